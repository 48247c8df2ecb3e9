package subject;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * Represents an observer which can be used to multicast events to several observers.
 *
 * @param <T> the value type
 */
public abstract class Subject<T> extends Observable<T> implements Observer<T> {

	/**
	 * Wraps this Subject and serializes the calls to its observer methods,
	 * making them thread-safe.
	 * @return the wrapped Subject
	 */
	public final Subject<T> toSerialized() {
		// An already serialized subject is returned as-is instead of being wrapped twice.
		if (this instanceof SerializedSubject) {
			return this;
		}
		return new SerializedSubject<T>(this);
	}

}
