package com.ralvinor.okumaalm;

/**
 * Script of a piece of text: Latin, Arabic, or Ottoman.
 */
public enum LatArabOsm {
    latin, arab, osm
}
