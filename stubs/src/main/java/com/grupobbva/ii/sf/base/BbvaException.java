/* Stand-in for the framework's BbvaException (com.grupobbva.ii.sf.base), a BbvaARQException. */
package com.grupobbva.ii.sf.base;

public class BbvaException extends BbvaARQException {
    public BbvaException(String codigo, String msg, Throwable causa) {
        super(codigo, msg, causa);
    }
}
