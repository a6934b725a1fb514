/*
 * Searches every book in statikler.butunKitaplarF for the typed words, with the options it
 * receives in the intent. ara clears three parallel lists and fills them through kitaptaAra: the
 * encoded hit, its book name and the display line. A list tap calls sonucSecildi, which returns
 * all hits plus the chosen index and the current options to the caller, then finishes.
 */
package com.ralvinor.okumaalm;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Search across the shipped books with the options KitapSecMainActivity.aramaEkraniniAc passes. A
 * chosen hit returns actType 10: every hit as "fName@pIndx@text" in kulliSonuclari (pIndx is the
 * line number in the book file) and the chosen one's index as kitapSira.
 */
public class AramaActivity1 extends OkumaBaseActivity {
    EditText etKelime;
    CheckBox cbKesme, cbTakke, cbSertSessiz, cbBenzerHarf, cbTamKelime, cbBosluk, cbKelimeBas;
    RadioGroup rgTur;
    TextView tvSayi;
    /**
     * sonuclar, sonucKitaplari and satirlar share the same index for each hit, and only satirlar
     * feeds the adapter.
     */
    final List<String> sonuclar = new ArrayList<>();
    final List<String> sonucKitaplari = new ArrayList<>();
    final List<String> satirlar = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arama_activity);
        setTitle(R.string.arama_baslik);
        Intent gelen = getIntent();
        etKelime = findViewById(R.id.et_arama_kelime);
        etKelime.setText(gelen.getStringExtra("aramaKelime"));
        cbKesme = secenek(R.id.cb_arama_kesme, gelen.getBooleanExtra("kesmeChecked", true));
        cbTakke = secenek(R.id.cb_arama_takke, gelen.getBooleanExtra("takkeChecked", true));
        cbSertSessiz = secenek(R.id.cb_arama_sert_sessiz, gelen.getBooleanExtra("sertSessizChecked", true));
        cbBenzerHarf = secenek(R.id.cb_arama_benzer_harf, gelen.getBooleanExtra("benzerHarfChecked", true));
        cbTamKelime = secenek(R.id.cb_arama_tam_kelime, gelen.getBooleanExtra("tamKelimeChecked", false));
        cbBosluk = secenek(R.id.cb_arama_bosluk, gelen.getBooleanExtra("boslukChecked", false));
        cbKelimeBas = secenek(R.id.cb_arama_kelime_bas, gelen.getBooleanExtra("kelimeBasChecked", false));
        rgTur = findViewById(R.id.rg_arama_turu);
        int tur = gelen.getIntExtra("aramaTypeOzel", 0);
        rgTur.check(tur == 1 ? R.id.rb_arama_paragrafta : tur == 3 ? R.id.rb_arama_herhangi : R.id.rb_arama_yan_yana);
        tvSayi = findViewById(R.id.tv_arama_sonuc_sayisi);
        ListView lv = findViewById(R.id.lv_arama_sonuclar);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, satirlar);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener((parent, view, position, id) -> sonucSecildi(position));
        findViewById(R.id.bt_arama_ara).setOnClickListener(v -> ara());
    }

    CheckBox secenek(int id, boolean secili) {
        CheckBox cb = findViewById(id);
        cb.setChecked(secili);
        return cb;
    }

    /** 0: the words side by side, 1: in the same paragraph, 3: any of them (as case 10 reads it). */
    int aramaTuru() {
        int id = rgTur.getCheckedRadioButtonId();
        return id == R.id.rb_arama_paragrafta ? 1 : id == R.id.rb_arama_herhangi ? 3 : 0;
    }

    /**
     * Nothing is searched when aramaKelimeleriSearch is still null after akilliAramaSearch. In
     * that case the list and the count both show zero hits.
     */
    void ara() {
        sonuclar.clear();
        sonucKitaplari.clear();
        satirlar.clear();
        akilliAramaSearch(etKelime.getText().toString(), false);
        if (aramaKelimeleriSearch != null) {
            aramaPreProcessing(aramaKelimeleriSearch, skipSearch, cbKesme.isChecked(), cbTakke.isChecked(), cbSertSessiz.isChecked(),
                    cbBenzerHarf.isChecked(), cbTamKelime.isChecked(), cbBosluk.isChecked(), cbKelimeBas.isChecked());
            for (int g = 0; g < statikler.butunKitaplarF.length; g++)
                for (int i = 0; i < statikler.butunKitaplarF[g].length; i++)
                    kitaptaAra(statikler.butunKitaplarF[g][i], statikler.butunKitaplarK[g][i], aramaTuru());
        }
        adapter.notifyDataSetChanged();
        tvSayi.setText(getString(R.string.arama_sonuc_sayisi, sonuclar.size()));
    }

    /** Adds the hits in one book; a book without its file is skipped. */
    void kitaptaAra(String fName, String kName, int tur) {
        byte[] kitap;
        try {
            fis = getAssets().open("books/" + fName + ".and");
            kitap = new byte[fis.available()];
            new DataInputStream(fis).readFully(kitap);
            fis.close();
        } catch (IOException e) {
            return;
        }
        // A TreeSet keeps the hit offsets in ascending order and merges equal ones. This matters
        // when type 3 scans each word in turn, and it also lets the line walk below move only
        // forward.
        TreeSet<Integer> yerler = new TreeSet<>();
        // For type 3 every search word is scanned on its own. For the other types only the first
        // word is scanned, and cleverSearch receives tur == 1 and tur == 3 as flags when it
        // decides whether a match counts.
        for (int k = 0; k < (tur == 3 ? aramaKelimeleriSearch.length : 1); k++) {
            int yer = first_search(kitap, skipSearch, 0, kitap.length, aramaKelimeleriSearch[k], false, 1, false);
            while (yer >= 0) {
                int son = foundSonIndx;
                if (cleverSearch(kitap, yer, son, false, true, tur == 1, tur == 3))
                    yerler.add(yer);
                yer = first_search(kitap, skipSearch, son + 1, kitap.length, aramaKelimeleriSearch[k], false, 1, false);
            }
        }
        // walk the lines up to each hit, counting them and noting the last sheet marker "#n"
        int satirNo = 0, bas = 0;
        String sayfa = "";
        for (int yer : yerler) {
            int son;
            // The walk skips the lines that end before the hit. Each skipped line adds one to
            // satirNo, and the next line starts two bytes after the line end, so CR LF endings are
            // assumed. bas and satirNo carry over between hits because the offsets ascend.
            while ((son = satirSonu(kitap, bas)) < yer) {
                if (kitap[bas] == '#')
                    sayfa = new String(kitap, bas + 1, son - bas - 1, StandardCharsets.UTF_8);
                bas = son + 2;
                satirNo++;
            }
            // A hit inside a sheet-marker line is not reported.
            if (kitap[bas] == '#')
                continue;
            // A leading '%' is left out of the shown line, unless the hit is on the '%' itself.
            int atla = kitap[bas] == '%' && yer > bas ? 1 : 0;
            String satir = new String(kitap, bas + atla, son - bas - atla, StandardCharsets.UTF_8);
            // harf is the hit's position in decoded characters, not bytes. For example, with harf
            // 100 the excerpt becomes an ellipsis plus satir from character 60, so 40 characters
            // of lead-in remain. The '@' characters become spaces so they cannot break the
            // '@'-separated record.
            int harf = new String(kitap, bas + atla, yer - bas - atla, StandardCharsets.UTF_8).length();
            String cevre = (harf > 40 ? "\u2026" + satir.substring(harf - 40) : satir).replace('@', ' ');
            if (cevre.length() > 120)
                cevre = cevre.substring(0, 120) + "\u2026";
            // satirNo is the zero-based index of the hit's line in the file.
            sonuclar.add(fName + ".and@" + satirNo + "@" + cevre);
            sonucKitaplari.add(kName);
            satirlar.add(getString(R.string.arama_sonuc_satiri, kName, sayfa, cevre));
        }
    }

    /** Index of the CR (or the end) closing the line that starts at bas. */
    static int satirSonu(byte[] kitap, int bas) {
        while (bas < kitap.length && kitap[bas] != '\r' && kitap[bas] != '\n')
            bas++;
        return bas;
    }

    void sonucSecildi(int sira) {
        Intent data = new Intent();
        data.putExtra("actType", 10);
        // The text before the first '@' still carries the ".and" suffix, for example "x.and".
        data.putExtra("fName", sonuclar.get(sira).substring(0, sonuclar.get(sira).indexOf('@')));
        data.putExtra("kName", sonucKitaplari.get(sira));
        data.putExtra("kulliSonuclari", sonuclar.toArray(new String[0]));
        data.putExtra("aramaKelime", etKelime.getText().toString().trim());
        data.putExtra("kitapSira", sira);
        data.putExtra("teferruatSira", 0);
        int latinArapOsm = getIntent().getIntExtra("aramaLatinArapOsm", 0);
        // aramaLatinMi is true only when aramaLatinArapOsm is 0.
        data.putExtra("aramaLatinMi", latinArapOsm == 0);
        data.putExtra("kesmeChecked", cbKesme.isChecked());
        data.putExtra("takkeChecked", cbTakke.isChecked());
        data.putExtra("sertSessizChecked", cbSertSessiz.isChecked());
        data.putExtra("benzerHarfChecked", cbBenzerHarf.isChecked());
        data.putExtra("tamKelimeChecked", cbTamKelime.isChecked());
        data.putExtra("boslukChecked", cbBosluk.isChecked());
        data.putExtra("kelimeBasChecked", cbKelimeBas.isChecked());
        data.putExtra("aramaTypeOzel", aramaTuru());
        data.putExtra("aramaTypeDepo", getIntent().getIntExtra("aramaTypeDepo", 0));
        data.putExtra("aramaLatinArapOsm", latinArapOsm);
        setResult(RESULT_OK, data);
        finish();
    }
}
