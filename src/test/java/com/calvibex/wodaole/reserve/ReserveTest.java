/*
 * Robolectric tests that drive the app's home, floor-plan, area seat map, seat details and tag
 * screens with simulated taps, pinches, drags and pulls, and check the texts and dialogs shown
 * against a test server. Each test first sets the clock with clockAt and may prepare server state
 * through book, tag or api, then walks from the home activity to later screens with next and back
 * again with returnTo. The helpers turn points given in image pixels into view points through each
 * ImageView's matrix, so taps land on the same plan region at any zoom. A screen has finished
 * reloading when its ImageView holds a different drawable object than before.
 */
package com.calvibex.wodaole.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.calvibex.wodaole.AppTestBase;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.MyApplication;
import com.calvibex.wodaole.activity.index.NewIndexActivity;
import com.calvibex.wodaole.activity.index.captureReserver.CaptureActivity;
import com.calvibex.wodaole.activity.index.captureReserver.LabelActivity;
import com.calvibex.wodaole.activity.index.captureReserver.SeatInformationActivity;
import com.calvibex.wodaole.activity.index.commonReserver.AreaSeatOrderActivity;
import com.calvibex.wodaole.activity.index.commonReserver.OrderSeatActivity;
import com.calvibex.wodaole.activity.index.userInfo.BasicInformationActivity;
import com.calvibex.wodaole.activity.index.userInfo.OtherUserInfoActivity;
import com.calvibex.wodaoleUtils.model.enums.ScanTwoCodeTypeEnum;
import com.google.gson.Gson;

import org.junit.Test;

import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/** Home screen, reserving a seat on the floor plan, seat details and its tags. */
public class ReserveTest extends AppTestBase {

    /**
     * The second entry of the area's date list (position 1), as the pick in aSeatTakenMeanwhile
     * shows.
     */
    static final LocalDate TOMORROW = TODAY.plusDays(1);
    /**
     * The first period, which the area screen also shows by default.
     */
    static final String P1 = "08:00-12:00";

    @Test
    public void homeShowsTheCurrentRecordAndEachButtonAnswersOnlyWithinItsShape() throws Exception {
        // Threads alive before the home screen exists; any "Timer-" thread missing from this set
        // was started later, which the final check relies on.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        clockAt(9, 0);
        book(1, "orderSeatWithDimensionalCode", "101001", TODAY, P1);
        NewIndexActivity home = loggedIn();
        TextView status = home.findViewById(R.id.tv_index_status);
        ProgressBar bar = home.findViewById(R.id.pb_index_displayPro);
        // The secondary progress of 60 is the minutes from 08:00 to the 9:00 clock, out of the
        // 240-minute period.
        waitFor("the record", () -> status.isShown() && bar.getSecondaryProgress() == 60 && loaded(home.findViewById(R.id.index_ci_userIcon)));
        assertEquals("正在使用图书馆一楼A区 1号，12:00结束", status.getText().toString());
        // 3 h 0 min left is 12:00 minus the 9:00 clock.
        assertEquals("3", text(home, R.id.tv_index_surplus_hours));
        assertEquals("0", text(home, R.id.tv_index_surplus_minute));
        // 240 is the minutes from 08:00 to 12:00.
        assertEquals(240, bar.getMax());
        assertTrue(bar.isShown() && home.findViewById(R.id.iv_ss).isShown());
        // the status, signed in: its tap opens the scanner to sign out, and home then shows no record
        click(home, R.id.tv_index_status);
        CaptureActivity capture = next(home);
        // The intent extra tells the scanner which flow it serves, here signing out.
        assertEquals(ScanTwoCodeTypeEnum.SCAN_SIGN_EXIT, capture.getIntent().getSerializableExtra("scanSource"));
        showCode(capture, "101001");
        waitForDialog("确认签退离馆吗？");
        press("确定");
        // The clock is still at 9:00, so the use reported is 0 minutes.
        waitForDialog("签退成功，本次使用0分钟");
        press("确定");
        returnTo(home, capture);
        waitFor("home without the record", () -> !status.isShown());

        // the six buttons are stacked 300 px squares, each answering only within its ring sector: a tap on
        // the top sector passes the five buttons above the bottom one; the corner is nobody's
        tapHome(home, 150, 50);
        // getNextStartedActivity consumes the started intent, so the null check after the corner
        // tap sees only what that tap started.
        assertEquals(OrderSeatActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tapHome(home, 5, 5);
        assertNull(shadowOf(home).getNextStartedActivity());

        // leaving the app: the countdown's timer ends with the home screen
        home.onBackPressed();
        press("退出");
        destroy(home);
        // java.util.Timer names its threads "Timer-N", so this waits until no timer thread started
        // during the test is still alive.
        waitFor("the countdown to stop", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("Timer-") && !before.contains(t)));
    }

