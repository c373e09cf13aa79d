/*
 * Backs the personal centre. It fetches the account's data using the college id, user name and
 * token from the "USER_INFO_NAME_SP" preferences and parses the reply into a map, and it can also
 * wipe those same preferences. Once clearSpInfo has run, the models here that read that file send
 * empty strings for these keys.
 */
package com.calvibex.wodaole.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.lidroid.xutils.http.RequestParams;
import com.calvibex.wodaoleUtils.util.gson.GsonUtils;

import org.apache.log4j.Logger;

public class PersonCenterMod extends AbstractBaseModel {

    private Context context;

    private static final Logger logger = Logger.getLogger(PersonCenterMod.class);

    public PersonCenterMod(Context context) {
        this.context = context;
    }

    public void clearSpInfo() {
        SharedPreferences sp = context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE);
        // apply() writes to disk asynchronously but clears the in-memory values at once, so a read
        // right after this already sees the empty state.
        sp.edit().clear().apply();
    }


    @Override
    public RequestParams getRequestParams() {
        SharedPreferences sp = context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("collegeId", sp.getString("collegeId", ""));
        params.addQueryStringParameter("userName", sp.getString("userName", ""));
        params.addQueryStringParameter("token", sp.getString("token", ""));
        return params;
    }

    @Override
    public Object parseJson(Object object) {
        return GsonUtils.parseJsonMap((String) object);
    }
}
