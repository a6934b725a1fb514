/*
 * Creates a new list factory for each adapter request, passing the application context and the
 * request intent.
 */
package com.ralvinor.okumaalm;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class RaflarListWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new RaflarListWidgetProvider(getApplicationContext(), intent);
    }
}
