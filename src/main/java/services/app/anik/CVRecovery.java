/*
 * Lets a user pick one or more assigned savings groups, enter monthly, OD and loan-processing
 * amounts with a date, and post them as one recovery record. On creation it reads the user id and
 * type id from the local database and starts a background GET whose reply fills the table with one
 * toggle button per group; each toggle adds or removes that group's id in v_shg. save checks the
 * inputs, builds a JSON string into the shared json field and starts a background POST that reads
 * it. A reply containing true closes the activity, and a menu item opens the recovery list.
 */
package services.app.anik;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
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
import java.util.Vector;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CVRecovery extends AppCompatActivity {
    /**
     * v_shg holds the ids of the currently selected groups as boxed Integers, added and removed by
     * the group buttons; v_loan, v_od and v_month are read index by index in loadData.
     */
    Vector v_shg, v_loan, v_od, v_month;
    /**
     * Parallel arrays filled by showSHGData, index i holding the name and id of the i-th group in
     * the server reply.
     */
    String SHGename[], SHGId[];
    TableLayout tbl;
    /**
     * json is written by save (or appended to by loadData) and read by LongOperation_Insert, so it
     * must be set before that task starts; uid and typeid come from the stored user and go into
     * both requests.
     */
    String json = "", cdate = "", uid = "", typeid = "";
    EditText et_monthrec, et_loanprocess, et_od, et_date;
    Button btn;
    Spinner sp_shg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cvrecovery);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        v_shg = new Vector();
        v_loan = new Vector();
        v_od = new Vector();
        v_month = new Vector();

        tbl = findViewById(R.id.tbl);

        MyDb db = new MyDb(this);

        // Elements 1 and 3 of the stored user record supply the id used in the group URL and the
        // two id fields of the posted record.
        uid = db.getUser().elementAt(1).toString().trim();
        typeid = db.getUser().elementAt(3).toString().trim();

        et_monthrec = findViewById(R.id.et_month_rec);
        et_loanprocess = findViewById(R.id.et_loan_processing);
        et_od = findViewById(R.id.et_od);
        et_date = findViewById(R.id.et_date);

        // The date field opens a picker preset to today rather than relying on typed input.
        et_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(CVRecovery.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String month, daya;
                        // monthOfYear is zero-based, so one is added before padding; month index 2
                        // and day 5 become "03" and "05", giving a year-month-day text.
                        if (monthOfYear + 1 < 10) {
                            month = "0" + (monthOfYear + 1);
                        } else {
                            month = "" + (monthOfYear + 1);
                        }
                        if (dayOfMonth < 10) {
                            daya = "0" + dayOfMonth;
                        } else {
                            daya = "" + dayOfMonth;
                        }
                        et_date.setText(year + "-" + month + "-" + daya);
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
        try {
            // The group list is fetched at once; its progress dialog stays up until the reply is
            // shown or the request fails.
            new LongOperation_SHG().execute("Welcome");
        } catch (Exception e) {

        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Group 1, item id 1; onOptionsItemSelected matches on that id.
        menu.add(1, 1, 1, "See Recovery");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean b = true;
        int id = item.getItemId();
        // The see-recovery item starts ViewRecovery and then, not being the home id, still falls
        // through to the superclass call whose result is returned.
        if (id == 1) {
            Intent i = new Intent(this, ViewRecovery.class);
            startActivity(i);
        }
        // The action bar up arrow closes this screen.
        if (id == android.R.id.home) {
            finish();
        } else {
            b = super.onOptionsItemSelected(item);
        }
        return b;
    }

    public void showSHGData(String data) {
        try {
            // Clearing first keeps a reload from adding a second set of rows.
            tbl.removeAllViews();
            String s = "[ ]";
            System.out.println(s + " " + data);
            // The pattern is a regex character class holding one space, so every space character
            // in the reply is removed before parsing, while the brackets stay.
            data = data.replaceAll(s, "");
            JSONArray jArray = new JSONArray(data.trim());
            SHGename = new String[jArray.length()];
            SHGId = new String[jArray.length()];
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject obj = jArray.getJSONObject(i);

                SHGename[i] = obj.getString("BachatGatName").toString().trim();
                SHGId[i] = obj.getString("BachatGatId").toString().trim();

                TableRow row = new TableRow(this);
                Button btn = new Button(this);
                btn.setText(obj.getString("BachatGatName").toString().trim());
                // The group id doubles as the view id, which the click handler reads back; a
                // non-numeric id throws NumberFormatException, the catch below shows a toast, and
                // rows already added stay.
                btn.setId(Integer.parseInt(obj.getString("BachatGatId").toString().trim()));
                btn.setPadding(10, 10, 10, 10);
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Toggle selection of this group
                        int id = v.getId();
                        // id is boxed to Integer, so contains and removeElement compare by value;
                        // a tap on a selected group removes it and clears the check icon, a tap on
                        // an unselected one adds it and shows the check on the left.
                        if (v_shg.contains(id)) {
                            v_shg.removeElement(id);
                            v.setBackgroundResource(android.R.drawable.btn_default);
                            Button btn = (Button) v;
                            btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        } else {
                            v_shg.addElement(id);
                            v.setBackgroundResource(android.R.drawable.btn_default);
                            Button btn = (Button) v;
                            btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check, 0, 0, 0);
                        }
                    }
                });
                row.addView(btn);
                tbl.addView(row);
            }
        } catch (Exception e) {
            // Any parse failure lands here, including a reply that is not a JSON array.
            Log.i("Error is", "" + e.getMessage());
            Toast.makeText(getApplicationContext(),
                    "Please Enter Valid Username And Password" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a dialog with its own amount fields and points et_monthrec, et_loanprocess and et_od
     * at them, so a later save reads the dialog's inputs rather than the activity's; et_date still
     * comes from the activity.
     */
    public void show(View v) {
        try {
            Dialog d = new Dialog(this);
            d.setContentView(R.layout.recovery_layout);
            et_monthrec = d.findViewById(R.id.et_month_rec);
            et_loanprocess = d.findViewById(R.id.et_loan_processing);
            et_od = d.findViewById(R.id.et_od);
            sp_shg = d.findViewById(R.id.sp_shg);

            d.show();
        } catch (Exception e) {

        }
    }

    public void save(View v) {
        try {
            // This cdate is a local that shadows the field, so the field keeps its empty initial
            // value.
            String cdate = et_date.getText().toString().trim();
            String loan = et_loanprocess.getText().toString().trim();
            String od = et_od.getText().toString().trim();
            String montp = et_monthrec.getText().toString().trim();

            // At least one group must be selected before the fields are checked; this also
            // guarantees the trailing comma trimmed below exists.
            if (v_shg.size() < 1) {
                Toast.makeText(this, "Please Choose the Bhachat Gut!", Toast.LENGTH_SHORT).show();
            } else if (cdate.trim().equals("") || loan.equals("") || od.equals("") || montp.equals("")) {
                Toast.makeText(this, "Please Fill All the Fileds!", Toast.LENGTH_SHORT).show();
            } else {
                // For selected ids 4 and 7 the loop gives "[{BachatGatId:4},{BachatGatId:7}," and
                // the trim plus closing bracket make "[{BachatGatId:4},{BachatGatId:7}]".
                String shg="[";
                for(int i=0;i<v_shg.size();i++){
                    shg+="{BachatGatId:"+v_shg.elementAt(i)+"},";
                }
                shg=shg.substring(0,shg.length()-1);
                shg+="]";
                // Keys are unquoted and the amounts and ids are inserted as typed, so the text
                // must still parse as a JSONObject in the insert task; if it doesn't, that task
                // ends with the submit error toast.
                json = "{RecoveryId: 1,MonthlyAmount: " + montp + ",ODAmount: " + od + ",LoanProcessingAmount: " + loan + ",CreatedDate: \"" + cdate + "\",UserId: " + uid + ",UserTypeId: " + typeid + ",RecoveryBachatgat: "+shg+"}";
                Log.i("Json----->", json);
                // The insert task reads json on its worker thread, so json has to be assigned
                // before this call.
                new LongOperation_Insert().execute("WelCOme");
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds the table as one row per index of v_loan, reading v_shg, v_month and v_od at the
     * same index, and appends one quoted-key JSON object per row to json with a comma after each;
     * serial numbers start at 0, each object carries the fixed group list [1,2,3], and an index
     * past the end of any vector is swallowed by the empty catch.
     */
    public void loadData() {
        try {
            tbl.removeAllViews();
            for (int i = 0; i < v_loan.size(); i++) {
                TableRow row = new TableRow(this);
                TextView txtsrno = new TextView(this);
                TextView txtshg = new TextView(this);
                TextView txtloan = new TextView(this);
                TextView txtmonth = new TextView(this);
                TextView txtod = new TextView(this);
                txtsrno.setText(" " + i + " ");
                txtshg.setText(" " + v_shg.elementAt(i) + " ");
                txtmonth.setText(" " + v_month.elementAt(i) + " ");
                txtloan.setText(" " + v_loan.elementAt(i) + " ");
                txtod.setText(" " + v_od.elementAt(i) + " ");

                row.addView(txtsrno);
                row.addView(txtshg);
                row.addView(txtmonth);
                row.addView(txtloan);
                row.addView(txtod);
                tbl.addView(row);
                json += "{\"RecoveryId\":0,"
                        + "\"MonthlyAmount\":"+v_month.elementAt(i)+","
                        + "\"ODAmount\":"+v_od.elementAt(i)+","
                        + "\"LoanProcessingAmount\":"+v_loan.elementAt(i)+","
                        + "\"CreatedDate\":\""+cdate+"\","
                        + "\"UserId\":\""+uid+"\","
                        + "\"UserTypeId\":\""+typeid+"\","
                        + "\"RecoveryBachatgat\":"
                        + "[1,2,3]},";
            }
            // Drops the last comma; with no rows and an empty json this throws and the catch
            // leaves json unchanged.
            json = json.substring(0, json.length() - 1);
        } catch (Exception e) {

        }
    }

    /**
     * Posts the json field to the RecoveryInsert endpoint and closes the activity when the reply
     * contains true.
     */
    private class LongOperation_Insert extends AsyncTask<String, Void, Void> {
        private final HttpClient Client = new DefaultHttpClient();
        private String Content;
        private String Error = null;
        /**
         * Built with the outer activity as context when the task object is constructed in save,
         * which runs on the UI thread.
         */
        private ProgressDialog Dialog = new ProgressDialog(CVRecovery.this);

        protected void onPreExecute() {
            // NOTE: You can call UI Element here.
            //Start Progress Dialog (Message)

            Dialog.setMessage("Please Wait.. ");
            Dialog.show();
        }

        // Call after onPreExecute method
        protected Void doInBackground(String... urls) {

            StringBuilder sb = new StringBuilder();

            Log.i("pass", "1");
            // The endpoint is the shared host name from JsonBilder with the operation name
            // appended.
            String http = new JsonBilder().getHostName() + "RecoveryInsert";
            HttpURLConnection urlConnection = null;
            try {
                Log.i("pass", "2");
                URL url = new URL(http);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                // Connect and read each time out after 20 seconds; the resulting IOException is
                // only printed and Content stays null.
                urlConnection.setConnectTimeout(20000);
                urlConnection.setReadTimeout(20000);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                Log.i("pass", "3");
                urlConnection.setRequestProperty("Host", "recovery-api.example");
                urlConnection.connect();
                String str = json.trim();
                Log.i("pass", "4" + str);
                // Parsing and then writing jsonParam.toString() sends org.json's own serialisation
                // rather than the raw string; a JSONException here skips the write and leaves
                // Content null.
                JSONObject jsonParam = new JSONObject(str);
                Log.i("pass", "5");
                OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
                out.write(jsonParam.toString());
                out.close();
                int HttpResult = urlConnection.getResponseCode();
                // Only a 200 reply is read; any other status is logged and Content stays null,
                // which onPostExecute reports as a failed submit.
                if (HttpResult == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(urlConnection.getInputStream(), "utf-8"));
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close();
                    Log.i("content:", sb.toString());
                    this.Content = sb.toString();
                } else {
                    Log.i("ResponseMsg:", urlConnection.getResponseMessage());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

            }
            return null;

        }

        // Call after doInBackground method
        protected void onPostExecute(Void unused) {
            // NOTE: You can call UI Element here.
            //Close the progress dialog
            Dialog.dismiss();
            if (Error != null) {

            } else {
                Log.i("Details", "" + this.Content);
                // Any reply containing true in any letter case counts as success; the activity
                // finishes before the toast, which uses the application context so it still shows.
                if (Content != null && Content.toLowerCase().contains("true")) {
                    finish();
                    Toast.makeText(getApplicationContext(), "Done", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Error To Submit Data", Toast.LENGTH_SHORT).show();
                }
            }


        }

    }

    /**
     * Fetches the groups assigned to uid and hands the raw reply to showSHGData.
     */
    private class LongOperation_SHG extends AsyncTask<String, Void, Void> {
        private final HttpClient Client = new DefaultHttpClient();
        private String Content;
        private String Error = null;
        private ProgressDialog Dialog = new ProgressDialog(CVRecovery.this);


        protected void onPreExecute() {
            Dialog.setMessage("Please Wait..");
            Dialog.show();
        }

        // Call after onPreExecute method
        protected Void doInBackground(String... urls) {
            try {
                // uid is appended as the last path segment.
                HttpGet httpget = new HttpGet(new JsonBilder().getHostName()+"UserAssignedSGH/"+uid);
                // BasicResponseHandler returns the body as a string and throws for a status of 300
                // or more; that exception is a ClientProtocolException, caught below.
                ResponseHandler<String> responseHandler = new BasicResponseHandler();

                Content = Client.execute(httpget,responseHandler);
            } catch (ClientProtocolException e) {
                Error = e.getMessage();
                // Setting Error before cancelling lets onPostExecute, reached through onCancelled,
                // show the message instead of parsing.
                cancel(true);
            } catch (IOException e) {
                Error = e.getMessage();
                cancel(true);
            }

            return null;
        }

        // A failed request cancels the task, so it ends here instead of in onPostExecute.
        @Override
        protected void onCancelled() {
            onPostExecute(null);
        }

        // Call after doInBackground method
        protected void onPostExecute(Void unused) {
            // NOTE: You can call UI Element here.
            //Close the progress dialog
            Dialog.dismiss();
            if (Error != null) {
                Toast.makeText(getApplicationContext(), "Error is " + Error, Toast.LENGTH_SHORT).show();
            } else {
                Log.i("Details", "" + this.Content);
                // showSHGData runs here on the UI thread because it adds views to the table.
                showSHGData(Content);
            }


        }

    }

}
