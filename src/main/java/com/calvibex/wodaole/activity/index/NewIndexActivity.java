/*
 * Home screen activity that binds its buttons, avatar, status, distance, countdown and progress
 * views by annotation injection and hands all behaviour to an IndexNewPre presenter. initUi paints
 * the background bitmap first, then builds the presenter and calls setClickData followed by
 * setUserInfo(false, true). Later clicks, activity results and destruction are forwarded to that
 * same presenter instance. The getters and setters exist so the presenter can reach the injected
 * views. On creation the activity registers itself in ActivityManage's exit-login collection and,
 * from KitKat on, asks for a translucent status bar.
 */
package com.calvibex.wodaole.activity.index;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.AbstractBaseActivity;
import com.calvibex.wodaole.presenter.IndexNewPre;
import com.calvibex.wodaole.presenter.SelectPickerDialog;
import com.calvibex.wodaole.view.custom.CircleImageView;
import com.calvibex.wodaole.view.custom.IrregularButton;
import com.calvibex.wodaoleUtils.ActivityManage;
import com.calvibex.wodaoleUtils.util.BitmapUtils;

import org.apache.log4j.Logger;

/**
 * 新主页
 */
public class NewIndexActivity extends AbstractBaseActivity {
    @ViewInject(R.id.btn_index_signIn)
    private IrregularButton btn_index_signIn;
    @ViewInject(R.id.btn_index_signExit)
    private IrregularButton btn_index_signExit;
    @ViewInject(R.id.btn_index_orderSeat)
    private IrregularButton btn_index_orderSeat;
    @ViewInject(R.id.btn_index_myOrder)
    private IrregularButton btn_index_myOrder;
    @ViewInject(R.id.btn_index_tempExit)
    private IrregularButton btn_index_tempExit;
    @ViewInject(R.id.btn_index_scanOrder)
    private IrregularButton btn_index_scanOrder;
    @ViewInject(R.id.index_ci_userIcon)
    private CircleImageView index_ci_userIcon;
    @ViewInject(R.id.tv_index_status)
    private TextView tv_index_status;
    @ViewInject(R.id.tv_index_distance)
    private TextView tv_index_distance;
    @ViewInject(R.id.ll_index_over_hours)
    private LinearLayout ll_index_over_time_hours;
    @ViewInject(R.id.ll_index_over_time_minute)
    private LinearLayout ll_index_over_time_minute;
    @ViewInject(R.id.pb_index_displayPro)
    private ProgressBar pb_index_displayPro;
    @ViewInject(R.id.iv_ss)
    private ImageView iv_ss;
    @ViewInject(R.id.tv_index_surplus_hours)
    private TextView tv_index_surplus_hours;
    @ViewInject(R.id.tv_index_surplus_minute)
    private TextView tv_index_surplus_minute;
    @ViewInject(R.id.ll_indexNew_background)
    private LinearLayout ll_indexNew_background;
    /**
     * Assigned only in initUi; onClick, onActivityResult and onDestroy dereference it, so none may
     * run before initUi.
     */
    private IndexNewPre indexNewPre;

    /**
     * log日志
     */
    private static final Logger logger = Logger
            .getLogger(NewIndexActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added to the window, so this
        // call stays ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        //将当前实例添加到退出登录的容器的集合
        ActivityManage.getInstance().addExitLoginActivity(this);
        //状态栏透明化
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_TRANSLUCENT_STATUS only exists from API 19, hence the version guard; on older
            // releases the status bar is left unchanged.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public boolean isShowStatusBar() {
        return false;
    }

    @Override
    protected int getContentLayoutView() {
        return R.layout.activity_index_new;
    }

    @Override
    public boolean isSetTitleBg() {
        return false;
    }

    @Override
    protected void initUi() {
        //设置背景
        setBg();
        indexNewPre = new IndexNewPre(this);
        indexNewPre.setClickData();
        indexNewPre.setUserInfo(false, true);
    }

