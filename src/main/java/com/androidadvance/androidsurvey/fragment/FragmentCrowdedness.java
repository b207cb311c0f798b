/*
 * Shows one survey question answered with a seek bar and, on continue, stores the bar's value in
 * the shared Answers store and asks the SurveyActivity to move on. onCreateView finds the views
 * and wires the listeners; onActivityCreated then reads the question, page and total page from the
 * arguments and fills those views, so it relies on the fields onCreateView set.
 */
package com.androidadvance.androidsurvey.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.androidadvance.androidsurvey.Answers;
import com.androidadvance.androidsurvey.R;
import com.androidadvance.androidsurvey.SurveyActivity;
import com.androidadvance.androidsurvey.models.Question;

import java.util.ArrayList;
import java.util.List;

public class FragmentCrowdedness extends Fragment
{
    List<Question.MultipleChoice> qq_data;
    private FragmentActivity mContext;
    private Question q_data;
    private Button button_continue;

    private LinearLayout linearLayout_checkboxes;
    private TextView textview_question;
    private TextView textview_q_title;
    View rootView;
    /**
     * Holds the latest progress as text; it stays null until the bar reports a change, and that
     * null is what collect_data stores.
     */
    String answer_seekbar;
    private TextView txtpagenumber;
    private ProgressBar progressBarpage;
    private final ArrayList<CheckBox> allCb = new ArrayList<>();

    private ArrayList<Question.MultipleChoice> selected = new ArrayList<>();

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_crowdedness, container, false);
        txtpagenumber = rootView.findViewById(R.id.txtpagernumber);
        progressBarpage = rootView.findViewById(R.id.progressBarpage);
        button_continue = rootView.findViewById(R.id.button_continue);
        textview_question = rootView.findViewById(R.id.textview_q_question);
        textview_q_title = rootView.findViewById(R.id.textview_q_title);
        linearLayout_checkboxes = rootView.findViewById(R.id.linearLayout_checkboxes);
        SeekBar seekBar = rootView.findViewById(R.id.seekbarrating);
        TextView textView = rootView.findViewById(R.id.seekbarratingtext);


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each change overwrites the answer; progress 7 stores "7" and shows "7/10".
                answer_seekbar = String.valueOf(progress);
                textView.setText(String.valueOf(progress) + "/10") ;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        button_continue.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
               // Stores the answer first, then moves on; the cast assumes the hosting activity is
               // a SurveyActivity.
               collect_data();
               ((SurveyActivity) mContext).go_to_next();
            }
        });
        return rootView;
    }

    private void collect_data()
    {
        ArrayList<Question.MultipleChoice> answer_data = new ArrayList<Question.MultipleChoice>();
        // The answer is a single entry built from "0" and the seek bar value.
        answer_data.add(new Question.MultipleChoice("0",answer_seekbar));
        // Uses q_data from onActivityCreated, so it only works once that has run; the stored
        // question text is what the TextView shows.
        Answers.getInstance().put_answer(q_data.getQuestionId(), textview_question.getText().toString(), q_data.getQuestionType(), answer_data);
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        mContext = getActivity();

        q_data = (Question) getArguments().getSerializable("data");
        // A missing question leaves both texts empty instead of failing here.
        textview_q_title.setText(q_data != null ? q_data.getQuestionCategory() : "");
        textview_question.setText(q_data != null ? q_data.getQuestionTitle() : "");
        int page = getArguments().getInt("page");
        int total_page =  getArguments().getInt("total_page");
        // The bar and label show page out of total_page; page 3 of 12 reads "3/12".
        progressBarpage.setProgress(page);
        progressBarpage.setMax(total_page);
        txtpagenumber.setText(String.valueOf(page)+"/"+String.valueOf(total_page));
    }
}
