package com.colorpicker;

import androidx.fragment.app.DialogFragment;

public class ColorPickerDialogFragment extends DialogFragment {
    public static ColorPickerDialogFragment newInstance(int color) {
        return new ColorPickerDialogFragment();
    }

    public void setOnAmbilWarnaListener(OnColorPickerSelect listener) {
    }
}
