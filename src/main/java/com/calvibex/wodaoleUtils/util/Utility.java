/*
 * Sizes a ListView nested in another scrolling view to the full height of its rows, so it shows
 * every row without scrolling itself.
 */
package com.calvibex.wodaoleUtils.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Utility {

	/**
	 * 将嵌套的ListView高度设为所有行高与分割线之和
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = getTotalHeightofListView(listView);
		listView.setLayoutParams(params);
	}

	/**
	 * 所有行高与分割线之和
	 */
	public static int getTotalHeightofListView(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		// Dividers sit only between rows: 3 rows of 40 px with a 2 px divider give 120 + 2*2 =
		// 124. An empty adapter gives 0.
		return totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
	}
}
