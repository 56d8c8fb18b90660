package com.dorrivik.zhuangjialian_yh;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;

/** Test code: this machine's geocoder, answering every position with the addresses a test sets. */
@Implements(Geocoder.class)
public class ShadowDeviceGeocoder {

    public static List<Address> addresses = Collections.emptyList();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return addresses;
    }
}
