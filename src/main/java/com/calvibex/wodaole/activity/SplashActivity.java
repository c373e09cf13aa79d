/*
 * Launch screen that shows a splash image and decides where to send the user. SplashPre reports a
 * jump flag; if it differs from the installed version code the guide pages open, otherwise stored
 * credentials in SharedPreferences trigger an automatic login that leads to the main index on
 * success or to the login screen on failure. Each route that opens another screen also finishes
 * this one, and the activity reports resume and pause to JPush.
 */
package com.calvibex.wodaole.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.index.NewIndexActivity;
import com.calvibex.wodaole.activity.login.LoginActivity;
import com.calvibex.wodaole.model.INetCallBack;
import com.calvibex.wodaole.model.LoginModel;
import com.calvibex.wodaole.presenter.SplashPre;
import com.calvibex.wodaoleUtils.NetInterface;
import com.calvibex.wodaoleUtils.model.LoginInfo;
import com.calvibex.wodaoleUtils.util.BitmapUtils;
import com.calvibex.wodaoleUtils.util.PhoneInfoUtils;
import com.calvibex.wodaoleUtils.util.StringUtils;
import com.calvibex.wodaoleUtils.util.ToastUtils;
import com.calvibex.wodaoleUtils.util.UIUtils;

import org.apache.log4j.Logger;

public class SplashActivity extends AbstractBaseActivity {
    private static Logger logger = Logger.getLogger(SplashActivity.class);
    private Handler handler = new Handler();
    private boolean flag = true;

    @ViewInject(R.id.rl_splash_into)
    private RelativeLayout rl_splash_into;

    private SplashPre splashPre;

    @Override
    protected int getContentLayoutView() {
        return R.layout.activity_splash;
    }
    @Override
    public boolean isSetTitleBg() {
        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate because the base class sets the content view there.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean isShowStatusBar() {
        // Returning false skips the base class's status bar change for this screen.
        return false;
    }

    @Override
    protected void initUi() {
        // 设置底部导航栏为透明色
        UIUtils.transNavigationBar(this);
        // The splash image is decoded via BitmapUtils and set as the root background.
        rl_splash_into.setBackgroundDrawable(new BitmapDrawable(BitmapUtils
                .readBitMap(SplashActivity.this, R.drawable.icon_splash)));
        logger.debug("code-->" + PhoneInfoUtils.getVersionCode(this));
        splashPre = new SplashPre(new ISplashView() {
            @Override
            public void gotoActivity(int jumpFlag) {
                // Example: a flag of 3 against an installed version code of 4 opens the guide;
                // equal values go to the stored-login check.
                if (jumpFlag != PhoneInfoUtils.getVersionCode(SplashActivity.this)) {
                    startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                    finish();
                } else {
                    loginInfo();
                    logger.debug("登录中。。。");
                }
            }
        });
        splashPre.loadPager(this);
    }

    private void onAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.btn_into_zoom_out);
        animation.setFillAfter(true);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
    }

    private void loginInfo() {
        SharedPreferences settings = getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE);
        // A non-empty stored userId is the only test for an auto-login attempt; missing other keys
        // default to empty strings.
        if (StringUtils.isNotEmpty(settings.getString("userId",""))){
            final LoginModel loginModel=new LoginModel(this);
            // Argument order is collegeId, userName, password, token, as read from the same
            // preferences file.
            loginModel.setData(settings.getString("collegeId",""),settings.getString("userName",""),settings.getString("password",""),settings.getString("token",""));
            loginModel.setNetRequest(this, NetInterface.USER_LOGIN, true);
            loginModel.setNetCallBack(new INetCallBack() {
                @Override
                public void onSuccess(Object object) {
                    LoginInfo loginInfo = (LoginInfo) object;
                    // Only retCode 0000 counts as success; any other code shows the server message
                    // and falls back to manual login.
                    if (loginInfo.getRetCode().equals("0000")) {
                        SplashActivity.this.startActivity(new Intent(SplashActivity.this, NewIndexActivity.class));
                    } else {
                        ToastUtils.show(SplashActivity.this, loginInfo.getMsg());
                        SplashActivity.this.startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    }
                    // Finished in both outcomes so the splash cannot be returned to with the back
                    // key.
                    SplashActivity.this.finish();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Network or HTTP errors skip the toast and go straight to manual login.
                    SplashActivity.this.startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    SplashActivity.this.finish();
                }
            });
            overridePendingTransition(R.anim.out_alpha, R.anim.enter_alpha);
        }else{
            // With no stored user the login screen opens at once with the alpha transition.
            startActivity(new Intent(this, LoginActivity.class));
            overridePendingTransition(R.anim.out_alpha, R.anim.enter_alpha);
            finish();
        }
    }

    private PopupWindow mPopupWindow;
    private ImageView popupImage;

    public void initPopupWindow() {
        popupImage = new ImageView(this);
        popupImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_circle_splash));
        // Non-focusable popup of full width and content height; onDestroy dismisses and clears it.
        mPopupWindow = new PopupWindow(popupImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setAnimationStyle(R.style.popup_anim_style_splash);
    }

    // 针对注册极光推送事件
    @Override
    protected void onResume() {
        super.onResume();
        // JPush is told about resume and pause using the application context, not the activity.
        JPushInterface.onResume(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPopupWindow is null unless initPopupWindow ran.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

}
