/*
 * Scan request model: the scanned result is sent as seatId together with a type and the stored
 * collegeId, userId, userName and token. The reply is logged and then parsed into a SeatOrderInfo.
 */
package com.calvibex.wodaole.model;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.calvibex.wodaoleUtils.model.SeatOrderInfo;
import com.calvibex.wodaoleUtils.util.gson.GsonUtils;

import org.apache.log4j.Logger;

public class CaptureScanMod extends AbstractBaseModel {
    private static final Logger logger = Logger.getLogger(CaptureScanMod.class);
    private Context context;
    private String type;
    private String result;

    public CaptureScanMod(Context context) {
        this.context = context;
    }

    /**
     * Argument order is result, then type; the scanned result becomes the seatId parameter.
     */
    public void setData(String result, String type) {
        this.type = type;
        this.result = result;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();

        requestParams.addQueryStringParameter("type", type);
        requestParams.addQueryStringParameter("seatId", result);

        // Reads from the same preferences file that LoginModel.writeLoginInfo writes; missing keys
        // become empty strings.
        requestParams.addQueryStringParameter("collegeId", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("collegeId", ""));
        requestParams.addQueryStringParameter("userId", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userId", ""));
        requestParams.addQueryStringParameter("userName", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userName", ""));
        requestParams.addQueryStringParameter("token", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("token", ""));

        return requestParams;
    }

    @Override
    public Object parseJson(Object str) {
        // Logs the raw response before parsing.
        logger.debug("扫码预约：" +str);

        return GsonUtils.parseJsonObj((String) str, SeatOrderInfo.class);
    }
}
