/*
 * Holds a job display status together with an index and a limit; the status and the index have
 * getters.
 */
package app.fax2;

import app.fax.JobDisplayStatus;

public class RequestParams {
	JobDisplayStatus source;
	int index;
	int limit;
	public RequestParams(JobDisplayStatus source, int index, int limit) {
		this.source = source;
		this.index = index;
		this.limit = limit;
	}
	public JobDisplayStatus getSource() {
		return source;
	}
	public int getIndex() {
		return index;
	}
}
