/*
 * Robolectric test of app start. SplashActivity must start KitapSecMainActivity, which is then
 * built from that very intent. yazilariTopla gathers the visible texts of the content and toolbar,
 * and two book names must be among them. resimYaz then renders the whole window with native
 * graphics into a PNG.
 */
package com.ralvinor.okumaalm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the launcher does: SplashActivity, then the activity it starts. Prints the
 * visible texts of the library screen and writes a picture of it to target/ekran/kitaplik.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaslangicTest {

    static void yazilariTopla(View v, List<String> yazilar) {
        // An invisible view ends the walk there, so nothing under a hidden group is collected.
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            yazilar.add(((TextView) v).getText().toString());
        // Children are visited in order, so texts come out depth first, in tree order.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                yazilariTopla(((ViewGroup) v).getChildAt(i), yazilar);
    }

    static void resimYaz(Activity activity, File dosya) throws Exception {
        View kok = activity.getWindow().getDecorView();
        // Exact 480×800 measure and layout, so the drawn views fill the bitmap of the same size.
        kok.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        kok.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        kok.draw(new Canvas(bitmap));
        // Creates target/ekran when it is missing, since FileOutputStream cannot make directories.
        dosya.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(dosya)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void splashKitaplikEkraniniAcar() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent sonraki = Shadows.shadowOf(splash).getNextStartedActivity();
        assertNotNull(sonraki);
        assertEquals(KitapSecMainActivity.class.getName(), sonraki.getComponent().getClassName());

        // Built with the splash's intent, so the screen starts as it would after the splash.
        KitapSecMainActivity main = Robolectric.buildActivity(KitapSecMainActivity.class, sonraki).setup().get();
        List<String> yazilar = new ArrayList<>();
        yazilariTopla(main.findViewById(R.id.content_frame), yazilar);
        yazilariTopla(main.findViewById(R.id.toolbar_kitap_sec), yazilar);
        System.out.println("Kitaplık ekranındaki yazılar: " + yazilar);
        assertTrue(yazilar.contains("Sabah Notları"));
        assertTrue(yazilar.contains("Kısa Dersler"));
        resimYaz(main, new File("target/ekran/kitaplik.png"));
    }
}
