/*
 * Base for payload codecs that adds logback context support and an initialized flag.
 */
package fax.data;

import ch.qos.logback.core.spi.ContextAwareBase;

public abstract class AbstractPayloadCodec<E> extends ContextAwareBase implements PayloadCodec<E> {
	protected boolean initialized;
}
