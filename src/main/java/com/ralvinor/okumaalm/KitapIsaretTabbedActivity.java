/*
 * Lists the stored bookmarks in three pager tabs and lets the user edit, open, delete, regroup or
 * add them. Bookmarks live in the "OkumaIsarets4" preferences under name@date keys with
 * '='-separated values, and group names live in the "kisaretGrups2" setting joined by '&'.
 * prepareDatas builds the flat lists and the group map, mapToAdapter wraps them in new adapters
 * and marks the bookmark named in the intent, and fragmentlariYenile hands them to whichever tab
 * fragments exist. Edits, deletes, undo and new groups rerun these three in that order. The other
 * menu choices return an Intent with an actType code and finish.
 */
package com.ralvinor.okumaalm;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.ralvinor.okumaalm.genel.ListViewType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The KisaretCommunicator methods near the end are the entry points for pushing adapters to the
 * tab fragments, reading the group names and starting a new bookmark. The activity owns all list
 * data and the fragments only receive adapters.
 */
public class KitapIsaretTabbedActivity extends OkumaBaseActivity implements KisaretCommunicator {

    LinearLayout mainLayout;
    SharedPreferences kitapIsaretler,mOkumaSettings;
    /**
     * Snapshot of every stored bookmark. Each prepareDatas call takes it afresh, and it is not
     * updated when the preferences change later.
     */
    Map<String, ?> isarets;
    String isaretAdi,dosyaName,kName,sayfaNo,fihristAdi;
    ArrayAdapter<ListViewType> adapt,adapt2;
    /**
     * f_tafsilatType holds every bookmark. f2_tafsilatType holds every bookmark again, placed by
     * book and page text, when dosyaName is empty, and otherwise only the bookmarks of that file.
     */
    List<ListViewType> f_tafsilatType, f2_tafsilatType;
    /**
     * indxNo comes from the intent. It is the index used for a new bookmark and is returned as
     * yeni_indxNo by isaretiDegistir.
     */
    int indxNo=0,siraNo=0;
    Iterator<String> it;
    /**
     * Row positions of the intent's bookmark in the first and second list, or -1 when it is
     * absent. The adapters show the marker image only on that row. cagiranSwNo is echoed back in
     * results.
     */
    int adaptSecilen1, adaptSecilen2,cagiranSwNo;
    /**
     * Static, so it is shared by all instances. onCreate chooses it from actionNo, and its entries
     * are indexed by the switch in uzunMenuOlustur.
     */
    static String[] menuArray;
    /**
     * Position of the tapped row and, for the groups tab, of its group. itemUzunGrupPos is reset
     * to -1 for taps in the flat lists, where only itemUzunPos is read.
     */
    int itemUzunPos=0,itemUzunGrupPos=-1,actionNo;
    /**
     * Maps each saved group name to the bookmarks of f_tafsilatType in that group. prepareDatas
     * gives every name in isaretGruplari a key, possibly with an empty list, and the expandable
     * adapter relies on this when it calls requireNonNull.
     */
    HashMap<String, List<ListViewType>> f_gruplu;
    ExpandableListAdapter grupAdapter ;
    List<String> isaretGruplari;
    ArrayAdapter<String> grupSpinnerAdapter;
    /**
     * Spinner labels: index 0 is the default group label and index k+1 is isaretGruplari[k], so
     * group positions are shifted by one.
     */
    String[] isaretGrups;
    ViewPager2 vp;
    /**
     * Each is set when the pager creates the fragment or when the fragment manager reattaches it.
     * Each is null until then, and the refresh methods check for that.
     */
    KisaretGruplarListFragment kisaretGruplarListFragment;
    KisaretIkinciListFragment kisaretIkinciListFragment;
    KisaretIlkListFragment kisaretIlkListFragment;
    ViewPagerAdapter2 viewPagerAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kitap_isaret_main);
        mainLayout=findViewById(R.id.k_isaret_main_layout);

        // Pads the root layout by the system bar and display cutout insets so content stays clear
        // of them. The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(mainLayout, (v, insets) -> {
            Insets inset2 = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            v.setPadding(inset2.left, inset2.top, inset2.right, inset2.bottom);
            return insets;
        });

        // actionNo 0 or 2 selects the duzenle_git_sil array and any other value selects
        // duzenle_git_sil_degis.
        actionNo=getIntent().getIntExtra("actionNo",0);
        if (actionNo==0 || actionNo==2)menuArray = getResources().getStringArray(R.array.duzenle_git_sil);
        else menuArray = getResources().getStringArray(R.array.duzenle_git_sil_degis);

        // fName must be present. An empty string means all books, and a non-empty one limits the
        // second tab to that file. A missing extra would make the equals calls below throw.
        dosyaName=getIntent().getStringExtra("fName");
        kName=getIntent().getStringExtra("kName");
        indxNo=getIntent().getIntExtra("indxNo",0);
        siraNo=getIntent().getIntExtra("siraNo",0);
        isaretAdi=getIntent().getStringExtra("isaretAdi");
        sayfaNo=getIntent().getStringExtra("sayfaNo");
        fihristAdi=getIntent().getStringExtra("fihristAdi");
        // Defaults to 1 and is copied into every result Intent this activity sets, so the caller
        // gets it back.
        cagiranSwNo=getIntent().getIntExtra("swNo",1);

        // Pager position 0 shows f_tafsilatType, position 1 shows f2_tafsilatType and position 2
        // shows the groups. The labels of the first two depend on whether a file was given, and
        // the second names the book when it was.
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        TabLayout.Tab tab1 = tabLayout.newTab();
        if (dosyaName.equals(""))tab1.setText(R.string.kitap_isaret_tabbed_activity_1);
        else tab1.setText(R.string.kitap_isaret_tabbed_activity_2);
        tabLayout.addTab(tab1);
        TabLayout.Tab tab2 = tabLayout.newTab();
        if (dosyaName.equals(""))tab2.setText(R.string.kitap_isaret_tabbed_activity_3);
        else tab2.setText( "\"" + kName + "\" " + getResources().getString(R.string.kitap_isaret_tabbed_activity_4));
        tabLayout.addTab(tab2);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.kitap_isaret_tabbed_activity_12));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        vp = findViewById(R.id.vp_kitap_isaret_main);
        // The page count is taken from the tab count, so pager and tab positions stay one to one.
        viewPagerAdapter = new ViewPagerAdapter2(this, tabLayout.getTabCount());
        vp.setAdapter(viewPagerAdapter);
        // Keeps both sides in step: a swipe selects the matching tab and a tab tap moves the
        // pager. Selecting the tab or page that is already current does not fire the other
        // listener's selection again, so the two do not loop.
        vp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                vp.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Bookmarks and app settings are separate preference files. Both must be opened before
        // prepareDatas, which reads them.
        kitapIsaretler=getSharedPreferences("OkumaIsarets4", Context.MODE_PRIVATE);
        mOkumaSettings = getSharedPreferences("OkumaPrefs",Context.MODE_PRIVATE);

        ActionBar actionBar=getSupportActionBar();
        if (actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Builds the data and adapters without calling fragmentlariYenile. The refresh methods
        // later skip any fragment not yet created.
        prepareDatas();
        mapToAdapter();
        // When a file is given, the second tab, which holds that file's bookmarks, opens first.
        if (!(dosyaName.isEmpty()))vp.setCurrentItem(1);
    }

    /**
     * Reads the '&'-joined group setting into isaretGruplari and builds the spinner labels. For
     * "A&B" the list is [A, B] and isaretGrups is [default label, A, B]. An empty setting gives an
     * empty list and a one-entry array. It also resets f_gruplu to an empty map, which
     * prepareDatas refills afterwards.
     */
    void gruplariCek(){
        String grups=mOkumaSettings.getString("kisaretGrups2","");
        isaretGruplari=new ArrayList<>();
        f_gruplu=new HashMap<>();
        if (!grups.equals("")){
            String[] isims=grups.split("&");
            Collections.addAll(isaretGruplari, isims);
        }
        isaretGrups= new String[isaretGruplari.size() + 1];
        isaretGrups[0] = getResources().getString(R.string.kitap_isaret_tabbed_activity_14);
        for(int ki = 0; ki< isaretGruplari.size(); ki++){
            isaretGrups[ki+1]= isaretGruplari.get(ki);
        }
        grupSpinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_item,isaretGrups);
        grupSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
    }

    /**
     * Rebuilds both lists and the group map from storage on every call, replacing the old objects.
     * Adapters built earlier keep pointing at the old lists until mapToAdapter runs.
     */
    void prepareDatas(){
        isarets = kitapIsaretler.getAll();
        it = isarets.keySet().iterator();
        String isaretName,val2="";
        f_tafsilatType = new ArrayList<>();
        f2_tafsilatType = new ArrayList<>();
        List<String> siralamaMetinleri = new ArrayList<>();
        String[] vals;

        gruplariCek();

        while (it.hasNext() ) {
            isaretName = it.next();
            // Each key must contain '@': the part before it is the name and the part after it is
            // the date. With no '@', indexOf gives -1 and substring throws.
            int inx = isaretName.indexOf('@');
            String isAdi=isaretName.substring(0,inx);
            String tarih=isaretName.substring(inx+1);

            // vals holds seven fields in the order isaretiDuzenle writes them: file, book, index
            // number, page, index name, group, nickname. Index 2 must parse as an int below.
            vals = isaretEntrySplit(isaretName);

            // Placement text for the first list is the nickname, or the whole key when the
            // nickname is empty.
            if (vals[6].equals("")){
                val2=isaretName;
            }else  val2=vals[6];
            // listeSiraliEkle returns the index at which to insert, given val2 and the entries
            // already in the list.
            int sira= listeSiraliEkle(f_tafsilatType,val2);
            // Group index for display: a group not in the saved list, including the default label,
            // gives indexOf -1 and so 0. With groups [A, B], group B gives 2.
            int i = isaretGruplari.indexOf(vals[5]) + 1;
            f_tafsilatType.add(sira, new ListViewType(isAdi,tarih, vals[1], vals[3], vals[0], vals[4], vals[5], i, Integer.parseInt(vals[2]), vals[6]));

            // With no file given, the second list takes every bookmark, placed by "book - page",
            // or by the book alone when the page field is empty.
            if (dosyaName.equals("")){
                // hepsi için 2. tablo dolum
                if (vals[3].equals(""))val2=vals[1];
                else val2=vals[1] + " - " + vals[3];
                // siralamaMetinleri is kept index-aligned with f2_tafsilatType:
                // both get an insert at the same sira. Every insert into one must go into the
                // other at the same position.
                sira= listeSiraliEkleStr(siralamaMetinleri,val2);
                siralamaMetinleri.add(sira, val2);
                f2_tafsilatType.add(sira, new ListViewType(isAdi,tarih, vals[1], vals[3], vals[0], vals[4], vals[5], i, Integer.parseInt(vals[2]), vals[6]));
            }else if (vals[0].equals(dosyaName)){ // dosya isimli 2. tablo dolum
                if (vals[6].equals("")){
                    val2=isaretName;
                }else  val2=vals[6];
                sira= listeSiraliEkle(f2_tafsilatType,val2);
                f2_tafsilatType.add(sira, new ListViewType(isAdi,tarih, vals[1], vals[3], vals[0], vals[4], vals[5], i, Integer.parseInt(vals[2]), vals[6]));
            }
        }
        // Only the first list is grouped, scanning all bookmarks once per group. A bookmark whose
        // group is not in isaretGruplari, such as the default one, appears in no group.
        for(int k = 0; k< isaretGruplari.size(); k++){
            List<ListViewType> f_gruplu2 = new ArrayList<>();
            for (ListViewType f : f_tafsilatType){
                if (f.grupAdi.equals(isaretGruplari.get(k)))f_gruplu2.add(f);
            }
            f_gruplu.put( isaretGruplari.get(k), f_gruplu2);
        }
    }

    /**
     * Finds the intent's key in each list by rebuilding name@date from each row, then wraps both
     * lists in fresh adapters. It clears isaretAdi so the marker appears only on the first build,
     * because later rebuilds compare against null and leave both positions at -1.
     */
    void mapToAdapter() {
        adaptSecilen1 = adaptSecilen2 = -1;
        for (int j = 0; j < f_tafsilatType.size(); j++) {
            if ((f_tafsilatType.get(j).isaretIsmi + "@" + f_tafsilatType.get(j).tarih).equals(isaretAdi)) {
                adaptSecilen1 = j;
                break;
            }
        }
        for (int j = 0; j < f2_tafsilatType.size(); j++) {
            if ((f2_tafsilatType.get(j).isaretIsmi + "@" + f2_tafsilatType.get(j).tarih).equals(isaretAdi)) {
                adaptSecilen2 = j;
                break;
            }
        }
        // The adapter number, 1 or 2, selects the row styling and the marker position, and it is
        // the acNo passed to the menu.
        adapt = new AdaptListAdapter(this, android.R.layout.simple_list_item_1, f_tafsilatType, 1);
        adapt2 = new AdaptListAdapter(this, android.R.layout.simple_list_item_1, f2_tafsilatType, 2);

        isaretAdi = null;
    }

    /**
     * acNo says where the tapped row came from: 1 and 2 read itemUzunPos from the first or second
     * adapter, and 3 reads it inside the group at itemUzunGrupPos. The positions are read when an
     * entry is chosen, not when the dialog opens.
     */
    void uzunMenuOlustur(int acNo) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.tercih_yapin));
        alertDialogBuilder.setCancelable(true).setItems(menuArray, (dialog, which) -> {
            ListViewType selectedListViewType = null;
            switch (acNo) {
                case 1 : selectedListViewType = adapt.getItem(itemUzunPos); break;
                case 2 : selectedListViewType = adapt2.getItem(itemUzunPos); break;
                case 3 : selectedListViewType = Objects.requireNonNull(f_gruplu.get(isaretGruplari.get(itemUzunGrupPos))).get(itemUzunPos); break;
            }
            // which is the chosen entry's index in menuArray: 0 edits, 1 goes to the bookmark, 2
            // deletes and 3 returns it for a change. Each branch rebuilds the name@date key from
            // the row.
            switch (which){
                case 0:
                    if (selectedListViewType != null) {
                        isaretiDuzenle(selectedListViewType.isaretIsmi + "@" + selectedListViewType.tarih);
                    }
                    break;
                case 1:
                    if (selectedListViewType!=null){
                        isareteGit(selectedListViewType.isaretIsmi + "@" + selectedListViewType.tarih);
                    }
                    break;
                case 2:
                    if (selectedListViewType!=null){
                        isaretiSil(selectedListViewType);
                    }
                    break;
                case 3:
                    if (selectedListViewType!=null){
                        isaretiDegistir(selectedListViewType.isaretIsmi, selectedListViewType.tarih);
                    }
                    break;
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * The parameter is the full "name@date" key. The result carries actType 9
     * with file, book and index number for the caller.
     */
    void isareteGit(String isaretAnahtari) {
        // vals[2] must parse as an int. The key is looked up through isaretEntrySplit just as
        // prepareDatas does.
        String[] vals = isaretEntrySplit(isaretAnahtari);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("actType", 9);
        resultIntent.putExtra("fName", vals[0]);
        resultIntent.putExtra("kName", vals[1]);
        resultIntent.putExtra("indxNo", Integer.parseInt(vals[2]));
        resultIntent.putExtra("swNo", cagiranSwNo);
        resultIntent.putExtra("isaretName", isaretAnahtari);

        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Asks for a group name, saves it into the group setting and rebuilds everything, then gives
     * the passed spinner the new adapter.
     */
    void yeniGrupOlustur(Spinner grupSpinner) {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.alert_dialog_text_entry_grup_ismi,mainLayout, false);

        final EditText userInput = promptsView.findViewById(R.id.username_edit2);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.kitap_sayfa_actitivty_29));
        alertDialogBuilder.setIcon(R.drawable.vector_warning)
                .setView(promptsView).setCancelable(true)
                .setPositiveButton(R.string.tamam, (dialog, id) -> {
                    // Newlines become spaces and the ends are trimmed, so a blank or
                    // whitespace-only entry saves nothing. A name equal to an existing group is
                    // still added.
                    String grupIsmi = userInput.getText().toString().replaceAll("\n", " ").trim();
                    if (grupIsmi.length() > 0) {
                        // '=' separates the fields of a stored bookmark value. A group name
                        // containing it would shift every later field when the value is split.
                        // '&' is the separator of the saved group list.
                        grupIsmi=grupIsmi.replace('=', ' ').replace('&', ' ');
                        // The new name is inserted at the index listeSiraliEkleStr returns, and
                        // the whole list is then rewritten to the setting.
                        int sira = listeSiraliEkleStr(isaretGruplari, grupIsmi);
                        isaretGruplari.add(sira, grupIsmi);
                        SharedPreferences.Editor editSetting = mOkumaSettings.edit();
                        // Joins with '&' and drops the trailing one: [A, B] gives "A&B&" and then
                        // "A&B".
                        StringBuilder sb = new StringBuilder();
                        for(String grup: isaretGruplari){
                            sb.append(grup).append("&");
                        }
                        if (sb.length() > 0) {
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        editSetting.putString("kisaretGrups2", sb.toString() );
                        editSetting.apply();
                        // Rebuilds the groups, the spinner adapter and the lists from the saved
                        // setting, as the groups tab does. The spinner is then given the new
                        // adapter so the new group can be chosen.
                        gruplariGuncelle();
                        grupSpinner.setAdapter(grupSpinnerAdapter);
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.iptal,(dialog, id) -> dialog.cancel());
        AlertDialog alertDialog = alertDialogBuilder.create();
        // Soft input is requested both through the window mode and by a direct showSoftInput call
        // before the dialog is shown.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        if (userInput.requestFocus()) {
            InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(userInput, InputMethodManager.SHOW_IMPLICIT);
        }

        alertDialog.show();
    }

    /**
     * Edits the group and nickname of an existing bookmark or, when the key is null, creates one
     * for the book and position given in the intent. Only the group and nickname are editable; the
     * other five fields are written back unchanged from vals.
     */
    void isaretiDuzenle(String isaretAnahtari) {
        final String selectedIsaret, selectedIsaretTarihi;
        LayoutInflater li = LayoutInflater.from(this);
        final View promptsView = li.inflate(R.layout.alert_dialog_text_entry_isaret_basit, mainLayout,false);
        Spinner sp2=promptsView.findViewById(R.id.sp_grup_ismi_alert_kisaret);
        sp2.setAdapter(grupSpinnerAdapter);

        final EditText userInput = promptsView.findViewById(R.id.username_edit_kisaret2);
        String[] vals;
        if (isaretAnahtari != null) {
            selectedIsaret = isaretAnahtari;
            vals = isaretEntrySplit(selectedIsaret);
        } else {
            // New key: "_" plus the current milliseconds, then '@' and day:month:year. Calendar
            // months start at 0, hence the +1. The leading "_" marks a generated name, which the
            // list rows hide when the nickname is empty.
            Calendar calendar = Calendar.getInstance();
            final int day = calendar.get(Calendar.DAY_OF_MONTH);
            final int month = calendar.get(Calendar.MONTH) + 1;
            final int year = calendar.get(Calendar.YEAR);
            selectedIsaret = "_" + System.currentTimeMillis() + "@" + day + ":" + month + ":" + year;

            // Same field order as stored values. The group starts at the default label and the
            // nickname starts empty.
            vals = new String[]{dosyaName, kName, String.valueOf(indxNo), sayfaNo, fihristAdi, getResources().getString(R.string.kitap_isaret_tabbed_activity_14), ""};
        }
        // Preselects the stored group, using index 0 for the default or an unknown group. The
        // bound check keeps setSelection within the spinner's items.
        int i = isaretGruplari.indexOf(vals[5]) + 1;
        if (i < sp2.getCount()) sp2.setSelection(i);
        userInput.setText(vals[6]);
        // The date shown in the title is the second piece of the key split at '@'.
        selectedIsaretTarihi = selectedIsaret.split("@")[1];
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        if (isaretAnahtari != null)alertDialogBuilder.setTitle(getResources().getString(R.string.kitap_sayfa_actitivty_27) + " (" + selectedIsaretTarihi + ")");
        else alertDialogBuilder.setTitle(getString(R.string.kitap_sayfa_actitivty_30));
        alertDialogBuilder.setView(promptsView).setCancelable(true);
        AlertDialog alertDialog = alertDialogBuilder.create();

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        if (userInput.requestFocus()) {
            InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(userInput, InputMethodManager.SHOW_IMPLICIT);
        }
        alertDialog.show();

        // The buttons belong to the custom layout rather than to the dialog, so their listeners
        // are attached here and each one closes the dialog itself.
        Button btKisaretKaydet = promptsView.findViewById(R.id.bt_kisaret_listede_kaydet);
        btKisaretKaydet.setOnClickListener(view -> {
            // Stores the spinner label itself, so choosing the default writes the default label
            // text as the group. prepareDatas later maps that text to index 0 because it is not in
            // isaretGruplari.
            String selectedGrups = isaretGrups[sp2.getSelectedItemPosition()];
            SharedPreferences.Editor editor = kitapIsaretler.edit();
            String isaretAciklama = userInput.getText().toString().replaceAll("\n", " ");
            // Writes the whole value under the key. For a new bookmark this creates the entry.
            editor.putString(selectedIsaret, vals[0] + "=" + vals[1] + "=" + vals[2] + "=" + vals[3] + "=" + vals[4] + "=" + selectedGrups + "=" + isaretAciklama);
            editor.apply();
            // An edit rebuilds the lists in place. A new bookmark instead returns actType 999 and
            // finishes without a rebuild.
            if (isaretAnahtari != null) {
                Toast.makeText(this, getResources().getString(R.string.kitap_sayfa_actitivty_28), Toast.LENGTH_LONG).show();
                prepareDatas();
                mapToAdapter();
                fragmentlariYenile();
            } else {
                Toast.makeText(this, R.string.kitap_sayfa_actitivty_31, Toast.LENGTH_LONG).show();
                Intent resultIntent = new Intent();
                resultIntent.putExtra("actType", 999);
                resultIntent.putExtra("swNo", cagiranSwNo);

                setResult(RESULT_OK, resultIntent);
                finish();}
            alertDialog.cancel();
        });
        Button btKisaretAlertVazgec=promptsView.findViewById(R.id.bt_kisaret_listede_vazgec);
        btKisaretAlertVazgec.setOnClickListener(view -> alertDialog.cancel());

        Button btKisaretAlertGrup=promptsView.findViewById(R.id.bt_grup_ismi_kisaret);
        // The save handler reads isaretGrups when pressed, and gruplariCek replaces that array
        // together with the spinner adapter. Labels and spinner positions therefore stay matched
        // after a new group is made.
        btKisaretAlertGrup.setOnClickListener(view -> yeniGrupOlustur(sp2));

    }

    /**
     * Removes the key, rebuilds and refreshes, then offers undo. The removed row object is kept
     * only by the snackbar action.
     */
    void isaretiSil(ListViewType silinenIsaret) {
        SharedPreferences.Editor editor = kitapIsaretler.edit();
        editor.remove(silinenIsaret.isaretIsmi + "@" + silinenIsaret.tarih);
        editor.apply();
        prepareDatas();
        mapToAdapter();
        fragmentlariYenile();
        geriAlPopup(silinenIsaret);
    }

    /**
     * Returns actType 99 with the bookmark's name and date and with the intent's indxNo as
     * yeni_indxNo, then closes. Storage is not touched here.
     */
    void isaretiDegistir(String isaretIsmi, String tarih) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("actType", 99);
        resultIntent.putExtra("isaretIsmi", isaretIsmi);
        resultIntent.putExtra("tarih", tarih);
        resultIntent.putExtra("yeni_indxNo", indxNo);
        resultIntent.putExtra("swNo", cagiranSwNo);

        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Undo writes the value back from the removed row's fields in the stored order, under the same
     * name@date key, then rebuilds. Once the snackbar is gone the entry cannot be restored from
     * here.
     */
    void geriAlPopup(ListViewType listViewType) {
        Snackbar.make(mainLayout, R.string.qisaret_isaret_silindi, Snackbar.LENGTH_LONG)
                .setAction(R.string.qisaret_gerial, v -> {
                    SharedPreferences.Editor editor = kitapIsaretler.edit();
                    editor.putString(listViewType.isaretIsmi + "@" + listViewType.tarih, listViewType.fileName + "=" + listViewType.kName+ "=" +
                            listViewType.indxNo+ "=" + listViewType.shNo+ "=" + listViewType.indexAdi+ "=" + listViewType.grupAdi +
                            "=" + listViewType.isaretNickName);
                    editor.apply();
                    prepareDatas();
                    mapToAdapter();
                    fragmentlariYenile();
                    Toast.makeText(KitapIsaretTabbedActivity.this, R.string.isaret_geri_alindi, Toast.LENGTH_SHORT ).show();
                })
                .setActionTextColor(ContextCompat.getColor(this, R.color.chrom_mavi))
                .show();
    }

    /**
     * Back returns actType 12 with swNo before finishing, and super still runs afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("actType", 12);
            resultIntent.putExtra("swNo",cagiranSwNo);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Array adapter over one bookmark list that also serves as a SectionIndexer with one section
     * per row.
     */
    class AdaptListAdapter extends ArrayAdapter<ListViewType> implements SectionIndexer {
        List<ListViewType> itemsInner;
        String[] sections;
        int adaptNo;
        AdaptListAdapter(Context context, int textViewResourceId, List<ListViewType> objects,int adaptNo) {
            super(context, textViewResourceId, objects);
            itemsInner = objects;
            this.adaptNo=adaptNo;
            // Section labels are the nickname for the first list or whenever a file is given, and
            // the book name for the second list when it shows all books.
            sections = new String[objects.size()];
            for (int i = 0; i < objects.size(); i++) {
                sections[i] = adaptNo==1 || !dosyaName.equals("") ? objects.get(i).isaretNickName:objects.get(i).kName;
            }
        }

        /**
         * Reuses a row's ViewHolder through the view tag. The first list emphasises the nickname
         * and the second the book and page text, and each list shows the marker image only at its
         * own selected position.
         */
        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.kisaretler_back_item2, parent,false);
                holder = new ViewHolder();
                holder.nickname =  convertView.findViewById(R.id.tv_kisaret_back_item_nickname);
                holder.quickPageSon= convertView.findViewById(R.id.textViewQuickPageSon);
                holder.kIsaretTafsilat= convertView.findViewById(R.id.textViewKisaretTafsilat);
                holder.kIsaretTafsilat2=convertView.findViewById(R.id.textViewKIsaretTafsilat2);
                holder.kIsaretGrupAdi =convertView.findViewById(R.id.textViewKIsaretGrupAdi);
                holder.iv_kisaretBackSecili =convertView.findViewById(R.id.iv_kisaretBackSecili);
                convertView.setTag(holder);
            } else{
                holder = (ViewHolder)convertView.getTag();
            }
            if (getItem(position) != null) {
                if (adaptNo==1){
                    holder.nickname.setTypeface(Typeface.DEFAULT_BOLD);
                    holder.nickname.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kirmizi_youtube));
                    holder.iv_kisaretBackSecili.setVisibility(position == adaptSecilen1 ? View.VISIBLE : View.GONE);
                }
                else {
                    holder.kIsaretTafsilat.setTypeface(Typeface.DEFAULT_BOLD);
                    holder.kIsaretTafsilat.setTextSize(16);
                    holder.kIsaretTafsilat.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kirmizi_youtube));
                    holder.iv_kisaretBackSecili.setVisibility(position == adaptSecilen2 ? View.VISIBLE: View.GONE);
                }

                ListViewType rowItem = getItem(position);
                if (rowItem != null) {
                    String val=rowItem.isaretNickName;
                    // An empty nickname falls back to the key's name unless that name starts with
                    // "_", the prefix of generated names; in that case the row shows the empty
                    // nickname.
                    if (val.equals("")&& (!rowItem.isaretIsmi.startsWith("_"))) holder.nickname.setText(rowItem.isaretIsmi);
                    else holder.nickname.setText(val);
                    holder.quickPageSon.setText(rowItem.tarih);
                    holder.kIsaretTafsilat.setText(rowItem.kitap_sh);
                    holder.kIsaretTafsilat2.setText(rowItem.indexAdi);
                    holder.kIsaretGrupAdi.setText(rowItem.grupAdi);
                }
                // The listener is set on every bind, so a recycled row reports its current
                // position.
                convertView.setOnClickListener(view -> {
                    itemUzunPos=position;
                    itemUzunGrupPos=-1;
                    uzunMenuOlustur(adaptNo);
                });
            }
            return convertView;
        }
        @Override
        public Object[] getSections() {
            return sections;
        }
        /**
         * Each row is its own section, so section i starts at position i.
         */
        @Override
        public int getPositionForSection(int i) {
            if (sections != null) return i;
            return 0;
        }
        @Override
        public int getSectionForPosition(int i) {
            return 0;
        }
    }

    /**
     * Shows one header per saved group with that group's bookmarks as children. It reads the list
     * and map it is given, so it must be rebuilt after prepareDatas replaces them, which
     * grupAdapterDoldur does.
     */
    class ExpandableListAdapter extends BaseExpandableListAdapter {
        final String[] gruplar;
        private final Context context;
        private final List<String> listDataHeader;
        private final HashMap<String, List<ListViewType>> listDataChild;
        ExpandableListAdapter(Context context, List<String> listDataHeader, HashMap<String, List<ListViewType>> listChildData) {
            this.context = context;
            this.listDataChild = listChildData;
            this.listDataHeader = listDataHeader;
            this.gruplar=isaretGrups;
        }

        @Override
        public Object getChild(int groupPosition, int childPosititon) {
            // requireNonNull throws if a header has no map entry. prepareDatas gives every group
            // name one.
            final List<ListViewType> child = Objects.requireNonNull(this.listDataChild.get(this.listDataHeader.get(groupPosition)));
            return child.get(childPosititon);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Binds without a ViewHolder, looking up each view on every bind. A tap stores both
         * positions and opens the menu with acNo 3, which finds the row again through
         * isaretGruplari and f_gruplu.
         */
        @SuppressLint("InflateParams")
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.kisaretler_back_item2, parent,false);
            }

            ListViewType childText = Objects.requireNonNull(this.listDataChild.get(this.listDataHeader.get(groupPosition))).get(childPosition);
            TextView txtListChild1 = convertView.findViewById(R.id.tv_kisaret_back_item_nickname);
            txtListChild1.setTypeface(Typeface.DEFAULT_BOLD);
            String val = childText.isaretNickName;
            if (val.equals("")&& (!childText.isaretIsmi.startsWith("_"))) txtListChild1.setText(childText.isaretIsmi);
            else txtListChild1.setText(val);

            TextView txtListChild2 = convertView.findViewById(R.id.textViewQuickPageSon);
            txtListChild2.setText(childText.tarih);
            TextView txtListChild3 = convertView.findViewById(R.id.textViewKisaretTafsilat);
            txtListChild3.setText(childText.kitap_sh);
            TextView txtListChild4 = convertView.findViewById(R.id.textViewKIsaretTafsilat2);
            txtListChild4.setText(childText.indexAdi);
            TextView txtListChild5 = convertView.findViewById(R.id.textViewKIsaretGrupAdi);
            txtListChild5.setTypeface(Typeface.DEFAULT_BOLD);
            txtListChild5.setText(childText.grupAdi);
            convertView.setOnClickListener(view -> {
                itemUzunPos=childPosition;
                itemUzunGrupPos=groupPosition;
                uzunMenuOlustur(3);
            });
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return Objects.requireNonNull(this.listDataChild.get(this.listDataHeader.get(groupPosition))).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this.listDataHeader.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return this.listDataHeader.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Headers show the group name as stored, in bold.
         */
        @SuppressLint("InflateParams")
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            String headerTitle = (String) getGroup(groupPosition);
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.list_group, parent,false);
            }

            TextView lblListHeader = convertView.findViewById(R.id.textViewListHeader);
            lblListHeader.setTypeface(null, Typeface.BOLD);
            lblListHeader.setText(headerTitle);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
    /**
     * Caches a row's views in its tag so getView skips findViewById on reuse. Only
     * AdaptListAdapter uses it.
     */
    static class ViewHolder {
        TextView nickname, quickPageSon, kIsaretTafsilat, kIsaretTafsilat2, kIsaretGrupAdi;
        ImageView iv_kisaretBackSecili;
    }
    /**
     * Pushes the current adapters and positions to all three tabs. Call it after prepareDatas and
     * mapToAdapter, or the fragments receive the previous adapters.
     */
    @Override
    public void fragmentlariYenile(){
        birinciListeyiDoldur();
        ikinciListeyiDoldur();
        grupAdapterDoldur();
    }
    @Override
    public void birinciListeyiDoldur() {
        if (kisaretIlkListFragment!=null){
            kisaretIlkListFragment.adapterSet(adapt,adaptSecilen1,actionNo);
        }
    }

    @Override
    public void ikinciListeyiDoldur() {
        if (kisaretIkinciListFragment!=null){
            kisaretIkinciListFragment.adapterSet(adapt2,adaptSecilen2,actionNo);
        }
    }

    /**
     * A new expandable adapter is built on every call, even when the groups fragment is absent, so
     * it always wraps the latest list and map.
     */
    @Override
    public void grupAdapterDoldur() {
        grupAdapter = new ExpandableListAdapter(this, isaretGruplari, f_gruplu);
        if (kisaretGruplarListFragment!=null) kisaretGruplarListFragment.adapterSet(grupAdapter);
    }

    /**
     * Full reload from storage, used after the group setting changes.
     */
    @Override
    public void gruplariGuncelle() {
        prepareDatas();
        mapToAdapter();
        fragmentlariYenile();
    }

    /**
     * Passes the activity's current group list object.
     */
    @Override
    public void isaretGruplariniAl() {
        if (kisaretGruplarListFragment!=null) kisaretGruplarListFragment.isaretGruplariniAl(isaretGruplari);
    }

    /**
     * A null key makes isaretiDuzenle create a bookmark from the intent's book and position.
     */
    @Override
    public void yeniIsaretEkle(){
        isaretiDuzenle(null);
    }
    /**
     * After a recreation the pager gets its fragments back from the fragment manager, not from
     * createFragment, so the fields are set here as well.
     */
    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof KisaretIlkListFragment) kisaretIlkListFragment = (KisaretIlkListFragment) fragment;
        else if (fragment instanceof KisaretIkinciListFragment) kisaretIkinciListFragment = (KisaretIkinciListFragment) fragment;
        else if (fragment instanceof KisaretGruplarListFragment) kisaretGruplarListFragment = (KisaretGruplarListFragment) fragment;
    }
    /**
     * Creates the fragment for each tab position and records it in the matching field so later
     * refreshes reach it. Any position other than 1 or 2 gives the first list.
     */
    private class ViewPagerAdapter2 extends FragmentStateAdapter {
        int mNumOfTabs;

        public ViewPagerAdapter2(FragmentActivity fa, int numOfTabs){
            super(fa);
            mNumOfTabs=numOfTabs;
        }
        @NonNull
        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 1 : kisaretIkinciListFragment=new KisaretIkinciListFragment();
                    return kisaretIkinciListFragment;
                case 2:kisaretGruplarListFragment=new KisaretGruplarListFragment();
                    return kisaretGruplarListFragment;
                default:
                    kisaretIlkListFragment=new KisaretIlkListFragment();
                    return kisaretIlkListFragment;
            }
        }

        @Override
        public int getItemCount() {
            return mNumOfTabs;
        }
    }

    /**
     * Home finishes without setResult, unlike the back key. Every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return true;
    }
}
