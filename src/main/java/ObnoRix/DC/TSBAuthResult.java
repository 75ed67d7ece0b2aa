package ObnoRix.DC;

/**
 * The outcome of an authentication step or of a token check.
 */
public enum TSBAuthResult
{
	arSuccess,
	arFailure
}
