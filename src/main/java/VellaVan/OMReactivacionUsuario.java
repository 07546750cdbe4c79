/*
 * Unblocks a user: it reads Alias, Country and Bank from the context and passes them to the
 * unblock call of ClienteOperaciones. A non-zero result is handed to policy and its exception is
 * thrown; 0 means success and the method returns. Errors are traced, a BbvaNGException is passed
 * on unchanged and any other exception is wrapped by ManejarExcepcion.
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

public class OMReactivacionUsuario extends OmGestion {
    public OMReactivacionUsuario() {
        super();
    }

    public OMReactivacionUsuario(String anOperationName) throws IOException {
        super(anOperationName);
   }

    public OMReactivacionUsuario(String anOperationName,
                      Context aParentContext)
               throws IOException, DSEInvalidRequestException {
        super(anOperationName, aParentContext);
    }

    public OMReactivacionUsuario(String anOperationName,
                      String aParentContext)
               throws IOException, DSEObjectNotFoundException,
                      DSEInvalidRequestException {
        super(anOperationName, aParentContext);
    }


    public void execute()
    	throws Exception {

    	String alias;
    	String country;
    	String bank;

    	try
    	{
    		alias = (String)getValueAt("Alias");
    		// Country and bank come from the context here, while the password-change operations
    		// use fixed values.
    		country = (String)getValueAt("Country");
    		bank = (String)getValueAt("Bank");

            ClienteOperaciones cOperaciones = new ClienteOperaciones();

            int resul = cOperaciones.unblockUserAPI(alias,country,bank);

				// Example: a result of 0 skips this branch and ends the operation; any other code
				// is replaced by the exception from policy.
				if (resul != 0){
	          		throw policy(resul);
	        }
        }
        catch (Exception e)
        {
			Trace.trace(64, 
					new StringBuffer("Error en execute() de OMReactivacionUsuario. ") 
					.append(e.toString()).toString());
										
			if (e instanceof BbvaNGException){
				 	throw e;
			}
			
			throw ManejarExcepcion(1, e, this, "", "");
        }

    }

}
