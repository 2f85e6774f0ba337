// Stand-in for the AMap location SDK (com.amap.api:location), which Maven Central does not serve.
// It does NOT measure the device's position: startLocation() delivers, on the main looper, a copy
// of one fixed fix (a made-up address in Shanghai by default), stamped with the current time.
// Tests and runs change that fix with setFixedLocation(...), e.g. to an error code to see a failed fix.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static AMapLocation fixedLocation = defaultLocation();

    private static AMapLocation defaultLocation() {
        AMapLocation l = new AMapLocation();
        l.setProvince("上海市");
        l.setCity("上海市");
        l.setDistrict("黄浦区");
        l.setAddress("上海市黄浦区南京东路1号");
        l.setLatitude(31.2397);
        l.setLongitude(121.4906);
        return l;
    }

    /** Sets the fix every client hands out from now on. */
    public static void setFixedLocation(AMapLocation location) {
        fixedLocation = location;
    }

    public static AMapLocation getFixedLocation() {
        return fixedLocation;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started || listener == null) {
                    return;
                }
                AMapLocation fix = new AMapLocation(fixedLocation);
                fix.setTime(System.currentTimeMillis());
                listener.onLocationChanged(fix);
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
