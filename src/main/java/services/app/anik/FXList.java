/*
 * Lets the user pick a date, view the answers recorded for it as a styled HTML page in a WebView,
 * and remove them if the date is recent. On creation it reads the user id from MyDb and starts
 * LongOperation_SHG, which fetches the assigned groups and fills the spinner through showSHGData.
 * go shows a waiting page and runs LongOperation, whose response reaches showData on the UI
 * thread. removedata asks for confirmation and then runs LongOperation_Remove. The date picker
 * sets the da, ma and ya fields that removedata reads, so a date must be picked before removing.
 */
package services.app.anik;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class FXList extends AppCompatActivity {
    /**
     * Shows first the waiting page from go and then the answers page built by showData.
     */
    WebView web;
    Spinner spcvSHG;
    /**
     * Parallel arrays filled by showSHGData: index i of each comes from row i of the group list,
     * so a spinner position maps to the same index in SHGId.
     */
    String[] SHGId, SHGename;
    ArrayAdapter SHGAdapter;
    EditText et_date;
    /**
     * data is rebuilt by each showData call. bachatgutid ends up holding the group id of the last
     * row shown. uid is set in onCreate and read by LongOperation_SHG.
     */
    String data = "", bachatgutid = "", uid = "";
    /**
     * Zero-padded day, zero-padded month (01-12) and year of the last picked date. They stay null
     * until a date is picked, and removedata depends on that to notice no date was chosen.
     */
    String da,ma,ya;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fxlist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        web = findViewById(R.id.web);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebChromeClient(new WebChromeClient());
        spcvSHG = findViewById(R.id.sp_shg);
        et_date = findViewById(R.id.et_date);
        et_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
             
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);


                // The picker opens on today's date.
                DatePickerDialog datePickerDialog = new   DatePickerDialog(FXList.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                       String month = "";
                       // monthOfYear is 0-based, so 1 is added before padding. For example, month
                       // index 2 and day 7 become "03" and "07".
                       if ((monthOfYear + 1) < 10)
                       {
                           month = "0" + (monthOfYear + 1);
                       } else {
                           month = "" + (monthOfYear + 1);
                       }
                       String daya = "";
                        if (dayOfMonth < 10)
                        {
                            daya = "0" + dayOfMonth;
                        } else {
                            daya = "" + dayOfMonth;
                        }
                        // The field reads month-day-year, which is the order go sends as its date
                        // parameter.
                        et_date.setText(month + "-" + daya + "-"
                                + year);
                        da = ""+daya;
                        ma = ""+month;
                        ya = ""+year;

                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
        // If the user record can't be read, uid stays "" and the group request is still sent with
        // an empty id.
        try {
            MyDb md = new MyDb(this);
            Vector U = md.getUser();
            uid = U.elementAt(1).toString().trim();
        }catch (Exception w){}
        // LongOperation_SHG builds its URL from the uid field, so uid must be read above before
        // this starts.
        new LongOperation_SHG().execute("Welcome");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;

        int id = item.getItemId();

        // The up arrow closes this screen; every other item goes to the default handling.
        if (id == android.R.id.home) {
            finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * Parses the group list as a JSON array of objects with BachatGatName and BachatGatId, then
     * binds the names to the spinner.
     */
    public void showSHGData(String Content) {
        try {
            // The regex "[ ]" is a class holding a single space, so replaceAll strips every space
            // from the body before parsing, including spaces inside group names.
            String chars = "[ ]";
            System.out.println(chars + " " + Content);
            Content = Content.replaceAll(chars, "");
            JSONArray dataJsonArray = new JSONArray(Content.trim());
            SHGename = new String[dataJsonArray.length()];
            SHGId = new String[dataJsonArray.length()];
            for (int i = 0; i < dataJsonArray.length(); i++) {
                JSONObject row1 = dataJsonArray.getJSONObject(i);
                SHGename[i] = row1.getString("BachatGatName").toString().trim();
                SHGId[i] = row1.getString("BachatGatId").toString().trim();
            }
            SHGAdapter = new ArrayAdapter(this,
                    R.layout.type_item, SHGename);
            spcvSHG.setAdapter(SHGAdapter);

        } catch (Exception e) {
            // On any parse failure the spinner keeps its previous adapter and a toast shows the
            // exception message.
            Log.i("Error is", "" + e.getMessage());
            Toast.makeText(getApplicationContext(),
                    "Please Enter Valid Username And Password"
                            + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds one Bootstrap panel per answer row and loads the whole page into the WebView. An
     * empty array is turned into an exception so that it reaches the "No Record Available" toast.
     */
    void showData(String s) {
        try {
            data = "<br> <div class='container'>\n";
            JSONArray tabledata = new JSONArray(s.trim());
            if (tabledata.length() < 1) throw new Exception("No Record");
            for (int i = 0; i < tabledata.length(); i++) {
                JSONObject json = tabledata.getJSONObject(i);
                String tables = "";
                // k is the index of the last "T". If CreatedDate has none, k is -1, substring
                // throws, and the whole page gives way to the toast.
                int k=json.getString("CreatedDate").lastIndexOf("T");
                String sd = json.getString("CreatedDate").trim().substring(0,k);
                // A date part of the form YYYY-MM-DD splits into three pieces and is shown as
                // DD-MM-YYYY. One with no hyphen is shown unchanged. One that splits into exactly
                // two pieces makes ss[2] throw, which also ends in the toast.
                String []ss = sd.split("-");
                Log.i("DAte", sd);
                if(ss.length>1)
                {
                    sd = ss[2]+"-"+ss[1]+"-"+ss[0];
                }

                // Every server value passes through TextUtils.htmlEncode, so characters like < and
                // & appear as text instead of being read as markup.
                tables="  \n" +
                        "  <div class='panel-group'>\n" +
                        "    <div class='panel panel-primary'>\n" +
                        "      <div class='panel-heading'>" + TextUtils.htmlEncode(json.getString("Question")) + " </div>\n" +
                        "      <div class='panel-body'>"
                        + "<p><table class='table table-bordered'>"
                        + "<tr><th>Status : </th><td>" + TextUtils.htmlEncode(json.getString("YesNo")) + "</td></tr>"
                        + "<tr><th>Amount : </th><td>" + TextUtils.htmlEncode(json.getString("Amount")) + "</td></tr>"
                        + "<tr><th>बचत गट : </th><td>" + TextUtils.htmlEncode(json.getString("BachatGatName")) + "</td></tr>"
                        + "<tr><th>गावाचे नाव : </th><td>" + TextUtils.htmlEncode(json.getString("VillageName")) + "</td></tr>"
                        + "<tr><th>तारीख  : </th><td>" + TextUtils.htmlEncode(sd) + "</td></tr>"
                        +"<tr><th>बैठकीतील विषय: </th><td>" + TextUtils.htmlEncode(json.getString("Answer")) + "</td></tr>"
                        + "</table></p><p></p> </div>\n" +
                        "</div></div>";
                data = data + tables;          
                // This is overwritten on each row, so after the loop it holds the id from the last
                // row.
                bachatgutid = json.getString("BachatGatId").toString().trim();
            }
            data = data + "</div>";
            Log.i("Error is ", data);
            // With the assets folder as base URL, the relative bootstrap.min.css link resolves to
            // the stylesheet bundled with the app.
            web.loadDataWithBaseURL("file:///android_asset/", "<HTML><HEAD>" + "" +
                    "<LINK href=\"bootstrap.min.css\" " +
                    "type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>" + data + "</body></HTML>", "text/html", "utf-8", null);
            // After this, link taps inside the page are absorbed by MyWebViewClient instead of
            // navigating.
            web.setWebViewClient(new MyWebViewClient(this));
        } catch (Exception e) {
            Log.i("Error is ", e.getMessage());
            Toast.makeText(FXList.this, "No Record Available!!", Toast.LENGTH_SHORT).show(); } 


    }

    /**
     * Requests the answers for all of the user's groups (BachatGatId 0) on the date in the field.
     * The date is sent as typed; an empty field sends an empty date.
     */
    public void go(View v) {
        try {
            String std = et_date.getText().toString().trim();
            MyDb md = new MyDb(this);
            Vector U = md.getUser();
            // This local uid is read fresh from MyDb and hides the field of the same name.
            String uid = U.elementAt(1).toString().trim();
            String bid = "0";

            /* Waiting page */
            String content = "<html><body><h1>Please Wait...</h1></body></html>";
            // This page stays visible until showData replaces it, or stays if that request fails.
            web.loadData(content, "text/html", "UTF-8");
            LongOperation so = new LongOperation();
            // Any exception here, for example from MyDb, is swallowed and no request is made.
            so.execute(new JsonBilder().getHostName()
                    + "GetAnswers?id="+uid+"&&BachatGatId=" + bid + "&&date=" + std);
        } catch (Exception w) {
        }
    }
    /**
     * Allows removal only when the picked date lies 0 to 2 whole days before now, and asks for
     * confirmation before sending the delete request.
     */
    public void removedata(View v)
    {
        try {
            // thatDay starts as now and only its date fields change, so it keeps the current time
            // of day. The difference below is then a whole number of days plus the few
            // milliseconds between the two getInstance calls.
            Calendar thatDay = Calendar.getInstance();
            // With no date picked, da is null, trim throws, and the catch shows "Please Select
            // Date".
            thatDay.set(Calendar.DAY_OF_MONTH,Integer.parseInt(da.trim()));
            thatDay.set(Calendar.MONTH,Integer.parseInt(ma)-1); // 0-11 so 1 less
            thatDay.set(Calendar.YEAR, Integer.parseInt(ya));
            Calendar today = Calendar.getInstance();
            long diff = today.getTimeInMillis() - thatDay.getTimeInMillis(); //result in millis
            // Integer division by one day in milliseconds. Picking today gives 0. The day before
            // yesterday gives about 2 × 86,400,000 ms, so days is 2 and removal is allowed. Three
            // days back gives 3 and is refused.
            long days = diff / (24 * 60 * 60 * 1000);
            Log.i("Days------>", da+"-"+ma+"-"+ya+"-->"+days);
            if(days>=0 && days<3){
               AlertDialog.Builder alert = new AlertDialog.Builder(this);
               alert.setTitle("Remove Answers");
               alert.setMessage("Do you want to remove?");
               alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int whichButton) {
                       /*delete service*/
                       MyDb md = new MyDb(FXList.this);
                       Vector U = md.getUser();
                       String uid = U.elementAt(1).toString().trim();
                       LongOperation_Remove so = new LongOperation_Remove();
                       // The date goes out as ma-da-ya, the same month-day-year order go sends.
                       so.execute(new JsonBilder().getHostName()
                               + "DeleteAnswers?id=" + uid + "&&BachatGatId=0&&date=" + ma + "-" + da + "-" + ya);
                   }
               });

               alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int whichButton) {
                   }
               });
               alert.show();
            }else
            {
                Toast.makeText(this, "Sorry..You Can Only Remove Data From Last Two Days !", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception r){
            Toast.makeText(this, "Please Select Date", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * One-shot GET of the URL passed to execute, with the body handed to showData on the UI
     * thread. An AsyncTask instance runs only once, which is why go creates a new one per request.
     */
    private class LongOperation extends AsyncTask<String, Void, Void> {
        private final HttpClient Client = new DefaultHttpClient();
        private String Content;
        private String Error = null;
        /**
         * The dialog is created with the activity as context when the task is constructed, which
         * go does on the UI thread.
         */
        private ProgressDialog Dialog = new ProgressDialog(FXList.this);

        @Override
        protected void onPreExecute() {
            // NOTE: You can call UI Element here.
            // Start Progress Dialog (Message)
            Dialog.setMessage("Please Wait..");
            Dialog.show();
        }

        // Call after onPreExecute method
        protected Void doInBackground(String... urls) {
            try {
                HttpGet httpget = new HttpGet(urls[0]);
                // Create a response handler
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body as a string and throws
                // HttpResponseException, a ClientProtocolException, for status 300 or above, so
                // HTTP errors also land in the first catch.
                Content = Client.execute(httpget, responseHandler);
            } catch (ClientProtocolException e) {
                Error = e.getMessage();
                // Cancelling makes the framework call onCancelled instead of onPostExecute.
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

        @Override
        protected void onPostExecute(Void unused) {
            // NOTE: You can call UI Element here.
            // Close progress dialog
            Dialog.dismiss();
            // Error is set only in the catches; otherwise Content holds the response body.
            if (Error != null) {
                Toast.makeText(getApplicationContext(), "Error is " + Error, Toast.LENGTH_SHORT).show();
            } else {
                // Show Response Json On Screen (activity)
                Log.i("Details", Content + "");
                showData(Content);


            }
        }
    }

    /**
     * Returning true from shouldOverrideUrlLoading tells the WebView the URL has been handled, so
     * the answers page stays in place when a link is tapped.
     */
    public class MyWebViewClient extends WebViewClient {
        private Context context;

        public MyWebViewClient(Context context) {
            this.context = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return true;
        }
    }
    /**
     * Same request pattern as LongOperation, but the URL is the host plus "UserAssignedSGH/" plus
     * the uid field, and the body goes to showSHGData.
     */
    private class LongOperation_SHG extends AsyncTask<String, Void, Void> {
        private final HttpClient Client = new DefaultHttpClient();
        private String Content;
        private String Error = null;
        private ProgressDialog Dialog = new ProgressDialog(FXList.this);

        @Override
        protected void onPreExecute() {
            // NOTE: You can call UI Element here.
            // Start Progress Dialog (Message)
            Dialog.setMessage("Please Wait..");
            Dialog.show();
        }

        // Call after onPreExecute method
        protected Void doInBackground(String... urls) {
            try {
                HttpGet httpget = new HttpGet(new JsonBilder().getHostName() + "UserAssignedSGH/" + uid);
                // Create a response handler
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                Content = Client.execute(httpget, responseHandler);
            } catch (ClientProtocolException e) {
                Error = e.getMessage();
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

        @Override
        protected void onPostExecute(Void unused) {
            // NOTE: You can call UI Element here.

            // Close progress dialog
            Dialog.dismiss();

            if (Error != null) {
                Toast.makeText(getApplicationContext(), "Error is " + Error, Toast.LENGTH_SHORT).show();
            } else {
                // Show Response Json On Screen (activity)
                Log.i("Details", Content + "");
                showSHGData(Content);

            }
        }
    }
    /**
     * Same request pattern, used for the delete URL built in removedata.
     */
    private class LongOperation_Remove extends AsyncTask<String, Void, Void> {
        private final HttpClient Client = new DefaultHttpClient();
        private String Content;
        private String Error = null;
        private ProgressDialog Dialog = new ProgressDialog(FXList.this);

        @Override
        protected void onPreExecute() {
            // NOTE: You can call UI Element here.
            // Start Progress Dialog (Message)
            Dialog.setMessage("Removing Answers From List....");
            Dialog.show();
        }

        // Call after onPreExecute method
        protected Void doInBackground(String... urls) {
            try {
                HttpGet httpget = new HttpGet(urls[0]);
                // Create a response handler
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                Content = Client.execute(httpget, responseHandler);
            } catch (ClientProtocolException e) {
                Error = e.getMessage();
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

        @Override
        protected void onPostExecute(Void unused) {
            // NOTE: You can call UI Element here.
            // Close progress dialog
            Dialog.dismiss();
            if (Error != null) {
                Toast.makeText(getApplicationContext(), "Error is " + Error, Toast.LENGTH_SHORT).show();
            } else {

                // Show Response Json On Screen (activity)
                Log.i("Details", Content + "");
                // A trimmed body of exactly "true" counts as success: it shows a toast and closes
                // this screen. Any other body keeps the screen open and asks to try again.
                if(Content.trim().equals("true")){
                Toast.makeText(FXList.this,"Remove Done....",Toast.LENGTH_SHORT).show();
                FXList.this.finish();
                }else{
                    Toast.makeText(FXList.this,"Try Again!!!",Toast.LENGTH_SHORT).show();
                }

            }
        }
    }
}
