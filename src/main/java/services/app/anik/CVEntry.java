/*
 * Collects one form of yes/no answers, optional text and amounts for a chosen village and a set of
 * groups, then posts them to a server as one JSON array. onCreate reads the user id from the local
 * database and starts two background GET requests. Their replies fill the village and group
 * spinners and the parallel name/id arrays, which later steps index by spinner position. The add
 * dialog toggles group ids into Vshg, and insertdata turns the spinner answers, amounts, date and
 * Vshg into JSON text. LongOperation_Insert posts that text and closes the screen on a "true"
 * reply, while upload hands the user, group and date to UploadPhotos.
 */
package services.app.anik;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import org.json.JSONObject;

public class CVEntry extends AppCompatActivity {
    private RelativeLayout activitycventry;
    private TextView textView6,textView7,textView8,textView9,textView10,textView11,textView12,textView13,textView14,textView15,textView16,textView17,textView18,textView19,textView20,textView21;
    private Spinner spcvvillage,spcvSHG,spqus1,spques2,spques3,spques4,spques5,spques6,spques7,spques8;
    private EditText etquesbaitakitilvishay,etrecordlikhanamt,etrecoveryamt,etdebenturereturnamt,debantureparat;
    private Button button2,btnadd;
    /**
     * Parallel arrays: villageid[i] is the id for villagename[i], and SHGId[i] for SHGename[i].
     * Index i is also the spinner position, which insertdata and upload use to look up ids. They
     * stay null until showData and showSHGData succeed.
     */
    String[] villagename,villageid,SHGename,SHGId;
    ArrayAdapter adapter_village,adapter_shg;
    ArrayAdapter villageAdapter,SHGAdapter;
    /**
     * Vshg holds the boxed Integer ids of groups ticked in the add dialog. It lives as long as the
     * activity, so reopening the dialog shows earlier picks, and insertdata writes three records
     * for each entry.
     */
    Vector v_details,Vshg,Vvillage,Vloan,Vbaithak,Vrecord,Vbaithakitilvishay;
    /**
     * Vdata is reset to "" on each insertdata call before group records are appended, so a second
     * submit does not repeat the first one's records.
     */
    String village,que1,que2,que3,que4,que5,que6,que7,que8,SHG,amt1,amt2,amt3,amt4,amt5,details,Vdata="";
    /*Ques 1 start*/
    ArrayAdapter adapter1;
    /**
     * Every question list puts "Yes" at index 0. The show/hide listeners in onCreate test position
     * 0 rather than the text, so this order must stay.
     */
    String[] str1 = {"Yes","No"};
    /*Ques 1 end*/
    /*Ques 2 start*/
    ArrayAdapter adapter2;
    String[] str2 = {"Yes","No"};
    /*Ques 2 end*/
    /*Ques 3 start*/
    ArrayAdapter adapter3;
    String[] str3 = {"Yes","No"};
    /*Ques 3 end*/
    /*Ques 4 start*/
    ArrayAdapter adapter4;
    String[] str4 = {"Yes","No"};
    /*Ques 4 end*/
    /*Ques 5 start*/
    ArrayAdapter adapter5;
    String[] str5 = {"Yes","No"};
    /*Ques 5 end*/
    /*Ques 6 start*/
    ArrayAdapter adapter6;
    String[] str6 = {"Yes","No"};
    /*Ques 6 end*/
    /*Ques 7 start*/
    ArrayAdapter adapter7;
    String[] str7 = {"Yes","No"};
    /*Ques 7 end*/
    /*Ques 8 start*/
    ArrayAdapter adapter8;
    String[] str8 = {"Yes","No"};
    /*Ques 8 end*/
    /*Ques 9 start*/
    String[] str9 = {"Yes","No"};
    /*Ques 9 end*/
    /*Ques 10 start*/
    String[] str10 = {"Yes","No"};
    /*Ques 10 end*/

