/*
 * Asks for one value per person, with the number of people taken from an earlier stored answer.
 * When the page becomes visible, setUserVisibleHint finds the stored answer whose ask text equals
 * this question's description, reads its first choice as a count and fills a ListView with that
 * many rows through AdapterMultinumber. Continue reads each row's value from the adapter, stores
 * them as choices numbered from 0 and asks SurveyActivity for the next page. q_data is loaded in
 * onActivityCreated, so that must run before the page becomes visible.
 */
package com.androidadvance.androidsurvey.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.androidadvance.androidsurvey.Answers;
import com.androidadvance.androidsurvey.R;
import com.androidadvance.androidsurvey.SurveyActivity;
import com.androidadvance.androidsurvey.adapters.AdapterMultinumber;
import com.androidadvance.androidsurvey.models.Question;

import java.util.ArrayList;
import java.util.List;

public class FragmentMultiNumber extends Fragment {

    private FragmentActivity mContext;
    private Button button_continue;
    private LinearLayout linearLayout_checkboxes;
    private Question q_data;
    ListView listView;
    private final ArrayList<CheckBox> allCb = new ArrayList<>();
    private ArrayList<Question.MultipleChoice> selected = new ArrayList<>();
    View rootView;
    List<Question.MultipleChoice> qq_data;
    private TextView textview_q_title;
    private TextView textview_question;
    private ProgressBar progressBarpage;
     private TextView txtpagenumber;
    /**
     * Row count from the earlier answer; it stays 0 until a matching answer is found, and Continue
     * then stores no rows.
     */
    int numberofitems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_multi_number, container, false);

        button_continue = rootView.findViewById(R.id.button_continue);
        textview_question = rootView.findViewById(R.id.textview_q_question);
        textview_q_title = rootView.findViewById(R.id.textview_q_title);
        txtpagenumber = rootView.findViewById(R.id.txtpagernumber);
        progressBarpage = rootView.findViewById(R.id.progressBarpage);
        button_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<Question.MultipleChoice> qq_data_answer=new ArrayList<>();

                // For three rows typed "34", "12", "7", the stored choices are ("0","34"),
                // ("1","12"), ("2","7"). Any exception, such as listView still unset, ends the
                // loop, and the rows read so far are stored anyway.
                try {
                    // Ages are read from the adapter, which keeps them by row, as the ListView
                    // holds views only for the rows on screen. Untyped rows give "".
                    for(int i=0;i<numberofitems;i++){

                        String age = ((AdapterMultinumber) listView.getAdapter()).ages[i];
                        qq_data_answer.add(new Question.MultipleChoice(String.valueOf(i), age));
                    }

                }catch (Exception ex){
                    ex.printStackTrace();
                }

                // Stored even when the list is empty, and navigation follows regardless.
                Answers.getInstance().put_answer(q_data.getQuestionId(), textview_question.getText().toString(), q_data.getQuestionType(), qq_data_answer);

                ((SurveyActivity) mContext).go_to_next();
            }
        });


        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        q_data = (Question) getArguments().getSerializable("data");



        // Page 3 of 10 shows "3/10"; a missing key reads as 0.
        int page =getArguments().getInt("page");
        int total_page=getArguments().getInt("total_page");
        progressBarpage.setProgress(page);
        progressBarpage.setMax(total_page);
        txtpagenumber.setText(String.valueOf(page)+"/"+String.valueOf(total_page));

        textview_q_title.setText(q_data != null ? q_data.getQuestionCategory() : "");
        textview_question.setText(q_data != null ? q_data.getQuestionTitle() : "");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            // Every stored answer is checked against this question's description, so when several
            // match, the last one builds the list.
            for( Answers.AnswerValue an_value: Answers.getInstance().getAnswer().getAnswer()){
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


                if (q_data.getDescription().equals(an_value.getAsk())){

                    List<Question.MultipleChoice> before_answer=an_value.getAnswer();

                    // The first choice of the earlier answer must be a whole number: "2" gives two
                    // rows, while non-numeric text makes Integer.valueOf throw, and nothing here
                    // catches it.
                    numberofitems=Integer.valueOf(before_answer.get(0).getValueChoice());

                    ArrayList<String> list = new ArrayList<String>();
                    for(int i =0;i<numberofitems;i++){
                        // Every row gets the same person label; the typed values are held by the
                        // adapter.
                        list.add(getResources().getString(R.string.person));
                    }

                    // Continue is hidden each time the list is rebuilt, and no code in this class
                    // shows it again.
                    button_continue.setVisibility(View.INVISIBLE);
                    // A new adapter replaces the previous one on every matching visible call.
                    AdapterMultinumber adapter = new AdapterMultinumber(rootView.getContext(),list,rootView);
                    listView=rootView.findViewById(R.id.lvmultinumber);
                    listView.setAdapter(adapter);
                }

            }



        }
    }
}
