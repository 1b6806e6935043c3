/*
 * Reads application-level meta-data declared in the manifest and converts it to the type the
 * caller asks for, falling back to a default. Each typed getter fetches the raw value through
 * readKey, which looks up this app's own ApplicationInfo with meta-data included, then converts by
 * instance check: a value of the wanted type is used as is, a String is parsed, and anything else,
 * including an absent key, leaves the default.
 */
package com.lanrinex.nanobox.utils.me;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The util to read key from AndroidManifest
 */
public class ManifestUtil {

	public static Boolean getBoolean(Context context, final String key, boolean defaultValue) {
		Boolean v = defaultValue;
		try {
			Object obj = readKey(context, key);
			if (obj instanceof Boolean) {
				v = (Boolean) obj;
			} else if (obj instanceof String) {
				// Boolean.valueOf yields true only for "true" in any letter case, so a string such
				// as "yes" or "1" gives false rather than the default.
				v = Boolean.valueOf((String) obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	public static int getInt(Context context, final String key, int defaultValue) {
		int v = defaultValue;
		try {
			Object obj = readKey(context, key);
			if (obj instanceof Integer) {
				v = (Integer) obj;
			} else if (obj instanceof String) {
				// A non-numeric string such as "12a" throws NumberFormatException, which the catch
				// below turns into the default.
				v = Integer.valueOf((String) obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	public static Object getObj(Context context, final String key) {
		return readKey(context, key);
	}

	public static String getString(Context context, final String key, String defaultValue) {
		String v = defaultValue;
		try {
			Object obj = readKey(context, key);
			if (obj instanceof String) {
				v = (String) obj;
			} else if (obj instanceof Integer) {
				// Numbers and booleans are stringified, e.g. Integer 3 becomes "3".
				v = "" + obj;
			} else if (obj instanceof Boolean) {
				v = "" + obj;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	private static Object readKey(Context context, String key) {
		Object value = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			value = applicationInfo.metaData.get(key);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return value;
	}
}
