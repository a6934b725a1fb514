package com.ralvinor.okumaalm;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes a note. The extra pathName is a note file to edit, or a folder under RNurOkuma/ where a
 * new note is made under the name typed in; metin is the starting text. Notes are UTF-16BE
 * without a byte-order mark, as the backup restores them.
 */
public class NotYazActivity extends AppCompatActivity {
    private File yol;
    private EditText etAd, etMetin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.not_yaz);
        yol = new File(getIntent().getStringExtra("pathName"));
        etAd = findViewById(R.id.et_notAdi);
        etMetin = findViewById(R.id.et_notMetin);
        if (savedInstanceState == null)
            etMetin.setText(getIntent().getStringExtra("metin"));
        if (yol.isDirectory()) {
            setTitle(R.string.not_yaz_baslik);
        } else {
            setTitle(yol.getName());
            etAd.setVisibility(View.GONE);
        }
        findViewById(R.id.bt_notKaydet).setOnClickListener(v -> kaydet());
    }

    private void kaydet() {
        File dosya = yol;
        if (yol.isDirectory()) {
            String ad = etAd.getText().toString().trim();
            if (ad.isEmpty() || ad.contains("/")) {
                Toast.makeText(this, R.string.not_adi_gir, Toast.LENGTH_SHORT).show();
                return;
            }
            dosya = new File(yol, ad.endsWith(".txt") ? ad : ad + ".txt");
        }
        try (FileOutputStream fos = new FileOutputStream(dosya)) {
            fos.write(etMetin.getText().toString().getBytes(StandardCharsets.UTF_16BE));
        } catch (IOException e) {
            Toast.makeText(this, R.string.not_kaydedilemedi, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, R.string.not_kaydedildi, Toast.LENGTH_SHORT).show();
        finish();
    }
}
