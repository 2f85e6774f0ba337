// Stand-in for the AMap location SDK (com.amap.api:location), which Maven Central does not serve.
// It holds one location fix: only the fields the app reads. No device position is measured here:
// AMapLocationClient hands out a fixed, configurable fix (see AMapLocationClient.setFixedLocation).
package com.amap.api.location;

public class AMapLocation {
    private int errorCode;
    private String errorInfo = "success";
    private String address;
    private String province;
    private String city;
    private String district;
    private double latitude;
    private double longitude;
    private long time;

    public AMapLocation() {
    }

    /** A copy, so each delivered fix is its own object. */
    public AMapLocation(AMapLocation other) {
        this.errorCode = other.errorCode;
        this.errorInfo = other.errorInfo;
        this.address = other.address;
        this.province = other.province;
        this.city = other.city;
        this.district = other.district;
        this.latitude = other.latitude;
        this.longitude = other.longitude;
        this.time = other.time;
    }

    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public void setErrorInfo(String errorInfo) { this.errorInfo = errorInfo; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
}
