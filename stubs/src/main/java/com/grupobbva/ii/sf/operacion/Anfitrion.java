/*
 * Stand-in for the host's flow engine, which in production creates the process and its operations and
 * calls them. Reads requests from standard input, one a line: "proceso operacion acciones Campo=valor ...",
 * and prints for each the operation's Estado, its field Error and the exception that came out, if one did.
 */
package com.grupobbva.ii.sf.operacion;

import com.grupobbva.ii.sf.base.BbvaGenericaException;
import com.ibm.dse.base.Context;
import com.ibm.dse.base.DSEObjectNotFoundException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;

public class Anfitrion {
    public static void main(String[] args) throws IOException {
        BufferedReader entrada = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String linea;
        while ((linea = entrada.readLine()) != null) {
            if (!linea.isBlank() && !linea.startsWith("#")) {
                System.out.println(atender(linea.trim()));
            }
        }
    }

    /** Crea el contexto del proceso y, bajo él, la operación que nombran las definiciones o una OpGestion simple. */
    public static OpGestion creaOperacion(String proceso, String operacion) throws Exception {
        Context contextoProceso = new Context(proceso, null);
        contextoProceso.setValueAt("PrComun.nombrePr", proceso);
        if (OpGestion.definida(operacion)) {
            return (OpGestion) OpGestion.crear(operacion, contextoProceso);
        }
        return new OpGestion(operacion, contextoProceso);
    }

    static String atender(String linea) {
        String[] partes = linea.split("\\s+");
        OpGestion op = null;
        String excepcion = "";
        try {
            op = creaOperacion(partes[0], partes[1]);
            for (int i = 3; i < partes.length; i++) {
                int igual = partes[i].indexOf('=');
                op.setValueAt(partes[i].substring(0, igual), partes[i].substring(igual + 1));
            }
            for (String accion : partes[2].split(",")) {
                if (OpGestion.definida(accion)) {
                    op.ejecutarOM(op.creaOM(accion));
                } else {
                    try {
                        op.getClass().getMethod(accion).invoke(op);
                    } catch (InvocationTargetException e) {
                        throw (Exception) e.getCause();
                    }
                }
            }
        } catch (Exception e) {
            excepcion = " Excepcion=" + (e instanceof BbvaGenericaException ? e.getMessage() : e.toString());
        }
        String error = "";
        if (op != null) {
            try {
                error = (String) op.getValueAt("Error");
            } catch (DSEObjectNotFoundException e) {
                // la operación no dejó Error
            }
        }
        return linea.replaceAll("\\s+\\S+=.*", "") + ": Estado=" + (op == null ? "" : op.getEstado()) + " Error=" + error + excepcion;
    }
}
