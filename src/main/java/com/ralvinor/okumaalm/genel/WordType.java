/*
 * Holds one laid-out word, with its raw and trimmed texts, position, widths and paint, plus static
 * helpers that measure text in pixels. Callers set latinMi, latArabOsm and the paint number first,
 * then call wordTextEkle to derive the trimmed texts, then wordLenYerlestir to pick a PaintClass
 * from the view's paint arrays and measure. Measuring sums per-character widths cached lazily in
 * the PaintClass's fontArray, where a 0.0f slot means not yet measured. Latin characters index
 * that array by char code and others go through tradoArrayCharIndxConvers; widths cached at a
 * comparison text size are scaled to the paint's current size.
 */
package com.ralvinor.okumaalm.genel;

import com.ralvinor.okumaalm.KitapSayfaActivityNew;
import com.ralvinor.okumaalm.LatArabOsm;

public class WordType {
    public String wordText;
    public String trimmedWordText;
    public int draw_x;
    public int wordLen;
    public int wordTrimmedLen;
    public LatArabOsm latArabOsm;
    public boolean latinMi;
    public int ustY;
    public int p_indxBas;
    public int p_indxSon;
    public int hasiyeBasSonWordLen; // metin baþý (vav vs.) ya da metin sonu ({) ya da hasiye (} ) varsa boya için gerekli komple wordLen
    public PaintClass paintClass;
    public int paintNoReal;
    int paintNoVirtual;
    public String tabsizTrimmedWordText;

    public String arabiHarekesizTrimmedWordText; // created only for non-Latin text

    /**
     * paintNoVirtual keeps the value given, while paintNoReal, which indexes the paint arrays,
     * maps 10 to 0: paintNoAta(10) stores 10 and 0, and paintNoAta(3) stores 3 in both.
     */
    public void paintNoAta(int paintNo) {
        paintNoVirtual = paintNo;
        paintNoReal = paintNo == 10 ? 0: paintNo;
    }

    public int paintNoVer() {
        return paintNoReal;
    }

    /**
     * Returns a new string with the characters of the skipped range dropped and all others kept in
     * order; an empty word gives an empty string.
     */
    String harekesizDon(String word) {
        StringBuilder harekesiz_wrd = new StringBuilder();
        for (int i = 0; i < word.length(); i++) {
            // harekeler atlanir; '\uC86F' ve '\uC870' ile '\uC896'-'\uC8A5' araligi korunur
            if (word.charAt(i) < '\uc864' || word.charAt(i) > '\ucb20' || word.charAt(i) == '\uc86f' ||
                    word.charAt(i) == '\uc870' ||
                    word.charAt(i) >= '\uc896' && word.charAt(i) <= '\uc8a5'
                ) {
                harekesiz_wrd.append(word.charAt(i));
            }
        }
        return harekesiz_wrd.toString();
    }

    /**
     * tabsizTrimmedWordText is always the plain trim. The checks run in order and the first match
     * wins: three or more leading spaces keep three, two keep two, and a single one is kept only
     * for Latin. A word matched by a leading case is never checked for trailing spaces; four or
     * three trailing spaces both give three, so "ab    " becomes "ab   ".
     */
    public void wordTextEkle(String word) {
        tabsizTrimmedWordText = word.trim();
        wordText = word;
        if (word.startsWith("   "))
            trimmedWordText = "   " + word.trim();
        else if (word.startsWith("  "))
            trimmedWordText = "  " + word.trim();
        else if (latinMi && word.startsWith(" ")) // latin metinde bir bosluk birakiyoruz
            trimmedWordText = " " + word.trim();
        else if (word.endsWith("    ")) // 4 bosluklu (metin sonu)
            trimmedWordText = word.trim() + "   ";
        else if (word.endsWith("   ")) // 3 bosluklu
            trimmedWordText = word.trim() + "   ";
        else if (word.endsWith("  ")) {// 2 bosluklu
            trimmedWordText =  word.trim() + "  ";
        }
        else if (latinMi == false && (word.endsWith(" \n") || word.endsWith(" \r"))) // satýr sonundaki bir boslugu saklý tutalým boya için
            trimmedWordText = word.trim() + " ";
        else
            trimmedWordText = word.trim();

        // latinMi must be set before this call; Latin words leave arabiHarekesizTrimmedWordText
        // untouched.
        if (!latinMi) {
            arabiHarekesizTrimmedWordText = harekesizDon(trimmedWordText);
        }
    }

