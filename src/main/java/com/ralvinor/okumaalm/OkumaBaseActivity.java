package com.ralvinor.okumaalm;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.speech.RecognizerIntent;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.DialogFragment;

import com.ralvinor.okumaalm.genel.ListViewType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Base of the app's screens: the settings read from "OkumaPrefs", the catalog lookups and the
 * helpers the screens share.
 */
public class OkumaBaseActivity extends AppCompatActivity {

    // + Settings (keys as GenelAyarlarActivity.bitir writes them)
    public static int sayfaAnimasyonNo1, sayfaCevirmeHiz, awakeLevel, kaydirmaTuru, uzunBasisSuresi,
            teferruatFontNo1, seslendirmeNo, kuranHafizNo, sozlerOkuyanNo, mesneviOkuyanNo, nesriyatNo,
            hHakaikNesriyatNo, brightness, brightnessMinimum;
    public static boolean pageCurlHwAcc, sayfaArasiCizgi1, saatVar, titresimVar, sagdanSolaVar,
            sayfadaYonIsaretiVar, sayfaSesiVar, cikistaSor, sayfaAcilisAnimasyonVar, sayfaBasCutVar,
            sesTusuylaNavigasyon, sesTakipYok, sesTakipBoya, sayfaNoGizle1, ilkAnimasyonVar, kitaptaBoldVar,
            arabiAyriSatir, satirArasiCizgi, tefekkurVirgulVar, tefekkurNoktaliVirgulVar, tefekkurIkiNoktaVar,
            sayfaDokununcaDegissin, sayacGoster, ekranMenusuOkIsaretiVar, brightnessMinimumIkazVar;
    // copying a saying: with its source, with its Arabic parts, keeping line breaks, keeping
    // punctuation, and the letter conversion (0 none, 1 and 2 as WidgetDuzenleActivity applies)
    public static boolean copyMehazVar, copyArabicVar1, enterSecim1, copyNoktalamaVar1;
    public static int kopyaSecim1;
    public static int deviceHeight, deviceWidht;
    public static int density = 1;
    // - Settings

    /** The group the last fileNoDon or kitapAdiNoDon call found its book in. */
    public static int groupNo = 0;

