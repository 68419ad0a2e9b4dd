/*
 * Screen offering four View handlers, each opening one of CVHome, FXHome, UMHome or TAHome, plus
 * an up arrow that closes it. These handlers do not finish this screen, so back returns to it from
 * the opened home screen.
 */
package services.app.anik;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

public class ListUser extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_user);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;

        int id = item.getItemId();

        // Only the up arrow is handled here; other items fall through to the default handling.
        if (id == android.R.id.home) {
            finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
    public void cv(View v)
    {
        Intent i = new Intent(ListUser.this, CVHome.class);
        startActivity(i);
    }
    public void fx(View v)
    {
        Intent i = new Intent(ListUser.this, FXHome.class);
        startActivity(i);
    }
    public void um(View v)
    {
        Intent i = new Intent(ListUser.this, UMHome.class);
        startActivity(i);
    }
    public void ta(View v)
    {
        Intent i = new Intent(ListUser.this, TAHome.class);
        startActivity(i);
    }
}
