package org.android.agoo.client;

/**
 * A holder of a volatile boolean and three volatile strings, with setters and getters paired by
 * letter. toString labels them isSuccess, data, retDesc and retCode.
 */
public final class h_2 {
	private volatile boolean a;
	private volatile String b;
	private volatile String c;
	private volatile String d;

	public final void a(String b) {
		this.b = b;
	}

	public final void a(boolean a) {
		this.a = a;
	}

	public final boolean a() {
		return this.a;
	}

	public final String b() {
		return this.b;
	}

	public final void b(String c) {
		this.c = c;
	}

	public final String c() {
		return this.c;
	}

	public final void c(String d) {
		this.d = d;
	}

	public final String d() {
		return this.d;
	}

	@Override
	public final String toString() {
		return "Result [isSuccess=" + this.a + ", data=" + this.b
				+ ", retDesc=" + this.c + ", retCode=" + this.d
				+ "]";
	}
}
