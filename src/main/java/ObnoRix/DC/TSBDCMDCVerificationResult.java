package ObnoRix.DC;

/**
 * The outcome of TElDCMDC.verifyMDC.
 */
public enum TSBDCMDCVerificationResult
{
	mdcSuccess,
	mdcFailure,
	mdcExpired
}
