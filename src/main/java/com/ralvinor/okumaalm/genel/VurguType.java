/*
 * Holds values for a span from vurguBas to vurguSon: a list number, an RGB value, three flags and
 * a BoyaAltCiz mode set through boyaAltCizAta.
 */
package com.ralvinor.okumaalm.genel;

public class VurguType {
    public int vurguListeNo;
    public int vurguBas;
    public int vurguSon;
    public int vurguRGB;
    public boolean notMu;
    public BoyaAltCiz boyaAltCiz;
    public boolean dersNotMu;
    public boolean mealMi;

    /**
     * boyaMi false gives SADECE_ALT_CIZ whatever altCizmeMi is; boyaMi true gives HER_IKISDE or
     * SADECE_BOYA, depending on altCizmeMi.
     */
    public void boyaAltCizAta(boolean boyaMi, boolean altCizmeMi) {
        if (boyaMi) {
            if (altCizmeMi)
                boyaAltCiz = BoyaAltCiz.HER_IKISDE;
            else
                boyaAltCiz = BoyaAltCiz.SADECE_BOYA;
        } else
            boyaAltCiz = BoyaAltCiz.SADECE_ALT_CIZ;
    }
}
