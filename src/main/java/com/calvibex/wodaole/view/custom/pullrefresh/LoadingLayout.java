/*
 * A horizontal row with a small spinner and a hint. setState stores the state, shows the spinner
 * only while REFRESHING, and picks text by state and by header or footer role. getContentSize
 * reports a fixed 60 dip height, which PullToRefreshBase uses both for layout and as the pull
 * threshold.
 */
package com.calvibex.wodaole.view.custom.pullrefresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新的头部或上拉加载的尾部：一个转圈和一行随状态变化的提示文字。
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private final boolean mHeader;
	private final ProgressBar mProgressBar;
	private final TextView mHintText;
	private final int mContentSize;
	/**
	 * Replaced by RESET in the constructor.
	 */
	private State mCurState = State.NONE;

	/**
	 * @param header true 为头部，false 为尾部
	 */
	public LoadingLayout(Context context, boolean header) {
		super(context);
		mHeader = header;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		float density = getResources().getDisplayMetrics().density;
		// For example, density 2 gives 120 px.
		mContentSize = (int) (60 * density);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		addView(mProgressBar);
		mHintText = new TextView(context);
		mHintText.setPadding((int) (10 * density), 0, 0, 0);
		addView(mHintText);
		// Sets the idle hint before any pull has happened.
		setState(State.RESET);
	}

	@Override
	public void onPull(float scrollValue) {
		// 提示只随状态变化，拉动距离不另作显示
	}

	@Override
	public void setState(State state) {
		mCurState = state;
		mProgressBar.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
		switch (state) {
		case RELEASE_TO_REFRESH:
			mHintText.setText(mHeader ? "松开后刷新" : "松开后加载");
			break;
		case REFRESHING:
			mHintText.setText("正在加载...");
			break;
		case SUCCESS:
			mHintText.setText("刷新成功");
			break;
		case NO_MORE_DATA:
			mHintText.setText("没有更多数据");
			break;
		// Every other state, including RESET and PULL_TO_REFRESH, shows the idle hint for this
		// role.
		default:
			mHintText.setText(mHeader ? "下拉可以刷新" : "上拉可以加载更多");
			break;
		}
	}

	@Override
	public State getState() {
		return mCurState;
	}

	@Override
	public int getContentSize() {
		return mContentSize;
	}
}
