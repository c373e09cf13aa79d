/*
 * Order screen with two tabs. A ViewPager holds two FinishStatusFragment instances that share one
 * progress bar: page 0 shows finished orders (flag "1") and page 1 unfinished ones (flag "0").
 * Swiping updates the radio buttons and the indicator views, and checking a radio button moves the
 * pager. On exit a fixed result code is set for the caller.
 */
package com.calvibex.wodaole.activity.index.myOrder;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.AbstractBaseActivity;
import com.calvibex.wodaole.model.adapter.MyFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MyOrderActivity extends AbstractBaseActivity {

    @ViewInject(R.id.rb_myOrder_finished)
    private RadioButton rb_myOrder_finished;
    @ViewInject(R.id.rb_myOrder_unfinished)
    private RadioButton rb_myOrder_unfinished;
    @ViewInject(R.id.view_myOrder_unFinish)
    private View view_myOrder_unFinish;
    @ViewInject(R.id.view_myOrder_finish)
    private View view_myOrder_finish;
    @ViewInject(R.id.pb_myOrder_finish)
    private ProgressBar pb_finish;
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;

    private List<Fragment> listFragment;
    private FinishStatusFragment unfinishFragment;
    private FinishStatusFragment finishFragment;
    private static final Logger logger = Logger.getLogger(MyOrderActivity.class);

    @Override
    protected int getContentLayoutView() {
        return R.layout.activity_myorder;
    }

    @Override
    public void onExit() {
        // The result is set before the base class's exit handling runs.
        setResult(5141);
        super.onExit();
    }

    @Override
    protected void initUi() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        listFragment = new ArrayList<>();
        unfinishFragment = new FinishStatusFragment();
        unfinishFragment.setFlag("0");
        // Both fragments get the same bar, so the one that loads last decides whether it is shown.
        unfinishFragment.setProgressBar(pb_finish);
        finishFragment = new FinishStatusFragment();
        finishFragment.setFlag("1");
        finishFragment.setProgressBar(pb_finish);
        // The order of adding sets the page index: finished is 0 and unfinished is 1, matching
        // onPageSelected and onCheckedChanged.
        listFragment.add(finishFragment);
        listFragment.add(unfinishFragment);
        MyFragmentAdapter adapter = new MyFragmentAdapter(fragmentManager, listFragment);
        viewpager.setAdapter(adapter);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 counts as the unfinished page. Each branch sets both
                // indicators and both buttons so only one tab looks active.
                if (position == 0) {
                    view_myOrder_finish.setVisibility(View.VISIBLE);
                    view_myOrder_unFinish.setVisibility(View.INVISIBLE);
                    // Checking a button here also fires onCheckedChanged, which calls
                    // setCurrentItem on the page already shown.
                    rb_myOrder_finished.setChecked(true);
                    rb_myOrder_unfinished.setChecked(false);
                } else {
                    view_myOrder_finish.setVisibility(View.INVISIBLE);
                    view_myOrder_unFinish.setVisibility(View.VISIBLE);
                    rb_myOrder_finished.setChecked(false);
                    rb_myOrder_unfinished.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * This is the reverse path of onPageSelected, turning a checked button into a page index.
     */
    @OnRadioGroupCheckedChange(R.id.rg_myOrder_status)
    protected void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_myOrder_finished:
                viewpager.setCurrentItem(0);
                break;
            case R.id.rb_myOrder_unfinished:
                viewpager.setCurrentItem(1);
                break;
            // Ids from other buttons leave the page unchanged.
            default:
                break;
        }
    }

    @Override
    protected boolean setActionBarView() {
        super.setActionBarView();
        tv_custom_title.setText("我的预约");
        return true;
    }

    @Override
    public boolean isShowStatusBar() {
        return true;
    }
}
