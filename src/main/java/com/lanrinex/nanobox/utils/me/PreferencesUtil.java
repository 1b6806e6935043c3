/*
 * Wraps SharedPreferences reads and writes for a named private preferences file, so callers pass
 * the context, file name and key on every call. Readers return the stored value or the supplied
 * default, and also return that default if the lookup throws. Writers open an editor, apply the
 * change and commit synchronously; their result is false only when an exception is thrown, and
 * otherwise true whatever commit itself returns.
 */
package com.lanrinex.nanobox.utils.me;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**The Kit to read and write SharedPrefrences
 */
public class PreferencesUtil{
	
	/**Clear the preferences
	 * @param context
	 * @param preferencesName
	 */
	public static boolean clear(Context context,String preferencesName){
		boolean succeeded = true;
		try{
			// Removes every key of that file in one commit.
			context.getSharedPreferences(preferencesName,Activity.MODE_PRIVATE).edit().clear().commit();
		}catch(Exception e){
			succeeded = false;
		}
		return succeeded;
	}
	
	public static boolean getBoolean(Context context,String preferencesName,String key,boolean defaultValue){
		try{
			// SharedPreferences throws ClassCastException when the key holds another type, e.g. an
			// int read here as a boolean; the catch turns that into defaultValue. The same holds
			// for the other typed readers.
			return context.getSharedPreferences(preferencesName,Activity.MODE_PRIVATE).getBoolean(key,defaultValue);
		}catch(Exception e){
			e.printStackTrace();
			return defaultValue;
		}
	}
	
	public static float getFloat(Context context,String preferencesName,String key,float defaultValue){
		try{
			return context.getSharedPreferences(preferencesName,Activity.MODE_PRIVATE).getFloat(key,defaultValue);
		}catch(Exception e){
			e.printStackTrace();
			return defaultValue;
		}
	}
	
	public static int getInt(Context context,String preferencesName,String key,int defaultValue){
		try{
			return context.getSharedPreferences(preferencesName,Activity.MODE_PRIVATE).getInt(key,defaultValue);
		}catch(Exception e){
			e.printStackTrace();
			return defaultValue;
		}
	}
	
	public static long getLong(Context context,String preferencesName,String key,long defaultValue){
		try{
			return context.getSharedPreferences(preferencesName,Activity.MODE_PRIVATE).getLong(key,defaultValue);
		}catch(Exception e){
			e.printStackTrace();
			return defaultValue;
		}
	}
	
	public static Map<String,?> getMap(Context context,String preferencesName){
		Map<String,?>map = null;
		try{
			// getAll returns all entries of the file; the result stays null only when this call
			// throws.
			map = context.getSharedPreferences(preferencesName,Activity.MODE_PRIVATE).getAll();
		}catch(Exception e){
			e.printStackTrace();
		}
		return map;
	}
	
	public static String getString(Context context,String preferencesName,String key,String defaultValue){
		try{
			return context.getSharedPreferences(preferencesName,Activity.MODE_PRIVATE).getString(key,defaultValue);
		}catch(Exception e){
			e.printStackTrace();
			return defaultValue;
		}
	}
	
	public static boolean putBoolean(Context context,String preferencesName,String key,Boolean value){
		boolean succeeded = true;
		try{
			// value is a boxed Boolean, so passing null fails when it is unboxed for putBoolean
			// and the method returns false.
			context.getSharedPreferences(preferencesName,Activity.MODE_PRIVATE).edit().putBoolean(key,value).commit();
		}catch(Exception e){
			succeeded = false;
		}
		return succeeded;
		
	}
	
	public static boolean putFloat(Context context,String preferencesName,String key,float value){
		boolean succeeded = true;
		try{
			context.getSharedPreferences(preferencesName,Activity.MODE_PRIVATE).edit().putFloat(key,value).commit();
		}catch(Exception e){
			succeeded = false;
		}
		return succeeded;
		
	}
	
	public static boolean putInt(Context context,String preferencesName,String key,int value){
		boolean succeeded = true;
		try{
			context.getSharedPreferences(preferencesName,Activity.MODE_PRIVATE).edit().putInt(key,value).commit();
		}catch(Exception e){
			succeeded = false;
		}
		return succeeded;
		
	}
	
	public static boolean putLong(Context context,String preferencesName,String key,long value){
		boolean succeeded = true;
		try{
			context.getSharedPreferences(preferencesName,Activity.MODE_PRIVATE).edit().putLong(key,value).commit();
		}catch(Exception e){
			succeeded = false;
		}
		return succeeded;
		
	}
	
	public static boolean putMap(Context context,String preferencesName,Map<String,?> map){
		boolean succeeded = true;
		try{
			// All entries go into one editor and are written by a single commit.
			SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName,Activity.MODE_PRIVATE).edit();
			for(String key : map.keySet()){
				Object value = map.get(key);
				// Each value is dispatched by its runtime type; values of any other type, and null
				// values, are skipped without error. The String.valueOf round trip yields the same
				// value, e.g. Integer 5 becomes "5" and then 5 again.
				if(value instanceof Integer)editor.putInt(key,Integer.valueOf(String.valueOf(value)));
				else if(value instanceof Boolean)editor.putBoolean(key,Boolean.valueOf(String.valueOf(value)));
				else if(value instanceof Float)editor.putFloat(key,Float.valueOf(String.valueOf(value)));
				else if(value instanceof Long)editor.putLong(key,Long.valueOf(String.valueOf(value)));
				else if(value instanceof String)editor.putString(key,String.valueOf(value));
			}
			editor.commit();
		}catch(Exception e){
			succeeded = false;
		}
		return succeeded;
	}
	
	public static boolean putString(Context context,String preferencesName,String key,String value){
		boolean succeeded = true;
		try{
			// A null value is handed to putString as is.
			context.getSharedPreferences(preferencesName,Activity.MODE_PRIVATE).edit().putString(key,value).commit();
		}catch(Exception e){
			succeeded = false;
		}
		return succeeded;
		
	}
}
