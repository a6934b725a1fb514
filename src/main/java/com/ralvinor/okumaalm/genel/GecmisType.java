package com.ralvinor.okumaalm.genel;

import android.content.Context;

import com.ralvinor.okumaalm.OkumaBaseActivity;
import com.ralvinor.okumaalm.R;
import com.ralvinor.okumaalm.statikler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * One reading-history entry of "GecmisListesi": when (key, millis), which book file, which index
 * line and the sheet it was left at.
 */
public class GecmisType {
    public long timeInMillis;
    public int indNo;
    public String fName;
    public String kName;
    public String fihrist;
    private final Context context;

    public GecmisType(Context context, long timeInMillis, int indNo, String fName, String fihrist) {
        this.context = context;
        this.timeInMillis = timeInMillis;
        this.indNo = indNo;
        this.fName = fName;
        this.fihrist = fihrist;
        String f = fName.endsWith(".and") ? fName.substring(0, fName.length() - 4) : fName;
        int no = OkumaBaseActivity.fileNoDon(f);
        kName = no < 0 ? f : statikler.butunKitaplarK[OkumaBaseActivity.groupNo][no];
    }

    /**
     * The day heading: the "bugun" text for today, "00" for an unknown time, else
     * "yyyy:MM:dd:weekday", which sorts by date and which the history list shows as
     * "dd:MM:yyyy weekday".
     */
    public String gunuVer() {
        if (timeInMillis <= 0)
            return "00";
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMillis);
        Calendar bugun = Calendar.getInstance();
        if (c.get(Calendar.YEAR) == bugun.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == bugun.get(Calendar.DAY_OF_YEAR))
            return context.getString(R.string.bugun);
        return c.get(Calendar.YEAR) + ":" + OkumaBaseActivity.sifirEkle(c.get(Calendar.MONTH) + 1) + ":" + OkumaBaseActivity.sifirEkle(c.get(Calendar.DAY_OF_MONTH))
                + ":" + new SimpleDateFormat("EEEE", new Locale("tr")).format(c.getTime());
    }

    /** " (dd.MM.yyyy hh:mm)" */
    public String gunAyYilSaatDakikaVer() {
        return " (" + OkumaBaseActivity.miliSecToDate(context, timeInMillis) + " " + OkumaBaseActivity.miliSecToDateSaat(timeInMillis) + ")";
    }

    /** " hh:mm" */
    public String saatDakikaVer() {
        return " " + OkumaBaseActivity.miliSecToDateSaat(timeInMillis);
    }
}
