package com.ralvinor.okumaalm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The notes: the folders and note files under <external files>/RNurOkuma/ (UTF-16 text) and, in
 * that top folder, the book notes of the prefs "OkumaKitapNotes" (key "fName@indxNo" with the
 * book's file name ending ".and", value the note). A folder opens in place and back goes up; a note
 * file opens in NotYazActivity; a book note returns actType 19 with fName, kName and indxNo, which
 * the library screen opens in the reader. The library always sends showTuru 1: everything.
 */
public class NotlarNewActivity extends AppCompatActivity {
    static final String KITAP_NOT_PREFS = "OkumaKitapNotes";

    private File anaKlasor, klasor;
    /** Per list row: a File (folder or note) or the key of a book note. */
    private final List<Object> ogeler = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notlar_new);
        setTitle(R.string.notlar_baslik);
        anaKlasor = new File(getExternalFilesDir(null), "RNurOkuma");
        klasor = anaKlasor;
        ListView lv = findViewById(R.id.lv_notlar);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        lv.setAdapter(adapter);
        lv.setEmptyView(findViewById(R.id.tv_notlarBos));
        lv.setOnItemClickListener((parent, view, position, id) -> secildi(ogeler.get(position)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        listele();
    }

    private void listele() {
        ogeler.clear();
        adapter.clear();
        ((TextView) findViewById(R.id.tv_notlarKlasor)).setText(
                klasor.getPath().substring(anaKlasor.getParentFile().getPath().length() + 1) + "/");
        File[] dosyalar = klasor.listFiles();
        if (dosyalar != null) {
            // Folders first, each part by name.
            Arrays.sort(dosyalar, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareTo(b.getName()));
            for (File dosya : dosyalar) {
                ogeler.add(dosya);
                adapter.add(dosya.getName() + (dosya.isDirectory() ? "/" : ""));
            }
        }
        if (!klasor.equals(anaKlasor))
            return;
        SharedPreferences notlar = getSharedPreferences(KITAP_NOT_PREFS, MODE_PRIVATE);
        for (Map.Entry<String, ?> not : new TreeMap<>(notlar.getAll()).entrySet()) {
            String[] p = not.getKey().split("@");
            if (p.length != 2 || !p[1].matches("-?\\d+"))
                continue;
            ogeler.add(not.getKey());
            adapter.add(kitapAdiVer(p[0]) + " (" + p[1] + "): " + not.getValue());
        }
    }

    /** The display name of a book file name ending ".and"; the file name when not in the catalog. */
    private static String kitapAdiVer(String fName) {
        int no = OkumaBaseActivity.fileNoDon(fName.replace(".and", ""));
        return no < 0 ? fName : statikler.butunKitaplarK[OkumaBaseActivity.groupNo][no];
    }

    private void secildi(Object oge) {
        if (oge instanceof File) {
            File dosya = (File) oge;
            if (dosya.isDirectory()) {
                klasor = dosya;
                listele();
                return;
            }
            Intent intent = new Intent(this, NotYazActivity.class);
            intent.putExtra("metin", notOku(dosya));
            intent.putExtra("pathName", dosya.getPath());
            startActivity(intent);
            return;
        }
        String[] p = ((String) oge).split("@");
        Intent sonuc = new Intent();
        sonuc.putExtra("actType", 19);
        sonuc.putExtra("fName", p[0]);
        sonuc.putExtra("kName", kitapAdiVer(p[0]));
        sonuc.putExtra("indxNo", Integer.parseInt(p[1]));
        setResult(RESULT_OK, sonuc);
        finish();
    }

    /** A note file's text; UTF-16 reads a byte-order mark if there is one, else big-endian. */
    static String notOku(File dosya) {
        byte[] bytes = new byte[(int) dosya.length()];
        try (FileInputStream fis = new FileInputStream(dosya)) {
            int n = 0;
            while (n < bytes.length) {
                int k = fis.read(bytes, n, bytes.length - n);
                if (k < 0)
                    break;
                n += k;
            }
        } catch (IOException e) {
            return "";
        }
        return new String(bytes, StandardCharsets.UTF_16);
    }

    @Override
    public void onBackPressed() {
        if (!klasor.equals(anaKlasor)) {
            klasor = klasor.getParentFile();
            listele();
        } else
            super.onBackPressed();
    }
}
