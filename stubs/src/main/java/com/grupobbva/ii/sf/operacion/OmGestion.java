/*
 * Stand-in for the framework's OmGestion (com.grupobbva.ii.sf.operacion), which cannot be had here:
 * an OM whose transaction goes to the Core host (here HostCore) and which maps Security Manager results.
 */
package com.grupobbva.ii.sf.operacion;

import com.grupobbva.ii.sf.base.BbvaARQException;
import com.grupobbva.ii.sf.base.BbvaException;
import com.ibm.dse.base.Context;
import com.ibm.dse.base.DSEObjectNotFoundException;
import com.ibm.dse.base.DSEOperation;

public class OmGestion extends DSEOperation {
    public OmGestion() {
        super();
    }

    public OmGestion(String anOperationName) {
        super(anOperationName);
    }

    public OmGestion(String anOperationName, Context aParentContext) {
        super(anOperationName, aParentContext);
    }

    public OmGestion(String anOperationName, String aParentContext) throws DSEObjectNotFoundException {
        super(anOperationName, aParentContext);
    }

    public void execute() throws Exception {
        executeTx();
    }

    /** Envía la transacción de este OM al Core y deja su respuesta en OMComun. */
    public void executeTx() throws Exception {
        String[] respuesta = HostCore.ejecutar(this);
        setValueAt("OMComun.CodigoError", respuesta[0]);
        setValueAt("OMComun.DescripcionError", respuesta[1]);
        if (!respuesta[0].equals("")) {
            throw new BbvaException(respuesta[0], respuesta[0] + " " + respuesta[1], null);
        }
    }

    /** El error de arquitectura que corresponde a un resultado de Security Manager. */
    public BbvaARQException policy(int resultado) {
        return new BbvaARQException(String.format("ARQ05%05d", resultado), "Security Manager devolvió " + resultado, null);
    }

    public BbvaARQException construirARQE(String codigo, Exception causa, String msg) {
        return new BbvaARQException(codigo, msg, causa);
    }

    public BbvaARQException construirARQE(String codigo, String msg) {
        return new BbvaARQException(codigo, msg, null);
    }

    public BbvaARQException ManejarExcepcion(int tipo, Exception e, OmGestion om, String detalle1, String detalle2) {
        return OpGestion.manejar(tipo, e, om);
    }

    /** El contexto de la OP que creó este OM. */
    public Context getParent() {
        return getContext().getParent();
    }

    /** El contexto del proceso, al principio de la cadena. */
    public Context getContextoProceso() {
        Context contexto = getContext();
        while (contexto.getParent() != null) {
            contexto = contexto.getParent();
        }
        return contexto;
    }
}
