/*
 * Reuses OffersFragment.showList to show finished offers, with the more-offers link hidden. Offers
 * can reach updateOffers before or after the view exists. showOffers returns early while there is
 * no adapter, and onCreateView then renders whatever was stored.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import lanteto.lanteto.R;

/**
 * The Completed tab: each completed offer with the points it gave and when.
 */
public class CompletedFragment extends Fragment implements OffersAdapter.OnOfferClickListener {

    private ArrayList<Offer> offers = new ArrayList<>();
    private OffersAdapter offersAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offers, container, false);
        offersAdapter = OffersFragment.showList(view, this);
        view.findViewById(R.id.tv_more_offers).setVisibility(View.GONE);
        showOffers();
        return view;
    }

    public void updateOffers(ArrayList<Offer> offers) {
        this.offers = offers;
        showOffers();
    }

    private void showOffers() {
        if (offersAdapter == null) {
            return;
        }
        ArrayList<OfferItem> items = new ArrayList<>();
        for (Offer offer : offers) {
            // intValue truncates the price, e.g. 12.9 shows as "12 Points - " plus the
            // description; the empty image URL makes the adapter use its placeholder icon.
            items.add(new OfferItem(offer.getName(), "", offer.getPrice().intValue() + " Points - " + offer.getDescription()));
        }
        offersAdapter.setItems(items);
    }

    /**
     * Rows do nothing when tapped.
     */
    @Override
    public void onOfferClick(int position) {
    }
}