    @Test
    public void anonymousUserBrowsesTheSeatsButIsAskedToLogInToPickOne() {
        // 7:50 is before the first period starts at 08:00.
        clockAt(7, 50);
        Activity login = loginScreen();
        pickSchool(login, 1, "school 1");
        click(login, R.id.btn_loginAnonymity);
        NewIndexActivity home = next(login);
        AreaSeatOrderActivity area = openArea(home, 0, 100, 100);
        // Image pixel (60,70) is a seat in area A; an anonymous user gets the login prompt instead
        // of the seat details.
        tapImage(seatMap(area), 60, 70);
        waitForDialog("请登录后再进行操作");
        assertNull(shadowOf(area).getNextStartedActivity());
    }

    @Test
    public void reservesASeatOnAChosenFloorDateAndPeriodSeesItAtHomeAndTagsIt() {
        clockAt(7, 50);
        NewIndexActivity home = loggedIn();
        assertFalse(home.findViewById(R.id.tv_index_status).isShown());

        OrderSeatActivity order = openOrderSeat(home);
        ListView floors = order.findViewById(R.id.lv_orderSeat_floor);
        // Three entries are listed, but only the first two names are checked.
        waitFor("the floors", () -> floors.getCount() == 3);
        assertTrue(texts(floors).startsWith("一楼|二楼|"));
        ImageView plan = showFloor(order, 1);
        assertEquals("二楼", order.tv_custom_title.getText().toString());
        // zoom into and pan the plan, then tap area D (40,200 .. 560,280) of the second floor
        float fitted = shown(plan).width();
        // The fingers start 170 px apart and end 320 px apart, about 1.9 times wider, so the > 1.3
        // check below leaves room for the plan's own scaling limits.
        pinch(plan, 160, 200, 85, 160);
        RectF zoomed = shown(plan);
        assertTrue(zoomed.width() > fitted * 1.3f);
        drag(plan, 200, 200, -60, 0);
        // Gives the drag's movement time to settle before the position is read.
        idleFor(1500);
        // A drag of 60 px left must move the plan's left edge by more than 30 px.
        assertTrue(shown(plan).left < zoomed.left - 30);
        // (300,240) in image pixels lies inside area D's rectangle, 40..560 by 200..280.
        tapImage(plan, 300, 240);
        AreaSeatOrderActivity area = next(order);
        assertEquals("D区", area.tv_custom_title.getText().toString());
        waitFor("the seat map", () -> seatMap(area).getDrawable() != null);
        assertEquals("3", text(area, R.id.tv_areaSeat_hide));
        assertEquals(TODAY.toString(), text(area, R.id.tv_areaSeat_date));
        assertEquals("08:00-12:00", text(area, R.id.tv_areaSeat_time));
        // Period position 1 is 12:00-17:30.
        pick(area, R.id.rl_areaSeat_time, 1);
        assertEquals("12:00-17:30", text(area, R.id.tv_areaSeat_time));

        SeatInformationActivity seat = openSeat(area, 140, 60);
        // The full text is the failure message, so a failed run shows what the list held.
        assertTrue(texts(seat.getLv_seatInfo_showInfo()), texts(seat.getLv_seatInfo_showInfo())
                .contains("12:00-17:30|座位位置|图书馆二楼D区 2号|座位状态|可预约|"));
        assertEquals("确定预约", text(seat, R.id.tv_seatInfo_confirm_content));
        click(seat, R.id.ll_seatInfo_order_confirm);
        press("确定");
        // The sign-in window 11:30 to 12:30 runs half an hour either side of the 12:00 start.
        waitForDialog("预约成功！\n图书馆二楼D区 2号\n请于" + TODAY + " 11:30至12:30之间扫码签到");
        press("确定");

        LabelActivity label = next(seat);
        // 30 characters left for an empty tag; after the four-character tag below, 26 remain.
        assertEquals("30", text(label, R.id.tv_label_surplus));
        click(label, R.id.ll_custom_title_confirm);
        waitForDialog("标签内容不能为空");
        press("确定");
        // This text is longer than the 30-character limit, so the toast warns about it.
        type(label, R.id.et_label_seatInfo, "靠窗安静，插座好用，早上阳光很好，适合看书，不过中午有点吵闹");
        waitForToast("您输入的字数已超过了限制！");
        type(label, R.id.et_label_seatInfo, "靠窗安静");
        assertEquals("26", text(label, R.id.tv_label_surplus));
        click(label, R.id.ll_custom_title_confirm);
        waitForDialog("标签添加成功");
        press("确定");
        returnTo(seat, label);
        ListView tags = seat.getLv_seatInfo_showInfo();
        // A tag row shows the tagger's name, the time and the tag text, each joined by texts()'s
        // '|'.
        waitFor("the new tag", () -> texts(tags).contains("张晓明|" + TODAY + " 07:50:01|靠窗安静|"));
        assertTrue(texts(tags).contains("座位状态|未签到|"));
        // Child row 1 of the list is the new tag's row; getChildAt counts visible rows.
        ImageView icon = (ImageView) tagIcon(tags, 1);
        waitForIcon(icon);
        icon.performClick();
        assertTrue(next(seat) instanceof BasicInformationActivity);

        // Kept to detect, by identity, the map reloaded on return.
        Drawable before = seatMap(area).getDrawable();
        seat.onBackPressed();
        returnTo(area, seat);
        waitFor("the refreshed map", () -> seatMap(area).getDrawable() != before);
        // The number shown drops from 3 to 2 once this seat is booked.
        assertEquals("2", text(area, R.id.tv_areaSeat_hide));
        area.onBackPressed();
        // back() idles a second on each side of the press.
        back(order);
        back(order);
        returnTo(home, order);
        waitFor("the record at home", () -> home.findViewById(R.id.tv_index_status).isShown());
        // The home screen now reports the booking instead of a seat in use.
        assertEquals("已预约图书馆二楼D区 2号（" + TODAY + " 12:00-17:30），请于11:30后签到", text(home, R.id.tv_index_status));
        // 4 h 40 min is the time from the 7:50 clock to 12:30, the end of the sign-in window.
        assertEquals("4", text(home, R.id.tv_index_surplus_hours));
        assertEquals("40", text(home, R.id.tv_index_surplus_minute));
    }

