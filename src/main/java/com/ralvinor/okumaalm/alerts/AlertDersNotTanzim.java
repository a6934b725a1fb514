package com.ralvinor.okumaalm.alerts;

import androidx.fragment.app.DialogFragment;

import com.ralvinor.okumaalm.DersNotData;

public class AlertDersNotTanzim extends DialogFragment {
    public static AlertDersNotTanzim newInstance(DersNotData dersNotData, String[] data) {
        return new AlertDersNotTanzim();
    }
}
