/*
 * Either fetches another user's profile or saves the current user's edits, chosen by the flag
 * given to setData, and parses either reply into a User. In edit mode getRequestParams adds only
 * the non-empty phone, email and introduction. It also attaches the local avatar file as the
 * request body when isUpdataHeadIcon(true) was called, the file exists and it differs from the
 * shown avatar. In lookup mode it sends the otherId set through setOtherId. Both modes then append
 * the identity values from the "USER_INFO_NAME_SP" preferences.
 */
package com.calvibex.wodaole.model;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.calvibex.wodaole.activity.MyApplication;
import com.calvibex.wodaoleUtils.Constants;
import com.calvibex.wodaoleUtils.model.User;
import com.calvibex.wodaoleUtils.util.BitmapUtils;
import com.calvibex.wodaoleUtils.util.StringUtils;
import com.calvibex.wodaoleUtils.util.gson.GsonUtils;

import java.io.File;

import org.apache.http.entity.FileEntity;
import org.apache.log4j.Logger;

/**
 * 查询个人信息，修改个人信息
 *
 */
public class PersonInfoModel extends AbstractBaseModel {

    private static final Logger logger = Logger.getLogger(PersonInfoModel.class);

    private Context context;
    private String otherId;
    private User user;
    /**
     * True means edit the current user and false means look up otherId. In edit mode setData must
     * run before getRequestParams, because user is dereferenced there.
     */
    private boolean flag;
    /**
     * This is false by default, so the avatar is only uploaded if isUpdataHeadIcon(true) is called
     * before the request is built.
     */
    private boolean isUpdateIcon;
    /**
     * 构造方法
     *
     * @param context 上下文对象
     */
    public PersonInfoModel(Context context) {
        this.context = context;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public void setData(User user, boolean flag) {
        this.user = user;
        this.flag = flag;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        String userId = context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userId", "");
        if (flag) {
            // Empty or absent fields are left out of the query rather than sent blank.
            if (StringUtils.isNotEmpty(user.getPhone())) {
                params.addQueryStringParameter("phone", user.getPhone());
            }
            if (StringUtils.isNotEmpty(user.getEmail())) {
                params.addQueryStringParameter("email", user.getEmail());

            }
            if (StringUtils.isNotEmpty(user.getIntroduction())) {
                params.addQueryStringParameter("introduction", user.getIntroduction());
            }
            File file = new File(Constants.LOCALPATH + "userIcon.jpg");
            if (isUpdateIcon&&file.exists()) {
                // A change is detected by comparing the decoded bitmap's pixel hash with
                // MyApplication.updateIcon, the shown avatar's.
                if (MyApplication.updateIcon != BitmapUtils.pixelHash(BitmapUtils.readBitMap(new File(Constants.LOCALPATH + "userIcon.jpg")))) {
                    logger.debug("头像已做修改，需要上传。。。");
                    // The header names the upload after the stored user id; for example, user id
                    // 42 gives 42.jpg.
                    params.addHeader("filename",userId+".jpg");
                    params.setBodyEntity(new FileEntity(new File(Constants.LOCALPATH + "userIcon.jpg"), ""));
                }
            }
        } else {
            params.addQueryStringParameter("otherId", otherId);
        }
        params.addQueryStringParameter("collegeId", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("collegeId", ""));
        params.addQueryStringParameter("userName", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userName", ""));
        params.addQueryStringParameter("token", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("token", ""));
        // userId is read once at the top, so the header filename and this parameter always agree.
        params.addQueryStringParameter("userId", userId);
        return params;
    }

    @Override
    public Object parseJson(Object object) {
        logger.debug("个人信息：" + object);
        return GsonUtils.parseJsonObj((String) object, User.class);
    }

    public void isUpdataHeadIcon(boolean isUpdateIcon){
        this.isUpdateIcon = isUpdateIcon;
    }
}
