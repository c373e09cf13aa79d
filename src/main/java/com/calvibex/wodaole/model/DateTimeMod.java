/*
 * Reservation request model for a seat and period: setData stores periodId, seatId, period and
 * orderDate. These are sent with the stored collegeId, userName and token, and the reply is parsed
 * into a SeatOrderInfo.
 */
package com.calvibex.wodaole.model;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.calvibex.wodaoleUtils.model.SeatOrderInfo;
import com.calvibex.wodaoleUtils.util.gson.GsonUtils;

import org.apache.log4j.Logger;

public class DateTimeMod extends AbstractBaseModel{
    private static final Logger logger = Logger.getLogger(DateTimeMod.class);

    private Context context;
    private String periodId;
    private String seatId;
    private String period;
    private String orderDate;

    public DateTimeMod(Context context) {
        this.context = context;
    }

    /**
     * Call before setNetRequest; fields left unset are added as null.
     */
    public void setData(String periodId,String seatId,String period,String orderDate) {
        this.periodId = periodId;
        this.seatId = seatId;
        this.period = period;
        this.orderDate = orderDate;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();

        requestParams.addQueryStringParameter("periodId", periodId);
        requestParams.addQueryStringParameter("seatId", seatId);
        requestParams.addQueryStringParameter("period", period);
        requestParams.addQueryStringParameter("orderDate", orderDate);

        // Unlike CancelOrderMod, this model adds no userId.
        requestParams.addQueryStringParameter("collegeId", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("collegeId", ""));
        requestParams.addQueryStringParameter("userName", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userName", ""));
        requestParams.addQueryStringParameter("token", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("token", ""));

        return requestParams;
    }

    @Override
    public Object parseJson(Object str) {
        // Logs the raw response before parsing.
        logger.debug("预约页面跳转："+str);

        return GsonUtils.parseJsonObj((String)str,SeatOrderInfo.class);
    }
}
