package ObnoRix.DC;

import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElASN1ConstrainedTag;
import ObnoRix.Base.TElASN1SimpleTag;
import ObnoRix.Base.TSBBaseObject;
import ObnoRix.Base.TSBInteger;

/**
 * Base class of authentication tokens. A token is saved in DER as SEQUENCE { OBJECT IDENTIFIER of
 * the token class, SEQUENCE { the fields that the class writes in saveToTag } }.
 */
public abstract class TElDCAuthToken extends TSBBaseObject
{
	static
	{
		fpc_init_typed_consts_helper();
	}

	protected abstract void saveToTag(TElASN1ConstrainedTag Tag);

	protected abstract void loadFromTag(TElASN1ConstrainedTag Tag);

	public abstract void clear();

	public abstract TSBAuthResult validate();

	public TElDCAuthToken()
	{
		super();
	}

	/**
	 * Class-method dispatch: calls getAuthTokenOID__fpcvirtualclassmethod__ of AClass (a token
	 * class) or of the nearest superclass that declares it; empty when none does.
	 */
	protected static byte[] getAuthTokenOID(Object AClass)
	{
		byte[] result = SBUtils.emptyArray();
		Class<?> C;
		for (C = (Class<?>)AClass; C != null; C = C.getSuperclass())
		{
			try
			{
				java.lang.reflect.Method M = C.getDeclaredMethod("getAuthTokenOID__fpcvirtualclassmethod__", Class.class);
				M.setAccessible(true);
				result = (byte[])M.invoke(null, AClass);
				break;
			}
			catch (NoSuchMethodException e)
			{
			}
			catch (ReflectiveOperationException e)
			{
				throw new EElDCAuthTokenError(SBDCAuth.SB_AUTH_ERROR_OBJECT_NOT_INITIALIZED, SBDCAuth.SObjectNotInitialized);
			}
		}
		return result;
	}

	public final byte[] save()
	{
		byte[] result = new byte[0];
		TSBInteger Size = TSBInteger.assign(0);
		TElASN1SimpleTag STag = null;
		TElASN1ConstrainedTag CTag = null;
		TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			Tag.setTagId((byte)48);
			STag = (TElASN1SimpleTag)Tag.getField(Tag.addField(false));
			STag.setTagId((byte)6);
			STag.setContent(getAuthTokenOID(getClass()));
			CTag = (TElASN1ConstrainedTag)Tag.getField(Tag.addField(true));
			CTag.setTagId((byte)48);
			saveToTag(CTag);
			// the first pass only reports the required size
			Tag.saveToBuffer(result, 0, Size);
			result = new byte[TSBInteger.assign(Size)];
			Tag.saveToBuffer(result, 0, Size);
		}
		finally
		{
			Object[] x = new Object[1]; x[0] = Tag; SBUtils.freeAndNil(x); Tag = (TElASN1ConstrainedTag)x[0];
		}
		return result;
	}

	/**
	 * Reads a token written by save for the same token class; anything else raises
	 * EElDCAuthTokenError with SB_AUTH_ERROR_INVALID_AUTH_TOKEN.
	 */
	public final void load(byte[] Buffer)
	{
		TElASN1ConstrainedTag Root = null;
		TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (Tag.loadFromBuffer(Buffer, 0, (Buffer != null) ? Buffer.length : 0) && Tag.getCount() == 1
				&& Tag.getField(0).checkType((byte)48, true))
			{
				Root = (TElASN1ConstrainedTag)Tag.getField(0);
				if (Root.getCount() == 2 && Root.getField(0).checkType((byte)6, false)
					&& SBUtils.compareContent(((TElASN1SimpleTag)Root.getField(0)).getContent(), getAuthTokenOID(getClass()))
					&& Root.getField(1).checkType((byte)48, true))
				{
					loadFromTag((TElASN1ConstrainedTag)Root.getField(1));
					return;
				}
			}
			throw new EElDCAuthTokenError(SBDCAuth.SB_AUTH_ERROR_INVALID_AUTH_TOKEN, SBDCAuth.SInvalidAuthToken);
		}
		finally
		{
			Object[] x = new Object[1]; x[0] = Tag; SBUtils.freeAndNil(x); Tag = (TElASN1ConstrainedTag)x[0];
		}
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
