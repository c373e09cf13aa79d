/*
 * Shows one user's profile, taken from the Serializable "User" extra, and opens an editor for it.
 * initUi builds a PersonInfoPre, links it to this activity and hands it the User; the get/set
 * methods below read and write the individual views, and the presenter, which holds this activity,
 * can call them. The phone and email switches report through the same presenter. The title-bar
 * button opens EditPersonInfoActivity, and a matching result triggers a fresh profile request
 * whose reply replaces user and goes to the presenter again. Opened with person_info_type set to
 * PERSON_INFO_HISTORY, the rows are not clickable and the edit button is hidden; once anything was
 * sent or reloaded, leaving sets result 5959.
 */
package com.calvibex.wodaole.activity.index.userInfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.AbstractBaseActivity;
import com.calvibex.wodaole.model.INetCallBack;
import com.calvibex.wodaole.model.PersonInfoModel;
import com.calvibex.wodaole.presenter.personCenter.PersonInfoPre;
import com.calvibex.wodaole.view.custom.CircleImageView;
import com.calvibex.wodaoleUtils.Constants;
import com.calvibex.wodaoleUtils.NetInterface;
import com.calvibex.wodaoleUtils.model.User;
import com.calvibex.wodaoleUtils.util.ToastUtils;
import com.calvibex.wodaoleUtils.util.UIUtils;

import org.apache.log4j.Logger;

/**
 * tv_custom_title and tv_custom_title_confirm used below are not declared here and come from
 * AbstractBaseActivity.
 */
public class BasicInformationActivity extends AbstractBaseActivity {
    private static final Logger logger = Logger.getLogger(BasicInformationActivity.class);

    @ViewInject(R.id.iv_basicInfo)
    private ImageView iv_basicInfo;// 背景图片

    @ViewInject(R.id.ci_basicInfo_userImg)
    private CircleImageView ci_basicInfo_userImg;// 用户头像

    @ViewInject(R.id.tv_personData_signature)
    private TextView tv_personData_signature;// 个性签名

    // 姓名
    @ViewInject(R.id.tv_personData_name)
    private TextView tv_personData_name;

    // 性别
    @ViewInject(R.id.ll_personData_sex)
    private LinearLayout ll_personData_sex;
    @ViewInject(R.id.tv_personData_sex)
    private TextView tv_personData_sex;
    @ViewInject(R.id.iv_personData_sex)
    private ImageView iv_personData_sex;

    // 出生年月
    @ViewInject(R.id.ll_personData_birthday)
    private LinearLayout ll_personData_birthday;
    @ViewInject(R.id.tv_personData_birthday)
    private TextView tv_personData_birthday;

    // 用户昵称
    @ViewInject(R.id.ll_personData_nickname)
    private LinearLayout ll_personData_nickname;
    @ViewInject(R.id.tv_personData_nickname)
    private TextView tv_personData_nickname;

    // 学校
    @ViewInject(R.id.tv_personData_school)
    private TextView tv_personData_school;

    // 系
    @ViewInject(R.id.tv_personData_department)
    private TextView tv_personData_department;

    // 专业
    @ViewInject(R.id.tv_personData_major)
    private TextView tv_personData_major;

    // 学号
    @ViewInject(R.id.tv_personData_studentID)
    private TextView tv_personData_studentID;

    // 电话号码
    @ViewInject(R.id.ll_personData_phoneNum)
    private LinearLayout ll_personData_phoneNum;
    @ViewInject(R.id.tv_personData_phoneNum)
    private TextView tv_personData_phoneNum;

    // 邮箱地址
    @ViewInject(R.id.ll_personData_mailBox)
    private LinearLayout ll_personData_mailBox;
    @ViewInject(R.id.tv_personData_mailBox)
    private TextView tv_personData_mailBox;

    // 违章情况
    @ViewInject(R.id.tv_personData_infractions)
    private TextView tv_personData_infractions;

    // 总共时间
    @ViewInject(R.id.tv_personData_totalTime)
    private TextView tv_personData_totalTime;