    @Test
    public void aSeatTakenMeanwhileIsRefusedWithTheServersMessage() throws Exception {
        clockAt(7, 50);
        NewIndexActivity home = loggedIn();
        AreaSeatOrderActivity area = openArea(home, 0, 100, 100);
        assertEquals("A区", area.tv_custom_title.getText().toString());
        click(area, R.id.rl_areaSeat_date);
        // A tap on the date row opens the overlay, and a tap on view_areaSeat closes it without
        // picking.
        assertTrue(area.getLl_areaSeat_all().isShown());
        click(area, R.id.view_areaSeat);
        assertFalse(area.getLl_areaSeat_all().isShown());
        pick(area, R.id.rl_areaSeat_date, 1);
        assertEquals(TOMORROW.toString(), text(area, R.id.tv_areaSeat_date));

        SeatInformationActivity seat = openSeat(area, 60, 70);
        // User 2 books the same seat and date after the details screen has opened, so the screen
        // still offers it and the server refuses.
        book(2, "orderSeat", "101001", TOMORROW, P1);
        click(seat, R.id.ll_seatInfo_order_confirm);
        press("确定");
        waitForDialog("该座位已被预约，请选择其他座位");
        press("确定");
        // A refused booking opens no tag screen.
        assertNull(shadowOf(seat).getNextStartedActivity());

        seat.onBackPressed();
        // Picking the date again reloads the map, so the seat now shows user 2's booking.
        pick(area, R.id.rl_areaSeat_date, 1);
        seat = openSeat(area, 60, 70);
        assertTrue(texts(seat.getLv_seatInfo_showInfo()).startsWith("李雨桐|"));
        assertTrue(texts(seat.getLv_seatInfo_showInfo()).contains("座位状态|未签到|"));
        // The booking button is hidden for a seat already booked.
        assertFalse(seat.getLl_seatInfo_order_confirm().isShown());
    }

