package services.app.anik;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Home screen of user types 1 and 2 (TA), with a button for each of its screens.
 */
public class TAHome extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tahome);
    }
    public void taentry(View v)
    {
        Intent i = new Intent(TAHome.this, TAEntry.class);
        startActivity(i);
    }
    public void listuser(View v)
    {
        Intent i = new Intent(TAHome.this, ListUser.class);
        startActivity(i);
    }
}
