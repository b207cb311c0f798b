/*
 * Turns the questionnaire JSON into Question objects and gives each to a fresh page fragment
 * through its arguments. go_to_next pages on until the last page, where the shared Answers list
 * becomes the result. onCreate must clear that list before paging starts, because it is
 * process-wide. go_to_next reads the list only at the end, so every answer written by the pages in
 * between is included.
 */
package com.androidadvance.androidsurvey;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidadvance.androidsurvey.fragment.FragmentCrowdedness;
import com.androidadvance.androidsurvey.fragment.FragmentGrid;
import com.androidadvance.androidsurvey.fragment.FragmentIfYes;
import com.androidadvance.androidsurvey.fragment.FragmentMultiNumber;
import com.androidadvance.androidsurvey.models.Question;
import com.google.gson.Gson;

/**
 * Shows the questionnaire of the "JsonSurvey" extra one question a page, and returns the answers
 * as RESULT_OK with "answers" (a JSON array) and "AnswerSurvey" once the last page is done.
 */
public class SurveyActivity extends FragmentActivity {
    private ViewPager mPager;
    private Question[] questions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        // Cleared first so that answers from an earlier run in the same process do not end up in
        // this result.
        Answers.getInstance().getAnswer().getAnswer().clear();
        questions = new Gson().fromJson(getIntent().getStringExtra("JsonSurvey"), Question[].class);

        mPager = findViewById(R.id.pager);
        // The one-argument constructor keeps setUserVisibleHint calls, which the pages rely on.
        mPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position is 0-based but "page" is 1-based: the third of three questions gets
                // page 3 and total_page 3, which the page shows as "3/3".
                Fragment fragment = newPage(questions[position].getQuestionType());
                Bundle args = new Bundle();
                args.putSerializable("data", questions[position]);
                args.putInt("page", position + 1);
                args.putInt("total_page", questions.length);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return questions.length;
            }
        });
    }

    private static Fragment newPage(String questionType) {
        switch (questionType) {
            case "Crowdedness":
                return new FragmentCrowdedness();
            case "Grid":
                return new FragmentGrid();
            case "IfYes":
                return new FragmentIfYes();
            case "MultiNumber":
                return new FragmentMultiNumber();
            default:
                // An unknown type fails only when its page is built, not when the JSON is parsed.
                throw new IllegalArgumentException("Unknown question type " + questionType);
        }
    }

    public void go_to_next() {
        // With 3 questions, items 0 and 1 move on and item 2 ends the survey.
        if (mPager.getCurrentItem() < questions.length - 1) {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
        } else {
            Answers.AllValue answers = Answers.getInstance().getAnswer();
            Intent result = new Intent();
            // The result carries both forms: the JSON text of the list, and the AllValue itself,
            // which travels as a Serializable.
            result.putExtra("answers", new Gson().toJson(answers.getAnswer()));
            result.putExtra("AnswerSurvey", answers);
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
