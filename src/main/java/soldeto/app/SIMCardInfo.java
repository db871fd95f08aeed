/*
 * Wraps the telephony and connectivity services that it looks up once from the given context, and
 * answers device-identity and network questions from them.
 */
package soldeto.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

public class SIMCardInfo {
	private TelephonyManager telephonyManager;

	public SIMCardInfo(Context context) {
		this.context = context;
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		cManager =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}


	private ConnectivityManager cManager; 
	private Context context;

	/** 手机的IMEI；没有IMEI或系统不给时用ANDROID_ID */
	public String getDeviceId() {
		try {
			String imei = telephonyManager.getDeviceId();
			if (imei != null) {
				return imei;
			}
		} catch (SecurityException e) {
		}
		return Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
	}
    
	public String getNativePhoneNumber() {
		String nativePhoneNumber = null;
		// The returned number may be null or empty when the SIM does not expose it.
		nativePhoneNumber = telephonyManager.getLine1Number();
		return nativePhoneNumber;
	}
	/**
	 * Returns the string "true" only when the SIM is ready and an active network is available;
	 * otherwise it returns "false", not a provider name.
	 */
	public  String getProvidersName() { 
		String ProvidersName = "false"; 
		int simState =telephonyManager.getSimState();
		if(simState!=TelephonyManager.SIM_STATE_READY){
			return ProvidersName; 
		}else{
			NetworkInfo info= cManager.getActiveNetworkInfo();   
			if(info!=null){ 
				if(info.isAvailable()){ 
					ProvidersName="true";
				}
			}else{
				ProvidersName="false";
			}
		}
		return ProvidersName; 
	}
	
}
