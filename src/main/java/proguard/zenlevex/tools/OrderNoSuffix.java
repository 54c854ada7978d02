package proguard.zenlevex.tools;

import java.util.Random;

public class OrderNoSuffix {
    private static final Random RANDOM = new Random();

    /** Four random digits closing an order number. */
    public static String generate() {
        return String.format("%04d", RANDOM.nextInt(10000));
    }
}
