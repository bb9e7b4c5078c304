/*
 * Lazily created singleton that reads user profile and token strings from the same "private_pref"
 * file that AppSettings uses; each getter returns "" when its key is absent.
 */
package com.veltanix.android.mgo.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPrefs {
	private static UserPrefs instance = null;

	protected SharedPreferences prefs;

	protected UserPrefs(Context context) {
		prefs = context.getSharedPreferences("private_pref", Context.MODE_PRIVATE);
	}

	public static UserPrefs getInstance(Context context) {

		// Only the first context passed in is used to open the preferences; later contexts are
		// ignored.
		if (instance == null) {
			instance = new UserPrefs(context);
		}
		return instance;
	}

	public String getFullName(){
		return prefs.getString("com.veltanix.android.mgonamalengkap","");
	}

	public String getEmail(){
		return prefs.getString("com.veltanix.android.mgoemail","");
	}

	public String getPhone(){
		return prefs.getString("com.veltanix.android.mgophone","");
	}


	public String getGcmToken(){
		return prefs.getString("gcmtokenkey","");
	}

	public String getLoginToken(){
		return prefs.getString("com.veltanix.android.mgotoken_login","");
	}
}
