/*
 * Runs as a started foreground service that owns one socket connection and relays Trama frames
 * between it, AlarmaService and at most one registered UI observer. Callers reach it through a
 * Messenger: each Message carries a ComponenteDServicio, and its observer decides which branch of
 * procesarOperacion applies. Socket frames that arrive while no UI is registered are kept in a
 * single pending slot and handed over when the UI announces itself. onStartCommand must run once
 * to show the notification, open the connection and schedule the periodic alert query, and
 * onDestroy undoes each of these.
 */
package com.org.inca.usmapp;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.org.inca.androidlib.sockets.DatosConexion;
import com.org.inca.lib.android.Archivos;
import com.org.inca.lib.android.Operaciones;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Timer;

public class TVmosJTServicio extends Service {
	private static final String TAG = "USMSERVICIOs";
	public static final String NOTIFICATION_CHANNEL_ID = "4565";
	
	boolean actiDesactiRast;
	private AlarmManager alarmMgr;
	private PendingIntent alarmIntent;
	private Runnable ttask;
	public static final Timer TIMER = new Timer();
	/**
	 * Static handler for the repeating alert query; onDestroy removes the posted task from it.
	 */
	public static final Handler HANDLER = new Handler();

	/**
	 * Static so UsmActivity can read it without binding. Set in inicializarServicio and cleared in
	 * onDestroy, it stops repeated start commands from opening a second connection.
	 */
	private static boolean servicioIniciado;

	/**
	 * ojoRojo is true while the notification shows the disconnected icon, matching the icon set in
	 * arrancarForeGround.
	 */
	private boolean ojoRojo,esArranque;

	private NotificationCompat.Builder mBuilder;
	private NotificationManager noma;
	private Notification mBuilderO;

	private   Messenger mensajero;
	private   Sockets sock;
	/**
	 * Holds only the latest socket frame that arrived with no UI registered; a newer one
	 * overwrites it.
	 */
	private   Trama opePenInterfaz;
	/**
	 * The UI observer, set by A_INTERFAZ_ACTIVO and cleared by A_INTERFAZ_DESACTIVO.
	 */
	private   Observer interfaz;
	private   List<Observer> lobservers;
	/**
	 * Partial wake lock held while AlarmaService reports the user absent; null when none is held.
	 */
	private PowerManager.WakeLock wl;
	private static MediaPlayer mp;
	private static String TELEFONO;
	private static boolean PRIMERA_VEZ=true;
	public  static Map<Tramas, Object> PARAMETROS;
	/**
	 * Set by UsmActivity before it starts the service, and stamped on frames sent to the server.
	 */
	public static String IMEI;
	private UsuarioPresenteReceiver mReceiver;

	/////////////////////// INICIO DE CICLO DE VIDA DEL SERVICIO /////////////////////

