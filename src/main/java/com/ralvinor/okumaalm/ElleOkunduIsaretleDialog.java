package com.ralvinor.okumaalm;

import androidx.fragment.app.DialogFragment;

public class ElleOkunduIsaretleDialog extends DialogFragment {
    public static ElleOkunduIsaretleDialog newInstance(android.content.Context context, PBilgiClass pbc, android.widget.CheckBox checkBox, boolean okundu) {
        return new ElleOkunduIsaretleDialog();
    }
}
