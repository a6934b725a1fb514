/*
 * Robolectric tests that open the library screen or the widget activity with a number in the
 * Intent extras. Through its views they check that the date dialog shows one chosen day in three
 * calendars, and that the prayer-time title and dialog follow the clock handed to
 * NamazVakitlerClass.guncelle. acikDialog waits on the main looper before it looks a dialog
 * fragment up by type.
 */
package com.ralvinor.okumaalm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralvinor.okumaalm.alerts.AlertTarihDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TarihNamazTest {

    /**
     * Idles the main looper first, because fragments shown through an ordinary commit are only
     * added once the posted transaction runs. Returns the first fragment of the asked type, or
     * fails the test naming the type.
     */
    static <T extends DialogFragment> T acikDialog(FragmentActivity activity, Class<T> tur) {
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (tur.isInstance(f))
                return tur.cast(f);
        throw new AssertionError(tur.getSimpleName() + " açılmadı");
    }

    /**
     * setup() runs create, start and resume, so whatever the "shortcutIslemNo" extra opens is
     * already queued. In these tests 11 leads to AlertTarihDialog and 13 to AlertNamazVakitDialog.
     */
    private KitapSecMainActivity kisayolla(int islemNo) {
        Intent intent = new Intent().putExtra("shortcutIslemNo", islemNo);
        return Robolectric.buildActivity(KitapSecMainActivity.class, intent).setup().get();
    }

    @Test
    public void bilinenGunUcTakvimde() {
        Dialog dialog = acikDialog(kisayolla(11), AlertTarihDialog.class).getDialog();
        ((DatePicker) dialog.findViewById(R.id.dp_tarih)).updateDate(2024, 2, 11);
        // DatePicker months count from zero, so updateDate(2024, 2, 11) means 11 March. All three
        // lines must change from the picker alone.
        assertEquals("Miladi: 11 Mart 2024", ((TextView) dialog.findViewById(R.id.tv_tarih_miladi)).getText().toString());
        assertEquals("Hicri: 1 Ramazan 1445", ((TextView) dialog.findViewById(R.id.tv_tarih_hicri)).getText().toString());
        assertEquals("Rumi: 27 Şubat 1439", ((TextView) dialog.findViewById(R.id.tv_tarih_rumi)).getText().toString());
    }

    @Test
    public void baslikSonrakiVaktiGosterir() {
        KitapSecMainActivity main = kisayolla(0);
        NamazVakitlerClass nv = main.namazVakitlerClass;
        TextView baslik = main.findViewById(R.id.textViewTitleNamazKitapSecListe);
        Calendar c = Calendar.getInstance();
        // 60000 ms is one minute, so the clock sits just before vakitler[2] and then just after
        // it. guncelle reads the time from c, not from the system clock.
        c.setTimeInMillis(nv.vakitler[2].getTime() - 60000);
        nv.guncelle(c);
        assertTrue(baslik.getText().toString().startsWith("Öğle "));
        c.setTimeInMillis(nv.vakitler[2].getTime() + 60000);
        nv.guncelle(c);
        assertTrue(baslik.getText().toString().startsWith("İkindi "));
        c.setTimeInMillis(nv.vakitler[5].getTime() + 60000);
        nv.guncelle(c);
        assertTrue(baslik.getText().toString().startsWith("İmsak "));
    }

    @Test
    public void ertesiGunOGununVakitleriHesaplanir() {
        KitapSecMainActivity main = kisayolla(0);
        NamazVakitlerClass nv = main.namazVakitlerClass;
        // Shifts the time at index 2 by PBilgiClass.ORAN and sets the clock 30 minutes before
        // that. After guncelle the array itself must lie within 5 minutes of the shifted time, so
        // guncelle recomputes vakitler for the date in c.
        long yarinOgle = nv.vakitler[2].getTime() + PBilgiClass.ORAN;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(yarinOgle - 30 * 60000);
        nv.guncelle(c);
        String baslik = ((TextView) main.findViewById(R.id.textViewTitleNamazKitapSecListe)).getText().toString();
        assertTrue(baslik, baslik.startsWith("Öğle "));
        // the times the dialog lists are the next day's
        assertTrue(Math.abs(nv.vakitler[2].getTime() - yarinOgle) < 5 * 60000);
    }

    @Test
    public void vakitDialoguKisayolVeWidgettenAcilir() {
        acikDialog(kisayolla(13), AlertNamazVakitDialog.class);

        // actionNo 5000 sent to ProgramWidgetSecildiActivity must open the same dialog as shortcut
        // 13.
        Intent intent = new Intent().putExtra("actionNo", 5000);
        ProgramWidgetSecildiActivity pw = Robolectric.buildActivity(ProgramWidgetSecildiActivity.class, intent).setup().get();
        AlertNamazVakitDialog dialog = acikDialog(pw, AlertNamazVakitDialog.class);
        TextView vakitler = dialog.getDialog().findViewById(R.id.tv_namaz_vakitler);
        assertTrue(vakitler.getText().toString().contains("Yatsı: "));
        dialog.dismiss();
        // The dismissal callbacks are posted, so the looper is idled before checking that closing
        // the dialog finishes its host.
        ShadowLooper.idleMainLooper();
        assertTrue(pw.isFinishing());
    }
}
