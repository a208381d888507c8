/*
 * Runs connection attempts on a background thread that alternates between the two servers in
 * DatosConexion until a socket opens or detenerConexion is set, then hands the socket to
 * SocketAdmin.conectado on that thread. desconectar closes the streams and the socket; reconectar
 * closes a socket that is still open, waits, clears the thread reference and calls conectar again.
 */
package com.org.inca.lib.android.sockets;

import android.util.Log;

import com.org.inca.androidlib.sockets.DatosConexion;

import java.io.IOException;
import java.net.Socket;

public class Sockets {
	Socket socket;
	private  DatosConexion datosServers;
	/**
	 * Static, so every instance shares it, and each constructor resets it to 1; 1 selects
	 * servidor1/puerto1 and 2 selects servidor2/puerto2.
	 */
	private  static byte SERVERACTUAL;
	private  Thread thx;
	private final SocketAdmin soadmin;
	/**
	 * Volatile because detenerConexion writes it from the caller's thread while the connection
	 * loop reads it.
	 */
	private volatile boolean detenerConexion;
	
	public Sockets(DatosConexion datos, SocketAdmin soadmin) {
		this.datosServers = datos;
		SERVERACTUAL=1;
		this.soadmin=soadmin;
		detenerConexion=false;
	}

	public void conectar() {
		// Only one connection thread starts while thx is set; reconectar clears thx so a later
		// call can start another.
		if(thx==null){
			thx=new Thread(new Runnable() {
		
				@Override
				public void run() {
					while(detenerConexion==false){
						try {
							 Log.d("Sockets", " servidor: "+SERVERACTUAL+" "+datosServers.getServidor1()+" "+datosServers.getServidor2()+" "+datosServers.getPuerto1()+" "+datosServers.getPuerto2());
								// An exception thrown here, in setSoTimeout or inside conectado
								// all land in the catch, so each counts as a failed attempt and is
								// retried.
								socket = new Socket(SERVERACTUAL==1?datosServers.getServidor1(): datosServers.getServidor2(), SERVERACTUAL==1? datosServers.getPuerto1(): datosServers.getPuerto2());
								// The timeout is configured in seconds, e.g. getTimeOut 30 gives a
								// 30000 ms read timeout.
								socket.setSoTimeout(datosServers.getTimeOut()*1000);
								Log.d("Sockets", "En teoria conectado:: ");
								soadmin.conectado(socket);
							break;
						} catch (Exception e1) {
							
							Log.e("Sockets", "Error en conectar socket "+socket+" "+e1.getMessage());
							// Server 1 moves to 2 only when servidor2 is not null; otherwise, or
							// from 2, it goes back to 1, so both servers are tried in turn.
							if(SERVERACTUAL==1 && datosServers.getServidor2()!=null)
								SERVERACTUAL=2;
							else
								SERVERACTUAL=1;
							
							
							try {
								Thread.sleep(datosServers.getTiempoReconexion()*1000);
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					Log.d("Sockets", "se conecto o detuvo servicio con exito sale del thread:::: ");
				}
			});
			thx.start();
		}
	}

	public void desconectar(){
		try {
			if(socket!=null){
				socket.getOutputStream().close();
				socket.getInputStream().close();
				Log.d("Sockets", "Socket Cerrado");
				socket.close();
			}
		}catch(IOException e){
			e.printStackTrace();
			Log.e("Sockets", "Cerrando conexion "+e);
		}
	}

	/**
	 * Synchronized so overlapping calls run one at a time; when the socket is null or already
	 * closed it only sleeps and starts no new connection.
	 */
	protected synchronized void reconectar() {
		Log.d("Sockets", "valores ANTES DE RECONECTAR:: "+socket+" "+(socket!=null?socket.isClosed(): " es nuloo"));
		if(socket!=null && !socket.isClosed()){
			Log.d("Sockets", "RECONECTANDO!!!");
			desconectar();
			try {
				Thread.sleep(datosServers.getTiempoReconexion()*1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			thx=null;
			conectar();
		}else{
			try {
				Thread.sleep(datosServers.getTiempoReconexion()*1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}	
	}

	public void detenerConexion() {
		detenerConexion=true; 
	}
}
