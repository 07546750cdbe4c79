/*
 * Stand-in for the DSEOperation of the IBM toolkit (com.ibm.dse.base), which cannot be had here:
 * an operation with a name and a Context of its own, child of its parent's.
 */
package com.ibm.dse.base;

public class DSEOperation {
    private final String nombre;
    private final Context contexto;

    public DSEOperation() {
        this(null, (Context) null);
    }

    public DSEOperation(String anOperationName) {
        this(anOperationName, (Context) null);
    }

    public DSEOperation(String anOperationName, Context aParentContext) {
        this.nombre = anOperationName;
        this.contexto = new Context(anOperationName, aParentContext);
    }

    public DSEOperation(String anOperationName, String aParentContext) throws DSEObjectNotFoundException {
        this(anOperationName, Context.getContextByName(aParentContext));
    }

    public String getName() {
        return nombre;
    }

    public Context getContext() {
        return contexto;
    }

    public Object getValueAt(String ruta) throws DSEObjectNotFoundException {
        return contexto.getValueAt(ruta);
    }

    public Object getElementAt(String ruta) throws DSEObjectNotFoundException {
        return contexto.getValueAt(ruta);
    }

    public void setValueAt(String ruta, Object valor) {
        contexto.setValueAt(ruta, valor);
    }

    /** Una operación sin lógica propia no hace nada. */
    public void execute() throws Exception {
    }
}
