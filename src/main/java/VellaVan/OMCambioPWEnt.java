/*
 * Changes a user's password. When the parent operation is the password-change one, the current
 * password in Password1 is first verified for the alias; then NewPassword is set with the call
 * that skips the check. Country and bank are fixed values, and a non-zero result from either call
 * is turned into an exception by policy. Failures are traced; BbvaNGException passes through and
 * all others are wrapped by ManejarExcepcion.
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

public class OMCambioPWEnt extends OmGestion {
    public OMCambioPWEnt() {
        super();
    }

    public OMCambioPWEnt(String anOperationName) throws IOException {
        super(anOperationName);
   }

    public OMCambioPWEnt(String anOperationName,
                      Context aParentContext)
               throws IOException, DSEInvalidRequestException {
        super(anOperationName, aParentContext);
    }

    public OMCambioPWEnt(String anOperationName,
                      String aParentContext)
               throws IOException, DSEObjectNotFoundException,
                      DSEInvalidRequestException {
        super(anOperationName, aParentContext);
    }


    public void execute()
    	throws Exception {
    	String alias;
    	String passwordEnt;
    	String newPassword;
    	String country;
    	String bank;
      int resul = 0;

    	    try{
			      Context opPadre = this.getParent();
			      // The operation name comes from the parent context, not this one. A null name
			      // makes the equals call below throw, and that exception ends in
			      // ManejarExcepcion.
			      String name = (String)opPadre.getValueAt("OPComun.nombreOP");

             //Comprobar password de entrada, en su caso
            if (name.equals("cambio_password_op")){
            	alias = (String)getValueAt("Alias");
            	passwordEnt = (String)getValueAt("Password1");
            	country = "CO";
            	bank = "ou=bbvacolombia,o=igrupobbva";
            	// Comprobar password
                ClienteOperaciones cOperaciones = new ClienteOperaciones();

                resul = cOperaciones.checkpwdUserAPI(alias,passwordEnt,country,bank);

        		if (resul != 0){
        			throw policy(resul);
        		}
            }

    		alias = (String)getValueAt("Alias");
    		newPassword = (String)getValueAt("NewPassword");
    		country = "CO";
    		bank = "ou=bbvacolombia,o=igrupobbva";

            // Cambio password
            ClienteOperaciones cOperaciones = new ClienteOperaciones();

            // Runs for every caller, so other parent operations change the password without any
            // prior check.
            resul = cOperaciones.chgpwdnocheckUserAPI(alias,newPassword,country,bank);

    		if (resul != 0){
    			throw policy(resul);
    		}
        }
        catch (Exception e){
			Trace.trace(64, 
					"", 
					new StringBuffer("Error en execute() de OMCambioPWEnt. ")
					.append(e.toString()).toString());
			
			if (e instanceof BbvaNGException){
			 	throw e;
			}
			
			throw ManejarExcepcion(1,e, this, "", "");
        }

    }

}
