package com.calvibex.wodaole.view.custom.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvibex.wodaoleUtils.util.UIUtils;

/**
 * 模态的加载框（加载圈 + 文字）。界面在代码中构建。
 */
public class MyLoadAlertDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout root;
    private boolean backKeyCancel = true;

    public MyLoadAlertDialog(Context context) {
        this.context = context;
    }

    public MyLoadAlertDialog setBackKeyCancel(boolean backKeyCancel) {
        this.backKeyCancel = backKeyCancel;
        return this;
    }

    public MyLoadAlertDialog builder() {
        int pad = (int) UIUtils.dip2px(context, 16);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(pad / 2);
        root.setBackgroundDrawable(bg);

        TextView tv_load = new TextView(context);
        tv_load.setText("加载中...");
        tv_load.setTextColor(Color.DKGRAY);
        tv_load.setTextSize(16);
        tv_load.setPadding(pad, 0, 0, 0);
        root.addView(tv_load);

        dialog = MyAlertDialog.newDialog(context, root);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && !backKeyCancel;
            }
        });
        return this;
    }

    /**
     * 加入转动的加载圈
     */
    public void setLoadIcon() {
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        root.addView(progressBar, 0);
    }

    public void show() {
        dialog.show();
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
