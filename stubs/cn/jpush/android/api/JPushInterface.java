// Stand-in for the JPush Android client (served by no registry reached here, and it rests on
// JPush's push servers): it keeps the alias and the badge number in memory and prints each change.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /** The alias set last, or null. */
    public static String alias;
    /** The badge number set last, or null. */
    public static Integer badgeNumber;

    private static boolean debug;

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    /**
     * Starts no push service and contacts no server, unlike the JPush client; it only prints.
     */
    public static void init(Context context) {
        System.out.println("JPush: init " + context.getPackageName() + (debug ? " (debug)" : ""));
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
        System.out.println("JPush: alias " + alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
        System.out.println("JPush: alias deleted");
    }

    public static void setBadgeNumber(Context context, int number) {
        badgeNumber = number;
        System.out.println("JPush: badge number " + number);
    }
}
