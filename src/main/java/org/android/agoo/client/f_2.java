/*
 * A mutable holder of six volatile strings, one non-volatile string, a long that starts at -1, a
 * boolean that starts true, and two HashMaps created in the constructor. Setters and getters pair
 * by letter but are named differently, so, for example, b(String) sets field a and e() returns it.
 * c() and i() return the live maps, so changes made by callers are visible here.
 */
package org.android.agoo.client;

import java.util.HashMap;
import java.util.Map;

public final class f_2 {
	private volatile String a;
	private volatile String b;
	private volatile String c;
	private volatile String d;
	private volatile String e;
	private volatile String f;
	private String i;
	/**
	 * Remains -1 until a(long) is called.
	 */
	private volatile long g = -1L;
	private volatile boolean h = true;
	private Map j = null;
	private Map k = null;

	public f_2() {
		this.j = (new HashMap());
		this.k = (new HashMap());
	}

	public final void a(long g) {
		this.g = g;
	}

	public final void a(String c) {
		this.c = c;
	}

	/**
	 * Both put overloads store into j. Java picks the overload from the value's static type, so a
	 * String argument goes to a(String, String).
	 */
	public final void a(String key, Object value) {
		this.j.put(key, value);
	}

	public final void a(String key, String value) {
		this.j.put(key, value);
	}

	public final void a(boolean h) {
		this.h = h;
	}

	public final boolean a() {
		return this.h;
	}

	public final long b() {
		return this.g;
	}

	public final void b(String a) {
		this.a = a;
	}

	public final Map c() {
		return this.k;
	}

	public final void c(String b) {
		this.b = b;
	}

	public final String d() {
		return this.c;
	}

	public final void d(String d) {
		this.d = d;
	}

	public final String e() {
		return this.a;
	}

	public final void e(String e) {
		this.e = e;
	}

	public final String f() {
		return this.b;
	}

	public final void f(String f) {
		this.f = f;
	}

	public final String g() {
		return this.d;
	}

	public final void g(String i) {
		this.i = i;
	}

	public final String h() {
		return this.e;
	}

	public final Map i() {
		return this.j;
	}

	public final String j() {
		return this.f;
	}

	public final String k() {
		return this.i;
	}
}
