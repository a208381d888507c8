package com.org.inca.lib.android;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers to concatenate arrays and convert between boxed and primitive forms.
 */
public class ArraysUtil {
	
	/**
	 * Concatena dos arrays, lo sorprendente es que se pueden concatenar
	 * arrays de diferente tipo, sin embargo estamos obligados a enviar un array de objetos,
	 * los tipos primitivos deberán ser bytes, integer, character, etc. 
	 * @param array original al que se desea aumentar un nuevo elemento.
	 * @param newArray array con un nuevo elementos que se añadirá al array original.
	 * 
	 * ejemplo de uso: 
	 * 		Integer [] ints = new Integer [2];
	 * 		ints[0] = 23;
	 * 		ints[1] = 7;
	 * 		
	 * 		String [] strings = new String [3];
	 * 		strings[0] = "Species";
	 * 		strings[1] = ":::";
	 * 		strings[2] = "meeeerrrr";
	 * 		
	 * 		Object [] result = ArraysUtil.aumentar(ints, strings);
	 * */
	public static Object [] aumentar(Object [] array, Object [] newArray){
		// The result holds the elements of array, then those of newArray. Neither input is
		// changed. Null inputs throw NullPointerException.
		Object [] resul = new Object [array.length + newArray.length];
		int i = 0;
		int j = 0;
		for ( ; i < array.length; i++) {
			resul[j] = array[i];
			j++;
		}
		for (i=0; i < newArray.length; i++) {
			resul[j] = newArray[i];
			j++;
		}
		return resul;
	}
	/**
	 * The caller supplies resul, which must be at least array.length + newArray.length long. This
	 * keeps the runtime type T, since a generic array cannot be created here. The same resul is
	 * returned.
	 */
	public static <T> T [] aumentarG(T [] array, T [] newArray, T [] resul){
		int i = 0;
		int j = 0;
		for ( ; i < array.length; i++) {
			resul[j] = array[i];
			j++;
		}
		for (i=0; i < newArray.length; i++) {
			resul[j] = newArray[i];
			j++;
		}
		return resul;
	}
	public static Object [][] aumentar(Object [][] array, Object [][] newArray){
		// Every row is allocated with the width of array[0]. array needs at least one row, and no
		// row in either input may be wider than array[0].
		Object [][] resul = new Object[array.length + newArray.length][array[0].length];
		int i = 0;
		int j = 0;
		int k = 0;
		for ( ; i < array.length; i++) {
			for (j = 0; j < array[i].length; j++) {
				resul[i][j] = array[i][j];
			}
		}
		// i continues from array.length, so new rows are appended after the original ones.
		for (k=0; k < newArray.length; k++) {
			for ( j = 0; j < newArray[k].length; j++) {
				resul[i][j] = newArray[k][j];
			}
			i++;
		}
		return resul;
	}
	
	public static char [] aumentar(char [] array, char [] newArray){
		char [] resul = new char [array.length + newArray.length];
		int i = 0;
		int j = 0;
		for ( ; i < array.length; i++) {
			resul[j] = array[i];
			j++;
		}
		for (i=0; i < newArray.length; i++) {
			resul[j] = newArray[i];
			j++;
		}
		return resul;
	}
	
	public static Byte [] aumentar(Byte [] array, Byte [] newArray){
		Byte [] resul = new Byte [array.length + newArray.length];
		int i = 0;
		int j = 0;
		for ( ; i < array.length; i++) {
			resul[j] = array[i];
			j++;
		}
		for (i=0; i < newArray.length; i++) {
			resul[j] = newArray[i];
			j++;
		}
		return resul;
	}
	public static byte [] aumentar(byte [] array, byte [] newArray){
		byte [] resul = new byte [array.length + newArray.length];
		int i = 0;
		int j = 0;
		for ( ; i < array.length; i++) {
			resul[j] = array[i];
			j++;
		}
		for (i=0; i < newArray.length; i++) {
			resul[j] = newArray[i];
			j++;
		}
		return resul;
	}
	
	public static List aLista(byte[] datos){

		List listaBytes = new ArrayList(datos.length);
		for (int i = 0; i < datos.length; i++) {
			listaBytes.add(datos[i]);
		}
		return listaBytes;
	}
	
	public static Byte [] aArray(List<Byte> listaBytes){

		Byte [] bytes = new Byte[listaBytes.size()];
		listaBytes.toArray(bytes);
		return bytes;
	}
	
	/**
	 * A null element throws NullPointerException when unboxed.
	 */
	public static byte [] aBytePrimitivo(Byte [] bytes){

		byte [] valores = new byte [bytes.length];
		for (int i = 0; i < valores.length; i++) {
			valores[i] = bytes[i];
		}
		return valores;
	}
	
	/**
	 * A null element throws NullPointerException when unboxed.
	 */
	public static int [] aIntegerPrimitivo(Integer [] ints){

		int [] valores = new int [ints.length];
		for (int i = 0; i < valores.length; i++) {
			valores[i] = ints[i];
		}
		return valores;
	}
}
