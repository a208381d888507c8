/*
 * Main screen that asks for phone-state and storage permissions, starts the service, binds to it
 * through a Messenger and registers itself as the observer of the service's frames. Each resume
 * binds, announces A_INTERFAZ_ACTIVO and reloads the saved alerts into the list. Each pause
 * announces A_INTERFAZ_DESACTIVO unless the permission flow is running, and each stop unbinds.
 * Incoming frames open reports as PDFs, refresh the alerts, request alerts once connected, or tell
 * the user they are not authorised.
 */
package com.org.inca.usmapp;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.org.inca.lib.android.Archivos;
import com.org.inca.lib.android.ComandoDialogAndroid;
import com.org.inca.lib.android.DateUtil;
import com.org.inca.lib.android.InterfazUtil;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class UsmActivity extends AppCompatActivity implements Observer {
	private static final String TAG = "ALERTAS";

	private static boolean COMANDO_CONFIRMADO;
	private ListView lv;
	private View ima;
	/**
	 * Maps an alert code to its text; filled from the saved file or from a RECUPERA_ALERTAS frame.
	 */
	private Map<Integer,String> mmensajes;

	private Messenger mService;
	/**
	 * Guards informarAServicio. It is set on connection and cleared on disconnection and in
	 * onStop.
	 */
	private boolean mBound;
	private Context esta;

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			mBound = true;				
			mService = new Messenger(service);
			
			// The first message after binding registers this activity as the service's UI.
			informarAServicio(getInterfazActiva());
		}
		@Override
		public void onServiceDisconnected(ComponentName className) {
			mService = null;
			mBound = false;
		}
	};
	
	/**
	 * Sends the object with this activity as the sender, so the service routes it to its UI
	 * branch. The message is dropped when not bound, and a RemoteException is only printed.
	 */
	private void informarAServicio(Object objeto) {
		if(mBound){
			Message msj = new Message();
			msj.obj = new ComponenteDServicio(this, objeto);
			try{
				mService.send(msj);
			}catch(RemoteException e){
				e.printStackTrace();
			}
		}
	}
	private Object getInterfazActiva() {
		Trama trama = new Trama();
		trama.setTrama(Tramas.A_INTERFAZ_ACTIVO);
		trama.setDato(this);		
		return trama;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		valiPermisos = false;
		esta = this;
		// Runtime permissions apply from API 23; older versions grant them at install.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			verificarPermisos();
		}else{			
			arrancarApp();
		}
	}
	
	/**
	 * True while the permission flow runs, so that the pause caused by the system dialog does not
	 * unregister the UI in onPause.
	 */
	private boolean valiPermisos;
	
	private static final int REQUEST = 112;
	private void verificarPermisos(){		
		valiPermisos = true;
		// If both permissions are already granted, the app starts at once.
		if(!InterfazUtil.permisosOtorgados(this, Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
			InterfazUtil.mostrarDialogoInfo(this,"Por favor habilite todos los permisos que se le solicitar\u00e1n para poder utilizar nuestro servicio. Gracias", "Aceptar", 
				InterfazUtil.getOnClickListenerDialog(new ComandoDialogAndroid() {
					@Override
					public void ejecutar(DialogInterface dialog, int which) {					
						dialog.cancel();				
						ActivityCompat.requestPermissions((Activity)esta, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST );
					}
				}),false);
		}else{
			arrancarApp();
		}		
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);		
		if(requestCode==REQUEST){	
			// Both results are checked, READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE, in the order of
			// the request array.
			if(grantResults.length>1 && grantResults[0]==PackageManager.PERMISSION_GRANTED && grantResults[1]==PackageManager.PERMISSION_GRANTED){
				arrancarApp();
			}else{
				Toast.makeText(UsmActivity.this,"No se otorgaron todos los permisos, la app se cerrara.",Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}
	
	private void arrancarApp() {
		valiPermisos = false;
		// IMEI is stored before the service starts so its frames carry it.
		TVmosJTServicio.IMEI = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();		
		if(!TVmosJTServicio.servicioIniciado())
			startService(new Intent(this,TVmosJTServicio.class));
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
		setContentView(R.layout.activity_usm);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		lv = findViewById(R.id.lv);
	}

	/**
	 * Rebuilds the adapter from mmensajes in the map's key iteration order. The old logo header is
	 * removed first so that repeated refreshes do not stack headers.
	 */
	private void refrescarLista() {
		lv.removeAllViewsInLayout();
		if(ima!=null){lv.removeHeaderView(ima);}			

		String[] mensajes = new String[mmensajes.size()];
		int i = 0;
		for(Integer cod : mmensajes.keySet()){				
			mensajes[i] = mmensajes.get(cod);
			i++;
		}
				
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this,R.layout.vehiculos, R.id.label, mensajes);
		
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.setBackgroundResource(R.drawable.fondo);
		lv.setDivider(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.TRANSPARENT,Color.RED, Color.TRANSPARENT}));
		lv.setDividerHeight(2);
		
		ima = getLayoutInflater().inflate(R.layout.logo_tvmos, lv,false);
		// The header takes list position 0 and shifts every message down by one.
		lv.addHeaderView(ima);
		
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {					
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				clickEnItem(lv, view, position, id);			
			}
		});
	}

	protected void clickEnItem(ListView lv,final View vista, int posicion, final long id) {
		// With a header, the list reports the header's id as -1, so it is skipped, and a message's
		// id is its position minus one. Example: tapping the first message gives position 1 and id
		// 0, and getItem(1) on the wrapping adapter returns mensajes[0].
		if(id >= 0){				
			InterfazUtil.mostrarDialogoInfo(UsmActivity.this, (String)lv.getAdapter().getItem((int)id+1), "CERRAR", new DialogInterface.OnClickListener() {						
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			},true);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();	
	
		Intent arrancar = new Intent(this,TVmosJTServicio.class);
		// Binds on every resume; onStop unbinds.
		bindService(arrancar, mConnection, BIND_AUTO_CREATE);
		// Still bound after a pause without stop: binding again calls no onServiceConnected, so the
		// UI registers here. While not bound the message is dropped and onServiceConnected does it.
		informarAServicio(getInterfazActiva());
		
		// Alerts saved by the service. When the file is missing the result is null and the list is
		// left as it is; while the permissions are asked the list does not exist yet.
		this.mmensajes = (Map<Integer,String>)Archivos.getObjetoAlmacenado(new File(getFilesDir(),"usm_alertas.dat"));
		if(this.mmensajes!=null && lv!=null){
			refrescarLista();
		}
	}
	@Override
	protected void onStop(){
		super.onStop();		
		if(mBound){
			unbindService(mConnection);		
			mBound = false;
		}
	}
	@Override
	protected void onPause(){
		super.onPause();	
		// Tells the service to stop delivering frames here, so new frames are parked until the
		// next resume.
		if(!valiPermisos){
			Trama trama = new Trama();
			trama.setTrama(Tramas.A_INTERFAZ_DESACTIVO);
			informarAServicio(trama);
		}
	}

	@Override
	public void update(Observable observable, Object objeto) {
		Trama t = (Trama)objeto;
	
		switch(t.getTrama()){
		case REPORTE_1:
		case REPORTE_2:
		case REPORTE:
			// The payload is raw report bytes, written out and opened as a PDF.
			mostrarReporte((byte[])t.getDato());
			break;
		case RECUPERA_ALERTAS:
			this.mmensajes = (Map<Integer,String>)t.getDato();	
			refrescarLista();
			break;
		case A_CONECTADO:
			// Polls once a second until the service reports itself started, then asks for alerts.
			// The reply comes back here as RECUPERA_ALERTAS.
			new Thread(new Runnable() {					
				@Override
				public void run() {	
					while(TVmosJTServicio.servicioIniciado()==false){
						try{
							Thread.sleep(1000);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					
					Trama trama = new Trama();
					trama.setTrama(Tramas.RECUPERA_ALERTAS);
					informarAServicio(trama);				
				}
			}).start();	
			break;
		case IDENTIFICACION_NOK:
			InterfazUtil.mostrarDialogoInfo(this,"Ud. no tiene autorizacion para utilizar esta App. No se ejecutar\u00e1 ninguan operacion.", "Aceptar", InterfazUtil.getOnClickListenerDialog(new ComandoDialogAndroid() {
				@Override
				public void ejecutar(DialogInterface dialog, int which) {					
					dialog.cancel();				
				}
			}),true);
		}
	}
	private void mostrarReporte(byte[] bs) {
		// The file name carries the current day from DateUtil.formato_yyyymmdd.
		String path = Environment.getExternalStorageDirectory()+"/usm_"+DateUtil.formato_yyyymmdd(new Date())+".pdf";
		Archivos.guardarEnArchivo(bs, path);
		File file = new File(path);
		Toast.makeText(getApplicationContext(), file.toString(), Toast.LENGTH_LONG).show();

		if (file.exists()){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			Uri uri;
			// From API 24 a file URI can't be passed to another app, so a FileProvider content URI
			// with a read grant is used under the package name plus ".provider".
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				uri = FileProvider.getUriForFile(this,getApplicationContext().getPackageName() + ".provider",file);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}else {
				uri = Uri.fromFile(file);
			}
			intent.setDataAndType(uri, "application/pdf");
			Intent intent2 = Intent.createChooser(intent, "Open File");
			// With no PDF viewer installed, the user gets a toast instead of a crash.
			try {
				startActivity(intent2);
			} catch (ActivityNotFoundException e) {
				Log.e(TAG,"mostrarReporte: no existe pdf app para ver el reportes",e);
				Toast.makeText(getApplicationContext(), "Debe instalar una aplicacion para abrir documentos PDF", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_usm, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// Report requests: action_settings asks for REPORTE_1 and action_eresultados for
			// REPORTE_2. Replies arrive through update.
			Trama trama = new Trama();
			trama.setTrama(Tramas.REPORTE_1);
			informarAServicio(trama);
			return true;
		}
		if (id == R.id.action_eresultados) {
			Trama trama = new Trama();
			trama.setTrama(Tramas.REPORTE_2);
			informarAServicio(trama);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
