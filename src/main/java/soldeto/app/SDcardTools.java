/*
 * Singleton, created on first getInstance call, with helpers for external storage. It checks
 * whether storage is mounted, returns its path or the app files path, and extracts file names from
 * URLs.
 */
package soldeto.app;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

public class SDcardTools
{

	public static final String DIR = "/sdcard/hypers";
	private static int FREE_SD_SPACE_NEEDED_TO_CACHE = 1;
	private static int MB = 1024 * 1024;
	private static SDcardTools instance;
	
	private SDcardTools()
	{}
	
	public static SDcardTools getInstance()
	{
		if(instance == null){
			instance = new SDcardTools();
		}
		return instance;
	}
	
    public boolean hasSdcard()
    {
        String state = Environment.getExternalStorageState();
        // Only the fully mounted state counts; read-only or other states return false.
        if (state.equals(Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
    }
    
    public String getExtPath(){
    	String extPath;
        if(hasSdcard())
        	extPath = Environment.getExternalStorageDirectory().getPath();
        else
        	extPath = null;
        return extPath;
    }

	public String getPackagePath(Context mActivity)
	{
		return mActivity.getFilesDir().toString()+"/";
	}
	
    public String getFileName(String url){
    	String fileName = "";
    	if (url != ""){
    		// split discards trailing empty strings, so "a/b/" gives "b", whereas getImageName
    		// returns "" for the same input.
    		String[] s = url.split("/");
        	fileName = s[s.length-1];
    	}
    	return fileName;    	
    }
    
    private static int freeSpaceOnSd() {
    	StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
    	// Free space is available blocks × block size divided by 1 MiB, truncated to whole
    	// megabytes.
    	double sdFreeMB = ((double)stat.getAvailableBlocks()*(double)stat.getBlockSize())/MB;
    	return (int) sdFreeMB;
    }
    
    public String getImageName(String url,Context context){
    	String image = "";
    	if (url != ""){
    		image = url.substring(url.lastIndexOf("/") + 1, url.length());
    	}
    	return image;    	
    }
}
