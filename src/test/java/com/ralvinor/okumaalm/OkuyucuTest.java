/*
 * Tests of the reader as the library starts it, covering page turning, opening at a sheet number
 * or paragraph index, the chapter index dialog, what Back records, word measuring and session
 * saving. Each test asks the library for the reader intent, then `okuyucu` builds the reader and
 * lays its window out at a fixed size so page breaks are computed. `sayfa` reads the current page
 * back as text, and `dokun` sends taps. Expected texts and numbers come from the books bundled
 * with the app. Native graphics mode makes `Paint.measureText` return real widths, which the
 * layout and the width test rely on.
 */
package com.ralvinor.okumaalm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ralvinor.okumaalm.genel.SessionClass;
import com.ralvinor.okumaalm.genel.WordType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The reader as the library opens it: pages, sheets, the chapter index and what leaving records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OkuyucuTest {

    /**
     * Built through the full lifecycle, so `kitapSecildi` and drawer clicks work at once.
     */
    static KitapSecMainActivity kitaplik() {
        return Robolectric.buildActivity(KitapSecMainActivity.class).setup().get();
    }

    /** Opens the reader with the intent the library started, laid out at 480x800. */
    static KitapSayfaActivityNew okuyucu(Intent intent) {
        assertEquals(KitapSayfaActivityNew.class.getName(), intent.getComponent().getClassName());
        KitapSayfaActivityNew k = Robolectric.buildActivity(KitapSayfaActivityNew.class, intent).setup().get();
        // Measuring and laying out the decor view at exactly 480x800 fixes how many lines fit on a
        // page, so page starts are the same on every run.
        View kok = k.getWindow().getDecorView();
        kok.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        kok.layout(0, 0, 480, 800);
        return k;
    }

    /**
     * Appends the trimmed text of every word on every visible line, each followed by a space. The
     * result therefore ends with a space and is only compared by prefix or as a whole.
     */
    static String sayfa(KitapSayfaActivityNew k) {
        StringBuilder sb = new StringBuilder();
        for (KitapSayfaActivityNew.Madde m : k.sw.lines2.maddeler)
            for (WordType w : m.kelimeler)
                sb.append(w.trimmedWordText).append(' ');
        return sb.toString();
    }

    /**
     * Sends a down and an up at the same time and point, with y fixed at 300. The tests use x 400
     * to turn forward and x 50 to turn back.
     */
    static void dokun(View v, float x) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 300, 0));
    }

    @Test
    public void kitaplikKitabiAcarVeSayfalarCevrilir() {
        KitapSecMainActivity main = kitaplik();
        main.kitapSecildi("Sabah Notları", 0, "");
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The display name maps to a file name with the ".and" extension.
        assertEquals("sabahnotlari.and", intent.getStringExtra("fName"));
        KitapSayfaActivityNew k = okuyucu(intent);
        String ilk = sayfa(k);
        assertTrue(ilk, ilk.startsWith("Sabah Notları Birinci Bölüm: Erken Saatler 1 Her bölüm bir öncekinin"));
        // The first visible line starts at offset 0 of the book text.
        assertEquals(0, k.sw.lines2.getMadde(0).satirBasIndx);

        dokun(k.sw, 400);
        int ikinciBas = k.sw.lines2.getMadde(0).satirBasIndx;
        // After the turn, the first visible line starts further into the text.
        assertTrue(ikinciBas > 0);
        assertTrue(sayfa(k), !sayfa(k).startsWith("Sabah Notları"));
        // the new page starts right after the last line of the first one
        KitapSayfaActivityNew.Madde son = k.sw.butunSatirlar.get(k.sw.butunSatirlar.indexOf(k.sw.lines2.getMadde(0)) - 1);
        assertTrue(son.satirBasIndx < ikinciBas);
        // Turning back restores exactly the first page.
        dokun(k.sw, 50);
        assertEquals(ilk, sayfa(k));
        // DPAD_RIGHT is handled even with a null event and lands on the same second page as the
        // tap.
        k.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        assertEquals(ikinciBas, k.sw.lines2.getMadde(0).satirBasIndx);
    }

    @Test
    public void sayfaNumarasindaAcilir() {
        KitapSecMainActivity main = kitaplik();
        // The third argument, "16", is the sheet number to open at.
        main.kitapSecildi("Akşam Notları", 4, "16");
        KitapSayfaActivityNew k = okuyucu(shadowOf(main).getNextStartedActivity());
        assertEquals(16, k.sw.lines2.getMadde(0).shNo);
        assertEquals(0, k.sw.findShNumberLineNo(16));
        assertTrue(sayfa(k), sayfa(k).startsWith("16 Sabah erkenden kalkan"));
    }

    @Test
    public void vecizeninYerineGitUzantisizAdlaAcilir() {
        KitapSecMainActivity main = kitaplik();
        main.findViewById(R.id.ll_drw_Vecizeler).performClick();
        Intent editor = shadowOf(main).getNextStartedActivity();
        // The quotations screen returns "actType" 8755 with a file name that lacks ".and", and the
        // library still opens the reader at paragraph index 5.
        shadowOf(main).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("actType", 8755)
                .putExtra("fName", "sabahnotlari").putExtra("pIndx1", 5).putExtra("pIndx2", 6));
        KitapSayfaActivityNew k = okuyucu(shadowOf(main).getNextStartedActivity());
        assertFalse(k.isFinishing());
        assertEquals(5, k.sw.lines2.getMadde(0).pIndx);
    }

    @Test
    public void fihristBasliklariListelerVeSecileneGider() {
        KitapSecMainActivity main = kitaplik();
        main.kitapSecildi("Kısa Dersler", 0, "");
        KitapSayfaActivityNew k = okuyucu(shadowOf(main).getNextStartedActivity());
        // The menu item shows the index dialog under the tag "fihrist", and idling commits that
        // transaction.
        shadowOf(k).clickMenuItem(R.id.okuyucu_fihrist);
        shadowOf(Looper.getMainLooper()).idle();
        AlertFihristDialog dialog = (AlertFihristDialog) k.getSupportFragmentManager().findFragmentByTag("fihrist");
        // The list lives in a child fragment placed in the dialog's "fl_fihrist" container.
        FihristDialogFragment fihrist = (FihristDialogFragment) dialog.getChildFragmentManager().findFragmentById(R.id.fl_fihrist);
        ListView lv = fihrist.lv;
        // Four rows: the book title, prefixed with "-", then headings prefixed as shown, such as
        // "_\t".
        assertEquals(4, lv.getAdapter().getCount());
        assertEquals("-Kısa Dersler", lv.getAdapter().getItem(0));
        assertEquals("_\tÜçüncü Ders", lv.getAdapter().getItem(3));

        // Row 3's view is built from the adapter and its go control is clicked. This jumps to that
        // heading and removes the dialog.
        lv.getAdapter().getView(3, null, lv).findViewById(R.id.ll_fihristGit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sayfa(k), sayfa(k).startsWith("Üçüncü Ders 5 Bir dersi"));
        assertNull(k.getSupportFragmentManager().findFragmentByTag("fihrist"));
        // the index opened again marks the heading of the page
        assertEquals(3, k.sw.fihristSay(k.sw.lines2.getMadde(0).satirBasIndx, '%', false));
    }

    @Test
    public void geriDonunceYerGecmisRafVeOturumKaydedilir() {
        KitapSecMainActivity main = kitaplik();
        main.kitapSecildi("Sabah Notları", 0, "");
        Intent intent = shadowOf(main).getNextStartedActivity();
        KitapSayfaActivityNew k = okuyucu(intent);
        // Two turns, so the saved place is past sheet 1 and differs from a fresh start.
        dokun(k.sw, 400);
        dokun(k.sw, 400);
        KitapSayfaActivityNew.Madde ilk = k.sw.lines2.getMadde(0);
        assertTrue(ilk.shNo > 1);
        k.onBackPressed();
        assertTrue(k.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(k).getResultCode());
        Intent sonuc = shadowOf(k).getResultIntent();
        // Back finishes the reader with RESULT_OK, "actType" 1 and the book's display name. Only
        // once this reaches the library are the shelf, history and session written.
        assertEquals(1, sonuc.getIntExtra("actType", 0));
        assertEquals("Sabah Notları", sonuc.getStringExtra("kName"));
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, sonuc);

        // The top-shelf list starts with the file name without its extension, so the book just
        // read comes first.
        assertTrue(main.getSharedPreferences("OkumaUstRaf", Context.MODE_PRIVATE).getString("UstRafKitaplar", "").startsWith("sabahnotlari"));
        assertTrue(main.getSharedPreferences("GecmisListesi", Context.MODE_PRIVATE).getAll()
                .containsValue("sabahnotlari.and@" + ilk.pIndx + "@" + ilk.shNo));
        SharedPreferences oturumlar = main.getSharedPreferences("SessionList15", Context.MODE_PRIVATE);
        assertEquals(2, oturumlar.getAll().size()); // the record and the cleaning month
        // opened again from the library, the book is where it was left
        main.kitapSecildi("Sabah Notları", 0, "");
        KitapSayfaActivityNew tekrar = okuyucu(shadowOf(main).getNextStartedActivity());
        // The reopened reader starts its first line at the same text offset as when it was left.
        assertEquals(ilk.satirBasIndx, tekrar.sw.lines2.getMadde(0).satirBasIndx);
    }

    @Test
    public void kelimeGenisligiVeBoyaNumarasi() {
        KitapSecMainActivity main = kitaplik();
        // A book is opened so that the reader's Latin paints exist for measuring.
        main.kitapSecildi("Yol Defteri", 0, "");
        KitapSayfaActivityNew k = okuyucu(shadowOf(main).getNextStartedActivity());
        WordType w = new WordType();
        w.latinMi = true;
        // Marked Latin, with a leading brace and a trailing space.
        w.wordTextEkle("{haşiye metni ");
        w.paintNoAta(10);
        w.wordLenYerlestir(k.sw);
        // Number 10 was assigned, yet after placement the word reads number 0 and uses
        // `latinPaints[0]`.
        assertEquals(0, w.paintNoVer());
        assertSame(k.sw.latinPaints[0], w.paintClass);
        Paint p = k.sw.latinPaints[0].paint;
        // Widths are rounded `measureText` values; the full width includes the trailing space, and
        // the trimmed width leaves it out.
        assertEquals(Math.round(p.measureText("{haşiye metni ")), w.wordLen);
        assertEquals(Math.round(p.measureText("{haşiye metni")), w.wordTrimmedLen);
        // with a brace only the part before the first space counts
        assertEquals(Math.round(p.measureText("{haşiye")), w.hasiyeBasSonWordLen);
    }

    @Test
    public void oturumBitisiBaslangictanOnceyseKaydedilmez() {
        Context c = RuntimeEnvironment.getApplication();
        SharedPreferences oturumlar = c.getSharedPreferences("SessionList15", Context.MODE_PRIVATE);
        // Built straight on the application context with no activity, starting at 5.
        SessionClass s = new SessionClass(c, "kisadersler", "Kısa Dersler", null, 5, -1, 0);
        s.sonShNo = 3;
        s.sessionYaz(-1);
        // End sheet 3 lies before the start of 5, so no record is written and only the
        // cleaning-month entry exists.
        assertEquals(1, oturumlar.getAll().size()); // only the cleaning month
        s.sonShNo = 6;
        s.sessionYaz(-1);
        // End sheet 6 lies past the start, so the record is added beside the cleaning-month entry.
        assertEquals(2, oturumlar.getAll().size());
    }
}
