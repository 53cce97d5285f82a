/*
 * Single-method contract that takes a raw instruction data string to parse.
 */
package com.smarthome.core.instruct;

/**
 * 解析指令
 * 
 */
public interface IAnalysis {
    
	public void parseData(String data);
}
