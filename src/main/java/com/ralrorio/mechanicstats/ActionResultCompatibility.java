/*
 * Reports whether an arbitrary result object counts as accepted. It looks up a public no-argument
 * method under the runtime name that Fabric's mapping resolver gives, caches that lookup per
 * runtime class, and invokes it. Null input, a missing method and a failing call all yield false
 * rather than an exception.
 */
package com.ralrorio.mechanicstats;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Checks whether an action result was accepted by calling its accepted-method reflectively,
 * using the runtime name resolved from the intermediary mapping.
 */
public final class ActionResultCompatibility {
    private static final String ACCEPTED_METHOD_NAME = FabricLoader.getInstance().getMappingResolver()
            .mapMethodName("intermediary", "net.minecraft.class_1269", "method_23665", "()Z");
    /**
     * Each runtime class is looked up once. A missing method is cached as a record holding null,
     * so getMethod is not retried on later calls.
     */
    private static final ClassValue<AcceptedMethod> ACCEPTED_METHODS = new ClassValue<>() {
        @Override
        protected AcceptedMethod computeValue(Class<?> type) {
            try {
                return new AcceptedMethod(type.getMethod(ACCEPTED_METHOD_NAME));
            } catch (NoSuchMethodException exception) {
                return new AcceptedMethod(null);
            }
        }
    };

    private ActionResultCompatibility() {
    }

    public static boolean isAccepted(Object result) {
        if (result == null) {
            return false;
        }

        Method method = ACCEPTED_METHODS.get(result.getClass()).method();
        if (method == null) {
            return false;
        }

        try {
            // Only a boxed true counts as accepted; any other return value, including null, reads
            // as not accepted.
            return Boolean.TRUE.equals(method.invoke(result));
        } catch (IllegalAccessException | InvocationTargetException | RuntimeException exception) {
            return false;
        }
    }

    private record AcceptedMethod(Method method) {
    }
}
