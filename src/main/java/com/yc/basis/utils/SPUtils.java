package com.yc.basis.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.yc.basis.entity.User;
import com.yc.basis.entrance.MyApplication;

/**
 * The app's preferences: the signed-in user's token and record, and the one-off flags.
 */
public class SPUtils {

    private static SharedPreferences sp() {
        // Every key below lives in the one private "basis" file.
        return MyApplication.context.getSharedPreferences("basis", Context.MODE_PRIVATE);
    }

    public static String getToken() {
        return sp().getString("token", "");
    }

    public static boolean isLogin() {
        // Logged in means only that a token is stored; the user record can still be empty.
        return !DataUtils.isEmpty(getToken());
    }

    /** Keeps the token and the user record (JSON) the server sent on login. */
    public static void setLogin(String token, String userJson) {
        // apply() writes to disk in the background, but later reads in this process see the new
        // values at once.
        sp().edit().putString("token", token).putString("user", userJson).apply();
    }

    public static void setUser(String userJson) {
        sp().edit().putString("user", userJson).apply();
    }

    public static void logout() {
        sp().edit().remove("token").remove("user").apply();
    }

    /** The stored user; an empty User when there is none. */
    public static User getUser() {
        return new User(sp().getString("user", ""));
    }

    /** VIP while the server's record gives an expiry still ahead. */
    public static boolean isVip() {
        // Needs both a token and an expiry in ms later than the device clock. logout removes both,
        // so VIP ends with it.
        return isLogin() && getUser().time > System.currentTimeMillis();
    }

    /** True once the one free photo download is spent. */
    public static boolean getCount() {
        // Only ever set to true. Nothing here resets it, and logout does not either.
        return sp().getBoolean("count", false);
    }

    public static void setCount() {
        sp().edit().putBoolean("count", true).apply();
    }

    /** True once the one free cartoon face is spent. */
    public static boolean getKtl() {
        return sp().getBoolean("ktl", false);
    }

    public static void setKtl() {
        sp().edit().putBoolean("ktl", true).apply();
    }

    public static boolean getAgree() {
        return sp().getBoolean("agree", false);
    }

    public static void setAgree(boolean agree) {
        sp().edit().putBoolean("agree", agree).apply();
    }

    /** The VIP's ad-free switch (on unless turned off). */
    public static boolean getAd() {
        // Defaults to true when the switch has never been stored.
        return sp().getBoolean("ad", true);
    }
}
