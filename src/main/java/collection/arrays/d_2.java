package collection.arrays;

import kotlin.UninitializedPropertyAccessException;

/**
 * Null checks shared by the Java and Kotlin code: each throws where a value the caller needs is
 * missing.
 */
public final class d_2 {

    /** True when both are null or the first equals the second. */
    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /** A value that must not be null; the expression names it in the message. */
    public static void b(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static void d() {
        throw new NullPointerException();
    }

    /** A parameter that was passed null. */
    public static void e(String parameter) {
        throw new NullPointerException("Parameter specified as non-null is null: parameter " + parameter);
    }

    /** A lateinit property read before it was set. */
    public static void f(String property) {
        throw new UninitializedPropertyAccessException("lateinit property " + property + " has not been initialized");
    }
}
