/*
 * Builds the query for a seat confirmation request and parses the reply into a map. A caller
 * stores the seat id with setData, then getRequestParams adds it alongside the college id, user
 * id, user name and token read from the "USER_INFO_NAME_SP" preferences, so setData must run first
 * or seatId is still null when added. parseJson hands the raw response string to
 * GsonUtils.parseJsonMap.
 */
package com.calvibex.wodaole.model;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.calvibex.wodaoleUtils.util.gson.GsonUtils;

/**
 * 用户确认预约模块
 *
 */
public class OrderInfoMod extends AbstractBaseModel {

    /**
     * Null until setData is called.
     */
    private String seatId;
    private Context context;

    public OrderInfoMod(Context context) {
        this.context = context;
    }

    public void setData(String seatId) {
        this.seatId = seatId;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("seatId", seatId);
        // A missing key is sent as an empty string, not left out, so a
        // logged-out user still sends all four keys.
        params.addQueryStringParameter("collegeId", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("collegeId", ""));
        params.addQueryStringParameter("userId", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userId", ""));
        params.addQueryStringParameter("userName", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userName", ""));
        params.addQueryStringParameter("token", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("token", ""));
        return params;
    }

    @Override
    public Object parseJson(Object object) {
        // The cast is unchecked, so a response that is not a String throws ClassCastException
        // here.
        return GsonUtils.parseJsonMap((String) object);
    }
}
