/* Stand-in for the ObnoRix.Base library: the key of an HMAC. */
package ObnoRix.Base;

public class TElHMACKeyMaterial extends TSBBaseObject
{
	protected byte[] FKey = new byte[0];

	public TElHMACKeyMaterial(TElCustomCryptoProvider Prov)
	{
	}

	public void setKey(byte[] Value)
	{
		FKey = SBUtils.cloneArray(Value);
	}

	public byte[] getKey()
	{
		return FKey.clone();
	}
}
