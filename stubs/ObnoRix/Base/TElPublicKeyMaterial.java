/* Stand-in for the ObnoRix.Base library: base of the public key materials (a JDK public key and, optionally, its private key). */
package ObnoRix.Base;

import java.security.PrivateKey;
import java.security.PublicKey;

public class TElPublicKeyMaterial extends TSBBaseObject
{
	protected PublicKey FPublicKey;
	protected PrivateKey FPrivateKey;

	void setKeys(PublicKey Pub, PrivateKey Priv)
	{
		FPublicKey = Pub;
		FPrivateKey = Priv;
	}

	public PublicKey getPublicKey()
	{
		return FPublicKey;
	}

	/** The private key, or null when the material has none. */
	public PrivateKey getPrivateKey()
	{
		return FPrivateKey;
	}
}
