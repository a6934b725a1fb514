/*
 * Four constants, LEFT, CENTER, RIGHT and JUSTIFY, with no data or behavior.
 */
package com.ralvinor.okumaalm.genel;

public enum TextIndent {
    LEFT, CENTER, RIGHT, JUSTIFY
}