    @Test
    public void theRetryLinkReloadsTheSeatMapAfterANetworkFailure() throws Exception {
        clockAt(7, 50);
        NewIndexActivity home = loggedIn();
        AreaSeatOrderActivity area = openArea(home, 0, 100, 100);
        TextView again = area.getTv_areaSeatOrder_again();
        // With the server stopped, the map request made by the period pick fails and the retry
        // link appears.
        server.stop();
        click(area, R.id.rl_areaSeat_time);
        ListView lv = area.getLv_areaSeat_selectData();
        // Period position 2 is 17:30-22:00, which stays shown after the reload.
        lv.performItemClick(lv.getChildAt(2), 2, 2);
        waitFor("the retry link", again::isShown);
        restartServer();
        // The clock is set again after the restart, before the reload is asked for.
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
        // The last argument is sent as tagVisible; "0" shows the tagger's name, while "1" below
        // shows up as the anonymous user with hidden text.
        tag(2, "102001", P1, "第一条", "0");
        NewIndexActivity home = loggedIn();
        // (440,150) on the first floor's plan lies in area B.
        AreaSeatOrderActivity area = openArea(home, 0, 440, 150);
        assertEquals("B区", area.tv_custom_title.getText().toString());
        SeatInformationActivity seat = openSeat(area, 60, 70);
        ListView tags = seat.getLv_seatInfo_showInfo();
        assertTrue(texts(tags).endsWith("李雨桐|" + TODAY + " 07:50:01|第一条|"));

        tag(2, "102001", "12:00-17:30", "第二条", "1");
        // Counted before the pull, so an equal count afterwards shows the refresh started no
        // further Volley dispatcher threads.
        long threads = imageThreads();
        pull(seat, 400);
        waitFor("the refreshed tags", () -> texts(tags).contains("使用记录|匿名用户|暂不可见|李雨桐|") && tags.getCount() == 3);
        assertEquals(threads, imageThreads());
        waitForIcon((ImageView) tagIcon(tags, 2));
        assertFalse("the anonymous tagger's icon stays hidden", loaded((ImageView) tagIcon(tags, 1)));
        // performClick returns false because the anonymous row's icon handles no clicks.
        assertFalse(tagIcon(tags, 1).performClick());
        // A second pull with nothing new brings a dialog instead of rows.
        pull(seat, 400);
        waitForDialog("暂无更新");
        press("确定");
        // Scrolls to the last row, so the upward pull asks for more rows at the list's end.
        tags.setSelection(2);
        pull(seat, -300);
        waitForToast("没有更多数据");
        // The last visible row is still user 2's tag.
        assertTrue(texts(tags.getChildAt(tags.getChildCount() - 1)).startsWith("李雨桐|"));
        tagIcon(tags, tags.getChildCount() - 1).performClick();
        assertTrue(next(seat) instanceof OtherUserInfoActivity);

        // a fresh server without the tags: a pull shows none, and the next pull a new one
        server.stop();
        restartServer();
        clockAt(7, 50);
        tags.setSelection(0);
        pull(seat, 400);
        // The new server has no tags, so the list shows its empty message.
        waitFor("no records", () -> texts(tags).contains("使用记录|暂无使用记录|"));
        tag(2, "102001", P1, "第三条", "0");
        pull(seat, 400);
        waitFor("the new tag", () -> texts(tags).contains("|第三条|"));
    }

    @Test
    public void scanningGrabsASeatInUseOrUsesAFreeOneNowAndTagsItAnonymously() throws Exception {
        clockAt(9, 0);
        // User 2 holds seat 101003 at 9:00, so scanning it offers to grab the seat.
        book(2, "orderSeatWithDimensionalCode", "101003", TODAY, P1);
        NewIndexActivity home = loggedIn();
        SeatInformationActivity seat = next(scan(home, R.id.btn_index_scanOrder, "101003"));
        assertEquals("抢座", text(seat, R.id.tv_seatInfo_confirm_content));
        click(seat, R.id.ll_seatInfo_order_confirm);
        press("确定");
        waitForDialog("抢座消息已发送，对方需在15分钟内扫码签到，否则座位归您");
        // Once the grab message is sent, the button is hidden.
        assertFalse(seat.getLl_seatInfo_order_confirm().isShown());

        // Seat 101004 is free, so scanning it offers to use it now.
        CaptureActivity capture = scan(home, R.id.btn_index_scanOrder, "101004");
        seat = next(capture);
        assertEquals("立即使用", text(seat, R.id.tv_seatInfo_confirm_content));
        click(seat, R.id.ll_seatInfo_order_confirm);
        press("确定");
        // The use ends at 12:00, the end of the current period P1.
        waitForDialog("座位使用成功！\n图书馆一楼A区 4号，12:00结束");
        press("确定");
        LabelActivity label = next(seat);
        type(label, R.id.et_label_seatInfo, "插座好用");
        // Ticking the box makes the tag anonymous, as the list's last row shows.
        click(label, R.id.cb_label_isAnonymous);
        assertTrue(((CheckBox) label.findViewById(R.id.cb_label_isAnonymous)).isChecked());
        click(label, R.id.ll_custom_title_confirm);
        waitForDialog("标签添加成功");
        press("确定");
        returnTo(seat, label);
        ListView tags = seat.getLv_seatInfo_showInfo();
        waitFor("the anonymous tag", () -> texts(tags).endsWith("座位状态|使用中|使用记录|匿名用户|暂不可见|"));
        // back through the scanner: home shows the seat in use
        seat.onBackPressed();
        capture.onBackPressed();
        returnTo(home, capture);
        waitFor("the seat at home", () -> "正在使用图书馆一楼A区 4号，12:00结束".equals(text(home, R.id.tv_index_status)));
    }

