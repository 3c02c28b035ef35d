package ralnotra.util;

import java.util.concurrent.ThreadLocalRandom;

public class URandom {

    /**
     * Випадкове ціле від min до max включно.
     */
    public static int getInt(int min, int max) {
        if (max < min) {
            int t = min;
            min = max;
            max = t;
        }
        // The upper bound of nextInt is exclusive, hence max + 1. Swapped bounds are reordered
        // above rather than rejected.
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }
}
