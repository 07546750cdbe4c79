/* Stand-in for the IBM toolkit's exception for a value or context that is not there. */
package com.ibm.dse.base;

public class DSEObjectNotFoundException extends Exception {
    public DSEObjectNotFoundException(String mensaje) {
        super(mensaje);
    }
}
