/*
 * Reads and writes the app's consent flag and its two query-all-packages flags in the private
 * preferences file "spf", opening it through sp() on every call.
 */
package com.pelvenia.color.paint.cn.thirdparty;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's flags, kept in its SharedPreferences. */
public class SPFUtils {

    private static final String NAME = "spf";
    private static final String SHOW_PERMISSION = "showPermission";
    private static final String QUERY_ALL_PACKAGES = "queryAllPackages";
    private static final String QUERY_ALL_PACKAGES_OTHER = "queryAllPackagesOther";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getShowPermission(Context context) {
        // Reads as false until setShowPermission has stored true.
        return sp(context).getBoolean(SHOW_PERMISSION, false);
    }

    public static void setShowPermission(Context context, boolean show) {
        // apply() changes the in-memory value at once and writes to disk in the background.
        sp(context).edit().putBoolean(SHOW_PERMISSION, show).apply();
    }

    /**
     * Stored as an int, not a boolean, holding whatever value the caller passes.
     */
    public static void setQueryAllPackages(Context context, int open) {
        sp(context).edit().putInt(QUERY_ALL_PACKAGES, open).apply();
    }

    public static void setQueryAllPackagesOther(Context context, int open) {
        sp(context).edit().putInt(QUERY_ALL_PACKAGES_OTHER, open).apply();
    }
}
