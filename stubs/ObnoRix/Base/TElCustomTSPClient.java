/* Stand-in for the ObnoRix.Base library: base of the timestamping (TSP) clients; the application supplies its own. */
package ObnoRix.Base;

public abstract class TElCustomTSPClient extends TSBBaseObject
{
	protected int FHashAlgorithm = SBConstants.SB_ALGORITHM_DGST_SHA256;

	public void setHashAlgorithm(int Value)
	{
		FHashAlgorithm = Value;
	}

	/** The hash algorithm of the message imprints the client is given. */
	public int getHashAlgorithm()
	{
		return FHashAlgorithm;
	}

	/** A DER TimeStampToken (a ContentInfo) for the message imprint Hash, or null when timestamping failed. */
	public abstract byte[] timestamp(byte[] Hash);
}
