package com.ralvinor.okumaalm;

/**
 * Text helpers for the one-byte index files of the Ottoman ("os") books. Each byte of such a file
 * is one font code: below 0x80 it is the ASCII character itself, from 0x80 up it is a letter.
 */
public class textFuncs {

    /** Font codes of the letters the sample index uses, and the Unicode letter of each. */
    private static final char[][] HARFLER = {
            {0xC7, '\u0627'}, {0xC8, '\u0628'}, {0xCA, '\u062A'}, {0xCB, '\u062B'}, {0xCF, '\u062F'},
            {0xDE, '\u0642'}, {0xDF, '\u0643'}, {0xE1, '\u0644'}, {0xE3, '\u0645'}, {0xE4, '\u0646'},
            {0xE5, '\u0647'}, {0xE6, '\u0648'}, {0xEC, '\u0649'}
    };

    /**
     * Turns the characters read from the file (each byte plus 256, so 0x00..0x7F arrive as
     * 256..383 and 0x80..0xFF as 128..255) back into font codes 0..255. Carriage returns are
     * dropped.
     */
    public static String arabiShapedDon(StringBuilder str) {
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            char kod = c >= 256 ? (char) (c - 256) : c;
            if (kod != '\r')
                sb.append(kod);
        }
        return sb.toString();
    }

    /** Replaces each letter's font code with its Unicode letter; other characters stay. */
    public static String nurFontToUnicode(String st) {
        StringBuilder sb = new StringBuilder(st.length());
        for (int i = 0; i < st.length(); i++) {
            char c = st.charAt(i);
            for (char[] harf : HARFLER)
                if (harf[0] == c) {
                    c = harf[1];
                    break;
                }
            sb.append(c);
        }
        return sb.toString();
    }
}
