/*
 * Shows a user's order records in a pull-to-refresh list, where a flag of "0" selects unfinished
 * records and any other value selects finished ones. setListView has to run first, since the
 * network callbacks update the views it stores. netOption loads the first page and binds it via
 * setDataAdapter, and onPullUpToRefresh loads further pages after the last loaded row. Those pages
 * are appended to the first page's own list object, so the paging cursor keeps advancing.
 */
package com.calvibex.wodaole.presenter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.model.FinishStatusMod;
import com.calvibex.wodaole.model.INetCallBack;
import com.calvibex.wodaole.model.OrderRecordFinishMod;
import com.calvibex.wodaole.model.adapter.FinishStatusBaseAdapter;
import com.calvibex.wodaole.view.custom.pullrefresh.PullToRefreshListView;
import com.calvibex.wodaoleUtils.NetInterface;
import com.calvibex.wodaoleUtils.model.myOrder.MyOrder;
import com.calvibex.wodaoleUtils.model.myOrder.OrderList;
import com.calvibex.wodaoleUtils.model.orderRecord.OrderRecord;
import com.calvibex.wodaoleUtils.util.ToastUtils;

import java.util.List;

import org.apache.log4j.Logger;

public class FinishStatusPre {
    private static final Logger logger = Logger.getLogger(FinishStatusPre.class);
    private Context context;
    private ListView listView;
    private OrderRecordFinishMod orderRecordFinishMod;
    private ProgressBar pb_finish;
    private OrderRecord orderRecord;
    private boolean flag;
    private PullToRefreshListView lv_finishData;
    /**
     * Holds the first-page response; its order list is also the list that later pages are appended
     * to.
     */
    private MyOrder myOrder;
    private List<OrderList> list;
    private FinishStatusBaseAdapter finishStatusBaseAdapter;
    private TextView tv_finish_hint;
    private ImageView iv_finish_hint;
    private LinearLayout ll_finish_hint;

    public FinishStatusPre(Context context) {
        this.context = context;
        orderRecordFinishMod = new OrderRecordFinishMod(context);
    }

    public void setListView(ListView listView, ProgressBar pb_finish, PullToRefreshListView lv_finishData, TextView tv_finish_hint, LinearLayout ll_finish_hint, ImageView iv_finish_hint, boolean flag) {
        this.listView = listView;
        this.pb_finish = pb_finish;
        this.flag = flag;
        this.lv_finishData = lv_finishData;
        this.tv_finish_hint = tv_finish_hint;
        this.ll_finish_hint = ll_finish_hint;
        this.iv_finish_hint = iv_finish_hint;
    }

    /**
     * 设置适配器数据
     */
    private void setDataAdapter(List<OrderList> orderList, final String flag) {
        // Keeps a reference to the same list the adapter is built with, so appends in
        // onPullUpToRefresh reach it before notifyDataSetChanged.
        this.list = orderList;
        pb_finish.setVisibility(View.GONE);
        finishStatusBaseAdapter = new FinishStatusBaseAdapter(context, orderList, flag);
        listView.setAdapter(finishStatusBaseAdapter);
    }

    /**
     * 访问网络
     */
    public void netOption(final String flag) {
        FinishStatusMod finishStatusMod = new FinishStatusMod(context);
        // Passes the flag and "0" without the date and time arguments that onPullUpToRefresh adds.
        finishStatusMod.setData(flag, "0");
        finishStatusMod.setNetRequest(context, NetInterface.SELECT_USER_RECORD, false);
        finishStatusMod.setNetCallBack(new INetCallBack() {
            @Override
            public void onSuccess(Object result) {
                // The refresh state is settled before the result is checked, so the pull-down
                // indicator stops even when the server reports an error.
                lv_finishData.showTextSuccess();
                lv_finishData.onPullDownRefreshComplete();
                lv_finishData.setHasMoreData(true);
                myOrder = (MyOrder) result;
                // "0000" is the only return code treated as success; any other code shows the
                // server's message and leaves the list untouched.
                if (myOrder.getRetCode().equals("0000")) {
                    ll_finish_hint.setVisibility(View.GONE);
                    // An empty result shows a hint whose picture and text depend on the flag: "0"
                    // picks the unfinished hint, and any other value picks the finished one.
                    if (myOrder.getOrderList().size() == 0) {
                        ll_finish_hint.setVisibility(View.VISIBLE);
                        if (flag.equals("0")) {
                            iv_finish_hint.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_visible_unfinish));
                            tv_finish_hint.setText("您没有未完成的记录哦！");
                        } else {
                            iv_finish_hint.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_visible_finish));
                            tv_finish_hint.setText("您没有已完成的记录哦！");

                        }
                    }
                    // The list is bound even when empty, so an earlier list is replaced by an
                    // empty one rather than left on screen.
                    setDataAdapter(myOrder.getOrderList(), flag);
                } else {
                    ToastUtils.show(context, myOrder.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String result) {
                lv_finishData.onPullDownRefreshComplete();
                tv_finish_hint.setVisibility(View.VISIBLE);
                tv_finish_hint.setText("网络错误");
            }
        });

    }

    /**
     * 上拉加载更多
     */
    public void onPullUpToRefresh(final String flag) {
        // No first page yet, or an empty one: there is no last row to load on from
        if (myOrder == null || myOrder.getOrderList().size() == 0) {
            lv_finishData.onPullUpRefreshComplete();
            return;
        }
        FinishStatusMod finishStatusMod = new FinishStatusMod(context);
        // The cursor is the last row's createTime cut into two parts: characters 0 to 9 become the
        // date argument and everything after index 10 becomes the time argument. A 19-character
        // value therefore splits into a 10-character string and an 8-character string, and the
        // character at index 10 is dropped.
        finishStatusMod.setData(flag, "0", myOrder.getOrderList().get(myOrder.getOrderList().size() - 1).getCreateTime().substring(0, 10),
                myOrder.getOrderList().get(myOrder.getOrderList().size() - 1).getCreateTime().substring(11, myOrder.getOrderList().get(myOrder.getOrderList().size() - 1).getCreateTime().length()));
        finishStatusMod.setNetRequest(context, NetInterface.SELECT_USER_RECORD, false);
        finishStatusMod.setNetCallBack(new INetCallBack() {
            @Override
            public void onSuccess(Object result) {
                lv_finishData.onPullUpRefreshComplete();
                lv_finishData.setHasMoreData(true);
                MyOrder moreOrder = (MyOrder) result;
                if (moreOrder.getRetCode().equals("0000")) {
                    // An empty page ends paging: the list is told there is no more data, until
                    // setHasMoreData(true) on a later refresh re-enables it.
                    if (moreOrder.getOrderList().size() == 0) {
                        ToastUtils.show(context, "没有更多数据");
                        lv_finishData.setHasMoreData(false);
                    } else {
                        for (OrderList orderList : moreOrder.getOrderList()) {
                            // Appending to list also grows myOrder's order list, since both are
                            // the same object; the next pull-up therefore starts after the newest
                            // row.
                            list.add(orderList);
                        }
                        finishStatusBaseAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.show(context, moreOrder.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String result) {
                lv_finishData.onPullUpRefreshComplete();
                tv_finish_hint.setVisibility(View.VISIBLE);
                tv_finish_hint.setText("网络错误");
            }
        });
    }


}
