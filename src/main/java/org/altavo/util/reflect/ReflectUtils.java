/*
 * Thin wrappers over reflection that look up and invoke public methods taking no arguments.
 */
package org.altavo.util.reflect;

import java.lang.reflect.Method;

public final class ReflectUtils {

    private ReflectUtils() {
    }

    public static Method getMethod(final Class<?> clazz, final String name) throws NoSuchMethodException {
        // Finds public methods, inherited ones included, with an empty parameter list.
        return clazz.getMethod(name);
    }

    public static Object invoke(final Object target, final Method method) throws Exception {
        // An exception thrown by the invoked method arrives wrapped in InvocationTargetException.
        return method.invoke(target);
    }
}
