/*
 * STAND-IN: a small replacement for an outside colour picker library that no package registry
 * serves. Own code, with only the members the app calls: newInstance(int),
 * setOnAmbilWarnaListener(OnColorPickerSelect), and the onOk / onCancel callbacks.
 */
package com.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Picks an opaque colour with hue, saturation and value bars over a preview; OK reports the colour
 * shown in the preview, Cancel and back report a cancel.
 */
public class ColorPickerDialogFragment extends DialogFragment {
    private OnColorPickerSelect listener;
    private final float[] hsv = new float[3];
    private View onizleme;
    private TextView tvKod;

    public static ColorPickerDialogFragment newInstance(int color) {
        ColorPickerDialogFragment f = new ColorPickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt("color", color);
        f.setArguments(args);
        return f;
    }

    public void setOnAmbilWarnaListener(OnColorPickerSelect listener) {
        this.listener = listener;
    }

    int secilenRenk() {
        return Color.HSVToColor(hsv);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context c = requireContext();
        Color.colorToHSV(requireArguments().getInt("color", Color.WHITE), hsv);
        int pad = (int) (16 * c.getResources().getDisplayMetrics().density);

        LinearLayout ll = new LinearLayout(c);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setPadding(pad, pad, pad, 0);
        onizleme = new View(c);
        ll.addView(onizleme, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 3));
        tvKod = new TextView(c);
        ll.addView(tvKod);
        cubukEkle(ll, "Ton", 360, 0, 1f);
        cubukEkle(ll, "Doygunluk", 100, 1, 100f);
        cubukEkle(ll, "Parlaklık", 100, 2, 100f);
        guncelle();

        return new AlertDialog.Builder(c)
                .setView(ll)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    if (listener != null) listener.onOk(this, secilenRenk());
                })
                .setNegativeButton(android.R.string.cancel, (d, w) -> {
                    if (listener != null) listener.onCancel(this);
                })
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) listener.onCancel(this);
    }

    /** A labelled bar for hsv[index], whose value is progress / scale. */
    private void cubukEkle(LinearLayout ll, String ad, int max, int index, float scale) {
        TextView tv = new TextView(requireContext());
        tv.setText(ad);
        ll.addView(tv);
        SeekBar sb = new SeekBar(requireContext());
        sb.setMax(max);
        sb.setProgress(Math.round(hsv[index] * scale));
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                hsv[index] = progress / scale;
                guncelle();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ll.addView(sb);
    }

    private void guncelle() {
        int renk = secilenRenk();
        onizleme.setBackgroundColor(renk);
        tvKod.setText(String.format("#%06X", renk & 0xFFFFFF));
    }
}
