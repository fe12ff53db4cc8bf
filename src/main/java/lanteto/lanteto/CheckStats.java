/*
 * Shows the user's point breakdown, fetched from the "getPointStats" cloud function (called with
 * an empty parameter map) as soon as the screen is created. onCreate reads the object id, username
 * and referrer from the intent, sets up seven text views in the Raleway font, and then starts the
 * fetch. The callback fills views 3, 5 and 6 from the returned list, and uses the referrer to
 * choose the text of view 7.
 */
package lanteto.lanteto;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.HashMap;

import android.support.v7.app.AppCompatActivity;

public class CheckStats extends AppCompatActivity {

    protected String userObjectId = "Loading..";
    protected String username = "Loading..";
    protected String referrer = "Loading..";
    protected String[] statLabels;
    TextView statView1, statView2, statView3, statView4, statView5, statView6, statView7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_stats);

        Intent i = getIntent();
        userObjectId = i.getStringExtra("UserObjectId");
        username = i.getStringExtra("username");
        referrer = i.getStringExtra("Referrer");
        statLabels = new String[4];
        statView1 = findViewById(R.id.CheckStats1);
        statView2 = findViewById(R.id.CheckStats2);
        statView3 = findViewById(R.id.CheckStats3);
        statView4 = findViewById(R.id.CheckStats4);
        statView5 = findViewById(R.id.CheckStats5);
        statView6 = findViewById(R.id.CheckStats6);
        statView7 = findViewById(R.id.CheckStats7);

        Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/raleway_light.ttf");

        statView1.setTypeface(tf);
        statView2.setTypeface(tf);
        statView3.setTypeface(tf);
        statView4.setTypeface(tf);
        statView5.setTypeface(tf);
        statView6.setTypeface(tf);
        statView7.setTypeface(tf);

        loadPointStats();

    }

    public void loadPointStats() {
        HashMap<String, Object> params = new HashMap<>();
        ParseCloud.callFunctionInBackground("getPointStats", params, new FunctionCallback<ArrayList>() {
                    @Override
                    public void done(ArrayList stats, ParseException e) {
                        showPointStats(stats, e);
                    }

                    // The list is read by position: index 0 is the total, 2 the check-in points
                    // and 1 the first-install points. For example, [500, 100, 175] gives "500
                    // Points", "Check In: 175 Points" and "First Install: 100 Points".
                    public void showPointStats(ArrayList points, ParseException e) {
                        if (e == null) {
                            statView3.setText(points.get(0) + " Points");
                            statView5.setText("Check In: " + points.get(2) + " Points");
                            statView6.setText("First Install: " + points.get(1) + " Points");
                            // The invitation figure comes from the client, not the server list:
                            // any non-empty referrer extra shows 225 points, and an empty one
                            // shows 0.
                            if (!referrer.equals("")) {
                                statView7.setText("Invitation Code Entry: 225 Points");
                            }
                            else {
                                statView7.setText("Invitation Code Entry: 0 Points");
                            }
                        }
                        else {
                            // On error the stat views keep whatever text the layout gave them, and
                            // only a toast is shown.
                            Toast.makeText(getBaseContext(), "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
