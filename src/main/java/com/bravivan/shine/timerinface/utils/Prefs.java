/*
 * Static wrapper over the app's default SharedPreferences that stores and reads Float, Long,
 * Integer, String and Boolean values by key, committing each write synchronously. The overloads
 * that take a Context rebind the shared preferences field from the application context before use;
 * the overloads without one rely on that field already being set by InitPreference or an earlier
 * Context call, and otherwise fail with a NullPointerException. Reads choose the typed getter from
 * the runtime type of the default value, so the default also decides which type is asked for.
 */
package com.bravivan.shine.timerinface.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

public class Prefs
{
	/**
	 * Shared by every method; null until InitPreference or a Context overload runs.
	 */
	private static SharedPreferences preferences;

	public static void InitPreference(Context cxt) {
		// Uses the application context so the held preferences are not tied to a shorter-lived
		// context such as an activity.
		preferences = PreferenceManager.getDefaultSharedPreferences(cxt.getApplicationContext());
	}

	public static boolean contain(String key_pref){
		return preferences.contains(key_pref);
	}

	private static void Put(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	private static int Get(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	private static void Put(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	private static long Get(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	private static void Put(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	private static String Get(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	private static void Put(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	private static boolean Get(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	private static void Put(String key, float value) {
		preferences.edit().putFloat(key, value).commit();
	}

	private static float Get(String key, float defValue) {
		return preferences.getFloat(key, defValue);
	}

	/**
	 * Dispatches on the boxed runtime type of value; any other type, or null, writes nothing and
	 * returns false. Otherwise it returns commit's result, which is true when the write reached
	 * storage.
	 */
	public static boolean putValue(String key, Object value, Context cxt){
		InitPreference(cxt);
		boolean modified = false;
		if (value instanceof Float){
			modified = preferences.edit().putFloat(key, (float) value).commit();
		}
		else if (value instanceof Long){
			modified = preferences.edit().putLong(key, (long) value).commit();
		}
		else if (value instanceof Integer){
			modified = preferences.edit().putInt(key, (int) value).commit();
		}
		else if (value instanceof String){
			modified = preferences.edit().putString(key, (String) value).commit();
		}
		else if (value instanceof Boolean){
			modified = preferences.edit().putBoolean(key, (Boolean) value).commit();
		}
		return modified;
	}

	/**
	 * Same dispatch as the Context overload, but it discards the commit result and needs
	 * preferences already initialised.
	 */
	public static void putValue(String key, Object value){
		if (value instanceof Float){
			preferences.edit().putFloat(key, (float) value).commit();
		}
		else if (value instanceof Long){
			preferences.edit().putLong(key, (long) value).commit();
		}
		else if (value instanceof Integer){
			preferences.edit().putInt(key, (int) value).commit();
		}
		else if (value instanceof String){
			preferences.edit().putString(key, (String) value).commit();
		}
		else if (value instanceof Boolean){
			preferences.edit().putBoolean(key, (Boolean) value).commit();
		}
	}

	/**
	 * Example: getValue("key_limit_time", 60, cxt) sees an Integer default and calls getInt,
	 * returning the stored int, or 60 when the key is missing; the caller's T must match the
	 * default's type or the assignment at the call site fails.
	 */
	public static <T> T getValue(String key, @NonNull Object defvalue, Context cxt){
		InitPreference(cxt);
		Class dataClass;
		// Falls back to the default when the type is unsupported or the stored value can't be read
		T toret = (T) defvalue;
		if (defvalue == null)
			return toret;
		try{
			if (defvalue instanceof  String){
				dataClass = defvalue.getClass();
				toret = (T) dataClass.cast(Get(key, (String) defvalue));
			}
			else if (defvalue instanceof  Long){
				dataClass = defvalue.getClass();
				toret = (T) dataClass.cast(Get(key, (long) defvalue));
			}
			else if (defvalue instanceof  Integer){
				dataClass = defvalue.getClass();
				toret = (T) dataClass.cast(Get(key, (int) defvalue));
			}
			else if (defvalue instanceof  Float){
				dataClass = defvalue.getClass();
				toret = (T) dataClass.cast(Get(key, (float) defvalue));
			}
			else if (defvalue instanceof  Boolean){
				dataClass = defvalue.getClass();
				toret = (T) dataClass.cast(Get(key, (boolean) defvalue));
			}
		}
		catch (ClassCastException | NullPointerException ignored){}
		return toret;
	}

	/**
	 * Like the Context overload but reads from the already-bound preferences; here only
	 * ClassCastException falls back to the default.
	 */
	public static <T> T getValue(String key, @NonNull Object defvalue){
		Class dataClass;
		// Falls back to the default when the type is unsupported or the stored value can't be read
		T toret = (T) defvalue;
		try{
			if (defvalue == null){
				dataClass = defvalue.getClass();
				toret = (T) dataClass.cast(Get(key, ""));
			}
			else if (defvalue instanceof  String){
				dataClass = defvalue.getClass();
				toret = (T) dataClass.cast(Get(key, (String) defvalue));
			}
			else if (defvalue instanceof  Long){
				dataClass = defvalue.getClass();
				toret = (T) dataClass.cast(Get(key, (long) defvalue));
			}
			else if (defvalue instanceof  Integer){
				dataClass = defvalue.getClass();
				toret = (T) dataClass.cast(Get(key, (int) defvalue));
			}
			else if (defvalue instanceof  Float){
				dataClass = defvalue.getClass();
				toret = (T) dataClass.cast(Get(key, (float) defvalue));
			}
			else if (defvalue instanceof  Boolean){
				dataClass = defvalue.getClass();
				toret = (T) dataClass.cast(Get(key, (boolean) defvalue));
			}
		}
		catch (ClassCastException ignored){}
		return toret;
	}
}
