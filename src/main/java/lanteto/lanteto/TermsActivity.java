/*
 * Loads a legal document in two asynchronous steps. First it finds the first Terms row whose
 * description equals the type extra. Then it downloads that row's document file as a stream and
 * shows it as text. Each step hides the progress bar on both success and failure, and a failure in
 * either step shows the error string instead.
 */
package lanteto.lanteto;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.parse.GetCallback;
import com.parse.GetDataStreamCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.InputStream;

import unnamed.OfferApi;

/**
 * Shows the document of the Terms row whose description is the "type" extra.
 */
public class TermsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        final TextView termsText = findViewById(R.id.tv_terms);

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Terms");
        query.whereEqualTo("description", getIntent().getStringExtra("type"));
        // getFirstInBackground reports "no matching row" as an exception, so an unknown or absent
        // type ends in the error branch.
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    object.getParseFile("document").getDataStreamInBackground(new GetDataStreamCallback() {
                        public void done(InputStream stream, ParseException e1) {
                            // Hidden before the result is checked, so the spinner stops whether or
                            // not the download worked.
                            findViewById(R.id.progressBar).setVisibility(View.GONE);
                            if (e1 == null) {
                                termsText.setText(OfferApi.readStream(stream));
                            } else {
                                termsText.setText(R.string.error);
                            }
                        }
                    });
                } else {
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    termsText.setText(R.string.error);
                }
            }
        });
    }
}