    /**
     * end is clamped to the text length but offset is not. With secilenSkemayiAyarlaMi, the summed
     * widths are at the comparison size and get rescaled: a sum of 40 at size 20 with paint size
     * 30 becomes 60. Without the flag nothing is scaled, and sAyarKarsilastirmaTextSize has no
     * effect on the result.
     */
    public static int textMeasureNewArab(String text, int offset, int end, PaintClass paintClass, boolean secilenSkemayiAyarlaMi, int sAyarKarsilastirmaTextSize) {
        float total_width = 0.0f;
        end = (end > text.length()) ? text.length() : end;
        for (int i = offset; i < end; i++) {
            total_width = (float) (total_width + textMeasureNewArabSingleChar(text.charAt(i), paintClass, secilenSkemayiAyarlaMi, sAyarKarsilastirmaTextSize));
        }
        if (secilenSkemayiAyarlaMi)
            total_width *= paintClass.paint.getTextSize() / sAyarKarsilastirmaTextSize;
        return Math.round(total_width);
    }

    static double textMeasureNewArabSingleChar(char c, PaintClass paintClass, boolean secilenSkemayiAyarlaMi, int sAyarKarsilastirmaTextSize) {
        float viewTextSize;
        double width = 0.0;
        if (c >= '\uc864' && c <= '\uc8a5') {
            // harekeler genislik almaz
            return 0.0;
        }

        if (paintClass.fontArray == null) {
            return paintClass.paint.measureText(String.valueOf(c));
        } else {
            int indx = tradoArrayCharIndxConvers(c);
            // Unmapped characters get Integer.MAX_VALUE from tradoArrayCharIndxConvers, so they
            // always take the uncached branch.
            if (indx < paintClass.fontArray.length) {
                if (paintClass.fontArray[indx] == 0.0f) { // elemen henüz initialie edilmemiþ
                    if (secilenSkemayiAyarlaMi) {
                        // The paint is switched to the comparison size only for this measurement
                        // and then restored, so the shared paint's size is unchanged afterwards.
                        viewTextSize = paintClass.paint.getTextSize();
                        paintClass.paint.setTextSize(sAyarKarsilastirmaTextSize);
                        paintClass.fontArray[indx] = paintClass.paint.measureText(String.valueOf(c));
                        paintClass.paint.setTextSize(viewTextSize);
                    } else
                        paintClass.fontArray[indx] = paintClass.paint.measureText(String.valueOf(c));
                }
                width = paintClass.fontArray[indx];
            } else {
                // With secilenSkemayiAyarlaMi, brought to the comparison size as a cached width is.
                return paintClass.paint.measureText(String.valueOf(c)) * (secilenSkemayiAyarlaMi ? sAyarKarsilastirmaTextSize / paintClass.paint.getTextSize() : 1);
            }
        }

        return width;
    }

    static int arabTextMeasure2(String text, int offset, int end, PaintClass paintClass, boolean secilenSkemayiAyarlaMi, int sAyarKarsilastirmaTextSize) {
        return textMeasureNewArab(text, offset, end, paintClass, secilenSkemayiAyarlaMi, sAyarKarsilastirmaTextSize);
    }

    public static int arabTextMeasure2(String text, PaintClass paintClass, boolean secilenSkemayiAyarlaMi, int sAyarKarsilastirmaTextSize) {
        return arabTextMeasure2(text, 0, text.length(), paintClass, secilenSkemayiAyarlaMi, sAyarKarsilastirmaTextSize);
    }

