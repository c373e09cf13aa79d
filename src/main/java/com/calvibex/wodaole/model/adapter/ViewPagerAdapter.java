/*
 * Pages a list of views taken from GuidePre into a ViewPager. The list is read once in the
 * constructor. instantiateItem adds a page's view to the container and returns that view as the
 * page key, which isViewFromObject matches by identity. destroyItem removes it again. Only when
 * the last page is created is its startExperience button wired to call guidePre.gotoActivity().
 */
package com.calvibex.wodaole.model.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calvibex.wodaole.R;
import com.calvibex.wodaole.presenter.GuidePre;

import java.util.List;

/**
 * ViewPager的适配器
 */
public class ViewPagerAdapter extends PagerAdapter {

    private GuidePre guidePre;

    private List<View> pager;

    public ViewPagerAdapter(GuidePre guidePre) {
        this.guidePre = guidePre;
        pager = guidePre.getPager();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pager.get(position));

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pager.get(position));
        // findViewById searches the whole container, so the button is looked up only after the
        // last page view has been added.
        if ( position == pager.size() - 1 ) {
            Button btn_startExperience = (Button)container.findViewById(R.id.startExperience);
            btn_startExperience.setOnClickListener(new View.OnClickListener() {
                // 点击立即体验的监听
                @Override
                public void onClick(View v) {
                    guidePre.gotoActivity();
                }
            });
        }
        return pager.get(position);
    }

    @Override
    public int getCount() {
        return pager.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No page titles are provided.
        return null;
    }
}
