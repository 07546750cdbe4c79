/*
 * Creates a user: it runs the operation's transaction and tolerates some of its error codes. Then,
 * unless the input indicator is "N", it deletes the alias from its group and creates it again
 * through ClienteOperaciones, and finally stores a local Usuario record. The indicator read first
 * gates both the creation call and the record, so both run or both are skipped. Errors from the
 * middle stage reach the outer catch, which passes BbvaNGException through and wraps anything else
 * with ManejarExcepcion; record errors are wrapped with their own code.
 */
package VellaVan;

import com.grupobbva.bc.col.modelo.Usuario;
import com.grupobbva.ii.sf.base.BbvaARQException;
import com.grupobbva.ii.sf.base.BbvaException;
import com.grupobbva.ii.sf.base.BbvaNGException;
import com.grupobbva.ii.sf.operacion.OmGestion;
import com.grupobbva.ii.sf.seguridad.ClienteOperaciones;
import com.ibm.dse.base.Context;
import com.ibm.dse.base.DSEInvalidRequestException;
import com.ibm.dse.base.DSEObjectNotFoundException;
import com.ibm.dse.base.Trace;

import java.io.IOException;

public class OMAltaPW extends OmGestion {
    public OMAltaPW() {
        super();
    }

    public OMAltaPW(String anOperationName) throws IOException {
        super(anOperationName);
   }

    public OMAltaPW(String anOperationName,
                      Context aParentContext)
               throws IOException, DSEInvalidRequestException {
        super(anOperationName, aParentContext);
    }

    public OMAltaPW(String anOperationName,
                      String aParentContext)
               throws IOException, DSEObjectNotFoundException,
                      DSEInvalidRequestException {
        super(anOperationName, aParentContext);
    }


    public void execute()
    	throws Exception {
    	int resul = 0;
    	// Defaults to creation and is then overwritten by the input value; the checks below use
    	// "N".equals, so a null indicator also means create.
    	String alta_was = "S";

    	// Se saca el indicador para determinar si se tiene o no que crear
    	// el usuario en el WAS
    	try {
    		alta_was = (String)getValueAt("Entrada.INDICADOR-1");	
    	} catch (Exception e){
    		throw construirARQE("APP1700109",e,"");
    	}
    	
    	String alias;
        try {
        	// Se realiza la negocializacion
        	try{
        		executeTx();
        	}catch(Exception e){
        		// Only BbvaException failures are screened by error code; anything else leaves at
        		// once and reaches the outer catch.
        		if(!(e instanceof BbvaException)){
        			throw e;
        		}
                try{
	                String codigoR = (String)getValueAt("OMComun.CodigoError");
	                
	                String s_canal_str=(String)getValueAt("Entrada.CODIGO-AUXILIAR-1");
	                
	                // VNET channels rethrow only when an error code is present, so a null or empty
	                // code lets creation go on. Other channels rethrow a null code and accept just
	                // CNE8009 and CNE9997. Example: a non-VNET request with code CNE9997
	                // continues, while one with any other code is rethrown carrying that code and
	                // its description.
	                if (s_canal_str.indexOf("VNET") != -1){
	                	if(codigoR!=null&&!codigoR.equals("")){
	                		((BbvaARQException)e).setCodigo(codigoR);
	            			((BbvaARQException)e).setMsg((String)getValueAt("OMComun.DescripcionError"));
	                		throw e;
	                	}
	                }//fin if de vnet
	                else if(codigoR==null){
	                	throw e;
	                }
	                else if(codigoR.equals("CNE8009")||codigoR.equals("CNE9997")){
	                		// Codigos tolerados: se continua con el alta
	                }else {
	                	((BbvaARQException)e).setCodigo(codigoR);
	            			((BbvaARQException)e).setMsg((String)getValueAt("OMComun.DescripcionError"));
		           			throw e;
	                }
              }catch(Exception e11){
              	throw e11;
              }
          }//fin del catch principal
    		
        	String password;
        	String operPassword;
        	String pdGroup;
        	
			
			alias = (String)getValueAt("Alias");
			password = (String)getValueAt("Password");
			operPassword = (String)getValueAt("OperPassword");
			String country = (String)getValueAt("Country");
			String bank = (String)getValueAt("Bank");
			
			pdGroup = (String)getValueAt("PDGroup");
	        ClienteOperaciones cOperaciones = new ClienteOperaciones();

           // The alias is first deleted from the group. That step's errors are swallowed,
           // including whatever policy throws for a non-zero code, so only the creation result
           // decides the outcome.
           if(!"N".equals(alta_was)){
            try {
		// Borrado del usuario en el grupo primario
			try {
				resul = cOperaciones.delUserAPI(alias, country,bank,pdGroup);
				
				if (resul != 0){
					policy(resul);
				}				
			}
			// Los errores del borrado se ignoran
			catch (Exception e){
			}
			
			
        	// Dar de alta al nuevo usuario
        	resul = cOperaciones.newUserAPI(alias, password, operPassword,country, bank,pdGroup);
        				

	       	if (resul != 0){
	       		throw policy(resul);
				}
            }
            catch (Exception e){
        	// Only a BbvaARQException with code ARQ0500080 is absorbed, which lets the method go
        	// on to the record step; every other failure is rethrown to the outer catch.
        	String codigoR = "";
				
			if(!(e instanceof BbvaARQException)){
	   	    	throw e;
	   	    }
	   	    else{
	   	    	BbvaARQException ex = (BbvaARQException)e;
	   	    	codigoR = ex.getCodeError();
	   	    	
	   	  		if (!codigoR.equals("ARQ0500080")){
	   	  			throw e;
		  		}
	   	    }
            }
           }
        }
        catch (Exception e){
			Trace.trace(64, new StringBuffer("Error en execute() de OMAltaPW. ").append(e.toString()).toString());

			if (e instanceof BbvaNGException){
			 	throw e;
			}

			throw ManejarExcepcion(1,e, this, "", "");
        }
        
        // Runs after the main try, so the record is written only once creation succeeded or was
        // tolerated. The user is stored with the alias as both internal and external name and
        // state "0", and a false result from altaUsuario is raised as APP1700111.
        try {			
			Trace.trace(64, 
					"",
					new StringBuffer("CREA EL USUARIO EN WAS  ").append(alta_was).toString());
			
			if(!"N".equals(alta_was)){
			/* Creación del registro del usuario */				
			Usuario usuario = new Usuario();
			usuario.setUsuarioInterno(alias);
			usuario.setUsuarioExterno(alias);
			usuario.setEstado("0");				
			
			if (!usuario.altaUsuario()) {					
				throw construirARQE("APP1700111","");
			}						
			}
			
		} catch (BbvaException sqle) {	    		
    		// Record failures are traced and wrapped as APP1700103 instead of going through
    		// ManejarExcepcion.
    		Trace.trace(	64,
							"",
							new StringBuffer("Error en execute() de OMAltaPW. ")
							.append(sqle.toString()).toString());
			throw construirARQE("APP1700103",sqle,"");
		}
    }

}
