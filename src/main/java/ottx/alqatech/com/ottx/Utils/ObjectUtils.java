package ottx.alqatech.com.ottx.Utils;

/**
 * Static helpers only. The constructor throws, so even reflective instantiation fails.
 */
public class ObjectUtils {
    private ObjectUtils() {
        throw new AssertionError();
    }

    public static boolean isEquals(Object actual, Object expected) {
        // The reference check covers both-null and same-instance; otherwise equals decides.
        return actual == expected || (actual == null ? expected == null : actual.equals(expected));
    }

    public static String nullStrToEmpty(Object str) {
        // Null becomes an empty string; anything else uses toString.
        return (str == null ? "" : (str instanceof String ? (String) str : str.toString()));
    }

    public static Long[] transformLongArray(long[] source) {
        Long[] destin = new Long[source.length];
        for (int i = 0; i < source.length; i++) {
            destin[i] = source[i];
        }
        return destin;
    }

    /**
     * Unboxing a null element throws NullPointerException, as does a null array.
     */
    public static long[] transformLongArray(Long[] source) {
        long[] destin = new long[source.length];
        for (int i = 0; i < source.length; i++) {
            destin[i] = source[i];
        }
        return destin;
    }

    public static Integer[] transformIntArray(int[] source) {
        Integer[] destin = new Integer[source.length];
        for (int i = 0; i < source.length; i++) {
            destin[i] = source[i];
        }
        return destin;
    }

    public static int[] transformIntArray(Integer[] source) {
        int[] destin = new int[source.length];
        for (int i = 0; i < source.length; i++) {
            destin[i] = source[i];
        }
        return destin;
    }

    /**
     * Compares two values, treating null as smaller than any non-null value.
     *
     * @param lhs Left hand side value
     * @param rhs Right hand side value
     * @return Negative value if lhs is less than rhs, 0 if lhs is
     * equal to rhs, positive value if lhs is greater than rhs.
     */
    public static <V> int compare(final V lhs, final V rhs) {
        if (lhs == null)
            return (rhs == null ? 0 : -1);
        // Null sorts first. lhs must be Comparable to rhs's type, or compareTo throws
        // ClassCastException.
        return (rhs == null ? 1 : ((Comparable) lhs).compareTo(rhs));
    }
}
