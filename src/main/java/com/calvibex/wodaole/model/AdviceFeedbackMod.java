/*
 * Feedback request model: setData stores the text, and getRequestParams sends it with the
 * collegeId stored in the USER_INFO_NAME_SP preferences, parsing the reply into a map.
 */
package com.calvibex.wodaole.model;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.calvibex.wodaoleUtils.util.gson.GsonUtils;

public class AdviceFeedbackMod extends AbstractBaseModel {
    private Context context;
    private String content;

    public AdviceFeedbackMod(Context context) {
        this.context = context;
    }

    public void setData(String content) {
        this.content = content;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();

        requestParams.addQueryStringParameter("content", content);
        // A missing collegeId is sent as the empty string.
        requestParams.addQueryStringParameter("collegeId", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("collegeId", ""));

        return requestParams;
    }


    @Override
    public Object parseJson(Object str) {
        return GsonUtils.parseJsonMap((String) str);
    }
}
