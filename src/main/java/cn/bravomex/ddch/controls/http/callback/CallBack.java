/*
 * A base callback whose success, failure and finish hooks do nothing, so subclasses override only
 * the ones they need.
 */
package cn.bravomex.ddch.controls.http.callback;

public abstract class CallBack {

	public void onSuccess(String str) {
	}

	public void onFailure(String str) {
	}

	public void onFinish() {
	}
}
