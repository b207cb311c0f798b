/*
 * Only the "restartservice" action starts TrackingService; any other broadcast reaching this
 * receiver does nothing.
 */
package com.zallebex.onderzoek.Tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts TrackingService again when its onDestroy broadcasts "restartservice".
 */
public class AlarmReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("restartservice".equals(intent.getAction())) {
            context.startService(new Intent(context, TrackingService.class));
        }
    }
}
