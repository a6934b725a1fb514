/*
 * Drives KitapIsaretTabbedActivity through its list fragments and dialogs against two stores.
 * OkumaIsarets4 maps each bookmark key to fields separated by '='. In OkumaPrefs, kisaretGrups2
 * holds the group names joined by '&'. Before each test, @Before sets up one bookmark in group
 * Genel and the group list "Ev". Outcomes come back through the result intent's actType: 99 for
 * change, 999 for add and 9 for go.
 */
package com.ralvinor.okumaalm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.ListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The bookmarks screen: its stores, its results and the library's handling of them. */
@RunWith(RobolectricTestRunner.class)
public class KitapIsaretTest {
    /**
     * The part before '@' comes back as the bookmark's name: "Ali" in the change test, and the
     * "Ali@" prefix that survives a move.
     */
    static final String ISARET = "Ali@1:2:2024";
    /**
     * The fields are file, title, index 120, page 4, section Giriş, group Genel and an empty
     * nickname. The edit test shows that the nickname is the last field and may itself hold '='.
     */
    static final String DEGER = "sabahnotlari.and=Sabah Notları=120=4=Giriş=Genel=";
    SharedPreferences isaretler, ayarlar;

    @Before
    public void hazirla() {
        isaretler = RuntimeEnvironment.getApplication().getSharedPreferences("OkumaIsarets4", Context.MODE_PRIVATE);
        ayarlar = RuntimeEnvironment.getApplication().getSharedPreferences("OkumaPrefs", Context.MODE_PRIVATE);
        isaretler.edit().putString(ISARET, DEGER).apply();
        ayarlar.edit().putString("kisaretGrups2", "Ev").apply();
    }

