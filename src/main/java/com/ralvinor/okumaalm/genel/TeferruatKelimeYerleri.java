/*
 * Pairs a word's start and end offsets as two public ints set by the constructor.
 */
package com.ralvinor.okumaalm.genel;

public class TeferruatKelimeYerleri {

    public int offset; //kelime baþlangýcý
    public int offsetSon; //kelime bitiþi

    public TeferruatKelimeYerleri(int offset, int offsetSon) {
        this.offset = offset;
        this.offsetSon = offsetSon;
    }
}
