package com.ralvinor.okumaalm;

import androidx.fragment.app.ListFragment;

public class KitapSecListeListFragment extends ListFragment {
}
