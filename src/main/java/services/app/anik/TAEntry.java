/*
 * Collects one set of transaction figures from a form, checks that every field is filled, and
 * posts them as a single JSON object to the server's InsertTA endpoint. onCreate binds the views,
 * fills the Yes/No spinner and makes the date field open a date picker. insertdata has the
 * View-argument form of a click handler; it copies every input into string fields, concatenates
 * them into the shared json field and starts LongOperation_Insert. That task shows a progress
 * dialog, parses and sends json on a background thread, keeps the response body in Content, and
 * back on the UI thread closes the screen when that body contains "true".
 */
package services.app.anik;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class TAEntry extends AppCompatActivity {
    /**
     * Backing list for the system-update spinner; the chosen text is sent verbatim, quoted, as
     * SystemUpdate.
     */
    String[] yesNoOptions = {"Yes", "No"};
    /**
     * Filled only by the date picker, in MM-dd-yyyy form; insertdata reads it both as CreatedDate
     * and as dd.
     */
    EditText et_date;

    private Spinner spsystemupdate;
    private RelativeLayout activitytaentry;
    private TextView textView64;
    private TextView textView63;
    private TextView textView62;
    private TextView textView61;
    private TextView textView60;
    private TextView textView59;
    private TextView textView58;
    private TextView textView57;
    private TextView textView56;
    private TextView textView55;
    private TextView textView54;
    private TextView textView53;
    private TextView textView52;
    private TextView textView51;
    private TextView textView50;
    private TextView textView49;
    private TextView textView48;
    private TextView textView47;
    private TextView textView41;
    /**
     * Input fields, one per JSON property; apart from the date and the spinner, their text is
     * spliced into the body without quotes, so each must hold a valid JSON value such as a number.
     */
    private EditText etrecordwritingfees;
    private EditText etlpfcollection;
    private EditText etdebenturecollection;
    private EditText etdebentureamountcollection;
    private EditText etsttionarysale;
    private EditText etregistrationfees;
    private EditText etodrecovery;
    private EditText etloanshgno;
    private EditText etloanamount;
    private EditText etdebenturerefundshgno;
    private EditText etdebenturefundamount;
    private EditText etsharepaymentshg;
    private EditText etsharepaymentamount;
    private EditText etadvancepayment;
    private EditText etstafpayment;
    private EditText etadminpayment;
    private EditText etcashdepositbank;
    private EditText etcashinhand;
    private EditText etshareamoutcollection;
    private Button button4;

    ArrayAdapter adapter;
    /**
     * Trimmed snapshot of the form taken by insertdata; these strings are what the json body is
     * built from.
     */
    String UserId, CreatedDate, RecordWritingFees, LPFCollection, DebentureCollection, ShareAmountCollection;
    String StationerySale, RegistrationFees, ODRecovery, LoanSGHNo, LoanAmount, DebentureRefundSGHNo;
    String DebentureRefundAmount, SharePaymentSGHNo, SharePaymentAmount, AdvancePayment, StaffPayment;
    String AdminPayment, CashDepositedInBank, CashInHand, SystemUpdate;
    private TextView textView621;
    /**
     * User id taken from the stored user record when the screen opens.
     */
    String uid;
    /**
     * Request body, written by insertdata before the task starts and read by doInBackground.
     */
    String json="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taentry);
        // Shows the up arrow; its tap reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        etcashdepositbank = findViewById(R.id.et_cashdepositbank);
        textView621 = findViewById(R.id.textView621);
        etshareamoutcollection =  findViewById(R.id.etshareamoutcollection);

        activitytaentry = findViewById(R.id.activity_taentry);
        button4 = findViewById(R.id.button4);
        textView64 = findViewById(R.id.textView64);
        spsystemupdate = findViewById(R.id.sp_systemupdate);
        textView63 = findViewById(R.id.textView63);
        etcashinhand = findViewById(R.id.et_cashinhand);
        textView62 = findViewById(R.id.textView62);
        etadminpayment = findViewById(R.id.et_adminpayment);
        textView61 = findViewById(R.id.textView61);
        etstafpayment = findViewById(R.id.et_stafpayment);
        textView60 = findViewById(R.id.textView60);
        etadvancepayment = findViewById(R.id.et_advancepayment);
        textView59 = findViewById(R.id.textView59);
        etsharepaymentamount = findViewById(R.id.et_sharepaymentamount);
        textView58 = findViewById(R.id.textView58);
        etsharepaymentshg = findViewById(R.id.et_sharepaymentshg);
        textView57 = findViewById(R.id.textView57);
        etdebenturefundamount = findViewById(R.id.et_debenturefundamount);
        textView56 = findViewById(R.id.textView56);
        etdebenturerefundshgno = findViewById(R.id.et_debenturerefund_shgno);
        textView55 = findViewById(R.id.textView55);
        etloanamount = findViewById(R.id.et_loanamount);
        textView54 = findViewById(R.id.textView54);
        etloanshgno = findViewById(R.id.et_loanshgno);
        textView53 = findViewById(R.id.textView53);
        etodrecovery = findViewById(R.id.et_odrecovery);
        textView52 = findViewById(R.id.textView52);
        etregistrationfees = findViewById(R.id.et_registrationfees);
        textView51 = findViewById(R.id.textView51);
        etsttionarysale = findViewById(R.id.et_sttionarysale);
        textView50 = findViewById(R.id.textView50);
        etdebentureamountcollection = findViewById(R.id.et_debenturecollection);
        textView49 = findViewById(R.id.textView49);
        etdebenturecollection = findViewById(R.id.et_debenturecollection);
        textView48 = findViewById(R.id.textView48);
        etlpfcollection = findViewById(R.id.et_lpfcollection);
        textView47 = findViewById(R.id.textView47);
        etrecordwritingfees = findViewById(R.id.et_recordwritingfees);
        textView41 = findViewById(R.id.textView41);

        // Each spinner row uses the type_item layout; with two non-empty options the spinner
        // starts on Yes.
        adapter = new ArrayAdapter(this, R.layout.type_item, yesNoOptions);
        spsystemupdate.setAdapter(adapter);
        // Takes the entry at index 1 of the record returned by MyDb getUser, converted to text and
        // trimmed.
        uid = new MyDb(this).getUser().elementAt(1).toString().trim();

        et_date = findViewById(R.id.et_date);
        // The picker opens preset to today, and the field's text changes only when the user
        // confirms a date.
        et_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Calender Code
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(TAEntry.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                String month,daya;
                                // DatePicker months count from zero, so one is added before
                                // padding to two digits; monthOfYear 0 with dayOfMonth 7 gives
                                // "01" and "07", so the field reads 01-07- followed by the year.
                                if(monthOfYear+1<10)
                                    month="0"+(monthOfYear+1);
                                else
                                    month=""+(monthOfYear+1);
                                // The day is padded the same way, so single-digit days still give
                                // a fixed-width MM-dd-yyyy string.
                                if(dayOfMonth<10)
                                    daya="0"+dayOfMonth;
                                else
                                    daya=""+dayOfMonth;
                                // set day of month , month and year value in the edit text
                                et_date.setText(month
                                        + "-" + daya + "-" + year);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just finishes this activity; any other menu item goes to the superclass
        // handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Reads all inputs, and only if none is empty builds the JSON body and starts the upload; any
     * blank field shows a toast and nothing is sent.
     */
    public void insertdata(View view) {

        try {
            // The user id is read again from MyDb at submit time rather than taken from uid.
            UserId = new MyDb(this).getUser().elementAt(1).toString().trim();
            CreatedDate = et_date.getText().toString().trim();
            RecordWritingFees = etrecordwritingfees.getText().toString().trim();
            LPFCollection = etlpfcollection.getText().toString().trim();
            DebentureCollection = etdebentureamountcollection.getText().toString().trim();
            ShareAmountCollection = etshareamoutcollection.getText().toString().trim();
            StationerySale = etsttionarysale.getText().toString().trim();
            RegistrationFees = etregistrationfees.getText().toString().trim();
            ODRecovery = etodrecovery.getText().toString().trim();
            LoanSGHNo = etloanshgno.getText().toString().trim();
            LoanAmount = etloanamount.getText().toString().trim();
            DebentureRefundSGHNo = etdebenturerefundshgno.getText().toString().trim();
            DebentureRefundAmount = etdebenturefundamount.getText().toString().trim();
            SharePaymentSGHNo = etsharepaymentshg.getText().toString().trim();
            SharePaymentAmount = etsharepaymentamount.getText().toString().trim();
            AdvancePayment = etadvancepayment.getText().toString().trim();
            StaffPayment = etstafpayment.getText().toString().trim();
            AdminPayment = etadminpayment.getText().toString().trim();
            CashDepositedInBank = etcashdepositbank.getText().toString().trim();
            CashInHand = etcashinhand.getText().toString().trim();
            // The spinner always holds Yes or No here, so its emptiness check below cannot fail.
            SystemUpdate = spsystemupdate.getSelectedItem().toString().trim();
            String dd = et_date.getText().toString().trim();
            // Fields are checked for emptiness only, not for being numbers; a non-numeric entry
            // passes here and makes the JSON parse in doInBackground fail instead.
            if (!CreatedDate.equals("") && !RecordWritingFees.equals("") && !LPFCollection.equals("") && !DebentureCollection.equals("") &&
                    !ShareAmountCollection.equals("") && !StationerySale.equals("") && !RegistrationFees.equals("") && !ODRecovery.equals("") &&
                    !LoanSGHNo.equals("") && !LoanAmount.equals("") && !DebentureRefundSGHNo.equals("") && !DebentureRefundAmount.equals("") &&
                    !SharePaymentSGHNo.equals("") && !SharePaymentAmount.equals("") && !AdvancePayment.equals("") && !dd.equals("") && !StaffPayment.equals("") &&
                    !AdminPayment.equals("") && !CashDepositedInBank.equals("") && !CashInHand.equals("") && !SystemUpdate.equals("")) {
                // UserId and the amount fields are inserted unquoted, while CreatedDate and
                // SystemUpdate are quoted; for example RecordWritingFees "50" becomes
                // "RecordWritingFees":50. Id is always 1.
                json = "{\"Id\":1,\"UserId\":"+UserId+",\"CreatedDate\":\""+dd+"\",\"RecordWritingFees\":"+RecordWritingFees+",\"LPFCollection\":"+LPFCollection+"," +
                        "\"DebentureCollection\":"+DebentureCollection+",\"ShareAmountCollection\":"+ShareAmountCollection+",\"StationerySale\":"+StationerySale+"," +
                        "\"RegistrationFees\":"+RegistrationFees+",\"ODRecovery\":"+ODRecovery+",\"LoanSGHNo\":"+LoanSGHNo+",\"LoanAmount\":"+LoanAmount+"," +
                        "\"DebentureRefundSGHNo\":"+DebentureRefundSGHNo+",\"DebentureRefundAmount\":"+DebentureRefundAmount+",\"SharePaymentSGHNo\":"+SharePaymentSGHNo+"," +
                        "\"SharePaymentAmount\":"+SharePaymentAmount+",\"AdvancePayment\":"+AdvancePayment+",\"StaffPayment\":"+StaffPayment+"," +
                        "\"AdminPayment\":"+AdminPayment+",\"CashDepositedInBank\":"+CashDepositedInBank+",\"CashInHand\":"+CashInHand+", \"SystemUpdate\":\""+SystemUpdate+"\"}";
                // doInBackground does not read this argument; the body comes from the json field.
                new LongOperation_Insert().execute("Welcome");
            }else{
                Toast.makeText(TAEntry.this,"Please Fill All Fields Carefully",Toast.LENGTH_SHORT).show();

            }

        }catch (Exception e){
        }
    }


    /**
     * Runs the upload: onPreExecute and onPostExecute on the UI thread around doInBackground on a
     * worker thread, with the result passed through the Content field.
     */
    private class LongOperation_Insert extends AsyncTask<String,Void, Void> {
        private final HttpClient Client = new DefaultHttpClient();
        /**
         * onPreExecute sets Content to "as", and only an HTTP 200 body replaces it, so every
         * failed request ends with text lacking "true" and the error toast; onPostExecute acts on
         * Content only while Error is null.
         */
        private String Content,Error=null;
        /**
         * Built with the activity as context when the task object is created on the UI thread in
         * insertdata.
         */
        private ProgressDialog Dialog = new ProgressDialog(TAEntry.this);

        @Override
        protected void onPreExecute() {
            // NOTE: You can call UI Element here.
            Content="as";
            //Start Progress Dialog (Message)
            Dialog.setMessage("Please Wait.. ");
            // Stays up until onPostExecute dismisses it, whatever the outcome of the request.
            Dialog.show();
        }
        // Call after onPreExecute method
        @Override
        protected Void doInBackground(String... urls) {
            // Accumulates the response body line by line.
            StringBuilder sb = new StringBuilder();
            Log.i("pass","1");
            // The host and path are joined as they are, so getHostName has to supply any separating
            // slash.
            String completeUrl = new JsonBilder().getHostName() + "InsertTA";


            // Declared outside the try so the finally block can disconnect it on every path.
            HttpURLConnection urlConnection = null;
            try {
                Log.i("pass","2");
                URL url = new URL(completeUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Enables a request body, which the POST below needs.
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                // Connect and read each wait at most 10 seconds; a timeout lands in the
                // IOException catch.
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                Log.i("pass","3");

                urlConnection.setRequestProperty("Host", "api.example");
                //open
                urlConnection.connect();
                String jsonText = json.trim();
                Log.i("pass", "4"+jsonText);

                // Round-trips the built string through JSONObject; a malformed body throws
                // JSONException here, before anything is written, leaving Content unchanged.
                JSONObject jsonParam = new JSONObject(jsonText);
                Log.i("pass", "5");

                OutputStreamWriter out = new OutputStreamWriter( urlConnection.getOutputStream());
                out.write(jsonParam.toString());
                out.close();

                // Sends the request and waits for the status; only 200 leads to reading the body.
                int HttpResult =urlConnection.getResponseCode();
                if(HttpResult ==HttpURLConnection.HTTP_OK){
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(urlConnection.getInputStream(),"utf-8"));
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        // readLine strips line breaks, so each one is added back.
                        sb.append(line + "\n");
                    }
                    br.close();
                    Log.i("content:",sb.toString());
                    Content = sb.toString();

                }else{
                    // Any other status is only logged; Content keeps its starting value.
                    Log.i("ResponseMsg:",urlConnection.getResponseMessage());
                }
            } catch (MalformedURLException e) {
                // Failures are only logged, so the task still returns normally and onPostExecute
                // runs.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally{
                // Releases the connection on success and on every failure path.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }



            // The outcome travels through Content, not through this return value.
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // NOTE: You can call UI Element here.

            // Close progress dialog
            Dialog.dismiss();

            if (Error == null) {
                Log.i("Details", "" + Content);

                // Success is a case-insensitive substring test, so any body containing true, such
                // as {"result":"True"}, counts; finish comes first and the toast uses the
                // application context, so it still shows after the screen closes.
                if (Content.toLowerCase().contains("true")){
                    finish();
                    Toast.makeText(getApplicationContext(),"Done",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getApplicationContext(),"Error To Submit Data",Toast.LENGTH_SHORT).show();
                }


            }
        }
    }
}
