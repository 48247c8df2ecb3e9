/*
 * Serializes calls into a wrapped Subject so that its Observer methods never run concurrently. The
 * caller that finds emitting false claims it and calls source directly. Callers arriving meanwhile
 * append their notification to queue under the lock and return, and the emitter later replays the
 * queue through drain. terminated is set on the first onComplete or onError; after that, calls
 * return early or dispose the incoming Disposable, and further errors go to RxJavaPlugins.
 */
package subject;

import io.reactivex.internal.util.AppendOnlyLinkedArrayList;
import io.reactivex.internal.util.NotificationLite;

import io.reactivex.Observer;

final class SerializedSubject<T> extends Subject<T> implements AppendOnlyLinkedArrayList.NonThrowingPredicate<Object> {

	final Subject<T> source;

	boolean emitting;

	AppendOnlyLinkedArrayList<Object> queue;

	volatile boolean terminated;

	SerializedSubject(Subject<T> source) {
		this.source = source;
	}

	@Override
	protected void subscribeActual(Observer<? super T> t) {
		source.subscribe(t);
	}

	/**
	 * Loops until the queue is found empty under the lock, then releases emitting; events queued
	 * while a batch replays are picked up in the next pass.
	 */
	void drain() {
		for (;;) {
			AppendOnlyLinkedArrayList<Object> q;
			synchronized (this) {
				q = queue;
				if (q == null) {
					emitting = false;
					return;
				}
				queue = null;
			}

			// Runs outside the lock so other threads can keep queueing; forEachWhile calls test
			// for each entry.
			q.forEachWhile(this);
		}

	}

	@Override
	public void onNext(final T t) {
		// An unlocked read of the volatile flag skips the lock after termination; the flag is
		// checked again inside the lock.
		if (terminated) {
			return;
		}
		synchronized (this) {
			if (terminated) {
				return;
			}
			if (emitting) {
				AppendOnlyLinkedArrayList<Object> q = queue;
				if (q == null) {
					q = new AppendOnlyLinkedArrayList<Object>(4);
					queue = q;
				}
				q.add(NotificationLite.next(t));
				return;
			}
			emitting = true;
		}

		source.onNext(t);
		drain();
	}

	@Override
	public void onComplete() {
		if (terminated) {
			return;
		}
		synchronized (this) {
			if (terminated) {
				return;
			}
			terminated = true;

			if (emitting) {
				AppendOnlyLinkedArrayList<Object> q = queue;
				if (q == null) {
					q = new AppendOnlyLinkedArrayList<Object>(4);
					queue = q;
				}
				q.add(NotificationLite.complete());
				return;
			}
			emitting = true;
		}
		source.onComplete();
	}

	@Override
	public void onSubscribe(final io.reactivex.disposables.Disposable s) {
		boolean cancel;
		if (!terminated) {
			synchronized (this) {
				if (!terminated) {
					if (emitting) {
						AppendOnlyLinkedArrayList<Object> q = queue;
						if (q == null) {
							q = new AppendOnlyLinkedArrayList<Object>(4);
							queue = q;
						}
						q.add(NotificationLite.disposable(s));
						return;
					}
					emitting = true;
					cancel = false;
				} else {
					cancel = true;
				}
			}
		} else {
			cancel = true;
		}

		if (cancel) {
			s.dispose();
		} else {
			source.onSubscribe(s);
			drain();
		}
	}

	@Override
	public void onError(final Throwable t) {
		boolean report;
		if (terminated) {
			report = true;
		} else {
			synchronized (this) {
				if (terminated) {
					report = true;
				} else {
					terminated = true;

					if (emitting) {
						AppendOnlyLinkedArrayList<Object> q = queue;
						if (q == null) {
							q = new AppendOnlyLinkedArrayList<Object>(4);
							queue = q;
						}
						// The error goes to the front of the queue, so drain delivers it before
						// any other queued notification.
						q.setFirst(NotificationLite.error(t));
						return;
					}
					emitting = true;
					report = false;
				}
			}
		}

		if (report) {
			io.reactivex.plugins.RxJavaPlugins.onError(t);
		} else {
			source.onError(t);
		}
	}

	@Override
	public boolean test(Object o) {
		// acceptFull dispatches one queued notification to source and returns true on a terminal
		// one, which stops forEachWhile.
		return NotificationLite.acceptFull(o, source);
	}

}
