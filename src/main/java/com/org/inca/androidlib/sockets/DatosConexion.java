package com.org.inca.androidlib.sockets;

/**
 * Datos de conexion que lee Sockets: dos servidores con sus puertos, el timeout de lectura en
 * segundos (0 deja la lectura sin timeout) y los segundos entre reintentos de conexion.
 */
public class DatosConexion {
	private String servidor1;
	private String servidor2;
	private int puerto1;
	private int puerto2;
	private int timeOut;
	private int tiempoReconexion;

	public String getServidor1() {
		return servidor1;
	}
	public void setServidor1(String servidor1) {
		this.servidor1 = servidor1;
	}
	public String getServidor2() {
		return servidor2;
	}
	public void setServidor2(String servidor2) {
		this.servidor2 = servidor2;
	}
	public int getPuerto1() {
		return puerto1;
	}
	public void setPuerto1(int puerto1) {
		this.puerto1 = puerto1;
	}
	public int getPuerto2() {
		return puerto2;
	}
	public void setPuerto2(int puerto2) {
		this.puerto2 = puerto2;
	}
	public int getTimeOut() {
		return timeOut;
	}
	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}
	public int getTiempoReconexion() {
		return tiempoReconexion;
	}
	public void setTiempoReconexion(int tiempoReconexion) {
		this.tiempoReconexion = tiempoReconexion;
	}
}
