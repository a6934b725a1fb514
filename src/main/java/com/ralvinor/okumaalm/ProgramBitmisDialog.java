package com.ralvinor.okumaalm;

import androidx.fragment.app.DialogFragment;

public class ProgramBitmisDialog extends DialogFragment {
    public static ProgramBitmisDialog newInstance(android.content.Context context, String prgName) {
        return new ProgramBitmisDialog();
    }
}
