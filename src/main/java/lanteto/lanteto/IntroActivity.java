/*
 * Walks the user through four instruction screens and then forwards them to a first-install
 * screen. The step counter goes up on each tap of the next button: taps 1 to 3 swap the text and
 * image with animations, and tap 3 relabels the button "Finish". Tap 4 reads installType from the
 * extras to pick FirstInstallActivity (0 or absent) or FirstInstallActivityV2 (any other value),
 * passes country and ipAddress along, and finishes this screen.
 */
package lanteto.lanteto;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v7.app.AppCompatActivity;

public class IntroActivity extends AppCompatActivity {

    TextView introTitle, introText;
    ImageView introImage;
    Button nextButton;
    /**
     * 0 is the opening screen set up in onCreate. Each tap raises it by one, and the tap that
     * reaches 4 leaves the activity.
     */
    protected Integer step = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_activity);
        introTitle = findViewById(R.id.IntroTitle);
        introText = findViewById(R.id.IntroText1);
        introImage = findViewById(R.id.Image1);
        nextButton = findViewById(R.id.nextButton);
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/raleway_light.ttf");
        // The opening screen's image is set here; taps 1 to 3 replace it with the open, wait and
        // receive images in turn.
        introImage.setImageResource(R.drawable.install);
        introTitle.setTypeface(myTypeface);
        introText.setTypeface(myTypeface);
        introText.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
        introTitle.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        introImage.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        nextButton.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The increment comes before the checks, so the first tap shows step 1. For
                // example, the third tap makes step 3 and shows the receive screen with the
                // "Finish" label.
                step++;
                if (step == 1) {
                    // The slide-in started right after replaces this slide-out on the same view,
                    // so the new text appears with the slide-in.
                    introText.startAnimation(AnimationUtils.loadAnimation(IntroActivity.this, android.R.anim.slide_out_right));
                    introText.setText("OPEN the installed app");
                    introText.startAnimation(AnimationUtils.loadAnimation(IntroActivity.this, android.R.anim.slide_in_left));
                    introImage.startAnimation(AnimationUtils.loadAnimation(IntroActivity.this, android.R.anim.fade_out));
                    // The image is cleared before the new drawable is set. The fade-out started
                    // just before is likewise replaced by the fade-in below.
                    introImage.setImageResource(0);
                    introImage.setImageResource(R.drawable.open);
                    introImage.startAnimation(AnimationUtils.loadAnimation(IntroActivity.this, android.R.anim.fade_in));
                } else if (step == 2) {
                    introText.startAnimation(AnimationUtils.loadAnimation(IntroActivity.this, android.R.anim.slide_out_right));
                    introText.setText("Use the app for a few seconds and close it");
                    introText.startAnimation(AnimationUtils.loadAnimation(IntroActivity.this, android.R.anim.slide_in_left));
                    introImage.startAnimation(AnimationUtils.loadAnimation(IntroActivity.this, android.R.anim.fade_out));
                    introImage.setImageResource(0);
                    introImage.setImageResource(R.drawable.wait);
                    introImage.startAnimation(AnimationUtils.loadAnimation(IntroActivity.this, android.R.anim.fade_in));
                } else if (step == 3) {
                    introText.startAnimation(AnimationUtils.loadAnimation(IntroActivity.this, android.R.anim.slide_out_right));
                    introText.setText("Go back to Diamond Cash, your points should be awarded in a few seconds!");
                    introText.startAnimation(AnimationUtils.loadAnimation(IntroActivity.this, android.R.anim.slide_in_left));
                    introImage.startAnimation(AnimationUtils.loadAnimation(IntroActivity.this, android.R.anim.fade_out));
                    introImage.setImageResource(0);
                    introImage.setImageResource(R.drawable.receive);
                    introImage.startAnimation(AnimationUtils.loadAnimation(IntroActivity.this, android.R.anim.fade_in));
                    // Only the label changes on the last instruction screen. The next tap (step 4)
                    // does the navigation.
                    nextButton.setText("Finish");
                } else if (step == 4) {
                    // Assumes the launching intent has extras, since getExtras() is dereferenced.
                    // Without an installType entry the default 0 selects FirstInstallActivity.
                    int installType = getIntent().getExtras().getInt("installType", 0);
                    if (installType == 0) {
                        Intent intent = new Intent(IntroActivity.this, FirstInstallActivity.class);
                        intent.putExtra("country", getIntent().getExtras().getString("country"));
                        intent.putExtra("ipAddress", getIntent().getExtras().getString("ipAddress"));
                        // The target activity reads these two extras to build its offer fetch.
                        // finish() removes the intro, so Back does not return to it.
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(IntroActivity.this, FirstInstallActivityV2.class);
                        intent.putExtra("country", getIntent().getExtras().getString("country"));
                        intent.putExtra("ipAddress", getIntent().getExtras().getString("ipAddress"));
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }
}
