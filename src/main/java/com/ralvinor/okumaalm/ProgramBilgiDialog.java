/*
 * Builds one programme's info dialog and also supplies the text for today's range, which the
 * reminder notification, the widget rows and the not-started dialog use as well. The dialog loads
 * the programme from the key in its arguments and fills the prg_bilgi_metin template.
 */
package com.ralvinor.okumaalm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * A programme's type, books, today's range, end date and read state.
 */
public class ProgramBilgiDialog extends ProgramDialog {
    public static ProgramBilgiDialog newInstance(PBilgiClass pbc) {
        return yap(new ProgramBilgiDialog(), pbc.programName);
    }

    /** Today's sheets, "Book 3-4" or "Book 12 - Other Book 13"; the end note once it is over. */
    static String bugunkuAralikVer(Context context, PBilgiClass pbc) {
        // The order of checks matters: a programme that has not started gets its start date, with
        // ':' turned into '.', before the finished and range cases are reached.
        if (!pbc.programHesaplandi)
            return context.getString(R.string.prg_baslamadi_metin, String.valueOf(pbc._baslangicTarihi).replace(':', '.'));
        if (pbc.programBitti)
            return context.getString(R.string.prg_bitti);
        // When the range starts and ends in the same book, the name is written once, so pages 3
        // and 4 of "Book" give "Book 3-4". Otherwise both names are written.
        if (pbc.olmasiGerekenBasKitapName.equals(pbc.olmasiGerekenSonKitapName))
            return pbc.olmasiGerekenBasKitapName + " " + pbc.olmasiGerekenBasSayfaNo + "-" + pbc.olmasiGerekenSonSayfaNo;
        return pbc.olmasiGerekenBasKitapName + " " + pbc.olmasiGerekenBasSayfaNo + " - "
                + pbc.olmasiGerekenSonKitapName + " " + pbc.olmasiGerekenSonSayfaNo;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PBilgiClass pbc = new PBilgiClass(requireContext(), prgName());
        // The book list is stored joined by '_' and shown with commas, so "A_B" becomes "A, B".
        String metin = getString(R.string.prg_bilgi_metin, pbc._programAdi,
                pbc._kitapListesiStr.replace("_", ", "), bugunkuAralikVer(requireContext(), pbc),
                String.valueOf(pbc.bitisTarihi).replace(':', '.'),
                getString(pbc._okundu ? R.string.prg_okundu : R.string.prg_okunmadi));
        return new AlertDialog.Builder(getActivity())
                .setTitle(pbc.programAdiVer())
                .setMessage(metin)
                .setPositiveButton(R.string.tamam, null)
                .create();
    }
}
