/* Stand-in for the Free Pascal runtime library (org.freepascal.rtl): base of procedure-variable (event) types. */
package org.freepascal.rtl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FpcBaseProcVarType
{
	public TMethod method = new TMethod();

	public FpcBaseProcVarType()
	{
	}

	public FpcBaseProcVarType(TMethod meth)
	{
		meth.fpcDeepCopy(method);
	}

	/** Binds the public method methodName(argTypes) of inst, found through its public interfaces when it has one. */
	public FpcBaseProcVarType(Object inst, String methodName, Class[] argTypes)
	{
		Method m = null;
		for (Class<?> c = inst.getClass(); c != null && m == null; c = c.getSuperclass())
			for (Class<?> i : c.getInterfaces())
				try
				{
					m = i.getMethod(methodName, argTypes);
					break;
				}
				catch (NoSuchMethodException e)
				{
				}
		try
		{
			if (m == null)
			{
				m = inst.getClass().getMethod(methodName, argTypes);
				m.setAccessible(true);
			}
		}
		catch (NoSuchMethodException e)
		{
			throw new IllegalArgumentException("No method " + methodName, e);
		}
		method.code = m;
		method.data = inst;
	}

	protected Object invokeObjectFunc(Object[] args)
	{
		if (method.code == null)
			return null;
		try
		{
			return ((Method) method.code).invoke(method.data, args);
		}
		catch (InvocationTargetException e)
		{
			throw FpcBaseProcVarType.<RuntimeException>rethrow(e.getCause());
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> T rethrow(Throwable t) throws T
	{
		throw (T) t;
	}

	public void fpcDeepCopy(FpcBaseProcVarType dest)
	{
		method.fpcDeepCopy(dest.method);
	}
}
