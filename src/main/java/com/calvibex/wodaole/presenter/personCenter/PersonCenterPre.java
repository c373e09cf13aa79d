/*
 * Backs the personal-center screen. It picks the anonymous or logged-in header, loads the profile,
 * routes taps to other screens and handles logout. Login state is read each time from "userId" in
 * the "USER_INFO_NAME_SP" preferences, where an empty value means anonymous. isAnonymityLogin
 * either shows placeholder texts or fetches PERSON_INFO; a "0000" reply is stored in the field
 * user and drawn by setPersonData. BasicInformationActivity is started with request code 5958, and
 * a return with result code 5959 makes onActivityResult fetch and redraw the profile again.
 */
package com.calvibex.wodaole.presenter.personCenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputType;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.index.userInfo.AboutActivity;
import com.calvibex.wodaole.activity.index.userInfo.AdviceFeedbackActivity;
import com.calvibex.wodaole.activity.index.userInfo.BasicInformationActivity;
import com.calvibex.wodaole.activity.index.userInfo.ChangePwdActivity;
import com.calvibex.wodaole.activity.index.userInfo.PersonalCenterActivity;
import com.calvibex.wodaole.activity.index.userInfo.UsageRuleActivity;
import com.calvibex.wodaole.activity.login.LoginActivity;
import com.calvibex.wodaole.model.INetCallBack;
import com.calvibex.wodaole.model.PersonCenterMod;
import com.calvibex.wodaole.model.PersonInfoModel;
import com.calvibex.wodaole.presenter.SelectPickerDialog;
import com.calvibex.wodaole.utils.GetHttpBitmap;
import com.calvibex.wodaole.view.custom.widget.MyAlertDialog;
import com.calvibex.wodaoleUtils.ActivityManage;
import com.calvibex.wodaoleUtils.NetInterface;
import com.calvibex.wodaoleUtils.model.User;
import com.calvibex.wodaoleUtils.util.StringUtils;
import com.calvibex.wodaoleUtils.util.ToastUtils;

import org.apache.log4j.Logger;

public class PersonCenterPre{
    private Logger logger = Logger.getLogger(PersonCenterPre.class);
    private PersonalCenterActivity personalCenterActivity;
    private Context context;
    private PersonCenterMod personCenterMod;
    /**
     * Written by both fetch callbacks and read by setOnClick when opening the basic-info screen.
     */
    private User user;
    public PersonCenterPre(PersonalCenterActivity personalCenterActivity){
        context=personalCenterActivity;
        this.personalCenterActivity=personalCenterActivity;
        personCenterMod=new PersonCenterMod(context);
    }

