package com.ralvinor.okumaalm;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the programme dialogs: the programme's key travels in the arguments, and a host that is
 * a SplashComm hears when the dialog closes.
 */
public abstract class ProgramDialog extends DialogFragment {

    static <T extends ProgramDialog> T yap(T dialog, String prgName) {
        Bundle args = new Bundle();
        args.putString("prgName", prgName);
        dialog.setArguments(args);
        return dialog;
    }

    String prgName() {
        return requireArguments().getString("prgName");
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof SplashComm)
            ((SplashComm) getActivity()).dialogDismissed();
    }
}
