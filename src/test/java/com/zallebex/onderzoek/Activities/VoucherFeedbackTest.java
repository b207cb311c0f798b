/*
 * Tests of the voucher screen and of the feedback round trip against the stub server.
 * answerMainSurvey files an empty Main_questionnaire for user "0". With it the voucher screen
 * shows a barcode; without it the screen waits for a voucher. The feedback test goes from
 * VoucherActivity to FeedbackActivity, then to the survey, then back to VoucherActivity with
 * From_Feedback set. Each screen is built by hand from the intent the previous one started.
 */
package com.zallebex.onderzoek.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidadvance.androidsurvey.SurveyActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.zallebex.onderzoek.AppTest;
import com.zallebex.onderzoek.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class VoucherFeedbackTest extends AppTest {
    /**
     * Reads the same shared preferences the activities write, so the stored voucher code and the
     * flags can be checked and preset.
     */
    private final PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());

    private void answerMainSurvey() {
        Map<String, JsonElement> answered = new HashMap<>();
        answered.put("Main_questionnaire", new JsonArray());
        server.answers.put("0", answered);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the voucher's barcode and checks it and its title. */
    private void assertBarcodeShown(VoucherActivity voucher) {
        waitFor(() -> text(voucher, R.id.txtmainpagetitle).equals(voucher.getString(R.string.voucher_title)));
        assertEquals(13, prefs.getVoucherCode().length());
        BitmapDrawable barcode = (BitmapDrawable) ((ImageView) voucher.findViewById(R.id.imgbarcode)).getDrawable();
        assertEquals(680, barcode.getBitmap().getWidth());
    }

    @Test
    public void voucherShowsTheServersCodeAsABarcode() {
        answerMainSurvey();
        assertBarcodeShown(Robolectric.buildActivity(VoucherActivity.class).setup().get());
        // Extras without show_voucher ask the server too.
        Intent fromFeedback = new Intent(RuntimeEnvironment.getApplication(), VoucherActivity.class).putExtra("From_Feedback", true);
        assertBarcodeShown(Robolectric.buildActivity(VoucherActivity.class, fromFeedback).setup().get());
    }

    @Test
    public void voucherWaitsWhileTheServerHasNoneAndWarnsWhenItIsDown() {
        VoucherActivity voucher = Robolectric.buildActivity(VoucherActivity.class).setup().get();
        // Without main survey answers the server has no voucher. The screen switches to the
        // feedback-finish title and a waiting text, and stores no code.
        waitFor(() -> text(voucher, R.id.txtmainpagetitle).equals(voucher.getString(R.string.finish_title_feedback)));
        assertEquals(voucher.getString(R.string.waiting_for_voucher), text(voucher, R.id.txtmainpage));
        assertEquals("", prefs.getVoucherCode());

        // The server is stopped before the next screen is built, so its voucher request fails and
        // a toast reports it; the toast text is compared character for character.
        server.stop();
        Robolectric.buildActivity(VoucherActivity.class).setup();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("there was a problem downloading the voucher ,please close and open the app again",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackRunsOnceThenHandsBackToTheVoucher() {
        answerMainSurvey();
        // Main survey answered, survey finished and feedback notification received: together these
        // send VoucherActivity to FeedbackActivity first.
        prefs.setSurveyFinished(true);
        prefs.setIsFeedbackNotificationRecieved(true);
        VoucherActivity voucher = Robolectric.buildActivity(VoucherActivity.class).setup().get();
        Intent toFeedback = nextStarted(voucher);
        assertEquals(FeedbackActivity.class.getName(), toFeedback.getComponent().getClassName());

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, toFeedback).setup().get();
        feedback.findViewById(R.id.btnGotoquestions).performClick();
        // The survey is started for a result after the click, so the helper waits for that start
        // instead of reading it at once.
        ShadowActivity.IntentForResult started = nextStartedForResult(feedback);
        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, started.intent).setup().get();
        View page = page(survey);
        ((SeekBar) page.findViewById(R.id.seekbarrating)).setProgress(8);
        page.findViewById(R.id.button_continue).performClick();
        // Robolectric does not pass results between activities by itself, so the survey's result
        // intent is delivered to the feedback screen by hand.
        shadowOf(feedback).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(survey).getResultIntent());

        assertTrue(feedback.isFinishing());
        Intent back = nextStarted(feedback);
        assertTrue(back.getBooleanExtra("From_Feedback", false));
        waitFor(() -> server.answers.get("0").containsKey("Feedback_questionnaire"));
        // A seekbar progress of 8 is posted as valueChoice "8" of the app question.
        assertEquals("[{\"questionId\":\"app\",\"ask\":\"How much did you enjoy taking part in this study?\",\"type\":\"Crowdedness\","
                + "\"answer\":[{\"idChoice\":\"0\",\"valueChoice\":\"8\"}]}]",
                server.answers.get("0").get("Feedback_questionnaire").toString());
        // The test also waits for the feedback-finished flag before it reopens the voucher from
        // the intent the feedback screen started.
        waitFor(prefs::isFeedbackFinished);
        assertBarcodeShown(Robolectric.buildActivity(VoucherActivity.class, back).setup().get());

        // A later launch passes the finished feedback by.
        VoucherActivity later = Robolectric.buildActivity(VoucherActivity.class).setup().get();
        FeedbackActivity passing = Robolectric.buildActivity(FeedbackActivity.class, nextStarted(later)).setup().get();
        Intent again = nextStarted(passing);
        assertEquals(VoucherActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("From_Feedback", false));
    }
}
