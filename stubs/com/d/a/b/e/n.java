package com.d.a.b.e;

/**
 * Stand-in for the chat app's share SDK: a send request (a transaction, d message, e scene).
 */
public class n {
	public String a;
	public aa d;
	public int e;
}
