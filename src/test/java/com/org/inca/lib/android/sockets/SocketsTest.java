/*
 * Checks the connection logic of SocketAdmin on loopback. A subclass records each socket passed to
 * conectado in a blocking queue, so tests can wait for connections with a timeout. The tests cover
 * falling over from the first server to the second, reconnecting after the server drops, and
 * stopping the retries. Reconnect time is 1 s to keep retries quick, and @After stops the admin
 * and closes any server.
 */
package com.org.inca.lib.android.sockets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.org.inca.androidlib.sockets.DatosConexion;
import com.org.inca.lib.android.ColaGenerica;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** SocketAdmin y Sockets en loopback, con un heredado que solo anota cada conexion. */
@RunWith(RobolectricTestRunner.class)
public class SocketsTest {
	Admin admin;
	ServerSocket servidor;

	static class Admin extends SocketAdmin {
		/**
		 * Written by the connection thread and polled by the test, hence a thread-safe blocking
		 * queue.
		 */
		final BlockingQueue<Socket> conexiones = new LinkedBlockingQueue<>();
		Admin(DatosConexion dc) { super(dc); }
		@Override public boolean escribirEnSocket(Object dato) { return false; }
		@Override public boolean iniciarLectura(ColaGenerica col) { return false; }
		@Override public void conectado(Socket socket) { conexiones.add(socket); }
	}

	@After
	public void cerrar() throws Exception {
		if (admin != null) admin.detenerConexion();
		if (servidor != null) servidor.close();
	}

	/**
	 * Binds port 0 to get a free port and closes it at once, so nothing listens there and
	 * connections to it are refused.
	 */
	static int puertoLibre() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	Admin admin(int puerto1, String servidor2, int puerto2) {
		DatosConexion dc = new DatosConexion();
		dc.setServidor1("127.0.0.1");
		dc.setPuerto1(puerto1);
		dc.setServidor2(servidor2);
		dc.setPuerto2(puerto2);
		dc.setTiempoReconexion(1);
		return admin = new Admin(dc);
	}

	@Test
	public void conectaYPasaAlServidor2CuandoElPrimeroNoResponde() throws Exception {
		// Backlog 5 lets the admin's connection complete without the test calling accept.
		servidor = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		// The first server points at a closed port, so a connection can only be expected on the
		// second.
		admin(puertoLibre(), "127.0.0.1", servidor.getLocalPort());
		assertFalse(admin.estaConectado());
		admin.iniciarConexion();
		Socket s = admin.conexiones.poll(10, TimeUnit.SECONDS);
		assertNotNull(s);
		assertEquals(servidor.getLocalPort(), s.getPort());
		assertTrue(admin.estaConectado());
		admin.detenerConexion();
		assertFalse(admin.estaConectado());
	}

	@Test
	public void reconectaTrasLaCaidaDelServidor() throws Exception {
		servidor = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		admin(servidor.getLocalPort(), null, 0);
		admin.iniciarConexion();
		assertNotNull(admin.conexiones.poll(10, TimeUnit.SECONDS));
		// Accepts the admin's connection and closes the server side, before asking the admin to
		// reconnect and expecting a fresh socket.
		servidor.accept().close();
		admin.reconectar();
		assertNotNull(admin.conexiones.poll(10, TimeUnit.SECONDS));
		assertTrue(admin.estaConectado());
	}

	@Test
	public void detenerCortaLosReintentos() throws Exception {
		int puerto = puertoLibre();
		admin(puerto, null, 0);
		admin.iniciarConexion();
		// Lets retries against the closed port start. The later 1.5 s wait is longer than the 1 s
		// reconnect time, so any pending retry would have run.
		Thread.sleep(300);
		admin.detenerConexion();
		Thread.sleep(1500);
		// Opens a server on the retried port. No connection within 2.5 s shows the retries
		// stopped.
		servidor = new ServerSocket(puerto, 5, InetAddress.getLoopbackAddress());
		assertNull(admin.conexiones.poll(2500, TimeUnit.MILLISECONDS));
	}
}
