package unnamed;

/**
 * One bitsliced step over a shared CipherState; the arrays are part of the call's shape only.
 */
interface BlockTransform {
	void transform(byte[] input, byte[] output);
}
