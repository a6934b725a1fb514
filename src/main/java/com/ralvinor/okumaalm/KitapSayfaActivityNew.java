package com.ralvinor.okumaalm;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.ralvinor.okumaalm.genel.PaintClass;

public class KitapSayfaActivityNew extends OkumaBaseActivity implements AlertFihristDialog.FihristComm {
    SampleView sw;

    public static class TypefaceVars {
        public static Typeface trado_degis;
    }

    public static class Madde {
        public int satirBasIndx;
    }

    public static class Satirlar {
        public Madde getMadde(int i) {
            return new Madde();
        }
    }

    public static class SampleView extends View {
        public PaintClass[] latinPaints, arabPaints, osmPaints;
        public Satirlar lines2 = new Satirlar();

        public SampleView(Context context) {
            super(context);
        }

        public int fihristSay(int indx, char komut, boolean noktali) {
            return 0;
        }

        public int findShNumberLineNo(int shNo) {
            return 0;
        }

        public int sonGorunenMaddeNoAl() {
            return 0;
        }

        public boolean ekrandaPrgIsaretiVar(int tur) {
            return false;
        }
    }

    @Override
    public void treeFihristtenYerAc(int sayfa, char kayitNo, boolean tamBasliklar, int fihristNo) {
    }

    @Override
    public void gecmisYerAc(String kitapName, int indNo) {
    }

    @Override
    public void treeFihristtenYeniKitapAc(String kitapName) {
    }

    @Override
    public void cokluEkran_treeFihristtenYerAc(String kitapName) {
    }

    @Override
    public void dismissOldu() {
    }

    @Override
    public void sayfayaGitCagir(int sayfaNo) {
    }
}
