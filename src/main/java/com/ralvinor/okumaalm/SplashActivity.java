package com.ralvinor.okumaalm;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher: starts the library screen, handing on a launcher shortcut's action (extras
 * "com.ralvinor.shorcut_islemNo", "_grupNo", "_kitapNo") or the shelf widget's tapped book
 * ("raflarActionKname": 14 with the book's numbers, or 555 for the "+" slot).
 */
public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent gelen = getIntent();
        Intent intent = new Intent(this, KitapSecMainActivity.class);
        int islemNo = gelen.getIntExtra("com.ralvinor.shorcut_islemNo", 0);
        intent.putExtra("shortcutIslemNo", islemNo);
        intent.putExtra("shortcutSeciliKitapGrupNo", gelen.getIntExtra("com.ralvinor.shorcut_grupNo", -1));
        intent.putExtra("shortcutSeciliKitapNo", gelen.getIntExtra("com.ralvinor.shorcut_kitapNo", -1));
        String kName = gelen.getStringExtra("raflarActionKname");
        if (kName != null) {
            if (kName.equals("+"))
                intent.putExtra("shortcutIslemNo", 555);
            else {
                int kitapNo = OkumaBaseActivity.kitapAdiNoDon(kName);
                intent.putExtra("shortcutIslemNo", 14);
                intent.putExtra("shortcutSeciliKitapGrupNo", OkumaBaseActivity.groupNo);
                intent.putExtra("shortcutSeciliKitapNo", kitapNo);
            }
        }
        startActivity(intent);
        finish();
    }
}