    String json,uid,dd;
    /**
     * et_date receives text only from the date picker below. insertdata sends it as CreatedDate
     * and upload passes it as the "cdate" extra.
     */
    EditText et_date;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cventry);
        // The up arrow enabled here is handled in onOptionsItemSelected, which closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        v_details=new Vector();
        Vshg=new Vector();
        Vvillage=new Vector();
        Vloan=new Vector();
        Vbaithak=new Vector();
        Vrecord=new Vector();
        Vbaithakitilvishay=new Vector();
        et_date=findViewById(R.id.et_date);
        et_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                // The picker opens on today. Calendar.MONTH is zero-based, as is monthOfYear in
                // the callback, hence the +1 below.
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(CVEntry.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Pads month and day to two digits and writes month-day-year.
                                // Example: monthOfYear 2 and dayOfMonth 5 give "03" and "05", so
                                // the field shows "03-05-" followed by the year.
                                String month="",daya="";
                                if ((monthOfYear + 1) < 10)
                                    month="0"+(monthOfYear + 1);
                                else
                                    month=""+(monthOfYear + 1);
                                if(dayOfMonth<10)
                                    daya="0"+dayOfMonth;
                                else
                                    daya=""+dayOfMonth;
                                et_date.setText(month + "-"
                                        + daya + "-" + year);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }

        });
        MyDb db=new MyDb(this);
        Vector v_detail=db.getUser();
        // uid is element 1 of the vector from getUser, so that vector needs at least two entries
        // or elementAt throws here. Both GET tasks started below append uid to their paths, so it
        // must be set before they run.
        uid=v_detail.elementAt(1).toString().trim();
        activitycventry=findViewById(R.id.activity_cventry);
        button2=findViewById(R.id.button2);
        textView21=findViewById(R.id.textView21);
        spques8=findViewById(R.id.sp_ques8);
        textView20=findViewById(R.id.textView20);
        debantureparat=findViewById(R.id.debantureparat);
        textView19=findViewById(R.id.textView19);
        spques7=findViewById(R.id.sp_ques7);
        textView18=findViewById(R.id.textView18);
        etdebenturereturnamt=findViewById(R.id.et_debenturereturnamt);
        textView17=findViewById(R.id.textView17);
        spques6=findViewById(R.id.sp_ques6);
        textView16=findViewById(R.id.textView16);
        etrecoveryamt=findViewById(R.id.et_recoveryamt);
        textView15=findViewById(R.id.textView15);
        spques5=findViewById(R.id.sp_ques5);
        textView14=findViewById(R.id.textView14);
        etrecordlikhanamt=findViewById(R.id.et_recordlikhanamt);
        textView13=findViewById(R.id.textView13);
        spques4=findViewById(R.id.sp_ques4);
        textView12=findViewById(R.id.textView12);
        spques3=findViewById(R.id.sp_ques3);
        textView11=findViewById(R.id.textView11);
        etquesbaitakitilvishay=findViewById(R.id.et_ques_baitakitil_vishay);
        textView10=findViewById(R.id.textView10);
        spques2=findViewById(R.id.sp_ques2);
        textView9=findViewById(R.id.textView9);
        spqus1=findViewById(R.id.sp_qus1);
        textView8=findViewById(R.id.textView8);
        spcvSHG=findViewById(R.id.sp_cv_SHG);
        textView7=findViewById(R.id.textView7);
        spcvvillage=findViewById(R.id.sp_cv_village);
        textView6=findViewById(R.id.textView6);

        // Both lookups start here. Each shows its own progress dialog and, on success, fills its
        // own spinner and arrays. The add button and upload depend on the group lookup, and
        // insertdata depends on both.
        new LongOperation().execute("Welcome");
        new LongOperation_SHG().execute("Welcome");

        btnadd=findViewById(R.id.btnadd);
        btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SHGename == null) {
                    Toast.makeText(CVEntry.this, "SHG Not Found", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog and its rows are rebuilt on every tap, so the list always mirrors the
                // current SHGename array.
                final Dialog dialog=new Dialog(CVEntry.this);
                dialog.setContentView(R.layout.addbachatgut);
                final Button btn=dialog.findViewById(R.id.btnaddd);
                final TableLayout tbl=dialog.findViewById(R.id.tbl);
                dialog.show();
                // SHGename and SHGId are filled only by showSHGData after the group request
                // succeeds. Until then they are null, and the check above stops here.
                for(int k=0;k<SHGename.length;k++){
                    TableRow row=new TableRow(CVEntry.this);
                    Button btnshg=new Button(CVEntry.this);
                    btnshg.setText(SHGename[k]);
                    // The button id carries the group id, and the click handler reads it back
                    // through getId. Each SHGId entry must therefore be integer text, or parseInt
                    // throws NumberFormatException, which nothing here catches.
                    btnshg.setId(Integer.parseInt(SHGId[k].trim()));
                    // Restores the check mark for groups picked in an earlier opening of the
                    // dialog.
                    if(Vshg.contains(Integer.parseInt(SHGId[k].trim()))){
                        btnshg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check,0,0,0);
                    }
                    row.addView(btnshg);
                    tbl.addView(row);
                    btnshg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int id=view.getId();
                            // A tap toggles membership: a present id is removed and its check mark
                            // cleared, otherwise the id is added and the mark shown. The
                            // background is reset the same way in both branches, so only the
                            // drawable shows the state.
                            if(Vshg.contains(id)){
                                Vshg.removeElement(id);
                                view.setBackgroundResource(android.R.drawable.btn_default);
                                Button btn=(Button)view;
                                btn.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                            }
                            else {
                                // Vshg stores boxed Integers. The contains checks above
                                // rely on comparing them by value with the boxed button id.
                                Vshg.addElement(id);
                                view.setBackgroundResource(android.R.drawable.btn_default);
                                Button btn=(Button)view;
                                btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check,0,0,0);
                            }
                        }
                    });
                }

                // Closing only dismisses. Each tap has already updated Vshg, so there is nothing
                // to save here.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       dialog.dismiss();
                    }
                });
            }
        });

        /*Adapter set start*/
        adapter1 = new ArrayAdapter(this,R.layout.type_item,str1);
        adapter2 = new ArrayAdapter(this,R.layout.type_item,str2);
        adapter3 = new ArrayAdapter(this,R.layout.type_item,str3);
        adapter4 = new ArrayAdapter(this,R.layout.type_item,str4);
        adapter5 = new ArrayAdapter(this,R.layout.type_item,str5);
        adapter6 = new ArrayAdapter(this,R.layout.type_item,str6);
        adapter7 = new ArrayAdapter(this,R.layout.type_item,str7);
        adapter8 = new ArrayAdapter(this,R.layout.type_item,str8);

        spqus1.setAdapter(adapter1);
        spques2.setAdapter(adapter2);
        spques3.setAdapter(adapter3);
        spques4.setAdapter(adapter4);
        spques5.setAdapter(adapter5);
        spques6.setAdapter(adapter6);
        spques7.setAdapter(adapter7);
        spques8.setAdapter(adapter8);
        /*Adapter set end*/

        /*Field hide /show start*/
        spques4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(i==0){
                    etrecordlikhanamt.setBackgroundResource(android.R.drawable.editbox_background_normal);
                    etrecordlikhanamt.setVisibility(View.VISIBLE);
                    textView13.setVisibility(View.VISIBLE);
                }
                else {
                    etrecordlikhanamt.setBackgroundColor(Color.TRANSPARENT);
                    etrecordlikhanamt.setVisibility(View.INVISIBLE);
                    textView13.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spques5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(i==0){
                    etrecoveryamt.setBackgroundResource(android.R.drawable.editbox_background_normal);
                    textView15.setVisibility(View.VISIBLE);
                    etrecoveryamt.setVisibility(View.VISIBLE);
                }
                else {
                    etrecoveryamt.setBackgroundColor(Color.TRANSPARENT);
                    etrecoveryamt.setVisibility(View.INVISIBLE);
                    textView15.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spques6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(i==0){
                    etdebenturereturnamt.setBackgroundResource(android.R.drawable.editbox_background_normal);
                    textView17.setVisibility(View.VISIBLE);
                    etdebenturereturnamt.setVisibility(View.VISIBLE);
                }
                else {
                    etdebenturereturnamt.setBackgroundColor(Color.TRANSPARENT);
                    etdebenturereturnamt.setVisibility(View.INVISIBLE);
                    textView17.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spques7.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(i==0){
                    debantureparat.setBackgroundResource(android.R.drawable.editbox_background_normal);
                    textView19.setVisibility(View.VISIBLE);
                    debantureparat.setVisibility(View.VISIBLE);
                }
                else {
                    debantureparat.setBackgroundColor(Color.TRANSPARENT);
                    debantureparat.setVisibility(View.INVISIBLE);
                    textView19.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        /*Field hide /show end*/
   }
    /**
     * Fetches the villages assigned to uid with a GET on the host prefix plus
     * "UserAssignedVillage/". BasicResponseHandler returns the body for a success status and
     * throws HttpResponseException, a ClientProtocolException, for status 300 or higher, so that
     * lands in the first catch below.
     */
    private class LongOperation extends AsyncTask<String, Void, Void> {

        private final HttpClient Client = new DefaultHttpClient();
        private String Content;
        private String Error = null;
        /**
         * The progress dialog is created with the task, so the task must be constructed on the UI
         * thread, as onCreate does.
         */
        private ProgressDialog Dialog = new ProgressDialog(CVEntry.this);
        protected void onPreExecute() {
            Dialog.setMessage("Please Wait..");
            Dialog.show();
        }
        // Call after onPreExecute method
        protected Void doInBackground(String... urls) {
            try {

                HttpGet httpget = new HttpGet(new JsonBilder().getHostName()+"UserAssignedVillage/"+uid);
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // Content is set only when the request completes. On failure it stays null and
                // Error is set instead, so onPostExecute takes the error branch.
                Content =  Client.execute(httpget, responseHandler);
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
            Dialog.dismiss();
            // A failed lookup leaves the spinner empty and shows the error.
            if (Error != null) {
                Toast.makeText(getApplicationContext(), "Error is " + Error, Toast.LENGTH_SHORT).show();
            } else {
                Log.i("Details",""+Content);
                showData(Content);
            }
        }

    }
    /**
     * Expects a JSON array of objects, each with VillageName and VillageId, and sizes both arrays
     * to the array length. Example: three objects give three-entry arrays and a three-row spinner.
     * An empty array gives empty arrays and an empty spinner, and insertdata then sends an empty
     * village. A missing key makes getString throw. The arrays stay allocated with later slots
     * null, the adapter is not set, and the toast shows.
     */
    public void showData(String Content) {
        try {
            System.out.println("[ ]" + " " + Content);
            // Trimming first lets a reply with surrounding whitespace or a trailing newline still
            // parse.
            JSONArray jsonarray = new JSONArray(Content.trim());
            villagename=new String[jsonarray.length()];
            villageid=new String[jsonarray.length()];
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                villagename[i]=(jsonobject.getString("VillageName").toString().trim());
                villageid[i]=(jsonobject.getString("VillageId").toString().trim());
            }
            villageAdapter = new ArrayAdapter(CVEntry.this,R.layout.type_item,villagename);
            spcvvillage.setAdapter(villageAdapter);

        }catch (Exception e) {
            Log.i("Error is",""+e.getMessage());
            Toast.makeText(getApplicationContext(),"Please Enter Valid Username And Password"+e.getMessage(),Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Same flow as LongOperation, but the path is "UserAssignedSGH/" and the result goes to
     * showSHGData.
     */
    private class LongOperation_SHG extends AsyncTask<String, Void, Void> {

        private final HttpClient Client = new DefaultHttpClient();
        private String Content;
        private String Error = null;
        private ProgressDialog Dialog = new ProgressDialog(CVEntry.this);
        protected void onPreExecute() {
            Dialog.setMessage("Please Wait..");
            Dialog.show();
        }
        // Call after onPreExecute method
        protected Void doInBackground(String... urls) {
            try {

                HttpGet httpget = new HttpGet(new JsonBilder().getHostName()+"UserAssignedSGH/"+uid);
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                Content =  Client.execute(httpget, responseHandler);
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
            Dialog.dismiss();
            if (Error != null) {
                Toast.makeText(getApplicationContext(), "Error is " + Error, Toast.LENGTH_SHORT).show();
            } else {
                Log.i("Details",""+Content);
                showSHGData(Content);
            }
        }

    }
    /**
     * Same parsing as showData, using the BachatGatName and BachatGatId keys. Once SHGename is
     * non-null the add dialog opens. SHGId entries become dialog button ids and the group sent
     * with questions 4 to 8 and by upload.
     */
    public void showSHGData(String Content) {
        try {
            System.out.println("[ ]" + " " + Content);
            JSONArray jsonarray = new JSONArray(Content.trim());
            SHGename=new String[jsonarray.length()];
            SHGId=new String[jsonarray.length()];
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                SHGename[i]=(jsonobject.getString("BachatGatName").toString().trim());
                SHGId[i]=(jsonobject.getString("BachatGatId").toString().trim());
            }
            SHGAdapter= new ArrayAdapter(CVEntry.this,R.layout.type_item,SHGename);
            spcvSHG.setAdapter(SHGAdapter);

        }catch (Exception e) {
            Log.i("Error is",""+e.getMessage());
            Toast.makeText(getApplicationContext(),"Please Enter Valid Username And Password"+e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Gathers the answers, checks that none is empty, builds the JSON text in json, and starts the
     * insert task. Any exception thrown along the way, including from indexing or substring, ends
     * in the catch at the bottom with its toast.
     */
    public void insertdata(View v){
        try {
                que1 = spqus1.getSelectedItem().toString().trim();
                que2 = spques2.getSelectedItem().toString().trim();
                que3 = spques3.getSelectedItem().toString().trim();
                que4 = spques4.getSelectedItem().toString().trim();
                que5 = spques5.getSelectedItem().toString().trim();
                que6 = spques6.getSelectedItem().toString().trim();
                que7 = spques7.getSelectedItem().toString().trim();
                que8 = spques8.getSelectedItem().toString().trim();
                // The village id is taken at the spinner's position. With an empty list the toast
                // shows but the method goes on with village set to "".
                if (villageid.length > 0) {
                    village = villageid[spcvvillage.getSelectedItemPosition()];
                } else {
                    Toast.makeText(this, "Village Not Found", Toast.LENGTH_SHORT).show();
                    village = "";
                }
                if (SHGId.length > 0) {
                    SHG = SHGId[spcvSHG.getSelectedItemPosition()];
                } else {
                    Toast.makeText(this, "SHG Not Found", Toast.LENGTH_SHORT).show();
                    SHG = "";
                }
                // The question-2 text is read only on "Yes". Otherwise "-" is sent so the
                // non-empty check below still passes.
                if (que2.equalsIgnoreCase("Yes")) {
                    details = etquesbaitakitilvishay.getText().toString().trim();
                } else {
                    details = "-";
                }
                amt1 = que4.equalsIgnoreCase("Yes") ? etrecordlikhanamt.getText().toString().trim() : "0";
                amt2 = que5.equalsIgnoreCase("Yes") ? etrecoveryamt.getText().toString().trim() : "0";
                amt3 = que6.equalsIgnoreCase("Yes") ? etdebenturereturnamt.getText().toString().trim() : "0";
                amt4 = que7.equalsIgnoreCase("Yes") ? debantureparat.getText().toString().trim() : "0";
                dd = et_date.getText().toString().trim();
                // An amount is read only when its question is "Yes" and its field shows; otherwise
                // 0 is sent, so the non-empty check below passes.
                if (!que1.equals("") && !que2.equals("") && !que3.equals("") && !que4.equals("") && !que5.equals("") && !que6.equals("") && !que7.equals("") && !que8.equals("") && !details.equals("") && !amt1.equals("") && !amt2.equals("") && !amt3.equals("") && !dd.equals("") && !amt4.equals("")) {
                    // Reads the user id from the database again into a local that hides the uid
                    // field. This is the value written into every record.
                    String uid = new MyDb(this).getUser().elementAt(1).toString().trim();
                    // Group records are numbered from 6 so they follow AnswerIds 1 to 5 of the
                    // fixed records. Example: with two groups in Vshg, the first gets 6, 7, 8 and
                    // the second 9, 10, 11.
                    int p = 6;
                    Vdata = "";


                    for (int k = 0; k < Vshg.size(); k++) {
                        // que1, que3 and dd go between quotes as they are. details goes through
                        // JSONObject.quote, which adds the quotes and escapes characters such as
                        // quotes and newlines in the typed text.
                        Vdata += "{\"AnswerId\":" + p + ",\"QuestionId\":" + 1 + ",\"UserId\":" + uid + "," +
                                "\"YesNo\":\"" + que1 + "\",\"Amount\":0,\"Answer\":\"\",\"CreatedDate\":\"" + dd + "\",\"BachatGatId\":" + Vshg.elementAt(k).toString().trim() + "" +
                                ",\"VillageId\":" + village + ",\"CVId\":0,\"FXId\":0},\n";
                        p++;
                        Vdata += "{\"AnswerId\":" + p + ",\"QuestionId\":" + 2 + ",\"UserId\":" + uid + "," +
                                "\"YesNo\":\"" + que2 + "\",\"Amount\":0,\"Answer\":" + JSONObject.quote(details) + ",\"CreatedDate\":\"" + dd + "\",\"BachatGatId\":" + Vshg.elementAt(k).toString().trim() + "" +
                                ",\"VillageId\":" + village + ",\"CVId\":0,\"FXId\":0},\n";
                        p++;
                        Vdata += "{\"AnswerId\":" + p + ",\"QuestionId\":" + 3 + ",\"UserId\":" + uid + "," +
                                "\"YesNo\":\"" + que3 + "\",\"Amount\":0,\"Answer\":\"\",\"CreatedDate\":\"" + dd + "\",\"BachatGatId\":" + Vshg.elementAt(k).toString().trim() + "" +
                                ",\"VillageId\":" + village + ",\"CVId\":0,\"FXId\":0},\n";
                        p++;
                    }
                    // Each appended record ends with ",\n". Trimming drops the newline and the
                    // extra -1 drops the comma, so "{...},\n" becomes "{...}". With no group
                    // selected, Vdata is "" and substring(0, -1) throws. The catch below then
                    // shows the same "Please Add Bahatgut" message, so the size check below only
                    // runs once at least one group is in Vshg.
                    Vdata = Vdata.substring(0, Vdata.trim().length() - 1);
                    if (Vshg.size() < 1) {
                        Toast.makeText(this, "Please Add Bahatgut !!", Toast.LENGTH_SHORT).show();
                    } else {
                        // The five fixed records cover questions 4 to 8 with AnswerIds 1 to 5.
                        // They use the group chosen in the spinner (SHG), not Vshg. Amounts go in
                        // without quotes, so each must be numeric text for the array to parse
                        // later.
                        json = "[";
                        json += "{\"AnswerId\":1,\"QuestionId\":" + 4 + ",\"UserId\":" + uid + "," +
                                "\"YesNo\":\"" + que4 + "\",\"Amount\":" + amt1 + ",\"Answer\":\"\",\"CreatedDate\":\"" + dd + "\",\"BachatGatId\":" + SHG + ",\"VillageId\":" + village + ",\"CVId\":0,\"FXId\":0},\n";
                        json += "{\"AnswerId\":2,\"QuestionId\":" + 5 + ",\"UserId\":" + uid + "," +
                                "\"YesNo\":\"" + que5 + "\",\"Amount\":" + amt2 + ",\"Answer\":\"\",\"CreatedDate\":\"" + dd + "\",\"BachatGatId\":" + SHG + ",\"VillageId\":" + village + ",\"CVId\":0,\"FXId\":0},\n";
                        json += "{\"AnswerId\":3,\"QuestionId\":" + 6 + ",\"UserId\":" + uid + "," +
                                "\"YesNo\":\"" + que6 + "\",\"Amount\":" + amt3 + ",\"Answer\":\"\",\"CreatedDate\":\"" + dd + "\",\"BachatGatId\":" + SHG + ",\"VillageId\":" + village + ",\"CVId\":0,\"FXId\":0},\n";
                        json += "{\"AnswerId\":4,\"QuestionId\":" + 7 + ",\"UserId\":" + uid + "," +
                                "\"YesNo\":\"" + que7 + "\",\"Amount\":" + amt4 + ",\"Answer\":\"\",\"CreatedDate\":\"" + dd + "\",\"BachatGatId\":" + SHG + ",\"VillageId\":" + village + ",\"CVId\":0,\"FXId\":0},\n";
                        json += "{\"AnswerId\":5,\"QuestionId\":" + 8 + ",\"UserId\":" + uid + "," +
                                "\"YesNo\":\"" + que8 + "\",\"Amount\":0,\"Answer\":\"\",\"CreatedDate\":\"" + dd + "\",\"BachatGatId\":" + SHG + ",\"VillageId\":" + village + ",\"CVId\":0,\"FXId\":0},\n";
                        // Vdata has no trailing comma, so appending it after the last fixed
                        // record's ",\n" and closing the bracket completes the array. Example: one
                        // ticked group gives five fixed records plus three group records, eight in
                        // all.
                        json += Vdata + "]";
                        // The insert task reads the json field rather than a parameter, so json
                        // must be assigned before this call.
                        new LongOperation_Insert().execute("InsertData");
                    }
                } else {
                    Toast.makeText(this, "Please Make Sure You Feel All Fileds.", Toast.LENGTH_SHORT).show();
                }
        }catch (Exception e){
                System.out.println("Error is "+e.getMessage());
            Toast.makeText(this, "Please Add Bahatgut !!", Toast.LENGTH_SHORT).show();
            }
    }
    /**
     * Posts the json text built by insertdata to the host prefix plus "InsertAnswer" and closes
     * the activity when the reply body contains "true".
     */
    private class LongOperation_Insert extends AsyncTask<String, Void, Void> {

        private final HttpClient Client = new DefaultHttpClient();
        private String Content;
        private String Error = null;
        private ProgressDialog Dialog = new ProgressDialog(CVEntry.this);
        protected void onPreExecute() {
            Dialog.setMessage("Please Wait.. ");
            Dialog.show();
        }
        // Call after onPreExecute method
        protected Void doInBackground(String... urls) {
            StringBuilder sb = new StringBuilder();
            Log.i("pass","1");
            String link = new JsonBilder().getHostName()+"InsertAnswer";
            URL url;
            try {
                Log.i("pass","2");
                url = new URL(link);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                // Both limits are in milliseconds, so connecting and each read may take up to 50
                // seconds.
                urlConnection.setConnectTimeout(50000);
                urlConnection.setReadTimeout(50000);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                Log.i("pass","3");
                urlConnection.setRequestProperty("Host", "service-host.example");
                urlConnection.connect();
                String mess = json.trim();
                Log.i("pass","4"+mess);
                // The text is parsed before sending. Any value that does not form valid JSON
                // throws here, which sets Content to "No Data" in the catch and later shows "Error
                // To Submit Data". Writing jsonParam.toString() sends compact JSON without the
                // newlines that insertdata added.
                JSONArray jsonParam = new JSONArray(mess);
                Log.i("pass","5");
                OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
                out.write(jsonParam.toString());
                out.close();
                // Only a 200 reply has its body read. Any other code leaves Content null, which
                // onPostExecute reports as "Error To Submit Data".
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"));
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close();
                    Log.i("content:", sb.toString());
                    Content= sb.toString();
                } else {
                    Log.i("ResponseMsg:", urlConnection.getResponseMessage());
                }

            } catch (Exception e) {
                Log.i("Error is",e.getMessage());
                Content="No Data";
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void unused) {
            Dialog.dismiss();
            if (Error != null) {
            } else {
                Log.i("Details",""+Content);
                // Success is any body containing "true", in any letter case. The toast still shows
                // after finish because it uses the application context.
                if(Content != null && Content.toLowerCase().contains("true")) {
                    CVEntry.this.finish();
                    Toast.makeText(getApplicationContext(), "Done", Toast.LENGTH_SHORT).show();
                }
                else
                    Toast.makeText(getApplicationContext(),"Error To Submit Data", Toast.LENGTH_SHORT).show();
            }
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if(item.getItemId()==android.R.id.home) {
            finish();
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

/**
 * Opens UploadPhotos for the group selected in the spinner, not the groups in Vshg, passing the
 * "uid", "shg" and "cdate" extras. It requires a non-empty date and user id. If SHGId is still
 * null, or the spinner has no selection (position -1), indexing throws and the catch shows
 * "Bhachat Gut Not Found".
 */
public void upload(View v){
    try {
    String SHG = SHGId[spcvSHG.getSelectedItemPosition()];
    if (!SHG.trim().equals("") && !et_date.getText().toString().trim().equals("") && !uid.trim().equals("")) {
        // Reads the same spinner position again, so SHG1 always equals SHG.
        String SHG1 = SHGId[spcvSHG.getSelectedItemPosition()];
        Intent megintent = new Intent(this, UploadPhotos.class);
        megintent.putExtra("uid", uid.trim());
        megintent.putExtra("shg", SHG1.trim());
        megintent.putExtra("cdate", et_date.getText().toString().trim());
        startActivity(megintent);
    } else
        Toast.makeText(this, "Please Fill All Date.", Toast.LENGTH_SHORT).show();
    }catch (Exception e){
        Toast.makeText(this, "Bhachat Gut Not Found", Toast.LENGTH_LONG).show();
    }
    }
}
