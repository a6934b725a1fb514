package com.ralvinor.okumaalm;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

/**
 * Home screen widget that stacks the checked sayings; StackWidgetService supplies the cards. A
 * tap opens WidgetDuzenleActivity at the tapped saying (extra stackSeciliSira).
 */
public class StackWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            Intent svcIntent = new Intent(context, StackWidgetService.class);
            svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // A distinct data URI per widget keeps each widget's adapter separate.
            svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.stack_widget);
            rv.setRemoteAdapter(R.id.stack_view, svcIntent);
            rv.setEmptyView(R.id.stack_view, R.id.tv_stack_widget_bos);

            Intent duzenle = new Intent(context, WidgetDuzenleActivity.class);
            rv.setPendingIntentTemplate(R.id.stack_view,
                    PendingIntent.getActivity(context, 0, duzenle, VecizeWidget.pendingFlags()));
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
