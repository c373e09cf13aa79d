/*
 * Checks the mailbox typed on the retrieve-password screen, then sends a forget-password request.
 * The request carries the user name and college id from the screen's launching intent, plus the
 * mailbox. A "0000" reply shows the server message, or a fixed success text when that message is
 * empty, and opens the reset-password screen with the same user name and college id. Any other
 * reply code only shows the server message.
 */
package com.calvibex.wodaole.presenter.login;

import android.content.Intent;

import com.lidroid.xutils.exception.HttpException;
import com.calvibex.wodaole.activity.login.ResetPwdActivity;
import com.calvibex.wodaole.activity.login.RetrievePwdActivity;
import com.calvibex.wodaole.model.INetCallBack;
import com.calvibex.wodaole.model.login.RetrievePwdModel;
import com.calvibex.wodaole.presenter.SelectPickerDialog;
import com.calvibex.wodaoleUtils.NetInterface;
import com.calvibex.wodaoleUtils.util.StringUtils;
import com.calvibex.wodaoleUtils.util.ToastUtils;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 找回密码界面预处理
 */
public class RetrievePwdPre {
    private static final Logger logger = Logger.getLogger(RetrievePwdPre.class);
    private RetrievePwdActivity retrievePwdActivity;
    private RetrievePwdModel retrievePwdModel;

    public RetrievePwdPre(RetrievePwdActivity retrievePwdActivity){
        this.retrievePwdActivity = retrievePwdActivity;
        retrievePwdModel = new RetrievePwdModel(retrievePwdActivity);
    }

    //验证完全输入
    public void verifyData() {
        // 验证邮箱
        if (StringUtils.isEmpty(retrievePwdActivity.getEt_retrieve_mailBox())){
            // The empty check runs before the format check, so an empty mailbox shows only the
            // "cannot be empty" toast.
            ToastUtils.show(retrievePwdActivity, "邮箱不能为空！");
            return ;
        } else if (!StringUtils.isEmail(retrievePwdActivity.getEt_retrieve_mailBox())){
            ToastUtils.show(retrievePwdActivity, "邮箱格式不正确！");
            return ;
        }
        // The loading indicator starts only after both checks pass; invalid input returns before
        // any request is built.
        SelectPickerDialog.startLoad(retrievePwdActivity);

        //调找回密码接口
        retrievePwdModel.setData(retrievePwdActivity.getIntent().getStringExtra("userName"),
                retrievePwdActivity.getIntent().getStringExtra("collegeId") ,retrievePwdActivity.getEt_retrieve_mailBox());
        retrievePwdModel.setNetRequest(retrievePwdActivity,
                NetInterface.FORGET_PASSWORD, false);
        retrievePwdModel.setNetCallBack(new INetCallBack() {
            @Override
            public void onSuccess(Object result) {
                // The reply is read as a string map that holds a "retCode" key and a "msg" key.
                Map<String, String> map = (Map<String, String>) result;
                if (map.get("retCode").equals("0000")) {
                    // When the server sends no message, a fixed success text is shown instead, so
                    // the user always gets a toast before leaving this screen.
                    if (StringUtils.isEmpty(map.get("msg"))){
                        ToastUtils.show(retrievePwdActivity, "邮箱验证成功");
                    } else {
                        ToastUtils.show(retrievePwdActivity, map.get("msg"));
                    }
                    //跳转重置密码界面
                    Intent intent = new Intent(retrievePwdActivity, ResetPwdActivity.class);
                    // Both extras are copied from this screen's own intent, so the reset screen
                    // gets the same user name and college id that went into the request.
                    intent.putExtra("userName", retrievePwdActivity.getIntent().getStringExtra("userName"));
                intent.putExtra("collegeId" , retrievePwdActivity.getIntent().getStringExtra("collegeId"));
                    retrievePwdActivity.startActivity(intent);
                } else {
                    //提示服务器返回的信息
                    ToastUtils.show(retrievePwdActivity, map.get("msg"));
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }
}
