package com.amap.api.location;

/** Stand-in for AMap location (a device and AMap's server, not here): receives each result. */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
