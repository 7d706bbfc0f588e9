/*
 * Renders the app's first screen at a fixed 360 by 640 dp xhdpi size, with native graphics so that
 * drawing yields real pixels. It lists the screen's visible texts depth first and saves the drawn
 * screen as a PNG. StandIns.start must run before the launch, and the looper must be idled before
 * the decor view's size is read.
 */
package com.almetor.babysafety_teacher.ui.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.StandIns;

/**
 * The start tool (not a job test): brings the stand-ins up, starts the app's launcher activity as
 * Android starts it, prints the texts of the first screen and writes it to target/start-screen.png.
 * Run with: mvn -B -q test -Dtest=StartScreen
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreen {

    @Test
    public void start() throws Exception {
        StandIns.start();
        Activity activity = LauncherTest.launch();
        // Pending main-looper work runs here, so the decor view has its size before createBitmap
        // uses it; a zero width or height would make createBitmap throw.
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        printTexts(decor);

        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so under Maven the file lands in the
        // module's target folder.
        File png = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // only what lies on the screen (not the guide's next page, laid out beside it)
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
            return;
        // Empty texts are skipped, and children are visited in child order, so the printout reads
        // depth first.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
