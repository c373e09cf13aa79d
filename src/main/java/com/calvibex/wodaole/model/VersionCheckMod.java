/*
 * Parses a version check reply into a VersionCheck, and supplies no request parameters, returning
 * null instead.
 */
package com.calvibex.wodaole.model;

import com.lidroid.xutils.http.RequestParams;
import com.calvibex.wodaoleUtils.model.VersionCheck;
import com.calvibex.wodaoleUtils.util.gson.GsonUtils;

/**
 * 版本检测模块
 */
public class VersionCheckMod extends AbstractBaseModel {

    @Override
    public RequestParams getRequestParams() {
        return null;

    }

    @Override
    public Object parseJson(Object object) {
        return GsonUtils.parseJsonObj((String) object, VersionCheck.class);
    }
}
