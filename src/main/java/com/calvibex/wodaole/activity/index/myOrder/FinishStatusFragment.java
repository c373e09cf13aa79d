/*
 * Shows one order list, unfinished when the flag is "0" and finished for any other value. With no
 * stored user id it shows only a hint image and text. Otherwise it fills a pull-to-refresh list
 * through a FinishStatusPre presenter. initUI reads the flag back, finds the progress bar,
 * registers for EventBus and then picks one of these two paths. A pull-down or an EventBusModel
 * message of "0" reloads the list through netOption with the same flag, and a pull-up goes to the
 * presenter's onPullUpToRefresh.
 */
package com.calvibex.wodaole.activity.index.myOrder;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ypy.eventbus.EventBus;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.BaseFragment;
import com.calvibex.wodaole.model.EventBusModel;
import com.calvibex.wodaole.presenter.FinishStatusPre;
import com.calvibex.wodaole.view.custom.pullrefresh.PullToRefreshBase;
import com.calvibex.wodaole.view.custom.pullrefresh.PullToRefreshListView;
import com.calvibex.wodaoleUtils.util.StringUtils;

import org.apache.log4j.Logger;

/**
 * One fragment class serves both order tabs. setFlag and setProgressBar must be called before the
 * view is built. A null flag fails at the flag check, and the progress bar is used on both
 * branches. A fragment that the system re-creates takes its flag back from its arguments and the
 * progress bar from the activity.
 */
public class FinishStatusFragment extends BaseFragment {

    private static final Logger logger = Logger.getLogger(FinishStatusFragment.class);
    private PullToRefreshListView lv_finishData;
    private FinishStatusPre finishStatusPre;
    private ProgressBar pb_finish;
    /**
     * Compared only with "0" in this class; every other value is treated as finished when choosing
     * the hint.
     */
    private String flag;

    /**
     * The flag is also saved in the arguments Bundle because initUI reads it from there, not from
     * this field.
     */
    public void setFlag(String flag) {
        this.flag = flag;
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        setArguments(bundle);
    }


    @Override
    protected int getFragmentView() {
        return R.layout.fragment_finish;
    }

    @Override
    protected void initUI() {
        flag = getArguments().getString("flag");
        // The bar is looked up by the activity's pb_myOrder_finish id, so both tabs use the same
        // bar.
        if (pb_finish == null) {
            pb_finish = (ProgressBar) getActivity().findViewById(R.id.pb_myOrder_finish);
        }
        // Registering is what lets onEventMainThread receive EventBusModel posts.
        EventBus.getDefault().register(this);
        TextView tv_finish_hint = (TextView) getView().findViewById(R.id.tv_finish_hint);
        LinearLayout ll_finish_hint = (LinearLayout) getView().findViewById(R.id.ll_finish_hint);
        ImageView iv_finish_hint = (ImageView) getView().findViewById(R.id.iv_finish_hint);
        // The empty default means a missing userId takes the hint path, the same as a stored empty
        // one.
        String userId = getActivity().getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userId", "");
        // No request is made on this path, so finishStatusPre stays null and the bar is hidden
        // right away.
        if (StringUtils.isEmpty(userId)) {
            pb_finish.setVisibility(View.GONE);
            ll_finish_hint.setVisibility(View.VISIBLE);
            if (flag.equals("0")) {
                iv_finish_hint.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.icon_visible_unfinish));
                tv_finish_hint.setText("您没有未完成的记录哦！");
            } else {
                iv_finish_hint.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.icon_visible_finish));
                tv_finish_hint.setText("您没有已完成的记录哦！");
            }
        } else {
            lv_finishData = (PullToRefreshListView) getView().findViewById(R.id.lv_finishData);
            // Pull-up loading is on but loading on scroll is off, so more rows load only when the
            // user pulls up.
            lv_finishData.setPullLoadEnabled(true);
            lv_finishData.setScrollLoadEnabled(false);
            // 获得ListView对象（需要从PullToRefreshListView中获得ListView对象）
            ListView lv = lv_finishData.getRefreshableView();

            lv_finishData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    finishStatusPre.netOption(flag);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    finishStatusPre.onPullUpToRefresh(flag);
                }
            });

            lv.setDivider(null);
            lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // The listeners above reach the presenter only on a later gesture, so creating it
            // after them still works.
            finishStatusPre = new FinishStatusPre(getActivity());
            // The list, the bar and the three hint views are handed over so the presenter can show
            // the results or the empty hint itself.
            finishStatusPre.setListView(lv, pb_finish, lv_finishData, tv_finish_hint, ll_finish_hint, iv_finish_hint,false);
            finishStatusPre.netOption(flag);
        }
    }

    /**
     * Every registered instance gets each post, so on a "0" message both tabs reload, each with
     * its own flag. The null check skips fragments that took the no-user path.
     */
    public void onEventMainThread(EventBusModel eventBusModel) {
        if (eventBusModel.getMsg().equals("0") && finishStatusPre != null) {//重新刷新列表
            logger.debug("刷新未完成列表...");
            finishStatusPre.netOption(flag);
        }
    }

    public void setProgressBar(ProgressBar pb_finish) {
        this.pb_finish = pb_finish;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
