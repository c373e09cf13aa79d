/*
 * Checks what the app does at its start. On first launch the guide opens. Paging to its last page
 * and tapping start leads to the login screen and stores the "seen" flag, so a second launch skips
 * the guide. Stored credentials log in at once, and a stored password the server refuses brings
 * back the login screen with its message.
 */
package com.calvibex.wodaole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;

import com.calvibex.wodaole.activity.GuideActivity;
import com.calvibex.wodaole.activity.index.NewIndexActivity;
import com.calvibex.wodaole.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start: first-run guide, then login; auto-login with stored credentials. */
public class StartTest extends AppTestBase {

    @Test
    public void firstStartShowsTheGuideOnce() {
        GuideActivity guide = (GuideActivity) launch();
        ViewPager pager = guide.getViewPager();
        // Index count - 1 is the last page; with three pages that is item 2.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        click(guide, R.id.startExperience);
        assertTrue(next(guide) instanceof LoginActivity);
        // The flag reads 0 when it was never written, so a 1 here proves the guide saved it.
        assertEquals(1, RuntimeEnvironment.getApplication()
                .getSharedPreferences("first_pref", Context.MODE_PRIVATE).getInt("isShowGuide", 0));

        assertTrue("the guide is skipped once seen", launch() instanceof LoginActivity);
    }

    @Test
    public void storedCredentialsLogInAtTheStart() {
        assertTrue(loggedIn() instanceof NewIndexActivity);
        assertEquals("20150101", userPrefs().getString("userName", ""));

        Activity again = launch();
        assertTrue(again.getClass().getName(), again instanceof NewIndexActivity);
    }

    @Test
    public void refusedStoredLoginShowsTheMessageAndOpensLogin() {
        loggedIn();
        // Overwriting only the stored password makes the next launch's automatic login fail;
        // commit writes before the relaunch reads it.
        userPrefs().edit().putString("password", "wrong").commit();

        Activity again = launch();
        assertTrue(again instanceof LoginActivity);
        assertEquals("用户名或密码错误", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
