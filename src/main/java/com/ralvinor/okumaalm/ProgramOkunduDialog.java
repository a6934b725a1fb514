package com.ralvinor.okumaalm;

import androidx.fragment.app.DialogFragment;

public class ProgramOkunduDialog extends DialogFragment {
    public static ProgramOkunduDialog newInstance(String prgName) {
        return new ProgramOkunduDialog();
    }
}
