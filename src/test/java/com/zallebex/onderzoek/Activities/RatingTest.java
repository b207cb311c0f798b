/*
 * Robolectric tests of the rating screen for one attraction. The screen is submitted either with
 * stars and a comment or through the didn't-visit button, and the test checks the answers the stub
 * server received. rate opens the screen from an intent carrying the attraction name. posted waits
 * until the screen is finishing, then reads the answers filed for user "0". Each answer is found
 * by its question text; for the rating this is the q_rate string, a space, the attraction name and
 * a question mark.
 */
package com.zallebex.onderzoek.Activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.JsonArray;
import com.zallebex.onderzoek.AppTest;
import com.zallebex.onderzoek.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RatingTest extends AppTest {

    private RatingActivity rate(String attraction) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RatingActivity.class).putExtra("attraction", attraction);
        return Robolectric.buildActivity(RatingActivity.class, intent).setup().get();
    }

    /** Waits for the post and the screen to close; gives the posted answers. */
    private JsonArray posted(RatingActivity rating) {
        waitFor(rating::isFinishing);
        // Both tests rate Witte Paard, whose answers are filed under Instant_Rating_WittePaard.
        return server.answers.get("0").get("Instant_Rating_WittePaard").getAsJsonArray();
    }

    @Test
    public void starsAndCommentArePosted() {
        RatingActivity rating = rate("Witte Paard");
        ((RatingBar) rating.findViewById(R.id.ratingstars)).setRating(4);
        ((EditText) rating.findViewById(R.id.editText_answer)).setText("The chef's \"soup\"");
        rating.findViewById(R.id.button_continue).performClick();

        JsonArray answers = posted(rating);
        // setRating(4) is posted as the string "4.0", not "4".
        assertEquals("[\"4.0\"]", MainSurveyTest.values(answers, rating.getString(R.string.q_rate) + " Witte Paard?"));
        assertEquals("[\"The chef's \\\"soup\\\"\"]", MainSurveyTest.values(answers, rating.getString(R.string.comment_rate_title)));
    }

    @Test
    public void didntVisitIsPostedAsMinusOne() {
        RatingActivity rating = rate("Witte Paard");
        rating.findViewById(R.id.btndidntvisit).performClick();

        JsonArray answers = posted(rating);
        assertEquals("[\"-1\"]", MainSurveyTest.values(answers, rating.getString(R.string.q_rate) + " Witte Paard?"));
        assertEquals("[\"not visited\"]", MainSurveyTest.values(answers, rating.getString(R.string.comment_rate_title)));
    }
}
