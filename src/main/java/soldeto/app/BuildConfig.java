package soldeto.app;

public final class BuildConfig {
    public final static boolean DEBUG = true;
    public final static String CMS_SERVER = System.getProperty("soldeto.cms", "http://203.0.113.10:8580/");
}
