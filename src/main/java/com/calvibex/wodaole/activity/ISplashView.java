/*
 * Callback letting a presenter tell the splash screen where to go next.
 */
package com.calvibex.wodaole.activity;

public interface ISplashView {

    public void gotoActivity(int jumpFlag);
}
