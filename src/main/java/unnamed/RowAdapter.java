/*
 * Base for the row lists here: a subclass supplies bind to fill a Row and onRowClick to handle
 * taps. This class inflates item_option for every row, looks items up by position and counts them.
 * There is a single view type, so each subclass shares one layout.
 */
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
 * A list whose rows each show an icon, a title and a detail line, and report a tap by position in
 * the list last set.
 */
abstract class RowAdapter<T> extends RecyclerView.Adapter<RowAdapter.Row> {

    protected final Context context;
    protected ArrayList<T> items = new ArrayList<>();

    RowAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference and rebinds all rows; later edits to that list appear
     * only after another notify.
     */
    public void setItems(ArrayList<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    abstract void bind(Row row, T item);

    abstract void onRowClick(int position);

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder is handed the adapter so its click listener can reach onRowClick, because Row
        // is a static nested class.
        return new Row(LayoutInflater.from(context).inflate(R.layout.item_option, parent, false), this);
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        bind(row, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Row extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView detail;

        Row(View itemView, final RowAdapter<?> adapter) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_option_icon);
            title = itemView.findViewById(R.id.tv_option_title);
            detail = itemView.findViewById(R.id.tv_option_description);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows the row's current place
                    // after recycling or updates.
                    adapter.onRowClick(getAdapterPosition());
                }
            });
        }
    }
}
