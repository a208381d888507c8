/*
 * Runs the app under Robolectric against ServidorUsm on port 8282. The server is built from an
 * alerts file, a PDF report and the authorised IMEI. The test starts the services the app asks
 * for, registers their binders and idles the main Looper between 20 ms sleeps, so callbacks from
 * network threads get run. The scenarios are launch with and without permissions, the status icon
 * through a server drop, alerts arriving on connect, reports saved and opened, an unknown IMEI, a
 * frame received with no screen, and the wake lock that follows the screen.
 */
package com.org.inca.usmapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.org.inca.lib.android.Archivos;
import com.org.inca.lib.android.DateUtil;
import com.org.inca.usmservidor.ServidorUsm;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.ObjectStreamClass;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Los trabajos de la app contra el servidor de reemplazo ServidorUsm en 127.0.0.1:8282 (usm.servidor
 * lo da el argLine de surefire). La prueba hace de sistema: crea los servicios que la app pide y
 * registra su binder.
 */
@RunWith(RobolectricTestRunner.class)
public class UsmAppTest {
	/**
	 * Both the server and the shadow TelephonyManager use this id.
	 * imeiDesconocidoMuestraNoAutorizado replaces it on the phone side only.
	 */
	static final String IMEI = "356938035643809";
	/**
	 * Written as the report the server sends; saved files are compared byte for byte against it.
	 */
	static final byte[] PDF = "%PDF-1.4 reporte de prueba".getBytes();

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	Application app;
	File alertas, reporte;
	ServidorUsm servidor;
	/**
	 * Every service controller created, so terminar can destroy each one.
	 */
	List<ServiceController<?>> servicios = new ArrayList<>();
	/**
	 * Filled by the create listener with the shadow of every MediaPlayer the app makes, in order.
	 */
	List<ShadowMediaPlayer> sonidos = new ArrayList<>();