    public static void anaSettingleriAl(SharedPreferences s, int density0) {
        density = density0;
        sayfaAnimasyonNo1 = s.getInt("sayfaAnimasyonNo", 0);
        pageCurlHwAcc = s.getBoolean("pageCurlHwAcc", true);
        sayfaCevirmeHiz = s.getInt("pageCurlHiz", 50);
        awakeLevel = s.getInt("awakeLevel2", 0);
        kaydirmaTuru = s.getInt("kaydirmaTuru", 0);
        sayfaArasiCizgi1 = s.getBoolean("sayfaArasiCizgi2", true);
        teferruatFontNo1 = s.getInt("teferruatFont", 0);
        saatVar = s.getBoolean("saatGoster", true);
        titresimVar = s.getBoolean("titresimVar", false);
        uzunBasisSuresi = s.getInt("uzunBasisSuresi", 1);
        sagdanSolaVar = s.getBoolean("sagdanSolaVar", false);
        sayfadaYonIsaretiVar = s.getBoolean("sayfadaYonIsaretiVar", true);
        sayfaSesiVar = s.getBoolean("sayfaSesiVar", false);
        cikistaSor = s.getBoolean("cikistaSor", false);
        sayfaAcilisAnimasyonVar = s.getBoolean("sayfaAcilisAnimVar", true);
        seslendirmeNo = s.getInt("seslendirmeNo3", 0);
        sayfaBasCutVar = s.getBoolean("sayfaCutVar", false);
        sesTusuylaNavigasyon = s.getBoolean("sesTusuylaNavigasyon", false);
        sesTakipYok = s.getBoolean("sesTakipYok", false);
        sesTakipBoya = s.getBoolean("sesTakipBoya", true);
        sayfaNoGizle1 = s.getBoolean("sayfaNoGizle2", false);
        kuranHafizNo = s.getInt("kuranHafizNo3", 0);
        sozlerOkuyanNo = s.getInt("sozlerOkuyanNo", 0);
        mesneviOkuyanNo = s.getInt("mesneviOkuyanNo", 0);
        ilkAnimasyonVar = s.getBoolean("acilisAnimasyonu", true);
        kitaptaBoldVar = s.getBoolean("kitaptaBoldVar", true);
        arabiAyriSatir = s.getBoolean("arabiAyriSatir", false);
        satirArasiCizgi = s.getBoolean("satirArasiCizgi", false);
        tefekkurVirgulVar = s.getBoolean("tefekkurVirgulVar", true);
        tefekkurNoktaliVirgulVar = s.getBoolean("tefekkurNoktaVirgulVar", true);
        tefekkurIkiNoktaVar = s.getBoolean("tefekkurIkinoktaVar", true);
        nesriyatNo = s.getInt("KitapNesriyatNo", 0);
        hHakaikNesriyatNo = s.getInt("hHakaikNesriyatNo2", 0);
        sayfaDokununcaDegissin = s.getBoolean("SayfaDokununcaDegissin", true);
        sayacGoster = s.getBoolean("SayacGoster", false);
        ekranMenusuOkIsaretiVar = s.getBoolean("ekranMenuOkVar", true);
        brightnessMinimum = s.getInt("brightnessMinimum38", 20);
        brightness = s.getInt("brightnessLevel28", 120);
        brightnessMinimumIkazVar = s.getBoolean("brightnessMinimumIkaz2", true);
        copyMehazVar = s.getBoolean("copyMehazVar", true);
        copyArabicVar1 = s.getBoolean("copyArabicVar", true);
        enterSecim1 = s.getBoolean("enterSecim", true);
        copyNoktalamaVar1 = s.getBoolean("copyNoktalamaVar", true);
        kopyaSecim1 = s.getInt("kopyaSecim", 0);
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        anaSettingleriAl(getSharedPreferences("OkumaPrefs", Context.MODE_PRIVATE), (int) getResources().getDisplayMetrics().density);
    }

    // + Catalog
    /** Index of a book file name in its group; groupNo is set to that group. -1 when unknown. */
    public static int fileNoDon(String fName) {
        return grupluAra(statikler.butunKitaplarF, fName);
    }

    /** Index of a book display name in its group; groupNo is set to that group. -1 when unknown. */
    public static int kitapAdiNoDon(String kName) {
        return grupluAra(statikler.butunKitaplarK, kName);
    }

    private static int grupluAra(String[][] tablo, String ad) {
        for (int g = 0; g < tablo.length; g++)
            for (int i = 0; i < tablo[g].length; i++)
                if (tablo[g][i].equals(ad)) {
                    groupNo = g;
                    return i;
                }
        return -1;
    }

    /** The cover image of a book: one per group. */
    public static int kitapResimCek(int group, int no) {
        return group == 0 ? R.drawable.kitap_kapak0 : R.drawable.kitap_kapak1;
    }

    public static int butunKitaplarIlkSayfaVer(String kName) {
        int no = kitapAdiNoDon(kName);
        return statikler.butunKitaplarIlkSayfa[groupNo][no];
    }

    public static int butunKitaplarSonSayfaVer(String kName) {
        int no = kitapAdiNoDon(kName);
        return statikler.butunKitaplarSonSayfa[groupNo][no];
    }

    public static int butunKitaplarToplamSayfaVer(String kName) {
        return butunKitaplarSonSayfaVer(kName) - butunKitaplarIlkSayfaVer(kName) + 1;
    }

