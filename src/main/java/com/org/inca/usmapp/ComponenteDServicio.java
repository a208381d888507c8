/*
 * Immutable pair of an Observer and a payload, placed in Message.obj by components that message
 * the service.
 */
package com.org.inca.usmapp;

import java.util.Observer;

public final class ComponenteDServicio {
	private final Observer observer;
	private final Object dato;
	
	public ComponenteDServicio(Observer observer, Object dato){
		this.observer=observer;
		this.dato=dato;
	}
	
	public Object getDato(){
		return dato;
	}
	
	public Observer getObserver(){
		return observer;
	}
}
