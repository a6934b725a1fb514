/*
 * Keeps one saved reading program. fieldDoldur loads its fields from the "GunlukProgramPrefs2"
 * preferences entry keyed by programName, and yerHesapla turns them into an end date, today's
 * target range and a finished flag. verileriYazInner writes the fields back in the same
 * "_@@@_"-separated slot layout. The two-argument constructor runs the load and then the
 * calculation, but only when the entry exists. Position updates change the persisted fields and
 * save right away, while the target fields only hold meaning after yerHesapla has run. Days are
 * counted as whole days since the start of 2000.
 */
package com.ralvinor.okumaalm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.widget.Toast;

import com.ralvinor.okumaalm.genel.SessionClass;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PBilgiClass {

    private final Context context;
    /**
     * Milliseconds in one day (86,400,000), used to convert between epoch milliseconds and day
     * numbers.
     */
    public final static long ORAN = 1000*60*60*24;
    /**
     * Every field with a leading underscore is written by verileriYazInner and read back by
     * fieldDoldur; the other fields are derived by yerHesapla or set by callers.
     */
    public int _currSayfaNo;
    public int _currSayfaNoEkranSonu;
    public int _currSayfaEnterSay;
    public String _programAdi;
    public boolean _programTekrarla;
    public int _widgetGoster = 0;
    public int _uyariGoster = 0;
    public int _uyariSaat;
    public int _uyariMin;
    public String programName;
    /**
     * Set true at the end of yerHesapla, and false when the start day is still in the future; in
     * that case the target fields keep older values.
     */
    public boolean programHesaplandi=false;
    /**
     * Today's target range: start and end page, plus within-page counts for the entry-based types.
     * yerHesapla recomputes them on each call.
     */
    public int olmasiGerekenBasSayfaNo;
    public int olmasiGerekenSonSayfaNo;
    public int olmasiGerekenSonSayfaNoEnterSay;
    public int olmasiGerekenBasSayfaNoEnterSay;
    /**
     * First page of the program after the _sayfaBasEkleme units are skipped, in the book
     * baslamaKName.
     */
    int baslamaSh;
    /**
     * Amount read per period, parsed from the leading number of the chosen resource entry; it is
     * not parsed for HHAKAIK_TAKIP2.
     */
    int sayfaSayisi;

    ProgramTuru programTuru;

    String baslamaKName;
    String bitisTarihi;
    /**
     * How far the end day moves because of _sayfaSonraEkleme, computed per type in yerHesapla;
     * with that offset at 0 every branch gives 0.
     */
    int bitisTarihiFark;
    /**
     * Program length in periods after the offsets are removed; the formula differs per type in
     * yerHesapla.
     */
    int toplamGun;
    /**
     * Sum of all listed books' pages, reduced by the skipped opening part.
     */
    int toplamSayfa;
    public boolean programBitti;

    public String olmasiGerekenBasKitapName;
    public String olmasiGerekenSonKitapName;
    private int olmasiGerekenSonKitapNo;
    public String currentKitapName;
    /**
     * Index of the book holding today's target start; only the page-based branch of yerHesapla
     * sets it.
     */
    int currentKitapIndx;
    public String oncekiKitapName;
    String siradakiKitapName1;
    String siradakiKitapName2;
    String siradakiKitapName3;
    String _kitapListesiStr;
    /**
     * Book names from _kitapListesiStr split on "_", in reading order; _currKitapNo and
     * olmasiGerekenSonKitapNo index into this array.
     */
    String[] kitapListesiArray;
    int _currKitapNo;
    public int _currKitap_pIndx;
    int _currKitap_pIndxEkranSonu;
    public boolean _okundu;
    String _baslangicTarihi;
    /**
     * Start day as a day number from dateToGunBasedInt; _baslangicTarihi holds the same day as
     * display text.
     */
    public int _baslangicTarihiGunBased;
    /**
     * Day number of the last change to _okundu. yerHesapla clears the read flag only on a later
     * day.
     */
    int _okundu_isaretlendi_gunBased;
    int _sayfaSayisiIndx;
    /**
     * Units skipped at the start of the program (pages, table entries, hizb or sections, depending
     * on type); this both shortens the program and moves its start.
     */
    int _sayfaBasEkleme;
    /**
     * Shortens the program and advances each day's target position by the same count, so the
     * reader is treated as that far ahead.
     */
    int _sayfaSonraEkleme;
    /**
     * Period kind: 0 steps daily and 1 weekly in 7-day steps. The end-day code treats any other
     * value as monthly, while the elapsed-time code counts months only for 2.
     */
    int _period;
    int _sonlamaYeri;

    int _programTuru;

    /**
     * Linear search of ProgramTuru for the stored code; returns null when no constant carries it.
     */
    private ProgramTuru programTuruDon(int kod){
        for (ProgramTuru e : ProgramTuru.values()) {
            if(e.getVal()==kod)
                return e;
        }
        return null;
    }

    /**
     * Picks the string-array resource that lists the per-period amounts offered for a program
     * type. Types without their own list share R.array.sayfaSayisiArr.
     */
    static int sayfaSayisiArrayResourceVer(ProgramTuru programTuru){
        switch (programTuru){
            case HHAKAIK_TAKIP2: return R.array.hhakaikBolumSayisiArr;
            case CEVSEN_TAKIP: return R.array.ukdeSayisi_cevsen;
            case CELCELUTIYE_TAKIP: return R.array.celcelutiyeSayfaSayisi;
            case TEFEKKURNAME_TAKIP: return R.array.tefekkurnameSayfaSayisi;
            case KURAN_CUZ_TAKIP: return R.array.kuranCuzHizbSayfaSayisi;
            case HHAKAIK_TAKIP: return R.array.hhakaikHaftaSayisi;
            case HKURAN_TAKIP: return R.array.hKuranSayfaSayisi;
            default: return R.array.sayfaSayisiArr;
        }
    }

    HHakaikProgramData[] hHakaikProgramDatas;
    HHakaikSayfaData hHakaikSayfaData;

    /**
     * Program types. The int codes are what is saved in slot 0 and mapped back by programTuruDon,
     * so they must stay stable.
     */
    public enum ProgramTuru {
        KULLIYAT_TAKIP(0),
        OSM_KULLIYAT_TAKIP(1),
        KURAN_SAYFA_TAKIP(2),
        CEVSEN_TAKIP(3),
        HHAKAIK_TAKIP(4),
        HKURAN_TAKIP(5),
        CELCELUTIYE_TAKIP(6),
        TEFEKKURNAME_TAKIP(7),
        KURAN_CUZ_TAKIP(8),
        HHAKAIK_TAKIP2(9),
        SEC(10);

        private final int val;

        ProgramTuru(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }
    }


    /**
     * One line of a hhakaik or cuz/hizb asset table: an order number, the start page, a position
     * within that page, the end page and a position within that page.
     */
    public static class HHakaikProgramData{
        int sira;
        int basSh;
        int basShSira;
        int sonSh;
        int sonShSira;

        /**
         * Exactly five space-separated integers are expected. A shorter line throws
         * ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
         */
        HHakaikProgramData(String s){
            //210 743 18 751 14
            String[] st = s.split(" ");
            sira = Integer.parseInt(st[0]);
            basSh = Integer.parseInt(st[1]);
            basShSira = Integer.parseInt(st[2]);
            sonSh = Integer.parseInt(st[3]);
            sonShSira = Integer.parseInt(st[4]);
        }
    }

    /**
     * Loads and calculates only when the preferences entry for name exists; otherwise every field
     * keeps its default.
     */
    public PBilgiClass(Context context,String name){
        this.context = context;

        programName = name;
        SharedPreferences pref = context.getSharedPreferences("GunlukProgramPrefs2", Context.MODE_PRIVATE);
        String str = pref.getString(programName, null);  //null=hata
        if(str!=null)
        {
            fieldDoldur();
            yerHesapla();
        }
    }
    /**
     * Leaves the program empty. The caller has to fill the fields before yerHesapla or
     * verileriYazInner can use them.
     */
    public PBilgiClass(Context context){
        this.context = context;

    }

    /**
     * Epoch milliseconds of 1 January 2000, 00:00:00 in the default time zone. This is the zero
     * point for every day number in this class.
     */
    public static long baseTimeVerMsec(){
        Calendar baseTime = Calendar.getInstance();
        baseTime.set(Calendar.YEAR,2000);
        baseTime.set(Calendar.MONTH,Calendar.JANUARY);
        baseTime.set(Calendar.DAY_OF_MONTH,1);
        baseTime.set(Calendar.HOUR_OF_DAY,0);
        baseTime.set(Calendar.MINUTE,0);
        baseTime.set(Calendar.SECOND,0);
        return baseTime.getTimeInMillis();
    }
    /**
     * Day number of a date: whole days from the base time to 18:20 on that date. The fixed evening
     * time keeps a one-hour daylight-saving shift from changing the quotient; for example, 2
     * January 2000 gives 1 day and 18h20m, so 1. The passed Calendar is modified in place.
     */
    public static int dateToGunBasedInt(Calendar cl){
        long offset = baseTimeVerMsec();
        cl.set(Calendar.HOUR_OF_DAY, 18);//gün sayısı, günün saati 18:20 alınarak hesaplanır
        cl.set(Calendar.MINUTE, 20);
        return (int) ((cl.getTimeInMillis()-offset)/ORAN);
    }

    /**
     * Parses the saved string by slot position and does nothing when the entry is missing. Slots
     * 1, 4, 8 and 9, and the two trailing slots, hold zeros written by verileriYazInner and are
     * not read.
     */
    public void fieldDoldur(){
        SharedPreferences pref = context.getSharedPreferences("GunlukProgramPrefs2", Context.MODE_PRIVATE);
        String s = pref.getString(programName,null);  //null=hata
        if(s==null){
            return;
        }
        String[] st = s.split("_@@@_");
        _programTuru = Integer.parseInt(st[0]);
        _programAdi = st[2];
        _kitapListesiStr = st[3];
        _sayfaSayisiIndx = Integer.parseInt(st[5]);
        _baslangicTarihi = st[6];
        _baslangicTarihiGunBased = Integer.parseInt(st[7]);
        _currKitapNo = Integer.parseInt(st[10]);
        _currSayfaNo = Integer.parseInt(st[11]);
        _currKitap_pIndx = Integer.parseInt(st[12]);
        _currSayfaNoEkranSonu = Integer.parseInt(st[13]);
        _currKitap_pIndxEkranSonu = Integer.parseInt(st[14]);
        _okundu = Boolean.parseBoolean(st[15]);
        _okundu_isaretlendi_gunBased = Integer.parseInt(st[16]);
        _currSayfaEnterSay = Integer.parseInt(st[17]);
        _programTekrarla = Boolean.parseBoolean(st[18]);
        _sayfaBasEkleme = Integer.parseInt(st[19]);
        _sayfaSonraEkleme = Integer.parseInt(st[20]);
        _widgetGoster = Integer.parseInt(st[21]);
        _uyariGoster = Integer.parseInt(st[22]);
        _uyariSaat = Integer.parseInt(st[23]);
        _uyariMin = Integer.parseInt(st[24]);
        _period = Integer.parseInt(st[25]);
        _sonlamaYeri = Integer.parseInt(st[26]);
    }

    /**
     * Fills hHakaikProgramDatas from an asset table. For hhakaik, the file name combines the
     * edition setting (suffix "_m" when hHakaikNesriyatNo isn't 0) with sayfaSayisi, so
     * sayfaSayisi must be set first; otherwise the cuz/hizb table is loaded. There is one entry
     * per CRLF-separated line.
     */
    void hhakaikDataCek(boolean hhakaikMi) {
        InputStream is = null;
        try {
            AssetManager assetManager = context.getAssets();
            if (hhakaikMi)
                is = assetManager.open("hhakaik/hh_h" + (GenelAyarlarActivity.hHakaikNesriyatNo == 0 ? "" : "_m") + sayfaSayisi + ".txt");
            else
                is = assetManager.open("hhakaik/cuz_hizb.txt");

            // The whole file is read in one call sized by available(). A shorter read only shows a
            // toast, and parsing goes on with the buffer.
            int size = is.available();
            byte[] buffer = new byte[size];
            if (is.read(buffer, 0, size)<size) Toast.makeText(context, context.getString(R.string.namaz_vakit_no_dosya), Toast.LENGTH_SHORT).show();
            String readed = new String(buffer);
            is.close();
            String[] readedSplit = readed.split("\r\n");
            hHakaikProgramDatas = new HHakaikProgramData[readedSplit.length];
            for (int a=0;a<hHakaikProgramDatas.length;a++){
                hHakaikProgramDatas[a] = new HHakaikProgramData(readedSplit[a]);
            }
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes from the persisted fields the book list, the total size, the end day and the
     * formatted end date. If the start day has passed, it then also computes today's target range
     * and whether the program is finished. Each type has two branches: one for length and end, and
     * one for today's target. The method ends by clearing a read mark left from an earlier day
     * when the position hasn't reached the new target end.
     */
    void yerHesapla(){

        int hhakaikBolumNo = 0;
        int hhakaikBolumSira = 0;

        programTuru = programTuruDon(_programTuru);

        String[] ss = context.getResources().getStringArray(sayfaSayisiArrayResourceVer(programTuru));
        String sayfaSayisiStr = ss[_sayfaSayisiIndx];

        // For HHAKAIK_TAKIP2 the chosen index selects a section set, and that set's section count
        // takes the place of sayfaSayisi.
        if(programTuru == ProgramTuru.HHAKAIK_TAKIP2) {
            hhakaikBolumNo = _sayfaSayisiIndx;
            hhakaikBolumSira = HHakaikSayfaData.toplamBolumSayisiVer(hhakaikBolumNo);
        }else{
            // Other types take the number before the first space of the entry, so each entry must
            // contain a space; an entry beginning "20 " gives 20.
            int boslukIndx = sayfaSayisiStr.indexOf(' ');
            sayfaSayisi = Integer.parseInt(sayfaSayisiStr.substring(0,boslukIndx));
        }

        kitapListesiArray = _kitapListesiStr.split("_");
        currentKitapName = kitapListesiArray[_currKitapNo];

        toplamSayfa=0;
        for (String s:
             kitapListesiArray) {
            toplamSayfa += OkumaBaseActivity.butunKitaplarToplamSayfaVer(s);
        }

        int bitisGunu;
        // HHAKAIK_TAKIP uses one table entry per day. Pages before entry _sayfaBasEkleme leave the
        // total, and with these formulas bitisTarihiFark always comes out as minus
        // _sayfaSonraEkleme.
        if(programTuru==ProgramTuru.HHAKAIK_TAKIP){
            hhakaikDataCek(true);
            toplamSayfa=toplamSayfa-hHakaikProgramDatas[_sayfaBasEkleme].basSh+hHakaikProgramDatas[0].basSh;
            // The chosen amount is multiplied by 7 to give days, less both offsets; for example, 4
            // with no offsets gives 28 days.
            toplamGun=sayfaSayisi*7-_sayfaBasEkleme-_sayfaSonraEkleme;
            bitisGunu=toplamGun+_baslangicTarihiGunBased;
            bitisTarihiFark = bitisGunu-(_baslangicTarihiGunBased+sayfaSayisi*7-_sayfaBasEkleme);
            baslamaKName = kitapListesiArray[0];
            baslamaSh = hHakaikProgramDatas[_sayfaBasEkleme].basSh;

        }else if(programTuru==ProgramTuru.HHAKAIK_TAKIP2){
            // One section per period. In daily mode the end is the last reading day, hence the -1:
            // 10 sections from day 100 end on day 109.
            toplamGun = hhakaikBolumSira-_sayfaBasEkleme-_sayfaSonraEkleme;
            if(_period==0){
                bitisGunu=_baslangicTarihiGunBased+toplamGun-1;
                bitisTarihiFark = bitisGunu-(_baslangicTarihiGunBased+hhakaikBolumSira-_sayfaBasEkleme-1);
            }
            else if(_period==1){
                bitisGunu=_baslangicTarihiGunBased+toplamGun*7-1;
                bitisTarihiFark = _sayfaSonraEkleme*-1;
            }else{
                // Monthly mode turns the start day back into a date, adds the count in calendar
                // months and steps back one day. A start on 15 March with 2 months ends on 14 May.
                long s =_baslangicTarihiGunBased*ORAN+PBilgiClass.baseTimeVerMsec();
                Date d = new Date(s);
                Calendar c = Calendar.getInstance();
                c.setTime(d);
                c.add(Calendar.MONTH,toplamGun);
                c.add(Calendar.DAY_OF_MONTH,-1);
                bitisGunu=PBilgiClass.dateToGunBasedInt(c);
                bitisTarihiFark = _sayfaSonraEkleme*-1;
            }
            baslamaKName = kitapListesiArray[0];
            hHakaikSayfaData=new HHakaikSayfaData(context,hhakaikBolumNo);
            baslamaSh = hHakaikSayfaData.basSayfaVer(_sayfaBasEkleme);
            // Drops the pages that come before the first kept section from the total.
            toplamSayfa=toplamSayfa-hHakaikSayfaData.basSayfaVer(_sayfaBasEkleme)+OkumaBaseActivity.butunKitaplarIlkSayfaVer(baslamaKName);
        }else if(programTuru==ProgramTuru.KURAN_CUZ_TAKIP){
            hhakaikDataCek(false);
            toplamSayfa=toplamSayfa-hHakaikProgramDatas[_sayfaBasEkleme].basSh+hHakaikProgramDatas[0].basSh;
            //hatim 120 hizb üzerinden hesaplanır
            int hizbSayisi=120-_sayfaBasEkleme-_sayfaSonraEkleme;
            int eklemesizHizbSayisi=120-_sayfaBasEkleme;
            // Integer division drops the remainder: 120 hizb at 7 a day gives 17 days.
            toplamGun=hizbSayisi/sayfaSayisi;

            if(_period==0){
                bitisGunu=toplamGun+_baslangicTarihiGunBased-1;
                bitisTarihiFark = bitisGunu-(_baslangicTarihiGunBased+eklemesizHizbSayisi/sayfaSayisi-1);
            }
            else if(_period==1){
                // Weekly mode rounds up, so a final partial share still gets its own week. 120
                // hizb at 7 gives 17 + 1 = 18 weeks, ending on start + 125.
                int bGunu = (int) ((float) hizbSayisi/sayfaSayisi) + (hizbSayisi%sayfaSayisi>0?1:0);
                bitisGunu =(7*bGunu)+_baslangicTarihiGunBased-1;
                bGunu = (int) ((float) eklemesizHizbSayisi/sayfaSayisi) + (eklemesizHizbSayisi%sayfaSayisi>0?1:0);
                // The day difference is divided by 7 so that the shift is expressed in weeks.
                bitisTarihiFark = (bitisGunu-(_baslangicTarihiGunBased+(7*bGunu-1)))/7;
            }else{
                int bGunu = (int) ((float) hizbSayisi/sayfaSayisi) + (hizbSayisi%sayfaSayisi>0?1:0);
                long s =_baslangicTarihiGunBased*ORAN+PBilgiClass.baseTimeVerMsec();
                Date d = new Date(s);
                Calendar c = Calendar.getInstance();
                c.setTime(d);
                c.add(Calendar.MONTH,bGunu);
                c.add(Calendar.DAY_OF_MONTH,-1);
                bitisGunu=PBilgiClass.dateToGunBasedInt(c);
                // The shift is expressed in months: the rounded-up month count with both offsets
                // minus the count without _sayfaSonraEkleme.
                bitisTarihiFark = bGunu-((int) ((float) eklemesizHizbSayisi/sayfaSayisi) + (eklemesizHizbSayisi%sayfaSayisi>0?1:0));
            }
            baslamaKName = kitapListesiArray[0];
            baslamaSh = hHakaikProgramDatas[_sayfaBasEkleme].basSh;
        }else{
            // For page types the skipped opening pages come off the total before the period count.
            toplamSayfa=toplamSayfa-_sayfaBasEkleme;
            // Example: 600 pages at 20 a day with no offsets gives 30 days, the last one 29 days
            // after the start.
            toplamGun=Math.round((toplamSayfa-_sayfaSonraEkleme)/(1.0f*sayfaSayisi));

            if(_period==0){
                // Daily example: 600 pages, 20 a day and _sayfaSonraEkleme 40 give round(560/20) =
                // 28, so the end is start + 27. The shift is then 27 − 29 = −2.
                bitisGunu=_baslangicTarihiGunBased+Math.round((toplamSayfa-_sayfaSonraEkleme)/(1.0f*sayfaSayisi))-1;
                bitisTarihiFark = bitisGunu-(_baslangicTarihiGunBased+Math.round(toplamSayfa/(1.0f*sayfaSayisi))-1);
            }
            else if(_period==1){
                // The weekly count rounds up: 610 pages at 20 gives 30.5, so 30 + 1 = 31 weeks,
                // ending on start + 216.
                int bGunu = (int) ((toplamSayfa-_sayfaSonraEkleme)/(sayfaSayisi*1f)) + ((toplamSayfa-_sayfaSonraEkleme)%(sayfaSayisi*1f)>0?1:0);
                bitisGunu =(7*bGunu)+_baslangicTarihiGunBased-1;
                bGunu = ((int) (toplamSayfa/(sayfaSayisi*1f)) + (toplamSayfa%(sayfaSayisi*1f)>0?1:0));
                bitisTarihiFark = (bitisGunu-(_baslangicTarihiGunBased+(7*bGunu-1)))/7;
            }else{
                // Monthly mode adds the same rounded-up count in calendar months and then steps
                // back one day.
                int bGunu = (int) ((toplamSayfa-_sayfaSonraEkleme)/(sayfaSayisi*1f)) + ((toplamSayfa-_sayfaSonraEkleme)%(sayfaSayisi*1f)>0?1:0);
                long s =_baslangicTarihiGunBased*ORAN+PBilgiClass.baseTimeVerMsec();
                Date d = new Date(s);
                Calendar c = Calendar.getInstance();
                c.setTime(d);
                c.add(Calendar.MONTH,bGunu);
                c.add(Calendar.DAY_OF_MONTH,-1);
                bitisGunu=PBilgiClass.dateToGunBasedInt(c);
                bitisTarihiFark = bGunu-((int) (toplamSayfa/(sayfaSayisi*1f)) + (toplamSayfa%(sayfaSayisi*1f)>0?1:0));
            }

            // Finds the start book by skipping whole books that fit inside _sayfaBasEkleme. Books
            // of 300 and 200 pages with 350 skipped leave book 1, 50 pages in. _sayfaBasEkleme has
            // to stay below the list total so that a stays in range.
            int a=0;int curKitToplam=0;
            while (a<kitapListesiArray.length
                    && curKitToplam+OkumaBaseActivity.butunKitaplarToplamSayfaVer(kitapListesiArray[a])<=_sayfaBasEkleme){
                curKitToplam+=OkumaBaseActivity.butunKitaplarToplamSayfaVer(kitapListesiArray[a]);
                a++;
            }
            baslamaKName = kitapListesiArray[a];
            baslamaSh = _sayfaBasEkleme-curKitToplam+OkumaBaseActivity.butunKitaplarIlkSayfaVer(baslamaKName);
        }

        // Counts elapsed periods since the start: days, whole weeks for _period 1, or full
        // calendar months for _period 2. Any other _period keeps the day count.
        Calendar simdi=Calendar.getInstance();
        int bugun = dateToGunBasedInt(simdi);
        int gecGun = bugun-_baslangicTarihiGunBased;
        if(_period==1 &&  gecGun>=0){
            gecGun=gecGun/7;
        }else if(_period==2 &&  gecGun>=0){
            Calendar c = Calendar.getInstance();
            long s =PBilgiClass.baseTimeVerMsec()+(_baslangicTarihiGunBased*ORAN);
            c.setTime(new Date(s));
            gecGun=getMonthDifference(Calendar.getInstance(),c);
        }

        // The end date text is built even when the program hasn't started yet.
        SimpleDateFormat sdf= new SimpleDateFormat("dd:MM:yyyy", new Locale("TR"));
        Date d=new Date(PBilgiClass.baseTimeVerMsec()+(bitisGunu*ORAN));
        bitisTarihi=sdf.format(d.getTime());

        // When the program hasn't started, programBitti and every target field keep their earlier
        // values.
        if(gecGun<0) {
            //program henüz başlamadı
            programHesaplandi=false;
            return;
        }

        // The entry types target the first book and clear the neighbour names. dGunu is today's
        // table index including both offsets, so the program counts as finished once gecGun
        // reaches toplamGun or the table runs out.
        if(programTuru == ProgramTuru.HHAKAIK_TAKIP){
            programBitti=true;
            olmasiGerekenBasKitapName=olmasiGerekenSonKitapName=kitapListesiArray[0];
            olmasiGerekenSonKitapNo=0;
            siradakiKitapName1=siradakiKitapName2=siradakiKitapName3=oncekiKitapName=null;

            int dGunu = gecGun+_sayfaBasEkleme+_sayfaSonraEkleme;
            if(dGunu>=toplamGun+_sayfaBasEkleme+_sayfaSonraEkleme || dGunu>=hHakaikProgramDatas.length){
            }else {
                programBitti=false;
                olmasiGerekenBasSayfaNo=hHakaikProgramDatas[dGunu].basSh;
                olmasiGerekenSonSayfaNo=hHakaikProgramDatas[dGunu].sonSh;
                olmasiGerekenBasSayfaNoEnterSay = hHakaikProgramDatas[dGunu].basShSira;
                olmasiGerekenSonSayfaNoEnterSay = hHakaikProgramDatas[dGunu].sonShSira;
            }
            // When finished, the target is the last entry's end page and end position.
            if(programBitti){
                olmasiGerekenSonSayfaNo=olmasiGerekenBasSayfaNo=hHakaikProgramDatas[hHakaikProgramDatas.length - 1].sonSh;
                olmasiGerekenBasSayfaNoEnterSay = 0;
                olmasiGerekenSonSayfaNoEnterSay = hHakaikProgramDatas[hHakaikProgramDatas.length - 1].sonShSira;
            }
        }
        else if(programTuru == ProgramTuru.HHAKAIK_TAKIP2){

            programBitti=true;
            olmasiGerekenBasKitapName=olmasiGerekenSonKitapName=kitapListesiArray[0];
            olmasiGerekenSonKitapNo=0;
            siradakiKitapName1=siradakiKitapName2=siradakiKitapName3=oncekiKitapName=null;

            // Same rule for sections: the program counts as finished once gecGun reaches toplamGun
            // or the section list runs out. Setting currBolumNo selects the section whose pages
            // and indices are read.
            int dGunu = gecGun+_sayfaBasEkleme+_sayfaSonraEkleme;
            if(dGunu>=toplamGun+_sayfaBasEkleme+_sayfaSonraEkleme || dGunu>= HHakaikSayfaData.hHakaikProgramYerleri[hhakaikBolumNo].length){
            }else {
                programBitti=false;
                hHakaikSayfaData.currBolumNo=dGunu;
                olmasiGerekenBasSayfaNo=hHakaikSayfaData.basSayfaVer();
                olmasiGerekenSonSayfaNo=hHakaikSayfaData.sonSayfaVer();
                hHakaikSayfaData.olmasiGerekenBasIndx=hHakaikSayfaData.basIndxVer();
                hHakaikSayfaData.olmasiGerekenSonIndx=hHakaikSayfaData.sonIndxVer();
            }
            // When finished, the last section's end page and index become the target.
            if(programBitti){
                hHakaikSayfaData.currBolumNo=HHakaikSayfaData.hHakaikProgramYerleri[hhakaikBolumNo].length-1;
                olmasiGerekenSonSayfaNo=olmasiGerekenBasSayfaNo=hHakaikSayfaData.sonSayfaVer();
                hHakaikSayfaData.olmasiGerekenBasIndx=hHakaikSayfaData.olmasiGerekenSonIndx=hHakaikSayfaData.sonIndxVer();
            }

        }
        else if(programTuru == ProgramTuru.KURAN_CUZ_TAKIP){
            programBitti=true;
            olmasiGerekenBasKitapName=olmasiGerekenSonKitapName=kitapListesiArray[0];
            olmasiGerekenSonKitapNo=0;
            siradakiKitapName1=siradakiKitapName2=siradakiKitapName3=oncekiKitapName=null;

            // Today's first hizb index is elapsed periods times the amount plus both offsets. At 2
            // a day, 3 days in and no offsets, that gives entries 6 and 7; a target is set only
            // while today isn't past the end day.
            int dGunu = gecGun*sayfaSayisi+_sayfaBasEkleme+_sayfaSonraEkleme;
            if(bugun<=bitisGunu && dGunu<hHakaikProgramDatas.length){
                programBitti=false;
                olmasiGerekenBasSayfaNo=hHakaikProgramDatas[dGunu].basSh; olmasiGerekenBasSayfaNoEnterSay = hHakaikProgramDatas[dGunu].basShSira;
                // The end index is clamped to the table's last entry, so a final partial share
                // stops at the table end.
                int sonIndx = dGunu+sayfaSayisi-1<hHakaikProgramDatas.length ? dGunu+sayfaSayisi-1 : hHakaikProgramDatas.length-1;
                olmasiGerekenSonSayfaNo=hHakaikProgramDatas[sonIndx].sonSh; olmasiGerekenSonSayfaNoEnterSay = hHakaikProgramDatas[sonIndx].sonShSira;
            }
            if(programBitti){
                olmasiGerekenSonSayfaNo=olmasiGerekenBasSayfaNo=hHakaikProgramDatas[hHakaikProgramDatas.length - 1].sonSh;
                olmasiGerekenBasSayfaNoEnterSay = 0;
                olmasiGerekenSonSayfaNoEnterSay = hHakaikProgramDatas[hHakaikProgramDatas.length - 1].sonShSira;
            }
        }
        else {
            // For page types, dGunu is today's first page as an offset into the joined book list.
            // At 20 a day, 3 days in and no offsets, the offset is 60.
            int dGunu = gecGun*sayfaSayisi+_sayfaBasEkleme+_sayfaSonraEkleme;

            olmasiGerekenSonSayfaNoEnterSay=olmasiGerekenBasSayfaNoEnterSay=0;

            int a=0;int curKitToplam=0;
            while (a<kitapListesiArray.length){
                int kitapSonuToplam = curKitToplam+OkumaBaseActivity.butunKitaplarToplamSayfaVer(kitapListesiArray[a]);
                // The first book whose running end passes the offset holds today's start. The
                // start page is the offset within that book plus the book's first page.
                if(kitapSonuToplam>dGunu){
                    programBitti=false;
                    olmasiGerekenBasKitapName=kitapListesiArray[a];
                    olmasiGerekenBasSayfaNo=dGunu-curKitToplam+OkumaBaseActivity.butunKitaplarIlkSayfaVer(olmasiGerekenBasKitapName);
                    // The whole target fits in this book.
                    if(olmasiGerekenBasSayfaNo+sayfaSayisi-1<=OkumaBaseActivity.butunKitaplarSonSayfaVer(kitapListesiArray[a])){
                        olmasiGerekenSonKitapName=olmasiGerekenBasKitapName;
                        olmasiGerekenSonSayfaNo=olmasiGerekenBasSayfaNo+sayfaSayisi-1;
                        olmasiGerekenSonKitapNo=a;
                    }else {
                        if (a < kitapListesiArray.length - 1) {
                            olmasiGerekenSonKitapName = kitapListesiArray[a + 1];
                            // Spill-over: book a holds last − start + 1 pages, and the rest
                            // continue from the next book's first page. With last page 100, start
                            // 95 and 20 pages, that is 6 pages here and 14 from page 1, so the end
                            // is 95 + 20 − 100 + 1 − 2 = 14. The end is capped at that book's last
                            // page.
                            olmasiGerekenSonSayfaNo = olmasiGerekenBasSayfaNo+sayfaSayisi - OkumaBaseActivity.butunKitaplarSonSayfaVer(kitapListesiArray[a]) + OkumaBaseActivity.butunKitaplarIlkSayfaVer(kitapListesiArray[a + 1]) - 2;
                            olmasiGerekenSonKitapNo = a + 1;
                            if (olmasiGerekenSonSayfaNo > OkumaBaseActivity.butunKitaplarSonSayfaVer(kitapListesiArray[olmasiGerekenSonKitapNo]))
                                olmasiGerekenSonSayfaNo = OkumaBaseActivity.butunKitaplarSonSayfaVer(kitapListesiArray[olmasiGerekenSonKitapNo]);
                        } else {
                            // In the last book the target stops at its last page.
                            olmasiGerekenSonKitapName = olmasiGerekenBasKitapName;
                            olmasiGerekenSonSayfaNo = OkumaBaseActivity.butunKitaplarSonSayfaVer(kitapListesiArray[a]);
                            olmasiGerekenSonKitapNo = a;
                        }
                    }
                    // Previous book, and up to three following books. A position past the list end
                    // falls back to the first book, and each name is null when the list is too
                    // short.
                    if(a>0) oncekiKitapName = kitapListesiArray[a-1];else oncekiKitapName=null;
                    if(kitapListesiArray.length>1) siradakiKitapName1 = a<kitapListesiArray.length-1?kitapListesiArray[a+1]:kitapListesiArray[0];else siradakiKitapName1=null;
                    if(kitapListesiArray.length>2) siradakiKitapName2 = a<kitapListesiArray.length-2?kitapListesiArray[a+2]:kitapListesiArray[0];else siradakiKitapName2=null;
                    if(kitapListesiArray.length>3) siradakiKitapName3 = a<kitapListesiArray.length-3?kitapListesiArray[a+3]:kitapListesiArray[0];else siradakiKitapName3=null;
                    programHesaplandi=true;
                    currentKitapIndx=a;
                    break;
                }
                curKitToplam=kitapSonuToplam;
                a++;
            }
            // No book passed the offset, so the program is finished: the target is the last page
            // of the last book, and the following names point to the start of the list.
            if(a>=kitapListesiArray.length){
                programBitti=true;
                olmasiGerekenBasKitapName = kitapListesiArray[kitapListesiArray.length-1];
                olmasiGerekenSonSayfaNo = olmasiGerekenBasSayfaNo=OkumaBaseActivity.butunKitaplarSonSayfaVer(kitapListesiArray[kitapListesiArray.length-1]);
                olmasiGerekenSonKitapName = olmasiGerekenBasKitapName;
                olmasiGerekenSonKitapNo=kitapListesiArray.length-1;
                siradakiKitapName1=siradakiKitapName2=null;
                if(kitapListesiArray.length>1) siradakiKitapName1 = kitapListesiArray[0];
                if(kitapListesiArray.length>2) siradakiKitapName2 = kitapListesiArray[1];
            }
        }
        // A read mark from an earlier day is cleared and saved when the target's end book differs
        // from the current book or the screen end is before the target end page. This makes each
        // new day's target start unread.
        if(!programBitti && _okundu && bugun>_okundu_isaretlendi_gunBased && (!currentKitapName.equals(olmasiGerekenSonKitapName) || (_currSayfaNoEkranSonu < olmasiGerekenSonSayfaNo)) )
            okunduDegisti(false);
        programHesaplandi=true;
    }

    /**
     * Full months from date2 to date1: the month difference, less one when date1's day of month is
     * earlier. For example, 10 March against 15 January gives 2 − 1 = 1.
     */
    static int getMonthDifference(Calendar date1, Calendar date2) {
        int m1 = date1.get(Calendar.YEAR) * 12 + date1.get(Calendar.MONTH);
        int m2 = date2.get(Calendar.YEAR) * 12 + date2.get(Calendar.MONTH);
        int gun1 = date1.get(Calendar.DAY_OF_MONTH);
        int gun2 = date2.get(Calendar.DAY_OF_MONTH);
        int dif =  m1 - m2 ;
        if (gun1<gun2) dif -=1;
        return dif;
    }


    /**
     * Writes each persisted field in fieldDoldur's slot order under programName; apply() stores it
     * asynchronously. The trailing separator leaves an empty last piece, which String.split drops
     * when reading.
     */
    public void verileriYazInner(){
        SharedPreferences sp = context.getSharedPreferences("GunlukProgramPrefs2",Context.MODE_PRIVATE);
        String str = _programTuru+ "_@@@_" + 0+ "_@@@_" + _programAdi + "_@@@_" + _kitapListesiStr +
                "_@@@_" + 0+ "_@@@_" + _sayfaSayisiIndx + "_@@@_" + _baslangicTarihi +
                "_@@@_" + _baslangicTarihiGunBased + "_@@@_" + 0+ "_@@@_" + 0 + "_@@@_" + _currKitapNo +
                "_@@@_" + _currSayfaNo + "_@@@_" + _currKitap_pIndx + "_@@@_" + _currSayfaNoEkranSonu +
                "_@@@_" + _currKitap_pIndxEkranSonu + "_@@@_" + _okundu +
                "_@@@_" + _okundu_isaretlendi_gunBased + "_@@@_" + _currSayfaEnterSay + "_@@@_" + _programTekrarla +"_@@@_"+ _sayfaBasEkleme + "_@@@_"+ _sayfaSonraEkleme +
                "_@@@_"+ _widgetGoster +"_@@@_"+ _uyariGoster +"_@@@_"+ _uyariSaat +"_@@@_"+ _uyariMin +"_@@@_"+ _period +"_@@@_"+ _sonlamaYeri +"_@@@_" + 0+"_@@@_" + 0+ "_@@@_"
                ;
        sp.edit().putString(programName, str).apply();
    }

    /**
     * Stores the visible start and end positions and the enter count, then saves at once; the
     * targets are not recomputed.
     */
    void programiGuncelle(int currSayfaEkranBasNo, int currKitap_pIndxEkranBas, int currSayfaEkranSonuNo,int currKitap_pIndxEkranSonu,int currSayfaSonuEnterSayisri){
        _currSayfaNo = currSayfaEkranBasNo;
        _currKitap_pIndx = currKitap_pIndxEkranBas;
        _currSayfaNoEkranSonu = currSayfaEkranSonuNo;
        _currKitap_pIndxEkranSonu = currKitap_pIndxEkranSonu;
        _currSayfaEnterSay = currSayfaSonuEnterSayisri;

        verileriYazInner();
    }
    /**
     * Manual read toggle. When marking read, the position moves just past today's target in a way
     * that depends on type, and the session gets the target end page before it is written.
     * okunduDegisti then stamps the day and saves; marking unread changes only the flag and its
     * stamp.
     */
    void okunduElleDegisti(boolean okundu){
        SessionClass session=new SessionClass(context,statikler.fileNameBul(currentKitapName),currentKitapName,programName,_currSayfaNo,-1, 0);
        if(okundu){

            // Today's target ends exactly on the last page of its book, so the position moves to
            // the next book's first page, or stays on the last page when it is the last book. The
            // sectioned type always takes its own branch below.
            if(programTuru!=ProgramTuru.HHAKAIK_TAKIP2 && olmasiGerekenSonSayfaNo==OkumaBaseActivity.butunKitaplarSonSayfaVer(olmasiGerekenSonKitapName)){
                if(olmasiGerekenSonKitapNo<kitapListesiArray.length-1) {
                    _currKitapNo = olmasiGerekenSonKitapNo+1;
                    _currKitap_pIndx = 0;
                    _currSayfaNo = OkumaBaseActivity.butunKitaplarIlkSayfaVer(kitapListesiArray[_currKitapNo]);
                }
                else{
                    _currKitapNo=olmasiGerekenSonKitapNo;
                    _currKitap_pIndx = -1;
                    _currSayfaNo = OkumaBaseActivity.butunKitaplarSonSayfaVer(kitapListesiArray[_currKitapNo]);

                }
                _currSayfaNoEkranSonu=_currSayfaNo;
            }
            else if(programTuru==ProgramTuru.HHAKAIK_TAKIP || programTuru==ProgramTuru.KURAN_CUZ_TAKIP){
                //hhakaik tamamlama:
                _currKitap_pIndx=-1;
                // Finds the entry that ends on the target end page. The position moves to the next
                // entry's start page, or to the end page when it is the last entry.
                int a;
                for (a=0;a<hHakaikProgramDatas.length;a++){
                    if(hHakaikProgramDatas[a].sonSh==olmasiGerekenSonSayfaNo)
                        break;
                }
                if(a<hHakaikProgramDatas.length-1) _currSayfaNo = hHakaikProgramDatas[a+1].basSh;
                else _currSayfaNo = hHakaikProgramDatas[a].sonSh;
                _currSayfaNoEkranSonu=_currSayfaNo;
            }
            else if(programTuru==ProgramTuru.HHAKAIK_TAKIP2){
                // yerHesapla runs again so that hHakaikSayfaData's current section matches today;
                // the position is then taken from that section's end page and index.
                _currSayfaEnterSay=0;
                _currKitap_pIndxEkranSonu=-1;
                yerHesapla();
                _currSayfaNo = hHakaikSayfaData.sonSayfaVer();
                _currKitap_pIndx = hHakaikSayfaData.sonIndxVer();
            }
            else {
                // For page types the position becomes the page after the target end, in the
                // target's end book.
                _currKitapNo = olmasiGerekenSonKitapNo;
                _currKitap_pIndx = -1;
                _currSayfaNo = olmasiGerekenSonSayfaNo + 1;
                _currSayfaEnterSay = 0;
                _currKitap_pIndxEkranSonu=-1;
            }
            // Every branch starts the enter count and the screen end afresh.
            _currSayfaEnterSay = 0;
            _currKitap_pIndxEkranSonu=-1;
            _currSayfaNoEkranSonu=_currSayfaNo;
            session.sonShNo=olmasiGerekenSonSayfaNo;
            session.sessionYaz(-1);
        }

        okunduDegisti(okundu);

        return;
    }

    /**
     * Sets the flag, stamps today's day number for the later-day check in yerHesapla, and saves.
     */
    public void okunduDegisti(boolean okundu){
        _okundu = okundu;
        Calendar c = Calendar.getInstance();
        _okundu_isaretlendi_gunBased = PBilgiClass.dateToGunBasedInt(c);
        verileriYazInner();
    }

    /**
     * Restarts from today with the offsets cleared and the position on the first page of the first
     * book, then saves. It needs kitapListesiArray from an earlier yerHesapla, and the targets
     * stay stale until yerHesapla runs again.
     */
    public void programiYenidenBaslat(){
        Calendar c = Calendar.getInstance();
        // dateToGunBasedInt moves c to 18:20 on the same day, so the start text and the read stamp
        // below use that day.
        _baslangicTarihiGunBased = PBilgiClass.dateToGunBasedInt(c);
        SimpleDateFormat sdf= new SimpleDateFormat("dd:MM:yyyy", new Locale("TR"));
        _baslangicTarihi = sdf.format(c.getTime());
        _currKitapNo = 0;
        _currSayfaNo = OkumaBaseActivity.butunKitaplarIlkSayfaVer(kitapListesiArray[0]);
        _currSayfaEnterSay=0;
        _currKitap_pIndx=0;
        _currSayfaNoEkranSonu=_currSayfaNo;
        _currKitap_pIndxEkranSonu=0;
        _okundu=false;
        _okundu_isaretlendi_gunBased=PBilgiClass.dateToGunBasedInt(c);
        _sayfaBasEkleme=0;
        _sayfaSonraEkleme=0;

        verileriYazInner();
    }

    /**
     * After reading, checks whether today's target is done; nothing happens once programBitti is
     * set. Reaching the current book's last page either marks the program read (in the last book)
     * or moves to the next book and clears the read flag. Otherwise the test depends on type;
     * zorla forces completion for HHAKAIK_TAKIP2 and the page types but is not consulted for
     * HHAKAIK_TAKIP and KURAN_CUZ_TAKIP.
     */
    void okumaBittiTamamla(boolean zorla){
                    if(!programBitti) {
                        if (_currSayfaNoEkranSonu >= OkumaBaseActivity.butunKitaplarSonSayfaVer(kitapListesiArray[_currKitapNo])) {
                            if (_currKitapNo >= kitapListesiArray.length - 1) {
                                okunduDegisti(true);
                                return;
                            }
                            _currKitapNo++;
                            _currSayfaNo = OkumaBaseActivity.butunKitaplarIlkSayfaVer(kitapListesiArray[_currKitapNo]);
                            _currSayfaEnterSay = 0;
                            _currKitap_pIndx = 0;
                            _currSayfaNoEkranSonu = _currSayfaNo;
                            _currKitap_pIndxEkranSonu = 0;
                            currentKitapName = kitapListesiArray[_currKitapNo];
                            okunduDegisti(false);
                            return;
                        }

                        // Recomputed first so that olmasiGerekenSonIndx reflects today. The target
                        // is done when the screen end is past the target end page, or on it with
                        // the index reached.
                        if(programTuru==ProgramTuru.HHAKAIK_TAKIP2){
                            yerHesapla();
                            if(zorla || _currSayfaNoEkranSonu>olmasiGerekenSonSayfaNo || (_currSayfaNoEkranSonu==olmasiGerekenSonSayfaNo && _currKitap_pIndxEkranSonu>=hHakaikSayfaData.olmasiGerekenSonIndx))
                                okunduDegisti(true);
                            return;
                        }

                        // Done when the screen end is past the target end page, or on it with the
                        // enter count at least the target's.
                        if(programTuru==ProgramTuru.HHAKAIK_TAKIP || programTuru==ProgramTuru.KURAN_CUZ_TAKIP){
                            if(_currSayfaNoEkranSonu>olmasiGerekenSonSayfaNo || (_currSayfaNoEkranSonu==olmasiGerekenSonSayfaNo && _currSayfaEnterSay>=olmasiGerekenSonSayfaNoEnterSay))
                                okunduDegisti(true);
                            return;
                        }

                        // Page types need the screen end strictly past the target's last page, in
                        // the target's end book.
                        if((currentKitapName.equals(olmasiGerekenSonKitapName) && _currSayfaNoEkranSonu > olmasiGerekenSonSayfaNo) || zorla)
                            okunduDegisti(true);
                    }
    }

    /**
     * Sets _currKitapNo to the index of the first book with that name. It leaves the index
     * unchanged when the name is absent and does not save.
     */
    public void listedekiKitapNoyuGuncelle(String kName){
        for (int a=0;a<kitapListesiArray.length;a++)
            if(kName.equals(kitapListesiArray[a])){
                _currKitapNo=a;
                return;
            }
    }

    /**
     * Returns the localized title of the program type; SEC falls to the default and gives an empty
     * string.
     */
    String programAdiVer(){
        switch (programTuru){
            default:
                return "";
            case KULLIYAT_TAKIP: return context.getResources().getString(R.string.takip_kulliyat_takip);
            case OSM_KULLIYAT_TAKIP: return context.getResources().getString(R.string.takip_osm_kulliyat_takip);
            case KURAN_SAYFA_TAKIP: return context.getResources().getString(R.string.takip_hatim_sayfa);
            case CEVSEN_TAKIP: return context.getResources().getString(R.string.takip_cevsen);
            case HHAKAIK_TAKIP: return context.getResources().getString(R.string.takip_hhakaik);
            case HHAKAIK_TAKIP2: return context.getResources().getString(R.string.takip_hhakaik2);
            case HKURAN_TAKIP: return context.getResources().getString(R.string.takip_hkuran);
            case CELCELUTIYE_TAKIP: return context.getResources().getString(R.string.takip_celcelutiye);
            case TEFEKKURNAME_TAKIP: return context.getResources().getString(R.string.takip_tefekkurname);
            case KURAN_CUZ_TAKIP: return context.getResources().getString(R.string.takip_hatim_cuz);
        }
    }

}
