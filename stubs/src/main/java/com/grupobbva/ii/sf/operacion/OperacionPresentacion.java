/* Stand-in for the framework's OperacionPresentacion (com.grupobbva.ii.sf.operacion): the DSEOperation that OpGestion extends. */
package com.grupobbva.ii.sf.operacion;

import com.ibm.dse.base.Context;
import com.ibm.dse.base.DSEObjectNotFoundException;
import com.ibm.dse.base.DSEOperation;

public class OperacionPresentacion extends DSEOperation {
    public OperacionPresentacion() {
        super();
    }

    public OperacionPresentacion(String anOperationName) {
        super(anOperationName);
    }

    public OperacionPresentacion(String anOperationName, Context aParentContext) {
        super(anOperationName, aParentContext);
    }

    public OperacionPresentacion(String anOperationName, String aParentContext) throws DSEObjectNotFoundException {
        super(anOperationName, aParentContext);
    }
}
