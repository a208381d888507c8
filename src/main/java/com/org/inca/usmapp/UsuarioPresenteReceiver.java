/*
 * Forwards each screen on or off broadcast it receives to AlarmaService, starting it with the
 * broadcast's action in the accion extra.
 */
package com.org.inca.usmapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UsuarioPresenteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, AlarmaService.class);
        i.putExtra("accion",intent.getAction());
        context.startService(i);
    }
}
