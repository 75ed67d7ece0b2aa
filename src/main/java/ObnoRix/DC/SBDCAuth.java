/*
 * Defines authentication error codes as offsets from a base value, the package-private message
 * texts for them, and the nonce length. Each code is computed in int arithmetic and narrowed back
 * to short; the largest, 0x1100 + 6 = 0x1106, lies well inside the short range, so no value wraps.
 */
package ObnoRix.DC;

public final class SBDCAuth
{
	/**
	 * Authentication-related errors
	 */
	public static final short SB_AUTH_ERROR = (short)0x1100;
	/**
	 * The requested operation is not supported by current service or 
	 * object configuration.
	 */
	public static final short SB_AUTH_ERROR_UNSUPPORTED_OPERATION = (short)(SB_AUTH_ERROR + 1);
	/**
	 * An attempt to modify a read-only object has been made.
	 */
	public static final short SB_AUTH_ERROR_TOKEN_READONLY = (short)(SB_AUTH_ERROR + 2);
	/**
	 * The object is not properly initialized.
	 */
	public static final short SB_AUTH_ERROR_OBJECT_NOT_INITIALIZED = (short)(SB_AUTH_ERROR + 3);
	/**
	 * Bad or unsupported asynchronous state has been encountered.
	 */
	public static final short SB_AUTH_ERROR_BAD_ASYNC_STATE = (short)(SB_AUTH_ERROR + 4);
	/**
	 * Operation cancelled at user's request.
	 */
	public static final short SB_AUTH_ERROR_CANCELLED_BY_USER = (short)(SB_AUTH_ERROR + 5);
	/**
	 * Invalid authentication token passed.
	 */
	public static final short SB_AUTH_ERROR_INVALID_AUTH_TOKEN = (short)(SB_AUTH_ERROR + 6);
	
	/**
	 * Only package code can read these messages; their names match codes +2 to +6 above, and no
	 * message is declared for the unsupported-operation code.
	 */
	static final String STokenReadOnly = "The token is read-only";
	static final String SObjectNotInitialized = "Object is not initialized";
	static final String SBadAsyncState = "Bad async state";
	static final String SCancelledByUser = "Cancelled by user";
	static final String SInvalidAuthToken = "Invalid auth token";
	
	/**
	 * The value 8 fits a byte, so no cast is needed.
	 */
	public static final byte SB_DC_AUTH_NONCE_LENGTH = 8;
	
}
