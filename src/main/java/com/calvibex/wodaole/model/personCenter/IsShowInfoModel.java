/*
 * Sends the user's choice of whether the phone number and the email are visible, as query-string
 * parameters. The signed-in user's id, college id, name and token are read from the
 * "USER_INFO_NAME_SP" preferences and sent with it. The response text becomes a map via GsonUtils.
 * setData supplies the two flags and must run before getRequestParams.
 */
package com.calvibex.wodaole.model.personCenter;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.calvibex.wodaole.model.AbstractBaseModel;
import com.calvibex.wodaoleUtils.util.gson.GsonUtils;

/**
 * 功能：是否显示手机号和邮箱
 */
public class IsShowInfoModel extends AbstractBaseModel {
    private String phoneVisible;
    private String emailVisible;
    private Context context;

    public IsShowInfoModel(Context context) {
        this.context = context;
    }

    public void setData(String phoneVisible, String emailVisible) {
        this.phoneVisible = phoneVisible;
        this.emailVisible = emailVisible;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("emailVisible", emailVisible);
        params.addQueryStringParameter("phoneVisible", phoneVisible);
        // Session values are read from preferences on every call rather than cached, so the
        // request uses whatever was stored last; a missing key is sent as an empty string.
        params.addQueryStringParameter("userId", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userId", ""));
        params.addQueryStringParameter("collegeId", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("collegeId", ""));
        params.addQueryStringParameter("userName", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userName", ""));
        params.addQueryStringParameter("token", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("token", ""));
        return params;
    }

    @Override
    public Object parseJson(Object result) {
        return GsonUtils.parseJsonMap((String) result);
    }
}
