package services.app.anik;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Home screen of user type 4 (FX), with a button for each of its screens.
 */
public class FXHome extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fxhome);
    }
    public void fxlist(View v)
    {
        Intent i = new Intent(FXHome.this, FXList.class);
        startActivity(i);
    }
    public void fxdetails(View v)
    {
        Intent i = new Intent(FXHome.this, FXDetails.class);
        startActivity(i);
    }
}
