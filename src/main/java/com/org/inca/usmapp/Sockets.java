/*
 * Socket client that, once the base connection thread calls conectado, wraps the socket in object
 * streams, reads Trama objects into a queue and forwards each queued frame to the service behind
 * the IBinder as a ComponenteDServicio message. It reports A_CONECTADO after setup and
 * A_DESCONECTADO before each reconnect. Each write runs on its own thread, serialized on the
 * output stream. Connecting begins in the constructor.
 */
package com.org.inca.usmapp;

import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.org.inca.androidlib.sockets.DatosConexion;
import com.org.inca.lib.android.ColaGenerica;
import com.org.inca.lib.android.Operaciones;
import com.org.inca.lib.android.sockets.SocketAdmin;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Observable;
import java.util.Observer;

public class Sockets extends SocketAdmin implements Observer {
	private static final String TAG = "SOCKETS";
	private IBinder servicio;
	private ObjectOutputStream oos;
	private ObjectInputStream ios;
	private Thread tt;	
	private Thread hiloLectura;
	private ColaGenerica<Trama> colaLectura;

	public Sockets(IBinder service, DatosConexion dc){
		super(dc);
		this.servicio=service;
		iniciarConexion();
	}
	
	@Override
	public boolean escribirEnSocket(final Object dato){
				// Returns true at once; the result of the write is only logged.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Log.d(TAG, "escribirEnSocket: Inicio escritura en socket:: "+dato);
							// Locking oos keeps concurrent writer threads from interleaving
							// objects; reset clears the stream's back-reference table so a changed
							// object sent again is written in full.
							synchronized (oos) {
				    			oos.reset();
								oos.writeObject(dato);
				    			oos.flush();
							}
							return;
		        		} catch (IOException e) {
		        			Log.e(TAG, "escribirEnSocket: ERROR AL ESCRIBIR AL SOCKET:: "+e);
		        			
		        		}catch (NullPointerException e) {
		        			Log.e(TAG, "escribirEnSocket: ERROR AL ESCRIBIR AL SOCKET:: "+e);
		        			
		        		} catch (Exception e) {
		        			Log.e(TAG, "escribirEnSocket: ERROR NO DETECTADO AL ESCRIBIR AL SOCKET:: "+e);
		        		}
					}
				}).start();	
		return true;
	}
	
	@Override
	public boolean iniciarLectura(final ColaGenerica cola){
		// One dispatcher thread per instance, bound to the first queue passed in; it loops
		// forever, and an interrupt is only printed.
		if(tt==null){
			tt=new Thread(new Runnable() {
				
				@Override
				public void run() {
					while(true){
						try {
							Trama r=(Trama)cola.getSgte();
							avisarAServicio(r);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
					}
				}
			});
			tt.start();
		}
		// A new reader thread is started on every call, that is once per connection.
		hiloLectura=new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Trama leido;
					// Reading stops on a null object or an exception; an IOException, such as a
					// closed socket or read timeout, triggers reconectar, a ClassNotFoundException
					// does not.
					while ((leido = (Trama)ios.readObject()) != null) {
						cola.ponerEnCola(leido);
					}
					reconectar();
				}  catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					reconectar();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		hiloLectura.start();
		return true;
	}
	
	
	private void avisarAServicio(Trama trama){
		// Each message builds a new Messenger around the same binder.
		Messenger ms=new Messenger(servicio);
		Message msj=new Message();
		msj.obj=new ComponenteDServicio(this, trama);
		Log.d(TAG, "avisarAServicio: enviando info a servicio"+trama);
		try {
			ms.send(msj);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void update(Observable observable, Object data) {

	}

	@Override
	public void conectado(Socket socket) {
		try {
			oos = new ObjectOutputStream(socket.getOutputStream());
			// The output stream is created first because the ObjectInputStream constructor waits
			// for the peer's stream header.
			ios = new ObjectInputStream(socket.getInputStream());
			colaLectura=Operaciones.iNull(colaLectura, new ColaGenerica<Trama>(5));
			iniciarLectura(colaLectura);
			Trama d=new Trama();
			d.setTrama(Tramas.A_CONECTADO);
			avisarAServicio(d);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void reconectar() {
		Trama d=new Trama();
		d.setTrama(Tramas.A_DESCONECTADO);
		avisarAServicio(d);
		super.reconectar();
	}
	
}
