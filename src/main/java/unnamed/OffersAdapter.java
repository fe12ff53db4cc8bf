package unnamed;

import android.content.Context;

import com.squareup.picasso.Picasso;

import lanteto.lanteto.R;

/**
 * Shows offer rows and reports a tap by its position in the list last set.
 */
public class OffersAdapter extends RowAdapter<OfferItem> {

    public interface OnOfferClickListener {
        void onOfferClick(int position);
    }

    private OnOfferClickListener listener;

    public OffersAdapter(Context context, OnOfferClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    void bind(Row row, OfferItem offer) {
        row.title.setText(offer.getName());
        row.detail.setText(offer.getDetail());
        // Fixed entries and completed offers have no image; they keep the row's placeholder.
        if (offer.getImageUrl() != null && !offer.getImageUrl().isEmpty()) {
            Picasso.with(context).load(offer.getImageUrl()).into(row.icon);
        } else {
            row.icon.setImageResource(R.drawable.option1);
        }
    }

    @Override
    void onRowClick(int position) {
        listener.onOfferClick(position);
    }
}
