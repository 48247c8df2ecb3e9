package fax.data;

import k3.i_2;

/**
 * Codec for values of type E that also exposes the raw bytes and a signature.
 */
public interface PayloadCodec<E> extends k3.c_2, i_2 {
	public byte[] encode(E value);

	public byte[] getRawData();

	public byte[] getSignature();
}
