/*
 * Robolectric tests of two AlertFihristDialog trees opened from the library drawer: the reading
 * history, grouped by day or by book, and the book chooser. Rows are read as strings: a leading +
 * marks a closed heading, - an open one, and _ a row without children, with a tab for an indented
 * child. dokun opens and closes headings or opens the reader. Each test writes SharedPreferences
 * before building the screen, so the data is present when the dialog reads it.
 */
package com.ralvinor.okumaalm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The reading history and the book chooser, both FihristDialogFragment trees in AlertFihristDialog. */
@RunWith(RobolectricTestRunner.class)
public class GecmisVeKitapSecTest {

    static void bekle() {
        // Runs queued main-looper work so that list changes and started activities can be seen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of the FihristDialogFragment the open AlertFihristDialog shows. */
    static ListView liste(KitapSecMainActivity main) {
        // Works only while main.alertGecmisDialog is open; both trees are shown in it.
        Fragment f = main.alertGecmisDialog.getChildFragmentManager().findFragmentById(R.id.fl_fihrist);
        return ((FihristDialogFragment) f).lv;
    }

    static List<String> satirlar(ListView lv) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++)
            l.add((String) lv.getItemAtPosition(i));
        return l;
    }

    static void dokun(ListView lv, int i) {
        // Builds a fresh row view and clicks its go area, so the click listener must be set in
        // getView.
        lv.getAdapter().getView(i, null, lv).findViewById(R.id.ll_fihristGit).performClick();
        bekle();
    }

    @Test
    public void gecmisGunlereVeKitaplaraGoreListelenirYerAcilir() {
        // Keys are times in millis and values are "file@index line@heading". The two older entries
        // lie a minute apart, and the test expects them under their own, earlier day heading.
        long simdi = System.currentTimeMillis(), once = simdi - 3 * PBilgiClass.ORAN;
        RuntimeEnvironment.getApplication().getSharedPreferences("GecmisListesi", Context.MODE_PRIVATE).edit()
                .putString("" + once, "kisadersler.and@3@Ders 1")
                .putString("" + (once + 60000), "sabahnotlari.and@20@Bölüm 2")
                .putString("" + simdi, "sabahnotlari.and@14@Giriş").apply();
        SimpleDateFormat saat = new SimpleDateFormat("HH:mm", new Locale("tr"));
        // Earlier days are headed "dd:MM:yyyy weekday" in Turkish.
        String gun = new SimpleDateFormat("dd:MM:yyyy EEEE", new Locale("tr")).format(new Date(once));

        KitapSecMainActivity main = Robolectric.buildActivity(KitapSecMainActivity.class).setup().get();
        main.findViewById(R.id.ll_drw_Gecmis).performClick();
        bekle();
        ListView lv = liste(main);
        // Today is open with its one entry, and the earlier day is closed.
        List<String> ilk = Arrays.asList("-Bugün", "_\tSabah Notları-Giriş " + saat.format(new Date(simdi)), "+" + gun);
        assertEquals(ilk, satirlar(lv));
        dokun(lv, 2);
        // Opening that day lists its entries newest first.
        assertEquals(Arrays.asList("-Bugün", "_\tSabah Notları-Giriş " + saat.format(new Date(simdi)), "-" + gun,
                "_\tSabah Notları-Bölüm 2 " + saat.format(new Date(once + 60000)),
                "_\tKısa Dersler-Ders 1 " + saat.format(new Date(once))), satirlar(lv));
        dokun(lv, 2);
        assertEquals(ilk, satirlar(lv));

        // by book: one heading a book, its places newest first
        main.alertGecmisDialog.requireView().findViewById(R.id.bt_gecmis_kitap).performClick();
        bekle();
        lv = liste(main);
        assertEquals(Arrays.asList("+Kısa Dersler", "+Sabah Notları"), satirlar(lv));
        dokun(lv, 1);
        // Two book headings plus the two Sabah Notları entries.
        assertEquals(4, lv.getCount());
        assertEquals("_\tsh.Giriş (" + new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(simdi)) + ")", lv.getItemAtPosition(2));
        dokun(lv, 2);
        Intent okuyucu = KitapIsaretTest.basladi(main, KitapSayfaActivityNew.class);
        assertEquals("sabahnotlari.and", okuyucu.getStringExtra("fName"));
        assertEquals(14, okuyucu.getIntExtra("indNo", -1));
    }

    @Test
    public void kitapSecAgaciKitapAcar() {
        // The favourites shelf holds yoldefteri, so the Favoriler heading gets a child.
        RuntimeEnvironment.getApplication().getSharedPreferences("OkumaSabitRaf3", Context.MODE_PRIVATE).edit()
                .putString("OkumaSabitKitaplar", "yoldefteri").apply();
        KitapSecMainActivity main = Robolectric.buildActivity(KitapSecMainActivity.class).setup().get();
        main.findViewById(R.id.vw_drawerLayoutMenuPanel1).findViewById(R.id.ll_drw_dersler).performClick();
        main.dersNotDataInterfaceAction(3);
        bekle();
        ListView lv = liste(main);
        List<String> ilk = Arrays.asList("+Favoriler", "_Son Okunanlar", "+Notlar ve Yol", "+Dersler");
        assertEquals(ilk, satirlar(lv));
        dokun(lv, 3);
        assertEquals(Arrays.asList("+Favoriler", "_Son Okunanlar", "+Notlar ve Yol", "-Dersler",
                "_\tKısa Dersler", "_\tEski Yazı Örneği", "_\tKayıp Kitap"), satirlar(lv));
        // Kayıp Kitap is listed but opens nothing: the toast appears and no reader starts.
        dokun(lv, 6);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.kitap_yok), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        dokun(lv, 3);
        assertEquals(ilk, satirlar(lv));

        dokun(lv, 0);
        // With Favoriler opened, row 1 is Yol Defteri.
        dokun(lv, 1);
        Intent okuyucu = KitapIsaretTest.basladi(main, KitapSayfaActivityNew.class);
        assertEquals("yoldefteri.and", okuyucu.getStringExtra("fName"));
        assertEquals("Yol Defteri", okuyucu.getStringExtra("kName"));
    }
}
