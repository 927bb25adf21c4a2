/*
 * Holds user-facing message strings in English and Spanish pairs, one field per language, told
 * apart by an _EN or _ES suffix. No code here picks a language or looks a message up. Every field
 * is public static and not final, so any caller can overwrite a message at runtime, and every
 * later reader in the same process sees the change. Most messages end with a code such as [201.2]
 * or (FL001), and that code matches one of the ERROR_CODE strings in IntentConstants where such a
 * string exists.
 */
package com.att.astb.lib.constants;

/**
 * English and Spanish messages shown by the library.
 */
public class ErrorMessages {
	
	/**
	 * The 205.4, 205.6, 205.7 and 205.9 messages share the same user-ID wording, so only the
	 * trailing code tells them apart.
	 */
	public static String ERROR_USER_ID_NOT_AUTHORIZED_205_4_EN = "User ID is not authorized. Please sign in with a different ID. [205.4]";
	public static String ERROR_USER_ID_NOT_AUTHORIZED_205_4_ES = "ID de usuario no está autorizado. Por favor ingresa con una ID diferente. [205.4]";
	
	public static String ERROR_USER_ID_NOT_AUTHORIZED_205_6_EN = "User ID is not authorized. Please sign in with a different ID [205.6]";
	public static String ERROR_USER_ID_NOT_AUTHORIZED_205_6_ES = "ID de usuario no está autorizado. Por favor ingresa con una ID diferente. [205.6]";
	
	public static String ERROR_USER_ID_NOT_AUTHORIZED_205_7_EN = "User ID is not authorized. Please sign in with a different ID. [205.7]";
	public static String ERROR_USER_ID_NOT_AUTHORIZED_205_7_ES = "ID de usuario no está autorizado. Por favor ingresa con una ID diferente. [205.7]";
	
	public static String ERROR_USER_ID_NOT_AUTHORIZED_205_9_EN = "User ID is not authorized. Please sign in with a different ID. [205.9]";
	public static String ERROR_USER_ID_NOT_AUTHORIZED_205_9_ES = "ID de usuario no está autorizado. Por favor ingresa con una ID diferente. [205.9]";

	/**
	 * The 201.1 and 201.3 codes at the end of these texts have matching strings in
	 * IntentConstants, ERROR_CODE_201_1 and ERROR_CODE_201_3, and each of those also has a _sp
	 * twin.
	 */
	public static String ERROR_INVALID_APP_ID_201_1_EN 			= 
			"Internal Processing Error: Reason Invalid Request Invalid AppID [201.1]";
	public static String ERROR_INVALID_APP_ID_201_1_ES 			= 
			"Procesamiento interno Error: Razón válida solicitud AppID válido [201.1]";
	public static String ERROR_APP_ID_NOT_AUTHORIZED_201_3_EN 		= 
			"Internal Processing Error: Reason Invalid Request AppID not authorized [201.3]";
	public static String ERROR_APP_ID_NOT_AUTHORIZED_201_3_ES 		= 
			"Error de procesamiento interno: Razón válido solicitar AppID no autorizados [201.3]";
	public static String ERROR_TOKEN_EXPIRED_202_EN 			= 
			"Internal Processing Error: Reason Token Corrupted or Expired [202]";
	public static String ERROR_TOKEN_EXPIRED_202_ES 			= 
			"Error de procesamiento interno: Razón símbolo (token) dañado o caducado [202]";
	public static String ERROR_INTERNAL_PROCESSING_900_EN 		= 
			"External Processing Error: Reason Internal Processing Error[900]";
	public static String ERROR_INTERNAL_PROCESSING_900_ES 		= 
			"Procesamiento externo de Error: Error de procesamiento interno de la razón [900]";
	public static String ERROR_INVALID_REQUEST_902_EN 			= 
			"Internal Processing Error: Reason Invalid Request [902]";
	public static String ERROR_INVALID_REQUEST_902_ES 			= 
			"Error de procesamiento interno: Razón solicitud no válido [902]";
	/**
	 * This pair carries no trailing code, and the English value begins with a space, which
	 * equals() and length checks will count.
	 */
	public static String ERROR_NO_DESIGNATED_CTN_EN 			= 
			" No designated CTN - To add or update a wireless number for your Example Access ID !";
	public static String ERROR_NO_DESIGNATED_CTN_ES 			= 
			"No designado CTN - para agregar o actualizar un número celular para su identificación de acceso de Example!";
	public static String ERROR_AUTO_AUTHENTICATION_700_EN 		= 
			"Auto Authentication Not Successful [700]";
	public static String ERROR_AUTO_AUTHENTICATION_700_ES 		= 
			"La autenticación automática no tiene éxito [700]";
	
	/**
	 * This is a short phrase rather than a sentence, with no code and no closing punctuation.
	 */
	public static String CLICK_HERE_EN							=
			"click here";
	public static String CLICK_HERE_ES							=
			"haga clic aquí";
	
	/**
	 * The connectivity, hint and warning texts from here down to the 201 pair carry no code, so a
	 * code suffix cannot match them back to an ERROR_CODE string.
	 */
	public static String NO_INTERNET_CONNECTIVITY_EN			=
			"No Internet connectivity!";
	public static String NO_INTERNET_CONNECTIVITY_ES			=
			"No hay conectividad a Internet!";
	
