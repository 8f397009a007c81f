/*
 * Checks whether a package is installed and opens its Play Store page. The page URL carries a
 * referrer built from this app's package name and a random campaign suffix.
 */
package com.bralerix.plugin.sms.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

/**
 * market工具类
 */

public class MarketUtils {

    /**
     * Filled once in the static block with a–z, A–Z and 0–9, which makes 62 bytes, the same bound
     * that randomString passes to nextInt.
     */
    static ArrayList<Byte> alphabet = new ArrayList<>();

    static {
        for (byte i = 'a'; i <= 'z'; i++) {
            alphabet.add(i);
        }
        for (byte i = 'A'; i <= 'Z'; i++) {
            alphabet.add(i);
        }
        for (byte i = '0'; i <= '9'; i++) {
            alphabet.add(i);
        }
    }
    
    /**
     * Builds the string one ASCII character at a time. With the full 62-entry alphabet, the
     * fallback to index 0 never fires.
     */
    private static String randomString(int length) {
        Random random = new Random();

        String result = "";
        byte[] c = new byte[1];
        for (int i = 0; i < length; i++) {
            int idx = random.nextInt(62);
            if (idx >= alphabet.size()) {
                idx = 0;
            }
            c[0] = alphabet.get(idx);
            result += new String(c);
        }

        return result;
    }

    public static String lastSegment(String pkgName) {
        // Returns the text after the last dot: "com.example.app" gives "app". With no dot,
        // lastIndexOf returns -1, so the whole name is returned. Null or empty input gives
        // "theme".
        return TextUtils.isEmpty(pkgName) ? "theme" : pkgName.substring(pkgName.lastIndexOf(".") + 1, pkgName.length());
    }

    public static String buildMarketUrl(String packageName, Context context) {
        String randomString = randomString(22);
        // The referrer is percent-encoded (%3D for =, %26 for &) so that it stays a single query
        // parameter of the store URL.
        String referrer = "utm_source%3Dtheme_" + lastSegment(context.getPackageName()) + "%26utm_medium%3Dorganic%26utm_term%3Dwallpaper+locker";
        return "https://play.google.com/store/apps/details?id=" + packageName + "&hl=en&referrer=" + referrer + "&pcampaignid=APPU_1_" + randomString;
    }

    public static void openMarket(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName) || context == null) {
            return;
        }
        Intent googleIntent = new Intent();
        try {
            googleIntent.setAction(Intent.ACTION_VIEW);
            googleIntent.setData(Uri.parse(buildMarketUrl(packageName, context)));
            googleIntent.setPackage("com.android.vending");
            // Needed because the Context may not be an Activity.
            googleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(googleIntent);
        } catch (Exception e) {
            // Play Store not available: let any app handle the link
            try {
                // The same intent is reused with its data and flags kept; only the target package
                // is cleared.
                googleIntent.setPackage(null);
                context.startActivity(googleIntent);
            } catch (Exception ee) {
                Toast.makeText(context, "No market on the phone", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Only NameNotFoundException maps to false. Any other exception from the package manager
     * reaches the caller.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageManager manager = context.getPackageManager();
            manager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }
}
