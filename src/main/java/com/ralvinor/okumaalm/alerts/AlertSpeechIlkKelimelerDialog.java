/*
 * Lists the names passed to newInstance and sends the tapped one to the SpeechComm host. The names
 * are kept in the arguments and survive re-creation; the comm field does not.
 */
package com.ralvinor.okumaalm.alerts;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ralvinor.okumaalm.R;
import com.ralvinor.okumaalm.SpeechComm;

import java.util.ArrayList;
import java.util.List;

/**
 * The book names found for the spoken words; the chosen one goes to speechAranacakKelime.
 */
public class AlertSpeechIlkKelimelerDialog extends DialogFragment {
    /**
     * Null after a re-creation, and then the host activity is cast to SpeechComm instead.
     */
    SpeechComm comm;

    public static AlertSpeechIlkKelimelerDialog newInstance(SpeechComm comm, List<String> isimler) {
        AlertSpeechIlkKelimelerDialog dialog = new AlertSpeechIlkKelimelerDialog();
        dialog.comm = comm;
        Bundle args = new Bundle();
        // Copied into an ArrayList, which the Bundle method requires.
        args.putStringArrayList("isimler", new ArrayList<>(isimler));
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] isimler = requireArguments().getStringArrayList("isimler").toArray(new String[0]);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.ses_bulunan_kitaplar)
                .setItems(isimler, (d, i) -> (comm != null ? comm : (SpeechComm) requireActivity()).speechAranacakKelime(isimler[i]))
                .setNegativeButton(R.string.iptal, null)
                .create();
    }
}
