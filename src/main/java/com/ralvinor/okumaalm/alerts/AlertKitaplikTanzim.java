package com.ralvinor.okumaalm.alerts;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

public class AlertKitaplikTanzim extends DialogFragment {
    public static AlertKitaplikTanzim newInstance(Context context) {
        return new AlertKitaplikTanzim();
    }
}
