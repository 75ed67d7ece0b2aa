/* Stand-in for the ObnoRix.Base library: a certificate storage kept in memory; it owns copies of what is added. */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElMemoryCertStorage extends TElCustomCertStorage
{
	protected final java.util.List<TElX509Certificate> FCertificates = new java.util.ArrayList<>();

	public TElMemoryCertStorage(TObject Owner)
	{
	}

	/** Stores a copy of Cert (with its private key when CopyPrivateKey). */
	public void add(TElX509Certificate Cert, boolean CopyPrivateKey)
	{
		if (Cert == null || Cert.getCertificate() == null)
			throw new EObnoRixError("No certificate to add");
		FCertificates.add(Cert.copy(CopyPrivateKey));
	}

	public int getCount()
	{
		return FCertificates.size();
	}

	public TElX509Certificate getCertificate(int Index)
	{
		return FCertificates.get(Index);
	}

	public void Destroy()
	{
		for (TElX509Certificate c : FCertificates)
			c.Free();
		FCertificates.clear();
		super.Destroy();
	}
}
