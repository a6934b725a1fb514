/*
 * Backs up the app's SharedPreferences groups and the note files under the RNurOkuma folder into
 * one UTF-8 text file, which can then be shared or uploaded to Google Drive. It restores chosen
 * groups from that file or from an older Drive text format. Writing runs through sdKartaYedekle,
 * which emits ten marked preference sections followed by note blocks; a Drive upload then reuses
 * or recreates a Drive file of the same name. Reading goes through geriAlSonDialog, whose checkbox
 * choices in cb_geriAlSecili steer yedekFiledanMaddeleriCek or dropbox_gDrive_danGeriAl into
 * geriAlDuzenleKaydet and notlariCek. Drive steps share gDriveReadWrite and the cached file ids,
 * which are set before sign-in and read after it, and onCreateView must have resolved the file
 * names first.
 */
package com.ralvinor.okumaalm.alerts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.ralvinor.okumaalm.DriveServiceHelper;
import com.ralvinor.okumaalm.OkumaBaseActivity;
import com.ralvinor.okumaalm.R;
import com.ralvinor.okumaalm.StackWidgetProvider;
import com.ralvinor.okumaalm.VecizeWidget;
import com.ralvinor.okumaalm.statikler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/**
 * Dialog holding the backup and restore buttons. The host activity must implement
 * YedeklemeInterface, which is told when a restore finishes and when the user confirms an import.
 */
public class AlertYedekleDialog extends DialogFragment{
    /**
     * Values for gDriveReadWrite: GDRIVE_READ sends fileIdBul towards a download and GDRIVE_WRITE
     * towards an upload.
     */
    private final int GDRIVE_READ = 10;
    private final int GDRIVE_WRITE = 20;
    /**
     * Request code that onActivityResult matches to recognise the Google sign-in result.
     */
    private static final int REQUEST_CODE_SIGN_IN = 1;
    /**
     * Pending Drive direction. It is set before a sign-in may start and read again by fileIdBul
     * and fileIdBulInner after the sign-in completes, so the round trip resumes the action the
     * user asked for.
     */
    private int gDriveReadWrite;
    private String BACKUP_FILE_NAME_TXT;
    private String BACKUP_FILE_NAME_GDRIVE_ESKI;
    /**
     * Null until a sign-in succeeds. While it is null, every Drive step returns without work, and
     * gDriveYedekle and gDriveGeriAl request a sign-in instead.
     */
    private DriveServiceHelper mDriveServiceHelper = null;
    /**
     * Drive id of the current-format backup. Once set, it is reused for later uploads and
     * downloads, and fileIdBul neither deletes nor re-picks files of that name.
     */
    private String mOpenFileIdZip;
    /**
     * Drive id of the first file with the old backup name seen in the latest query.
     */
    private String mOpenFileIdEski;
    /**
     * External files directory of the app; every local backup and note path is built by appending
     * to it.
     */
    private String anaPath;
    /**
     * SPLT_STR1 separates entries in the old Drive format, and MADDE_STR separates key from value
     * in every entry line. keyValueKontrol strips both from values so the split on restore stays
     * unambiguous.
     */
    private final String SPLT_STR1="-_-_-";
    private final String MADDE_STR = "__ ";
    private TextView tvSDSonTaih;
    private Button btSdKartaExport;
    private ImageButton imbOK;
    private ProgressBar pb;
    private YedeklemeInterface yedeklemeInterface;
    private LinearLayout ll_container;
    /**
     * Restore choices indexed by backup section, filled from the checkboxes in geriAlSonDialog.
     * The checkbox order differs from the section order: checkBoxKitabSonYedek fills index 3,
     * which governs section 1, the .and keys of OkumaPrefs.
     */
    private boolean[] cb_geriAlSecili;
    /**
     * Whether the note files stored after the last preference section are restored.
     */
    private boolean cb_geriAlKarttakiNotlar;

    /**
     * Markers framing the backup file. Each preference section is ayracPrefBas, a header line,
     * key/value lines and ayracPrefSon. Each note or folder is ayracNotsBas, its relative path,
     * its text and ayracNotsSon. The doubled backslash is a Java escape, so the file holds one
     * backslash. Restore locates sections by these exact strings, so a file written with other
     * markers cannot be read back.
     */
    static String ayracNotsBas = "\n<START NOTES>\n";
    static String ayracNotsSon = "\n<\\END NOTES>\n";
    static String ayracPrefBas = "\n<START PREF>\n";
    static String ayracPrefSon = "\n<\\END PREF>\n";

    private AppCompatActivity activity;

    /**
     * The framework recreates fragments through this constructor, which leaves activity and
     * anaPath unset; only newInstance fills them.
     */
    public AlertYedekleDialog() {
        // Required empty public constructor
    }

    /**
     * Binds the dialog to the given activity. If getExternalFilesDir returns null because external
     * storage is unavailable, anaPath stays unset.
     */
    public static AlertYedekleDialog newInstance(AppCompatActivity activity) {
        AlertYedekleDialog fragment = new AlertYedekleDialog();
        fragment.activity = activity;
        File exDir = activity.getExternalFilesDir(null);
        if(exDir !=null){
            fragment.anaPath = exDir.getPath();
        }
        return fragment;
    }

    /**
     * Starts a Drive upload of the local backup already written by sdKartaYedekle. It shows
     * progress and records the direction, then either signs in first, with handleSignInResult
     * continuing through fileIdBul, or queries the files directly.
     */
    private void gDriveYedekle(){
        gizleGoster(false);
        gDriveReadWrite = GDRIVE_WRITE;

        if (mDriveServiceHelper == null) requestSignIn();
        else fileIdBul();
    }

    /**
     * Same flow as gDriveYedekle but for reading. The local backup file is not touched until
     * downloadFile runs.
     */
    private void gDriveGeriAl(){
        gizleGoster(false);
        gDriveReadWrite = GDRIVE_READ;

        if (mDriveServiceHelper == null) {
            requestSignIn();
        }
        else {
            fileIdBul();
        }
    }

