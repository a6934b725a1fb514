package com.ralvinor.okumaalm;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * The book catalog. Group g holds the books butunKitaplarF[g] (file names in assets/books without
 * ".and") with the display names butunKitaplarK[g] and the first and last sheet numbers of each.
 * R.array.kitap_gruplar3 names favourites, recent and then each group, in this order.
 */
public class statikler {

    public static final String[][] butunKitaplarF = {
            {"sabahnotlari", "aksamnotlari", "yoldefteri"},
            {"kisadersler", "osornek", "kayipkitap"}
    };
    public static final String[][] butunKitaplarK = {
            {"Sabah Notları", "Akşam Notları", "Yol Defteri"},
            {"Kısa Dersler", "Eski Yazı Örneği", "Kayıp Kitap"}
    };
    static final int[][] butunKitaplarIlkSayfa = {
            {1, 13, 1},
            {1, 1, 1}
    };
    static final int[][] butunKitaplarSonSayfa = {
            {12, 20, 8},
            {6, 4, 5}
    };

    /** File name of a display name, searched in every group; null when unknown. */
    public static String fileNameBul(String kName) {
        for (int g = 0; g < butunKitaplarK.length; g++)
            for (int i = 0; i < butunKitaplarK[g].length; i++)
                if (butunKitaplarK[g][i].equals(kName))
                    return butunKitaplarF[g][i];
        return null;
    }

    /** Short label for the shelf widget: names over 12 characters are cut with "…". */
    public static String kitapNameKisalt(String kName) {
        if (kName == null || kName.length() <= 12)
            return kName;
        return kName.substring(0, 11) + "\u2026";
    }

    public static boolean isGoogleServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}
