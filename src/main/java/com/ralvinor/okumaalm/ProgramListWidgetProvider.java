/*
 * Supplies the rows of the programme widget's list. The programme keys are read from shared
 * preferences on create and on every data change, and each row is built on demand by loading that
 * programme's state. The count is always one more than the number of keys, and the extra last
 * position is the prayer-times row. Every row sets fill-in extras, which are merged into the
 * widget's pending intent template.
 */
package com.ralvinor.okumaalm;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the programme widget: one per programme of the shelf, in the shelf's order, then the
 * prayer-times row.
 */
class ProgramListWidgetProvider implements RemoteViewsService.RemoteViewsFactory {
    private final Context context;
    private final List<String> prgNames = new ArrayList<>();

    ProgramListWidgetProvider(Context context) {
        this.context = context;
    }

    /**
     * The stored value is a list of keys separated by spaces. Splitting "a  b" leaves an empty
     * piece between the two spaces, and an empty preference splits into one empty piece, so empty
     * pieces are skipped.
     */
    private void populateListItem() {
        prgNames.clear();
        for (String s : context.getSharedPreferences("GunlukProgramPrefs2", Context.MODE_PRIVATE).getString("OkumaProgramKitaplar2", "").split(" "))
            if (!s.equals(""))
                prgNames.add(s);
    }

    @Override
    public void onCreate() {
        populateListItem();
    }

    @Override
    public void onDataSetChanged() {
        populateListItem();
    }

    @Override
    public void onDestroy() {
        prgNames.clear();
    }

    @Override
    public int getCount() {
        return prgNames.size() + 1;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews item = new RemoteViews(context.getPackageName(), R.layout.program_widget_item);
        // Any position at or past the key count, in practice only the last one, becomes the
        // prayer-times row, with its range, info and read views hidden.
        if (position >= prgNames.size()) {
            item.setTextViewText(R.id.tv_prg_widget_ad, context.getString(R.string.prg_namaz_vakitleri));
            item.setViewVisibility(R.id.tv_prg_widget_aralik, View.GONE);
            item.setViewVisibility(R.id.tv_prg_widget_bilgi, View.GONE);
            item.setViewVisibility(R.id.tv_prg_widget_okundu, View.GONE);
            item.setOnClickFillInIntent(R.id.ll_prg_widget_ac, new Intent().putExtra("actionNo", 5000));
            return item;
        }
        String prgName = prgNames.get(position);
        PBilgiClass pbc = new PBilgiClass(context, prgName);
        item.setTextViewText(R.id.tv_prg_widget_ad, pbc._programAdi);
        item.setTextViewText(R.id.tv_prg_widget_aralik, ProgramBilgiDialog.bugunkuAralikVer(context, pbc));
        item.setTextViewText(R.id.tv_prg_widget_okundu, context.getString(pbc._okundu ? R.string.prg_okundu : R.string.prg_okunmadi));
        // A tap on the whole row gives 200 (open), the info text gives 100 and the read text gives
        // 300. Each one also carries prgName.
        item.setOnClickFillInIntent(R.id.ll_prg_widget_ac, new Intent().putExtra("actionNo", 200).putExtra("prgName", prgName));
        item.setOnClickFillInIntent(R.id.tv_prg_widget_bilgi, new Intent().putExtra("actionNo", 100).putExtra("prgName", prgName));
        item.setOnClickFillInIntent(R.id.tv_prg_widget_okundu, new Intent().putExtra("actionNo", 300).putExtra("prgName", prgName));
        return item;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
