/*
 * Builds the first-run guide pages and leaves them. It makes one full-size image page for each
 * drawable in resId, then adds an inflated closing layout as the last page. It keeps the pages in
 * a list that ViewPagerAdapter reads back through getPager, and sets that adapter on the
 * activity's view pager. gotoActivity saves the guided state through the model, hands navigation
 * to the activity and writes a text through CheckUpdatePre. loadGuide must run first, because it
 * creates guideModel.
 */
package com.calvibex.wodaole.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.GuideActivity;
import com.calvibex.wodaole.model.IGuideModel;
import com.calvibex.wodaole.model.adapter.ViewPagerAdapter;
import com.calvibex.wodaole.model.impl.GuideModelImpl;
import com.calvibex.wodaole.presenter.personCenter.CheckUpdatePre;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页视图控制器
 */

public class GuidePre {

    /**
     * Stays null until loadGuide creates it, so calling gotoActivity before loadGuide throws
     * NullPointerException.
     */
    private IGuideModel guideModel;

    private List<View> pager;

    /**
     * The pages appear in this order, and the end layout always comes after the last one.
     */
    private int[] resId = new int[] { R.drawable.icon_guide1, R.drawable.icon_guide2,
            R.drawable.icon_guide3 };

    private GuideActivity guideActivity;

    public GuidePre(GuideActivity guideActivity) {
        this.guideActivity = guideActivity;
    }

    public void loadGuide(Context context) {
        guideModel = new GuideModelImpl(context);

        pager = new ArrayList<View>();
        for (int i = 0; i < resId.length; i++) {
            ImageView iv = new ImageView(context);
            iv.setImageResource(resId[i]);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            pager.add(iv);
        }

        // A null root means the inflated view gets no layout params from a parent here.
        View endView = LayoutInflater.from(context).inflate(R.layout.item_guide_end, null, false);

        pager.add(endView);

        // The adapter is given the presenter rather than the list, so pager must already be filled
        // when the adapter reads it.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(this);
        guideActivity.getViewPager().setAdapter(viewPagerAdapter);
    }

    public void gotoActivity() {
        guideModel.setGuidedValue();
        guideActivity.gotoActivity();
        new CheckUpdatePre().setContext(guideActivity).writeText("已是最新版本");
    }

    public List<View> getPager() {
        return pager;
    }
}
