package com.calvibex.wodaole.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calvibex.wodaole.AppTestBase;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.index.captureReserver.CaptureActivity;
import com.calvibex.wodaole.activity.index.myOrder.MyOrderActivity;
import com.calvibex.wodaole.activity.index.userInfo.UsageRuleActivity;
import com.calvibex.wodaole.presenter.personCenter.CheckUpdatePre;
import com.calvibex.wodaole.presenter.personCenter.MyBroadcastReceiver;
import com.calvibex.wodaole.view.custom.pullrefresh.PullToRefreshListView;
import com.calvibex.wodaoleUtils.Constants;
import com.calvibex.wodaoleUtils.NetInterface;
import com.calvibex.wodaoleUtils.model.enums.ScanTwoCodeTypeEnum;
import com.calvibex.wodaoleUtils.model.myOrder.OrderList;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import javax.imageio.ImageIO;

/** My reservations and the personal centre, from the app's start. */
public class ProfileTest extends AppTestBase {

    static final String P1 = "08:00-12:00", P2 = "12:00-17:30";

    private static Bitmap shown(Activity a, int id) {
        Object d = ((ImageView) a.findViewById(id)).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    // ---- my reservations ----

    private View page(MyOrderActivity a, int i) { // 0 finished, 1 unfinished
        return ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter()).getItem(i).getView();
    }

    private ListView list(MyOrderActivity a, int i) {
        return ((PullToRefreshListView) page(a, i).findViewById(R.id.lv_finishData)).getRefreshableView();
    }

    private int count(MyOrderActivity a, int i) {
        return list(a, i).getAdapter() == null ? -1 : list(a, i).getAdapter().getCount();
    }

    private OrderList item(MyOrderActivity a, int page, int i) {
        return (OrderList) list(a, page).getAdapter().getItem(i);
    }

