/*
 * Stand-in for the framework's OpGestion (com.grupobbva.ii.sf.operacion), which cannot be had here:
 * an OP that creates its OMs by name from the operation definitions (definiciones.properties) and runs them.
 */
package com.grupobbva.ii.sf.operacion;

import com.grupobbva.ii.sf.base.BbvaARQException;
import com.ibm.dse.base.Context;
import com.ibm.dse.base.DSEObjectNotFoundException;
import com.ibm.dse.base.DSEOperation;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class OpGestion extends OperacionPresentacion {
    private static final Properties definiciones = new Properties();

    static {
        try (InputStream entrada = OpGestion.class.getResourceAsStream("/definiciones.properties")) {
            definiciones.load(entrada);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    protected DSEOperation om;
    private String estado;

    public OpGestion() {
        super();
    }

    public OpGestion(String anOperationName) {
        super(anOperationName);
        setValueAt("OPComun.nombreOP", anOperationName);
    }

    public OpGestion(String anOperationName, Context aParentContext) {
        super(anOperationName, aParentContext);
        setValueAt("OPComun.nombreOP", anOperationName);
    }

    public OpGestion(String anOperationName, String aParentContext) throws DSEObjectNotFoundException {
        super(anOperationName, aParentContext);
        setValueAt("OPComun.nombreOP", anOperationName);
    }

    public static boolean definida(String nombre) {
        return definiciones.containsKey(nombre);
    }

    /** Crea la operación cuya clase nombran las definiciones, hija del contexto dado. */
    public static DSEOperation crear(String nombre, Context padre) throws Exception {
        String clase = definiciones.getProperty(nombre);
        if (clase == null) {
            throw new DSEObjectNotFoundException("Operación no definida: " + nombre);
        }
        return (DSEOperation) Class.forName(clase).getConstructor(String.class, Context.class).newInstance(nombre, padre);
    }

    public DSEOperation creaOM(String nombre) throws Exception {
        return crear(nombre, getContext());
    }

    public void ejecutarOM(DSEOperation om) throws Exception {
        om.execute();
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getEstado() {
        return estado;
    }

    public BbvaARQException construirARQE(String codigo, String msg) {
        return new BbvaARQException(codigo, msg, null);
    }

    public BbvaARQException construirARQE(String codigo, String msg, Exception causa) {
        return new BbvaARQException(codigo, msg, causa);
    }

    /** Los textos de detalle no los usa este sustituto. */
    public BbvaARQException ManejarExcepcion(int tipo, String detalle1, String detalle2, String detalle3, Exception e,
            String detalle4, OpGestion op, String detalle5, String detalle6) {
        return manejar(tipo, e, op);
    }

    /**
     * Devuelve e como BbvaARQException; con tipo 3 o 4 deja además su código y mensaje en el campo
     * Error de la operación, que muestra el anfitrión.
     */
    static BbvaARQException manejar(int tipo, Exception e, DSEOperation op) {
        BbvaARQException arq = e instanceof BbvaARQException ? (BbvaARQException) e
                : new BbvaARQException("ARQ0000000", e.toString(), e);
        if (tipo == 3 || tipo == 4) {
            op.setValueAt("Error", arq.getMessage());
        }
        return arq;
    }
}
