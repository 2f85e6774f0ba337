// Stand-in for the AMap location SDK (com.amap.api:location), which Maven Central does not serve:
// the client option the app sets. The stand-in client always works in once mode (one fix per start).
package com.amap.api.location;

public class AMapLocationClientOption {
    private boolean onceLocation;

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public boolean isOnceLocation() { return onceLocation; }
}
