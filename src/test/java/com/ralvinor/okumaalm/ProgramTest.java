/*
 * Tests of reading programmes, which are daily sheet ranges over one or more books, kept in
 * preferences by `PBilgiClass`. Programmes are made either directly through `prgYaz` or through
 * the new-programme screen. Tests then open them from the library shelf and check the resulting
 * dialogs or reader intents, open them from the widget activity, mark them read by hand, and
 * follow their reminder alarm and notification. Start dates are set relative to today, so each
 * test's expected range comes from the day number: at two sheets a day, day n covers sheets 2n-1
 * to 2n. Dialogs are shown as tagged dialog fragments, so helpers idle the main looper before
 * looking them up and after clicking buttons.
 */
package com.ralvinor.okumaalm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Reading programmes: made, opened, their dialogs, marked read, the widget entry and reminders. */
@RunWith(RobolectricTestRunner.class)
public class ProgramTest {
    /**
     * Robolectric resets the application for each test, so preferences written here do not carry
     * over between tests.
     */
    final Context ctx = RuntimeEnvironment.getApplication();

    /** A programme of two sheets a day over "Sabah Notları" (1-12) and "Akşam Notları" (13-20), put on the shelf. */
    String prgYaz(int basGunFarki, int sayfa) {
        PBilgiClass p = new PBilgiClass(ctx);
        // The name joins the start offset and sheet, so for example prgYaz(-2, 1) gives "prg@-21".
        // Calls with different arguments get different names.
        p.programName = "prg@" + basGunFarki + sayfa;
        p._programAdi = "Deneme";
        // Book names are joined with "_".
        p._kitapListesiStr = "Sabah Notları_Akşam Notları";
        // Amount index 1; the ranges the tests expect (1-2, 3-4, …) follow from it giving two
        // sheets a day.
        p._sayfaSayisiIndx = 1;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, basGunFarki);
        // The start date is stored twice, as "dd:MM:yyyy" text and as a day-based integer, both
        // taken from the same Calendar so they agree.
        p._baslangicTarihi = new SimpleDateFormat("dd:MM:yyyy").format(c.getTime());
        p._baslangicTarihiGunBased = PBilgiClass.dateToGunBasedInt(c);
        // The saved place and the last sheet on screen are both set to `sayfa`; `programSecildi`
        // compares this place with today's range.
        p._currSayfaNo = p._currSayfaNoEkranSonu = sayfa;
        // A reminder at 07:30, which the alarm test reads back from the scheduled alarm.
        p._uyariGoster = 1;
        p._uyariSaat = 7;
        p._uyariMin = 30;
        p.verileriYazInner();
        // The shelf list is overwritten with this name alone, so after each call the shelf holds
        // just the newest programme.
        ctx.getSharedPreferences("GunlukProgramPrefs2", Context.MODE_PRIVATE).edit().putString("OkumaProgramKitaplar2", p.programName).commit();
        return p.programName;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the dialog of the fragment with this tag, failing with the tag as message if none is
     * shown. The cast assumes an AlertDialog.
     */
    static AlertDialog dialog(FragmentActivity a, String tag) {
        idle();
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, f);
        return (AlertDialog) f.getDialog();
    }

    /**
     * Idling afterwards runs what the click posts, such as dismissing and starting activities.
     */
    static void tikla(AlertDialog d, int dugme) {
        d.getButton(dugme).performClick();
        idle();
    }

    static String mesaj(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    static LinearLayout programRafi(KitapSecMainActivity main) {
        LinearLayout raflar = main.findViewById(R.id.ll_raflar);
        // Picks the programme shelf's row by its gallery number. Its last child is the add button
        // used below.
        return raflar.getChildAt(main.kitapSecFragment2.programGalleryNo()).findViewById(R.id.ll_raf_gallery);
    }

    YeniProgramActivity yeniProgram(Intent intent, int turNo) {
        YeniProgramActivity y = Robolectric.buildActivity(YeniProgramActivity.class, intent).setup().get();
        ((Spinner) y.findViewById(R.id.sp_prg_turu)).setSelection(turNo);
        idle();
        return y;
    }

    @Test
    public void yeniProgramRafaGelirVeBugunkuAraligiHesaplanir() {
        KitapSecMainActivity main = Robolectric.buildActivity(KitapSecMainActivity.class).setup().get();
        LinearLayout raf = programRafi(main);
        // The add button starts the new-programme screen for a result.
        raf.getChildAt(raf.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult istek = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(YeniProgramActivity.class.getName(), istek.intent.getComponent().getClassName());

        YeniProgramActivity y = yeniProgram(istek.intent, 0);
        ((TextView) y.findViewById(R.id.et_prg_adi)).setText("Sabah okuması");
        LinearLayout kitaplar = y.findViewById(R.id.ll_prg_kitaplar);
        for (int i = 0; i < kitaplar.getChildCount(); i++)
            if (((CheckBox) kitaplar.getChildAt(i)).getText().toString().equals("Sabah Notları"))
                kitaplar.getChildAt(i).performClick();
        ((Spinner) y.findViewById(R.id.sp_prg_miktar)).setSelection(2); // "3 sayfa"
        y.findViewById(R.id.btn_prg_kaydet).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(y).getResultCode());
        Intent sonuc = shadowOf(y).getResultIntent();
        // The library acts only once the result is delivered, placing the new programme first on
        // its shelf.
        shadowOf(main).receiveResult(istek.intent, Activity.RESULT_OK, sonuc);

        String prgName = sonuc.getStringExtra("prgName");
        assertTrue(prgName.startsWith("prg@"));
        assertEquals("Sabah okuması", ((TextView) programRafi(main).getChildAt(0).findViewById(R.id.tv_raf_kitap)).getText().toString());
        PBilgiClass pbc = new PBilgiClass(ctx, prgName);
        assertEquals("Sabah Notları", pbc.olmasiGerekenBasKitapName);
        assertEquals(1, pbc.olmasiGerekenBasSayfaNo);
        // On its first day, at three sheets a day, the range is sheets 1 to 3.
        assertEquals(3, pbc.olmasiGerekenSonSayfaNo);
    }

    /** The weekly, sectioned and hizb types read their plans from assets/hhakaik for their one book. */
    @Test
    public void veriyleIsleyenTurlerKendiKitaplariylaHesaplanir() {
        // Pairs of type index and expected end sheet for today.
        int[][] turVeSonSayfa = {{4, 2}, {5, 2}, {9, 1}};
        for (int[] t : turVeSonSayfa) {
            // An empty "programName" extra makes the screen create a new programme.
            YeniProgramActivity y = yeniProgram(new Intent(ctx, YeniProgramActivity.class).putExtra("programName", ""), t[0]);
            y.findViewById(R.id.btn_prg_kaydet).performClick();
            PBilgiClass pbc = new PBilgiClass(ctx, shadowOf(y).getResultIntent().getStringExtra("prgName"));
            // The stored type is the value of the chosen `TURLER` entry.
            assertEquals(YeniProgramActivity.TURLER[t[0]].getVal(), pbc._programTuru);
            assertEquals("Sabah Notları", pbc._kitapListesiStr);
            assertEquals(1, pbc.olmasiGerekenBasSayfaNo);
            assertEquals(t[1], pbc.olmasiGerekenSonSayfaNo);
        }
    }

    @Test
    public void bolumluProgramBugunkuBolumdeAcilirVeSonundaOkunur() {
        YeniProgramActivity y = yeniProgram(new Intent(ctx, YeniProgramActivity.class).putExtra("programName", ""), 5);
        y.findViewById(R.id.btn_prg_kaydet).performClick();
        String prgName = shadowOf(y).getResultIntent().getStringExtra("prgName");
        PBilgiClass pbc = new PBilgiClass(ctx, prgName);
        pbc._baslangicTarihiGunBased--; // started yesterday: today's section is lines 9..16
        pbc.verileriYazInner();
        KitapSecMainActivity main = Robolectric.buildActivity(KitapSecMainActivity.class).setup().get();
        main.programSecildi(prgName, 0);
        tikla(dialog(main, "alert"), DialogInterface.BUTTON_NEGATIVE); // the programme's place
        KitapSayfaActivityNew k = OkuyucuTest.okuyucu(shadowOf(main).getNextStartedActivity());
        // The reader opens at the section's first paragraph and keeps both ends of the range.
        assertEquals(9, k.sw.lines2.getMadde(0).pIndx);
        assertEquals(9, k.sw.prgBasPIndx);
        assertEquals(16, k.sw.prgSonPIndx);
        // Turns pages until the last visible line is past paragraph 16. Back then marks the
        // programme read.
        while (k.sw.lines2.getMadde(k.sw.sonGorunenMaddeNoAl()).pIndx <= 16)
            k.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        k.onBackPressed();
        assertTrue(new PBilgiClass(ctx, prgName)._okundu);
    }

    @Test
    public void programSecildiGeride_Icinde_Ileride() {
        KitapSecMainActivity main = Robolectric.buildActivity(KitapSecMainActivity.class).setup().get();
        // today's range is 5-6 (third day), the saved place sheet 1: behind
        main.programSecildi(prgYaz(-2, 1), 0);
        // Today's range is 5-6 and the saved place is 1, so the "behind" message is shown.
        AlertDialog d = dialog(main, "alert");
        assertEquals(main.getString(R.string.kitap_sec_son_kalinan_geri), mesaj(d));
        tikla(d, DialogInterface.BUTTON_NEGATIVE); // the programme's place
        Intent okuyucu = shadowOf(main).getNextStartedActivity();
        // The programme's place is passed as "actionNo" 6, with the sheet to go to as the string
        // "5".
        assertEquals(6, okuyucu.getIntExtra("actionNo", -1));
        assertEquals("5", okuyucu.getStringExtra("gidilecekShNo"));

        // range 1-2, saved place sheet 9: ahead
        main.programSecildi(prgYaz(0, 9), 0);
        // A place of 9 against today's 1-2 gives the "ahead" message.
        assertEquals(main.getString(R.string.kitap_sec_son_kalinan_ileri), mesaj(dialog(main, "alert")));

        // range 1-2, saved place sheet 1: the reader resumes inside the range
        String prgName = prgYaz(0, 1);
        main.programSecildi(prgName, 0);
        // Inside the range no dialog is shown, and the reader is started at once.
        okuyucu = shadowOf(main).getNextStartedActivity();
        assertEquals(KitapSayfaActivityNew.class.getName(), okuyucu.getComponent().getClassName());
        // The range travels as strings along with the programme name.
        assertEquals(5, okuyucu.getIntExtra("actionNo", -1));
        assertEquals("1", okuyucu.getStringExtra("shBasStr"));
        assertEquals("2", okuyucu.getStringExtra("shSonStr"));
        assertEquals(prgName, okuyucu.getStringExtra("programAdi"));
    }

    @Test
    public void baslamamisVeBitmisProgramDialoglari() {
        Intent i = new Intent(ctx, ProgramWidgetSecildiActivity.class).putExtra("actionNo", 200).putExtra("prgName", prgYaz(3, 1));
        ProgramWidgetSecildiActivity a = Robolectric.buildActivity(ProgramWidgetSecildiActivity.class, i).setup().get();
        // A programme starting in three days shows the "not started" dialog with its start date as
        // "dd.MM.yyyy", computed here from three `PBilgiClass.ORAN`.
        assertTrue(mesaj(dialog(a, "prgram_baslamadi")).contains(new SimpleDateFormat("dd.MM.yyyy").format(
                new Date(System.currentTimeMillis() + 3 * PBilgiClass.ORAN))));

        // 20 sheets at 2 a day are over after 10 days; "yes" starts again from today
        String prgName = prgYaz(-30, 20);
        i = new Intent(ctx, ProgramWidgetSecildiActivity.class).putExtra("actionNo", 200).putExtra("prgName", prgName);
        a = Robolectric.buildActivity(ProgramWidgetSecildiActivity.class, i).setup().get();
        // "Yes" in the finished dialog clears the finished flag and moves the start to today.
        tikla(dialog(a, "alert_dialog_listview"), DialogInterface.BUTTON_POSITIVE);
        PBilgiClass pbc = new PBilgiClass(ctx, prgName);
        assertFalse(pbc.programBitti);
        assertEquals(1, pbc.olmasiGerekenBasSayfaNo);
        // The widget activity finishes once the dialog is answered.
        assertTrue(a.isFinishing());
    }

    @Test
    public void elleOkunduIsaretiErtesiGunKalkar() {
        String prgName = prgYaz(0, 1);
        KitapSecMainActivity main = Robolectric.buildActivity(KitapSecMainActivity.class).setup().get();
        CheckBox cb = programRafi(main).getChildAt(0).findViewById(R.id.cb_raf_okundu);
        // Ticking the box asks for confirmation in a dialog tagged "", and "yes" marks today read.
        cb.performClick();
        tikla(dialog(main, ""), DialogInterface.BUTTON_POSITIVE);
        PBilgiClass pbc = new PBilgiClass(ctx, prgName);
        assertTrue(pbc._okundu);
        // After marking, the current sheet moves past today's 1-2 to 3.
        assertEquals(3, pbc._currSayfaNo);

        // unmarking, then "no": the box shows read again
        cb = programRafi(main).getChildAt(0).findViewById(R.id.cb_raf_okundu);
        assertTrue(cb.isChecked());
        cb.performClick();
        tikla(dialog(main, ""), DialogInterface.BUTTON_NEGATIVE);
        // Answering "no" to unmarking restores the tick and leaves the stored mark.
        assertTrue(cb.isChecked());
        assertTrue(new PBilgiClass(ctx, prgName)._okundu);

        // the next day (start and mark a day earlier) the range moves on and the mark is gone
        pbc._baslangicTarihiGunBased--;
        pbc._okundu_isaretlendi_gunBased--;
        pbc.verileriYazInner();
        pbc = new PBilgiClass(ctx, prgName);
        assertFalse(pbc._okundu);
        // With both dates moved back a day, reloading gives day 2, range 3-4, and the old mark no
        // longer counts.
        assertEquals(3, pbc.olmasiGerekenBasSayfaNo);
    }

    @Test
    public void kitabinSonundaElleOkununcaSonrakiKitabaGecer() {
        String prgName = prgYaz(-5, 11); // sixth day: sheets 11-12, the end of "Sabah Notları"
        KitapSecMainActivity main = Robolectric.buildActivity(KitapSecMainActivity.class).setup().get();
        programRafi(main).getChildAt(0).findViewById(R.id.cb_raf_okundu).performClick();
        tikla(dialog(main, ""), DialogInterface.BUTTON_POSITIVE);
        PBilgiClass pbc = new PBilgiClass(ctx, prgName);
        // Marking the end of the first book moves to the next one in the list, at index 0 and its
        // first sheet, 13.
        assertEquals("Akşam Notları", pbc.currentKitapName);
        assertEquals(0, pbc._currKitap_pIndx);
        assertEquals(13, pbc._currSayfaNo);
    }

    @Test
    public void widgettenAcVeBildirimdenIsaretle() {
        String prgName = prgYaz(0, 1);
        Intent i = new Intent(ctx, ProgramWidgetSecildiActivity.class).putExtra("actionNo", 200).putExtra("prgName", prgName);
        ProgramWidgetSecildiActivity a = Robolectric.buildActivity(ProgramWidgetSecildiActivity.class, i).setup().get();
        // "actionNo" 200 opens the reader at today's range straight away and finishes.
        Intent okuyucu = shadowOf(a).getNextStartedActivity();
        assertEquals("sabahnotlari.and", okuyucu.getStringExtra("fName"));
        assertEquals("1", okuyucu.getStringExtra("shBasStr"));
        assertEquals("2", okuyucu.getStringExtra("shSonStr"));
        assertTrue(a.isFinishing());

        // Here there are no extras: the programme name and action 300 arrive joined with "___" in
        // the intent action.
        i = new Intent(ctx, ProgramWidgetSecildiActivity.class).setAction(prgName + "___300");
        a = Robolectric.buildActivity(ProgramWidgetSecildiActivity.class, i).setup().get();
        assertEquals(a.getString(R.string.prg_isaretle_metin), mesaj(dialog(a, "program_dialog")));
    }

    @Test
    public void hatirlaticiKurulurBildirimGelirSilininceKalkar() {
        String prgName = prgYaz(0, 1);
        KitapSecMainActivity main = Robolectric.buildActivity(KitapSecMainActivity.class).setup().get();
        // Building the library schedules one alarm, at the programme's 07:30, repeating daily.
        ShadowAlarmManager am = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> alarmlar = am.getScheduledAlarms();
        assertEquals(1, alarmlar.size());
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(alarmlar.get(0).getTriggerAtMs());
        assertEquals(7, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, c.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarmlar.get(0).getIntervalMs());

        // Firing it posts one notification whose two actions carry the same "___200" and "___300"
        // actions the widget activity handles.
        am.fireAlarm(alarmlar.get(0));
        idle();
        List<Notification> bildirimler = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, bildirimler.size());
        assertEquals(prgName + "___200", shadowOf(bildirimler.get(0).actions[0].actionIntent).getSavedIntent().getAction());
        assertEquals(prgName + "___300", shadowOf(bildirimler.get(0).actions[1].actionIntent).getSavedIntent().getAction());

        // Taking the programme off its shelf cancels its alarm.
        main.rafiSil(main.kitapSecFragment2.programGalleryNo(), prgName);
        assertEquals(0, am.getScheduledAlarms().size());
    }
}
