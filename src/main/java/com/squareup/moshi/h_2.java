/*
 * Produces a result by invoking the stored method on a fixed receiver, with the stored Class as
 * its only argument; toString() names that argument class.
 */
package com.squareup.moshi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Invokes an instance method and returns the result. */
public final class h_2 extends k<Object> {
	public final Method a;
	public final Object b;
	public final Class<?> c;

	public h_2(Method method, Object receiver, Class<?> argument) {
		this.a = method;
		this.b = receiver;
		this.c = argument;
	}

	@Override
	public final Object a() throws InvocationTargetException, IllegalAccessException {
		// Any exception thrown by the target method arrives wrapped in InvocationTargetException.
		return a.invoke(b, c);
	}

	@Override
	public final String toString() {
		return c.getName();
	}
}
