package com.ralvinor.okumaalm.alerts;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ralvinor.okumaalm.DosyaSecCommunicator;
import com.ralvinor.okumaalm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Chooses a folder of the notes folder <external files>/RNurOkuma/ (the folder itself or any
 * folder below it), or makes a new one there, and hands its path to secimTamamlandi(String).
 * Cancelling calls dialogCancelEt. Only the folder choice (tur 0, klasorMu true) is used.
 */
public class AlertDosyaKlasorSecDialog extends DialogFragment {
    private DosyaSecCommunicator comm;
    private final List<File> klasorler = new ArrayList<>();

    public static AlertDosyaKlasorSecDialog newInstance(DosyaSecCommunicator comm, int tur, boolean klasorMu) {
        AlertDosyaKlasorSecDialog dialog = new AlertDosyaKlasorSecDialog();
        dialog.comm = comm;
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After a re-creation the host activity is the communicator.
        if (comm == null)
            comm = (DosyaSecCommunicator) requireActivity();
        if (getDialog() != null)
            getDialog().setTitle(R.string.klasor_sec_baslik);
        View view = inflater.inflate(R.layout.dosya_klasor_sec, container, false);
        File anaKlasor = new File(requireContext().getExternalFilesDir(null), "RNurOkuma");
        if (!anaKlasor.exists())
            anaKlasor.mkdirs();
        ListView lv = view.findViewById(R.id.lv_klasorler);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        lv.setAdapter(adapter);
        klasorleriYaz(anaKlasor, adapter);
        lv.setOnItemClickListener((parent, v, position, id) -> comm.secimTamamlandi(klasorler.get(position).getPath()));
        EditText etYeni = view.findViewById(R.id.et_yeniKlasor);
        view.findViewById(R.id.bt_klasorEkle).setOnClickListener(v -> {
            String ad = etYeni.getText().toString().trim();
            // A name is one folder inside the notes folder.
            if (ad.isEmpty() || ad.contains("/") || ad.startsWith("."))
                return;
            new File(anaKlasor, ad).mkdir();
            etYeni.setText("");
            klasorleriYaz(anaKlasor, adapter);
        });
        view.findViewById(R.id.bt_klasorVazgec).setOnClickListener(v -> {
            dismiss();
            comm.dialogCancelEt();
        });
        return view;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        comm.dialogCancelEt();
    }

    private void klasorleriYaz(File anaKlasor, ArrayAdapter<String> adapter) {
        klasorler.clear();
        adapter.clear();
        klasorEkle(anaKlasor, anaKlasor.getParentFile().getPath().length() + 1, adapter);
    }

    /** The folder and those below it, listed as "RNurOkuma/a/b/". */
    private void klasorEkle(File klasor, int kirp, ArrayAdapter<String> adapter) {
        klasorler.add(klasor);
        adapter.add(klasor.getPath().substring(kirp) + "/");
        File[] altlar = klasor.listFiles(File::isDirectory);
        if (altlar == null)
            return;
        Arrays.sort(altlar);
        for (File alt : altlar)
            klasorEkle(alt, kirp, adapter);
    }
}
