/*
 * Stores and reads a single auto-login flag in a private preferences file named AutoLogin, under a
 * key of the same name.
 */
package soldeto.app.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginInfo {

	private Context context;
	
	public LoginInfo(Context context) {
		super();
		this.context = context;
	}
	
	public void setAutoLogin(boolean i){
		
		SharedPreferences setAutoLogin = context.getSharedPreferences("AutoLogin", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor_setAutoLogin = setAutoLogin.edit();
		editor_setAutoLogin.putBoolean("AutoLogin", i);
		// commit writes synchronously before returning.
		editor_setAutoLogin.commit();
	}
	
	public boolean getAutoLogin(){
		boolean Auto;
		SharedPreferences getAuto = context.getSharedPreferences("AutoLogin", Context.MODE_PRIVATE);
		// Returns false until setAutoLogin has stored a value.
		Auto = getAuto.getBoolean("AutoLogin", false);
		return Auto;
	}
	
}
