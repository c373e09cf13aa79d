/*
 * Sends an automatic seat booking and parses the reply into a SeatOrderInfo. The three-argument
 * setData sets the date, period and seat, and the five-argument form also sets the creation date
 * and time. getRequestParams adds all five keys every time and no identity values from
 * preferences.
 */
package com.calvibex.wodaole.model;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.calvibex.wodaoleUtils.model.SeatOrderInfo;
import com.calvibex.wodaoleUtils.util.gson.GsonUtils;

import org.apache.log4j.Logger;

/**
 * 用来接收二维码、NFC、IBeancon传过来的自动预约模型，也可扫码选择日期完成
 * 的自动预约
 *
 */
public class SeatOrderModel extends AbstractBaseModel {

    private static final Logger logger = Logger.getLogger(SeatOrderModel.class);
    private String orderDate;
    private String period;
    private String seatId;
    /**
     * These stay null until the five-argument setData assigns them.
     */
    private String createDate;
    private String createTime;
    private Context context;

    /**
     * context 上下文对象
     */
    public SeatOrderModel(Context context) {
        this.context = context;
    }

    /**
     * This leaves createDate and createTime untouched, so reusing one instance after a
     * five-argument call resends the old creation values.
     */
    public void setData(String orderDate, String period, String seatId) {
        this.orderDate = orderDate;
        this.period = period;
        this.seatId = seatId;
    }

    public void setData(String orderDate, String period, String seatId, String createDate, String createTime) {
        this.orderDate = orderDate;
        this.period = period;
        this.seatId = seatId;
        this.createDate = createDate;
        this.createTime = createTime;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("orderDate", orderDate);
        params.addQueryStringParameter("period", period);
        params.addQueryStringParameter("seatId", seatId);
        params.addQueryStringParameter("createDate", createDate);
        params.addQueryStringParameter("createTime", createTime);
        return params;
    }

    @Override
    public Object parseJson(Object object) {
        return GsonUtils.parseJsonObj((String) object, SeatOrderInfo.class);
    }
}