    /**
     * 设置背景
     */
    private void setBg() {
        // The image is read through BitmapUtils.readBitMap rather than applied as a resource id,
        // and it is wrapped with getResources() so the resulting drawable is scaled for the screen
        // density.
        ll_indexNew_background.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapUtils.readBitMap(this, R.drawable.icon_bg_index_new)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sessions started with the isAnonymityLogin extra set to true never refresh user info
        // here. Otherwise only request 5140 answered with result 5141 calls setUserInfo(false,
        // false), which differs from initUi's (false, true) in its second argument. For example,
        // request 5140 with result 0 changes nothing.
        if (!getIntent().getBooleanExtra("isAnonymityLogin", false)) {
            if (requestCode == 5140 && resultCode == 5141) {
                indexNewPre.setUserInfo(false, false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the countdown's timer would otherwise keep ticking for a screen that is gone
        indexNewPre.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does not simply finish this screen; it always hands control to
        // SelectPickerDialog.exitApplication.
        SelectPickerDialog.exitApplication(this);
    }

    @OnClick({R.id.btn_index_signIn, R.id.btn_index_myOrder, R.id.btn_index_scanOrder,
            R.id.btn_index_signExit, R.id.btn_index_orderSeat, R.id.btn_index_tempExit,
            R.id.btn_index_test, R.id.index_ci_userIcon, R.id.tv_index_status
    })
    public void onClick(View v) {
        // Taps that isFastClick reports are dropped, and the rest go to the presenter, which must
        // tell the views apart by id. btn_index_test has no injected field in this class, but its
        // clicks still arrive here through the annotation.
        if (!isFastClick()) {
            indexNewPre.setOnclick(v);
        }
    }

    /**
     * These accessors let the presenter read and update the injected views. A setter only replaces
     * the reference held in the field; the view that the layout shows stays the same.
     */
    public IrregularButton getBtn_index_orderSeat() {
        return btn_index_orderSeat;
    }

    public void setBtn_index_orderSeat(IrregularButton btn_index_orderSeat) {
        this.btn_index_orderSeat = btn_index_orderSeat;
    }

    public IrregularButton getBtn_index_signIn() {
        return btn_index_signIn;
    }

    public void setBtn_index_signIn(IrregularButton btn_index_signIn) {
        this.btn_index_signIn = btn_index_signIn;
    }

    public IrregularButton getBtn_index_myOrder() {
        return btn_index_myOrder;
    }

    public void setBtn_index_myOrder(IrregularButton btn_index_myOrder) {
        this.btn_index_myOrder = btn_index_myOrder;
    }

    public IrregularButton getBtn_index_signExit() {
        return btn_index_signExit;
    }

    public void setBtn_index_signExit(IrregularButton btn_index_signExit) {
        this.btn_index_signExit = btn_index_signExit;
    }

    public IrregularButton getBtn_index_scanOrder() {
        return btn_index_scanOrder;
    }

    public void setBtn_index_scanOrder(IrregularButton btn_index_scanOrder) {
        this.btn_index_scanOrder = btn_index_scanOrder;
    }

    public IrregularButton getBtn_index_tempExit() {
        return btn_index_tempExit;
    }

    public void setBtn_index_tempExit(IrregularButton btn_index_tempExit) {
        this.btn_index_tempExit = btn_index_tempExit;
    }

    public CircleImageView getIndex_ci_userIcon() {
        return index_ci_userIcon;
    }

    public void setIndex_ci_userIcon(CircleImageView index_ci_userIcon) {
        this.index_ci_userIcon = index_ci_userIcon;
    }

    public TextView getTv_index_surplus_minute() {
        return tv_index_surplus_minute;
    }

    public TextView getTv_index_status() {
        return tv_index_status;
    }

    public TextView getTv_index_distance() {
        return tv_index_distance;
    }

    public LinearLayout getLl_index_over_time_hours() {
        return ll_index_over_time_hours;
    }

    public ProgressBar getPb_index_displayPro() {
        return pb_index_displayPro;
    }

    public ImageView getIv_ss() {
        return iv_ss;
    }

    public TextView getTv_index_surplus_hours() {
        return tv_index_surplus_hours;
    }

    public LinearLayout getLl_index_over_time_minute() {
        return ll_index_over_time_minute;
    }
}