    /**
     * Asks for the email and the DRIVE_FILE scope, which limits access to the Drive files this app
     * created or opened.
     */
    private void requestSignIn() {
        Log.d("zzz", "Requesting sign-in");

        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
                .build();
        GoogleSignInClient client = GoogleSignIn.getClient(activity, signInOptions);

        // The result of the sign-in Intent is handled in onActivityResult.
        startActivityForResult(client.getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Only a successful result that carries data continues the pending Drive action; any other
        // result ends the flow here.
        if ((requestCode == REQUEST_CODE_SIGN_IN)   && (resultCode == Activity.RESULT_OK)) {
                if (resultData != null) handleSignInResult(resultData);
        }

        super.onActivityResult(requestCode, resultCode, resultData);
    }

    /**
     * Turns the signed-in account into an OAuth2 credential for DRIVE_FILE, builds the Drive REST
     * client and the helper, then resumes the pending action through fileIdBul. A failed sign-in
     * only writes a log entry.
     */
    private void handleSignInResult(Intent result) {
        GoogleSignIn.getSignedInAccountFromIntent(result)
                .addOnSuccessListener(googleAccount -> {
                    Log.d("zzz", "Signed in as " + googleAccount.getEmail());
                    // Use the authenticated account to sign in to the Drive service.
                    GoogleAccountCredential credential =
                            GoogleAccountCredential.usingOAuth2(
                                    getContext(), Collections.singleton(DriveScopes.DRIVE_FILE));
                    credential.setSelectedAccount(googleAccount.getAccount());
                    Drive googleDriveService = new Drive.Builder(
                            AndroidHttp.newCompatibleTransport(),
                            new GsonFactory(),
                            credential)
                            .setApplicationName("Drive API Migration")
                            .build();

                    // The DriveServiceHelper encapsulates all REST API and SAF functionality.
                    // Its instantiation is required before handling any onClick actions.
                    mDriveServiceHelper = new DriveServiceHelper(googleDriveService);
                    fileIdBul();
                })
                .addOnFailureListener(exception -> Log.e("zzz", "Unable to sign in.", exception));
    }

    /**
     * Creates a new text file.
     */
    private void createFile() {
        // Creates an empty Drive file named like the local backup and caches its id in
        // mOpenFileIdZip so later uploads reuse it, then fills it through saveFile.
        if (mDriveServiceHelper != null) {
            Log.d("zzz", "Creating a file.");
            mDriveServiceHelper.createFile(BACKUP_FILE_NAME_TXT)
                    .addOnSuccessListener(fileId -> {
                        mOpenFileIdZip = fileId;
                        saveFile(fileId);
                    })
                    .addOnFailureListener(exception ->{
                        Log.e("zzz", "Couldn't create file.", exception);
                        showMessage("Dosya Oluşturulamadı.");});
        }
    }

    //indirir
    private void downloadFile(String fileId) {
        // Downloads the Drive backup onto the local backup path, deleting the old local file
        // first, so the restore that follows reads it exactly like a local backup. On success the
        // selection dialog opens with choice 2.
        if (mDriveServiceHelper != null) {
            Log.d("zzz", "Reading file " + fileId);

            // mkdir creates only the last folder level, so anaPath itself must already exist.
            File fileDirectory = new File(anaPath+getResources().getString(R.string.yedekleme_klasor));
                if (!fileDirectory.exists()) {
                    fileDirectory.mkdir();
                }

            File file = new File(anaPath+getResources().getString(R.string.yedekleme_klasor), BACKUP_FILE_NAME_TXT);
            if(file.exists()){
                file.delete();
            }
             mDriveServiceHelper.downloadFile(file, fileId)
                     .addOnSuccessListener(nothing ->{
                                                      geriAlSonDialog(2, null);
                                                      })
                     .addOnFailureListener(exception -> {
                         Log.e("zzz", "Couldn't read file.", exception);
                        showMessage("Dosya okunamadı!");
                     });

        }
    }

    /**
     * Reads the old-format backup as text. result.second holds the content, which goes to the
     * selection dialog with choice 1 and later to dropbox_gDrive_danGeriAl; null content gives a
     * failure message.
     */
    private void readFileEski(String fileId) {
        if (mDriveServiceHelper != null) {
            Log.d("zzz", "Reading file " + fileId);

            mDriveServiceHelper.readFileEski(fileId)
                    .addOnSuccessListener(result -> {
                        String content = result.second;
                        if (content != null) {
                            geriAlSonDialog(1, content);
                        }else {
                            showMessage("Geri Alma Başarısız oldu!");
                        }
                    })
                    .addOnFailureListener(exception ->
                            Log.e("zzz", "Couldn't read file.", exception));
        }
    }

    /**
     * Saves the currently opened file created via {@link #createFile()} if one exists.
     */
    private void saveFile(String fileId) {
        // Uploads the whole local backup into the given Drive file id, replacing its content.
        // Nothing happens without a helper or an id, and a missing local file stops with a
        // message.
        if (mDriveServiceHelper != null && fileId != null) {
            File file = new File(anaPath+getResources().getString(R.string.yedekleme_klasor), BACKUP_FILE_NAME_TXT);
            if(!file.exists()){
                showMessage("Yedekleme dosyası bulunamadı.");
                return;
            }

            // The whole file goes into one array sized by its length, so the int cast bounds the
            // backup at Integer.MAX_VALUE bytes. A read error is only logged, and the upload still
            // proceeds.
            int size= (int) file.length();
            byte[] byteArray= new byte[size];
            InputStream iS;
            try {
                iS =new FileInputStream(file);
                int x= iS.read(byteArray,0,size);//her türlü read edilir,kullanılmaz
                iS.close();
            } catch (IOException e) {
                Log.d("com.ralvinor.okuma", String.valueOf(e.getMessage()));
            }
            mDriveServiceHelper.saveFile(fileId, BACKUP_FILE_NAME_TXT, byteArray)
                    .addOnSuccessListener(nothing ->
                            showMessage("Yedekleme başarılı"))
                    .addOnFailureListener(exception -> {
                        Log.e("zzz", "Unable to save file via REST.", exception);
                        showMessage("Yedekleme başarısız oldu.");
                    });
        }
    }

    /**
     * Acts on the ids found by fileIdBul. Writing reuses mOpenFileIdZip or creates a new file.
     * Reading prefers the current-format file, falls back to the old-format file, and otherwise
     * reports that no backup exists. The progress bar is hidden as soon as the Drive task is
     * started.
     */
    private void fileIdBulInner(){
        Log.d("zzz", "file id= ");
        if(gDriveReadWrite == GDRIVE_WRITE){
            if(mOpenFileIdZip !=null) {
                saveFile(mOpenFileIdZip);
            }else {
                createFile();
            }
        }else
        if(gDriveReadWrite == GDRIVE_READ){
            if(mOpenFileIdZip !=null){
                downloadFile(mOpenFileIdZip);
            } else if (mOpenFileIdEski !=null){
                readFileEski(mOpenFileIdEski);
            }else {
                showMessage("Yedek Dosyası Bulunamadı!");
            }
        }
        gizleGoster(true);
    }

    /**
     * Lists Drive files and settles the ids before calling fileIdBulInner. When no id is cached
     * yet, writing deletes every file carrying the backup name so a fresh one is created. Reading
     * keeps the file with the newest modified time; for example, two copies modified at 1000 and
     * 2000 ms leave the second one's id. The first old-format file found is kept as a fallback.
     */
    private void  fileIdBul(){
        if (mDriveServiceHelper != null) {
            Log.d("zzz", "Querying for ");

            mDriveServiceHelper.queryFiles()
                    .addOnSuccessListener(fileList -> {
                        String lastModFileId = null;
                        // Reset so that the old-format id always comes from this query.
                        mOpenFileIdEski = null;
                        long lastModTime = 0;
                        for(com.google.api.services.drive.model.File item:fileList.getFiles()){
                            // Because of the mOpenFileIdZip check, a cached id disables both the
                            // deletion and the newest-file search.
                            if(item.getName().equals(BACKUP_FILE_NAME_TXT) && (mOpenFileIdZip == null)){
                                if(gDriveReadWrite == GDRIVE_WRITE){
                                    mDriveServiceHelper.deleteFolderFile(item.getId());
                                }else {
                                    DateTime modifiedTime = item.getModifiedTime();
                                    if (modifiedTime != null) {
                                        long dt = modifiedTime.getValue();
                                        if (dt > lastModTime) {
                                            lastModTime = dt;
                                            lastModFileId = item.getId();
                                        }
                                    }
                                }
                            }
                            if(item.getName().equals(BACKUP_FILE_NAME_GDRIVE_ESKI) && (mOpenFileIdEski ==null)){
                                mOpenFileIdEski = item.getId();
                            }
                        }
                        if(lastModFileId != null) mOpenFileIdZip = lastModFileId;
                        fileIdBulInner();
                    });
            }
    }

    /**
     * Both overloads show a long toast; the int form first resolves a string resource.
     */
    private void showMessage(String message) { Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show(); }
    private void showMessage(int resourceId) { showMessage(activity.getResources().getString(resourceId)); }

    /**
     * Replaces every SPLT_STR1 and MADDE_STR in a value with a space, so a value cannot inject
     * entry or key separators. The loop repeats because a replacement can form a new match: "____
     * " becomes "__ " after one replaceAll and " " after the next. Neither pattern holds regex
     * metacharacters, so replaceAll matches them literally.
     */
    private String keyValueKontrol(String valStr){
        if(valStr.contains(SPLT_STR1)) {
            while (valStr.contains(SPLT_STR1)) {
                valStr = valStr.replaceAll(SPLT_STR1, " ");
            }
        }
        if(valStr.contains(MADDE_STR)) {
            while (valStr.contains(MADDE_STR)) {
                valStr = valStr.replaceAll(MADDE_STR, " ");
            }
        }
        return valStr;
    }

    /**
     * Serialises one SharedPreferences file as lines of the form "key__ value", using toString of
     * the stored value; for example, an int 18 under fontSize gives "fontSize__ 18". Section 0
     * takes keys not ending in .and, section 1 only keys ending in .and, and higher sections take
     * every key.
     */
    private String yazilacakString(String prefsFileName, int pSelect){
        /*
        0-> OkumaPrefs - ayarlar .and olmadan
        1-> OkumaPrefs - okuma konumları .and lı
        2-> OkumaIsaret - isaretler yedekleniyor
        3-> WidgetPRefs - WidgetObjeleri tüm özellikleri ile girdiler(widget refresh date dahil)
        4-> OkumaKitapNotes - tüm notlar
        5-> OkumaKitap Boyama - tüm vurgular
        6-> OkumaSabitRaf3 - Sabit Kitaplar
        7-> GunlukProgramPrefs2 - Günlük Ders Programı
        8-> OkumaDersNotlar
        9-> Sohbet listesi
        */
        SharedPreferences prefsNesnesi = activity.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        Map<String, ?> allEntries = prefsNesnesi.getAll();
        StringBuilder dosyayaYazilacak = new StringBuilder();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            // Null values, and values that are empty after cleaning, are skipped, so their keys
            // are absent from the backup.
            if(entry.getValue() == null) continue;
            boolean selectOKuma = pSelect == 0 && !entry.getKey().endsWith(".and");
            boolean selectOkumaAnd = (pSelect == 1) && entry.getKey().endsWith(".and");
            if (selectOKuma || selectOkumaAnd || pSelect >= 2){
                String entryString = entry.getValue().toString();
                entryString = keyValueKontrol(entryString);
                if(!entryString.isEmpty()) {
                    //tek satira düsüren işlemler
                    if(pSelect == 2 || pSelect == 3 || pSelect == 4 || pSelect == 8) {entryString = entryString.replaceAll("\n", "\r");}
                    // For sections 2, 3, 4 and 8, the newlines were just turned into carriage
                    // returns so each entry stays on one line for the split on restore.
                    // geriAlDuzenleKaydet turns them back.
                    dosyayaYazilacak.append(entry.getKey()).append(MADDE_STR).append(entryString).append("\n");
                }
            }
        }
        // Trimmed, so an empty group yields an empty string and the last line loses its newline.
        return dosyayaYazilacak.toString().trim();
    }

