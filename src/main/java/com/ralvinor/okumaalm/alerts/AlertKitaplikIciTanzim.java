package com.ralvinor.okumaalm.alerts;

import androidx.fragment.app.DialogFragment;

public class AlertKitaplikIciTanzim extends DialogFragment {
    public static AlertKitaplikIciTanzim newInstance(String[] yeniSira, int rafActionNo) {
        return new AlertKitaplikIciTanzim();
    }
}
