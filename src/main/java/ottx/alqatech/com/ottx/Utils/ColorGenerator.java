package ottx.alqatech.com.ottx.Utils;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Picks avatar background colours from a fixed palette, either at random or from a key, in which
 * case the same key always gets the same colour.
 */
public class ColorGenerator {

    /** Material design palette (500 shades and a few darker ones). */
    public static final ColorGenerator MATERIAL = new ColorGenerator(Arrays.asList(
            0xffe57373, 0xfff06292, 0xffba68c8, 0xff9575cd,
            0xff7986cb, 0xff64b5f6, 0xff4fc3f7, 0xff4dd0e1,
            0xff4db6ac, 0xff81c784, 0xffaed581, 0xffff8a65,
            0xffd4e157, 0xffffd54f, 0xffffb74d, 0xffa1887f,
            0xff90a4ae
    ));

    private final List<Integer> colors;
    private final Random random = new Random();

    private ColorGenerator(List<Integer> colors) {
        this.colors = colors;
    }

    public int getRandomColor() {
        return colors.get(random.nextInt(colors.size()));
    }

    /**
     * Colour for a key, from its hashCode; a null key gets the first colour.
     */
    public int getColor(Object key) {
        if (key == null) {
            return colors.get(0);
        }
        return colors.get((key.hashCode() & 0x7fffffff) % colors.size());
    }
}
