/*
 * Fetches the usage-guide HTML and shows it in UsageRuleActivity's WebView. showWebViewData
 * configures the WebView and issues the GUIDANCE request through UsageRuleMod, passing the
 * returned html, or a network message on failure, to the model's writeFileData. The presenter is
 * handed to the model as its ISetWebViewData, whose setWebViewData loads a local file.
 * setWebViewData uses the webView field assigned in showWebViewData, so it must come after it.
 */
package com.calvibex.wodaole.presenter.personCenter;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lidroid.xutils.exception.HttpException;
import com.calvibex.wodaole.activity.index.userInfo.UsageRuleActivity;
import com.calvibex.wodaole.model.INetCallBack;
import com.calvibex.wodaole.model.ISetWebViewData;
import com.calvibex.wodaole.model.UsageRuleMod;
import com.calvibex.wodaoleUtils.NetInterface;

import java.io.File;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 获取并加载webView网页
 */
public class UsageRulePre implements ISetWebViewData {
    private static Logger logger = Logger.getLogger(UsageRulePre.class);
    private UsageRuleMod usageRuleMod;
    private UsageRuleActivity context;
    private WebView webView;

    public UsageRulePre(UsageRuleActivity context) {
        this.context = context;
        usageRuleMod = new UsageRuleMod(context, this);
    }

    // 将获取的内容加载到webView上显示
    public void showWebViewData() {
        //初始化
        webView = context.getWb_usageRule();
        //设置webView参数
        WebSettings wSettings = webView.getSettings();
        wSettings.setJavaScriptEnabled(true);
        wSettings.setSupportZoom(true);
        wSettings.setDefaultTextEncodingName("UTF-8");
        // The file-URL access setters exist from API 16; turning both off keeps pages loaded from
        // file URLs from reading other files or other origins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            wSettings.setAllowFileAccessFromFileURLs(false);
            wSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        usageRuleMod.setNetRequest(context, NetInterface.GUIDANCE,
                false);
        usageRuleMod.setNetCallBack(new INetCallBack() {
            @Override
            public void onSuccess(Object object) {
                Map<String, String> result = (Map<String, String>) object;
                // Only retCode 0000 passes the html to writeFileData; any other code writes
                // nothing.
                if (result.get("retCode").equals("0000")) {
                    usageRuleMod.writeFileData(result.get("html"));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                usageRuleMod.writeFileData("请检查您的网络状态...");
            }
        });
    }

    @Override
    public void setWebViewData(File file) {
        logger.debug("要加载的webView的本地路径为：" + file.getPath());
        // Loads the local file by URL; the client set next hides the activity's progress bar once
        // a page finishes loading.
        webView.loadUrl("file:///" + file.getPath());
        // 页面加载完成后隐藏进度条
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                context.getProgressBar().setVisibility(ProgressBar.GONE);

            }
        });
    }
}