	@Before
	public void preparar() throws Exception {
		app = RuntimeEnvironment.getApplication();
		alertas = tmp.newFile("alertas.txt");
		Files.write(alertas.toPath(), "Exceso de velocidad\nSalida de zona".getBytes());
		reporte = tmp.newFile("reporte.pdf");
		Files.write(reporte.toPath(), PDF);
		imei(IMEI);
		// The service's static IMEI is set directly, so tests that never launch the activity still
		// send the authorised id.
		TVmosJTServicio.IMEI = IMEI;
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> sonidos.add(shadow));
		// Gives every data source a 500 ms duration and no preparation delay, so the shadow player
		// accepts whatever sound the app sets.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// FileProvider guarda en un campo estatico la raiz externa, y cada prueba tiene otra
		Field raices = FileProvider.class.getDeclaredField("sCache");
		raices.setAccessible(true);
		((Map<?, ?>) raices.get(null)).clear();
	}

	@After
	public void terminar() {
		// Destroys the services before stopping the server, so the server is not left waiting on
		// connections the app still holds.
		for (ServiceController<?> s : servicios) s.destroy();
		if (servidor != null) servidor.detener();
	}

	void imei(String imei) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
	}

	void levantarServidor() throws Exception {
		// Always port 8282, which the app connects to. Calling this again after detener rebinds
		// the same port.
		servidor = new ServidorUsm(8282, alertas, reporte, IMEI);
	}

	/** Como el sistema: crea y arranca TVmosJTServicio y registra su binder para bindService. */
	TVmosJTServicio servicio() {
		return servicio(true);
	}

	/**
	 * With arrancar false the service is only created. This lets a test observe the start request
	 * made by the activity itself. Registering the binder makes bindService from any activity
	 * reach this instance.
	 */
	TVmosJTServicio servicio(boolean arrancar) {
		ServiceController<TVmosJTServicio> c = Robolectric.buildService(TVmosJTServicio.class).create();
		if (arrancar) c.startCommand(0, 1);
		servicios.add(c);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TVmosJTServicio.class), c.get().onBind(null));
		return c.get();
	}

	/**
	 * Idles the main Looper before each check so posted results become visible. It fails with
	 * "tiempo agotado" after 20 s.
	 */
	static void esperar(BooleanSupplier condicion) throws InterruptedException {
		long fin = System.currentTimeMillis() + 20000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condicion.getAsBoolean()) {
			assertTrue("tiempo agotado", System.currentTimeMillis() < fin);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	int icono() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reads the small icon of notification 355, the id the service uses for its foreground
		// notification.
		return shadowOf(nm).getNotification(355).getSmallIcon().getResId();
	}

	void conectado() throws InterruptedException {
		esperar(() -> icono() == R.drawable.tvmos_jt_conec);
	}

	UsmActivity lanzarUsm() {
		// Grants both permissions up front, and checks that the manifest's launch intent resolves
		// to UsmActivity before building it.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Intent inicio = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(UsmActivity.class.getName(), inicio.getComponent().getClassName());
		return Robolectric.buildActivity(UsmActivity.class, inicio).setup().get();
	}

	boolean recibio(Tramas tipo) {
		// Locks the list while scanning it, because frames are added on the server's side while
		// the test thread reads.
		synchronized (servidor.recibidas) {
			for (Trama t : servidor.recibidas) if (t.getTrama() == tipo) return true;
		}
		return false;
	}

	@Test
	public void arranqueConPermisosMuestraLaListaYArrancaElServicio() throws Exception {
		levantarServidor();
		// Not started here, so the next started service must be the one the activity asked for.
		servicio(false);
		UsmActivity a = lanzarUsm();
		assertNotNull(a.findViewById(R.id.toolbar));
		assertNotNull(a.findViewById(R.id.lv));
		assertEquals(IMEI, TVmosJTServicio.IMEI);
		assertEquals(TVmosJTServicio.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void arranqueSinPermisosPideLosYCierra() {
		servicio(false);
		// alertas guardadas de un uso anterior: la lista aun no existe mientras se piden los permisos
		Archivos.almacenarObjeto(new File(app.getFilesDir(), "usm_alertas.dat"), Map.of(1, "Exceso de velocidad"));
		ActivityController<UsmActivity> c = Robolectric.buildActivity(UsmActivity.class).setup();
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the info dialog requests both permissions with request code 112. Denying both
		// must show the toast and finish the activity.
		assertEquals(2, shadowOf(c.get()).getLastRequestedPermission().requestedPermissions.length);
		c.get().onRequestPermissionsResult(112, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		assertEquals("No se otorgaron todos los permisos, la app se cerrara.", ShadowToast.getTextOfLatestToast());
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void servicioCambiaElIconoYReconectaTrasUnaCaida() throws Exception {
		levantarServidor();
		TVmosJTServicio s = servicio();
		// Pins Trama's serialVersionUID. Frames are exchanged in serialised form, and another
		// value would break the exchange between app and server.
		assertEquals(20160510210159L, ObjectStreamClass.lookup(Trama.class).getSerialVersionUID());
		assertEquals(355, shadowOf(s).getLastForegroundNotificationId());
		conectado();
		// Stopping the server must switch the icon to disconnected, and restarting it must bring
		// back the connected icon without restarting the service.
		servidor.detener();
		esperar(() -> icono() == R.drawable.tvmos_jt_desc);
		levantarServidor();
		conectado();
	}

	@Test
	public void alertasAlConectarSeSuenanGuardanConfirmanYMuestran() throws Exception {
		servicio();
		UsmActivity a = lanzarUsm();
		// The server starts after the service and activity, so the alerts come from the connect
		// sequence itself.
		levantarServidor();
		ListView lv = a.findViewById(R.id.lv);
		esperar(() -> lv.getAdapter() != null && recibio(Tramas.COMANDO_OK));
		// Three rows are expected from the two-line alerts file, with "Salida de zona" at position
		// 2.
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("Salida de zona", lv.getAdapter().getItem(2));
		Map<?, ?> guardadas = (Map<?, ?>) Archivos.getObjetoAlmacenado(new File(app.getFilesDir(), "usm_alertas.dat"));
		assertEquals("Exceso de velocidad", guardadas.get(1));
		// Every COMANDO_OK frame sent to the server must carry exactly the map that was saved to
		// disk.
		for (Trama t : servidor.recibidas) if (t.getTrama() == Tramas.COMANDO_OK) assertEquals(guardadas, t.getDato());
		esperar(() -> !sonidos.isEmpty() && sonidos.get(0).getSourceResId() == R.raw.alarma);

		lv.performItemClick(lv.getChildAt(1), 1, 0);
		assertEquals("Exceso de velocidad", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// A new activity with no server round trip must rebuild the same three rows from the saved
		// file.
		UsmActivity otra = Robolectric.buildActivity(UsmActivity.class).setup().get();
		assertEquals(3, ((ListView) otra.findViewById(R.id.lv)).getAdapter().getCount());
	}

	@Test
	public void reportesSeGuardanYSeAbren() throws Exception {
		levantarServidor();
		servicio();
		conectado();
		UsmActivity a = lanzarUsm();
		// Named usm_ plus today's date, for example usm_20160510.pdf, in external storage.
		File pdf = new File(Environment.getExternalStorageDirectory(), "usm_" + DateUtil.formato_yyyymmdd(new Date()) + ".pdf");

		assertTrue(shadowOf(a).clickMenuItem(R.id.action_settings));
		// The toast showing the saved path marks the end of the report request.
		esperar(() -> pdf.toString().equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(recibio(Tramas.REPORTE_1));
		assertArrayEquals(PDF, Files.readAllBytes(pdf.toPath()));
		Intent selector = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		Intent ver = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("application/pdf", ver.getType());
		assertEquals("com.org.inca.usmapp.provider", ver.getData().getAuthority());

		pdf.delete();
		// Makes startActivity fail when nothing resolves the intent. After the file is deleted,
		// the second report must be saved again and show the missing-viewer toast.
		shadowOf(app).checkActivities(true);
		assertTrue(shadowOf(a).clickMenuItem(R.id.action_eresultados));
		esperar(() -> "Debe instalar una aplicacion para abrir documentos PDF".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(recibio(Tramas.REPORTE_2));
		assertTrue(pdf.exists());
	}

	@Test
	public void imeiDesconocidoMuestraNoAutorizado() throws Exception {
		levantarServidor();
		servicio();
		conectado();
		// Only the phone's id changes, so the server no longer recognises the device.
		imei("000000000000000");
		UsmActivity a = lanzarUsm();
		shadowOf(a).clickMenuItem(R.id.action_settings);
		esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Ud. no tiene autorizacion"));
	}

	@Test
	public void tramaSinPantallaSeGuardaParaLaSiguiente() throws Exception {
		levantarServidor();
		servicio();
		conectado();
		// la consulta de alertas de los 3 minutos llega sin pantalla registrada
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
		// Idling three minutes fires the periodic alerts query while no screen is registered.
		esperar(() -> recibio(Tramas.COMANDO_OK));

		ActivityController<AlertasActivity> c = Robolectric.buildActivity(AlertasActivity.class).setup();
		AlertasActivity a = c.get();
		esperar(() -> a.getListAdapter() != null);
		// A screen created afterwards must receive the kept frame and list two rows.
		assertEquals(2, a.getListAdapter().getCount());
		ListView lv = a.getListView();
		lv.performItemClick(lv.getChildAt(2), 2, 1);
		assertEquals("MOSTRAR MENSJE COMPLETO EN UNA PANTALLA Salida de zona", ShadowToast.getTextOfLatestToast());

		c.pause().stop();
		AlertasActivity siguiente = Robolectric.buildActivity(AlertasActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// After the first screen stops, the next one gets no adapter, so the kept frame is not
		// handed over again.
		assertNull(siguiente.getListAdapter());
	}

	@Test
	public void alertasActivityPideTramasAlConectarYAbreReportes() throws Exception {
		servicio();
		AlertasActivity a = Robolectric.buildActivity(AlertasActivity.class).setup().get();
		// The server starts after the screen binds, so the TRAMAS request is sent on connect.
		levantarServidor();
		esperar(() -> recibio(Tramas.TRAMAS));

		Trama pedido = new Trama();
		pedido.setTrama(Tramas.REPORTE);
		Message m = new Message();
		// Asks the service for a report directly. A Message whose obj pairs the screen with a
		// REPORTE frame is sent to the service's Messenger.
		m.obj = new ComponenteDServicio(a, pedido);
		new Messenger(servicios.get(0).get().onBind(null)).send(m);
		File pdf = new File(Environment.getExternalStorageDirectory(), "jtickeador_null" + DateUtil.formato_yyyymmdd(new Date()) + ".pdf");
		esperar(pdf::exists);
		esperar(() -> pdf.toString().equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals(PDF, Files.readAllBytes(pdf.toPath()));
		Intent selector = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		Intent ver = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.org.inca.usmapp.provider", ver.getData().getAuthority());
		// The viewer must be granted read access to the shared URI, or it could not open the file.
		assertTrue((ver.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}

	@Test
	public void pantallaApagadaTomaElWakeLockYEncendidaLoSuelta() throws Exception {
		servicio();
		// Screen off must take a wake lock, and screen on must release that same lock.
		pantalla(Intent.ACTION_SCREEN_OFF);
		PowerManager.WakeLock wl = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wl.isHeld());
		pantalla(Intent.ACTION_SCREEN_ON);
		assertTrue(!wl.isHeld());
	}

	/** El receptor que registra el servicio pide AlarmaService; la prueba lo crea como el sistema. */
	void pantalla(String accion) {
		app.sendBroadcast(new Intent(accion));
		shadowOf(Looper.getMainLooper()).idle();
		Intent alarma;
		// Skips earlier started services, such as the app's own, until AlarmaService's intent is
		// reached.
		do alarma = shadowOf(app).getNextStartedService(); while (!alarma.getComponent().getClassName().equals(AlarmaService.class.getName()));
		// Runs AlarmaService with the broadcast's intent, then idles so its work completes before
		// the test checks the lock.
		Robolectric.buildService(AlarmaService.class, alarma).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
