/*
 * Signs a user in by sending the typed name and password to the server's Login endpoint, then
 * stores the returned user in MyDb and opens the home screen for that user's type. login starts
 * LongOperation, which runs the request off the UI thread and hands the body to showData back on
 * it. Network and HTTP errors end as an error toast. A body that is not the expected JSON object
 * ends as "User Not Found".
 */
package services.app.anik;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class Login extends AppCompatActivity {

    private RelativeLayout activitylogin;
    private Button button;
    private TextView textView;
    private EditText etpass;
    private EditText etusername;
    private ImageButton imageButton2;
    String uname,upass;
    /**
     * An empty tag, so the debug line in login is logged under "".
     */
    String TAG="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_login);
        activitylogin = findViewById(R.id.activity_login);
        button = findViewById(R.id.button);
        textView = findViewById(R.id.textView);
        etpass = findViewById(R.id.et_pass);
        etusername = findViewById(R.id.et_username);
        imageButton2 = findViewById(R.id.imageButton2);

    }
    public void login(View c)
    {
        try{
            // Both values are trimmed, so leading or trailing spaces typed in the password are not
            // sent.
            uname = etusername.getText().toString().trim();
            upass = etpass.getText().toString().trim();
            Log.d(TAG, "login: "+new JsonBilder().getHostName() + "Login?userName=" + uname);
            LongOperation so = new LongOperation();
            // URLEncoder keeps spaces and characters such as & in the name or password from
            // breaking the query string; for example "a b" becomes "a+b".
            so.execute(new JsonBilder().getHostName() + "Login?userName=" + URLEncoder.encode(uname, "UTF-8")
                    + "&Password=" + URLEncoder.encode(upass, "UTF-8"));
        }catch(Exception e){}
    }
    /**
     * Expects a JSON object with PersonName, UserTypeId and UserId. A missing key or a body that
     * isn't an object jumps to the catch.
     */
    void showData(String data)
    {
        try{   
            JSONObject row1 = new JSONObject(data.trim());
            String name = row1.getString("PersonName");
            String typeid = row1.getString("UserTypeId");
            String uid = row1.getString("UserId");
           MyDb md = new  MyDb(Login.this);
            // The user is stored before the type is checked, so a user with an unrecognised type
            // is still saved.
            md.updateUser(uid,name,typeid,"","");
            // Each known type closes the login screen and opens its home screen; any other type
            // leaves the login screen open with a toast.
            if (typeid.equals("1") || typeid.equals("2"))
            {
                finish();

                Intent i = new Intent(Login.this,  TAHome.class);
                startActivity(i);

            }else if(typeid.equals("3"))
            {
                finish();
                Intent i = new Intent(Login.this, UMHome.class);
                startActivity(i);
            }else if(typeid.equals("4")) {
                finish();
                Intent i = new Intent(Login.this, FXHome.class);
                startActivity(i);
            }else if(typeid.equals("5")) {
                finish();
                Intent i = new Intent(Login.this, CVHome.class);
                startActivity(i);
            }else{
                Toast.makeText(Login.this,"User Not Found",Toast.LENGTH_SHORT).show();
            }
        }
        catch(Exception e)
        {
            Toast.makeText(Login.this,"User Not Found",Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * One-shot GET of the login URL, with the same cancel-and-report error handling as the other
     * screens. login creates a new instance per attempt because a task can run only once.
     */
    private class LongOperation extends AsyncTask<String, Void, Void> {
        private final HttpClient Client = new DefaultHttpClient();
        private String Content;
        private String Error = null;
        private ProgressDialog Dialog = new ProgressDialog(Login.this);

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
                // BasicResponseHandler throws for status 300 or above, so a rejected request ends
                // in the first catch with its status message.
                Content = Client.execute(httpget, responseHandler);
            }
            catch (ClientProtocolException e) {
                Error = e.getMessage();
                cancel(true);
            }
            catch (IOException e) {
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
            // Error is set only in the catches; otherwise Content holds the body passed to
            // showData.
            if (Error != null) {
                Toast.makeText(getApplicationContext(), "Error is " + Error, Toast.LENGTH_SHORT).show();
            }
            else {
                // Show Response Json On Screen (activity)
                Log.i("Details",Content+"");
                showData(Content);
            }
        }
    }

}
