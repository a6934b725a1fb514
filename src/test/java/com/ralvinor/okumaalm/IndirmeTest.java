/*
 * Tests of the audio download path. From the library drawer, the download entry requests
 * POST_NOTIFICATIONS. A grant leads to DownloadActivity, while a denial opens the app's detail
 * settings and finishes the library. DownloadActivity is then run against a SesSunucusu that
 * serves stubs/ses_sunucu. Its address is stored under sesIndirmeAdresi before the activity is
 * built, and progress is read from the status text tvDurum.
 */
package com.ralvinor.okumaalm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import sesstub.SesSunucusu;

@RunWith(RobolectricTestRunner.class)
public class IndirmeTest {

    @Test
    public void izinVerilinceIndirmeEkraniReddedilinceAyarlarAcilir() {
        ActivityController<KitapSecMainActivity> c = Robolectric.buildActivity(KitapSecMainActivity.class).setup();
        KitapSecMainActivity main = c.get();
        main.findViewById(R.id.vw_drawerLayoutMenuPanel1).findViewById(R.id.ll_drw_sesIndir).performClick();
        // The click alone must trigger the request, before any screen opens.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, Shadows.shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        main.onRequestPermissionsResult(main.MY_PERMISSIONS_REQUEST_NOTIFICATION1, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});
        // A pause and resume run before the test looks for DownloadActivity among the started
        // activities.
        c.pause().resume();
        assertEquals(DownloadActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // With a denial, the next started intent must be the app details settings action, and the
        // library must finish.
        main.onRequestPermissionsResult(main.MY_PERMISSIONS_REQUEST_NOTIFICATION1, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_DENIED});
        Intent ayarlar = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, ayarlar.getAction());
        assertTrue(main.isFinishing());
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 seconds. It idles the main looper each round so that
     * updates posted by the download reach tvDurum. On a timeout, the final assert shows the last
     * text seen.
     */
    private static void bekle(DownloadActivity a, String beklenen) throws InterruptedException {
        for (int i = 0; i < 100 && !a.tvDurum.getText().toString().equals(beklenen); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(beklenen, a.tvDurum.getText().toString());
    }

    @Test
    public void sunucudanIndirirEksikDosyadaHataVerir() throws Exception {
        SesSunucusu sunucu = new SesSunucusu(new File("stubs/ses_sunucu"), 0).baslat();
        Context ctx = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the address is stored before DownloadActivity is
        // created and reads it.
        ctx.getSharedPreferences("OkumaPrefs", Context.MODE_PRIVATE).edit().putString("sesIndirmeAdresi", sunucu.adres()).commit();
        try {
            DownloadActivity a = Robolectric.buildActivity(DownloadActivity.class).setup().get();
            ListView lv = a.findViewById(R.id.lv_ses_dosyalari);
            assertEquals("Sabah Notları - indirilmedi", lv.getItemAtPosition(0));
            lv.performItemClick(null, 0, 0);
            bekle(a, "Sabah Notları indirildi");
            File inen = new File(ctx.getExternalFilesDir(null), "ses/okuyan1/sabahnotlari.mp3");
            // The downloaded file must match the served file byte for byte, under ses/okuyan1 in
            // the app's external files directory.
            assertArrayEquals(Files.readAllBytes(new File("stubs/ses_sunucu/okuyan1/sabahnotlari.mp3").toPath()), Files.readAllBytes(inen.toPath()));
            assertEquals("Sabah Notları - indirildi", lv.getItemAtPosition(0));

            // Row 2 is expected to fail to download, and no file may remain under its name
            // afterwards.
            lv.performItemClick(null, 2, 2);
            bekle(a, "Yol Defteri indirilemedi");
            assertFalse(new File(ctx.getExternalFilesDir(null), "ses/okuyan1/yoldefteri.mp3").exists());
        } finally {
            // The server is stopped even when an assertion fails.
            sunucu.durdur();
        }
    }
}
