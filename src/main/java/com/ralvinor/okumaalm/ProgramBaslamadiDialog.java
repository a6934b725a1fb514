package com.ralvinor.okumaalm;

import androidx.fragment.app.DialogFragment;

public class ProgramBaslamadiDialog extends DialogFragment {
    public static ProgramBaslamadiDialog newInstance(PBilgiClass pbc) {
        return new ProgramBaslamadiDialog();
    }
}
