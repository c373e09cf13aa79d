/*
 * Splash presenter: loadPager reads a guide flag from the guide model, then schedules one task on
 * the shared GlobalContext timer. After SPLASH_DELAY_MILLIS the task passes that flag to the
 * view's gotoActivity, and it runs on the timer thread, not the UI thread.
 */
package com.calvibex.wodaole.presenter;

import android.content.Context;
import android.content.Intent;

import com.calvibex.wodaole.activity.ISplashView;
import com.calvibex.wodaole.model.IGuideModel;
import com.calvibex.wodaole.model.impl.GuideModelImpl;
import com.calvibex.wodaoleUtils.GlobalContext;

import java.util.Timer;
import java.util.TimerTask;

public class SplashPre {

    private IGuideModel guideModel;
    private ISplashView splashView = null;
    private Timer timer = GlobalContext.getTimer();
    private int flag;
    private Intent intent;
    private Context context;

    public SplashPre(ISplashView splashView) {
        this.splashView = splashView;
    }

    public void loadPager(Context context) {
        guideModel = new GuideModelImpl(context);
        this.context = context;
        flag = guideModel.getGuideValue();
        // A TimerTask can be scheduled only once, so calling loadPager twice on one instance
        // throws IllegalStateException.
        timer.schedule(timerTask, GlobalContext.SPLASH_DELAY_MILLIS);
    }

    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            splashView.gotoActivity(flag);
        }
    };

}
