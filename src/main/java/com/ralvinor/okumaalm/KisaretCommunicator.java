/*
 * Declares seven no-argument void callbacks; implementers supply the behaviour and callers get
 * nothing back.
 */
package com.ralvinor.okumaalm;

public interface KisaretCommunicator {
    void ikinciListeyiDoldur();
    void birinciListeyiDoldur();
    void isaretGruplariniAl();
    void yeniIsaretEkle();
    void gruplariGuncelle();
    void grupAdapterDoldur();
    void fragmentlariYenile();
}
