/*
 * Screen for booking a seat by area. It reads an AreaList from the launching intent and asks
 * OrderPre for that area's data. The answer comes back through onEventMainThread: on the first
 * answer without backPhoto it loads the date and period choices into OrderSelectInfoListView and
 * records the server's default period. Every answer then asks OrderPre for the area picture and
 * hides the progress bar through a callback. Choosing an entry in the popup list sends a new
 * request built from the text shown in the time and date views. Back, result and destroy events
 * are passed on to OrderPre.
 */
package com.calvibex.wodaole.activity.index.commonReserver;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.AbstractBaseActivity;
import com.calvibex.wodaole.presenter.order.OrderPre;
import com.calvibex.wodaole.presenter.order.OrderSelectInfoListView;
import com.calvibex.wodaoleUtils.model.OrderPic.AreaList;
import com.calvibex.wodaoleUtils.model.OrderPic.selectArea.SelectArea;
import com.calvibex.wodaoleUtils.util.StringUtils;
import com.calvibex.wodaoleUtils.util.UIUtils;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * @title 有功能有样式(默认样式)的 按区域预定
 */
public class AreaSeatOrderActivity extends AbstractBaseActivity {
    private static Logger logger = Logger.getLogger(AreaSeatOrderActivity.class);

    @ViewInject(R.id.iv_areaSeat_icon_time)
    private ImageView iv_areaSeat_icon_time;//显示时间icon

    @ViewInject(R.id.iv_areaSeat_icon_date)
    private ImageView iv_areaSeat_icon_date;//显示日期icon

    @ViewInject(R.id.tv_areaSeat_time)
    private TextView tv_areaSeat_time;//显示当前时间段

    @ViewInject(R.id.tv_areaSeat_date)
    private TextView tv_areaSeat_date;//显示当前日期

    @ViewInject(R.id.tv_areaSeat_hide)
    private TextView tv_areaSeat_hide;//显示可用座位

    @ViewInject(R.id.iv_areaSeat_photo)
    private ImageView iv_areaSeat_photo;//显示图片的iv

    @ViewInject(R.id.tv_areaSeatOrder_again)
    private TextView tv_areaSeatOrder_again;//重试提示

    @ViewInject(R.id.lv_areaSeat_selectData)
    private ListView lv_areaSeat_selectData;//显示选择信息的listView

    @ViewInject(R.id.ll_areaSeat_all)
    private LinearLayout ll_areaSeat_all;//显示动画隐藏的listview的group

    @ViewInject(R.id.pb_areaSeatOrder_loading)
    private ProgressBar pb_areaSeatOrder_loading;//加载进度条

    @ViewInject(R.id.iv_areaSeat_flag)
    private ImageView iv_areaSeat_flag;//头部图片


    /**
     * Stays true until the first answer with backPhoto false has been handled. After that, later
     * answers only refresh the seat count and picture, so the date and period lists and the
     * selection callback are set up just once.
     */
    private boolean flag = true;//时间日期请求时传递空创建popupWindow

    private OrderPre orderPre;//处理区域选座总代理

    private AreaList areaList;//主页传进来的区域模型

    private SelectArea selectArea;//从服务器拿到的图片和 选择时间和日期信息

    OrderSelectInfoListView orderSelectInfoListView;

    @Override
    protected int getContentLayoutView() {
        return R.layout.activity_area_seat_order;
    }

    @Override
    public boolean isSetTitleBg() {
        return false;
    }