    /** True when the book's file is present in assets/books. */
    public static boolean hariciKitapExistMi(Context context, String kName) {
        String fName = statikler.fileNameBul(kName);
        if (fName == null)
            return false;
        try {
            context.getAssets().open("books/" + fName + ".and").close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean hariciKitapExistMi(String kName) {
        return hariciKitapExistMi(this, kName);
    }
    // - Catalog

    public static boolean isInternetConnectionActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Background colour of the sayings widget by number: a colour resource, or 0 for none. */
    public static int widgetBackColorDon(int no) {
        switch (no) {
            case 1: return R.color.beyaz_android;
            case 2: return R.color.gri;
            case 3: return R.color.chrom_mavi;
            case 4: return R.color.kirmizi_youtube;
            case 5: return R.color.gri80_rengi_koyu;
            default: return 0;
        }
    }

    /** Position at which val goes into the list kept in Turkish order. */
    public static int listeSiraliEkleStr(List<String> liste, String val) {
        Collator tr = Collator.getInstance(new Locale("tr"));
        int i = 0;
        while (i < liste.size() && tr.compare(liste.get(i), val) <= 0)
            i++;
        return i;
    }

    /**
     * Position at which a bookmark sorted by val goes into the list; each row sorts by its
     * nickname, or by its key when it has none.
     */
    public static int listeSiraliEkle(List<ListViewType> liste, String val) {
        List<String> anahtarlar = new ArrayList<>();
        for (ListViewType l : liste)
            anahtarlar.add(l.isaretNickName.equals("") ? l.isaretIsmi + "@" + l.tarih : l.isaretNickName);
        return listeSiraliEkleStr(anahtarlar, val);
    }

    /**
     * The seven '='-separated fields of the bookmark stored under key in "OkumaIsarets4": file,
     * book, index line, sheet, index heading, group, nickname. Group names never hold '=', a
     * nickname may, so the last field keeps the rest.
     */
    public String[] isaretEntrySplit(String key) {
        String val = getSharedPreferences("OkumaIsarets4", Context.MODE_PRIVATE).getString(key, "");
        String[] parca = val.split("=", 7);
        String[] alanlar = new String[7];
        for (int i = 0; i < 7; i++)
            alanlar[i] = i < parca.length ? parca[i] : "";
        if (alanlar[2].equals(""))
            alanlar[2] = "0";
        return alanlar;
    }

    public static String miliSecToDate(Context context, long msec) {
        return new SimpleDateFormat("dd.MM.yyyy", new Locale("tr")).format(new Date(msec));
    }

    public static String miliSecToDateSaat(long msec) {
        return new SimpleDateFormat("HH:mm", new Locale("tr")).format(new Date(msec));
    }

    /** Two digits: 7 gives "07". */
    public static String sifirEkle(int sayi) {
        return sayi < 10 ? "0" + sayi : Integer.toString(sayi);
    }

    public void dialogFragmentGoster(DialogFragment dialogFragment) {
        dialogFragment.show(getSupportFragmentManager(), "");
    }

    public void showAboutDialog() {
        String surum = "";
        try {
            surum = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(getString(R.string.hakkinda_metin) + (surum == null ? "" : "\n" + surum))
                .setPositiveButton(R.string.tamam, null)
                .show();
    }

    /** Copies the document's bytes into target; true when the whole copy succeeded. */
    public static boolean kopyalaFromDocumentFileToZip(Context context, DocumentFile file, File target) {
        try (InputStream in = context.getContentResolver().openInputStream(file.getUri());
             OutputStream out = new FileOutputStream(target)) {
            if (in == null)
                return false;
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // + Collected sources
    /** The text of a note made of the collected sources: each text with its book, in order. */
    public static String dersNotSave(DersNotData dersNotData, Context context) {
        StringBuilder metin = new StringBuilder();
        for (String deger : dersNotData.data) {
            String[] p = DersNotData.parcala(deger);
            metin.append(p[2]).append("\n(").append(p[0]).append(")\n\n");
        }
        return metin.toString().trim();
    }
    // - Collected sources

    // + Programme reminders
    /**
     * A daily alarm at its reminder time for each programme of the programme shelf whose reminder
     * is on; the others lose theirs. Without yeniden an alarm already set is left as it is.
     */
    public static void scheduleAlarms(Context context, boolean yeniden) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        String prgNames = context.getSharedPreferences("GunlukProgramPrefs2", Context.MODE_PRIVATE).getString("OkumaProgramKitaplar2", "");
        for (String prgName : prgNames.split(" ")) {
            if (prgName.equals(""))
                continue;
            PBilgiClass pbc = new PBilgiClass(context);
            pbc.programName = prgName;
            pbc.fieldDoldur();
            if (pbc._uyariGoster == 0) {
                PollReceiverCancelAlarm(context, prgName);
                continue;
            }
            if (!yeniden && PollReceiver.alarmIntentVer(context, prgName, PendingIntent.FLAG_NO_CREATE) != null)
                continue;
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, pbc._uyariSaat);
            c.set(Calendar.MINUTE, pbc._uyariMin);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            if (c.getTimeInMillis() <= System.currentTimeMillis())
                c.add(Calendar.DAY_OF_MONTH, 1);
            am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                    PollReceiver.alarmIntentVer(context, prgName, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    public static void PollReceiverCancelAlarm(Context context, String prgName) {
        PendingIntent pi = PollReceiver.alarmIntentVer(context, prgName, PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pi);
            pi.cancel();
        }
    }
    // - Programme reminders

    // + Voice command and search
    InputStream fis;
    AramaKelime[] aramaKelimeleriSearch;
    /** 256 entries a word: 1 for the bytes a hit of that word can start with. */
    int[] skipSearch;
    /** Set by first_search: the word of the last hit and the last byte index of that hit. */
    int foundKelimeSira, foundSonIndx;
    // the options of the last aramaPreProcessing
    boolean aramaKesme, aramaTakke, aramaSertSessiz, aramaBenzerHarf, aramaTamKelime, aramaBosluk, aramaKelimeBas;

    /** One word of a search; offSet, extraChar and bulundu describe its last hit. */
    public static class AramaKelime {
        String kelime;
        int lenKelime;
        int offSet;
        int extraChar;
        boolean bulundu;
        int sira;
        int[] harfler;

        String getKelime() {
            return kelime;
        }
    }

    // The recogniser's answers go to speechKelimeleriListele.
    final ActivityResultLauncher<Intent> speechLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), sonuc -> {
                if (sonuc.getResultCode() == RESULT_OK && sonuc.getData() != null)
                    speechKelimeleriListele(sonuc.getData().getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS));
            });

    /** Starts the system speech recogniser; a book name asks for several alternatives. */
    void speechYap(String prompt, boolean kitapAdiMi) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "tr-TR");
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, kitapAdiMi ? 5 : 1);
        try {
            speechLauncher.launch(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.ses_tanima_yok, Toast.LENGTH_SHORT).show();
        }
    }

    void speechKelimeleriListele(ArrayList<String> speechMetinler) {
    }

    /**
     * Splits the searched text into aramaKelimeleriSearch (lower case, Turkish), or keeps it as one
     * word (tekKelime); null when nothing is left. A one-letter first word is joined to the next.
     */
    void akilliAramaSearch(String aranan, boolean tekKelime) {
        String metin = aranan.trim().toLowerCase(new Locale("tr"));
        aramaKelimeleriSearch = null;
        if (metin.length() == 0)
            return;
        List<String> parcalar = new ArrayList<>(Arrays.asList(tekKelime ? new String[]{metin} : metin.split("\\s+")));
        while (parcalar.size() > 1 && parcalar.get(0).length() < 2)
            parcalar.set(0, parcalar.get(0) + " " + parcalar.remove(1));
        aramaKelimeleriSearch = new AramaKelime[parcalar.size()];
        for (int i = 0; i < parcalar.size(); i++) {
            aramaKelimeleriSearch[i] = new AramaKelime();
            aramaKelimeleriSearch[i].kelime = parcalar.get(i);
            aramaKelimeleriSearch[i].sira = i;
        }
        skipSearch = new int[256 * parcalar.size()];
    }

    /** Applies the options to the words: their letter codes, byte lengths and start bytes. */
    void aramaPreProcessing(AramaKelime[] kelimeler, int[] skip, boolean kesme, boolean takke, boolean sertSessiz,
                            boolean benzerHarf, boolean tamKelime, boolean bosluk, boolean kelimeBas) {
        aramaKesme = kesme;
        aramaTakke = takke;
        aramaSertSessiz = sertSessiz;
        aramaBenzerHarf = benzerHarf;
        aramaTamKelime = tamKelime;
        aramaBosluk = bosluk;
        aramaKelimeBas = kelimeBas;
        for (AramaKelime k : kelimeler) {
            if (kesme)
                k.kelime = k.kelime.replaceAll("['\u2018\u2019`]", "");
            if (bosluk)
                k.kelime = k.kelime.replace(" ", "");
            k.lenKelime = k.kelime.getBytes(StandardCharsets.UTF_8).length;
            int n = k.kelime.codePointCount(0, k.kelime.length());
            k.harfler = new int[n];
            for (int h = 0, i = 0; h < n; h++, i = k.kelime.offsetByCodePoints(i, 1))
                k.harfler[h] = harfKod(k.kelime.codePointAt(i), h == n - 1);
            for (int b = 0; b < 256; b++)
                skip[k.sira * 256 + b] = (b & 0xC0) == 0x80 || n == 0 ? 0
                        : b >= 0x80 || harfKod(b, n == 1) == k.harfler[0] ? 1 : 0;
        }
    }

    /**
     * The first hit of the word in kBuf (UTF-8) starting at a byte from offSet to son, or -1;
     * foundSonIndx gets the hit's last byte. tamEslesme asks for whole words and kelimeBasi for word
     * starts whatever the options say; skipSorgu other than 0 passes over bytes no hit starts with.
     */
    int first_search(byte[] kBuf, int[] skip, int offSet, int son, AramaKelime kelime, boolean tamEslesme, int skipSorgu, boolean kelimeBasi) {
        int n = kelime.harfler.length;
        boolean tam = tamEslesme || aramaTamKelime;
        boolean bas = tam || kelimeBasi || aramaKelimeBas;
        for (int p = Math.max(offSet, 0); p < son && p < kBuf.length && n > 0; p++) {
            int b = kBuf[p] & 0xFF;
            if ((b & 0xC0) == 0x80 || skipSorgu != 0 && skip != null && skip[kelime.sira * 256 + b] == 0)
                continue;
            if (bas && p > 0 && harfMi(kBuf, oncekiHarf(kBuf, p)))
                continue;
            int i = p, h = 0;
            for (; h < n; h++) {
                // apostrophes (kesme) and spaces (bosluk) between letters are passed over
                while (h > 0 && i < kBuf.length && atlanirMi(harfAl(kBuf, i)))
                    i += harfBoy(kBuf[i]);
                if (i >= kBuf.length || harfKod(harfAl(kBuf, i), h == n - 1) != kelime.harfler[h])
                    break;
                i += harfBoy(kBuf[i]);
            }
            if (h < n || tam && i < kBuf.length && harfMi(kBuf, i))
                continue;
            foundSonIndx = i - 1;
            foundKelimeSira = kelime.sira;
            return p;
        }
        return -1;
    }

    /**
     * Whether the other words of aramaKelimeleriSearch stand by the first word's hit offSet..sonIndx:
     * right after it in order, with only spaces or punctuation between (none needed with bosluk), or
     * anywhere in its paragraph (paragraf), or not at all (herhangi). After a phrase foundSonIndx
     * is the phrase's last byte, else sonIndx.
     */
    boolean cleverSearch(byte[] kBuf, int offSet, int sonIndx, boolean tamEslesme, boolean skipSorgu, boolean paragraf, boolean herhangi) {
        if (herhangi)
            return true;
        int parBas = offSet, parSon = sonIndx;
        while (parBas > 0 && kBuf[parBas - 1] != '\n')
            parBas--;
        while (parSon < kBuf.length && kBuf[parSon] != '\r' && kBuf[parSon] != '\n')
            parSon++;
        int onceki = sonIndx;
        boolean hepsi = true;
        for (int k = 1; k < aramaKelimeleriSearch.length; k++) {
            AramaKelime kelime = aramaKelimeleriSearch[k];
            int yer = -1;
            if (paragraf)
                yer = first_search(kBuf, skipSearch, parBas, parSon, kelime, tamEslesme, skipSorgu ? 1 : 0, false);
            else if (hepsi) {
                int j = onceki + 1;
                while (j < parSon && j - onceki <= 3 && !harfMi(kBuf, j))
                    j += harfBoy(kBuf[j]);
                if (j > onceki + 1 || aramaBosluk)
                    yer = first_search(kBuf, skipSearch, j, j + 1, kelime, tamEslesme, 0, false);
            }
            kelime.bulundu = yer >= 0;
            if (kelime.bulundu) {
                kelime.offSet = yer;
                kelime.extraChar = foundSonIndx - yer - kelime.lenKelime + 1;
                onceki = foundSonIndx;
            }
            hepsi &= kelime.bulundu;
        }
        foundSonIndx = hepsi && !paragraf ? onceki : sonIndx;
        foundKelimeSira = 0;
        return hepsi;
    }

    /** The letter's code under the options; sonHarf: the word's last letter (hard/soft consonants). */
    int harfKod(int c, boolean sonHarf) {
        c = c == 'I' ? '\u0131' : c == '\u0130' ? 'i' : Character.toLowerCase(c);
        if (aramaTakke && "\u00e2\u00ee\u00fb".indexOf(c) >= 0)
            c = "aiu".charAt("\u00e2\u00ee\u00fb".indexOf(c));
        if (aramaBenzerHarf && "\u0131\u00f6\u00fc\u015f\u011f\u00e7".indexOf(c) >= 0)
            c = "iousgc".charAt("\u0131\u00f6\u00fc\u015f\u011f\u00e7".indexOf(c));
        if (aramaSertSessiz && sonHarf && "bc\u00e7dg\u011f".indexOf(c) >= 0)
            c = "p\u00e7\u00e7tkk".charAt("bc\u00e7dg\u011f".indexOf(c));
        return c;
    }

    boolean atlanirMi(int c) {
        return aramaKesme && "'\u2018\u2019`".indexOf(c) >= 0 || aramaBosluk && c == ' ';
    }

    /** The code point whose UTF-8 bytes start at i. */
    static int harfAl(byte[] b, int i) {
        int c = b[i] & 0xFF;
        if (c < 0xC0)
            return c;
        int n = c >= 0xF0 ? 3 : c >= 0xE0 ? 2 : 1;
        c &= 0x3F >> n;
        for (int k = 1; k <= n && i + k < b.length; k++)
            c = (c << 6) | (b[i + k] & 0x3F);
        return c;
    }

    static int harfBoy(byte b) {
        int c = b & 0xFF;
        return c < 0xC0 ? 1 : c < 0xE0 ? 2 : c < 0xF0 ? 3 : 4;
    }

    static int oncekiHarf(byte[] b, int i) {
        do i--; while (i > 0 && (b[i] & 0xC0) == 0x80);
        return i;
    }

    static boolean harfMi(byte[] b, int i) {
        return Character.isLetterOrDigit(harfAl(b, i));
    }
    // - Voice command and search
}
