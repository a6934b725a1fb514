/*
 * Robolectric tests of the library screen's cross-book search and its voice command. aramaEkrani
 * opens the search screen from the drawer and keeps the request intent. ara ticks a chosen set of
 * options and counts the listed hits. The first test hands the picked hit back to the library
 * screen and checks the reader intent it starts. soyle answers the speech recogniser started from
 * the drawer, and soyleVeSec then picks the single name offered in AlertSpeechIlkKelimelerDialog.
 */
package com.ralvinor.okumaalm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ralvinor.okumaalm.alerts.AlertSpeechIlkKelimelerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/** Search across the books from the library screen, and the voice command. */
@RunWith(RobolectricTestRunner.class)
public class AramaSesTest {
    /**
     * The seven search option boxes. ara sets every one of them, so no option carries over from a
     * previous call.
     */
    static final int[] SECENEKLER = {R.id.cb_arama_kesme, R.id.cb_arama_takke, R.id.cb_arama_sert_sessiz,
            R.id.cb_arama_benzer_harf, R.id.cb_arama_tam_kelime, R.id.cb_arama_bosluk, R.id.cb_arama_kelime_bas};
    KitapSecMainActivity main;
    /**
     * Request that started the search screen, kept so its result can be handed back to main with
     * receiveResult.
     */
    Intent aramaIstegi;

    @Before
    public void baslat() {
        main = Robolectric.buildActivity(KitapSecMainActivity.class).setup().get();
    }

