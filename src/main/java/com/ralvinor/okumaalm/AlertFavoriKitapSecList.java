package com.ralvinor.okumaalm;

import androidx.fragment.app.DialogFragment;

public class AlertFavoriKitapSecList extends DialogFragment {
}
