package com.ralvinor.okumaalm;

import androidx.fragment.app.ListFragment;

public class KitapSecListeListDetailedFragment extends ListFragment {
    void listeyiDuzenle(int grupNo) {
    }
}
