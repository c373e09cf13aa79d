/*
 * Presenter for the first-login setup screen. save validates the form, then sends the user id,
 * name, college id and token from the launching Intent to the initialize-password endpoint,
 * together with the confirmed password, email, sex code and birthday from the screen. On retCode
 * "0000" it closes the setup screen, opens the index screen and stores the login info locally;
 * otherwise it toasts the server message. setClick opens a birthday picker seeded from the current
 * birthday text.
 */
package com.calvibex.wodaole.presenter.login;

import android.content.Intent;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.index.NewIndexActivity;
import com.calvibex.wodaole.activity.login.InitializeActivity;
import com.calvibex.wodaole.model.INetCallBack;
import com.calvibex.wodaole.model.LoginModel;
import com.calvibex.wodaole.model.login.InitializeModel;
import com.calvibex.wodaole.presenter.personCenter.PersonInfoPre;
import com.calvibex.wodaoleUtils.ActivityManage;
import com.calvibex.wodaoleUtils.NetInterface;
import com.calvibex.wodaoleUtils.util.StringUtils;
import com.calvibex.wodaoleUtils.util.ToastUtils;

import java.util.Map;

import org.apache.log4j.Logger;

public class InitializePre {
	
	private static final Logger logger = Logger.getLogger(InitializePre.class);
	/**
	 * 初始化
	 */
	private InitializeActivity initializeActivity;
	private InitializeModel initializeModel;
	
	public InitializePre(InitializeActivity initializeActivity) {
		this.initializeActivity = initializeActivity;
		initializeModel = new InitializeModel(initializeActivity);
	}
	
	/**
	 * 保存初始化信息
	 */
	public void save(){
		
		/*获取接口传入参数*/
		if(verifyData()){
			
			// These extras come from the Intent that LoginPre.jumpPage builds when pwdInitFlag is
			// "0".
			final String userId = initializeActivity.getIntent().getStringExtra("userId");
			final String userName = initializeActivity.getIntent().getStringExtra("userName");
			final String collegeId = initializeActivity.getIntent().getStringExtra("collegeId");
			final String token = initializeActivity.getIntent().getStringExtra("token");
			/*获取用户传入参数*/
			final String password = initializeActivity.getEt_initialize_pwd_confirm().getText().toString();
			String email = initializeActivity.getEt_initialize_email().getText().toString();
			String birthday = initializeActivity.getTv_initialize_birthday().getText().toString();
			
			// getSex returns null when neither radio button is checked, and that null is passed on
			// as is.
			initializeModel.setData(userName, password, email, getSex(), birthday, userId, collegeId, token);
			initializeModel.setNetRequest(initializeActivity, NetInterface.INITIALIZE_PWD, true);
			initializeModel.setNetCallBack(new INetCallBack() {
				@Override
				public void onSuccess(Object object) {
					Map<String,String> map = (Map<String,String>)object;
					// "0000" is the only code handled as success; any other code shows the
					// server's msg.
					if(map.get("retCode").equals("0000")){
						ToastUtils.show(initializeActivity, "初始化成功");
						ActivityManage.getInstance().closeInitPwdActivity();
						// Runs after the setup screen is closed, so its exit uses the push-down
						// animation.
						initializeActivity.overridePendingTransition(R.anim.no_anim,R.anim.push_updown_out);
						initializeActivity.startActivity(new Intent(initializeActivity, NewIndexActivity.class));
						/*实例化本地存储对象*/
						LoginModel loginModel = new LoginModel(initializeActivity);
						// Saves the password from the confirm field, which verifyData has already
						// checked against the first field.
						loginModel.writeLoginInfo(userId, collegeId, userName, password,token);
					}else{
						ToastUtils.show(initializeActivity, map.get("msg"));
					}
				}
				
				@Override
				public void onFailure(HttpException e, String message) {
					
				}
			});
		}
		
	}
	/**
	 * 验证数据
	 */
	private boolean verifyData(){
		boolean flag = false;
		// The checks stop at the first failure and show one toast each; birthday and sex are not
		// checked here.
		if(StringUtils.isEmpty(initializeActivity.getEt_initialize_userName().getText().toString())){
			ToastUtils.show(initializeActivity, "学号不能为空");
		}else if(!initializeActivity.getEt_initialize_pwd().getText().toString().equals(initializeActivity.getEt_initialize_pwd_confirm().getText().toString())){
			ToastUtils.show(initializeActivity, "两次输入的密码不相同，重新输入");
		}else if(StringUtils.isEmpty(initializeActivity.getEt_initialize_email().getText().toString())){
			ToastUtils.show(initializeActivity, "邮箱不能为空");
		}else {
			flag =true;
		}
		return flag;
	}
	/**
	 * 选择性别
	 */
	private String getSex(){
		String sexStr = null;
		// Sex codes: woman maps to "1" and man to "0"; with no selection the result stays null.
		switch (initializeActivity.getRg_initialize().getCheckedRadioButtonId()) {
		case R.id.rb_initialize_woman:
			sexStr = "1";
			break;

		case R.id.rb_initialize_man:
			sexStr = "0";
			break;
		default:
			break;
		}
		return sexStr;
	}
	
	/**
	 * 出生日期按钮点击事件
	 * @param v
	 */
	public void setClick(View v){
		
		switch (v.getId()) {
		case R.id.tv_initialize_birthday:
			PersonInfoPre presenter = new PersonInfoPre();
			// The birthday text is converted to the 年月日 form before it is handed to
			// PersonInfoPre.setBirthday.
			presenter.setBirthday(initializeActivity.getTv_initialize_birthday(), dateTimeChange(initializeActivity.getTv_initialize_birthday().getText().toString()),initializeActivity);
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 显示中文的日期时间格式
	 * @param dateStr 传入的日期时间
	 * @return
	 */
	private String dateTimeChange(String dateStr){
	 
		// Expects dash-separated text such as "1995-03-08", which becomes "1995年03月08日"; text with
		// fewer than two dashes throws ArrayIndexOutOfBoundsException.
		String str_day[]=dateStr.split("-");
		return str_day[0]+"年"+str_day[1]+"月"+str_day[2]+"日";
	}
}
