package com.ralvinor.okumaalm;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

public class AlertNamazVakitDialog extends DialogFragment {
    public static AlertNamazVakitDialog newInstance(Context context, NamazVakitlerClass namazVakitlerClass) {
        return new AlertNamazVakitDialog();
    }
}
