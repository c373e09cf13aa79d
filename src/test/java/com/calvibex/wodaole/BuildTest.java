package com.calvibex.wodaole;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.calvibex.wodaoleUtils.util.PhoneInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildTest {

    @Test
    public void versionCodeComesFromTheManifest() {
        assertEquals(1, PhoneInfoUtils.getVersionCode(RuntimeEnvironment.getApplication()));
    }
}
