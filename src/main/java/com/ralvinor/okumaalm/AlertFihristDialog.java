package com.ralvinor.okumaalm;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * Hosts FihristDialogFragment as a dialog: the chapter index of the open book (kitapSec 0), the
 * book chooser tree (kitapSec 2) or the reading history (kitapSec 100, by day or by book).
 */
public class AlertFihristDialog extends DialogFragment {

    /** What the index, chooser and history lists hand back to their host. */
    public interface FihristComm {
        void treeFihristtenYerAc(int sayfa, char kayitNo, boolean tamBasliklar, int fihristNo);
        void gecmisYerAc(String kitapName, int indNo);
        void treeFihristtenYeniKitapAc(String kitapName);
        void cokluEkran_treeFihristtenYerAc(String kitapName);
        void dismissOldu();
        void sayfayaGitCagir(int sayfaNo);
    }

    private static AlertFihristDialog yap(String fName, String kName, int kitapSec, int type, boolean yeriGoster) {
        AlertFihristDialog dialog = new AlertFihristDialog();
        Bundle args = new Bundle();
        args.putString("fName", fName);
        args.putString("kName", kName);
        args.putInt("kitapSecCode", kitapSec);
        args.putInt("type", type);
        args.putBoolean("yeriGoster", yeriGoster);
        dialog.setArguments(args);
        return dialog;
    }

    /** The reading history, grouped by day first (gunlereGore) or by book. */
    public static AlertFihristDialog newInstanceGecmis(String fName, String kName, boolean gunlereGore) {
        return yap(fName, kName, 100, gunlereGore ? 0 : 1, false);
    }

    /**
     * kitapSec 0 is the chapter index of fName (type 0, 1 or 2 is the index kind), 2 or 10 the book
     * chooser; yeriGoster selects the reader's current heading.
     */
    public static AlertFihristDialog newInstance(String fName, boolean yeriGoster, boolean sayfayaGitVar, int kitapSec, int type,
                                                 boolean kuranMi, boolean cokluEkran, boolean kitapSecmeMi) {
        AlertFihristDialog dialog = yap(fName, "", kitapSec, type, yeriGoster);
        dialog.requireArguments().putBoolean("sayfayaGitVar", sayfayaGitVar);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alert_fihrist_dialog, container, false);
        Bundle args = requireArguments();
        int kitapSec = args.getInt("kitapSecCode");
        TextView baslik = view.findViewById(R.id.tv_fihrist_baslik);
        baslik.setText(kitapSec == 100 ? R.string.fihrist_gecmis : kitapSec == 0 ? R.string.fihrist_baslik : R.string.fihrist_kitap_sec);

        View gecmisSecim = view.findViewById(R.id.ll_gecmis_secim);
        gecmisSecim.setVisibility(kitapSec == 100 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.bt_gecmis_gun).setOnClickListener(v -> listeyiGoster(0));
        view.findViewById(R.id.bt_gecmis_kitap).setOnClickListener(v -> listeyiGoster(1));

        View sayfayaGit = view.findViewById(R.id.ll_sayfaya_git);
        sayfayaGit.setVisibility(args.getBoolean("sayfayaGitVar") ? View.VISIBLE : View.GONE);
        EditText etSayfa = view.findViewById(R.id.et_sayfa_no);
        view.findViewById(R.id.bt_sayfaya_git).setOnClickListener(v -> {
            try {
                ((FihristComm) requireActivity()).sayfayaGitCagir(Integer.parseInt(etSayfa.getText().toString().trim()));
                dismiss();
            } catch (NumberFormatException ignored) {
            }
        });
        if (savedInstanceState == null)
            listeyiGoster(args.getInt("type"));
        return view;
    }

    /** Shows the list again with another index kind or history grouping. */
    void listeyiGoster(int type) {
        FihristDialogFragment fragment = new FihristDialogFragment();
        Bundle args = new Bundle(requireArguments());
        args.putInt("type", type);
        fragment.setArguments(args);
        getChildFragmentManager().beginTransaction().replace(R.id.fl_fihrist, fragment).commitNowAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof FihristComm)
            ((FihristComm) getActivity()).dismissOldu();
    }
}
