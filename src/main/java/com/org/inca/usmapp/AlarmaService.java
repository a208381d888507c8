/*
 * Short-lived service started with an "accion" extra: it binds to TVmosJTServicio, sends one
 * message carrying USUARIO_AUSENTE when the action is screen off and USUARIO_PRESENTE otherwise,
 * then unbinds and stops itself.
 */
package com.org.inca.usmapp;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.Observable;
import java.util.Observer;

public class AlarmaService extends Service implements Observer{

	private ServiceConnection mConnection=new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			 mService = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService=new Messenger(service);
			Message msj=new Message();
			Trama trama=new Trama();
			trama.setTrama(accion.equals(Intent.ACTION_SCREEN_OFF)? Tramas.USUARIO_AUSENTE: Tramas.USUARIO_PRESENTE);
			// The frame is paired with this service as its Observer; update here does nothing with
			// replies.
			msj.obj=new ComponenteDServicio(observer, trama);
			try {
				mService.send(msj);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
				
			detenerServicio();
			
		}
	};

	private String ruta;
	private AlarmaService observer;
	private int bateriaFull;
	private long hora;
	private String accion;
	private Messenger mService;
	

	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent,int flags,int startId){
 		// Stored before binding because onServiceConnected reads it when the connection arrives.
 		accion=intent.getStringExtra("accion");
		observer=this;
		bindService(new Intent(this, TVmosJTServicio.class), mConnection, Context.BIND_AUTO_CREATE);
        return START_NOT_STICKY;
    }
	
	@Override
	public void update(Observable observable, Object data) {}
	
	private void detenerServicio(){
		unbindService(mConnection);
		stopSelf();
	}
}
