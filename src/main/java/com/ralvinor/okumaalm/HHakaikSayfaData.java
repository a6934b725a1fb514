package com.ralvinor.okumaalm;

import android.content.Context;

public class HHakaikSayfaData {
    static int[][] hHakaikProgramYerleri = {{0}};
    int currBolumNo;
    int olmasiGerekenBasIndx, olmasiGerekenSonIndx;

    HHakaikSayfaData(Context context, int bolumNo) {
    }

    static int toplamBolumSayisiVer(int bolumNo) {
        return 0;
    }

    int basSayfaVer(int bolumNo) {
        return 0;
    }

    int basSayfaVer() {
        return 0;
    }

    int sonSayfaVer() {
        return 0;
    }

    int basIndxVer() {
        return 0;
    }

    int sonIndxVer() {
        return 0;
    }
}
