package com.grupobbva.bc.col.modelo;

import com.grupobbva.ii.sf.base.BbvaException;
import com.ibm.dse.base.Trace;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The user's record in table BCNCO001 (COD_USUA_INT, COD_USUA_EXT as key, ESTADO), through JDBC. The URL
 * comes from the system property bcnco001.url; by default an in-memory H2 database, kept for the JVM's
 * life, that runs bcnco001.sql.
 */
public class Usuario {
    public static final String URL_POR_DEFECTO =
            "jdbc:h2:mem:bcnco001;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:bcnco001.sql'";

    private String usuarioInterno;
    private String usuarioExterno;
    private String estado;

    public Usuario() {
        super();
    }

    public void setUsuarioInterno(String usuarioInterno) {
        this.usuarioInterno = usuarioInterno;
    }

    public String getUsuarioInterno() {
        return usuarioInterno;
    }

    public void setUsuarioExterno(String usuarioExterno) {
        this.usuarioExterno = usuarioExterno;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    /** Inserts the record; false where none was added because the user has one already. */
    public boolean altaUsuario() throws BbvaException {
        try (Connection conexion = conectar();
             PreparedStatement sentencia = conexion.prepareStatement(
                     "INSERT INTO BCNCO001 (COD_USUA_INT, COD_USUA_EXT, ESTADO) VALUES (?, ?, ?)")) {
            sentencia.setString(1, usuarioInterno);
            sentencia.setString(2, usuarioExterno);
            sentencia.setString(3, estado);
            return sentencia.executeUpdate() == 1;
        } catch (SQLException e) {
            // 23505: la clave COD_USUA_EXT ya existe
            if ("23505".equals(e.getSQLState())) {
                return false;
            }
            throw error("altaUsuario", e);
        }
    }

    /** Sets ESTADO and COD_USUA_INT of the user's record, which must exist. */
    public void updateUsuario() throws BbvaException {
        int filas;
        try (Connection conexion = conectar();
             PreparedStatement sentencia = conexion.prepareStatement(
                     "UPDATE BCNCO001 SET ESTADO = ?, COD_USUA_INT = ? WHERE COD_USUA_EXT = ?")) {
            sentencia.setString(1, estado);
            sentencia.setString(2, usuarioInterno);
            sentencia.setString(3, usuarioExterno);
            filas = sentencia.executeUpdate();
        } catch (SQLException e) {
            throw error("updateUsuario", e);
        }
        if (filas == 0) {
            throw new BbvaException("BCNCO001", "No existe registro del usuario " + usuarioExterno, null);
        }
    }

    /** Reads the internal user of the external one's record; false where it has none. */
    public boolean consultaUsuario() throws BbvaException {
        try (Connection conexion = conectar();
             PreparedStatement sentencia = conexion.prepareStatement(
                     "SELECT COD_USUA_INT FROM BCNCO001 WHERE COD_USUA_EXT = ?")) {
            sentencia.setString(1, usuarioExterno);
            try (ResultSet fila = sentencia.executeQuery()) {
                if (!fila.next()) {
                    return false;
                }
                usuarioInterno = fila.getString(1);
                return true;
            }
        } catch (SQLException e) {
            throw error("consultaUsuario", e);
        }
    }

    private static Connection conectar() throws SQLException {
        return DriverManager.getConnection(System.getProperty("bcnco001.url", URL_POR_DEFECTO));
    }

    private BbvaException error(String metodo, SQLException e) {
        Trace.trace(64, "", new StringBuffer("Error en ").append(metodo).append("() de Usuario. ")
                .append(e.toString()).toString());
        return new BbvaException("BCNCO001", e.getMessage(), e);
    }
}
