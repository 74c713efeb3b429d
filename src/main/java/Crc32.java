/**
 * Starts null; this class never assigns it.
 */
public final class Crc32 {
	public static int[] table;
}
