/* Stand-in for ARCore's com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException (Google Maven only). */
package com.google.ar.core.exceptions;

public class UnavailableDeviceNotCompatibleException extends UnavailableException {
    public UnavailableDeviceNotCompatibleException() {
        super("ARCore is not supported on this device");
    }
}
