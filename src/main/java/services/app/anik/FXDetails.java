/*
 * Shows the FX details layout as a plain screen, with no data loading or input handling.
 */
package services.app.anik;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class FXDetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fxdetails);
    }
}
