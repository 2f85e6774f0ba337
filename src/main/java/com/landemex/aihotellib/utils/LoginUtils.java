package com.landemex.aihotellib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class LoginUtils {
    public static final LoginUtils INSTANCE;

    static {
        LoginUtils loginUtils = new LoginUtils();
        INSTANCE = loginUtils;
    }

    /**
     * Persists the token through AHSharedRefrence; getToken reads it back from the same store.
     */
    public final void saveToken(String token) {
        AHSharedRefrence.getInstance().putToken(token);
    }

    /**
     * 获取Token值
     */
    public final String getToken() {
        AHSharedRefrence shared = AHSharedRefrence.getInstance();
        String token = shared.getToken();
        return token;
    }

    /**
     * Clears the stored token by writing null; no navigation happens here.
     */
    public final void loginOut() {
        AHSharedRefrence.getInstance().putToken((String)null);
    }

    /**
     * Clears the token first, then opens the main screen through an implicit deep-link intent;
     * context must be able to start an activity.
     */
    public final void logout(Context context) {
        this.loginOut();
        Intent intent = new Intent();
        Uri uri = Uri.parse("aihotel://m.app.example/main?isLogin=true");
        intent.setData(uri);
        context.startActivity(intent);
    }
}
