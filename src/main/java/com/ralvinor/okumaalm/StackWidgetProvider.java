package com.ralvinor.okumaalm;

import android.appwidget.AppWidgetProvider;

public class StackWidgetProvider extends AppWidgetProvider {
}
