/*
 * Drives reactivacion_pw_op through alta, altage, olvido and confirmarPW for cards described in
 * stubs/clientes-core.txt. Results are checked in the password directory, in the operation's
 * Estado and Error, and in the ESTADO column of BCNCO001. The static helpers build, register and
 * block users and are shared with OMSeguridadTest. Directory and database state outlive each test
 * within the JVM, so every test takes a different card.
 */
package VellaVan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.grupobbva.bc.col.modelo.Usuario;
import com.grupobbva.ii.sf.base.BbvaARQException;
import com.grupobbva.ii.sf.operacion.Anfitrion;
import com.grupobbva.ii.sf.seguridad.ClienteOperaciones;
import com.ibm.dse.base.DSEOperation;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/** Registration and reset through reactivacion_pw_op; each test takes a card of its own from the Core's file. */
class OPReactivacionPWTest {
    /**
     * Passed as the base argument to every directory call in these tests.
     */
    static final String BANCO = "ou=bbvacolombia,o=igrupobbva";
    /**
     * The text expected in the operation's Error field after a successful flow.
     */
    static final String CORRECTO = "Operación realizada correctamente";
    /**
     * A single client shared across all tests and with OMSeguridadTest, so users created by one
     * test stay visible to the others.
     */
    static final ClienteOperaciones directorio = new ClienteOperaciones();

    /** reactivacion_pw_op under a process, with the card's data as the Core holds them. */
    static OPReactivacionPW operacion(String canal, String tarjeta, String password, String operPassword) throws Exception {
        // The file is reread on every call. The first line starting with the card wins, and get()
        // throws if there is none. After splitting, index 1 is the account, 2 the nip, 3 the id
        // type and 4 the id number.
        String[] cliente = Files.readAllLines(Paths.get("stubs/clientes-core.txt")).stream()
                .filter(linea -> linea.startsWith(tarjeta)).findFirst().get().split(";");
        OPReactivacionPW op = (OPReactivacionPW) Anfitrion.creaOperacion("banca_pr", "reactivacion_pw_op");
        op.setValueAt("s_CodCanal", canal);
        op.setValueAt("NumeroTarjeta", tarjeta);
        op.setValueAt("NumeroCuenta", cliente[1]);
        op.setValueAt("Nip", cliente[2]);
        // Channel 0005 sends no id document, so only card, account and nip describe the client;
        // canal0005RegistraSinDocumento relies on this.
        if (!canal.equals("0005")) {
            op.setValueAt("TipoId", cliente[3]);
            op.setValueAt("NumeroId", cliente[4]);
        }
        op.setValueAt("PasswordSistema", password);
        op.setValueAt("PasswordOperacion", operPassword);
        op.setValueAt("Correo", "cliente@correo.co");
        return op;
    }

    /** The same, but the Core's validation fails with the given error and leaves no error code. */
    static OPReactivacionPW sinCodigoDelCore(String canal, String tarjeta, Exception error) throws Exception {
        // The new operation takes the context that operacion filled, so it sees the same fields.
        // Only validacion_fuerte_om is intercepted: its CodigoError is cleared before the given
        // error is thrown, and every other OM runs normally.
        return new OPReactivacionPW("reactivacion_pw_op", operacion(canal, tarjeta, "acceso1", "opera1").getContext()) {
            @Override
            public void ejecutarOM(DSEOperation om) throws Exception {
                if (!om.getName().equals("validacion_fuerte_om")) {
                    super.ejecutarOM(om);
                    return;
                }
                om.setValueAt("OMComun.CodigoError", null);
                throw error;
            }
        };
    }

    /**
     * Registration is alta followed by confirmarPW on channel BNET. The finished operation is
     * returned so callers can inspect its Estado and Error.
     */
    static OPReactivacionPW registrar(String tarjeta, String password, String operPassword) throws Exception {
        OPReactivacionPW op = operacion("BNET", tarjeta, password, operPassword);
        op.alta();
        op.confirmarPW();
        return op;
    }

