package com.calvibex.wodaole;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvibex.wodaole.activity.SplashActivity;
import com.calvibex.wodaole.activity.index.captureReserver.CaptureActivity;
import com.calvibex.wodaole.activity.login.LoginActivity;
import com.calvibex.wodaole.model.impl.GuideModelImpl;
import com.calvibex.wodaoleUtils.NetInterface;
import com.calvibex.wodaoleUtils.util.UIUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/**
 * Runs the app as Android would, against the back end's replacement started on this machine
 * (the pom points NetInterface at 127.0.0.1:18081), and follows the activities it starts.
 * It draws with native graphics, as a device and the start command do.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    protected static final LocalDate TODAY = LocalDate.now();

    protected BackendServer server;

    /** The controllers of the activities that start() built. */
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        // each test is a fresh process: the tap guard's last tap time starts at zero again
        java.lang.reflect.Field lastClick = UIUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        restartServer();
    }

    /** Starts the back end's replacement (again, after server.stop()) on the build's port, on the real clock. */
    protected void restartServer() throws IOException {
        server = BackendServer.start(Integer.getInteger("iarrived.port"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds, while HTTP answers come in. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Starts the app from its launcher and returns the first screen that the splash opens. */
    protected Activity launch() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        return next(splash.get());
    }

    /** The intent of the next activity that the given one starts (waiting for it to be started). */
    protected Intent started(Activity from) {
        final Intent[] started = new Intent[1];
        waitFor("an activity started by " + from.getClass().getSimpleName(), () ->
                (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Builds the activity that the given one started (waiting for it to be started). */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) {
        return (T) start(started(from));
    }

    protected Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            controllers.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Destroys an activity that start() built and that has finished, as the system then does. */
    protected void destroy(Activity activity) {
        assertTrue(activity.isFinishing());
        controllers.get(activity).pause().stop().destroy();
    }

    /** Marks the guide as seen, as the guide itself does, so that the start goes on to login. */
    protected void guideSeen() {
        new GuideModelImpl(RuntimeEnvironment.getApplication()).setGuidedValue();
    }

    /** Picks the school on the login screen as the school list returns it (resultCode 1616). */
    protected void pickSchool(Activity login, int collegeId, String name) {
        click(login, R.id.tv_select_schoolName);
        Intent request = shadowOf(login).getNextStartedActivity();
        Intent result = new Intent().putExtra("schoolName", name).putExtra("collegeId", collegeId);
        shadowOf(login).receiveResult(request, 1616, result);
    }

    /** Once the child has finished, hands its result to the activity that started it, as the system does. */
    protected void returnTo(Activity parent, Activity child) {
        waitFor(child.getClass().getSimpleName() + " to finish", child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The app's start, with the guide seen: the login screen. */
    protected LoginActivity loginScreen() {
        guideSeen();
        return (LoginActivity) launch();
    }

    /** Logs in on the login screen with this user name and password: the next screen. */
    protected <T extends Activity> T submit(Activity login, String userName, String password) {
        type(login, R.id.et_inputUsername, userName);
        type(login, R.id.et_inputPassword, password);
        click(login, R.id.btn_loginImmediately);
        return next(login);
    }

    /** From the app's start: login screen, school, user name and password, then the next screen. */
    protected <T extends Activity> T loginFromStart(int collegeId, String userName, String password) {
        LoginActivity login = loginScreen();
        pickSchool(login, collegeId, "school " + collegeId);
        return submit(login, userName, password);
    }

    /** College 1's seeded student logged in from the start: the home screen, once its index page has come. */
    protected <T extends Activity> T loggedIn() {
        T home = loginFromStart(1, "20150101", "123456");
        waitFor("the index page", () -> loaded(home.findViewById(R.id.index_ci_userIcon)));
        return home;
    }

    /** Opens the personal centre with the home screen's avatar. */
    protected <T extends Activity> T centre(Activity home) {
        click(home, R.id.index_ci_userIcon);
        return next(home);
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        idleFor(1000); // a person's pause: the screens ignore taps within 500 ms of the last
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for a toast with the given text. */
    protected void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether the image view shows a picture loaded for it rather than the layout's placeholder avatar. */
    protected static boolean loaded(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable != null && shadowOf(drawable).getCreatedFromResId() != R.drawable.icon_user_head;
    }

    /** The view and every view under it, in drawing order. */
    protected static List<View> views(View view) {
        List<View> all = new ArrayList<>();
        all.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.addAll(views(((ViewGroup) view).getChildAt(i)));
        }
        return all;
    }

    /** The shown view with this text in a showing dialog (the newest first), or null. */
    protected static View inDialog(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (!dialogs.get(i).isShowing()) {
                continue;
            }
            for (View view : views(dialogs.get(i).getWindow().getDecorView())) {
                if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
                    return view;
                }
            }
        }
        return null;
    }

    protected void waitForDialog(String text) {
        waitFor("a dialog showing " + text, () -> inDialog(text) != null);
    }

    /** Presses what shows this text (a button, a row) in a showing dialog, after a person's pause. */
    protected void press(String text) {
        View view = inDialog(text);
        assertNotNull("no dialog shows " + text, view);
        idleFor(600);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap at (x, y), after a person's pause. */
    protected void tap(View view, float x, float y) {
        idleFor(1000);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's drag from (x, y) by (dx, dy), in ten moves. */
    protected void drag(View view, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the server's clock to this time today (the app keeps the real clock). */
    protected void clockAt(int hour, int minute) {
        ZoneId zone = ZoneId.systemDefault();
        server.setClock(Clock.fixed(TODAY.atTime(hour, minute).atZone(zone).toInstant(), zone));
    }

    /** Another device's request to the server as user 100who (2015010who) of college 1; it must succeed. */
    protected String api(int who, String path, String query) throws IOException {
        URL url = new URL(NetInterface.HEAD_INFO + "/privilege/" + path + "?collegeId=1&token=t&userId=100" + who
                + "&userName=2015010" + who + "&" + query);
        String answer = new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(answer, answer.contains("\"retCode\":\"0000\""));
        return answer;
    }

    /** A seat request (orderSeat, cancelOrder, signed, ...) of user 100who, straight to the server. */
    protected String book(int who, String path, String seatId, LocalDate date, String period) throws IOException {
        return api(who, path, "seatId=" + seatId + "&orderDate=" + date + "&period=" + period);
    }

    /** Shows the scanner a preview frame (NV21, of the camera's preview size) holding this text's QR code. */
    protected void showCode(CaptureActivity capture, String text) throws WriterException {
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        camera.release();
        int w = size.width, h = size.height;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h);
        byte[] frame = new byte[w * h * 3 / 2];
        for (int i = 0; i < w * h; i++) {
            frame[i] = (byte) (code.get(i % w, i / w) ? 0 : 255);
        }
        capture.onPreviewFrame(frame, null);
    }

    /** Opens the scanner with a home-screen button and shows it this QR code. */
    protected CaptureActivity scan(Activity home, int button, String code) throws WriterException {
        click(home, button);
        CaptureActivity capture = next(home);
        showCode(capture, code);
        return capture;
    }

    protected android.content.SharedPreferences userPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE);
    }
}
