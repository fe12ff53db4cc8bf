package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lanteto.lanteto.R;

/**
 * The Other tab. Without the "consent" argument it explains why no further offers are shown.
 */
public class OtherOffersFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(R.layout.fragment_other_offers, container, false);
        boolean consent = getArguments() != null && getArguments().getBoolean("consent");
        view.setText(consent ? R.string.other_offers : R.string.other_offers_no_consent);
        return view;
    }
}
