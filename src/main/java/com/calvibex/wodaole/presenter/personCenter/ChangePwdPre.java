/*
 * Drives the change-password screen. Three checkboxes switch their matching password fields
 * between plain and masked text. verifyData checks the old, new and confirm fields in turn. Only
 * when all pass does it fill the shared ChangePwdModel, start the request and register a callback.
 * On success the callback shows a toast and closes the screen; otherwise it shows the server's
 * msg.
 */
package com.calvibex.wodaole.presenter.personCenter;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lidroid.xutils.exception.HttpException;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.index.userInfo.ChangePwdActivity;
import com.calvibex.wodaole.model.ChangePwdModel;
import com.calvibex.wodaole.model.INetCallBack;
import com.calvibex.wodaoleUtils.NetInterface;
import com.calvibex.wodaoleUtils.util.StringUtils;
import com.calvibex.wodaoleUtils.util.ToastUtils;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 修改密码实现层
 */
public class ChangePwdPre {

    private static final Logger logger = Logger.getLogger(ChangePwdPre.class);

    private ChangePwdActivity changePwdActivity;

    /**
     * One model is created with the presenter and reused on every verifyData call.
     */
    private ChangePwdModel changePwdModel;

    public ChangePwdPre(ChangePwdActivity changePwdActivity) {
        this.changePwdActivity = changePwdActivity;
        changePwdModel = new ChangePwdModel(changePwdActivity);
    }

    /**
     * 密码是否以明文的形式显示
     * @param buttonView
     * @param isChecked
     */
    public void showPwdVisibility(CompoundButton buttonView, boolean isChecked)  {
        // The view id selects which password field to change; an id outside the three cases does
        // nothing.
        switch (buttonView.getId()) {
            case R.id.cb_changePwd_old:
                setEditAttr(changePwdActivity.getEt_changePwd_old(), isChecked);// 密码是否以明文的形式显示
                break;

            case R.id.cb_changePwd_new:
                setEditAttr(changePwdActivity.getEt_changePwd_new(), isChecked);// 密码是否以明文的形式显示
                break;

            case R.id.cb_changePwd_confirm:
                setEditAttr(changePwdActivity.getEt_changePwd_confirm(), isChecked);// 密码是否以明文的形式显示
                break;
        }
    }

    /**
     * 密码是否以明文的形式显示方法封装
     * @param editText
     * @param isChecked
     */
    private void setEditAttr(EditText editText, boolean isChecked) {
        // HideReturnsTransformationMethod shows the characters as typed, and
        // PasswordTransformationMethod masks them again.
        if (isChecked) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示密码
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏密码
        }
    }

    /**
     * 检验数据
     */
    public void verifyData() {
        // The checks run in order and stop at the first failure, with one toast each. For example,
        // old "a1", new "abc" and confirm "abd" pass the three empty checks but fail the match,
        // showing "两次输入的密码不相同".
        if (StringUtils.isEmpty(changePwdActivity.getEt_changePwd_old().getText().toString())) {
            ToastUtils.show(changePwdActivity, "旧密码不能为空");
        } else if (StringUtils.isEmpty(changePwdActivity.getEt_changePwd_new().getText().toString())) {
            ToastUtils.show(changePwdActivity, "新密码不能为空");
        } else if (StringUtils.isEmpty(changePwdActivity.getEt_changePwd_confirm().getText().toString())) {
            ToastUtils.show(changePwdActivity, "确认新密码不能为空");
        } else if (!changePwdActivity.getEt_changePwd_confirm().getText().toString().equals(changePwdActivity.getEt_changePwd_new().getText().toString())) {
            ToastUtils.show(changePwdActivity, "两次输入的密码不相同");
        } else {
            // The confirm value is sent as well, though it already equals the new password at this
            // point.
            changePwdModel.setData(
                    changePwdActivity.getEt_changePwd_old().getText().toString(),
                    changePwdActivity.getEt_changePwd_new().getText().toString(),
                    changePwdActivity.getEt_changePwd_confirm().getText().toString());// 添加数据
            changePwdModel.setNetRequest(
                    changePwdActivity,
                    NetInterface.CHANGE_PASSWORD,
                    true);// 网络请求

            changePwdModel.setNetCallBack(new INetCallBack() {
                @Override
                public void onSuccess(Object object) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> map = (Map<String, String>) object;
                    // The success toast is shown before finish, so the message stays visible while
                    // the screen closes.
                    if (map.get("retCode").equals("0000")) {
                        ToastUtils.show(changePwdActivity, "修改密码成功");
                        changePwdActivity.finish();
                    } else {
                        ToastUtils.show(changePwdActivity, map.get("msg"));
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }
    }

}
