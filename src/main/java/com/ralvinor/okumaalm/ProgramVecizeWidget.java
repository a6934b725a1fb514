package com.ralvinor.okumaalm;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

/**
 * Programme widget: the programmes of the programme shelf with today's range, and a prayer-times
 * row. Rows fill in "actionNo" (100 info, 200 open, 300 mark read, 5000 prayer times) and
 * "prgName" for ProgramWidgetSecildiActivity.
 */
public class ProgramVecizeWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.program_widget);

            Intent svcIntent = new Intent(context, ProgramListWidgetService.class);
            svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
            rv.setRemoteAdapter(R.id.lv_program_widget, svcIntent);

            Intent secIntent = new Intent(context, ProgramWidgetSecildiActivity.class);
            secIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            secIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            secIntent.setData(Uri.parse(secIntent.toUri(Intent.URI_INTENT_SCHEME)));
            // The template stays mutable so each row's fill-in extras can be merged into it.
            PendingIntent pi = PendingIntent.getActivity(context, 0, secIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setPendingIntentTemplate(R.id.lv_program_widget, pi);

            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
