package com.ellalio.flashmobile;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ellalio.flashmobile.views.MFLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): the backend stand-in runs on 127.0.0.1, the app points at it,
 * and the launcher activity starts under Robolectric, the app's host here; the screen is written
 * to target/screen.png. Not a test: surefire runs it only when named with -Dtest.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class MFStartApp extends MFStandInTest {

    @Test
    public void start() throws Exception {
        MFLoginActivity login = Robolectric.buildActivity(MFLoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = login.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Backend stand-in: " + backend.url());
        System.out.println("Screen of " + login.getClass().getSimpleName() + ": " + file);
    }
}
