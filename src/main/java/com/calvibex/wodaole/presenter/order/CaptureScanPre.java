/*
 * Handles a decoded seat code from the capture screen. It sends the code and the scan purpose,
 * read from the "scanSource" intent extra, to the scan endpoint, then branches on that purpose.
 * For ordering, a seat in one of four known states opens the seat-information screen. For sign-in,
 * sign-exit and temporary exit, a dialog shows the server message, and OK sends the matching seat
 * request. Each follow-up request reuses the scanned seat id. A success shows the reply in a
 * dialog whose OK sets result 5141 and closes the capture screen; any other reply code shows a
 * toast.
 */
package com.calvibex.wodaole.presenter.order;

import android.content.Intent;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.ypy.eventbus.EventBus;
import com.calvibex.wodaole.activity.index.captureReserver.CaptureActivity;
import com.calvibex.wodaole.activity.index.captureReserver.SeatInformationActivity;
import com.calvibex.wodaole.model.CaptureScanMod;
import com.calvibex.wodaole.model.EventBusModel;
import com.calvibex.wodaole.model.INetCallBack;
import com.calvibex.wodaole.model.OrderInfoMod;
import com.calvibex.wodaole.model.SeatInfoMod;
import com.calvibex.wodaole.view.custom.widget.MyAlertDialog;
import com.calvibex.wodaoleUtils.NetInterface;
import com.calvibex.wodaoleUtils.model.SeatOperationInfo;
import com.calvibex.wodaoleUtils.model.SeatOrderInfo;
import com.calvibex.wodaoleUtils.model.enums.ScanTwoCodeTypeEnum;
import com.calvibex.wodaoleUtils.model.enums.SeatStatusEnum;
import com.calvibex.wodaoleUtils.util.ToastUtils;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 相机扫描预处理
 */
public class CaptureScanPre {
    private static final Logger logger = Logger.getLogger(CaptureScanPre.class);
    private boolean isMySelf;
    private CaptureActivity captureActivity;

    public CaptureScanPre(CaptureActivity captureActivity){
        this.captureActivity = captureActivity;
    }


