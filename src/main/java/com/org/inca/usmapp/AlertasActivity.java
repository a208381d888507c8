/*
 * List screen that binds to TVmosJTServicio while visible and exchanges Trama objects with it as
 * Messenger messages wrapped in ComponenteDServicio. It announces itself with A_INTERFAZ_ACTIVO on
 * connect and on resume, and sends A_INTERFAZ_DESACTIVO on pause. update handles frames from the
 * service: report frames are saved as a PDF and opened, RECUPERA_ALERTAS replaces the message map
 * and rebuilds the list, and A_CONECTADO answers with a TRAMAS request.
 */
package com.org.inca.usmapp;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.org.inca.lib.android.Archivos;
import com.org.inca.lib.android.DateUtil;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class AlertasActivity extends ListActivity implements Observer{
	
	private static final String TAG = "ALERTAS";

	 TextView txLabel;
	 
	 Map<Integer, String> mmensajes;

	 private String interno;
	 private View ima;
	 @SuppressWarnings("unused")
	private boolean prender;
	 private static boolean COMANDO_CONFIRMADO;
	 private int idx;
	 private Runnable ttask;
	 
	 private boolean mBound;
	 private Messenger mService;
	 
	 
	 
	 private ServiceConnection mConnection = new ServiceConnection() {
		 
		 @Override
		 public void onServiceConnected(ComponentName className, IBinder service) {
			 mBound=true;
			 mService=new Messenger(service);
			 // bindService is asynchronous, so the announcement in onResume is skipped after
			 // onStop unbinds; this resends it once the binding exists.
			 AlertasActivity.this.informarAServicio(getInterfazActiva());
		 }

		 @Override
		 public void onServiceDisconnected(ComponentName arg0) {
			 mService = null;
			 mBound=false;
		 }
	 };
	 
	 private void informarAServicio(Object dato){
			// Without a binding the message is dropped.
			if(mBound){
				Message msj=new Message();
				msj.obj=new ComponenteDServicio(AlertasActivity.this, dato);
				try {
					mService.send(msj);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	 
	 private Object getInterfazActiva(){
			Trama t=new Trama();
			t.setTrama(Tramas.A_INTERFAZ_ACTIVO);
			// The frame carries this activity itself as its data.
			t.setDato(this);
			return t;
		}
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prender=false;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		COMANDO_CONFIRMADO=true;
		
	}
	
	private void refrescarLista(){
		ListView ls=this.getListView();
		ls.removeAllViewsInLayout();
		
		if(ima != null)
			ls.removeHeaderView(ima);
		
		// Values are copied in the map's keySet order, so list order follows the Map
		// implementation.
		String[] mensaje=new String[mmensajes.size()];
		int i=0;
		for(Integer k:mmensajes.keySet()){
			mensaje[i]=mmensajes.get(k);
			i++;
		}
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,R.layout.vehiculos, R.id.label, mensaje);
		
		ls.setCacheColorHint(Color.TRANSPARENT);
		ls.setBackgroundResource(R.drawable.fondo);
		ls.setDivider(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.TRANSPARENT,Color.RED, Color.TRANSPARENT}));
		ls.setDividerHeight(2);
		// A fresh header is inflated on every refresh; the old one was removed above so only one
		// remains.
		ima=getLayoutInflater().inflate(R.layout.logo_tvmos, ls, false);
		ls.addHeaderView(ima);
		setListAdapter(adapter);
		registerForContextMenu(ls);
		
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id){
		// The header row reports a negative id, so this skips it and id indexes the adapter's
		// strings.
		if(id>=0){
			String mensaje=(String)this.getListAdapter().getItem((int)id);
			
			Toast.makeText(getApplicationContext(), "MOSTRAR MENSJE COMPLETO EN UNA PANTALLA "+mensaje, Toast.LENGTH_LONG).show();
		}
	}
	
	private void cerrar(){
		this.finish();
		
		Intent intent=new Intent(this, TVmosJTServicio.class);
        stopService(intent);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		bindService(new Intent(this, TVmosJTServicio.class), mConnection, Context.BIND_AUTO_CREATE);
		informarAServicio(getInterfazActiva());
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Unbinding a connection that is not bound throws, hence the mBound check.
		if (mBound) {
	            unbindService(mConnection);
	            mBound = false;
	        }
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		if(ttask!=null)
			TVmosJTServicio.HANDLER.removeCallbacks(ttask);
		
		Trama t=new Trama();
		t.setTrama(Tramas.A_INTERFAZ_DESACTIVO);
		informarAServicio(t);
	}

	
	@Override
	public void update(Observable observable, Object data) {
		// Assumes every notification carries a Trama; frame types not listed are ignored.
		Trama t=(Trama)data;
		switch(t.getTrama()){
			case REPORTE_AHO:
			case REPORTE_DEU:
			case REPORTE:
				mostrarReporte((byte[])t.getDato());
				break;
			case RECUPERA_ALERTAS:
				COMANDO_CONFIRMADO=true;
				mmensajes=(Map<Integer, String>) t.getDato();
				refrescarLista();
				break;
			case A_CONECTADO:
				Trama trama=new Trama();
				trama.setTrama(Tramas.TRAMAS);
				informarAServicio(trama);
				break;
		}
		
	}

	private void mostrarReporte(final byte[] reporte) {
		// The name combines interno and the current date, so one file name exists per interno and
		// day.
		final String ruta=Environment.getExternalStorageDirectory()+"/jtickeador_"+interno+DateUtil.formato_yyyymmdd(new Date())+".pdf";
		Archivos.guardarEnArchivo(reporte, ruta);
		File archivo=new File(ruta);
		Toast.makeText(this.getApplicationContext(), archivo.toString(), Toast.LENGTH_LONG).show();
		if(archivo.exists()){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The authority is the package name plus ".provider" and must match the manifest's
			// provider; the read grant lets the chosen viewer open the content URI.
			intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName()+".provider", archivo), /*Set MIME type.*/"application/pdf");
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Intent intent2 = Intent.createChooser(intent, "Open File");
			try {
			    startActivity(intent2);
			} catch (ActivityNotFoundException e) {
				Log.e(TAG, "mostrarReporte: no existe pdf app para ver el reportes", e);
				Toast.makeText(this.getApplicationContext(), 
						"Debe instalar una aplicacion para abrir documentos PDF", Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
}
