/*
 * Lists the catalog books for which hariciKitapExistMi holds, each marked by whether its mp3
 * already exists in the narrator's folder. A tap reads the download address from OkumaPrefs,
 * falling back to the resource default, and queues dosyaIndir on a single worker thread. When the
 * download ends, the main thread updates the status text, shows a toast and rebuilds the list.
 */
package com.ralvinor.okumaalm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sound files of the catalog's books for the narrator chosen in settings: each is downloaded
 * from "<address>okuyan<n>/<file>.mp3" (the address is the OkumaPrefs setting
 * "sesIndirmeAdresi") into <external files>/ses/okuyan<n>/, with a progress notification.
 */
public class DownloadActivity extends OkumaBaseActivity {
    static final String KANAL = "ses_indir";
    /**
     * With one worker thread, several taps queue up and download one after another.
     */
    private final ExecutorService indirici = Executors.newSingleThreadExecutor();
    private final Handler anaIs = new Handler(Looper.getMainLooper());
    /**
     * dosyalar holds file names and kitaplar holds the matching book names, one pair per index.
     */
    private final List<String> dosyalar = new ArrayList<>();
    private final List<String> kitaplar = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    TextView tvDurum;
    private String okuyanKlasor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_activity);
        setTitle(R.string.ses_indir_baslik);
        tvDurum = findViewById(R.id.tv_ses_durum);
        // For example, a kuranHafizNo of 0 gives the folder "okuyan1".
        okuyanKlasor = "okuyan" + (kuranHafizNo + 1);
        for (int g = 0; g < statikler.butunKitaplarF.length; g++)
            for (int i = 0; i < statikler.butunKitaplarF[g].length; i++)
                if (hariciKitapExistMi(statikler.butunKitaplarK[g][i])) {
                    dosyalar.add(statikler.butunKitaplarF[g][i]);
                    kitaplar.add(statikler.butunKitaplarK[g][i]);
                }
        ListView lv = findViewById(R.id.lv_ses_dosyalari);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        lv.setAdapter(adapter);
        listeyiYaz();
        lv.setOnItemClickListener((parent, view, position, id) -> indir(position));
    }

    File hedefDosya(int no) {
        return new File(getExternalFilesDir(null), "ses/" + okuyanKlasor + "/" + dosyalar.get(no) + ".mp3");
    }

    private void listeyiYaz() {
        adapter.clear();
        for (int i = 0; i < dosyalar.size(); i++)
            adapter.add(kitaplar.get(i) + " - " + getString(hedefDosya(i).exists() ? R.string.ses_indirildi : R.string.ses_indirilmedi));
    }

    void indir(int no) {
        String adres = getSharedPreferences("OkumaPrefs", Context.MODE_PRIVATE)
                .getString("sesIndirmeAdresi", getString(R.string.ses_indirme_adresi));
        String url = adres + okuyanKlasor + "/" + dosyalar.get(no) + ".mp3";
        File hedef = hedefDosya(no);
        String kitap = kitaplar.get(no);
        tvDurum.setText(getString(R.string.ses_indiriliyor, kitap));
        // The network and file work runs on the worker thread. The UI changes are posted back to
        // the main looper through anaIs.
        indirici.execute(() -> {
            boolean tamam = dosyaIndir(url, hedef, kitap);
            anaIs.post(() -> {
                String mesaj = getString(tamam ? R.string.ses_indirme_tamam : R.string.ses_indirme_basarisiz, kitap);
                tvDurum.setText(mesaj);
                Toast.makeText(this, mesaj, Toast.LENGTH_SHORT).show();
                listeyiYaz();
            });
        });
    }

    private boolean dosyaIndir(String url, File hedef, String kitap) {
        NotificationManagerCompat nm = NotificationManagerCompat.from(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(KANAL, getString(R.string.ses_indir_baslik), NotificationManager.IMPORTANCE_LOW));
        NotificationCompat.Builder bildirim = new NotificationCompat.Builder(this, KANAL)
                .setSmallIcon(R.drawable.vector_mic_white)
                .setContentTitle(kitap)
                .setProgress(100, 0, true);
        // The id is derived from the file name, so repeated downloads of the same file reuse its
        // notification.
        int bildirimNo = hedef.getName().hashCode();
        // The data goes to the ".part" file first and is renamed only after the stream ends. On
        // any failure tamam stays false and the partial file is deleted.
        File gecici = new File(hedef.getPath() + ".part");
        boolean tamam = false;
        try {
            nm.notify(bildirimNo, bildirim.build());
            HttpURLConnection baglanti = (HttpURLConnection) new URL(url).openConnection();
            if (baglanti.getResponseCode() == HttpURLConnection.HTTP_OK) {
                hedef.getParentFile().mkdirs();
                long boy = baglanti.getContentLengthLong();
                long okunan = 0;
                try (InputStream in = baglanti.getInputStream(); OutputStream out = new FileOutputStream(gecici)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        okunan += n;
                        // When the server sends no length, the bar stays indeterminate. Otherwise
                        // the percent uses long arithmetic: 5,000,000 of 20,000,000 bytes gives
                        // 25.
                        if (boy > 0)
                            nm.notify(bildirimNo, bildirim.setProgress(100, (int) (okunan * 100 / boy), false).build());
                    }
                }
                tamam = gecici.renameTo(hedef);
            }
            baglanti.disconnect();
        } catch (IOException | SecurityException ignored) {
        }
        if (!tamam)
            gecici.delete();
        try {
            // setProgress(0, 0, false) removes the bar, and the final text reports success or
            // failure.
            nm.notify(bildirimNo, bildirim.setProgress(0, 0, false)
                    .setContentText(getString(tamam ? R.string.ses_indirme_tamam : R.string.ses_indirme_basarisiz, kitap)).build());
        } catch (SecurityException ignored) {
        }
        return tamam;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown stops new downloads from being accepted. A download already handed to the
        // executor is still allowed to run.
        indirici.shutdown();
    }
}
