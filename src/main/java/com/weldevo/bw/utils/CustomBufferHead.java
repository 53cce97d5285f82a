/*
 * Mutable header holding a start code and a length as public ints.
 */
package com.weldevo.bw.utils;

/**
 * 自定义的head
 */
public class CustomBufferHead {

	public int startcode;
	public int length;
}
