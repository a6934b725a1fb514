/*
 * Robolectric tests that drive the library screen through two kinds of notes. The first kind is
 * collected sources, kept in the "OkumaDersNotlar2" preferences as "name@number@text" values under
 * the keys "0", "1" and so on. The second kind is book notes, kept in "OkumaKitapNotes" under
 * "file@index" keys. Each test seeds preferences first, then builds the activity, clicks views and
 * checks the intents, dialogs, files and preferences that result. The helpers share one pattern:
 * queued start intents are read in order, so `bosalt` must empty the queue before an action whose
 * intent `baslatilan` is to pick up.
 */
package com.ralvinor.okumaalm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ralvinor.okumaalm.alerts.AlertDersNotTanzim;
import com.ralvinor.okumaalm.alerts.AlertDosyaKlasorSecDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Notes and the collected-sources popup, from the library screen. */
@RunWith(RobolectricTestRunner.class)
public class NotlarTest {

    /**
     * `setup()` takes the activity through create, start, resume and visible, so drawer views can
     * be clicked at once.
     */
    private static KitapSecMainActivity anaEkran() {
        return Robolectric.buildActivity(KitapSecMainActivity.class).setup().get();
    }

    /**
     * The second text holds a newline, and later asserts check that it survives into the note body
     * and the popup row. `commit()` writes at once, so the activity sees both entries when it
     * reads them.
     */
    private static void ikiMehaz() {
        RuntimeEnvironment.getApplication().getSharedPreferences("OkumaDersNotlar2", Context.MODE_PRIVATE).edit()
                .putString("0", "Sabah Notları@3@Birinci metin").putString("1", "Kısa Dersler@5@İkinci\nmetin").commit();
    }

    /** The activity started by the next action: earlier ones are dropped. */
    private static void bosalt(Activity a) {
        while (shadowOf(a).getNextStartedActivity() != null) ;
    }

    /**
     * Consumes the next queued start intent and fails if it targets another class. With nothing
     * queued, `intent` is null and `getComponent()` throws.
     */
    private static Intent baslatilan(Activity a, Class<?> beklenen) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(beklenen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Dialog fragments are shown through fragment transactions that run on the main looper, so it
     * is idled first. The view of the first fragment of the wanted type is returned.
     */
    private static <T extends Fragment> View dialogGorunumu(KitapSecMainActivity main, Class<T> tur) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (tur.isInstance(f))
                return f.getView();
        throw new AssertionError(tur.getSimpleName() + " açılmadı");
    }

    /**
     * Only valid once the popup has been opened, since it reads the popup's content view.
     */
    private static ListView popupListesi(KitapSecMainActivity main) {
        return main.dersNotClass.dersNotPopup.getContentView().findViewById(R.id.lv_dersNotlar);
    }

    @Test
    public void mehazlarKlasoreNotOlurVeNotlardaAcilir() throws Exception {
        ikiMehaz();
        KitapSecMainActivity main = anaEkran();
        // The drawer's sources entry opens the popup, and its list shows one row per seeded entry.
        main.findViewById(R.id.ll_drw_dersler).performClick();
        assertEquals(2, popupListesi(main).getAdapter().getCount());
        // Drained so that the only intent queued later is the note editor's.
        bosalt(main);
        // Saving the collected sources first asks for a folder through the folder-picker dialog.
        main.dersNotClass.dersNotPopup.getContentView().findViewById(R.id.bt_dersNotKaydet).performClick();

        View klasorSec = dialogGorunumu(main, AlertDosyaKlasorSecDialog.class);
        ((EditText) klasorSec.findViewById(R.id.et_yeniKlasor)).setText("Dersler");
        // Adding "Dersler" puts its path, relative to the app's external files folder, at row 1 of
        // the folder list.
        klasorSec.findViewById(R.id.bt_klasorEkle).performClick();
        ListView klasorler = klasorSec.findViewById(R.id.lv_klasorler);
        assertEquals("RNurOkuma/Dersler/", klasorler.getAdapter().getItem(1));
        klasorler.performItemClick(null, 1, 1);

        // Choosing that folder starts the note editor with the combined text.
        Intent yaz = baslatilan(main, NotYazActivity.class);
        String metin = yaz.getStringExtra("metin");
        // Each source's text is followed by its name in parentheses on the next line, and sources
        // are separated by a blank line, in stored order: "Birinci metin" + "\n(Sabah Notları)" +
        // "\n\n" + "İkinci\nmetin" + "\n(Kısa Dersler)".
        assertEquals("Birinci metin\n(Sabah Notları)\n\nİkinci\nmetin\n(Kısa Dersler)", metin);
        NotYazActivity yazEkrani = Robolectric.buildActivity(NotYazActivity.class, yaz).setup().get();
        yazEkrani.findViewById(R.id.bt_notKaydet).performClick();
        // With the name field empty, saving keeps the editor open.
        assertFalse("no name, no note", yazEkrani.isFinishing());
        ((EditText) yazEkrani.findViewById(R.id.et_notAdi)).setText("ilk");
        yazEkrani.findViewById(R.id.bt_notKaydet).performClick();
        assertTrue(yazEkrani.isFinishing());
        // The file is named after the note, plus ".txt", inside the chosen folder.
        File not = new File(main.getExternalFilesDir(null), "RNurOkuma/Dersler/ilk.txt");
        // UTF-16 with no byte-order mark, as the backup restores notes.
        assertEquals(metin, new String(Files.readAllBytes(not.toPath()), StandardCharsets.UTF_16BE));

        main.findViewById(R.id.ll_drw_Notlar).performClick();
        NotlarNewActivity notlar = Robolectric.buildActivity(NotlarNewActivity.class, baslatilan(main, NotlarNewActivity.class)).setup().get();
        ListView liste = notlar.findViewById(R.id.lv_notlar);
        // At the top level, folders are listed with a trailing slash, and clicking one lists its
        // files.
        assertEquals("Dersler/", liste.getAdapter().getItem(0));
        liste.performItemClick(null, 0, 0);
        assertEquals("ilk.txt", liste.getAdapter().getItem(0));
        liste.performItemClick(null, 0, 0);
        Intent ac = baslatilan(notlar, NotYazActivity.class);
        // Opening a note passes both its full path and the text read back from the file.
        assertEquals(not.getPath(), ac.getStringExtra("pathName"));
        assertEquals(metin, ac.getStringExtra("metin"));
        // Back goes up to the top folder before it leaves.
        notlar.onBackPressed();
        // After Back, row 0 is the folder again, so the list has returned to the top level.
        assertEquals("Dersler/", liste.getAdapter().getItem(0));
        assertFalse(notlar.isFinishing());
    }

