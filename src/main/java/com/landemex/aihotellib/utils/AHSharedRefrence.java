/*
 * Keeps login-related values, plus arbitrary strings and longs, in one private preferences file
 * named by spName, through a lazily created shared instance. Every getter reads mSp with a fixed
 * or given default. Every setter writes through an editor with apply, which updates the in-memory
 * values at once and saves to disk in the background. The constructor takes the application
 * instance from BaseApplication, so the first getInstance call depends on that instance being
 * available.
 */
package com.landemex.aihotellib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.landemex.aihotellib.BaseApplication;

public class AHSharedRefrence {

    public static final String spName = "aihotel_sp";
    public SharedPreferences mSp;

    public static AHSharedRefrence SINGLETON;

    public static final String TOKEN_KEY = "key_token";
    public static final String REMEMBER_KEY = "remember_key";
    public static final String FIRST_KEY = "first_key";
    public static final String ACCOUNT_KEY = "account_key";
    public static final String PASSWORD_KEY = "pwd_key";
    public static final String PHONE_KEY = "phone_key";

    public AHSharedRefrence() {
        mSp = BaseApplication.Companion.getInstance().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static AHSharedRefrence getInstance() {
        if (SINGLETON == null) {
            synchronized (AHSharedRefrence.class) {
                SINGLETON = new AHSharedRefrence();
            }
        }
        return SINGLETON;
    }

    public String getString(String key) {
        // Returns null when the key has never been written, so the token, account, password and
        // phone getters can all return null.
        String value = mSp.getString(key, null);
        return value;
    }

    public void putString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public String getToken() {
        return getString(TOKEN_KEY);
    }

    public void putToken(String token) {
        putString(TOKEN_KEY, token);
    }

    public boolean isFirstLogin() {
        // Defaults to true until setFirstLogin stores false; nothing here sets it back to true.
        return mSp.getBoolean(FIRST_KEY, true);
    }

    public void setFirstLogin() {
        mSp.edit().putBoolean(FIRST_KEY, false).apply();
    }

    public String getLastAccount() {
        return getString(ACCOUNT_KEY);
    }

    public void setLastAccount(String account) {
        putString(ACCOUNT_KEY, account);
    }

    public void setLastPassword(String password) {
        putString(PASSWORD_KEY, password);
    }

    public String getLastPassword() {
        return getString(PASSWORD_KEY);
    }

    public String getLastPhone() {
        return getString(PHONE_KEY);
    }

    public void setLastPhone(String phone) {
        putString(PHONE_KEY, phone);
    }

    public void setRemember(boolean remember) {
        mSp.edit().putBoolean(REMEMBER_KEY, remember).apply();
    }

    public boolean isRemember() {
        // False until setRemember(true) has been called.
        return mSp.getBoolean(REMEMBER_KEY, false);
    }

    /**
     * Unlike the string getters, the caller supplies the default that is returned for an absent
     * key.
     */
    public long getLong(String key, long defaultValue) {
        return mSp.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }
}