    /**
     * When logged in, asks for confirmation and logs out only on "退出", with "取消" doing nothing.
     * When anonymous, where the button reads "立即登录", it goes straight to login and clears the
     * stored info.
     */
    private void exitAccount(){
        SharedPreferences sp = context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE);
        String id=sp.getString("userId", "");
        if (!StringUtils.isEmpty(id)) {
            MyAlertDialog myalertDialog = new MyAlertDialog(context).builder().setTitle("提示")
                    .setMsg("您确定要退出当前登录？").setView(null)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
            myalertDialog.getEditTxt_result().setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
            myalertDialog.setPositiveButton("退出", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    logger.debug("点击了退出，准备执行返回到登录界面");
                    netExit();
                }
            });
            myalertDialog.show();
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            personalCenterActivity.overridePendingTransition(R.anim.push_downup_in, R.anim.no_anim);
            ActivityManage.getInstance().closeExitLoginActivity();
            personCenterMod.clearSpInfo();
        }
    }

    private void netExit() {
        // Only a successful LOGOUT response opens login and clears stored info; onFailure leaves
        // the screen as it is.
        personCenterMod.setNetRequest(context,NetInterface.LOGOUT,true);
        personCenterMod.setNetCallBack(new INetCallBack() {
            @Override
            public void onSuccess(Object object) {

                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                personalCenterActivity.overridePendingTransition(R.anim.push_downup_in, R.anim.no_anim);
                ActivityManage.getInstance().closeExitLoginActivity();
                personCenterMod.clearSpInfo();
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {

            }
        });
    }

    /**
     * Unlike the other-user screen, fields are set without emptiness checks. The sex icon is made
     * visible again because the anonymous header hides it. A sex of "0" shows the man icon and any
     * other value the woman icon.
     */
    private void setPersonData(User user){
        personalCenterActivity.getTv_personCenter_name().setText(user.getRealName());
        personalCenterActivity.getTv_personCenter_detailed().setText(user.getIntroduction());
        personalCenterActivity.getIv_personCenter_sex().setVisibility(View.VISIBLE);
        if(user.getSex().equals("0")){
            personalCenterActivity.getIv_personCenter_sex().setImageBitmap(BitmapFactory.decodeResource(personalCenterActivity.getResources(), R.drawable.icon_man));
        }else{
            personalCenterActivity.getIv_personCenter_sex().setImageBitmap(BitmapFactory.decodeResource(personalCenterActivity.getResources(), R.drawable.icon_woman));
        }
        GetHttpBitmap.getInstance().setOnUserIcon(user.getIcon(), new GetHttpBitmap.SetUserPhoneCallBack() {
            @Override
            public void setUserIcon(Bitmap userICon) {
                personalCenterActivity.getCi_personCenter_userIcon().setImageBitmap(userICon);
            }
        });
    }

    public void isAnonymityLogin(){
        SharedPreferences sp = context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE);
        String id=sp.getString("userId", "");
        if (StringUtils.isEmpty(id)) {
            // Hides the info row, sex icon and arrow for anonymous users. Only the sex icon is
            // shown again later, by setPersonData.
            personalCenterActivity.getLl_personCenter_isAnonymityLogin().setVisibility(View.GONE);
            personalCenterActivity.getIv_personCenter_sex().setVisibility(View.GONE);
            personalCenterActivity.getIv_personCenter_rightFlag().setVisibility(View.GONE);
            personalCenterActivity.getTv_personCenter_name().setText("匿名登录");
            personalCenterActivity.getTv_personCenter_detailed().setText("请登录后查看");
            personalCenterActivity.getTv_personCenter_exit().setText("立即登录");
        } else {
            getNetData();
        }
    }

    private void getNetData(){
        SelectPickerDialog.startLoad(personalCenterActivity);
        PersonInfoModel personInfo=new PersonInfoModel(context);
        SharedPreferences sp = context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE);
        String id=sp.getString("userId", "");
        // The profile requested is the logged-in user's own id from preferences.
        personInfo.setOtherId(id);
        personInfo.setNetRequest(context, NetInterface.PERSON_INFO, false);
        personInfo.setNetCallBack(new INetCallBack() {
            @Override
            public void onSuccess(Object object) {
                User u= (User)object;
                // "0000" marks success. Any other code shows the server message and leaves the
                // header and the field user, which the basic-info screen receives, unchanged.
                if (u.getRetCode().equals("0000")){
                    user= u;
                    setPersonData(user);
                }else{
                    // Shows the server's message for any code other than "0000".
                    ToastUtils.show(context, u.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {

            }
        });
    }

    public void setOnClick(View v){
        switch (v.getId()) {
            case R.id.ll_personCenter_Info://点击基本信息
                SharedPreferences sp = context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE);
                String id = sp.getString("userId", "");
                // Opening basic info requires a login. Otherwise an alert appears whose OK button
                // does nothing.
                if (!StringUtils.isEmpty(id)) {
                    Intent intent = new Intent(context, BasicInformationActivity.class);
                    // This passes the last user fetched with "0000", which stays null until such a
                    // fetch has returned.
                    intent.putExtra("User",user);
                    // 5958 is the request code that onActivityResult checks for.
                    personalCenterActivity.startActivityForResult(intent, 5958);
                } else {
                    MyAlertDialog myalertDialog = new MyAlertDialog(context).builder().setTitle("提示").
                            setMsg("请登录后再进行操作").setPositiveButton("确定", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                }
                            });
                    myalertDialog.show();
                }
                break;
            case R.id.ll_personCenter_adviceFeed://意见反馈
                context.startActivity(new Intent(context, AdviceFeedbackActivity.class));
                break;
            case R.id.ll_personCenter_usageRule://使用规则
                context.startActivity(new Intent(context, UsageRuleActivity.class));
                break;
            case R.id.ll_personCenter_aboutUs://关于我们
                context.startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.ll_personCenter_change_pwd://修改密码
                context.startActivity(new Intent(context, ChangePwdActivity.class));
                personalCenterActivity.overridePendingTransition(R.anim.push_downup_in, R.anim.no_anim);
                break;
            case R.id.ll_personCenter_exitId://退出账号
                exitAccount();
                break;
        }
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request or result code is ignored, so the header is redrawn only when basic
        // info returns 5959.
        if (requestCode == 5958 && resultCode == 5959) {
            // The same profile fetch as getNetData, but with the activity as context, no loading
            // dialog and true as the last request argument.
            PersonInfoModel personInfo=new PersonInfoModel(personalCenterActivity);
            SharedPreferences sp = personalCenterActivity.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE);
            String id=sp.getString("userId", "");
            personInfo.setOtherId(id);
            personInfo.setNetRequest(personalCenterActivity, NetInterface.PERSON_INFO, true);
            personInfo.setNetCallBack(new INetCallBack() {
                @Override
                public void onSuccess(Object object) {
                    User u= (User)object;
                    if (u.getRetCode().equals("0000")){
                        user= u;
                        setPersonData(user);
                    }else{
                        ToastUtils.show(personalCenterActivity, u.getMsg());
                    }
                }

                @Override
                public void onFailure(HttpException exception, String strMsg) {

                }
            });
        }
    }
}
