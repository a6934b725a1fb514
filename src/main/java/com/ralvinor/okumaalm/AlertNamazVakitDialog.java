/*
 * Shows the day's prayer times from a NamazVakitlerClass instance as text, with a spinner for the
 * city. Picking another city stores its number through NamazVakitlerClass.sehirNoKaydet, calls
 * init() on the same instance and rewrites the text. On dismissal a host that implements
 * SplashComm is told through dialogDismissed.
 */
package com.ralvinor.okumaalm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * The day's prayer times of NamazVakitlerClass, and the city they are computed for.
 */
public class AlertNamazVakitDialog extends DialogFragment {
    /**
     * This is set only by newInstance and is not kept in the arguments, so it is null after the
     * fragment is recreated.
     */
    private NamazVakitlerClass namazVakitlerClass;

    public static AlertNamazVakitDialog newInstance(Context context, NamazVakitlerClass namazVakitlerClass) {
        AlertNamazVakitDialog dialog = new AlertNamazVakitDialog();
        dialog.namazVakitlerClass = namazVakitlerClass;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When the field is null, for example after a configuration change, a fresh instance is
        // built from the context so the dialog can still show times.
        if (namazVakitlerClass == null)
            namazVakitlerClass = new NamazVakitlerClass(requireContext());
        View view = requireActivity().getLayoutInflater().inflate(R.layout.alert_namaz_vakit, null);
        TextView tvVakitler = view.findViewById(R.id.tv_namaz_vakitler);
        Spinner spSehir = view.findViewById(R.id.sp_namaz_sehir);
        String[] sehirler = getResources().getStringArray(R.array.namaz_sehirler);
        String[] sehirAdlari = new String[sehirler.length];
        // Each city entry holds ';'-separated fields, and only the first field is shown in the
        // spinner. Spinner positions therefore match the indices of R.array.namaz_sehirler.
        for (int i = 0; i < sehirler.length; i++)
            sehirAdlari[i] = sehirler[i].split(";")[0];
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, sehirAdlari);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSehir.setAdapter(adapter);
        spSehir.setSelection(NamazVakitlerClass.sehirNoAl(requireContext()));
        vakitleriYaz(tvVakitler);
        spSehir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The spinner can report its initial selection once it is laid out. Comparing with
                // the stored number skips that report, so the city is saved and the times are
                // recomputed only on a real change.
                if (position != NamazVakitlerClass.sehirNoAl(requireContext())) {
                    NamazVakitlerClass.sehirNoKaydet(requireContext(), position);
                    namazVakitlerClass.init();
                    vakitleriYaz(tvVakitler);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.namaz_vakitleri)
                .setView(view)
                .setPositiveButton(R.string.tamam, null)
                .create();
    }

    private void vakitleriYaz(TextView tv) {
        String[] adlar = getResources().getStringArray(R.array.namaz_vakit_adlari);
        StringBuilder sb = new StringBuilder();
        // Line i pairs adlar[i] with vakitler[i], so the vakit_adlari array sets how many times
        // are printed. The trim in vakitleriYaz drops the final newline.
        for (int i = 0; i < adlar.length; i++)
            sb.append(adlar[i]).append(": ").append(OkumaBaseActivity.miliSecToDateSaat(namazVakitlerClass.vakitler[i].getTime())).append('\n');
        tv.setText(sb.toString().trim());
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof SplashComm)
            ((SplashComm) getActivity()).dialogDismissed();
    }
}
