/*
 * Relays download notification broadcasts. A "download_action" intent goes to one static callback
 * that CheckUpdatePre registers. "deleteIntent_action" clears CheckUpdatePre.isDownloading.
 */
package com.calvibex.wodaole.presenter.personCenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.apache.log4j.Logger;

public class MyBroadcastReceiver extends BroadcastReceiver {

    private static final Logger logger = Logger.getLogger(MyBroadcastReceiver.class);

    /**
     * The callback is static so whichever receiver instance the system creates reaches the
     * callback CheckUpdatePre registered.
     */
    private static IBroadcastReceiver iBroadcastReceiver;

    public interface IBroadcastReceiver {
        void onReceive(Intent intent);
    }

    public static void setBroadcastReceiver(IBroadcastReceiver iBroadcastReceiver_) {
        iBroadcastReceiver = iBroadcastReceiver_;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //获得Action
        if (intent.getAction().equals("download_action")) {
            logger.debug("收到暂停...下载广播接收到请求");
            // The field starts null, so setBroadcastReceiver must have run before any
            // "download_action" broadcast arrives.
            iBroadcastReceiver.onReceive(intent);// 接口回调返回过来模拟一个onReceive的动作

        } else if (intent.getAction().equals("deleteIntent_action")) {
            // Removing the notification clears the flag so showDialog checks for updates again and
            // stops showing the "downloading" toast.
            CheckUpdatePre.isDownloading = false;
            logger.debug("收到移除通知消息广播");
        }

    }
}
