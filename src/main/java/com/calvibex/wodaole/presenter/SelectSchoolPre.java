/*
 * Presenter that keeps a Context and builds a SelectSchoolMod from it on construction; it has no
 * methods, so building that model is its only effect.
 */
package com.calvibex.wodaole.presenter;

import android.content.Context;

import com.calvibex.wodaole.model.SelectSchoolMod;

import org.apache.log4j.Logger;

public class SelectSchoolPre {
	
    private static final Logger logger = Logger.getLogger(SelectSchoolPre.class);
    private Context context;
    private SelectSchoolMod selectSchoolMod;

    public SelectSchoolPre(Context context) {
        this.context = context;
        selectSchoolMod = new SelectSchoolMod(context);
    }
}
