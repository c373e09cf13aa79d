/*
 * Shows seat information in a pull-to-refresh list whose loading and click handling live in
 * SeatInformationPre. initUi builds the presenter, removes the list divider and calls setInitData.
 * Clicks on the confirm bar, and every activity result, are forwarded to the presenter. A flag
 * records that request 5704 came back with result 5705, and both back paths then report 4408 to
 * this screen's caller. On destroy, GlobalContext's bitmap cache is cleared.
 */
package com.calvibex.wodaole.activity.index.captureReserver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.AbstractBaseActivity;
import com.calvibex.wodaole.presenter.order.SeatInformationPre;
import com.calvibex.wodaole.view.custom.pullrefresh.PullToRefreshListView;
import com.calvibex.wodaoleUtils.GlobalContext;

import org.apache.log4j.Logger;

/**
 * 功能：座位信息展示
 */
public class SeatInformationActivity extends AbstractBaseActivity {

    private static Logger logger = Logger.getLogger(SeatInformationActivity.class);
    @ViewInject(R.id.lv_seatInfo_showInfo)
    private PullToRefreshListView lv_seatInfo_showInfo;
    @ViewInject(R.id.ll_seatInfo_order_confirm)
    private LinearLayout ll_seatInfo_order_confirm;
    @ViewInject(R.id.tv_seatInfo_confirm_content)
    private TextView tv_seatInfo_confirm_content;
    /**
     * Once set it is never cleared, so every later exit from this screen reports 4408.
     */
    private boolean flag;
    private SeatInformationPre seatInformationPre;

    @Override
    protected int getContentLayoutView() {
        return R.layout.activity_seat_info_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initUi() {
        seatInformationPre = new SeatInformationPre(this);
        lv_seatInfo_showInfo.getRefreshableView().setDivider(null);
        seatInformationPre.setInitData();
    }

    @Override
    public void backFinish() {
        // Both backFinish and onBackPressed are exit routes, so each sets the result itself before
        // its super call finishes the screen.
        if (flag) {
            setResult(4408);
        }
        super.backFinish();
    }

    @Override
    public void onBackPressed() {
        if (flag) {
            setResult(4408);
        }
        super.onBackPressed();
    }

    @OnClick({R.id.ll_seatInfo_order_confirm})
    public void onClick(View v) {
        if (!isFastClick()) {
            seatInformationPre.setOnclick(v);
        }
    }

    @Override
    protected boolean setActionBarView() {
        super.setActionBarView();
        tv_custom_title.setText("座位信息");
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter receives every result regardless of its codes, including the one that sets
        // the flag.
        if (requestCode == 5704 && resultCode == 5705) {
            flag = true;
        }
        seatInformationPre.onActivityResult(requestCode, resultCode, data, false);
    }

    public ListView getLv_seatInfo_showInfo() {
        // Returns the ListView inside the pull-to-refresh wrapper; getLv_seatinfo_showInfo_pull
        // returns the wrapper itself, for refresh control.
        return lv_seatInfo_showInfo.getRefreshableView();
    }

    public PullToRefreshListView getLv_seatinfo_showInfo_pull() {
        return lv_seatInfo_showInfo;
    }

    public LinearLayout getLl_seatInfo_order_confirm() {
        return ll_seatInfo_order_confirm;
    }

    public TextView getTv_seatInfo_confirm_content() {
        return tv_seatInfo_confirm_content;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap cache is cleared after the superclass teardown.
        GlobalContext.clearBitmapUtilsCache();
    }
}
