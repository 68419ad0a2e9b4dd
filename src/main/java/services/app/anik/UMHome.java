package services.app.anik;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Home screen of user type 3 (UM), with a button for each of its screens.
 */
public class UMHome extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umhome);
    }
    public void umentry(View v)
    {
        Intent i = new Intent(UMHome.this, UMEntry.class);
        startActivity(i);
    }
    public void umdetails(View v)
    {
        Intent i = new Intent(UMHome.this, UMDetails.class);
        startActivity(i);
    }
}
