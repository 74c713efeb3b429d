public final class IntArrayHolder {
	public static int[] crcTable;
}
