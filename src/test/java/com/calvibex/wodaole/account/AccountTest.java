/*
 * Drives each account job through the app's screens against a replaced back end. The jobs are
 * picking a college, logging in, anonymous use, first-login set-up, password recovery by a mailed
 * code, changing the password, logging out and leaving home. Each test starts at the login screen
 * or a logged-in home and acts through clicks, typed text and key presses. It then checks the
 * toasts, dialogs and started or finishing activities, and the values the app leaves in the user
 * preferences. Several tests end by clearing those preferences and logging in again, which proves
 * the server now holds the new password. The private helpers at the end wrap locating, opening the
 * picker, reading list rows and tap-then-toast checks.
 */
package com.calvibex.wodaole.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calvibex.wodaole.AppTestBase;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.MyApplication;
import com.calvibex.wodaole.activity.index.NewIndexActivity;
import com.calvibex.wodaole.activity.index.userInfo.ChangePwdActivity;
import com.calvibex.wodaole.activity.index.userInfo.PersonalCenterActivity;
import com.calvibex.wodaole.activity.login.InitializeActivity;
import com.calvibex.wodaole.activity.login.LoginActivity;
import com.calvibex.wodaole.activity.login.ResetPwdActivity;
import com.calvibex.wodaole.activity.login.RetrievePwdActivity;
import com.calvibex.wodaole.activity.login.SelectSchoolActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The account jobs, each from the app's start against the back end's replacement. */
public class AccountTest extends AppTestBase {

    // ---- choose the school ----

    @Test
    public void schoolListSortsSearchesAndReturnsNearbyAndListedPicks() {
        // Runs before any screen opens; locate also asserts that the app has stored these
        // coordinates.
        locate(30.541, 114.391); // beside 明湖学院; 安澜大学 is about 4 km away, the others far
        LoginActivity login = loginScreen();
        SelectSchoolActivity select = openSchools(login);
        ListView list = schoolList(select);
        // With a header present the adapter's position 0 is the header view itself, so head is the
        // live header and not a copy.
        View head = list.getAdapter().getView(0, null, list);
        // Every initial differs here, so every row shows its letter.
        assertEquals(Arrays.asList("A 安澜大学", "M 明湖学院", "Q 青松大学", "Y 云杉理工学院"), rows(list));
        // Nearby colleges come closest first: the one beside the position, then the one about 4 km
        // off.
        assertEquals(Arrays.asList("明湖学院", "安澜大学"), nearby(head));

        // the search bar filters by name (by pinyin: see below), then closing it brings the header back
        head.findViewById(R.id.ll_itemViewHead_input).performClick();
        // Opening search hides the action bar and drops the header, so rows() starts reading at
        // position 0.
        assertFalse(select.getActionBar().isShowing());
        assertEquals(0, list.getHeaderViewsCount());
        type(select, R.id.filter_edit, "大学");
        // Only two names contain "大学", so the other two colleges drop out.
        assertEquals(Arrays.asList("A 安澜大学", "Q 青松大学"), rows(list));
        // This back button closes the search, not the screen: the action bar, all four rows and
        // the header return while the activity stays open.
        click(select, R.id.ll_titleCustom_back);
        assertTrue(select.getActionBar().isShowing());
        assertFalse(select.isFinishing());
        assertEquals(4, rows(list).size());
        // The header view taken before the search still lists the same nearby colleges after it is
        // put back.
        assertEquals(Arrays.asList("明湖学院", "安澜大学"), nearby(head));

        // a nearby pick goes back to the login screen
        ((ListView) head.findViewById(R.id.lv_itemLvHead_nearbySchool)).performItemClick(null, 0, 0);
        // The nearby row carries college id 2 back to the login screen.
        returnPick(login, select, "明湖学院", 2);

        // a pick from the sorted list (under the header) does too, and logs in at that college
        select = openSchools(login);
        list = schoolList(select);
        // The header count is 1 again after reopening, so position 1 + 3 = 4 is the fourth school
        // row, the college under Y.
        list.performItemClick(null, list.getHeaderViewsCount() + 3, 0);
        returnPick(login, select, "云杉理工学院", 4);
        // A user of that college (id 4) can log in, so the picked id reached the login request.
        assertTrue(submit(login, "20170401", "123456") instanceof NewIndexActivity);
    }

