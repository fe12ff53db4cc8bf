package lanteto.lanteto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.support.v7.app.AppCompatActivity;
import unnamed.OptionItem;
import unnamed.OptionsAdapter;

/**
 * Shows redeem options grouped by region and picked with a spinner. Tapping an affordable option
 * opens ClaimActivity with the option's details, the user's points, country and consent flag.
 */
public class RedeemActivity extends AppCompatActivity implements OptionsAdapter.ItemClickListener
{
    RecyclerView optionList;
    private ProgressBar progressBar;
    private OptionsAdapter optionAdapter;

    private boolean generalConsent = false;
    private String country = "";

    protected int points;

    ArrayList<OptionItem> worldwideOptions = new ArrayList<>();
    ArrayList<OptionItem> usOptions = new ArrayList<>();
    ArrayList<OptionItem> ukOptions = new ArrayList<>();
    ArrayList<OptionItem> europeOptions = new ArrayList<>();
    ArrayList<OptionItem> canadaOptions = new ArrayList<>();
    ArrayList<OptionItem> australiaOptions = new ArrayList<>();

    private void showList()
    {
        progressBar.setVisibility(View.GONE);
        optionList.setVisibility(View.VISIBLE);
    }

    /**
     * Server rows are sorted into one list per region by exact match on "country". Rows with any
     * other value are dropped. Every kept row needs an "icon" file, because its URL is read. The
     * lists are only appended to, so calling this again adds duplicates.
     */
    public void loadOptions()
    {
        ParseCloud.callFunctionInBackground("fetchRedeemOptions", new HashMap<String, Object>(), new FunctionCallback<ArrayList<ParseObject>>()
                {
                    public void done(ArrayList<ParseObject> redeemOptions, ParseException e)
                    {
                        if (e == null)
                        {
                            for (int i = 0; i < redeemOptions.size(); i++)
                            {
                                // Each row must carry a country, since equals is called on the
                                // value read here.
                                if (redeemOptions.get(i).getString("country").equals("Worldwide"))
                                {
                                    worldwideOptions.add(new OptionItem(redeemOptions.get(i).getInt("price"), redeemOptions.get(i).getString("name"), redeemOptions.get(i).getString("country"), redeemOptions.get(i).getString("type"), redeemOptions.get(i).getParseFile("icon").getUrl()));
                                }
                                else if (redeemOptions.get(i).getString("country").equals("United States"))
                                {
                                    usOptions.add(new OptionItem(redeemOptions.get(i).getInt("price"), redeemOptions.get(i).getString("name"), redeemOptions.get(i).getString("country"), redeemOptions.get(i).getString("type"), redeemOptions.get(i).getParseFile("icon").getUrl()));
                                }
                                else if (redeemOptions.get(i).getString("country").equals("United Kingdom"))
                                {
                                    ukOptions.add(new OptionItem(redeemOptions.get(i).getInt("price"), redeemOptions.get(i).getString("name"), redeemOptions.get(i).getString("country"), redeemOptions.get(i).getString("type"), redeemOptions.get(i).getParseFile("icon").getUrl()));
                                }
                                else if (redeemOptions.get(i).getString("country").equals("Europe"))
                                {
                                    europeOptions.add(new OptionItem(redeemOptions.get(i).getInt("price"), redeemOptions.get(i).getString("name"), redeemOptions.get(i).getString("country"), redeemOptions.get(i).getString("type"), redeemOptions.get(i).getParseFile("icon").getUrl()));
                                }
                                else if (redeemOptions.get(i).getString("country").equals("Canada"))
                                {
                                    canadaOptions.add(new OptionItem(redeemOptions.get(i).getInt("price"), redeemOptions.get(i).getString("name"), redeemOptions.get(i).getString("country"), redeemOptions.get(i).getString("type"), redeemOptions.get(i).getParseFile("icon").getUrl()));
                                }
                                else if (redeemOptions.get(i).getString("country").equals("Australia"))
                                {
                                    australiaOptions.add(new OptionItem(redeemOptions.get(i).getInt("price"), redeemOptions.get(i).getString("name"), redeemOptions.get(i).getString("country"), redeemOptions.get(i).getString("type"), redeemOptions.get(i).getParseFile("icon").getUrl()));
                                }
                            }

                            // The region the spinner shows now is listed, United States (position 0)
                            // unless the user picked another before the reply.
                            Spinner spinner = findViewById(R.id.spinner);
                            spinner.getOnItemSelectedListener().onItemSelected(spinner, null, spinner.getSelectedItemPosition(), 0);
                            showList();
                        }
                        else
                        {
                            Toast.makeText(getBaseContext(), "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                            showList();
                        }
                    }
                }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_activity);

        Intent intent = getIntent();
        // Defaults to 1 point when the caller sends no "points" extra.
        points = intent.getIntExtra("points", 1);
        generalConsent = intent.getBooleanExtra("generalConsent", generalConsent);
        // May be null when the caller sends no "country" extra. It is passed on unchanged to
        // ClaimActivity.
        country = intent.getStringExtra("country");

        Spinner spinner = findViewById(R.id.spinner);
        progressBar = findViewById(R.id.progressBar);

        optionList = findViewById(R.id.OptionList);

        // The order here must match the switch in onItemSelected: position 0 is United States and
        // position 5 is Worldwide. Adding or reordering a region means changing both.
        List<String> list = new ArrayList<>();
        list.add("United States");
        list.add("United Kingdom");
        list.add("Europe");
        list.add("Canada");
        list.add("Australia");
        list.add("Worldwide");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

        optionAdapter = new OptionsAdapter(this, this);
        optionList.setAdapter(optionAdapter);
        optionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The spinner reports its initial position 0 once laid out, which may happen before or
        // after the server reply.
        loadOptions();

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                switch (position)
                {
                    case 0:
                        optionAdapter.setItems(usOptions);
                        break;
                    case 1:
                        optionAdapter.setItems(ukOptions);
                        break;
                    case 2:
                        optionAdapter.setItems(europeOptions);
                        break;
                    case 3:
                        optionAdapter.setItems(canadaOptions);
                        break;
                    case 4:
                        optionAdapter.setItems(australiaOptions);
                        break;
                    case 5:
                        optionAdapter.setItems(worldwideOptions);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_redeem_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings)
        {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(int index)
    {
        // Points must be at least the price, so equal points are enough. index refers to the list
        // the adapter currently shows, that is, the selected region.
        if (points >= optionAdapter.getItems().get(index).getPrice())
        {
            Intent intent = new Intent(RedeemActivity.this, ClaimActivity.class);
            intent.putExtra("price", optionAdapter.getItems().get(index).getPrice());
            intent.putExtra("option", optionAdapter.getItems().get(index).getName());
            // The option's type travels under the key "short".
            intent.putExtra("short", optionAdapter.getItems().get(index).getType());
            intent.putExtra("generalConsent", generalConsent);
            intent.putExtra("country", country);
            intent.putExtra("points", points);
            startActivity(intent);
            overridePendingTransition(R.animator.transition1, R.animator.transition2);
        }
        else
        {
            Toast.makeText(getBaseContext(), "Not enough points", Toast.LENGTH_SHORT).show();
        }
    }
}
