/*
 * Order-list request model: it sends the finished flag, the page and an optional createDate and
 * createTime with the stored user fields, and parses the reply into a MyOrder.
 */
package com.calvibex.wodaole.model;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.calvibex.wodaoleUtils.model.myOrder.MyOrder;
import com.calvibex.wodaoleUtils.util.gson.GsonUtils;

public class FinishStatusMod extends AbstractBaseModel {
    private Context context;
    private String finishedFlag;
    private String page;

    private String createDate;
    private String createTime;

    public FinishStatusMod(Context context) {
        this.context = context;
    }

    /**
     * Leaves createDate and createTime untouched, so on a reused instance they keep the values of
     * an earlier four-argument call, or stay null.
     */
    public void setData(String finishedFlag, String page) {
        this.finishedFlag = finishedFlag;
        this.page = page;
    }

    public void setData(String finishedFlag, String page, String createDate, String createTime) {
        this.finishedFlag = finishedFlag;
        this.page = page;
        this.createDate = createDate;
        this.createTime = createTime;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();

        requestParams.addQueryStringParameter("finishedFlag", finishedFlag);
        requestParams.addQueryStringParameter("page", page);
        // Both are added even when null, as after only the two-argument setData.
        requestParams.addQueryStringParameter("createDate", createDate);
        requestParams.addQueryStringParameter("createTime", createTime);

        // Missing preference keys are sent as empty strings.
        requestParams.addQueryStringParameter("userId", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userId", ""));
        requestParams.addQueryStringParameter("collegeId", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("collegeId", ""));
        requestParams.addQueryStringParameter("userName", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userName", ""));
        requestParams.addQueryStringParameter("token", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("token", ""));

        return requestParams;
    }

    @Override
    public Object parseJson(Object str) {
        return GsonUtils.parseJsonObj((String) str, MyOrder.class);
    }
}
