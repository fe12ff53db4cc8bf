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
 * Shows the redeem options of one region, each icon loaded from its URL, and reports a tap by
 * position in getItems().
 */
public class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(int index);
    }

    private ArrayList<OptionItem> items = new ArrayList<>();
    private Context context;
    private ItemClickListener listener;

    public OptionsAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(ArrayList<OptionItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public ArrayList<OptionItem> getItems() {
        return items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_option, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OptionItem item = items.get(position);
        holder.name.setText(item.getName());
        holder.price.setText(item.getPrice() + " Points");
        Picasso.with(context).load(item.getIconUrl()).into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView price;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_option_icon);
            name = (TextView) itemView.findViewById(R.id.tv_option_title);
            price = (TextView) itemView.findViewById(R.id.tv_option_description);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
