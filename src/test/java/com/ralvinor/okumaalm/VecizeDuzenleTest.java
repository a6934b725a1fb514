/*
 * Robolectric tests for WidgetDuzenleActivity and the sayings it keeps in the "WidgetPrefs" store,
 * under index-suffixed keys with WidgetCount as the length. ac seeds one unticked entry and opens
 * the screen with a new saying in the extras. menu reaches a row's actions through the latest
 * AlertDialog. geri sends the back key, which is when the tests expect the list to be written.
 * Assertions then read the store, the home-screen widget, the clipboard, the exported file and the
 * result intents.
 */
package com.ralvinor.okumaalm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VecizeDuzenleTest {
    /**
     * Set by ac; the first test also sets ctx before ac. w is the store the assertions read back.
     */
    Context ctx;
    SharedPreferences w;

    /** One stored, unchecked saying; the screen is opened with a new saying passed in. */
    WidgetDuzenleActivity ac() {
        ctx = RuntimeEnvironment.getApplication();
        w = ctx.getSharedPreferences("WidgetPrefs", Context.MODE_PRIVATE);
        // commit writes synchronously, so the seeded entry exists when the activity reads the
        // store on create.
        w.edit().putInt("WidgetCount", 1).putString("WidgetVecize0", "Eski söz").putString("WidgetMehaz0", "Eski kitap")
                .putBoolean("WidgetChecked0", false).putString("WidgetVecizeYeri0", "").commit();
        Intent i = new Intent(ctx, WidgetDuzenleActivity.class).putExtra("vecize", "Yeni söz")
                .putExtra("mehaz", "Sabah Notları").putExtra("mehazYeri", "sabahnotlari___12___14");
        return Robolectric.buildActivity(WidgetDuzenleActivity.class, i).setup().get();
    }

    /** Taps row pos and picks menu item of secDialog. */
    static void menu(WidgetDuzenleActivity a, int pos, int item) {
        // Builds a fresh row view from the adapter and clicks it, which reaches only a listener
        // set on the row itself, not a ListView item listener. The looper is then idled so the
        // chosen action runs.
        a.lv_adapt.getView(pos, null, a.lView).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void geri(Activity a) {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void gelenVecizeIsaretliKaydedilirVeWidgetGosterir() {
        ctx = RuntimeEnvironment.getApplication();
        int id = shadowOf(AppWidgetManager.getInstance(ctx)).createWidget(VecizeWidget.class, R.layout.vecize_widget);
        TextView tv = shadowOf(AppWidgetManager.getInstance(ctx)).getViewFor(id).findViewById(R.id.tv_vecize_widget);
        assertEquals(ctx.getString(R.string.vecize_widget_bos), tv.getText().toString());

        WidgetDuzenleActivity a = ac();
        geri(a);
        assertTrue(a.isFinishing());
        // On back the passed-in saying is saved first, at index 0, ticked and with its place. The
        // seeded entry moves to index 1.
        assertEquals(2, w.getInt("WidgetCount", 0));
        assertEquals("Yeni söz", w.getString("WidgetVecize0", ""));
        assertTrue(w.getBoolean("WidgetChecked0", false));
        assertEquals("sabahnotlari___12___14", w.getString("WidgetVecizeYeri0", ""));

        tv = shadowOf(AppWidgetManager.getInstance(ctx)).getViewFor(id).findViewById(R.id.tv_vecize_widget);
        assertEquals("Yeni söz", tv.getText().toString());
        StackWidgetService.StackRemoteViewsFactory f = new StackWidgetService.StackRemoteViewsFactory(ctx);
        f.onCreate();
        // Two entries are stored, one of them unticked, and the stack factory reports 1.
        assertEquals(1, f.getCount());
    }

    @Test
    public void duzenleSilYaziBoyuHizalama() {
        WidgetDuzenleActivity a = ac();
        // Row 1 is the seeded saying. Item 0 opens KopyaMetinActivity for a result with the text
        // in "metin", and the returned text replaces that row.
        menu(a, 1, 0);
        ShadowActivity.IntentForResult istek = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("Eski söz", istek.intent.getStringExtra("metin"));
        KopyaMetinActivity k = Robolectric.buildActivity(KopyaMetinActivity.class, istek.intent).setup().get();
        ((EditText) k.findViewById(R.id.et_kopyaMetin)).setText("Düzeltilmiş söz");
        k.findViewById(R.id.btn_kopyaMetinTamam).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(k).getResultCode());
        shadowOf(a).receiveResult(istek.intent, Activity.RESULT_OK, shadowOf(k).getResultIntent());
        assertEquals(Arrays.asList("Yeni söz", "Düzeltilmiş söz"), a.vecizeler);

        // Item 1 asks for confirmation. The positive button must drop index 0 from all four
        // parallel lists together, so they stay aligned.
        menu(a, 0, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Düzeltilmiş söz"), a.vecizeler);
        assertEquals(Arrays.asList("Eski kitap"), a.mehazler);
        assertEquals(Arrays.asList(false), a.checked);
        assertEquals(Arrays.asList(""), a.mehazYeri);

        Spinner sp = a.findViewById(R.id.sp_widgetFontBuyuklugu);
        sp.setSelection(8);
        // A Spinner reports a new selection only during layout, hence measure, layout and idle.
        // Position 8 must store 26 under "WidgetTextSize4".
        sp.measure(0, 0);
        sp.layout(0, 0, 400, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(26, w.getInt("WidgetTextSize4", 0));
        a.findViewById(R.id.imb_vecizeAlignment).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(Gravity.CENTER, w.getInt("widgetAlignment", 0));

        geri(a);
        // The edit and the deletion reach the store only on back, leaving one entry.
        assertEquals(1, w.getInt("WidgetCount", 0));
        assertEquals("Düzeltilmiş söz", w.getString("WidgetVecize0", ""));
    }

    @Test
    public void kopyalaYerineGitDosyayaAktar() throws Exception {
        WidgetDuzenleActivity a = ac();
        menu(a, 0, 3);
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Yeni söz\nSabah Notları", cm.getPrimaryClip().getItemAt(0).getText().toString());

        a.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 2) /* MENU_AKTAR */);
        File f = new File(a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "vecizeler.txt");
        byte[] b = Files.readAllBytes(f.toPath());
        // FE FF is the big-endian UTF-16 byte order mark, which decoding with UTF_16 reads and
        // drops. Each entry is written as "* saying", a tab, its source and a blank line, in list
        // order; unticked entries are included.
        assertArrayEquals(new byte[]{(byte) 0xFE, (byte) 0xFF}, Arrays.copyOf(b, 2));
        assertEquals("* Yeni söz\n\tSabah Notları\n\n* Eski söz\n\tEski kitap\n\n", new String(b, StandardCharsets.UTF_16));
        // The started activity is a chooser whose EXTRA_INTENT holds the share intent with a
        // FileProvider URI.
        Intent paylas = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = paylas.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ralvinor.okuma.provider", uri.getAuthority());

        // Item 2 finishes with RESULT_OK. The place "sabahnotlari___12___14" splits on "___" into
        // fName "sabahnotlari", pIndx1 12 and pIndx2 14, sent with actType 8755.
        menu(a, 0, 2);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals(8755, r.getIntExtra("actType", 0));
        assertEquals("sabahnotlari", r.getStringExtra("fName"));
        assertEquals(12, r.getIntExtra("pIndx1", 0));
        assertEquals(14, r.getIntExtra("pIndx2", 0));
    }
}
