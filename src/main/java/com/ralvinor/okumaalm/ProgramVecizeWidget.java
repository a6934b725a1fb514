package com.ralvinor.okumaalm;

import android.appwidget.AppWidgetProvider;

public class ProgramVecizeWidget extends AppWidgetProvider {
}
