/*
 * Runs a form screen that collects answers to questions 17 to 28 for one date, CV, FX, village and
 * SHG, and posts them as a JSON array. onCreate binds the views, sets up the Yes/No spinners and
 * their show/hide listeners, reads the user id from the local MyDb, and starts three GET tasks.
 * Those tasks fill the parallel name/id arrays and their spinners through showCVData, showData and
 * showSHGData. insertdata then maps each spinner position to an id in those arrays, checks that no
 * field is empty, and writes the payload into the json field. LongOperation_Insert reads that
 * field, sends it with a POST, and closes the screen when the reply contains "true".
 */
package services.app.anik;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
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

/**
 * Form state lives in fields shared by the UI callbacks and the tasks. The id arrays are written
 * by the GET tasks' UI-thread callbacks and read by insertdata, so they stay null until the
 * matching request has finished.
 */
public class UMEntry extends AppCompatActivity {
    private RelativeLayout activityumentry;
    private TextView textView46, textView45, textView44, textView43, textView42, textView40, textView39, textView38, textView37, textView36, textView35, textView34, textView33, textView32, textView31, textView30, textView29, textView28, textView227, textView27, textView26, textView25;
    /**
     * Holds the date as MM-dd-yyyy, written only by the picker below, and sent unchanged as
     * CreatedDate in every answer object.
     */
    EditText et_date;
    private EditText etkaryashg, etkaryavillage, etbaithakitvishay, etques22amt, etques21amt, etques20amt, etques19amt, etques18ques, etques17amt;
    private Spinner spcv, spfx, spvillage, spshg, spque21, spques24, spques23, spques22, spques25, spques27, spques26, spques28;
    private Button button3;
    // additional vars
    String details, json, uid;
    /**
     * Answer texts for questions 17 to 28, read in insertdata. amt1 and amt2 are the amounts for
     * questions 21 and 22, and each is "0" when its answer is not Yes.
     */
    String q17, q18, q19, q20, q21, q22, q23, q24, q25, q26, q27, q28, amt1, amt2, amt3, amt4, amt5;
    // cv and fx name and id ( 5 and 4)
    String[] cvname, cvid, fxname, fxid, villagename, villageid, SHGename, SHGId;
    /**
     * Each name array is shown through an adapter, and the name and id arrays are parallel:
     * spinner position i selects id[i] in insertdata. This works only while both arrays are filled
     * by the same loop.
     */
    ArrayAdapter cvAdapter, fxAdapter, villageAdapter, shgAdapter, adapter21, adapter22, adapter23, adapter24, adapter25, adapter26, adapter27, adapter28;
    //selected cv and fx id
    String cv, fx, village, SHG, shg;
    /**
     * Position 0 is "Yes". The visibility listeners test position == 0 while insertdata compares
     * the text with "Yes", so reordering these arrays would make the two checks disagree.
     */
    String[] str1 = {"Yes", "No"};
    String[] str2 = {"Yes", "No"};
    String[] str3 = {"Yes", "No"};
    String[] str4 = {"Yes", "No"};
    String[] str5 = {"Yes", "No"};
    String[] str6 = {"Yes", "No"};
    String[] str7 = {"Yes", "No"};
    String[] str8 = {"Yes", "No"};
    String[] str9 = {"Yes", "No"};
    String[] str10 = {"Yes", "No"};

