/*
 * Starts the local shop server, then launches the launcher activity named by the manifest under
 * Robolectric, after the application itself. Once the screen's list has rows, the window is laid
 * out at a fixed pixel size and its visible texts are printed and written to a file. In
 * Robolectric's native graphics mode it is also drawn to a PNG.
 */
package com.dramerix.naheedpk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The host part of the start command (tools/start.sh), not a test: starts the shop server
 * stand-in, lets Robolectric start the app as Android does (MyApp, then the manifest's launcher
 * activity), prints what the launcher screen shows and, where Robolectric's native graphics run,
 * draws it into target/screenshots/start.png. The screen's text also goes to target/start-screen.txt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("shop server: " + TestShop.start().url());
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws if the manifest's launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // An adapter plus at least one child row means the data has arrived and been bound.
        TestShop.waitFor("the launcher screen", () -> list.getAdapter() != null && list.getChildCount() > 0);

        View root = activity.getWindow().getDecorView();
        // 720 by 1280 px is the 360 by 640 dp of the @Config qualifiers at xhdpi's scale of 2.
        int width = 720, height = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);

        StringBuilder screen = new StringBuilder("=== " + launcher.getSimpleName() + " ===\n");
        // The cast requires the launcher to be an AppCompatActivity.
        screen.append("action bar: ").append(((AppCompatActivity) activity).getSupportActionBar().getTitle()).append('\n');
        // Only the list's visible, non-empty TextViews, depth-first in layout order.
        for (String text : TestShop.texts(list)) {
            screen.append("  ").append(text).append('\n');
        }
        System.out.print(screen);
        // Files.write creates no directories, so target/ must already exist.
        Files.write(Paths.get("target/start-screen.txt"), screen.toString().getBytes(StandardCharsets.UTF_8));

        // Pixel output needs the native graphics mode, so in other modes this step is skipped.
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screenshots/start.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        }
    }
}
