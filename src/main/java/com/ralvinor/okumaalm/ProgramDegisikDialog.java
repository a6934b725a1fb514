package com.ralvinor.okumaalm;

import androidx.fragment.app.DialogFragment;

public class ProgramDegisikDialog extends DialogFragment {
    public static ProgramDegisikDialog newInstance(String prgName, String mesaj) {
        return new ProgramDegisikDialog();
    }
}