    @Test
    public void schoolListWithoutNearbyCollegesShowsNoDataAndPicksFromTheSearch() {
        locate(23.13, 113.26); // far from every college
        LoginActivity login = loginScreen();
        SelectSchoolActivity select = openSchools(login);
        ListView list = schoolList(select);
        View head = list.getAdapter().getView(0, null, list);
        // With no college near, the nearby list holds a single placeholder row.
        assertEquals(Arrays.asList("没有数据"), nearby(head));
        // Clearing old toasts makes the next wait depend on the placeholder tap alone.
        ShadowToast.reset();
        ((ListView) head.findViewById(R.id.lv_itemLvHead_nearbySchool)).performItemClick(null, 0, 0);
        waitForToast("没有数据");
        // Tapping the placeholder returns nothing, and the picker stays open.
        assertFalse(select.isFinishing());

        head.findViewById(R.id.ll_itemViewHead_input).performClick();
        // The system back button also leaves the search and restores the header with its
        // placeholder.
        select.onBackPressed();
        assertEquals(Arrays.asList("没有数据"), nearby(head));

        head.findViewById(R.id.ll_itemViewHead_input).performClick();
        // A pinyin spelling filters too, matching the college whose name starts with that
        // syllable.
        type(select, R.id.filter_edit, "qing");
        assertEquals(Arrays.asList("Q 青松大学"), rows(list));
        // While the search is open there is no header, so position 0 is the first filtered row.
        list.performItemClick(null, 0, 0);
        // The filtered pick returns college id 3.
        returnPick(login, select, "青松大学", 3);
    }

    // ---- log in ----

