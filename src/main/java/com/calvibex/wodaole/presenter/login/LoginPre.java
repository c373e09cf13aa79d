/*
 * Login presenter. verifyData checks the school, username and password fields on the
 * LoginActivity, then loadData sends the college id, username, password and the device id as token
 * to the login endpoint. On retCode "0000", jumpPage uses pwdInitFlag to choose between the setup
 * screen (flag "0", with the credentials as extras) and saving the login before opening the index
 * screen. loadAnonymityData skips the server, keeps only the college id and opens the index screen
 * as anonymous; verifyJumpRetrieve opens password retrieval. The Context constructor leaves
 * loginActivity null, so only loadData and jumpPage work on an instance built that way.
 */
package com.calvibex.wodaole.presenter.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.index.NewIndexActivity;
import com.calvibex.wodaole.activity.login.InitializeActivity;
import com.calvibex.wodaole.activity.login.LoginActivity;
import com.calvibex.wodaole.activity.login.RetrievePwdActivity;
import com.calvibex.wodaole.model.INetCallBack;
import com.calvibex.wodaole.model.LoginModel;
import com.calvibex.wodaole.view.custom.widget.MyAlertDialog;
import com.calvibex.wodaoleUtils.NetInterface;
import com.calvibex.wodaoleUtils.model.LoginInfo;
import com.calvibex.wodaoleUtils.util.StringUtils;
import com.calvibex.wodaoleUtils.util.ToastUtils;
import com.calvibex.wodaoleUtils.util.UIUtils;

public class LoginPre {

    /*实例化登录对象*/
    private LoginModel loginModel;
    private LoginActivity loginActivity;
    private Context context;

    public LoginPre(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
        // Here context is the same activity, which jumpPage casts to Activity for transitions and
        // finish.
        context = loginActivity;
        loginModel = new LoginModel(loginActivity);
    }

    /**
     * With only a Context, the Activity casts in jumpPage still require that Context to be an
     * Activity.
     */
    public LoginPre(Context context) {
        this.context = context;
        loginModel = new LoginModel(context);
    }

    /**
     * 用户登录前验证
     * @param collegeId
     * @param userName
     * @param pwd
     */
    public void verifyData(final String collegeId, final String userName, final String pwd) {
        // The checks read the activity's fields, but the values sent to the server are the method
        // parameters.
        if (StringUtils.isEmpty(loginActivity.getTv_select_schoolName())) {
            ToastUtils.show(loginActivity, "请选择学校");
        } else if (StringUtils.isEmpty(loginActivity.getEt_inputUsername())) {
            ToastUtils.show(loginActivity, "密码或账户为空");
        } else if (StringUtils.isEmpty(loginActivity.getEt_inputPassword())) {
            ToastUtils.show(loginActivity, "密码或账户为空");
        } else {
            // The device id serves as the login token and is later stored with the login info.
            final String token = UIUtils.getDeviceId(loginActivity);
            loadData(collegeId, userName, pwd, token);
        }
    }

    /**
     * 用户登录验证
     * @param collegeId
     * @param userName
     * @param pwd
     * @param token
     */
    public void loadData(final String collegeId, final String userName, final String pwd, final String token) {

        loginModel.setData(collegeId, userName, pwd, token);
        loginModel.setNetRequest(context, NetInterface.USER_LOGIN, true);
        loginModel.setNetCallBack(new INetCallBack() {
            @Override
            public void onSuccess(Object object) {
                LoginInfo loginInfo = (LoginInfo) object;
                // Any code other than "0000" shows the server's msg and leaves the user on the
                // login screen.
                if (loginInfo.getRetCode().equals("0000")) {
                    jumpPage(userName, pwd, loginInfo.getUserId(), collegeId, token, loginInfo.getPwdInitFlag());
                } else {
                    ToastUtils.show(context, loginInfo.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, String message) {

            }
        });

    }

    /**
     * 未注册直接登录
     */
    public void loadAnonymityData(final String collegeId) {

        // A school is required because its college id is the only data kept for anonymous use.
        if (loginActivity.getTv_select_schoolName().equals("")) {
            ToastUtils.show(loginActivity, "请选择学校");
        } else {
            /*创建Shared对象*/
            SharedPreferences sharedPreferences = loginActivity.getSharedPreferences(
                    "USER_INFO_NAME_SP", Context.MODE_PRIVATE);
            // All entries in USER_INFO_NAME_SP are cleared first, so afterwards collegeId is the
            // only key in that file.
            sharedPreferences.edit().clear().apply();
            /*保存数据*/
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("collegeId", collegeId);
            editor.apply();

            Intent anoIntent = new Intent(loginActivity, NewIndexActivity.class);
            anoIntent.putExtra("isAnonymityLogin", true);
            loginActivity.startActivity(anoIntent);
            // Finishing here removes the login screen from the back stack.
            loginActivity.finish();
        }
    }

    /**
     * 跳转到重置密码
     */
    public void verifyJumpRetrieve(String collegeId) {
        // Only the school name is trimmed here, and these warnings use a modal dialog rather than
        // a toast.
        if (StringUtils.isEmpty(loginActivity.getTv_select_schoolName().trim())) {
            new MyAlertDialog(context).builder().setTitle("提示").setMsg("请选择学校").setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        } else if (StringUtils.isEmpty(loginActivity.getEt_inputUsername())) {
            new MyAlertDialog(context).builder().setTitle("提示").setMsg("请输入学号").setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        } else {
            Intent intent = new Intent(loginActivity, RetrievePwdActivity.class);
            // The username comes from the screen field; ResetPwdPre later reads userName and
            // collegeId back from this Intent.
            intent.putExtra("userName", loginActivity.getEt_inputUsername());
            intent.putExtra("collegeId", collegeId);
            loginActivity.startActivity(intent);
        }
    }

    /**
     * 判断跳转到自动登录页还是初始化页
     *
     * @param pwdInitFlag
     */
    private void jumpPage(String userName, String pwd, String userId, String collegeId, String token, String pwdInitFlag) {
        // Flag "0" goes to InitializeActivity without saving credentials; InitializePre saves them
        // only after its own request succeeds.
        if (pwdInitFlag.equals("0")) {
            Intent intent = new Intent(context, InitializeActivity.class);
            intent.putExtra("userName", userName);
            intent.putExtra("userId", userId);
            intent.putExtra("collegeId", collegeId);
            intent.putExtra("token", token);
            // The login screen is not finished in this branch, unlike the other one.
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.push_downup_in, R.anim.no_anim);

        } else {
            // The credentials and the device-id token are saved before the index screen opens.
            loginModel.writeLoginInfo(userId, collegeId, userName, pwd,token);
            Intent intent = new Intent(context, NewIndexActivity.class);
            context.startActivity(intent);
            ((Activity) context).finish();
            ToastUtils.show(context, "登录成功");
        }

    }
}
