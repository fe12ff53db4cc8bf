package lanteto.lanteto;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: launches the launcher activity as a device would, follows the screens it
 * opens, then prints the texts of the screen that stays and writes its screenshot
 * (target/screenshot.png). Run with the stand-ins started.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Device.launch(MainActivity.class, launcher);
        while (screen.isFinishing()) {
            screen = Device.next(screen);
        }
        final Activity shown = screen;
        Device.waitFor("the screen's content", () -> !Device.loading(shown.getWindow().getDecorView()));
        System.out.println("== " + shown.getClass().getSimpleName() + "\n" + Device.texts(shown.getWindow().getDecorView()));
        File png = new File("target/screenshot.png");
        Device.screenshot(shown, png);
        System.out.println("screenshot: " + png);
    }
}
