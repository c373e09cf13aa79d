/*
 * Full-screen introduction screen whose ViewPager content is loaded by GuidePre, moving on to
 * login when gotoActivity is called.
 */
package com.calvibex.wodaole.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.login.LoginActivity;
import com.calvibex.wodaole.presenter.GuidePre;

public class GuideActivity extends AbstractBaseActivity {

	@ViewInject(R.id.viewpager)
	private ViewPager viewPager;

	private GuidePre guidePre;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before super.onCreate, which sets the content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean isSetTitleBg() {
		return false;
	}

	@Override
	protected int getContentLayoutView() {
		return R.layout.activity_guide;
	}


	@Override
	protected void initUi() {
		// GuidePre receives this activity, which exposes its injected pager through getViewPager.
		guidePre = new GuidePre(this);
		guidePre.loadGuide(this);
	}

    public ViewPager getViewPager() {
        return viewPager;
    }
	
	public void gotoActivity(){
		 // 新手页-》登录页
		startActivity(new Intent(this, LoginActivity.class));
		// Finishing keeps the guide off the back stack once login opens.
		finish();
	}
	
}
