/* Stand-in for the ObnoRix.Base library: base of the certificate storages. */
package ObnoRix.Base;

public abstract class TElCustomCertStorage extends TSBBaseObject
{
	public abstract int getCount();

	public abstract TElX509Certificate getCertificate(int Index);
}
