/*
 * Shows one grid-style survey question as a horizontal RecyclerView built by Grid_SliderAdapter,
 * and stores its answer in Answers. The question, page and page total come from the fragment
 * arguments in onActivityCreated, which must run before either button is pressed, since both
 * handlers read q_data. Continue turns the values in the static selected list into numbered
 * choices through collect_data. The "Don't Know yet" button stores one fixed choice instead. Both
 * paths then ask SurveyActivity for the next page.
 */
package com.androidadvance.androidsurvey.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.ceryle.fitgridview.FitGridView;

import com.androidadvance.androidsurvey.Answers;
import com.androidadvance.androidsurvey.R;
import com.androidadvance.androidsurvey.SurveyActivity;
import com.androidadvance.androidsurvey.adapters.Grid_SliderAdapter;
import com.androidadvance.androidsurvey.models.Question;

import java.util.ArrayList;
import java.util.List;

public class FragmentGrid extends Fragment {
    private FragmentActivity mContext;
    private EditText editText_answer;
    private FitGridView gridView;
    private Button button_continue;
    Question q_data;
    ViewGroup rootView;
    /**
     * Being static, this is one list shared by every instance and reachable from any class;
     * onCreateView swaps in a new empty list each time a view is built, so values from an earlier
     * page are dropped.
     */
    public static List<String> selected;
    private TextView textview_q_title;
    private TextView textview_question;
    private Button btndontknow;
    private TextView txtpagenumber;
    private ProgressBar progressBarpage;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup)inflater.inflate(R.layout.fragment_grid_slider, container, false);
        selected = new ArrayList<String>();
        btndontknow=rootView.findViewById(R.id.btndontknow);
        txtpagenumber=rootView.findViewById(R.id.txtpagernumber);
        progressBarpage=rootView.findViewById(R.id.progressBarpage);

        button_continue = rootView.findViewById(R.id.button_continue);
        textview_question = rootView.findViewById(R.id.textview_q_question);
        textview_q_title = rootView.findViewById(R.id.textview_q_title);
        RecyclerView recyclerView = rootView.findViewById(R.id.rvattractions);

        // Horizontal and not reversed, so the grid pages scroll sideways in adapter order.
        LinearLayoutManager manager = new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        Grid_SliderAdapter grid_sliderAdapter = new Grid_SliderAdapter(rootView.getContext(),rootView);
        recyclerView.setAdapter(grid_sliderAdapter);

        // Continue starts hidden, and no code in this class makes it visible again.
        button_continue.setVisibility(View.INVISIBLE);
        button_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer is stored before navigating, so the next page never opens without
                // this page's entry in Answers.
                collect_data();
                ((SurveyActivity) mContext).go_to_next();
            }
        });

        btndontknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The skip answer is a single choice with id "0", so it reads like one selected
                // item to whatever consumes Answers.
                ArrayList<Question.MultipleChoice> qq_data=new ArrayList<>();
                qq_data.add(new Question.MultipleChoice("0","Don't Know yet"));

                Answers.getInstance().put_answer(q_data.getQuestionId(), textview_question.getText().toString(), q_data.getQuestionType(), qq_data);
                ((SurveyActivity) mContext).go_to_next();

            }
        });

        return rootView;
    }


    /**
     * Builds the answer from selected in list order, numbering ids from 0: ["A", "B"] becomes
     * ("0","A") and ("1","B"). An empty list still stores an answer with no choices, filed under
     * whatever text textview_question shows.
     */
    private void collect_data() {
        ArrayList<Question.MultipleChoice> qq_data=new ArrayList<>();

        int cc=0;
        for (String value:selected
             ) {

            qq_data.add(new Question.MultipleChoice(String.valueOf(cc), value));
            cc++;
        }

        Answers.getInstance().put_answer(q_data.getQuestionId(), textview_question.getText().toString(), q_data.getQuestionType(), qq_data);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Each time the page becomes visible, a keyboard is requested, then the window is set
            // to pan rather than resize, with its initial keyboard state hidden.
            InputMethodManager mgr = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(rootView,InputMethodManager.SHOW_IMPLICIT);
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        // A missing key reads as 0 from the Bundle; page 3 of 10 shows "3/10" and a bar three
        // tenths full.
        int page =getArguments().getInt("page");
        int total_page=getArguments().getInt("total_page");
        progressBarpage.setProgress(page);
        progressBarpage.setMax(total_page);
        txtpagenumber.setText(String.valueOf(page)+"/"+String.valueOf(total_page));
        mContext=getActivity();
        q_data =(Question) getArguments().getSerializable("data");

        // A null q_data leaves both headings empty.
        textview_q_title.setText(q_data != null ? q_data.getQuestionCategory() : "");
        textview_question.setText(q_data != null ? q_data.getQuestionTitle() : "");
    }
}
