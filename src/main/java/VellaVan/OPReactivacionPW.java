/*
 * Registers, changes or reactivates a customer's passwords by running a chain of operation modules
 * (OMs) against the shared operation context. The setup methods alta, altage and olvido call
 * fijarValores and set Opcion, and in two cases PDGroup, plus a state. confirmarPW then reads the
 * card, account, NIP, passwords and email from that same context. It checks whether the user
 * exists, validates the data in the Core, and then either creates the password or changes both
 * passwords and reactivates the user. The field om is reused and replaced by each step, so only
 * the most recent module can be read back.
 */
package VellaVan;

import com.grupobbva.ii.sf.base.BbvaARQException;
import com.grupobbva.ii.sf.base.BbvaNGException;
import com.grupobbva.ii.sf.operacion.OpGestion;
import com.grupobbva.ii.sf.operacion.OperacionPresentacion;
import com.ibm.dse.base.Context;
import com.ibm.dse.base.DSEInvalidRequestException;
import com.ibm.dse.base.DSEObjectNotFoundException;
import com.ibm.dse.base.DSEOperation;
import com.ibm.dse.base.Trace;

public class OPReactivacionPW extends OpGestion {

	public OPReactivacionPW() {
		super();
	}

	public OPReactivacionPW(String anOperationName) throws java.io.IOException {
		super(anOperationName);
	}

	public OPReactivacionPW(String anOperationName, Context aParentContext) throws java.io.IOException, DSEInvalidRequestException {
		super(anOperationName, aParentContext);
	}

	public OPReactivacionPW(String anOperationName, String aParentContext) throws java.io.IOException, DSEObjectNotFoundException, DSEInvalidRequestException {
		super(anOperationName, aParentContext);
	}
 
	/**
	 * Prepara el alta de password para el grupo BBVANET_CO.
	 */ 
	public void alta() throws Exception {
		// fijarValores runs first so Country, Bank and MaxErrors are in the context before
		// confirmarPW copies them into each module; state "1" marks the operation as prepared.
		try{
			fijarValores();
			this.setValueAt("PDGroup", "BBVANET_CO");
			this.setValueAt("Opcion", "S");
			this.setEstado("1");	
		}
		catch(Exception e){
			// A BbvaNGException passes through unchanged; any other exception goes through
			// ManejarExcepcion mode 1, and the exception it returns is thrown.
			if ( e instanceof BbvaNGException) {
				throw e;
			} 
			else {
				throw ManejarExcepcion(1, "", "", "", e, "", this, "", "");
			} 
		}
	}

	/**
	 * Prepara el alta de password para el grupo BBVAEMP_CO.
	 */
	public void altage() throws Exception {
		try{
			fijarValores();
			this.setValueAt("PDGroup", "BBVAEMP_CO");
			this.setValueAt("Opcion", "S");
			// Differs from alta only in the PDGroup value and in leaving state "3" instead of "1".
			this.setEstado("3");
			
		}
		catch(Exception e){
			Trace.trace(64, "", "Error en altage() de OPReactivacionPW. " + e.toString());
			if ( e instanceof BbvaNGException) {
				throw e;
			} 
			else {
				throw ManejarExcepcion(1, "", "", "", e, "", this, "", "");
			} 
		}

	}

