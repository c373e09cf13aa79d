/*
 * Drives one custom-layout download notification through its states. startDownloading,
 * pauseDownloadNotify, finishDownloadNotify and failureDownloadNotify each rebuild the layout
 * through showCustomProgressNotify. setNotify only updates the bar and texts on the current layout
 * and reposts it. setNotify needs an earlier showCustomProgressNotify call, because it writes into
 * the RemoteViews that call creates. The values max and progress saved by setNotify feed the
 * paused view, and lastProgress feeds the rate text. Tapping the layout's button broadcasts
 * "download_action" with the current state under "download_type", and dismissing the entry
 * broadcasts "deleteIntent_action".
 */
package com.calvibex.wodaole.presenter.personCenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.calvibex.wodaole.R;
import com.calvibex.wodaoleUtils.Constants;
import com.calvibex.wodaoleUtils.util.NetUtils;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * Shows one status-bar notification under id NOTIFY_ID for a download and reuses a single Notification
 * object, so every call replaces what is shown rather than adding a new entry.
 */
public class NotifyPre {
    private static final Logger logger=Logger.getLogger(NotifyPre.class);
    /**
     * Posted under the same id on every call, with its flags, contentView, ticker and icon
     * overwritten for each state.
     */
    private Notification notify;
    public NotificationManager mNotificationManager; //通知栏管理器
    private Context context;
    private RemoteViews mRemoteViews; //自定义通知布局远程View
    /**
     * Progress from the previous setNotify call; the rate text is the difference from it.
     */
    private long lastProgress;
    /**
     * The last values passed to setNotify. The pause state redraws the bar from them, because the
     * fresh layout built for it has no bar state.
     */
    int max;
    int progress;

