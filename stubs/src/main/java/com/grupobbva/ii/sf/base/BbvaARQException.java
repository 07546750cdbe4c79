/* Stand-in for the framework's BbvaARQException (com.grupobbva.ii.sf.base), a BbvaNGException. */
package com.grupobbva.ii.sf.base;

public class BbvaARQException extends BbvaNGException {
    public BbvaARQException(String codigo, String msg, Throwable causa) {
        super(codigo, msg, causa);
    }
}
