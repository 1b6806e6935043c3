/*
 * Every lookup goes through Resources.getIdentifier with a context's own package name; overloads
 * without a context use AppContext. An unmatched name yields 0, which the id methods return as it
 * is. Several public methods are aliases: getId and getIdByName, and the four layout getters,
 * differ only in where the context comes from.
 */
package com.talvinix.vvsdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.talvinix.vvsdk.core.AppContext;

/**
 * Resource ids looked up by name in the app's package, so the SDK code needs no R class.
 */
public class ResUtil {

    private static int find(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static int find(String name, String type) {
        return find(AppContext.getAppContext(), name, type);
    }

    public static int getId(String name) {
        return find(name, "id");
    }

    public static int getIdByName(String name) {
        return find(name, "id");
    }

    public static int getIdByRef(String ref) {
        return getResId(ref);
    }

    // "R.type.name", e.g. "R.string.ml_tip_exit_game"; anything else gives 0
    public static int getResId(String ref) {
        // For example, "R.string.ml_tip_exit_game" splits into R, string and ml_tip_exit_game,
        // giving type string and name ml_tip_exit_game. The first part is not checked, and a name
        // containing a dot makes more than three parts, which returns 0.
        String[] parts = ref.split("\\.");
        if (parts.length != 3) {
            return 0;
        }
        return find(parts[2], parts[1]);
    }

    public static int getLayoutId(Context context, String name) {
        return find(context, name, "layout");
    }

    public static int getLayout(Context context, String name) {
        return find(context, name, "layout");
    }

    public static int getLayout(String name) {
        return find(name, "layout");
    }

    public static int getLayoutResId(String name) {
        return find(name, "layout");
    }

    public static int getStringId(String name) {
        return find(name, "string");
    }

    public static String getString(String name) {
        // A name with no match gives id 0, and getString then throws Resources.NotFoundException.
        return AppContext.getAppContext().getString(getStringId(name));
    }

    public static String getFormattedString(String name, Object... args) {
        return AppContext.getAppContext().getString(getStringId(name), args);
    }

    public static int getDrawableId(String name) {
        return find(name, "drawable");
    }

    public static int getDrawable(String name) {
        // Null or empty returns 0 without a lookup.
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return getDrawableId(name);
    }

    // in pixels
    public static int getDimen(Context context, String name) {
        // A missing name gives id 0, which makes getDimensionPixelSize throw
        // Resources.NotFoundException.
        return context.getResources().getDimensionPixelSize(find(context, name, "dimen"));
    }
}
