package com.ralvinor.okumaalm;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Gives the programme widget's list its factory.
 */
public class ProgramListWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ProgramListWidgetProvider(getApplicationContext());
    }
}
