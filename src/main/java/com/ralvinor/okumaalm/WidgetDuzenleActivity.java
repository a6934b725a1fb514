/*
 * Edits the list of saved quotes shown by the home-screen widgets and the look they are drawn
 * with. vecizeleriAl loads four parallel lists (text, source, checked flag, location) from the
 * "WidgetPrefs" preferences, and onCreate may put one new quote from the intent at the top.
 * adapterDuzenle then shows the lists with the saved colours, font size and alignment. Each
 * setting change is written to the preferences at once, refreshes the widgets and rebuilds the
 * list. The list itself is written back only by bitir, on back or home, which also saves the
 * scroll position and refreshes the widgets before finishing.
 */
package com.ralvinor.okumaalm;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Telephony;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentTransaction;

import com.colorpicker.ColorPickerDialogFragment;
import com.colorpicker.OnColorPickerSelect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WidgetDuzenleActivity extends OkumaBaseActivity {

    /**
     * Preferences store "WidgetPrefs". It is read in onCreate and vecizeleriAl and written by the
     * colour pickers, the size spinner, the alignment dialog and bitir.
     */
    SharedPreferences wPref;

    /**
     * Id of the single options-menu item added in onCreateOptionsMenu; onOptionsItemSelected
     * matches it to start paylas.
     */
    private static final int MENU_AKTAR = Menu.FIRST + 2;

    ListView lView;

    /**
     * These three lists and checked are parallel: index i in each describes the same entry.
     * vecizeleriAl fills them, onCreate inserts at 0 and vecizeSil removes at one index in all
     * four, and bitir writes them under keys ending in i. Any change to one list must touch all
     * four, or entries pair with the wrong source.
     */
    List<String> vecizeler,mehazler,mehazYeri;
    /**
     * Whether each entry is ticked. Checkbox clicks write here, and bitir saves it and counts the
     * true values.
     */
    List<Boolean> checked;

    /**
     * Replaced on every adapterDuzenle call. It wraps vecizeler, so its count is the entry count
     * that bitir and neticeMetniOlustur loop over.
     */
    ArrayAdapter<String> lv_adapt;

    /**
     * itemUzunPos is the row last tapped and is read by every dialog action and by activityResult.
     * backColor is -1 when no colour has been picked. fontSize is passed to setTextSize, so it is
     * in sp.
     */
    int backColor,fontColor,itemUzunPos,seciliSira,backColorNo,fontSize;

    ImageButton imbFontRenk,imbArkaRenk;
    View tv;
    /**
     * Quote text from the intent. When it is non-empty, it was inserted at row 0; it also selects
     * the first scroll position and the toasts in bitir.
     */
    String vecize;

    Typeface trado_nur;

    Spinner fontSizeSpin;

    /**
     * Registered in onCreate and launched by duzenle; its result goes to activityResult.
     */
    ActivityResultLauncher<Intent> activityResultInputRequest;

    @Override
    public void onCreate(Bundle icicle) {

        super.onCreate(icicle);

        setContentView(R.layout.widget_duzenle);

        View main = (View)findViewById(R.id.widget_duzenle_main_panel);
        // Pads the main panel by the system bars and the display cutout so no content sits under
        // them. The insets are returned unchanged so other listeners still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(main, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            }
        });

        wPref = getSharedPreferences("WidgetPrefs", Context.MODE_PRIVATE);
        tv = (View)findViewById(R.id.textViewVecizeler);
        // Must run before the intent entry is inserted and before adapterDuzenle, since both use
        // the lists it creates.
        vecizeleriAl();
        vecize = getIntent().getStringExtra("vecize");
        // registerForActivityResult has to be called while the activity is being created, before
        // it is started, which is why it is here and not in duzenle.
        activityResultInputRequest = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::activityResult);

        // A new quote from the caller goes to index 0 of all four lists and starts checked. The
        // source and location come from the same intent.
        if (null != vecize && !vecize.equals("")) {
            vecizeler.add(0, vecize);
            mehazler.add(0, getIntent().getStringExtra("mehaz"));
            checked.add(0, true);
            mehazYeri.add(0, getIntent().getStringExtra("mehazYeri"));
        }

        lView = findViewById(R.id.listViewWidgetDuzenle);
        lView.setItemsCanFocus(false);
        // CHOICE_MODE_MULTIPLE with setItemsCanFocus(false) lets a row take clicks even though it
        // holds a checkbox.
        lView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_widget_duzenle);
        setSupportActionBar(toolbar);
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Defaults: colour number 1, black text, and backColor -1 meaning "no picked colour". With
        // -1, the rows fall back to the numbered colour.
        backColorNo = wPref.getInt("WidgetTextBackColorNo", 1);
        fontColor = wPref.getInt("WidgetTextColorNo", Color.BLACK);
        backColor = wPref.getInt("WidgetBackColor", -1);

        imbArkaRenk = (ImageButton) findViewById(R.id.imb_vecizeArkaRenkSec);
        imbArkaRenk.setBackgroundColor(backColor);
        // Opens a colour picker seeded with the current background. On OK it stores the colour,
        // paints the button and rebuilds the list. Cancel changes nothing.
        imbArkaRenk.setOnClickListener(v -> {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ColorPickerDialogFragment cpDialogFragment = ColorPickerDialogFragment.newInstance(backColor);
            // Also add a listener to get the selected color confirmation
            cpDialogFragment.setOnAmbilWarnaListener(new OnColorPickerSelect() {
                public void onOk(ColorPickerDialogFragment dialog, int selectedColor) {
                    backColor = selectedColor;
                    // Color.WHITE is the int -1, the same value as the "no picked colour" default.
                    // Stored as is, it would make the rows fall back to the numbered colour, so a
                    // near-white with alpha 254 is stored instead.
                    if (selectedColor == Color.WHITE) //Eğer seçilen renk beyazsa
                        backColor = Color.argb(254,255,255,255); //beyaz yerine alfa kanalı 254 olan beyaz kullanılıyor
                    wPref.edit().putInt("WidgetBackColor", backColor).apply();
                    v.setBackgroundColor(backColor);
                    adapterDuzenle();
                }
                @Override
                public void onCancel(ColorPickerDialogFragment dialog) {

                }
            });
            //We then add the fragment to the fragment manager.
            cpDialogFragment.show(ft, "color_picker_dialog");
        });

        imbFontRenk = (ImageButton) findViewById(R.id.imb_vecizeFontRenkSec);
        imbFontRenk.setBackgroundColor(fontColor);
        // Same flow for the text colour. No value is substituted here, because the text colour has
        // no -1 default to collide with.
        imbFontRenk.setOnClickListener(v -> {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ColorPickerDialogFragment cpDialogFragment = ColorPickerDialogFragment.newInstance(fontColor);
            // Also add a listener to get the selected color confirmation
            cpDialogFragment.setOnAmbilWarnaListener(new OnColorPickerSelect() {
                public void onOk(ColorPickerDialogFragment dialog, int selectedColor) {
                    fontColor = selectedColor;
                    wPref.edit().putInt("WidgetTextColorNo", fontColor).apply();
                    v.setBackgroundColor(selectedColor);
                    adapterDuzenle();
                }
                @Override
                public void onCancel(ColorPickerDialogFragment dialog) {
                }
            });
            //We then add the fragment to the fragment manager.
            cpDialogFragment.show(ft, "color_picker_dialog");
        });

        // Loaded once and set on every row's text in getView.
        trado_nur = Typeface.createFromAsset(getAssets(), "fonts/TRADONUR.ttf");

        adapterDuzenle();

        // Target row from the caller, counted in checked entries only. -1 means none was passed,
        // and then the position saved by bitir is used (default 0).
        seciliSira = getIntent().getIntExtra("stackSeciliSira", -1);
        if (seciliSira < 0) seciliSira = wPref.getInt("WidgetSira",0);
        // seciliSira counts only checked entries, so every unchecked entry up to the target moves
        // the target row down by one. For example, seciliSira 2 with 3 unchecked entries before
        // the third checked one scrolls to row 5.
        int scrollSira = seciliSira;
        for (int i=0;i<checked.size() && i<=scrollSira;i++) {
            if (!checked.get(i)) scrollSira++;
        }

        // When a new quote was inserted it is row 0, so the list starts there. Otherwise the
        // computed row is used only if it exists; a list that shrank keeps the default position.
        if (null != vecize && !vecize.equals("")) {
            lView.setSelection(0);
        } else {
            if (scrollSira < checked.size()) {
                lView.setSelection(scrollSira);
            }
        }

        // Saved size under "WidgetTextSize4", with the integer resource as default.
        fontSize = wPref.getInt("WidgetTextSize4", getResources().getInteger(R.integer.widgetFontSize));
        fontSizeSpin = (Spinner) findViewById(R.id.sp_widgetFontBuyuklugu);

        ArrayAdapter<CharSequence> adapt = ArrayAdapter.createFromResource(this,R.array.widget_font_size, android.R.layout.simple_spinner_item);
        adapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fontSizeSpin.setAdapter(adapt);
        // Every label in widget_font_size is parsed with Integer.parseInt, so each must be a plain
        // integer or a NumberFormatException is thrown.
        final String[] arr = getResources().getStringArray(R.array.widget_font_size);

        fontSizeSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // setSelection below fires this listener once for the restored size. The flag
                // swallows that one call so restoring does not rewrite the preference or refresh
                // the widgets; later picks save, refresh the widgets and rebuild the list.
                if (!fontSizeIlkSecim) {
                    fontSize = Integer.parseInt(arr[pos]);
                    SharedPreferences.Editor editor = wPref.edit();
                    editor.putInt("WidgetTextSize4", fontSize);
                    editor.apply();
                    widgetGuncelle();
                    adapterDuzenle();
                } else
                    fontSizeIlkSecim = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        int i;
        // Finds the label equal to the saved size. If none matches, i ends at arr.length, no
        // selection is made and the flag stays false.
        for (i=0;i<arr.length;i++) {
            if (Integer.parseInt(arr[i]) == fontSize) {
                break;
            }
        }

        if (i < arr.length) {
            fontSizeIlkSecim = true;
            fontSizeSpin.setSelection(i);
        }

        ImageButton imb_vecizeAlignment = (ImageButton) findViewById(R.id.imb_vecizeAlignment);
        imb_vecizeAlignment.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(WidgetDuzenleActivity.this);
            // Items 0, 1 and 2 map to left, centre and right; any other index keeps LEFT. The
            // gravity is saved under "widgetAlignment", and the widgets and the list are redrawn
            // with it.
            builder.setTitle(R.string.hizalama).setItems(R.array.sag_sol_orta, (dialog, which) -> {
                SharedPreferences.Editor editor = wPref.edit();
                int gravity = Gravity.LEFT;
                switch (which) {
                    case 0:
                        gravity = Gravity.LEFT;
                        break;

                    case 1:
                        gravity = Gravity.CENTER;
                        break;

                    case 2:
                        gravity = Gravity.RIGHT;
                        break;
                }
                editor.putInt("widgetAlignment", gravity);
                editor.apply();
                widgetGuncelle();
                adapterDuzenle();
            });
            builder.create().show();
        });
    }

    /**
     * True only between the setSelection that restores the size and the listener call it causes.
     */
    boolean fontSizeIlkSecim;

    /**
     * Redraws the plain widgets by calling VecizeWidget.onUpdate directly with all their ids, and
     * only when at least one exists. The stack widgets instead get a data-changed notice for
     * stack_view, so their collection reloads.
     */
    void widgetGuncelle() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(getApplicationContext(), VecizeWidget.class));
        if (allWidgetIds.length > 0) {
            new VecizeWidget().onUpdate(getApplicationContext(), appWidgetManager, allWidgetIds);
        }
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(getApplicationContext(), StackWidgetProvider.class));
        appWidgetManager.notifyAppWidgetViewDataChanged(ids,R.id.stack_view);

    }

    /**
     * Builds a new adapter after any change to the lists or settings. Setting an adapter resets
     * the scroll, so the first visible row is saved before and selected again after, if it still
     * exists. The alignment is read once per rebuild.
     */
    void adapterDuzenle() {
        int scrollSira = lView.getFirstVisiblePosition();
        int hizalama = wPref.getInt("widgetAlignment", Gravity.LEFT);
        lv_adapt = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, vecizeler) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                ViewHolder holder;

                // Rows are inflated once and reused. The holder kept in the tag saves repeated
                // findViewById calls.
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    convertView = inflater.inflate(R.layout.vecizeler_item, parent, false);
                    holder = new ViewHolder();
                    holder.ll_vecizeler_item = (LinearLayout) convertView.findViewById(R.id.ll_vecizeler_item);
                    holder.textViewVecizeMetin = (TextView) convertView.findViewById(R.id.textViewVecizeMetin);
                    holder.textViewVecizeMehaz = (TextView) convertView.findViewById(R.id.textViewVecizeMehaz);
                    holder.checkBoxVecize = (CheckBox) convertView.findViewById(R.id.checkBoxVecize);
                    holder.cv = (CardView) convertView.findViewById(R.id.cv_vecizeler_item);
                    convertView.setTag(holder);

                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Set on every bind because position is captured in the listener. A recycled row
                // must point at the entry it now shows, not the one it showed before. Click and
                // long click both record the row and open the action menu.
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        itemUzunPos = position;
                        secDialog();
                        return false;
                    }
                });

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemUzunPos = position;
                        secDialog();
                    }
                });

                // A picked colour (backColor other than -1) comes first. Otherwise
                // widgetBackColorDon gives a color resource id. A value of 0 or less means no
                // color, and the transparent drawable is used instead.
                int bColor = OkumaBaseActivity.widgetBackColorDon(backColorNo);
                if (backColor != -1) {
                    holder.cv.setCardBackgroundColor(backColor);
                } else if (bColor > 0) {
                    holder.cv.setCardBackgroundColor(ContextCompat.getColor(getContext(), bColor));
                } else {

                    holder.cv.setBackgroundResource(R.drawable.transp);
                }

                String vecizeMetni = getItem(position);

                SpannableString ss = new SpannableString(vecizeMetni);

                // Arapça kısımlar büyütülerek gösteriliyor
                int i = 0;
                if (vecizeMetni != null) {
                    while (i < vecizeMetni.length()) {
                        // A character with code above 1500 starts a run. The run goes on over
                        // further such characters and spaces, and the run gets a 1.8x size span.
                        // For "ab XY c", i=3 starts, bitis stops at 6 (on 'c'), and the span
                        // covers 3..5 including the space. The i++ after i = bitis skips only that
                        // stopping character, which is never part of a run.
                        if (vecizeMetni.charAt(i) > 1500) {
                            int bitis = i;
                            while (bitis < vecizeMetni.length() && (vecizeMetni.charAt(bitis) > 1500 || vecizeMetni.charAt(bitis) == ' ')) {
                                bitis++;
                            }
                            ss.setSpan(new RelativeSizeSpan(1.8f), i, bitis, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            i = bitis;
                        }
                        i++;
                    }
                }

                holder.textViewVecizeMetin.setTextSize(fontSize);
                holder.textViewVecizeMetin.setText(ss, TextView.BufferType.SPANNABLE);
                holder.textViewVecizeMetin.setTypeface(trado_nur);
                holder.textViewVecizeMetin.setTextColor(fontColor);
                holder.textViewVecizeMetin.setGravity(hizalama);

                // Source text is 3/5 of the quote size, in float: 20 gives 12.0, 22 gives 13.2.
                float mehazFontSize = fontSize * 3 / 5f;

                holder.textViewVecizeMehaz.setTextSize(mehazFontSize);
                holder.textViewVecizeMehaz.setText(mehazler.get(position));
                holder.textViewVecizeMehaz.setTextColor(fontColor);

                // Set on each bind because a recycled row keeps the previous row's tick. The click
                // listener writes the new state back at this row's position.
                holder.checkBoxVecize.setChecked(checked.get(position));

                holder.checkBoxVecize.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checked.set(position, holder.checkBoxVecize.isChecked());
                    }
                });

                return convertView;
            }

        };
        lView.setAdapter(lv_adapt);
        if (scrollSira >= 0 && scrollSira < lView.getCount()) {
            lView.setSelection(scrollSira);
        }

        // The empty-list message shows only when there are no entries.
        if (lv_adapt.isEmpty())
            tv.setVisibility(View.VISIBLE);
        else
            tv.setVisibility(View.GONE);


    }

    /**
     * Holds the views of one row; it is stored as the row's tag.
     */
    static class ViewHolder {
        LinearLayout ll_vecizeler_item;
        TextView textViewVecizeMetin,textViewVecizeMehaz;
        CheckBox checkBoxVecize;
        CardView cv;
    }

    /**
     * Asks before deleting. Only OK calls vecizeSil, on the row recorded in itemUzunPos.
     */
    void yesNoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(WidgetDuzenleActivity.this);
        builder
                .setIcon(R.drawable.vector_warning)
                .setTitle(getResources().getString(R.string.widget_duzenle_actitivty_1))
                .setPositiveButton(getResources().getString(R.string.tamam),
                        (dialog, which) -> {

                            vecizeSil(itemUzunPos);

                            dialog.cancel();
                        }).setNegativeButton(getResources().getString(R.string.iptal),
                        (dialog, which) -> dialog.cancel()).setCancelable(true);
        builder.create().show();
    }

    /**
     * The dialog index follows the order of widget_duzenle_menu: 0 edit, 1 delete, 2 return the
     * location to the caller, 3 clipboard, 4 SMS app, 5 e-mail, 6 general share. Reordering the
     * array changes which case runs.
     */
    void secDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(WidgetDuzenleActivity.this);
        builder
                .setTitle("")
                .setCancelable(true)
                .setItems(getResources().getStringArray(R.array.widget_duzenle_menu), (dialog, which) -> {

                    String[] konumParcalari;
                    switch (which) {
                        case 0:
                            duzenle(itemUzunPos);
                            break;

                        case 1:
                            yesNoDialog();
                            break;

                        case 2:

                            Intent intent = new Intent();
                            // A location is stored as three parts joined by "___", and parts 1 and
                            // 2 must be integers. It is sent back with RESULT_OK and actType 8755,
                            // and the activity closes. An empty location only shows a toast.
                            String konum = mehazYeri.get(itemUzunPos);
                            if (!konum.equals("")) {
                                konumParcalari = konum.split("___");
                                intent.putExtra("fName", konumParcalari[0]);
                                intent.putExtra("pIndx1", Integer.parseInt(konumParcalari[1]));
                                intent.putExtra("pIndx2", Integer.parseInt(konumParcalari[2]));
                                intent.putExtra("actType", 8755);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                Toast.makeText(this, R.string.vecize_yeri_kaydedilmemis, Toast.LENGTH_SHORT).show();
                            }

                            break;

                        case 3:

                            // With copyMehazVar set, the source line is added after a newline. A
                            // label-less plain-text clip is used.
                            ClipboardManager clipboard = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
                            if (null != clipboard) {
                                String vecize;
                                if (copyMehazVar)
                                    vecize = vecizeler.get(itemUzunPos) + '\n' + mehazler.get(itemUzunPos);
                                else
                                    vecize = vecizeler.get(itemUzunPos);
                                ClipData clipdata = ClipData.newPlainText("", vecize);
                                clipboard.setPrimaryClip(clipdata);
                            }
                            Toast.makeText(this, getResources().getString(R.string.widget_duzenle_actitivty_2), Toast.LENGTH_SHORT).show();

                            break;

                        case 4:

                            String msg;
                            if (copyMehazVar)
                                msg = vecizeler.get(itemUzunPos) + '\n' + mehazler.get(itemUzunPos);
                            else
                                msg = vecizeler.get(itemUzunPos);

                            // The literal patterns contain no regex symbols, so each replaceAll
                            // swaps every circumflex letter for its plain letter.
                            msg = msg.replaceAll("â", "a").replaceAll("Â", "A").replaceAll("û", "u").replaceAll("Û", "U");
                            msg = msg.replaceAll("Î", "I").replaceAll("î", "i").replaceAll("ê", "e").replaceAll("Ê", "E");





                            //Arapça kopyalama işlemi

                            if (!copyArabicVar1) {
                                // When copyArabicVar1 is off, each run of characters with code
                                // 1000 or above, together with the spaces in and after it, becomes
                                // one '$'. For "ab XY cd", "ab " is copied, X, Y and the space
                                // collapse to '$', and the result is "ab $cd". The threshold here
                                // is 1000, while the display uses 1500.
                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i < msg.length(); ) {
                                    if (msg.charAt(i) < 1000) {
                                        sb.append(msg.charAt(i));
                                        i++;
                                    } else {
                                        sb.append('$');
                                        while (i < msg.length()) {
                                            if (msg.charAt(i) >= 1000|| msg.charAt(i) == ' ') {
                                                i++;
                                            } else
                                                break;
                                        }

                                    }
                                }
                                msg = sb.toString();
                            }

                            // Newlines become spaces unless enterSecim1 is set. Listed punctuation
                            // becomes spaces unless copyNoktalamaVar1 is set.
                            if (!enterSecim1) {
                                msg = msg.replace('\n',' ');
                            }

                            if (!copyNoktalamaVar1) {
                                msg = msg.replace('.',' ').replace(',',' ').replace('(',' ').replace(':',' ');
                                msg = msg.replace(';',' ').replace(')',' ').replace('!',' ').replace('?',' ');
                            }
                            // kopyaSecim1 1 turns every Turkish-specific letter into ASCII. 2
                            // turns only ğ, İ, ı and ş (and their capitals). Any other value
                            // leaves them.
                            if (kopyaSecim1 == 1) {
                                msg = msg.replaceAll("ö", "o").replaceAll("Ö", "O").replaceAll("ç", "c").replaceAll("Ç", "C").replaceAll("ğ", "g");
                                msg = msg.replaceAll("Ğ", "G").replaceAll("İ", "I").replaceAll("ı", "i").replaceAll("ş", "s").replaceAll("Ş","S");
                                msg = msg.replaceAll("ü", "u").replaceAll("Ü","U");
                            } else {if (kopyaSecim1 == 2) {
                                msg = msg.replaceAll("ğ", "g").replaceAll("Ğ", "G").replaceAll("İ", "I").replaceAll("ı", "i").replaceAll("ş", "s").replaceAll("Ş","S");}
                            }

                            // When a default SMS app is reported, the intent goes straight to it;
                            // otherwise the system resolves a plain ACTION_SEND.
                            String defaultPackage = Telephony.Sms.getDefaultSmsPackage(getApplicationContext());
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
                            if (defaultPackage != null) {
                                shareIntent.setPackage(defaultPackage);
                            }
                            startActivity(shareIntent);

                            break;

                        case 5:

                            // msg is declared under case 4, but the whole switch block is its
                            // scope, so this case only assigns it. None of case 4's rewrites apply
                            // here or in case 6.
                            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                            emailIntent.setType("message/rfc822");
                            if (copyMehazVar)
                                msg = vecizeler.get(itemUzunPos) + '\n' + mehazler.get(itemUzunPos);
                            else
                                msg = vecizeler.get(itemUzunPos);
                            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
                            try {
                                // With no e-mail app, the chooser start throws
                                // ActivityNotFoundException and a long toast is shown.
                                startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.widget_duzenle_actitivty_3)));
                            }
                            catch (ActivityNotFoundException ex) {
                                Toast.makeText(this, getResources().getString(R.string.widget_duzenle_actitivty_4), Toast.LENGTH_LONG).show();
                            }

                            break;

                        case 6:

                            if (copyMehazVar)
                                msg = vecizeler.get(itemUzunPos) + '\n' + mehazler.get(itemUzunPos);
                            else
                                msg = vecizeler.get(itemUzunPos);

                            // Plain text through the system chooser, with the source added when
                            // copyMehazVar is set.
                            Intent sharedIntent = new Intent(Intent.ACTION_SEND);
                            sharedIntent.setType("text/plain");
                            sharedIntent.putExtra(Intent.EXTRA_TEXT, msg);

                            startActivity(Intent.createChooser(sharedIntent, getResources().getString(R.string.widget_duzenle_actitivty_5)));


                            break;

                    }
                });
        builder.create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // A single item, id MENU_AKTAR, which exports the list to a file.
        menu.add(0, MENU_AKTAR, 0, getString(R.string.kulli_arama_neticeler_dosyaya));

        return true;
    }

    /**
     * Opens the text editor on one entry. activityResult writes the reply at itemUzunPos, so that
     * field must not change while the editor is open.
     */
    void duzenle(int itemPos) {
        Intent i = new Intent(WidgetDuzenleActivity.this,KopyaMetinActivity.class);
        i.putExtra("metin",vecizeler.get(itemPos));
        activityResultInputRequest.launch(i);
    }

    /**
     * On RESULT_OK only the text at itemUzunPos is replaced; the source, tick and location stay.
     * Other results change nothing.
     */
    private void activityResult(ActivityResult result) {

        int resultCode = result.getResultCode();

        Intent data = result.getData();

        if (resultCode == RESULT_OK) {
            String metin = data.getStringExtra("metin");
            vecizeler.set(itemUzunPos,metin);
            adapterDuzenle();
        }
    }


    /**
     * Reads "WidgetCount" entries, with four keys each ending in the index. A missing key gives ""
     * or false, so the lists are always created and equal in length.
     */
    void vecizeleriAl() {
        int widgetCount = wPref.getInt("WidgetCount",0);
        vecizeler = new ArrayList<>();
        mehazler = new ArrayList<>();
        checked = new ArrayList<>();
        mehazYeri = new ArrayList<>();
        for (int i=0;i<widgetCount;i++) {
            vecizeler.add(wPref.getString("WidgetVecize" + i,""));
            mehazler.add(wPref.getString("WidgetMehaz" + i,""));
            checked.add(wPref.getBoolean("WidgetChecked" + i,false));
            mehazYeri.add(wPref.getString("WidgetVecizeYeri" + i,""));
        }
    }

    /**
     * Removes the same index from all four lists to keep them aligned, then rebuilds the list.
     * Nothing is saved until bitir.
     */
    void vecizeSil(int index) {
        vecizeler.remove(index);
        mehazler.remove(index);
        checked.remove(index);
        mehazYeri.remove(index);
        adapterDuzenle();
        Toast.makeText(this, getResources().getString(R.string.widget_duzenle_actitivty_6), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home saves and closes through bitir. The export item writes the file. True is returned
        // for every item.
        if (item.getItemId() == android.R.id.home) {
            bitir();
        }
        else if (item.getItemId() == MENU_AKTAR) {
            paylas();
        }

        return true;
    }

    /**
     * Each entry becomes "* text", a newline and tab, the source, then a blank line: "*
     * A\n\tB\n\n". Returns null when there is nothing to write, and paylas then does nothing.
     */
    String neticeMetniOlustur() {
        if (vecizeler.isEmpty() || mehazler.isEmpty()) return null;

        StringBuilder msg = new StringBuilder();
        for (int i=0;i<lv_adapt.getCount();i++) {
            msg.append("* ").append(vecizeler.get(i)).append("\n\t").append(mehazler.get(i)).append("\n\n");
        }

        return msg.toString();
    }

    void paylas() {
        // Neticeleri bir dosyaya kaydediyoruz
        String txt = neticeMetniOlustur();

        if (null == txt) return;
        // getExternalFilesDir returns null when shared storage is unavailable, and requireNonNull
        // then throws NullPointerException. The file lives in the app's own Downloads folder and
        // is overwritten on each export.
        String path = Objects.requireNonNull(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)).getPath();
        String dosyaAdi = path + "/vecizeler.txt";
        // The stream is closed by the try also when the write fails.
        try (FileOutputStream fos = new FileOutputStream(dosyaAdi)) {
            // Java's UTF_16 charset writes a byte-order mark followed by big-endian code units.
            fos.write(txt.getBytes(StandardCharsets.UTF_16));
            fos.close();

            File txtFile = new File(dosyaAdi);

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            // The authority must match a FileProvider declared for the app. The read grant lets
            // the receiving app open the content URI.
            Uri contentUri = FileProvider.getUriForFile(this, "com.ralvinor.okuma.provider", txtFile);
            share.putExtra(Intent.EXTRA_STREAM, contentUri);
            share.putExtra(Intent.EXTRA_SUBJECT, "Widget dosyasını paylaş....");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, "Widget Dosyasını Paylaş."));

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Liste dosyaya kaydedilemedi.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes every entry under index keys, counts the ticked ones, then saves the scroll row and
     * the count. Keys at indexes past the new count stay stored, but vecizeleriAl reads only up to
     * WidgetCount.
     */
    void bitir() {
        SharedPreferences.Editor editor = wPref.edit();
        int i,sayi = lv_adapt.getCount();
        int count = 0;
        for (i=0;i<sayi;i++) {
            editor.putString("WidgetVecize" + i,vecizeler.get(i));
            editor.putString("WidgetMehaz" + i,mehazler.get(i));
            boolean c = checked.get(i);
            editor.putBoolean("WidgetChecked" + i,c);
            editor.putString("WidgetVecizeYeri" + i,mehazYeri.get(i));
            if (c) count++;
        }
        editor.apply();

        // The first visible row is saved as WidgetSira, counted in checked entries as the widget
        // and onCreate read it back as seciliSira when no stackSeciliSira extra is given.
        int scrollSira = lView.getFirstVisiblePosition();
        // Example: first visible row 5 with rows 1 and 3 unticked gives 3.
        for (i=scrollSira-1;i>=0;i--) if (!checked.get(i)) scrollSira--;
        editor = wPref.edit();
        editor.putInt("WidgetSira",scrollSira);
        editor.putInt("WidgetCount",sayi);
        editor.apply();
        // The plain widgets are redrawn if any exist. A toast appears only when a new quote came
        // in and at least one entry is ticked; its message depends on whether a plain widget
        // exists.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(getApplicationContext(), VecizeWidget.class));
        if (ids.length > 0) {
            new VecizeWidget().onUpdate(getApplicationContext(), appWidgetManager, ids);
            if (count > 0) {
                if (null != vecize && !vecize.equals("")) {
                    Toast.makeText(this, getResources().getString(R.string.widget_duzenle_actitivty_7), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (count > 0) {
                if (null != vecize && !vecize.equals("")) {
                    Toast.makeText(this, getResources().getString(R.string.widget_duzenle_actitivty_8), Toast.LENGTH_SHORT).show();
                }
            }
        }
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(new ComponentName(getApplicationContext(), StackWidgetProvider.class)), R.id.stack_view);
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back goes through bitir, so edits are saved and the widgets refreshed before leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            bitir();
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Spinner adapter that draws one colour square per position, in both the closed and the
     * dropdown view. The colour comes from widgetBackColorDon(position), and the transparent
     * drawable is used when it gives 0 or less.
     */
    private static class KeepRenkAdapter extends ArrayAdapter<String> {
        Context context;
        LayoutInflater inflater;

        KeepRenkAdapter(@NonNull Context context, int resource, @NonNull String[] objects, LayoutInflater inflater) {
            super(context, resource, objects);
            this.context = context;
            this.inflater = inflater;
        }

        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @SuppressLint("InflateParams")
        View getCustomView(int position, View convertView, ViewGroup parent) {

            // Inflates a square only when no view is offered for reuse; a reused view is
            // recoloured for its new position.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.renkler_spinner_kare, parent, false);
            }
            View v = (View) convertView.findViewById(R.id.view_renk);
            int bColor = OkumaBaseActivity.widgetBackColorDon(position);
            if (bColor > 0) {
                v.setBackgroundColor(ContextCompat.getColor(getContext(), bColor));
            } else {

                v.setBackgroundResource(R.drawable.transp);
            }

            return convertView;
        }
    }

}
