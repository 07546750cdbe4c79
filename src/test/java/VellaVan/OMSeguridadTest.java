/*
 * Runs security OMs by name inside operations that the host creates, and checks the outcome
 * against the password directory and BCNCO001. Card setup, blocking and the shared directory
 * client come from OPReactivacionPWTest. The directory and the in-memory database keep their state
 * for the whole JVM, so each test needs its own card.
 */
package VellaVan;

import static VellaVan.OPReactivacionPWTest.BANCO;
import static VellaVan.OPReactivacionPWTest.bloquear;
import static VellaVan.OPReactivacionPWTest.directorio;
import static VellaVan.OPReactivacionPWTest.estadoBcnco001;
import static VellaVan.OPReactivacionPWTest.registrar;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.grupobbva.ii.sf.base.BbvaARQException;
import com.grupobbva.ii.sf.base.BbvaException;
import com.grupobbva.ii.sf.operacion.Anfitrion;
import com.grupobbva.ii.sf.operacion.OpGestion;
import org.junit.jupiter.api.Test;

import java.io.IOException;

/** The OMs that the host runs by name under operations of its own; each test takes a card of its own. */
class OMSeguridadTest {

    /**
     * The fields in campos come as name/value pairs, so an odd count fails at campos[i + 1]. The
     * OM is created under the operation's context, which is why values set on op can reach it. The
     * operation is returned so callers can read what the OM left.
     */
    static OpGestion ejecutar(String proceso, String om, String... campos) throws Exception {
        OpGestion op = Anfitrion.creaOperacion(proceso, "cambio_password_op");
        for (int i = 0; i < campos.length; i += 2) {
            op.setValueAt(campos[i], campos[i + 1]);
        }
        op.ejecutarOM(op.creaOM(om));
        return op;
    }

    /** alta_pw_om on channel BNET whose host transaction fails with the given error and leaves no error code. */
    static OMAltaPW altaConTransaccionFallida(Exception error) throws Exception {
        // The subclass replaces the Core call. It clears OMComun.CodigoError before throwing, so
        // execute cannot take an error code from that field and must rely on the thrown exception
        // alone.
        OMAltaPW om = new OMAltaPW("alta_pw_om", Anfitrion.creaOperacion("banca_pr", "reactivacion_pw_op").getContext()) {
            @Override
            public void executeTx() throws Exception {
                setValueAt("OMComun.CodigoError", null);
                throw error;
            }
        };
        om.setValueAt("Entrada.INDICADOR-1", "S");
        om.setValueAt("Entrada.CODIGO-AUXILIAR-1", "BNET");
        return om;
    }

    @Test
    void altaPWConTransaccionFallidaDaSuPropioError() throws Exception {
        IOException caida = new IOException("El Core no responde");
        // A plain IOException comes out wrapped in a BbvaARQException whose cause is the same
        // IOException instance.
        assertSame(caida, assertThrows(BbvaARQException.class, () -> altaConTransaccionFallida(caida).execute()).getCause());

        BbvaException rechazo = new BbvaException("ARQ0000100", "El Core no responde", null);
        // A BbvaException is already a BbvaARQException, so the same object must come out, not a
        // wrapper.
        assertSame(rechazo, assertThrows(BbvaException.class, () -> altaConTransaccionFallida(rechazo).execute()));
    }

    @Test
    void cambioDePasswordDeAcceso() throws Exception {
        registrar("4512000000000009", "acceso1", "opera1");

        ejecutar("banca_pr", "cambio_pw_ent_om", "Alias", "4512000000000009", "Password1", "acceso1", "NewPassword", "acceso2");

        // A result of 0 means the directory accepts the new access password.
        assertEquals(0, directorio.checkpwdUserAPI("4512000000000009", "acceso2", "CO", BANCO));
    }

    @Test
    void cambioDePasswordDeOperaciones() throws Exception {
        registrar("4512000000000010", "acceso1", "opera1");

        ejecutar("cambio_pw_pr", "cambio_pw_ope_om", "Alias", "4512000000000010", "Password1", "opera1", "NewPassword", "opera2");

        assertEquals(0, directorio.checkoperpwdUserAPI("4512000000000010", "opera2", "CO", BANCO, 3));
        // Registration leaves ESTADO at "0"; changing the operations password moves it to "1".
        assertEquals("1", estadoBcnco001("4512000000000010"));
    }

    @Test
    void controlYReactivacionDelUsuario() throws Exception {
        registrar("4512000000000011", "acceso1", "opera1");
        // The control OM runs while the user is still active; blocking happens only afterwards.
        ejecutar("banca_pr", "control_usuario_om", "Alias", "4512000000000011");
        bloquear("4512000000000011");

        ejecutar("banca_pr", "reactivacion_usuario_om", "Alias", "4512000000000011", "Country", "CO", "Bank", BANCO);

        assertEquals(0, directorio.checkstateUserAPI("4512000000000011"));
    }

    @Test
    void passwordAnteriorErroneaSeRechazaYTresBloquean() throws Exception {
        registrar("4512000000000012", "acceso1", "opera1");

        // A wrong old password is rejected with ARQ0500082, and the original access password stays
        // valid.
        BbvaARQException e = assertThrows(BbvaARQException.class, () -> ejecutar("banca_pr", "cambio_pw_ent_om",
                "Alias", "4512000000000012", "Password1", "errónea", "NewPassword", "acceso2"));
        assertEquals("ARQ0500082", e.getCodeError());
        assertEquals(0, directorio.checkpwdUserAPI("4512000000000012", "acceso1", "CO", BANCO));

        // Each of three wrong operations passwords is rejected with the same code. After that, the
        // control OM fails with ARQ0500083 instead.
        for (int i = 0; i < 3; i++) {
            e = assertThrows(BbvaARQException.class, () -> ejecutar("cambio_pw_pr", "cambio_pw_ope_om",
                    "Alias", "4512000000000012", "Password1", "errónea", "NewPassword", "opera2"));
            assertEquals("ARQ0500082", e.getCodeError());
        }
        e = assertThrows(BbvaARQException.class, () -> ejecutar("banca_pr", "control_usuario_om", "Alias", "4512000000000012"));
        assertEquals("ARQ0500083", e.getCodeError());
    }
}
