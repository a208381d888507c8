/*
 * String helpers for padding, common prefix, blank test, splitting, reversal and filtering, plus
 * the scramblers cencriptada and cencriptadaURL, whose output decriptar reads back with
 * getPosiciones. The scramblers hide each character inside a block of random filler and write a
 * layout of lengths in front. Every random digit and character comes from
 * NumerosUtil.getNumeroRandomico.
 */
package com.org.inca.lib.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class StringUtil {

	/**
	 * Prepends pCaracter once per missing character, so lpad("7", "0", 3) gives "007". A longer
	 * fill string overshoots pMax, and text already at pMax is unchanged.
	 */
	public static String lpad(String pCadena,String pCaracter,int pMax)
	{
		int cantidad=pCadena.length();
		for(int i=cantidad;i<pMax;i++)
			pCadena=pCaracter+pCadena;
		return pCadena;
	}
	
	public static String rpad(String pCadena,String pCaracter,int pMax)
	{
		int cantidad=pCadena.length();
		for(int i=cantidad;i<pMax;i++)
			pCadena+=pCaracter;
		return pCadena;
	}

	
	/**
	 * Returns the longest common prefix, so ("casa", "cama") gives "ca"; it is null when the first
	 * characters differ or a is empty.
	 */
	public static String interseccion(String a, String b)
    {
        String salida = null;
        for (int i=1; i<=a.length(); i++)
            if (a.regionMatches(0, b, 0, i))
            {
                salida = a.substring(0, i);
            }
            else
            {
                return salida;
            }
        return salida;
    }
    
	public static boolean tieneContenido(String pCadena)
	{
    	if (pCadena == null  || pCadena.trim().isEmpty())    		
    		return false;
    	else        		
    		return true;
	}
		
	/**
	 * Splits on each delimiter found after index 0, then adds the last piece using lastIndexOf.
	 * "a,b,c" gives ["a","b","c"], and "a,b," gives ["a","b"] because the loop never reaches a
	 * trailing delimiter, which only ends the final piece.
	 */
	public static String[] dividirCadena(String texto,String delemitador)
	{
	    int cantidadCarateres_paraEliminar=delemitador.length();
	    char[] cadena = texto.toCharArray();
	    String[] palabras = null;
	   
	    
	    List palabrasList=new ArrayList();
	    
	    String tmp;
	    int pos2,pos=0;

	    for(int i=0;i>=0 && i<cadena.length-cantidadCarateres_paraEliminar;i++)
	    {  	
		  tmp=new String(cadena,i,cantidadCarateres_paraEliminar);
		   
		  if((i-1>=0) && (tmp.equals(delemitador) ) ) 
		  { 
		          palabrasList.add(new String(cadena,pos,i-pos));
		          
		          pos=i+cantidadCarateres_paraEliminar;
		  }
		}
		
		pos2=texto.lastIndexOf(delemitador);
		
		if(palabrasList.isEmpty())
		{
			palabrasList.add(texto.substring(0,pos2<0?texto.length():pos2 ));
		}
		else
		{
			if((pos2+cantidadCarateres_paraEliminar)==texto.length())
			{
			    palabrasList.add(texto.substring(pos, pos2));
			}
			else
			{
				palabrasList.add((texto.substring (texto.lastIndexOf(delemitador)+cantidadCarateres_paraEliminar,texto.length())) );
			}	
		}
		
		palabras = new String[palabrasList.size()];
		palabrasList.toArray(palabras);
	
		return palabras;
	}
	
	public static String volcarCadena(String pCadena)
	{
		StringBuilder resultado = new StringBuilder();
		for(int i=pCadena.length()-1;i>=0;i--) 
		    resultado.append(pCadena.charAt(i));
		return resultado.toString();
	}
	
	/**
	 * Removes every element equal to elementoAQuitar and keeps the rest in order.
	 */
	public static String[] quitarElemntosSimples(String[] listaVieja,String elementoAQuitar)
	{
		List nuevaLista=new ArrayList();
		
		for(int i=0;i<listaVieja.length;i++)
			if(!listaVieja[i].equals(elementoAQuitar))
				nuevaLista.add(listaVieja[i]);
		String[] resultado = new String[nuevaLista.size()];
		nuevaLista.toArray(resultado);
		return resultado;
	}
	/**
	 * ofusca la cadena intercalando caracteres aleatorios
	 * @param pCadena
	 * @return
	 */
	public static String cencriptada(String pCadena)
	{
		// Writes a digit n (3 to 6), n noise digits, one digit for the length of the size, the
		// size, then the positions section, with a digit k (1 to 8) and k filler characters per
		// input character. One block follows per character: a digit c (4 to 8) and then c + k
		// characters. In each block, slot k holds a digit p (1 to 8, never k), slot p holds the
		// real character, and the other slots are filler.
		char[] cadena=pCadena.toCharArray();
		int[] caractersRandom=new int[cadena.length];
		StringBuffer cabesera=new StringBuffer();
		StringBuffer palabra;
		StringBuffer concatenado;
		int cantidad,posicionDelCaracter;

		
		for(int i=0;i<caractersRandom.length;i++)
		{
			cantidad=NumerosUtil.getNumeroRandomico (4, 9,10);
			cabesera.append(cantidad);
			caractersRandom[i]=NumerosUtil.getNumeroRandomico (1, 9,10);
			cantidad+=caractersRandom[i];
			posicionDelCaracter=NumerosUtil.getNumeroRandomico (1,cantidad>9?9:cantidad,10);
			while(posicionDelCaracter==caractersRandom[i]) 
				posicionDelCaracter=NumerosUtil.getNumeroRandomico (1,cantidad>9?9:cantidad,10);
					
			// For 'A' with c 4, k 2 and p 5, the block is "4", then filler, '5', filler, filler,
			// 'A', filler.
			for(int j=1;j<=cantidad;j++)
			{
				if(j==caractersRandom[i])
					cabesera.append(String.valueOf(posicionDelCaracter));
				else
					if(j==posicionDelCaracter)
						cabesera.append(cadena[i]);
					else
						cabesera.append((char)NumerosUtil.getNumeroRandomico (0, 127,1000));
			}
		}		
		
		
		
		
		palabra=new StringBuffer();

		for(int i=0;i<caractersRandom.length;i++)
		{
			palabra.append(String.valueOf(caractersRandom[i]));
			for(int j=0;j<caractersRandom[i];j++)
				palabra.append((char)NumerosUtil.getNumeroRandomico (0, 127,1000));
		}
		
		
		int tamaño=palabra.length();
		concatenado=palabra.append(cabesera.toString());
		
		cantidad=NumerosUtil.getNumeroRandomico (3, 7,10);
		palabra=new StringBuffer(String.valueOf(cantidad));
		
		for(int i=0;i<cantidad;i++)
			palabra.append((char)NumerosUtil.getNumeroRandomico (48, 57,1000));


		return palabra.append(String.valueOf(tamaño).length()).append(String.valueOf(tamaño)).append(concatenado.toString()).toString();
	}
	/**
	 * Uses the same layout as cencriptada, but filler comes from codes 33 to 125 without + & / # %
	 * *, so only the real characters can add those symbols.
	 */
	public static String cencriptadaURL(String pCadena)
	{
		char[] cadena=pCadena.toCharArray();
		int[] caractersRandom=new int[cadena.length];
		StringBuffer cabesera=new StringBuffer();
		StringBuffer palabra;
		StringBuffer concatenado;
		int cantidad,posicionDelCaracter;

		
		for(int i=0;i<caractersRandom.length;i++)
		{
			cantidad=NumerosUtil.getNumeroRandomico (4, 9,10);
			cabesera.append(cantidad);
			caractersRandom[i]=NumerosUtil.getNumeroRandomico (1, 9,10);
			cantidad+=caractersRandom[i];
			posicionDelCaracter=NumerosUtil.getNumeroRandomico (1,cantidad>9?9:cantidad,10);
			while(posicionDelCaracter==caractersRandom[i]) 
				posicionDelCaracter=NumerosUtil.getNumeroRandomico (1,cantidad>9?9:cantidad,10);
					
			for(int j=1;j<=cantidad;j++)
			{
				if(j==caractersRandom[i])
					cabesera.append(String.valueOf(posicionDelCaracter));
				else
					if(j==posicionDelCaracter)
						cabesera.append(cadena[i]);
					else
					{
					    char caracter;
						do{
                            caracter=(char)NumerosUtil.getNumeroRandomico (33, 126,1000);
                        }
                        while (caracter=='+'||caracter=='&'||caracter=='/'||caracter=='#'||caracter=='%'||caracter=='*');

						cabesera.append(caracter);
					}
			}
		}
		
		
		
		
		palabra=new StringBuffer();

		for(int i=0;i<caractersRandom.length;i++)
		{
			palabra.append(String.valueOf(caractersRandom[i]));
			for(int j=0;j<caractersRandom[i];j++)
			{
			    char caracter;
                do{
                    caracter=(char)NumerosUtil.getNumeroRandomico (33, 126,1000);
                }
                while (caracter=='+'||caracter=='&'||caracter=='/'||caracter=='#'||caracter=='%'||caracter=='*');
				palabra.append(caracter);
            }
		}
		
		
		int tamaño=palabra.length();
		concatenado=palabra.append(cabesera.toString());
		
		cantidad=NumerosUtil.getNumeroRandomico (3, 7,10);
		palabra=new StringBuffer(String.valueOf(cantidad));
		
		for(int i=0;i<cantidad;i++)
			palabra.append((char)NumerosUtil.getNumeroRandomico (48, 57,1000));

		return palabra.append(String.valueOf(tamaño).length()).append(String.valueOf(tamaño)).append(concatenado.toString()).toString();
	}

	/**
	 * Traces "3ddd13" + "2xx" + "4r5rrAr". The noise count 3 puts the size's digit count at index
	 * 4 and the size 3 at index 5. The positions section is "2xx", and getPosiciones yields [2].
	 * The block after "4" spans 4 + 2 characters, with slot 2 holding '5' and slot 5 holding 'A'.
	 */
	public static String decriptar(String pClave)
	{
		String palabra,cadena;
		int[] positionsLength;
		StringBuffer resultado=new StringBuffer();
		//se cuanto tiene el tamaño de el tamaño de aletaorios
		int comienzo=Integer.valueOf(pClave.substring (0,1));
		//ojo por los 2 primeros digitos que leo
		comienzo+=2;
		//leo el tamaño
		int tamaño=comienzo+Integer.valueOf(pClave.substring (comienzo-1,comienzo));
		//posicion de las posiciones + el tamaño
		comienzo=tamaño+Integer.valueOf(pClave.substring (comienzo,tamaño));
		//copio las posiciones
		palabra=pClave.substring (tamaño,comienzo);
		//copio las palabras
		cadena=pClave.substring (comienzo);
		positionsLength=getPosiciones(palabra);
		comienzo=0;
		
		
		for(int i=0;i<positionsLength.length;i++)
		{
			tamaño=Integer.valueOf(cadena.substring (comienzo,comienzo+1));
			palabra=cadena.substring (comienzo+1,comienzo+1+tamaño+positionsLength[i]);
			comienzo+=tamaño+positionsLength[i]+1;
			char[] caracteres=palabra.toCharArray();
			resultado.append(caracteres[Integer.valueOf(String.valueOf(caracteres[positionsLength[i]-1]))-1]);
		}
		
    	
		return resultado.toString();
	}
	
	/**
	 * Reads a digit k, skips the k characters after it and collects every k, so "2xx3abc" gives
	 * [2, 3].
	 */
	private static int[] getPosiciones(String pCadena)
	{
		char[] cadena=pCadena.toCharArray();
		
		int[] resultado;
		List tmp=new ArrayList();
		int acomulador,position;
		
		
		 for(int i=0;i<cadena.length;i++)
		 {
			position=Integer.valueOf(String.valueOf(cadena[i]));
			tmp.add(position);
			//leo las posiciones sin devolver nada guardando los valores
			for(int j=0;j<position;j++)
				i++;
		 }
		 resultado=new int[tmp.size()];
		 acomulador=0;
		 for(Iterator itr = tmp.iterator();itr.hasNext();)
		 {
			resultado[acomulador++] = ((Integer)itr.next()).intValue();
		 }
		 		
		 return resultado;
	}


    /**
     * Obtener las primeras letras únicas de una lista.
     * @param cadenas lista de cadenas para analizar.
     * @return la lista de primeras letras únicas ordenada alfabéticamente.
     */
    public static List<String> getPrimerasLetrasUnicas(List<String> cadenas){
        // Each string must be non-empty for substring(0, 1). The sort uses natural String order,
        // so uppercase letters come before lowercase ones.
        ArrayList<String> letrasUnicas = new ArrayList<String>();

        for (String cadena : cadenas) {
            String primeraLetra = cadena.substring(0, 1);
            if (!letrasUnicas.contains(primeraLetra)) {
                letrasUnicas.add(primeraLetra);
            }
        }
        Collections.sort( letrasUnicas );

        return letrasUnicas;
    }
    public static String getS_N_de_Bool(boolean pValor)
	{
		if (pValor)
			return "S";
		else
			return "N";
	}
}
