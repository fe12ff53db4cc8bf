/*
 * Shows a fixed credits screen by inflating activity_credits; it loads no data and handles no
 * input.
 */
package lanteto.lanteto;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * A plain page of credits.
 */
public class CreditsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);
    }
}
