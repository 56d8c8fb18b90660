package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.util.List;
import java.util.Locale;

/**
 * Stand-in for AMap location (a device and AMap's server, not here). startLocation takes the newest last
 * fix that Android's LocationManager holds and names its province, city and district with Android's
 * Geocoder, then hands one AMapLocation to the listener on the main thread. Without the location
 * permission, without a fix or without an address for it, the result has a non-zero error code and its
 * reason. Each startLocation gives one result (the app only asks for one at a time).
 */
public class AMapLocationClient {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    /** Counts the starts; a result is delivered only if no stop or later start came after its start. */
    private int generation;
    private boolean started;
    private boolean destroyed;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option == null ? new AMapLocationClientOption() : option;
    }

    public void startLocation() {
        if (destroyed) {
            return;
        }
        started = true;
        final int mine = ++generation;
        final boolean needAddress = option.isNeedAddress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AMapLocation result = locate(needAddress);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (started && !destroyed && mine == generation) {
                            started = false;
                            if (listener != null) {
                                listener.onLocationChanged(result);
                            }
                        }
                    }
                });
            }
        }, "AMapLocationClient").start();
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        destroyed = true;
        listener = null;
    }

    private AMapLocation locate(boolean needAddress) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
        }
        Location fix = lastFix();
        if (fix == null) {
            return failure(AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP, "定位失败，没有可用的定位结果");
        }
        AMapLocation result = new AMapLocation(fix);
        if (!needAddress) {
            return result;
        }
        Address address = null;
        try {
            if (Geocoder.isPresent()) {
                List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    address = found.get(0);
                }
            }
        } catch (Exception e) {
            address = null;
        }
        if (address == null || address.getAdminArea() == null) {
            result.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_PARSER);
            result.setErrorInfo("逆地理编码失败，没有找到该位置的地址");
            return result;
        }
        result.setProvince(address.getAdminArea());
        // A municipality (北京市, 上海市...) has no separate city: the province names it.
        result.setCity(address.getLocality() != null ? address.getLocality() : address.getAdminArea());
        result.setDistrict(address.getSubLocality() != null ? address.getSubLocality() : "");
        result.setAddress(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "");
        return result;
    }

    /** The newest last known location of any provider, or null. */
    private Location lastFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // this provider is not available to the app
            }
        }
        return best;
    }

    private static AMapLocation failure(int code, String info) {
        AMapLocation result = new AMapLocation("");
        result.setErrorCode(code);
        result.setErrorInfo(info);
        return result;
    }
}
