/*
 * Shows a settings screen whose switches, check boxes, spinners and seek bar start from the shared
 * setting fields inherited from OkumaBaseActivity and are copied back into them when the screen is
 * left. onCreate binds each widget and sets its starting state. bitir is the save path, reached
 * from the Back key or the toolbar home button: it reads every widget into the fields, persists
 * them to the "OkumaPrefs" SharedPreferences and returns RESULT_OK. While the screen is open, only
 * two controls act at once: the minimum-brightness spinner asks for confirmation when a lower
 * minimum is picked, and the page-turn speed seek bar updates its field as it moves.
 */
package com.ralvinor.okumaalm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.Locale;

public class GenelAyarlarActivity extends OkumaBaseActivity {
    Spinner sp_hakaikNesriyatNo;
    ArrayAdapter<String> adapterNesriyat;
    Spinner kuranSesSpin;
    Spinner awakeSpin;
    Spinner kaydirmaSpin;
    Spinner uzunBasisSpin;
    ArrayAdapter<CharSequence> adapterKaydirma;
    ArrayAdapter<CharSequence> adapterAwake;
    /**
     * Shared adapter slot: it first holds the reciter list for kuranSesSpin and is then reassigned
     * to the animation names; the minimum-brightness adapter in onCreate is a local variable that
     * shadows it.
     */
    ArrayAdapter<CharSequence> adapter;
    Spinner parlaklikMinSpin;
    /**
     * Guards the brightness dialog: false while the spinner is being set by code, so the selection
     * callback that this triggers does not prompt; true afterwards, so user choices do.
     */
    boolean minSpinDegissinMiSor;
    View ll_sayfaCevirmeAyar;

