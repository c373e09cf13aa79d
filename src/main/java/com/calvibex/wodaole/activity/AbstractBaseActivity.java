/*
 * Base screen that forces Simplified Chinese, sets the content view and an optional title
 * background, injects xUtils views, optionally installs a custom action-bar title, and then calls
 * the subclass's initUi. onCreate runs these steps in a fixed order, steered by overridable flags
 * such as isTranTitleBar, isShowStatusBar, isSetTitleBg and setActionBarView. Back navigation from
 * the system key and from the title back button both end in onExit.
 */
package com.calvibex.wodaole.activity;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.calvibex.wodaole.R;
import com.calvibex.wodaoleUtils.util.BitmapUtils;
import com.calvibex.wodaoleUtils.util.UIUtils;

import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Activity 基类
 * 
 */
public abstract class AbstractBaseActivity extends FragmentActivity {

	private static Logger logger = Logger.getLogger(AbstractBaseActivity.class);

	protected TextView tv_custom_title_confirm;// 动态确认按钮
	protected LinearLayout ll_custom_title_confirm;// 动态确认按钮
	protected ImageView iv_custom_title_confirm;// 动态确认背景

	protected View customTitleView;// 动态标题view

	private Bitmap iconTitleBgMiddleBmp;// 图标标题背景
	private Bitmap imgTransparencyBmp;
	private Bitmap icon_title_bg_noBmp;
	protected TextView tv_custom_title_back;

