/*
 * Draws text through a public six-argument method found on the context's runtime class, accepting
 * a method that returns either int or void. The first matching method is turned into a
 * MethodHandle, adapted to one fixed void type, and cached per class. drawText then invokes that
 * handle, and does nothing when no handle exists or the call throws.
 */
package com.ralrorio.mechanicstats;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Locates the draw context's draw-text method by signature, accepting overloads that
 * return either int or void.
 */
public final class DrawTextCompatibility {
    /**
     * The leading Object receiver lets call sites pass the context cast to Object. The void return
     * makes asType discard an int result, so both accepted return types fit one type.
     */
    private static final MethodType DRAW_TEXT_TYPE = MethodType.methodType(
            void.class,
            Object.class,
            class_327.class,
            class_2561.class,
            int.class,
            int.class,
            int.class,
            boolean.class
    );
    private static final DrawTextMethod UNAVAILABLE = new DrawTextMethod(null);
    private static final ClassValue<DrawTextMethod> DRAW_TEXT_METHODS = new ClassValue<>() {
        @Override
        protected DrawTextMethod computeValue(Class<?> type) {
            // Only public methods, including inherited ones, are scanned. The first method that
            // passes both filters is used, in whatever order getMethods returns them.
            for (Method method : type.getMethods()) {
                Class<?>[] parameters = method.getParameterTypes();
                if (parameters.length != 6
                        || parameters[0] != class_327.class
                        || parameters[1] != class_2561.class
                        || parameters[2] != int.class
                        || parameters[3] != int.class
                        || parameters[4] != int.class
                        || parameters[5] != boolean.class) {
                    continue;
                }
                if (method.getReturnType() != int.class && method.getReturnType() != void.class) {
                    continue;
                }

                try {
                    MethodHandle handle = MethodHandles.publicLookup().unreflect(method)
                            .asType(DRAW_TEXT_TYPE);
                    return new DrawTextMethod(handle);
                } catch (IllegalAccessException | RuntimeException exception) {
                    // If the first matching method cannot be unreflected or adapted, the search
                    // ends here instead of trying later methods.
                    return UNAVAILABLE;
                }
            }
            return UNAVAILABLE;
        }
    };

    private DrawTextCompatibility() {
    }

    public static void drawText(
            class_332 context,
            class_327 textRenderer,
            class_2561 text,
            int x,
            int y,
            int color,
            boolean shadow
    ) {
        MethodHandle handle = DRAW_TEXT_METHODS.get(context.getClass()).handle();
        if (handle == null) {
            return;
        }

        try {
            // Casting to Object makes the call-site type equal DRAW_TEXT_TYPE exactly, which
            // invokeExact requires. Without the cast, the call would throw
            // WrongMethodTypeException and be swallowed, so nothing would ever draw.
            handle.invokeExact((Object) context, textRenderer, text, x, y, color, shadow);
        } catch (Throwable ignored) {
            // Drawing failures are ignored so rendering never crashes gameplay.
        }
    }

    private record DrawTextMethod(MethodHandle handle) {
    }
}
