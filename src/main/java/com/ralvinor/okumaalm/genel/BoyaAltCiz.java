package com.ralvinor.okumaalm.genel;

/**
 * How a highlight is drawn: painted, underlined, or both.
 */
public enum BoyaAltCiz {
    SADECE_BOYA, SADECE_ALT_CIZ, HER_IKISDE
}
