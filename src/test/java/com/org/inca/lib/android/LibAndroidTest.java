/*
 * Exercises the plain-Java helpers of the library without Android. Archivos lists, stores and
 * reads files in a temporary folder. ArraysUtil joins and converts arrays, StringUtil splits, pads
 * and round-trips text through its encoding, and NumerosUtil validates numbers, spells amounts in
 * Spanish and rounds. Operaciones handles codes and bytes, and ColaGenerica is a bounded queue.
 * Each test pins results as literal values, so these assertions define the expected outputs.
 */
package com.org.inca.lib.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LibAndroidTest {
	/**
	 * Gives each test a fresh folder that JUnit deletes afterwards, so files written here never
	 * carry over.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void archivosListaRecursivoGuardaYLeeObjetosYBytes() throws Exception {
		// Places a.txt at the root and b.txt two levels down. The listing is expected to recurse
		// and return both names, though not in a fixed order.
		File raiz = tmp.newFolder("raiz");
		File sub = new File(raiz, "sub/otra");
		assertTrue(sub.mkdirs());
		Files.write(new File(raiz, "a.txt").toPath(), new byte[]{1});
		Files.write(new File(sub, "b.txt").toPath(), new byte[]{2, (byte) 200});
		List<String> nombres = Arrays.asList(Archivos.getNombreArchivos(raiz));
		assertEquals(2, nombres.size());
		assertTrue(nombres.containsAll(Arrays.asList("a.txt", "b.txt")));
		assertEquals(2, Archivos.getURLsArchivos(raiz).length);
		// Asking for a plain file, or for a path that does not exist, yields null rather than an
		// empty array.
		assertNull(Archivos.getURLsArchivos(new File(raiz, "a.txt")));
		assertNull(Archivos.getNombreArchivos(new File(raiz, "no existe")));
		// una subcarpeta que no se deja leer no corta el listado
		File cerrada = new File(raiz, "cerrada") { public boolean isDirectory() { return true; } public File[] listFiles() { return null; } };
		// A root whose listing holds a.txt and a folder whose listFiles gives null. Only a.txt is
		// expected back, so the unreadable folder is skipped without an exception.
		File conCerrada = new File(raiz.getPath()) { public File[] listFiles() { return new File[]{new File(raiz, "a.txt"), cerrada}; } };
		assertEquals(1, Archivos.getArchivosEnDirectorio(conCerrada).length);

		HashMap<Integer, String> objeto = new HashMap<>();
		objeto.put(1, "alerta");
		File dat = new File(raiz, "o.dat");
		// Serialises the map to o.dat and reads it back, so the stored object must be Serializable
		// and equal after the round trip.
		Archivos.almacenarObjeto(dat, objeto);
		assertEquals(objeto, Archivos.getObjetoAlmacenado(dat));

		// Overwrites the same o.dat with raw bytes. The negative byte checks that values come back
		// unchanged, with no sign or charset conversion.
		Archivos.guardarEnArchivo(new byte[]{5, -1, 7}, dat.getPath());
		assertArrayEquals(new byte[]{5, -1, 7}, Archivos.getArchivoEnBytes(dat));
		assertArrayEquals(new byte[]{2, (byte) 200}, Archivos.getArchivoEnBytesDeStream(new ByteArrayInputStream(new byte[]{2, (byte) 200})));
		String s = File.separator;
		// Expects the segment that has a space to be wrapped in double quotes and a separator
		// appended. With "/" as separator, /home/mi dir/x gives /home/"mi dir"/x/.
		assertEquals(s + "home" + s + "\"mi dir\"" + s + "x" + s, Archivos.getPathconComi(s + "home" + s + "mi dir" + s + "x"));
	}

	@Test
	public void arraysUtilUneYConvierte() {
		// aumentar concatenates two arrays in order, and its result may mix element types as
		// Object.
		assertArrayEquals(new Object[]{23, "a"}, ArraysUtil.aumentar(new Integer[]{23}, new String[]{"a"}));
		// aumentarG writes the joined elements into the array it is given, here sized 3 for 1 + 2
		// elements.
		assertArrayEquals(new String[]{"a", "b", "c"}, ArraysUtil.aumentarG(new String[]{"a"}, new String[]{"b", "c"}, new String[3]));
		assertArrayEquals(new Object[][]{{1, 2}, {3, 4}, {5, 6}}, ArraysUtil.aumentar(new Object[][]{{1, 2}}, new Object[][]{{3, 4}, {5, 6}}));
		assertArrayEquals("abc".toCharArray(), ArraysUtil.aumentar("a".toCharArray(), "bc".toCharArray()));
		assertArrayEquals(new Byte[]{1, 2}, ArraysUtil.aumentar(new Byte[]{1}, new Byte[]{2}));
		assertArrayEquals(new byte[]{1, 2, 3}, ArraysUtil.aumentar(new byte[]{1}, new byte[]{2, 3}));
		// Round trip byte[] to List<Byte> to Byte[] to byte[]. The value -4 checks that sign
		// survives each step.
		List<Byte> lista = ArraysUtil.aLista(new byte[]{4, -4});
		assertArrayEquals(new byte[]{4, -4}, ArraysUtil.aBytePrimitivo(ArraysUtil.aArray(lista)));
		assertArrayEquals(new int[]{7, -7}, ArraysUtil.aIntegerPrimitivo(new Integer[]{7, -7}));
	}

	@Test
	public void stringUtilDivideRellenaYEncripta() {
		// The separator may be several characters long. A trailing separator adds no empty last
		// element, and non-ASCII letters pass through unchanged.
		assertArrayEquals(new String[]{"a", "b", "c"}, StringUtil.dividirCadena("a,b,c", ","));
		assertArrayEquals(new String[]{"uno", "dos", "tres"}, StringUtil.dividirCadena("uno::dos::tres", "::"));
		assertArrayEquals(new String[]{"uno", "dos"}, StringUtil.dividirCadena("uno::dos::", "::"));
		assertArrayEquals(new String[]{"sin"}, StringUtil.dividirCadena("sin", ","));
		assertArrayEquals(new String[]{"año", "niño"}, StringUtil.dividirCadena("año,niño,", ","));
		// Two hundred distinct texts with ñ, / and & must decrypt back exactly. The URL form must
		// contain no +, #, % or *.
		for (int i = 0; i < 200; i++) {
			String texto = "Clave " + i + " ñ/&";
			assertEquals(texto, StringUtil.decriptar(StringUtil.cencriptada(texto)));
			String url = StringUtil.cencriptadaURL(texto);
			assertEquals(texto, StringUtil.decriptar(url));
			assertFalse(url.matches("(?s).*[+#%*].*"));
		}
		// Pads to a total length of 4, on the left with lpad and on the right with rpad.
		assertEquals("0007", StringUtil.lpad("7", "0", 4));
		assertEquals("7---", StringUtil.rpad("7", "-", 4));
		// The common prefix of both strings, or null when they share none.
		assertEquals("car", StringUtil.interseccion("carro", "carta"));
		assertNull(StringUtil.interseccion("x", "y"));
		assertFalse(StringUtil.tieneContenido("  "));
		assertEquals("aloh", StringUtil.volcarCadena("hola"));
		assertArrayEquals(new String[]{"a", "c"}, StringUtil.quitarElemntosSimples(new String[]{"a", "b", "c", "b"}, "b"));
		// Unique first letters. They come back as a, b even though b appears first in the input.
		assertEquals(Arrays.asList("a", "b"), StringUtil.getPrimerasLetrasUnicas(Arrays.asList("bus", "auto", "barco")));
		assertEquals("S", StringUtil.getS_N_de_Bool(true));
	}

	@Test
	public void numerosUtilValidaYDiceEnLetras() {
		// Each failed check returns a message, and null means the value is valid. A maximum of -1
		// disables the upper bound, so 7 passes.
		assertEquals("el valor ingresado tiene que ser numero", NumerosUtil.enteroValido("x", 1, 5));
		assertEquals("el valor esta fuera del rango minimo (1)", NumerosUtil.enteroValido("0", 1, 5));
		assertEquals("el valor esta fuera del rango maximo (5)", NumerosUtil.enteroValido("7", 1, 5));
		assertNull(NumerosUtil.enteroValido("7", 1, -1));
		assertEquals("el valor esta fuera del rango maximo (5.0)", NumerosUtil.dobleValido("5.5", 1, 5));

		// Amounts are spelled in upper-case Spanish with cents as NN/100. For example, 35.5 gives
		// TREINTA Y CINCO 50/100, and 1001 gives UN MIL UNO.
		assertEquals("SIETE 00/100", NumerosUtil.getLiteral(7d));
		assertEquals("VEINTIUNO 00/100", NumerosUtil.getLiteral(21d));
		assertEquals("TREINTA Y CINCO 50/100", NumerosUtil.getLiteral(35.5));
		assertEquals("CIEN 00/100", NumerosUtil.getLiteral(100d));
		assertEquals("NOVECIENTOS NOVENTA Y NUEVE 00/100", NumerosUtil.getLiteral(999d));
		assertEquals("UN MIL UNO 00/100", NumerosUtil.getLiteral(1001d));
		assertEquals("CIENTO UN MIL QUINCE 00/100", NumerosUtil.getLiteral(101015d));
		assertEquals("DOS MILLONES TRESCIENTOS CUARENTA Y CINCO MIL SEISCIENTOS SETENTA Y OCHO 00/100", NumerosUtil.getLiteral(2345678d));
		assertTrue(NumerosUtil.getLiteral(101002003d).startsWith("CIENTO UN MILLONES DOS MIL TRES "));
		assertEquals("UN MILLON QUINIENTOS UNO 00/100", NumerosUtil.getLiteral(1000501d));
		assertEquals("DOCE MILLONES TRESCIENTOS CUARENTA Y CINCO MIL SEISCIENTOS SETENTA Y OCHO 50/100", NumerosUtil.getLiteral(12345678.5));
		// The pattern allows one or more spaces before the cents, so the exact spacing there is
		// not pinned.
		assertTrue(NumerosUtil.getLiteral(20000000d).matches("VEINTE MILLONES +00/100"));

		// truncar cuts the extra digits while redondear rounds, so 2.6789 gives 2.67 and 2.68. The
		// next lines check that short values, tiny values and eight-digit values truncate without
		// binary drift.
		assertEquals(2.67, NumerosUtil.truncar(2.6789, 2), 0);
		assertEquals(2.68, NumerosUtil.redondear(2.6789, 2), 0);
		assertEquals(2.6, NumerosUtil.truncar(2.6, 3), 0);
		assertEquals(0.0, NumerosUtil.truncar(0.00012, 3), 0);
		assertEquals(12345678.98, NumerosUtil.truncar(12345678.987, 2), 0);
		assertEquals(2e7, NumerosUtil.truncar(2e7, 2), 0);
		// 360 = 2³·3²·5. Each factor comes back as a string with the prime, an upper-case letter,
		// then the exponent; the exponent is absent when it is 1.
		List<?> factores = NumerosUtil.descomponerEnFactorPrimo(360);
		assertEquals(3, factores.size());
		assertTrue(((String) factores.get(0)).matches("2[A-Z]3") && ((String) factores.get(1)).matches("3[A-Z]2") && ((String) factores.get(2)).matches("5[A-Z]"));
		assertEquals(16, NumerosUtil.getNumeroMultiploValido(10, 4, new int[]{3}));
		// Two hundred draws each check that the lower bound is inclusive and the upper bound
		// exclusive, so 3..5 and 4..8.
		for (int i = 0; i < 200; i++) {
			int n = NumerosUtil.getEnteroRandomico(3, 6);
			assertTrue(n >= 3 && n < 6);
			n = NumerosUtil.getNumeroRandomico(4, 9, 10);
			assertTrue(n >= 4 && n < 9);
		}
		assertEquals(4, NumerosUtil.contarDigitos(1234));
		assertEquals(123, NumerosUtil.getParteNumericaDeAlfa("ABC123DEF45"));
		assertEquals(4, NumerosUtil.getUltimoDigito(1234));
		// 15 percent of 200 is 30.
		assertEquals(30, NumerosUtil.getPorcentaje(15, 200), 0);
	}

	@Test
	public void operacionesCodigoXorYBytes() {
		for (int i = 0; i < 200; i++) {
			// Decoding a generated code gives back the input in upper case, for 200 different
			// inputs. An invalid code such as "9x" gives null.
			assertEquals("USUARIO" + i, Operaciones.processBackCodigo(Operaciones.generarCodigoAleatorio("usuario" + i)));
		}
		assertNull(Operaciones.processBackCodigo("9x"));
		assertTrue(Operaciones.calcularXOR(new byte[]{2, 1, 2, 4}, 7));
		assertFalse(Operaciones.calcularXOR(new byte[]{2, 1, 2, 4}, 5));
		// Reads the byte as unsigned: -56 + 256 = 200.
		assertEquals(200, Operaciones.getIntSimpleDeByte((byte) -56));
		assertEquals("defecto", Operaciones.iNull(null, "defecto"));
	}

	@Test
	public void colaGenericaEnOrdenYAcotada() throws Exception {
		// A queue of capacity 2 returns its items first in, first out. A capacity of 0 must be
		// rejected with IllegalArgumentException.
		ColaGenerica<Integer> cola = new ColaGenerica<>(2);
		cola.ponerEnCola(1);
		cola.ponerEnCola(2);
		assertEquals(1, (int) cola.getSgte());
		assertEquals(2, (int) cola.getSgte());
		try {
			new ColaGenerica<Integer>(0);
			throw new AssertionError("debio rechazar el tamanio 0");
		} catch (IllegalArgumentException e) {
			// esperado
		}
	}
}
