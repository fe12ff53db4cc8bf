/*
 * A dialog built from dialog_gdpr whose document text the caller fills through setContent.
 * showLoading and hideLoading swap the scroll view and the progress bar, so only one is visible at
 * a time. Text set while loading stays hidden until hideLoading shows the scroll view.
 */
package unnamed;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import lanteto.lanteto.R;

/**
 * Shows a consent document with agree and disagree buttons. It opens in the loading state until
 * hideLoading is called. Either button closes the dialog and then tells its listener.
 */
public class GdprDialog extends AppCompatDialog {

    public interface AgreeListener {
        void onGdprAgree();
    }

    public interface DisagreeListener {
        void onGdprDisagree();
    }

    private TextView contentText;
    private ScrollView contentScroll;
    private ProgressBar progressBar;

    public GdprDialog(Context context, final AgreeListener agreeListener, final DisagreeListener disagreeListener) {
        super(context);
        setContentView(R.layout.dialog_gdpr);
        contentText = findViewById(R.id.tv_gdpr_content);
        contentScroll = findViewById(R.id.sv_gdpr_content);
        progressBar = findViewById(R.id.gdpr_progress);
        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so anything the listener opens appears after
                // this dialog is gone.
                dismiss();
                agreeListener.onGdprAgree();
            }
        });
        findViewById(R.id.btn_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                disagreeListener.onGdprDisagree();
            }
        });
        // Called last, after all views are found, so a new dialog starts with the spinner shown
        // and the content hidden.
        showLoading();
    }

    public void setContent(String content) {
        contentText.setText(content);
    }

    public void showLoading() {
        contentScroll.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        contentScroll.setVisibility(View.VISIBLE);
    }
}
