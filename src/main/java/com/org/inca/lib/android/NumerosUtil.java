/*
 * Static numeric helpers with no shared state besides a search limit. enteroValido and dobleValido
 * return a Spanish message, or null when the text parses and meets the optional bounds. truncar
 * and redondear cut or round decimals. The random helpers retry draws until one lands in range,
 * and StringUtil and Operaciones build their codes from them. getLiteral spells an amount in
 * uppercase Spanish: getNumeroDAtres splits it into three-digit groups and the recursive literal
 * names each group.
 */
package com.org.inca.lib.android;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NumerosUtil {

	private static final int MAX_ENTERO=999999999;
	
	/**
	 * Returns null when the text is an int within range, and a message otherwise. A bound of -1
	 * disables that check, so ("5", 1, -1) passes and ("5", 1, 3) gets the maximum message. Null
	 * or decimal text makes parseInt throw NumberFormatException and is reported as not a number.
	 */
	public static String enteroValido(String pCadenaEntera,int pMin,int pMax)
	{
	    int enteroParseado;
		String mensaje=null;
		try
		{
		    enteroParseado=Integer.parseInt(pCadenaEntera);
		}catch(NumberFormatException e){
			return "el valor ingresado tiene que ser numero";
		}

		if(pMin!=-1 && enteroParseado < pMin)   mensaje="el valor esta fuera del rango minimo ("+pMin+")";
		else if(pMax!=-1 && enteroParseado > pMax)   mensaje="el valor esta fuera del rango maximo ("+pMax+")";

		return mensaje;
	}
	/**
	 * Follows the same rules as enteroValido for decimal text; -1 means no bound, so -1 cannot act
	 * as a real limit.
	 */
	public static String dobleValido(String pCadenaEntera,double pMin,double pMax)
	{
	    double doubleParseado;
		String mensaje=null;
		try
		{
		    doubleParseado=Double.parseDouble(pCadenaEntera);
		}catch(NumberFormatException e){
			return "el valor ingresado tiene que ser numero";
		}
		
		if(pMin!=-1 && doubleParseado < pMin)   mensaje="el valor esta fuera del rango minimo ("+pMin+")";
		else if(pMax!=-1 && doubleParseado > pMax)   mensaje="el valor esta fuera del rango maximo ("+pMax+")";

		return mensaje;
	}


    /**
     * Cuts decimals beyond pCantDecimales without rounding, using the text form. 3.14159 with 2
     * keeps "3." plus "14" and returns 3.14, and -3.14159 gives -3.14. 2.5 with 2 has only one
     * decimal and comes back unchanged.
     */
    public static  double truncar(double pValor,int pCantDecimales){
        double resultado;

        BigDecimal valor=BigDecimal.valueOf(pValor);
        // A scale of at least 1 guarantees a '.' even for values like 1.0E10, whose scale is
        // negative, and toPlainString keeps exponent notation out of the text.
        String cadenaNumero=valor.setScale(Math.max(1,valor.scale())).toPlainString();
        String parteDecimal=cadenaNumero.substring(cadenaNumero.indexOf(".")+1);
        if(parteDecimal.length()<=pCantDecimales)
            resultado=pValor;
        else{
            String parteEntera=cadenaNumero.substring(0, cadenaNumero.indexOf(".")+1);
            resultado=Double.valueOf(parteEntera+parteDecimal.substring(0,pCantDecimales));
        }
        return resultado;
    }

    /**
     * Scales by 10^n, rounds half up to a long and scales back: (1.2367, 2) gives 123.67, then
     * 124, then 1.24.
     */
    public static double redondear(double numero, int cantidadDecimales) {
        return Math.round(numero * Math.pow(10, cantidadDecimales)) / Math.pow(10, cantidadDecimales);
	}
	
	/**
	 * Returns pMin to pMax - 1, because nextInt(pMax) draws 0 to pMax - 1 and draws below pMin are
	 * retried; (65, 90) yields 65 to 89. pMax must be positive, and the loop ends only if pMin is
	 * below pMax.
	 */
	public static int getEnteroRandomico(int pMin, int pMax)
	{
		Random serieAleatoria = new Random();
		int entero=pMin-1;
		while(entero < pMin)
			entero=serieAleatoria.nextInt(pMax);
		return entero;
	}
	
	/**
	 * Rounding a value from [0, 1) can reach 1.0, e.g. 0.996 to two places.
	 */
	public static double getDoubleRandomico(int pCantDecimales){
        return redondear(new Random().nextDouble(),pCantDecimales);        
	}


    public static int contarDigitos(int pNumero)
    {
        return String.valueOf(pNumero).length();
    }



    /**
     * Returns the first number above pMinimo that pOrden divides and no pAEvitar entry divides.
     * For (10, 4, {3}), 12 is rejected as a multiple of 3 and 16 is returned.
     */
    public static int getNumeroMultiploValido(int pMinimo,int pOrden,int[] pAEvitar)
	{
        int[] rangos={pOrden};

		for(int numeroEvaluado=pMinimo+1;numeroEvaluado<MAX_ENTERO;numeroEvaluado++)
			if(esMultiploDe(numeroEvaluado,rangos)==pOrden && esMultiploDe(numeroEvaluado,pAEvitar)<0)
				return numeroEvaluado;
		return -1;	
	}
	/**
	 * Returns the first entry that is not above pNumero and divides it, else -1. Larger entries
	 * never count, so an empty array, or {7} for 6, gives -1.
	 */
	private static int esMultiploDe(int pNumero,int[] pPosiblesMultiplos)
    {
        for(int i=0;i<pPosiblesMultiplos.length;i++)
            if (pNumero>=pPosiblesMultiplos[i] && pNumero%pPosiblesMultiplos[i] == 0)
                return pPosiblesMultiplos[i];
        return -1;
    }

    /**
     * Trial-divides by 2, 3, 4 ... and removes each divisor fully before trying the next, so only
     * primes get a count. Each becomes the prime, a random letter from 'A' to 'Y' and the exponent
     * when above 1, so 12 gives something like ["2K2", "3B"]. Values of 1 or less give an empty
     * list.
     */
    public static List descomponerEnFactorPrimo(long pNumero)
    {
        long numero=pNumero;
        List primos=new ArrayList();
        int posible=2;
        String cadena;
        int cantidad=0;
        while(numero>1)
        {
            cantidad=0;
            while(numero%posible==0)
            {
                cantidad++;
                numero/=posible;
            }
            if(cantidad>0)
            {
            	cadena=posible+"";
            	cadena+=String.valueOf(((char)getEnteroRandomico(65,90)));
                if (cantidad == 1)
                {
                    cadena += "";
                }
                else{
                    cadena+= cantidad;
                }
                primos.add(cadena);

            }
            posible++;
        }
        return primos;
    }
    
    /**
     * 1234.5 splits into groups [234, 1]. Group 1 becomes "UN MIL ", 234 becomes "DOSCIENTOS
     * TREINTA Y CUATRO" and the decimals "5" pad to "50", giving "UN MIL DOSCIENTOS TREINTA Y
     * CUATRO 50/100". Values of a billion or more take the default branch.
     */
    public static String getLiteral(Double pValor)
    {
    	int[] numeroEnDAtres;
    	String literal;
    	int numero=pValor.intValue();
    	BigDecimal valor=BigDecimal.valueOf(pValor);
    	// Uses the same text technique as truncar; padding only adds zeros, so more than two
    	// decimals stay as they are.
    	String cadenaNumero=valor.setScale(Math.max(1,valor.scale())).toPlainString();
    	String decimales=cadenaNumero.substring(cadenaNumero.indexOf(".")+1);
    	numeroEnDAtres=getNumeroDAtres(numero);    	
    	switch(numeroEnDAtres.length)
    	{
    		case 0:
    			literal="";
    		break;
    		case 1:
    			literal=literal(numeroEnDAtres[0]);
    		break;
    		case 2:
    			// Groups 1 and 101 are spelled by hand as "UN MIL" and "CIENTO UN MIL" because
    			// literal gives "UNO" for 1.
    			if(numeroEnDAtres[1]==1)
    				literal="UN MIL "+literal(numeroEnDAtres[0]);
    			else    			
        			if(numeroEnDAtres[1]==101)
        				literal="CIENTO UN MIL "+literal(numeroEnDAtres[0]);
        			else
        				literal=literal(numeroEnDAtres[1])+" MIL "+literal(numeroEnDAtres[0]);
    		break;
    		case 3:
    			String millon;
    			if(numeroEnDAtres[2]==1)
    				millon= "UN MILLON ";
    			else    			
        			if(numeroEnDAtres[2]==101)
        				millon="CIENTO UN MILLONES ";
        			else
        				millon=literal(numeroEnDAtres[2])+" MILLONES ";   			
        		// A zero thousands group is skipped, so 2000005 reads "DOS MILLONES CINCO".
        		if(numeroEnDAtres[1]==0)
        			literal=millon+literal(numeroEnDAtres[0]);
        		else
        		if(numeroEnDAtres[1]==1)
        			literal=millon+"UN MIL "+literal(numeroEnDAtres[0]);
        		else    			
	    			if(numeroEnDAtres[1]==101)
	    				literal=millon+"CIENTO UN MIL "+literal(numeroEnDAtres[0]);
	    			else
	    				literal=millon+literal(numeroEnDAtres[1])+" MIL "+literal(numeroEnDAtres[0]);    			
    		break;
    		default:
    			literal="NUMERO GRANDE NO SOPARTO!!!";
    	}
    	literal+=" "+StringUtil.rpad(decimales,"0",2)+"/100";
    	return literal;
    }
    /**
     * Groups the digits by three from the right, least significant first: 1234567 has 7 digits, so
     * ceil(7/3) = 3 slots hold 567, 234 and 1.
     */
    private static int[] getNumeroDAtres(int pNumero)
    {	
    	int[] resultado;
    	String cadenaNumero=String.valueOf(pNumero);
    	
    	resultado=new int[((int)Math.ceil( ((double) cadenaNumero.length())/3))]; 
    	
    	for(int i=0;i<resultado.length;i++)
    	{
    		if(cadenaNumero.length()>3)
    		{
    			resultado[i]=Integer.valueOf(cadenaNumero.substring(cadenaNumero.length()-3));
    			cadenaNumero=cadenaNumero.substring(0,cadenaNumero.length()-3);
    		}
    		else
    			resultado[i]=Integer.valueOf(cadenaNumero);
    	}
    	
    	return resultado;
    }

    /**
     * Names 0 to 999. For 21 to 29 it appends the unit to "VEINTI", and for the other values from
     * 31 to 99 it appends " " and the unit to "<tens> Y". For 101 to 999 it appends " " and the
     * name of the last two digits to the hundreds word. 0 maps to "", so round values add nothing.
     */
    private static String literal(int pNumero)
    {
    	String literal;

    	switch(pNumero)
    	{
    		case 0:
    			literal="";
    		break;
    		case 1:
    			literal="UNO";
    		break;
    		case 2:
    			literal="DOS";
    		break;
    		case 3:
    			literal="TRES";
    		break;
    		case 4:
    			literal="CUATRO";
    		break;
    		case 5:
    			literal="CINCO";
    		break;
    		case 6:
    			literal="SEIS";
    		break;
    		case 7:
    			literal="SIETE";
    		break;
    		case 8:
    			literal="OCHO";
    		break;
    		case 9:
    			literal="NUEVE";
    		break; 
    		case 10:
    			literal="DIEZ";
    		break; 
    		case 11:
    			literal="ONCE";
    		break;
    		case 12:
    			literal="DOCE";
    		break;
    		case 13:
    			literal="TRECE";
    		break;
    		case 14:
    			literal="CATORCE";
    		break;
    		case 15:
    			literal="QUINCE";
    		break;
    		case 16:
    			literal="DIECISEIS";
    		break;
    		case 17:
    			literal="DIECISIETE";
    		break;
    		case 18:
    			literal="DIECIOCHO";
    		break;
    		case 19:
    			literal="DIECINUEVE";
    		break;
    		case 20:
    			literal="VEINTE";
    		break;
    		case 21:
    		case 22:
    		case 23:
    		case 24:
    		case 25:		
    		case 26:
    		case 27:
    		case 28:
    		case 29:
    			literal="VEINTI";
    		break;
    		case 30:
    			literal="TREINTA";
    		break;
    		case 40:
    			literal="CUARENTA";
    		break;
    		case 50:
    			literal="CINCUENTA";
    		break;
    		case 60:
    			literal="SESENTA";
    		break;
    		case 70:
    			literal="SETENTA";
    		break;
    		case 80:
    			literal="OCHENTA";
    		break;
    		case 90:
    			literal="NOVENTA";
    		break;
    		case 100:   		
        		literal="CIEN";
        	break;
    		
    		default:
        		if(pNumero>30 && pNumero<40)
        			literal="TREINTA Y";
        		else
        			if(pNumero>40 && pNumero<50)
            			literal="CUARENTA Y";
            		else
            			if(pNumero>50 && pNumero<60)
                			literal="CINCUENTA Y";
                		else
                			if(pNumero>60 && pNumero<70)
                    			literal="SESENTA Y";
                    		else
                    			if(pNumero>70 && pNumero<80)
                        			literal="SETENTA Y";
                        		else
                        			if(pNumero>80 && pNumero<90)
                            			literal="OCHENTA Y";
                            		else
                            			if(pNumero>90 && pNumero<100)
                                			literal="NOVENTA Y";
                                		else
                                			if(pNumero>100 && pNumero<200)
                                    			literal="CIENTO";
                                    		else
                                    			if(pNumero>199 && pNumero<300)
                                        			literal="DOSCIENTOS";
                                        		else
                                        			if(pNumero>299 && pNumero<400)
                                            			literal="TRESCIENTOS";
                                            		else
                                            			if(pNumero>399 && pNumero<500)
                                                			literal="CUATROCIENTOS";
                                                		else
                                                			if(pNumero>499 && pNumero<600)
                                                    			literal="QUINIENTOS";
                                                    		else
                                                    			if(pNumero>599 && pNumero<700)
                                                        			literal="SEISCIENTOS";
                                                        		else
                                                        			if(pNumero>699 && pNumero<800)
                                                            			literal="SETECIENTOS";
                                                            		else
                                                            			if(pNumero>799 && pNumero<900)
                                                                			literal="OCHOCIENTOS";
                                                                		else
                                                                			if(pNumero>899 && pNumero<1000)
                                                                    			literal="NOVECIENTOS";
                                                                    		else
                                                                    			literal="NO DEFINIDO";

    	}
    	
    	// The "VEINTI" test must run first, and "Y" appears only in the tens prefixes.
    	// substring(1) drops the leading digit, so 234 recurses on 34 and 305 on 5.
    	if(literal.contains("VEINTI"))
    		return literal+literal(Integer.valueOf(String.valueOf(pNumero).substring(1)));
    		else
    			if(literal.contains("Y"))
    				return literal+" "+literal(Integer.valueOf(String.valueOf(pNumero).substring(1)));
        		else
        			if(pNumero>100)
        				return literal+" "+literal(Integer.valueOf(String.valueOf(pNumero).substring(1)));
    	return literal;

    }


    /**
     * Draws round(random * decimalesMantisa), a value from 0 to decimalesMantisa, and retries
     * until it lies in [inicio, fin); (4, 9, 10) yields 4 to 8.
     */
    public static int getNumeroRandomico(int inicio, int fin, int decimalesMantisa)
    {
        double base=Math.random();
        double mantisa=Math.round ((base*decimalesMantisa));
        int resultado;
        for (resultado=(int)mantisa;resultado<inicio||resultado>=fin;)
            resultado=(int)Math.round ((Math.random()*decimalesMantisa));
        return resultado;
    }
    /**
     * Returns the first run of digits, so "AB12C34" gives 12; text with no digits throws
     * NumberFormatException.
     */
    public static int getParteNumericaDeAlfa(String pCadena) throws NumberFormatException
    {
        StringBuilder cadenaDeNumeros = new StringBuilder();
        byte[] caracter = pCadena.getBytes();
        boolean acumularNumero=false;
        for (int i=0;i<caracter.length ;i++ )
        {
            if(Character.isDigit((char)caracter[i]))
            {
                cadenaDeNumeros.append((char)caracter[i]);
                acumularNumero=true;
            }
            else
                if(acumularNumero)
                {
                    break;
                }
        }
        return Integer.valueOf(cadenaDeNumeros.toString());
    }

    /**
     *
     * @param pNumero
     * @return ultimo digito del numero
     * @throws NumberFormatException
     */
    public static int getUltimoDigito(int pNumero) throws NumberFormatException
    {
        // Takes the last character of the decimal text, so -47 gives 7.
        String numero =String.valueOf(pNumero);
        return Integer.valueOf(numero.substring(numero.length()-1));
    }

    public static double getPorcentaje(double pPorcentaje,double pValor)
    {
        return pValor*pPorcentaje/100d;
    }
}
