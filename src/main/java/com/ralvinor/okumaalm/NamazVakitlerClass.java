package com.ralvinor.okumaalm;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;

import java.util.Calendar;
import java.util.Date;

/**
 * The day's prayer times for the location kept in OkumaPrefs (a city of R.array.namaz_sehirler),
 * computed by the adhan library. With a title view, guncelle shows the next time and its name.
 */
public class NamazVakitlerClass {
    private final Context context;
    private final TextView titleNamazVakit;
    /** İmsak, Güneş, Öğle, İkindi, Akşam, Yatsı of the computed day. */
    Date[] vakitler;
    private Coordinates koordinatlar;

    public NamazVakitlerClass(Context context, TextView titleNamazVakit) {
        this.context = context;
        this.titleNamazVakit = titleNamazVakit;
        init();
    }

    public NamazVakitlerClass(Context context) {
        this(context, null);
    }

    /** The chosen city's position in R.array.namaz_sehirler. */
    static int sehirNoAl(Context context) {
        return context.getSharedPreferences("OkumaPrefs", Context.MODE_PRIVATE).getInt("namazSehirNo", 0);
    }

    static void sehirNoKaydet(Context context, int sehirNo) {
        SharedPreferences.Editor editor = context.getSharedPreferences("OkumaPrefs", Context.MODE_PRIVATE).edit();
        editor.putInt("namazSehirNo", sehirNo).apply();
    }

    /** Reads the location setting and computes today's times. */
    public void init() {
        String[] sehir = context.getResources().getStringArray(R.array.namaz_sehirler)[sehirNoAl(context)].split(";");
        koordinatlar = new Coordinates(Double.parseDouble(sehir[1]), Double.parseDouble(sehir[2]));
        vakitler = gununVakitleri(new Date());
        guncelle(Calendar.getInstance());
    }

    private Date[] gununVakitleri(Date gun) {
        PrayerTimes pt = new PrayerTimes(koordinatlar, DateComponents.from(gun), CalculationMethod.MUSLIM_WORLD_LEAGUE.getParameters());
        return new Date[]{pt.fajr, pt.sunrise, pt.dhuhr, pt.asr, pt.maghrib, pt.isha};
    }

    /**
     * Computes the times again when the moment is on another day; shows the first time after it
     * with its name; after Yatsı, tomorrow's İmsak.
     */
    public void guncelle(Calendar calendar) {
        Calendar gun = (Calendar) calendar.clone();
        gun.setTime(vakitler[0]);
        if (gun.get(Calendar.DAY_OF_YEAR) != calendar.get(Calendar.DAY_OF_YEAR) || gun.get(Calendar.YEAR) != calendar.get(Calendar.YEAR))
            vakitler = gununVakitleri(calendar.getTime());
        if (titleNamazVakit == null)
            return;
        String[] adlar = context.getResources().getStringArray(R.array.namaz_vakit_adlari);
        long simdi = calendar.getTimeInMillis();
        for (int i = 0; i < vakitler.length; i++)
            if (vakitler[i].getTime() > simdi) {
                titleNamazVakit.setText(adlar[i] + " " + OkumaBaseActivity.miliSecToDateSaat(vakitler[i].getTime()));
                return;
            }
        Date yarin = gununVakitleri(new Date(vakitler[0].getTime() + PBilgiClass.ORAN))[0];
        titleNamazVakit.setText(adlar[0] + " " + OkumaBaseActivity.miliSecToDateSaat(yarin.getTime()));
    }
}
