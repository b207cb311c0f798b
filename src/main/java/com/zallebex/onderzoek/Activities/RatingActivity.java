package com.zallebex.onderzoek.Activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.zallebex.onderzoek.R;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Rates one attraction, named by the "attraction" extra. Either button posts one answer built from
 * a string-resource template, and the screen closes once the post returns.
 */
public class RatingActivity  extends Activity {
    CircularProgressButton btn_continue,btn_didnt_visit;

    EditText editText_answer;
    RatingBar ratingBar;

    TextView textview_q_question,txt_comment_title;
    String answer="",attraction="";
    private PrefManager prefManager;
    OkHttpClient client;
    String TAG = "firebase messaging";
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);
        prefManager = new PrefManager(this);
        textview_q_question = findViewById(R.id.textview_q_question);
        ratingBar =  findViewById(R.id.ratingstars);
        editText_answer =  findViewById(R.id.editText_answer);
        btn_didnt_visit = findViewById(R.id.btndidntvisit);
        btn_continue =  findViewById(R.id.button_continue);
        txt_comment_title = findViewById(R.id.txt_comment_title);

        if(getIntent().getExtras()!= null) {
         attraction  = getIntent().getExtras().getString("attraction");
            textview_q_question.setText(getResources().getString(R.string.q_rate) +" "+attraction+"?");
            txt_comment_title.setText(getResources().getString(R.string.comment_rate_title));
        }
        // The click handlers replace {question}, {value_rating}, {comment} and {value_comment} in
        // this template. String.replace leaves the text unchanged for any placeholder that is
        // missing. The texts go in through json(), so that they stay JSON strings.
        answer = getResources().getString(R.string.answers_instant_rating);
        btn_didnt_visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                btn_didnt_visit.startAnimation(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        return null;
                    }
                });

                // A rating of -1 with the comment "not visited" marks an attraction the user did
                // not visit.
                answer = answer.replace("{question}", json(textview_q_question.getText()));
                answer = answer.replace("{value_rating}","-1");
                answer = answer.replace("{comment}", json(txt_comment_title.getText()));
                answer = answer.replace("{value_comment}","not visited");
                new Send_Answers_request().execute(answer,attraction);
            }
        });
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_continue.startAnimation(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        return null;
                    }
                });

                answer = answer.replace("{question}", json(textview_q_question.getText()));
                // getRating returns a float, so four stars is sent as "4.0".
                answer = answer.replace("{value_rating}", String.valueOf(ratingBar.getRating()));
                answer = answer.replace("{comment}", json(txt_comment_title.getText()));
                answer = answer.replace("{value_comment}", json(editText_answer.getText()));
                new Send_Answers_request().execute(answer,attraction);
            }
        });
    }
    /**
     * The text as the inside of a JSON string. Its single quotes become \u0027, so that
     * send_answers turns only the template's quotes into double ones.
     */
    static String json(CharSequence text) {
        String quoted = JSONObject.quote(text.toString());
        return quoted.substring(1, quoted.length() - 1).replace("'", "\\u0027");
    }

    public class Send_Answers_request extends AsyncTask<String, Void, Boolean> {
        OkHttpClient client = new OkHttpClient();
        @Override
        protected Boolean doInBackground(String... params) {
            // params[0] is the filled-in answer and params[1] the attraction name.
            return send_answers(params[0],params[1]);
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            // Closes after the post whether it succeeded or not.
            finish();
        }
    }

    public boolean send_answers(String answers,String attraction) {
        String device_id = prefManager.getDeviceUuid();
        client = new OkHttpClient();

        // The template's single quotes become double quotes and newlines are removed, so the text
        // can go straight in as the JSON Answers value.
        answers = answers.replace("'","\"");
        answers = answers.replace("\n","");
        // Commas and spaces are removed from the attraction name for the questionnaire id.
        // Example: "Ab, cd" gives "Instant_Rating_Abcd".
        String main_answer = "{ \"DeviceId\": \"" + device_id + "\",\"QuestionnaireId\": \"Instant_Rating_"+json(attraction.replace(",","").replace(" ",""))+"\", \"Answers\": "+answers+" }";
        Response response = null;
        try {
            response = post(getResources().getString(R.string.base_url_test) + "/data/questionnaire",main_answer );
            if (response.isSuccessful()) {
                Log.v(TAG, "answers sent Successfully");
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }
    Response post(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .header("x-api-key", "YOUR_API_KEY")
                .post(body)
                .build();
        // The response is closed before it is returned, so send_answers can check only the status.
        Response response = client.newCall(request).execute();
        if (response != null)
            response.close();
        return response;
    }


}
