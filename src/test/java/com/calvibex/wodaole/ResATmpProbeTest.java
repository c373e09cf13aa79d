package com.calvibex.wodaole;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calvibex.wodaole.activity.*;
import com.calvibex.wodaole.activity.index.NewIndexActivity;
import com.calvibex.wodaole.activity.login.*;
import com.calvibex.wodaole.activity.index.userInfo.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ResATmpProbeTest {

    private <T extends Activity> T start(Class<T> c, Intent i) {
        ActivityController<T> ac = i == null ? Robolectric.buildActivity(c) : Robolectric.buildActivity(c, i);
        T a = ac.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void plain() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        System.out.println("PROBE before plain");
        new android.widget.TextView(app);
        System.out.println("PROBE after plain TextView");
        new android.widget.TextView(new android.view.ContextThemeWrapper(app, android.R.style.Theme_Holo_Light));
        System.out.println("PROBE after holo TextView");
        android.content.Context c = new android.view.ContextThemeWrapper(app, android.R.style.Theme_Holo_Light);
        android.view.LayoutInflater li = android.view.LayoutInflater.from(c);
        li.inflate(android.R.layout.simple_list_item_1, null);
        System.out.println("PROBE after framework layout");
        li.inflate(R.layout.activity_label, null);
        System.out.println("PROBE after activity_label");
        li.inflate(R.layout.activity_advice_feedback, null);
        System.out.println("PROBE after advice");
        li.inflate(R.layout.activity_guide, null);
        System.out.println("PROBE after guide");
    }

    @Test
    public void screens() throws Exception {
        Class<?>[] cs = {LoginActivity.class, InitializeActivity.class, RetrievePwdActivity.class,
                ResetPwdActivity.class, AboutActivity.class, AdviceFeedbackActivity.class,
                ChangePwdActivity.class, PersonalCenterActivity.class, GuideActivity.class,
                SplashActivity.class, UsageRuleActivity.class, SelectSchoolActivity.class};
        for (Class<?> c : cs) {
            try {
                start((Class<Activity>) c, null);
                System.out.println("PROBE OK " + c.getSimpleName());
            } catch (Throwable t) {
                System.out.println("PROBE FAIL " + c.getSimpleName() + " " + t);
                t.printStackTrace(System.out);
            }
        }
    }

    @Test
    public void home() throws Exception {
        Intent i = new Intent();
        i.putExtra("isAnonymityLogin", true);
        ActivityController<NewIndexActivity> ac = Robolectric.buildActivity(NewIndexActivity.class, i).setup();
        NewIndexActivity a = ac.get();
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View frame = (View) a.findViewById(R.id.btn_index_orderSeat).getParent();
        System.out.println("PROBE frame " + frame.getWidth() + "x" + frame.getHeight() + " density " + a.getResources().getDisplayMetrics().density);
        int w = frame.getWidth();
        float[][] pts = {{0.5f, 0.1f}, {0.85f, 0.3f}, {0.85f, 0.7f}, {0.5f, 0.9f}, {0.15f, 0.7f}, {0.15f, 0.3f}, {0.5f, 0.5f}};
        int[] ids = {R.id.btn_index_orderSeat, R.id.btn_index_signIn, R.id.btn_index_tempExit, R.id.btn_index_signExit, R.id.btn_index_myOrder, R.id.btn_index_scanOrder, R.id.index_ci_userIcon};
        for (float[] p : pts) {
            StringBuilder sb = new StringBuilder("PROBE pt " + p[0] + "," + p[1] + ":");
            for (int id : ids) {
                View v = a.findViewById(id);
                long t = SystemClock.uptimeMillis();
                MotionEvent ev = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0] * w, p[1] * w, 0);
                boolean took = v.dispatchTouchEvent(ev);
                if (took) sb.append(" ").append(a.getResources().getResourceEntryName(id));
                MotionEvent up = MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, p[0] * w, p[1] * w, 0);
                v.dispatchTouchEvent(up);
            }
            System.out.println(sb);
        }
    }
}
