package base;

import androidx.fragment.app.Fragment;

/**
 * A fragment that reports to its host activity through the listener interface L, which the
 * activity implements.
 */
public class ListenerFragment<L> extends Fragment {

	@SuppressWarnings("unchecked")
	protected L getListener() {
		return (L) getActivity();
	}
}
