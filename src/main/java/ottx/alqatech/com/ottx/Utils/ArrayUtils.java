/*
 * Static helpers that find the element before or after the first match of a value in an array,
 * with optional wrap-around at the ends. The object-array versions do the work by a linear search
 * with ObjectUtils.isEquals. The shorter overloads pass null as the default, and the long and int
 * overloads box their arrays through ObjectUtils and delegate.
 */
package ottx.alqatech.com.ottx.Utils;

public class ArrayUtils {

    /**
     * The private constructor throws AssertionError, so the class cannot be instantiated, even by
     * reflection.
     */
    private ArrayUtils() {
        throw new AssertionError();
    }

    public static <V> boolean isEmpty(V[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Only the first match counts. For [a, b, a] and value a the index is 0, so cycle true returns
     * the last element and cycle false returns the default. A null or empty array, or no match,
     * returns defaultValue.
     */
    public static <V> V getLast(V[] array, V value, V defaultValue, boolean cycle) {
        if (isEmpty(array)) return defaultValue;

        int index = -1;
        for (int i = 0; i < array.length; i++) {
            if (ObjectUtils.isEquals(value, array[i])) {
                index = i;
                break;
            }
        }

        if (index == -1) {
            return defaultValue;
        }
        if (index == 0) {
            return cycle ? array[array.length - 1] : defaultValue;
        }
        return array[index - 1];
    }

    public static <V> V getNext(V[] array, V value, V defaultValue, boolean cycle) {
        if (isEmpty(array)) return defaultValue;
        int index = -1;
        for (int i = 0; i < array.length; i++) {
            if (ObjectUtils.isEquals(value, array[i])) {
                index = i;
                break;
            }
        }

        if (index == -1) {
            return defaultValue;
        }
        // For [1, 2, 3], value 3 gives 1 with cycle and the default without it, while value 2
        // gives 3.
        if (index == array.length - 1) {
            return cycle ? array[0] : defaultValue;
        }
        return array[index + 1];
    }

    public static <V> V getLast(V[] array, V value, boolean cycle) {
        return getLast(array, value, null, cycle);
    }

    public static <V> V getNext(V[] array, V value, boolean cycle) {
        return getNext(array, value, null, cycle);
    }

    /**
     * Unlike the object versions, an empty primitive array throws IllegalArgumentException instead
     * of returning the default, and a null array fails on the length check with
     * NullPointerException.
     */
    public static long getLast(long[] array, long value, long defaultValue, boolean cycle) {
        if (array.length == 0)
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        return getLast(ObjectUtils.transformLongArray(array), value, defaultValue, cycle);
    }

    public static long getNext(long[] array, long value, long defaultValue, boolean cycle) {
        if (array.length == 0)
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        return getNext(ObjectUtils.transformLongArray(array), value, defaultValue, cycle);
    }

    public static int getLast(int[] array, int value, int defaultValue, boolean cycle) {
        if (array.length == 0)
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        return getLast(ObjectUtils.transformIntArray(array), value, defaultValue, cycle);
    }

    public static int getNext(int[] array, int value, int defaultValue, boolean cycle) {
        if (array.length == 0)
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        return getNext(ObjectUtils.transformIntArray(array), value, defaultValue, cycle);
    }
}
