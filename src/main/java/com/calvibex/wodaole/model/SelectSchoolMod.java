/*
 * Looks up schools by passing longitude, latitude, a flag and a name, and parses the reply into a
 * SchoolInfo. It reads nothing from preferences, so it works before any user info is stored. The
 * four package-private fields are sent exactly as setData, or other code in the same package,
 * leaves them.
 */
package com.calvibex.wodaole.model;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.calvibex.wodaoleUtils.model.SchoolInfo;
import com.calvibex.wodaoleUtils.util.gson.GsonUtils;

import org.apache.log4j.Logger;

/**
 * 选择学校模块，点击学校下一步
 *
 */
public class SelectSchoolMod extends AbstractBaseModel {

    private static final Logger logger = Logger.getLogger(SelectSchoolMod.class);

    String longitude;
    String latitude;
    /**
     * This is a string sent as given, and unlike the boolean flags in other models it is not used
     * for branching here.
     */
    String flag;
    String name;
    private Context context;

    public SelectSchoolMod(Context context) {
        this.context = context;
    }


    public void setData(String longitude, String latitude, String flag, String name) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.flag = flag;
        this.name = name;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("longitude", longitude);
        params.addQueryStringParameter("latitude", latitude);
        params.addQueryStringParameter("flag", flag);
        params.addQueryStringParameter("name", name);
        return params;
    }

    @Override
    public Object parseJson(Object object) {
        return GsonUtils.parseJsonObj((String) object, SchoolInfo.class);
    }
}
