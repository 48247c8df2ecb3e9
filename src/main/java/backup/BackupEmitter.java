/*
 * Adapts a Play services Task into an RxJava Observable. On subscribe it registers a success
 * listener, which emits the task's result once and completes, and a failure listener, which
 * forwards the exception as an error. Each subscription adds its own pair of listeners to the same
 * task.
 */
package backup;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class BackupEmitter implements ObservableOnSubscribe {

	public final Task task;

	public BackupEmitter(Task task) {
		this.task = task;
	}

	@Override
	public void subscribe(ObservableEmitter emitter) {
		// Listeners added without an executor run on the main thread.
		task.addOnSuccessListener(new SuccessListener(emitter));
		task.addOnFailureListener(new FailureListener(emitter));
	}

	private static final class SuccessListener implements OnSuccessListener<Object> {
		private final ObservableEmitter emitter;

		SuccessListener(ObservableEmitter emitter) {
			this.emitter = emitter;
		}

		@Override
		public void onSuccess(Object result) {
			emitter.onNext(result);
			emitter.onComplete();
		}
	}

	private static final class FailureListener implements OnFailureListener {
		private final ObservableEmitter emitter;

		FailureListener(ObservableEmitter emitter) {
			this.emitter = emitter;
		}

		@Override
		public void onFailure(Exception e) {
			// The error is delivered before onComplete is called.
			emitter.onError(e);
			emitter.onComplete();
		}
	}
}
