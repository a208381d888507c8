package com.org.inca.lib.android;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Thread-safe FIFO queue backed by LinkedBlockingQueue.
 */
public class ColaGenerica<E> {

	LinkedBlockingQueue<E> cola;
	
	public ColaGenerica() {
		this.cola = new LinkedBlockingQueue<E>();
	}
	
	/**
	 * Bounded queue: maximaCapacidad must be greater than 0, otherwise IllegalArgumentException is
	 * thrown.
	 */
	public ColaGenerica(int maximaCapacidad) {
		this.cola = new LinkedBlockingQueue<E>(maximaCapacidad);
	}
	
	/**
	 * Blocks while a bounded queue is full. A null element throws NullPointerException.
	 */
	public void ponerEnCola(E elem) throws InterruptedException{
		cola.put(elem);
	}
	/**
	 * Obtiene el siguiente elemento en la cola, si la cola se encuentra vacía el hilo se bloqueará hasta que se ponga en la cola otro elemento. se debe manejar la excepción dentro de una estructura try catch
	 * @throws InterruptedException 
	 * */
	public E getSgte() throws InterruptedException{
		
			return cola.take();
	}

	public void vaciar(){
		cola.clear();
	}
}
