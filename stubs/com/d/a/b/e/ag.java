package com.d.a.b.e;

/**
 * Stand-in for the chat app's share SDK: the text object of a shared message.
 */
public class ag {
	public String a;
}
