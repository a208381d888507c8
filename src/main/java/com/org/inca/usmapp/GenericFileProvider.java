/*
 * Empty FileProvider subclass; all behaviour comes from the support library class.
 */
package com.org.inca.usmapp;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
