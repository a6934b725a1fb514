package com.ralvinor.okumaalm;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Edits the text passed in the extra "metin". Tamam returns the edited text under the same extra
 * with RESULT_OK; Iptal and back return RESULT_CANCELED.
 */
public class KopyaMetinActivity extends AppCompatActivity {
    EditText et_metin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kopya_metin);
        et_metin = findViewById(R.id.et_kopyaMetin);
        if (savedInstanceState == null)
            et_metin.setText(getIntent().getStringExtra("metin"));
        findViewById(R.id.btn_kopyaMetinTamam).setOnClickListener(v -> {
            Intent i = new Intent();
            i.putExtra("metin", et_metin.getText().toString());
            setResult(RESULT_OK, i);
            finish();
        });
        findViewById(R.id.btn_kopyaMetinIptal).setOnClickListener(v -> finish());
    }
}
