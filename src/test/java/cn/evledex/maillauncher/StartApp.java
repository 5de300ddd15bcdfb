package cn.evledex.maillauncher;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.evledex.maillauncher.activity.MainActivity;
import cn.evledex.pns.sdk.service2.LockFile;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.PushServer;

/**
 * The start under Robolectric (not a test): with the stand-in servers running, the app's
 * Application comes up, then the launcher activity, and the screen it shows is written to the PNG
 * named by -Dscreenshot (target/start-screen.png by default). Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHarness harness = new AppHarness();
        PushServer push = new PushServer();
        new LockFile(harness.app, "/files/pdns.lock").writeText(push.address());
        try {
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppHarness.idle();
            View screen = activity.getWindow().getDecorView();
            // The size follows the qualifiers above: 360x640 dp at xhdpi, 2 pixels per dp, gives
            // 720x1280 pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File out = new File(System.getProperty("screenshot", "target/start-screen.png"));
            try (FileOutputStream png = new FileOutputStream(out)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            System.out.println("Screen of " + activity.getClass().getName() + " written to " + out.getAbsolutePath());
        } finally {
            // Servers close even when the start fails.
            push.close();
            harness.close();
        }
    }
}
