package com.ralvinor.okumaalm.alerts;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

public class AlertTarihDialog extends DialogFragment {
    public static AlertTarihDialog newInstance(Context context, int tur, String tarih) {
        return new AlertTarihDialog();
    }
}
