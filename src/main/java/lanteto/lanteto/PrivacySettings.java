package lanteto.lanteto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.HashMap;

import android.support.v7.app.AppCompatActivity;
import unnamed.ConsentAdapter;
import unnamed.ConsentItem;
import unnamed.OfferApi;

/**
 * Lists the user's stored consents and lets each be granted or revoked. The general-consent flag
 * goes back to the caller as the activity result.
 */
public class PrivacySettings extends AppCompatActivity implements ConsentAdapter.ConsentGrantListener, ConsentAdapter.ConsentRevokeListener
{
    private ArrayList<ConsentItem> consents = new ArrayList<>();
    private ConsentAdapter consentAdapter;
    private RecyclerView consentRecycler;
    private ProgressBar progressBar;
    private boolean generalConsent;

    private void showList()
    {
        progressBar.setVisibility(View.GONE);
        consentRecycler.setVisibility(View.VISIBLE);
    }

    private void showFailure()
    {
        Toast.makeText(PrivacySettings.this, "Something went wrong", Toast.LENGTH_SHORT).show();
        showList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_settings);

        consentRecycler = findViewById(R.id.consent_recycler);
        progressBar = findViewById(R.id.progressBar);

        consentAdapter = new ConsentAdapter(this, this, this);
        consentRecycler.setAdapter(consentAdapter);
        consentRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Without extras the flag stays false, so backing out reports no general consent unless it
        // is granted here.
        if (getIntent().getExtras() != null)
        {
            generalConsent = getIntent().getExtras().getBoolean("generalConsent");
        }

        ParseCloud.callFunctionInBackground("getAllUserConsents", new HashMap<String, Object>(), new FunctionCallback<ArrayList<ParseObject>>()
                {
                    public void done(ArrayList<ParseObject> consentFormList, ParseException e)
                    {
                        if (e == null && consentFormList != null)
                        {
                            for (int i = 0; i < consentFormList.size(); i++)
                            {
                                // Each entry points at a consent form whose document must be
                                // fetched before its text is known. Description and granted state
                                // are read now and captured as finals for the callback.
                                ParseObject consentForm = consentFormList.get(i).getParseObject("consentForm");
                                final String description = consentFormList.get(i).getString("consentDescription");
                                // A consent counts as granted only while it has no withdrawal
                                // date.
                                final boolean granted = consentFormList.get(i).getDate("withdrawalDate") == null;

                                // Fetches finish in any order, so list order follows completion,
                                // not the server's order. Each finished fetch re-sets the whole
                                // list, and the first one hides the progress bar.
                                consentForm.fetchInBackground(new GetCallback<ParseObject>() {
                                    @Override
                                    public void done(ParseObject object, ParseException e) {
                                        if (e != null) {
                                            showFailure();
                                            return;
                                        }
                                        String text = "";
                                        try
                                        {
                                            text = OfferApi.readStream(object.getParseFile("document").getDataStream());
                                            consents.add(new ConsentItem(text, granted, description));
                                            consentAdapter.setItems(consents);
                                            showList();
                                        }
                                        catch (ParseException e1)
                                        {
                                            e1.printStackTrace();
                                            showFailure();
                                        }
                                    }
                                });
                            }

                            // No consents stored yet: show the latest general GDPR document instead
                            if (consentFormList.size() == 0)
                            {
                                // Shown unchecked. Granting it later matches the title "General
                                // Consent" in setConsent and updates the flag returned on back.
                                ParseCloud.callFunctionInBackground("getLatestGdpr", new HashMap<String, Object>(), new FunctionCallback<ParseFile>()
                                {
                                    public void done(ParseFile parseFile, ParseException e)
                                    {
                                        if (e == null)
                                        {
                                            String text = "";
                                            try
                                            {
                                                text = OfferApi.readStream(parseFile.getDataStream());
                                                consents.add(new ConsentItem(text, false, "General Consent"));
                                            }
                                            catch (ParseException e1)
                                            {
                                                e1.printStackTrace();
                                            }

                                            // Runs even when reading the file failed, so the
                                            // progress bar still clears, with an empty list in
                                            // that case.
                                            consentAdapter.setItems(consents);
                                            showList();
                                        }
                                        else
                                        {
                                            showFailure();
                                        }
                                    }
                                });
                            }
                        }
                        else
                        {
                            showFailure();
                        }
                    }
                }
        );
    }

    /**
     * Only the title is sent, as "consentType", so the server call carries no grant direction. The
     * local state changes only after the call succeeds. index is a position in consents and must
     * still point at the same item when the reply arrives.
     */
    private void setConsent(String description, final Integer index, final boolean grant)
    {
        HashMap<String, Object> consentParams = new HashMap<>();
        consentParams.put("consentType", description);

        ParseCloud.callFunctionInBackground("updateConsent", consentParams, new FunctionCallback<Integer>()
        {
            public void done(Integer object, ParseException e)
            {
                if (e == null)
                {
                    consents.get(index).setGranted(grant);
                    // A title match is how the general consent is recognised, so this label must
                    // equal the one used in onCreate.
                    if (consents.get(index).getTitle().equals("General Consent"))
                    {
                        generalConsent = grant;
                    }

                    consentAdapter.setItems(consents);
                }
                else
                {
                    Toast.makeText(PrivacySettings.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onConsentGranted(int position)
    {
        // Taps that would not change the state are ignored, so no redundant server call is made.
        if (!consents.get(position).isGranted())
        {
            setConsent(consents.get(position).getTitle(), position, true);
        }
    }

    @Override
    public void onConsentRevoked(int position)
    {
        if (consents.get(position).isGranted())
        {
            setConsent(consents.get(position).getTitle(), position, false);
        }
    }

    /**
     * Hands the current general-consent flag back to the caller as the result.
     */
    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent();
        intent.putExtra("generalConsent", generalConsent);
        setResult(RESULT_OK, intent);
        finish();

        super.onBackPressed();
    }
}
