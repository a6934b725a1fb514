package com.ralvinor.okumaalm;

import android.content.Context;
import android.widget.TextView;

import java.util.Calendar;

public class NamazVakitlerClass {
    public NamazVakitlerClass(Context context, TextView titleNamazVakit) {
    }

    public NamazVakitlerClass(Context context) {
    }

    public void init() {
    }

    public void guncelle(Calendar calendar) {
    }
}
