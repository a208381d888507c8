package com.org.inca.lib.android;

import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers for recursive listing, object serialization and raw byte reading and writing.
 */
public class Archivos {

	/**
	 * Obtiene las urls de los archivos permitiendo leer en forma recursiva los archivos que existen en un directorio
	 * @param directorio directorio raíz de la dónde se deberán obtener las url
	 * @return null si el directorio que se pasa como argumento no es un directorio válido.
	 * */
	public static URL [] getURLsArchivos(File directorio){
		
		// A missing path and a plain file both give null rather than an empty array.
		if(!directorio.isDirectory())
			return null;
	
		File [] subArchivos = getArchivosEnDirectorio(directorio);
		URL urlArchivos [] = new URL[subArchivos.length];
		
		for (int i = 0; i < subArchivos.length; i++) {
			try {
				// If a file cannot be turned into a URL, its slot stays null. The array length
				// still equals the file count.
				urlArchivos[i] = subArchivos[i].toURI().toURL();
			} catch (MalformedURLException e) {
				//TODO manejo de excepcion
			}
		}
		return urlArchivos;
	}
	
	/**
	 * Obtiene los nombres de los archivos en un directorio permitiendo leer en forma recursiva los archivos que existen e ese directorio
	 * @param directorio directorio raíz de la dónde se deberán obtener las url
	 * @return null si el directorio que se pasa como argumento no es un directorio válido.
	 * */
	public static String [] getNombreArchivos(File directorio){
		if(!directorio.isDirectory())
			return null;
		
		File [] subArchivos = getArchivosEnDirectorio(directorio);
		// Holds bare names without their directories, so equal names from different subdirectories
		// appear twice.
		String nombreArchivos [] = new String[subArchivos.length];
		
		for (int i = 0; i < subArchivos.length; i++) 
			nombreArchivos[i] = subArchivos[i].getName();
		
		return nombreArchivos;
	}
	
	/**
	 * Obtiene los archivos en un directorio permitiendo leer en forma recursiva los archivos que existen e ese directorio
	 * @param directorio directorio raíz de la dónde se deberán obtener las url
	 * */
	public static File [] getArchivosEnDirectorio(File directorio){
		
		List<File> listaArchivos = getArchivosEnDirectorioLista(directorio);
		
		File [] subArchivos = new File [listaArchivos.size()];
		listaArchivos.toArray(subArchivos);
		return subArchivos;
	}	
	/**
	 * Obtiene los archivos en un directorio permitiendo leer en forma recursiva los archivos que existen e ese directorio, el tipo de colección que se obtiene es ArrayList
	 * @param directorio directorio raíz de la dónde se deberán obtener las url
	 * */
	private static List getArchivosEnDirectorioLista(File directorio){
		
		File archivos [] = directorio.listFiles();
		List listaArchivos = new ArrayList(); 
		for (int i = 0; archivos != null && i < archivos.length; i++) {
			
			// Subdirectories are walked into but never listed themselves. Only plain files end up
			// in the result.
			if(archivos[i].isDirectory()){
				//agregar directorio	
				 listaArchivos.addAll(getArchivosEnDirectorioLista(archivos[i]));
			}else{
				//agregar archivo
				listaArchivos.add(archivos[i]);
			}
		}
		return listaArchivos;
	}

	/**
	 * Returns null on any read failure and also when the stored object was null, so callers cannot
	 * tell the two apart.
	 */
	public static Object getObjetoAlmacenado(File archivo){
		
		ObjectInputStream ois  = null;
		FileInputStream fis = null;
		
		try {
			ois = new ObjectInputStream(fis = new FileInputStream(archivo));
			return ois.readObject();
		}catch (IOException e) {
			Log.d("ArchivosUtil", "Archivo " + archivo.getName() + " no existe:::");
		} catch (ClassNotFoundException e) {
			Log.d("ArchivosUtil", "Clase del archivo¨"+ archivo.getName() + " no existe:::");
		}finally{
			//CERRANDO stream
			try {
				if(ois != null)
					ois.close();
				else if(fis != null)
					fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static void almacenarObjeto(File archivo, Object objeto){
		ObjectOutputStream os = null;
		FileOutputStream fos = null;
		try {
			// Overwrites any existing file. The object must be Serializable, otherwise writeObject
			// throws an IOException that is only printed here. Callers get no failure signal.
			os = new ObjectOutputStream(fos = new FileOutputStream(archivo));
				os.writeObject(objeto);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				//CERRANDO stream
				if(os!=null)				
					os.close();
				else if(fos!=null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Guarda un archivo en el sistema de archivos
	 * @param file archivo representado en bytes
	 * @param rutaArchivo ruta en el sistema de archivos en donde se guarda el archivo
	 * */
	public static void guardarEnArchivo(byte [] file, String rutaArchivo){
		FileOutputStream fos = null;
		try {
			// Creates or overwrites the file at rutaArchivo. Errors are printed, not thrown.
			fos = new FileOutputStream(rutaArchivo);
			fos.write(file);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if(fos!=null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Obtiene el archivo en bytes
	 * @param archivo archivo
	 * */
	public static byte [] getArchivoEnBytes(File archivo){
		
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(archivo);
			byte[] b = new byte[(int)archivo.length()]; 
			new DataInputStream(fis).readFully(b);
			return b;
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Obtiene el execPath de la ruta con comillas, para ejecutar un jar o exe en el execpath de java
	 * */
	public static String getPathconComi(String ruta){
		
		String [] dirs = StringUtil.dividirCadena(ruta, File.separator);
		
		// Segments containing a space are quoted. If the split gives [a, my dir, b], the result is
		// a, "my dir" and b, each followed by File.separator, so the output always ends with a
		// separator.
		for (int i = 0; i < dirs.length; i++) {
			if(dirs[i].contains(" ")){
				dirs[i] = "\"" + dirs[i] + "\"";
			}
		}
		
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < dirs.length; i++) {
			sb.append(dirs[i]);
			sb.append(File.separator);
		}
		return sb.toString();
	}
	
	public static byte[] getArchivoEnBytesDeStream(InputStream is){
		
		Byte [] bytes = null;
		try {
			
			List<Byte> mBytes = new ArrayList<Byte>();
			
			boolean continuar = true;
			while(continuar){
				// read() returns -1 at end of stream, which ends the loop. The stream is not
				// closed here; the caller keeps ownership.
				int newByte = is.read();
				if(newByte < 0){
					continuar = false;
					continue;
				}
				
				// Keeps the low 8 bits: 200 is stored as -56.
				mBytes.add((byte) newByte);
			}
			
			bytes = ArraysUtil.aArray(mBytes);
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns null and discards the bytes read so far.
			return null;
		}
		
		return ArraysUtil.aBytePrimitivo(bytes);
	}
	
}
