package com.d.a.b.e;

/**
 * Stand-in for the chat app's share SDK: a shared message (c title, d description, e thumbnail
 * JPEG bytes) around its text object.
 */
public class aa {
	public final ag b;
	public String c;
	public String d;
	public byte[] e;

	public aa(ag text) {
		this.b = text;
	}
}
