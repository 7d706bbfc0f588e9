/*
 * Base class for the app's preference stores: each subclass names its SharedPreferences file
 * through getPreferences and inherits typed get and edit helpers. Every edit helper opens its own
 * editor and calls commit, so each call is a separate synchronous write.
 */
package com.almetor.babysafety_teacher.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * 封装所有Preference相关的操作
 *
 */
public abstract class BasePreference {
	protected Context context;
	protected SharedPreferences preferences;

	public BasePreference(Context context){
		this.context = context;
		// getPreferences runs here, before the subclass constructor body and its instance
		// initializers, so implementations may only use constants or the context argument.
		preferences = getPreferences(context);
	}

	public abstract SharedPreferences getPreferences(Context context);
	
	public void clear(){
		// Wipes every key in this subclass's file only.
		preferences.edit().clear().commit();
	}
	
	public void editString(String tag, String string) {
		preferences.edit().putString(tag, string).commit();
	}
	
	public void editBoolean(String tag, boolean b) {
		preferences.edit().putBoolean(tag, b).commit();
	}
	
	public boolean getBoolean(String tag, boolean defValue) {
		return preferences.getBoolean(tag, defValue);
	}
	
	public boolean getBoolean(String tag) {
		// The one-argument getters default to false, "" and 0.
		return preferences.getBoolean(tag, false);
	}
	
	public String getString(String tag, String defValue) {
		return preferences.getString(tag, defValue);
	}

	public String getString(String tag) {
		return preferences.getString(tag, "");
	}

	public int getInt(String tag, int defValue) {
		return preferences.getInt(tag, defValue);
	}

	public int getInt(String tag) {
		return preferences.getInt(tag, 0);
	}

	public void editInt(String tag, int value) {
		preferences.edit().putInt(tag, value).commit();
	}
	
	public void editLong(String tag,long value) {
		preferences.edit().putLong(tag, value).commit();
	}
	
	public long getLong(String tag) {
		// Defaults to -1, unlike getInt, which defaults to 0.
		return preferences.getLong(tag, -1);
	}
	
	public long getLong(String tag,long value) {
		return preferences.getLong(tag, value);
	}

}
