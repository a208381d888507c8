package com.org.inca.lib.android;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * La fecha como yyyyMMdd, por ejemplo 20160510.
	 */
	public static String formato_yyyymmdd(Date fecha){
		return new SimpleDateFormat("yyyyMMdd").format(fecha);
	}
}
