package com.calvibex.wodaole.view.custom.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvibex.wodaoleUtils.util.UIUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 全站通用的提示框：标题、内容、输入框、日期选择、一或两个按钮。界面在代码中构建。
 */
public class MyAlertDialog {

    private static final String DATE_FORMAT = "yyyy年MM月dd日";

    private Context context;
    private Dialog dialog;
    private LinearLayout ll_content;
    private TextView tv_title;
    private TextView tv_msg;
    private EditText editTxt_result;
    private DatePicker datePicker;
    private Button btn_neg;
    private Button btn_pos;
    private boolean backKeyCancel = true;

    public MyAlertDialog(Context context) {
        this.context = context;
    }

    public MyAlertDialog builder() {
        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        root.setBackgroundDrawable(bg);
        root.setMinimumWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f));

        tv_title = new TextView(context);
        tv_title.setTextColor(Color.BLACK);
        tv_title.setTextSize(18);
        tv_title.setGravity(Gravity.CENTER);
        tv_title.setPadding(pad, pad, pad, 0);
        tv_title.setVisibility(View.GONE);
        root.addView(tv_title);

        ll_content = new LinearLayout(context);
        ll_content.setOrientation(LinearLayout.VERTICAL);
        ll_content.setPadding(pad, pad, pad, pad);
        root.addView(ll_content);

        tv_msg = new TextView(context);
        tv_msg.setTextColor(Color.DKGRAY);
        tv_msg.setTextSize(16);
        tv_msg.setGravity(Gravity.CENTER);
        tv_msg.setVisibility(View.GONE);
        ll_content.addView(tv_msg);

        // 输入框在builder()之后即存在，未调用setEditText时不显示
        editTxt_result = new EditText(context);
        editTxt_result.setTextColor(Color.BLACK);
        editTxt_result.setHintTextColor(Color.GRAY);
        editTxt_result.setVisibility(View.GONE);
        ll_content.addView(editTxt_result);

        LinearLayout ll_btn = new LinearLayout(context);
        ll_btn.setOrientation(LinearLayout.HORIZONTAL);
        btn_neg = newButton();
        btn_pos = newButton();
        ll_btn.addView(btn_neg, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        ll_btn.addView(btn_pos, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(ll_btn);

        dialog = newDialog(context, root);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // 返回键不可取消时吞掉返回键
                return keyCode == KeyEvent.KEYCODE_BACK && !backKeyCancel;
            }
        });
        return this;
    }

    /** A dialog without a title whose window shows only the given content (shared by the dialogs here). */
    static Dialog newDialog(Context context, View content) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    private Button newButton() {
        Button button = new Button(context);
        button.setTextColor(Color.rgb(0x03, 0x7B, 0xFF));
        button.setTextSize(16);
        button.setBackgroundColor(Color.WHITE);
        button.setVisibility(View.GONE);
        return button;
    }

    private int dp(float dp) {
        return (int) UIUtils.dip2px(context, dp);
    }

    public MyAlertDialog setBackKeyCancel(boolean backKeyCancel) {
        this.backKeyCancel = backKeyCancel;
        return this;
    }

    public MyAlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public MyAlertDialog setTitle(String title) {
        tv_title.setText(title);
        tv_title.setVisibility(View.VISIBLE);
        return this;
    }

    public MyAlertDialog setMsg(String msg) {
        tv_msg.setText(msg);
        tv_msg.setVisibility(View.VISIBLE);
        return this;
    }

    public MyAlertDialog setEditText(String hint) {
        editTxt_result.setHint(hint);
        editTxt_result.setVisibility(View.VISIBLE);
        return this;
    }

    public MyAlertDialog setDatePicker(String init) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(init));
        } catch (ParseException e) {
            // 无法解析时使用今天
        }
        datePicker = new DatePicker(context);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        datePicker.setCalendarViewShown(false);
        ll_content.addView(datePicker);
        return this;
    }

    public MyAlertDialog setView(View view) {
        if (view != null) {
            ll_content.addView(view);
        }
        return this;
    }

    public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setPositiveButton(text, listener, true);
    }

    public MyAlertDialog setPositiveButton(String text, final View.OnClickListener listener, final boolean dismissOnClick) {
        setButton(btn_pos, text, "确定", listener, dismissOnClick);
        return this;
    }

    public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(btn_neg, text, "取消", listener, true);
        return this;
    }

    private void setButton(Button button, String text, String defaultText, final View.OnClickListener listener, final boolean dismissOnClick) {
        button.setText(text == null || text.length() == 0 ? defaultText : text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnClick) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public String getResult() {
        return editTxt_result.getText().toString();
    }

    public EditText getEditTxt_result() {
        return editTxt_result;
    }

    /**
     * @return 日期选择器的日期，格式"yyyy年MM月dd日"
     */
    public String getDateTime() {
        if (datePicker == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(calendar.getTime());
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
