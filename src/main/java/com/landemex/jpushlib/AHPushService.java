/*
 * Subclasses the JPush common service without adding or overriding anything.
 */
package com.landemex.jpushlib;

import cn.jpush.android.service.JCommonService;

public final class AHPushService extends JCommonService {
}
