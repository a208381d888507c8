/*
 * Encodes text with random padding in generarCodigoAleatorio and reads it back in
 * processBackCodigo, plus byte helpers for an XOR check and unsigned reading.
 */
package com.org.inca.lib.android;

public class Operaciones {
	
	/**
	 * Writes a digit N (0 to 8), N random characters, the digit count of the length, the length,
	 * the uppercased text, then a second digit and that much padding, e.g. "2xy13ABC1z" for "abc".
	 */
	public static String generarCodigoAleatorio(String pCadena)
	{
		StringBuffer codigoLogin=new StringBuffer();
		int cantidad;
		cantidad=NumerosUtil.getEnteroRandomico(0, 9);
		codigoLogin.append(String.valueOf(cantidad));
		for(int i=0;i<cantidad;i++)
			codigoLogin.append((char)NumerosUtil.getEnteroRandomico(1, 127));        			
		
		codigoLogin.append(String.valueOf(NumerosUtil.contarDigitos(pCadena.length())));
		codigoLogin.append(String.valueOf(pCadena.length()));
		codigoLogin.append(pCadena.toUpperCase());
		cantidad=NumerosUtil.getEnteroRandomico(0, 9);
		codigoLogin.append(String.valueOf(cantidad));
		for(int i=0;i<cantidad;i++)
			codigoLogin.append((char)NumerosUtil.getEnteroRandomico(1, 127));
		return codigoLogin.toString();
	}
	public static String processBackCodigo(String pLoginPass)
    {
        String respuesta;
        int desplasamiento=0;

        try
        {
            // In "2xy13ABC1z", the padding digit 2 puts the length's digit count at index 3 and
            // the length 3 at index 4. "ABC" is taken from 5 to 8 and one padding character is
            // skipped. The end offset 10 must equal the total length, otherwise null is returned.
            desplasamiento=Integer.valueOf(pLoginPass.substring(desplasamiento,desplasamiento+1))+1;//leo tamaño del texto con tamaño
            desplasamiento++;

            int datoConTamaño=desplasamiento+Integer.valueOf(pLoginPass.substring(desplasamiento-1,desplasamiento));            
            
            desplasamiento=datoConTamaño+Integer.valueOf(pLoginPass.substring(desplasamiento,datoConTamaño));
            respuesta= pLoginPass.substring(datoConTamaño,desplasamiento);
            
            
            
            int cantidadRelleno=Integer.valueOf(pLoginPass.substring(desplasamiento,desplasamiento+1));
            for (int i=0;i<cantidadRelleno;i++)
            {
                desplasamiento++;
            }
            desplasamiento++;

            if(desplasamiento==pLoginPass.length())
                 return respuesta;
            else
                 return null;
            
        }
        catch(Exception ex)
        {
            return null;
        }
    }
	/**
	 * XORs the bytes from index 1 on, skipping index 0. Because of sign extension, a check value
	 * with the high bit set, such as 0x80, matches only as -128.
	 */
	public static boolean calcularXOR(byte[] datos, int pedLRC)
	{	
		int xor;
		
		xor=datos[1] ^ datos[2];
		
		for(int i=3;i<datos.length;i++)
			xor ^=datos[i];
		return xor==pedLRC;
	}

	/**
	 * Maps negative bytes up by 256, so -1 becomes 255.
	 */
	public static int getIntSimpleDeByte(byte dato)
	{
		return dato<0?dato+256:dato;
	}

    /**
     * si dato es NULL devuelve por defecto.
     *
     * @param dato
     * @param porDefecto
     * @param <T>
     * @return
     */
    public static <T> T iNull (T dato, T porDefecto)
    {
        return (dato==null) ? porDefecto : dato;
    }
}
