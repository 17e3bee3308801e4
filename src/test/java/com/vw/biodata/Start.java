/*
 * Runs the home screen under Robolectric outside a test suite. main runs the one test method
 * through JUnit, which builds MainActivity1, prints the visible texts of its window depth first
 * and renders the window into a PNG. The Config qualifiers fix a screen of 411 by 891 dp at
 * xxhdpi, three pixels per dp, for the layout to use.
 */
package com.vw.biodata;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric: launches MainActivity1 as the manifest's launcher would,
 * prints the texts the screen shows and writes a screenshot to target/start.png. Not a test: run it
 * with mvn -q test-compile exec:java -Dexec.mainClass=com.vw.biodata.Start -Dexec.classpathScope=test
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class Start {
    public static void main(final String[] args) {
        // Set before the runner starts, since Robolectric reads it when it loads the Android
        // classes; false makes it instrument them itself.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The exit code is 0 only when the one test passed.
        final boolean ok = JUnitCore.runClasses(Start.class).wasSuccessful();
        // Robolectric leaves threads behind; exit so that the command ends.
        System.exit(ok ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        final MainActivity1 activity = Robolectric.buildActivity(MainActivity1.class).setup().get();
        final View root = activity.getWindow().getDecorView();
        print(root);
        // setup has laid out the decor view, so its width and height are known; draw paints the
        // whole tree into the bitmap.
        final Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        final File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void print(final View view) {
        // An invisible or gone view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            final TextView text = (TextView) view;
            // Text comes first; an empty field shows its hint in brackets instead, and one with
            // neither prints nothing. Buttons and edit fields are TextViews too, so they are
            // covered.
            if (text.getText().length() > 0)
                System.out.println(text.getText());
            else if (text.getHint() != null)
                System.out.println("[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
