/* Stand-in for the ObnoRix.Base library: a crypto provider (only the JDK's is used, so it carries nothing). */
package ObnoRix.Base;

public class TElCustomCryptoProvider extends TSBBaseObject
{
}
