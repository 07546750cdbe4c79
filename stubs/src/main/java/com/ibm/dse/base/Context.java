/*
 * Stand-in for the Context of the IBM toolkit (com.ibm.dse.base), which cannot be had here: a named
 * set of values with an optional parent, in which a value is stored under its whole dotted path.
 */
package com.ibm.dse.base;

import java.util.HashMap;
import java.util.Map;

public class Context {
    private static final Map<String, Context> contextos = new HashMap<>();
    private final String nombre;
    private final Context padre;
    private final Map<String, Object> valores = new HashMap<>();

    public Context(String nombre, Context padre) {
        this.nombre = nombre;
        this.padre = padre;
        contextos.put(nombre, this);
    }

    /** El último contexto creado con ese nombre. */
    public static Context getContextByName(String nombre) throws DSEObjectNotFoundException {
        Context contexto = contextos.get(nombre);
        if (contexto == null) {
            throw new DSEObjectNotFoundException("No existe el contexto " + nombre);
        }
        return contexto;
    }

    public Context getParent() {
        return padre;
    }

    /** Lo guardado bajo la ruta en este contexto o, si no está, en el de sus padres. */
    public Object getValueAt(String ruta) throws DSEObjectNotFoundException {
        if (valores.containsKey(ruta)) {
            return valores.get(ruta);
        }
        if (padre == null) {
            throw new DSEObjectNotFoundException(ruta + " no existe en el contexto " + nombre);
        }
        return padre.getValueAt(ruta);
    }

    public void setValueAt(String ruta, Object valor) {
        valores.put(ruta, valor);
    }
}
