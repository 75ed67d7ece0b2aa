/* Stand-in for the ObnoRix.Base library: RSA signature schemes. */
package ObnoRix.Base;

public enum TSBRSAPublicKeyCryptoType
{
	rsapktPKCS1;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
