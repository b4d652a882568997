/*
 * Stand-in for the kernel's client library, which can't be had here: the
 * exception that carries a kernel error. It is unchecked, since callers
 * catch it around calls that declare nothing.
 */
package com.tallezo.externalcall;

public class MapleException extends RuntimeException {

    public MapleException(String message) {
        super(message);
    }
}
