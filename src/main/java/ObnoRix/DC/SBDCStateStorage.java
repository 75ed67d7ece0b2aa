/*
 * Defines the error codes and message texts for state storage failures. The codes are consecutive
 * offsets from a facility base, so each stays unique inside that facility; for example the code
 * for a state file that cannot be opened is 0x20040 + 9 = 0x20049, or 131145.
 */
package ObnoRix.DC;

public final class SBDCStateStorage
{


	/**
	 * Facility code for state storage-related errors
	 */
	public static final int ERROR_FACILITY_DC_STORAGE = 0x20040;
	/**
	 * A feature was attempted to be used that is not supported by 
	 * current implementation or version
	 */
	public static final int SB_DC_ERROR_STORAGE_FEATURE_NOT_IMPLEMENTED = ERROR_FACILITY_DC_STORAGE + 1;
	/**
	 * Failed to provide a random name for temporary file
	 */
	public static final int SB_DC_ERROR_STORAGE_COULD_NOT_PICK_RANDOM_NAME = ERROR_FACILITY_DC_STORAGE + 2;
	/**
	 * Failed to create a stream to store data temporarily
	 */
	public static final int SB_DC_ERROR_STORAGE_COULD_NOT_CREATE_TEMP_STREAM = ERROR_FACILITY_DC_STORAGE + 3;
	/**
	 * A stream that is needed for this operation is not initialized
	 * or is otherwise incorrect.
	 */
	public static final int SB_DC_ERROR_STORAGE_BAD_TEMP_STREAM = ERROR_FACILITY_DC_STORAGE + 4;
	/**
	 * Failed to replace target file with a temporary one
	 */
	public static final int SB_DC_ERROR_STORAGE_FAILED_TO_RENAME_FILE = ERROR_FACILITY_DC_STORAGE + 5;
	/**
	 * Attempted to create a file with the name that was already taken
	 */
	public static final int SB_DC_ERROR_STORAGE_FILE_ALREADY_EXISTS = ERROR_FACILITY_DC_STORAGE + 6;
	/**
	 * An attempt to delete a file failed
	 */
	public static final int SB_DC_ERROR_STORAGE_FAILED_TO_DELETE_FILE = ERROR_FACILITY_DC_STORAGE + 7;
	/**
	 * File with the requested name was not found in storage
	 */
	public static final int SB_DC_ERROR_STORAGE_FILE_NOT_FOUND = ERROR_FACILITY_DC_STORAGE + 8;
	/**
	 * Could not open the state file
	 */
	public static final int SB_DC_ERROR_STORAGE_COULD_NOT_OPEN_STATE_FILE = ERROR_FACILITY_DC_STORAGE + 9;

	/**
	 * The messages are package-private and share names with the codes above: these five have no
	 * placeholder and match codes +1, +2, +4, +6 and +8.
	 */
	final static String SFeatureNotImplemented = "Feature is not implemented";

	final static String SCouldNotPickRandomName = "Could not pick a random name for temporary file";

	final static String SBadTempStream = "Bad temporary stream object";

	final static String SFileAlreadyExists = "File already exists";

	final static String SFileNotFound = "File not found";

	/**
	 * From here the messages carry a {0} slot for detail text, and they share names with codes +3,
	 * +5, +7 and +9.
	 */
	final static String SCouldNotCreateTempStream = "Could not create a temporary stream: {0}";

	final static String SFailedToRenameFile = "Failed to rename file: {0}";

	final static String SFailedToDeleteFile = "Failed to delete file: {0}";

	final static String SCouldNotOpenStateFile = "Could not open state file: {0}";
}
