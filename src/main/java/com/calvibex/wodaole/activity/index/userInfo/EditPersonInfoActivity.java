/*
 * Edits a user's signature, phone, email and avatar. EditPersonInfoPre handles the text side: the
 * counter beside the signature, setInitData, and the save behind "保存". PersonInfoPre, linked to
 * this activity, handles tapping the avatar and the results that follow. The avatar is first
 * loaded from the userIconPath extra. A crop saved by CropperIconActivity comes back as result
 * 4113 and is shown through getImageToView, and userIcon.jpg is deleted from Constants.LOCALPATH
 * on destroy. Leaving sets result 5974.
 */
package com.calvibex.wodaole.activity.index.userInfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.AbstractBaseActivity;
import com.calvibex.wodaole.presenter.personCenter.EditPersonInfoPre;
import com.calvibex.wodaole.presenter.personCenter.PersonInfoPre;
import com.calvibex.wodaole.utils.GetHttpBitmap;
import com.calvibex.wodaole.view.custom.CircleImageView;
import com.calvibex.wodaoleUtils.Constants;

import java.io.File;

import org.apache.log4j.Logger;

public class EditPersonInfoActivity extends AbstractBaseActivity {

	private static final Logger logger = Logger.getLogger(EditPersonInfoActivity.class);

	// 用户头像
	@ViewInject(R.id.ci_editPersonInfo)
	private CircleImageView ci_editPersonInfo;

	// 个性签名
	@ViewInject(R.id.et_editPersonInfo_signature)
	private EditText et_editPersonInfo_signature;
	@ViewInject(R.id.tv_editPerson_surplusText)
	private TextView tv_editPerson_surplusText;

	// 电话
	@ViewInject(R.id.et_editPersonInfo_phone)
	private EditText et_editPersonInfo_phone;

	// 邮箱
	@ViewInject(R.id.et_editPersonInfo_email)
	private EditText et_editPersonInfo_email;

	private EditPersonInfoPre editPersonInfoPre;// 编辑个人资料Presenter

	private PersonInfoPre personInfoPre;

	@Override
	protected int getContentLayoutView() {
		return R.layout.activity_edit_person_info;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	@Override
	protected boolean setActionBarView() {
		super.setActionBarView();
		tv_custom_title.setText("编辑");
		tv_custom_title_back.setVisibility(View.VISIBLE);
		setBackText("取消");
		tv_custom_title_confirm.setVisibility(View.VISIBLE);
		tv_custom_title_confirm.setText("保存");
		return true;
	}

	@Override
	public void titleConfirmOnclick() {
		super.titleConfirmOnclick();
		editPersonInfoPre.netSave();
	}

	@Override
	protected void initUi() {
		personInfoPre = new PersonInfoPre(this);
		editPersonInfoPre = new EditPersonInfoPre(this);
		// 设置监听事件
		editPersonInfoPre.setTextChangedListener(et_editPersonInfo_signature,
				tv_editPerson_surplusText, true);
		// setInitData runs after the listener is attached, so any text it puts in the signature
		// field is already seen by the counter.
		editPersonInfoPre.setInitData();

		// 设置用户名头像
		GetHttpBitmap.getInstance().setOnUserIcon(
				getIntent().getStringExtra("userIconPath"),
				new GetHttpBitmap.SetUserPhoneCallBack() {

					@Override
					public void setUserIcon(Bitmap bitmap) {
						// The bitmap arrives through the callback, possibly after initUi has
						// returned, and goes straight into the avatar view.
						ci_editPersonInfo.setImageBitmap(bitmap);
					}
				});

		personInfoPre.setEditPersonInfoActivity(this);
	}

	@Override
	public boolean isPendingTransition() {
		return false;
	}

	@Override
	public void onExit() {
		// The result is set before super.onExit, so it is already in place if that call finishes
		// the activity.
		setResult(5974);
		super.onExit();
		EditPersonInfoActivity.this.overridePendingTransition(
				R.anim.no_anim, R.anim.push_updown_out);
	}

	@OnClick(value = { R.id.ci_editPersonInfo })
	public void onClick(View view) {
		if (!isFastClick()) {
			switch (view.getId()) {
			case R.id.ci_editPersonInfo:
				// 设置用户头像
				personInfoPre.setUserIcon();
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The two checks are independent; 4113 differs from RESULT_OK (-1), so at most one branch
		// runs for any result.
		if (resultCode == RESULT_OK) {
			// requestCode and data are passed through unchanged; the presenter decides which of
			// its requests this answers.
			personInfoPre.setUserIconOnResult(requestCode, data);
		}
		// 裁剪页面已保存头像
		if (resultCode == 4113) {
			// Sent by CropperIconActivity after it has saved the crop; data is not used on this
			// path.
			personInfoPre.getImageToView();
		}
	}

	public void setCi_editPersonInfo(Bitmap photo) {
		ci_editPersonInfo.setImageBitmap(photo);
	}

	public CircleImageView getCi_editPersonInfo() {
		return ci_editPersonInfo;
	}

	/**
	 * Each getter returns the current text of its field as a String.
	 */
	public String getEt_editPersonInfo_signature() {
		return et_editPersonInfo_signature.getText().toString();
	}

	public String getEt_editPersonInfo_phone() {
		return et_editPersonInfo_phone.getText().toString();
	}

	public String getEt_editPersonInfo_email() {
		return et_editPersonInfo_email.getText().toString();
	}

	public void setEt_editPersonInfo_signature(String et_editPersonInfo_signature) {
		this.et_editPersonInfo_signature.setText(et_editPersonInfo_signature);
	}

	public void setEt_editPersonInfo_phone(String et_editPersonInfo_phone) {
		this.et_editPersonInfo_phone.setText(et_editPersonInfo_phone);
	}

	public void setEt_editPersonInfo_email(String et_editPersonInfo_email) {
		this.et_editPersonInfo_email.setText(et_editPersonInfo_email);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The file is removed whenever this screen is destroyed, whether or not the edits were
		// saved; a missing file is simply skipped.
		File file=new File(Constants.LOCALPATH+"userIcon.jpg");
		if (file.exists()) {
			file.delete();
		}
	}
}
