/*
 * Holds one widget row of up to three book names; null leaves a slot empty and "+" marks the add
 * slot.
 */
package com.ralvinor.okumaalm;

class RafTipi {
    String kName1, kName2, kName3;
    RafTipi(String kName1, String kName2, String kName3) {
        this.kName1 = kName1;
        this.kName2 = kName2;
        this.kName3 = kName3;
    }
}
