/*
 * Stand-in for the base exception of the bank's architecture framework (com.grupobbva.ii.sf.base),
 * which cannot be had here: an error code and its message.
 */
package com.grupobbva.ii.sf.base;

public class BbvaGenericaException extends Exception {
    private String codigo;
    private String msg;

    public BbvaGenericaException(String codigo, String msg, Throwable causa) {
        super(causa);
        this.codigo = codigo;
        this.msg = msg;
    }

    public String getCodeError() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /** The code and the message, the code once where the message begins with it. */
    public String getMessage() {
        String texto = msg == null ? "" : msg;
        return texto.startsWith(codigo) ? texto : (codigo + " " + texto).trim();
    }
}
