/*
 * Describes one network endpoint by a relative path, a tag and a mutable action object. The
 * one-argument constructor uses the path as the tag, and the action starts out equal to the tag
 * until setAction changes it. Full addresses come from joining the shared base strings with the
 * path.
 */
package com.landemex.aihotellib.model;

import com.landemex.aihotellib.constant.AHConstant;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * A net action model class which contains path/tag/action variables
 */
public final class NetAction {

    private final String path;

    private final Object tag;

    private Object action;

    public NetAction(String path) {
        this(path, path);
    }

    public NetAction(String path, Object tag) {
        Intrinsics.checkParameterIsNotNull(path, "path");
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        this.path = path;
        this.tag = tag;
        this.action = (Object) this.tag;
    }

    public final String fetchUrl() {
        // Plain concatenation with no separator added, so base A/ and path b give A/b. The base is
        // read at call time, so a change made through the Companion affects every later call.
        return BASE_URL + path;
    }

    public final String fetchH5Url() {
        return BASE_H5 + path;
    }

    public final static Companion Companion = new Companion(null);

    public final Object getAction() {
        return action;
    }

    public final String getPath() {
        return path;
    }

    public final Object getTag() {
        return tag;
    }

    public final void setAction(Object action) {
        Intrinsics.checkParameterIsNotNull(action, "<set-?>");
        this.action = action;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getBASE_URL() {
            return BASE_URL;
        }

        public final String getBASE_H5() {
            return BASE_H5;
        }

        public final void setBASE_URL(String baseUrl) {
            Intrinsics.checkParameterIsNotNull(baseUrl, "<set-?>");
            // Changes the base for all NetAction objects at once.
            BASE_URL = baseUrl;
        }

        public final void setBASE_H5(String baseH5) {
            Intrinsics.checkParameterIsNotNull(baseH5, "<set-?>");
            BASE_H5 = baseH5;
        }
    }

    /**
     * Read once from AHConstant when the class is loaded.
     */
    public static String BASE_URL = AHConstant.INSTANCE.getBASE_URL();
    public static String BASE_H5 = AHConstant.INSTANCE.getBASE_H5_URL();
}
