package fax.data;

import k3.d_2;

public abstract class AbstractPayloadCodec<E> extends d_2 implements PayloadCodec<E> {
	/**
	 * Left for subclasses to set; this class never reads or writes it.
	 */
	protected boolean initialized;
}