    public static int textMeasureNew(String text, PaintClass paintClass, int sAyarKarsilastirmaTextSize) {
        return textMeasureNew(text, 0, text.length(), paintClass, sAyarKarsilastirmaTextSize);
    }

    /**
     * Latin counterpart: the char code itself is the index, and widths are always cached at the
     * comparison size. The null-cache return of 0 is not reached from textMeasureNew, which
     * handles that case itself.
     */
    static double textMeasureNewSingleChar(char c, PaintClass paintClass, int sAyarKarsilastirmaTextSize) {
        float viewTextSize;
        double width;
        if (paintClass.fontArray == null) {
            return 0.0;
        } else {
            int indx = c;
            if (indx < paintClass.fontArray.length) {
                if (paintClass.fontArray[indx] == 0.0f) { // elemen henüz initialie edilmemiþ
                    viewTextSize = paintClass.paint.getTextSize();
                    paintClass.paint.setTextSize(sAyarKarsilastirmaTextSize);
                    paintClass.fontArray[indx] = paintClass.paint.measureText(String.valueOf(c));
                    paintClass.paint.setTextSize(viewTextSize);
                }
                width = paintClass.fontArray[indx];
            } else {
                // Brought to the comparison size, as a cached width is, before textMeasureNew scales.
                return paintClass.paint.measureText(String.valueOf(c)) * sAyarKarsilastirmaTextSize / paintClass.paint.getTextSize();
            }
        }

        return width;
    }


    /**
     * Without a cache, the paint measures the range directly at its current size. Otherwise the
     * comparison-size widths are summed and scaled by current over comparison size: a sum of 50.4
     * at comparison size 20 with paint size 40 gives 100.8, rounded to 101.
     */
    public static int textMeasureNew(String text, int start, int end, PaintClass paintClass, int sAyarKarsilastirmaTextSize) {
        float total_width = 0.0f;
        end = (end > text.length()) ? text.length() : end;
        if (paintClass.fontArray == null) {
            return Math.round(paintClass.paint.measureText(text, start, end));
        } else {
            for (int i = start; i < end; i++) {
                total_width = (float) (total_width + textMeasureNewSingleChar(text.charAt(i), paintClass, sAyarKarsilastirmaTextSize));
            }
            total_width *= paintClass.paint.getTextSize() / sAyarKarsilastirmaTextSize;
            return Math.round(total_width);
        }
    }

