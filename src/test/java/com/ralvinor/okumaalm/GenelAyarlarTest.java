/*
 * Robolectric tests of the general settings screen. The first test changes every control on the
 * main panel and presses back. It then checks OkumaPrefs and the static fields of
 * OkumaBaseActivity, and shows that a second screen displays each control as it was left. The
 * second test checks the confirmation dialog that appears when a new position is chosen on the
 * minimum brightness spinner. The walk in degistir both changes and records controls, so one map
 * can compare the two screens.
 */
package com.ralvinor.okumaalm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GenelAyarlarTest {

    /**
     * Back is sent as a key event, not as onBackPressed. The first test reads OkumaPrefs only
     * after this call, and the activity must be finishing by then.
     */
    static void geri(GenelAyarlarActivity a) {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    /** Every control of the screen by id: switches and check boxes flipped, spinners moved one on. */
    static void degistir(View v, Map<Integer, Integer> beklenen, boolean degistir) {
        // The same walk reads without changing when degistir is false, so the second screen's map
        // is built with exactly the same keys.
        if (v instanceof CompoundButton) {
            if (degistir) ((CompoundButton) v).performClick();
            beklenen.put(v.getId(), ((CompoundButton) v).isChecked() ? 1 : 0);
        } else if (v instanceof Spinner && v.getId() != R.id.spinnerMinIsikSeviyesi2) {
            Spinner s = (Spinner) v;
            // The modulo wraps the last item back to the first. For example, with 3 items,
            // position 2 becomes 0, so every spinner really changes.
            if (degistir) s.setSelection((s.getSelectedItemPosition() + 1) % s.getCount());
            beklenen.put(v.getId(), s.getSelectedItemPosition());
        } else if (v instanceof SeekBar) {
            // Each seek bar gets 77, the value later expected under pageCurlHiz.
            if (degistir) ((SeekBar) v).setProgress(77);
            beklenen.put(v.getId(), ((SeekBar) v).getProgress());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                degistir(((ViewGroup) v).getChildAt(i), beklenen, degistir);
        }
    }

    @Test
    public void degisenAyarlarGeriIleKaydedilirVeSonrakiEkranOkur() {
        GenelAyarlarActivity a = Robolectric.buildActivity(GenelAyarlarActivity.class).setup().get();
        Map<Integer, Integer> beklenen = new HashMap<>();
        degistir(a.findViewById(R.id.genel_ayarlar_main_panel), beklenen, true);
        // The walk must have found 31 controls, so adding or removing one on the panel changes
        // this count.
        assertEquals(31, beklenen.size());
        geri(a);

        SharedPreferences p = a.getSharedPreferences("OkumaPrefs", Context.MODE_PRIVATE);
        assertEquals(false, p.getBoolean("saatGoster", true));
        assertEquals(true, p.getBoolean("sesTakipYok", false));
        assertEquals(77, p.getInt("pageCurlHiz", 0));
        assertEquals(1, p.getInt("awakeLevel2", 0));
        assertEquals(false, OkumaBaseActivity.saatVar);
        assertEquals(true, OkumaBaseActivity.sesTakipYok);
        assertEquals(2, OkumaBaseActivity.uzunBasisSuresi);

        // The next screen loads the settings from OkumaPrefs and shows each control as left.
        OkumaBaseActivity.saatVar = true;
        // These static fields are reset so that the second screen can match only by reading
        // OkumaPrefs, not values left over from the first screen.
        OkumaBaseActivity.awakeLevel = 0;
        GenelAyarlarActivity b = Robolectric.buildActivity(GenelAyarlarActivity.class).setup().get();
        Map<Integer, Integer> okunan = new HashMap<>();
        degistir(b.findViewById(R.id.genel_ayarlar_main_panel), okunan, false);
        assertEquals(beklenen, okunan);
    }

    /** Selects pos (-1: none) and lets the spinner lay out, which reports the selection. */
    static Spinner minSpinSec(GenelAyarlarActivity a, int pos) {
        // The spinner reports a selection only when it is laid out. That is why it is measured and
        // laid out, with the looper idled before and after.
        Spinner sp = a.findViewById(R.id.spinnerMinIsikSeviyesi2);
        shadowOf(Looper.getMainLooper()).idle();
        if (pos >= 0) sp.setSelection(pos);
        sp.measure(0, 0);
        sp.layout(0, 0, 400, 100);
        shadowOf(Looper.getMainLooper()).idle();
        return sp;
    }

    @Test
    public void minimumIsikDusurulunceSorulurHayirEskiyeDoner() {
        GenelAyarlarActivity a = Robolectric.buildActivity(GenelAyarlarActivity.class).setup().get();
        // Choosing position 0 must raise no dialog.
        minSpinSec(a, 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Spinner sp = minSpinSec(a, 3);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        // Clearing the shadow's record means the later null check proves that the reverted
        // selection opened no new dialog.
        ShadowAlertDialog.reset();
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Passing -1 only lays the spinner out again, so it reports the selection that "No"
        // restored.
        minSpinSec(a, -1);
        assertEquals(0, sp.getSelectedItemPosition());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The positive button confirms position 4. After back, the stored minimum becomes 12, both
        // in prefs and in the static field.
        minSpinSec(a, 4);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        geri(a);
        assertEquals(12, a.getSharedPreferences("OkumaPrefs", Context.MODE_PRIVATE).getInt("brightnessMinimum38", 0));
        assertEquals(12, OkumaBaseActivity.brightnessMinimum);
    }
}
