/*
 * Tag request model: setData stores a record id, a tag and a visibility value, which are sent with
 * the stored user fields, and the reply is parsed into a map.
 */
package com.calvibex.wodaole.model;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.calvibex.wodaoleUtils.util.gson.GsonUtils;

public class LabelModel extends AbstractBaseModel {
    private Context context;
    private String recordId;
    private String tag;
    private String tagVisible;

    public LabelModel(Context context) {
        this.context = context;
    }

    /**
     * Call before setNetRequest; unset fields reach the request as null.
     */
    public void setData(String recordId, String tag, String tagVisible) {
        this.recordId = recordId;
        this.tag = tag;
        this.tagVisible = tagVisible;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();

        // tagVisible is added before tag, and that order shows in the logged query string.
        requestParams.addQueryStringParameter("recordId", recordId);
        requestParams.addQueryStringParameter("tagVisible", tagVisible);
        requestParams.addQueryStringParameter("tag", tag);

        // Missing preference keys are sent as empty strings.
        requestParams.addQueryStringParameter("collegeId", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("collegeId", ""));
        requestParams.addQueryStringParameter("userId", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userId", ""));
        requestParams.addQueryStringParameter("userName", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userName", ""));
        requestParams.addQueryStringParameter("token", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("token", ""));

        return requestParams;
    }

    @Override
    public Object parseJson(Object str) {
        return GsonUtils.parseJsonMap((String) str);
    }
}
