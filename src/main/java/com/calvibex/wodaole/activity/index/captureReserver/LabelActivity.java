/*
 * Screen where the user enters a label for a record, optionally ticks a checkbox, and submits it.
 * initUi sizes the checkbox icon and attaches EditPersonInfoPre's text watcher to the input and
 * tv_label_surplus. titleConfirmOnclick rejects blank input with a dialog, and otherwise sends the
 * launching intent's recordId, the text and a "0"/"1" flag through LabelModel to
 * NetInterface.SET_TAG. Result 5705 is set in onExit and after a successful submit.
 */
package com.calvibex.wodaole.activity.index.captureReserver;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.AbstractBaseActivity;
import com.calvibex.wodaole.model.INetCallBack;
import com.calvibex.wodaole.model.LabelModel;
import com.calvibex.wodaole.presenter.personCenter.EditPersonInfoPre;
import com.calvibex.wodaole.view.custom.widget.MyAlertDialog;
import com.calvibex.wodaoleUtils.NetInterface;
import com.calvibex.wodaoleUtils.util.StringUtils;
import com.calvibex.wodaoleUtils.util.ToastUtils;
import com.calvibex.wodaoleUtils.util.UIUtils;

import java.util.Map;

public class LabelActivity extends AbstractBaseActivity {

    @ViewInject(R.id.et_label_seatInfo)
    private EditText et_label_seatInfo;
    @ViewInject(R.id.tv_label_surplus)
    private TextView tv_label_surplus;
    @ViewInject(R.id.cb_label_isAnonymous)
    private CheckBox cb_label_isAnonymous;

    @Override
    protected int getContentLayoutView() {
        return R.layout.activity_label;
    }

    @Override
    protected boolean setActionBarView() {
        super.setActionBarView();
        tv_custom_title.setText("标签");
        tv_custom_title_confirm.setVisibility(View.VISIBLE);
        tv_custom_title_confirm.setText("提交");
        tv_custom_title_back.setVisibility(View.VISIBLE);
        setBackText("取消");
        return true;
    }

    @Override
    protected void initUi() {
        // 20 dp is converted to pixels for the current density, so at density 2.0 the icon becomes
        // 40 by 40 px.
        setRadioButtonIconSize((int) UIUtils.dip2px(this, 20.0F));
        EditPersonInfoPre editPersonInfoPre = new EditPersonInfoPre();
        editPersonInfoPre.setTextChangedListener(et_label_seatInfo, tv_label_surplus, false);
    }

    @Override
    public void onExit() {
        // SeatInformationActivity treats result 5705 on its request 5704 as a reason to report
        // 4408 to its own caller, so the code is set here before delegating.
        setResult(5705);
        super.onExit();
    }

    @Override
    public void titleConfirmOnclick() {
        super.titleConfirmOnclick();
        // Emptiness is judged on the trimmed text, so input of only spaces is refused. The request
        // below, however, sends the untrimmed text.
        if (StringUtils.isEmpty(et_label_seatInfo.getText().toString().trim())) {
            new MyAlertDialog(this).builder().setTitle("提示")
                    .setMsg("标签内容不能为空").setView(null).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        } else {
            String isPrivilege = "0";
            // A checked box sends "1" and an unchecked box sends "0"; no other value is ever sent.
            if (cb_label_isAnonymous.isChecked()) {
                isPrivilege = "1";
            } else {
                isPrivilege = "0";
            }
            LabelModel model = new LabelModel(this);
            // recordId comes from the launching intent, and it is null if that extra was not
            // supplied.
            model.setData(getIntent().getStringExtra("recordId"), et_label_seatInfo.getText().toString(), isPrivilege);
            model.setNetRequest(this, NetInterface.SET_TAG, true);
            model.setNetCallBack(new INetCallBack() {
                @Override
                public void onSuccess(Object object) {
                    Map<String, String> map = (Map<String, String>) object;
                    String retCode = map.get("retCode");
                    // retCode "0000" shows the server's msg in a dialog. Only pressing its button
                    // sets 5705, finishes the screen and plays the no_anim/push_updown_out
                    // transition. Any other code shows msg as a toast, and the screen stays open
                    // so the user can resubmit.
                    if (retCode.equals("0000")) {
                        new MyAlertDialog(LabelActivity.this).builder().setTitle("提示")
                                .setMsg(map.get("msg")).setView(null).setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setResult(5705);
                                        finish();
                                        overridePendingTransition(R.anim.no_anim, R.anim.push_updown_out);
                                    }
                                }).show();
                    } else {
                        ToastUtils.show(LabelActivity.this, map.get("msg"));
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }
    }

    /**
     * 设置复选框左侧图标的大小
     *
     * @param size 图标宽高
     */
    public void setRadioButtonIconSize(int size) {
        Drawable myImage = this.getResources().getDrawable(R.drawable.label_public_style);
        // setCompoundDrawables draws the drawable at the bounds it already has, so setBounds is
        // what fixes the icon's size.
        myImage.setBounds(0, 0, size, size);
        cb_label_isAnonymous.setCompoundDrawables(myImage, null, null, null);
    }
}
