package com.calvibex.wodaole;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.calvibex.wodaole.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

/**
 * The start command (not a test: surefire runs it only when asked, see README). Starts the back
 * end's replacement on this machine and the app from its launcher, as Android would, follows each
 * activity that a screen starts, and for each screen prints its visible texts and writes a PNG to
 * target/screens. Steps given in -Dsteps, separated by ';': click:ID_OR_TEXT, type:ID=TEXT, tap:X,Y (a point of the
 * screen's picture), swipe:ID (a pager's next page), back,
 * wait:MILLIS, restart (the launcher again, with the app's stored state kept).
 */
public class AppLauncher extends AppTestBase {

    private int shots;
    /** What frame() draws into: a device's screen, kept between frames. */
    private Bitmap screen;
    /** The back stack: each screen's controller and the intent that started it. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> intents = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] s = step.trim().split(":", 2);
            Activity current = stack.peek().get();
            System.out.println("> " + step.trim());
            switch (s[0]) {
                case "click": click(find(current, s[1])); break;
                case "type": String[] t = s[1].split("=", 2); ((TextView) find(current, t[0])).setText(t[1]); break;
                case "tap": String[] xy = s[1].split(","); tap(current.getWindow().getDecorView(), Float.parseFloat(xy[0]), Float.parseFloat(xy[1])); idleFor(400); break;
                case "swipe": ViewPager pager = (ViewPager) find(current, s[1]); pager.setCurrentItem(pager.getCurrentItem() + 1); break;
                case "back": current.onBackPressed(); break;
                case "wait": idleFor(Long.parseLong(s[1])); break;
                case "restart": open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)); continue;
                default: continue;
            }
            follow();
        }
    }

    /** A tap: on a list's row the list takes it, as a finger on the screen would. */
    private void click(View view) {
        idleFor(1000);
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AbsListView) {
                AbsListView list = (AbsListView) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    private void open(Intent intent) throws Exception {
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        intents.push(intent);
        follow();
    }

    /**
     * Waits up to 3 s for the screen to start another (then builds it) or finish (then the one
     * beneath gets its result and comes back); shows each screen as it stands.
     */
    private void follow() throws Exception {
        Activity top = stack.peek().get();
        for (int i = 0; i < 150; i++) {
            idleFor(20);
            frame(top);
            Thread.sleep(20);
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                show(top);
                open(next);
                return;
            }
            if (top.isFinishing() && stack.size() > 1) {
                stack.pop().pause().stop().destroy();
                Intent request = intents.pop();
                ActivityController<? extends Activity> back = stack.peek();
                ShadowActivity.IntentForResult forResult = shadowOf(back.get()).peekNextStartedActivityForResult();
                if (forResult != null && forResult.intent.filterEquals(request)) {
                    shadowOf(back.get()).getNextStartedActivityForResult();
                    shadowOf(back.get()).receiveResult(request, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                }
                back.restart().start().resume();
                follow();
                return;
            }
        }
        show(top);
    }

    /**
     * A device's frame: the screen drawn at the clock's time (Robolectric draws none, so its
     * drawing time stays 0), so that view animations run on as the clock goes.
     */
    private void frame(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
        if (attachInfo != null && root.getWidth() > 0 && root.getHeight() > 0) {
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            if (screen == null || screen.getWidth() != root.getWidth() || screen.getHeight() != root.getHeight()) {
                screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            }
            root.draw(new Canvas(screen));
        }
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Dialog dialog = latestDialog();
        if (dialog != null && dialog.isShowing()) {
            root = dialog.getWindow().getDecorView();
        }
        StringBuilder texts = new StringBuilder();
        for (View view : views(root)) {
            if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.append("\n   ").append(((TextView) view).getText());
            }
        }
        System.out.println("== " + activity.getClass().getSimpleName() + (root != activity.getWindow().getDecorView() ? " (dialog)" : "") + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", (++shots) + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   " + file);
    }

    /** A view of the showing dialog, else of the screen, by id name or by its text. */
    private View find(Activity activity, String idOrText) {
        Dialog dialog = latestDialog();
        for (View root : new View[] {dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null,
                activity.getWindow().getDecorView()}) {
            if (root == null) {
                continue;
            }
            View view = id(activity, idOrText) != 0 ? root.findViewById(id(activity, idOrText)) : null;
            ArrayList<View> found = new ArrayList<>();
            root.findViewsWithText(found, idOrText, View.FIND_VIEWS_WITH_TEXT);
            // a view showing just this text goes before one whose text holds it
            found.sort(java.util.Comparator.comparing(v -> !(v instanceof TextView && idOrText.contentEquals(((TextView) v).getText()))));
            if (view != null || !found.isEmpty()) {
                return view != null ? view : found.get(0);
            }
        }
        throw new IllegalArgumentException("no view " + idOrText);
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
