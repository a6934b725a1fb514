package com.ralvinor.okumaalm;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Section plans of the HHAKAIK_TAKIP2 programme, one plan per item of hhakaikBolumSayisiArr. A
 * plan lists the text paragraph (counted from 0, the '%' and '#' marker lines not counted) where
 * each section (one a period) starts; a section ends where the next begins, the last one at the
 * book's end. basIndxVer and sonIndxVer give places as the reader numbers them: the 0-based line
 * of the book file, marker lines included. The plans, and the data files in assets/hhakaik, are
 * written for HHAKAIK_KITAP. In those files (hh_h<weeks>.txt and hh_h_m<weeks>.txt a line a day,
 * cuz_hizb.txt a line a hizb) basShSira and sonShSira are enter counts as the reader takes them:
 * the lines after the sheet's "#n" line up to and including the start and the end (0 is the
 * sheet's start).
 */
public class HHakaikSayfaData {
    static final String HHAKAIK_KITAP = "Sabah Notları";
    static int[][] hHakaikProgramYerleri = {{0, 5, 10, 15, 20, 25, 30}};
    int currBolumNo;
    int olmasiGerekenBasIndx, olmasiGerekenSonIndx;

    private final int planNo;
    // sheet number and file line of each text paragraph of the book
    private int[] paragrafSayfalari = new int[0];
    private int[] paragrafSatirlari = new int[0];

    HHakaikSayfaData(Context context, int bolumNo) {
        planNo = bolumNo;
        List<Integer> sayfalar = new ArrayList<>();
        List<Integer> satirlar = new ArrayList<>();
        try (InputStream is = context.getAssets().open("books/" + statikler.fileNameBul(HHAKAIK_KITAP) + ".and")) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0)
                bos.write(buf, 0, n);
            int sayfa = OkumaBaseActivity.butunKitaplarIlkSayfaVer(HHAKAIK_KITAP);
            String[] satirlarTum = new String(bos.toByteArray(), StandardCharsets.UTF_8).split("\r\n");
            for (int i = 0; i < satirlarTum.length; i++) {
                String satir = satirlarTum[i];
                if (satir.startsWith("#"))
                    sayfa = Integer.parseInt(satir.substring(1).trim());
                else if (!satir.startsWith("%") && !satir.isEmpty()) {
                    sayfalar.add(sayfa);
                    satirlar.add(i);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        paragrafSayfalari = new int[sayfalar.size()];
        paragrafSatirlari = new int[satirlar.size()];
        for (int i = 0; i < paragrafSayfalari.length; i++) {
            paragrafSayfalari[i] = sayfalar.get(i);
            paragrafSatirlari[i] = satirlar.get(i);
        }
    }

    static int toplamBolumSayisiVer(int bolumNo) {
        return hHakaikProgramYerleri[bolumNo].length;
    }

    /** Start sheet of the section with that order number. */
    int basSayfaVer(int bolumSira) {
        return paragrafSayfalari[hHakaikProgramYerleri[planNo][bolumSira]];
    }

    int basSayfaVer() {
        return basSayfaVer(currBolumNo);
    }

    int sonSayfaVer() {
        return paragrafSayfalari[sonParagraf()];
    }

    int basIndxVer() {
        return paragrafSatirlari[hHakaikProgramYerleri[planNo][currBolumNo]];
    }

    int sonIndxVer() {
        return paragrafSatirlari[sonParagraf()];
    }

    /** The last text paragraph of the current section. */
    private int sonParagraf() {
        int[] yerler = hHakaikProgramYerleri[planNo];
        return currBolumNo + 1 < yerler.length ? yerler[currBolumNo + 1] - 1 : paragrafSayfalari.length - 1;
    }
}