	/**
	 * Valida los datos del cliente en el Core y da de alta, cambia o reactiva
	 * su password en Security Manager.
	 */
	public void confirmarPW() throws Exception {
		
		String codigoR, errorCode;
		String prefijoDebito1 = "491268";
		String prefijoDebito2 = "404279";
		String prefijoDebito3 = "589515";
		String prefijoCredito1 = "45";
		String prefijoCredito5 = "42";
		String prefijoCredito2 = "51";
		String prefijoCredito3 = "40";
		String prefijoCredito4 = "48";
		String prefijoCredito6 = "52";
		String prefijoCredito7 = "49";
		String prefijoCredito8 = "54";
		String tipoId ="";
		String numeroId = "";
		String rellenoCeros = "000000000000000"; /* relleno de ceros a 15 digitos */
		int numId = 0;
		String canal = "";

		try{
			// State starts as ERROR and moves to "2" only after an alta_pw_om run succeeds, so any
			// early return or exception leaves ERROR.
			this.setEstado("ERROR");
			
			String opcion = (String) this.getValueAt("Opcion");						
			String numeroTarjeta = (String) this.getValueAt("NumeroTarjeta");
			String nip = (String) this.getValueAt("Nip");
			String numeroCuenta = (String) this.getValueAt("NumeroCuenta");			
			String password = (String) this.getValueAt("PasswordSistema");
			String operPassword = (String) this.getValueAt("PasswordOperacion");
			String email = (String) this.getValueAt("Correo");	
			boolean existe_bcnco001 = false;			
			// The card number doubles as the client identifier and, below, as the Alias in every
			// Security Manager module.
			this.setValueAt("s_IdCliente",numeroTarjeta);
			
			// Channel checks are substring tests on toString, so a code only has to contain 0005,
			// VNET or BNET to match.
			Object s_CodCanal = this.getElementAt("s_CodCanal");
			/* Fuera del canal 0005 se toman tipo y número de documento */
			if (s_CodCanal.toString().indexOf("0005") == -1) {
				tipoId = (String) this.getValueAt("TipoId");
				numeroId = (String) this.getValueAt("NumeroId");
				/* Genera número de identificación de 15 digitos; uno más largo queda igual */
				numId = numeroId.length();
				// Worked example: NumeroId "12345" has length 5, so numId is 10 and the result is
				// ten zeros plus "12345", 15 characters; with length 18 numId is -3, and Math.max
				// turns the substring length into 0.
				numId = 15 - numId;
				numeroId = rellenoCeros.substring(0, Math.max(numId, 0)) + numeroId;
			}
			// The raw channel code is kept until it is normalized later, so the outer catch sees
			// this value, or "" if reading the channel failed.
			canal = s_CodCanal.toString();
			
			if(opcion.equals("S")){
				/*---Verificar si usuario ya esta registrado en SM-----*/
				try{
					// With Opcion S, finding the user is the unwanted case, so a successful lookup
					// throws APP1600301 on purpose into the catch below; a lookup failing with any
					// other ARQ code is swallowed and means the user is new.
					this.om = this.creaOM("obtener_usuario_interno_om");
					this.setValueAt("obtener_usuario_interno_om-data.CodUsuaExt" , numeroTarjeta);
					this.ejecutarOM(this.om);
					throw  construirARQE("APP1600301", "");	
				}
				catch(Exception e) {	
					codigoR = "";
					if(e instanceof BbvaARQException){
						BbvaARQException ex = (BbvaARQException)e;
						codigoR = ex.getCodeError(); // este codigo se puede obtener desde el OM
						if(codigoR.equals("APP1600301")){
							if (s_CodCanal.toString().indexOf("VNET") == -1) {
								throw e;
							}
							// Only VNET tolerates an existing user; the flag later sends it down
							// the change path with INDICADOR-1 "N".
							existe_bcnco001 = true;
						}
					}
					else {
						throw e;
					}
				}
			}
			else{
				/*---Verificar si el usuario ya se encuentra dado de alta---*/
				try{
					// With Opcion N the user must exist: success continues, APP1700108 becomes
					// APP1600308 with the original as cause, 0315 is rethrown, other ARQ codes are
					// swallowed and non-ARQ exceptions rethrown.
					this.om = this.creaOM("obtener_usuario_interno_om");
					this.setValueAt("obtener_usuario_interno_om-data.CodUsuaExt" , numeroTarjeta);
					this.ejecutarOM(this.om);
				}
				catch(Exception e) {
					
					codigoR = "";
					if(e instanceof BbvaARQException){
						BbvaARQException ex = (BbvaARQException)e;
						codigoR = ex.getCodeError(); // este codigo se puede obtener desde el OM
						if(codigoR.equals("APP1700108")){
							throw construirARQE("APP1600308","", e);
						}
						else if (codigoR.equals("0315")){
							throw e;
						}
					}
					else {
						throw e;
					}
				}
			}
			/*---fin Verificar si el usuario ya se encuentra-----*/
			
			/*----Validar datos en el Core---*/
			this.om = this.creaOM("validacion_fuerte_om");
			((DSEOperation) this.om).setValueAt("Entrada.BCODACCC", numeroTarjeta);
			((DSEOperation) this.om).setValueAt("Entrada.BCODCTAA", numeroCuenta);
			((DSEOperation) this.om).setValueAt("Entrada.BINDAUX1", opcion);
			((DSEOperation) this.om).setValueAt("Entrada.BCODAUX1", nip);
			((DSEOperation) this.om).setValueAt("Entrada.BASUNPRO", email);
			if (s_CodCanal.toString().indexOf("0005") == -1) {
				((DSEOperation) this.om).setValueAt("Entrada.BPALACC2", tipoId);
				((DSEOperation) this.om).setValueAt("Entrada.BPALACCE", numeroId);
			}
			/*---numeracion para tarjeta de credito---*/
			if(numeroTarjeta.regionMatches(0, prefijoCredito1, 0, 2) ||
					numeroTarjeta.regionMatches(0, prefijoCredito2, 0, 2) ||
					numeroTarjeta.regionMatches(0, prefijoCredito3, 0, 2) ||
					numeroTarjeta.regionMatches(0, prefijoCredito4, 0, 2) ||
					numeroTarjeta.regionMatches(0, prefijoCredito5, 0, 2) ||
					numeroTarjeta.regionMatches(0, prefijoCredito6, 0, 2) ||
					numeroTarjeta.regionMatches(0, prefijoCredito7, 0, 2) ||
				numeroTarjeta.regionMatches(0, prefijoCredito8, 0, 2))
				((DSEOperation) this.om).setValueAt("Entrada.BCODAUX2", "TC");
			/*---numeracion para tarjeta de debito---*/
			if(numeroTarjeta.regionMatches(0, prefijoDebito1, 0, 6) ||
					numeroTarjeta.regionMatches(0, prefijoDebito2, 0, 6) ||
					numeroTarjeta.regionMatches(0, prefijoDebito3, 0, 6))
				((DSEOperation) this.om).setValueAt("Entrada.BCODAUX2", "TD");
			/*---resto de numeraciones---*/
	if(!numeroTarjeta.regionMatches(0, prefijoCredito1, 0, 2) &&
					!numeroTarjeta.regionMatches(0, prefijoCredito2, 0, 2) &&
					!numeroTarjeta.regionMatches(0, prefijoCredito3, 0, 2) &&
					!numeroTarjeta.regionMatches(0, prefijoCredito4, 0, 2) &&
					!numeroTarjeta.regionMatches(0, prefijoCredito6, 0, 2) &&
					!numeroTarjeta.regionMatches(0, prefijoCredito5, 0, 2) &&
					!numeroTarjeta.regionMatches(0, prefijoDebito1, 0, 6) &&
					!numeroTarjeta.regionMatches(0, prefijoDebito2, 0, 6) &&
					!numeroTarjeta.regionMatches(0, prefijoDebito3, 0, 6) &&
					!numeroTarjeta.regionMatches(0, prefijoCredito7, 0, 2) &&
					!numeroTarjeta.regionMatches(0, prefijoCredito8, 0, 2))
				((DSEOperation) this.om).setValueAt("Entrada.BCODAUX2", "GE");
			// BCODAUX2 comes from the card prefix checks above: "4912681234" first matches credit
			// prefix 49 (TC), then debit prefix 491268 overwrites it with TD; "3123" matches
			// nothing and gets GE. regionMatches is false when the card is shorter than the
			// prefix.
			try{
				this.ejecutarOM(this.om);
			}
			catch(Exception e){
				try{
					// The Core's error code is read from the failed module's OMComun.CodigoError,
					// not from the exception.
					errorCode = (String) ((DSEOperation) this.om).getValueAt("OMComun.CodigoError");
					// On VNET any non-empty code is rethrown and an empty or null code continues;
					// elsewhere only Opcion S with CNE8009 or CNE0520 continues. A run that
					// continues gets an empty Salida.NOMBRE-CLIENTE.
					if (s_CodCanal.toString().indexOf("VNET") != -1) {
						if (errorCode != null && !errorCode.equals("")){
							ManejarExcepcion(3, "", "", "", (BbvaARQException) e, "", this, "", "");
							throw e;
						}
					} 
					/* Solo CNE8009 o CNE0520 con Opcion S permiten continuar */
					else if(!opcion.equals("S") || (!"CNE8009".equals(errorCode) && !"CNE0520".equals(errorCode))) {
						ManejarExcepcion(3, "", "", "", (BbvaARQException) e, "", this, "", "");
						throw e;
					}
					if ("CNE7777".equals(errorCode)){
						ManejarExcepcion(3, "", "", "", (BbvaARQException) e, "", this, "", "");
						throw e;
					}
					
					//Se envia nombre de cliente vacio
					((DSEOperation) this.om).setValueAt("Salida.NOMBRE-CLIENTE", "");
				}
				catch(Exception ex){
					// Rethrows to the outer catch, which maps the error once more.
					throw ex;
				}
			}
			
			// VNET is tested first, so a code containing both VNET and BNET becomes VNET; anything
			// else is ENET. This value goes to CODIGO-AUXILIAR-1.
			if(s_CodCanal.toString().indexOf("VNET") != -1) {
				canal = "VNET";
			}
			else
			if(s_CodCanal.toString().indexOf("BNET") != -1) {
				canal = "BNET";
			} else {
				canal = "ENET";
			}

			/*---validacion superada---*/
			if((opcion.equals("S") && s_CodCanal.toString().indexOf("VNET") == -1) 
					||  
				 (opcion.equals("S") && s_CodCanal.toString().indexOf("VNET") != -1) && (!existe_bcnco001)){
				/*---creacion del alta de password en SM---*/
				this.om = this.creaOM("alta_pw_om");
				((DSEOperation) this.om).setValueAt("Alias", numeroTarjeta);
				((DSEOperation) this.om).setValueAt("Password", password);
				((DSEOperation) this.om).setValueAt("OperPassword", operPassword);
				((DSEOperation) this.om).setValueAt("Country", this.getValueAt("Country"));
				((DSEOperation) this.om).setValueAt("Bank", this.getValueAt("Bank"));
				((DSEOperation) this.om).setValueAt("PDGroup", this.getValueAt("PDGroup"));
				((DSEOperation) this.om).setValueAt("Entrada.ASUNTO-PROPIO", email);
				((DSEOperation) this.om).setValueAt("Entrada.INDICADOR-1", "S");
				((DSEOperation) this.om).setValueAt("Entrada.CODIGO-AUXILIAR-1",  canal);
				// Reached when Opcion is S and either the channel is not VNET or no existing user
				// was found; alta_pw_om gets INDICADOR-1 "S" and the PDGroup from alta or altage.
				try{
					this.ejecutarOM(this.om);
				}
				catch(Exception e){
					// A failed alta is reported with ManejarExcepcion mode 3 and the method
					// returns normally, so Error is not set and the state stays ERROR.
					ManejarExcepcion(3, "", "", "", e, "", this, "", "");
					return;
				}
				this.setEstado("2");
			}
			else{
				/*---creacion del cambio de password en SM---*/
				if(s_CodCanal.toString().indexOf("VNET") != -1
				&& 
				 existe_bcnco001 && opcion.equals("S")){
					// The else branch covers Opcion N on any channel and Opcion S on VNET with an
					// existing user. Only the latter runs alta_pw_om first with INDICADOR-1 "N",
					// outside any local try, so its failure reaches the outer catch.
					this.om = this.creaOM("alta_pw_om");
					((DSEOperation) this.om).setValueAt("Alias", numeroTarjeta);
					((DSEOperation) this.om).setValueAt("Password", password);
					((DSEOperation) this.om).setValueAt("OperPassword", operPassword);
					((DSEOperation) this.om).setValueAt("Country", this.getValueAt("Country"));
					((DSEOperation) this.om).setValueAt("Bank", this.getValueAt("Bank"));
					((DSEOperation) this.om).setValueAt("PDGroup", this.getValueAt("PDGroup"));
					((DSEOperation) this.om).setValueAt("Entrada.ASUNTO-PROPIO", email);
					((DSEOperation) this.om).setValueAt("Entrada.INDICADOR-1", "N");
					((DSEOperation) this.om).setValueAt("Entrada.CODIGO-AUXILIAR-1",  canal);
					this.ejecutarOM(this.om);
					this.setEstado("2");
				}
				// The access password is changed first, then the operation password, then the user
				// is reactivated; each step depends on the previous one finishing.
				this.om = this.creaOM("cambio_pw_ent_om");
				((DSEOperation) this.om).setValueAt("Alias", numeroTarjeta);
				((DSEOperation) this.om).setValueAt("NewPassword", password);
				((DSEOperation) this.om).setValueAt("Country", this.getValueAt("Country"));
				((DSEOperation) this.om).setValueAt("Bank", this.getValueAt("Bank"));
				// On failure each step reports with mode 3 and returns, and earlier steps are not
				// undone: a failing operation-password change leaves the new access password in
				// place.
				try{
					this.ejecutarOM(this.om);
				}
				catch(Exception e){
					ManejarExcepcion(3, "", "", "", e, "", this, "", "");
					return;
				}
				
				/*---creacion del cambio de password de operacion en SM---*/
				this.om = this.creaOM("cambio_pw_ope_om");
				((DSEOperation) this.om).setValueAt("Alias", numeroTarjeta);
				((DSEOperation) this.om).setValueAt("NewPassword", operPassword);
				((DSEOperation) this.om).setValueAt("Country", this.getValueAt("Country"));
				((DSEOperation) this.om).setValueAt("Bank", this.getValueAt("Bank"));
				// Same handling as the access-password change; it uses operPassword as
				// NewPassword.
				try{
					this.ejecutarOM(this.om);
				}
				catch(Exception e){
					ManejarExcepcion(3, "", "", "", e, "", this, "", "");
					return;
				}
				
				
				/*---creacion del reactivacion de usuario en SM---*/
				this.om = this.creaOM("reactivacion_usuario_om");
				((DSEOperation) this.om).setValueAt("Alias", numeroTarjeta);
				((DSEOperation) this.om).setValueAt("Country", this.getValueAt("Country"));
				((DSEOperation) this.om).setValueAt("Bank", this.getValueAt("Bank"));
				// Reactivation runs last, after both passwords are replaced.
				try{
					this.ejecutarOM(this.om);
				}
				catch(Exception e){
					ManejarExcepcion(3, "", "", "", e, "", this, "", "");
					return;
				}
			}
			// Written only when every step of the chosen path completes without a return or
			// exception.
			this.setValueAt("Error", "Operación realizada correctamente");
		}
		catch (Exception e) {
			codigoR = "";
			BbvaARQException excepcionArq;
			// Mode 1 turns any exception into a BbvaARQException; a null message is treated as ""
			// so the substring test below can run.
			excepcionArq = ManejarExcepcion(1, "", "", "", e, "", this, "", "");
			codigoR = excepcionArq.getMsg();
			if (codigoR == null) {
				codigoR = "";
			}
			/* En canal VNET el error CNE9997 se sustituye por APP1600308 */
			if (canal.indexOf("VNET") != -1 && codigoR.indexOf("CNE9997") != -1) {
				// The canal holds the raw channel code, "" or the normalized value, depending on
				// where the failure happened; all three fit the VNET substring test.
				excepcionArq = construirARQE("APP1600308", "");
				ManejarExcepcion(3, "", "", "", excepcionArq, "", this, "", "");
				throw excepcionArq;
			}
			// Errors other than the VNET CNE9997 case are reported with mode 4 and rethrown as the
			// mapped exception.
			ManejarExcepcion(4, "", "", "", excepcionArq, "", this, "", "");
			throw excepcionArq; 
		}

	}