    // 设置开关
    @ViewInject(R.id.sw_personData_isPhone)
    private ToggleButton sw_personData_isPhone;
    @ViewInject(R.id.sw_personData_isEmail)
    private ToggleButton sw_personData_isEmail;

    private PersonInfoPre personInfoPre;// 个人资料Presenter


    /**
     * Set in initUi and replaced on each successful reload; it stays null when the caller sent no
     * User, and titleConfirmOnclick then returns at once.
     */
    private User user = null;
    /**
     * Set when a switch change is sent or when the edit page returns with the expected codes; it
     * is never cleared, so from then on both exit paths set result 5959.
     */
    private boolean isRefresh;

    /**
     * True only in history mode; onClick then lets no tap through on the nickname, phone or mail
     * rows.
     */
    private boolean isOnclickFlag;


    /**
     * Stays false until initUi has handed the User to the presenter, so a checked change before
     * that point is neither sent nor reverted by onCheckedChanged.
     */
    private boolean isSetVisible;

    @Override
    protected int getContentLayoutView() {
        return R.layout.activity_basic_information;
    }

    @Override
    public boolean isSetTitleBg() {
        return false;
    }

    /**
     * 不透明系统状态栏
     */
    @Override
    public boolean isTranTitleBar() {
        return false;
    }

    /**
     * super runs first, so the title text and the visible "编辑" button set here are applied after
     * anything it sets.
     */
    @Override
    protected boolean setActionBarView() {
        super.setActionBarView();
        tv_custom_title.setText(getResources().getString(R.string.title_activity_personal_information));
        tv_custom_title_confirm.setVisibility(View.VISIBLE);
        tv_custom_title_confirm.setText("编辑");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Steps run in this order: the header image height (210 dp through UIUtils.dip2px minus the
     * status-bar height, truncated to int; e.g. values of 630 and 72 give 558), then the
     * presenter, linked to this activity before it receives the User, then the switch gate, then
     * the history check.
     */
    @Override
    protected void initUi() {
        //设置透明标题栏
        setTranTitleImage((int) (UIUtils.dip2px(this, 210) - UIUtils.getStatusBarHeight(this)), iv_basicInfo);

        personInfoPre = new PersonInfoPre(this);
        personInfoPre.setBasicInformationActivity(this);

        // The caller passes the User under "User", or null when it could not fetch one.
        // titleConfirmOnclick later reads its fields.
        user = (User) getIntent().getSerializableExtra("User");
        personInfoPre.setPersonData(user);

        //设置显示邮箱和电话的开关可以触发事件
        isSetVisible = true;

        // The default differs from PERSON_INFO_HISTORY, so a missing extra leaves the screen editable.
        if (getIntent().getIntExtra("person_info_type", Constants.PERSON_INFO) == Constants.PERSON_INFO_HISTORY) {

            //只能查看，资料项不可点击
            isOnclickFlag = true;
            // Hiding the edit button here means the edit page cannot be opened from this screen in
            // history mode.
            setAttrPermission();
        }
    }

    /**
     * 设置开关点击事件
     */
    @OnCompoundButtonCheckedChange(value = {R.id.sw_personData_isPhone,
            R.id.sw_personData_isEmail})
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A tap rejected by isFastClick is not sent, so the switch is put back to the state last
        // sent (a change made from a listener is not broadcast again).
        if (isSetVisible && !isFastClick()) {
            switch (buttonView.getId()) {
                case R.id.sw_personData_isPhone:
                    logger.debug("isPhone_isCheck:" + isChecked);
                    // Set before the request is made, so 5959 is returned on exit whatever the
                    // presenter's request later does.
                    isRefresh = true;
                    // The second argument selects the field, true for phone and false for email
                    // below; isChecked is passed through unchanged.
                    personInfoPre.isShowInfo(isChecked, true);
                    break;

                case R.id.sw_personData_isEmail:
                    logger.debug("isEmail_isCheck:" + isChecked);
                    isRefresh = true;
                    personInfoPre.isShowInfo(isChecked, false);
                    break;
            }
        } else if (isSetVisible) {
            // Example: a rejected tap that turns the phone switch on arrives with isChecked true,
            // and setChecked(false) puts it back to off.
            buttonView.setChecked(!isChecked);
        }
    }

