package subject;

import cf.a_2;
import cf.f_2;

import ne.g_2;

/**
 * Only one thread calls the source at a time; calls arriving while another is emitting are queued
 * and replayed by that emitter.
 */
final class SerializedSubject<T> extends Subject<T> implements a_2.a_3<Object> {

	final Subject<T> source;

	boolean emitting;

	a_2<Object> queue;

	/**
	 * Volatile so the early checks can skip the lock; each is repeated inside it.
	 */
	volatile boolean terminated;

	SerializedSubject(Subject<T> source) {
		this.source = source;
	}

	@Override
	protected void F(g_2<? super T> t) {
		source.d(t);
	}

	void drain() {
		// The queue is taken and cleared under the lock but replayed outside it; emitting is
		// cleared under the same lock, so nothing queued is left behind.
		for (;;) {
			a_2<Object> q;
			synchronized (this) {
				q = queue;
				if (q == null) {
					emitting = false;
					return;
				}
				queue = null;
			}

			q.c(this);
		}

	}

	@Override
	public void a(final T t) {
		if (terminated) {
			return;
		}
		synchronized (this) {
			if (terminated) {
				return;
			}
			if (emitting) {
				a_2<Object> q = queue;
				if (q == null) {
					q = new a_2<Object>(4);
					queue = q;
				}
				q.b(f_2.v(t));
				return;
			}
			emitting = true;
		}

		source.a(t);
		drain();
	}

	@Override
	public void b() {
		if (terminated) {
			return;
		}
		synchronized (this) {
			if (terminated) {
				return;
			}
			// Set before emitting so later calls stop at the checks at once.
			terminated = true;

			if (emitting) {
				a_2<Object> q = queue;
				if (q == null) {
					q = new a_2<Object>(4);
					queue = q;
				}
				q.b(f_2.f());
				return;
			}
			emitting = true;
		}
		source.b();
	}

	@Override
	public void c(final re.b_2 s) {
		boolean cancel;
		if (!terminated) {
			synchronized (this) {
				if (!terminated) {
					if (emitting) {
						a_2<Object> q = queue;
						if (q == null) {
							q = new a_2<Object>(4);
							queue = q;
						}
						q.b(f_2.g(s));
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
			s.d();
		} else {
			source.c(s);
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
						a_2<Object> q = queue;
						if (q == null) {
							q = new a_2<Object>(4);
							queue = q;
						}
						q.d(f_2.i(t));
						return;
					}
					emitting = true;
					report = false;
				}
			}
		}

		if (report) {
			ef.a_2.m(t);
		} else {
			source.onError(t);
		}
	}

	@Override
	public boolean test(Object o) {
		return f_2.d(o, source);
	}

}
