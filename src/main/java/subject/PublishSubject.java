package subject;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observer;

/**
 * Subject which emits the items it receives to the observers subscribed at that time.
 * Observers subscribing after termination only receive the terminal event.
 * @param <T> the item value type
 */
public final class PublishSubject<T> extends Subject<T> {

	/**
	 * TERMINATED and EMPTY are both zero-length and told apart only by identity; TERMINATED makes
	 * add() fail.
	 */
	@SuppressWarnings("rawtypes")
	static final PublishSubscriber[] TERMINATED = new PublishSubscriber[0];

	@SuppressWarnings("rawtypes")
	static final PublishSubscriber[] EMPTY = new PublishSubscriber[0];

	/** The array of currently subscribed subscribers. */
	final AtomicReference<PublishSubscriber<T>[]> subscribers;

	/** The error, write before terminating and read after checking subscribers. */
	Throwable terminalError;

	/**
	 * Constructs a PublishSubject.
	 * @param <T> the value type
	 */
	public static <T> PublishSubject<T> create() {
		return new PublishSubject<T>();
	}

	/**
	 * Constructs a PublishSubject.
	 */
	PublishSubject() {
		subscribers = new AtomicReference<PublishSubscriber<T>[]>(EMPTY);
	}

	@Override
	public void subscribeActual(Observer<? super T> t) {
		PublishSubscriber<T> ps = new PublishSubscriber<T>(t, this);
		t.onSubscribe(ps);
		// A failed add means the subject already ended, so the late subscriber gets only the
		// stored error or completion.
		if (add(ps)) {
			// if cancellation happened while a successful add, the remove() didn't work
			// so we need to do it again
			if (ps.isDisposed()) {
				remove(ps);
			}
		} else {
			// Null here means the subject ended through onComplete() instead of onError().
			Throwable ex = terminalError;
			if (ex != null) {
				t.onError(ex);
			} else {
				t.onComplete();
			}
		}
	}

	/**
	 * Tries to add the given subscriber to the subscribers array atomically
	 * or returns false if the subject has terminated.
	 * @param ps the subscriber to add
	 * @return true if successful, false if the subject has terminated
	 */
	boolean add(PublishSubscriber<T> ps) {
		// Copy-on-write: each add publishes a new array by CAS and retries if another thread
		// changed it first.
		for (;;) {
			PublishSubscriber<T>[] a = subscribers.get();
			if (a == TERMINATED) {
				return false;
			}

			int n = a.length;
			@SuppressWarnings("unchecked")
			PublishSubscriber<T>[] b = new PublishSubscriber[n + 1];
			System.arraycopy(a, 0, b, 0, n);
			b[n] = ps;

			if (subscribers.compareAndSet(a, b)) {
				return true;
			}
		}
	}

	/**
	 * Atomically removes the given subscriber if it is subscribed to the subject.
	 * @param ps the subject to remove
	 */
	@SuppressWarnings("unchecked")
	void remove(PublishSubscriber<T> ps) {
		for (;;) {
			PublishSubscriber<T>[] a = subscribers.get();
			// Removing from an empty or terminated array does nothing.
			if (a == TERMINATED || a == EMPTY) {
				return;
			}

			int n = a.length;
			int j = -1;

			for (int i = 0; i < n; i++) {
				if (a[i] == ps) {
					j = i;
					break;
				}
			}

			// Subscribers are matched by identity; one that is not found is ignored.
			if (j < 0) {
				return;
			}

			PublishSubscriber<T>[] b;

			// Removing the last subscriber restores the shared EMPTY array instead of allocating a
			// new empty one.
			if (n == 1) {
				b = EMPTY;
			} else {
				b = new PublishSubscriber[n - 1];
				System.arraycopy(a, 0, b, 0, j);
				System.arraycopy(a, j + 1, b, j, n - j - 1);
			}

			if (subscribers.compareAndSet(a, b)) {
				return;
			}
		}
	}

	@Override
	public void onNext(T t) {
		if (subscribers.get() == TERMINATED) {
			return;
		}
		// A null item terminates the subject with an error instead of being emitted.
		if (t == null) {
			onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
			return;
		}
		// Emits to a snapshot of the array, so subscribers added during the loop miss this item.
		for (PublishSubscriber<T> s : subscribers.get()) {
			s.emitNext(t);
		}
	}

	@Override
	public void onComplete() {
		if (subscribers.get() == TERMINATED) {
			return;
		}
		// getAndSet hands the live array to only one caller, so each subscriber completes at most
		// once even if two threads get past the check.
		for (PublishSubscriber<T> s : subscribers.getAndSet(TERMINATED)) {
			s.emitComplete();
		}
	}

	@Override
	public void onSubscribe(io.reactivex.disposables.Disposable s) {
		if (subscribers.get() == TERMINATED) {
			s.dispose();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onError(Throwable t) {
		if (subscribers.get() == TERMINATED) {
			// An error that comes after termination goes to RxJavaPlugins.onError and is never delivered to
			// subscribers.
			io.reactivex.plugins.RxJavaPlugins.onError(t);
			return;
		}
		if (t == null) {
			t = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
		}
		// Written before the swap to TERMINATED so a subscriber whose add() fails can read it.
		terminalError = t;

		for (PublishSubscriber<T> s : subscribers.getAndSet(TERMINATED)) {
			s.emitError(t);
		}
	}

	/**
	 * Wraps the actual observer and removes itself from the current
	 * subscribers array when disposed.
	 *
	 * @param <T> the value type
	 */
	static final class PublishSubscriber<T> extends AtomicBoolean implements io.reactivex.disposables.Disposable {
		/** The actual subscriber. */
		final Observer<? super T> downstream;
		/** The subject state. */
		final PublishSubject<T> parent;

		PublishSubscriber(Observer<? super T> downstream, PublishSubject<T> parent) {
			this.downstream = downstream;
			this.parent = parent;
		}

		public boolean isDisposed() {
			return get();
		}

		@Override
		public void dispose() {
			// The CAS makes remove() run only once however many times dispose() is called.
			if (compareAndSet(false, true)) {
				parent.remove(this);
			}
		}

		/**
		 * Emits the item if not disposed.
		 * @param t the item to emit
		 */
		public void emitNext(T t) {
			if (!get()) {
				downstream.onNext(t);
			}
		}

		/**
		 * Emits the throwable.
		 * @param e the throwable to emit
		 */
		public void emitError(Throwable e) {
			// A disposed subscriber's error is passed to RxJavaPlugins.onError rather than being dropped.
			if (get()) {
				io.reactivex.plugins.RxJavaPlugins.onError(e);
			} else {
				downstream.onError(e);
			}
		}

		/**
		 * Signals the completion.
		 */
		public void emitComplete() {
			if (!get()) {
				downstream.onComplete();
			}
		}
	}
}
