package com.lib.hwar.layerrender;

/**
 * Unchecked error of the AR render layer (GL errors, shaders that fail to load).
 */
public class ArRenderRuntimeException extends RuntimeException {
    public ArRenderRuntimeException(String message) {
        super(message);
    }
}
