/*
 * About screen. It shows a stored version hint and offers three rows: an update check through
 * CheckUpdatePre, rating the app in a store, and sharing a fixed text. setTv_version_hint lets
 * other code replace the hint text while the screen is open.
 */
package com.calvibex.wodaole.activity.index.userInfo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.AbstractBaseActivity;
import com.calvibex.wodaole.presenter.personCenter.CheckUpdatePre;
import com.calvibex.wodaoleUtils.util.ToastUtils;

import org.apache.log4j.Logger;

public class AboutActivity extends AbstractBaseActivity {

    @ViewInject(R.id.tv_version_hint)
    private TextView tv_version_hint;

    private CheckUpdatePre checkUpdatePre;
    private static final Logger logger = Logger.getLogger(AboutActivity.class);

    @Override
    protected int getContentLayoutView() {
        return R.layout.activity_about;
    }

    @Override
    protected void initUi() {
        // Created in initUi so it exists before any click reaches showDialog.
        checkUpdatePre = new CheckUpdatePre(this);
        SharedPreferences sp = getSharedPreferences("VersionHint", MODE_PRIVATE);
        // Reads textHint from the VersionHint preferences and falls back to the "up to date" text
        // when nothing is stored.
        tv_version_hint.setText(sp.getString("textHint", "已是最新版本"));
    }

    @Override
    protected boolean setActionBarView() {
        super.setActionBarView();
        tv_custom_title.setText(getResources().getString(R.string.title_activity_about));
        return true;
    }

    @OnClick({R.id.ll_about_checkVersion, R.id.ll_about_grade, R.id.ll_about_copyright})
    public void onClick(View view) {
        // Quick repeated taps are dropped so one click cannot start a dialog or activity twice.
        if (isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_about_checkVersion:
                checkUpdatePre.showDialog();
                break;
            case R.id.ll_about_grade:
                //判断是否安装了appstore应用
                try {
                    // The market: URI names this app's own package, so a store app opens on its
                    // page.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    logger.error(e);
                    ToastUtils.show(this, "您未安装相关的应用市场");
                }
                break;
            case R.id.ll_about_copyright:
                // Shares a fixed plain text with no chooser, letting the system pick the target.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/*");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "我到了");
                startActivity(sendIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Only usable after view injection has set tv_version_hint.
     */
    public void setTv_version_hint(String text) {
        tv_version_hint.setText(text);
    }
}
