/*
 * Contract for encoding a value to bytes and exposing raw data and a signature, under logback's
 * lifecycle.
 */
package fax.data;

import ch.qos.logback.core.spi.ContextAware;
import ch.qos.logback.core.spi.LifeCycle;

public interface PayloadCodec<E> extends ContextAware, LifeCycle {
	public byte[] encode(E value);

	public byte[] getRawData();

	public byte[] getSignature();
}
