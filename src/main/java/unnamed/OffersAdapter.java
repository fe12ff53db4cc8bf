package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import lanteto.lanteto.R;

/**
 * Shows offer rows and reports a tap by its position in the list last set.
 */
public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.ViewHolder> {

    public interface OnOfferClickListener {
        void onOfferClick(int position);
    }

    private ArrayList<OfferItem> offers = new ArrayList<>();
    private Context context;
    private OnOfferClickListener listener;

    public OffersAdapter(Context context, OnOfferClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setOffers(ArrayList<OfferItem> offers) {
        this.offers = offers;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_option, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OfferItem offer = offers.get(position);
        holder.name.setText(offer.getName());
        holder.detail.setText(offer.getDetail());
        // Fixed entries and completed offers have no image; they keep the row's placeholder.
        if (offer.getImageUrl() != null && !offer.getImageUrl().isEmpty()) {
            Picasso.with(context).load(offer.getImageUrl()).into(holder.icon);
        } else {
            holder.icon.setImageResource(R.drawable.option1);
        }
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView detail;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_option_icon);
            name = (TextView) itemView.findViewById(R.id.tv_option_title);
            detail = (TextView) itemView.findViewById(R.id.tv_option_description);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onOfferClick(getAdapterPosition());
                }
            });
        }
    }
}
