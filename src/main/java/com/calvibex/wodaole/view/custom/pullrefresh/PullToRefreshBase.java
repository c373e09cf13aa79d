/*
 * State lives in the two LoadingLayouts. onInterceptTouchEvent watches moves until checkStartDrag
 * commits to a direction and then takes the gesture. pull scrolls the container (negative scrollY
 * shows the header, positive the footer) and sets PULL_TO_REFRESH or RELEASE_TO_REFRESH. release
 * either starts a refresh and calls the listener or scrolls back. The caller must then call
 * onPullDownRefreshComplete or onPullUpRefreshComplete, optionally after showTextSuccess. Until
 * then, isBusy blocks any new pull.
 */
package com.calvibex.wodaole.view.custom.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.calvibex.wodaole.view.custom.pullrefresh.ILoadingLayout.State;

/**
 * 下拉刷新、上拉加载的容器。头部、可刷新的View、尾部竖直排列，头尾用负的内边距藏在边界外；
 * 在顶部下拉（或在底部上拉）时整体滚动露出头部（尾部），拉过头部高度松手即刷新（加载）。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		/**
		 * 下拉刷新
		 */
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		/**
		 * 上拉加载
		 */
		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** 手指移动距离与拉出距离之比 */
	private static final float FRICTION = 2.0f;
	/** 刷新成功的提示停留时间 */
	private static final int SUCCESS_SHOW_TIME = 500;

	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final T mRefreshableView;
	private OnRefreshListener<T> mRefreshListener;
	/**
	 * The footer is only pulled after setPullLoadEnabled(true).
	 */
	private boolean mPullLoadEnabled = false;
	private final int mTouchSlop;
	private float mLastMotionY;
	private boolean mIsBeingDragged = false;
	/**
	 * Fixed when a drag starts and read by both pull and release.
	 */
	private boolean mPullingDown;

	/**
	 * Scrolls back only when the header is showing, so it never moves a visible footer. Used both
	 * directly and after the success delay.
	 */
	private final Runnable mHideHeader = new Runnable() {
		@Override
		public void run() {
			mHeaderLayout.setState(State.RESET);
			if (getScrollY() < 0) {
				scrollTo(0, 0);
			}
		}
	};

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderLayout.getContentSize()));
		// Height 0 with weight 1 gives the refreshable view all the space left after the header
		// and footer.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterLayout.getContentSize()));
		// For example, a 120 px header makes content start 120 px above the top edge, so at
		// scrollY 0 the header sits just out of view.
		setPadding(0, -mHeaderLayout.getContentSize(), 0, -mFooterLayout.getContentSize());
	}

	/**
	 * 创建可刷新的View
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 可刷新的View是否已在顶部
	 */
	protected abstract boolean isReadyForPullDown();

	/**
	 * 可刷新的View是否已在底部
	 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	/** 滚到底部自动加载：调用方都传 false，不加载 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	/**
	 * 正在刷新时把头部提示换成“刷新成功”
	 */
	public void showTextSuccess() {
		// Calls outside a refresh are ignored.
		if (mHeaderLayout.getState() == State.REFRESHING) {
			mHeaderLayout.setState(State.SUCCESS);
		}
	}

	/**
	 * 下拉刷新结束，收起头部
	 */
	public void onPullDownRefreshComplete() {
		if (mHeaderLayout.getState() == State.SUCCESS) {
			// "Refresh succeeded" stays visible for 500 ms. A refresh without success hides at
			// once, and any other state is left alone.
			postDelayed(mHideHeader, SUCCESS_SHOW_TIME);
		} else if (mHeaderLayout.getState() == State.REFRESHING) {
			mHideHeader.run();
		}
	}

	/**
	 * 上拉加载结束，收起尾部
	 */
	public void onPullUpRefreshComplete() {
		if (mFooterLayout.getState() == State.REFRESHING) {
			mFooterLayout.setState(State.RESET);
			// Scrolls back only if the footer is still showing.
			if (getScrollY() > 0) {
				scrollTo(0, 0);
			}
		}
	}

	/**
	 * 是否还有更多数据；没有时尾部显示“没有更多数据”，上拉不再加载
	 */
	public void setHasMoreData(boolean hasMoreData) {
		if (!hasMoreData) {
			mFooterLayout.setState(State.NO_MORE_DATA);
		} else if (mFooterLayout.getState() == State.NO_MORE_DATA) {
			mFooterLayout.setState(State.RESET);
		}
	}

	private boolean isBusy(LoadingLayout layout) {
		// SUCCESS counts as busy, so no pull can start during the 500 ms success display.
		return layout.getState() == State.REFRESHING || layout.getState() == State.SUCCESS;
	}

	/**
	 * 手指移动超过阈值时，判断是否开始下拉或上拉
	 */
	private void checkStartDrag(float y) {
		float deltaY = y - mLastMotionY;
		// With a slop of 16 px, a 10 px move is ignored. mLastMotionY stays at the down point, so
		// movement adds up until it passes the slop.
		if (Math.abs(deltaY) <= mTouchSlop || isBusy(mHeaderLayout) || isBusy(mFooterLayout)) {
			return;
		}
		// Pulling down is tried first. Moving up without pull loading enabled returns here, and
		// the child keeps the events.
		if (deltaY > 0 && isReadyForPullDown()) {
			mPullingDown = true;
		} else if (deltaY < 0 && mPullLoadEnabled && isReadyForPullUp()) {
			mPullingDown = false;
		} else {
			return;
		}
		mIsBeingDragged = true;
		// Resetting the baseline measures the pull from where dragging starts, so the header does
		// not jump by the slop.
		mLastMotionY = y;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkStartDrag(ev.getY());
			}
			break;
		default:
			break;
		}
		// Once this returns true, the child gets a cancel and the rest of the gesture goes to
		// onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			mIsBeingDragged = false;
			// Returning true keeps the gesture when no child consumed the down.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkStartDrag(ev.getY());
			} else {
				// Halved by FRICTION: a 40 px finger move pulls 20 px.
				pull((ev.getY() - mLastMotionY) / FRICTION);
				mLastMotionY = ev.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				release();
			}
			return true;
		default:
			return true;
		}
	}

	/**
	 * 按手指移动滚动，露出头部或尾部
	 */
	private void pull(float delta) {
		if (mPullingDown) {
			// min(0, …) stops a pull-down from scrolling past rest into the footer. scrollY -40
			// with delta 20 gives -60.
			int scrollY = (int) Math.min(0, getScrollY() - delta);
			scrollTo(0, scrollY);
			mHeaderLayout.onPull(-scrollY);
			// With a 120 px header, -130 means RELEASE_TO_REFRESH and -100 means PULL_TO_REFRESH.
			mHeaderLayout.setState(-scrollY > mHeaderLayout.getContentSize() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
		} else {
			int scrollY = (int) Math.max(0, getScrollY() - delta);
			scrollTo(0, scrollY);
			mFooterLayout.onPull(scrollY);
			// NO_MORE_DATA keeps its text while pulled, and release then only scrolls back because
			// the state never becomes RELEASE_TO_REFRESH.
			if (mFooterLayout.getState() != State.NO_MORE_DATA) {
				mFooterLayout.setState(scrollY > mFooterLayout.getContentSize() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
			}
		}
	}

	/**
	 * 松手：拉够了就开始刷新（加载），否则收回
	 */
	private void release() {
		if (mPullingDown) {
			if (mHeaderLayout.getState() == State.RELEASE_TO_REFRESH) {
				mHeaderLayout.setState(State.REFRESHING);
				// Parks at exactly the header height, so the whole header stays visible while
				// refreshing.
				scrollTo(0, -mHeaderLayout.getContentSize());
				if (mRefreshListener != null) {
					mRefreshListener.onPullDownToRefresh(this);
				}
			} else {
				// A pull too short to refresh gets the same reset as a finished refresh.
				mHideHeader.run();
			}
		} else {
			if (mFooterLayout.getState() == State.RELEASE_TO_REFRESH) {
				mFooterLayout.setState(State.REFRESHING);
				scrollTo(0, mFooterLayout.getContentSize());
				if (mRefreshListener != null) {
					mRefreshListener.onPullUpToRefresh(this);
				}
			} else {
				if (mFooterLayout.getState() != State.NO_MORE_DATA) {
					mFooterLayout.setState(State.RESET);
				}
				scrollTo(0, 0);
			}
		}
	}
}
