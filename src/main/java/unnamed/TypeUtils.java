/*
 * Reflection helpers that reduce a Type to its raw Class and tell whether a class is a primitive,
 * String, a boxed primitive or Void.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Type helper.
 */
public final class TypeUtils {
    public static Class<?> getRawClass(Type type) {
        // Unwraps parameterized types until a Class remains, so List<String> gives List.class; any
        // other Type, such as a type variable or wildcard, throws IllegalArgumentException.
        while(true) {
            if(!(type instanceof ParameterizedType)) {
                if(type instanceof Class) {
                    return (Class<?>) type;
                }

                throw new IllegalArgumentException("TODO");
            }

            ParameterizedType parameterizedType = (ParameterizedType) type;
            type = parameterizedType.getRawType();
        }
    }

    public static boolean isSimpleType(Class<?> valueType) {
        // isPrimitive is also true for void.class, so both void and Void count as simple.
        if(valueType.isPrimitive()) {
            return true;
        }

        if(valueType.equals(String.class)) {
            return true;
        }

        if(valueType.equals(Integer.class)) {
            return true;
        }

        if(valueType.equals(Long.class)) {
            return true;
        }

        if(valueType.equals(Double.class)) {
            return true;
        }

        if(valueType.equals(Float.class)) {
            return true;
        }

        if(valueType.equals(Boolean.class)) {
            return true;
        }

        if(valueType.equals(Short.class)) {
            return true;
        }

        if(valueType.equals(Character.class)) {
            return true;
        }

        if(valueType.equals(Byte.class)) {
            return true;
        }

        if(valueType.equals(Void.class)) {
            return true;
        }

        return false;
    }
}
