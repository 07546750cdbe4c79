/*
 * Checks the state of the user named by Alias through ClienteOperaciones and fails when the check
 * reports a problem. A result of 0 lets execution end normally; any other value goes to policy,
 * and the exception it returns is thrown. Failures are traced, a BbvaNGException is rethrown
 * unchanged and anything else is wrapped by ManejarExcepcion.
 */
package VellaVan;

import com.grupobbva.ii.sf.base.BbvaNGException;
import com.grupobbva.ii.sf.operacion.OmGestion;
import com.grupobbva.ii.sf.seguridad.ClienteOperaciones;
import com.ibm.dse.base.Context;
import com.ibm.dse.base.DSEInvalidRequestException;
import com.ibm.dse.base.DSEObjectNotFoundException;
import com.ibm.dse.base.Trace;

import java.io.IOException;

public class OMControlUsuario extends OmGestion {
    public OMControlUsuario() {
        super();
    }

    public OMControlUsuario(String anOperationName) throws IOException {
        super(anOperationName);
   }

    public OMControlUsuario(String anOperationName,
                      Context aParentContext)
               throws IOException, DSEInvalidRequestException {
        super(anOperationName, aParentContext);
    }

    public OMControlUsuario(String anOperationName,
                      String aParentContext)
               throws IOException, DSEObjectNotFoundException,
                      DSEInvalidRequestException {
        super(anOperationName, aParentContext);
    }


    public void execute()
    	throws Exception {
    	String alias;

            try {
        	alias = (String)getValueAt("Alias");

            ClienteOperaciones cOperaciones = new ClienteOperaciones();

            // Only the alias is sent; unlike the other user operations, no country or bank is
            // passed.
            int resul = cOperaciones.checkstateUserAPI(alias);

    		if (resul != 0){
    			throw policy(resul);
    		}
         }
         catch (Exception e)
         {
			Trace.trace(64, 
					new StringBuffer("Error en execute() de OMControlUsuario. ") 
					.append(e.toString()).toString());
										
        	// A BbvaNGException reaches the caller unchanged; ManejarExcepcion handles only the
        	// other exception types.
        	if (e instanceof BbvaNGException){
				 	throw e;
			}
			
			throw ManejarExcepcion(1,e, this, "", "");
         }

    }
}