    /**
     * 设置显示的内容点击事件
     */
    @OnClick(value = {R.id.ll_personData_nickname,
            R.id.ll_personData_phoneNum,
            R.id.ll_personData_mailBox})
    public void onClick(View view) {
        // In history mode isOnclickFlag is true, so no row click passes this check.
        if (!isFastClick() && !isOnclickFlag) {
            switch (view.getId()) {
                default:
                    break;
            }
        }
    }

    @Override
    public void titleConfirmOnclick() {
        super.titleConfirmOnclick();
        // No User came (the personal centre could not fetch it): there is nothing to edit.
        if (user == null) {
            return;
        }
        //跳转到编辑资料界面
        Intent intent = new Intent(this, EditPersonInfoActivity.class);
        // Only userIconPath is read inside EditPersonInfoActivity itself; the other three keys
        // carry the current introduction, phone and email.
        intent.putExtra("userIconPath", user.getIcon());
        intent.putExtra("introduction", user.getIntroduction());
        intent.putExtra("phone", user.getPhone());
        intent.putExtra("email", user.getEmail());
        // 5941 is the request code that onActivityResult matches, together with result code 5942,
        // before reloading.
        startActivityForResult(intent, 5941);
        // push_downup_in animates the incoming edit page and no_anim this one, replacing the
        // default transition.
        overridePendingTransition(R.anim.push_downup_in, R.anim.no_anim);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must match; any other pair leaves user and the views as they were.
        if (requestCode == 5941 && resultCode == 5942) {

            logger.debug("关闭了编辑页面...");
            // Set before the request, so 5959 is returned on exit even if the reload does not
            // succeed.
            isRefresh = true;

            //请求网络获取个人信息
            String userId = getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE)
                    .getString("userId", "");

            // The profile requested is the one for the id stored under "userId" in the
            // USER_INFO_NAME_SP preferences; with no id stored, the request is still made.
            PersonInfoModel personInfoModel = new PersonInfoModel(BasicInformationActivity.this);
            personInfoModel.setOtherId(userId);
            personInfoModel.setNetRequest(BasicInformationActivity.this,
                    NetInterface.PERSON_INFO, true);
            personInfoModel.setNetCallBack(new INetCallBack() {
                @Override
                public void onSuccess(Object object) {
                    // The object is cast to User without a check, so the model must deliver a User
                    // here.
                    User u = (User) object;
                    // Only "0000" replaces user and refreshes the views. Any other code shows the
                    // server's message instead.
                    if (u.getRetCode().equals("0000")) {
                        user = u;
                        // The new User goes through the same presenter call as in initUi and is
                        // also what titleConfirmOnclick copies on the next edit.
                        personInfoPre.setPersonData(user);
                    } else {
                        ToastUtils.show(BasicInformationActivity.this, u.getMsg());
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                }
            });
        }
    }

    /**
     * Both exit paths set the same result, and they set it before the super call, so the result is
     * in place before the activity finishes.
     */
    @Override
    public void backFinish() {
        if (isRefresh) {
            setResult(5959);
        }
        super.backFinish();
    }

    @Override
    public void onBackPressed() {
        if (isRefresh) {
            setResult(5959);
        }
        super.onBackPressed();
    }

