/*
 * Shows a start screen that fetches a questionnaire from the server, hands it to SurveyActivity,
 * and posts the returned answers back. In onCreate, a stored finished flag sends the user straight
 * on to VoucherActivity. A button click runs Get_Questions_request: getHttpResponse runs on a
 * background thread, and onPostExecute starts SurveyActivity for SURVEY_REQUEST. onActivityResult
 * then switches the screen to its thank-you state and runs Send_Answers_request, which calls
 * send_answers and post off the main thread. The is_after_question flag, shared by onClick and
 * onActivityResult, turns the same button into a close button after answering.
 */
package com.zallebex.onderzoek.Activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.androidadvance.androidsurvey.Answers;
import com.androidadvance.androidsurvey.SurveyActivity;
import com.zallebex.onderzoek.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.medialablk.easygifview.EasyGifView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MainActivity extends AppCompatActivity {
    CircularProgressButton btnGotoquestions;
    EasyGifView easyGifView;
    TextView txtmainpagetitle, txtmainpage;
    /**
     * Request code passed to startActivityForResult for SurveyActivity; onActivityResult ignores
     * results that carry any other code.
     */
    int SURVEY_REQUEST = 1;
    /**
     * False until a survey returns RESULT_OK; while true, the main button closes the screen
     * instead of fetching questions. It lives only in this instance, so a recreated activity
     * starts with false again.
     */
    boolean is_after_question = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set by send_answers just before it calls post, which reads it; post creates no client of its
     * own.
     */
    OkHttpClient client;
    PrefManager prefManager;
    String TAG = "firebase messaging";
    /**
     * Media type of the request body that post sends.
     */
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * The questionnaire this screen loads (Type) and posts (QuestionnaireId). FeedbackActivity
     * runs the feedback one.
     */
    String questionnaireType = "Survey", questionnaireId = "Main_questionnaire";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        prefManager = new PrefManager(this);
        // A stored finished flag skips this screen. finish() does not end onCreate, so the view
        // lookups and listener setup below still run on the closing activity.
        if (isFinished()) {
            startActivity(nextIntent());
            finish();
        }
        prefManager.getDeviceUuid();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        btnGotoquestions = findViewById(R.id.btnGotoquestions);
        btnGotoquestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Before answering, a click shows the button's progress animation and fetches the
                // questionnaire; after a survey has returned, the same button just closes this
                // activity.
                if (!is_after_question) {
                    // The Kotlin Function0 callback must return Unit; returning null from Java is
                    // accepted, and the callback does no work.
                    btnGotoquestions.startAnimation(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            return null;
                        }
                    });

                   // AsyncTask runs the blocking network call on a background thread and delivers
                   // the result to onPostExecute on the main thread, where SurveyActivity is
                   // started.
                   new Get_Questions_request().execute();

                } else {
                    finish();
                }

            }
        });
        easyGifView=findViewById(R.id.easyGifView);
        easyGifView.setGifFromResource(R.drawable.enjoy_circle);
         txtmainpage = findViewById(R.id.txtmainpage);
         txtmainpagetitle = findViewById(R.id.txtmainpagetitle);
    }


    boolean isFinished() {
        return prefManager.isSurveyFinished();
    }

    /** Stored once the answers are posted, so that the next onCreate goes to nextIntent(). */
    void setFinished() {
        prefManager.setSurveyFinished(true);
    }

    /** The screen that follows this one once its questionnaire is finished. */
    Intent nextIntent() {
        return new Intent(this, VoucherActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a completed survey changes the screen; a cancelled one leaves is_after_question
        // false, so the button fetches the questions again.
        if (requestCode == SURVEY_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The in-memory flag is set at once; the stored finished state only once the
                // answers are posted (Send_Answers_request).
                is_after_question = true;
                // The "answers" extra is the JSON text that gets posted; the "AnswerSurvey" object
                // is only logged.
                String answersJson = data.getExtras()
                        .getString("answers");
                Answers.AllValue values = (Answers.AllValue) data
                        .getSerializableExtra("AnswerSurvey");
                Log.e("****", "****************** WE HAVE ANSWERS ******************"  + values.toString());
                Log.e("ANSWERS JSON",  answersJson);

                Log.e("****", "*****************************************************");

                // Switches the texts, animation and button label to their finished versions,
                // matching the button's new close role.
                txtmainpagetitle.setText(getResources().getString(R.string.finish_title));
                txtmainpage.setText(getResources().getString(R.string.finish_text));
                easyGifView.setGifFromResource(R.drawable.thankyou_circle);


                btnGotoquestions.setText(getResources().getString(R.string.finish_button));
               // The answers JSON becomes params[0] of Send_Answers_request.
               new Send_Answers_request().execute(answersJson);

            }
        }
    }

    /**
     * Reads the whole asset in one read sized by available() and decodes it as UTF-8; an asset
     * that cannot be opened or read yields null.
     */
    private String loadSurveyJson(String file_name) {
        String json = null;
        try {
            InputStream is = getAssets().open(file_name);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Blocking GET, so it may only be called off the main thread, as Get_Questions_request does.
     * With device language nl and no stored id, the query ends
     * ?Language=nl&Type=Survey&DeviceId=0. The try-with-resources block closes the response after
     * its body has been read into a string.
     */
    public String getHttpResponse() throws IOException {

        String device_id = prefManager.getDeviceUuid();
        String lang = Locale.getDefault().getLanguage();
        String url = getResources().getString(R.string.base_url_test)+ "/data/questionnaire?Language=" + lang + "&Type=" + questionnaireType + "&DeviceId=" +device_id;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("x-api-key", "YOUR_API_KEY")
                .build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    } ///// END FOR THE HTTP REQUEST

    /**
     * Posts the answers JSON given as the only parameter. Only a successful post stores the
     * questionnaire as finished; after a failure the next launch asks it again.
     */
    public class Send_Answers_request extends AsyncTask<String, Void, Boolean> {
        OkHttpClient client = new OkHttpClient();
        @Override
        protected Boolean doInBackground(String... params) {
            return send_answers(params[0]);
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            if (isSuccess) {
                setFinished();
            }
        }
    }
    /**
     * Fetches the questionnaire in the background and opens SurveyActivity with it. An IOException
     * becomes an empty string; Gson parses "" to null, so jobj.get throws and the catch shows the
     * loading-problem toast.
     */
    public class Get_Questions_request extends AsyncTask<String, Void, String> {
        OkHttpClient client = new OkHttpClient();
        @Override
        protected String doInBackground(String... params) {
            try {
                return getHttpResponse();
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String json) {

            super.onPostExecute(json);
            Log.v("Messaging",json);
            try {
                JsonObject jobj = new Gson().fromJson(json, JsonObject.class);
                // The Questionnaire field holds the survey JSON as one string value, which is
                // passed on unparsed as the JsonSurvey extra; a missing or non-string field also
                // ends in the toast.
                String questions_json = jobj.get("Questionnaire").getAsString();
                Intent intent = new Intent(MainActivity.this,SurveyActivity.class);
                intent.putExtra("JsonSurvey",questions_json);
                intent.putExtra("CreatorId","00000");
                startActivityForResult(intent, SURVEY_REQUEST);

            }catch (Exception e){

                Toast.makeText(MainActivity.this, "There is a problem with loading the questions", Toast.LENGTH_LONG).show();

            }
            // Runs after both success and failure, so the button leaves its progress state either
            // way.
            btnGotoquestions.revertAnimation(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    return null;
                }
            });
        }
    }

    /**
     * Builds the request body by concatenation and inserts answers unquoted as the Answers value,
     * so the answers must already be valid JSON. With id 0 and answers [..], the body is {
     * "DeviceId": "0","QuestionnaireId": "Main_questionnaire", "Answers": [..] }. Returns true
     * only for a 2xx status; a non-2xx status or an IOException returns false.
     */
    public boolean send_answers(String answers) {
        String device_id = prefManager.getDeviceUuid();
        // Sets the shared client field that post reads.
        client = new OkHttpClient();
        String main_answer = "{ \"DeviceId\": \"" + device_id + "\",\"QuestionnaireId\": \"" + questionnaireId + "\", \"Answers\": "+answers+" }";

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
    /**
     * Blocking POST of json to url. The response is closed before it is returned, so callers can
     * read its status code but not its body.
     */
    Response post(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .header("x-api-key", "YOUR_API_KEY")
                .post(body)
                .build();
        Response response = client.newCall(request).execute();
        if (response != null)
            response.close();
        return response;
    }

}
