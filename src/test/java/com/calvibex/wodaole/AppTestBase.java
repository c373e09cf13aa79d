package com.calvibex.wodaole;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calvibex.wodaole.activity.SplashActivity;
import com.calvibex.wodaole.model.impl.GuideModelImpl;
import com.calvibex.wodaoleUtils.util.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/**
 * Runs the app as Android would, against the back end's replacement started on this machine
 * (the pom points NetInterface at 127.0.0.1:18081), and follows the activities it starts.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        // each test is a fresh process: the tap guard's last tap time starts at zero again
        java.lang.reflect.Field lastClick = UIUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        server = BackendServer.start(Integer.parseInt(System.getProperty("iarrived.port")));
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

    /** Builds the activity that the given one started (waiting for it to be started). */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) {
        final Intent[] started = new Intent[1];
        waitFor("an activity started by " + from.getClass().getSimpleName(), () ->
                (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return (T) start(started[0]);
    }

    protected Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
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

    /** From the app's start: login screen, school, user name and password, then the next screen. */
    protected <T extends Activity> T loginFromStart(int collegeId, String userName, String password) {
        guideSeen();
        Activity login = launch();
        pickSchool(login, collegeId, "school " + collegeId);
        type(login, R.id.et_inputUsername, userName);
        type(login, R.id.et_inputPassword, password);
        click(login, R.id.btn_loginImmediately);
        return next(login);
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

    protected android.content.SharedPreferences userPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO_NAME_SP", 0);
    }
}