    static void bekle() {
        // Runs every task queued on the main looper, so fragment transactions and posted list
        // refreshes finish before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As the reader opens the screen: its book and place, actionNo 1. */
    static Intent okuyucudan() {
        // With actionNo 1, the tests work in kisaretIkinciListFragment. Index 200, page "9" and
        // section "Son" are the values an added bookmark must carry.
        return new Intent(RuntimeEnvironment.getApplication(), KitapIsaretTabbedActivity.class)
                .putExtra("fName", "sabahnotlari.and").putExtra("kName", "Sabah Notları").putExtra("indxNo", 200)
                .putExtra("sayfaNo", "9").putExtra("fihristAdi", "Son").putExtra("actionNo", 1);
    }

    static KitapIsaretTabbedActivity ac(Intent intent) {
        KitapIsaretTabbedActivity a = Robolectric.buildActivity(KitapIsaretTabbedActivity.class, intent).setup().get();
        bekle();
        return a;
    }

    /** Taps row i of a list and picks item n of the menu it opens. */
    static void menudenSec(ListFragment f, int i, int n) {
        ListView lv = f.getListView();
        // Building the row and clicking it opens the row menu. In these tests, item 0 is edit, 1
        // is go, 2 is delete and 3 is change.
        lv.getAdapter().getView(i, null, lv).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(n);
        bekle();
    }

    /** The activity a started last, checked to be of class c. */
    static Intent basladi(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    static int sonuc(Activity a) {
        assertTrue(a.isFinishing());
        // Fails unless the activity is finishing. It returns 0 when the result intent has no
        // actType.
        return shadowOf(a).getResultIntent().getIntExtra("actType", 0);
    }

    @Test
    public void ekleDuzenleSilGeriAlDegistir() {
        KitapIsaretTabbedActivity a = ac(okuyucudan());
        KisaretIkinciListFragment kitabin = a.kisaretIkinciListFragment;
        assertEquals(1, kitabin.getListView().getCount());

        // edit: nickname and group
        menudenSec(kitabin, 0, 0);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.username_edit_kisaret2)).setText("Okul=notu");
        ((Spinner) d.findViewById(R.id.sp_grup_ismi_alert_kisaret)).setSelection(1);
        d.findViewById(R.id.bt_kisaret_listede_kaydet).performClick();
        // Only the group and nickname change. "Okul=notu" is kept verbatim as the final field.
        String yeni = "sabahnotlari.and=Sabah Notları=120=4=Giriş=Ev=Okul=notu";
        assertEquals(yeni, isaretler.getString(ISARET, null));

        // delete, then undo from the Snackbar
        menudenSec(kitabin, 0, 2);
        // The delete removes the key and the row at once, before any undo.
        assertFalse(isaretler.contains(ISARET));
        assertEquals(0, kitabin.getListView().getCount());
        // The Snackbar's action restores the edited value, not the original one.
        a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        bekle();
        assertEquals(yeni, isaretler.getString(ISARET, null));
        assertEquals(1, kitabin.getListView().getCount());

        // change: hands the chosen bookmark back to the reader (actType 99)
        KitapIsaretTabbedActivity b = ac(okuyucudan());
        menudenSec(b.kisaretIkinciListFragment, 0, 3);
        assertEquals(99, sonuc(b));
        assertEquals("Ali", shadowOf(b).getResultIntent().getStringExtra("isaretIsmi"));
        // The place handed back is the reader's index, 200, not the bookmark's stored 120.
        assertEquals(200, shadowOf(b).getResultIntent().getIntExtra("yeni_indxNo", 0));

        // add: the reader's place in the default group
        kitabin.requireView().findViewById(R.id.fab_kisaret_ikinci_fragment_yeni_ekle).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_kisaret_listede_kaydet).performClick();
        // Saving a new bookmark finishes the screen with actType 999.
        assertEquals(999, sonuc(a));
        assertEquals(2, isaretler.getAll().size());
        for (String k : isaretler.getAll().keySet())
            if (!k.equals(ISARET)) {
                assertTrue(k.startsWith("_"));
                // The new value takes index, page and section from the reader's intent, the
                // default group Genel and an empty nickname.
                assertEquals("sabahnotlari.and=Sabah Notları=200=9=Son=Genel=", isaretler.getString(k, null));
            }
    }

    @Test
    public void gruplarEklenirSilinirYenidenKurulunca() {
        ActivityController<KitapIsaretTabbedActivity> c = Robolectric.buildActivity(KitapIsaretTabbedActivity.class,
                new Intent().putExtra("fName", "").putExtra("actionNo", 2)).setup();
        c.get().vp.setCurrentItem(2, false);
        bekle();
        View v = c.get().kisaretGruplarListFragment.requireView();
        v.findViewById(R.id.fl_kisaretYeniGrup).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.username_edit2)).setText("Ai=le"); // '=' would split a bookmark's group field
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        bekle();
        // The '=' became a space, and the new group was placed before "Ev".
        assertEquals("Ai le&Ev", ayarlar.getString("kisaretGrups2", null));
        ExpandableListView lv = v.findViewById(R.id.expandableListViewKisaretGruplar);
        assertEquals(2, lv.getCount());

        // a long press on the first group asks, then deletes it
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, lv.getItemIdAtPosition(0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        bekle();
        assertEquals("Ev", ayarlar.getString("kisaretGrups2", null));
        assertEquals(1, lv.getCount());

        // after a rotation the pages the pager restores are filled again
        c.recreate();
        bekle();
        lv = c.get().kisaretGruplarListFragment.requireView().findViewById(R.id.expandableListViewKisaretGruplar);
        assertEquals(1, lv.getCount());
        // After recreate, both restored pages show data again: one group, and the one bookmark on
        // the first page.
        assertEquals(1, c.get().kisaretIlkListFragment.getListView().getCount());
    }

    @Test
    public void duzenlemedeGrupEklenipVazgecilinceGrupluIsaretAcilir() {
        // The bookmark is moved into group "Ev" before the screen opens.
        isaretler.edit().putString(ISARET, "sabahnotlari.and=Sabah Notları=120=4=Giriş=Ev=").apply();
        KitapIsaretTabbedActivity a = ac(new Intent().putExtra("fName", "").putExtra("actionNo", 2));
        a.vp.setCurrentItem(2, false);
        bekle();
        a.vp.setCurrentItem(0, false);
        bekle();
        // edit, a new group whose name holds the list's separator, then cancel the edit
        menudenSec(a.kisaretIlkListFragment, 0, 0);
        AlertDialog duzenle = ShadowAlertDialog.getLatestAlertDialog();
        // The group button inside the edit dialog opens the new-group dialog.
        duzenle.findViewById(R.id.bt_grup_ismi_kisaret).performClick();
        AlertDialog grup = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) grup.findViewById(R.id.username_edit2)).setText("İş&Okul");
        grup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        bekle();
        // "İş&Okul" is stored as "İş Okul", so splitting on '&' still yields two groups. The
        // two-group count checked below depends on this.
        assertEquals("Ev&İş Okul", ayarlar.getString("kisaretGrups2", null));
        // Cancelling the edit keeps the new group, and the bookmark stays in "Ev".
        duzenle.findViewById(R.id.bt_kisaret_listede_vazgec).performClick();
        bekle();

        // the groups tab: the bookmark under "Ev", "go" opens it
        a.vp.setCurrentItem(2, false);
        bekle();
        ExpandableListView lv = a.kisaretGruplarListFragment.requireView().findViewById(R.id.expandableListViewKisaretGruplar);
        assertEquals(2, lv.getExpandableListAdapter().getGroupCount());
        // Child 0 of group 0 is the bookmark filed under "Ev". Item 1 of its menu is go, which
        // returns actType 9 with the stored index 120.
        lv.getExpandableListAdapter().getChildView(0, 0, true, null, lv).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(9, sonuc(a));
        assertEquals(120, shadowOf(a).getResultIntent().getIntExtra("indxNo", 0));
    }

    @Test
    public void kitapliktanAcilirGitOkuyucuyuAcarSonraYerDegisir() {
        // the three ways in: shortcut 50, top bar, drawer
        ayarlar.edit().putInt("kitaplikShow103", 5).apply();
        KitapSecMainActivity main = Robolectric.buildActivity(KitapSecMainActivity.class,
                new Intent().putExtra("shortcutIslemNo", 50)).setup().get();
        bekle();
        basladi(main, KitapIsaretTabbedActivity.class);
        main.findViewById(R.id.imb_title_bar_opts3).performClick();
        basladi(main, KitapIsaretTabbedActivity.class);
        main.findViewById(R.id.ll_drw_kIsaretler).performClick();
        Intent isaretEkrani = basladi(main, KitapIsaretTabbedActivity.class);

        // go to
        KitapIsaretTabbedActivity a = ac(isaretEkrani);
        assertEquals(1, a.kisaretIlkListFragment.getListView().getCount());
        menudenSec(a.kisaretIlkListFragment, 0, 1);
        assertEquals(9, sonuc(a));
        // The bookmark screen's result is fed back to the library. The library must then start the
        // reader with the file, index 120 and the bookmark key.
        shadowOf(main).receiveResult(isaretEkrani, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        bekle();
        Intent okuyucu = basladi(main, KitapSayfaActivityNew.class);
        assertEquals("sabahnotlari.and", okuyucu.getStringExtra("fName"));
        assertEquals(120, okuyucu.getIntExtra("indNo", -1));
        assertEquals(ISARET, okuyucu.getStringExtra("isaretName"));

        // back from the reader 20 pages away: nothing asked; 35 away: move it
        AlertDialog onceki = ShadowAlertDialog.getLatestAlertDialog();
        Intent donus = new Intent().putExtra("actType", 1).putExtra("kName", "Sabah Notları").putExtra("isaretName", ISARET)
                .putExtra("isaretName_pIndx", 140).putExtra("isaretName_shNo", "7").putExtra("isaretName_fihristName", "Orta");
        shadowOf(main).receiveResult(okuyucu, Activity.RESULT_OK, donus);
        bekle();
        assertEquals(onceki, ShadowAlertDialog.getLatestAlertDialog());
        // The reader is launched again so that a second request is pending for the next result.
        main.activityResultInputRequest.launch(okuyucu);
        // Index 155 is 35 places past 120, which raises the question that is accepted below.
        shadowOf(main).receiveResult(okuyucu, Activity.RESULT_OK, donus.putExtra("isaretName_pIndx", 155));
        bekle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        bekle();
        // The bookmark was moved, not copied. The key keeps its "Ali@" prefix and the value takes
        // 155, page 7 and section Orta, while the group Genel is kept.
        assertEquals(1, isaretler.getAll().size());
        String k = isaretler.getAll().keySet().iterator().next();
        assertTrue(k.startsWith("Ali@"));
        assertEquals("sabahnotlari.and=Sabah Notları=155=7=Orta=Genel=", isaretler.getString(k, null));
    }
}
