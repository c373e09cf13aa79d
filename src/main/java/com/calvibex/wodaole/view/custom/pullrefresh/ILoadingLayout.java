package com.calvibex.wodaole.view.custom.pullrefresh;

/**
 * Pull-to-refresh header or footer. The owner reports pull distance through onPull and drives its
 * State through setState.
 */
public interface ILoadingLayout {

	public enum State {
		/**
		 * 初始状态
		 */
		NONE,
		/**
		 * 重置
		 */
		RESET,
		/**
		 * 下拉可刷新
		 */
		PULL_TO_REFRESH,
		/**
		 * 松开释放刷新
		 */
		RELEASE_TO_REFRESH,
		/**
		 * 正在加载
		 */
		REFRESHING,
		/**
		 * 将加载
		 */
		@Deprecated
		LOADING,
		/**
		 * 所有记录已载入
		 */
		NO_MORE_DATA,

		/**
		 * 刷新成功
		 */
		SUCCESS;
	}

	/**
	 * 上拉或者下拉事件
	 * 
	 * @param scrollValue
	 *            : 滚动值
	 */
	public void onPull(float scrollValue);

	/**
	 * 设置状态
	 * 
	 * @param state
	 *            : 传入的状态
	 */
	public void setState(State state);

	/**
	 * 获得当前状态
	 * 
	 * @return State (返回当前的状态)
	 */
	public State getState();

	/**
	 * 获得LoadingLayout内容的大小
	 */
	public int getContentSize();
}