    /** Taps the action area of this seat's row. */
    private void tapRow(MyOrderActivity a, int page, String seat) {
        ListView lv = list(a, page);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (seat.equals(item(a, page, i).getSeatId())) {
                lv.getAdapter().getView(i, null, lv).findViewById(R.id.ll_orderStatus_zc).performClick();
                return;
            }
        }
        throw new AssertionError("no row for " + seat);
    }

    /** On the edit screen, picks this image from the gallery, turns it in the cropper and keeps it. */
    private void pickAvatar(Activity edit, BufferedImage image) throws IOException {
        click(edit, R.id.ci_editPersonInfo);
        press("相册");
        Intent gallery = started(edit);
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/me.png");
        picture.getParentFile().mkdirs();
        ImageIO.write(image, "png", picture);
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent toCrop = started(edit);
        assertEquals(picture.getPath(), toCrop.getStringExtra("filepath"));
        Activity crop = start(toCrop);
        click(crop, R.id.Button_rotate);
        click(crop, R.id.ll_custom_title_confirm);
        returnTo(edit, crop);
    }

    /** A finger's pull on the finished list, down (dy > 0, at the list's top) or up (at the list's end). */
    private void pull(MyOrderActivity a, float dy) {
        View v = page(a, 0).findViewById(R.id.lv_finishData);
        int way = dy < 0 ? 1 : -1;
        for (int i = 0; i < 50 && list(a, 0).canScrollList(way); i++) list(a, 0).scrollListBy(way * v.getHeight() / 2);
        idleFor(600); // the last refresh's header goes
        drag(v, v.getWidth() / 2f, dy > 0 ? 10 : v.getHeight() - 10, 0, dy);
    }

    @Test
    public void myReservationsListPageAndCancel() throws Exception {
        clockAt(9, 0);
        for (int i = 0; i < 11; i++) { // eleven cancelled bookings: more than a page of finished ones
            book(1, "orderSeat", "101001", TODAY.plusDays(1), P1);
            book(1, "cancelOrder", "101001", TODAY.plusDays(1), P1);
        }
        book(1, "orderSeat", "101002", TODAY.plusDays(1), P2); // not yet open for sign-in
        book(1, "orderSeat", "101003", TODAY, P1);             // open for sign-in now
        Activity home = loggedIn();
        click(home, R.id.btn_index_myOrder);
        MyOrderActivity orders = next(home);
        waitFor("both lists", () -> count(orders, 0) == 10 && count(orders, 1) == 2);

        // tabs: the radio buttons move the pages, a swipe moves the radio buttons
        ViewPager pager = (ViewPager) orders.findViewById(R.id.viewpager);
        click(orders, R.id.rb_myOrder_unfinished);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertTrue(((RadioButton) orders.findViewById(R.id.rb_myOrder_finished)).isChecked());
        pager.setCurrentItem(1);
        assertTrue(((RadioButton) orders.findViewById(R.id.rb_myOrder_unfinished)).isChecked());

        // a booking not yet open for sign-in offers only cancel; the server refuses it once it is gone
        book(1, "cancelOrder", "101002", TODAY.plusDays(1), P2);
        tapRow(orders, 1, "101002");
        assertNull(inDialog("签到"));
        press("取消预约");
        waitForToast("未找到该预约，请刷新后重试");
        // one open for sign-in offers the scanner, to sign in, and cancel
        tapRow(orders, 1, "101003");
        press("签到");
        Intent scan = started(orders);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(ScanTwoCodeTypeEnum.SCAN_SIGN_IN, scan.getSerializableExtra("scanSource"));
        tapRow(orders, 1, "101003");
        press("取消预约");
        waitForDialog("取消预约成功");
        // both lists reload: no unfinished record left, the cancelled one on top of the finished
        waitFor("the empty hint", () -> count(orders, 1) == 0 && "您没有未完成的记录哦！".equals(((TextView) page(orders, 1).findViewById(R.id.tv_finish_hint)).getText().toString()));
        assertTrue(page(orders, 1).findViewById(R.id.ll_finish_hint).isShown());
        View unfinished = page(orders, 1).findViewById(R.id.lv_finishData);
        drag(unfinished, unfinished.getWidth() / 2f, unfinished.getHeight() - 10, 0, -600); // a pull up on the empty list: nothing to load
        waitFor("finished reloaded", () -> count(orders, 0) == 10 && "101003".equals(item(orders, 0, 0).getSeatId())
                && "已取消".equals(item(orders, 0, 0).getStatusText()));

        // a pull brings a new unfinished record: the hint goes
        book(1, "orderSeat", "101005", TODAY.plusDays(1), P1);
        drag(unfinished, unfinished.getWidth() / 2f, 10, 0, 600);
        waitFor("the new record", () -> count(orders, 1) == 1);
        assertFalse(page(orders, 1).findViewById(R.id.ll_finish_hint).isShown());

        // finished tab: pull down reloads the first page, pull up adds older ones until there are no more
        pager.setCurrentItem(0);
        book(1, "orderSeat", "101004", TODAY.plusDays(2), P1);
        book(1, "cancelOrder", "101004", TODAY.plusDays(2), P1);
        pull(orders, 600);
        waitFor("the first page again", () -> "101004".equals(item(orders, 0, 0).getSeatId()) && count(orders, 0) == 10);
        pull(orders, -600);
        waitFor("the second page", () -> count(orders, 0) == 14);
        // with the server gone a pull up, then a pull down, fails and lets go of its spinner
        server.stop();
        int toasts = ShadowToast.shownToastCount();
        pull(orders, -600);
        waitFor("the failed pull up", () -> ShadowToast.shownToastCount() == toasts + 1);
        pull(orders, 600);
        waitFor("the failed pull down", () -> ShadowToast.shownToastCount() == toasts + 2);
        restartServer(); // back, with none of this user's records left to load
        pull(orders, -600);
        waitForToast("没有更多数据");
        assertEquals(14, count(orders, 0));

        // a configuration change brings the screen back with its lists loaded
        ActivityController<MyOrderActivity> again = Robolectric.buildActivity(MyOrderActivity.class, orders.getIntent()).setup();
        again.recreate();
        waitFor("the lists of the new screen", () -> !again.get().findViewById(R.id.pb_myOrder_finish).isShown());
    }

    // ---- personal centre ----

    @Test
    public void personalCentreDetailsEditAndAvatar() throws Exception {
        Activity home = loggedIn();
        server.stop(); // no details come: the basic information has nothing to edit
        Activity offline = centre(home);
        waitForToast("请检查您的网络状况！");
        click(offline, R.id.ll_personCenter_Info);
        Activity empty = next(offline);
        click(empty, R.id.ll_custom_title_confirm);
        assertNull(shadowOf(empty).getNextStartedActivity());
        restartServer();
        Activity centre = centre(home);
        waitFor("details", () -> "张晓明".equals(text(centre, R.id.tv_personalCenter_name))
                && "早起占座的人".equals(text(centre, R.id.tv_personCenter_detailed)) && loaded(centre.findViewById(R.id.ci_personCenter_userIcon)));
        assertTrue(centre.findViewById(R.id.iv_personCenter_sex).isShown());

        // basic information: the details; the phone switch hides the phone from others
        click(centre, R.id.ll_personCenter_Info);
        Activity basic = next(centre);
        int[] ids = {R.id.tv_personData_sex, R.id.tv_personData_birthday, R.id.tv_personData_nickname, R.id.tv_personData_school,
                R.id.tv_personData_studentID, R.id.tv_personData_phoneNum, R.id.tv_personData_mailBox, R.id.tv_personData_infractions,
                R.id.tv_personData_totalTime};
        String details = "";
        for (int id : ids) details += text(basic, id) + " ";
        assertEquals("男 1996年03月12日 晓明 安澜大学 20150101 13800000101 20150101@example.com 0 0.0小时 ", details);
        click(basic, R.id.sw_personData_isPhone);
        basic.findViewById(R.id.sw_personData_isPhone).performClick(); // a tap at once is not sent: the switch stays as sent
        waitForDialog("修改成功");
        assertFalse(((ToggleButton) basic.findViewById(R.id.sw_personData_isPhone)).isChecked());
        String seen = api(2, "viewPersonalInfo", "otherId=1001");
        assertTrue(seen, seen.contains("\"phone\":\"\"") && seen.contains("\"phoneVisible\":\"1\""));

        // editing: the characters-left counter, the e-mail check, then the avatar and the save
        click(basic, R.id.ll_custom_title_confirm);
        Activity edit = next(basic);
        assertEquals("24", text(edit, R.id.tv_editPerson_surplusText));
        type(edit, R.id.et_editPersonInfo_signature, "每天八点到馆，坐三楼靠窗");
        assertEquals("18", text(edit, R.id.tv_editPerson_surplusText));
        type(edit, R.id.et_editPersonInfo_email, "not-an-email");
        click(edit, R.id.ll_custom_title_confirm);
        assertNotNull(inDialog("请输入正确的邮箱!"));
        press("确定");
        type(edit, R.id.et_editPersonInfo_email, "xm@example.com");
        type(edit, R.id.et_editPersonInfo_phone, "13900000000");

        click(edit, R.id.ci_editPersonInfo);
        press("拍照"); // the camera's picture (userIcon.jpg) goes to the cropper; without a card it can't be stored
        Intent camera = started(edit);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        waitForToast("未找到存储卡，无法存储照片！");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Constants.LOCALPATH + "userIcon.jpg", started(edit).getStringExtra("filepath"));
        pickAvatar(edit, new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB));
        assertTrue(loaded(edit.findViewById(R.id.ci_editPersonInfo)));
        click(edit, R.id.ll_custom_title_confirm);
        waitForToast("个人信息修改成功");
        String mine = api(1, "viewPersonalInfo", "otherId=1001");
        assertTrue(mine, mine.contains("13900000000") && mine.contains("xm@example.com") && mine.contains("坐三楼靠窗"));
        BufferedImage uploaded = ImageIO.read(new URL(NetInterface.HEAD_INFO + "/icon/1001_1.jpg"));
        assertTrue(uploaded.getHeight() > uploaded.getWidth()); // the 240x160 picture, rotated and cropped

        // back through the screens, each showing the new details and avatar
        returnTo(basic, edit);
        waitFor("basic refreshed", () -> "13900000000".equals(text(basic, R.id.tv_personData_phoneNum))
                && shown(basic, R.id.ci_basicInfo_userImg).getWidth() == uploaded.getWidth());
        // another picture of the same size is a new avatar too
        click(basic, R.id.ll_custom_title_confirm);
        Activity edit2 = next(basic);
        BufferedImage white = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        white.getGraphics().fillRect(0, 0, 240, 160);
        pickAvatar(edit2, white);
        click(edit2, R.id.ll_custom_title_confirm);
        returnTo(basic, edit2);
        assertTrue(api(1, "viewPersonalInfo", "otherId=1001").contains("icon/1001_2.jpg"));
        click(basic, R.id.ll_custom_title_back);
        returnTo(centre, basic);
        waitFor("centre refreshed", () -> text(centre, R.id.tv_personCenter_detailed).endsWith("坐三楼靠窗")
                && shown(centre, R.id.ci_personCenter_userIcon).getWidth() == uploaded.getWidth());
        click(centre, R.id.ll_custom_title_back);
        returnTo(home, centre);
        waitFor("home's new avatar", () -> shown(home, R.id.index_ci_userIcon) != null
                && shown(home, R.id.index_ci_userIcon).getWidth() == uploaded.getWidth()
                && shown(home, R.id.index_ci_userIcon).getHeight() == uploaded.getHeight());
    }

    @Test
    public void centreFeedbackRulesAndPush() throws Exception {
        // a row answers only if its id is one of PersonalCenterActivity's literal @OnClick ids: feedback and
        // rules are tapped here, the other four rows in the about, details and account tests
        Activity centre = centre(loggedIn());

        // feedback: empty text is refused here; sent text is thanked for, and the screen closes
        click(centre, R.id.ll_personCenter_adviceFeed);
        Activity feedback = next(centre);
        click(feedback, R.id.ll_custom_title_confirm);
        waitForToast("请输入反馈意见");
        type(feedback, R.id.et_feedbackContent, "三楼的灯太暗了");
        click(feedback, R.id.ll_custom_title_confirm);
        waitForDialog("感谢您的反馈，我们会尽快处理！");
        press("确定");
        assertTrue(feedback.isFinishing());

        // usage rules: the college's guidance, saved to a file and shown in the web view
        click(centre, R.id.ll_personCenter_usageRule);
        UsageRuleActivity rules = next(centre);
        waitFor("the rules page", () -> shadowOf(rules.getWb_usageRule()).getLastLoadedUrl() != null);
        String url = shadowOf(rules.getWb_usageRule()).getLastLoadedUrl();
        assertEquals("file:///" + Constants.LOCALPATH + "UsageRuleStr.html", url);
        assertTrue(new String(Files.readAllBytes(new File(url.substring(8)).toPath()), StandardCharsets.UTF_8).contains("安澜大学图书馆座位使用规则"));

        // the push switch stops push and shows it stopped when the centre opens again
        click(centre, R.id.tb_PersonCenter_IsOpenPush);
        assertTrue(JPushInterface.isPushStopped(centre));
        Activity again = centre(launch()); // stored credentials: straight to the home screen
        assertFalse(((ToggleButton) again.findViewById(R.id.tb_PersonCenter_IsOpenPush)).isChecked());
    }

    // ---- other users ----

    @Test
    public void otherUserShowsOnlyWhatTheyMadeVisible() throws Exception {
        clockAt(9, 0);
        book(2, "orderSeat", "101005", TODAY, P1);
        api(2, "updatePersonalInfo", "email=ly%40example.com");
        api(2, "setPhoneAndEmailVisible", "phoneVisible=1&emailVisible=");
        Activity seat = next(scan(loggedIn(), R.id.btn_index_scanOrder, "101005"));
        waitFor("the occupant", () -> seat.findViewById(R.id.tv_seatInfo_name) != null && "李雨桐".equals(text(seat, R.id.tv_seatInfo_name)));
        seat.findViewById(R.id.ll_seatInfo_Info).performClick();
        Activity info = next(seat);
        assertEquals("李雨桐 外国语学院 英语 2015级 安澜大学 ly@example.com", String.join(" ", text(info, R.id.tv_otherUserInfo_name),
                text(info, R.id.tv_otherUserInfo_department), text(info, R.id.tv_otherUserInfo_major), text(info, R.id.tv_otherUserInfo_grade),
                text(info, R.id.tv_otherUserInfo_school), text(info, R.id.tv_otherUserInfo_email)));
        assertEquals(View.GONE, info.findViewById(R.id.ll_otherUserInfo_phoneVisible).getVisibility());
        assertTrue(info.findViewById(R.id.ll_otherUserInfo_emailVisible).isShown());
        waitFor("their avatar", () -> loaded(info.findViewById(R.id.ci_otherUserInfo_userImg)));
    }

    // ---- about and update ----

    /** The button of the download notification, as the status bar shows it. */
    private TextView button(Activity a) {
        return (TextView) notification(a).contentView.apply(a, new FrameLayout(a)).findViewById(R.id.btn_notify_cp);
    }

    private static Notification notification(Activity a) {
        return shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(Constants.NOTIFY_ID);
    }

    private void checkVersion(Activity about) {
        click(about, R.id.ll_about_checkVersion);
        waitForDialog("检测到最新版本，请及时更新！");
    }

    @Test
    public void aboutChecksTheVersionDownloadsAndInstalls() throws Exception {
        Activity centre = centre(loggedIn());
        click(centre, R.id.ll_personCenter_aboutUs);
        Activity about = next(centre);
        assertEquals("已是最新版本", text(about, R.id.tv_version_hint));
        // rate: the store's page, or a toast where no store is installed; share: the app's name as text
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(about, R.id.ll_about_grade);
        waitForToast("您未安装相关的应用市场");
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = store.activityInfo.name = "store";
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.calvibex.wodaole"));
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(market, store);
        click(about, R.id.ll_about_grade);
        assertEquals(market.getData(), started(about).getData());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        click(about, R.id.ll_about_copyright);
        Intent share = started(about);
        assertEquals(Intent.ACTION_SEND + " 我到了", share.getAction() + " " + share.getStringExtra(Intent.EXTRA_TEXT));

        checkVersion(about); // the server offers version 2, the app is 1
        assertEquals("发现新版本!", text(about, R.id.tv_version_hint));
        synchronized (server) { // BackendServer.handle takes this lock: the download is paused before any byte comes
            press("更新");
            assertEquals("下载中", button(about).getText().toString());
            button(about).performClick();
            waitFor("paused", () -> "已暂停".contentEquals(button(about).getText()));
        }
        idleFor(1000);
        button(about).performClick(); // resume
        waitForToast("安装包校验失败，请重新下载"); // the server's package is a placeholder
        assertEquals("安装", button(about).getText().toString());

        // paused mid-download, a new check is refused until the notification is swiped away
        checkVersion(about);
        idleFor(600);
        inDialog("更新").performClick(); // the download's answers are taken one by one, up to its first progress
        for (int i = 0; i < 500 && !CheckUpdatePre.isDownloading; i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10); else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Intent pause = shadowOf(PendingIntent.getBroadcast(about, 0, new Intent("download_action"), PendingIntent.FLAG_NO_CREATE)).getSavedIntent();
        new MyBroadcastReceiver().onReceive(about, pause); // the button's tap, before the download's next answer
        assertEquals("已暂停", button(about).getText().toString());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        about.findViewById(R.id.ll_about_checkVersion).performClick();
        assertEquals("正在下载中...", ShadowToast.getTextOfLatestToast());
        notification(about).deleteIntent.send();
        idleFor(1000);

        // a package of this app signed alike is installed at the end; once installed, the app is the newest
        PackageInfo installed = shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName());
        installed.signatures = new Signature[] {new Signature("c0ffee")};
        PackageInfo apk = new PackageInfo();
        apk.packageName = about.getPackageName();
        apk.signatures = installed.signatures;
        shadowOf(about.getPackageManager()).setPackageArchiveInfo(Constants.LOCALPATH + "wodaole.apk", apk);
        checkVersion(about);
        press("更新");
        Intent install = started(about);
        assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive", install.getAction() + " " + install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
        installed.versionCode = 2;
        click(about, R.id.ll_about_checkVersion);
        waitForToast("已是最新版本...");
    }
}
