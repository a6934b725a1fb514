package com.ralvinor.okumaalm.alerts;

import androidx.fragment.app.DialogFragment;

import com.ralvinor.okumaalm.SpeechComm;

import java.util.List;

public class AlertSpeechIlkKelimelerDialog extends DialogFragment {
    public static AlertSpeechIlkKelimelerDialog newInstance(SpeechComm comm, List<String> isimler) {
        return new AlertSpeechIlkKelimelerDialog();
    }
}
