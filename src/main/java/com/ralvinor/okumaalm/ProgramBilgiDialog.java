package com.ralvinor.okumaalm;

import androidx.fragment.app.DialogFragment;

public class ProgramBilgiDialog extends DialogFragment {
    public static ProgramBilgiDialog newInstance(PBilgiClass pbc) {
        return new ProgramBilgiDialog();
    }
}
