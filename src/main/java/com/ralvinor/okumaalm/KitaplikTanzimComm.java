package com.ralvinor.okumaalm;

/**
 * New shelf order from AlertKitaplikTanzim and new order inside one shelf from
 * AlertKitaplikIciTanzim.
 */
public interface KitaplikTanzimComm {
    void kitaplikSiralamaDegistir(String yeniSira);
    void kitaplikRafIciSiralamaDegistir(String[] yeniSira, int rafActionNo);
}
