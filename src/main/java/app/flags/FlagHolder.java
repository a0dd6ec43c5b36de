package app.flags;

public class FlagHolder {

	public static int mode = 9998;

	/**
	 * Flips mode between 9998 and 9999; any other value becomes 9999.
	 */
	public static void toggle() {
		if (mode == 9999)
			mode = 9998;
		else
			mode = 9999;
	}

}
