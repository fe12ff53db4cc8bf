package unnamed;

import android.content.Context;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows the redeem options of one region, each icon loaded from its URL, and reports a tap by
 * position in getItems().
 */
public class OptionsAdapter extends RowAdapter<OptionItem> {

    public interface ItemClickListener {
        void onItemClick(int index);
    }

    private ItemClickListener listener;

    public OptionsAdapter(Context context, ItemClickListener listener) {
        super(context);
        this.listener = listener;
    }

    public ArrayList<OptionItem> getItems() {
        return items;
    }

    @Override
    void bind(Row row, OptionItem item) {
        row.title.setText(item.getName());
        row.detail.setText(item.getPrice() + " Points");
        Picasso.with(context).load(item.getIconUrl()).into(row.icon);
    }

    @Override
    void onRowClick(int position) {
        listener.onItemClick(position);
    }
}
