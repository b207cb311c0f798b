/*
 * End-to-end test of the main questionnaire against the server from AppTest. MainActivity loads
 * the questionnaire, SurveyActivity is driven page by page, and the result is handed back so that
 * MainActivity posts it. The other two tests stop the server first, to check that a failed load
 * and a failed post both leave the survey open to be tried again. values reads one answer back out
 * of the posted JSON.
 */
package com.zallebex.onderzoek.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidadvance.androidsurvey.Answers;
import com.androidadvance.androidsurvey.SurveyActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.zallebex.onderzoek.AppTest;
import com.zallebex.onderzoek.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class MainSurveyTest extends AppTest {

    @Test
    public void surveyIsLoadedAnsweredAndPosted() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnGotoquestions).performClick();
        // The survey is built from the very intent MainActivity started for a result, so it runs
        // the questionnaire MainActivity loaded.
        ShadowActivity.IntentForResult started = nextStartedForResult(main);
        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, started.intent).setup().get();

        View page = page(survey);
        ((SeekBar) page.findViewById(R.id.seekbarrating)).setProgress(7);
        assertEquals("7/10", ((TextView) page.findViewById(R.id.seekbarratingtext)).getText().toString());
        page.findViewById(R.id.button_continue).performClick();

        page = page(survey);
        RecyclerView attractions = page.findViewById(R.id.rvattractions);
        // Taps at positions 0, 1, 0 leave only the attraction at position 1 picked.
        attractions.findViewHolderForAdapterPosition(0).itemView.performClick();
        attractions.findViewHolderForAdapterPosition(1).itemView.performClick();
        attractions.findViewHolderForAdapterPosition(0).itemView.performClick();
        page.findViewById(R.id.button_continue).performClick();

        page = page(survey);
        ((RatingBar) page.findViewById(R.id.ratingstars)).setRating(4);
        // A rating of 4 is stored as "4.0". This Continue opens the follow-up, whose first choice
        // is picked before Continue pages on.
        page.findViewById(R.id.button_continue).performClick();
        ((RadioGroup) page.findViewById(R.id.radioGroup)).getChildAt(0).performClick();
        page.findViewById(R.id.button_continue).performClick();

        page = page(survey);
        page.findViewById(R.id.btndidntvisit).performClick();
        // Its choices come in random order.
        RadioGroup noChoices = page.findViewById(R.id.radioGroup);
        // The choice is matched by text, since its position changes from run to run.
        for (int i = 0; i < noChoices.getChildCount(); i++) {
            if (((TextView) noChoices.getChildAt(i)).getText().toString().equals("I brought my own food")) {
                noChoices.getChildAt(i).performClick();
            }
        }
        page.findViewById(R.id.button_continue).performClick();

        page = page(survey);
        ((SeekBar) page.findViewById(R.id.seekbarrating)).setProgress(2);
        page.findViewById(R.id.button_continue).performClick();

        page = page(survey);
        ListView ages = page.findViewById(R.id.lvmultinumber);
        assertEquals(2, ages.getChildCount());
        ((EditText) ages.getChildAt(0).findViewById(R.id.txtmultinumberage)).setText("41");
        ((EditText) ages.getChildAt(1).findViewById(R.id.txtmultinumberage)).setText("9");
        page.findViewById(R.id.button_continue).performClick();

        assertTrue(survey.isFinishing());
        // The survey's result is delivered by hand to the request MainActivity made, as the system
        // would deliver it.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(survey).getResultIntent());
        assertEquals(main.getString(R.string.finish_title), ((TextView) main.findViewById(R.id.txtmainpagetitle)).getText().toString());
        assertEquals(main.getString(R.string.finish_button), ((TextView) main.findViewById(R.id.btnGotoquestions)).getText().toString());
        assertEquals(R.drawable.thankyou_circle,
                shadowOf(((android.widget.ImageView) main.findViewById(R.id.easyGifView)).getDrawable()).getCreatedFromResId());

        // The test polls with waitFor because the post reaches the server only some time after the
        // result is handled.
        waitFor(() -> server.answers.containsKey("0"));
        // Answers arrive under "Main_questionnaire", with fields named after AnswerValue's and
        // MultipleChoice's: ask, answer and valueChoice.
        JsonArray answers = server.answers.get("0").get("Main_questionnaire").getAsJsonArray();
        assertEquals("[\"7\"]", values(answers, "How crowded is the park today?"));
        assertEquals("[\"Baron 1898\"]", values(answers, "Which attractions did you visit today?"));
        assertEquals("[\"4.0\"]", values(answers, "How did you like Python?"));
        assertEquals("[\"The speed\"]", values(answers, "What did you like most about Python?"));
        assertEquals("[\"I brought my own food\"]", values(answers, "Where did you eat instead?"));
        assertEquals("[\"41\",\"9\"]", values(answers, "How old is each person in your group?"));

        // Once the finished flag is saved, a new MainActivity goes straight to the voucher.
        waitFor(() -> main.prefManager.isSurveyFinished());
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(VoucherActivity.class.getName(), nextStarted(later).getComponent().getClassName());
    }

    @Test
    public void loadFailureShowsTheToastAndFreesTheButton() {
        // With the server down, the questionnaire load fails.
        server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View button = main.findViewById(R.id.btnGotoquestions);
        button.performClick();
        // The toast appears later, so the test polls for it.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("There is a problem with loading the questions", ShadowToast.getTextOfLatestToast());
        // The button is enabled again so that the user can retry.
        assertTrue(button.isEnabled());
    }

    @Test
    public void aFailedPostLeavesTheSurveyToBeAnsweredAgain() {
        server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The result is delivered directly, as if a survey with no answers had just ended.
        main.onActivityResult(main.SURVEY_REQUEST, Activity.RESULT_OK,
                new Intent().putExtra("answers", "[]").putExtra("AnswerSurvey", new Answers.AllValue()));
        // The post failed, so the survey is not marked finished, and a new MainActivity stays open
        // instead of moving on.
        assertFalse(main.prefManager.isSurveyFinished());
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(later.isFinishing());
    }

    /** The values answered under that question text, as a JSON array. */
    static String values(JsonArray answers, String ask) {
        // Collects the valueChoice of each choice in the first entry with that ask, as JSON text
        // such as ["41","9"].
        for (JsonElement answer : answers) {
            if (answer.getAsJsonObject().get("ask").getAsString().equals(ask)) {
                JsonArray values = new JsonArray();
                answer.getAsJsonObject().getAsJsonArray("answer").forEach(choice -> values.add(choice.getAsJsonObject().get("valueChoice")));
                return values.toString();
            }
        }
        throw new AssertionError("No answer to " + ask);
    }
}
