package com.ralvinor.okumaalm;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen widget with one of the checked sayings of "WidgetPrefs", in the colours, size and
 * alignment chosen in WidgetDuzenleActivity. A tap opens that screen at the saying shown.
 */
public class VecizeWidget extends AppWidgetProvider {

    /** Indexes of the checked sayings, in list order. */
    static List<Integer> isaretliVecizeler(SharedPreferences wPref) {
        List<Integer> liste = new ArrayList<>();
        int widgetCount = wPref.getInt("WidgetCount", 0);
        for (int i = 0; i < widgetCount; i++)
            if (wPref.getBoolean("WidgetChecked" + i, false))
                liste.add(i);
        return liste;
    }

    /**
     * The picked background colour; -1 (opaque white, which the editor never stores) means none
     * was picked, and the editor's numbered colour is used.
     */
    static int arkaRenk(Context context, SharedPreferences wPref) {
        int renk = wPref.getInt("WidgetBackColor", -1);
        if (renk != -1)
            return renk;
        int res = OkumaBaseActivity.widgetBackColorDon(wPref.getInt("WidgetTextBackColorNo", 1));
        return res > 0 ? ContextCompat.getColor(context, res) : Color.TRANSPARENT;
    }

    /** Fills a saying's text and source views with the saved colour, size and alignment. */
    static void vecizeGoster(Context context, SharedPreferences wPref, RemoteViews rv, int kokId,
                             int metinId, int mehazId, String metin, String mehaz) {
        int fontColor = wPref.getInt("WidgetTextColorNo", Color.BLACK);
        int fontSize = wPref.getInt("WidgetTextSize4", context.getResources().getInteger(R.integer.widgetFontSize));
        rv.setInt(kokId, "setBackgroundColor", arkaRenk(context, wPref));
        rv.setTextViewText(metinId, metin);
        rv.setTextColor(metinId, fontColor);
        rv.setTextViewTextSize(metinId, TypedValue.COMPLEX_UNIT_SP, fontSize);
        rv.setInt(metinId, "setGravity", wPref.getInt("widgetAlignment", Gravity.LEFT));
        rv.setTextViewText(mehazId, mehaz);
        rv.setTextColor(mehazId, fontColor);
        rv.setTextViewTextSize(mehazId, TypedValue.COMPLEX_UNIT_SP, fontSize * 3 / 5f);
    }

    static int pendingFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        SharedPreferences wPref = context.getSharedPreferences("WidgetPrefs", Context.MODE_PRIVATE);
        List<Integer> isaretli = isaretliVecizeler(wPref);
        // The editor's saved position counts checked sayings only.
        int sira = isaretli.isEmpty() ? 0 : wPref.getInt("WidgetSira", 0) % isaretli.size();
        String metin = context.getString(R.string.vecize_widget_bos), mehaz = "";
        if (!isaretli.isEmpty()) {
            metin = wPref.getString("WidgetVecize" + isaretli.get(sira), "");
            mehaz = wPref.getString("WidgetMehaz" + isaretli.get(sira), "");
        }
        Intent intent = new Intent(context, WidgetDuzenleActivity.class);
        intent.putExtra("stackSeciliSira", sira);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, pendingFlags());
        for (int appWidgetId : appWidgetIds) {
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.vecize_widget);
            vecizeGoster(context, wPref, rv, R.id.ll_vecize_widget, R.id.tv_vecize_widget, R.id.tv_vecize_widget_mehaz, metin, mehaz);
            rv.setOnClickPendingIntent(R.id.ll_vecize_widget, pi);
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
