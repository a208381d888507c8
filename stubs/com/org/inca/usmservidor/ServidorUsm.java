// Stand-in for the USM server, which commands the vehicles and can't be had here. It is not the
// server: on loopback it takes the app's Trama frames, prints each and answers from two files,
//   java -cp target/classes com.org.inca.usmservidor.ServidorUsm <puerto> <alertas.txt> <reporte.pdf> <imei>...
// IMEI not among those given: IDENTIFICACION_NOK. RECUPERA_ALERTAS: the alert file's lines as a
// Map<Integer,String> numbered from 1. REPORTE, REPORTE_1, REPORTE_2: the same frame with the PDF's
// bytes. COMANDO_OK: printed as the acknowledgement of the alerts.
package com.org.inca.usmservidor;

import com.org.inca.usmapp.Trama;
import com.org.inca.usmapp.Tramas;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class ServidorUsm {
	private final ServerSocket servidor;
	private final File alertas;
	private final File reporte;
	private final List<String> imeis;
	private final List<Socket> clientes = Collections.synchronizedList(new ArrayList<Socket>());
	/** Las tramas recibidas, en orden de llegada. */
	public final List<Trama> recibidas = Collections.synchronizedList(new ArrayList<Trama>());

	public ServidorUsm(int puerto, File alertas, File reporte, String... imeis) throws IOException {
		this.servidor = new ServerSocket(puerto, 50, InetAddress.getLoopbackAddress());
		this.alertas = alertas;
		this.reporte = reporte;
		this.imeis = Arrays.asList(imeis);
		Thread aceptar = new Thread(new Runnable() {
			@Override
			public void run() {
				aceptar();
			}
		}, "ServidorUsm");
		aceptar.setDaemon(true);
		aceptar.start();
	}

	public static void main(String[] args) throws IOException {
		new ServidorUsm(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]), Arrays.copyOfRange(args, 3, args.length));
		System.out.println("ServidorUsm escuchando en 127.0.0.1:" + args[0]);
		while (true) {
			try {
				Thread.sleep(Long.MAX_VALUE);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void aceptar() {
		while (!servidor.isClosed()) {
			try {
				final Socket cliente = servidor.accept();
				clientes.add(cliente);
				Thread atender = new Thread(new Runnable() {
					@Override
					public void run() {
						atender(cliente);
					}
				}, "ServidorUsm-cliente");
				atender.setDaemon(true);
				atender.start();
			} catch (IOException e) {
				// servidor cerrado
			}
		}
	}

	/** El encabezado de salida va antes de abrir la entrada, como hace la app. */
	private void atender(Socket cliente) {
		try {
			ObjectOutputStream oos = new ObjectOutputStream(cliente.getOutputStream());
			oos.flush();
			ObjectInputStream ois = new ObjectInputStream(cliente.getInputStream());
			while (true) {
				Trama trama = (Trama) ois.readObject();
				System.out.println("ServidorUsm recibe: " + trama);
				recibidas.add(trama);
				Trama respuesta = responder(trama);
				if (respuesta != null) {
					oos.reset();
					oos.writeObject(respuesta);
					oos.flush();
				}
			}
		} catch (IOException | ClassNotFoundException e) {
			System.out.println("ServidorUsm: cliente desconectado " + e);
		} finally {
			cerrar(cliente);
		}
	}

	private Trama responder(Trama trama) throws IOException {
		Trama respuesta = new Trama();
		respuesta.setImei(trama.getImei());
		if (!imeis.contains(trama.getImei())) {
			respuesta.setTrama(Tramas.IDENTIFICACION_NOK);
			return respuesta;
		}
		switch (trama.getTrama()) {
		case RECUPERA_ALERTAS:
			LinkedHashMap<Integer, String> mensajes = new LinkedHashMap<>();
			for (String linea : Files.readAllLines(alertas.toPath(), StandardCharsets.UTF_8)) {
				mensajes.put(mensajes.size() + 1, linea);
			}
			respuesta.setTrama(Tramas.RECUPERA_ALERTAS);
			respuesta.setDato(mensajes);
			return respuesta;
		case REPORTE:
		case REPORTE_1:
		case REPORTE_2:
			respuesta.setTrama(trama.getTrama());
			respuesta.setDato(Files.readAllBytes(reporte.toPath()));
			return respuesta;
		case COMANDO_OK:
			System.out.println("ServidorUsm: alertas confirmadas " + trama.getDato());
			return null;
		default:
			return null;
		}
	}

	/** Cierra el puerto y corta a cada cliente, como una caida del servidor. */
	public void detener() {
		cerrar(servidor);
		synchronized (clientes) {
			for (Socket cliente : clientes) {
				cerrar(cliente);
			}
			clientes.clear();
		}
	}

	private static void cerrar(java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			// ya cerrado
		}
	}
}
