/*
 * Wraps GdprDialog so callers supply two simpler listener types. They get the same loading state,
 * content handling and dismiss-before-callback order.
 */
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

    public CompactGdprDialog(Context context, final ConsentAgreeListener agreeListener,
                             final ConsentDisagreeListener disagreeListener) {
        // Each wrapper just forwards; the listeners are captured unchecked, so a null one throws
        // only when its button is tapped.
        super(context, new AgreeListener() {
            @Override
            public void onGdprAgree() {
                agreeListener.onAgree();
            }
        }, new DisagreeListener() {
            @Override
            public void onGdprDisagree() {
                disagreeListener.onDisagree();
            }
        });
    }
}
