/*
 * Queries the user's booking records in one of two modes, chosen by the boolean passed to setData,
 * and parses the reply into a type that matches the mode. With flag true the request carries
 * finishedFlag and page, and the reply becomes an OrderRecord. With flag false it carries
 * recordId, and the reply becomes a UserRecordDetail. The same flag drives both methods, so it
 * must not change between building a request and parsing its reply. Identity values come from the
 * "USER_INFO_NAME_SP" preferences.
 */
package com.calvibex.wodaole.model;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.calvibex.wodaoleUtils.model.UserRecordDetail;
import com.calvibex.wodaoleUtils.model.orderRecord.OrderRecord;
import com.calvibex.wodaoleUtils.util.gson.GsonUtils;

import org.apache.log4j.Logger;

/**
 * 根据标识 ， recordId或者finishedFlag查询我的预约是否已完成模块
 *
 */
public class OrderRecordFinishMod extends AbstractBaseModel {

    private static final Logger logger = Logger.getLogger(OrderRecordFinishMod.class);

    private Context context;
    /**
     * True selects the paged list query and false the single-record lookup; it defaults to false,
     * so before setData the recordId branch is taken.
     */
    private boolean flag;
    private String finishedFlag;
    private String page;
    private String recordId;

    public OrderRecordFinishMod(Context context) {
        this.context = context;
    }

    public void setData(String finishedFlag, String page, String recordId, boolean flag) {
        this.finishedFlag = finishedFlag;
        this.page = page;
        this.recordId = recordId;
        this.flag = flag;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        if (flag) {
            params.addQueryStringParameter("finishedFlag", finishedFlag);
            params.addQueryStringParameter("page", page);
        } else {
            params.addQueryStringParameter("recordId", recordId);
        }
        params.addQueryStringParameter("collegeId", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("collegeId", ""));
        params.addQueryStringParameter("userName", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userName", ""));
        params.addQueryStringParameter("token", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("token", ""));
        params.addQueryStringParameter("userId", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userId", ""));
        return params;
    }

    @Override
    public Object parseJson(Object object) {
        logger.debug("我的预约是否已完成：" + object);
        Object result;
        // This is keyed on the same flag as getRequestParams, so the target type follows the shape
        // of the request that was sent.
        if (flag) {
            result = GsonUtils.parseJsonObj((String) object, OrderRecord.class);
        } else {
            result = GsonUtils.parseJsonObj((String) object, UserRecordDetail.class);
        }

        return result;

    }
}
