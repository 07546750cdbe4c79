/* Stand-in for the framework's BbvaNGException (com.grupobbva.ii.sf.base), a BbvaGenericaException. */
package com.grupobbva.ii.sf.base;

public class BbvaNGException extends BbvaGenericaException {
    public BbvaNGException(String codigo, String msg, Throwable causa) {
        super(codigo, msg, causa);
    }
}
