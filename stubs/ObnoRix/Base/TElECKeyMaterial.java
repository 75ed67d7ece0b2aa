/* Stand-in for the ObnoRix.Base library: elliptic-curve key material. */
package ObnoRix.Base;

public class TElECKeyMaterial extends TElPublicKeyMaterial
{
	public TElECKeyMaterial()
	{
	}

	/** Takes the keys of Source, which must hold an EC key. */
	public void assign(TElPublicKeyMaterial Source)
	{
		if (Source == null || !(Source.getPublicKey() instanceof java.security.interfaces.ECPublicKey))
			throw new EObnoRixError("The source key material is not an EC key");
		setKeys(Source.getPublicKey(), Source.getPrivateKey());
	}
}
