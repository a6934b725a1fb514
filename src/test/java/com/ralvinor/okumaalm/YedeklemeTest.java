/*
 * Robolectric tests for the backup dialog. They cover writing the backup file and sharing it,
 * restoring with some categories unticked, importing a picked document over the backup file,
 * restoring the old single-line format, and the no-network warnings of the Drive buttons. The
 * @Before method opens the library screen, clicks the drawer entry and keeps
 * main.alertYedekleDialog. The helpers then click inside its view and idle the main looper, so
 * each assertion sees the finished work. geriAlSecimi answers the category dialog that every
 * restore opens.
 */
package com.ralvinor.okumaalm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ralvinor.okumaalm.alerts.AlertYedekleDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** The backup dialog opened from the drawer of the library screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = YedeklemeTest.PlayServicesVar.class)
public class YedeklemeTest {

    /** Play Services present, so the dialog shows its Drive panel. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesVar {
        @Implementation
        public int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /**
     * The eight preference stores the backup covers; the first test snapshots each one and
     * compares it after restoring.
     */
    static final String[] DEPOLAR = {"OkumaPrefs", "OkumaIsarets4", "WidgetPrefs", "OkumaKitapNotes",
            "OkumaKitapBoyama", "OkumaSabitRaf3", "GunlukProgramPrefs2", "OkumaDersNotlar2"};

    KitapSecMainActivity main;
    AlertYedekleDialog dialog;
    /**
     * The app's external files folder. The backup goes to RNurOkumaYedek/RNurOkumaYedek2.txt under
     * it, and the note files under RNurOkuma.
     */
    File dis;

    @Before
    public void ac() {
        main = Robolectric.buildActivity(KitapSecMainActivity.class).setup().get();
        dis = main.getExternalFilesDir(null);
        // The dialog is shown by a posted fragment transaction, so the looper is idled before the
        // field is read and its view used.
        main.findViewById(R.id.ll_drw_yedekleAyarlari).performClick();
        bosalt();
        dialog = main.alertYedekleDialog;
    }

    void bosalt() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tikla(int id) {
        // requireView throws if the dialog has no view. The idle afterwards runs the posted
        // dialogs, toasts and fragment work.
        dialog.requireView().findViewById(id).performClick();
        bosalt();
    }

    SharedPreferences depo(String ad) {
        return main.getSharedPreferences(ad, Context.MODE_PRIVATE);
    }

