package com.org.inca.lib.android;

import android.content.DialogInterface;

/**
 * Lo que ejecuta el boton de un dialogo, ver InterfazUtil.getOnClickListenerDialog.
 */
public interface ComandoDialogAndroid {
	void ejecutar(DialogInterface dialog, int which);
}
