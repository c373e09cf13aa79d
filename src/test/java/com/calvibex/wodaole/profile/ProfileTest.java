package com.calvibex.wodaole.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calvibex.wodaole.AppTestBase;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.index.captureReserver.CaptureActivity;
import com.calvibex.wodaole.activity.index.myOrder.MyOrderActivity;
import com.calvibex.wodaoleUtils.NetInterface;
import com.calvibex.wodaoleUtils.model.enums.ScanTwoCodeTypeEnum;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;

import stubserver.BackendServer;

/** Issue 13: my reservations and the personal centre, from the app's start. */
public class ProfileTest extends AppTestBase {

    static final String ME = "userId=1001&userName=20150101&collegeId=1&token=t";
    static final LocalDate TODAY = LocalDate.now();

    /** Calls the server directly, as another device would. */
    private String api(String path, String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(NetInterface.HEAD_INFO + "/" + path + "?" + query).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private String seatQuery(String seat, LocalDate date, String period) throws Exception {
        return ME + "&seatId=" + seat + "&orderDate=" + date + "&period=" + URLEncoder.encode(period, "UTF-8");
    }

    /** The server's time: 09:00 today, inside the 08:00-12:00 period. */
    private void nineOClock() {
        server.setClock(Clock.fixed(TODAY.atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault()));
    }

    /** Taps the view showing this text in the dialog shown last that has one. */
    private void tap(String text) {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            View v = d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
            if (v != null) {
                idleFor(600);
                v.performClick();
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    private boolean dialogShows(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) return true;
        }
        return false;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.getVisibility() == View.VISIBLE) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** A finger drag over the pull-to-refresh view: down, moves by dy in steps, up. */
    private void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = dy > 0 ? 10 : v.getHeight() - 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The order list page (0 finished, 1 unfinished) of the reservations screen. */
    private View page(MyOrderActivity a, int i) {
        Fragment f = ((android.support.v4.app.FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter()).getItem(i);
        return f.getView();
    }

    private ListView list(MyOrderActivity a, int i) {
        return ((com.calvibex.wodaole.view.custom.pullrefresh.PullToRefreshListView) page(a, i).findViewById(R.id.lv_finishData)).getRefreshableView();
    }

    private int count(MyOrderActivity a, int i) {
        return list(a, i).getAdapter() == null ? -1 : list(a, i).getAdapter().getCount();
    }

    @Test
    public void myReservationsListPageAndCancel() throws Exception {
        nineOClock();
        String p1 = "08:00-12:00", p2 = "12:00-17:30";
        for (int i = 0; i < 11; i++) { // eleven cancelled bookings: more than one page of finished ones
            api("privilege/orderSeat", seatQuery("101001", TODAY.plusDays(1), p1));
            api("privilege/cancelOrder", seatQuery("101001", TODAY.plusDays(1), p1));
        }
        api("privilege/orderSeat", seatQuery("101002", TODAY.plusDays(1), p2)); // not yet open for sign-in
        api("privilege/orderSeat", seatQuery("101003", TODAY, p1));             // open for sign-in now
        Activity home = loginFromStart(1, "20150101", "123456");
        click(home, R.id.btn_index_myOrder);
        MyOrderActivity orders = next(home);
        waitFor("both lists", () -> count(orders, 0) == 10 && count(orders, 1) == 2);

        // tabs: the radio buttons move the pages, a swipe moves the radio buttons
        click(orders, R.id.rb_myOrder_unfinished);
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.viewpager)).getCurrentItem());
        ((ViewPager) orders.findViewById(R.id.viewpager)).setCurrentItem(0);
        assertTrue(((RadioButton) orders.findViewById(R.id.rb_myOrder_finished)).isChecked());
        ((ViewPager) orders.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertTrue(((RadioButton) orders.findViewById(R.id.rb_myOrder_unfinished)).isChecked());

        // a booking not yet open for sign-in offers only cancel; the server refuses it if it is gone already
        api("privilege/cancelOrder", seatQuery("101002", TODAY.plusDays(1), p2));
        row(orders, 1, "101002").performClick();
        assertTrue(dialogShows("取消预约") && !dialogShows("签到"));
        tap("取消预约");
        waitForToast("未找到该预约，请刷新后重试");
        // one open for sign-in offers sign-in (the scanner, to sign in) and cancel
        row(orders, 1, "101003").performClick();
        tap("签到");
        Intent scan = shadowOf(orders).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(ScanTwoCodeTypeEnum.SCAN_SIGN_IN, scan.getSerializableExtra("scanSource"));
        row(orders, 1, "101003").performClick();
        tap("取消预约");
        waitFor("the cancel answer", () -> dialogShows("取消预约成功"));
        // both lists reload: no unfinished record left, the cancelled ones on top of the finished
        TextView hint = (TextView) page(orders, 1).findViewById(R.id.tv_finish_hint);
        waitFor("the empty hint", () -> count(orders, 1) == 0 && "您没有未完成的记录哦！".equals(hint.getText().toString()));
        assertEquals(View.VISIBLE, page(orders, 1).findViewById(R.id.ll_finish_hint).getVisibility());
        waitFor("finished reloaded", () -> count(orders, 0) == 10 && "已取消".equals(item(orders, 0, 0).getStatusText())
                && "101003".equals(item(orders, 0, 0).getSeatId()));

        // finished tab: pull down reloads the first page, pull up adds older pages until there is no more
        ((ViewPager) orders.findViewById(R.id.viewpager)).setCurrentItem(0);
        api("privilege/orderSeat", seatQuery("101004", TODAY.plusDays(2), p1));
        api("privilege/cancelOrder", seatQuery("101004", TODAY.plusDays(2), p1));
        View pull = page(orders, 0).findViewById(R.id.lv_finishData);
        drag(pull, 600);
        waitFor("the pulled-down first page", () -> "101004".equals(item(orders, 0, 0).getSeatId()) && count(orders, 0) == 10);
        list(orders, 0).scrollListBy(100000);
        idleFor(600);
        System.out.println("canScroll " + list(orders, 0).canScrollList(1) + " h=" + pull.getHeight() + " lvh=" + list(orders, 0).getHeight() + " scroll=" + pull.getScrollY());
        drag(pull, -600);
        waitFor("the second page", () -> count(orders, 0) == 14);
        list(orders, 0).setSelection(13);
        idleFor(100);
        drag(pull, -600);
        waitForToast("没有更多数据");
        assertEquals(14, count(orders, 0));
    }

    private com.calvibex.wodaoleUtils.model.myOrder.OrderList item(MyOrderActivity a, int page, int i) {
        return (com.calvibex.wodaoleUtils.model.myOrder.OrderList) list(a, page).getAdapter().getItem(i);
    }

    /** The action area of the row showing this seat's booking. */
    private View row(MyOrderActivity a, int page, String seat) {
        ListView lv = list(a, page);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (seat.equals(item(a, page, i).getSeatId())) {
                return lv.getAdapter().getView(i, null, lv).findViewById(R.id.ll_orderStatus_zc);
            }
        }
        throw new AssertionError("no row for " + seat);
    }
}
