/*
 * Packs a user name, a college id and an email into query-string parameters for a
 * password-retrieval request, and converts the response text into a map via GsonUtils. The values
 * come only from setData, so it has to run before getRequestParams.
 */
package com.calvibex.wodaole.model.login;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.calvibex.wodaole.model.AbstractBaseModel;
import com.calvibex.wodaoleUtils.util.gson.GsonUtils;

import org.apache.log4j.Logger;

/**
 * 功能：找回密码
 */
public class RetrievePwdModel extends AbstractBaseModel {
    private static Logger logger = Logger.getLogger(RetrievePwdModel.class);
    // 账户名
    private String userName;
    // 高校ID
    private String collegeId;
    //邮箱
    private String email;
    private Context context;

    public RetrievePwdModel(Context context) {
        this.context = context;
    }

    public void setData(String userName, String collegeId, String email) {
        this.userName = userName;
        this.collegeId = collegeId;
        this.email=email;
    }
    @Override
    public RequestParams getRequestParams() {
        // A fresh RequestParams is built per call, so each request reflects the latest setData
        // values.
        RequestParams params=new RequestParams();
        params.addQueryStringParameter("userName",userName);
        params.addQueryStringParameter("collegeId",collegeId);
        params.addQueryStringParameter("email",email);
        return params;
    }

    @Override
    public Object parseJson(Object result) {
        return GsonUtils.parseJsonMap((String) result);
    }
}
