package com.oblano.logging;

import java.text.MessageFormat;

// Forwards log calls to a registered listener, falling back to a
// default listener that writes to the console.
public class LogBridge implements ILogBridgeListener 
{
	private ILogBridgeListener mRegisteredListener = null;
	
	/**
	 * Runs only after static initialisation, so mDefaultListener is already set for any caller
	 * outside this class.
	 */
	public LogBridge()
	{
		// assign the default listener
		mRegisteredListener = mDefaultListener;
	}
	
	public void log(int pLevel, String pMessage)
	{
		mRegisteredListener.log(pLevel, pMessage);
	}
	
	public void log(int pLevel, String pPattern, Object[] pArguments)
	{
		mRegisteredListener.log(pLevel, pPattern, pArguments);
	}
	
	public void log(int pLevel, Throwable pThrowable)
	{
		mRegisteredListener.log(pLevel, pThrowable);
	}
	
	public void log(int pLevel, String pMessage, Throwable pThrowable)
	{
		mRegisteredListener.log(pLevel, pMessage, pThrowable);
	}
	
	/**
	 * Keep these two declarations above the static block: initialisers run in text order, so the
	 * lock would still be null, and this null initialiser would wipe the created listener.
	 */
	private static ILogBridgeListener mDefaultListener = null;
	private static Object mDefaultListenerLock = new Object();
	static 
	{
		mDefaultListener = getDefaultListener();
	}
	
	/**
	 * Callers rely on this never returning null; it builds the listener once under the lock.
	 */
	private static ILogBridgeListener getDefaultListener()
	{
		// Create the default listener on first use.
		synchronized(mDefaultListenerLock)
		{
			// The new LogBridge serves only as the enclosing instance the inner class needs.
			if(mDefaultListener == null)
				mDefaultListener = (new LogBridge()).new DefaultListener();
		}
		return mDefaultListener;
	}
	
	private class DefaultListener implements ILogBridgeListener 
	{
		public void log(int pLevel, String pMessage)
		{
			// level 0 is not printed; levels below 3 go to stderr, the rest to stdout
			if(pLevel != 0)
			{
				// Negative levels also go to stderr.
				if(pLevel < 3)
					System.err.println(pMessage);
				else
					System.out.println(pMessage);
			}
		}

		public void log(int pLevel, String pPattern, Object[] pArguments) 
		{
			// Placeholders are {0}, {1} and so on; e.g. "Got {0} items" with {5} gives "Got 5
			// items".
			log(pLevel, MessageFormat.format(pPattern, pArguments));
		}
		
		/**
		 * The level is ignored here; the trace always prints, on stderr.
		 */
		public void log(int pLevel, Throwable pThrowable) 
		{
			pThrowable.printStackTrace();
		}

		public void log(int pLevel, String pMessage, Throwable pThrowable)
		{
			// Prints even at level 0, unlike log(int, String).
			System.err.println(pMessage);
			pThrowable.printStackTrace();
		}
	}
	
	/**
	 * Passing null restores the default listener rather than storing null.
	 */
	public void registerListener(ILogBridgeListener pListener)
	{
		if(pListener == null)
			mRegisteredListener = getDefaultListener();
		else
			mRegisteredListener = pListener;
	}

	public void unregisterListener()
	{
		mRegisteredListener = getDefaultListener();
	}
}