    // ---- helpers ----

    /** Waits for the tagger's icon; Volley hands loaded images over in batches, 100 ms apart. */
    void waitForIcon(ImageView icon) {
        // Each poll idles 100 ms first, so a batch Volley has queued is delivered before loaded()
        // is checked.
        waitFor("the tagger's icon", () -> {
            idleFor(100);
            return loaded(icon);
        });
    }

    /** The live threads that fetch the tag list's images. */
    static long imageThreads() {
        // NetworkDispatcher is Volley's thread subclass, so this counts the live dispatcher
        // threads of every request queue.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** User 100who books the seat today and tags the booking. */
    void tag(int who, String seatId, String period, String tag, String anonymous) throws Exception {
        // book returns the server's JSON reply; the record id for the tag is read from it as a map
        // entry.
        Object recordId = new Gson().fromJson(book(who, "orderSeat", seatId, TODAY, period), Map.class).get("recordId");
        // The tag is URL-encoded as UTF-8 because it is Chinese text sent in form parameters.
        api(who, "setTag", "recordId=" + recordId + "&tagVisible=" + anonymous + "&tag=" + URLEncoder.encode(tag, "UTF-8"));
    }

    /** The shown texts under a view (buttons aside), in order, each followed by '|'. */
    static String texts(View v) {
        // Button is a TextView subclass and is left out explicitly; isShown also drops views
        // inside a hidden parent. A row with a name and a tag gives "name|tag|".
        return views(v).stream().filter(t -> t instanceof TextView && t.isShown() && !(t instanceof Button))
                .map(t -> ((TextView) t).getText() + "|").collect(Collectors.joining());
    }

    /**
     * Idles a second on each side of the back press, so pending work finishes before and after it.
     */
    void back(Activity a) {
        idleFor(1000);
        a.onBackPressed();
        idleFor(1000);
    }

    void tapHome(NewIndexActivity home, float x, float y) {
        // Taps the container that holds the stacked home buttons, so the point is in that
        // container's space and each button decides whether it is inside its sector.
        tap((View) home.findViewById(R.id.btn_index_orderSeat).getParent(), x, y);
    }

    OrderSeatActivity openOrderSeat(NewIndexActivity home) {
        // (150,50) is the top centre of the 300 px squares, the order button's sector.
        tapHome(home, 150, 50);
        return next(home);
    }

    ImageView showFloor(OrderSeatActivity order, int floor) {
        ListView floors = order.findViewById(R.id.lv_orderSeat_floor);
        // Waits until every floor has a bitmap slot and the chosen floor's bitmap is loaded.
        waitFor("the floor plans", () -> floors.getAdapter() != null
                && MyApplication.bitmapList.size() == floors.getAdapter().getCount() && MyApplication.bitmapList.get(floor) != null);
        assertFalse("the loading dialog leaves the floors free to choose", latestDialog().isShowing());
        // getChildAt takes a visible index, which equals the position only while the list is
        // unscrolled.
        floors.performItemClick(floors.getChildAt(floor), floor, floor);
        ImageView plan = order.findViewById(R.id.iv_reserve_photo);
        waitFor("the floor plan", () -> plan.getDrawable() != null && plan.isShown());
        return plan;
    }

    /** Opens the area at this point of the floor's plan, and waits for its seat map. */
    AreaSeatOrderActivity openArea(NewIndexActivity home, int floor, float px, float py) {
        OrderSeatActivity order = openOrderSeat(home);
        tapImage(showFloor(order, floor), px, py);
        AreaSeatOrderActivity area = next(order);
        // The area screen is ready only once its seat map has a drawable.
        waitFor("the seat map", () -> seatMap(area).getDrawable() != null);
        return area;
    }

    static ImageView seatMap(AreaSeatOrderActivity area) {
        return area.findViewById(R.id.iv_areaSeat_photo);
    }

    /** Opens the date or period list and picks the entry, then waits for the new seat map. */
    void pick(AreaSeatOrderActivity area, int which, int position) {
        // Kept to detect the reload by drawable identity.
        Drawable before = seatMap(area).getDrawable();
        click(area, which);
        ListView lv = area.getLv_areaSeat_selectData();
        lv.performItemClick(lv.getChildAt(position), position, position);
        waitFor("the seat map", () -> seatMap(area).getDrawable() != before);
        // Picking an entry also closes the list's overlay.
        assertFalse(area.getLl_areaSeat_all().isShown());
    }

    SeatInformationActivity openSeat(AreaSeatOrderActivity area, float px, float py) {
        tapImage(seatMap(area), px, py);
        return next(area);
    }

    static View tagIcon(ListView tags, int row) {
        // row is a visible child index, not an adapter position.
        return tags.getChildAt(row).findViewById(R.id.ci_itemSeatTag);
    }

    /** Taps the image at a point given in the image's own pixels, through its display rect. */
    void tapImage(ImageView iv, float px, float py) {
        RectF r = shown(iv);
        // For a 600 px wide image shown 300 px wide from left 10, image pixel 140 maps to 10 + 140
        // * 300 / 600 = 80.
        tap(iv, r.left + px * r.width() / iv.getDrawable().getIntrinsicWidth(), r.top + py * r.height() / iv.getDrawable().getIntrinsicHeight());
        idleFor(400); // a single tap is confirmed once no second tap follows
    }

    /** Where the image is shown in its view. */
    static RectF shown(ImageView iv) {
        // The drawable's own bounds mapped through the image matrix give its rectangle inside the
        // padded content area.
        RectF r = new RectF(0, 0, iv.getDrawable().getIntrinsicWidth(), iv.getDrawable().getIntrinsicHeight());
        iv.getImageMatrix().mapRect(r);
        // The image matrix leaves out padding, so it is added to get view coordinates.
        r.offset(iv.getPaddingLeft(), iv.getPaddingTop());
        return r;
    }

    /** Pulls the tag list down (positive) or up (negative) and lets go. */
    void pull(SeatInformationActivity seat, float dy) {
        // Lets earlier loads finish so the pull starts on a settled list.
        idleFor(1000);
        // A downward pull starts near the top (y 50) and an upward one near the bottom (y 350), so
        // the drag runs across the list.
        drag(seat.getLv_seatinfo_showInfo_pull(), 100, dy > 0 ? 50 : 350, 0, dy);
    }

    /** Two fingers on a horizontal line around (cx, cy), moving from halfSpan apart to toHalfSpan. */
    void pinch(View v, float cx, float cy, float halfSpan, float toHalfSpan) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Pointer ids must differ; the first keeps the default id 0.
        props[1].id = 1;
        // Pointer index 1 shifted into the action bits marks the second finger in POINTER_DOWN and
        // POINTER_UP.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The first finger goes down alone on the left, as a real gesture starts.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - halfSpan, cy, 0));
        for (int i = 0; i <= 10; i++) {
            // Interpolates the half span in ten steps; for 85 to 160, step 5 gives 122.5.
            float s = halfSpan + (toHalfSpan - halfSpan) * i / 10;
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = cx - s;
            at[1].x = cx + s;
            at[0].y = at[1].y = cy;
            at[0].pressure = at[1].pressure = at[0].size = at[1].size = 1;
            // Step 0 puts the second finger down; the later steps move both, 20 ms apart.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | second : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
            if (i == 10) {
                // At the last step the second finger lifts first, then the first finger lifts at
                // its final x.
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_POINTER_UP | second, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, at[0].x, cy, 0));
            }
        }
        // Runs the main looper's queued work so the plan has applied the pinch before it is
        // measured.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
