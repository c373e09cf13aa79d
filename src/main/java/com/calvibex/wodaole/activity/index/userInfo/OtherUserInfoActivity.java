/*
 * Shows another user's profile screen: a header background image, avatar, name, sex icon,
 * signature, school, department, major, grade, phone and email, plus rows and a divider whose
 * visibility can be switched. The activity only binds views and sets up the title bar. During
 * initUi it builds an OtherUserInfoPre with itself and calls setInitData, and the public getters
 * are how that presenter, which holds this activity, can reach the injected views. The header
 * height is handed to the base class before any data is loaded.
 */
package com.calvibex.wodaole.activity.index.userInfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.AbstractBaseActivity;
import com.calvibex.wodaole.presenter.personCenter.OtherUserInfoPre;
import com.calvibex.wodaole.view.custom.CircleImageView;
import com.calvibex.wodaoleUtils.util.UIUtils;

public class OtherUserInfoActivity extends AbstractBaseActivity {

    @Override protected int getContentLayoutView() {
        return R.layout.activity_other_user_info;
    }

    @Override public boolean isSetTitleBg() {
        return false;
    }

    @Override protected boolean setActionBarView() {
        super.setActionBarView();
        tv_custom_title.setText("个人资料");
        return true;
    }

    @Override public boolean isTranTitleBar() {
        return false;
    }

    @ViewInject(R.id.iv_otherUserInfo_bg)
    private ImageView iv_otherUserInfo_bg;//背景图片

    @Override protected void initUi() {
        // The header height is 210 dp converted to pixels and cast to int, minus the status bar
        // height; for example, 630 px from dip2px and a 72 px status bar pass 558 along with the
        // background image view.
        setTranTitleImage((int) UIUtils.dip2px(this, 210)-UIUtils.getStatusBarHeight(this),iv_otherUserInfo_bg);
        // The presenter is created only after the header is configured, and it is not kept in a
        // field, so only this call chain holds it.
        OtherUserInfoPre otherUserInfoPre=new OtherUserInfoPre(this);
        otherUserInfoPre.setInitData();
    }

    public ImageView getIv_otherUserInfo_bg() {
        return iv_otherUserInfo_bg;
    }

    @ViewInject(R.id.ci_otherUserInfo_userImg)
    private CircleImageView ci_otherUserInfo_userImg;

    public CircleImageView getCi_otherUserInfo_userImg() {
        return ci_otherUserInfo_userImg;
    }

    public TextView getTv_otherUserInfo_name() {
        return tv_otherUserInfo_name;
    }

    public ImageView getIv_otherUserInfo_sex() {
        return iv_otherUserInfo_sex;
    }

    public TextView getTv_otherUserInfo_signature() {
        return tv_otherUserInfo_signature;
    }

    public TextView getTv_otherUserInfo_school() {
        return tv_otherUserInfo_school;
    }

    public TextView getTv_otherUserInfo_department() {
        return tv_otherUserInfo_department;
    }

    public TextView getTv_otherUserInfo_major() {
        return tv_otherUserInfo_major;
    }

    public TextView getTv_otherUserInfo_grade() {
        return tv_otherUserInfo_grade;
    }

    public TextView getTv_otherUserInfo_phone() {
        return tv_otherUserInfo_phone;
    }

    public TextView getTv_otherUserInfo_email() {
        return tv_otherUserInfo_email;
    }

    public View getView_otherUserInfo_lineVisible() {
        return view_otherUserInfo_lineVisible;
    }

    public LinearLayout getLl_otherUserInfo_emailVisible() {
        return ll_otherUserInfo_emailVisible;
    }

    public LinearLayout getLl_otherUserInfo_phoneVisible() {
        return ll_otherUserInfo_phoneVisible;
    }

    @ViewInject(R.id.tv_otherUserInfo_name)
    private TextView tv_otherUserInfo_name;
    @ViewInject(R.id.iv_otherUserInfo_sex)
    private ImageView iv_otherUserInfo_sex;
    @ViewInject(R.id.tv_otherUserInfo_signature)
    private TextView tv_otherUserInfo_signature;
    @ViewInject(R.id.tv_otherUserInfo_school)
    private TextView tv_otherUserInfo_school;
    @ViewInject(R.id.tv_otherUserInfo_department)
    private TextView tv_otherUserInfo_department;
    @ViewInject(R.id.tv_otherUserInfo_major)
    private TextView tv_otherUserInfo_major;
    @ViewInject(R.id.tv_otherUserInfo_grade)
    private TextView tv_otherUserInfo_grade;
    @ViewInject(R.id.tv_otherUserInfo_phone)
    private TextView tv_otherUserInfo_phone;
    @ViewInject(R.id.tv_otherUserInfo_email)
    private TextView tv_otherUserInfo_email;
    @ViewInject(R.id.view_otherUserInfo_lineVisible)
    private View view_otherUserInfo_lineVisible;
    /**
     * The email and phone rows are exposed as whole layouts, so a caller can switch a complete
     * row, label included, rather than only its text.
     */
    @ViewInject(R.id.ll_otherUserInfo_emailVisible)
    private LinearLayout ll_otherUserInfo_emailVisible;//email布局
    @ViewInject(R.id.ll_otherUserInfo_phoneVisible)
    private LinearLayout ll_otherUserInfo_phoneVisible;//phone布局


}
