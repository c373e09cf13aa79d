/*
 * Backs the screen that edits either feedback or a personal introduction. The activity's boolean
 * "type" extra decides which title the action bar shows. The submit button's confirm text is set
 * here too. On submit, the entered text goes into an AdviceFeedbackMod, which sends a request. The
 * callback either opens a dialog that closes the screen or shows the server message.
 */
package com.calvibex.wodaole.presenter.personCenter;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.index.userInfo.AdviceFeedbackActivity;
import com.calvibex.wodaole.model.AdviceFeedbackMod;
import com.calvibex.wodaole.model.INetCallBack;
import com.calvibex.wodaole.presenter.SelectPickerDialog;
import com.calvibex.wodaole.view.custom.widget.MyAlertDialog;
import com.calvibex.wodaoleUtils.NetInterface;
import com.calvibex.wodaoleUtils.util.StringUtils;
import com.calvibex.wodaoleUtils.util.ToastUtils;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 反馈意见的功能实现层
 */
public class AdviceFeedbackPre {

    // 日志
    private static Logger logger = Logger.getLogger(AdviceFeedbackPre.class);

    // 反馈编辑还是简介编辑，通过传输过来的type进行设置
    private boolean flag = true;

    /**
     * The owning screen supplies the intent, resources and input text, and it is finished after a
     * successful submit.
     */
    private AdviceFeedbackActivity adviceFeedbackActivity;

    public AdviceFeedbackPre(AdviceFeedbackActivity adviceFeedbackActivity) {
        this.adviceFeedbackActivity = adviceFeedbackActivity;
        // A missing "type" extra defaults to true, so the feedback title is used unless the caller
        // passes false.
        flag = adviceFeedbackActivity.getIntent().getBooleanExtra("type", true);
    }

    /**
     * 对actionBar的View进行设置
     */
    public void setActionBarViewStyle(TextView tv_custom_title, TextView tv_custom_title_confirm) {
        // 对反馈意见和个人简介进行处理
        if (flag) {
            tv_custom_title.setText(adviceFeedbackActivity.getResources().getString(R.string.title_activity_advice_feedback));
        } else {
            // The introduction title is a literal string, not a string resource.
            tv_custom_title.setText("个人简介");
        }

        // 对右边确认键进行设置
        tv_custom_title_confirm.setVisibility(View.VISIBLE);
        // The confirm button reuses the register_submit text.
        tv_custom_title_confirm.setText(adviceFeedbackActivity.getResources().getString(R.string.register_submit));
    }

    /**
     * 提交意见
     */
    public void submitConfirm() {
        // 先判空
        if (StringUtils.isNotEmpty(adviceFeedbackActivity.getAdviceFeedbackString())) {

            // The loading call and the request happen only after the input passed the empty check.
            SelectPickerDialog.startLoad(adviceFeedbackActivity);

            AdviceFeedbackMod adviceFeedbackMod = new AdviceFeedbackMod(adviceFeedbackActivity);// model
            adviceFeedbackMod.setData(adviceFeedbackActivity.getAdviceFeedbackString());// 数据
            adviceFeedbackMod.setNetRequest(
                    adviceFeedbackActivity,
                    NetInterface.ADVICE_FEEDBACK,
                    false);// 网络请求
            // The callback is attached after setNetRequest, and the response arrives as a map of
            // strings.
            adviceFeedbackMod.setNetCallBack(new INetCallBack() {
                @Override
                public void onSuccess(Object object) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> map = (Map<String, String>) object;

                    // "0000" is the success code, so the response map must contain retCode for
                    // this comparison.
                    if (map.get("retCode").equals("0000")) {
                        // Both back-key and outside cancel are off, so the only way out is the
                        // positive button, which finishes the activity.
                        new MyAlertDialog(adviceFeedbackActivity)
                                .setBackKeyCancel(false)
                                .builder()
                                .setCancelable(false)
                                .setTitle("提示")
                                .setMsg(map.get("msg"))
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        adviceFeedbackActivity.finish();
                                    }
                                }).show();
                    } else {
                        // Any other code shows the server's msg as a toast and leaves the screen
                        // open for another try.
                        ToastUtils.show(adviceFeedbackActivity, map.get("msg"));
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });// 回调
        } else {
            // With empty input no request is built; only this toast appears.
            ToastUtils.show(adviceFeedbackActivity, "请输入反馈意见");
        }
    }
}
