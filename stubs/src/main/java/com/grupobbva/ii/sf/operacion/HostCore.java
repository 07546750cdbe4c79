/*
 * Stand-in for the Core host that the OMs' executeTx reaches, which cannot be had here. Its clients come
 * from stubs/clientes-core.txt (the system property core.clientes names another file), one a line:
 * tarjeta;cuenta;nip;tipoId;numeroId;titular;contrato, the last "S" where the card holds the
 * online-banking contract. The contracts that alta_pw_om adds last as long as the JVM.
 */
package com.grupobbva.ii.sf.operacion;

import com.ibm.dse.base.DSEObjectNotFoundException;
import com.ibm.dse.base.DSEOperation;
import com.ibm.dse.base.Trace;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

class HostCore {
    private static final String[] CORRECTO = {"", ""};
    private static final String[] DATOS_ERRONEOS = {"CNE7777", "Los datos no corresponden a un cliente"};
    private static Map<String, String[]> clientes;

    /** Atiende la transacción del OM y devuelve su código de error ("" si pasó) y su descripción. */
    static synchronized String[] ejecutar(DSEOperation om) throws IOException {
        if (clientes == null) {
            clientes = new HashMap<>();
            for (String linea : Files.readAllLines(Paths.get(System.getProperty("core.clientes", "stubs/clientes-core.txt")))) {
                if (!linea.isBlank() && !linea.startsWith("#")) {
                    String[] cliente = linea.split(";", -1);
                    clientes.put(cliente[0], cliente);
                }
            }
        }
        StringBuilder entrada = new StringBuilder();
        String[] respuesta;
        if (om.getName().equals("validacion_fuerte_om")) {
            respuesta = validar(om, entrada);
        } else if (om.getName().equals("alta_pw_om")) {
            respuesta = alta(om, entrada);
        } else {
            respuesta = new String[] {"CNE0001", "Transacción desconocida"};
        }
        Trace.trace(64, "Core", om.getName() + " " + entrada + "-> "
                + (respuesta[0].isEmpty() ? "correcto" : respuesta[0] + " " + respuesta[1]));
        return respuesta;
    }

    private static String[] validar(DSEOperation om, StringBuilder entrada) {
        String[] cliente = clientes.get(leer(om, "Entrada.BCODACCC", entrada));
        String cuenta = leer(om, "Entrada.BCODCTAA", entrada);
        String nip = leer(om, "Entrada.BCODAUX1", entrada);
        String tipoId = leer(om, "Entrada.BPALACC2", entrada);
        String numeroId = leer(om, "Entrada.BPALACCE", entrada);
        String opcion = leer(om, "Entrada.BINDAUX1", entrada);
        if (cliente == null || !cliente[1].equals(cuenta) || !cliente[2].equals(nip)
                || (tipoId != null && !cliente[3].equals(tipoId))
                || (numeroId != null && !quinceDigitos(cliente[4]).equals(quinceDigitos(numeroId)))) {
            return DATOS_ERRONEOS;
        }
        if ("N".equals(opcion) && !cliente[6].equals("S")) {
            return new String[] {"CNE9997", "La tarjeta no tiene contrato de banca electrónica"};
        }
        om.setValueAt("Salida.NOMBRE-CLIENTE", cliente[5]);
        return CORRECTO;
    }

    private static String[] alta(DSEOperation om, StringBuilder entrada) {
        String[] cliente = clientes.get(leer(om, "Alias", entrada));
        if (cliente == null) {
            return DATOS_ERRONEOS;
        }
        if ("S".equals(leer(om, "Entrada.INDICADOR-1", entrada)) && cliente[6].equals("S")) {
            return new String[] {"CNE8009", "La tarjeta ya tiene contrato de banca electrónica"};
        }
        cliente[6] = "S";
        return CORRECTO;
    }

    /** El campo del OM, o null si no se envió. */
    private static String leer(DSEOperation om, String campo, StringBuilder entrada) {
        try {
            String valor = (String) om.getValueAt(campo);
            entrada.append(campo).append('=').append(valor).append(' ');
            return valor;
        } catch (DSEObjectNotFoundException e) {
            return null;
        }
    }

    private static String quinceDigitos(String numero) {
        return String.format("%15s", numero).replace(' ', '0');
    }
}