    /**
     * Returns null when the card has no row. The query always uses the default URL, so it sees
     * Usuario's data only while bcnco001.url is unset. The ResultSet is closed together with its
     * statement.
     */
    static String estadoBcnco001(String tarjeta) throws Exception {
        try (Connection conexion = DriverManager.getConnection(Usuario.URL_POR_DEFECTO);
             PreparedStatement sentencia = conexion.prepareStatement("SELECT ESTADO FROM BCNCO001 WHERE COD_USUA_EXT = ?")) {
            sentencia.setString(1, tarjeta);
            ResultSet fila = sentencia.executeQuery();
            return fila.next() ? fila.getString(1) : null;
        }
    }

    /**
     * Three wrong operations passwords are made, and the helper then asserts the directory reports
     * the user as BLOQUEADO.
     */
    static void bloquear(String tarjeta) {
        for (int i = 0; i < 3; i++) {
            directorio.checkoperpwdUserAPI(tarjeta, "errónea", "CO", BANCO, 3);
        }
        assertEquals(ClienteOperaciones.BLOQUEADO, directorio.checkstateUserAPI(tarjeta));
    }

    /**
     * Each result of 0 means the user is unblocked and the given password is accepted.
     */
    static void assertDesbloqueadoConPasswords(String tarjeta, String password, String operPassword) {
        assertEquals(0, directorio.checkstateUserAPI(tarjeta));
        assertEquals(0, directorio.checkpwdUserAPI(tarjeta, password, "CO", BANCO));
        assertEquals(0, directorio.checkoperpwdUserAPI(tarjeta, operPassword, "CO", BANCO, 3));
    }

    @Test
    void altaRegistraEnBbvanetCo() throws Exception {
        OPReactivacionPW op = registrar("4512000000000001", "acceso1", "opera1");

        // Estado "2" marks a completed flow, and after alta the BCNCO001 row holds ESTADO "0".
        assertEquals("2", op.getEstado());
        assertEquals(CORRECTO, op.getValueAt("Error"));
        assertEquals(0, directorio.checkpwdUserAPI("4512000000000001", "acceso1", "CO", BANCO));
        assertEquals(0, directorio.checkoperpwdUserAPI("4512000000000001", "opera1", "CO", BANCO, 3));
        assertEquals("0", estadoBcnco001("4512000000000001"));
        // Deleting the user from BBVANET_CO must succeed, which shows alta registered it there.
        assertEquals(0, directorio.delUserAPI("4512000000000001", "CO", BANCO, "BBVANET_CO"));
    }

    @Test
    void altageRegistraEnBbvaempCoPorVnet() throws Exception {
        OPReactivacionPW op = operacion("VNET", "4912680000000002", "acceso1", "opera1");
        op.altage();
        op.confirmarPW();

        assertEquals("2", op.getEstado());
        assertEquals("0", estadoBcnco001("4912680000000002"));
        // altage registers under BBVAEMP_CO only, so deleting the user from BBVANET_CO fails and
        // deleting from BBVAEMP_CO succeeds.
        assertNotEquals(0, directorio.delUserAPI("4912680000000002", "CO", BANCO, "BBVANET_CO"));
        assertEquals(0, directorio.delUserAPI("4912680000000002", "CO", BANCO, "BBVAEMP_CO"));
    }

    @Test
    void olvidoCambiaLasPasswordsYDesbloquea() throws Exception {
        registrar("5412000000000003", "acceso1", "opera1");
        bloquear("5412000000000003");

        OPReactivacionPW op = operacion("BNET", "5412000000000003", "acceso2", "opera2");
        op.olvido();
        op.confirmarPW();

        assertEquals(CORRECTO, op.getValueAt("Error"));
        assertDesbloqueadoConPasswords("5412000000000003", "acceso2", "opera2");
        // Olvido sets ESTADO to "1", while alta leaves it at "0".
        assertEquals("1", estadoBcnco001("5412000000000003"));
    }