	public static String INVALID_ID_HINT_EN 					=
			"Be sure you enter a valid ID. If you don`t remember your ID, use the Forgot ID link.";
	public static String INVALID_ID_HINT_ES 					=
			"Asegúrese de que introduzca un ID válido. Si no recuerda su ID, utilice el link olvidó el ID.";
	public static String INVALID_PASSWORD_HINT_EN 				=
			"Be sure you enter a valid password. If you don`t remember your password, use the Forgot password link.";
	public static String INVALID_PASSWORD_HINT_ES 				=
			"Asegúrese de que usted escriba una contraseña válida. Si no recuerda su contraseña, utilice el enlace de contraseña olvidada.";
	public static String CAPS_LOCK_WARNING_EN 					=
			"Caps Lock is on. Be sure to turn it off.";
	public static String CAPS_LOCK_WARNING_ES 					=
			"Bloqueo de mayúsculas está en. Asegúrese de apagarla.";
	public static String INVALID_CHARACTER_EN 					=
			"Whoops! Looks like you entered an invalid character.";
	public static String INVALID_CHARACTER_ES 					=
			"Gritos de! Parece que ha introducido un carácter no válido.";
	
	/**
	 * The English text has two spaces before [201] and the Spanish text has one, so anything that
	 * reads the code off the end should not rely on a fixed position.
	 */
	public static String ERROR_INVALID_ID_OR_PASSWORD_201_EN	=
			"Invalid ID or Password. Please enter a valid user ID and/or password.  [201]";
	public static String ERROR_INVALID_ID_OR_PASSWORD_201_ES 	=
			"ID no válido o contraseña. Introduzca un ID de usuario válido o la contraseña. [201]";
	

	
	public static String ERROR_INVALID_AUTH_CODE_201_2_EN		=
			"Invalid authorization code. Please try again. [201.2]";
	public static String ERROR_INVALID_AUTH_CODE_201_2_ES 		=
			"Código de autorización no válida. Por favor, inténtelo de nuevo. [201.2]";
	
	/**
	 * FL001 and 203.3 put parentheses rather than square brackets around their code, so a search
	 * for text inside [ ] misses them; FL001 has no ERROR_CODE string in IntentConstants.
	 */
	public static String ERROR_TEMP_PROTECTION_LOCK_FL001_EN	=	 
			"For your security, your Example Access ID has a temporary protection lock. To unlock it, select the OK button, then use the Forgot Password link, to reset your password. (FL001)";	
	public static String ERROR_TEMP_PROTECTION_LOCK_FL001_ES 	=	 
			"Para su seguridad, su identificación de acceso de Example tiene un bloqueo de protección temporal. Para desbloquearlo Seleccione el botón OK y luego utiliza el enlace olvidó su contraseña para restablecer la contraseña. (FL001)";
	
	public static String ERROR_PROTECTION_LOCK_CALL_203_3_EN	=
			"For your security, your Example Access ID has a temporary protection lock on it. To unlock it, call us at 877.555.0100. (203.3)";
	public static String ERROR_PROTECTION_LOCK_CALL_203_3_ES 	=
			"Para su seguridad, su identificación de acceso de Example tiene un bloqueo de protección temporal. Para desbloquear llame al 877.555.0100. (203.3)";
	
	/**
	 * 205.1 and 205.2 share the lockout wording but advise different steps: 205.1 allows a later
	 * retry, while 205.2 asks the user to call for a new password.
	 */
	public static String ERROR_ACCOUNT_LOCKED_205_1_EN			=
			"To keep your information safe, we've temporarily locked your account after too many unsuccessful tries. You can try again later or call us at 800.555.0199. [205.1]";
	public static String ERROR_ACCOUNT_LOCKED_205_1_ES 			=
			"Para mantener su información segura temporalmente hemos bloqueado tu cuenta después de login fallido demasiados intentos. Puede intentarlo más tarde o llamenos al 800.555.0199. [205.1]";
	
	public static String ERROR_ACCOUNT_LOCKED_205_2_EN			=
			"To keep your information safe we have temporarily locked your account after too many unsuccessful tries. Please call us at 800.555.0199 to request a new password. [205.2]";
	public static String ERROR_ACCOUNT_LOCKED_205_2_ES 			=
			"Para mantener su información segura temporalmente hemos bloqueado tu cuenta después de login fallido demasiados intentos. Por favor llámenos al 800.555.0199 para solicitar una nueva contraseña. [205.2]";
	
	/**
	 * 205.3 repeats the user-ID wording of 205.4 through 205.9; its Spanish declaration wraps
	 * across lines, which does not change the value.
	 */
	public static String ERROR_USER_ID_NOT_AUTHORIZED_205_3_EN	=
			"User ID is not authorized. Please sign in with a different ID. [205.3]";
	public static String ERROR_USER_ID_NOT_AUTHORIZED_205_3_ES
	=
			"ID de usuario no está autorizado. Por favor ingresa con una ID diferente. [205.3]";
}
