/*
 * Builds the query for an ordinary seat booking and parses the reply into a map. setData stores
 * the booking fields. getRequestParams then sends period, seatId and orderDate plus the four
 * identity values from the "USER_INFO_NAME_SP" preferences. parseJson logs the raw reply at debug
 * level before parsing.
 */
package com.calvibex.wodaole.model;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.calvibex.wodaoleUtils.util.gson.GsonUtils;

import org.apache.log4j.Logger;

/**
 * 用户座位预约，通用预约模块
 *
 */
public class OrderModel extends AbstractBaseModel {

    private static final Logger logger = Logger.getLogger(OrderModel.class);

    private String periodId;
    private String seatId;
    private String period;
    private String orderDate;
    private Context context;
    private String tag;

    public OrderModel(Context context){
        this.context = context;
    }

    public void setData(String periodId , String seatId , String period , String orderDate , String tag){
        this.periodId = periodId;
        this.seatId = seatId;
        this.period = period;
        this.orderDate = orderDate;
        this.tag = tag;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("period", period);
        params.addQueryStringParameter("seatId", seatId);
        params.addQueryStringParameter("orderDate", orderDate);
        // Each identity value is read afresh from preferences on every call, so a login or logout
        // between two calls changes what is sent, and a missing key becomes an empty string.
        params.addQueryStringParameter("collegeId", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("collegeId", ""));
        params.addQueryStringParameter("userId", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userId", ""));
        params.addQueryStringParameter("userName", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userName", ""));
        params.addQueryStringParameter("token", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("token", ""));
        return params;
    }

    @Override
    public Object parseJson(Object object) {
        // The reply must be a String, since the cast on the next line throws ClassCastException
        // otherwise.
        logger.debug("普通预约页面跳转：" + object);
        return GsonUtils.parseJsonMap((String) object);
    }
}
