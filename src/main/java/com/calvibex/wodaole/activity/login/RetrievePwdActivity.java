/*
 * First step of password retrieval: the user enters a mailbox over the shared background image,
 * and the title's next button calls RetrievePwdPre.verifyData. The activity joins ActivityManage's
 * reset-password list, the same list the login and reset screens use, so the whole flow can be
 * finished together.
 */
package com.calvibex.wodaole.activity.login;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.AbstractBaseActivity;
import com.calvibex.wodaole.presenter.login.RetrievePwdPre;
import com.calvibex.wodaoleUtils.ActivityManage;
import com.calvibex.wodaoleUtils.util.BitmapUtils;

public class RetrievePwdActivity extends AbstractBaseActivity {
    @Override protected int getContentLayoutView() {
        return R.layout.activity_retrieve_pwd;
    }

    @Override protected boolean setActionBarView() {
        super.setActionBarView();
        tv_custom_title.setText(getResources().getString(R.string.title_activity_RetrievePwd));
        tv_custom_title_confirm.setVisibility(View.VISIBLE);
        tv_custom_title_confirm.setText("下一步");
        return true;
    }

    @Override public void titleConfirmOnclick() {
        super.titleConfirmOnclick();
        retrievePwdPre.verifyData();
    }

    @Override protected void initUi() {
        setBg();
        retrievePwdPre = new RetrievePwdPre(this);
        // The activity is registered after the presenter is created; this list entry is what lets
        // the screen be finished along with the rest of the reset flow.
        ActivityManage.getInstance().addResetPwdActivity(this);
    }

    private RetrievePwdPre retrievePwdPre;

    private void setBg() {
        rl_retrieve_bg.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapUtils.readBitMap(this, R.drawable.icon_background)));
    }

    @ViewInject(R.id.et_retrieve_mailBox)
    private EditText et_retrieve_mailBox;
    @ViewInject(R.id.rl_retrieve_bg)
    private RelativeLayout rl_retrieve_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the current text, not the view, so each call reads what is in the field at that
     * moment.
     */
    public String getEt_retrieve_mailBox() {
        return et_retrieve_mailBox.getText().toString();
    }
}
