/*
 * Checks the server's version against the installed one and offers an update. It downloads the
 * package to Constants.LOCALPATH + "wodaole.apk" and installs it only if the signature matches.
 * showDialog must succeed first, because it sets pathUrl, which updateVersion downloads from.
 * Download progress, pause, resume and failure are shown through NotifyPre. Notification actions
 * come back as broadcasts that MyBroadcastReceiver forwards to the callback registered in the
 * AboutActivity constructor. The static isDownloading flag is shared with the receiver. The
 * no-argument constructor with setContext leaves aboutActivity and notifyPre unset, so only
 * writeText and installAPK, which use context alone, fit that path.
 */
package com.calvibex.wodaole.presenter.personCenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.calvibex.wodaole.activity.index.userInfo.AboutActivity;
import com.calvibex.wodaole.model.INetCallBack;
import com.calvibex.wodaole.model.VersionCheckMod;
import com.calvibex.wodaole.view.custom.widget.MyAlertDialog;
import com.calvibex.wodaoleUtils.Constants;
import com.calvibex.wodaoleUtils.GlobalContext;
import com.calvibex.wodaoleUtils.NetInterface;
import com.calvibex.wodaoleUtils.model.VersionCheck;
import com.calvibex.wodaoleUtils.util.PhoneInfoUtils;
import com.calvibex.wodaoleUtils.util.ToastUtils;

import java.io.File;
import java.util.Arrays;

import org.apache.log4j.Logger;

public class CheckUpdatePre {

    private static final Logger logger = Logger.getLogger(CheckUpdatePre.class);

    // 版本升级的网址
    private String pathUrl;

    // 接收用户下载信息对象
    private HttpHandler handler;

    // 升级版本时广播通知的类
    private NotifyPre notifyPre;

    // 上下文
    private Context context;

    // 升级版本界面对象
    private AboutActivity aboutActivity;

    // 当前状态是否在下载
    public static boolean isDownloading = false;

    public CheckUpdatePre() {

    }

    /**
     * This setter returns this so it can be chained after the no-argument constructor.
     */
    public CheckUpdatePre setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * The broadcast callback is stored statically, so each new instance replaces the previous one
     * and the latest presenter handles all download broadcasts.
     */
    public CheckUpdatePre(AboutActivity context) {
        this.aboutActivity = context;
        this.context = context;
        notifyPre = new NotifyPre(context);

        MyBroadcastReceiver.setBroadcastReceiver(new MyBroadcastReceiver.IBroadcastReceiver() {
            @Override
            public void onReceive(Intent intent) {
                // A missing download_type reads as 0 and matches a case only if one of the
                // Constants equals 0.
                switch (intent.getIntExtra("download_type", 0)) {
                    case Constants.FAILURE_DOWNLOAD:
                        notifyPre.startDownloading();
                        updateVersion();
                        break;

                    case Constants.FINISH_DOWNLOAD:
                        installAPK();//安装APK
                        notifyPre.cleanNotify();
                        break;

                    // START_DOWNLOAD means a download is running, so this broadcast pauses it by
                    // cancelling the handler. A later PAUSE_DOWNLOAD calls updateVersion again
                    // with resume enabled.
                    case Constants.START_DOWNLOAD:
                        //暂停下载
                        cancelDownload();
                        notifyPre.pauseDownloadNotify();
                        logger.debug("已暂停");
                        break;

                    case Constants.PAUSE_DOWNLOAD:
                        updateVersion();
                        notifyPre.startDownloading();
                        logger.debug("重新开始");
                        break;
                }
            }
        });

    }

