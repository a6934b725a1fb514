package com.ralvinor.okumaalm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.DialogFragment;

import com.ralvinor.okumaalm.genel.PaintClass;
import com.ralvinor.okumaalm.genel.SessionClass;
import com.ralvinor.okumaalm.genel.WordType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The reader: shows the book assets/books/fName page by page in SampleView, opens its chapter
 * index (AlertFihristDialog, kitapSec 0), adds bookmarks through KitapIsaretTabbedActivity and,
 * on leaving by back, records the place, the history, the recent shelf, the programme place and
 * the session, and returns actType 1 to the library.
 * A paragraph index (indNo, pIndx, indxNo) is the 0-based number of a line of the book file,
 * marker lines (%, &, #) included. OkumaPrefs keeps under fName the byte index of the first line
 * on the page.
 */
public class KitapSayfaActivityNew extends OkumaBaseActivity implements AlertFihristDialog.FihristComm {
    static final String FIHRIST = "fihrist";
    SampleView sw;
    String fName, fKisa, kName, programAdi, isaretName;
    int actionNo;
    SessionClass session;
    ActivityResultLauncher<Intent> isaretLauncher;

    public static class TypefaceVars {
        public static Typeface trado_degis;
    }

    /** One line of the book file: its byte index, kind ('%', '&', '#', or ' ' for text), text and sheet. */
    static class Paragraf {
        int byteBas;
        char tip;
        String metin;
        int shNo;
    }

    /** One laid-out line: where it starts in the book, its paragraph and sheet, and its words. */
    public static class Madde {
        public int satirBasIndx;
        int pIndx;
        int shNo;
        int yukseklik;
        boolean paragrafBasi, paragrafSonu;
        final List<WordType> kelimeler = new ArrayList<>();
    }

    /** The lines shown on the page, top first. */
    public static class Satirlar {
        final List<Madde> maddeler = new ArrayList<>();

        public Madde getMadde(int i) {
            return maddeler.get(i);
        }

        public int size() {
            return maddeler.size();
        }
    }

    public static class SampleView extends View {
        public PaintClass[] latinPaints, arabPaints, osmPaints;
        public Satirlar lines2 = new Satirlar();
        final List<Paragraf> paragraflar = new ArrayList<>();
        final List<Madde> butunSatirlar = new ArrayList<>();
        LatArabOsm yazi = LatArabOsm.latin;
        int ilkSatir; // the page's first line in butunSatirlar
        int hedefByte; // the page's place, kept when laid out anew; Integer.MAX_VALUE is the last page
        int prgBasPIndx = -1, prgSonPIndx = -1; // programme bounds as paragraph indexes
        final int kenar;
        final Paint isaretBoya = new Paint();

        public SampleView(Context context) {
            super(context);
            float d = getResources().getDisplayMetrics().scaledDensity;
            kenar = (int) (12 * getResources().getDisplayMetrics().density);
            latinPaints = boyalar(null, 20 * d, d);
            arabPaints = boyalar(TypefaceVars.trado_degis, 26 * d, d);
            osmPaints = boyalar(TypefaceVars.trado_degis, 26 * d, d);
            setBackgroundColor(Color.WHITE);
        }

        /** Paint 0 text, 1 index headings, 2 sheet numbers. */
        static PaintClass[] boyalar(Typeface tf, float boy, float d) {
            int[] renkler = {Color.BLACK, 0xFF8B1A1A, Color.GRAY};
            float[] boylar = {boy, boy * 1.15f, 14 * d};
            PaintClass[] p = new PaintClass[3];
            for (int i = 0; i < 3; i++) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(renkler[i]);
                paint.setTextSize(boylar[i]);
                paint.setTypeface(i == 1 ? Typeface.create(tf, Typeface.BOLD) : tf);
                p[i] = new PaintClass(paint, i, null);
            }
            return p;
        }

        /** Splits the book's bytes into its CRLF lines. Lines before the first sheet marker belong to that sheet. */
        void kitapYukle(byte[] b, LatArabOsm yazi0) {
            yazi = yazi0;
            int bas = 0, shNo = -1;
            for (int i = 0; i <= b.length; i++) {
                if (i < b.length && b[i] != '\n')
                    continue;
                int son = i > bas && b[i - 1] == '\r' ? i - 1 : i;
                if (i < b.length || son > bas) {
                    Paragraf p = new Paragraf();
                    p.byteBas = bas;
                    String s = new String(b, bas, son - bas, StandardCharsets.UTF_8);
                    p.tip = s.length() > 0 && "%&#".indexOf(s.charAt(0)) >= 0 ? s.charAt(0) : ' ';
                    p.metin = p.tip == ' ' ? s : s.substring(1);
                    if (p.tip == '#')
                        shNo = sayiAl(p.metin);
                    p.shNo = shNo;
                    paragraflar.add(p);
                }
                bas = i + 1;
            }
            for (Paragraf p : paragraflar)
                if (p.tip == '#') {
                    for (Paragraf q : paragraflar.subList(0, paragraflar.indexOf(p)))
                        q.shNo = p.shNo;
                    break;
                }
        }

        /** Lays every paragraph out in lines of the given width, a word going down when it does not fit. */
        void satirlariOlustur(int genislik) {
            butunSatirlar.clear();
            for (int p = 0; p < paragraflar.size(); p++) {
                Paragraf pr = paragraflar.get(p);
                boolean sh = pr.tip == '#';
                int paintNo = sh ? 2 : pr.tip == ' ' ? 0 : 1;
                int onEk = pr.tip == ' ' ? 0 : 1;
                Madde satir = null;
                int x = 0, charIndx = 0;
                for (String k : pr.metin.split("(?<= )")) {
                    if (k.isEmpty())
                        continue;
                    WordType w = new WordType();
                    w.latinMi = yazi == LatArabOsm.latin || sh;
                    w.latArabOsm = w.latinMi ? LatArabOsm.latin : yazi;
                    w.wordTextEkle(k);
                    w.paintNoAta(paintNo);
                    w.wordLenYerlestir(this);
                    w.p_indxBas = charIndx;
                    w.p_indxSon = charIndx + k.length();
                    if (satir == null || x > 0 && x + w.wordTrimmedLen > genislik) {
                        satir = new Madde();
                        satir.satirBasIndx = charIndx == 0 ? pr.byteBas
                                : pr.byteBas + onEk + pr.metin.substring(0, charIndx).getBytes(StandardCharsets.UTF_8).length;
                        satir.pIndx = p;
                        satir.shNo = pr.shNo;
                        satir.paragrafBasi = charIndx == 0;
                        satir.yukseklik = (int) Math.ceil(w.paintClass.paint.getFontSpacing());
                        butunSatirlar.add(satir);
                        x = 0;
                    }
                    w.draw_x = sh ? (genislik - w.wordTrimmedLen) / 2 : x;
                    x += w.wordLen;
                    charIndx += k.length();
                    satir.kelimeler.add(w);
                }
                if (satir != null) {
                    satir.paragrafSonu = true;
                    satir.yukseklik += satir.yukseklik / 3;
                }
            }
        }

        int sayfaYuksekligi() {
            return getHeight() - 2 * kenar;
        }

        /** Fills lines2 from line ilkSatir down as far as the page height allows, at least one line. */
        void sayfaOlustur() {
            lines2.maddeler.clear();
            int y = 0;
            for (int i = ilkSatir; i < butunSatirlar.size(); i++) {
                Madde m = butunSatirlar.get(i);
                if (y + m.yukseklik > sayfaYuksekligi() && lines2.size() > 0)
                    break;
                lines2.maddeler.add(m);
                y += m.yukseklik;
            }
            invalidate();
        }

        /** First line of the page that ends just before line son. */
        int geriBaslangic(int son) {
            int y = 0, i = son;
            while (i > 0 && y + butunSatirlar.get(i - 1).yukseklik <= sayfaYuksekligi())
                y += butunSatirlar.get(--i).yukseklik;
            return i == son ? Math.max(0, son - 1) : i;
        }

        /** Shows the page starting with the line that holds byte byteIndx of the book. */
        void git(int byteIndx) {
            hedefByte = byteIndx;
            if (butunSatirlar.isEmpty())
                return; // not laid out yet: onSizeChanged goes there
            if (byteIndx == Integer.MAX_VALUE)
                ilkSatir = geriBaslangic(butunSatirlar.size());
            else {
                ilkSatir = 0;
                while (ilkSatir + 1 < butunSatirlar.size() && butunSatirlar.get(ilkSatir + 1).satirBasIndx <= byteIndx)
                    ilkSatir++;
            }
            sayfaOlustur();
        }

        void ileri() {
            if (ilkSatir + lines2.size() < butunSatirlar.size())
                git(butunSatirlar.get(ilkSatir + lines2.size()).satirBasIndx);
        }

        void geri() {
            if (ilkSatir > 0)
                git(butunSatirlar.get(geriBaslangic(ilkSatir)).satirBasIndx);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            satirlariOlustur(w - 2 * kenar);
            git(hedefByte);
            ((KitapSayfaActivityNew) getContext()).sayfaHazir();
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_UP && OkumaBaseActivity.sayfaDokununcaDegissin) {
                if ((e.getX() > getWidth() / 2f) != OkumaBaseActivity.sagdanSolaVar)
                    ileri();
                else
                    geri();
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int y = kenar;
            for (Madde m : lines2.maddeler) {
                for (WordType w : m.kelimeler) {
                    float x = w.latinMi ? kenar + w.draw_x : getWidth() - kenar - w.draw_x - w.wordTrimmedLen;
                    canvas.drawText(w.trimmedWordText, x, y - w.paintClass.paint.ascent(), w.paintClass.paint);
                }
                // programme bounds: a green bar above its first paragraph, a red one under its last
                if (m.paragrafBasi && m.pIndx == prgBasPIndx) {
                    isaretBoya.setColor(Color.GREEN);
                    canvas.drawRect(kenar, y, getWidth() - kenar, y + 3, isaretBoya);
                }
                if (m.paragrafSonu && m.pIndx == prgSonPIndx) {
                    isaretBoya.setColor(Color.RED);
                    canvas.drawRect(kenar, y + m.yukseklik - 3, getWidth() - kenar, y + m.yukseklik, isaretBoya);
                }
                y += m.yukseklik;
            }
        }

        int pIndxByte(int pIndx) {
            return paragraflar.get(Math.max(0, Math.min(pIndx, paragraflar.size() - 1))).byteBas;
        }

        /** Paragraph index of the sira-th (0-based) line of the kind komut; -1 when there is none. */
        int markerPIndx(char komut, int sira) {
            for (int p = 0; p < paragraflar.size(); p++)
                if (paragraflar.get(p).tip == komut && sira-- == 0)
                    return p;
            return -1;
        }

        /** Paragraph index of the marker of sheet shNo; -1 when the book has none. */
        int shPIndx(int shNo) {
            for (int p = 0; p < paragraflar.size(); p++)
                if (paragraflar.get(p).tip == '#' && paragraflar.get(p).shNo == shNo)
                    return p;
            return -1;
        }

        /** Index position of the heading (komut line) in force at byte indx of the book. */
        public int fihristSay(int indx, char komut, boolean noktali) {
            int say = 0;
            for (Paragraf p : paragraflar)
                if (p.tip == komut && p.byteBas <= indx)
                    say++;
            return Math.max(0, say - 1);
        }

        /** Text of the index heading of the page's first line. */
        String baslikAdi() {
            int p = markerPIndx('%', fihristSay(lines2.getMadde(0).satirBasIndx, '%', false));
            return p < 0 ? "" : paragraflar.get(p).metin;
        }

        /** Line on the page where sheet shNo starts; the number of lines when it is not on the page. */
        public int findShNumberLineNo(int shNo) {
            for (int i = 0; i < lines2.size(); i++) {
                Madde m = lines2.getMadde(i);
                if (m.paragrafBasi && paragraflar.get(m.pIndx).tip == '#' && m.shNo == shNo)
                    return i;
            }
            return lines2.size();
        }

        public int sonGorunenMaddeNoAl() {
            return lines2.size() - 1;
        }

        /** Whether the programme's start (tur 1) or end (tur 2) mark is on the page. */
        public boolean ekrandaPrgIsaretiVar(int tur) {
            for (Madde m : lines2.maddeler)
                if (tur == 1 ? m.paragrafBasi && m.pIndx == prgBasPIndx : m.paragrafSonu && m.pIndx == prgSonPIndx)
                    return true;
            return false;
        }
    }

    static int sayiAl(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TypefaceVars.trado_degis == null)
            TypefaceVars.trado_degis = Typeface.createFromAsset(getAssets(), "fonts/TRADONUR.ttf");
        Intent i = getIntent();
        fName = i.getStringExtra("fName");
        if (!fName.endsWith(".and")) // the sayings editor's "go to source" gives the name without it
            fName += ".and";
        fKisa = fName.substring(0, fName.length() - 4);
        kName = i.getStringExtra("kName");
        programAdi = i.getStringExtra("programAdi");
        isaretName = i.getStringExtra("isaretName");
        actionNo = i.getIntExtra("actionNo", 0);
        setTitle(kName);
        isaretLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                r -> isaretSonucu(r.getResultCode(), r.getData()));
        sw = new SampleView(this);
        setContentView(sw);

        ByteArrayOutputStream kitap = new ByteArrayOutputStream();
        try (InputStream in = getAssets().open("books/" + fName)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0)
                kitap.write(buf, 0, n);
        } catch (IOException e) {
            Toast.makeText(this, kName + getString(R.string.mevcut_degil), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        sw.kitapYukle(kitap.toByteArray(), fName.startsWith("os") ? LatArabOsm.osm
                : fName.startsWith("ar") || fName.startsWith("frs_") ? LatArabOsm.arab : LatArabOsm.latin);
        if (programAdi != null) {
            sw.prgBasPIndx = prgYeri(i.getStringExtra("shBasStr"), i.getIntExtra("shBasStrEnterSayisi", 0), false);
            sw.prgSonPIndx = prgYeri(i.getStringExtra("shSonStr"), i.getIntExtra("shSonStrEnterSayisi", 0), true);
            PBilgiClass pbc = new PBilgiClass(this, programAdi);
            if (pbc.programTuru == PBilgiClass.ProgramTuru.HHAKAIK_TAKIP2) { // today's section, in file lines
                sw.prgBasPIndx = pbc.hHakaikSayfaData.olmasiGerekenBasIndx;
                sw.prgSonPIndx = pbc.hHakaikSayfaData.olmasiGerekenSonIndx;
            }
        }
        sw.git(acilisYeri(i));
    }

    /**
     * Byte index the book opens at. Search results (kulliMi): each kulliSonuclari entry is
     * "fName@pIndx@text" and kulliKitapSira is the index of the entry to open on.
     */
    int acilisYeri(Intent i) {
        int indNo = i.getIntExtra("indNo", -1);
        String[] kulli = i.getStringArrayExtra("kulliSonuclari");
        if (i.getBooleanExtra("kulliMi", false) && kulli != null && kulli.length > 0) {
            int sira = i.getIntExtra("kulliKitapSira", 0);
            indNo = sayiAl(kulli[sira < kulli.length ? sira : 0].split("@")[1]);
        }
        int sh = sw.shPIndx(sayiAl(i.getStringExtra("gidilecekShNo")));
        if (sh >= 0)
            sh += i.getIntExtra("gidilecekShNoEnterSayisi", 0);
        switch (actionNo) {
            case 1:
                return 0;
            case 3:
                return Integer.MAX_VALUE;
            case 4:
                if (sh >= 0)
                    return sw.pIndxByte(sh);
                break;
            case 6: // the start of the programme's range
                if (sw.prgBasPIndx >= 0)
                    return sw.pIndxByte(sw.prgBasPIndx);
                break;
            case 5:
                if (indNo < 0 && sh >= 0)
                    return sw.pIndxByte(sh);
                break;
        }
        if (indNo >= 0)
            return sw.pIndxByte(indNo);
        return (int) getSharedPreferences("OkumaPrefs", MODE_PRIVATE).getLong(fName, 0);
    }

    /**
     * Paragraph index of a programme bound: sheet shStr plus enter paragraphs. An end without an
     * enter count is the sheet's last paragraph.
     */
    int prgYeri(String shStr, int enter, boolean son) {
        int p = sw.shPIndx(sayiAl(shStr));
        if (p < 0 || !son || enter > 0)
            return p < 0 ? -1 : p + enter;
        do
            p++;
        while (p < sw.paragraflar.size() && sw.paragraflar.get(p).tip != '#');
        return p - 1;
    }

    /** After each layout: the session starts with the first page shown; actionNo 2 then shows the index. */
    void sayfaHazir() {
        if (session != null || sw.lines2.size() == 0)
            return;
        Madde ilk = sw.lines2.getMadde(0), son = sw.lines2.getMadde(sw.sonGorunenMaddeNoAl());
        session = new SessionClass(sw, fKisa, kName, programAdi, ilk.shNo, ilk.shNo, sw.yazi.ordinal(), ilk.shNo, son.shNo);
        if (actionNo == 2)
            sw.post(this::fihristAc);
    }

    void fihristAc() {
        AlertFihristDialog.newInstance(fName, true, true, 0, 0, false, false, false).show(getSupportFragmentManager(), FIHRIST);
    }

    void isaretEkranAc() {
        Madde ilk = sw.lines2.getMadde(0);
        Intent i = new Intent(this, KitapIsaretTabbedActivity.class);
        i.putExtra("fName", fName);
        i.putExtra("kName", kName);
        i.putExtra("indxNo", ilk.pIndx);
        i.putExtra("sayfaNo", String.valueOf(ilk.shNo));
        i.putExtra("fihristAdi", sw.baslikAdi());
        i.putExtra("isaretAdi", isaretName);
        i.putExtra("actionNo", 1);
        isaretLauncher.launch(i);
    }

    /** actType 9: go to a bookmark (another book is opened by the library); 99: move a bookmark here. */
    void isaretSonucu(int resultCode, Intent data) {
        if (resultCode != RESULT_OK || data == null)
            return;
        int actType = data.getIntExtra("actType", 0);
        if (actType == 9) {
            if (fName.equals(data.getStringExtra("fName"))) {
                isaretName = data.getStringExtra("isaretName");
                sw.git(sw.pIndxByte(data.getIntExtra("indxNo", 0)));
            } else {
                kapanisIslemleri();
                setResult(RESULT_OK, data);
                finish();
            }
        } else if (actType == 99) {
            String key = data.getStringExtra("isaretIsmi") + "@" + data.getStringExtra("tarih");
            String[] d = isaretEntrySplit(key);
            getSharedPreferences("OkumaIsarets4", MODE_PRIVATE).edit().putString(key, d[0] + "=" + d[1] + "="
                    + data.getIntExtra("yeni_indxNo", 0) + "=" + sw.lines2.getMadde(0).shNo + "=" + sw.baslikAdi()
                    + "=" + d[5] + "=" + d[6]).apply();
            Toast.makeText(this, R.string.isaretin_yeri_degisti, Toast.LENGTH_SHORT).show();
        }
    }

    /** Records the place on leaving and sets the result the library reads (actType 1). */
    void kapanisIslemleri() {
        Intent sonuc = new Intent();
        sonuc.putExtra("actType", 1);
        sonuc.putExtra("kName", kName);
        sonuc.putExtra("prgName", programAdi);
        if (sw.lines2.size() > 0) {
            Madde ilk = sw.lines2.getMadde(0), son = sw.lines2.getMadde(sw.sonGorunenMaddeNoAl());
            getSharedPreferences("OkumaPrefs", MODE_PRIVATE).edit().putLong(fName, ilk.satirBasIndx).apply();
            getSharedPreferences("GecmisListesi", MODE_PRIVATE).edit()
                    .putString(String.valueOf(System.currentTimeMillis()), fName + "@" + ilk.pIndx + "@" + ilk.shNo).apply();
            SharedPreferences ustRaf = getSharedPreferences("OkumaUstRaf", MODE_PRIVATE);
            StringBuilder sb = new StringBuilder(fKisa);
            for (String s : ustRaf.getString("UstRafKitaplar", "").split(" "))
                if (!s.isEmpty() && !s.equals(fKisa))
                    sb.append(' ').append(s);
            ustRaf.edit().putString("UstRafKitaplar", sb.toString()).apply();
            if (programAdi != null) {
                PBilgiClass pbc = new PBilgiClass(this, programAdi);
                int shBas = sw.shPIndx(son.shNo);
                pbc.programiGuncelle(ilk.shNo, ilk.pIndx, son.shNo, son.pIndx, shBas < 0 ? son.pIndx : son.pIndx - shBas);
                pbc.okumaBittiTamamla(false);
            }
            if (session != null) {
                session.sonShNoCurrFirst = ilk.shNo;
                session.sonShNoCurrLast = son.shNo;
                session.sessionYaz(ilk.shNo);
            }
            if (isaretName != null) {
                sonuc.putExtra("isaretName", isaretName);
                sonuc.putExtra("isaretName_pIndx", ilk.pIndx);
                sonuc.putExtra("isaretName_shNo", String.valueOf(ilk.shNo));
                sonuc.putExtra("isaretName_fihristName", sw.baslikAdi());
            }
        }
        setResult(RESULT_OK, sonuc);
    }

    @Override
    public void onBackPressed() {
        kapanisIslemleri();
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ses = OkumaBaseActivity.sesTusuylaNavigasyon;
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_PAGE_DOWN || ses && keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            sw.ileri();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_PAGE_UP || ses && keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            sw.geri();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.okuyucu_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.okuyucu_fihrist)
            fihristAc();
        else if (item.getItemId() == R.id.okuyucu_isaret)
            isaretEkranAc();
        else
            return super.onOptionsItemSelected(item);
        return true;
    }

    /** Jumps to the sayfa-th (0-based) kayitNo heading of the book and closes the index. */
    @Override
    public void treeFihristtenYerAc(int sayfa, char kayitNo, boolean tamBasliklar, int fihristNo) {
        int p = sw.markerPIndx(kayitNo, sayfa);
        if (p >= 0)
            sw.git(sw.pIndxByte(p));
        DialogFragment fihrist = (DialogFragment) getSupportFragmentManager().findFragmentByTag(FIHRIST);
        if (fihrist != null)
            fihrist.dismiss();
    }

    @Override
    public void gecmisYerAc(String kitapName, int indNo) {
    }

    @Override
    public void treeFihristtenYeniKitapAc(String kitapName) {
    }

    @Override
    public void cokluEkran_treeFihristtenYerAc(String kitapName) {
    }

    @Override
    public void dismissOldu() {
    }

    /** The index's "go to sheet" box. */
    @Override
    public void sayfayaGitCagir(int sayfaNo) {
        int p = sw.shPIndx(sayfaNo);
        if (p >= 0)
            sw.git(sw.pIndxByte(p));
    }
}
