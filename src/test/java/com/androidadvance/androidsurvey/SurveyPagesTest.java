/*
 * Robolectric tests that drive the survey pages through real views. Each builds a SurveyActivity
 * from a JSON questionnaire, taps and types as a user would, then checks what landed in the shared
 * Answers list. Because that list and FragmentGrid.selected are static, they are reset before the
 * tests that read them. answered looks up stored values by question text, and page, from AppTest,
 * gives the view in which each test finds the current page's widgets.
 */
package com.androidadvance.androidsurvey;

import static com.zallebex.onderzoek.AppTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.ceryle.fitgridview.FitGridView;

import com.androidadvance.androidsurvey.adapters.GridAdapter;
import com.androidadvance.androidsurvey.fragment.FragmentGrid;
import com.androidadvance.androidsurvey.models.Question;
import com.androidadvance.androidsurvey.widgets.InputFilterMinMax;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SurveyPagesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Answers is a process-wide singleton, so without this each test would see the answers left by
     * the one before.
     */
    @Before
    public void noAnswers() {
        Answers.getInstance().getAnswer().getAnswer().clear();
    }

    private static SurveyActivity survey(String json) {
        // setup() takes the activity through create, start and resume, so the first page exists
        // when this returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurveyActivity.class).putExtra("JsonSurvey", json);
        return Robolectric.buildActivity(SurveyActivity.class, intent).setup().get();
    }

    /** The values stored under that question text. */
    private static List<String> answered(String ask) {
        // Returns only the first entry with that text; put_answer keeps texts unique, so there is
        // at most one.
        for (Answers.AnswerValue value : Answers.getInstance().getAnswer().getAnswer()) {
            if (value.getAsk().equals(ask)) {
                List<String> values = new ArrayList<>();
                value.getAnswer().forEach(choice -> values.add(choice.getValueChoice()));
                return values;
            }
        }
        throw new AssertionError("No answer to " + ask);
    }

    @Test
    public void anAnswerReplacesTheOneGivenUnderTheSameText() {
        Answers answers = Answers.getInstance();
        // Two distinct texts give two entries, and the second "Why?" answer overwrites "Queue" in
        // place rather than adding a third.
        answers.put_answer("1", "Rating?", "IfYes", Collections.singletonList(new Question.MultipleChoice("0", "3.0")));
        answers.put_answer("1", "Why?", "IfYes", Collections.singletonList(new Question.MultipleChoice("1", "Queue")));
        answers.put_answer("1", "Why?", "IfYes", Collections.singletonList(new Question.MultipleChoice("2", "Weather")));
        assertEquals(2, answers.getAnswer().getAnswer().size());
        assertEquals(Collections.singletonList("3.0"), answered("Rating?"));
        assertEquals(Collections.singletonList("Weather"), answered("Why?"));
    }

    @Test
    public void ageFieldsTakeWholeNumbersFromZeroTo120() {
        EditText age = new EditText(context);
        age.setFilters(new InputFilter[]{new InputFilterMinMax(0, 120)});
        // Trace with bounds 0 to 120: "12" and then "120" are accepted. Appending "1" gives
        // "1201", replacing the first digit with "2" gives "220", inserting "-" gives "-120", and
        // appending "a" cannot be parsed. All four are refused, so "120" stays.
        age.getText().append("12");
        age.getText().append("0");
        assertEquals("120", age.getText().toString());
        age.getText().append("1");
        age.getText().replace(0, 1, "2");
        age.getText().insert(0, "-");
        age.getText().append("a");
        assertEquals("120", age.getText().toString());
        // Replacing all three digits with "0" leaves 0, the lower bound, and deleting it leaves
        // empty text; both are accepted.
        age.getText().replace(0, 3, "0");
        assertEquals("0", age.getText().toString());
        age.getText().delete(0, 1);
        assertEquals("", age.getText().toString());
    }

    @Test
    public void ifYesAsksTheFollowUpOfTheRatingOrOfNotVisiting() {
        // The first question is required and has a yes follow-up; the second is not required and
        // has only a no branch, so each branch is checked once.
        SurveyActivity survey = survey("""
                [{"questionId": "1", "questionType": "IfYes", "questionTitle": "Rate A", "required": true,
                  "yes_Question": "Why A?", "choices": [{"idChoice": "1", "valueChoice": "Fast"}, {"idChoice": "2", "valueChoice": "Fun"}]},
                 {"questionId": "2", "questionType": "IfYes", "questionTitle": "Rate B",
                  "no_Question": "Why not B?", "no_Choices": [{"idChoice": "1", "valueChoice": "Closed"}]}]""");
        View page = page(survey);
        View next = page.findViewById(R.id.button_continue);
        RadioGroup choices = page.findViewById(R.id.radioGroup);
        ((RatingBar) page.findViewById(R.id.ratingstars)).setRating(3);
        // Continue after a rating swaps the question text on the same page instead of paging on.
        next.performClick();
        assertEquals("Why A?", ((TextView) page.findViewById(R.id.textview_q_question)).getText().toString());
        // Because the question is required, Continue stays hidden until a follow-up choice is
        // picked.
        assertEquals(View.INVISIBLE, next.getVisibility());
        choices.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, next.getVisibility());
        // Picking the second choice replaces the first, so only "Fun" is stored, while the rating
        // of 3 is stored as "3.0".
        choices.getChildAt(1).performClick();
        assertEquals(Collections.singletonList("3.0"), answered("Rate A"));
        assertEquals(Collections.singletonList("Fun"), answered("Why A?"));
        next.performClick();

        page = page(survey);
        page.findViewById(R.id.btndidntvisit).performClick();
        choices = page.findViewById(R.id.radioGroup);
        assertEquals("Closed", ((RadioButton) choices.getChildAt(0)).getText().toString());
        // Not required: Continue shows with the choices, before one is picked.
        assertEquals(View.VISIBLE, page.findViewById(R.id.button_continue).getVisibility());
        choices.getChildAt(0).performClick();
        // Index 2 comes after "Rate A" and "Why A?": the didn't-visit answer is stored under the
        // rating title with idChoice "-1".
        assertEquals("-1", Answers.getInstance().getAnswer().getAnswer().get(2).getAnswer().get(0).getIdChoice());
        assertEquals("Rate B", Answers.getInstance().getAnswer().getAnswer().get(2).getAsk());
        assertEquals(Collections.singletonList("Closed"), answered("Why not B?"));
    }

    @Test
    public void gridStoresThePickedAttractionsOrDontKnow() {
        SurveyActivity survey = survey("""
                [{"questionId": "1", "questionType": "Crowdedness", "questionTitle": "Crowded?"},
                 {"questionId": "2", "questionType": "Grid", "questionTitle": "Visited?"},
                 {"questionId": "3", "questionType": "Grid", "questionTitle": "Favourite?"}]""");
        // The crowdedness page is left without moving its bar; only the grid pages are checked
        // here.
        page(survey).findViewById(R.id.button_continue).performClick();
        View page = page(survey);
        RecyclerView attractions = page.findViewById(R.id.rvattractions);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.button_continue).getVisibility());
        // Taps at positions 0, 2, 1, 0: the second tap on 0 deselects it, so two attractions
        // remain and tile 0 returns to its bordered background.
        attractions.findViewHolderForAdapterPosition(0).itemView.performClick();
        attractions.findViewHolderForAdapterPosition(2).itemView.performClick();
        attractions.findViewHolderForAdapterPosition(1).itemView.performClick();
        attractions.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(R.drawable.edittext_border, shadowOf(attractions.findViewHolderForAdapterPosition(0).itemView.getBackground()).getCreatedFromResId());
        // Continue shows once at least one attraction is picked.
        assertEquals(View.VISIBLE, page.findViewById(R.id.button_continue).getVisibility());
        page.findViewById(R.id.button_continue).performClick();
        assertEquals(List.of("Carnaval Festival", "Baron 1898"), answered("Visited?"));

        page = page(survey);
        assertEquals("3/3", ((TextView) page.findViewById(R.id.txtpagernumber)).getText().toString());
        // "Don't know" stores one fixed value in place of a selection.
        page.findViewById(R.id.btndontknow).performClick();
        assertEquals(Collections.singletonList("Don't Know yet"), answered("Favourite?"));
    }

    @Test
    public void multiNumberHasARowForEachOfTheEarlierAnswer() {
        // MultiNumber's description names the crowdedness question, so its row count comes from
        // that answer.
        SurveyActivity survey = survey("""
                [{"questionId": "1", "questionType": "Crowdedness", "questionTitle": "How many?"},
                 {"questionId": "2", "questionType": "MultiNumber", "questionTitle": "Ages?", "description": "How many?"}]""");
        View page = page(survey);
        ((SeekBar) page.findViewById(R.id.seekbarrating)).setProgress(10);
        page.findViewById(R.id.button_continue).performClick();

        page = page(survey);
        ListView rows = page.findViewById(R.id.lvmultinumber);
        assertEquals(10, rows.getCount());
        assertEquals("Person3:", ((TextView) rows.getChildAt(2).findViewById(R.id.txtmultinumberperson)).getText().toString());
        View next = page.findViewById(R.id.button_continue);
        // Continue stays hidden until at least one age is typed.
        assertEquals(View.INVISIBLE, next.getVisibility());
        EditText first = rows.getChildAt(0).findViewById(R.id.txtmultinumberage);
        first.setText("30");
        assertEquals(View.VISIBLE, next.getVisibility());
        // Scrolled on, the list shows another person in a row view that scrolled off.
        rows.getAdapter().getView(5, rows.getChildAt(0), rows);
        // The recycled view now shows person 6, who has no age; row 0's 30 is still kept apart
        // from the view, as the final list shows.
        assertEquals("", first.getText().toString());
        // Rows off screen keep their ages too.
        rows.setSelection(9);
        page(survey);
        ((EditText) rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.txtmultinumberage)).setText("7");
        next.performClick();
        // Ten values, one per row in order: the two typed ages, with "" for each of the eight rows
        // left blank.
        assertEquals(List.of("30", "", "", "", "", "", "", "", "", "7"), answered("Ages?"));
        // MultiNumber is the last page here, so its Continue ends the survey.
        assertTrue(survey.isFinishing());
    }

    @Test
    public void tileTapsToggleTheAttraction() {
        // selected is a static list, so it is reset before tile taps add to it.
        FragmentGrid.selected = new ArrayList<>();
        FitGridView grid = new FitGridView(context);
        grid.setNumColumns(4);
        grid.setNumRows(6);
        grid.setFitGridAdapter(new GridAdapter(context));
        // An exact 1080 by 1920 measure and layout make the grid create its child tiles so that
        // they can be clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        View tile = grid.getChildAt(1);
        assertEquals("Joris en de Draak", ((TextView) tile.findViewById(R.id.grid_item_name)).getText().toString());
        assertEquals(R.drawable.jorisr, shadowOf(((ImageView) tile.findViewById(R.id.grid_item_iv)).getDrawable()).getCreatedFromResId());
        // Position 33 is built straight from the adapter rather than taken from the laid-out grid.
        View last = grid.getAdapter().getView(33, null, grid);
        assertEquals(R.drawable.stoomtrein, shadowOf(((ImageView) last.findViewById(R.id.grid_item_iv)).getDrawable()).getCreatedFromResId());

        // A first tap adds the name and colours the tile; a second tap removes it and restores
        // white.
        tile.performClick();
        assertEquals(List.of("Joris en de Draak"), FragmentGrid.selected);
        assertEquals(context.getColor(R.color.red_zallebex_res), ((ColorDrawable) tile.getBackground()).getColor());
        tile.performClick();
        assertEquals(List.of(), FragmentGrid.selected);
        assertEquals(context.getColor(R.color.white), ((ColorDrawable) tile.getBackground()).getColor());
    }
}