	@Override
	public void onCreate() {
		super.onCreate();	
		ojoRojo = true;
		esArranque = true;
		actiDesactiRast = true;

		// Binding clients and the socket both deliver messages through this Messenger, so
		// procesarOperacion runs on IncomingHandler's thread one message at a time.
		mensajero = new Messenger(new IncomingHandler());
		// On API 26 and later the channel must exist before arrancarForeGround builds the
		// notification with NOTIFICATION_CHANNEL_ID.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
			CharSequence name =  "MI_CANAL"; // The user-visible name of the channel.
			int importance = NotificationManager.IMPORTANCE_LOW;
			NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name,importance);
			noma = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			noma.createNotificationChannel(mChannel);
		}else{
			noma = (NotificationManager)  getSystemService(Context.NOTIFICATION_SERVICE);
		}

		DatosConexion dc = new DatosConexion();
		// The host can be overridden with the usm.servidor system property.
		dc.setServidor1(System.getProperty("usm.servidor", "203.0.113.10"));
		dc.setPuerto1(8282);
		dc.setTiempoReconexion(5);

		// Sockets receives this service's binder. The frames it reports come back through
		// IncomingHandler with sock as the observer.
		sock = new Sockets(mensajero.getBinder(),dc);

		lobservers = new ArrayList<Observer>();
		lobservers.add(sock);

		crearDetectorSleep();
	}

	/**
	 * Screen on and off broadcasts go through UsuarioPresenteReceiver to AlarmaService. The
	 * receiver is unregistered in onDestroy.
	 */
	private void crearDetectorSleep() {
		final IntentFilter theFilter = new IntentFilter();
		/** System Defined Broadcast */
		theFilter.addAction(Intent.ACTION_SCREEN_ON);
		theFilter.addAction(Intent.ACTION_SCREEN_OFF);
		mReceiver = new UsuarioPresenteReceiver();
		registerReceiver(mReceiver, theFilter);	
	}

	/**
	 * Dispatches one message. Frames from the socket go to the UI or the pending slot, presence
	 * reports from AlarmaService drive the wake lock, and frames from the UI either register it or
	 * are written to the socket. Each branch returns, so at most one branch runs.
	 */
	private void procesarOperacion(final ComponenteDServicio so){
		///TRAZA
		Log.d(TAG,"procesarOperacion: llega esto?? "+so.getObserver()+" "+so.getDato()+" "+interfaz);
		///
		if(so.getObserver().equals(sock)){
			Trama trama = (Trama)so.getDato();
			Log.d(TAG,"procesarOperacion SOCKET:::: "+interfaz+" "+trama.getTrama());
			switch(trama.getTrama()){
			// Plays the alarm, then shares the delivery code below.
			case RECUPERA_ALERTAS:
				tocarSonido(1);
				// continua igual que las demas tramas para la interfaz
			case IDENTIFICACION_NOK:
			case CONTRATO_BLOQUEADO:
			case UBICACION:
			case TRAMAS:
			case REPORTE:
			case REPORTE_1:
			case REPORTE_2:			
			case SERVICIO_NO_DISP:
			case COMANDO_NOK:
			case CAMBIO_DE_ACEITE:
			case COMANDO_OK:
				// With no UI the frame is parked until the next A_INTERFAZ_ACTIVO.
				if(interfaz != null){
					interfaz.update(null, trama);
					opePenInterfaz = null;
				}else{
					opePenInterfaz = trama;
				}
				// The alert map is saved to usm_alertas.dat, which UsmActivity.onResume reads
				// back. It is also echoed to the server as COMANDO_OK carrying the same data.
				if(trama.getTrama() == Tramas.RECUPERA_ALERTAS){
					// se guarda en archivo y se confirma la recepcion
					Archivos.almacenarObjeto(new File(getFilesDir(),"usm_alertas.dat"), trama.getDato());
					Trama confirmacion = new Trama();
					confirmacion.setTrama(Tramas.COMANDO_OK);
					confirmacion.setImei(IMEI);
					confirmacion.setDato(trama.getDato());
					sock.escribirEnSocket(confirmacion);
				}
				break;
			// Both branches clear the parked frame, so nothing stale is replayed after a
			// reconnection.
			case A_CONECTADO:
				if(interfaz != null){
					interfaz.update(null, trama);
					opePenInterfaz = null;
				}else{
					opePenInterfaz = null;
				}
				cambiarOjoRojo(false);				
				break;
			case A_DESCONECTADO:				
				// Changes the icon only while the service is started.
				if(servicioIniciado()){
					cambiarOjoRojo(true);				
				}	
				break;				
			}
			return;
		}
		if(so.getObserver() instanceof AlarmaService){
			Trama trama = (Trama)so.getDato();
			switch(trama.getTrama()){
			case USUARIO_AUSENTE:
				arrancarWakeLock();	
				break;
			case USUARIO_PRESENTE:
				detenerWakeLock();
				break;
			}		
			return;
		}

		// Reached for any other sender that equals the result of Operaciones.iNull on the current
		// interfaz.
		if(so.getObserver().equals(Operaciones.iNull(interfaz, so.getObserver()))){
			Trama trama = (Trama)so.getDato();	
			trama.setImei(IMEI);
			///TRAZAS
			Log.d(TAG,"procesarOperacion: interfaz: "+interfaz+" trama: "+trama.toString());
			switch(trama.getTrama()){
			case A_INTERFAZ_ACTIVO:
				// The UI passes itself as the payload.
				interfaz = (Observer)trama.getDato();
				// Hands on the frame that arrived while no UI was registered.
				if(opePenInterfaz != null){
					interfaz.update(null, opePenInterfaz);
					opePenInterfaz = null;
				}				
				break;
			case A_INTERFAZ_DESACTIVO:
				interfaz = null;
				break;
			// Requests from the UI are written to the socket; types not listed here are ignored.
			case UBICACION:
			case TRAMAS:
			case REPORTE:
			case REPORTE_1:
			case REPORTE_2:			
			case CAMBIO_DE_ACEITE:
			case RECUPERA_ALERTAS:		
			case APAGAR:
			case PRENDER:
			case REGISTRAR:
				sock.escribirEnSocket(trama);
				break;
			}
			return;
		}
	}
	/**
	 * Releases the lock only if held and drops the reference, so arrancarWakeLock creates a fresh
	 * one next time. Does nothing when no lock exists.
	 */
	private void detenerWakeLock() {
		if (wl != null){
			if (wl.isHeld()) {wl.release();}
			   wl = null;
		}
	}

	private		void arrancarWakeLock(){
		// A repeated USUARIO_AUSENTE while the lock is held does nothing, so the lock is acquired
		// only once.
		if (wl == null){
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TVmosJT_WL");
			wl.acquire();
		}
	}

	/**
	 * Creates and plays the alarma raw sound on a new thread, and the player releases itself when
	 * playback completes. If create returns null, nothing plays.
	 */
	private void tocarSonido(final int sonido) {
		final Context conte = this;
		new Thread(new Runnable() {
			public void run() {
				mp = MediaPlayer.create(conte, R.raw.alarma);
				if(mp != null){
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {						
						@Override
						public void onCompletion(MediaPlayer player) {	
							player.reset();
							player.release();
						}
					});
					mp.start();
				}
			}
		}).start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mensajero.getBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {		
		return super.onUnbind(intent);
	}
	public static boolean servicioIniciado(){
		return servicioIniciado;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {						
		if(!servicioIniciado){
			inicializarServicio();
		}
		// START_STICKY asks the system to restart the service after it is killed.
		return START_STICKY;
	}

	private void inicializarServicio() {				
		servicioIniciado = true;
		arrancarForeGround();
		sock.iniciarConexion();

		// The first query runs after 3 minutes (180000 ms) and then reschedules itself every 10
		// minutes (600000 ms). ttask keeps the runnable so onDestroy can cancel it.
		HANDLER.postDelayed(ttask = new Runnable(){
			public void run() {
				consultarAreaRestringida();	
				HANDLER.postDelayed(ttask,10*60*1000);
			}}, 3*60*1000);
	}
	private void consultarAreaRestringida() {
		if(servicioIniciado){
			Trama trama = new Trama();
			trama.setTrama(Tramas.RECUPERA_ALERTAS);
			trama.setImei(IMEI);
			sock.escribirEnSocket(trama);
		}
	}
	/**
	 * Acts only once the notification exists and only on a real state change. Example: ojoRojo is
	 * true and the call says connected, so the icon switches and ojoRojo becomes false; the same
	 * call again does nothing.
	 */
	private void cambiarOjoRojo(boolean desconectado) {		
		if(mBuilder!=null){
			if(ojoRojo && !desconectado){
				mBuilder.setSmallIcon(R.drawable.tvmos_jt_conec);
				ojoRojo = !ojoRojo;
				noma.notify(355,mBuilder.build());			
			}else if(!ojoRojo && desconectado){
				mBuilder.setSmallIcon(R.drawable.tvmos_jt_desc);
				ojoRojo = !ojoRojo;
				noma.notify(355,mBuilder.build());
			}									
		}
	}

	private void arrancarForeGround() {
			// Id 355 is also used by cambiarOjoRojo, so icon updates replace this foreground
			// notification.
			mBuilder = new NotificationCompat.Builder(this,NOTIFICATION_CHANNEL_ID);
			mBuilder = mBuilder.setSmallIcon(R.drawable.tvmos_jt_desc);
			mBuilder.setContentTitle("USM");

			Intent resultIntent = new Intent(this, UsmActivity.class);	

			PendingIntent resultPendingIntent =	PendingIntent.getActivity(this,0 , resultIntent,0);
			mBuilder.setContentIntent(resultPendingIntent);
			startForeground(355, mBuilder.build());
	}

	/**
	 * Stops the connection, the notification, the alert task, the receiver and the wake lock, and
	 * clears the started flag.
	 */
	@Override
	public void onDestroy() {		
		super.onDestroy();
		sock.detenerConexion();	
		stopForeground(true);
		servicioIniciado = false;
		if(ttask!=null){
			HANDLER.removeCallbacks(ttask);
		}
		unregisterReceiver(mReceiver);		      
		detenerWakeLock();
	}

	class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {		
			procesarOperacion((ComponenteDServicio)msg.obj);
		}
	}
}
