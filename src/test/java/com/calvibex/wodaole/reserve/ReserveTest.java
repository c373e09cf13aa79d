package com.calvibex.wodaole.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvibex.wodaole.AppTestBase;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.MyApplication;
import com.calvibex.wodaole.activity.index.NewIndexActivity;
import com.calvibex.wodaole.activity.index.captureReserver.CaptureActivity;
import com.calvibex.wodaole.activity.index.captureReserver.LabelActivity;
import com.calvibex.wodaole.activity.index.captureReserver.SeatInformationActivity;
import com.calvibex.wodaole.activity.index.commonReserver.AreaSeatOrderActivity;
import com.calvibex.wodaole.activity.index.commonReserver.OrderSeatActivity;
import com.calvibex.wodaole.activity.index.myOrder.MyOrderActivity;
import com.calvibex.wodaole.activity.index.userInfo.BasicInformationActivity;
import com.calvibex.wodaole.activity.index.userInfo.OtherUserInfoActivity;
import com.calvibex.wodaoleUtils.model.enums.ScanTwoCodeTypeEnum;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer;

/** Issue 11: home screen, reserving a seat on the floor plan, seat details and its tags. */
public class ReserveTest extends AppTestBase {

    static final String TODAY = LocalDate.now().toString(), TOMORROW = LocalDate.now().plusDays(1).toString();

