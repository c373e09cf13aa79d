/*
 * Collects the first-time account setup: user name, a password entered twice, email, sex chosen
 * from two radio buttons, and a birthday picked by tapping a text view. The title bar shows a
 * cancel back button and a save button; save calls InitializePre.save, the birthday tap goes to
 * InitializePre.setClick, and the presenter reads the inputs through the public getters. initUi
 * sizes the radio icons, creates the presenter and registers the activity in ActivityManage's
 * init-password list, and exit plays a slide-down animation.
 */
package com.calvibex.wodaole.activity.login;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.AbstractBaseActivity;
import com.calvibex.wodaole.presenter.login.InitializePre;
import com.calvibex.wodaoleUtils.ActivityManage;
import com.calvibex.wodaoleUtils.util.UIUtils;

/**
 * 初始化
 */
public class InitializeActivity extends AbstractBaseActivity {

    @Override protected int getContentLayoutView() {
        return R.layout.activity_initialize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override public boolean isPendingTransition() {
        return false;
    }

    @Override protected boolean setActionBarView() {
        super.setActionBarView();
        tv_custom_title.setText("初始化");

        tv_custom_title_back.setVisibility(View.VISIBLE);
        setBackText("取消");

        tv_custom_title_confirm.setVisibility(View.VISIBLE);
        tv_custom_title_confirm.setText("保存");

        return true;
    }

    private InitializePre initializePre;

    @Override protected void initUi() {
        // Radio icons are drawn 12 dp square; the dp value is converted to pixels and truncated to
        // int before being used as bounds.
        setRadioButtonIconSize((int) UIUtils.dip2px(this, 12));
        initializePre = new InitializePre(this);
        ActivityManage.getInstance().addInitPwdActivity(this);
    }

    @Override public void titleConfirmOnclick() {
        // The base confirm handling runs before the presenter saves; save relies on initUi having
        // created initializePre.
        super.titleConfirmOnclick();
        initializePre.save();
    }

    @OnClick(R.id.tv_initialize_birthday)
    private void onClick(View view) {
        initializePre.setClick(view);
    }

    @ViewInject(R.id.rg_initialize)
    private RadioGroup rg_initialize;

    @Override public void onExit() {
        super.onExit();
        // Called after super.onExit, the animation pair given here overrides any transition chosen
        // earlier for this exit.
        overridePendingTransition(R.anim.no_anim, R.anim.push_updown_out);
    }

    /**
     * setCompoundDrawables draws with the bounds already set on the drawable, so setBounds must
     * come first. Without it the icon is not drawn at size by size.
     */
    public void setRadioButtonIconSize(int size) {
        Drawable myImage = getResources().getDrawable(R.drawable.radio_button_select_sex);
        myImage.setBounds(0, 0, size, size);
        rb_initialize_woman.setCompoundDrawables(myImage, null, null, null);

        // A fresh drawable is loaded for the second button because one Drawable object holds a
        // single state and set of bounds, so sharing it would tie both buttons' checked look
        // together.
        myImage = getResources().getDrawable(R.drawable.radio_button_select_sex);
        myImage.setBounds(0, 0, size, size);
        rb_initialize_man.setCompoundDrawables(myImage, null, null, null);
    }

    @ViewInject(R.id.rb_initialize_woman)
    private RadioButton rb_initialize_woman;

    public RadioButton getRb_initialize_woman() {
        return rb_initialize_woman;
    }

    public RadioButton getRb_initialize_man() {
        return rb_initialize_man;
    }

    public RadioGroup getRg_initialize() {
        return rg_initialize;
    }

    public EditText getEt_initialize_userName() {
        return et_initialize_userName;
    }

    public EditText getEt_initialize_pwd() {
        return et_initialize_pwd;
    }

    public EditText getEt_initialize_pwd_confirm() {
        return et_initialize_pwd_confirm;
    }

    public EditText getEt_initialize_email() {
        return et_initialize_email;
    }

    public TextView getTv_initialize_birthday() {
        return tv_initialize_birthday;
    }

    @ViewInject(R.id.rb_initialize_man)
    private RadioButton rb_initialize_man;
    @ViewInject(R.id.et_initialize_userName)
    private EditText et_initialize_userName;
    @ViewInject(R.id.et_initialize_pwd)
    private EditText et_initialize_pwd;
    @ViewInject(R.id.et_initialize_pwd_confirm)
    private EditText et_initialize_pwd_confirm;
    @ViewInject(R.id.et_initialize_email)
    private EditText et_initialize_email;
    @ViewInject(R.id.tv_initialize_birthday)
    private TextView tv_initialize_birthday;
}
