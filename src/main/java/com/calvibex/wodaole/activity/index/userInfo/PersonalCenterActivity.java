/*
 * Runs the personal center screen: it registers itself in ActivityManage's exit-login list, lets
 * PersonCenterPre check the anonymous-login state, and mirrors the JPush on/off state in a toggle.
 * Row clicks, except those arriving too quickly, and activity results are passed straight to the
 * presenter, which reaches the views through the getters at the bottom. Leaving the screen sets
 * result code 5141 for the caller.
 */
package com.calvibex.wodaole.activity.index.userInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.AbstractBaseActivity;
import com.calvibex.wodaole.presenter.personCenter.PersonCenterPre;
import com.calvibex.wodaole.view.custom.CircleImageView;
import com.calvibex.wodaoleUtils.ActivityManage;

import org.apache.log4j.Logger;

import cn.jpush.android.api.JPushInterface;

public class PersonalCenterActivity extends AbstractBaseActivity {
	private PersonCenterPre personCenterPre;

	@Override protected boolean setActionBarView() {
		super.setActionBarView();
		tv_custom_title.setText("个人中心");
		return true;
	}

	@Override public void onExit() {
		// The result code is set before super.onExit runs, so it is already in place if the base
		// exit finishes the activity.
		setResult(5141);
		super.onExit();
	}

	@Override public boolean isShowStatusBar() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override protected void initUi() {
		ActivityManage.getInstance().addExitLoginActivity(this);
		// personCenterPre is assigned here and used by onClick and onActivityResult, so those rely
		// on initUi having run first.
		personCenterPre = new PersonCenterPre(this);
		personCenterPre.isAnonymityLogin();
		// The toggle starts checked when push is not stopped. If the change listener is already
		// attached, Android calls it only when this changes the checked state, and it then resumes
		// or stops push to match that same state.
		tb_PersonCenter_IsOpenPush.setChecked(!JPushInterface.isPushStopped(this));
	}

	/**
	 * 推送开关：关闭时停止推送，打开时恢复推送
	 */
	@OnCompoundButtonCheckedChange(R.id.tb_PersonCenter_IsOpenPush)
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			JPushInterface.resumePush(getApplicationContext());
		} else {
			JPushInterface.stopPush(getApplicationContext());
		}
	}

	@ViewInject(R.id.ci_personCenter_userIcon)
	private CircleImageView ci_personCenter_userIcon;//头像
	@ViewInject(R.id.iv_personCenter_sex)
	private ImageView iv_personCenter_sex;//性别图片
	@ViewInject(R.id.tv_personCenter_detailed)
	private TextView tv_personCenter_detailed;//个人信息
	@ViewInject(R.id.ll_personCenter_isAnonymityLogin)
	private LinearLayout ll_personCenter_isAnonymityLogin;//设置是否匿名登录的布局
	@ViewInject(R.id.tv_personalCenter_name)
	private TextView tv_personCenter_name;//姓名textview
	@ViewInject(R.id.iv_personCenter_rightFlag)
	private ImageView iv_personCenter_rightFlag;//右侧箭头
	@ViewInject(R.id.tv_personCenter_exit)
	private TextView tv_personCenter_exit;//退出当前账号
	@ViewInject(R.id.tb_PersonCenter_IsOpenPush)
	private ToggleButton tb_PersonCenter_IsOpenPush;//是否开启推送的选项


	@OnClick({R.id.ll_personCenter_change_pwd, R.id.ll_personCenter_Info, R.id.ll_personCenter_usageRule, R.id.ll_personCenter_adviceFeed, R.id.ll_personCenter_aboutUs, R.id.ll_personCenter_exitId})
	public void onClick(View view) {
		// Clicks for which isFastClick returns true are dropped; all others go to the presenter,
		// which tells the six rows apart by view.
		if (isFastClick()) {
		} else {
			personCenterPre.setOnClick(view);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The base handling runs first, then every request and result code is forwarded unfiltered
		// to the presenter.
		personCenterPre.onActivityResult(requestCode, resultCode, data);
	}

	@Override protected int getContentLayoutView() {
		return R.layout.activity_personal_center;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	private static final Logger logger= Logger.getLogger(PersonalCenterActivity.class);

	public CircleImageView getCi_personCenter_userIcon() {
		return ci_personCenter_userIcon;
	}

	public ImageView getIv_personCenter_sex() {
		return iv_personCenter_sex;
	}

	public TextView getTv_personCenter_detailed() {
		return tv_personCenter_detailed;
	}

	public TextView getTv_personCenter_name() {
		return tv_personCenter_name;
	}

	public LinearLayout getLl_personCenter_isAnonymityLogin() {
		return ll_personCenter_isAnonymityLogin;
	}

	public ImageView getIv_personCenter_rightFlag() {
		return iv_personCenter_rightFlag;
	}

	public TextView getTv_personCenter_exit() {
		return tv_personCenter_exit;
	}

}
