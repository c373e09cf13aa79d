/*
 * Shows the usage rules in a WebView with a progress bar: UsageRulePre is built in onCreate and,
 * from initUi, loads the page through showWebViewData, reaching the two views through the getters.
 */
package com.calvibex.wodaole.activity.index.userInfo;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.AbstractBaseActivity;
import com.calvibex.wodaole.presenter.personCenter.UsageRulePre;

import org.apache.log4j.Logger;

public class UsageRuleActivity extends AbstractBaseActivity {
	private Logger logger=Logger.getLogger(UsageRuleActivity.class);

	@Override protected int getContentLayoutView() {
		return R.layout.activity_usage_rule;
	}

	@Override protected boolean setActionBarView() {
		super.setActionBarView();
		tv_custom_title.setText(getResources().getString(R.string.title_activity_usage_rule));
		return true;
	}

	private UsageRulePre usageRulePre;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 // The presenter is built before super.onCreate, so it is already set even if the base
		 // onCreate calls initUi itself.
		 usageRulePre=new UsageRulePre(this);
		super.onCreate(savedInstanceState);
	}
	@Override protected void initUi() {

		usageRulePre.showWebViewData();
	}







	@ViewInject(R.id.progressBar)
	private ProgressBar progressBar;
	public ProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * The setters replace the injected view with whatever view is passed in, null included.
	 */
	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public WebView getWb_usageRule() {
		return wb_usageRule;
	}

	public void setWb_usageRule(WebView wb_usageRule) {
		this.wb_usageRule = wb_usageRule;
	}

	@ViewInject(R.id.wb_usageRule)
	private WebView wb_usageRule;
}
