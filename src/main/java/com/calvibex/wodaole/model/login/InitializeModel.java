/*
 * Carries a user's profile and session values, all filled in one setData call, into an HTTP
 * request as query-string parameters, and turns the response text into a map through GsonUtils.
 * getRequestParams and parseJson override the AbstractBaseModel hooks. setData has to run before
 * getRequestParams, since every field stays null until then.
 */
package com.calvibex.wodaole.model.login;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.calvibex.wodaole.model.AbstractBaseModel;
import com.calvibex.wodaoleUtils.util.gson.GsonUtils;

public class InitializeModel extends AbstractBaseModel {
    // 用户名
    private String userName;
    // 密码
    private String password;
    // 邮箱
    private String email;
    // 性别
    private String sex;
    // 生日
    private String birthday;
    //用户id
    private String userId;
    private String collegeId;
    //token
    private String token;
    private Context context;

    public InitializeModel(Context context) {
        this.context = context;
    }

    public void setData(String userName, String password, String email, String sex, String birthday,String userId,String collegeId,String token) {
        this.userName = userName;
        this.password = password;
        this.email = email;
        this.sex = sex;
        this.birthday = birthday;
        this.userId=userId;
        this.collegeId=collegeId;
        this.token=token;
    }
    @Override
    public RequestParams getRequestParams() {
        RequestParams params=new RequestParams();
        params.addQueryStringParameter("password",password);
        params.addQueryStringParameter("email",email);
        params.addQueryStringParameter("sex",sex);
        params.addQueryStringParameter("birthday", birthday);
        params.addQueryStringParameter("collegeId", collegeId);
        params.addQueryStringParameter("userName",userName);
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("userId", userId);
        return params;
    }

    @Override
    public Object parseJson(Object result) {
        // The cast requires the response to arrive as a String; any other type throws
        // ClassCastException.
        return GsonUtils.parseJsonMap((String) result);
    }
}