    /**
     * 获取当前版本, 如果当前版本小于服务器版本则提示
     */
    public void showDialog() {
        // isDownloading is static and is also cleared by MyBroadcastReceiver when the notification
        // is removed.
        if(isDownloading) {
            ToastUtils.show(context, "正在下载中...");//如果更新状态为正在下载,则提示正在下载中
        } else {
            VersionCheckMod versionCheckMod = new VersionCheckMod();
            versionCheckMod.setNetRequest(
                    context,
                    NetInterface.VERSION_CHECK,
                    true);

            versionCheckMod.setNetCallBack(new INetCallBack() {
                @Override
                public void onSuccess(Object object) {
                    VersionCheck versionCheck = (VersionCheck) object;
                    if (versionCheck.getRetCode().equals("0000")) {
                        // The server returns a relative path, so "apk/x.apk" becomes HEAD_INFO +
                        // "/apk/x.apk". updateVersion downloads from this stored value.
                        pathUrl = NetInterface.HEAD_INFO + "/" + versionCheck.getUrl();

                        // Integer version codes are compared. An installed 12 against a server
                        // "13" shows the prompt; a server "12" or lower takes the up-to-date
                        // branch. A non-numeric server value throws NumberFormatException.
                        if ( PhoneInfoUtils.getVersionCode( context ) < Integer.parseInt(versionCheck.getVersionCode()) ) {
                            writeText("发现新版本!");//用来标识是否发现了新版本, 在关于界面使用
                            aboutActivity.setTv_version_hint("发现新版本!");

                            MyAlertDialog dialog = new MyAlertDialog(context)
                                    .builder()
                                    .setTitle("版本升级")
                                    .setMsg("检测到最新版本，请及时更新！")
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .setPositiveButton("更新", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //下载之前先删除原有的apk
                                            File file = new File(Constants.LOCALPATH + "wodaole.apk");
                                            // The old package is removed so the resuming download
                                            // does not continue from a stale file. A false return
                                            // when no file exists is ignored.
                                            file.delete();

                                                updateVersion();
                                        }
                                    });
                            dialog.show();

                        } else {
                            //标识为已经是最新版本, 因为是已经最新的版本, 所以这里没有实现下载动作
                            writeText("已是最新版本");
                            ToastUtils.show(context, "已是最新版本...");//当前版本>=服务器版本
                        }

                    } else {
                        ToastUtils.show(context, versionCheck.getMsg());// 从服务器端把错误信息传过来
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }
    }

    // 保存版本提示文字
    public void writeText(String text) {
        //实例化SharedPreferences对象（第一步）
        SharedPreferences mySharePreferences = context.getSharedPreferences("VersionHint", Context.MODE_PRIVATE);
        //实例化SharedPreferences.Editor对象（第二步）
        SharedPreferences.Editor editor = mySharePreferences.edit();
        //用putString的方法保存数据
        editor.putString("textHint", text);
        //apply()提交刷新下SharedPreferences信息
        editor.apply();
    }


    // 更新系统版本
    public void updateVersion() {
        // The HttpUtils instance comes from GlobalContext, shared with the rest of the app.
        HttpUtils httpUtils = GlobalContext.getHttpUtils();

        // The handler is kept so cancelDownload, pauseDownload and resumeDownload can act on this
        // transfer.
        handler = httpUtils.download(
                pathUrl,
                Constants.LOCALPATH + "wodaole.apk",
                true, // 如果目标文件存在，接着未完成的部分继续下载。
                true, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
                new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                        notifyPre.startDownloading();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // The flag is set on the first progress event, not in onStart, so it stays
                        // false until bytes arrive.
                        isDownloading = true;
                        notifyPre.setNotify((int) current, (int) total);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> fileResponseInfo) {
                        isDownloading = false;
                        notifyPre.finishDownloadNotify();
                        // A finished download is handed straight to installAPK, which still checks
                        // the signature first.
                        installAPK();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        isDownloading = false;
                        notifyPre.failureDownloadNotify();
                    }
        });
    }

    // 安装APK文件
    public void installAPK() {
        Intent apkIntent = new Intent();
        apkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        apkIntent.setAction(Intent.ACTION_VIEW);
        String apk_path = Constants.LOCALPATH + "wodaole.apk";
        // A package that fails the check is deleted so the next attempt downloads fresh. The
        // installer is then never launched.
        if (!isSignedLikeInstalledApp(apk_path)) {
            new File(apk_path).delete();
            ToastUtils.show(context, "安装包校验失败，请重新下载");
            return;
        }
        Uri uri = Uri.fromFile(new File(apk_path));
        apkIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(apkIntent);
    }

    // 下载的安装包须与当前应用包名相同且签名一致
    private boolean isSignedLikeInstalledApp(String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            // getPackageArchiveInfo returns null when the file is missing or cannot be parsed,
            // which is treated as a failure.
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            // The archive is rejected if it has no signatures or declares a different package name
            // from this app.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element, in order.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, installation is refused.
            return false;
        }
    }

    /**
     * 暂停下载
     */
    public void cancelDownload() {
        // Before the first updateVersion there is no handler, so cancelling does nothing.
        if (handler != null) {
            handler.cancel();
        }
    }

    public void pauseDownload() {
        // This requires updateVersion to have run first, since handler is assigned only there.
        handler.pause();
    }

    public void resumeDownload() {
        handler.resume(); // 使用前先要检查一下状态处于暂停的状态才能使用
    }

}
