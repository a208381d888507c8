/*
 * A Serializable frame passed between the service, the socket and the UI: a Tramas type, phone,
 * IMEI and an untyped payload whose class depends on the type, such as an alert map, PDF bytes or
 * the UI observer itself.
 */
package com.org.inca.usmapp;

import java.io.Serializable;

public class Trama implements Serializable{
	private static final long serialVersionUID = 20160510210159L;
	private Tramas trama;
	private String telefono;
	private Object dato;
	private String imei;

	public void setTrama(Tramas t){
		this.trama = t;
	}
	public Tramas getTrama(){
		return trama;
	}
	public String getTelefono() {		
		return telefono;
	}
	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}
	public void setDato(Object dato) {
		this.dato = dato;
	}
	public Object getDato() {
		return this.dato;
	}
	@Override
	public String toString(){
		return "LA TRAMA ES:: "+this.trama+" telefono: "+telefono+" dato: "+dato+ " imei: "+imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
		
	}
	public String getImei(){
		return this.imei;
	}
}
