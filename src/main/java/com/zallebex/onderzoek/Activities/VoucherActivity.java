/*
 * Shows this device's voucher as a barcode fetched from the server. onCreate may first send the
 * user on to FeedbackActivity, when a feedback-notification flag is stored and the intent is not
 * marked From_Feedback. It then sets up the close button and calls WaitingForVoucher. That method
 * picks the texts and the stored flag, and ends in drawBarcode, which runs Send_Token_request. Its
 * background step calls getHttpResponse, and onPostExecute either stores and draws the code or
 * restores the waiting texts.
 */
package com.zallebex.onderzoek.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.onderzoek.Barcodegenerator.EAN13;
import com.zallebex.onderzoek.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VoucherActivity extends Activity {

    private PrefManager prefManager;

    TextView txtmainpage,tvhereyougo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher);

        prefManager = new PrefManager(this);
        txtmainpage = findViewById(R.id.txtmainpage);
        tvhereyougo=findViewById(R.id.txtmainpagetitle);
        // Placeholder title shown before the voucher request reports back.
        tvhereyougo.setText("Downloading ...");
        if (getIntent()!= null) {
            // A missing From_Feedback extra counts as false, so any other caller is sent to
            // FeedbackActivity once the feedback-notification flag is stored.
            boolean from_feed = getIntent().getBooleanExtra("From_Feedback", false);
            if (!from_feed) {
                if (prefManager.getIsFeedbackNotificationRecieved()) {
                    Intent intent = new Intent(this, FeedbackActivity.class);
                    startActivity(intent);
                    this.finish();
                }
            }
        } else if (prefManager.getIsFeedbackNotificationRecieved() ){
                Intent intent = new Intent(this, FeedbackActivity.class);
                startActivity(intent);
                this.finish();
            }

            // finish() above does not return from onCreate, so this setup and the voucher request
            // still run after a redirect.
            Button btnfinishvoucher = findViewById(R.id.btnfinishvoucher);
            btnfinishvoucher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        WaitingForVoucher();
    }

    /**
     * Each of the three branches ends in drawBarcode, so the voucher is always requested from the
     * server; the branches differ only in the stored flag and in the texts they set first.
     */
    private void WaitingForVoucher(){
        if (prefManager.IsVoucherRecieved()) {
            drawBarcode();
        }else{
            if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("show_voucher")){
                // Stores the received flag, so later openings take the first branch even without
                // the show_voucher extra.
                prefManager.setVoucherRecieved(true);
                drawBarcode();
            }else {
                // Send_Token_request's onPreExecute overwrites these waiting texts at once; they
                // reappear only if the server answers with IsSuccess false.
                txtmainpage.setText(getResources().getString(R.string.waiting_for_voucher));
                tvhereyougo.setText(getResources().getString(R.string.finish_title_feedback));


                drawBarcode();
            }
        }

    }
    private void drawBarcode(){

        // doInBackground does not read the empty-string parameter.
        new Send_Token_request().execute("");

    }


                /**
                 * Blocking GET of this device's voucher, run by Send_Token_request off the main
                 * thread. With no stored id, the URL ends /data/voucher?DeviceId=0. The response
                 * is closed after its body has been read.
                 */
                public String getHttpResponse() throws IOException {
                    String device_id = prefManager.getDeviceUuid();
                    String url = getResources().getString(R.string.base_url_test)+ "/data/voucher?DeviceId=" +device_id;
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
                public class Send_Token_request extends AsyncTask<String, Void, String> {
                    OkHttpClient client = new OkHttpClient();
                    @Override
                    protected String doInBackground(String... params) {
                        try {
                            return getHttpResponse();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Gson parses an empty result to null, so onPostExecute throws and
                            // shows the download-problem toast.
                            return "";
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        // Runs on the main thread before doInBackground, so these texts replace
                        // whatever WaitingForVoucher set.
                        super.onPreExecute();
                        tvhereyougo.setText("Downloading ...");
                        txtmainpage.setText(getResources().getString(R.string.voucher_text));
                    }

                    @Override
                    protected void onPostExecute(String json) {

                        super.onPostExecute(json);
                        Log.v("Messaging",json);
                        try {
                            JsonObject jobj = new Gson().fromJson(json, JsonObject.class);
                            // A missing IsSuccess field throws and ends in the toast; false means
                            // no voucher yet, so the waiting texts come back.
                            if (jobj.get("IsSuccess").getAsBoolean()) {
                                String voucher_code = jobj.get("Code").getAsString();
                                // The code is stored before drawing, so it is kept even if the
                                // barcode step throws.
                                prefManager.setVoucherCode(voucher_code);
                                EAN13 ean13 = new EAN13();
                                ean13.setData(voucher_code);
                                Bitmap image = ean13.getBitmap(680, 300);
                                ImageView imgbarcode = findViewById(R.id.imgbarcode);
                                imgbarcode.setImageBitmap(image);
                                tvhereyougo.setText(getResources().getString(R.string.voucher_title));
                            }else{
                                txtmainpage.setText(getResources().getString(R.string.waiting_for_voucher));
                                tvhereyougo.setText(getResources().getString(R.string.finish_title_feedback));
                            }
                        }catch (Exception e){
                            // Any parse, field or drawing failure lands here, and the title stays
                            // at "Downloading ..." from onPreExecute.
                            Toast.makeText(VoucherActivity.this, "there was a problem downloading the voucher ,please close and open the app again", Toast.LENGTH_LONG).show();

                        }
                    }
                }
            }
