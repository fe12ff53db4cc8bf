/*
 * Binds each ConsentItem to an item_consent row and turns checkbox clicks into grant or revoke
 * callbacks carrying the row's position. The adapter never writes a click back into its
 * ConsentItem. Until the caller updates the data and calls setItems, the box and the stored flag
 * can disagree.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import lanteto.lanteto.R;

/**
 * Shows each consent with its document and a box. Ticking the box asks to grant the consent and
 * clearing it asks to revoke; the box shows the stored state again once the items are set anew.
 */
public class ConsentAdapter extends RecyclerView.Adapter<ConsentAdapter.ViewHolder> {

    public interface ConsentGrantListener {
        void onConsentGranted(int position);
    }

    public interface ConsentRevokeListener {
        void onConsentRevoked(int position);
    }

    private ArrayList<ConsentItem> items = new ArrayList<>();
    private Context context;
    private ConsentGrantListener grantListener;
    private ConsentRevokeListener revokeListener;

    public ConsentAdapter(Context context, ConsentGrantListener grantListener, ConsentRevokeListener revokeListener) {
        this.context = context;
        this.grantListener = grantListener;
        this.revokeListener = revokeListener;
    }

    /**
     * Keeps the caller's list by reference rather than copying it; notifyDataSetChanged rebinds
     * all visible rows from it.
     */
    public void setItems(ArrayList<ConsentItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_consent, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ConsentItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.text.setText(item.getText());
        // setChecked during binding does not fire OnClickListener, which reacts only to user
        // clicks, so a rebind sends no grant or revoke.
        holder.granted.setChecked(item.isGranted());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView text;
        CheckBox granted;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_consent_title);
            text = itemView.findViewById(R.id.tv_consent_text);
            granted = itemView.findViewById(R.id.cb_consent_granted);
            // Set once per holder; the position is read at click time, so a recycled holder
            // reports the row it now shows, and it is NO_POSITION (-1) while the row is being
            // removed. isChecked already holds the new state when onClick runs.
            granted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (granted.isChecked()) {
                        grantListener.onConsentGranted(getAdapterPosition());
                    } else {
                        revokeListener.onConsentRevoked(getAdapterPosition());
                    }
                }
            });
        }
    }
}