    @Override
    public boolean isTranTitleBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the field is set before any base-class setup runs. initUi,
        // setActionBarView and onAgain all dereference it, and a missing extra leaves it null.
        areaList = (AreaList) getIntent().getSerializableExtra("areaList");
        super.onCreate(savedInstanceState);
        // The header image offset is 110dp converted to pixels, minus the status bar height.
        setTranTitleImage((int) (UIUtils.dip2px(this, 110) - UIUtils.getStatusBarHeight(this)), iv_areaSeat_flag);//设置状态栏没覆盖
    }

    @Override
    protected void initUi() {
        String html = "点此<font color='blue'><u>重试</u></font>";
        tv_areaSeatOrder_again.setText(Html.fromHtml(html));//设置重试标语

        orderPre = new OrderPre(this);
        orderSelectInfoListView = new OrderSelectInfoListView(this);

        onAgain(true);
    }

    /**
     * Fills in the request parameters on OrderPre and then starts the request with getData(false).
     * With show true, or when both labels still hold their placeholders, time, date and period id
     * are sent empty.
     */
    public void onAgain(boolean show) {

        if (show) {
            //刷新当前页面请求有用到区域模型的数据
            orderPre.setAreaData(areaList, areaList.getId(), "", "", "");
        } else {
            // Both labels must still show their placeholders for the empty request to be sent. If
            // only the date was picked, for example "日期" replaced but "时间" unchanged, the else
            // branch sends both label texts as they are, placeholder included.
            if (getTv_areaSeat_date().getText().equals("日期") && getTv_areaSeat_time().getText().equals("时间"))
                orderPre.setAreaData(areaList, areaList.getId(), "", "", "");
            else
                orderPre.setAreaData(areaList, areaList.getId(), getTv_areaSeat_time().getText().toString(), getTv_areaSeat_date().getText().toString(), "");
        }
        orderPre.getData(false);
        tv_areaSeatOrder_again.setVisibility(View.GONE);
    }

    /**
     * where 从服务器拿到的图片和 选择时间和日期信息
     *
     * @param selectArea
     */
    public void onEventMainThread(final SelectArea selectArea, boolean backPhoto) {

        // When backPhoto is true, the seat count and list setup are skipped and only the picture
        // request below runs.
        if (!backPhoto) {
            // The seat count label keeps its previous value when the reply carries an empty count.
            if (StringUtils.isNotEmpty(selectArea.getAvailableSeatNum()))
                tv_areaSeat_hide.setText(selectArea.getAvailableSeatNum());///显示可用座位
            if (flag) {
                this.selectArea = selectArea;

                if (StringUtils.isNotEmpty(selectArea.getDateList()))
                    orderSelectInfoListView.getDate(selectArea.getDateList());

                if (selectArea.getPeriodList() != null && selectArea.getPeriodList().size() != 0)
                    orderSelectInfoListView.getTime(selectArea.getPeriodList());

                // The next request uses the server's period and periodId together with the first
                // entry of getDateValue() as the date.
                orderPre.setDefaultPeriod(selectArea.getPeriod());//设置默认时间
                //选择时间监听事件， 使用adapter 里面的点击监听事件回调
                //有用到的数据区域模型， 选择的时间段， 选择的日期 获取当前的区域列表信息
                orderPre.setAreaData(areaList, areaList.getId(), selectArea.getPeriod(),
                    orderSelectInfoListView.getDateValue()[0], selectArea.getPeriodId());

                orderSelectInfoListView.setInitData(false, selectArea);
                // The callback ignores the clicked item and reads the time and date labels
                // instead, so it relies on the list having updated those labels first. It sends an
                // empty period id.
                orderSelectInfoListView.setCallBack(new OrderSelectInfoListView.CallBack() {
                    @Override
                    public void callBack(List<String> list, AdapterView<?> parent, View view, int position, long id) {
                        orderPre.setAreaData(areaList, areaList.getId(),
                            tv_areaSeat_time.getText().toString(), tv_areaSeat_date.getText().toString(), "");
                        orderPre.getData(false);
                    }
                });
                flag = false;
            }
        }
        // Replaced on every event, so the latest picture request is the one whose completion hides
        // the progress bar.
        orderPre.setCallBack(new OrderPre.CallBack() {
            @Override
            public void callBack() {
                logger.debug("回调隐藏进度条");
                pb_areaSeatOrder_loading.setVisibility(View.GONE);
            }
        });

        // Position -1 is passed, and the selectArea of this event is used, not the field, so the
        // picture follows the newest reply even after flag is false.
        orderPre.getPicData(-1, areaList.getImgUrl(), iv_areaSeat_photo, selectArea);
    }

    @OnClick({R.id.rl_areaSeat_time,
            R.id.rl_areaSeat_date,
            R.id.tv_areaSeatOrder_again,
            R.id.view_areaSeat
    })
    public void onClick(View view) {
        // Taps that isFastClick flags are dropped. All four views open the same popup, positioned
        // from the tapped view.
        if (isFastClick())return;
        if (orderSelectInfoListView != null)
            orderSelectInfoListView.getPopupWindowInstance(view);
    }

    @Override
    protected boolean setActionBarView() {
        super.setActionBarView();
        // The title comes from the area passed in the intent.
        tv_custom_title.setText(areaList.getName());
        return true;
    }

    @Override
    public void onBackPressed() {
        // While the selection group is visible, back only plays the closing animation. A second
        // back then finishes the screen and tells OrderPre.
        if (getLl_areaSeat_all().getVisibility() == View.VISIBLE) {
            orderSelectInfoListView.finishAnimation();
        } else {
            finish();
            orderPre.onBackPre();
        }
    }

    @Override
    public void backFinish() {
        // The title-bar back button does the same OrderPre cleanup as the system back key.
        super.backFinish();
        orderPre.onBackPre();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so that OrderPre can handle screens it started.
        orderPre.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        orderPre.onDestroy();
    }

    /**
     * Getters give other classes access to the injected views.
     */
    public TextView getTv_areaSeat_date() {
        return tv_areaSeat_date;
    }

    public TextView getTv_areaSeat_time() {
        return tv_areaSeat_time;
    }

    public ImageView getIv_areaSeat_icon_time() {
        return iv_areaSeat_icon_time;
    }

    public ImageView getIv_areaSeat_icon_date() {
        return iv_areaSeat_icon_date;
    }

    public ListView getLv_areaSeat_selectData() {
        return lv_areaSeat_selectData;
    }

    public LinearLayout getLl_areaSeat_all() {
        return ll_areaSeat_all;
    }

    public TextView getTv_areaSeatOrder_again() {
        return tv_areaSeatOrder_again;
    }

    public ProgressBar getPb_areaSeatOrder_loading() {
        return pb_areaSeatOrder_loading;
    }

    public TextView getTv_areaSeat_hide() {
        return tv_areaSeat_hide;
    }
}
