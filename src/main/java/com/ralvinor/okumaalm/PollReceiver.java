package com.ralvinor.okumaalm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * The daily reminder of a programme (alarms of OkumaBaseActivity.scheduleAlarms): a notification
 * with today's range whose actions start ProgramWidgetSecildiActivity with the action
 * "<prgName>___200" (open) or "<prgName>___300" (mark read). Nothing is posted once today is read
 * or the programme is not running.
 */
public class PollReceiver extends BroadcastReceiver {
    static final String KANAL = "program_uyari";
    static final int IMMUTABLE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;

    /** The alarm's PendingIntent of a programme; with FLAG_NO_CREATE null when none is set. */
    static PendingIntent alarmIntentVer(Context context, String prgName, int flag) {
        Intent i = new Intent(context, PollReceiver.class);
        i.setAction(prgName);
        i.putExtra("prgName", prgName);
        return PendingIntent.getBroadcast(context, 0, i, flag | IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String prgName = intent.getStringExtra("prgName");
        PBilgiClass pbc = new PBilgiClass(context, prgName);
        if (!pbc.programHesaplandi || pbc.programBitti || pbc._okundu)
            return;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            nm.createNotificationChannel(new NotificationChannel(KANAL, context.getString(R.string.prg_uyari_kanal), NotificationManager.IMPORTANCE_DEFAULT));
        PendingIntent ac = islemIntentVer(context, prgName, "200");
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, KANAL)
                .setSmallIcon(R.drawable.vector_today_beyaz)
                .setContentTitle(pbc._programAdi)
                .setContentText(ProgramBilgiDialog.bugunkuAralikVer(context, pbc))
                .setContentIntent(ac)
                .setAutoCancel(true)
                .addAction(0, context.getString(R.string.prg_ac), ac)
                .addAction(0, context.getString(R.string.prg_okundu), islemIntentVer(context, prgName, "300"));
        nm.notify(prgName.hashCode(), b.build());
    }

    static PendingIntent islemIntentVer(Context context, String prgName, String islemNo) {
        Intent i = new Intent(context, ProgramWidgetSecildiActivity.class);
        i.setAction(prgName + "___" + islemNo);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | IMMUTABLE);
    }
}
