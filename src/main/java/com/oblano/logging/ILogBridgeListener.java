package com.oblano.logging;

// Receives the log calls that a LogBridge forwards.
public interface ILogBridgeListener 
{
	public void log(int pLevel, String pMessage);
	
	public void log(int pLevel, String pPattern, Object[] pArguments);
	
	public void log(int pLevel, Throwable pThrowable);
	
	public void log(int pLevel, String pMessage, Throwable pThrowable);
}