    @Test
    public void loginChecksItsFieldsShowsTheRefusalAndLogsInWithEnter() {
        LoginActivity login = loginScreen();
        // Both login buttons and the forgotten-password link refuse until a school is chosen; the
        // link refuses with a dialog rather than a toast.
        tapFor(login, R.id.btn_loginImmediately, "请选择学校");
        tapFor(login, R.id.btn_loginAnonymity, "请选择学校");
        click(login, R.id.tv_login_forgetPassword);
        waitForDialog("请选择学校");
        pickSchool(login, 1, "安澜大学");
        // With a school chosen, empty fields are refused before anything is sent.
        tapFor(login, R.id.btn_loginImmediately, "密码或账户为空");
        click(login, R.id.tv_login_forgetPassword);
        // The forgotten-password link needs a student number first.
        waitForDialog("请输入学号");
        type(login, R.id.et_inputUsername, "20150101");
        // A number alone is still refused: both fields must be filled.
        tapFor(login, R.id.btn_loginImmediately, "密码或账户为空");
        type(login, R.id.et_inputPassword, "654321");
        // A wrong password reaches the server and comes back refused.
        tapFor(login, R.id.btn_loginImmediately, "用户名或密码错误");
        type(login, R.id.et_inputUsername, "20160201"); // a user of another college
        type(login, R.id.et_inputPassword, "123456");
        // A valid number and password from another college are refused too, so the chosen college
        // is part of the login.
        tapFor(login, R.id.btn_loginImmediately, "用户名或密码错误");
        // No refused attempt may leave a user id stored.
        assertEquals("", userPrefs().getString("userId", ""));

        type(login, R.id.et_inputUsername, "20150101");
        View password = login.findViewById(R.id.et_inputPassword);
        // Enter on the password field submits; true means the key was handled.
        assertTrue(password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        Activity home = next(login);
        assertTrue(home instanceof NewIndexActivity);
        waitForToast("登录成功");
        // The login screen finishes, so going back from home cannot reach it.
        assertTrue(login.isFinishing());
        assertEquals("1001", userPrefs().getString("userId", ""));
        // College id "1" matches the school picked at position 1.
        assertEquals("1", userPrefs().getString("collegeId", ""));
        assertEquals("20150101", userPrefs().getString("userName", ""));
        assertEquals("123456", userPrefs().getString("password", ""));
        // The token comes from the server; only its presence is checked.
        assertFalse(userPrefs().getString("token", "").isEmpty());
    }

    // ---- anonymous use ----

    @Test
    public void anonymousUseOpensHomeWithoutUserAndPromptsForLogin() {
        LoginActivity login = loginScreen();
        pickSchool(login, 2, "明湖学院");
        click(login, R.id.btn_loginAnonymity);
        NewIndexActivity home = next(login);
        // Anonymous use marks the home intent and stores the college but no user id.
        assertTrue(home.getIntent().getBooleanExtra("isAnonymityLogin", false));
        assertEquals("2", userPrefs().getString("collegeId", ""));
        assertEquals("", userPrefs().getString("userId", ""));

        click(home, R.id.btn_index_myOrder);
        waitForDialog("请登录后再进行操作");
        // The dialog blocks the tap: no activity is started.
        assertTrue(shadowOf(home).peekNextStartedActivity() == null);
        PersonalCenterActivity centre = centre(home);
        assertEquals("匿名登录", text(centre, R.id.tv_personalCenter_name));
        assertEquals("请登录后查看", text(centre, R.id.tv_personCenter_detailed));
        assertEquals("立即登录", text(centre, R.id.tv_personCenter_exit));
        // The block shown only to logged-in users is hidden here.
        assertEquals(View.GONE, centre.findViewById(R.id.ll_personCenter_isAnonymityLogin).getVisibility());
        click(centre, R.id.ll_personCenter_Info);
        waitForDialog("请登录后再进行操作");
        assertTrue(shadowOf(centre).peekNextStartedActivity() == null);

        click(centre, R.id.ll_personCenter_exitId); // "立即登录" goes straight to login
        assertTrue(next(centre) instanceof LoginActivity);
        assertTrue(home.isFinishing() && centre.isFinishing());
        // Leaving anonymous use clears the stored college as well.
        assertEquals("", userPrefs().getString("collegeId", ""));
    }

    // ---- first-login set-up ----

    @Test
    public void firstLoginSetUpChecksItsFieldsThenSavesAndOpensHome() {
        LoginActivity login = loginScreen();
        pickSchool(login, 1, "安澜大学");
        // This account is sent to set-up instead of home. Its user id travels as an extra and is
        // stored only once set-up succeeds.
        InitializeActivity init = submit(login, "20150102", "000000");
        assertEquals("1002", init.getIntent().getStringExtra("userId"));
        assertEquals("", userPrefs().getString("userId", ""));

        // Local checks run in order: empty number, then a password mismatch, then an empty mail.
        tapFor(init, R.id.ll_custom_title_confirm, "学号不能为空");
        type(init, R.id.et_initialize_userName, "20150102");
        type(init, R.id.et_initialize_pwd, "abc123");
        type(init, R.id.et_initialize_pwd_confirm, "abc124");
        tapFor(init, R.id.ll_custom_title_confirm, "两次输入的密码不相同，重新输入");
        type(init, R.id.et_initialize_pwd_confirm, "abc123");
        tapFor(init, R.id.ll_custom_title_confirm, "邮箱不能为空");
        // With both passwords blank, the local checks pass and the request reaches the server,
        // which refuses it.
        type(init, R.id.et_initialize_pwd, "");
        type(init, R.id.et_initialize_pwd_confirm, "");
        type(init, R.id.et_initialize_email, "yutong@example.com");
        tapFor(init, R.id.ll_custom_title_confirm, "请输入新密码"); // the server's refusal

        click(init, R.id.tv_initialize_birthday);
        // The birthday dialog's date picker is found by walking the dialog's view tree.
        DatePicker picker = (DatePicker) views(latestDialog().getWindow().getDecorView()).stream()
                .filter(v -> v instanceof DatePicker).findFirst().get();
        // The picker opens on the year 1995 before any date is set.
        assertEquals(1995, picker.getYear());
        // the year, month and day spinners show whole, none squeezed by a calendar view beside them
        List<Integer> widths = new ArrayList<>();
        views(picker).stream().filter(v -> v instanceof NumberPicker && v.isShown()).forEach(v -> widths.add(v.getWidth()));
        // There must be exactly three visible spinners, all of one positive width: [120, 120, 120]
        // passes, while [120, 120, 0] or two spinners fail.
        assertTrue(widths.toString(), widths.size() == 3 && widths.get(0) > 0 && Collections.frequency(widths, widths.get(0)) == 3);
        // Months are zero-based in updateDate, so 4 is May, shown as 1997-05-20.
        picker.updateDate(1997, 4, 20);
        press("保存");
        assertEquals("1997-05-20", text(init, R.id.tv_initialize_birthday));
        click(init, R.id.rb_initialize_woman);
        type(init, R.id.et_initialize_pwd, "abc123");
        type(init, R.id.et_initialize_pwd_confirm, "abc123");
        tapFor(init, R.id.ll_custom_title_confirm, "初始化成功");
        assertTrue(next(init) instanceof NewIndexActivity);
        // Set-up finishes both itself and the login screen beneath it.
        assertTrue(login.isFinishing() && init.isFinishing());
        assertEquals("1002", userPrefs().getString("userId", ""));
        // After set-up the stored password is the one chosen here, not the first one used to log
        // in.
        assertEquals("abc123", userPrefs().getString("password", ""));

        userPrefs().edit().clear().commit();
        assertTrue(loginFromStart(1, "20150102", "abc123") instanceof NewIndexActivity);
    }

    // ---- forgotten password ----

    @Test
    public void forgottenPasswordChecksMailAndCodeThenResetsIt() {
        LoginActivity login = loginScreen();
        pickSchool(login, 1, "安澜大学");
        type(login, R.id.et_inputUsername, "20150101");
        click(login, R.id.tv_login_forgetPassword);
        RetrievePwdActivity retrieve = next(login);
        // The mail checks run in order: empty, then the format (no @), then a mismatch with the
        // account's bound mail.
        tapFor(retrieve, R.id.ll_custom_title_confirm, "邮箱不能为空！");
        type(retrieve, R.id.et_retrieve_mailBox, "20150101.example.com");
        tapFor(retrieve, R.id.ll_custom_title_confirm, "邮箱格式不正确！");
        type(retrieve, R.id.et_retrieve_mailBox, "someone@example.com");
        tapFor(retrieve, R.id.ll_custom_title_confirm, "邮箱与账号绑定的邮箱不一致");
        type(retrieve, R.id.et_retrieve_mailBox, "20150101@example.com");
        // Clearing old toasts makes the code toast the latest one when it is read below.
        ShadowToast.reset();
        click(retrieve, R.id.ll_custom_title_confirm);
        ResetPwdActivity reset = next(retrieve);
        // The code arrives in a toast as six digits, taken from group 1.
        Matcher m = Pattern.compile("验证码 (\\d{6})").matcher(ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.getTextOfLatestToast(), m.find());
        String code = m.group(1);

        tapFor(reset, R.id.ll_custom_title_confirm, "验证码不能为空");
        // The wrong code is chosen to differ from the real one: "111111" if the real code is
        // "000000", else "000000".
        type(reset, R.id.et_resetPwd_code, code.equals("000000") ? "111111" : "000000");
        tapFor(reset, R.id.ll_custom_title_confirm, "新密码不能为空");
        type(reset, R.id.et_resetPwd_new, "n3wpass");
        tapFor(reset, R.id.ll_custom_title_confirm, "确认新密码不能为空");
        type(reset, R.id.et_resetPwd_confirm, "n3wpas");
        // Every local check (code, new, confirm, match) passes or fails before the code itself is
        // checked at the server.
        tapFor(reset, R.id.ll_custom_title_confirm, "两次输入的密码不相同");
        type(reset, R.id.et_resetPwd_confirm, "n3wpass");
        tapFor(reset, R.id.ll_custom_title_confirm, "验证码错误");
        type(reset, R.id.et_resetPwd_code, code);
        click(reset, R.id.ll_custom_title_confirm);
        waitForDialog("重置密码成功！");
        assertEquals("1001", userPrefs().getString("userId", ""));
        // A reset logs the user in and stores the new password.
        assertEquals("n3wpass", userPrefs().getString("password", ""));
        press("确定");
        assertTrue(next(reset) instanceof NewIndexActivity);
        // The recovery screens and the login screen all finish once home opens.
        assertTrue(login.isFinishing() && retrieve.isFinishing() && reset.isFinishing());

        userPrefs().edit().clear().commit();
        assertTrue(loginFromStart(1, "20150101", "n3wpass") instanceof NewIndexActivity);
    }

    // ---- change password ----

    @Test
    public void changePasswordChecksItsFieldsAndBoxesThenChangesIt() {
        PersonalCenterActivity centre = centre(loggedIn());
        click(centre, R.id.ll_personCenter_change_pwd);
        ChangePwdActivity change = next(centre);

        // Each pair is a show-password box and the field it controls.
        int[][] boxes = {{R.id.cb_changePwd_old, R.id.et_changePwd_old},
                {R.id.cb_changePwd_new, R.id.et_change_pwd_new}, {R.id.cb_changePwd_confirm, R.id.et_changePwd_confirm}};
        for (int[] box : boxes) {
            EditText field = change.findViewById(box[1]);
            ((CompoundButton) change.findViewById(box[0])).setChecked(true);
            // A checked box shows the text plainly, and unchecking masks it again.
            assertTrue(field.getTransformationMethod() instanceof HideReturnsTransformationMethod);
            ((CompoundButton) change.findViewById(box[0])).setChecked(false);
            assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        }

        // The checks run in order: old empty, new empty, confirm empty, mismatch; only then does
        // the server judge the old password.
        tapFor(change, R.id.ll_custom_title_confirm, "旧密码不能为空");
        type(change, R.id.et_changePwd_old, "111111");
        tapFor(change, R.id.ll_custom_title_confirm, "新密码不能为空");
        type(change, R.id.et_change_pwd_new, "pw2pw2");
        tapFor(change, R.id.ll_custom_title_confirm, "确认新密码不能为空");
        type(change, R.id.et_changePwd_confirm, "pw2pw3");
        tapFor(change, R.id.ll_custom_title_confirm, "两次输入的密码不相同");
        type(change, R.id.et_changePwd_confirm, "pw2pw2");
        tapFor(change, R.id.ll_custom_title_confirm, "原密码错误");
        type(change, R.id.et_changePwd_old, "123456");
        tapFor(change, R.id.ll_custom_title_confirm, "修改密码成功");
        // Success closes the change screen.
        assertTrue(change.isFinishing());

        userPrefs().edit().clear().commit();
        assertTrue(loginFromStart(1, "20150101", "pw2pw2") instanceof NewIndexActivity);
    }

    // ---- log out, and leaving from the home screen ----

    @Test
    public void logoutAsksThenClearsTheUserAndReturnsToLogin() {
        NewIndexActivity home = loggedIn();
        PersonalCenterActivity centre = centre(home);
        // The details load from the server after the centre opens, so the test waits before
        // tapping exit.
        waitFor("the user's name", () -> "张晓明".equals(text(centre, R.id.tv_personalCenter_name)));
        click(centre, R.id.ll_personCenter_exitId);
        waitForDialog("您确定要退出当前登录？");
        press("取消");
        // Cancelling keeps the user stored.
        assertEquals("1001", userPrefs().getString("userId", ""));
        click(centre, R.id.ll_personCenter_exitId);
        press("退出");
        assertTrue(next(centre) instanceof LoginActivity);
        assertTrue(home.isFinishing() && centre.isFinishing());
        // Logging out empties every preference, not just the user id.
        assertTrue(userPrefs().getAll().isEmpty());
    }

    @Test
    public void backOnHomeAsksBeforeLeavingTheApp() {
        NewIndexActivity home = loggedIn();
        home.onBackPressed();
        waitForDialog("您确定要退出吗？");
        press("取消");
        // Cancel leaves home open; only "退出" finishes it.
        assertFalse(home.isFinishing());
        home.onBackPressed();
        press("退出");
        assertTrue(home.isFinishing());
    }

    // ---- helpers ----

    /** Gives the network provider a position, as the device would once located. */
    private void locate(double lat, double lng) {
        // The location service is shadowed so a position can be injected without a device.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The provider must be on for the simulated fix to be delivered for it.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
        // Running the main looper delivers the location callbacks before the checks below read
        // their result.
        shadowOf(Looper.getMainLooper()).idle();
        // The app keeps coordinates as strings, so 30.541 must read "30.541".
        assertEquals(String.valueOf(lat), MyApplication.latitude);
        assertEquals(String.valueOf(lng), MyApplication.longitude);
    }

    private SelectSchoolActivity openSchools(LoginActivity login) {
        click(login, R.id.tv_select_schoolName);
        return next(login);
    }

    private ListView schoolList(Activity select) {
        ListView list = select.findViewById(R.id.country_lv_country);
        // The adapter's count includes the one header row, so a count above 1 means at least one
        // college row has loaded.
        waitFor("the college list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return list;
    }

    /** The picker's result reaches the login screen as the school name and its int id. */
    private void returnPick(LoginActivity login, Activity select, String name, int id) {
        // returnTo goes back to the login screen before the picker's result is read.
        returnTo(login, select);
        // A missing collegeId extra reads -1 in the check below and fails it.
        assertEquals(1616, shadowOf(select).getResultCode());
        assertEquals(name, shadowOf(select).getResultIntent().getStringExtra("schoolName"));
        assertEquals(id, shadowOf(select).getResultIntent().getIntExtra("collegeId", -1));
        assertEquals(name, text(login, R.id.tv_select_schoolName));
    }

    /** The school rows as shown: "letter name" on the first row of a letter, else the name. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Starting past the headers skips the nearby header; while a search is open there are none
        // to skip.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            TextView letter = (TextView) row.getChildAt(0);
            // The first row under a letter reads like "A 安澜大学"; a second college under that letter
            // would read as its name alone.
            rows.add((letter.getVisibility() == View.VISIBLE ? letter.getText() + " " : "")
                    + ((TextView) row.getChildAt(1)).getText());
        }
        return rows;
    }

    private static List<String> nearby(View head) {
        ListView lv = head.findViewById(R.id.lv_itemLvHead_nearbySchool);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each nearby row view is a plain TextView.
            names.add(((TextView) lv.getAdapter().getView(i, null, lv)).getText().toString());
        }
        return names;
    }

    private void tapFor(Activity activity, int id, String toast) {
        // Clearing first stops an earlier toast with the same text from satisfying the wait.
        ShadowToast.reset();
        click(activity, id);
        waitForToast(toast);
    }
}
