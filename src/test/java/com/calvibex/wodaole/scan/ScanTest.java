/*
 * Runs the home screen's sign-in, sign-out and temporary-leave buttons through CaptureActivity
 * against the test server, and sets the clock before each step so the server's time checks give
 * known answers. Most tests log in, book SEAT, scan its code and answer the dialogs, then return
 * with backHome and read the home status line.
 */
package com.calvibex.wodaole.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calvibex.wodaole.AppTestBase;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.index.captureReserver.CaptureActivity;

import org.junit.Test;


/** Scan jobs from the home screen: sign in, sign out, temporary leave, and the server's refusals. */
public class ScanTest extends AppTestBase {

    /**
     * The expected texts below quote PLACE for SEAT and the 12:00 end of PERIOD.
     */
    private static final String SEAT = "101001", PLACE = "图书馆一楼A区 1号", PERIOD = "08:00-12:00";

    @Test
    public void scanSignsInToTheReservedSeatAndASecondScanSignsOut() throws Exception {
        clockAt(9, 0);
        Activity home = loggedIn();
        book(1, "orderSeat", SEAT, TODAY, PERIOD);

        CaptureActivity capture = scan(home, R.id.btn_index_signIn, SEAT);
        waitForDialog("确认在" + PLACE + "签到吗？");
        press("确定");
        waitForDialog("签到成功！本时段12:00结束");
        press("确定");
        backHome(home, capture);
        waitFor("the home screen shows the seat in use", () -> status(home).getText().toString()
                .equals("正在使用" + PLACE + "，12:00结束"));

        // This is one hour after the 09:00 sign-in, which gives the 1 hour 0 minutes in the
        // sign-out message.
        clockAt(10, 0);
        capture = scan(home, R.id.btn_index_signExit, SEAT);
        waitForDialog("确认签退离馆吗？");
        press("确定");
        waitForDialog("签退成功，本次使用1小时0分钟");
        press("确定");
        backHome(home, capture);
        // INVISIBLE, rather than GONE or an empty text, marks that no record is left.
        waitFor("the home screen without a record", () -> status(home).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void temporaryLeaveByScan() throws Exception {
        clockAt(9, 0);
        Activity home = loggedIn();
        book(1, "orderSeat", SEAT, TODAY, PERIOD);
        book(1, "signed", SEAT, TODAY, PERIOD);

        CaptureActivity capture = scan(home, R.id.btn_index_tempExit, SEAT);
        waitForDialog("确认暂时离开吗？请在30分钟内返回签到");
        press("确定");
        // 09:30 is the 09:00 clock plus the 30 minutes quoted by the confirm dialog.
        waitForDialog("暂离成功，请于09:30前返回签到，逾期记违约一次");
        press("确定");
        backHome(home, capture);
        waitFor("the home screen shows the leave", () -> status(home).getText().toString()
                .equals("临时离开" + PLACE + "，请于09:30前返回签到"));
    }

    @Test
    public void scanRefusalsShowTheServersMessage() throws Exception {
        // 07:00 is before the 07:30 opening quoted by the refusal, so the scan itself is refused.
        clockAt(7, 0);
        Activity home = loggedIn();
        book(1, "orderSeat", SEAT, TODAY, PERIOD);

        // refused on the scan (here: too early): the refusal closes the scanner with 5141
        CaptureActivity capture = scan(home, R.id.btn_index_signIn, SEAT);
        waitForDialog("未到签到时间，请于07:30后签到");
        press("确定");
        backHome(home, capture);

        // confirmed after the sign-in deadline (08:30): the refusal of signed is a toast, the scanner stays
        clockAt(8, 0);
        capture = scan(home, R.id.btn_index_signIn, SEAT);
        waitForDialog("确认在" + PLACE + "签到吗？");
        // Moving the clock while the dialog is open makes the confirmation, not the 08:00 scan,
        // hit the deadline.
        clockAt(8, 40);
        press("确定");
        waitForToast("您在该座位没有需要签到的预约");
        assertFalse(capture.isFinishing());
    }

    @Test
    public void aNetworkFailureReArmsTheScanner() throws Exception {
        clockAt(9, 0);
        Activity home = loggedIn();
        server.stop();
        CaptureActivity capture = scan(home, R.id.btn_index_signIn, SEAT);
        waitForToast("请检查您的网络状况！");

        // The booking is made only after the restart, and showCode hands the code to the same
        // scanner, so reaching the dialog shows that the scanner was re-armed without being
        // reopened.
        restartServer();
        clockAt(9, 0);
        book(1, "orderSeat", SEAT, TODAY, PERIOD);
        showCode(capture, SEAT);
        waitForDialog("确认在" + PLACE + "签到吗？");
    }

    /** The scanner closes with 5141, which the home screen receives as its result. */
    private void backHome(Activity home, CaptureActivity capture) {
        returnTo(home, capture);
        assertEquals(5141, shadowOf(capture).getResultCode());
    }

    private TextView status(Activity home) {
        TextView status = home.findViewById(R.id.tv_index_status);
        assertNotNull(status);
        return status;
    }
}
