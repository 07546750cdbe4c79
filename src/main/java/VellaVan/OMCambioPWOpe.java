/*
 * Changes a user's operations password and updates the stored user record. The process name from
 * the process context decides two things: for cambio_pw_pr the current operations password is
 * checked first, and the record state is "0" only for operaciones_generales_pr and "1" otherwise.
 * Non-zero results from the security calls become exceptions through policy. All failures meet one
 * catch that traces them, passes BbvaNGException through and wraps the rest with ManejarExcepcion.
 */
package VellaVan;

import com.grupobbva.bc.col.modelo.Usuario;
import com.grupobbva.ii.sf.base.BbvaException;
import com.grupobbva.ii.sf.base.BbvaNGException;
import com.grupobbva.ii.sf.operacion.OmGestion;
import com.grupobbva.ii.sf.seguridad.ClienteOperaciones;
import com.ibm.dse.base.Context;
import com.ibm.dse.base.DSEInvalidRequestException;
import com.ibm.dse.base.DSEObjectNotFoundException;
import com.ibm.dse.base.Trace;

import java.io.IOException;

public class OMCambioPWOpe extends OmGestion {
    public OMCambioPWOpe() {
        super();
    }

    public OMCambioPWOpe(String anOperationName) throws IOException {
        super(anOperationName);
   }

    public OMCambioPWOpe(String anOperationName,
                      Context aParentContext)
               throws IOException, DSEInvalidRequestException {
        super(anOperationName, aParentContext);
    }

    public OMCambioPWOpe(String anOperationName,
                      String aParentContext)
               throws IOException, DSEObjectNotFoundException,
                      DSEInvalidRequestException {
        super(anOperationName, aParentContext);
    }


    public void execute()
    	throws Exception {
    	String alias;
    	String passwordOpe;
    	String newPassword;
    	String country;
    	String bank;
		int maxErrors;
      int resul = 0;

        try{
	      		Context pr = getContextoProceso();
	          	// Read from the process context, not the operation's own; the value is used twice,
	          	// for the check below and for the record state.
	          	String nombreProceso = (String)pr.getValueAt("PrComun.nombrePr");

             //Comprobar password de operaciones, en su caso
             if (nombreProceso.equals("cambio_pw_pr")){
             	alias = (String)getValueAt("Alias");
             	passwordOpe = (String)getValueAt("Password1");
            	country = "CO";
            	bank = "ou=bbvacolombia,o=igrupobbva";
            	// Fixed at 3 and passed as the error limit to the operations-password check.
            	maxErrors=3;
            	// Comprobar password de operaciones
             	ClienteOperaciones cOperaciones = new ClienteOperaciones();

             	resul = cOperaciones.checkoperpwdUserAPI(alias, passwordOpe, country, bank, maxErrors);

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

             resul = cOperaciones.chgoperpwdnocheckUserAPI(alias,newPassword,country,bank);

             if (resul != 0){
             	throw policy(resul);
             }

             	/* Actualización del registro del usuario */
            	Usuario usuario = new Usuario();
					
            	usuario.setUsuarioInterno(alias);
            	usuario.setUsuarioExterno(alias);								
            	
            	 // Example: for cambio_pw_pr the password is checked and the state becomes "1",
            	 // since only operaciones_generales_pr gives "0".
            	 if(nombreProceso.equals("operaciones_generales_pr")) {								
            		usuario.setEstado("0");
					}else{
					usuario.setEstado("1");
					}
					
					try {                          
								
						// The record is updated only after the password change returned 0. A
						// BbvaException here becomes APP1700108, which the outer catch then
						// handles like any other exception.
						usuario.updateUsuario();                                                        						
											
					} catch ( BbvaException sqle )
					{	    		
			    		Trace.trace(	64,
										"",
										new StringBuffer("Error en execute() de OMCambioPWOpe. ")
										.append(sqle.toString()).toString());
						throw construirARQE("APP1700108",sqle,"");
					}
        }
        catch (Exception e){
			Trace.trace(64, 
					"", 
					new StringBuffer("Error en execute() de OMCambioPWOpe. ")
					.append(e.toString()).toString());
			
			if (e instanceof BbvaNGException){
			 	throw e;
			}
										
			throw ManejarExcepcion(1,e, this, "", "");
        }

    }

}
