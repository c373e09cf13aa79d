/*
 * Index-page request model: it sends only the stored collegeId, userId, userName and token and
 * parses the reply into an IndexPage. It therefore needs no setData before a request.
 */
package com.calvibex.wodaole.model;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.calvibex.wodaoleUtils.model.IndexPage;
import com.calvibex.wodaoleUtils.util.gson.GsonUtils;

public class IndexModel extends AbstractBaseModel {
    private Context context;

    public IndexModel(Context context) {
        this.context = context;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();

        // Each value comes from USER_INFO_NAME_SP, and a missing key is sent as an empty string.
        requestParams.addQueryStringParameter("collegeId", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("collegeId", ""));
        requestParams.addQueryStringParameter("userId", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userId", ""));
        requestParams.addQueryStringParameter("userName", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userName", ""));
        requestParams.addQueryStringParameter("token", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("token", ""));

        return requestParams;
    }

    @Override
    public Object parseJson(Object str) {
        return GsonUtils.parseJsonObj((String) str, IndexPage.class);
    }
}
