/*
 * Holds the library's version numbers and its server and H5 page URLs for each environment, all as
 * mutable static fields, read through instance getters on the shared INSTANCE. BASE_URL and
 * BASE_H5_URL hold the same values as the PRD entries. isDebug derives a flag from BUILD_ENV.
 * currentEnv starts out equal to BUILD_ENV and can later be changed through setCurrentEnv, which
 * changes no other field.
 */
package com.landemex.aihotellib.constant;

public final class AHConstant {
    /**
     * Shared instance through which the getters are reached; the fields are static, so every
     * instance reads the same values.
     */
    public static final AHConstant INSTANCE = new AHConstant();
    public static int VERSION_CODE = 221;
    public static String VERSION_NAME = "1.7.2";
    public static String SIT_URL = "http://sit.hotelapp.example";
    public static String DEV_URL = "http://dev.hotelapp.example";
    public static String UAT_URL = "http://uat.hotelapp.example";
    public static String PRD_URL = "https://api.hotelapp.example";
    public static String PRE_URL = "http://pre.hotelapp.example";
    /**
     * Each H5 base ends in "#", so a path appended to it becomes part of the URL fragment rather
     * than the server path.
     */
    public static String SIT_H5_URL = "http://sit.hotelapp.example/h5/v2/#";
    public static String DEV_H5_URL = "http://dev.hotelapp.example/h5/v2/#";
    public static String UAT_H5_URL = "http://uat.hotelapp.example/h5/v2/#";
    public static String PRD_H5_URL = "https://api.hotelapp.example/h5/v2/#";
    public static String PRE_H5_URL = "http://pre.hotelapp.example/h5/v2/#";
    public static int BUILD_ENV = 4;
    public static String BASE_URL = "https://api.hotelapp.example";
    public static String BASE_H5_URL = "https://api.hotelapp.example/h5/v2/#";
    public static String POLICY_HTML = "http://dev.hotelapp.example/h5/app/app_policy.html";
    /**
     * Copied from BUILD_ENV once, when the class initialises; later writes through setCurrentEnv
     * change only this field.
     */
    public static int currentEnv = BUILD_ENV;

    public final String getBASE_H5_URL() {
        return BASE_H5_URL;
    }

    public final String getBASE_URL() {
        return BASE_URL;
    }

    public final int getBUILD_ENV() {
        return BUILD_ENV;
    }

    public final int getCurrentEnv() {
        return currentEnv;
    }

    public final String getDEV_H5_URL() {
        return DEV_H5_URL;
    }

    public final String getDEV_URL() {
        return DEV_URL;
    }

    public final String getPOLICY_HTML() {
        return POLICY_HTML;
    }

    public final String getPRD_H5_URL() {
        return PRD_H5_URL;
    }

    public final String getPRD_URL() {
        return PRD_URL;
    }

    public final String getPRE_H5_URL() {
        return PRE_H5_URL;
    }

    public final String getPRE_URL() {
        return PRE_URL;
    }

    public final String getSIT_H5_URL() {
        return SIT_H5_URL;
    }

    public final String getSIT_URL() {
        return SIT_URL;
    }

    public final String getUAT_H5_URL() {
        return UAT_H5_URL;
    }

    public final String getUAT_URL() {
        return UAT_URL;
    }

    public final int getVERSION_CODE() {
        return VERSION_CODE;
    }

    public final String getVERSION_NAME() {
        return VERSION_NAME;
    }

    /**
     * Reads BUILD_ENV, not currentEnv, so setCurrentEnv never affects the result: values 3 and 4
     * give false and every other value gives true, e.g. the set value 4 gives false.
     */
    public final boolean isDebug() {
        switch(BUILD_ENV) {
            case 4:
            case 3:
                return false;
            default:
                return true;
        }
    }

    public final void setCurrentEnv(int currentEnv) {
        AHConstant.currentEnv = currentEnv;
    }
}
