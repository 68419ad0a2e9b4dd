package services.app.anik;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Home screen of user type 5 (CV), with a button for each of its screens.
 */
public class CVHome extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cvhome);
    }
    public void cventry(View v)
    {
        Intent i = new Intent(CVHome.this, CVEntry.class);
        startActivity(i);
    }
    public void cvrecovery(View v)
    {
        Intent i = new Intent(CVHome.this, CVRecovery.class);
        startActivity(i);
    }
}
