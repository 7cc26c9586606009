package gs.akira.digitalrain;

import java.util.Random;

public class RandomUtil {

	private static final Random random = new Random();

	/**
	 * Returns min <= n < max: the upper bound is exclusive.
	 */
	public static int RandomInt(int min, int max) {
		return min + random.nextInt(max - min);
	}

	public static boolean RandomBoolean() {
		return random.nextBoolean();
	}
}
