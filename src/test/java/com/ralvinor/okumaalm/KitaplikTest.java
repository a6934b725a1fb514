/*
 * Runs the library screen as a user does, checking both what is shown and what is stored in
 * OkumaPrefs and OkumaSabitRaf3. The helpers follow one pattern: act, advance the main looper with
 * bekle, then use the latest AlertDialog or read the shelf galleries. Intents from shortcuts and
 * widget taps go through SplashActivity with splashtan, and the library built from the intent it
 * forwards is returned.
 */
package com.ralvinor.okumaalm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutManager;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The library screen as a user runs it: shelves, their menus, list view, order, widget, shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class KitaplikTest {
    final Context ctx = RuntimeEnvironment.getApplication();

    static void bekle() {
        // idleFor also runs tasks delayed up to 100 ms, which plain idle() would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static KitapSecMainActivity ac(Intent intent) {
        return Robolectric.buildActivity(KitapSecMainActivity.class, intent).setup().get();
    }

    /** The items of the gallery at that position of the shelf view. */
    static ViewGroup galeri(KitapSecMainActivity main, int gallNo) {
        ViewGroup raflar = main.findViewById(R.id.ll_raflar);
        // Galleries are children of ll_raflar in display order, so after a reorder, index 0 is
        // whichever shelf now comes first.
        return raflar.getChildAt(gallNo).findViewById(R.id.ll_raf_gallery);
    }

    static List<String> yazilar(ViewGroup galeri) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < galeri.getChildCount(); i++)
            l.add(((TextView) galeri.getChildAt(i).findViewById(R.id.tv_raf_kitap)).getText().toString());
        return l;
    }

    /** Long-presses an entry and picks a line of its menu. */
    static void menudenSec(View entry, int satir) {
        entry.performLongClick();
        // Menu lines used by the tests are 1 to remove, 2 to clear the shelf, 5 to add a shortcut,
        // 6 to order a group's shelf and 7 to order the favourites.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(satir);
        bekle();
    }

    static void tamam() {
        bekle();
        // The looper is idled first so that the dialog exists before its button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        bekle();
    }

    /** Checks a row of the open order dialog and presses the button that many times. */
    static void tasi(int satir, int buton, int kez) {
        bekle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((ListView) d.findViewById(R.id.lv_tanzim)).setItemChecked(satir, true);
        for (int i = 0; i < kez; i++)
            d.findViewById(buton).performClick();
        tamam();
    }

    static KitapSecMainActivity splashtan(Intent gelen) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, gelen).setup().get();
        // The library is built from the intent the splash screen starts, not from the incoming
        // intent.
        return ac(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void favorilerEklenirSiralanirCikarilirBosaltilir() {
        KitapSecMainActivity main = ac(null);
        // The favourites shelf is located by sabitGalleryNo rather than assumed at a fixed index,
        // since the shelf order can change.
        int sabit = main.kitapSecFragment2.sabitGalleryNo();
        // "+" slot -> catalog list: "Kısa Dersler" (group 1), then "Yol Defteri" (group 0)
        for (int kitap : new int[]{3, 2}) {
            ViewGroup g = galeri(main, sabit);
            // The last child of the favourites gallery is the "+" slot.
            g.getChildAt(g.getChildCount() - 1).performClick();
            bekle();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(kitap);
            bekle();
        }
        // Each pick lands before the earlier ones, so the second book is shown first.
        assertEquals(List.of("Yol Defteri", "Kısa Dersler", "+"), yazilar(galeri(main, sabit)));

        menudenSec(galeri(main, sabit).getChildAt(0), 7); // reorder inside the shelf
        // One step down on row 0 swaps the first two books.
        tasi(0, R.id.btn_tanzim_asagi, 1);
        assertEquals(List.of("Kısa Dersler", "Yol Defteri", "+"), yazilar(galeri(main, sabit)));

        menudenSec(galeri(main, sabit).getChildAt(0), 1); // remove this one
        tamam();
        assertEquals(List.of("Yol Defteri", "+"), yazilar(galeri(main, sabit)));
        menudenSec(galeri(main, sabit).getChildAt(0), 2); // clear the shelf
        tamam();
        assertEquals(List.of("+"), yazilar(galeri(main, sabit)));
        // An emptied favourites shelf is stored as an empty string, not removed.
        assertEquals("", ctx.getSharedPreferences("OkumaSabitRaf3", Context.MODE_PRIVATE).getString("OkumaSabitKitaplar", null));
    }

    @Test
    public void raflarinVeRafIcininSirasiDegisir() {
        KitapSecMainActivity main = ac(null);
        main.findViewById(R.id.vw_drawerLayoutMenuPanel1).findViewById(R.id.ll_drw_raf_ayarlar).performClick();
        // Row 3 moved up three times turns the order "0 1 2 3 4" into "3 0 1 2 4".
        tasi(3, R.id.btn_tanzim_yukari, 3); // the first group's shelf to the top
        assertEquals("3 0 1 2 4", ctx.getSharedPreferences("OkumaPrefs", Context.MODE_PRIVATE).getString("kitaplikRafSirasi41", ""));
        assertEquals(1, main.kitapSecFragment2.programGalleryNo());
        assertEquals(List.of("Sabah Notları", "Akşam Notları", "Yol Defteri"), yazilar(galeri(main, 0)));

        menudenSec(galeri(main, 0).getChildAt(0), 6);
        tasi(0, R.id.btn_tanzim_asagi, 2);
        // Row 0 moved down twice turns Sabah, Akşam, Yol into Akşam, Yol, Sabah. This order is
        // both stored for group 3 and shown.
        assertArrayEquals(new String[]{"Akşam Notları", "Yol Defteri", "Sabah Notları"}, main.kitapKNamesCek(3));
        assertEquals(List.of("Akşam Notları", "Yol Defteri", "Sabah Notları"), yazilar(galeri(main, 0)));
    }

    @Test
    public void listeGorunumuDetayVeGeri() {
        KitapSecMainActivity main = ac(null);
        // The drawer's list radio button switches the library from galleries to the two-page list
        // view.
        main.findViewById(R.id.vw_drawerLayoutMenuPanel1).findViewById(R.id.rb_rafSecListe).performClick();
        bekle();
        KitapSecListeFragment liste = main.kitapSecListeFragment;
        ListView raflar = liste.f1.getListView();
        assertEquals("Dersler", raflar.getAdapter().getItem(4));
        raflar.performItemClick(null, 4, 4);
        bekle();
        // Page 1 is the detail list, and the detail button is visible only while it is showing.
        assertEquals(1, liste.aktifFragmentNo());
        assertEquals(View.VISIBLE, main.findViewById(R.id.imb_kitapSecTeferruat).getVisibility());
        ListView kitaplar = liste.f2.getListView();
        assertEquals(3, kitaplar.getAdapter().getCount());
        assertEquals("Kısa Dersler", kitaplar.getAdapter().getItem(0));
        kitaplar.performItemClick(null, 0, 0);
        assertEquals("kisadersler.and", shadowOf(main).getNextStartedActivity().getStringExtra("fName"));

        // The first back returns to the shelf page and hides the detail button. Only a second back
        // finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, liste.aktifFragmentNo());
        assertEquals(View.GONE, main.findViewById(R.id.imb_kitapSecTeferruat).getVisibility());
        assertTrue(!main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /** The list view's pages of class c that are on screen. */
    static List<ListFragment> sayfalar(KitapSecMainActivity main, Class<?> c) {
        // Only fragments whose view is attached count, because the manager can hold restored
        // fragments that are not on screen. Duplicates would make the size checks fail.
        List<ListFragment> l = new ArrayList<>();
        for (Fragment f : main.kitapSecListeFragment.getChildFragmentManager().getFragments())
            if (c.isInstance(f) && f.getView() != null && f.getView().getParent() != null)
                l.add((ListFragment) f);
        return l;
    }

    @Test
    public void listeGorunumuYenidenKurulunca() {
        ActivityController<KitapSecMainActivity> c = Robolectric.buildActivity(KitapSecMainActivity.class).setup();
        c.get().findViewById(R.id.vw_drawerLayoutMenuPanel1).findViewById(R.id.rb_rafSecListe).performClick();
        bekle();
        // portrait: the pager gets its pages back; a shelf picked then shows on the detail page
        c.recreate();
        bekle();
        sayfalar(c.get(), KitapSecListeListFragment.class).get(0).getListView().performItemClick(null, 4, 4);
        bekle();
        assertEquals(1, c.get().kitapSecListeFragment.aktifFragmentNo());
        assertEquals("Kısa Dersler", sayfalar(c.get(), KitapSecListeListDetailedFragment.class).get(0).getListAdapter().getItem(0));

        // landscape, recreated again: one pair of panels
        RuntimeEnvironment.setQualifiers("+land");
        c.recreate();
        bekle();
        c.recreate();
        bekle();
        assertEquals(1, sayfalar(c.get(), KitapSecListeListFragment.class).size());
        assertEquals(1, sayfalar(c.get(), KitapSecListeListDetailedFragment.class).size());
    }

    @Test
    public void rafWidgetiFavorileriGosterirVeDokunulaniAcar() throws Exception {
        // Four books plus the "+" slot make five slots. In rows of three, that gives 2 rows with
        // the last slot hidden.
        ctx.getSharedPreferences("OkumaSabitRaf3", Context.MODE_PRIVATE).edit()
                .putString("OkumaSabitKitaplar", "sabahnotlari kisadersler osornek kayipkitap").commit();
        RemoteViewsService.RemoteViewsFactory satirlar = Robolectric.buildService(RaflarListWidgetService.class)
                .create().get().onGetViewFactory(new Intent());
        satirlar.onCreate();
        assertEquals(2, satirlar.getCount());
        // a hidden slot is null, the "+" slot an image without a title
        String[][] beklenen = {{"Sabah Notla\u2026", "Kısa Dersler", "Eski Yazı Ö\u2026"}, {"Kayıp Kitap", "+", null}};
        int[] tv = {R.id.tv_raflar_kitap_isim1, R.id.tv_raflar_kitap_isim2, R.id.tv_raflar_kitap_isim3};
        int[] ll = {R.id.ll_raflar_kitap_item1, R.id.ll_raflar_kitap_item2, R.id.ll_raflar_kitap_item3};
        for (int s = 0; s < 2; s++) {
            // Each row's RemoteViews is inflated into real views so that visibility and text can
            // be read.
            View satir = satirlar.getViewAt(s).apply(ctx, new FrameLayout(ctx));
            for (int i = 0; i < 3; i++) {
                TextView t = satir.findViewById(tv[i]);
                // A hidden item maps to null, an item with a hidden title maps to "+", and any
                // other item maps to its text.
                assertEquals(beklenen[s][i], satir.findViewById(ll[i]).getVisibility() != View.VISIBLE ? null
                        : t.getVisibility() != View.VISIBLE ? "+" : t.getText().toString());
            }
        }

        // a tap on a book without its file: a message, no reader
        KitapSecMainActivity main = splashtan(dokun("Kayıp Kitap"));
        // A tapped book without its file shows a toast and starts no reader.
        assertEquals("Kayıp Kitap mevcut değil", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // a tap on "+": the favourite picker
        main = splashtan(dokun("+"));
        bekle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Sec") instanceof AlertFavoriKitapSecList);
    }

    /** What the widget's row does on a tap: the template's broadcast with the entry's name. */
    Intent dokun(String kName) {
        // The broadcast is sent straight to onReceive. The splash screen it starts is recorded on
        // the application's shadow.
        Intent tik = new Intent(ctx, RaflarWidget.class).setAction(RaflarWidget.RAFLAR_SEC_ACTION)
                .putExtra(RaflarWidget.RAFLAR_KITAP_KNAME, kName);
        new RaflarWidget().onReceive(ctx, tik);
        Intent splash = shadowOf((android.app.Application) ctx).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        return splash;
    }

    @Test
    public void kisayollarSplashUzerindenCalisir() throws Exception {
        KitapSecMainActivity main = ac(null);
        menudenSec(galeri(main, 3).getChildAt(2), 5); // "Yol Defteri": add a launcher shortcut
        Intent kisayol = ctx.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();
        main = splashtan(kisayol);
        Intent okuyucu = shadowOf(main).getNextStartedActivity();
        assertEquals(KitapSayfaActivityNew.class.getName(), okuyucu.getComponent().getClassName());
        assertEquals("yoldefteri.and", okuyucu.getStringExtra("fName"));

        // static shortcuts of res/xml: 11 date, 12 notes, 13 prayer times, 50 bookmarks
        XmlResourceParser p = ctx.getResources().getXml(R.xml.kisayollar);
        List<String> acilanlar = new ArrayList<>();
        // Each intent element of the shortcuts XML is parsed and run through the splash screen in
        // document order.
        while (p.next() != XmlResourceParser.END_DOCUMENT) {
            if (p.getEventType() != XmlResourceParser.START_TAG || !p.getName().equals("intent"))
                continue;
            main = splashtan(Intent.parseIntent(ctx.getResources(), p, Xml.asAttributeSet(p)));
            bekle();
            Intent basladi = shadowOf(main).getNextStartedActivity();
            // Some shortcuts start an activity and others show an Alert fragment, so both kinds
            // are collected in order.
            if (basladi != null)
                acilanlar.add(basladi.getComponent().getShortClassName());
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (f.getClass().getSimpleName().startsWith("Alert"))
                    acilanlar.add(f.getClass().getSimpleName());
        }
        assertEquals(List.of("AlertTarihDialog", ".NotlarNewActivity", "AlertNamazVakitDialog", ".KitapIsaretTabbedActivity"), acilanlar);
    }

    @Test
    public void ustMenulerKullanimaGoreDegisirVeSaklanir() {
        org.robolectric.android.controller.ActivityController<KitapSecMainActivity> c =
                Robolectric.buildActivity(KitapSecMainActivity.class).setup();
        KitapSecMainActivity main = c.get();
        View cekmece = main.findViewById(R.id.vw_drawerLayoutMenuPanel1);
        cekmece.findViewById(R.id.ll_drw_dersler).performClick(); // menu 3 to the first empty slot
        cekmece.findViewById(R.id.ll_drw_tarih).performClick(); // menu 6 to the second
        bekle();
        main.findViewById(R.id.imb_title_bar_opts2).performClick(); // the date button: 6 used twice
        cekmece.findViewById(R.id.ll_drw_Notlar).performClick(); // 7 takes the least used: menu 0
        cekmece.findViewById(R.id.ll_drw_about).performClick();
        // The about dialog shows the text followed by a line with 1.0.
        assertEquals(main.getString(R.string.hakkinda_metin) + "\n1.0",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The pause happens before the slots and hit counts are read from OkumaPrefs.
        c.pause();
        SharedPreferences prefs = ctx.getSharedPreferences("OkumaPrefs", Context.MODE_PRIVATE);
        assertEquals(List.of(3, 6, 7), List.of(prefs.getInt("kitaplikShow101", -1),
                prefs.getInt("kitaplikShow102", -1), prefs.getInt("kitaplikShow103", -1)));
        // Menu 6 was used twice: once from the drawer and once from the date button.
        assertEquals(2, prefs.getInt("kitaplikShowHit6", 0));
    }
}