    /**
     * Must follow wordTextEkle and paintNoAta, since it reads trimmedWordText and paintNoReal.
     * Line breaks become spaces so they are measured as space width; wordLen covers that whole
     * text and wordTrimmedLen the trimmed one.
     */
    public void wordLenYerlestir(KitapSayfaActivityNew.SampleView sw) {
        String displayWord;
        displayWord = wordText;
        // to prevent measuring of metin with linefeed
        if (displayWord.contains("\n")) {
            displayWord = displayWord.replaceAll("\n", " ");
        }
        if (displayWord.contains("\r")) {
            displayWord = displayWord.replaceAll("\r", " ");
        }
        if (latinMi) {
            paintClass = sw.latinPaints[paintNoReal];
            // The comparison size is the text size of latinPaints[0], cut to int, whatever paint
            // the word uses.
            wordLen = textMeasureNew(displayWord, paintClass, (int) sw.latinPaints[0].paint.getTextSize());
            wordTrimmedLen = textMeasureNew(trimmedWordText, paintClass, (int) sw.latinPaints[0].paint.getTextSize());
            // For text containing a brace, hasiyeBasSonWordLen is the width up to the first space,
            // or of the whole text if there is none: "{abc def" measures "{abc".
            if (displayWord.length() > 0 && (displayWord.contains("{") | displayWord.contains("}"))) {
                int ilkBosIndx = displayWord.indexOf(" ");
                String ilkKelime;
                if (ilkBosIndx >= 0)
                    ilkKelime = displayWord.substring(0, ilkBosIndx);
                else
                    ilkKelime = displayWord;
                hasiyeBasSonWordLen = textMeasureNew(ilkKelime, paintClass, (int) sw.latinPaints[0].paint.getTextSize());
            }
        } else {
            // Only LatArabOsm.arab picks arabPaints; any other value uses osmPaints.
            if (latArabOsm == LatArabOsm.arab) {
                paintClass = sw.arabPaints[paintNoReal];
            } else {
                paintClass = sw.osmPaints[paintNoReal];
            }
            // The flag is false, so widths are at each paint's own size, and the osmPaints[0] size
            // passed along does not change the result.
            wordLen = arabTextMeasure2(displayWord, paintClass, false, (int) sw.osmPaints[0].paint.getTextSize());
            wordTrimmedLen = arabTextMeasure2(trimmedWordText, paintClass, false, (int) sw.osmPaints[0].paint.getTextSize());
            // Only paints numbered 11 or 51 set hasiyeBasSonWordLen here, to the trimmed width
            // when either marker character is present; otherwise the field keeps its earlier
            // value.
            if (displayWord.length() > 0 && (paintClass.paintNo == 11 | paintClass.paintNo == 51)) {
                if (displayWord.contains("\uC85F") )
                    hasiyeBasSonWordLen = wordTrimmedLen;
                else if (displayWord.contains("\uC85D")) {
                    hasiyeBasSonWordLen = wordTrimmedLen;
                }
            }
        }

    }


    static int tradoArrayCharIndxConvers(char c) {
        // maps a character to its index in the font width array
        if (c <= 'z') {
            return c;
        } else if (c == '\u00ad') {
            return c - '\u00ad' + 123;
        }
        else if (c == '\u0131') {
            return c - '\u0131' + 124;
        }
        else if (c == '\uc392' || c == '\uc393') {
            return c - '\uc392' + 125;
        }
        else if (c == '\uc427' || c == '\uc428') {
            return c - '\uc427' + 127;
        }
        else if (c >= '\uc739' && c <= '\uc8a5') {
            return c - '\uc739' + 129;
        }
        else if (c == '\ucb66') {
            return c - '\ucb66' + 494;
        }
        else if (c == '\ucb6a') {
            return c - '\ucb6a' + 495;
        }
        else if (c == '\ucb80') {
            return c - '\ucb80' + 496;
        }
        else if (c == '\ucbfe') {
            return c - '\ucbfe' + 497;
        }
        else if (c == '\ucc0c') {
            return c - '\ucc0c' + 498;
        }
        else if (c >= '\uce1b' && c <= '\uce20') {
            return c - '\uce1b' + 499;
        }
        else if (c >= '\ubfad' && c <= '\uc077') {
            return c - '\ubfad' + 505;
        }
        else if (c >= '\uc395' && c <= '\uc3b2') {
            return c - '\uc395' + 708;
        }
        else if (c >= '\uc42f' && c <= '\uc671') {
            return c - '\uc42f' + 738;
        }
        else if (c >= '\uc972' && c <= '\uca35') {
            return c - '\uc972' + 1317;
        }
        else if (c >= '\ucb65' && c <= '\ucc34') {
            return c - '\ucb65' + 1513;
        }
        else if (c >= '\ucf4d' && c <= '\ud264') {
            return c - '\ucf4d' + 1721;
        }
        else if (c >= '\ud335' && c <= '\ud3ff') {
            return c - '\ud335' + 2513;
        }

        else if (c >= '\ud71d' && c <= '\ud7e7') {
            return c - '\ud71d' + 2716;
        }

        // An unmapped character has no slot; past every cache, it is measured on its own.
        return Integer.MAX_VALUE;
    }


}
