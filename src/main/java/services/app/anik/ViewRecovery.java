/*
 * Lists the stored user's recoveries in a table. onCreate reads the user id from MyDb and starts
 * LongOperation. That task GETs GetRecovery/<uid>, and on success its onPostExecute passes the
 * reply to showData. showData rebuilds the table as a header row plus one row per record.
 */
package services.app.anik;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the recoveries of the stored user, one table row each: date, groups, monthly, OD and
 * loan-processing amounts.
 */
public class ViewRecovery extends AppCompatActivity {
    TableLayout tbl;
    String uid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_recovery);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tbl = findViewById(R.id.tbl);
        // Element 1 of getUser is the uid column. It relies on the row that MyDb seeds, which
        // holds "0" before anyone signs in.
        uid = new MyDb(this).getUser().elementAt(1).toString().trim();
        new LongOperation().execute("Welcome");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each string becomes one TextView column, padded with a space on each side, so readers of a
     * cell must trim it.
     */
    void addRow(String... cells) {
        TableRow row = new TableRow(this);
        for (String cell : cells) {
            TextView txt = new TextView(this);
            txt.setText(" " + cell + " ");
            row.addView(txt);
        }
        tbl.addView(row);
    }

    public void showData(String data) {
        try {
            // The table is cleared before parsing so that a later call replaces the rows instead
            // of appending to them.
            tbl.removeAllViews();
            JSONArray jArray = new JSONArray(data.trim());
            // An empty array leaves the table with no header and only shows the toast.
            if (jArray.length() < 1) {
                Toast.makeText(this, "No Record Available!!", Toast.LENGTH_SHORT).show();
                return;
            }
            addRow("Date", "Bachat Gat", "Monthly", "OD", "Loan Processing");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject obj = jArray.getJSONObject(i);
                JSONArray groups = obj.getJSONArray("RecoveryBachatgat");
                String shg = "";
                // The group ids are joined with ", ". For example, groups with ids 1 and 2 give
                // "1, 2", and a record with no groups gives "".
                for (int k = 0; k < groups.length(); k++) {
                    shg += (k > 0 ? ", " : "") + groups.getJSONObject(k).getString("BachatGatId");
                }
                addRow(obj.getString("CreatedDate"), shg, obj.getString("MonthlyAmount"),
                        obj.getString("ODAmount"), obj.getString("LoanProcessingAmount"));
            }
        } catch (Exception e) {
            // A null reply, text that is not a JSON array, or a record missing a key all land
            // here. A record missing a key keeps any rows already added.
            Log.i("Error is", "" + e.getMessage());
            Toast.makeText(this, "No Record Available!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the recoveries of uid with a GET and hands the reply to showData.
     */
    private class LongOperation extends AsyncTask<String, Void, Void> {
        /**
         * Each task builds its own client, so nothing is shared between screens.
         */
        private final HttpClient Client = new DefaultHttpClient();
        private String Content;
        /**
         * Error stays null on success. Both catch blocks set it, which makes onPostExecute toast
         * instead of calling showData.
         */
        private String Error = null;
        private ProgressDialog Dialog = new ProgressDialog(ViewRecovery.this);

        protected void onPreExecute() {
            Dialog.setMessage("Please Wait..");
            Dialog.show();
        }

        protected Void doInBackground(String... urls) {
            try {
                HttpGet httpget = new HttpGet(new JsonBilder().getHostName() + "GetRecovery/" + uid);
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler throws a ClientProtocolException for any status of 300 or
                // above, so such replies take the first catch.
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

        /**
         * The dialog is dismissed on both paths, including the path reached from onCancelled.
         */
        protected void onPostExecute(Void unused) {
            Dialog.dismiss();
            if (Error == null) {
                Log.i("Details", "" + Content);
                showData(Content);
            } else {
                Toast.makeText(getApplicationContext(), "Error is " + Error, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