    /**
     * Writes a folder tree into the backup recursively. A subfolder becomes a block holding only
     * its path with a trailing slash, written before its contents so restore can create parents
     * first. A file becomes a block with its path taken after the first /RNurOkuma/ in its
     * absolute path, followed by its text; for example, .../RNurOkuma/kitap1/not.txt gives
     * kitap1/not.txt.
     */
    private static void yazSubDirectory(String notlarDirPath, File notlarDir, FileOutputStream fos) throws IOException {
        FileInputStream notf1;
        String pathBas="/RNurOkuma/";
        File files[] = notlarDir.listFiles();
        if (files != null) {
            try {
                for (File file:files) {
                    if (file.isDirectory()) {
                        String alNotDirP1=notlarDirPath+file.getName()+"/";
                        fos.write((ayracNotsBas+alNotDirP1+ayracNotsSon).getBytes(StandardCharsets.UTF_8));
                        yazSubDirectory(alNotDirP1, file, fos);
                    }else {
                        notf1 = new FileInputStream(file);
                        String notYolu = file.getAbsolutePath();
                        int k = notYolu.indexOf(pathBas);
                        notYolu = notYolu.substring(k+pathBas.length());
                        fos.write((ayracNotsBas+notYolu+"\n").getBytes(StandardCharsets.UTF_8));
                        int size1= notf1.available();
                        byte[] byteArray1= new byte[size1];
                        int x= notf1.read(byteArray1,0, size1);//her türlü read edilir,koontrol edilmeye gerek yok
                        // Note files are decoded as UTF-16 here and written into the backup as
                        // UTF-8. notlariCek writes them back as UTF-16BE.
                        String notMetni = new String(byteArray1, StandardCharsets.UTF_16);
                        notf1.close();
                        fos.write(notMetni.getBytes(StandardCharsets.UTF_8));
                        fos.write(ayracNotsSon.getBytes(StandardCharsets.UTF_8));
                    }
                }
            } catch (IOException e) {
                Log.d("com.ralvinor.okuma", String.valueOf(e.getMessage()));
                throw e;
            }

        }
    }

