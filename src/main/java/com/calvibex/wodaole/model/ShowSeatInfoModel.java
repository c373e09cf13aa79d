/*
 * Loads the floors and seat image data for one building. setData stores the building id, and
 * getRequestParams sends it with the college id from the "USER_INFO_NAME_SP" preferences.
 * parseJson logs the raw reply and parses it into a BuildingAndStory.
 */
package com.calvibex.wodaole.model;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.calvibex.wodaoleUtils.model.OrderPic.BuildingAndStory;
import com.calvibex.wodaoleUtils.util.gson.GsonUtils;

import org.apache.log4j.Logger;

/**
 * 加载楼层段和座位图片模块
 *
 */
public class ShowSeatInfoModel extends AbstractBaseModel {

    private static final Logger logger = Logger.getLogger(ShowSeatInfoModel.class);

    private String buildingId;
    private Context context;

    /**
     * 构造方法
     *
     * @param context     上下文对象
     */
    public ShowSeatInfoModel(Context context) {
        this.context = context;
    }

    public void setData(String buildingId) {
        this.buildingId = buildingId;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("buildingId", buildingId);
        params.addQueryStringParameter("collegeId", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("collegeId", ""));
        return params;
    }

    @Override
    public Object parseJson(Object object) {
        // The cast happens here as well, so a reply that is not a String fails at the log line
        // before any parsing.
        logger.debug("请求楼层的数据：" + (String) object);
        return GsonUtils.parseJsonObj((String) object, BuildingAndStory.class);
    }
}
