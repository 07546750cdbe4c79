/* Stand-in for the IBM toolkit's Trace: one line to standard error a call. */
package com.ibm.dse.base;

public class Trace {
    public static void trace(int nivel, String mensaje) {
        trace(nivel, "", mensaje);
    }

    public static void trace(int nivel, String componente, String mensaje) {
        System.err.println("TRACE " + nivel + " " + (componente.isEmpty() ? "" : componente + " ") + mensaje);
    }
}
