/*
 * Shows one page of offers in fragment_offers and routes each tap by the page type. The hosting
 * activity must implement OnMoreOffersListener; onAttach casts the context, so any other host
 * throws ClassCastException. The listener gets the page type with resultCode 0 for the more-offers
 * link and the video entry, and (4, 1) after a task earned points.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;

import lanteto.lanteto.R;

/**
 * One offer tab. Its "fragmentType" argument is the page: 0 to 3 list offers, whose points are
 * payout times the "owRate" argument, 2 holds the video entry and 4 the tasks, whose rows carry
 * their points in their text. Offers may be handed in before the view exists; they are shown
 * once it does.
 */
public class OffersFragment extends Fragment implements OffersAdapter.OnOfferClickListener {

    public interface OnMoreOffersListener {
        void onOffersAction(int requestCode, int resultCode);
    }

    private ArrayList<Offer> offers = new ArrayList<>();
    private Offer firstAppOffer;
    private OffersAdapter offersAdapter;
    private OnMoreOffersListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (OnMoreOffersListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offers, container, false);
        offersAdapter = showList(view, this);
        view.findViewById(R.id.tv_more_offers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page type goes out as requestCode so one listener can tell which tab asked
                // for more offers.
                listener.onOffersAction(getFragmentType(), 0);
            }
        });
        showOffers();
        return view;
    }

    /** Fills fragment_offers' list with an offers adapter that reports taps to the listener. */
    static OffersAdapter showList(View view, OffersAdapter.OnOfferClickListener listener) {
        // The view must be inflated from fragment_offers so that rv_offers exists;
        // CompletedFragment calls this too.
        RecyclerView offersRecycler = view.findViewById(R.id.rv_offers);
        OffersAdapter offersAdapter = new OffersAdapter(view.getContext(), listener);
        offersRecycler.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        offersRecycler.setAdapter(offersAdapter);
        return offersAdapter;
    }

    public void updateOffers(ArrayList<Offer> offers) {
        // Stored by reference; tap positions index into this same list, so it has to match what
        // was last rendered.
        this.offers = offers;
        showOffers();
    }

    public void setFirstAppOffer(Offer offer) {
        firstAppOffer = offer;
    }

    private int getFragmentType() {
        // Arguments must be set before the view is created or a tap arrives; a missing key reads
        // as 0, the first offers page.
        return getArguments().getInt("fragmentType");
    }

    private void showOffers() {
        if (offersAdapter == null) {
            return;
        }
        int type = getFragmentType();
        int owRate = getArguments().getInt("owRate");
        ArrayList<OfferItem> items = new ArrayList<>();
        for (Offer offer : offers) {
            // Pages 2 and 4 show the description; the others show payout times owRate, rounded.
            // For example, price 0.25 with owRate 400 gives "100 Points", and a missing owRate
            // reads as 0, giving "0 Points".
            String detail = type == 2 || type == 4 ? offer.getDescription() : Math.round(offer.getPrice() * owRate) + " Points";
            items.add(new OfferItem(offer.getName(), offer.getImageUrl(), detail));
        }
        offersAdapter.setItems(items);
    }

    @Override
    public void onOfferClick(int position) {
        // position matches offers because showOffers builds exactly one row per offer, in order.
        Offer offer = offers.get(position);
        int type = getFragmentType();
        // On the video page every row hands control to the activity instead of opening a link.
        if (type == 2) {
            listener.onOffersAction(type, 0);
        } else if (type != 4) {
            openLink(offer.getUrl());
        } else if (offer.getName().equals("Check In")) {
            callTask("CheckIn", new HashMap<String, Object>());
        } else if (offer.getName().equals("Invitation Code")) {
            askInvitationCode();
        } else if (offer.getName().equals("First App Install")) {
            // firstAppOffer comes only through setFirstAppOffer; until that is called the task
            // reports itself unavailable.
            if (firstAppOffer != null) {
                // Tagged as on the first-install screens, so the network reports it as the first install.
                openLink(firstAppOffer.getUrl().replace("ow", "fiENDSUB" + ParseUser.getCurrentUser().getObjectId()));
            } else {
                Toast.makeText(getContext(), "Sorry, but this offer is unavailable at this time", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void openLink(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void askInvitationCode() {
        final EditText codeInput = new EditText(getContext());
        new AlertDialog.Builder(getContext())
                .setTitle("Invitation Code")
                .setView(codeInput)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, Object> params = new HashMap<>();
                        // The entered code is trimmed and sent as InvCode to the AddReferrer
                        // function; Cancel just closes the dialog.
                        params.put("InvCode", codeInput.getText().toString().trim());
                        callTask("AddReferrer", params);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Runs a task on the backend; once it has added the points, the activity refreshes them.
     */
    private void callTask(String function, HashMap<String, Object> params) {
        ParseCloud.callFunctionInBackground(function, params, new FunctionCallback<Integer>() {
            public void done(Integer points, ParseException e) {
                if (e == null) {
                    // points is the value the function returns, shown as the user's new total.
                    Toast.makeText(getContext(), "Done! You now have " + points + " Points", Toast.LENGTH_SHORT).show();
                    // resultCode 1 sets this apart from the more-offers and video requests, which
                    // send 0.
                    listener.onOffersAction(4, 1);
                } else {
                    // On failure only the error message is shown; the list and the points stay as
                    // they were.
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