    SwitchCompat cb_progCikilsin;
    SwitchCompat cb_altMenuIsaretiGoster;
    SwitchCompat cb_sayfaGizle;
    SwitchCompat cb_sayfaArasiCizgi;
    SwitchCompat cb_saat;
    SwitchCompat cb_titresim;
    SwitchCompat cb_sayfadaYonIsareti;
    SwitchCompat cb_sayfaSesi;
    SwitchCompat cb_ilkAnimasyon;
    SwitchCompat cb_sayfaAcilisAnimasyon;
    ArrayAdapter<CharSequence> adapterUzunBasis;
    SwitchCompat cb_sayfaBasCutVar;
    SwitchCompat cb_sesBoya;
    SwitchCompat cb_sesTakip;
    SwitchCompat cb_sesTusSayfaNavigate;
    SwitchCompat cb_sayfaKenaraDokunma;
    SwitchCompat cb_sayacGoster;
    SwitchCompat cb_pageCurlHwAccelerate;
    SwitchCompat cb_sagdanSola;
    SwitchCompat cb_turkmenceGoster;
    SwitchCompat cb_boldYerler;
    SwitchCompat cb_arabiAyriSatir;
    SwitchCompat cb_satirAraCizgi;
    CheckBox cb_tefekkurVirgul;
    CheckBox cb_tefekkurNoktaliVirgul;
    CheckBox cb_tefekkurIkiNokta;
    SeekBar sb_sayfaCevirmeHiz;
    TextView tv_sayfaCevirmeHiz;
    Spinner animasyonSpin;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.genel_ayarlar);
        // Pads the main panel by the system bar and display cutout insets; the insets are returned
        // unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.genel_ayarlar_main_panel),
                (v, windowInsets) -> {
                    Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                    // Apply the insets paddings to the view.
                    v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                    return windowInsets;
                });
        Toolbar f_toolbar = findViewById(R.id.toolbar_genelayarlar);
        // set toolbar
        setSupportActionBar(f_toolbar);
        if(getSupportActionBar() != null) {
            // show back button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        cb_sayfaArasiCizgi = findViewById(R.id.checkBoxSayfaArasiCizgi);
        // Each widget starts from its shared setting field and bitir reads it back into the same
        // field, so every pair here must stay in step with an assignment there.
        cb_sayfaArasiCizgi.setChecked(sayfaArasiCizgi1);
        cb_sayfaGizle = findViewById(R.id.checkBoxSayfaNoGizle);
        cb_sayfaGizle.setChecked(sayfaNoGizle1);
        sp_hakaikNesriyatNo = findViewById(R.id.spinnerHHakaikSayfaYapisi);
        // Two fixed entries; the selected position, 0 or 1, is what gets stored as
        // hHakaikNesriyatNo, so the order of this array matters.
        adapterNesriyat = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                new String[]{"Cep Boy (El-Yaz\u0131s\u0131 Hamid Ayta\u00e7)", "B\u00fcy\u00fck Boy (El-Yaz\u0131s\u0131 Hattat M\u00fcmtaz)"});
        adapterNesriyat.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        sp_hakaikNesriyatNo.setAdapter(adapterNesriyat);
        sp_hakaikNesriyatNo.setSelection(hHakaikNesriyatNo);

        kuranSesSpin = findViewById(R.id.spinnerKuranSes);
        this.adapter = ArrayAdapter.createFromResource(this,
                R.array.kuranHafiz, android.R.layout.simple_spinner_item);
        this.adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        kuranSesSpin.setAdapter(adapter);
        kuranSesSpin.setSelection(kuranHafizNo);
        cb_saat = findViewById(R.id.checkBoxSaatGoster);
        cb_saat.setChecked(saatVar);
        cb_titresim = findViewById(R.id.CheckBoxTitresimVar);
        cb_titresim.setChecked(titresimVar);
        cb_sagdanSola = findViewById(R.id.checkBoxSagdanSolaVar);
        cb_sagdanSola.setChecked(sagdanSolaVar);
        cb_sayfadaYonIsareti = findViewById(R.id.checkBoxSayfadaYonIsareti);
        cb_sayfadaYonIsareti.setChecked(sayfadaYonIsaretiVar);
        cb_sayfaSesi = findViewById(R.id.checkBoxSayfaSesi);
        cb_sayfaSesi.setChecked(sayfaSesiVar);
        cb_progCikilsin = findViewById(R.id.checkBoxCikistaSor);
        cb_progCikilsin.setChecked(cikistaSor);
        cb_sayfaAcilisAnimasyon = findViewById(R.id.CheckBoxSayfaAcilisAnimasyon);
        cb_sayfaAcilisAnimasyon.setChecked(sayfaAcilisAnimasyonVar);
        cb_sayfaBasCutVar = findViewById(R.id.CheckSayfaBasCut);
        cb_sayfaBasCutVar.setChecked(sayfaBasCutVar);
        cb_sesBoya = findViewById(R.id.checkBoxGenelAyarSesBoya);
        cb_sesBoya.setChecked(sesTakipBoya);
        cb_sesTakip = findViewById(R.id.checkBoxGenelAyarSesTakip);
        // The switch is on when audio following is active, so it shows the inverse of sesTakipYok,
        // and bitir inverts it again when saving.
        cb_sesTakip.setChecked(!sesTakipYok);
        cb_sesTusSayfaNavigate = findViewById(R.id.checkBoxSesTusSayfa);
        cb_sesTusSayfaNavigate.setChecked(sesTusuylaNavigasyon);

        cb_sayfaKenaraDokunma = findViewById(R.id.cb_genelAyarSayfaDokunma);
        cb_sayfaKenaraDokunma.setChecked(sayfaDokununcaDegissin);

        cb_sayacGoster = findViewById(R.id.cb_genelAyarSayacGoster);
        cb_sayacGoster.setChecked(sayacGoster);

        cb_altMenuIsaretiGoster = findViewById(R.id.cb_genelAyarEkranMenusuAltOk);
        cb_altMenuIsaretiGoster.setChecked(ekranMenusuOkIsaretiVar);

        parlaklikMinSpin = findViewById(R.id.spinnerMinIsikSeviyesi2);
        // This local adapter shadows the adapter field, which keeps pointing at the reciter list.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.parlalik_min_degeri, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        // Cleared before the adapter and selection are set, so the first onItemSelected call that
        // follows is ignored instead of opening the dialog.
        minSpinDegissinMiSor = false;
        parlaklikMinSpin.setAdapter(adapter);
        // spinner sırası p, minimum parlaklık 20 - 2p'ye karşılık gelir
        parlaklikMinSpin.setSelection(10 - brightnessMinimum/2);
        parlaklikMinSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int i=GenelAyarlarActivity.this.parlaklikMinSpin.getSelectedItemPosition();
                int secilenIsikMinimum=20 - (i * 2);
                // Prompts only for a user change that lowers the minimum below the stored value;
                // an equal or higher choice passes silently. brightnessMinimum itself is not
                // changed until bitir.
                if(minSpinDegissinMiSor && secilenIsikMinimum<brightnessMinimum) {
                    alertMinimumIsikDegissinMiDialog();
                }
                // Whatever the first callback was, every later selection counts as a user choice.
                minSpinDegissinMiSor=true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        cb_ilkAnimasyon = findViewById(R.id.checkBoxAcilisAnimasyonu);
        cb_ilkAnimasyon.setChecked(ilkAnimasyonVar);
        cb_boldYerler = findViewById(R.id.checkBoxKitaptaBoldlar);
        cb_boldYerler.setChecked(kitaptaBoldVar);
        cb_arabiAyriSatir = findViewById(R.id.checkBoxAyetlerAyriSatir);
        cb_arabiAyriSatir.setChecked(arabiAyriSatir);

        cb_satirAraCizgi = findViewById(R.id.cb_genelAyarSatirArasiCizgi);
        cb_satirAraCizgi.setChecked(satirArasiCizgi);

        cb_tefekkurVirgul = findViewById(R.id.cb_tefekkurVirgul);
        cb_tefekkurVirgul.setChecked(tefekkurVirgulVar);

        cb_tefekkurNoktaliVirgul= findViewById(R.id.cb_tefekkurNoktaliVirgul);
        cb_tefekkurNoktaliVirgul.setChecked(tefekkurNoktaliVirgulVar );

        cb_tefekkurIkiNokta = findViewById(R.id.cb_tefekkurIkiNokta);
        cb_tefekkurIkiNokta.setChecked(tefekkurIkiNoktaVar);

        cb_pageCurlHwAccelerate = findViewById(R.id.cb_HwAcc);
        cb_pageCurlHwAccelerate.setChecked(pageCurlHwAcc);
        sb_sayfaCevirmeHiz = findViewById(R.id.sb_sayfaCevirmeHiz);
        sb_sayfaCevirmeHiz.setProgress(sayfaCevirmeHiz);
        // Speed can be changed only while hardware acceleration is on; the listener below keeps
        // the enabled state in step with the switch.
        sb_sayfaCevirmeHiz.setEnabled(pageCurlHwAcc);
        cb_pageCurlHwAccelerate.setOnCheckedChangeListener((compoundButton, b) -> {
            sb_sayfaCevirmeHiz.setEnabled(b);
        });

        // The Turkish locale is used to format the speed number shown next to the seek bar.
        Locale locale = new Locale("TR");
        tv_sayfaCevirmeHiz = findViewById(R.id.tv_sayfaCeirmeHiz);
        tv_sayfaCevirmeHiz.setText(String.format(locale, "%d", sayfaCevirmeHiz));
        sb_sayfaCevirmeHiz.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                tv_sayfaCevirmeHiz.setText(String.format(locale, "%d", i));
                // Writes the shared field on each move, so the new speed is in effect before bitir
                // runs; bitir reads the progress again anyway.
                OkumaBaseActivity.sayfaCevirmeHiz = i;
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        animasyonSpin = findViewById(R.id.spinnerSayfaAnimasyon);
        // Reassigns the adapter field to the animation list; kuranSesSpin keeps the reciter
        // adapter it was already given.
        this.adapter = ArrayAdapter.createFromResource(this,
                R.array.anim_names, android.R.layout.simple_spinner_item);
        this.adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        animasyonSpin.setAdapter(this.adapter);
        animasyonSpin.setSelection(sayfaAnimasyonNo1);

        awakeSpin = findViewById(R.id.spinnerDisplayAwake);
        adapterAwake = ArrayAdapter.createFromResource(this,
                R.array.awake_names, android.R.layout.simple_spinner_item);
        adapterAwake.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        awakeSpin.setAdapter(adapterAwake);
        awakeSpin.setSelection(awakeLevel);

        kaydirmaSpin = findViewById(R.id.spinnerKaydirmaTuru2);
        adapterKaydirma = ArrayAdapter.createFromResource(this,
                R.array.kaydirma_names, android.R.layout.simple_spinner_item);
        adapterKaydirma.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        kaydirmaSpin.setAdapter(adapterKaydirma);
        kaydirmaSpin.setSelection(kaydirmaTuru);

        uzunBasisSpin = findViewById(R.id.spinnerUzunSuresi);
        adapterUzunBasis = ArrayAdapter.createFromResource(this,
                R.array.uzun_basis_suresi, android.R.layout.simple_spinner_item);
        adapterUzunBasis.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        uzunBasisSpin.setAdapter(adapterUzunBasis);
        uzunBasisSpin.setSelection(uzunBasisSuresi);
    }

    /**
     * Yes keeps the lower selection. No clears the guard flag first and then restores the position
     * from brightnessMinimum, so the resulting selection callback does not reopen the dialog and
     * only sets the flag back to true. Cancelling the dialog keeps the lower selection.
     */
    void alertMinimumIsikDegissinMiDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(GenelAyarlarActivity.this);
        builder.setTitle(getResources().getString(R.string.min_isik_ikaz));
        builder.setMessage(R.string.min_isik_mesaj)
                .setIcon(R.drawable.vector_warning).setCancelable(true)
                .setPositiveButton(getResources().getString(R.string.evet), (dialog, id) -> {
                    GenelAyarlarActivity.this.minSpinDegissinMiSor=true;
                    dialog.cancel();
                })
                .setNegativeButton(getResources().getString(R.string.hayir), (dialog, id) -> {
                    minSpinDegissinMiSor=false;
                    parlaklikMinSpin.setSelection(10 - brightnessMinimum/2);
                    dialog.cancel();
                });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Back saves and closes through bitir, then still passes the event on to default handling;
     * other keys go straight to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                bitir();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Order matters: the fields are filled from the widgets first, then written to preferences,
     * then the result is set and the activity finished.
     */
    void bitir() {
        Intent i = new Intent();
        // The result intent carries an "actType" extra of 1 for the caller.
        i.putExtra("actType", 1);
        sayfaAnimasyonNo1 = animasyonSpin.getSelectedItemPosition();
        pageCurlHwAcc = cb_pageCurlHwAccelerate.isChecked();
        sayfaCevirmeHiz = sb_sayfaCevirmeHiz.getProgress();
        awakeLevel = awakeSpin.getSelectedItemPosition();
        kaydirmaTuru = kaydirmaSpin.getSelectedItemPosition();
        uzunBasisSuresi = uzunBasisSpin.getSelectedItemPosition();
        sayfaArasiCizgi1 = cb_sayfaArasiCizgi.isChecked();
        saatVar = cb_saat.isChecked();
        titresimVar = cb_titresim.isChecked();
        sagdanSolaVar = cb_sagdanSola.isChecked();
        sayfadaYonIsaretiVar = cb_sayfadaYonIsareti.isChecked();
        sayfaSesiVar = cb_sayfaSesi.isChecked();
        cikistaSor = cb_progCikilsin.isChecked();
        sayfaAcilisAnimasyonVar = cb_sayfaAcilisAnimasyon.isChecked();
        hHakaikNesriyatNo = sp_hakaikNesriyatNo.getSelectedItemPosition();
        sayfaBasCutVar = cb_sayfaBasCutVar.isChecked();
        sesTakipYok=!cb_sesTakip.isChecked();
        sesTakipBoya = cb_sesBoya.isChecked();
        kuranHafizNo=kuranSesSpin.getSelectedItemPosition();
        sesTusuylaNavigasyon=cb_sesTusSayfaNavigate.isChecked();
        sayfaDokununcaDegissin = cb_sayfaKenaraDokunma.isChecked();
        sayacGoster= cb_sayacGoster.isChecked();
        ekranMenusuOkIsaretiVar= cb_altMenuIsaretiGoster.isChecked();
        sayfaNoGizle1 = cb_sayfaGizle.isChecked();
        ilkAnimasyonVar = cb_ilkAnimasyon.isChecked();
        kitaptaBoldVar= cb_boldYerler.isChecked();
        arabiAyriSatir = cb_arabiAyriSatir.isChecked();
        satirArasiCizgi = cb_satirAraCizgi.isChecked();
        tefekkurVirgulVar = cb_tefekkurVirgul.isChecked();
        tefekkurNoktaliVirgulVar= cb_tefekkurNoktaliVirgul.isChecked();
        tefekkurIkiNoktaVar = cb_tefekkurIkiNokta.isChecked();

        // Keys must stay exactly as written; a renamed key would be stored beside the old value
        // instead of replacing it.
        SharedPreferences settings = getSharedPreferences("OkumaPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("sayfaAnimasyonNo", sayfaAnimasyonNo1);
        editor.putBoolean("pageCurlHwAcc", pageCurlHwAcc);
        editor.putInt("pageCurlHiz", sayfaCevirmeHiz);
        editor.putInt("awakeLevel2", awakeLevel);
        editor.putInt("kaydirmaTuru", kaydirmaTuru);
        editor.putBoolean("sayfaArasiCizgi2", sayfaArasiCizgi1);
        // Also writes back fields that this screen does not edit (teferruatFontNo1, seslendirmeNo,
        // sozlerOkuyanNo, mesneviOkuyanNo, nesriyatNo), using their current values.
        editor.putInt("teferruatFont", teferruatFontNo1);
        editor.putBoolean("saatGoster", saatVar);
        editor.putBoolean("titresimVar", titresimVar);
        editor.putInt("uzunBasisSuresi", uzunBasisSuresi);
        editor.putBoolean("sagdanSolaVar", sagdanSolaVar);
        editor.putBoolean("sayfadaYonIsaretiVar", sayfadaYonIsaretiVar);
        editor.putBoolean("sayfaSesiVar", sayfaSesiVar);
        editor.putBoolean("cikistaSor", cikistaSor);
        editor.putBoolean("sayfaAcilisAnimVar", sayfaAcilisAnimasyonVar);
        editor.putInt("seslendirmeNo3", seslendirmeNo);
        editor.putBoolean("sayfaCutVar", sayfaBasCutVar);
        editor.putBoolean("sesTusuylaNavigasyon", sesTusuylaNavigasyon);
        editor.putBoolean("sesTakipYok", sesTakipYok);
        editor.putBoolean("sesTakipBoya", sesTakipBoya);
        editor.putBoolean("sayfaNoGizle2", sayfaNoGizle1);
        editor.putInt("kuranHafizNo3", kuranHafizNo);
        editor.putInt("sozlerOkuyanNo", sozlerOkuyanNo);
        editor.putInt("mesneviOkuyanNo", mesneviOkuyanNo);
        editor.putBoolean("acilisAnimasyonu", ilkAnimasyonVar);
        editor.putBoolean("kitaptaBoldVar", kitaptaBoldVar);
        editor.putBoolean("arabiAyriSatir", arabiAyriSatir);
        editor.putBoolean("satirArasiCizgi", satirArasiCizgi);
        editor.putBoolean("tefekkurVirgulVar", tefekkurVirgulVar);
        editor.putBoolean("tefekkurNoktaVirgulVar", tefekkurNoktaliVirgulVar);
        editor.putBoolean("tefekkurIkinoktaVar", tefekkurIkiNoktaVar);
        editor.putInt("KitapNesriyatNo", nesriyatNo);
        editor.putInt("hHakaikNesriyatNo2", hHakaikNesriyatNo);

        editor.putBoolean("SayfaDokununcaDegissin", sayfaDokununcaDegissin);
        editor.putBoolean("SayacGoster", sayacGoster);
        editor.putBoolean("ekranMenuOkVar", ekranMenusuOkIsaretiVar);
        // The minimum is taken from the spinner position only here; for example, position 6 gives
        // 20 - 12 = 8.
        brightnessMinimum = 20 - (parlaklikMinSpin.getSelectedItemPosition() * 2);
        editor.putInt("brightnessMinimum38", brightnessMinimum);
        // If the current brightness is now below the new minimum, it is raised to it and saved.
        // For example, brightness 5 with minimum 8 stores 8; otherwise the brightness key is left
        // untouched.
        if(brightness<brightnessMinimum){
            brightness=brightnessMinimum;
            editor.putInt("brightnessLevel28", brightness);
        }

        // apply() writes to disk asynchronously; the shared fields already hold the new values, so
        // readers in the same process see them at once.
        editor.apply();
        // The result is set before finish() so the caller receives RESULT_OK with the intent.
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    /**
     * The toolbar home button saves and closes like Back. The method returns true for every item,
     * so no item falls through to default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if(i==android.R.id.home){
            bitir();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