    @Test
    void datosQueElCoreNoReconoceNoCreanUsuario() throws Exception {
        OPReactivacionPW op = operacion("BNET", "4012000000000004", "acceso1", "opera1");
        // A nip that does not match the Core's line makes validation fail with CNE7777, after
        // which Estado is ERROR and no directory user exists.
        op.setValueAt("Nip", "0000");
        op.alta();

        BbvaARQException e = assertThrows(BbvaARQException.class, op::confirmarPW);
        assertEquals("CNE7777", e.getCodeError());
        assertEquals("ERROR", op.getEstado());
        assertTrue(((String) op.getValueAt("Error")).startsWith("CNE7777"));
        assertEquals(ClienteOperaciones.NO_EXISTE, directorio.checkstateUserAPI("4012000000000004"));

        op = operacion("BNET", "4012000000000004", "acceso1", "opera1");
        // A mismatched id number fails validation with the same CNE7777 code.
        op.setValueAt("NumeroId", "8011122200000000");
        op.alta();
        assertEquals("CNE7777", assertThrows(BbvaARQException.class, op::confirmarPW).getCodeError());
    }

    @Test
    void errorDelCoreSinCodigo() throws Exception {
        // On VNET, a validation failure that carries no code is tolerated and the flow still
        // reaches Estado "2".
        OPReactivacionPW op = sinCodigoDelCore("VNET", "4512000000000013", new IOException("El Core no responde"));
        op.alta();
        op.confirmarPW();
        assertEquals("2", op.getEstado());

        BbvaARQException caida = new BbvaARQException("ARQ0000100", "El Core no responde", null);
        // On BNET, the same kind of failure must propagate as the very object thrown.
        op = sinCodigoDelCore("BNET", "4012000000000004", caida);
        op.alta();
        assertSame(caida, assertThrows(BbvaARQException.class, op::confirmarPW));
    }

    @Test
    void olvidoSinRegistroEnBcnco001() throws Exception {
        OPReactivacionPW op = operacion("BNET", "4012000000000004", "acceso1", "opera1");
        // This card was never registered, so olvido finds no BCNCO001 row; confirmarPW fails with
        // APP1600308 and the Error field starts with that code.
        op.olvido();

        assertEquals("APP1600308", assertThrows(BbvaARQException.class, op::confirmarPW).getCodeError());
        assertTrue(((String) op.getValueAt("Error")).startsWith("APP1600308"));
    }

    @Test
    void segundaAltaFueraDeVnetSeRechaza() throws Exception {
        registrar("4812000000000005", "acceso1", "opera1");

        // A second registration of the same card on BNET is rejected with APP1600301, and the
        // first access password stays valid.
        BbvaARQException e = assertThrows(BbvaARQException.class, () -> registrar("4812000000000005", "acceso2", "opera2"));
        assertEquals("APP1600301", e.getCodeError());
        assertEquals(0, directorio.checkpwdUserAPI("4812000000000005", "acceso1", "CO", BANCO));
    }

    @Test
    void altaPorVnetDeUnRegistradoCambiaPasswordsYDesbloquea() throws Exception {
        registrar("5212000000000006", "acceso1", "opera1");
        bloquear("5212000000000006");

        // On VNET, alta for an already registered and blocked card replaces both passwords and
        // unblocks the user instead of being rejected.
        OPReactivacionPW op = operacion("VNET", "5212000000000006", "acceso2", "opera2");
        op.alta();
        op.confirmarPW();

        assertEquals("2", op.getEstado());
        assertEquals(CORRECTO, op.getValueAt("Error"));
        assertDesbloqueadoConPasswords("5212000000000006", "acceso2", "opera2");
    }

    @Test
    void contratoYaEnElCoreSinRegistroSeTolera() throws Exception {
        // Registration of this card must end like a fresh one: Estado "2", its access password
        // accepted, and ESTADO "0".
        OPReactivacionPW op = registrar("4212000000000007", "acceso1", "opera1");

        assertEquals("2", op.getEstado());
        assertEquals(0, directorio.checkpwdUserAPI("4212000000000007", "acceso1", "CO", BANCO));
        assertEquals("0", estadoBcnco001("4212000000000007"));
    }

    @Test
    void canal0005RegistraSinDocumento() throws Exception {
        // Channel 0005 builds the operation without TipoId or NumeroId, yet registration completes
        // and the password is accepted.
        OPReactivacionPW op = operacion("0005", "6012000000000008", "acceso1", "opera1");
        op.alta();
        op.confirmarPW();

        assertEquals("2", op.getEstado());
        assertEquals(0, directorio.checkpwdUserAPI("6012000000000008", "acceso1", "CO", BANCO));
    }
}
