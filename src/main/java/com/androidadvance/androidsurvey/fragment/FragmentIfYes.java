/*
 * Asks one question in two rounds on the same page. The first round shows a star rating and a
 * didn't-visit button. Continue stores the rating with choice id "0" and the button stores it with
 * id "-1"; either then swaps the question text for the yes or no follow-up and builds a radio
 * group from the matching choices. question_round goes from 0 to 1 at that switch, and a later
 * Continue press moves SurveyActivity to the next page. Each radio selection is stored by
 * collect_data(ch), which also controls Continue for a required question.
 */
package com.androidadvance.androidsurvey.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.androidadvance.androidsurvey.Answers;
import com.androidadvance.androidsurvey.R;
import com.androidadvance.androidsurvey.SurveyActivity;
import com.androidadvance.androidsurvey.models.Question;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentIfYes extends Fragment {

    private FragmentActivity mContext;
    private Button button_continue;
    private LinearLayout linearLayout_checkboxes;
    private Question q_data;
    private final ArrayList<CheckBox> allCb = new ArrayList<>();
    private ArrayList<Question.MultipleChoice> selected = new ArrayList<>();
    View rootView;
    List<Question.MultipleChoice> qq_data;
    /**
     * Every radio button MakeRdGroup created, scanned by collect_data(ch) to find a checked one.
     */
    private final ArrayList<RadioButton> allRb = new ArrayList<>();
    private boolean at_least_one_checked = false;
    private TextView textview_q_title;
    private TextView textview_question;
    private Button btndidntvisit;
    private RadioGroup radioGroup;
    private ProgressBar progressBarpage;
    private TextView txtpagenumber;
    RatingBar ratingBar;
    /**
     * Text of the latest rating, e.g. "3.5" for three and a half stars; it stays null until the
     * rating listener first runs, so an unrated answer carries a null value.
     */
    String answer_rating;
    /**
     * 0 while the rating round is shown, 1 once the follow-up radio group is built; it also keeps
     * the choices from being added twice.
     */
    int question_round=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_if_yes, container, false);
        txtpagenumber = rootView.findViewById(R.id.txtpagernumber);
        progressBarpage = rootView.findViewById(R.id.progressBarpage);
        ratingBar = rootView.findViewById(R.id.ratingstars);
        button_continue = rootView.findViewById(R.id.button_continue);
        textview_question = rootView.findViewById(R.id.textview_q_question);
        textview_q_title = rootView.findViewById(R.id.textview_q_title);
        btndidntvisit = rootView.findViewById(R.id.btndidntvisit);
         radioGroup = rootView.findViewById(R.id.radioGroup);
        

        ratingBar.setNumStars(5);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
               answer_rating= String.valueOf(ratingBar.getRating());
            }
        });

        btndidntvisit.setVisibility(View.VISIBLE);
        ratingBar.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE, so the still-empty radio group keeps its space in the
        // layout.
        radioGroup.setVisibility(View.INVISIBLE);

        button_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Second round already shown: go to the next page
                if(question_round==1){
                    ((SurveyActivity) mContext).go_to_next();
                }


                // The round-1 test has to come before this one: this branch raises question_round
                // to 1, so in the other order a single press would reveal the follow-up and leave
                // the page at once.
                if(question_round==0){
                    // The rating is stored while the text still shows the main title, since it is
                    // replaced just below.
                    collect_data();
                    ratingBar.setVisibility(View.GONE);
                    btndidntvisit.setVisibility(View.GONE);
                    radioGroup.setVisibility(View.VISIBLE);
                    // A required question hides it until collect_data(ch) sees a choice checked;
                    // any other question keeps it, as its choices may be left blank.
                    button_continue.setVisibility(q_data.getRequired() ? View.INVISIBLE : View.VISIBLE);

                    textview_question.setText(q_data != null ? q_data.getYes_Question() : "");
                    // A visitor's follow-up uses getYes_Question and getChoices; the didn't-visit
                    // path uses getNo_Question and getNo_Choices.
                    MakeRdGroup(q_data.getChoices());
                    question_round++;
                }
            }
        });

        btndidntvisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to round two the same way Continue does, but records the rating with id
                // "-1"; if the stars were never touched, its value is null.
                ratingBar.setVisibility(View.GONE);
                btndidntvisit.setVisibility(View.GONE);
                radioGroup.setVisibility(View.VISIBLE);
                button_continue.setVisibility(q_data.getRequired() ? View.INVISIBLE : View.VISIBLE);
                // Called before the text swap below, so the "-1" answer is filed under the main
                // question title.
                collect_data(true);

                if(question_round==0){
                    textview_question.setText(q_data != null ? q_data.getNo_Question() : "");
                    MakeRdGroup(q_data.getNo_Choices());
                    question_round++;
                }
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The round-one layout is applied again as the view is bound to its arguments.
        btndidntvisit.setVisibility(View.VISIBLE);
        ratingBar.setVisibility(View.VISIBLE);
        radioGroup.setVisibility(View.INVISIBLE);

        mContext = getActivity();
        q_data = (Question) getArguments().getSerializable("data");

        textview_q_title.setText(q_data != null ? q_data.getQuestionCategory() : "");
        textview_question.setText(q_data != null ? q_data.getQuestionTitle() : "");

        // Page 3 of 10 shows "3/10"; a missing key reads as 0.
        int page = getArguments().getInt("page");
        int total_page = getArguments().getInt("total_page");

        progressBarpage.setProgress(page);
        progressBarpage.setMax(total_page);
        txtpagenumber.setText(String.valueOf(page)+"/"+String.valueOf(total_page));



        // The keyboard is kept away both by the window mode and by an explicit hide on this view's
        // window token; getView() is set here because onCreateView has already returned it.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Adds one radio button per choice to radioGroup and allRb, shuffling first when the question
     * asks for random choices; the shuffle reorders the passed list itself. A null list adds
     * nothing.
     */
    public void MakeRdGroup(List<Question.MultipleChoice> qq_data) {

        if (q_data.getRandomChoices() && qq_data != null)
            Collections.shuffle(qq_data);

        if (qq_data != null) {

            for (Question.MultipleChoice ch : qq_data) {
                @SuppressLint("ResourceType") RadioButton rd = new RadioButton(mContext);
                // Choice text is parsed as HTML, so markup in a choice is rendered rather than
                // shown as tags.
                rd.setText(Html.fromHtml(ch.getValueChoice()));
                rd.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                Typeface typeface = ResourcesCompat.getFont(rootView.getContext(), R.font.opensans_regular);
                rd.setTypeface(typeface);
                rd.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // As a child of radioGroup, checking this button unchecks the others, so at most
                // one follow-up choice is checked.
                radioGroup.addView(rd);
                allRb.add(rd);

                rd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Only the newly checked button records an answer; the one being unchecked
                        // also fires, with b false, and is ignored.
                        if (b == true) {
                            collect_data(ch);
                        }
                    }
                });
            }
        }
    }



    /**
     * Stores the given ch, not the scanned text, once a checked button with non-empty text is
     * found. For a required question Continue is shown when a button is checked and removed from
     * the layout otherwise; an optional question leaves Continue as round two set it.
     */
    private void collect_data(Question.MultipleChoice ch) {

        ArrayList<Question.MultipleChoice> qq_data = new ArrayList<>();
        at_least_one_checked = false;
        // This local hides the selected field and only tests that the checked button has text.
        String selected = "";
        for (RadioButton rb : allRb) {
            if (rb.isChecked()) {
                at_least_one_checked = true;
                selected = rb.getText().toString();
            }
        }

        if (selected.length() > 0) {
            qq_data.add(new Question.MultipleChoice(ch.getIdChoice(), ch.getValueChoice()));
            // Filed under the follow-up text now on screen, with ch's own id and value.
            Answers.getInstance().put_answer(q_data.getQuestionId(), textview_question.getText().toString(), q_data.getQuestionType(), qq_data);
        }

        if (q_data.getRequired()) {
            if (at_least_one_checked) {
                button_continue.setVisibility(View.VISIBLE);
            } else {
                button_continue.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The rating answer is always a single choice with id "0" holding answer_rating.
     */
    private void collect_data() {

        ArrayList<Question.MultipleChoice> qq_data = new ArrayList<>();

        qq_data.add(new Question.MultipleChoice("0", answer_rating));

        Answers.getInstance().put_answer(q_data.getQuestionId(), textview_question.getText().toString(), q_data.getQuestionType(), qq_data);

    }


    /**
     * With last false nothing is stored; the didn't-visit handler, the only caller, passes true.
     */
    private void collect_data(boolean last) {

        ArrayList<Question.MultipleChoice> qq_data = new ArrayList<>();
        //-1 Means that User didn't visit at all
        if (last) {
            qq_data.add(new Question.MultipleChoice("-1", answer_rating));
            Answers.getInstance().put_answer(q_data.getQuestionId(), textview_question.getText().toString(), q_data.getQuestionType(), qq_data);
        }

    }

}
