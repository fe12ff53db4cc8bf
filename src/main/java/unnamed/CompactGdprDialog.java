package unnamed;

import android.content.Context;

/**
 * The same dialog for the general terms, reporting to the terms listeners.
 */
public class CompactGdprDialog extends GdprDialog {

    public interface ConsentAgreeListener {
        void onAgree();
    }

    public interface ConsentDisagreeListener {
        void onDisagree();
    }

    public CompactGdprDialog(Context context, ConsentAgreeListener agreeListener, ConsentDisagreeListener disagreeListener) {
        super(context, agreeListener::onAgree, disagreeListener::onDisagree);
    }
}
