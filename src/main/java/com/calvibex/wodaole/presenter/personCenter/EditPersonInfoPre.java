/*
 * Backs the edit-profile screen. setInitData copies the introduction, phone and email from the
 * intent into the fields. A text watcher keeps a count of characters left out of 30 for the
 * introduction. netSave checks the email, builds a User, and posts it with the head-icon flag
 * through PersonInfoModel. On success it clears the GetHttpBitmap cache, returns result 5942 and
 * closes the screen.
 */
package com.calvibex.wodaole.presenter.personCenter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.index.userInfo.EditPersonInfoActivity;
import com.calvibex.wodaole.model.INetCallBack;
import com.calvibex.wodaole.model.PersonInfoModel;
import com.calvibex.wodaole.presenter.SelectPickerDialog;
import com.calvibex.wodaole.utils.GetHttpBitmap;
import com.calvibex.wodaole.view.custom.widget.MyAlertDialog;
import com.calvibex.wodaoleUtils.NetInterface;
import com.calvibex.wodaoleUtils.model.User;
import com.calvibex.wodaoleUtils.util.StringUtils;
import com.calvibex.wodaoleUtils.util.ToastUtils;

import org.apache.log4j.Logger;

/**
 * 编辑用户信息功能实现层
 */

public class EditPersonInfoPre {

    private Logger logger = Logger.getLogger(EditPersonInfoPre.class);

    private Context context;

    private EditPersonInfoActivity editPersonInfoActivity;

    private PersonInfoModel personInfoModel;

    /**
     * When true, this suppresses the over-limit toast once, so reaching the limit on entry stays
     * silent.
     */
    private boolean isFirst;

    public EditPersonInfoPre() {

    }

    public EditPersonInfoPre(EditPersonInfoActivity editPersonInfoActivity) {
        this.editPersonInfoActivity = editPersonInfoActivity;
        this.context = editPersonInfoActivity;
        personInfoModel = new PersonInfoModel(editPersonInfoActivity);
    }

    /**
     * 给个人简介的editText设置事件监听
     * @param tv_editPerson_surplusText
     */
    public void setTextChangedListener(final EditText et_editPersonInfo_signature, final TextView tv_editPerson_surplusText, boolean first) {
        // Each call adds another watcher to the field, so it should be called once per field.
        isFirst = first;
        et_editPersonInfo_signature.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining is 30 minus the length. For example, 25 characters show "5", and 32
                // show "-2".
                tv_editPerson_surplusText.setText(
                        String.valueOf(30 - et_editPersonInfo_signature.length())
                );// 测算剩余数量
                // If the watcher is attached with first true before setInitData fills in an
                // introduction of 30 or more characters, that fill uses up the flag silently.
                // Later edits at or over the limit then show the toast.
                if (et_editPersonInfo_signature.length() >= 30) {
                    if (!isFirst) {// 如果是第一次进入页面就不提示
                        ToastUtils.show(et_editPersonInfo_signature.getContext(), "您输入的字数已超过了限制！");
                    }
                    isFirst = false; // 判断是否第一次跳转进来的
                }
            }
        });
    }

    /**
     * 网络请求保存个人修改后信息
     */
    public void netSave() {
        // Only the email is validated; the introduction and phone are sent as entered.
        if (StringUtils.isEmail(editPersonInfoActivity.getEt_editPersonInfo_email())) {
            User user = new User();
            user.setIntroduction(editPersonInfoActivity.getEt_editPersonInfo_signature());
            user.setPhone(editPersonInfoActivity.getEt_editPersonInfo_phone());
            user.setEmail(editPersonInfoActivity.getEt_editPersonInfo_email());

            SelectPickerDialog.startLoad(editPersonInfoActivity);
            personInfoModel.setData(user, true);
            // Whether the head icon changed is read from the static PersonInfoPre.isUpdateIcon.
            personInfoModel.isUpdataHeadIcon(PersonInfoPre.isUpdateIcon);
            // The profile update is sent as a POST, unlike the other presenters here.
            personInfoModel.setNetRequest(
                    editPersonInfoActivity,
                    NetInterface.UPDATE_PERSON_INFO,
                    false,
                    HttpRequest.HttpMethod.POST
            );

            personInfoModel.setNetCallBack(new INetCallBack() {
                @Override
                public void onSuccess(Object object) {
                    User u = (User)object;

                    if (u.getRetCode().equals("0000")) {
                        ToastUtils.show(editPersonInfoActivity, "个人信息修改成功");
                        // The caller receives result code 5942 when the save succeeds.
                        editPersonInfoActivity.setResult(5942); // 返回到主页的动作

                        // The bitmap cache is cleared so a changed avatar is fetched again and not
                        // served stale.
                        GetHttpBitmap.clearCache();//清除更改了头像的bitmap缓存

                        editPersonInfoActivity.finish();
                        // The exit animation is set right after finish so the closing screen
                        // slides out with push_updown_out.
                        editPersonInfoActivity.overridePendingTransition(R.anim.no_anim, R.anim.push_updown_out);// 自定义Activity动画
                    } else {
                        ToastUtils.show(editPersonInfoActivity, u.getMsg());// 反馈失败的信息
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });// 请求返回动作

        } else {
            // An invalid email only shows this dialog; its button has no action, and nothing is
            // sent.
            new MyAlertDialog(context).builder()
                    .setTitle("提示")
                    .setMsg("请输入正确的邮箱!")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();

        }
    }


    /**
     * 在页面初始化的时候getIntent获取各控件的值
     */
    public void setInitData() {
        // A missing extra gives null, which is passed to the setter as is.
        editPersonInfoActivity.setEt_editPersonInfo_signature(editPersonInfoActivity.getIntent().getStringExtra("introduction"));
        editPersonInfoActivity.setEt_editPersonInfo_phone(editPersonInfoActivity.getIntent().getStringExtra("phone"));
        editPersonInfoActivity.setEt_editPersonInfo_email(editPersonInfoActivity.getIntent().getStringExtra("email"));
    }



}