    AramaActivity1 aramaEkrani() {
        main.findViewById(R.id.ll_drw_arama).performClick();
        // The drawer item must start the search screen for a result, and the search screen is then
        // built from that same intent.
        aramaIstegi = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AramaActivity1.class.getName(), aramaIstegi.getComponent().getClassName());
        return Robolectric.buildActivity(AramaActivity1.class, aramaIstegi).setup().get();
    }

    /** Searches with only the given options ticked; the number of hits listed. */
    static int ara(AramaActivity1 arama, String kelime, int... isaretli) {
        for (int id : SECENEKLER)
            ((CheckBox) arama.findViewById(id)).setChecked(Arrays.stream(isaretli).anyMatch(i -> i == id));
        ((EditText) arama.findViewById(R.id.et_arama_kelime)).setText(kelime);
        arama.findViewById(R.id.bt_arama_ara).performClick();
        // The hit count comes straight from the result list's adapter, so the search must fill it
        // during the click.
        return ((ListView) arama.findViewById(R.id.lv_arama_sonuclar)).getAdapter().getCount();
    }

    String kitap(String dosya) throws Exception {
        try (InputStream in = main.getAssets().open("books/" + dosya)) {
            // Reads the whole book file as UTF-8 text, so hits can be counted and located apart
            // from the search code.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aramaSonucuSecilinceOkuyucuOradaAcilir() throws Exception {
        AramaActivity1 arama = aramaEkrani();
        int beklenen = 0;
        // Expected count: occurrences of the word in each book that hariciKitapExistMi reports
        // present. split with limit -1 keeps trailing empty pieces, so the count is pieces minus
        // one even when a file ends with the word. For example, "a manzarayla b manzarayla" gives
        // three pieces, so two hits.
        for (int g = 0; g < statikler.butunKitaplarF.length; g++)
            for (int i = 0; i < statikler.butunKitaplarF[g].length; i++)
                if (OkumaBaseActivity.hariciKitapExistMi(main, statikler.butunKitaplarK[g][i]))
                    beklenen += kitap(statikler.butunKitaplarF[g][i] + ".and").split("manzarayla", -1).length - 1;
        // At least two hits, so picking the last one shows that the chosen row, not just the
        // first, reaches the reader.
        assertTrue(beklenen > 1);
        assertEquals(beklenen, ara(arama, "manzarayla", R.id.cb_arama_tam_kelime));

        ListView liste = arama.findViewById(R.id.lv_arama_sonuclar);
        int sira = beklenen - 1;
        liste.performItemClick(null, sira, sira);
        assertEquals(Activity.RESULT_OK, shadowOf(arama).getResultCode());
        Intent sonuc = shadowOf(arama).getResultIntent();
        // The library screen acts on actType 10 when the result comes back.
        assertEquals(10, sonuc.getIntExtra("actType", 0));

        shadowOf(main).receiveResult(aramaIstegi, Activity.RESULT_OK, sonuc);
        Intent okuyucu = shadowOf(main).getNextStartedActivity();
        assertEquals(KitapSayfaActivityNew.class.getName(), okuyucu.getComponent().getClassName());
        assertTrue(okuyucu.getBooleanExtra("kulliMi", false));
        String[] sonuclar = okuyucu.getStringArrayExtra("kulliSonuclari");
        assertEquals(beklenen, sonuclar.length);
        // Each result is "file@line@snippet", and limit 3 keeps any further @ inside the snippet.
        // kulliKitapSira is the index of the picked result.
        String[] yer = sonuclar[okuyucu.getIntExtra("kulliKitapSira", -1)].split("@", 3);
        assertEquals(okuyucu.getStringExtra("fName"), yer[0]);
        assertEquals("manzarayla", okuyucu.getStringExtra("kulliAramaKelime"));
        // the place is the line of the book file that holds the hit
        String satir = kitap(yer[0]).split("\r\n")[Integer.parseInt(yer[1])];
        assertTrue(satir.contains("manzarayla"));
        // The snippet may carry an ellipsis. Without it, its first 20 characters must appear in
        // that line, which needs a snippet of at least 20 characters.
        assertTrue(satir.contains(yer[2].replace("\u2026", "").substring(0, 20)));
    }

    @Test
    public void seceneklerEslesmeyiDegistirir() {
        AramaActivity1 arama = aramaEkrani();
        // whole word: "yol" but not "yolcu", "yolun"
        int yolHepsi = ara(arama, "yol");
        int yolTam = ara(arama, "yol", R.id.cb_arama_tam_kelime);
        // Without whole-word matching, longer words also count, so the search must find strictly
        // more.
        assertTrue(yolTam > 0 && yolTam < yolHepsi);
        // circumflex: "hikaye" finds "hikâyeler"
        assertEquals(0, ara(arama, "hikaye"));
        assertTrue(ara(arama, "hikaye", R.id.cb_arama_takke) > 0);
        // apostrophe: "ki'tabı" finds "kitabı" only when apostrophes are passed over
        assertEquals(0, ara(arama, "ki'tabı"));
        assertEquals(ara(arama, "kitabı"), ara(arama, "ki'tabı", R.id.cb_arama_kesme));
        // Keeps the equality above from passing with zero hits on both sides.
        assertTrue(ara(arama, "kitabı") > 0);
    }

    /** Says the words to the recogniser started from the drawer and hands back its answer. */
    void soyle(String soz) {
        main.findViewById(R.id.ll_drw_seslendir).performClick();
        Intent istek = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, istek.getAction());
        assertEquals(main.getString(R.string.kitap_sec_activity_2), istek.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
        Intent cevap = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(soz)));
        shadowOf(main).receiveResult(istek, Activity.RESULT_OK, cevap);
        // Runs the main-looper work queued by the result, such as showing the name dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent soyleVeSec(String soz, String isim) {
        soyle(soz);
        AlertSpeechIlkKelimelerDialog dialog = null;
        // Keeps the last AlertSpeechIlkKelimelerDialog in the fragment list. If none is shown,
        // dialog stays null and the next line throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof AlertSpeechIlkKelimelerDialog)
                dialog = (AlertSpeechIlkKelimelerDialog) f;
        ListView liste = ((AlertDialog) dialog.getDialog()).getListView();
        assertEquals(1, liste.getAdapter().getCount());
        assertEquals(isim, liste.getAdapter().getItem(0));
        liste.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent okuyucu = shadowOf(main).getNextStartedActivity();
        assertEquals(KitapSayfaActivityNew.class.getName(), okuyucu.getComponent().getClassName());
        return okuyucu;
    }

    @Test
    public void soylenenKitapAdiKitabiAcar() {
        Intent okuyucu = soyleVeSec("Sabah Notları", "Sabah Notları");
        assertEquals("sabahnotlari.and", okuyucu.getStringExtra("fName"));
        assertEquals(0, okuyucu.getIntExtra("actionNo", -1));

        // The words are spoken without Turkish letters and with a trailing number. They still
        // match one book, shown with the sheet in brackets, which opens with actionNo 4 and that
        // sheet.
        okuyucu = soyleVeSec("kisa dersler 3", "Kısa Dersler (3)");
        assertEquals("kisadersler.and", okuyucu.getStringExtra("fName"));
        assertEquals(4, okuyucu.getIntExtra("actionNo", -1));
        assertEquals("3", okuyucu.getStringExtra("gidilecekShNo"));
    }

    @Test
    public void eslesmeyenSozToastVerir() {
        // When no book name matches, no choice dialog appears; only the not-found toast does.
        soyle("gökyüzü manzarası");
        assertEquals(main.getString(R.string.kitap_sec_ses_isim_bulunamadi), ShadowToast.getTextOfLatestToast());
    }
}