    /**
     * 设置可以查看资格
     */
    public void setAttrPermission() {
        // Only the edit button is hidden; the two switches stay enabled and still reach
        // onCheckedChanged.
        tv_custom_title_confirm.setVisibility(View.GONE);

        // The five clickable rows get a flat white background in place of the one the layout gives
        // them.
        ll_personData_sex.setBackgroundColor(Color.parseColor("#FFFFFF"));
        ll_personData_birthday.setBackgroundColor(Color.parseColor("#FFFFFF"));
        ll_personData_nickname.setBackgroundColor(Color.parseColor("#FFFFFF"));
        ll_personData_phoneNum.setBackgroundColor(Color.parseColor("#FFFFFF"));
        ll_personData_mailBox.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * Each getter below reads the text currently shown in its view, so it returns what was last
     * put on screen, not a field of user.
     */
    public String getPersonDataName() {
        return tv_personData_name.getText().toString();
    }

    public void setPersonDataName(String str_personData_name) {
        this.tv_personData_name.setText(str_personData_name);
    }

    public String getPersonDataSex() {
        return tv_personData_sex.getText().toString();
    }

    public void setPersonDataSex(String str_personData_sex) {
        tv_personData_sex.setText(str_personData_sex);
    }

    public void setIvPersonData_sex(Bitmap bitmap) {
        iv_personData_sex.setImageBitmap(bitmap);
    }

    public String getPersonDataBirthday() {
        return tv_personData_birthday.getText().toString();
    }

    public void setPersonDataBirthday(String str_personData_birthday) {
        this.tv_personData_birthday.setText(str_personData_birthday);
    }

    public String getPersonDataNickname() {
        return tv_personData_nickname.getText().toString();
    }

    public void setPersonDataNickname(String str_personData_nickname) {
        tv_personData_nickname.setText(str_personData_nickname);
    }

    public String getPersonDataSchool() {
        return tv_personData_school.getText().toString();
    }

    public void setPersonDataSchool(String str_personData_school) {
        this.tv_personData_school.setText(str_personData_school);
    }

    public String getPersonDataDepartment() {
        return tv_personData_department.getText().toString();
    }

    public void setPersonDataDepartment(String str_personData_faculty) {
        this.tv_personData_department.setText(str_personData_faculty);
    }

    public String getPersonDataMajor() {
        return tv_personData_major.getText().toString();
    }

    public void setPersonDataMajor(String str_personData_Major) {
        tv_personData_major.setText(str_personData_Major);
    }

    public String getPersonDataStudentID() {
        return tv_personData_studentID.getText().toString();
    }

    public void setPersonDataStudentID(String str_personData_studentID) {
        this.tv_personData_studentID.setText(str_personData_studentID);
    }

    public String getPersonDataPhoneNum() {
        return tv_personData_phoneNum.getText().toString();
    }

    public void setPersonDataPhoneNum(String str_personData_phoneNum) {
        this.tv_personData_phoneNum.setText(str_personData_phoneNum);
    }

    public String getPersonDataMailBox() {
        return tv_personData_mailBox.getText().toString();
    }

    public void setPersonDataMailBox(String str_personData_mailBox) {
        this.tv_personData_mailBox.setText(str_personData_mailBox);
    }

    public String getPersonDataInfractions() {
        return tv_personData_infractions.getText().toString();
    }

    public void setPersonDataInfractions(String str_personData_infractions) {
        this.tv_personData_infractions.setText(str_personData_infractions);
    }

    public String getPersonDataTotalTime() {
        return tv_personData_totalTime.getText().toString();
    }

    public void setPersonDataTotalTime(String str_personData_totalTime) {
        this.tv_personData_totalTime.setText(str_personData_totalTime);
    }

    public ImageView getIv_basicInfo() {
        return iv_basicInfo;
    }

    /**
     * Only the field reference is swapped; the view in the layout stays, and later calls act on
     * the new object.
     */
    public void setIv_basicInfo(ImageView iv_basicInfo) {
        this.iv_basicInfo = iv_basicInfo;
    }


    public boolean getSw_personData_isPhone() {
        return sw_personData_isPhone.isChecked();
    }

    /**
     * setChecked notifies the checked-change listener only when the state actually changes, so
     * after initUi this passes through onCheckedChanged like a tap, and setting the current state
     * again does nothing.
     */
    public void setSw_personData_isPhone(boolean isCheck) {
        this.sw_personData_isPhone.setChecked(isCheck);
    }

    public boolean getSw_personData_isEmail() {
        return sw_personData_isEmail.isChecked();
    }

    public void setSw_personData_isEmail(boolean isCheck) {
        this.sw_personData_isEmail.setChecked(isCheck);
    }

    /**
     * Returns the avatar view itself, not a bitmap, so a caller can load an image into it.
     */
    public CircleImageView getCi_basicInfo_userImg() {
        return ci_basicInfo_userImg;
    }

    public void setTv_personData_signature(String introduction) {
        this.tv_personData_signature.setText(introduction);
    }
}
