/*
 * Shows the activity_umdetails layout, with no further setup or behavior in code.
 */
package services.app.anik;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class UMDetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umdetails);
    }
}
