package com.colorpicker;

public interface OnColorPickerSelect {
    void onOk(ColorPickerDialogFragment dialog, int selectedColor);
    void onCancel(ColorPickerDialogFragment dialog);
}
