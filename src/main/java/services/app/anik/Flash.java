/*
 * Splash screen that plays a logo animation full screen and, when the animation ends, picks the
 * next screen from the user record stored in MyDb. If element 1 of that record is "0" it opens
 * Login. Otherwise element 3 selects one of four home screens, and an unrecognised value leaves
 * the splash open with a toast.
 */
package services.app.anik;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.Vector;

public class Flash extends AppCompatActivity {
    ImageButton btn_img;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both requestWindowFeature and the window flags take effect only when set before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_flash);
        btn_img=findViewById(R.id.btn_img);
        Animation frontAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.logoanim);
        btn_img.setAnimation(frontAnim);
        frontAnim.setAnimationListener(new Animation.AnimationListener(){


            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MyDb md=new MyDb(Flash.this);
                Vector U=md.getUser();
                // Element 1 equal to "0" sends the user to Login; any other value goes on to the
                // type check.
                if(U.elementAt(1).toString().trim().equals("0"))
                {
                    Intent myIntent = new Intent(getApplicationContext(), Login.class);
                    startActivity(myIntent);
                    finish();
                }else{
                    String typeid=U.elementAt(3).toString().trim();
                    // This is the same type-to-screen mapping as Login.showData: 1 or 2 opens
                    // TAHome, 3 UMHome, 4 FXHome and 5 CVHome.
                    if (typeid.equals("1") || typeid.equals("2"))
                    {
                        finish();
                        Intent i = new Intent(Flash.this,  TAHome.class);
                        startActivity(i);

                    }else if(typeid.equals("3"))
                    {
                        finish();
                        Intent i = new Intent(Flash.this, UMHome.class);
                        startActivity(i);
                    }else if(typeid.equals("4")) {
                        finish();
                        Intent i = new Intent(Flash.this, FXHome.class);
                        startActivity(i);
                    }else if(typeid.equals("5")) {
                        finish();
                        Intent i = new Intent(Flash.this, CVHome.class);
                        startActivity(i);
                    }else{
                        // This screen is not finished here, so the user stays on the splash with
                        // only this message.
                        Toast.makeText(Flash.this, "User Type Mismatch", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
    }
}
