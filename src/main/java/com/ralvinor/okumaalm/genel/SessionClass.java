/*
 * Records a session as its start time, start and end sheet numbers, elapsed milliseconds and a
 * layout type, and stores it as one AYRAC-joined string in the private SharedPreferences file
 * SessionList15, keyed by its start time. The view-based constructor picks the start sheet from
 * where the next sheet number sits on screen. sessionYaz later fixes the elapsed time and end
 * sheet, writes the record and prunes old records once per calendar month. The string constructor
 * parses a stored record back with no view attached.
 */
package com.ralvinor.okumaalm.genel;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvinor.okumaalm.KitapSayfaActivityNew;
import com.ralvinor.okumaalm.OkumaBaseActivity;
import com.ralvinor.okumaalm.PBilgiClass;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class SessionClass {

    /**
     * String.split treats this as a regex, but it holds no metacharacters, so it splits literally;
     * a name containing it would shift every later field.
     */
    public static final String AYRAC =  "@_@_@";
    public String fName;
    public String kName;
    public String prgName;
    /**
     * Epoch milliseconds; also the preference key, so repeated sessionYaz calls for one session
     * overwrite the same entry.
     */
    public long basMsec;
    public int basShNo;
    public int sonShNo;
    public int araTime;
    public int duzenlemeTipi; // LATIN OR ARAB OR OSMANIYE

    /**
     * Sheet range the caller reports for the current view; unequal values mean the view spans
     * sheets, and sonShNoCurrLast bounds basShNoHesapla.
     */
    public int sonShNoCurrLast;
    public int sonShNoCurrFirst;
    public int basIndx; // to detect if between two entering of the app both beginning sh nos are the same and prevent to write again

    Context context;
    KitapSayfaActivityNew.SampleView sw;

    public int getBasIndx() {
        return basIndx;
    }

    public void setBasIndx(int basIndx) {
        this.basIndx = basIndx;
    }

    /**
     * sw must be non-null, and both sw and sonShNoCurrLast are assigned before basShNoHesapla
     * reads them; with sonShNoCurrLast still 0, any shNo would come back unchanged.
     */
    public SessionClass(KitapSayfaActivityNew.SampleView sw, String fName, String kName, String prgName, int shNo, int basIndx, int duzenlemeTipi, int sonShNoCurrFirst, int sonShNoCurrLast) {
        this.sw = sw;
        context = sw.getContext();
        this.fName = fName;
        this.kName = kName;
        this.prgName = prgName;
        this.basMsec = System.currentTimeMillis();
        this.sonShNoCurrLast = sonShNoCurrLast;
        this.sonShNoCurrFirst = sonShNoCurrFirst;
        this.basShNo = basShNoHesapla(shNo);
        this.basIndx = basIndx;
        this.duzenlemeTipi = duzenlemeTipi;
    }

    public SessionClass(Context context, String fName, String kName, String prgName, int basShNo, int basIndx, int duzenlemeTipi) {
        this.context = context;
        this.fName = fName;
        this.kName = kName;
        this.prgName = prgName;
        this.basMsec = System.currentTimeMillis();
        this.basShNo = basShNo;
        this.basIndx = basIndx;
        this.duzenlemeTipi = duzenlemeTipi;
    }

    /**
     * Reads only the first eight fields of a getShPrefDegerler2 string; the trailing placeholders
     * are ignored and sw stays null.
     */
    public SessionClass(Context context, String kayit) {
        this.context = context;
        String[] parcalar = kayit.split(AYRAC);
        basMsec = Long.parseLong(parcalar[0]);
        fName = parcalar[1];
        kName = parcalar[2];
        prgName = parcalar[3];
        basShNo = Integer.parseInt(parcalar[4]);
        sonShNo = Integer.parseInt(parcalar[5]);
        araTime = Integer.parseInt(parcalar[6]);
        duzenlemeTipi = Integer.parseInt(parcalar[7]);
    }

    public String getBasTimeDate() {
        return OkumaBaseActivity.miliSecToDate(context, basMsec) + "(" +
                OkumaBaseActivity.miliSecToDateSaat(basMsec) + ")";
    }

    /**
     * Inclusive count: basShNo 5 and sonShNo 7 give 3.
     */
    public int getAraShNo() {
        return sonShNo - basShNo + 1;
    }

    /**
     * A null result blocks the write in sessionYaz; a valid record has twelve fields: the eight
     * values the string constructor reads back, two zeros and two asterisks.
     */
    public String getShPrefDegerler2() {
        if (fName == null || kName == null)
            return null;
        if (basShNo <= 0 || sonShNo < basShNo)
            return null;

        return basMsec + AYRAC + fName + AYRAC + kName + AYRAC + prgName +
                AYRAC + basShNo + AYRAC + sonShNo + AYRAC + araTime +
                AYRAC + duzenlemeTipi +
                AYRAC + 0 +
                AYRAC + 0 +
                AYRAC +  "*" +
                AYRAC +  "*";
    }

    /**
     * Sweeps only when the stored month-of-year differs from the current one; a missing marker
     * reads -1, which never equals a month, so the first call always sweeps. Every key but the
     * marker must parse as a long start time.
     */
    public void ucAydanEskileriSil() {
        final String TABLO_AD = "SessionList15";
        final String SON_SILINEN = "SessionSonSilinmeMonth";
        // iki aydan eski olan session kayýtlarýný sil.
        SharedPreferences shPref = context.getSharedPreferences(TABLO_AD, Context.MODE_PRIVATE);
        int son_silinme_ay = shPref.getInt(SON_SILINEN, -1);
        Calendar cal = Calendar.getInstance();
        int simdiki_ay = cal.get(Calendar.MONTH);
        if (simdiki_ay != son_silinme_ay) { // ay deðiþmiþse
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 1);

            Map<String,?> sessions = shPref.getAll();
            // The cutoff is 00:00:01 on the first day of the month two months back: on 15 May,
            // records that started before 1 March 00:00:01 are removed.
            cal.add(Calendar.MONTH, -2);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            long ucAydanEskiMsec = cal.getTimeInMillis();
            List<String> silinecek_keyler = new ArrayList<String>();

            for(Map.Entry<String,?> entry : sessions.entrySet()){
                if (entry != null && entry.getKey() != null) {
                    if (!entry.getKey().equals(SON_SILINEN) &&
                            Long.parseLong(entry.getKey()) < ucAydanEskiMsec) {
                        silinecek_keyler.add(entry.getKey());
                    }

                }
            }

            // iki aydan eski session kayýtlarý siliniyor
            SharedPreferences.Editor editor = shPref.edit();
            for (String silme_key: silinecek_keyler) {
                editor.remove(silme_key);
            }
            editor.remove(SON_SILINEN).putInt(SON_SILINEN, simdiki_ay).apply();

        }
    }

    private int basShNoHesapla(int shNo) {
        if (shNo < 0 || shNo >= sonShNoCurrLast || sw == null) { // current page is actually the last page
            return shNo;
        }
        int aktifSatirNo = sw.findShNumberLineNo(shNo + 1);
        if (aktifSatirNo < (sw.sonGorunenMaddeNoAl()/3)) { // the number appears in the first third of the page
            shNo = shNo + 1;
        }
        return shNo;
    }

    /**
     * Cases are tried in order: program mode shown by the view; an end already set above 0; a view
     * spanning sheets, where a gap over one gives last minus one (10 and 13 give 12); otherwise
     * sonShNoCurrLast.
     */
    private int sonShNoHesapla() {
        if (prgName != null && sw != null && sw.ekrandaPrgIsaretiVar(2) ) { // Program okuma
            PBilgiClass progBilgi = new PBilgiClass(sw.getContext(), prgName);
            return progBilgi.olmasiGerekenSonSayfaNo;
        } else if (sonShNo > 0) {  // son sayfa daha önceden belirlenmiþ
            return sonShNo;
        } else if (sonShNoCurrFirst != sonShNoCurrLast) {  // between two sheets
            if (sonShNoCurrLast - sonShNoCurrFirst > 1) { // more than two pages apart
                return sonShNoCurrLast - 1;
            } else { // the sheet number position on screen decides between the upper and lower sheet
                if (sw != null) {
                    if (sw.findShNumberLineNo(sonShNoCurrLast) > ((sw.sonGorunenMaddeNoAl()+1)/2))
                        return sonShNoCurrFirst;
                    else
                        return sonShNoCurrLast;
                }
                else
                    return sonShNoCurrLast;

            }

        }
        else {
            return sonShNoCurrLast;
        }
    }

    /**
     * Returns without writing when basIndx is set, the new sheet is not 1 and it equals basIndx;
     * otherwise pruning runs after the write attempt, even when the record was invalid and nothing
     * was stored.
     */
    public void sessionYaz(int yeniShNo) {
        if (basIndx != -1 &&
            yeniShNo != 1 &&
            yeniShNo == basIndx  //ve yeni sayfa ile session baþlangýç sayfasý aynýysa
           ) {
            return;
        }

        araTime = (int)(System.currentTimeMillis()-basMsec);
        sonShNo = sonShNoHesapla();
        String sessionString = getShPrefDegerler2();
        if (sessionString != null) {
            String TABLO_AD = "SessionList15";
            SharedPreferences shPref = context.getSharedPreferences(TABLO_AD, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = shPref.edit();
            editor.putString(String.valueOf(basMsec), sessionString);
            editor.apply();
        }
        // delete old session records
        ucAydanEskileriSil();


    } // sessionYaz


}
