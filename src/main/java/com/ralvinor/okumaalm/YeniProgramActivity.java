/*
 * Creates or edits a reading programme record through a form. onCreate builds the type spinner
 * from TURLER and one checkbox for each catalog book that has a file, and when editing it loads
 * the old record into the fields. turDegisti refills the amount spinner whenever the type changes.
 * The date and time pickers write into baslangic and uyariSaat/uyariMin and redraw the buttons
 * through tarihYaz. kaydet joins the checked books, resets the reading position when needed,
 * writes the record and returns its key; the fields carry the form's state between these
 * callbacks.
 */
package com.ralvinor.okumaalm;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Makes a reading programme, or edits one: extra "programName" is "" for a new programme or its
 * "prg@..." key. The record is written with PBilgiClass.verileriYazInner and the key returns as
 * "prgName" with RESULT_OK.
 */
public class YeniProgramActivity extends AppCompatActivity {
    // the types offered, in the spinner's order (SEC is no type)
    static final PBilgiClass.ProgramTuru[] TURLER = {
            PBilgiClass.ProgramTuru.KULLIYAT_TAKIP, PBilgiClass.ProgramTuru.OSM_KULLIYAT_TAKIP,
            PBilgiClass.ProgramTuru.KURAN_SAYFA_TAKIP, PBilgiClass.ProgramTuru.CEVSEN_TAKIP,
            PBilgiClass.ProgramTuru.HHAKAIK_TAKIP, PBilgiClass.ProgramTuru.HHAKAIK_TAKIP2,
            PBilgiClass.ProgramTuru.HKURAN_TAKIP, PBilgiClass.ProgramTuru.CELCELUTIYE_TAKIP,
            PBilgiClass.ProgramTuru.TEFEKKURNAME_TAKIP, PBilgiClass.ProgramTuru.KURAN_CUZ_TAKIP};

