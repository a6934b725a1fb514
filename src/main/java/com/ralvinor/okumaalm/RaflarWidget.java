/*
 * Drives the shelf widget. onUpdate gives each widget instance a list backed by
 * RaflarListWidgetService and a click template that broadcasts back to this class. onReceive turns
 * that click into a launch of SplashActivity with the chosen book name.
 */
package com.ralvinor.okumaalm;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

/**
 * Implementation of App Widget functionality.
 */
public class RaflarWidget extends AppWidgetProvider {

    public static final String RAFLAR_SEC_ACTION = "com.example.android.raflar_widget.SEC_ACTION";
    public static final String RAFLAR_KITAP_KNAME = "com.example.android.raflar_widget.KITAP_KNAME";


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d("aaa", "raflar  onUpdate");
        for(int appWidgetId: appWidgetIds) {
            RemoteViews rv = updateRaflarWidgetListView(context, appWidgetId);
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Builds the layout for one widget id, wiring both the list adapter and the row click template
     * to that id.
     */
    private RemoteViews updateRaflarWidgetListView(Context context, int appWidgetId) {
        Log.d("aaa", "updateRaflarWidgetListView");
        //which layout to show on home screen
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.raflar_widget);

        //RemoteViews Service needed to provide adapter for ListView
        Intent svcIntent = new Intent(context, RaflarListWidgetService.class);
        //passing app widget id to that RemoteViews Service
        svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        //setting a unique Uri to the intent
        svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
        //setting adapter to listview of the widget
        rv.setRemoteAdapter(R.id.lv_raflar_widget, svcIntent);

        Intent raflarIntent = new Intent(context, RaflarWidget.class);
        raflarIntent.setAction(RAFLAR_SEC_ACTION);
        raflarIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // Pending intents compare by data but not by extras, so the per-widget data URI keeps each
        // widget's template separate even though all use request code 0.
        raflarIntent.setData(Uri.parse(raflarIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // The template must be mutable on Android 12 and later, or the fill-in extras from the
        // rows could not be merged in.
        final PendingIntent raflarPendingIntent = PendingIntent.getBroadcast(context, 0, raflarIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setPendingIntentTemplate(R.id.lv_raflar_widget, raflarPendingIntent);

        return rv;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppWidgetManager.getInstance(context);
        String action = intent.getAction();

        if (action != null && action.equals(RAFLAR_SEC_ACTION)) {
            // The book name comes from the row's fill-in intent; for the add slot it is "+".
            final String kName = intent.getStringExtra(RAFLAR_KITAP_KNAME);

            Intent i = new Intent(context, SplashActivity.class);
            // Starting an activity from a broadcast context requires a new task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("raflarActionKname", kName);
            context.startActivity(i);

        }

        // The base class still dispatches the standard widget broadcasts to onUpdate and
        // onDeleted.
        super.onReceive(context, intent);
    }
}
