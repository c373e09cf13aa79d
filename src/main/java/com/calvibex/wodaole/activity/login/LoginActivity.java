/*
 * Login screen: the user picks a school in SelectSchoolActivity, enters an account and password,
 * and can log in, log in anonymously or start password retrieval, each handled by LoginPre with
 * the chosen collegeId. The school choice comes back through onActivityResult and is kept in
 * collegeId, which stays null until a selection is returned. initUi draws the background, creates
 * the presenter and registers the activity in both the reset-password and init-password lists of
 * ActivityManage.
 */
package com.calvibex.wodaole.activity.login;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnKey;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.AbstractBaseActivity;
import com.calvibex.wodaole.presenter.login.LoginPre;
import com.calvibex.wodaoleUtils.ActivityManage;
import com.calvibex.wodaoleUtils.util.BitmapUtils;

import org.apache.log4j.Logger;

public class LoginActivity extends AbstractBaseActivity {
    private static Logger logger = Logger.getLogger(LoginActivity.class);

    @Override protected int getContentLayoutView() {
        return R.layout.activity_login;
    }

    @Override
    public boolean isSetTitleBg() {
        return false;
    }

    private LoginPre loginPre;
    @ViewInject(R.id.ll_login_bg)
    private LinearLayout ll_login_bg;
    @ViewInject(R.id.et_inputUsername)
    private EditText et_inputUsername;//账号
    @ViewInject(R.id.et_inputPassword)
    private EditText et_inputPassword;//密码
    @ViewInject(R.id.tv_select_schoolName)
    private TextView tv_select_schoolName;

    @Override protected void initUi() {
        setBg();
        loginPre = new LoginPre(this);
        ActivityManage.getInstance().addResetPwdActivity(this);//添加重置密码的activity，后续finish时使用
        ActivityManage.getInstance().addInitPwdActivity(this);//添加初始化密码的activity，后续finish时使用

    }

    private void setBg() {
        // The background bitmap is read through BitmapUtils.readBitMap and wrapped in a
        // BitmapDrawable tied to this activity's resources.
        ll_login_bg.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapUtils.readBitMap(this, R.drawable.icon_background)));
    }

    @Override public boolean isPendingTransition() {
        return false;
    }

    /**
     * Held as text; it is null before a school is returned, and becomes "-1" if the result carries
     * no collegeId extra.
     */
    private String collegeId;//学校id

    @OnClick({R.id.tv_login_forgetPassword, R.id.btn_loginImmediately, R.id.tv_select_schoolName, R.id.btn_loginAnonymity})
    public void onClick(View view) {
        // Clicks for which isFastClick returns true are ignored.
        if (isFastClick()) {
        } else {
            switch (view.getId()) {
                case R.id.tv_select_schoolName:
                    // Request code 1607 is the one onActivityResult matches when accepting the
                    // school choice.
                    startActivityForResult(new Intent(LoginActivity.this, SelectSchoolActivity.class), 1607);
                    break;
                case R.id.tv_login_forgetPassword:
                    loginPre.verifyJumpRetrieve(collegeId);
                    break;
                case R.id.btn_loginImmediately:
                    loginPre.verifyData(collegeId, et_inputUsername.getText().toString(), et_inputPassword.getText().toString());
                    break;
                case R.id.btn_loginAnonymity:
                    loginPre.loadAnonymityData(collegeId);
                    break;
            }
        }
    }

    /**
     * 密码处的回车事件
     *
     * @param v
     * @param keyCode
     * @param event
     * @return
     */
    @OnKey(R.id.et_inputPassword)
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the ACTION_DOWN of the Enter key submits, so one press submits once rather than
        // again on key up. Returning true consumes the key, while other keys return false and
        // reach the text field as usual.
        if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            loginPre.verifyData(collegeId, et_inputUsername.getText().toString(), et_inputPassword.getText().toString());
            result = true;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must match, request 1607 and result 1616, before the intent extras are read;
        // any other result leaves the school text and collegeId unchanged. For example, a
        // collegeId extra of 12 stores "12".
        if (resultCode == 1616 && requestCode == 1607) {
            tv_select_schoolName.setText(data.getStringExtra("schoolName"));
            collegeId = String.valueOf(data.getIntExtra("collegeId", -1));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        logger.debug("结束本activity");
    }

    @Override public void onBackPressed() {
        logger.debug("销毁timer");
        super.onBackPressed();
    }

    public String getEt_inputUsername() {
        return et_inputUsername.getText().toString();
    }

    public String getEt_inputPassword() {
        return et_inputPassword.getText().toString();
    }

    public String getTv_select_schoolName() {
        return tv_select_schoolName.getText().toString();
    }

    public String getTv_select_schoolName_hint() {
        return tv_select_schoolName.getHint().toString();
    }
}
