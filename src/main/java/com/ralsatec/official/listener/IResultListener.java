/*
 * A single callback that hands one string message back to the caller.
 */
package com.ralsatec.official.listener;

/**
 * 返回消息的回调
 * 
 */
public interface IResultListener {

	void onRet(String msg);
	
	
}
