/*
 * Drives the home screen. It gives six irregular buttons a touch shape and pressed images, and
 * routes taps either to the next screen or to a login prompt. It also loads the home-page record
 * and shows seat status, remaining time, a progress bar and a time marker, then runs a
 * once-a-minute countdown. setUserInfo's callback stores indexPage, which setData renders and
 * scanOperation later reads. The Timer thread changes currentTime and time and passes them in a
 * Message to mHandler, whose setProgress updates the views. When time drops far enough, the
 * countdown reloads the data, which starts a new Timer; onDestroy stops the current one.
 */
package com.calvibex.wodaole.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout.LayoutParams;

import com.lidroid.xutils.exception.HttpException;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.index.NewIndexActivity;
import com.calvibex.wodaole.activity.index.captureReserver.CaptureActivity;
import com.calvibex.wodaole.activity.index.commonReserver.OrderSeatActivity;
import com.calvibex.wodaole.activity.index.myOrder.MyOrderActivity;
import com.calvibex.wodaole.activity.index.userInfo.PersonalCenterActivity;
import com.calvibex.wodaole.model.INetCallBack;
import com.calvibex.wodaole.model.IndexModel;
import com.calvibex.wodaole.utils.GetHttpBitmap;
import com.calvibex.wodaole.utils.GetHttpBitmap.SetUserPhoneCallBack;
import com.calvibex.wodaole.view.custom.IrregularButton;
import com.calvibex.wodaole.view.custom.widget.ActionSheetDialog;
import com.calvibex.wodaole.view.custom.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.calvibex.wodaole.view.custom.widget.MyAlertDialog;
import com.calvibex.wodaoleUtils.NetInterface;
import com.calvibex.wodaoleUtils.model.IndexPage;
import com.calvibex.wodaoleUtils.model.enums.ScanTwoCodeTypeEnum;
import com.calvibex.wodaoleUtils.model.enums.SeatStatusEnum;
import com.calvibex.wodaoleUtils.util.BitmapUtils;
import com.calvibex.wodaoleUtils.util.DateUtils;
import com.calvibex.wodaoleUtils.util.StringUtils;
import com.calvibex.wodaoleUtils.util.ToastUtils;
import com.calvibex.wodaoleUtils.util.UIUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * 首页点击事件
 */
public class IndexNewPre {

    private static final Logger logger = Logger.getLogger(IndexNewPre.class);

    /**
     * The same object as newIndexActivity, kept as a Context for dialogs.
     */
    private Context context;

    /**
     * At most one Timer is kept: setData cancels the old one before starting another, and
     * onDestroy cancels it.
     */
    private Timer timer = null;

    /**
     * Minutes from the period start to the server's current time; each tick sends it and then adds
     * one, and it feeds the bar's secondary progress.
     */
    private int currentTime;

    /**
     * Remaining seconds parsed from expiredTime; each tick sends it and then subtracts 60.
     */
    private int time;

    /**
     * Null until the first successful setUserInfo response; scanOperation reads its status.
     */
    private IndexPage indexPage;

