/*
 * Lets the user pick an image with ACTION_GET_CONTENT and sends each picked image to the web
 * service. onCreate stores the three extras. choose starts the picker, and onActivityResult hands
 * a returned URI to LongOperation_Upload. That task streams the image bytes as the POST body, puts
 * uid, shg and date in the query string, and then shows a toast for the reply.
 */
package services.app.anik;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends photos of a group's meeting, one picked image at a time, with the user id, group id and
 * date that CVEntry hands on as the extras "uid", "shg" and "cdate".
 */
public class UploadPhotos extends AppCompatActivity {
    /**
     * onActivityResult uses this request code to tell a reply from the picker apart from any other
     * result.
     */
    static final int PICK = 1;
    /**
     * These are read once in onCreate and then used on the background thread. A missing extra
     * leaves null, which makes URLEncoder throw inside the task's try, so the error toast is
     * shown.
     */
    String uid, shg, cdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_photos);
        // The up arrow enabled here is handled in onOptionsItemSelected, which closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        uid = getIntent().getStringExtra("uid");
        shg = getIntent().getStringExtra("shg");
        cdate = getIntent().getStringExtra("cdate");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void choose(View v) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        startActivityForResult(i, PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick comes back without RESULT_OK and sends nothing.
        if (requestCode == PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Every successful pick starts its own task, so picking twice sends two uploads.
            new LongOperation_Upload().execute(data.getData());
        }
    }

    /**
     * Posts the image's bytes to UploadPhoto; a reply containing "true" counts as sent.
     */
    private class LongOperation_Upload extends AsyncTask<Uri, Void, Void> {
        private String Content;
        /**
         * The dialog is built when the task object is built, which happens on the main thread in
         * onActivityResult.
         */
        private ProgressDialog Dialog = new ProgressDialog(UploadPhotos.this);

        protected void onPreExecute() {
            Dialog.setMessage("Please Wait.. ");
            Dialog.show();
        }

        protected Void doInBackground(Uri... uris) {
            StringBuilder sb = new StringBuilder();
            HttpURLConnection urlConnection = null;
            try {
                // The values are URL-encoded so that characters such as spaces or '&' cannot split
                // the query. A date such as 03-05-2026 passes through unchanged.
                URL url = new URL(new JsonBilder().getHostName() + "UploadPhoto?uid=" + URLEncoder.encode(uid, "UTF-8")
                        + "&shg=" + URLEncoder.encode(shg, "UTF-8") + "&date=" + URLEncoder.encode(cdate, "UTF-8"));
                urlConnection = (HttpURLConnection) url.openConnection();
                // Without setDoOutput the connection refuses getOutputStream, and no body could be
                // written.
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                // Connecting and reading each give up after 20 seconds. Either timeout throws,
                // which leaves Content null.
                urlConnection.setConnectTimeout(20000);
                urlConnection.setReadTimeout(20000);
                urlConnection.setRequestProperty("Content-Type", "application/octet-stream");
                InputStream in = getContentResolver().openInputStream(uris[0]);
                OutputStream out = urlConnection.getOutputStream();
                byte[] buf = new byte[8192];
                // The image is copied in 8 KB chunks. The loop ends when read returns -1 at the
                // end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                in.close();
                out.close();
                // getResponseCode finishes the request and reads the status. Any status other than
                // 200 leaves Content null.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"));
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close();
                    Content = sb.toString();
                } else {
                    Log.i("ResponseMsg:", urlConnection.getResponseMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }

        protected void onPostExecute(Void unused) {
            Dialog.dismiss();
            Log.i("Details", "" + Content);
            // The check ignores case, so a reply such as "True" also counts as sent.
            if (Content != null && Content.toLowerCase().contains("true")) {
                Toast.makeText(getApplicationContext(), "Done", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Error To Submit Data", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