    @Test
    public void kitapNotuOkuyucudaAcilir() {
        // The key joins the book's file name and a number with "@", and the value is the note
        // text.
        RuntimeEnvironment.getApplication().getSharedPreferences("OkumaKitapNotes", Context.MODE_PRIVATE).edit()
                .putString("sabahnotlari.and@7", "Bir not").commit();
        KitapSecMainActivity main = anaEkran();
        bosalt(main);
        main.findViewById(R.id.ll_drw_Notlar).performClick();
        Intent istek = baslatilan(main, NotlarNewActivity.class);
        NotlarNewActivity notlar = Robolectric.buildActivity(NotlarNewActivity.class, istek).setup().get();
        ListView liste = notlar.findViewById(R.id.lv_notlar);
        // The row shows the book's display name, the number in parentheses, then the note.
        assertEquals("Sabah Notları (7): Bir not", liste.getAdapter().getItem(0));
        liste.performItemClick(null, 0, 0);
        // The notes screen does not open the reader itself; it returns RESULT_OK with "actType"
        // 19.
        assertEquals(Activity.RESULT_OK, shadowOf(notlar).getResultCode());
        Intent sonuc = shadowOf(notlar).getResultIntent();
        assertEquals(19, sonuc.getIntExtra("actType", 0));

        // Handing that result back to the library makes it start the reader with the file, display
        // name and number from the note.
        shadowOf(main).receiveResult(istek, Activity.RESULT_OK, sonuc);
        Intent okuyucu = baslatilan(main, KitapSayfaActivityNew.class);
        assertEquals("sabahnotlari.and", okuyucu.getStringExtra("fName"));
        assertEquals("Sabah Notları", okuyucu.getStringExtra("kName"));
        assertEquals(7, okuyucu.getIntExtra("indNo", 0));
    }

    @Test
    public void kitabiOlmayanMehazDokununcaPopupAcikKalir() {
        // A value with no "@" fields has no book or number to open.
        RuntimeEnvironment.getApplication().getSharedPreferences("OkumaDersNotlar2", Context.MODE_PRIVATE).edit()
                .putString("0", "Kitapsız metin").commit();
        KitapSecMainActivity main = anaEkran();
        main.findViewById(R.id.ll_drw_dersler).performClick();
        bosalt(main);
        popupListesi(main).performItemClick(null, 0, 0);
        // Tapping such an entry leaves the popup showing and starts nothing.
        assertTrue(main.dersNotClass.dersNotPopup.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void mehazlarSiralanirVeKitapAcilir() {
        ikiMehaz();
        KitapSecMainActivity main = anaEkran();
        main.findViewById(R.id.ll_drw_dersler).performClick();
        assertTrue(main.dersNotClass.dersNotPopup.isShowing());
        // The Back key closes the popup first without finishing the library.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.dersNotClass.dersNotPopup.isShowing());
        assertFalse(main.isFinishing());

        main.findViewById(R.id.ll_drw_dersler).performClick();
        // The sort button opens the reordering dialog over the current entries.
        main.dersNotClass.dersNotPopup.getContentView().findViewById(R.id.bt_dersNotSirala).performClick();
        View tanzim = dialogGorunumu(main, AlertDersNotTanzim.class);
        ((ListView) tanzim.findViewById(R.id.lv_dersNotTanzim)).performItemClick(null, 1, 1);
        tanzim.findViewById(R.id.bt_dersNotYukari).performClick();
        // Selecting row 1, moving it up and confirming swaps the two entries, so key "0" now holds
        // the former second value.
        tanzim.findViewById(R.id.bt_dersNotTanzimTamam).performClick();
        assertEquals("Kısa Dersler@5@İkinci\nmetin",
                main.getSharedPreferences("OkumaDersNotlar2", Context.MODE_PRIVATE).getString("0", null));
        // Popup rows show the text, then an em dash and the source's name.
        assertEquals("İkinci\nmetin\n\u2014 Kısa Dersler", popupListesi(main).getAdapter().getItem(0));

        bosalt(main);
        popupListesi(main).performItemClick(null, 0, 0);
        // Tapping an entry with a book closes the popup and opens the reader at that book's stored
        // number, with "actionNo" 100.
        assertFalse(main.dersNotClass.dersNotPopup.isShowing());
        Intent okuyucu = baslatilan(main, KitapSayfaActivityNew.class);
        assertEquals("Kısa Dersler", okuyucu.getStringExtra("kName"));
        assertEquals(5, okuyucu.getIntExtra("indNo", -1));
        assertEquals(100, okuyucu.getIntExtra("actionNo", 0));
    }
}
