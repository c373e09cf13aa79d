/*
 * Changes the password: three text fields hold the old, new and confirmation passwords, three
 * checkboxes sit beside them, and the title bar has a "提交" submit button and a "取消" back button.
 * ChangePwdPre, built in initUi, does the work: each checkbox change goes to showPwdVisibility
 * together with the button that changed, submit calls verifyData, and the getters hand over the
 * fields. Leaving sets result 5974.
 */
package com.calvibex.wodaole.activity.index.userInfo;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.AbstractBaseActivity;
import com.calvibex.wodaole.presenter.personCenter.ChangePwdPre;
import com.calvibex.wodaoleUtils.util.BitmapUtils;

public class ChangePwdActivity extends AbstractBaseActivity {
	@ViewInject(R.id.ll_changPwd_bg)
	private LinearLayout ll_changPwd_bg;

	@ViewInject(R.id.et_changePwd_old)
	private EditText et_changePwd_old;
	@ViewInject(R.id.et_change_pwd_new)
	private EditText et_changePwd_new;
	@ViewInject(R.id.et_changePwd_confirm)
	private EditText et_changePwd_confirm;

	private ChangePwdPre changePwdPre;// 修改密码Pre

	@Override
	protected int getContentLayoutView() {
		return R.layout.activity_changepwd;
	}

	@Override
	protected boolean setActionBarView() {
		super.setActionBarView();
		tv_custom_title.setText(getResources().getString(
				R.string.title_activity_changePassword));
		tv_custom_title_confirm.setVisibility(View.VISIBLE);
		tv_custom_title_confirm.setText("提交");
		tv_custom_title_back.setVisibility(View.VISIBLE);
		setBackText("取消");
		return true;
	}

	@Override
	protected void initUi() {
		setBg();
		// The presenter must exist before any checkbox change or submit, since both call it
		// without a null check.
		changePwdPre = new ChangePwdPre(this);
	}

	// 设置背景图片
	private void setBg() {
		// The background is decoded from icon_background by BitmapUtils.readBitMap and wrapped in
		// a BitmapDrawable built with this activity's resources.
		ll_changPwd_bg.setBackgroundDrawable(new BitmapDrawable(getResources(),
				BitmapUtils.readBitMap(ChangePwdActivity.this,
						R.drawable.icon_background)));
	}

	@OnCompoundButtonCheckedChange(value = { R.id.cb_changePwd_old,
			R.id.cb_changePwd_new, R.id.cb_changePwd_confirm })
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		changePwdPre.showPwdVisibility(buttonView, isChecked);
	}

	@Override
	public void titleConfirmOnclick() {
		super.titleConfirmOnclick();
		changePwdPre.verifyData();
	}

	/**
	 * Returns false; onExit sets its own exit animation instead.
	 */
	@Override
	public boolean isPendingTransition() {
		return false;
	}

	@Override
	public void onExit() {
		super.onExit();
		ChangePwdActivity.this.overridePendingTransition(R.anim.no_anim,
				R.anim.push_updown_out);
		setResult(5974);
	}

	/**
	 * Each getter returns the EditText itself, not its text, so the presenter can both read and
	 * change it.
	 */
	public EditText getEt_changePwd_old() {
		return et_changePwd_old;
	}

	public EditText getEt_changePwd_new() {
		return et_changePwd_new;
	}

	public EditText getEt_changePwd_confirm() {
		return et_changePwd_confirm;
	}

}
