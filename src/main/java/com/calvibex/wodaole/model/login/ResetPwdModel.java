/*
 * Turns a verification code, a new password, a user name and a college id into query-string
 * parameters for a password request. It logs the raw response, then converts the response text
 * into a map via GsonUtils. setData has to be called before getRequestParams, as the fields are
 * null until then.
 */
package com.calvibex.wodaole.model.login;

import com.lidroid.xutils.http.RequestParams;
import com.calvibex.wodaole.model.AbstractBaseModel;
import com.calvibex.wodaoleUtils.util.gson.GsonUtils;

import org.apache.log4j.Logger;

/**
 * 功能：设置密码接口
 */
public class ResetPwdModel extends AbstractBaseModel {
    //验证码
    private String verificationCode;
    //用户新密码
    private String password;
    //账户名
    private String userName;
    // 高校ID
    private String collegeId;

    private Logger logger=Logger.getLogger(ResetPwdModel.class);
    public void setData(String verificationCode,String password,String userName,String collegeId){
        this.verificationCode=verificationCode;
        this.password=password;
        this.userName=userName;
        this.collegeId=collegeId;
    }
    @Override
    public RequestParams getRequestParams() {
        RequestParams params=new RequestParams();
        params.addQueryStringParameter("verificationCode",verificationCode);
        params.addQueryStringParameter("password",password);
        params.addQueryStringParameter("collegeId", collegeId);
        params.addQueryStringParameter("userName",userName);
        return params;
    }

    @Override
    public Object parseJson(Object result) {
        // The raw response is logged at debug level before parsing; the String cast below throws
        // ClassCastException on any other type.
        logger.debug("重置密码："+result);
        return GsonUtils.parseJsonMap((String) result);
    }
}