    /**
     * 扫描座位图形码得到对应的操作信息
     * @param result
     * 图形码中的座位id
     */
    public void handleDecode(final String result) {

        // The scan purpose decides both the value sent with the scan request and which branch
        // handles the reply.
        final ScanTwoCodeTypeEnum type = (ScanTwoCodeTypeEnum) captureActivity.getIntent().getSerializableExtra("scanSource");
        CaptureScanMod captureScanMod = new CaptureScanMod(captureActivity);
        // The scanned seat id and the purpose's value are the only data the scan request carries.
        captureScanMod.setData(result, type.getValue());
        captureScanMod.setNetRequest(captureActivity, NetInterface.SCAN_TWO_CODE, false);
        captureScanMod.setNetCallBack(new INetCallBack() {
            @Override
            public void onSuccess(Object object) {
                SeatOrderInfo seatOrderInfo = (SeatOrderInfo) object;
                Intent intent = new Intent(captureActivity, SeatInformationActivity.class);
                // The purpose is stored on the intent for every reply, though only the ordering
                // branch starts that intent.
                intent.putExtra("ScanTwoCodeTypeEnum", type);
                // Only a "0000" reply is dispatched by purpose; any other code shows the server
                // message in a dialog.
                if (seatOrderInfo.getRetCode().equals("0000")){
                    // If the returned status maps to no known seat status, no branch runs and
                    // nothing is shown.
                    SeatStatusEnum seatStatusEnum = SeatStatusEnum.getSeatStatusEnum(seatOrderInfo.getStatus());
                    if(seatStatusEnum != null){
                        switch (type){
                            case SCAN_ORDER:
                                scanOrder(seatStatusEnum, seatOrderInfo, intent, result);
                                break;
                            case SCAN_SIGN_IN:
                                scanSignIn(seatOrderInfo, result);
                                break;
                            case SCAN_SIGN_EXIT:
                                scanSignExit(seatOrderInfo, result);
                                break;
                            case SCAN_TEMP_EXIT:
                                scanTempExit(seatOrderInfo, result);
                                break;
                        }
                    }
                } else {
                    // 提示服务器返回的信息，确定后关闭扫描界面
                    new MyAlertDialog(captureActivity).builder().setTitle("提示").setMsg(seatOrderInfo.getMsg())
                            .setView(null).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Uses result code 5141 before finishing, as every success path in
                            // this class does.
                            captureActivity.setResult(5141);
                            captureActivity.finish();
                        }
                    }).show();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure posts an EventBus event tagged "captureScanPre" and shows
                // nothing here, so any reaction is left to subscribers of that event.
                EventBus.getDefault().post(new EventBusModel("captureScanPre"));
            }
        });
    }

    /**
     * Asks the user to confirm a temporary leave. The cancel handler runs no further code; only OK
     * sends the temporary-leave request for the scanned seat.
     */
    private void scanTempExit(SeatOrderInfo seatOrderInfo, final String result) {
        new MyAlertDialog(captureActivity).builder().setTitle("提示").setMsg(seatOrderInfo.getMsg())
                .setView(null).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                return;
            }
        }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tempExit(result);
            }
        }).show();
    }

    /**
     * Asks the user to confirm giving up the seat; only OK sends the exit request for the scanned
     * seat.
     */
    private void scanSignExit(SeatOrderInfo seatOrderInfo, final String result) {
        new MyAlertDialog(captureActivity).builder().setTitle("提示").setMsg(seatOrderInfo.getMsg())
                .setView(null).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                return;
            }
        }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signExit(result);
            }
        }).show();
    }

    /**
     * Asks the user to confirm sign-in. It also keeps the scan reply, so that signIn can send the
     * seat's current status.
     */
    private void scanSignIn(final SeatOrderInfo seatOrderInfo, final String result) {
        new MyAlertDialog(captureActivity).builder().setTitle("提示").setMsg(seatOrderInfo.getMsg())
                .setView(null).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                return;
            }
        }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn(seatOrderInfo, result);
            }
        }).show();
    }

    /**
     * ENABLE, DISABLE_APPOINTMENT, DISABLE_USING and DISABLE_LEAVE open the seat-information
     * screen; any other status falls to default and opens nothing.
     */
    private void scanOrder(SeatStatusEnum seatStatusEnum, SeatOrderInfo seatOrderInfo, Intent intent, String result) {
        switch (seatStatusEnum){
            //进入座位信息界面
            case ENABLE:
            case DISABLE_APPOINTMENT:
            case DISABLE_USING:
            case DISABLE_LEAVE:
                // The info screen receives the full scan reply, the mapped status, the scanned
                // seat id and an "isScan" flag set to true.
                intent.putExtra("SeatOrderInfo", seatOrderInfo);
                intent.putExtra("SeatStatusEnum", seatStatusEnum);
                intent.putExtra("seatId", result);
                intent.putExtra("isScan", true);
                // Result 5141 is set but the capture screen is not finished here, unlike the
                // operation paths, which finish it from their dialogs.
                captureActivity.setResult(5141);
                captureActivity.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 签到
     */
    private void signIn(SeatOrderInfo seatOrderInfo, String result) {
        SeatInfoMod seatInfoMod = new SeatInfoMod(captureActivity);
        // Sends DISABLE_APPOINTMENT with true, the seat id in the fifth position, and the status
        // from the scan reply as the last argument.
        seatInfoMod.setData(SeatStatusEnum.DISABLE_APPOINTMENT, true, null, null, result, null, null, seatOrderInfo.getStatus());
        // The follow-up requests pass true where the initial scan request passes false.
        seatInfoMod.setNetRequest(captureActivity, NetInterface.SCAN_SIGNED, true);
        seatInfoMod.setNetCallBack(new INetCallBack() {
            @Override
            public void onSuccess(Object result) {
                SeatOperationInfo cancelMessageInfo = (SeatOperationInfo) result;
                // On "0000" the reply message appears in a dialog that closes the capture screen;
                // otherwise a toast shows it and scanning stays open.
                if (cancelMessageInfo.getRetCode().equals("0000")) {
                    new MyAlertDialog(captureActivity).builder().setTitle("提示").setMsg(cancelMessageInfo.getMsg())
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v)
                                {
                                    captureActivity.setResult(5141);
                                    captureActivity.finish();
                                }
                            }).show();
                } else{
                    ToastUtils.show(captureActivity,cancelMessageInfo.getMsg());
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * 暂离
     */
    private void tempExit(String result) {
        SeatInfoMod seatInfoMod = new SeatInfoMod(captureActivity);
        // Same shape as the sign-in request, but with DISABLE_USING and no status argument.
        seatInfoMod.setData(SeatStatusEnum.DISABLE_USING, true, null, null, result, null, null, null);
        seatInfoMod.setNetRequest(captureActivity, NetInterface.TEMP_LEAVE, true);
        seatInfoMod.setNetCallBack(new INetCallBack() {
            @Override
            public void onSuccess(Object result) {
                SeatOperationInfo cancelMessageInfo = (SeatOperationInfo) result;
                // Success and failure are handled as in signIn: a dialog that finishes with 5141,
                // or a toast.
                if (cancelMessageInfo.getRetCode().equals("0000")) {
                    new MyAlertDialog(captureActivity).builder().setTitle("提示").setMsg(cancelMessageInfo.getMsg())
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v)
                                {
                                    captureActivity.setResult(5141);
                                    captureActivity.finish();
                                }
                            }).show();
                }else{
                    ToastUtils.show(captureActivity,cancelMessageInfo.getMsg());
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });

    }

    /**
     * 退座请求
     */
    private void signExit(String result){
        SeatInfoMod seatInfoMod = new SeatInfoMod(captureActivity);
        // The exit request sends ENABLE with false, and the scanned seat id is its only other
        // non-null value.
        seatInfoMod.setData(SeatStatusEnum.ENABLE,false,null,null,result,null,null,null);
        seatInfoMod.setNetRequest(captureActivity,NetInterface.CANCEL_ORDER_SCAN_CODE,true);
        seatInfoMod.setNetCallBack(new INetCallBack() {
            @Override
            public void onSuccess(Object result) {
                SeatOperationInfo cancelMessageInfo = (SeatOperationInfo) result;
                if(cancelMessageInfo.getRetCode().equals("0000")){
                    // Of the operations, only the seat exit writes a debug log line on success.
                    logger.debug("取消成功");
                    new MyAlertDialog(captureActivity).builder().setTitle("提示").setMsg(cancelMessageInfo.getMsg())
                            .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            captureActivity.setResult(5141);
                            captureActivity.finish();
                        }
                    }).show();
                }else{
                    ToastUtils.show(captureActivity,cancelMessageInfo.getMsg());
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * 抢座
     */
    private void grabSeat(String result) {
        // Sends only the seat id, through the order model rather than the seat model.
        OrderInfoMod orderInfoMod = new OrderInfoMod(captureActivity);
        orderInfoMod.setData(result);
        orderInfoMod.setNetRequest(captureActivity,NetInterface.GRAB_SEAT,true);
        orderInfoMod.setNetCallBack(new INetCallBack() {
            @Override
            public void onSuccess(Object result) {
                // Unlike the seat operations, this reply is read as a string map, and success
                // gives only a toast, so the capture screen stays open.
                Map<String,String> map =(Map<String, String>) result;
                if (map.get("retCode").equals("0000")) {
                    ToastUtils.show(captureActivity,"抢座消息发送成功");
                }else{
                    ToastUtils.show(captureActivity, map.get("msg"));
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }
}
