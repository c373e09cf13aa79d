/*
 * Animates between the floor list of OrderSeatActivity and its reserve area. setListViewData binds
 * the floors and installs a click handler. For a floor whose picture is cached in
 * MyApplication.bitmapList, the handler reports the position through CallBack and moves a copy of
 * that picture from the row to the middle of the reserve area as the area fades in. showListView
 * plays the move backwards and restores the list. Both directions share location and
 * contentHeight, and setOnItemClick must run before a floor is tapped.
 */
package com.calvibex.wodaole.presenter;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;

import com.calvibex.wodaole.activity.MyApplication;
import com.calvibex.wodaole.activity.index.commonReserver.OrderSeatActivity;
import com.calvibex.wodaole.model.adapter.FloorSelectAdapter;
import com.calvibex.wodaoleUtils.model.OrderPic.StoryList;
import com.calvibex.wodaoleUtils.util.UIUtils;

import java.util.List;

import org.apache.log4j.Logger;

public class FloorSelectPre {
    private static final Logger logger = Logger.getLogger(FloorSelectPre.class);
    private OrderSeatActivity orderSeatActivity;
    private CallBack callBack;

    public FloorSelectPre(OrderSeatActivity orderSeatActivity) {
        this.orderSeatActivity = orderSeatActivity;
    }

    /**
     * 设置listView数据
     *
     * @param storyList 楼层数据
     */
    public void setListViewData(List<StoryList> storyList) {
        FloorSelectAdapter floorSelectAdapter = new FloorSelectAdapter(orderSeatActivity, storyList);
        orderSeatActivity.getLv_orderSeat_floor().setAdapter(floorSelectAdapter);
        // The click listener captures this storyList, so the title set on click comes from the
        // list bound most recently.
        itemClick(storyList);
    }

    /**
     * 使用回调返回item的position
     */
    public interface CallBack {
        void onItemClick(int position);
    }

