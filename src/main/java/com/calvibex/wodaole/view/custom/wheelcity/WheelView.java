package com.calvibex.wodaole.view.custom.wheelcity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮选择器。只有本包的滚轮监听接口用到这个类型，代码里没有创建或驱动滚轮的地方。
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