    /**
     * Writes one preference section: the start marker, the header on its own line, the data and
     * the end marker. Restore ignores the header text and identifies sections only by their order.
     */
    private static void stringsAsFile(FileOutputStream fos, String header, String data) throws IOException {
        fos.write((ayracPrefBas + header+"\n").getBytes(StandardCharsets.UTF_8));
        byte [] prefBytes = data.getBytes(StandardCharsets.UTF_8);
        fos.write(prefBytes,0,prefBytes.length);
        fos.write(ayracPrefSon.getBytes(StandardCharsets.UTF_8));
        }

    /**
     * true shows the OK button and hides the progress bar; false does the reverse while work runs.
     */
    private void gizleGoster(boolean calisti) {
        if (calisti) {
            imbOK.setVisibility(View.VISIBLE);
            pb.setVisibility(View.GONE);
        } else {
            imbOK.setVisibility(View.GONE);
            pb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shares the local backup through the app's FileProvider, or returns silently when no backup
     * file exists. The read-permission flag lets the chosen app open the content URI.
     */
    private void sdKartaShare(){
        File file = new File(anaPath+getResources().getString(R.string.yedekleme_klasor), BACKUP_FILE_NAME_TXT);
        if(!file.exists()){
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        Uri contentUri = FileProvider.getUriForFile(activity, "com.ralvinor.okuma.provider", file);
        share.putExtra(Intent.EXTRA_STREAM, contentUri);
        share.putExtra(Intent.EXTRA_SUBJECT, "Yedekleme dosyasını paylaş...");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Yedekleme Dosyasını Paylaş."));
    }

    /**
     * Asks for confirmation, then leaves picking and importing the file to the host activity.
     */
    private void sdKarttanImport(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle("Yedekleme dosyası uygulamaya eklenecek. \"RNurOkumaYedek2.txt\" dosyasını seçin.");
        alertDialog.setMessage("Not: \"RNurOkumaYedek2.txt\" cihazda bulunuyor olmalı.")
                .setCancelable(true)
                .setPositiveButton(getResources().getString(R.string.tamam), (dialog, id) -> yedeklemeInterface.yedeklemeDosyasiImportAction())
                .setNegativeButton(getResources().getString(R.string.vazgec), (dialog, id) -> dialog.cancel());
        AlertDialog alert11 = alertDialog.create();
        alert11.show();
    }

    /**
     * Writes the complete backup file, overwriting any earlier one: ten preference sections in the
     * order of prefName, whose positions restore relies on, then all notes. On success it
     * refreshes the last-backup label and either starts the Drive upload or offers to share the
     * file. A write error shows a failure message and stops before any upload.
     */
    private void sdKartaYedekle(boolean gDriveYedeklesin){
        gizleGoster(false);
        /*
        // 0-> OkumaPrefs - ayarlar .and olmadan
        // 1-> OkumaPrefs - okuma konumları .and lı
        // 2-> OkumaIsaret - isaretler yedekleniyor
        // 3-> WidgetPRefs - WidgetObjeleri tüm özellikleri ile girdiler(widget refresh date dahil)
        // 4-> OkumaKitapNotes - tüm notlar
        // 5-> Vurgular
        // 6-> OkumaSabitRaf -
        // 7-> GünlükProgramm
        // 8-> OkumaKonuNotlar
        // 9-> SessionList
        */
        String[] prefName = {"OkumaPrefs", "OkumaPrefs", "OkumaIsarets4", "WidgetPrefs", "OkumaKitapNotes", "OkumaKitapBoyama", "OkumaSabitRaf3", "GunlukProgramPrefs2", "OkumaDersNotlar2", "SessionList15"};
        File fileDirectory = new File(anaPath+getResources().getString(R.string.yedekleme_klasor));
        if (!fileDirectory.exists()) fileDirectory.mkdir();
        File file = new File(fileDirectory, BACKUP_FILE_NAME_TXT);
        // The stream is closed by the try also when a write fails; a failed backup is neither
        // reported as done nor uploaded.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Index i is both the position in prefName and the pSelect of yazilacakString.
            // OkumaPrefs therefore appears twice: once as settings and once as reading positions.
            for (int i = 0; i < 10; i++) {
                String prefString = yazilacakString(prefName[i], i);
                stringsAsFile(fos, prefName[i], prefString);
            }
            //not yedekleniyor
            yazSubDirectory("", new File(anaPath + "/RNurOkuma/"), fos);
            fos.close();
        } catch (IOException e) {
            Log.d("com.ralvinor.okuma", String.valueOf(e.getMessage()));
            showMessage("Yedekleme başarısız oldu.");
            gizleGoster(true);
            return;
        }
        // enSonYedeklemeYaz also hides the progress bar, and gDriveYedekle shows it again for the
        // upload.
        enSonYedeklemeYaz();
        if(gDriveYedeklesin){
            gDriveYedekle();
        }else{
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
            alertDialog.setMessage("-Yaptığınız değişiklikler \\"
                            +getString(R.string.ayarlar_yedek_filename2_txt)+"\\ dosyasına yedeklendi."
                    )
                    .setNeutralButton("Paylaş",(dialog, id) -> sdKartaShare())
                    .setPositiveButton(R.string.tamam, null);
            AlertDialog alert11 = alertDialog.create();
            alert11.show();
        }

    }

    /**
     * Checks that the backup folder exists, then restores. A missing folder only produces a
     * message, and a missing file inside it gives the failure message.
     */
    private void sdKarttanGeriAlAll(){
        gizleGoster(false);
        File file = new File(anaPath+getResources().getString(R.string.yedekleme_klasor));
        if(!file.exists()){
            showMessage(R.string.yedekle_actitivty_2);
            return;
        }else{
            gizleGoster(true);
            boolean sonuc2=yedektenGeriAl();
            // yedekFiledanMaddeleriCek signals the end itself, once, and only after a restore.
            if(!sonuc2){
                showMessage("Geri Alma Başarısız oldu!");
            }
        }
    }

    /**
     * Restores from the local backup path and returns false only when the file is missing. Drive
     * downloads land on the same path, so choice 2 also ends here.
     */
    private boolean yedektenGeriAl(){
        String yedekTamAdi = anaPath+getResources().getString(R.string.yedekleme_klasor)+BACKUP_FILE_NAME_TXT;
        File file = new File(yedekTamAdi);
        if(!file.exists()){
            return false;
        }

        yedekFiledanMaddeleriCek(file, anaPath+"/RNurOkuma/");
        return true;
    }

    /**
     * Parses the backup text. Markers delimit the sections, and the nth section is stored into the
     * nth group when its checkbox is set. If notes were chosen, the text after the last preference
     * end marker goes to notlariCek. Any exception ends in a failure message without calling
     * yedeklemeAlmaBitti.
     */
    private void yedekFiledanMaddeleriCek(File yedekFile, String uzmPath){
        try {
            // The trailing separator lets notlariCek build paths by plain concatenation.
            if(!uzmPath.endsWith(File.separator)){
                uzmPath= uzmPath+File.separator;
            }
            File uzmKnktr = new File(uzmPath);
            if(!uzmKnktr.isDirectory()) uzmKnktr.mkdirs();
        } catch (Exception e) {
            Log.e("zzz", "Unzip exception", e);
            showMessage("Geri Alma Başarısız oldu!");
            return;
        }

        FileInputStream istream = null;
        try {
            try {
                istream = new FileInputStream(yedekFile);
            } catch (FileNotFoundException e) { }

            String dataString="";
            if (istream != null) {
                try {
                    //byte sayısı, byte yerinde (warnings)
                    int size= istream.available();
                    byte[] byteArray= new byte[size];
                    // The whole file is read at once; a read shorter than available() shows a
                    // toast.
                    int x= istream.read(byteArray,0, size);//her türlü read edilir
                    if(x < size){
                        Toast.makeText(getContext(), R.string.namaz_vakit_no_dosya, Toast.LENGTH_SHORT).show();
                    }
                    istream.close();
                    dataString = new String(byteArray, StandardCharsets.UTF_8);
                } catch (IOException e) {
                    Log.d("com.ralvinor.okuma", String.valueOf(e.getMessage()));
                    istream.close();
                    throw e;
                }
            }
            // An empty file restores nothing but still ends in yedeklemeAlmaBitti; an unreadable
            // one ends in the failure message below.
            if (!dataString.isEmpty()) {
                int endOfObjIndex;
                int beginOfObjIndex= dataString.indexOf(ayracPrefBas);
                endOfObjIndex = dataString.indexOf(ayracPrefSon);
                int indexGeriAlPref = 0;
                while (beginOfObjIndex >= 0) {
                    // The substring starts after the start marker, and cutting up to the first
                    // newline drops the header line. An empty section holds just the header, a
                    // newline and the end marker, so it leaves an empty string. That splits into
                    // one empty line, which geriAlDuzenleKaydet ignores.
                    String objectText = dataString.substring(beginOfObjIndex + ayracPrefBas.length(), endOfObjIndex);
                    objectText = objectText.substring(objectText.indexOf("\n") + 1);
                    String [] parcala1 = objectText.split("\n");
                    // Sections are matched by position, not by header. The case number is the
                    // section number, while the array index is the checkbox slot.
                    switch (indexGeriAlPref){
                        case 0: if(cb_geriAlSecili[0]) geriAlDuzenleKaydet("OkumaPrefs", 0, parcala1); break;
                        case 1: if(cb_geriAlSecili[3]) geriAlDuzenleKaydet("OkumaPrefs", 1, parcala1); break;
                        case 2: if(cb_geriAlSecili[1]) geriAlDuzenleKaydet("OkumaIsarets4", 2, parcala1); break;
                        case 3: if(cb_geriAlSecili[2]) geriAlDuzenleKaydet("WidgetPrefs", 3, parcala1); break;
                        case 4: if(cb_geriAlSecili[4]) geriAlDuzenleKaydet("OkumaKitapNotes", 4, parcala1); break;
                        case 5: if(cb_geriAlSecili[5]) geriAlDuzenleKaydet("OkumaKitapBoyama", 5, parcala1); break;
                        case 6: if(cb_geriAlSecili[6]) geriAlDuzenleKaydet("OkumaSabitRaf3", 6, parcala1); break;
                        case 7: if(cb_geriAlSecili[7]) geriAlDuzenleKaydet("GunlukProgramPrefs2", 7, parcala1); break;
                        case 8: if(cb_geriAlSecili[8]) geriAlDuzenleKaydet("OkumaDersNotlar2", 8, parcala1); break;
                        case 9: if(cb_geriAlSecili[9]) geriAlDuzenleKaydet("SessionList15", 9, parcala1); break;
                    }
                    indexGeriAlPref++;
                    // Each search starts past the previous marker, so the next pair of markers is
                    // found.
                    beginOfObjIndex = dataString.indexOf(ayracPrefBas, endOfObjIndex +1);
                    endOfObjIndex = dataString.indexOf(ayracPrefSon, beginOfObjIndex+1);
                }
                if (cb_geriAlKarttakiNotlar){
                    // Everything after the last preference end marker is the notes part written by
                    // yazSubDirectory.
                    int indexOfSonPref = dataString.lastIndexOf(ayracPrefSon) + ayracPrefSon.length();
                    String notsSonkiPref = dataString.substring(indexOfSonPref);
                    notlariCek(notsSonkiPref, uzmPath);
                }
            }

            }catch (Exception e) {
                Log.e("zzz", "Unzip exception", e);
                showMessage("Geri Alma Başarısız oldu!");
                return;
        }
        // Reached after a successful parse, including an empty or unopenable file, and tells the
        // host to reload before closing.
        yedeklemeAlmaBitti();
    }

    /**
     * Accepts target only when its canonical path equals baseDir or lies under it after a
     * separator. This resolves ".." segments and stops a sibling such as notes2 from passing for
     * notes; an IOException counts as outside.
     */
    private static boolean klasorIcinde(File baseDir, File target){
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Recreates notes and folders from the note blocks. A block without a newline, such as
     * "kitap1/", is a folder and gets a single mkdir, which works because parent folders precede
     * their children in the backup. Otherwise the first line is the relative path, for example
     * "kitap1/not.txt", and the rest is written as UTF-16BE. Paths resolving outside the base
     * folder are skipped, and write errors are only logged.
     */
    private void notlariCek(String allNots, String path){
        File baseDir = new File(path);
        int beginOfNot = allNots.indexOf(AlertYedekleDialog.ayracNotsBas);
        int endOfNotIndex = allNots.indexOf(AlertYedekleDialog.ayracNotsSon, beginOfNot + 1);
        while (beginOfNot >= 0) {
            String theNotString = allNots.substring(beginOfNot + AlertYedekleDialog.ayracNotsBas.length(), endOfNotIndex);
            int first_new_line = theNotString.indexOf("\n");//endline \n den sonraki değil önceki
            String noteName;
            if (first_new_line > 0) {
                noteName = theNotString.substring(0, first_new_line);
            } else {
                noteName = theNotString;
            }
            if (noteName.endsWith("/")) {
                File theDir = new File(path+noteName);
                if (klasorIcinde(baseDir, theDir) && !theDir.exists()) theDir.mkdir();
            } else {
                // The part up to and including the last slash is the note's folder. For a note at
                // the root it is empty, and theDir is the base folder.
                String notunDiri = noteName.substring(0, noteName.lastIndexOf("/") +1);
                String notuKaydetNot1 = theNotString.substring(first_new_line + 1);
                File theDir = new File(path + notunDiri);
                File theNote1 = new File(path+noteName);
                if (klasorIcinde(baseDir, theNote1)) {
                    if (!theDir.exists()) theDir.mkdir();
                    try {
                        FileOutputStream fos_not1 = new FileOutputStream(theNote1);
                        fos_not1.write(notuKaydetNot1.getBytes(StandardCharsets.UTF_16BE));
                        fos_not1.close();
                    } catch (Exception e) {
                        Log.d("com.ralvinor.okuma", String.valueOf(e.getMessage()));
                    }
                }
            }
            beginOfNot = allNots.indexOf(AlertYedekleDialog.ayracNotsBas, endOfNotIndex +1);
            endOfNotIndex = allNots.indexOf(AlertYedekleDialog.ayracNotsSon, beginOfNot+1);
        }
    }

    /**
     * Restores the old Drive format, where groups follow one another headed only by their names
     * and entries are separated by SPLT_STR1. Each start offset skips the header just found, so
     * each number is that header's length: 11 for OkumaPrefs1, 13 for OkumaIsarets4, 11 for
     * WidgetPrefs, 15 for OkumaKitapNotes, 16 for OkumaKitapBoyama and 14 for OkumaSabitRaf3. The
     * headers must appear in this order.
     */
    private void dropbox_gDrive_danGeriAl(String dataString){
        int endOfDataIndex;
        int startOfDataIndex = 11;//OkumaPrefs ile başlar ilk 11 okuma verisi değildir
        endOfDataIndex = dataString.indexOf("OkumaPrefs1", startOfDataIndex);
        if(cb_geriAlSecili[0])geriAlDuzenleKaydet("OkumaPrefs", 0, dataString.substring(startOfDataIndex, endOfDataIndex).split(SPLT_STR1));

        startOfDataIndex = endOfDataIndex+11;
        endOfDataIndex = dataString.indexOf("OkumaIsarets4", startOfDataIndex);
        if(cb_geriAlSecili[3]) geriAlDuzenleKaydet("OkumaPrefs", 1, dataString.substring(startOfDataIndex, endOfDataIndex).split(SPLT_STR1));

        startOfDataIndex = endOfDataIndex+13;
        endOfDataIndex = dataString.indexOf("WidgetPrefs", startOfDataIndex);
        if(cb_geriAlSecili[1])geriAlDuzenleKaydet("OkumaIsarets4", 2, dataString.substring(startOfDataIndex, endOfDataIndex).split(SPLT_STR1));

        startOfDataIndex = endOfDataIndex+11;
        endOfDataIndex = dataString.indexOf("OkumaKitapNotes", startOfDataIndex);
        // In the widget and notes groups, the sequence _-_-_ is turned back into newlines before
        // splitting.
        if(cb_geriAlSecili[2])geriAlDuzenleKaydet("WidgetPrefs", 3, dataString.substring(startOfDataIndex, endOfDataIndex).replaceAll("_-_-_","\n").split(SPLT_STR1));
        startOfDataIndex = endOfDataIndex+15;
        endOfDataIndex = dataString.indexOf("OkumaKitapBoyama", startOfDataIndex);
        if(cb_geriAlSecili[4])geriAlDuzenleKaydet("OkumaKitapNotes", 4, dataString.substring(startOfDataIndex, endOfDataIndex).replaceAll("_-_-_","\n").split(SPLT_STR1));
        startOfDataIndex = endOfDataIndex+16;
        endOfDataIndex = dataString.indexOf("OkumaSabitRaf3", startOfDataIndex);
        if(cb_geriAlSecili[5])geriAlDuzenleKaydet("OkumaKitapBoyama", 5, dataString.substring(startOfDataIndex, endOfDataIndex).split(SPLT_STR1));

        startOfDataIndex = endOfDataIndex+14;
        int gunlukProgramIndex = dataString.indexOf("GunlukProgramPrefs2", startOfDataIndex);
        //OkumaSabitRaf3 dan sonra başka veri yoksa indexOf -1 döner, o zaman sona kadar alınır
        endOfDataIndex = gunlukProgramIndex < 0 ? dataString.length() : gunlukProgramIndex;
        if(cb_geriAlSecili[6])geriAlDuzenleKaydet("OkumaSabitRaf3", 6, dataString.substring(startOfDataIndex, endOfDataIndex).split(SPLT_STR1));

        if(gunlukProgramIndex >= 0) {//sıra ile bağlı olduğu için -1 dönüyorsa bu if geçilir
            // 19 and 16 are the lengths of GunlukProgramPrefs2 and OkumaDersNotlar2.
            startOfDataIndex = gunlukProgramIndex + 19;
            int dersNotlarIndex = dataString.indexOf("OkumaDersNotlar2", startOfDataIndex);
            //GunlukProgramPrefs2 den sonra başka veri yoksa indexOf -1 döner, o zaman sona kadar alınır
            endOfDataIndex = dersNotlarIndex < 0 ? dataString.length() : dersNotlarIndex;
            if (cb_geriAlSecili[7]) geriAlDuzenleKaydet("GunlukProgramPrefs2", 7, dataString.substring(startOfDataIndex, endOfDataIndex).split(SPLT_STR1));

            if (dersNotlarIndex >= 0) {//sıra ile bağlı olduğu için -1 dönüyorsa bu if geçilir
                startOfDataIndex = dersNotlarIndex + 16;
                endOfDataIndex = dataString.length();
                if (cb_geriAlSecili[8]) geriAlDuzenleKaydet("OkumaDersNotlar2", 8, dataString.substring(startOfDataIndex, endOfDataIndex).split(SPLT_STR1));
            }
        }

        // Unlike yedekFiledanMaddeleriCek, this format restores no note files.
        yedeklemeAlmaBitti();
    }

    /**
     * Tells the host to apply the restored data, then closes this dialog.
     */
    private void yedeklemeAlmaBitti(){
        yedeklemeInterface.yedeklemeAction();
        this.dismiss();
    }

    /**
     * Shows the selection checkboxes and, on OK, fills cb_geriAlSecili before dispatching. Choice
     * 0 restores the local backup, 2 the file just downloaded from Drive to the same path, and any
     * other value the old-format text in dataString. A new array is made on each call, so earlier
     * choices never carry over.
     */
    public void geriAlSonDialog(int secim, String dataString) {
        View geriAlAyarlar = getLayoutInflater().inflate(R.layout.yedekle_ayarlar, ll_container, false);
        cb_geriAlSecili = new boolean[10];
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle(R.string.ayarlar_hangi_yedekler);
        alertDialog.setView(geriAlAyarlar);
        alertDialog.setCancelable(true)
                .setPositiveButton(getResources().getString(R.string.tamam), (dialog, id) -> {
                    cb_geriAlSecili[0]=((CheckBox) geriAlAyarlar.findViewById(R.id.checkBoxAyarYedek)).isChecked();
                    cb_geriAlSecili[1]=((CheckBox) geriAlAyarlar.findViewById(R.id.checkBoxIsaretYedek)).isChecked();
                    cb_geriAlSecili[2]=((CheckBox) geriAlAyarlar.findViewById(R.id.checkBoxVecizeYedek)).isChecked();
                    cb_geriAlSecili[3]=((CheckBox) geriAlAyarlar.findViewById(R.id.checkBoxKitabSonYedek)).isChecked();
                    cb_geriAlSecili[4]=((CheckBox) geriAlAyarlar.findViewById(R.id.checkBoxNotlarYedek)).isChecked();
                    cb_geriAlSecili[5]=((CheckBox) geriAlAyarlar.findViewById(R.id.checkBoxVurgularYedek)).isChecked();
                    cb_geriAlSecili[6]=((CheckBox) geriAlAyarlar.findViewById(R.id.checkBoxSabitKitaplarYedek)).isChecked();
                    cb_geriAlSecili[7]=((CheckBox) geriAlAyarlar.findViewById(R.id.checkBoxProgrmalarYedek)).isChecked();
                    cb_geriAlSecili[8]=((CheckBox) geriAlAyarlar.findViewById(R.id.checkBoxMehazToplaYedek)).isChecked();
                    cb_geriAlKarttakiNotlar = ((CheckBox) geriAlAyarlar.findViewById(R.id.cb_yedekKarttakiNotlar)).isChecked();
                    if(secim == 0){
                        sdKarttanGeriAlAll();
                    }else if(secim == 2){
                        yedektenGeriAl();
                    }else{
                        if(dataString != null) {
                            dropbox_gDrive_danGeriAl(dataString);
                        }
                    }
                    dialog.cancel();
                })
                .setNegativeButton(getResources().getString(R.string.vazgec), (dialog, id) -> dialog.cancel());
        AlertDialog alert11 = alertDialog.create();
        alert11.show();
    }

    /**
     * Writes the lines of one section into the named preference file, picking the stored type per
     * section. The key ends at the first MADDE_STR, and the value starts three characters later.
     * Lines under three characters or without the separator are skipped. Existing keys missing
     * from the backup keep their values, since the editor is never cleared.
     */
    private void geriAlDuzenleKaydet(String prefFileAdi, int pSelect, String [] deger){
        /*
        0-> OkumaPrefs - ayarlar
        1-> OkumaPrefs
        2-> OkumaIsaret - isaretler yedekleniyor
        3-> WidgetPRefs - WidgetObjeleri
        4-> Notlar
        5-> Vurgular
        6-> SabitKitaplar
        7-> Ders Programları
        8-> Mehaz Toplamaları(Ders Notları)
        9-> Sohbet listesi
        */
        boolean widgetGuncelleYapilsin = false;
        if (deger!=null) {
            SharedPreferences.Editor editor = activity.getSharedPreferences(prefFileAdi, Context.MODE_PRIVATE).edit();
            widgetGuncelleYapilsin = false;
            String anahtar;
            String degerMetni = null;
            for (String satir : deger) {
                if ((satir.length() >= 3) && (satir.contains(MADDE_STR))) {
                    anahtar = satir.substring(0, satir.indexOf(MADDE_STR));
                    degerMetni = satir.substring(satir.indexOf(MADDE_STR) + 3);
                    // Section 0: true and false become booleans, and the listed keys stay strings
                    // even when numeric. Other values are tried as int and fall back to string;
                    // for example, "18" gives putInt 18 and "koyu" gives a string.
                    if (pSelect == 0) {
                        if (degerMetni.equals("true") || degerMetni.equals("false")) {//boolean
                            editor.putBoolean(anahtar, Boolean.parseBoolean(degerMetni));
                        } else if(anahtar.equals("Filename") || anahtar.equals("kName")
                                || anahtar.equals("kitaplikRafSirasi41") || anahtar.equals("kisaretGrups2")
                                || anahtar.equals("sorguKodu4") || anahtar.equals("kopyaSecimStr")
                                || anahtar.equals("defaultDosya")){
                            editor.putString(anahtar, degerMetni);
                        }else {
                            try {
                                editor.putInt(anahtar, Integer.parseInt(degerMetni));
                            }catch (Exception e){
                                editor.putString(anahtar, degerMetni);
                            }
                        }
                    } else
                    if (pSelect == 1) {
                        // Section 1 holds only the .and reading positions, restored as longs. A
                        // parse error propagates to the caller.
                        editor.putLong(anahtar, Long.parseLong(degerMetni));
                    } else
                    if (pSelect == 2) {
                        editor.putString(anahtar, degerMetni.replaceAll("\r", "\n"));
                    } else if (pSelect == 3) {//WidgetPrefs
                        if (degerMetni.equals("true") || degerMetni.equals("false")) {//boolean
                            editor.putBoolean(anahtar, Boolean.parseBoolean(degerMetni));
                        } else if(anahtar.startsWith("WidgetVecize") || anahtar.startsWith("WidgetMehaz")){
                            editor.putString(anahtar, degerMetni.replaceAll("\r", "\n"));}
                        else {
                            editor.putInt(anahtar, Integer.parseInt(degerMetni));
                        }
                        widgetGuncelleYapilsin = true;
                    } else if (pSelect == 4) {//kitap Notes
                        editor.putString(anahtar, degerMetni.replaceAll("\r", "\n"));
                    } else if (pSelect == 5) {//OkumaKitapBoyama
                        editor.putString(anahtar, degerMetni);
                    } else if (pSelect == 6) {//OkumaSabitRaf3
                        editor.putString(anahtar, degerMetni);
                    } else if (pSelect == 7) {//GunlukProgramPrefs2
                        editor.putString(anahtar, degerMetni);
                    } else if (pSelect == 8) {//mehaz(Ders)toplama
                        editor.putString(anahtar, degerMetni.replaceAll("\r", "\n"));
                    } else if (pSelect == 9) {//session list
                        /// son silme tarihi int
                        if(anahtar.equals("SessionSonSilinmeMonth")){
                            editor.putInt(anahtar, Integer.parseInt(degerMetni));
                        }else {
                            editor.putString(anahtar, degerMetni);
                        }
                    }
                    // commit runs once per line and writes synchronously.
                    editor.commit();
                }
            }
        }else{
            // Reached only when deger is null. Sections 7 and 8 share one message, and section 9
            // has none.
            switch (pSelect){
                case 0:showMessage(R.string.yedekle_actitivty_4);break;
                case 1:showMessage(R.string.yedekle_actitivty_5);break;
                case 2:showMessage(R.string.yedekle_actitivty_6);break;
                case 3:showMessage(R.string.yedekle_actitivty_7);break;
                case 4:showMessage(R.string.yedekle_actitivty_8);break;
                case 5:showMessage(R.string.yedekle_actitivty_9);break;
                case 6:showMessage(R.string.yedekle_actitivty_11);break;
                case 7:
                case 8: showMessage(R.string.yedekle_actitivty_12);
            } 
        }
        // Only section 3 sets the flag, once it has written at least one line. Existing
        // VecizeWidget instances are then redrawn, and the stack widget is told its data changed.
        if(widgetGuncelleYapilsin) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getContext());
            ComponentName vecizeWidgetComp = new ComponentName(activity, VecizeWidget.class);
            int[] vecizeWidgetIds = appWidgetManager.getAppWidgetIds(vecizeWidgetComp);
            if (vecizeWidgetIds.length > 0) {
                VecizeWidget myWidget = new VecizeWidget();
                myWidget.onUpdate(getContext(), appWidgetManager, vecizeWidgetIds);
            }

            ComponentName comp = new ComponentName(activity, StackWidgetProvider.class);
            int[] widgIds = appWidgetManager.getAppWidgetIds(comp);
            appWidgetManager.notifyAppWidgetViewDataChanged(widgIds, R.id.stack_view);
        }
    }

    /**
     * Resolves both backup file names from resources. Every backup and restore path depends on
     * them, so this must run before any button action.
     */
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        BACKUP_FILE_NAME_TXT = getResources().getString(R.string.ayarlar_yedek_filename2_txt);
        BACKUP_FILE_NAME_GDRIVE_ESKI = getResources().getString(R.string.ayarlar_yedek_filename_eski);
        return inflater.inflate(R.layout.yedekle_dialog, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getDialog()!=null){
            getDialog().setTitle(getResources().getString(R.string.alert_yedekle_dialog));
        }
        // The host activity must implement YedeklemeInterface, or this cast throws.
        yedeklemeInterface = (YedeklemeInterface) getActivity();
        view.findViewById(R.id.bt_sdKartaYedekle).setOnClickListener(v-> sdKartaYedekle(false));
        view.findViewById(R.id.bt_sdKarttanGeriAl).setOnClickListener(v-> geriAlSonDialog(0, null));
        btSdKartaExport = view.findViewById(R.id.bt_sdKartaPaylas);
        btSdKartaExport.setOnClickListener(v-> sdKartaShare());
        view.findViewById(R.id.bt_sdKarttanImport).setOnClickListener(v-> sdKarttanImport());
        ll_container = view.findViewById(R.id.ll_yedekle);

        // A Drive backup first writes the local file through sdKartaYedekle(true), which then
        // uploads it.
        view.findViewById(R.id.bt_gDriveYedekle).setOnClickListener(v-> {
            if (OkumaBaseActivity.isInternetConnectionActive(activity))  sdKartaYedekle(true);
            else  showMessage("İnternet kapalı!");
        });
        // The Drive panel is shown only when Google services are available.
        view.findViewById(R.id.ll_gDriveYedeklePanel).setVisibility((statikler.isGoogleServicesAvailable(activity)? View.VISIBLE : View.GONE));
        view.findViewById(R.id.bt_gDrivedanGeriAl).setOnClickListener(v-> {
            if (OkumaBaseActivity.isInternetConnectionActive(activity)) gDriveGeriAl();
            else showMessage("İnternet kapalı!");
        });

        imbOK = (ImageButton) view.findViewById(R.id.imb_yedekleOK);
        imbOK.setOnClickListener(v-> this.dismiss());
        pb = (ProgressBar) view.findViewById(R.id.pb_yedekleme);
        tvSDSonTaih= (TextView) view.findViewById(R.id.tv_yedeklemeSonSdYedekleme);
        enSonYedeklemeYaz();
    }

