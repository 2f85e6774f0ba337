// Stand-in for the AMap location SDK (com.amap.api:location), which Maven Central does not serve:
// the callback that receives each fix from AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
