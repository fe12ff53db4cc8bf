package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lanteto.lanteto.R;

/**
 * Shows the home menu and reports a tap by its position in the list last set.
 */
public class SimpleOptionsAdapter extends RecyclerView.Adapter<SimpleOptionsAdapter.ViewHolder> {

    public interface SimpleItemClickListener {
        void onItemClick(int position);
    }

    private ArrayList<SimpleOptionItem> items = new ArrayList<>();
    private LayoutInflater inflater;
    private SimpleItemClickListener listener;

    public SimpleOptionsAdapter(Context context, SimpleItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public void setItems(ArrayList<SimpleOptionItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_option, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SimpleOptionItem item = items.get(position);
        holder.icon.setImageResource(item.getIconResource());
        holder.title.setText(item.getTitle());
        holder.description.setText(item.getDescription());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView description;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_option_icon);
            title = (TextView) itemView.findViewById(R.id.tv_option_title);
            description = (TextView) itemView.findViewById(R.id.tv_option_description);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