    /**
     * Shows the last-modified time of the local backup as dd/MM/yyyy HH:mm, or a not-found text.
     * It enables the share button when a backup exists and hides the progress bar.
     */
    public void enSonYedeklemeYaz() {
        String yedeklemeSonTarihStr = "Yedekleme dosyası bulunamadı!";
        File zipFile = new File(anaPath+getString(R.string.rnurokuma_yedek_klasor));
        if (zipFile.exists()) {
            zipFile = new File(anaPath+getString(R.string.rnurokuma_yedek_klasor), BACKUP_FILE_NAME_TXT);
            if(zipFile.exists()) {
                long yedekLastMod = zipFile.lastModified();
                @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", new Locale("tr"));
                String tarihBaslik = "En son yedekleme: ";
                yedeklemeSonTarihStr = tarihBaslik + dateFormat.format(yedekLastMod);
                btSdKartaExport.setEnabled(true);
            }

        }
        tvSDSonTaih.setText(yedeklemeSonTarihStr);
        gizleGoster(true);
    }

    /**
     * Callbacks to the host: yedeklemeAction after a restore finishes, and
     * yedeklemeDosyasiImportAction when the user confirms an import.
     */
    public interface YedeklemeInterface{
        void yedeklemeAction();
        void yedeklemeDosyasiImportAction();
    }

}
