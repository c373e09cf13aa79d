/*
 * Login request model: credentials come from setData rather than preferences, and the reply is
 * parsed into a LoginInfo. writeLoginInfo saves the identity fields to USER_INFO_NAME_SP, where
 * the other models read them for later requests. writeDataBase replaces the stored User rows with
 * a single user.
 */
package com.calvibex.wodaole.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.calvibex.wodaoleUtils.model.LoginInfo;
import com.calvibex.wodaoleUtils.model.User;
import com.calvibex.wodaoleUtils.util.gson.GsonUtils;

import org.apache.log4j.Logger;

public class LoginModel extends AbstractBaseModel {
    private static Logger logger = Logger.getLogger(LoginModel.class);

    private String collegeId;
    private String userName;
    private String password;
    private String token;
    private Context context;


    public LoginModel(Context context) {
        this.context = context;
    }

    public void setData(String collegeId, String userName, String password, String token) {
        this.collegeId = collegeId;
        this.userName = userName;
        this.password = password;
        this.token = token;
    }


    /**
     * apply() writes to disk in the background, but the in-memory preferences change at once, so a
     * request built right after reads the new values.
     */
    public void writeLoginInfo(String userId, String collegeId, String userName, String password, String token) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("userId", userId);
        editor.putString("collegeId", collegeId);
        editor.putString("userName", userName);
        editor.putString("password", password);
        editor.putString("token", token);
        editor.apply();
    }


    /**
     * Deletes all User rows, if the table exists, before saving, so after success the table holds
     * just this user.
     */
    public void writeDataBase(User user) {
        DbUtils db = DbUtils.create(context, "CollegeServiceInfoDatabase.db");
        db.configAllowTransaction(true);
        db.configDebug(true);

        try {
            if (db.tableIsExist(User.class)) {
                db.deleteAll(User.class);
            }
            db.save(user);
            logger.debug("个人信息数据写入数据库成功");

        } catch (DbException e) {
            logger.error(e);
        }
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("collegeId", collegeId);
        requestParams.addQueryStringParameter("userName", userName);
        requestParams.addQueryStringParameter("password", password);
        requestParams.addQueryStringParameter("token", token);

        return requestParams;
    }

    @Override
    public Object parseJson(Object str) {
        return GsonUtils.parseJsonObj((String) str, LoginInfo.class);
    }
}
