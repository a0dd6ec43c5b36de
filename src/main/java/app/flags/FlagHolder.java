package app.flags;

public class FlagHolder {

	public static int port = 9998;

	/**
	 * Flips port between 9998 and 9999; any other value becomes 9999.
	 */
	public static void toggle() {
		if (port == 9999)
			port = 9998;
		else
			port = 9999;
	}

}
