/*
 * Asks the server whether seats in an area can be booked for a given period and date, and parses
 * the reply into a SelectArea. setData stores the area, period and date. getRequestParams adds
 * them with only the college id from the "USER_INFO_NAME_SP" preferences, sending no user id or
 * token.
 */
package com.calvibex.wodaole.model;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.calvibex.wodaoleUtils.model.OrderPic.selectArea.SelectArea;
import com.calvibex.wodaoleUtils.util.gson.GsonUtils;

/**
 * 验证是否可以座位预约
 *
 */
//座位预约模型
public class OrderSeatModel extends AbstractBaseModel {

    private String areaId;
    private String period;
    private String orderDate;
    private Context context;

    public OrderSeatModel(Context context){
        this.context = context;
    }
    public void setData(String areaId, String period, String orderDate) {

        this.areaId = areaId;
        this.period = period;
        this.orderDate = orderDate;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("areaId", areaId);
        params.addQueryStringParameter("period", period);
        params.addQueryStringParameter("orderDate", orderDate);
        // This is an empty string when the preference is absent, for instance after the stored
        // user info has been cleared.
        params.addQueryStringParameter("collegeId", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("collegeId", ""));
        return params;
    }

    @Override
    public Object parseJson(Object object) {
        return GsonUtils.parseJsonObj((String) object, SelectArea.class);
    }
}