    /**
     * Counts of entries with UserTypeId 5 and 4. showCVData resets them on each call and uses them
     * to size the CV and FX arrays before filling them.
     */
    int cvcnt = 0, fxcnt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umentry);
        // Shows the up arrow; onOptionsItemSelected handles its android.R.id.home click by
        // finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activityumentry = findViewById(R.id.activity_umentry);

        button3 = findViewById(R.id.button3);


        textView46 = findViewById(R.id.textView46);

        spques28 = findViewById(R.id.sp_ques28);

        textView45 = findViewById(R.id.textView45);

        spques27 = findViewById(R.id.sp_ques27);

        textView44 = findViewById(R.id.textView44);

        etkaryashg = findViewById(R.id.et_karyashg);

        textView43 = findViewById(R.id.textView43);

        etkaryavillage = findViewById(R.id.et_karyavillage);

        textView42 = findViewById(R.id.textView42);

        textView40 = findViewById(R.id.textView40);

        spques26 = findViewById(R.id.sp_ques26);

        spques25 = findViewById(R.id.sp_ques25);

        textView39 = findViewById(R.id.textView39);

        spques24 = findViewById(R.id.sp_ques24);

        textView38 = findViewById(R.id.textView38);

        etbaithakitvishay = findViewById(R.id.et_baithakitvishay);

        textView37 = findViewById(R.id.textView37);

        spques23 = findViewById(R.id.sp_ques23);

        textView36 = findViewById(R.id.textView36);

        etques22amt = findViewById(R.id.et_ques22amt);

        textView35 = findViewById(R.id.textView35);

        spques22 = findViewById(R.id.sp_ques22);

        textView34 = findViewById(R.id.textView34);

        etques21amt = findViewById(R.id.et_ques21amt);

        textView33 = findViewById(R.id.textView33);

        spque21 = findViewById(R.id.sp_que21);

        textView32 = findViewById(R.id.textView32);

        etques20amt = findViewById(R.id.et_ques20amt);

        textView31 = findViewById(R.id.textView31);

        etques19amt = findViewById(R.id.et_ques19amt);

        textView30 = findViewById(R.id.textView30);

        etques18ques = findViewById(R.id.et_ques18ques);

        textView29 = findViewById(R.id.textView29);

        etques17amt = findViewById(R.id.et_ques17amt);

        textView28 = findViewById(R.id.textView28);

        spvillage = findViewById(R.id.sp_village);

        textView227 = findViewById(R.id.textView227);

        spshg = findViewById(R.id.sp_shg);

        textView27 = findViewById(R.id.textView27);

        spfx = findViewById(R.id.sp_fx);

        textView26 = findViewById(R.id.textView26);

        spcv = findViewById(R.id.sp_cv);

        textView25 = findViewById(R.id.textView25);

        et_date = findViewById(R.id.et_date);

        // The date field opens a picker on click instead of taking typed text, so the format stays
        // fixed.
        et_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Get Current Date
                final Calendar c = Calendar.getInstance();
                // The picker opens on today's date, taken from the device calendar.
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(UMEntry.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                String month, daya;
                                // DatePicker reports months from zero, like Calendar.MONTH, so one
                                // is added. For example, index 2 becomes 3 and then "03" after
                                // padding.
                                monthOfYear++;
                                if (monthOfYear < 10) {
                                    month = "0" + monthOfYear;
                                } else {
                                    month = monthOfYear + "";
                                }
                                // Day and month are zero-padded to two digits, so day 7 of month
                                // index 0 in year Y is written as "01-07-Y".
                                if (dayOfMonth < 10) {
                                    daya = "0" + dayOfMonth;
                                } else {
                                    daya = dayOfMonth + "";
                                }

                                et_date.setText(month + "-" + daya + "-" + year);

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();


            }
        });


        // Create Object of local Database
        MyDb mdb = new MyDb(UMEntry.this);

        // Get User Id

        Vector allv = mdb.getUser();
        // Element 1 of the user vector is the id used in the three GET URLs below. It must be set
        // before those tasks start, which is why they are launched at the end of onCreate.
        uid = allv.elementAt(1).toString().trim();
        // Enter values in spinner

        adapter21 = new ArrayAdapter<String>(this, R.layout.type_item, str1);
        // Every answer spinner shows the same two options, Yes and No, through the type_item row
        // layout.
        adapter22 = new ArrayAdapter<String>(this, R.layout.type_item, str2);
        adapter23 = new ArrayAdapter<String>(this, R.layout.type_item, str3);
        adapter24 = new ArrayAdapter<String>(this, R.layout.type_item, str4);
        adapter25 = new ArrayAdapter<String>(this, R.layout.type_item, str5);

        adapter27 = new ArrayAdapter<String>(this, R.layout.type_item, str6);
        adapter28 = new ArrayAdapter<String>(this, R.layout.type_item, str7);
        adapter26 = new ArrayAdapter<String>(this, R.layout.type_item, str8);

        // The adapters are fixed here, so getSelectedItem on these spinners always returns "Yes"
        // or "No" in insertdata.
        spque21.setAdapter(adapter21);
        spques22.setAdapter(adapter22);
        spques23.setAdapter(adapter23);
        spques24.setAdapter(adapter24);
        spques25.setAdapter(adapter25);
        // spques26 is given adapter25; its items are the same Yes/No pair.
        spques26.setAdapter(adapter25);

        spques27.setAdapter(adapter27);
        spques28.setAdapter(adapter28);

        // show or hide the detail fields depending on the spinner answer

        spques23.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On Yes the meeting-topic field and its label appear. On No both are hidden and
                // the text is cleared, so switching back to Yes starts from an empty field.
                if (position == 0) {
                    etbaithakitvishay.setVisibility(View.VISIBLE);
                    textView37.setVisibility(View.VISIBLE);
                } else {
                    etbaithakitvishay.setVisibility(View.INVISIBLE);
                    textView37.setVisibility(View.INVISIBLE);
                    etbaithakitvishay.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spque21.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On Yes the amount field gets its normal edit-box background and shows. On No it
                // is hidden but its text is kept; insertdata sends "0" for a No answer, so the
                // hidden text is not used.
                if (position == 0) {

                    etques21amt.setBackgroundResource(android.R.drawable.editbox_background_normal);
                    etques21amt.setVisibility(View.VISIBLE);
                    textView33.setVisibility(View.VISIBLE);

                } else {
                    // INVISIBLE keeps the field's space in the layout, unlike GONE, so the rows
                    // below do not shift when the answer changes.
                    etques21amt.setBackgroundColor(Color.TRANSPARENT);
                    etques21amt.setVisibility(View.INVISIBLE);
                    textView33.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spques22.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same Yes/No handling as question 21, applied to the question 22 amount field and
                // its label.
                if (position == 0) {
                    etques22amt.setBackgroundResource(android.R.drawable.editbox_background_normal);
                    etques22amt.setVisibility(View.VISIBLE);
                    textView35.setVisibility(View.VISIBLE);
                } else {
                    etques22amt.setBackgroundColor(Color.TRANSPARENT);
                    etques22amt.setVisibility(View.INVISIBLE);
                    textView35.setVisibility(View.INVISIBLE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spques26.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On Yes the SHG and village text fields and their labels are shown. insertdata
                // requires both texts only when the answer is Yes, but it reads them into the
                // Answer text either way.
                if (position == 0) {

                    etkaryavillage.setBackgroundResource(android.R.drawable.editbox_background_normal);
                    etkaryashg.setBackgroundResource(android.R.drawable.editbox_background_normal);
                    etkaryavillage.setVisibility(View.VISIBLE);
                    etkaryashg.setVisibility(View.VISIBLE);
                    textView42.setVisibility(View.VISIBLE);
                    textView43.setVisibility(View.VISIBLE);

                } else {
                    etkaryavillage.setBackgroundColor(Color.TRANSPARENT);
                    etkaryashg.setBackgroundColor(Color.TRANSPARENT);
                    etkaryavillage.setVisibility(View.INVISIBLE);
                    etkaryashg.setVisibility(View.INVISIBLE);
                    textView42.setVisibility(View.INVISIBLE);
                    textView43.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Get All CV And FX ID
        new LongOperation_cv().execute("Welcome");
        // The three requests run as separate tasks, and each shows its own progress dialog. Each
        // callback fills only its own arrays, so the order in which they finish does not matter to
        // insertdata.
        new LongOperation().execute("Welcome");
        new LongOperation_SHG().execute("Welcome");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;
        // The up arrow closes the screen. Other menu items go to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
    /**
     * Parses the village list reply into parallel villagename and villageid arrays and attaches
     * the names to spvillage.
     */
    public void showData(String Content) {
        try {
            String chars = "[ ]";
            System.out.println(chars + " " + Content);
            // used as a regex: removes every space
            Content = Content.replaceAll(chars, "");
            // Because every space is removed before parsing, a name such as "A B" reaches the
            // spinner as "AB". A null Content throws here and lands in the catch.
            JSONArray jsn = new JSONArray(Content.trim());

            // Both arrays are replaced before the loop. If an element fails partway, the new
            // arrays stay partly null and the spinner keeps its previous adapter.
            villagename = new String[jsn.length()];
            villageid = new String[jsn.length()];
            for (int i = 0; i < jsn.length(); i++) {
                JSONObject myJson = jsn.getJSONObject(i);

                // A missing key makes getString throw JSONException, which ends the loop and goes
                // to the catch below.
                villagename[i] = myJson.getString("VillageName").toString().trim();
                villageid[i] = myJson.getString("VillageId").toString().trim();
            }

            villageAdapter = new ArrayAdapter<String>(this, R.layout.type_item, villagename);
            spvillage.setAdapter(villageAdapter);


        } catch (Exception e) {
            // Any failure, including a null or non-array reply, is logged and shown in a toast
            // that ends with the exception message.
            Log.i("Error is", "" + e.getMessage());
            Toast.makeText(getApplicationContext(),
                    "Please Enter Valid Username And Password" + e.getMessage(),
                    Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Parses the SHG list reply in the same way as showData, reading BachatGatName and BachatGatId
     * into parallel arrays and attaching the names to spshg.
     */
    public void showSHGData(String Content) {
        try {
            String chars = "[ ]";
            System.out.println(chars + " " + Content);
            // used as a regex: removes every space
            Content = Content.replaceAll(chars, "");
            // Spaces inside values are removed by the replaceAll above, so SHG names and ids are
            // shown and sent without spaces.
            JSONArray jsn = new JSONArray(Content.trim());

            SHGename = new String[jsn.length()];
            SHGId = new String[jsn.length()];
            for (int i = 0; i < jsn.length(); i++) {
                JSONObject myJson = jsn.getJSONObject(i);

                SHGename[i] = myJson.getString("BachatGatName").toString().trim();
                SHGId[i] = myJson.getString("BachatGatId").toString().trim();
            }

            shgAdapter = new ArrayAdapter<String>(this, R.layout.type_item, SHGename);
            spshg.setAdapter(shgAdapter);


        } catch (Exception e) {
            Log.i("Error is", "" + e.getMessage());
            Toast.makeText(getApplicationContext(),
                    "Please Enter Valid Username And Password" + e.getMessage(),
                    Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Splits one user list into CV entries (UserTypeId 5) and FX entries (UserTypeId 4) in two
     * passes. The first pass counts each type so the arrays can be sized exactly; entries of any
     * other type are skipped.
     */
    public void showCVData(String Content) {
        try {

            fxcnt = 0;
            cvcnt = 0;


            // Unlike the village and SHG parsers, this one does not remove spaces, so user names
            // keep their inner spaces.
            JSONArray jsn = new JSONArray(Content.trim());
            for (int g=0;g<jsn.length();g++) {
                JSONObject myJson = jsn.getJSONObject(g);

                if (myJson.getInt("UserTypeId") == 5) {
                    cvcnt++;
                } else if (myJson.getInt("UserTypeId") == 4) {
                    fxcnt++;
                }

            }


            cvid = new String[cvcnt];
            cvname = new String[cvcnt];
            fxid = new String[fxcnt];
            fxname = new String[fxcnt];

            int cvn = 0, fxn = 0;
            // Second pass: cvn and fxn advance only on matches, so the arrays fill without gaps.
            // For example, types [5, 4, 5, 3] give cvid entries from items 0 and 2, an fxid entry
            // from item 1, and item 3 is dropped.
            for (int i = 0; i < jsn.length(); i++) {
                JSONObject myJson = jsn.getJSONObject(i);

                if (myJson.getInt("UserTypeId") == 5) {
                    cvid[cvn] = myJson.getString("UserId").trim();
                    cvname[cvn] = myJson.getString("UserName").trim();
                    cvn++;
                } else if (myJson.getInt("UserTypeId") == 4) {
                    fxid[fxn] = myJson.getString("UserId").trim();
                    fxname[fxn] = myJson.getString("UserName").trim();
                    fxn++;
                }
            }

            cvAdapter = new ArrayAdapter<String>(this, R.layout.type_item, cvname);
            fxAdapter = new ArrayAdapter<String>(this, R.layout.type_item, fxname);

            spcv.setAdapter(cvAdapter);
            spfx.setAdapter(fxAdapter);
        } catch (Exception e) {
            // A failure is only logged, with no toast. cvid and fxid can then stay null, and
            // insertdata turns that into an empty CV id or a thrown exception for FX.
            Log.d("====>", "showCVData: " + e.getMessage());

        }
    }


    /**
     * Reads every field, turns spinner positions into ids, checks that nothing is empty, and then
     * builds the json payload and starts the insert task. It takes a View, matching the signature
     * used for a layout click handler.
     */
    public void insertdata(View v) {
        try {
            // Questions 17 to 20 are free-text fields. They are trimmed, so input made only of
            // spaces counts as empty in the check below.
            q17 = etques17amt.getText().toString().trim();
            q18 = etques18ques.getText().toString().trim();
            q19 = etques19amt.getText().toString().trim();
            q20 = etques20amt.getText().toString().trim();

            q21 = spque21.getSelectedItem().toString().trim();
            q22 = spques22.getSelectedItem().toString().trim();
            q23 = spques23.getSelectedItem().toString().trim();
            q24 = spques24.getSelectedItem().toString().trim();
            q25 = spques25.getSelectedItem().toString().trim();
            q26 = spques26.getSelectedItem().toString().trim();
            q27 = spques27.getSelectedItem().toString().trim();
            q28 = spques28.getSelectedItem().toString().trim();

            try {
                // An empty id array falls back to id "1". A null array, or a spinner position
                // outside it, throws here, and the catch below leaves the id empty, which blocks
                // the submission.
                if (cvid.length > 0) {
                    // The spinner position indexes the id array that is parallel to the names the
                    // spinner shows. Position -1 (nothing selected) throws into the catch below.
                    cv = cvid[spcv.getSelectedItemPosition()];
                } else {
                    Toast.makeText(UMEntry.this, "CV Not Found", Toast.LENGTH_LONG).show();
                    cv = "1";
                }

            } catch (Exception e) {
                cv = "";
            }
            try {
                if (SHGId.length > 0) {
                    // Same position-to-id lookup for the SHG, with the same "1" fallback for an
                    // empty list and empty id on failure.
                    shg = SHGId[spshg.getSelectedItemPosition()];
                } else {
                    Toast.makeText(UMEntry.this, "SHG Not Found", Toast.LENGTH_LONG).show();
                    shg = "1";
                }

            } catch (Exception e) {
                shg = "";
            }

            try {
                if (villageid.length > 0) {
                    // Same position-to-id lookup for the village.
                    village = villageid[spvillage.getSelectedItemPosition()];
                } else {
                    Toast.makeText(UMEntry.this, "Village Not Found", Toast.LENGTH_LONG).show();
                    village = "1";
                }

            } catch (Exception e) {
                village = "";
            }
            // This lookup has no inner try. A null fxid, or a bad position, throws to the outer
            // catch, which shows "Error is ..." and sends nothing. An empty list gives fx "",
            // which the check below rejects.
            if (fxid.length > 0) {
                fx = fxid[spfx.getSelectedItemPosition()];
            } else {
                Toast.makeText(UMEntry.this, "FX Not Found", Toast.LENGTH_LONG).show();
                fx = "";
            }
            // For Yes the typed amount is used, and an empty value fails the check below. For No
            // the amount is "0", whatever the hidden field holds.
            amt1 = q21.equalsIgnoreCase("Yes") ? etques21amt.getText().toString().trim() : "0";
            amt2 = q22.equalsIgnoreCase("Yes") ? etques22amt.getText().toString().trim() : "0";


            // The meeting-topic text is sent only when question 23 is Yes; otherwise the Answer is
            // an empty string.
            String dl23 = "";
            if (q23.equalsIgnoreCase("Yes")) {
                dl23 = etbaithakitvishay.getText().toString().trim();
            }
            String shg26, village26;
            shg26 = etkaryashg.getText().toString().trim();
            village26 = etkaryavillage.getText().toString().trim();
            // Both texts go into one Answer string. For example, SHG "A" and village "B" give "SHG
            // :A  Village : B".
            String dl26 = "SHG :" + shg26 + "  Village : " + village26;
            String dd = et_date.getText().toString().trim();

            // Blanking q26 is how a Yes answer with a missing SHG or village fails the empty-field
            // check below, after its own toast has shown.
            if (q26.equalsIgnoreCase("Yes")) {
                if (shg26.equals("") || village26.equals("")) {
                    Toast.makeText(UMEntry.this, "Please Fill Village And Bachatgut", Toast.LENGTH_SHORT).show();
                    q26 = "";
                }
            }
            // Every value must be non-empty. The "1" fallback ids pass this check, while the ""
            // ids set by the catch blocks above stop the submission here.
            if (q17.equals("") || q18.equals("") || q19.equals("") || q20.equals("") || q21.equals("") || q22.equals("") || q23.equals("") || q24.equals("") || q25.equals("") || q26.equals("") || q27.equals("") || q28.equals("") || amt1.equals("") || amt2.equals("") || cv.equals("") || fx.equals("") || dd.equals("") || shg.equals("") || village.equals("")) {
                Toast.makeText(UMEntry.this, "Please Fill All Fileds Carefully.", Toast.LENGTH_SHORT).show();
            } else {
                MyDb mdb = new MyDb(UMEntry.this);

                Vector allv = mdb.getUser();
                // The user id is read again into a local variable that hides the field of the same
                // name. Both come from element 1 of the same MyDb vector.
                String uid = allv.elementAt(1).toString().trim();


                // Twelve answer objects are built by string concatenation: AnswerId 1 to 12 pairs
                // with QuestionId 17 to 28. The ids uid, shg, village, cv and fx and the Amount
                // values q17 to q20, amt1 and amt2 go in without quotes, while YesNo, Answer and
                // CreatedDate are quoted. The typed Answer texts are escaped by JSONObject.quote.
                json = "[{\"AnswerId\":1,\"QuestionId\":17,\"UserId\":" + uid + ",\"YesNo\":\"\",\"Amount\":" + q17 + ",\"Answer\":\"\",\"CreatedDate\":\"" + dd + "\",\"BachatGatId\":" + shg + ",\"VillageId\":" + village + ",\"CVId\":" + cv + ",\"FXId\":" + fx + "},\n" +
                        "{\"AnswerId\":2,\"QuestionId\":18,\"UserId\":" + uid + ",\"YesNo\":\"\",\"Amount\":" + q18 + ",\"Answer\":\"\",\"CreatedDate\":\"" + dd + "\",\"BachatGatId\":" + shg + ",\"VillageId\":" + village + ",\"CVId\":" + cv + ",\"FXId\":" + fx + "},\n" +
                        "{\"AnswerId\":3,\"QuestionId\":19,\"UserId\":" + uid + ",\"YesNo\":\"\",\"Amount\":" + q19 + ",\"Answer\":\"\",\"CreatedDate\":\"" + dd + "\",\"BachatGatId\":" + shg + ",\"VillageId\":" + village + ",\"CVId\":" + cv + ",\"FXId\":" + fx + "},\n" +

                        "{\"AnswerId\":4,\"QuestionId\":20,\"UserId\":" + uid + ",\"YesNo\":\"\",\"Amount\":" + q20 + ",\"Answer\":\"\",\"CreatedDate\":\"" + dd + "\",\"BachatGatId\":" + shg + ",\"VillageId\":" + village + ",\"CVId\":" + cv + ",\"FXId\":" + fx + "},\n" +

                        "{\"AnswerId\":5,\"QuestionId\":21,\"UserId\":" + uid + ",\"YesNo\":\"" + q21 + "\",\"Amount\":" + amt1 + ",\"Answer\":\"\",\"CreatedDate\":\"" + dd + "\",\"BachatGatId\":" + shg + ",\"VillageId\":" + village + ",\"CVId\":" + cv + ",\"FXId\":" + fx + "},\n" +
                        "{\"AnswerId\":6,\"QuestionId\":22,\"UserId\":" + uid + ",\"YesNo\":\"" + q22 + "\",\"Amount\":" + amt2 + ",\"Answer\":\"\",\"CreatedDate\":\"" + dd + "\",\"BachatGatId\":" + shg + ",\"VillageId\":" + village + ",\"CVId\":" + cv + ",\"FXId\":" + fx + "},\n" +
                        "{\"AnswerId\":7,\"QuestionId\":23,\"UserId\":" + uid + ",\"YesNo\":\"" + q23 + "\",\"Amount\":0,\"Answer\":" + JSONObject.quote(dl23) + ",\"CreatedDate\":\"" + dd + "\",\"BachatGatId\":" + shg + ",\"VillageId\":" + village + ",\"CVId\":" + cv + ",\"FXId\":" + fx + "},\n" +
                        "{\"AnswerId\":8,\"QuestionId\":24,\"UserId\":" + uid + ",\"YesNo\":\"" + q24 + "\",\"Amount\":0,\"Answer\":\"\",\"CreatedDate\":\"" + dd + "\",\"BachatGatId\":" + shg + ",\"VillageId\":" + village + ",\"CVId\":" + cv + ",\"FXId\":" + fx + "},\n" +

                        "{\"AnswerId\":9,\"QuestionId\":25,\"UserId\":" + uid + ",\"YesNo\":\"" + q25 + "\",\"Amount\":0,\"Answer\":\"\",\"CreatedDate\":\"" + dd + "\",\"BachatGatId\":" + shg + ",\"VillageId\":" + village + ",\"CVId\":" + cv + ",\"FXId\":" + fx + "},\n" +

                        "{\"AnswerId\":10,\"QuestionId\":26,\"UserId\":" + uid + ",\"YesNo\":\"" + q26 + "\",\"Amount\":0,\"Answer\":" + JSONObject.quote(dl26) + ",\"CreatedDate\":\"" + dd + "\",\"BachatGatId\":" + shg + ",\"VillageId\":" + village + ",\"CVId\":" + cv + ",\"FXId\":" + fx + "},\n" +
                        "{\"AnswerId\":11,\"QuestionId\":27,\"UserId\":" + uid + ",\"YesNo\":\"" + q27 + "\",\"Amount\":0,\"Answer\":\"\",\"CreatedDate\":\"" + dd + "\",\"BachatGatId\":" + shg + ",\"VillageId\":" + village + ",\"CVId\":" + cv + ",\"FXId\":" + fx + "},\n" +


                        "{\"AnswerId\":12,\"QuestionId\":28,\"UserId\":" + uid + ",\"YesNo\":\"" + q28 + "\",\"Amount\":0,\"Answer\":\"\",\"CreatedDate\":\"" + dd + "\",\"BachatGatId\":" + shg + ",\"VillageId\":" + village + ",\"CVId\":" + cv + ",\"FXId\":" + fx + "}\n" +
                        "]";
                // The payload is stored in the json field before the task starts, because
                // LongOperation_Insert reads that field in doInBackground instead of taking it as
                // an argument.
                Log.i("Json Array", json);
                new LongOperation_Insert().execute("InsertData");
            }
        } catch (Exception e) {
            Toast.makeText(UMEntry.this, "Error is " + e.getMessage(), Toast.LENGTH_SHORT).show();
            System.out.println("Error is " + e.getMessage());
        }
    }


    /**
     * Posts the json field to the InsertAnswer endpoint and decides success from the reply text.
     * The string argument passed to execute is not read.
     */
    private class LongOperation_Insert extends AsyncTask<String, Void, Void> {
        private final HttpClient Client = new DefaultHttpClient();
        private String Content;
        /**
         * Error is not assigned anywhere in this task, so onPostExecute always goes on to check
         * Content.
         */
        private String Error = null;
        private ProgressDialog Dialog = new ProgressDialog(UMEntry.this);

        @Override
        protected void onPreExecute() {
            // NOTE: You can call UI Element here.
            // Start Progress Dialog (Message)
            Dialog.setMessage("Please Wait.. ");
            Dialog.show();

        }

        @Override
        protected Void doInBackground(String... urls) {

            StringBuilder sb = new StringBuilder();

            Log.i("pass", "1");
            // The endpoint is the host prefix from JsonBilder plus "InsertAnswer".
            String http = new JsonBilder().getHostName() + "InsertAnswer";
            HttpURLConnection urlConnection = null;
            try {
                Log.i("pass", "2");
                URL url = new URL(http);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");

                urlConnection.setUseCaches(false);
                // Ten-second limits for connecting and for reading. A timeout throws an
                // IOException, which is caught below, so Content stays null.
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                Log.i("pass", "3");

                urlConnection.setRequestProperty("Host", "api.example");
                urlConnection.connect();
                String str = json.trim();
                Log.i("pass", "4" + str);
                // The concatenated text is parsed with org.json and written back with toString, so
                // the body sent is the library's serialization of the parsed array. Text it cannot
                // parse throws JSONException, and nothing is sent.
                JSONArray jsonParam = new JSONArray(str);
                Log.i("pass", "5");

                OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
                wr.write(jsonParam.toString());
                wr.close();
                // The body is read only for HTTP 200. Any other status is logged, and Content
                // stays null.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Read the response body
                    BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"));
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        // Reply lines are joined with "\n", so the "true" check later works even
                        // on a reply that spans several lines.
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
                // The connection is released on every path, including after the caught exceptions.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void unused) {
            // NOTE: You can call UI Element here.
            // Close the progress dialog
            Dialog.dismiss();
            if (Error != null) {

            } else {
                Log.i("Details", "" + Content);
                // Content stays null when the request failed
                String cdt = Content == null ? "" : Content.toLowerCase();
                // A reply counts as success if it contains "true" anywhere after lowercasing, so
                // both "True" and {"result":true} pass. The toast uses the application context, so
                // it still shows after finish closes the screen.
                if (cdt.contains("true")) {
                    finish();
                    Toast.makeText(getApplicationContext(), "Done", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Error To Submit Data", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    // Get CV and FX uids

    private class LongOperation_cv extends AsyncTask<String, Void, Void> {
        private final HttpClient Client = new DefaultHttpClient();
        private String Content;
        private String Error = null;
        private ProgressDialog Dialog = new ProgressDialog(UMEntry.this);

        @Override
        protected void onPreExecute() {
            // NOTE: You can call UI Element here.
            // Start Progress Dialog (Message)
            Dialog.setMessage("Please Wait..");
            Dialog.show();

        }

        @Override
        protected Void doInBackground(String... urls) {
            try {

                // The uid field is appended to the path, so it must be set in onCreate before this
                // task starts.
                HttpGet httpget = new HttpGet(new JsonBilder().getHostName() + "GetUnderUserList/" + uid);
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body for 2xx replies. For other statuses it
                // throws an HttpResponseException, which is a ClientProtocolException, so those
                // also take the Error path.
                Content = Client.execute(httpget, responseHandler);


            } catch (ClientProtocolException e) {
                Error = e.getMessage();
                // After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, and
                // onCancelled hands on to onPostExecute, which dismisses the dialog and shows Error.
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
            // Close the progress dialog
            Dialog.dismiss();
            // Error set means the request failed, and showCVData is not called, so the CV and FX
            // arrays keep their previous values.
            if (Error != null) {
                Toast.makeText(getApplicationContext(), "Error is " + Error, Toast.LENGTH_SHORT).show();
            } else {
                Log.i("Details", "" + Content);
                showCVData(Content);
            }
        }
    }


    // get shg names

    private class LongOperation_SHG extends AsyncTask<String, Void, Void> {
        private final HttpClient Client = new DefaultHttpClient();
        private String Content;
        private String Error = null;
        private ProgressDialog Dialog = new ProgressDialog(UMEntry.this);

        @Override
        protected void onPreExecute() {
            // NOTE: You can call UI Element here.
            // Start Progress Dialog (Message)
            Dialog.setMessage("Please Wait..");
            Dialog.show();

        }

        @Override
        protected Void doInBackground(String... urls) {
            try {

                // The SHG list comes from UserAssignedSGH followed by the user id.
                HttpGet httpget = new HttpGet(new JsonBilder().getHostName() + "UserAssignedSGH/" + uid);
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
            // Close the progress dialog
            Dialog.dismiss();
            // On failure the SHG arrays are left as they were; a null SHGId later gives an empty
            // SHG id in insertdata, which blocks the submission.
            if (Error != null) {
                Toast.makeText(getApplicationContext(), "Error is " + Error, Toast.LENGTH_SHORT).show();
            } else {
                Log.i("Details", "" + Content);

                showSHGData(Content);
            }
        }
    }

    /**
     * Fetches the villages assigned to uid and hands the reply to showData. This is the third
     * request started at the end of onCreate.
     */
    private class LongOperation extends AsyncTask<String, Void, Void> {
        private final HttpClient Client = new DefaultHttpClient();
        private String Content;
        private String Error = null;
        private ProgressDialog Dialog = new ProgressDialog(UMEntry.this);

        @Override
        protected void onPreExecute() {
            // NOTE: You can call UI Element here.
            // Start Progress Dialog (Message)
            Dialog.setMessage("Please Wait..");
            Dialog.show();

        }

        @Override
        protected Void doInBackground(String... urls) {
            try {

                // The village list comes from UserAssignedVillage followed by the user id.
                HttpGet httpget = new HttpGet(new JsonBilder().getHostName() + "UserAssignedVillage/" + uid);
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
            // Close the progress dialog
            Dialog.dismiss();
            // On failure the village arrays are left as they were, and insertdata then falls back
            // to an empty village id, which blocks the submission.
            if (Error != null) {
                Toast.makeText(getApplicationContext(), "Error is " + Error, Toast.LENGTH_SHORT).show();
            } else {
                Log.i("Details", "" + Content);
                showData(Content);
            }
        }
    }


}
