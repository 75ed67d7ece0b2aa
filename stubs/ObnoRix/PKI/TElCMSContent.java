/* Stand-in for the ObnoRix.PKI library: the content of a signed CMS message. */
package ObnoRix.PKI;

public class TElCMSContent
{
	protected byte[] FData = new byte[0];
	protected boolean FContentIsHash;

	/** True: the content bytes are the message digest of the real content, which the message does not carry. */
	public void setContentIsHash(boolean Value)
	{
		FContentIsHash = Value;
	}
}
