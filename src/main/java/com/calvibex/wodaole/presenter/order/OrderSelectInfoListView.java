/*
 * Runs the date and time drop-down on the area seat booking screen. getDate and getTime fill the
 * option lists, and setInitData writes the starting header texts. getPopupWindowInstance then
 * handles header taps: it opens one drop-down, closes the other, or hides the panel.
 * setListViewDataForAreaOrder slides the list in with a fresh adapter. An item click writes the
 * choice into the header, notifies the registered CallBack and calls finishAnimation.
 * finishAnimation slides the list out and resets the header arrows. The isSelect flags are shared
 * state that every path reads and clears.
 */
package com.calvibex.wodaole.presenter.order;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.index.commonReserver.AreaSeatOrderActivity;
import com.calvibex.wodaole.activity.index.commonReserver.OrderSeatActivity;
import com.calvibex.wodaole.model.adapter.OrderSelectBaseAdapter;
import com.calvibex.wodaoleUtils.Constants;
import com.calvibex.wodaoleUtils.model.OrderPic.StoryList;
import com.calvibex.wodaoleUtils.model.OrderPic.selectArea.SelectArea;
import com.calvibex.wodaoleUtils.model.PeriodList;
import com.calvibex.wodaoleUtils.util.UIUtils;
import com.calvibex.wodaoleUtils.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class OrderSelectInfoListView {

	private static Logger logger = Logger.getLogger(OrderSelectInfoListView.class);
	private List<String> floorList = new ArrayList<>();
	/**
	 * The getters append without clearing, so filling the lists twice duplicates every option.
	 */
	private List<String> timeList = new ArrayList<>();
	private List<String> dateList = new ArrayList<>();
	private Context context;
	/**
	 * Copy of isAutoOrder from setInitData. When it is true, finishAnimation neither plays the
	 * hide animation nor hides the panel.
	 */
	private boolean flag;
	private AreaSeatOrderActivity areaSeatOrderActivity;
	private OrderSeatActivity orderSeatActivity;
	/**
	 * Position of the last picked date, handed to every new adapter. Picking a time leaves it
	 * unchanged.
	 */
	private int selectNum;
	/**
	 * Index of the time that matches the current period, set by setInitData and passed to each
	 * adapter.
	 */
	private int noClickNum;

	/**
	 * Records which drop-down is open. Opening one clears the other, and finishAnimation clears
	 * all of them, so date and time are never both true.
	 */
	private boolean isSelectFloor;
	private boolean isSelectDate;
	private boolean isSelectTime;
	
	public OrderSelectInfoListView(AreaSeatOrderActivity areaSeatOrderActivity) {
		this.areaSeatOrderActivity = areaSeatOrderActivity;
		context = areaSeatOrderActivity;

	}

	public OrderSelectInfoListView(OrderSeatActivity orderSeatActivity) {
		 this.orderSeatActivity = orderSeatActivity;
		 context = orderSeatActivity;
	}

	/**
	 * 不同的View调用来点击不同的Item控件实例化
	 * 
	 * @param view
	 */
	public void getPopupWindowInstance(View view) {

		switch (view.getId()) {

		// 区域预约
			case R.id.rl_areaSeat_date:
				// With no options the tap does nothing, and no panel appears.
				if (dateList == null || dateList.size() == 0) {
					break;
				}
				// Tapping the header of the drop-down that is already open closes it.
				if (isSelectDate) {
					finishAnimation();
				} else {
					// When switching from time to date, only the time header is reset. The panel
					// stays up, and its list is swapped in place.
					if (isSelectTime) {
						isSelectTime = false;
						areaSeatOrderActivity.getTv_areaSeat_time().setTextColor(context.getResources().getColor(R.color.white));
						areaSeatOrderActivity.getIv_areaSeat_icon_time().setImageResource(R.drawable.icon_arrows_down);
					}
					setListViewDataForAreaOrder(dateList, Constants.ORDER_DATE);

					isSelectDate = true;
					areaSeatOrderActivity.getTv_areaSeat_date().setTextColor(context.getResources().getColor(R.color.white));
					areaSeatOrderActivity.getIv_areaSeat_icon_date().setImageResource(R.drawable.icon_arrows_up);
				}
				break;
			case R.id.rl_areaSeat_time:
				if (timeList == null || timeList.size() == 0) {
					break;
				}
				if (isSelectTime) {
					finishAnimation();
				} else {
					if (isSelectDate) {
						isSelectDate = false;
						areaSeatOrderActivity.getTv_areaSeat_date().setTextColor(context.getResources().getColor(R.color.white));
						areaSeatOrderActivity.getIv_areaSeat_icon_date().setImageResource(R.drawable.icon_arrows_down);
					}
					setListViewDataForAreaOrder(timeList, Constants.ORDER_TIME);

					isSelectTime = true;
					areaSeatOrderActivity.getTv_areaSeat_time().setTextColor(context.getResources().getColor(R.color.white));
					areaSeatOrderActivity.getIv_areaSeat_icon_time().setImageResource(R.drawable.icon_arrows_up);
				}
				break;



			// 完成预约
			case R.id.tv_areaSeatOrder_again:
				areaSeatOrderActivity.onAgain(false);
				break;
			// 隐藏
			case R.id.view_areaSeat:
				finishAnimation();
				break;
			default:
				break;
		}

	}

	public interface CallBack {
		void callBack(List<String> selectList,AdapterView<?> parent, View view, int position, long id);
	}
	/**
	 * Invoked on every item click with no null check, so setCallBack must run before the user can
	 * pick an item.
	 */
	CallBack callBack ;
	public void setCallBack(CallBack callBack){
		this.callBack = callBack;
	}

	public void setListViewData(List<String> selectList, final int typeCode) {

	}
	/**
	 * 区域预约的下拉选项（日期、时间）
	 * @param selectList
	 * @param typeCode ORDER_DATE：日期，ORDER_TIME：时间
	 */
	public void setListViewDataForAreaOrder(final List<String> selectList, final int typeCode) {
		// The list slides down from one own height above to its place over 100 ms, but only when
		// the panel was hidden. Switching between date and time just replaces the adapter.
		if (areaSeatOrderActivity.getLl_areaSeat_all().getVisibility() != View.VISIBLE) {
			Animation mShowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			mShowAnimation.setDuration(100);
			areaSeatOrderActivity.getLv_areaSeat_selectData().startAnimation(mShowAnimation);
		}

		areaSeatOrderActivity.getLl_areaSeat_all().setVisibility(View.VISIBLE);

		// OrderSelectBaseAdapter　进行内容适配
		OrderSelectBaseAdapter orderSelectBaseAdapter = new OrderSelectBaseAdapter(context, selectList, noClickNum, typeCode);
		// 把选中的位置传过去进行确定
		orderSelectBaseAdapter.setSelectNum(selectNum);
		// 设置Adapter，并设置选中之后的内容
		areaSeatOrderActivity.getLv_areaSeat_selectData().setAdapter(orderSelectBaseAdapter);
		switch (typeCode) {

				// 区域预约（日期）
				case Constants.ORDER_DATE:
					// indexOf yields -1 when the header text matches no entry. That value goes
					// straight to setSelect and setSelection.
					orderSelectBaseAdapter.setSelect(selectList.indexOf(areaSeatOrderActivity.getTv_areaSeat_date().getText().toString()));
					areaSeatOrderActivity.getLv_areaSeat_selectData().setSelection(selectList.indexOf(areaSeatOrderActivity.getTv_areaSeat_date().getText().toString()));
					break;

				// 区域预约（时间）
				case Constants.ORDER_TIME:
					orderSelectBaseAdapter.setSelect(selectList.indexOf(areaSeatOrderActivity.getTv_areaSeat_time().getText().toString()));
					// 设置指定的位置及显示
					areaSeatOrderActivity.getLv_areaSeat_selectData().setSelection(selectList.indexOf(areaSeatOrderActivity.getTv_areaSeat_time().getText().toString()));
					break;


				default:
					break;
		}
		// 对listView设置点击事件
		areaSeatOrderActivity.getLv_areaSeat_selectData().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// parent：Listview　　position：item的索引
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 根据typeCode来判断操作的是哪个View上的数据
				switch (typeCode) {
						// Only a date pick updates selectNum. A time pick changes just the header
						// text.
						case Constants.ORDER_DATE:
							// 哪一项被选中之后，获取到内容
							areaSeatOrderActivity.getTv_areaSeat_date().setText(selectList.get(position));
							selectNum = position;
							break;
						case Constants.ORDER_TIME:
							areaSeatOrderActivity.getTv_areaSeat_time().setText(selectList.get(position));
							break;

						default:
							break;
				}

				logger.debug("selectNum--->" + selectNum);
				// Runs after the header text is updated, so the callee can read the new value. The
				// panel is closed afterwards.
				callBack.callBack(selectList,parent,view,position,id);
				// 完成动画效果，隐藏下拉列表
				finishAnimation();

			}

		});



		// 利用Utility中getTotalHeightofListView(listview)来计算listview总高度
		if (Utility.getTotalHeightofListView(areaSeatOrderActivity.getLv_areaSeat_selectData()) > UIUtils.getScreenHeight(areaSeatOrderActivity) / 2) {
			// 列表总高度超过屏幕一半时，将高度限制为屏幕高度的一半
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) areaSeatOrderActivity.getLv_areaSeat_selectData().getLayoutParams();
			// Caps the list at half the screen height; for example, a 1920-pixel screen gives 960.
			// Lists no taller than that keep their current layout height.
			layoutParams.height = UIUtils.getScreenHeight(areaSeatOrderActivity) / 2;
			areaSeatOrderActivity.getLv_areaSeat_selectData().setLayoutParams(layoutParams);

		}
	}
	/**
	 * ListView内容出现完成动画的操作(从向上飞消失)
	 */
	public void finishAnimation() {
		// Mirrors the show animation: the list moves from its place to one own height up in 100
		// ms.
		Animation mHideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		mHideAnimation.setDuration(100);

		// In auto-order mode (flag true) the list is not animated and the panel stays visible. The
		// headers below are still reset.
		if (!flag) {
			areaSeatOrderActivity.getLv_areaSeat_selectData().startAnimation(mHideAnimation);
		}
		// 需要监听动画：移动动画（AnimationListener）
		mHideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding waits for the animation end, so the slide-out stays visible before the
				// panel collapses.
				if (!flag) {
					areaSeatOrderActivity.getLl_areaSeat_all().setVisibility(View.GONE);
				}
			}
		});

		// 选座选位View当中
		if (isSelectFloor) {
			isSelectFloor = false;
		}

		// 区域预约
		if (isSelectDate) {
			isSelectDate = false;
			areaSeatOrderActivity.getTv_areaSeat_date().setTextColor(context.getResources().getColor(R.color.white));
			areaSeatOrderActivity.getIv_areaSeat_icon_date().setImageResource(R.drawable.icon_arrows_down);
		}
		if (isSelectTime) {
			isSelectTime = false;
			areaSeatOrderActivity.getTv_areaSeat_time().setTextColor(context.getResources().getColor(R.color.white));
			areaSeatOrderActivity.getIv_areaSeat_icon_time().setImageResource(R.drawable.icon_arrows_down);
		}

	}

	// 首页自动预约日期
	public String[] getDate(String string) {
		// Splits on commas, for example "a,b" gives two entries. These are appended to dateList,
		// and only the new pieces are returned.
		String[] datastring = string.split(",");

		for (int i = 0; i < datastring.length; i++) {
			dateList.add(datastring[i]);
		}
		logger.debug("dateList.size----->" + dateList.size());
		return datastring;
	}

	/**
	 * 根据长度，取数组的数值
	 */
	public String[] getDateValue() {
		// Copies all of dateList, including entries from earlier getDate calls.
		String[] str = new String[dateList.size()];
		for (int i = 0; i < dateList.size(); i++) {
			str[i] = dateList.get(i);
		}
		return str;
	}

	// 首页自动预约时间
	public void getTime(List<PeriodList> periodList) {
		// Appends the period text of each element in order.
		for (int i = 0; i < periodList.size(); i++) {
			timeList.add(periodList.get(i).getPeriod());
		}
	}

	// 首页自动预约楼层
	public void getFloor(List<StoryList> list) {
		// Appends each element's name to floorList.
		for (int i = 0; i < list.size(); i++) {
			floorList.add(list.get(i).getName());
		}
	}

	// 首页设置选项卡的初始数据
	public void setInitData(boolean isAutoOrder,SelectArea selectArea) {
		// Stored for finishAnimation, which reads it on every close.
		flag = isAutoOrder;
		if (!flag) {
			// Needs a non-empty dateList, so getDate must run before this when flag is false.
			areaSeatOrderActivity.getTv_areaSeat_date().setText(dateList.get(0));
			// 标记：与当前时段相同的位置，找不到时为0
			int noClickNum = 0;
			// For example, with timeList [A, B, C] and period B, noClickNum becomes 1. With no
			// match it stays 0 and the first time is shown.
			for (int i = 0; i < timeList.size(); i++) {
				if (selectArea.getPeriod().equals(timeList.get(i))) {
					noClickNum = i;
					break;
				}
			}
			this.noClickNum = noClickNum;
			// Needs a non-empty timeList, so getTime must run first.
			areaSeatOrderActivity.getTv_areaSeat_time().setText(timeList.get(noClickNum));

		}
	}

}