	/**
	 * Metodo para fijar los valores de entrada de la operacion.
	 */

	public void fijarValores()throws Exception{
		try{
			// Called by every setup method; these values are copied into each Security Manager
			// module, and MaxErrors is stored as the string "3".
			this.setValueAt("Country", "CO");
			this.setValueAt("Bank", "ou=bbvacolombia,o=igrupobbva");
			this.setValueAt("MaxErrors", "3");
		}
		catch(Exception e){
			Trace.trace(64, "", "Error en fijarValores() de OPReactivacionPW. " + e.toString());
			if ( e instanceof BbvaNGException) {
				throw e;
			} 
			else {
				throw ManejarExcepcion(1, "", "", "", e, "", this, "", "");
			} 
		}
	}


	/**
	 * Prepara la operacion con Opcion N.
	 */ 
	public void olvido() throws Exception {
		try{
			fijarValores();
			// With Opcion N, confirmarPW takes the change-and-reactivate path and never runs
			// alta_pw_om, so no PDGroup is set here.
			this.setValueAt("Opcion", "N");
			this.setEstado("1");	
		}
		catch(Exception e){
			Trace.trace(64, "", "Error en olvido() de OPReactivacionPW. " + e.toString());
			if ( e instanceof BbvaNGException) {
				throw e;
			} 
			else {
				throw ManejarExcepcion(1, "", "", "", e, "", this, "", "");
			} 
		}
	}
}
