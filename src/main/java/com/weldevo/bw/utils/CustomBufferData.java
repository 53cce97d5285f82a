/*
 * Pairs a CustomBufferHead with a raw byte payload in public mutable fields.
 */
package com.weldevo.bw.utils;

public class CustomBufferData {
	public CustomBufferHead head;
	public byte[] data;
}