    private NewIndexActivity newIndexActivity;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the presenter, so
     * timer ticks reach setProgress on that thread and not on the Timer thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setProgress(msg);
        }
    };

    public IndexNewPre(NewIndexActivity newIndexActivity) {
        this.newIndexActivity = newIndexActivity;
        this.context = newIndexActivity;

    }

    /**
     * 给首页按钮设置形状
     */
    public void setClickData() {
        // Each checker decodes its drawable again on every getBitmap call; the bitmap the button
        // gets defines its touchable shape.
        newIndexActivity.getBtn_index_orderSeat().setTouchChecker(
                new IrregularButton.TouchChecker() {

                    @Override
                    public Bitmap getBitmap() {

                        return BitmapFactory.decodeResource(newIndexActivity.getResources(),
                                R.drawable.icon_index_order_seat);
                    }
                });
        newIndexActivity.getBtn_index_signIn().setTouchChecker(new IrregularButton.TouchChecker() {

            @Override
            public Bitmap getBitmap() {

                return BitmapFactory.decodeResource(newIndexActivity.getResources(),
                        R.drawable.icon_index_sign);
            }
        });

        newIndexActivity.getBtn_index_myOrder().setTouchChecker(new IrregularButton.TouchChecker() {

            @Override
            public Bitmap getBitmap() {

                return BitmapFactory.decodeResource(newIndexActivity.getResources(),
                        R.drawable.icon_index_my_order);
            }
        });

        newIndexActivity.getBtn_index_signExit().setTouchChecker(new IrregularButton.TouchChecker() {

            @Override
            public Bitmap getBitmap() {

                return BitmapFactory.decodeResource(newIndexActivity.getResources(),
                        R.drawable.icon_index_exit);
            }
        });
        newIndexActivity.getBtn_index_scanOrder().setTouchChecker(
                new IrregularButton.TouchChecker() {

                    @Override
                    public Bitmap getBitmap() {

                        return BitmapFactory.decodeResource(newIndexActivity.getResources(),
                                R.drawable.icon_index_scan);
                    }
                });

        newIndexActivity.getBtn_index_tempExit().setTouchChecker(
                new IrregularButton.TouchChecker() {

                    @Override
                    public Bitmap getBitmap() {

                        return BitmapFactory.decodeResource(newIndexActivity.getResources(),
                                R.drawable.icon_index_temp_exit);
                    }
                });

    }

    /**
     * 点击事件
     * 
     * @param view
     */
    public void setOnclick(View view) {

        // Stays null for a view id not listed below.
        Intent intent = null;

        // flag true means an anonymous user gets the login prompt instead of the screen.
        boolean flag = false;

        // isFlag true means a logged-in user starts nothing after the switch.
        boolean isFlag = true;

        // The cases need these pairs of values: order seat and user icon open for everyone; the
        // four scan buttons open only for logged-in users; the status text is handled inside its
        // own case.
        switch (view.getId()) {

        case R.id.btn_index_orderSeat:
            intent = new Intent(newIndexActivity, OrderSeatActivity.class);
            flag = false;
            isFlag = false;
            break;

        case R.id.btn_index_signIn:
            intent = new Intent(newIndexActivity, CaptureActivity.class);
            // scanSource tells CaptureActivity which scan this is; each scan button passes its own
            // enum value.
            intent.putExtra("scanSource", ScanTwoCodeTypeEnum.SCAN_SIGN_IN);
            flag = true;
            isFlag = false;
            break;
        case R.id.btn_index_myOrder:
            intent = new Intent(newIndexActivity, MyOrderActivity.class);
            flag = true;
            isFlag = false;
            break;

        case R.id.btn_index_signExit:
            intent = new Intent(newIndexActivity, CaptureActivity.class);
            intent.putExtra("scanSource", ScanTwoCodeTypeEnum.SCAN_SIGN_EXIT);
            flag = true;
            isFlag = false;
            break;

        case R.id.btn_index_scanOrder:
            intent = new Intent(newIndexActivity, CaptureActivity.class);
            intent.putExtra("scanSource", ScanTwoCodeTypeEnum.SCAN_ORDER);
            flag = true;
            isFlag = false;
            break;
        case R.id.btn_index_tempExit:
            intent = new Intent(newIndexActivity, CaptureActivity.class);
            intent.putExtra("scanSource", ScanTwoCodeTypeEnum.SCAN_TEMP_EXIT);
            flag = true;
            isFlag = false;
            break;
        case R.id.index_ci_userIcon:
            intent = new Intent(newIndexActivity, PersonalCenterActivity.class);
            flag = false;
            isFlag = false;
            break;
        case R.id.tv_index_status:
            // scanOperation opens the scan screen right here, so only for a logged-in user; an
            // anonymous user gets the prompt below instead, because flag is true.
            if (!newIndexActivity.getIntent().getBooleanExtra("isAnonymityLogin", false)) {
                scanOperation();
            }
            // isFlag true stops a second launch after scanOperation has already started the scan
            // screen.
            flag = true;
            isFlag = true;
            break;
        }

        // Read again so that one rule covers every case: anonymous users go by flag, logged-in
        // users by isFlag.
        boolean isAnonymityLogin = newIndexActivity.getIntent().getBooleanExtra("isAnonymityLogin", false);
        if (isAnonymityLogin) {
            if (flag) {
                new MyAlertDialog(context).builder().setTitle("提示").setMsg("请登录后再进行操作")
                        .setPositiveButton("确定", new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            } else {
                // Request code 5140 is the same for every launch here, so results return to the
                // activity under one code.
                newIndexActivity.startActivityForResult(intent,5140);
            }
        } else {
            if (!isFlag) {
                newIndexActivity.startActivityForResult(intent,5140);
            }
        }

    }

    /**
     * Picks the scan type from the current seat status. An appointment or a grab leads to sign-in;
     * using or leave leads to sign-exit. Any other status starts CaptureActivity with no
     * scanSource extra.
     */
    private void scanOperation() {
        // indexPage must already have loaded, since its status is read here.
        SeatStatusEnum seatStatusEnum = SeatStatusEnum.getSeatStatusEnum(indexPage.getStatus());
        final Intent intent = new Intent(newIndexActivity, CaptureActivity.class);

        switch (seatStatusEnum) {
        case DISABLE_APPOINTMENT:
            intent.putExtra("scanSource", ScanTwoCodeTypeEnum.SCAN_SIGN_IN);
            break;
        case DISABLE_USING:
            intent.putExtra("scanSource", ScanTwoCodeTypeEnum.SCAN_SIGN_EXIT);
            break;
        case DISABLE_LEAVE:
            intent.putExtra("scanSource", ScanTwoCodeTypeEnum.SCAN_SIGN_EXIT);
            break;
        case GRAB:
            intent.putExtra("scanSource", ScanTwoCodeTypeEnum.SCAN_SIGN_IN);
            break;
        default:
            break;
        }
        newIndexActivity.startActivityForResult(intent,5140);
    }

    @SuppressWarnings("unused")
    private void showDialog(final Intent intent, String contentTop, String contentBottom,
            SeatStatusEnum seatStatusEnum, String seatId) {
        new ActionSheetDialog(context).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem(contentTop, ActionSheetDialog.SheetItemColor.Blue,
                        new OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                context.startActivity(intent);
                            }
                        })
                .addSheetItem(contentBottom, ActionSheetDialog.SheetItemColor.Blue,
                        new OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                            }
                        }).show();

    }

    /**
     * 更新进度条
     */

    private void setProgress(Message msg) {

        newIndexActivity.getPb_index_displayPro().setSecondaryProgress(msg.arg1);
        // The number is turned back into a String because formatSecondsToHM takes text.
        String[] surplusArr = DateUtils.formatSecondsToHM(String.valueOf(msg.arg2));
        newIndexActivity.getTv_index_surplus_minute().setText(surplusArr[1]);
        newIndexActivity.getTv_index_surplus_hours().setText(surplusArr[0]);
        logger.debug("剩余时长更新：" + surplusArr[0] + "时 " + surplusArr[1] + "分");

    }

    /**
     * The marker and progress bar change only when there is an operation time; the status,
     * distance and remaining-time rows always take the given visibility.
     */
    private void hideIndexData(String operationTime, int visibility) {

        if (StringUtils.isNotEmpty(operationTime)) {
            newIndexActivity.getIv_ss().setVisibility(visibility);
            newIndexActivity.getPb_index_displayPro().setVisibility(visibility);
        }
        newIndexActivity.getTv_index_status().setVisibility(visibility);
        newIndexActivity.getLl_index_over_time_hours().setVisibility(visibility);
        newIndexActivity.getTv_index_distance().setVisibility(visibility);
        newIndexActivity.getLl_index_over_time_hours().setVisibility(visibility);
        newIndexActivity.getLl_index_over_time_minute().setVisibility(visibility);
    }

    /**
     * Does nothing if no userId is stored under USER_INFO_NAME_SP. Otherwise it requests the home
     * page and, on a reply with retCode "0000", renders it through setData. Any other code shows
     * the reply's msg as a toast, and a network failure is ignored.
     */
    public void setUserInfo(boolean flag, final boolean isFirst) {

        SharedPreferences sp;
        sp = newIndexActivity.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE);

        String userId = sp.getString("userId", "");
        if (StringUtils.isEmpty(userId)) {
            return;
        }
        IndexModel indexModel = new IndexModel(newIndexActivity);
        // flag is passed straight to the model's request; this class gives it no other meaning.
        indexModel.setNetRequest(newIndexActivity, NetInterface.INDEX_PAGE, flag);
        indexModel.setNetCallBack(new INetCallBack() {

            @Override
            public void onSuccess(Object object) {
                // Stored before the code check, so scanOperation sees the latest reply even when
                // it is not a success.
                indexPage = (IndexPage) object;
                if (indexPage.getRetCode().equals("0000")) {
                    setData(indexPage, isFirst);// 设置到界面上
                } else {
                    ToastUtils.show(newIndexActivity, indexPage.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * Loads the user icon asynchronously. If recordExistFlag is "0", the record views are hidden.
     * Otherwise it fills the status text and remaining time, sizes the progress bar, may start the
     * countdown and places the operation marker.
     */
    private void setData(final IndexPage indexPage, final boolean isFirst) {

        // 获取用户头像
        GetHttpBitmap.getInstance().setOnUserIcon(indexPage.getIcon(), new SetUserPhoneCallBack() {

            @Override
            public void setUserIcon(Bitmap bitmap) {
                newIndexActivity.getIndex_ci_userIcon().setImageBitmap(bitmap);
            }
        });

        if (indexPage.getRecordExistFlag().equals("0")) {
            // The marker and bar are hidden again below because hideIndexData leaves them alone
            // when there is no operation time.
            hideIndexData(indexPage.getOperationTime(), View.INVISIBLE);
            newIndexActivity.getIv_ss().setVisibility(View.INVISIBLE);
            newIndexActivity.getPb_index_displayPro().setVisibility(View.INVISIBLE);

        } else {

            hideIndexData(indexPage.getOperationTime(), View.VISIBLE);
            newIndexActivity.getTv_index_status().setText(indexPage.getMsgText());

            String[] surplusArr = DateUtils.formatSecondsToHM(indexPage.getExpiredTime());
            newIndexActivity.getTv_index_surplus_minute().setText(surplusArr[1]);
            newIndexActivity.getTv_index_surplus_hours().setText(surplusArr[0]);

            // The period length in minutes; for example, if start and end convert to 540 and 660,
            // allTime is 120.
            int allTime = DateUtils.formatDateToMinute(indexPage.getPeriodEnd())
                    - DateUtils.formatDateToMinute(indexPage.getPeriodStart());
            logger.debug("总的时间段时长：" + allTime);
            newIndexActivity.getPb_index_displayPro().setMax(allTime);
            // Progress and max are equal, so the main bar is full; the elapsed part shows through
            // the secondary progress.
            newIndexActivity.getPb_index_displayPro().setProgress(allTime);

            // With a start of 540 and a current time of 570, currentTime is 30, the first
            // secondary progress value.
            currentTime = DateUtils.formatDateToMinute(indexPage.getCurrentTime())
                    - DateUtils.formatDateToMinute(indexPage.getPeriodStart());
            logger.debug("当前时间段时长：" + currentTime);
            // A non-numeric expiredTime makes parseInt throw NumberFormatException.
            time = Integer.parseInt(indexPage.getExpiredTime());

            TimerTask timerTask = new TimerTask() {

                @Override
                public void run() {
                    // The refresh comes one tick after -60 is sent. With expiredTime 120, the
                    // ticks send 120, 60, 0 and -60; the fifth tick sees -120, reloads the data
                    // and cancels this task.
                    if (time < -60) {
                        logger.debug("1持续更新中..." + "currentTime->" + currentTime + "time->" + time);
                        // Runs on the Timer thread; if the record still exists, the reload's
                        // setData starts a fresh Timer.
                        setUserInfo(false, false);
                        cancel();
                        return;
                    }
                    logger.debug("持续更新中..." + "currentTime->" + currentTime + "time->" + time);
                    Message msg = Message.obtain();
                    // Post-increment sends the current value and then moves it on one minute.
                    msg.arg1 = currentTime++;
                    msg.arg2 = time;
                    mHandler.sendMessage(msg);
                    time -= 60;

                }
            };
            // Only "1" starts the countdown; any other non-"0" value shows the data with no
            // ticking.
            if (indexPage.getRecordExistFlag().equals("1")) {
                // Cancel the old Timer first so that two tasks never count the same fields down at
                // once.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                timer = new Timer();
                // The first tick runs at once, then one runs every 60 000 ms.
                timer.schedule(timerTask, 0, 60000);
            }
            // 将时间转换成图标位置

            if (StringUtils.isNotEmpty(indexPage.getOperationTime())) {
                // Minutes from the period start to the operation, on the same scale as the bar's
                // max.
                int operationMinute = DateUtils.formatDateToMinute(indexPage.getOperationTime())
                        - DateUtils.formatDateToMinute(indexPage.getPeriodStart());
                LayoutParams markerParams = new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT);
                // The float cast avoids integer division: 30 minutes of a 120 max on a 480 px bar
                // gives 0.25 × 480 = 120 px, where int division would give 0. Before layout,
                // getWidth returns 0 and the marker sits at the left.
                markerParams.leftMargin = (int)(((float)operationMinute
                        / newIndexActivity.getPb_index_displayPro().getMax()) * newIndexActivity
                        .getPb_index_displayPro().getWidth());
                // The marker's size is fixed in dp and converted to pixels for this screen.
                markerParams.width = (int) UIUtils.dip2px(newIndexActivity, 24);
                markerParams.height = (int) UIUtils.dip2px(newIndexActivity, 20);
                newIndexActivity.getIv_ss().setLayoutParams(markerParams);
            }
        }
    }

    /**
     * 首页销毁时停止倒计时，不再刷新已离开的页面
     */
    public void onDestroy() {
        // Pending ticks are dropped, but messages already sent to mHandler are still delivered.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 点击背景制作选中
     */

    public void setClickPress() {

        // Each button gets its "_select" drawable as the second argument and its normal drawable
        // as the third, the same images setClickData uses for shapes.
        ClickStyle.setClick(newIndexActivity.getBtn_index_orderSeat(),
                BitmapUtils.readBitMap(newIndexActivity, R.drawable.icon_index_order_seat_select),
                BitmapUtils.readBitMap(newIndexActivity, R.drawable.icon_index_order_seat), newIndexActivity);
        ClickStyle.setClick(newIndexActivity.getBtn_index_signIn(),
                BitmapUtils.readBitMap(newIndexActivity, R.drawable.icon_index_sign_select),
                BitmapUtils.readBitMap(newIndexActivity, R.drawable.icon_index_sign), newIndexActivity);
        ClickStyle.setClick(newIndexActivity.getBtn_index_myOrder(),
                BitmapUtils.readBitMap(newIndexActivity, R.drawable.icon_index_my_order_select),
                BitmapUtils.readBitMap(newIndexActivity, R.drawable.icon_index_my_order), newIndexActivity);
        ClickStyle.setClick(newIndexActivity.getBtn_index_signExit(),
                BitmapUtils.readBitMap(newIndexActivity, R.drawable.icon_index_exit_select),
                BitmapUtils.readBitMap(newIndexActivity, R.drawable.icon_index_exit), newIndexActivity);
        ClickStyle.setClick(newIndexActivity.getBtn_index_scanOrder(),
                BitmapUtils.readBitMap(newIndexActivity, R.drawable.icon_index_scan_select),
                BitmapUtils.readBitMap(newIndexActivity, R.drawable.icon_index_scan), newIndexActivity);
        ClickStyle.setClick(newIndexActivity.getBtn_index_tempExit(),
                BitmapUtils.readBitMap(newIndexActivity, R.drawable.icon_index_temp_exit_select),
                BitmapUtils.readBitMap(newIndexActivity, R.drawable.icon_index_temp_exit), newIndexActivity);
    }

}
