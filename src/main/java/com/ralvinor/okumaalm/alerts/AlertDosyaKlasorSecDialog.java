package com.ralvinor.okumaalm.alerts;

import androidx.fragment.app.DialogFragment;

import com.ralvinor.okumaalm.DosyaSecCommunicator;

public class AlertDosyaKlasorSecDialog extends DialogFragment {
    public static AlertDosyaKlasorSecDialog newInstance(DosyaSecCommunicator comm, int tur, boolean klasorMu) {
        return new AlertDosyaKlasorSecDialog();
    }
}
