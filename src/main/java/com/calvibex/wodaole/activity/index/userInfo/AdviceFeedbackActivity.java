/*
 * Feedback form. The AdviceFeedbackPre presenter styles the title bar and submits, and the
 * activity only exposes the typed text. The confirm button in the title bar starts the submit.
 */
package com.calvibex.wodaole.activity.index.userInfo;

import android.os.Bundle;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.AbstractBaseActivity;
import com.calvibex.wodaole.presenter.personCenter.AdviceFeedbackPre;

import org.apache.log4j.Logger;

public class AdviceFeedbackActivity extends AbstractBaseActivity {

    @ViewInject(R.id.et_feedbackContent)
    private EditText et_feedbackContent;
    private AdviceFeedbackPre adviceFeedbackPre;
    private Logger logger = Logger.getLogger(AdviceFeedbackActivity.class);

    @Override
    protected int getContentLayoutView() {
        return R.layout.activity_advice_feedback;
    }


    /**
     * Nothing to set up; the text field is injected and read on demand.
     */
    @Override
    protected void initUi() {
    }

    @Override
    protected boolean setActionBarView() {
        super.setActionBarView();
        adviceFeedbackPre.setActionBarViewStyle(tv_custom_title, tv_custom_title_confirm);
        return true;
    }

    /**
     * The presenter is built before super.onCreate so it already exists if the base setup calls
     * setActionBarView, which uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        adviceFeedbackPre = new AdviceFeedbackPre(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void titleConfirmOnclick() {
        super.titleConfirmOnclick();
        adviceFeedbackPre.submitConfirm();
    }

    /**
     * Returns the current text as typed, which can be empty.
     */
    public String getAdviceFeedbackString(){
        return et_feedbackContent.getText().toString();
    }
}
