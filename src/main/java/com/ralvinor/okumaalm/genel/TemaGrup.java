/*
 * Three theme groups, each carrying a fixed integer, 0 to 2, that getVal returns.
 */
package com.ralvinor.okumaalm.genel;

public enum TemaGrup {

    LATIN_TEMA(0), EVRAD_TEMA(1), OSM_ARB_TEMA(2);

    private int val;
    private TemaGrup(int value)
    {
        this.val = value;
    }

    public int getVal()
    {
        return val;
    }
}
