/*
 * Password-change request model: the three passwords from setData are sent with the stored userId,
 * collegeId, userName and token, and the reply is parsed into a map.
 */
package com.calvibex.wodaole.model;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.calvibex.wodaoleUtils.util.gson.GsonUtils;

import org.apache.log4j.Logger;

public class ChangePwdModel extends AbstractBaseModel {
    /**
     * Per-instance logger, unlike the static ones in the sibling models.
     */
    private Logger logger = Logger.getLogger(ChangePwdModel.class);

    private Context context;

    private String formerPassword;
    private String password;
    private String confirmPassword;

    public ChangePwdModel(Context context) {
        this.context = context;
    }

    public void setData(String formerPassword, String password, String confirmPassword) {
        this.formerPassword = formerPassword;
        this.password = password;
        this.confirmPassword = confirmPassword;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();

        // All three names contain "password" once lower-cased, so AbstractBaseModel.logValue masks
        // their values in the request log.
        requestParams.addQueryStringParameter("formerPassword", formerPassword);
        requestParams.addQueryStringParameter("password", password);
        requestParams.addQueryStringParameter("confirmPassword", confirmPassword);

        // Identity fields come from USER_INFO_NAME_SP; absent keys are sent as empty strings.
        requestParams.addQueryStringParameter("userId", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userId", ""));
        requestParams.addQueryStringParameter("collegeId", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("collegeId", ""));
        requestParams.addQueryStringParameter("userName", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userName", ""));
        requestParams.addQueryStringParameter("token", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("token", ""));

        return requestParams;
    }

    @Override
    public Object parseJson(Object str) {
        // Logs the full response text before parsing.
        logger.debug("修改密码：" + str);

        return GsonUtils.parseJsonMap((String) str);
    }
}
