/* Stand-in for the ObnoRix.Base library: the random generator, handed on to java.security.SecureRandom. */
package ObnoRix.Base;

import java.security.SecureRandom;

public class SBRandom
{
	private static final SecureRandom RANDOM = new SecureRandom();

	public static void sbRndGenerate(byte[] Buffer, int Offset, int Count)
	{
		byte[] b = new byte[Count];
		RANDOM.nextBytes(b);
		System.arraycopy(b, 0, Buffer, Offset, Count);
	}

	/** Adds the seed material to the generator's entropy. */
	public static void sbRndSeed(byte[] Seed)
	{
		RANDOM.setSeed(Seed);
	}
}
