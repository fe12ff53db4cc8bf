package unnamed;

import android.content.Context;


/**
 * Shows the home menu and reports a tap by its position in the list last set.
 */
public class SimpleOptionsAdapter extends RowAdapter<SimpleOptionItem> {

    public interface SimpleItemClickListener {
        void onItemClick(int position);
    }

    private SimpleItemClickListener listener;

    public SimpleOptionsAdapter(Context context, SimpleItemClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    void bind(Row row, SimpleOptionItem item) {
        row.icon.setImageResource(item.getIconResource());
        row.title.setText(item.getTitle());
        row.detail.setText(item.getDescription());
    }

    @Override
    void onRowClick(int position) {
        listener.onItemClick(position);
    }
}
