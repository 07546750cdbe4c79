/*
 * Reads the external user code from the operation's context, looks up its BCNCO001 row through
 * Usuario, and writes the internal user code back to the context. Any failure is traced at level
 * 64 and rethrown. Exceptions that are already BbvaNGException keep their own code; any other
 * exception is wrapped by ManejarExcepcion.
 */
package VellaVan;

import com.grupobbva.bc.col.modelo.Usuario;
import com.grupobbva.ii.sf.base.BbvaNGException;
import com.grupobbva.ii.sf.operacion.OmGestion;
import com.ibm.dse.base.Context;
import com.ibm.dse.base.DSEInvalidRequestException;
import com.ibm.dse.base.DSEObjectNotFoundException;
import com.ibm.dse.base.Trace;

import java.io.IOException;

/**
 * Looks up the Usuario record of the card in obtener_usuario_interno_om-data.CodUsuaExt and leaves its
 * internal user in obtener_usuario_interno_om-data.CodUsuaInt. A card with no record throws APP1700108.
 */
public class OMObtenerUsuarioInterno extends OmGestion {
    public OMObtenerUsuarioInterno() {
        super();
    }

    public OMObtenerUsuarioInterno(String anOperationName) throws IOException {
        super(anOperationName);
   }

    public OMObtenerUsuarioInterno(String anOperationName,
                      Context aParentContext)
               throws IOException, DSEInvalidRequestException {
        super(anOperationName, aParentContext);
    }

    public OMObtenerUsuarioInterno(String anOperationName,
                      String aParentContext)
               throws IOException, DSEObjectNotFoundException,
                      DSEInvalidRequestException {
        super(anOperationName, aParentContext);
    }


    public void execute()
    	throws Exception {
    	String usuarioExterno;

    	try {
    		// The cast means a non-String value raises ClassCastException, which the catch below
    		// wraps as an ARQ0000000 BbvaARQException.
    		usuarioExterno = (String)getValueAt("obtener_usuario_interno_om-data.CodUsuaExt");

    		Usuario usuario = new Usuario();
    		usuario.setUsuarioExterno(usuarioExterno);

    		// A false result means the query found no row; SQL failures surface as BbvaException,
    		// which is a BbvaNGException and so passes through the catch unchanged.
    		if (!usuario.consultaUsuario()) {
    			throw construirARQE("APP1700108", "Usuario sin registro en BCNCO001");
    		}
    		// This is reached only after a row was found, and consultaUsuario has set
    		// usuarioInterno from COD_USUA_INT.
    		setValueAt("obtener_usuario_interno_om-data.CodUsuaInt", usuario.getUsuarioInterno());
    	}
    	catch (Exception e) {
    		Trace.trace(64,
    				new StringBuffer("Error en execute() de OMObtenerUsuarioInterno. ")
    				.append(e.toString()).toString());

    		if (e instanceof BbvaNGException) {
    			throw e;
    		}

    		// Type 1 makes manejar return the wrapped exception without writing the operation's
    		// Error field, which it writes only for types 3 and 4.
    		throw ManejarExcepcion(1, e, this, "", "");
    	}
    }
}