	protected RelativeLayout rl_customTitle;
	private ImageView iv_custom_title_icon;
	public LinearLayout ll_custom_title_back;
	public TextView tv_custom_title;
	private RelativeLayout rl_title_background;// 全局状态栏背景

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Skipped with the default isTranTitleBar of true; the feature has to be requested before
		// setContentView below, or the window rejects it.
		if (!isTranTitleBar()){
			getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);// ActionBar 叠加在内容之上
		}

		/*
		 * 设置语言
		 */
		UIUtils.setLanguage(this, Locale.SIMPLIFIED_CHINESE);


		if (isShowStatusBar()){
			 UIUtils.transStatusBar(this);
		}

		// A nonzero layout id wins; at 0 the getContentView fallback is used, whose base version
		// returns null, so such subclasses must override it.
		if (getContentLayoutView() != 0){
			setContentView(getContentLayoutView());
		}else{
			setContentView(getContentView());
		}
		/*****************************/

		if (isPendingTransition()){
		}

		// Expects a view with id rl_title_background in the content layout; below KITKAT it is not
		// touched.
		if (isSetTitleBg() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			rl_title_background = (RelativeLayout) findViewById(R.id.rl_title_background);

			iconTitleBgMiddleBmp = BitmapUtils.readBitMap(this, R.drawable.icon_title_bg_middle);
			rl_title_background.setBackgroundDrawable(new BitmapDrawable(getResources(), iconTitleBgMiddleBmp));
		}
		// 注入xutils框架
		ViewUtils.inject(this);
		// The call always inflates and binds the title views, but the base version returns false,
		// so this block runs only for overrides returning true; those must still bind
		// ll_custom_title_back and ll_custom_title_confirm, or the listeners below hit null.
		if (setActionBarView()){
			ActionBar actionBar = getActionBar();
			actionBar.setCustomView(customTitleView);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setDisplayShowCustomEnabled(true);

			// 关闭透明去掉actionBar的痕迹 L联动
			imgTransparencyBmp = BitmapUtils.readBitMap(this, R.drawable.img_transparency);

			// From KITKAT on the bar is transparent; below it, the icon_title_bg_no image is used
			// only when isTranTitleBar is true.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			  actionBar.setBackgroundDrawable(new BitmapDrawable(getResources(), imgTransparencyBmp));
			}else{
				// ActionBar背景图片
				if (isTranTitleBar()){ // 不能和上下菜单联动
					icon_title_bg_noBmp = BitmapUtils.readBitMap(this, R.drawable.icon_title_bg_no);
					actionBar.setBackgroundDrawable(new BitmapDrawable(getResources(), icon_title_bg_noBmp));
				}else{
					actionBar.setBackgroundDrawable(new BitmapDrawable(getResources(), imgTransparencyBmp));
				}

			}

			/*
			 * 控件的监听 - back
			 */
			ll_custom_title_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					backFinish();
				}
			});
			/***************************************/

			/*
			 * 控件的监听 - 确认
			 */
			ll_custom_title_confirm.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Clicks flagged by UIUtils.isFastClick with a window of 500 are ignored.
					if(!isFastClick()){// 禁止快速点击
						titleConfirmOnclick();
					}
				}});
			/*************************************/
		}
		// Called last, after setContentView and the xUtils injection, so subclass @ViewInject
		// fields are already set.
		initUi();
	}

	/**
	 * 初始化界面
	 */
	protected abstract void initUi();

	public void backFinish(){
		onExit();
	}

	/**
	 * Overriding this changes both the back key and the title back button.
	 */
	public void onExit() {
		finish();
		if (isPendingTransition()){
		}
	}


	@Override
	public void onBackPressed() {
		onExit();
	}	
	
	/**
	 * 是否再实例化时候显示状态栏
	 *            
	 */
	public boolean isShowStatusBar(){
		return true;
	}
	
	public boolean isPendingTransition(){
		return true;
	}	
	
	/*
	 * 是否设置为透明titleBar
	 */
	public boolean isTranTitleBar(){
		return true;
	}

	/*
	 * 为titleBar设置状态栏高度的上边距
	 */
	public void setTranTitleBar(int statusBarHeight, View rl){
		// 版本号4.4以上无需设置
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			// On KITKAT and later nothing happens; earlier, the view is pushed down by the given
			// status-bar height.
			rl.setPadding(0, statusBarHeight, 0, 0);
		}
	}
	
	/*
	 * 再次设置titleBar下背景全图   否 
	 */
	public void setTranTitleImage(int height, ImageView img){
		// 版本号4.4以上无需设置
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			// The params are RelativeLayout ones with full width and the given height, replacing
			// any earlier rules, so img should sit in a RelativeLayout.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					 RelativeLayout.LayoutParams.MATCH_PARENT, height);
			img.setLayoutParams(params);
		}
	}
	
	/*
	 * 是否采用图片titlebar背景色是纯色
	 */
	public boolean isSetTitleBg(){
		return true;
	}

	protected View getContentView(){
		return null;
	}

	/**
	 * 是否自定义顶部状态栏
	 * 
	 */
	protected boolean setActionBarView() {
		// Runs on every onCreate whatever the result, so these fields are set even when the view
		// never reaches the action bar.
		customTitleView = this.getLayoutInflater().inflate(R.layout.custom_title, null, false);

		rl_customTitle = (RelativeLayout)customTitleView.findViewById(R.id.rl_customTitle);
		
		tv_custom_title_back = (TextView) customTitleView.findViewById(R.id.tv_custom_title_back);// 后退按钮
		ll_custom_title_back = (LinearLayout) customTitleView.findViewById(R.id.ll_custom_title_back);// 后退按钮container
		iv_custom_title_icon = (ImageView) customTitleView.findViewById(R.id.iv_custom_title_icon);

		tv_custom_title= (TextView) customTitleView.findViewById(R.id.tv_custom_title);// 标题
		tv_custom_title_confirm= (TextView) customTitleView.findViewById(R.id.tv_custom_title_confirm);// 确定
		iv_custom_title_confirm= (ImageView) customTitleView.findViewById(R.id.iv_custom_title_confirm);// 背景
		
		ll_custom_title_confirm = (LinearLayout) customTitleView.findViewById(R.id.ll_custom_title_confirm);// 确定region
		
		return false;
	}
	
	public void setBackText(final String backText){
		// Hides the title icon; works only after onCreate has bound the title views.
		iv_custom_title_icon.setVisibility(View.GONE);
		tv_custom_title_back.setText(backText);		
	}
	
	public void titleConfirmOnclick(){};

	public boolean isFastClick(){
		return UIUtils.isFastClick(500);
	}
	
	protected abstract int getContentLayoutView();

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
