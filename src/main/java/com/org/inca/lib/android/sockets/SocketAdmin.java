package com.org.inca.lib.android.sockets;

import com.org.inca.androidlib.sockets.DatosConexion;
import com.org.inca.lib.android.ColaGenerica;

import java.net.Socket;

/*
 * Este es un wrapper de la clase Sockets que aumenta la modularidad
 * y permite que a esta clase se la pueda usar para implementar la forma de lectura y escritura en el socket. 
 * 
 * Lo que se debe de hacer es heredar de esta clase y en ese heredado
 *implementar los socket normalmente en el metodo con la addnotación @Override conectado(Socket socket); 
 **/
public abstract class SocketAdmin {
	private final DatosConexion dcx;
	private final Sockets sockets;
	
	public SocketAdmin(DatosConexion dcx){
		this.dcx=dcx;
		sockets=new Sockets(dcx, this);
	}
	
	public void detenerConexion(){
		sockets.detenerConexion();
		sockets.desconectar();
	}
	
	public void iniciarConexion(){
		sockets.conectar();
	}
	
	public boolean estaConectado(){
		return sockets.socket != null && !sockets.socket.isClosed();
	}
	
	/*
	 * Metodo para reconectar
	 * Llamar cuando se produzca un evento de error conexion
	 * */
	public void reconectar(){
		sockets.reconectar();
	}
	
	/*
	 * Envia el dato que sea necesario.
	 * */
	public abstract boolean escribirEnSocket (Object dato);
	
	public abstract boolean iniciarLectura (ColaGenerica col);
	
	public abstract void conectado(final Socket socket);
}
