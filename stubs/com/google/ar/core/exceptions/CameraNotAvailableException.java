/* Stand-in for ARCore's com.google.ar.core.exceptions.CameraNotAvailableException (Google Maven only). */
package com.google.ar.core.exceptions;

public class CameraNotAvailableException extends Exception {
}