    public NotifyPre(Context context){
        this.context=context;
        initNotify();
    }
    public void initNotify(){
        notify = new Notification();      // 创建一个Notification
        // This icon holds only until the first showCustomProgressNotify, which switches it to
        // ic_launcher_small.
        notify.icon = R.drawable.ic_launcher;
        notify.when = System.currentTimeMillis();
        mNotificationManager= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    /**
     * 带进度通知
     */
    public void showCustomProgressNotify(String state,int procedureType) {
        // A new RemoteViews on each state change, so texts set for an earlier state (for example
        // the rate) do not carry over.
        mRemoteViews=new RemoteViews(context.getPackageName(),R.layout.view_custom_notify);
        //指定个性化视图
        mRemoteViews.setImageViewResource(R.id.custom_progress_icon, R.drawable.ic_launcher);
        mRemoteViews.setTextViewText(R.id.tv_custom_progress_title, "我到了");
        mRemoteViews.setTextViewText(R.id.btn_notify_cp, state);
        Intent intent = new Intent();
        intent.setAction("download_action");
        intent.putExtra("download_type",procedureType);
        // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of the existing
        // PendingIntent, so the button always carries the latest procedureType.
        PendingIntent pendingIntent=PendingIntent.getBroadcast(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.btn_notify_cp,pendingIntent);
        // Flags are assigned, not combined. Only START keeps the entry ongoing, and any later
        // state swaps that for auto-cancel. A type matching no case leaves the previous flags in
        // place.
        switch (procedureType){
            case Constants.START_DOWNLOAD: //下载中
                notify.flags = Notification.FLAG_ONGOING_EVENT;
                mRemoteViews.setViewVisibility(R.id.custom_progressbar, View.VISIBLE);
                break;
            case Constants.FINISH_DOWNLOAD: //下载完成
                notify.flags = Notification.FLAG_AUTO_CANCEL;
                mRemoteViews.setTextViewText(R.id.tv_custom_progress_status, state);
                mRemoteViews.setTextViewText(R.id.btn_notify_cp, "安装");
                mRemoteViews.setViewVisibility(R.id.custom_progressbar, View.INVISIBLE);
                mRemoteViews.setTextViewText(R.id.tv_custom_progress_rate, "请点击安装");
                break;
            case Constants.PAUSE_DOWNLOAD: //下载暂停
                notify.flags = Notification.FLAG_AUTO_CANCEL;
                mRemoteViews.setProgressBar(R.id.custom_progressbar, max, progress, false);
                //给进度条赋值，progress为下载进度
                mRemoteViews.setTextViewText(R.id.tv_custom_progress_status, NetUtils.getCorrectSpeed(progress)+"/"+ NetUtils.getCorrectSpeed(max));
                break;
            case Constants.FAILURE_DOWNLOAD: //下载失败
                mRemoteViews.setTextViewText(R.id.btn_notify_cp, "重试");
                mRemoteViews.setTextViewText(R.id.tv_custom_progress_status, state);
                notify.flags = Notification.FLAG_AUTO_CANCEL;
                break;

        }
        notify.contentView = mRemoteViews;
        notify.tickerText = state;
        notify.icon = R.drawable.ic_launcher_small;
        Intent deleteIntent=new Intent("deleteIntent_action");
        // Flags 0 here, unlike the button intent, so the delete broadcast carries no per-call
        // extras.
        PendingIntent pDeleteIntent= PendingIntent.getBroadcast(context,0,deleteIntent,0);
        notify.deleteIntent =pDeleteIntent;
        // Reusing NOTIFY_ID replaces the entry shown rather than adding another.
        mNotificationManager.notify(Constants.NOTIFY_ID, notify);     //创建通知
    }
    //下载暂停的通知
    public void pauseDownloadNotify(){
        showCustomProgressNotify("已暂停", Constants.PAUSE_DOWNLOAD);
    }
    //完成下载的通知
    public void finishDownloadNotify(){
        showCustomProgressNotify("已完成", Constants.FINISH_DOWNLOAD);
        // Runs after the finished notification is posted, then closes the expanded status bar.
        collapseStatusBar(context);
    }
    //下载失败的通知
    public void failureDownloadNotify(){
        showCustomProgressNotify("下载失败", Constants.FAILURE_DOWNLOAD);
    }
    //设置进度的通知
    public void setNotify(int progress,int max) {
        this.progress=progress;
        this.max=max;
        mRemoteViews.setProgressBar(R.id.custom_progressbar, max,progress, false); //给进度条赋值，progress为下载进度
        mRemoteViews.setTextViewText(R.id.tv_custom_progress_status, NetUtils.getCorrectSpeed(progress)+"/"+ NetUtils.getCorrectSpeed(max));
        // The rate is progress minus the value from the previous call, so it is per second only if
        // calls come once a second. For example, 3000 then 5000 shows 2000/s. lastProgress starts at
        // 0, so the first call shows the whole progress.
        mRemoteViews.setTextViewText(R.id.tv_custom_progress_rate, NetUtils.getCorrectSpeed(progress-lastProgress)+"/s");
        // Reposts the same Notification object, whose contentView is the mRemoteViews just
        // changed, so the entry updates in place.
        mNotificationManager.notify(Constants.NOTIFY_ID, notify);
        lastProgress=progress;
    }
    //开始下载的通知
    public void startDownloading() {
        showCustomProgressNotify("下载中", Constants.START_DOWNLOAD);
    }
    //清除通知栏
    public void cleanNotify(){
        mNotificationManager.cancel(Constants.NOTIFY_ID);
    }
    //关闭顶部通知栏
    public void collapseStatusBar(Context context) {
        try {
            Object statusBarManager = context.getSystemService("statusbar");
            Method collapse;

            // Reflection on the "statusbar" service. Up to API 16 the method is "collapse", and
            // later it is "collapsePanels".
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
                collapse = statusBarManager.getClass().getMethod("collapse");
            else {
                collapse = statusBarManager.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statusBarManager);
        } catch (Exception e) {
            // Any failure, including a missing method, is only logged, and the notification stays
            // posted.
            logger.error(e);
        }
    }
}