    static String oku(File f, java.nio.charset.Charset cs) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), cs);
    }

    /** Unticks the given boxes of the open choice dialog (all start ticked) and presses OK. */
    void geriAlSecimi(int... kaldir) {
        // Called with no ids, it restores every category.
        AlertDialog secim = ShadowAlertDialog.getLatestAlertDialog();
        for (int id : kaldir)
            ((CheckBox) secim.findViewById(id)).setChecked(false);
        secim.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        bosalt();
    }

    @Test
    public void yedeklerPaylasirSecilenleriGeriAlir() throws Exception {
        depo("OkumaPrefs").edit().putInt("pageCurlHiz", 7).putBoolean("saatGoster", false)
                .putString("kitaplikRafSirasi41", "2 0 1 3 4").putLong("sabahnotlari.and", 5).commit();
        depo("OkumaIsarets4").edit().putString("isaret1", "sabahnotlari=3=0=Başlık=2024=1=0").commit();
        depo("WidgetPrefs").edit().putString("WidgetVecize0", "Bir\nİki").putBoolean("WidgetChecked0", true)
                .putInt("WidgetCount", 1).commit();
        depo("OkumaKitapNotes").edit().putString("not1", "kitap notu").commit();
        depo("OkumaKitapBoyama").edit().putString("vurgu1", "1 2 3").commit();
        depo("OkumaSabitRaf3").edit().putString("OkumaSabitKitaplar", "yoldefteri sabahnotlari").commit();
        depo("GunlukProgramPrefs2").edit().putString("OkumaProgramKitaplar2", "prgA").commit();
        depo("OkumaDersNotlar2").edit().putString("ders1", "kaynak").commit();
        File not = new File(dis, "RNurOkuma/dersler/not1.txt");
        not.getParentFile().mkdirs();
        // Java's UTF_16 encoder writes a byte order mark, so the note file is UTF-16 on disk.
        Files.write(not.toPath(), "Birinci not\nikinci satır".getBytes(StandardCharsets.UTF_16));
        Map<String, Map<String, ?>> once = new HashMap<>();
        for (String d : DEPOLAR)
            once.put(d, new HashMap<>(depo(d).getAll()));

        tikla(R.id.bt_sdKartaYedekle);
        File yedek = new File(dis, "RNurOkumaYedek/RNurOkumaYedek2.txt");
        String metin = oku(yedek, StandardCharsets.UTF_8);
        // Splitting with limit -1 keeps trailing pieces, so pieces minus one counts the openings:
        // 10 PREF sections for 8 stores.
        assertEquals(10, metin.split("\n<START PREF>\n", -1).length - 1);
        assertTrue(metin.contains("\n<START PREF>\nOkumaSabitRaf3\nOkumaSabitKitaplar__ yoldefteri sabahnotlari\n<\\END PREF>\n"));
        // Note sections come last. First comes the folder "dersler/" with no body, then each file
        // by its path under RNurOkuma followed by its text, now written as UTF-8.
        assertTrue(metin.endsWith("\n<START NOTES>\ndersler/\n<\\END NOTES>\n"
                + "\n<START NOTES>\ndersler/not1.txt\nBirinci not\nikinci satır\n<\\END NOTES>\n"));
        assertTrue(((TextView) dialog.requireView().findViewById(R.id.tv_yedeklemeSonSdYedekleme)).getText().toString().startsWith("En son yedekleme: "));

        // "Paylaş" in the message after the backup shares the file through the FileProvider
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The neutral button of the message after a backup starts a chooser whose EXTRA_INTENT
        // carries the file as a content URI.
        bosalt();
        Intent paylas = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = paylas.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ralvinor.okuma.provider", uri.getAuthority());

        // Emptying the stores and deleting the note lets the restore prove that it rebuilds them.
        for (String d : DEPOLAR)
            depo(d).edit().clear().commit();
        not.delete();
        // settings, bookmarks, sayings, favourites, programmes and the note files; not the reading
        // places, book notes, highlights or collected sources
        tikla(R.id.bt_sdKarttanGeriAl);
        geriAlSecimi(R.id.checkBoxKitabSonYedek, R.id.checkBoxNotlarYedek, R.id.checkBoxVurgularYedek,
                R.id.checkBoxMehazToplaYedek);

        // The expected settings are the snapshot minus "sabahnotlari.and". That key comes back
        // only with the unticked reading places, and the three stores checked after it must stay
        // empty.
        Map<String, ?> ayarlar = once.get("OkumaPrefs");
        ayarlar.remove("sabahnotlari.and");
        assertEquals(ayarlar, depo("OkumaPrefs").getAll());
        for (String d : new String[]{"OkumaIsarets4", "WidgetPrefs", "OkumaSabitRaf3", "GunlukProgramPrefs2"})
            assertEquals(d, once.get(d), depo(d).getAll());
        for (String d : new String[]{"OkumaKitapNotes", "OkumaKitapBoyama", "OkumaDersNotlar2"})
            assertTrue(d, depo(d).getAll().isEmpty());
        assertEquals("Birinci not\nikinci satır", oku(not, StandardCharsets.UTF_16));
    }

    @Test
    public void yazilamayanYedekBasariliSayilmaz() {
        // a folder stands where the backup file goes, so it cannot be written
        assertTrue(new File(dis, "RNurOkumaYedek/RNurOkumaYedek2.txt").mkdirs());
        tikla(R.id.bt_sdKartaYedekle);
        assertEquals("Yedekleme başarısız oldu.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // no "backed up" message
    }

    @Test
    public void eklenenDosyaKopyalanipGeriAlinirNotlarKlasorundenCikamaz() throws Exception {
        // Ten PREF sections named bolum0 to bolum9, of which only the seventh (i == 6) holds an
        // entry. Then three NOTES sections: an ordinary file, and a folder and a file whose paths
        // start with "../".
        StringBuilder icerik = new StringBuilder();
        // ten sections, known by their place (the header line is not read); the 7th is the favourites
        for (int i = 0; i < 10; i++)
            icerik.append("\n<START PREF>\nbolum").append(i).append("\n")
                    .append(i == 6 ? "OkumaSabitKitaplar__ kisadersler" : "").append("\n<\\END PREF>\n");
        icerik.append("\n<START NOTES>\nyeni.txt\nyeni not\n<\\END NOTES>\n")
                .append("\n<START NOTES>\n../kacakdir/\n<\\END NOTES>\n")
                .append("\n<START NOTES>\n../kacak.txt\nkaçak\n<\\END NOTES>\n");
        // openInputStream on this URI will return the bytes built above.
        Uri secilen = Uri.parse("content://belgeler/yedek.txt");
        shadowOf(main.getContentResolver()).registerInputStream(secilen,
                new ByteArrayInputStream(icerik.toString().getBytes(StandardCharsets.UTF_8)));

        tikla(R.id.bt_sdKarttanImport);
        // The import asks for confirmation first; only then does the document picker start for a
        // result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        bosalt();
        Intent belgeSec = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, belgeSec.getAction());
        assertEquals("text/plain", belgeSec.getType()); // the type "Paylaş" shares the backup as
        shadowOf(main).receiveResult(belgeSec, Activity.RESULT_OK, new Intent().setData(secilen));
        bosalt();
        assertEquals("Yedekleme Dosyası başarıyla eklendi.", ShadowToast.getTextOfLatestToast());
        // The picked document is copied unchanged over the backup path before any restore.
        assertEquals(icerik.toString(), oku(new File(dis, "RNurOkumaYedek/RNurOkumaYedek2.txt"), StandardCharsets.UTF_8));

        geriAlSecimi();
        // The favourites come from the seventh section by its place, although its header line is
        // bolum6.
        assertEquals("kisadersler", depo("OkumaSabitRaf3").getString("OkumaSabitKitaplar", ""));
        // Relative to RNurOkuma, "../kacak.txt" would be dis/kacak.txt. Neither that file nor the
        // ".." folder may appear.
        assertEquals("yeni not", oku(new File(dis, "RNurOkuma/yeni.txt"), StandardCharsets.UTF_16));
        assertFalse(new File(dis, "kacak.txt").exists());
        assertFalse(new File(dis, "kacakdir").exists());
    }

    @Test
    public void eskiTekSatirBicimiGeriAlinir() {
        // One line with no breaks. Each store name opens its entries, and each entry is "key__
        // value". "_-_-_" inside a value must come back as a newline, and "-_-_-" separates
        // entries. Values are typed on restore: int 9 for pageCurlHiz, long 44 for
        // "yoldefteri.and".
        String eski = "OkumaPrefs0pageCurlHiz__ 9"
                + "OkumaPrefs1yoldefteri.and__ 44"
                + "OkumaIsarets4isaret2__ yoldefteri=2=0"
                + "WidgetPrefsWidgetVecize0__ Bir_-_-_İki-_-_-WidgetCount__ 1"
                + "OkumaKitapNotesOkumaKitapBoyama"
                + "OkumaSabitRaf3OkumaSabitKitaplar__ kisadersler"
                + "GunlukProgramPrefs2OkumaProgramKitaplar2__ prgB"
                + "OkumaDersNotlar2ders2__ kaynak2";
        // The text goes straight to geriAlSonDialog without a file. With every box ticked, the
        // reading-place key is restored too.
        dialog.geriAlSonDialog(1, eski);
        geriAlSecimi();

        assertEquals(9, depo("OkumaPrefs").getInt("pageCurlHiz", 0));
        assertEquals(44L, depo("OkumaPrefs").getLong("yoldefteri.and", 0));
        assertEquals("yoldefteri=2=0", depo("OkumaIsarets4").getString("isaret2", ""));
        assertEquals("Bir\nİki", depo("WidgetPrefs").getString("WidgetVecize0", ""));
        assertEquals(1, depo("WidgetPrefs").getInt("WidgetCount", 0));
        assertEquals("kisadersler", depo("OkumaSabitRaf3").getString("OkumaSabitKitaplar", ""));
        assertEquals("prgB", depo("GunlukProgramPrefs2").getString("OkumaProgramKitaplar2", ""));
        assertEquals("kaynak2", depo("OkumaDersNotlar2").getString("ders2", ""));
    }

    @Test
    public void internetYokkenDriveDugmeleriUyarir() {
        // With no active network, both Drive buttons must warn with a toast, and the backup button
        // must not write the local file.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(View.VISIBLE, dialog.requireView().findViewById(R.id.ll_gDriveYedeklePanel).getVisibility());
        tikla(R.id.bt_gDriveYedekle);
        assertEquals("İnternet kapalı!", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(dis, "RNurOkumaYedek/RNurOkumaYedek2.txt").exists());
        // reset clears the recorded toasts, so the next check sees only the second button's toast.
        ShadowToast.reset();
        tikla(R.id.bt_gDrivedanGeriAl);
        assertEquals("İnternet kapalı!", ShadowToast.getTextOfLatestToast());
    }
}
