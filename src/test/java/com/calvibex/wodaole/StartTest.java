package com.calvibex.wodaole;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calvibex.wodaole.activity.GuideActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void firstStartShowsTheGuide() {
        Activity first = launch();
        assertTrue(first.getClass().getName(), first instanceof GuideActivity);
    }

    @Test
    public void loginOpensTheHome() {
        Activity home = loginFromStart(1, "20150101", "123456");
        assertTrue(home.getClass().getName(), home instanceof com.calvibex.wodaole.activity.index.NewIndexActivity);
    }
}
