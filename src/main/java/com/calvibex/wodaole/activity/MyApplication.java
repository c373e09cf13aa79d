/*
 * Process-wide entry point that starts a network location lookup and JPush setup when the app
 * starts, and keeps shared state in static fields. The location callback fills latitude and
 * longitude; the push setup runs through AsyncTaskUtils, resuming or initialising JPush in
 * startExec and then registering the device id as the push alias in endExec.
 */
package com.calvibex.wodaole.activity;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.calvibex.wodaole.presenter.JPushPre;
import com.calvibex.wodaole.presenter.NetLocation;
import com.calvibex.wodaoleUtils.util.AsyncTaskUtils;
import com.calvibex.wodaoleUtils.util.IAsyncTask;
import com.calvibex.wodaoleUtils.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MyApplication extends Application {
    private static final Logger logger=Logger.getLogger(MyApplication.class);
    //全站的多张图片
    public static List<Bitmap> bitmapList = new ArrayList<>();
    //页面需要进行刷新的动作
    public static int updateIcon;

    //实时获取的用户经度、纬度
    public static String latitude;
    /**
     * Both coordinates stay null until the first location result with error code 0 arrives.
     */
    public static String longitude;

    /**
     * Instance field, reached through setBitmap and getBitmap on the Application object rather
     * than statically.
     */
    private Bitmap croppedImage;//用户刚选中的头像放到全站
    /**
     * Counter starting at 1; setId only ever increments it.
     */
    private static int id=1;

    @Override
    public void onCreate() {
        super.onCreate();

        //默认开启全局Application时，将开启网络定位
        initLocation();
        logger.debug("程序入口：全局Application类onCreate");

        //进行极光推送初始化
        AsyncTaskUtils.getInstances().setOnExecListener(new IAsyncTask() {
            @Override
            public Message startExec() {
                // A previously stopped push service is resumed instead of initialised again.
                if (JPushInterface.isPushStopped(getApplicationContext())) {
                    JPushInterface.resumePush(getApplicationContext());
                } else {
                    JPushInterface.init(getApplicationContext());
                }
                return null;
            }
            @Override
            public void endExec(Message msg) {
                MyApplication.this.JPushInit(getApplicationContext());
            }
        });
        logger.debug("消息推送开关状态："+JPushInterface.isPushStopped(this));
    }

    /**
     * 网络定位实时获取经纬度
     */
    private void initLocation(){
        new NetLocation(this).getLocation(new NetLocation.ILocation() {
            @Override
            public void getLocation(AMapLocation aMapLocation) {
                // A null result or any nonzero AMap error code leaves the previous coordinates
                // unchanged.
                if(aMapLocation != null &&  aMapLocation.getAMapException().getErrorCode() == 0){
                    //可在其中解析amapLocation获取相应内容
                    latitude=String.valueOf(aMapLocation.getLatitude());
                    longitude=String.valueOf(aMapLocation.getLongitude());
                    logger.debug("当前所在位置的【纬度：：："+latitude+"---经度：：："+longitude+"】");
                }
            }
        });
    }

    /**
     * 注册别名
     * 获取mime作为别名
     */
    private void JPushInit(Context mcontext){
        JPushPre jPush=new JPushPre(mcontext);
        // The alias is the device id returned by UIUtils.
        jPush.setAlias(UIUtils.getDeviceId(mcontext));
    }

    public static int getId(){
        return id;
    }

    public static void setId(){
        id++;
    }
    public  void setBitmap(Bitmap croppedImage){
        this.croppedImage=croppedImage;
    }
    public Bitmap getBitmap(){
        return croppedImage;
    }
}
