package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK's AMapLocation: an android.location.Location (a fix made by
 * presenter.NetLocation) plus the SDK's error holder; error code 0 means a valid fix.
 */
public class AMapLocation extends Location {

    private final AMapLocException aMapException;

    public AMapLocation(Location location, int errorCode) {
        super(location);
        aMapException = new AMapLocException(errorCode);
    }

    public AMapLocException getAMapException() {
        return aMapException;
    }

    public static class AMapLocException {
        private final int errorCode;

        public AMapLocException(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
