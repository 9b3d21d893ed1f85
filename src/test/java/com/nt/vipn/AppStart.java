package com.nt.vipn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.nt.vipn.component.main.MainActivity;
import com.nt.vipn.data.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: Robolectric, the host here, creates BaseApplication and launches MainActivity, with
 * the settings pointed at the stand-in server; the main screen is saved to target/main-screen.png.
 * Run it with: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = launchMain();
        waitFor(() -> !SharedPrefUtils.getListHost(app(), "BACKUP_HOST").isEmpty());
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
