/*
 * Shows a dialog whose date picker starts at today and writes the picked day as Gregorian, Hijri
 * and Rumi dates into three text views. onCreateDialog sends both the first fill and every later
 * pick to tarihleriYaz. tarihleriYaz reads the month names from string arrays and gets the Rumi
 * day from rumiTarih.
 */
package com.ralvinor.okumaalm.alerts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ralvinor.okumaalm.R;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;

/**
 * Date conversion: the day picked (today at first) in the Gregorian, Hijri and Rumi calendars.
 */
public class AlertTarihDialog extends DialogFragment {

    public static AlertTarihDialog newInstance(Context context, int tur, String tarih) {
        return new AlertTarihDialog();
    }

    /**
     * Rumi date of a Gregorian day: the Julian calendar date, with the year counted 584 years
     * back from March on and 585 before March. Returns {day, month 1-12, year}.
     */
    static int[] rumiTarih(LocalDate gun) {
        // EPOCH_DAY counts from 1970-01-01, which is Julian day number 2440588. The integer steps
        // that follow turn that day number into a Julian-calendar day, month and year. Example:
        // 2024-03-14 gives JDN 2460384, c 2492466, d 6824, e 0 and m 0, so day 1, month 3, year
        // 2024. March is month 3 or later, so the Rumi year is 1440.
        long jdn = gun.getLong(ChronoField.EPOCH_DAY) + 2440588;
        long c = jdn + 32082;
        long d = (4 * c + 3) / 1461;
        long e = c - 1461 * d / 4;
        long m = (5 * e + 2) / 153;
        int gunNo = (int) (e - (153 * m + 2) / 5 + 1);
        // m counts months from March (0) to February (11). m / 10 is 1 only for January and
        // February, which become months 1 and 2 of the next year.
        int ay = (int) (m + 3 - 12 * (m / 10));
        int yil = (int) (d - 4800 + m / 10);
        return new int[]{gunNo, ay, ay >= 3 ? yil - 584 : yil - 585};
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = requireActivity().getLayoutInflater().inflate(R.layout.alert_tarih, null);
        DatePicker dp = view.findViewById(R.id.dp_tarih);
        TextView tvMiladi = view.findViewById(R.id.tv_tarih_miladi);
        TextView tvHicri = view.findViewById(R.id.tv_tarih_hicri);
        TextView tvRumi = view.findViewById(R.id.tv_tarih_rumi);
        LocalDate bugun = LocalDate.now();
        // DatePicker months are 0-based, hence the -1 here and the +1 in the listener.
        dp.init(bugun.getYear(), bugun.getMonthValue() - 1, bugun.getDayOfMonth(),
                (picker, yil, ay, gun) -> tarihleriYaz(LocalDate.of(yil, ay + 1, gun), tvMiladi, tvHicri, tvRumi));
        // Fills the three texts for the starting day; later picks reach tarihleriYaz through the
        // listener.
        tarihleriYaz(bugun, tvMiladi, tvHicri, tvRumi);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.tarih_cevir)
                .setView(view)
                .setPositiveButton(R.string.tamam, null)
                .create();
    }

    private void tarihleriYaz(LocalDate gun, TextView tvMiladi, TextView tvHicri, TextView tvRumi) {
        // Each month-name array needs twelve entries, indexed by month minus one.
        String[] miladiAylar = getResources().getStringArray(R.array.miladi_aylar);
        tvMiladi.setText(getString(R.string.tarih_miladi) + ": " + gun.getDayOfMonth() + " " + miladiAylar[gun.getMonthValue() - 1] + " " + gun.getYear());
        HijrahDate hicri = HijrahDate.from(gun);
        String[] hicriAylar = getResources().getStringArray(R.array.hicri_aylar);
        tvHicri.setText(getString(R.string.tarih_hicri) + ": " + hicri.get(ChronoField.DAY_OF_MONTH) + " "
                + hicriAylar[hicri.get(ChronoField.MONTH_OF_YEAR) - 1] + " " + hicri.get(ChronoField.YEAR));
        int[] rumi = rumiTarih(gun);
        String[] rumiAylar = getResources().getStringArray(R.array.rumi_aylar);
        tvRumi.setText(getString(R.string.tarih_rumi) + ": " + rumi[0] + " " + rumiAylar[rumi[1] - 1] + " " + rumi[2]);
    }
}
