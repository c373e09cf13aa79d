package com.calvibex.wodaole.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvibex.wodaole.AppTestBase;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.index.captureReserver.CaptureActivity;
import com.calvibex.wodaole.activity.index.captureReserver.LabelActivity;
import com.calvibex.wodaole.activity.index.captureReserver.SeatInformationActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;

/** Scan jobs from the home screen: sign in, sign out, temporary leave, reserve by scan, and the server's refusals. */
public class ScanTest extends AppTestBase {

    private static final String SEAT = "101001", PLACE = "图书馆一楼A区 1号", PERIOD = "08:00-12:00";
    private Intent scanIntent;

    @Test
    public void scanSignsInToTheReservedSeatAndASecondScanSignsOut() throws Exception {
        at(9, 0);
        Activity home = loginFromStart(1, "20150101", "123456");
        call("orderSeat", "1001", "20150101", SEAT);

        CaptureActivity capture = scan(home, R.id.btn_index_signIn, SEAT);
        answer("确认在" + PLACE + "签到吗？", "确定");
        answer("签到成功！本时段12:00结束", "确定");
        backHome(home, capture);
        waitFor("the home screen shows the seat in use", () -> status(home).getText().toString()
                .equals("正在使用" + PLACE + "，12:00结束"));

        at(10, 0);
        capture = scan(home, R.id.btn_index_signExit, SEAT);
        answer("确认签退离馆吗？", "确定");
        answer("签退成功，本次使用1小时0分钟", "确定");
        backHome(home, capture);
        waitFor("the home screen without a record", () -> status(home).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void temporaryLeaveByScan() throws Exception {
        at(9, 0);
        Activity home = loginFromStart(1, "20150101", "123456");
        call("orderSeat", "1001", "20150101", SEAT);
        call("signed", "1001", "20150101", SEAT);

        CaptureActivity capture = scan(home, R.id.btn_index_tempExit, SEAT);
        answer("确认暂时离开吗？请在30分钟内返回签到", "确定");
        answer("暂离成功，请于09:30前返回签到，逾期记违约一次", "确定");
        backHome(home, capture);
        waitFor("the home screen shows the leave", () -> status(home).getText().toString()
                .equals("临时离开" + PLACE + "，请于09:30前返回签到"));
    }

    @Test
    public void reserveByScanUsesAFreeSeatNowAndOffersToGrabOneInUse() throws Exception {
        at(9, 0);
        Activity home = loginFromStart(1, "20150101", "123456");
        call("orderSeat", "1002", "20150102", "101002");
        call("signed", "1002", "20150102", "101002");

        SeatInformationActivity info = next(scan(home, R.id.btn_index_scanOrder, "101002"));
        assertEquals("抢座", info.getTv_seatInfo_confirm_content().getText().toString());
        assertEquals(View.VISIBLE, info.getLl_seatInfo_order_confirm().getVisibility());

        info = next(scan(home, R.id.btn_index_scanOrder, "101003"));
        assertEquals("立即使用", info.getTv_seatInfo_confirm_content().getText().toString());
        click(info, R.id.ll_seatInfo_order_confirm);
        answer("您确定要进行此操作吗？", "确定");
        answer("座位使用成功！\n图书馆一楼A区 3号，12:00结束", "确定");
        assertEquals(LabelActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        // a second free seat in the same period: the server refuses
        info = next(scan(home, R.id.btn_index_scanOrder, "101004"));
        click(info, R.id.ll_seatInfo_order_confirm);
        answer("您确定要进行此操作吗？", "确定");
        answer("您在该时段已有预约，请勿重复预约", "确定");
    }

    @Test
    public void scanRefusalsShowTheServersMessage() throws Exception {
        at(7, 0);
        Activity home = loginFromStart(1, "20150101", "123456");
        call("orderSeat", "1001", "20150101", SEAT);

        // too early: the refusal closes the scanner with 5141
        CaptureActivity capture = scan(home, R.id.btn_index_signIn, SEAT);
        answer("未到签到时间，请于07:30后签到", "确定");
        backHome(home, capture);

        // a seat in use by someone else is not the user's to sign in to
        at(8, 0);
        call("orderSeat", "1002", "20150102", "101002");
        call("signed", "1002", "20150102", "101002");
        capture = scan(home, R.id.btn_index_signIn, "101002");
        answer("您在该座位没有需要签到的预约", "确定");
        backHome(home, capture);

        // confirmed after the sign-in deadline (08:30): the refusal of signed is a toast, the scanner stays
        capture = scan(home, R.id.btn_index_signIn, SEAT);
        awaitDialog("确认在" + PLACE + "签到吗？");
        at(8, 40);
        answer("确认在" + PLACE + "签到吗？", "确定");
        waitForToast("您在该座位没有需要签到的预约");
        assertFalse(capture.isFinishing());
    }

    @Test
    public void aNetworkFailureReArmsTheScanner() throws Exception {
        at(9, 0);
        Activity home = loginFromStart(1, "20150101", "123456");
        server.stop();
        CaptureActivity capture = scan(home, R.id.btn_index_signIn, SEAT);
        waitForToast("请检查您的网络状况！");

        server = stubserver.BackendServer.start(Integer.parseInt(System.getProperty("iarrived.port")));
        at(9, 0);
        call("orderSeat", "1001", "20150101", SEAT);
        show(capture, SEAT);
        awaitDialog("确认在" + PLACE + "签到吗？");
    }

    private void at(int hour, int minute) {
        ZoneId zone = ZoneId.systemDefault();
        server.setClock(Clock.fixed(LocalDate.now().atTime(hour, minute).atZone(zone).toInstant(), zone));
    }

    /** Calls the server's privilege endpoint as the given user would, for today's 08:00-12:00. */
    private void call(String endpoint, String userId, String userName, String seatId) throws Exception {
        String query = "collegeId=1&token=t&userId=" + userId + "&userName=" + userName + "&seatId=" + seatId
                + "&orderDate=" + LocalDate.now() + "&period=" + URLEncoder.encode(PERIOD, "UTF-8");
        URL url = new URL("http://127.0.0.1:" + System.getProperty("iarrived.port") + "/iarrived/privilege/" + endpoint + "?" + query);
        try (InputStream in = url.openStream()) {
            String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertEquals(answer, true, answer.contains("\"retCode\":\"0000\""));
        }
    }

    /** Opens the scanner with a home-screen button and shows it the seat's QR code in a preview frame. */
    private CaptureActivity scan(Activity home, int button, String seatId) throws Exception {
        click(home, button);
        waitFor("the scanner", () -> (scanIntent = shadowOf(home).getNextStartedActivity()) != null);
        CaptureActivity capture = (CaptureActivity) start(scanIntent);
        show(capture, seatId);
        return capture;
    }

    /** Renders the seat id as a QR code into an NV21 frame of the preview size and hands it to the scanner. */
    private void show(CaptureActivity capture, String seatId) throws Exception {
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode(seatId, BarcodeFormat.QR_CODE, 300, 300);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 0x80);
        int left = (size.width - qr.getWidth()) / 2, top = (size.height - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                if (qr.get(x, y)) frame[(top + y) * size.width + left + x] = 0;
            }
        }
        capture.onPreviewFrame(frame, camera);
        camera.release();
    }

    /** Waits for a dialog with the message and presses its button. */
    private void answer(String msg, String button) {
        awaitDialog(msg);
        find(latestDialog().getWindow().getDecorView(), button).performClick();
        idleFor(100);
    }

    private void awaitDialog(String msg) {
        waitFor("dialog " + msg, () -> latestDialog() != null && latestDialog().isShowing()
                && find(latestDialog().getWindow().getDecorView(), msg) != null);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The scanner closes with 5141, which the home screen receives as its result. */
    private void backHome(Activity home, CaptureActivity capture) {
        waitFor("the scanner to close", capture::isFinishing);
        assertEquals(5141, shadowOf(capture).getResultCode());
        shadowOf(home).receiveResult(scanIntent, 5141, null);
    }

    private TextView status(Activity home) {
        TextView status = home.findViewById(R.id.tv_index_status);
        assertNotNull(status);
        return status;
    }
}
