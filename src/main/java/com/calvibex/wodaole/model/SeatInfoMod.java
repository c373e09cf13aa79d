/*
 * Builds a request for a tapped seat, with its shape chosen by the flag and SeatStatusEnum passed
 * to setData. With flag true, an ENABLE seat sends the booking date, the UTF-8-converted tag,
 * periodId and period. DISABLE_APPOINTMENT and DISABLE_LEAVE send only status, and other statuses
 * add nothing extra. Every request then carries seatId and the four identity values from the
 * "USER_INFO_NAME_SP" preferences. parseJson returns a map for GRAB and a SeatOperationInfo for
 * anything else, so the status must stay the same between the two calls.
 */
package com.calvibex.wodaole.model;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.calvibex.wodaoleUtils.model.SeatOperationInfo;
import com.calvibex.wodaoleUtils.model.enums.SeatStatusEnum;
import com.calvibex.wodaoleUtils.util.StringUtils;
import com.calvibex.wodaoleUtils.util.gson.GsonUtils;

import org.apache.log4j.Logger;

/**
 * 点击座位获取座位信息模块
 *
 */
public class SeatInfoMod extends AbstractBaseModel {

    private static final Logger logger = Logger.getLogger(SeatInfoMod.class);
    /**
     * setData must set this before getRequestParams runs, because switching on a null enum throws
     * NullPointerException.
     */
    private SeatStatusEnum seatStatusEnum;
    private boolean flag;
    private String periodId;
    private String status;
    private String seatId;
    private String orderDate;
    private String period;
    private String tag;
    private Context context;

    /**
     * 构造方法
     *
     * @param context 上下文对象
     */
    public SeatInfoMod(Context context) {
        this.context = context;
    }

    public void setData(SeatStatusEnum seatStatusEnum, boolean flag, String periodId, String period, String seatId, String orderDate, String tag, String status) {
        this.seatStatusEnum = seatStatusEnum;
        this.flag = flag;
        this.status = status;
        this.periodId = periodId;
        this.period = period;
        this.seatId = seatId;
        this.orderDate = orderDate;
        this.tag = tag;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        if (flag) {
            switch (seatStatusEnum) {
                case ENABLE:
                    params.addQueryStringParameter("orderDate", orderDate);
                    // The tag goes through StringUtils.codeConversion with "UTF-8" before it is
                    // added, while the other values are added as given.
                    params.addQueryStringParameter("tag", StringUtils.codeConversion(tag, "UTF-8"));
                    params.addQueryStringParameter("periodId", periodId);
                    params.addQueryStringParameter("period", period);
                    break;
                case DISABLE_APPOINTMENT:
                case DISABLE_LEAVE:
                    params.addQueryStringParameter("status", status);
                    break;
                default:
                    break;
            }
        } else {
            // With flag false no status, GRAB included, adds any extra parameter, so only seatId
            // and the identity values are sent.
            switch (seatStatusEnum) {
                case GRAB:
                    break;
            }
        }
        params.addQueryStringParameter("seatId", seatId);
        params.addQueryStringParameter("collegeId", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("collegeId", ""));
        params.addQueryStringParameter("userName", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userName", ""));
        params.addQueryStringParameter("token", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("token", ""));
        params.addQueryStringParameter("userId", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userId", ""));
        return params;
    }

    @Override
    public Object parseJson(Object object) {
        logger.debug("扫码选择日期后预约：" + object);
        Object result;
        // Unlike the request side, this ignores flag, so GRAB yields a map whichever way the
        // request was built.
        if (seatStatusEnum == SeatStatusEnum.GRAB) {
            result = GsonUtils.parseJsonMap((String) object);
        } else {
            result = GsonUtils.parseJsonObj((String) object, SeatOperationInfo.class);

        }
        return result;
    }
}
