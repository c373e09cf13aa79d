/*
 * Password reset step shown over the shared background image: the user enters a code and a new
 * password twice, and the title's next button calls ResetPwdPre.verifyData, which reaches the
 * three fields through their getters. The activity registers itself in ActivityManage's
 * reset-password list so it can be finished together with the other screens of that flow.
 */
package com.calvibex.wodaole.activity.login;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.AbstractBaseActivity;
import com.calvibex.wodaole.presenter.login.ResetPwdPre;
import com.calvibex.wodaoleUtils.ActivityManage;
import com.calvibex.wodaoleUtils.util.BitmapUtils;

public class ResetPwdActivity extends AbstractBaseActivity{
    @Override protected int getContentLayoutView() {
        return R.layout.activity_reset_pwd;
    }

    @Override protected boolean setActionBarView() {
        super.setActionBarView();
        tv_custom_title.setText(getResources().getString(R.string.title_activity_changePassword));
        tv_custom_title_confirm.setVisibility(View.VISIBLE);
        tv_custom_title_confirm.setText("下一步");
        return true;
    }

    @Override protected void initUi() {
        setBg();
        resetPwdPre=new ResetPwdPre(this);
        ActivityManage.getInstance().addResetPwdActivity(this);
    }
    private void setBg(){
        ll_resetPwd_bg.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapUtils.readBitMap(this,R.drawable.icon_background)));
    }

    @ViewInject(R.id.ll_resetPwd_bg)private LinearLayout ll_resetPwd_bg;
    /**
     * Each line pairs an injected field with a getter that returns the EditText itself rather than
     * its text, unlike the string getters of the login and retrieve screens.
     */
    @ViewInject(R.id.et_resetPwd_code)private EditText et_resetPwd_code;     public EditText getEt_resetPwd_code(){return et_resetPwd_code;}
    @ViewInject(R.id.et_resetPwd_new)private EditText et_resetPwd_new;     public EditText getEt_resetPwd_new(){return et_resetPwd_new;}
    @ViewInject(R.id.et_resetPwd_confirm)private EditText et_resetPwd_confirm; public EditText getEt_resetPwd_confirm(){return et_resetPwd_confirm;}

    private ResetPwdPre resetPwdPre;

    /**
     * The base confirm handling runs first; verifyData relies on resetPwdPre, which exists only
     * once initUi has run.
     */
    @Override public void titleConfirmOnclick() {
        super.titleConfirmOnclick();
        resetPwdPre.verifyData();
    }
}
