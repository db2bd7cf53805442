package ottx.alqatech.com.ottx.Utils;

import java.util.Random;

public class RandomUtils {

    private static final Random RANDOM = new Random();

    /** A string of the given number of random decimal digits (leading zeros kept), "" for 0 or less. */
    public static String getRandomNumbers(int count) {
        StringBuilder digits = new StringBuilder(Math.max(count, 0));
        for (int i = 0; i < count; i++) {
            digits.append(RANDOM.nextInt(10));
        }
        return digits.toString();
    }
}