    @Test
    public void homeShowsTheCurrentRecordAndEachButtonAnswersOnlyWithinItsShape() throws Exception {
        clockAt(9, 0);
        api(1, "privilege/orderSeatWithDimensionalCode", "seatId=101001&orderDate=" + TODAY + "&period=08:00-12:00");
        NewIndexActivity home = loginFromStart(1, "20150101", "123456");
        TextView status = home.findViewById(R.id.tv_index_status);
        ProgressBar bar = home.findViewById(R.id.pb_index_displayPro);
        waitFor("the record", () -> status.isShown() && bar.getSecondaryProgress() == 60 && iconLoaded(home));
        assertEquals("正在使用图书馆一楼A区 1号，12:00结束", status.getText().toString());
        assertEquals("3", text(home, R.id.tv_index_surplus_hours));
        assertEquals("0", text(home, R.id.tv_index_surplus_minute));
        assertEquals(240, bar.getMax());
        assertTrue(bar.isShown() && home.findViewById(R.id.iv_ss).isShown());

        // ring sectors at radius 100 around the 300 px square's centre; the corner is nobody's
        Object[][] where = {
                {150, 50, OrderSeatActivity.class, null},
                {237, 100, CaptureActivity.class, ScanTwoCodeTypeEnum.SCAN_SIGN_IN},
                {237, 200, CaptureActivity.class, ScanTwoCodeTypeEnum.SCAN_TEMP_EXIT},
                {150, 250, CaptureActivity.class, ScanTwoCodeTypeEnum.SCAN_SIGN_EXIT},
                {63, 200, MyOrderActivity.class, null},
                {63, 100, CaptureActivity.class, ScanTwoCodeTypeEnum.SCAN_ORDER}};
        for (Object[] w : where) {
            tapHome(home, (Integer) w[0], (Integer) w[1]);
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) w[2]).getName(), started.getComponent().getClassName());
            assertEquals(w[3], started.getSerializableExtra("scanSource"));
        }
        tapHome(home, 5, 5);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void anonymousUserBrowsesTheSeatsButIsAskedToLogInForTheRest() {
        clockAt(7, 50);
        guideSeen();
        Activity login = launch();
        pickSchool(login, 1, "school 1");
        click(login, R.id.btn_loginAnonymity);
        NewIndexActivity home = next(login);
        tapHome(home, 237, 100);
        waitForDialog("请登录后再进行操作");
        press("确定");
        assertNull(shadowOf(home).getNextStartedActivity());

        AreaSeatOrderActivity area = openArea(openOrderSeat(home), 0, 100, 100);
        waitFor("the seat map", () -> seatMap(area).getDrawable() != null);
        tapImage(seatMap(area), 60, 70);
        waitForDialog("请登录后再进行操作");
        assertNull(shadowOf(area).getNextStartedActivity());
    }

    @Test
    public void reservesASeatOnAChosenFloorDateAndPeriodSeesItAtHomeAndTagsIt() {
        clockAt(7, 50);
        NewIndexActivity home = loginFromStart(1, "20150101", "123456");
        waitFor("the index page", () -> iconLoaded(home));
        assertFalse(home.findViewById(R.id.tv_index_status).isShown());

        OrderSeatActivity order = openOrderSeat(home);
        ListView floors = order.findViewById(R.id.lv_orderSeat_floor);
        waitFor("the floors", () -> floors.getCount() == 3);
        assertTrue(texts(floors).startsWith("一楼|二楼|"));
        ImageView plan = showFloor(order, 1);
        assertEquals("二楼", order.tv_custom_title.getText().toString());
        // zoom into and pan the plan, then tap area D (40,200 .. 560,280) of the second floor
        float fitted = shown(plan).width();
        pinch(plan, 160, 200, 85, 160);
        RectF zoomed = shown(plan);
        assertTrue(zoomed.width() > fitted * 1.3f);
        drag(plan, 200, 200, -60, 0);
        idleFor(1500);
        assertTrue(shown(plan).left < zoomed.left - 30);
        tapImage(plan, 300, 240);
        AreaSeatOrderActivity area = next(order);
        assertEquals("D区", area.tv_custom_title.getText().toString());
        waitFor("the seat map", () -> seatMap(area).getDrawable() != null);
        assertEquals("3", text(area, R.id.tv_areaSeat_hide));
        assertEquals(TODAY, text(area, R.id.tv_areaSeat_date));
        assertEquals("08:00-12:00", text(area, R.id.tv_areaSeat_time));
        pick(area, R.id.rl_areaSeat_time, 1);
        assertEquals("12:00-17:30", text(area, R.id.tv_areaSeat_time));

        SeatInformationActivity seat = openSeat(area, 140, 60);
        assertTrue(texts(seat.getLv_seatInfo_showInfo()), texts(seat.getLv_seatInfo_showInfo())
                .contains("12:00-17:30|座位位置|图书馆二楼D区 2号|座位状态|可预约|"));
        assertEquals("确定预约", text(seat, R.id.tv_seatInfo_confirm_content));
        click(seat, R.id.ll_seatInfo_order_confirm);
        press("确定");
        waitForDialog("预约成功！\n图书馆二楼D区 2号\n请于" + TODAY + " 11:30至12:30之间扫码签到");
        press("确定");

        LabelActivity label = next(seat);
        assertEquals("30", text(label, R.id.tv_label_surplus));
        click(label, R.id.ll_custom_title_confirm);
        waitForDialog("标签内容不能为空");
        press("确定");
        type(label, R.id.et_label_seatInfo, "靠窗安静");
        assertEquals("26", text(label, R.id.tv_label_surplus));
        click(label, R.id.ll_custom_title_confirm);
        waitForDialog("标签添加成功");
        press("确定");
        returnFrom(label, seat);
        ListView tags = seat.getLv_seatInfo_showInfo();
        waitFor("the new tag", () -> texts(tags).contains("张晓明|" + TODAY + " 07:50:01|靠窗安静|"));
        assertTrue(texts(tags).contains("座位状态|未签到|"));
        ImageView icon = (ImageView) tagIcon(tags, 1);
        // Volley hands loaded images over in batches, 100 ms apart
        waitFor("the tagger's icon", () -> {
            idleFor(100);
            return shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.icon_user_head;
        });
        icon.performClick();
        assertTrue(next(seat) instanceof BasicInformationActivity);

        Drawable before = seatMap(area).getDrawable();
        seat.onBackPressed();
        returnFrom(seat, area);
        waitFor("the refreshed map", () -> seatMap(area).getDrawable() != before);
        assertEquals("2", text(area, R.id.tv_areaSeat_hide));
        area.onBackPressed();
        back(order);
        back(order);
        returnFrom(order, home);
        waitFor("the record at home", () -> home.findViewById(R.id.tv_index_status).isShown());
        assertEquals("已预约图书馆二楼D区 2号（" + TODAY + " 12:00-17:30），请于11:30后签到", text(home, R.id.tv_index_status));
        assertEquals("4", text(home, R.id.tv_index_surplus_hours));
        assertEquals("40", text(home, R.id.tv_index_surplus_minute));
    }

    @Test
    public void aSeatTakenMeanwhileIsRefusedWithTheServersMessage() throws Exception {
        clockAt(7, 50);
        NewIndexActivity home = loginFromStart(1, "20150101", "123456");
        AreaSeatOrderActivity area = openArea(openOrderSeat(home), 0, 100, 100);
        assertEquals("A区", area.tv_custom_title.getText().toString());
        waitFor("the seat map", () -> seatMap(area).getDrawable() != null);
        click(area, R.id.rl_areaSeat_date);
        assertTrue(area.getLl_areaSeat_all().isShown());
        click(area, R.id.view_areaSeat);
        assertFalse(area.getLl_areaSeat_all().isShown());
        pick(area, R.id.rl_areaSeat_date, 1);
        assertEquals(TOMORROW, text(area, R.id.tv_areaSeat_date));

        SeatInformationActivity seat = openSeat(area, 60, 70);
        api(2, "privilege/orderSeat", "seatId=101001&orderDate=" + TOMORROW + "&period=08:00-12:00");
        click(seat, R.id.ll_seatInfo_order_confirm);
        press("确定");
        waitForDialog("该座位已被预约，请选择其他座位");
        press("确定");
        assertNull(shadowOf(seat).getNextStartedActivity());

        seat.onBackPressed();
        pick(area, R.id.rl_areaSeat_date, 1);
        seat = openSeat(area, 60, 70);
        assertTrue(texts(seat.getLv_seatInfo_showInfo()).startsWith("李雨桐|"));
        assertTrue(texts(seat.getLv_seatInfo_showInfo()).contains("座位状态|未签到|"));
        assertFalse(seat.getLl_seatInfo_order_confirm().isShown());
        click(seat, R.id.ll_seatInfo_Info);
        assertTrue(next(seat) instanceof OtherUserInfoActivity);
    }

    @Test
    public void theRetryLinkReloadsTheSeatMapAfterANetworkFailure() throws Exception {
        clockAt(7, 50);
        NewIndexActivity home = loginFromStart(1, "20150101", "123456");
        AreaSeatOrderActivity area = openArea(openOrderSeat(home), 0, 100, 100);
        waitFor("the seat map", () -> seatMap(area).getDrawable() != null);
        TextView again = area.getTv_areaSeatOrder_again();
        server.stop();
        click(area, R.id.rl_areaSeat_time);
        ListView lv = area.getLv_areaSeat_selectData();
        lv.performItemClick(lv.getChildAt(2), 2, 2);
        waitFor("the retry link", again::isShown);
        server = BackendServer.start(Integer.parseInt(System.getProperty("iarrived.port")));
        clockAt(7, 50);
        Drawable before = seatMap(area).getDrawable();
        click(area, R.id.tv_areaSeatOrder_again);
        waitFor("the reloaded map", () -> seatMap(area).getDrawable() != before);
        assertFalse(again.isShown());
        assertEquals("17:30-22:00", text(area, R.id.tv_areaSeat_time));
    }

    @Test
    public void seatTagsRefreshByPullingAndShowTheirTaggers() throws Exception {
        clockAt(7, 50);
        tag(2, "102001", "08:00-12:00", "第一条", "0");
        NewIndexActivity home = loginFromStart(1, "20150101", "123456");
        AreaSeatOrderActivity area = openArea(openOrderSeat(home), 0, 440, 150);
        assertEquals("B区", area.tv_custom_title.getText().toString());
        SeatInformationActivity seat = openSeat(area, 60, 70);
        ListView tags = seat.getLv_seatInfo_showInfo();
        assertTrue(texts(tags).endsWith("李雨桐|" + TODAY + " 07:50:01|第一条|"));

        tag(2, "102001", "12:00-17:30", "第二条", "1");
        pull(seat, 400);
        waitFor("the refreshed tags", () -> texts(tags).endsWith("使用记录|匿名用户|暂不可见|") && tags.getCount() == 3);
        assertFalse(tagIcon(tags, 1).performClick());
        pull(seat, 400);
        waitForDialog("暂无更新");
        press("确定");
        tags.setSelection(2);
        pull(seat, -300);
        waitForToast("没有更多数据");
        assertTrue(texts(tags.getChildAt(tags.getChildCount() - 1)).startsWith("李雨桐|"));
        tagIcon(tags, tags.getChildCount() - 1).performClick();
        assertTrue(next(seat) instanceof OtherUserInfoActivity);
    }

    @Test
    public void scanningGrabsASeatInUseOrUsesAFreeOneNowAndTagsItAnonymously() throws Exception {
        clockAt(9, 0);
        api(2, "privilege/orderSeatWithDimensionalCode", "seatId=101003&orderDate=" + TODAY + "&period=08:00-12:00");
        NewIndexActivity home = loginFromStart(1, "20150101", "123456");
        SeatInformationActivity seat = scan(home, "101003");
        assertEquals("抢座", text(seat, R.id.tv_seatInfo_confirm_content));
        click(seat, R.id.ll_seatInfo_order_confirm);
        press("确定");
        waitForDialog("抢座消息已发送，对方需在15分钟内扫码签到，否则座位归您");
        assertFalse(seat.getLl_seatInfo_order_confirm().isShown());

        seat = scan(home, "101004");
        assertEquals("立即使用", text(seat, R.id.tv_seatInfo_confirm_content));
        click(seat, R.id.ll_seatInfo_order_confirm);
        press("确定");
        waitForDialog("座位使用成功！\n图书馆一楼A区 4号，12:00结束");
        press("确定");
        LabelActivity label = next(seat);
        type(label, R.id.et_label_seatInfo, "插座好用");
        click(label, R.id.cb_label_isAnonymous);
        assertTrue(((CheckBox) label.findViewById(R.id.cb_label_isAnonymous)).isChecked());
        click(label, R.id.ll_custom_title_confirm);
        waitForDialog("标签添加成功");
        press("确定");
        returnFrom(label, seat);
        ListView tags = seat.getLv_seatInfo_showInfo();
        waitFor("the anonymous tag", () -> texts(tags).endsWith("座位状态|使用中|使用记录|匿名用户|暂不可见|"));
    }

    // ---- helpers ----

    void clockAt(int hour, int minute) {
        ZoneId zone = ZoneId.systemDefault();
        server.setClock(Clock.fixed(LocalDate.now().atTime(hour, minute).atZone(zone).toInstant(), zone));
    }

    /** Another user's (2) or this user's (1) request, straight to the server. */
    @SuppressWarnings("unchecked")
    Map<String, Object> api(int who, String path, String query) throws Exception {
        URL url = new URL("http://127.0.0.1:" + System.getProperty("iarrived.port") + "/iarrived/" + path
                + "?collegeId=1&token=t&userId=100" + who + "&userName=2015010" + who + "&" + query);
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            Map<String, Object> answer = new Gson().fromJson(in, Map.class);
            assertEquals(answer.toString(), "0000", answer.get("retCode"));
            return answer;
        }
    }

    void tag(int who, String seatId, String period, String tag, String anonymous) throws Exception {
        Object recordId = api(who, "privilege/orderSeat", "seatId=" + seatId + "&orderDate=" + TODAY + "&period=" + period).get("recordId");
        api(who, "privilege/setTag", "recordId=" + recordId + "&tagVisible=" + anonymous + "&tag=" + URLEncoder.encode(tag, "UTF-8"));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The shown texts under a view, in order, each followed by '|'. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView && v.isShown() && !(v instanceof Button)) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    static boolean iconLoaded(NewIndexActivity home) {
        Drawable d = ((ImageView) home.findViewById(R.id.index_ci_userIcon)).getDrawable();
        return d != null && d.getIntrinsicWidth() == 96;
    }

    List<Dialog> dialogs() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        shown.removeIf(d -> !d.isShowing());
        return shown;
    }

    void waitForDialog(String text) {
        waitFor("a dialog with " + text, () -> dialogs().stream().anyMatch(d -> texts(d.getWindow().getDecorView()).contains(text + "|")));
    }

    /** Presses the newest shown dialog button with that text. */
    void press(String text) {
        List<Dialog> shown = dialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Button b = button(shown.get(i).getWindow().getDecorView(), text);
            if (b != null) {
                b.performClick();
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    static Button button(View v, String text) {
        if (v instanceof Button && v.isShown() && text.contentEquals(((Button) v).getText())) return (Button) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = button(((ViewGroup) v).getChildAt(i), text);
            if (b != null) return b;
        }
        return null;
    }

    /** Hands the finished child's result to the activity that started it. */
    void returnFrom(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    void back(Activity a) {
        idleFor(1000);
        a.onBackPressed();
        idleFor(1000);
    }

    void tapHome(NewIndexActivity home, float x, float y) {
        tap((View) home.findViewById(R.id.btn_index_orderSeat).getParent(), x, y);
    }

    OrderSeatActivity openOrderSeat(NewIndexActivity home) {
        tapHome(home, 150, 50);
        return next(home);
    }

    ImageView showFloor(OrderSeatActivity order, int floor) {
        ListView floors = order.findViewById(R.id.lv_orderSeat_floor);
        waitFor("the floor plans", () -> floors.getAdapter() != null
                && MyApplication.bitmapList.size() == floors.getAdapter().getCount() && MyApplication.bitmapList.get(floor) != null);
        floors.performItemClick(floors.getChildAt(floor), floor, floor);
        ImageView plan = order.findViewById(R.id.iv_reserve_photo);
        waitFor("the floor plan", () -> plan.getDrawable() != null && plan.isShown());
        return plan;
    }

    AreaSeatOrderActivity openArea(OrderSeatActivity order, int floor, float px, float py) {
        tapImage(showFloor(order, floor), px, py);
        return next(order);
    }

    static ImageView seatMap(AreaSeatOrderActivity area) {
        return area.findViewById(R.id.iv_areaSeat_photo);
    }

    /** Opens the date or period list and picks the entry, then waits for the new seat map. */
    void pick(AreaSeatOrderActivity area, int which, int position) {
        Drawable before = seatMap(area).getDrawable();
        click(area, which);
        ListView lv = area.getLv_areaSeat_selectData();
        lv.performItemClick(lv.getChildAt(position), position, position);
        waitFor("the seat map", () -> seatMap(area).getDrawable() != before);
        assertFalse(area.getLl_areaSeat_all().isShown());
    }

    SeatInformationActivity openSeat(AreaSeatOrderActivity area, float px, float py) {
        waitFor("the seat map", () -> seatMap(area).getDrawable() != null);
        tapImage(seatMap(area), px, py);
        return next(area);
    }

    /** Shows the seat's QR code (its id) to the scanner opened by the home's scan button. */
    SeatInformationActivity scan(NewIndexActivity home, String seatId) throws Exception {
        tapHome(home, 63, 100);
        CaptureActivity capture = next(home);
        int w = ReflectionHelpers.getField(capture, "previewWidth"), h = ReflectionHelpers.getField(capture, "previewHeight");
        BitMatrix code = new QRCodeWriter().encode(seatId, BarcodeFormat.QR_CODE, w, h);
        byte[] frame = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) frame[y * w + x] = (byte) (code.get(x, y) ? 0 : 255);
        capture.onPreviewFrame(frame, null);
        return next(capture);
    }

    static View tagIcon(ListView tags, int row) {
        return tags.getChildAt(row).findViewById(R.id.ci_itemSeatTag);
    }

    /** Taps the image at a point given in the image's own pixels, through its display rect. */
    void tapImage(ImageView iv, float px, float py) {
        RectF r = shown(iv);
        tap(iv, r.left + px * r.width() / iv.getDrawable().getIntrinsicWidth(), r.top + py * r.height() / iv.getDrawable().getIntrinsicHeight());
        idleFor(400); // a single tap is confirmed once no second tap follows
    }

    /** Where the image is shown in its view. */
    static RectF shown(ImageView iv) {
        RectF r = new RectF(0, 0, iv.getDrawable().getIntrinsicWidth(), iv.getDrawable().getIntrinsicHeight());
        iv.getImageMatrix().mapRect(r);
        r.offset(iv.getPaddingLeft(), iv.getPaddingTop());
        return r;
    }

    void tap(View v, float x, float y) {
        idleFor(1000);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    void drag(View v, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Pulls the tag list down (positive) or up (negative) and lets go. */
    void pull(SeatInformationActivity seat, float dy) {
        idleFor(1000);
        drag(seat.getLv_seatinfo_showInfo_pull(), 100, dy > 0 ? 50 : 350, 0, dy);
    }

    /** Two fingers on a horizontal line around (cx, cy), moving from halfSpan apart to toHalfSpan. */
    void pinch(View v, float cx, float cy, float halfSpan, float toHalfSpan) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - halfSpan, cy, 0));
        for (int i = 0; i <= 10; i++) {
            float s = halfSpan + (toHalfSpan - halfSpan) * i / 10;
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = cx - s;
            at[1].x = cx + s;
            at[0].y = at[1].y = cy;
            at[0].pressure = at[1].pressure = at[0].size = at[1].size = 1;
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | second : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
            if (i == 10) {
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_POINTER_UP | second, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, at[0].x, cy, 0));
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