    String programName;
    EditText etAdi;
    Spinner spTuru, spMiktar, spPeriod;
    CheckBox cbUyari;
    Button btnBaslangic, btnUyariSaat;
    /**
     * Kept in catalog order, which is the order kaydet joins the checked names in.
     */
    final List<CheckBox> kitapCheckBoxlari = new ArrayList<>();
    final Calendar baslangic = Calendar.getInstance();
    /**
     * A new programme's alarm starts at 20:00; an edit replaces this with the saved time.
     */
    int uyariSaat = 20, uyariMin = 0;
    /**
     * Null for a new programme; kaydet updates this same object, so record fields the form never
     * sets keep their saved values.
     */
    PBilgiClass eski;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yeni_program);
        setTitle(R.string.yeni_program);
        programName = getIntent().getStringExtra("programName");
        if (programName == null)
            programName = "";

        etAdi = findViewById(R.id.et_prg_adi);
        spTuru = findViewById(R.id.sp_prg_turu);
        spMiktar = findViewById(R.id.sp_prg_miktar);
        spPeriod = findViewById(R.id.sp_prg_period);
        cbUyari = findViewById(R.id.cb_prg_uyari);
        btnBaslangic = findViewById(R.id.btn_prg_baslangic);
        btnUyariSaat = findViewById(R.id.btn_prg_uyari_saat);

        // the catalog's books that have a file
        LinearLayout llKitaplar = findViewById(R.id.ll_prg_kitaplar);
        for (String[] grup : statikler.butunKitaplarK)
            for (String kName : grup)
                if (OkumaBaseActivity.hariciKitapExistMi(this, kName)) {
                    CheckBox cb = new CheckBox(this);
                    cb.setText(kName);
                    llKitaplar.addView(cb);
                    kitapCheckBoxlari.add(cb);
                }

        // A scratch record whose type is set to each TURLER entry only to read its display name,
        // so spinner row i always belongs to TURLER[i].
        PBilgiClass baslik = new PBilgiClass(this);
        List<String> turAdlari = new ArrayList<>();
        for (PBilgiClass.ProgramTuru t : TURLER) {
            baslik.programTuru = t;
            turAdlari.add(baslik.programAdiVer());
        }
        spTuru.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, turAdlari));

        int miktarIndx = 0;
        if (programName.startsWith("prg@")) {
            eski = new PBilgiClass(this, programName);
            etAdi.setText(eski._programAdi);
            // Types are matched by their stored int value; with no match the spinner stays on its
            // first type.
            for (int i = 0; i < TURLER.length; i++)
                if (TURLER[i].getVal() == eski._programTuru)
                    spTuru.setSelection(i);
            // Saved books are "_"-joined names; a name with no checkbox is simply not matched.
            for (String kName : eski._kitapListesiStr.split("_"))
                for (CheckBox cb : kitapCheckBoxlari)
                    if (cb.getText().toString().equals(kName))
                        cb.setChecked(true);
            miktarIndx = eski._sayfaSayisiIndx;
            // Rebuilds the start date by converting the stored day number back to milliseconds
            // with PBilgiClass.ORAN.
            baslangic.setTimeInMillis(PBilgiClass.baseTimeVerMsec() + eski._baslangicTarihiGunBased * PBilgiClass.ORAN);
            spPeriod.setSelection(eski._period);
            cbUyari.setChecked(eski._uyariGoster == 1);
            uyariSaat = eski._uyariSaat;
            uyariMin = eski._uyariMin;
        }
        // Runs once with the saved amount index before the listener exists, so an edit opens on
        // its stored amount.
        turDegisti(miktarIndx);
        spTuru.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Going back to the saved type restores the saved amount; any other type starts at
                // its first amount.
                turDegisti(eski != null && TURLER[position].getVal() == eski._programTuru ? eski._sayfaSayisiIndx : 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        tarihYaz();
        // The picker's month is zero-based like Calendar's, so it passes straight through in both
        // directions.
        btnBaslangic.setOnClickListener(v -> new DatePickerDialog(this, (dp, yil, ay, gun) -> {
            baslangic.set(yil, ay, gun);
            tarihYaz();
        }, baslangic.get(Calendar.YEAR), baslangic.get(Calendar.MONTH), baslangic.get(Calendar.DAY_OF_MONTH)).show());
        // The true argument asks for a 24-hour picker.
        btnUyariSaat.setOnClickListener(v -> new TimePickerDialog(this, (tp, saat, dakika) -> {
            uyariSaat = saat;
            uyariMin = dakika;
            tarihYaz();
        }, uyariSaat, uyariMin, true).show());
        findViewById(R.id.btn_prg_kaydet).setOnClickListener(v -> kaydet());
    }

    /**
     * Fills the amount list of the chosen type. The weekly and sectioned types and the hizb hatim
     * follow the data written for one book, so that book alone is chosen for them.
     */
    void turDegisti(int miktarIndx) {
        // The selected position indexes TURLER because the adapter was built from it in the same
        // order.
        PBilgiClass.ProgramTuru tur = TURLER[spTuru.getSelectedItemPosition()];
        String[] miktarlar = getResources().getStringArray(PBilgiClass.sayfaSayisiArrayResourceVer(tur));
        spMiktar.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, miktarlar));
        // Clamps an index the new list may not have; a saved index 5 with three amounts selects
        // index 2.
        spMiktar.setSelection(Math.min(miktarIndx, miktarlar.length - 1));
        boolean sabitKitap = tur == PBilgiClass.ProgramTuru.HHAKAIK_TAKIP || tur == PBilgiClass.ProgramTuru.HHAKAIK_TAKIP2
                || tur == PBilgiClass.ProgramTuru.KURAN_CUZ_TAKIP;
        for (CheckBox cb : kitapCheckBoxlari) {
            cb.setEnabled(!sabitKitap);
            // Every book except the HHakaik book is unchecked; other types enable the boxes again
            // but keep whatever is checked.
            if (sabitKitap)
                cb.setChecked(cb.getText().toString().equals(HHakaikSayfaData.HHAKAIK_KITAP));
        }
    }

    void tarihYaz() {
        // Shown with dots, while kaydet stores the start date with colons.
        btnBaslangic.setText(new SimpleDateFormat("dd.MM.yyyy", new Locale("tr")).format(baslangic.getTime()));
        btnUyariSaat.setText(OkumaBaseActivity.sifirEkle(uyariSaat) + ":" + OkumaBaseActivity.sifirEkle(uyariMin));
    }

    void kaydet() {
        StringBuilder kitaplar = new StringBuilder();
        // Checked books A and C give "A_C"; the separator is added only before the second and
        // later names.
        for (CheckBox cb : kitapCheckBoxlari)
            if (cb.isChecked())
                kitaplar.append(kitaplar.length() > 0 ? "_" : "").append(cb.getText());
        // With no book checked nothing is written and the screen stays open.
        if (kitaplar.length() == 0) {
            Toast.makeText(this, R.string.prg_kitap_seciniz, Toast.LENGTH_SHORT).show();
            return;
        }
        PBilgiClass.ProgramTuru tur = TURLER[spTuru.getSelectedItemPosition()];
        PBilgiClass pbc = eski != null ? eski : new PBilgiClass(this);
        // A new programme's key comes from the current time in milliseconds.
        if (eski == null)
            pbc.programName = "prg@" + System.currentTimeMillis();
        // A new programme, or one whose type or books changed, starts from the first book's start.
        if (eski == null || eski._programTuru != tur.getVal() || !kitaplar.toString().equals(eski._kitapListesiStr)) {
            pbc._currKitapNo = 0;
            // The first book is the name before the first "_" of the joined list.
            pbc._currSayfaNo = pbc._currSayfaNoEkranSonu = OkumaBaseActivity.butunKitaplarIlkSayfaVer(kitaplar.toString().split("_")[0]);
            pbc._currKitap_pIndx = pbc._currKitap_pIndxEkranSonu = pbc._currSayfaEnterSay = 0;
            pbc._sayfaBasEkleme = pbc._sayfaSonraEkleme = 0;
            pbc._okundu = false;
            // The read mark's day is set to today.
            pbc._okundu_isaretlendi_gunBased = PBilgiClass.dateToGunBasedInt(Calendar.getInstance());
        }
        String ad = etAdi.getText().toString().trim();
        pbc._programTuru = tur.getVal();
        // An empty or blank name falls back to the type's display name.
        pbc._programAdi = ad.isEmpty() ? spTuru.getSelectedItem().toString() : ad;
        pbc._kitapListesiStr = kitaplar.toString();
        pbc._sayfaSayisiIndx = spMiktar.getSelectedItemPosition();
        pbc._baslangicTarihi = new SimpleDateFormat("dd:MM:yyyy", new Locale("TR")).format(baslangic.getTime());
        pbc._baslangicTarihiGunBased = PBilgiClass.dateToGunBasedInt((Calendar) baslangic.clone());
        pbc._period = spPeriod.getSelectedItemPosition();
        pbc._uyariGoster = cbUyari.isChecked() ? 1 : 0;
        pbc._uyariSaat = uyariSaat;
        pbc._uyariMin = uyariMin;
        pbc.verileriYazInner();

        // An edit returns its old key, a new programme the one just made.
        setResult(RESULT_OK, new Intent().putExtra("prgName", pbc.programName));
        finish();
    }
}
