/* Stand-in for the ObnoRix.Base library: RSA key material. */
package ObnoRix.Base;

public class TElRSAKeyMaterial extends TElPublicKeyMaterial
{
}
