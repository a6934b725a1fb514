package com.ralvinor.okumaalm;

import android.appwidget.AppWidgetProvider;

public class VecizeWidget extends AppWidgetProvider {
}
