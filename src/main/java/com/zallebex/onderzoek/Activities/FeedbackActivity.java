/*
 * Reuses MainActivity, changing only the two questionnaire fields, the finished-flag hooks and the
 * next screen; everything else comes from the superclass.
 */
package com.zallebex.onderzoek.Activities;

import android.content.Intent;

/**
 * MainActivity's flow for the feedback questionnaire: loads it (Type=Feedback), posts its answers
 * as Feedback_questionnaire, then returns to the voucher. Once feedback is finished it goes
 * straight on to the voucher.
 */
public class FeedbackActivity extends MainActivity {
    {
        // Set in an instance initializer, which runs during construction, so both values are in
        // place before onCreate.
        questionnaireType = "Feedback";
        questionnaireId = "Feedback_questionnaire";
    }

    @Override
    boolean isFinished() {
        return prefManager.isFeedbackFinished();
    }

    @Override
    void setFinished() {
        prefManager.setFeedbackFinished(true);
    }

    /** Back to the voucher, which then shows the barcode without handing over again. */
    @Override
    Intent nextIntent() {
        Intent intent = new Intent(this, VoucherActivity.class);
        intent.putExtra("From_Feedback", true);
        intent.putExtra("show_voucher", true);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super handles the result first. Only then, on RESULT_OK from the survey, does this
        // screen move to the voucher and close.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SURVEY_REQUEST && resultCode == RESULT_OK) {
            startActivity(nextIntent());
            finish();
        }
    }
}
