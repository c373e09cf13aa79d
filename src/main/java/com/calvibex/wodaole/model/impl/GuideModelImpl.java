/*
 * Stores the app's version code under "isShowGuide" in the private preferences file "first_pref"
 * and reads it back; until setGuidedValue runs, getGuideValue yields 0.
 */
package com.calvibex.wodaole.model.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvibex.wodaole.model.IGuideModel;
import com.calvibex.wodaoleUtils.util.PhoneInfoUtils;

public class GuideModelImpl implements IGuideModel {
    private Context context;

    public GuideModelImpl(Context context) {
        this.context = context;
    }

    /**
     * apply updates the in-memory preferences at once and saves to disk in the background, so a
     * getGuideValue call right afterwards already sees the new code.
     */
    @Override
    public void setGuidedValue() {
        // 获取第一次启动保存用户数据的SharedPreferences
        SharedPreferences preferences=context.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        //  获取SharedPreferences的编辑器
        SharedPreferences.Editor editor=preferences.edit();
        //  存入数据
        editor.putInt("isShowGuide",PhoneInfoUtils.getVersionCode(context));
        //  提交修改
        editor.apply();
    }

    @Override
    public int getGuideValue() {
        // 获取第一次启动保存用户数据的SharedPreferences
        SharedPreferences preferences=context.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        return preferences.getInt("isShowGuide",0);
    }
}
