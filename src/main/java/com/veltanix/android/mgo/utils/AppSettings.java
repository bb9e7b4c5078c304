/*
 * Stores and reads app-wide string settings in the "private_pref" SharedPreferences file through
 * static methods. Every setter and getter first calls openPrefs, which fetches the preferences
 * object and a new editor into the two shared static fields, so no setup call is needed
 * beforehand. A setter writes one string under its fixed key and applies it. The matching getter
 * reads the same key and returns an empty string when nothing was stored. Values are kept as
 * strings even for flags such as popup_active and snk_active, so callers decide what the text
 * means.
 */
package com.veltanix.android.mgo.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.veltanix.android.mgo.BaseApplication;

public class AppSettings {
    /**
     * Shared by every method and replaced on each openPrefs call, so no method relies on a value
     * left from an earlier call.
     */
    private static SharedPreferences prefs;
    /**
     * Holds the editor from the latest openPrefs call; each setter puts exactly one key on it and
     * then applies, so every write is its own edit.
     */
    private static SharedPreferences.Editor editor;

    /**
     * Opens "private_pref" in private mode using the context from BaseApplication.getAppContext(),
     * so that context must exist before any setter or getter runs. The lint suppression is needed
     * because edit() is called here while apply() happens later, in the callers.
     */
    @SuppressLint("CommitPrefEdits")
	private static void openPrefs(){
        prefs = BaseApplication.getAppContext().getSharedPreferences("private_pref", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

	/**
	 * Like every setter here, apply() updates the in-memory preferences at once and writes to disk
	 * in the background, so a getter called right after sees the new value. Passing null is the
	 * same as removing the key.
	 */
	public static void setUrlEvent(String param){
		openPrefs();
		editor.putString("url_event", param);
		editor.apply();
	}

    public static void setPopupActive(String param){
        openPrefs();
        editor.putString("popup_active", param);
        editor.apply();
    }

    public static void setUrlPopup(String param){
        openPrefs();
        editor.putString("url_popup", param);
        editor.apply();
    }

	public static void setUrlPopupBig(String param){
		openPrefs();
		editor.putString("url_popup_big", param);
		editor.apply();
	}

	public static void setUrlPopupBigAction(String param){
		openPrefs();
		editor.putString("url_popup_big_action", param);
		editor.apply();
	}

    public static void setSnkActive(String param){
        openPrefs();
        editor.putString("snk_active", param);
        editor.apply();
    }

    public static void setSnkText(String param){
        openPrefs();
        editor.putString("snk_text", param);
        editor.apply();
    }

	public static void setBaseUrl(String param){
		openPrefs();
		editor.putString("base_url", param);
		editor.apply();
	}

	public static void setClientId(String param){
		openPrefs();
		editor.putString("client_id", param);
		editor.apply();
	}

	public static void setClientSecret(String param){
		openPrefs();
		editor.putString("client_secret", param);
		editor.apply();
	}

	public static void setAgenName(String param){
		openPrefs();
		editor.putString("agen_name", param);
		editor.apply();
	}

	public static void setAgenTerms(String param){
		openPrefs();
		editor.putString("agen_terms", param);
		editor.apply();
	}

	public static void setAgenLogoSmall(String param){
		openPrefs();
		editor.putString("agen_logo_small", param);
		editor.apply();
	}

	public static void setAgenLogoBig(String param){
		openPrefs();
		editor.putString("agen_logo_big", param);
		editor.apply();
	}

	public static void setSnkMutasi(String param){
		openPrefs();
		editor.putString("snk_mutasi", param);
		editor.apply();
	}

	public static void setSnkRefund(String param){
		openPrefs();
		editor.putString("snk_refund", param);
		editor.apply();
	}

    public static void setPopupBigActive(String param){
        openPrefs();
        editor.putString("popup_big_active", param);
        editor.apply();
    }



    /**
     * Like every getter here, the default "" is returned both when the key was never set and when
     * it was removed by storing null.
     */
    public static String getUrlEvent(){
        openPrefs();
        return prefs.getString("url_event", "");
    }

    public static String getPopupActive(){
        openPrefs();
        return prefs.getString("popup_active", "");
    }

    public static String getUrlPopup(){
        openPrefs();
        return prefs.getString("url_popup", "");
    }

    public static String getUrlPopupBig(){
        openPrefs();
        return prefs.getString("url_popup_big", "");
    }

    public static String getSnkActive(){
        openPrefs();
        return prefs.getString("snk_active", "");
    }

    public static String getSnkText(){
        openPrefs();
        return prefs.getString("snk_text", "");
    }

	public static String getBaseUrl(){
		openPrefs();
		return prefs.getString("base_url", "");
	}

	public static String getClientId(){
		openPrefs();
		return prefs.getString("client_id", "");
	}

	public static String getClientSecret(){
		openPrefs();
		return prefs.getString("client_secret", "");
	}

	public static String getAgenName(){
		openPrefs();
		return prefs.getString("agen_name", "");
	}

	public static String getAgenTerms(){
		openPrefs();
		return prefs.getString("agen_terms", "");
	}

	public static String getAgenLogoSmall(){
		openPrefs();
		return prefs.getString("agen_logo_small", "");
	}

	public static String getSnkMutasi(){
		openPrefs();
		return prefs.getString("snk_mutasi", "");
	}

	public static String getSnkRefund(){
		openPrefs();
		return prefs.getString("snk_refund", "");
	}

    public static String getPopupBigActive(){
        openPrefs();
        return prefs.getString("popup_big_active", "");
    }

	public static String getUrlPopupBigAction(){
		openPrefs();
		return prefs.getString("url_popup_big_action", "");
	}

}
