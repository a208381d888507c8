package com.org.inca.lib.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Helpers de interfaz: permisos y dialogos de informacion.
 */
public class InterfazUtil {

	/**
	 * true solo cuando todos los permisos estan otorgados.
	 */
	public static boolean permisosOtorgados(Context contexto, String... permisos){
		for (String permiso : permisos) {
			if(ContextCompat.checkSelfPermission(contexto, permiso) != PackageManager.PERMISSION_GRANTED)
				return false;
		}
		return true;
	}

	/**
	 * Dialogo con el mensaje y un solo boton, que ejecuta accion.
	 */
	public static void mostrarDialogoInfo(Context contexto, String mensaje, String boton, DialogInterface.OnClickListener accion, boolean cancelable){
		new AlertDialog.Builder(contexto)
			.setMessage(mensaje)
			.setPositiveButton(boton, accion)
			.setCancelable(cancelable)
			.show();
	}

	public static DialogInterface.OnClickListener getOnClickListenerDialog(final ComandoDialogAndroid comando){
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				comando.ejecutar(dialog, which);
			}
		};
	}
}