    public void setOnItemClick(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 跳转到座位布局界面
     *
     * @param storyList 楼层数据
     */
    private void itemClick(final List<StoryList> storyList) {
        orderSeatActivity.getLv_orderSeat_floor().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击楼层图片防止空指针异常
                if (MyApplication.bitmapList != null && MyApplication.bitmapList.size() != 0 && MyApplication.bitmapList.get(position)!=null) {
                    // 把position返回到鉴定有是否为固定位置布局
                    callBack.onItemClick(position);
                    // Fills the shared location array with the row's window coordinates;
                    // showListView reuses them to send the picture back.
                    view.getLocationInWindow(location);
                    if(MyApplication.bitmapList.get(position)!=null){
                        orderSeatActivity.getIv_orderSeat_item().setImageBitmap(MyApplication.bitmapList.get(position));
                    }
                    // Subtracting the status bar and action bar heights turns the window y into
                    // the offset used for the floating picture, so it is placed over the row it
                    // came from.
                    orderSeatActivity.getIv_orderSeat_item().setY(location[1] - UIUtils.getStatusBarHeight(orderSeatActivity) - UIUtils.getActionBarHeight(orderSeatActivity));
                    orderSeatActivity.getIv_orderSeat_item().setX(location[0]);
                    // The list is hidden at once and the picture is shown in its place before any
                    // animation runs.
                    orderSeatActivity.getLv_orderSeat_floor().setVisibility(View.GONE);
                    orderSeatActivity.getIv_orderSeat_item().setVisibility(View.VISIBLE);
                    final AlphaAnimation lv_anim = new AlphaAnimation(1F, 0F);
                    // This 10 ms fade acts as a short trigger: its end listener starts the real
                    // movement.
                    lv_anim.setDuration(10);
                    orderSeatActivity.getLv_orderSeat_floor().startAnimation(lv_anim);
                    lv_anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // 移动中间线高度
                            contentHeight = (int) (orderSeatActivity.getFl_reserve().getHeight() / 2f);
                            logger.debug("contentHeight:" + contentHeight);
                            // The y offset moves the picture's center onto contentHeight. With a
                            // reserve area 800 px high (contentHeight 400), a row top of 300 in
                            // the window, a 50 px status bar, a 100 px action bar and a 120 px
                            // picture, the offset is 400 - (300 - 50 - 100) - 60 = 190 px
                            // downward.
                            TranslateAnimation iv_itemAnim = new TranslateAnimation(0F, 0F, 0F, contentHeight - (location[1] - UIUtils.getStatusBarHeight(orderSeatActivity) - UIUtils.getActionBarHeight(orderSeatActivity)) - orderSeatActivity.getIv_orderSeat_item().getHeight() / 2);
                            logger.debug("移动的距离:" + (contentHeight - (location[1] - UIUtils.getStatusBarHeight(orderSeatActivity) - UIUtils.getActionBarHeight(orderSeatActivity)) - orderSeatActivity.getIv_orderSeat_item().getHeight() / 2));
                            logger.debug("标题栏高度：" + UIUtils.getActionBarHeight(orderSeatActivity));
                            logger.debug("y轴坐标：" + location[1]);
                            AlphaAnimation iv_item_alphaAnim = new AlphaAnimation(1F, 0F);
                            AnimationSet set = new AnimationSet(false);
                            set.addAnimation(iv_itemAnim);
                            set.addAnimation(iv_item_alphaAnim);
                            // fillAfter keeps the picture at its end position and fully
                            // transparent once the move is over, until showListView clears it.
                            set.setFillAfter(true);
                            set.setDuration(300);
                            orderSeatActivity.getIv_orderSeat_item().startAnimation(set);

                            // The reserve area fades in over 1000 ms, longer than the 300 ms move,
                            // so it is still appearing when the picture has vanished.
                            final AlphaAnimation fl_anim = new AlphaAnimation(0F, 1F);
                            fl_anim.setDuration(1000);
                            orderSeatActivity.getFl_reserve().startAnimation(fl_anim);

                            orderSeatActivity.getFl_reserve().setVisibility(View.VISIBLE);
                            orderSeatActivity.tv_custom_title.setText(storyList.get(position).getName());
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }
        });
    }


    // 设定屏幕中心线高度
    int contentHeight;
    // 接收点击条目图片坐标的变量
    private int[] location = new int[2];
    // 动画持续时间
    int duration = 300;

    // 动画执行后显示listView
    public void showListView() {
        // The reserve area is hidden first. Clearing the picture's animation drops the fillAfter
        // state left by the click, so the reverse move starts from a clean transform.
        orderSeatActivity.getFl_reserve().setVisibility(View.GONE);
        orderSeatActivity.getIv_orderSeat_item().clearAnimation();
        final AlphaAnimation fl_anim = new AlphaAnimation(1F, 0F);
        fl_anim.setDuration(duration);
        orderSeatActivity.getFl_reserve().startAnimation(fl_anim);

        // fromY is the same offset the click used, so the picture starts at the center and ends
        // back at its row. In the click example it starts 190 px down.
        TranslateAnimation iv_itemAnim = new TranslateAnimation(0F, 0F, contentHeight - (location[1] - UIUtils.getStatusBarHeight(orderSeatActivity) - UIUtils.getActionBarHeight(orderSeatActivity)) - orderSeatActivity.getIv_orderSeat_item().getHeight() / 2, 0F);
        iv_itemAnim.setDuration(duration);
        AlphaAnimation iv_item_alphaAnim = new AlphaAnimation(0F, 1F);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(iv_itemAnim);
        set.addAnimation(iv_item_alphaAnim);
        set.setDuration(duration);
        orderSeatActivity.getIv_orderSeat_item().startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only after the picture is back over its row does the list fade in and the
                // picture fade out and hide, restoring the state before the click.
                AlphaAnimation lv_anim = new AlphaAnimation(0F, 1F);
                lv_anim.setDuration(duration);
                orderSeatActivity.getLv_orderSeat_floor().startAnimation(lv_anim);
                AlphaAnimation iv_item_anim = new AlphaAnimation(1F, 0F);
                iv_item_anim.setDuration(duration);
                orderSeatActivity.getIv_orderSeat_item().startAnimation(iv_item_anim);
                orderSeatActivity.getLv_orderSeat_floor().setVisibility(View.VISIBLE);
                orderSeatActivity.getIv_orderSeat_item().setVisibility(View.GONE);
                orderSeatActivity.tv_custom_title.setText("预约座位");

            }
        });
    }
}
