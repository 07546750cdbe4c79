/*
 * Stand-in for the client of the Security Manager directory (com.grupobbva.ii.sf.seguridad), which cannot
 * be had here: one directory in memory for the whole JVM, its users by alias. Results: 0 done,
 * 80 the user already exists, 81 no such user (in the group named, for delUserAPI), 82 wrong password,
 * 83 blocked user.
 */
package com.grupobbva.ii.sf.seguridad;

import com.ibm.dse.base.Trace;

import java.util.HashMap;
import java.util.Map;

public class ClienteOperaciones {
    public static final int CORRECTO = 0;
    public static final int YA_EXISTE = 80;
    public static final int NO_EXISTE = 81;
    public static final int PASSWORD_ERRONEA = 82;
    public static final int BLOQUEADO = 83;

    private static final Map<String, UsuarioSM> directorio = new HashMap<>();

    private static class UsuarioSM {
        String password;
        String operPassword;
        String grupo;
        int errores;
        boolean bloqueado;
    }

    public int newUserAPI(String alias, String password, String operPassword, String country, String bank, String group) {
        int resultado = YA_EXISTE;
        if (!directorio.containsKey(alias)) {
            UsuarioSM usuario = new UsuarioSM();
            usuario.password = password;
            usuario.operPassword = operPassword;
            usuario.grupo = group;
            directorio.put(alias, usuario);
            resultado = CORRECTO;
        }
        return traza("newUserAPI", alias + " grupo " + group, resultado);
    }

    /** Borra el usuario del grupo que se nombra. */
    public int delUserAPI(String alias, String country, String bank, String group) {
        UsuarioSM usuario = directorio.get(alias);
        int resultado = NO_EXISTE;
        if (usuario != null && usuario.grupo.equals(group)) {
            directorio.remove(alias);
            resultado = CORRECTO;
        }
        return traza("delUserAPI", alias + " grupo " + group, resultado);
    }

    public int checkpwdUserAPI(String alias, String password, String country, String bank) {
        UsuarioSM usuario = directorio.get(alias);
        return traza("checkpwdUserAPI", alias,
                usuario == null ? NO_EXISTE : usuario.password.equals(password) ? CORRECTO : PASSWORD_ERRONEA);
    }

    public int chgpwdnocheckUserAPI(String alias, String password, String country, String bank) {
        UsuarioSM usuario = directorio.get(alias);
        if (usuario != null) {
            usuario.password = password;
        }
        return traza("chgpwdnocheckUserAPI", alias, usuario == null ? NO_EXISTE : CORRECTO);
    }

    /** Un fallo suma un error y bloquea al usuario al llegar a maxErrors; un acierto los borra. */
    public int checkoperpwdUserAPI(String alias, String password, String country, String bank, int maxErrors) {
        UsuarioSM usuario = directorio.get(alias);
        int resultado;
        if (usuario == null) {
            resultado = NO_EXISTE;
        } else if (usuario.bloqueado) {
            resultado = BLOQUEADO;
        } else if (usuario.operPassword.equals(password)) {
            usuario.errores = 0;
            resultado = CORRECTO;
        } else {
            usuario.errores++;
            usuario.bloqueado = usuario.errores >= maxErrors;
            resultado = PASSWORD_ERRONEA;
        }
        return traza("checkoperpwdUserAPI", alias, resultado);
    }

    public int chgoperpwdnocheckUserAPI(String alias, String password, String country, String bank) {
        UsuarioSM usuario = directorio.get(alias);
        if (usuario != null) {
            usuario.operPassword = password;
        }
        return traza("chgoperpwdnocheckUserAPI", alias, usuario == null ? NO_EXISTE : CORRECTO);
    }

    public int checkstateUserAPI(String alias) {
        UsuarioSM usuario = directorio.get(alias);
        return traza("checkstateUserAPI", alias, usuario == null ? NO_EXISTE : usuario.bloqueado ? BLOQUEADO : CORRECTO);
    }

    public int unblockUserAPI(String alias, String country, String bank) {
        UsuarioSM usuario = directorio.get(alias);
        if (usuario != null) {
            usuario.bloqueado = false;
            usuario.errores = 0;
        }
        return traza("unblockUserAPI", alias, usuario == null ? NO_EXISTE : CORRECTO);
    }

    private static int traza(String api, String usuario, int resultado) {
        Trace.trace(64, "SecurityManager", api + " " + usuario + " -> " + resultado);
        return resultado;
    }
}
