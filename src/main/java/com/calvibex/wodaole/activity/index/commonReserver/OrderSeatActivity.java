/*
 * Screen for choosing a floor and showing that floor's seat picture. initUi registers with
 * EventBus and has OrderPre request building data. The BuildingAndStory event fills
 * FloorSelectPre's list and sets an item handler. That handler shows the progress bar, calls
 * orderPre.onDestroy(), and then requests the chosen floor's picture. The progress bar is hidden
 * through OrderPre's callback. Back returns from the picture to the floor list before the screen
 * is allowed to close.
 */
package com.calvibex.wodaole.activity.index.commonReserver;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ypy.eventbus.EventBus;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.AbstractBaseActivity;
import com.calvibex.wodaole.presenter.FloorSelectPre;
import com.calvibex.wodaole.presenter.order.OrderPre;
import com.calvibex.wodaoleUtils.model.OrderPic.BuildingAndStory;
import com.calvibex.wodaoleUtils.util.UIUtils;

import java.util.List;

import org.apache.log4j.Logger;

public class OrderSeatActivity extends AbstractBaseActivity {
    private static Logger logger = Logger.getLogger(OrderSeatActivity.class);

    @ViewInject(R.id.fl_reserve)
     private FrameLayout fl_reserve;

    @ViewInject(R.id.iv_reserve_photo)
    private ImageView iv_reserve_photo;//图片

    @ViewInject(R.id.tv_areaSeat_again)
    private TextView tv_areaSeat_again;//重试提示

    @ViewInject(R.id.pb_Order_loading)
    private ProgressBar pb_Order_loading;//加载进度条

    @ViewInject(R.id.iv_orderSeat_item)//选择条目
    private ImageView iv_orderSeat_item;


    @ViewInject(R.id.lv_orderSeat_floor)//显示层的listView
    private ListView lv_orderSeat_floor;

    private FloorSelectPre floorSelectPre;

    private OrderPre orderPre;

    /**
     * Index of the last floor tapped, used to pick the image URL from the story list.
     */
    private int positions;

    @Override
    protected boolean setActionBarView() {
        super.setActionBarView();
        tv_custom_title.setText("预约座位");
        return true;
    }

    @Override
    public boolean isShowStatusBar() {
        return true;
    }

    @Override
    protected int getContentLayoutView() {
        return R.layout.activity_order_seat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initUi() {
        String html = "点此<font color='blue'><u>重试</u></font>";
        tv_areaSeat_again.setText(Html.fromHtml(html));//设置重试标语
        floorSelectPre = new FloorSelectPre(this);
        // Registration comes before the request so the BuildingAndStory reply can reach
        // onEventMainThread. It is undone in onDestroy.
        EventBus.getDefault().register(this);
        orderPre = new OrderPre(this);

        orderPre.setFloorData("");

        orderPre.getData(true);

    }

    /**
     * The position argument is unused. Only the retry hint and progress bar change here.
     */
    public void onAgain(int position) {
        tv_areaSeat_again.setVisibility(View.GONE);
        pb_Order_loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void backFinish() {
        // A hidden floor list means the picture is on screen, so back shows the list again instead
        // of closing. Presses that UIUtils.isFastClick(800) reports as fast do nothing.
        if (lv_orderSeat_floor.getVisibility() == View.GONE) {
            if (!UIUtils.isFastClick(800))
                floorSelectPre.showListView();
        } else {
            super.backFinish();
        }
    }

    @Override
    public void onExit() {
        //通知主页面退出
        setResult(5141);
        super.onExit();
    }

    @Override
    public void onBackPressed() {
        // Same rule as backFinish, applied to the system back key.
        if (lv_orderSeat_floor.getVisibility() == View.GONE) {
            if (!UIUtils.isFastClick(800))
                floorSelectPre.showListView();
        } else {
            super.onBackPressed();
        }
    }

    /**************************操作事件********************************/

    @OnClick(R.id.tv_reserve)
    public void onClick(View view) {

    }


    /**
     * 信息到了
     *
     * @param buildingAndStory
     */
    public void onEventMainThread(final BuildingAndStory buildingAndStory) {
        logger.debug("onEventMainThread1");

        // Each event replaces the list contents and the click handler.
        floorSelectPre.setListViewData(buildingAndStory.getStoryList());
        floorSelectPre.setOnItemClick(new FloorSelectPre.CallBack() {
            @Override
            public void onItemClick(int position) {

                onAgain(position);
                positions = position;
                // OrderPre is torn down before each new picture request. The next line then reuses
                // the same instance.
                orderPre.onDestroy();
                // The floor's URL is looked up by the tapped position in the event's story list.
                // No SelectArea is passed.
                orderPre.getPicData(positions, buildingAndStory.getStoryList().get(positions).getImgUrl(), iv_reserve_photo, null);
            }
        });

        // The progress bar shown by onAgain is hidden when OrderPre reports back.
        orderPre.setCallBack(new OrderPre.CallBack() {
            @Override
            public void callBack() {
                pb_Order_loading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register call in initUi.
        EventBus.getDefault().unregister(this);
        orderPre.onDestroy();
    }

    public ImageView getIv_reserve_photo() {
        return iv_reserve_photo;
    }

    public FrameLayout getFl_reserve() {
        return fl_reserve;
    }

    public TextView getTv_areaSeat_again() {
        return tv_areaSeat_again;
    }

    public ProgressBar getPb_Order_loading() {
        return pb_Order_loading;
    }

    public ImageView getIv_orderSeat_item() {
        return iv_orderSeat_item;
    }

    public ListView getLv_orderSeat_floor() {
        return lv_orderSeat_floor;
    }
}
