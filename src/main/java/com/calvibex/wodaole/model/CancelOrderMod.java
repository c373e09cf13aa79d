/*
 * Cancel-order request model: setData stores the seat, date and period, and getRequestParams adds
 * the stored collegeId, userName, token and userId from the USER_INFO_NAME_SP preferences. The
 * reply is parsed into a SeatOperationInfo.
 */
package com.calvibex.wodaole.model;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.calvibex.wodaoleUtils.model.SeatOperationInfo;
import com.calvibex.wodaoleUtils.util.gson.GsonUtils;

public class CancelOrderMod extends AbstractBaseModel {
    private Context context;
    private String seatId;
    private String orderDate;
    private String period;

    /**
     * Must run before setNetRequest, because getRequestParams reads these fields when the request
     * is built; unset fields are added as null.
     */
    public void setData(String seatId, String orderDate, String period) {
        this.seatId = seatId;
        this.orderDate = orderDate;
        this.period = period;
    }

    public CancelOrderMod(Context context) {
        this.context = context;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("seatId", seatId);
        requestParams.addQueryStringParameter("orderDate", orderDate);
        requestParams.addQueryStringParameter("period", period);

        // Stored values missing from the preferences are sent as empty strings.
        requestParams.addQueryStringParameter("collegeId", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("collegeId", ""));
        requestParams.addQueryStringParameter("userName", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userName", ""));
        requestParams.addQueryStringParameter("token", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("token", ""));

        requestParams.addQueryStringParameter("userId", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userId", ""));

        return requestParams;
    }

    @Override
    public Object parseJson(Object str) {
        // The cast throws ClassCastException if the result is not a String.
        return GsonUtils.parseJsonObj((String) str, SeatOperationInfo.class);
    }
}
