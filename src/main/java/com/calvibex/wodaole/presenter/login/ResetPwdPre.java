/*
 * Reset-password presenter: verifyData checks the code, new password and confirmation fields. It
 * then sends the code and new password, with the userName and collegeId extras set by
 * LoginPre.verifyJumpRetrieve, to the reset endpoint. On retCode "0000" it shows a confirmation
 * dialog whose button opens the index screen and closes the reset screen, and it saves the login
 * info with the new password and the device id as token; any other code toasts the server message.
 */
package com.calvibex.wodaole.presenter.login;

import android.content.Intent;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.calvibex.wodaole.activity.index.NewIndexActivity;
import com.calvibex.wodaole.activity.login.ResetPwdActivity;
import com.calvibex.wodaole.model.INetCallBack;
import com.calvibex.wodaole.model.LoginModel;
import com.calvibex.wodaole.model.login.ResetPwdModel;
import com.calvibex.wodaole.view.custom.widget.MyAlertDialog;
import com.calvibex.wodaoleUtils.ActivityManage;
import com.calvibex.wodaoleUtils.NetInterface;
import com.calvibex.wodaoleUtils.util.StringUtils;
import com.calvibex.wodaoleUtils.util.ToastUtils;
import com.calvibex.wodaoleUtils.util.UIUtils;

import java.util.Map;

import org.apache.log4j.Logger;

public class ResetPwdPre {
	
	private static final Logger logger = Logger.getLogger(ResetPwdPre.class);
	private ResetPwdModel resetPwdModel;
	private ResetPwdActivity resetPwdActivity;
	
	public ResetPwdPre(ResetPwdActivity resetPwdActivity) {
		this.resetPwdActivity = resetPwdActivity;
		// ResetPwdModel is built without a Context; the activity is passed later to setNetRequest.
		resetPwdModel = new ResetPwdModel();
	}
	
	/**
	 * 重置密码
	 */
	public void verifyData(){
		/*传入参数*/
		if(StringUtils.isEmpty(resetPwdActivity.getEt_resetPwd_code().getText().toString())){
			ToastUtils.show(resetPwdActivity, "验证码不能为空");
		}else if(StringUtils.isEmpty(resetPwdActivity.getEt_resetPwd_new().getText().toString())){
			ToastUtils.show(resetPwdActivity, "新密码不能为空");
		}else if(StringUtils.isEmpty(resetPwdActivity.getEt_resetPwd_confirm().getText().toString())){
			ToastUtils.show(resetPwdActivity, "确认新密码不能为空");
		}else if(!resetPwdActivity.getEt_resetPwd_confirm().getText().toString().equals(resetPwdActivity.getEt_resetPwd_new().getText().toString())){
			ToastUtils.show(resetPwdActivity, "两次输入的密码不相同");
		}else{
			
			resetPwdModel.setData(resetPwdActivity.getEt_resetPwd_code().getText().toString(), resetPwdActivity.getEt_resetPwd_new().getText().toString(), 
					resetPwdActivity.getIntent().getStringExtra("userName"), resetPwdActivity.getIntent().getStringExtra("collegeId"));
			resetPwdModel.setNetRequest(resetPwdActivity, NetInterface.RESET_PASSWORD, true);
			resetPwdModel.setNetCallBack(new INetCallBack() {
				@Override
				public void onSuccess(Object object) {
					// The values are Objects read through toString(), so numeric JSON values such
					// as userId can be handled.
					Map<String,Object> map = (Map<String,Object>)object;
					if(map.get("retCode").toString().equals("0000")){
						MyAlertDialog alertDialog = new MyAlertDialog(resetPwdActivity).builder()
								.setTitle("提示")
								.setMsg("重置密码成功！")
								.setView(null)
								.setPositiveButton("确定", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										resetPwdActivity.startActivity(new Intent(resetPwdActivity,NewIndexActivity.class));
										ActivityManage.getInstance().closeResetPwdActivity();
									}
								},true);
						// The dialog is only shown here; the save below runs right away, not after
						// the button press.
						alertDialog.show();
						
						// userId is parsed as a double and cut to a long, so "12345.0" becomes
						// 12345 and the stored id has no decimal part.
						Double userId = Double.parseDouble(map.get("userId").toString());
						
						LoginModel loginModel = new LoginModel(resetPwdActivity);
						// Stores the new password and the device id as token, the same fields
						// LoginPre stores after a normal login.
						loginModel.writeLoginInfo(String.valueOf(userId.longValue()), resetPwdActivity.getIntent().getStringExtra("collegeId"), resetPwdActivity.getIntent().getStringExtra("userName"), 
								resetPwdActivity.getEt_resetPwd_new().getText().toString(), UIUtils.getDeviceId(resetPwdActivity));
					}else{
						ToastUtils.show(resetPwdActivity, map.get("msg").toString());
					}
				}
				
				@Override
				public void onFailure(HttpException e, String message) {
				}
			});
		}
	}
}
