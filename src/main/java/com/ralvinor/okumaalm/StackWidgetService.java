/*
 * Feeds the stack widget its cards from the saved sayings. The factory keeps a list of checked
 * saying indexes, rebuilt from the preferences in onDataSetChanged, which onCreate also runs once.
 * getViewAt maps a card position to a saying index, reads that saying's text and source, and
 * styles them through VecizeWidget.vecizeGoster. Each card carries its position as a fill-in extra
 * that completes the provider's pending intent template.
 */
package com.ralvinor.okumaalm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the stack widget one card per checked saying, reloaded from "WidgetPrefs" whenever the
 * editor or a restore reports the data changed.
 */
public class StackWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The widget id in the intent is not read, so every factory reads the same preferences and
        // shows the same cards.
        return new StackRemoteViewsFactory(getApplicationContext());
    }

    static class StackRemoteViewsFactory implements RemoteViewsFactory {
        private final Context context;
        /**
         * Holds saying indexes into the WidgetVecize/WidgetMehaz keys, not card positions; with
         * only WidgetChecked1 and WidgetChecked3 true it holds [1, 3], so card 1 shows saying 3.
         */
        private final List<Integer> isaretli = new ArrayList<>();

        StackRemoteViewsFactory(Context context) {
            this.context = context;
        }

        private SharedPreferences wPref() {
            return context.getSharedPreferences("WidgetPrefs", Context.MODE_PRIVATE);
        }

        @Override
        public void onCreate() {
            onDataSetChanged();
        }

        @Override
        public void onDataSetChanged() {
            // Clearing first keeps out indexes of sayings that were unchecked since the last load.
            isaretli.clear();
            isaretli.addAll(VecizeWidget.isaretliVecizeler(wPref()));
        }

        @Override
        public void onDestroy() {
            isaretli.clear();
        }

        @Override
        public int getCount() {
            return isaretli.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // A position beyond the current list gets no view instead of an index exception.
            if (position >= isaretli.size())
                return null;
            SharedPreferences wPref = wPref();
            int i = isaretli.get(position);
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.stack_widget_item);
            VecizeWidget.vecizeGoster(context, wPref, rv, R.id.ll_stack_widget_item, R.id.tv_stack_widget_vecize,
                    R.id.tv_stack_widget_mehaz, wPref.getString("WidgetVecize" + i, ""), wPref.getString("WidgetMehaz" + i, ""));
            // The position counts checked sayings only, as the editor reads stackSeciliSira.
            Intent fillIn = new Intent();
            fillIn.putExtra("stackSeciliSira", position);
            rv.setOnClickFillInIntent(R.id.ll_stack_widget_item, fillIn);
            return rv;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the launcher show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions and are not stable, since a reload can put a different
            // saying at the same position.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
