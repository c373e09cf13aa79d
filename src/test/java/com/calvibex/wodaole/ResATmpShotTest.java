package com.calvibex.wodaole;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.calvibex.wodaole.activity.*;
import com.calvibex.wodaole.activity.index.NewIndexActivity;
import com.calvibex.wodaole.activity.login.*;
import com.calvibex.wodaole.activity.index.userInfo.*;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ResATmpShotTest {
    private void shot(Class<? extends Activity> c, Intent i, String name) throws Exception {
        Activity a = (i == null ? Robolectric.buildActivity(c) : Robolectric.buildActivity(c, i)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth() > 0 ? root.getWidth() : 720, root.getHeight() > 0 ? root.getHeight() : 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/resA/shot-" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int[] loc = new int[2];
        View content = a.findViewById(android.R.id.content);
        content.getLocationInWindow(loc);
        View ab = a.getWindow().getDecorView().findViewById(a.getResources().getIdentifier("action_bar_container", "id", "android"));
        System.out.println("SHOT content y=" + loc[1] + " h=" + content.getHeight() + " ab=" + (ab == null ? "none" : ab.getTop() + ".." + ab.getBottom() + " vis " + ab.getVisibility()) + " flags=" + Integer.toHexString(a.getWindow().getAttributes().flags) + " overlay=" + a.getWindow().hasFeature(android.view.Window.FEATURE_ACTION_BAR_OVERLAY));
        System.out.println("SHOT " + name + " " + b.getWidth() + "x" + b.getHeight());
    }

    @Test
    public void shots() throws Exception {
        Intent anon = new Intent().putExtra("isAnonymityLogin", true);
        Class<?>[] cs = {NewIndexActivity.class, LoginActivity.class, InitializeActivity.class, RetrievePwdActivity.class,
                ResetPwdActivity.class, AboutActivity.class, AdviceFeedbackActivity.class,
                ChangePwdActivity.class, PersonalCenterActivity.class, GuideActivity.class,
                SplashActivity.class, SelectSchoolActivity.class};
        for (Class<?> c : cs) {
            try {
                shot((Class<Activity>) c, c == NewIndexActivity.class ? anon : null, c.getSimpleName());
            } catch (Throwable t) {
                System.out.println("SHOT FAIL " + c.getSimpleName() + " " + t);
            }
        }
    }
}
