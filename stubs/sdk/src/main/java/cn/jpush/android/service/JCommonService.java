// Stand-in for the JCore service of the JPush Android client (cn.jiguang.sdk:jcore), which Maven
// Central does not serve. The app only subclasses it so the SDK finds a service; this one does
// nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
