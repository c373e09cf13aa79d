/*
 * Fills the other-user profile screen from the User passed in the launching intent under "User".
 * Each text field is set only when its value is non-empty, so empty values leave the layout's
 * defaults. Sex "0" picks the man icon and any other non-empty value the woman icon. Phone and
 * email show only when their visibility flag is "0"; any other non-empty flag hides that row and
 * the shared divider. The avatar is fetched through GetHttpBitmap and set on the image view from
 * its callback.
 */
package com.calvibex.wodaole.presenter.personCenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.index.userInfo.OtherUserInfoActivity;
import com.calvibex.wodaole.utils.GetHttpBitmap;
import com.calvibex.wodaoleUtils.NetInterface;
import com.calvibex.wodaoleUtils.model.User;
import com.calvibex.wodaoleUtils.util.StringUtils;

import java.io.File;

import org.apache.log4j.Logger;

public class OtherUserInfoPre{
    private OtherUserInfoActivity otherUserInfoActivity;
    private Logger logger=Logger.getLogger(OtherUserInfoPre.class);
    public OtherUserInfoPre(OtherUserInfoActivity otherUserInfoActivity){
        this.otherUserInfoActivity=otherUserInfoActivity;
    }
    public void setInitData(){
        // Expects the launching intent to carry a Serializable User under the key "User".
        User mUser=(User)otherUserInfoActivity.getIntent().getSerializableExtra("User");
        // Built only for the debug log; the loader below receives the bare icon name.
        String path=NetInterface.HEAD_INFO+File.separator+mUser.getIcon();
        logger.debug("path--->"+path);
        GetHttpBitmap.getInstance().setOnUserIcon(mUser.getIcon(), new GetHttpBitmap.SetUserPhoneCallBack() {
            @Override
            public void setUserIcon(Bitmap userICon) {
                otherUserInfoActivity.getCi_otherUserInfo_userImg().setImageBitmap(userICon);
            }
        });
        if(StringUtils.isNotEmpty(mUser.getRealName()))
            otherUserInfoActivity.getTv_otherUserInfo_name().setText(mUser.getRealName());
        if(StringUtils.isNotEmpty(mUser.getSex())){
            // An empty sex value leaves the sex image untouched.
            if(mUser.getSex().equals("0")){
                otherUserInfoActivity.getIv_otherUserInfo_sex().setImageBitmap(BitmapFactory.decodeResource(otherUserInfoActivity.getResources(), R.drawable.icon_man));
            }else{
                otherUserInfoActivity.getIv_otherUserInfo_sex().setImageBitmap(BitmapFactory.decodeResource(otherUserInfoActivity.getResources(), R.drawable.icon_woman));
            }
        }
        if(StringUtils.isNotEmpty(mUser.getIntroduction()))
            otherUserInfoActivity.getTv_otherUserInfo_signature().setText(mUser.getIntroduction());
        if(StringUtils.isNotEmpty(mUser.getCollegeName()))
            otherUserInfoActivity.getTv_otherUserInfo_school().setText(mUser.getCollegeName());
        if(StringUtils.isNotEmpty(mUser.getDepartment()))
            otherUserInfoActivity.getTv_otherUserInfo_department().setText(mUser.getDepartment());
        if(StringUtils.isNotEmpty(mUser.getMajor()))
            otherUserInfoActivity.getTv_otherUserInfo_major().setText(mUser.getMajor());
        if(StringUtils.isNotEmpty(mUser.getGrade()))
            otherUserInfoActivity.getTv_otherUserInfo_grade().setText(mUser.getGrade());
        if(StringUtils.isNotEmpty(mUser.getPhoneVisible())) {
            // "0" shows the value. An empty flag skips the block, so the row keeps whatever the
            // layout shows by default.
            if (mUser.getPhoneVisible().equals("0")) {
                otherUserInfoActivity.getTv_otherUserInfo_phone().setText(mUser.getPhone());
            }else{
                otherUserInfoActivity.getLl_otherUserInfo_phoneVisible().setVisibility(View.GONE);
                // The phone and email rows share this one divider, so either hidden row hides it.
                otherUserInfoActivity.getView_otherUserInfo_lineVisible().setVisibility(View.GONE);
            }
        }
        if(StringUtils.isNotEmpty(mUser.getEmailVisible())) {
            if (mUser.getEmailVisible().equals("0")) {
                otherUserInfoActivity.getTv_otherUserInfo_email().setText(mUser.getEmail());
            }else{
                otherUserInfoActivity.getLl_otherUserInfo_emailVisible().setVisibility(View.GONE);
                otherUserInfoActivity.getView_otherUserInfo_lineVisible().setVisibility(View.GONE);
            }
        }
    }


}
