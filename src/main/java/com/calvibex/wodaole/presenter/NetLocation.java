/*
 * Gets one position from the network provider, wraps it in an AMapLocation and passes it to the
 * ILocation callback. A last known fix is delivered at once. Otherwise a single update is
 * requested and its result is delivered on the main looper. If LocationManager throws, the
 * callback instead gets an empty Location marked with ERROR_NO_LOCATION.
 */
package com.calvibex.wodaole.presenter;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.location.AMapLocation;

import org.apache.log4j.Logger;

/**
 * 网络定位：取一次网络位置（系统 LocationManager 的 NETWORK_PROVIDER），交给回调后即停止
 */
public class NetLocation {
    private static final Logger logger = Logger.getLogger(NetLocation.class);

    /** 没有可用的网络定位（无此 provider 或无权限） */
    private static final int ERROR_NO_LOCATION = 1;

    private Context context;

    public NetLocation(Context context) {
        this.context = context;
    }

    public void getLocation(final ILocation iLocation) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (lastLocation != null) {
                // The second argument is 0 here and ERROR_NO_LOCATION on the failure path, which
                // is how the callback can tell a real fix from no fix.
                iLocation.getLocation(new AMapLocation(lastLocation, 0));
            } else {
                // 单次定位，得到位置后系统自动停止；网络定位关闭时等它开启后的第一个位置
                locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        iLocation.getLocation(new AMapLocation(location, 0));
                    }
                }, Looper.getMainLooper());
            }
            // Returns on both successful paths, so only an exception falls through to the fallback
            // below.
            return;
        } catch (RuntimeException e) {// 没有网络定位或没有定位权限
            logger.error("网络定位失败", e);
        }
        // This Location carries only the provider name and no fix data.
        iLocation.getLocation(new AMapLocation(new Location(LocationManager.NETWORK_PROVIDER), ERROR_NO_LOCATION));
    }

    public interface ILocation {
        void getLocation(AMapLocation aMapLocation);
    }
}
