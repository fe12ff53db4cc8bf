package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
        RecyclerView offersRecycler = (RecyclerView) view.findViewById(R.id.rv_offers);
        offersAdapter = new OffersAdapter(getContext(), this);
        offersRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        offersRecycler.setAdapter(offersAdapter);
        view.findViewById(R.id.tv_more_offers).setVisibility(View.GONE);
        showOffers();
        return view;
    }

    public void setOffers(ArrayList<Offer> offers) {
        this.offers = offers;
        showOffers();
    }

    public void updateOffers(ArrayList<Offer> offers) {
        setOffers(offers);
    }

    private void showOffers() {
        if (offersAdapter == null) {
            return;
        }
        ArrayList<OfferItem> items = new ArrayList<>();
        for (Offer offer : offers) {
            items.add(new OfferItem(offer.getName(), "", offer.getPrice().intValue() + " Points - " + offer.getDescription()));
        }
        offersAdapter.setOffers(items);
    }

    @Override
    public void onOfferClick(int position) {
    }
}
