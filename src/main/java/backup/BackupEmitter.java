package backup;

public final class BackupEmitter implements ne.e_2<Object> {

	public final h7.j_2 task;

	public BackupEmitter(h7.j_2 task) {
		this.task = task;
	}

	/**
	 * Forwards the task's outcome to the emitter: a success passes its result, a failure its
	 * exception.
	 */
	@Override
	public void a(ne.d_2<Object> emitter) {
		task.g(new SuccessListener(emitter));
		task.e(new FailureListener(emitter));
	}

	private static final class SuccessListener implements h7.g_2<Object> {
		private final ne.d_2 emitter;

		SuccessListener(ne.d_2 emitter) {
			this.emitter = emitter;
		}

		@Override
		public void b(Object result) {
			emitter.a(result);
			emitter.b();
		}
	}

	private static final class FailureListener implements h7.f_2 {
		private final ne.d_2 emitter;

		FailureListener(ne.d_2 emitter) {
			this.emitter = emitter;
		}

		@Override
		public void e(Exception e) {
			// The error is delivered before b is called.
			emitter.onError(e);
			emitter.b();
		}
	}
}
