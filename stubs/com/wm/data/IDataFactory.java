// Stand-in for the Integration Server's com.wm.data API, which the server supplies at run time:
// only the members this library calls. Not packaged in the jar.
package com.wm.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates empty IData instances.
 */
public class IDataFactory
{
	public static IData create()
	{
		return new Data();
	}
	
	/**
	 * Keys and values kept in their order.
	 */
	static class Data
	implements IData
	{
		private List<String> mKeys = new ArrayList<String>();
		private List<Object> mValues = new ArrayList<Object>();
		
		public IDataCursor getCursor()
		{
			return new Cursor(this);
		}
	}
	
	/**
	 * Starts before the first pair.
	 */
	static class Cursor
	implements IDataCursor
	{
		private Data mData = null;
		private int mPosition = -1;
		
		Cursor(Data data)
		{
			this.mData = data;
		}
		
		public void insertAfter(String key, Object value)
		{
			this.mPosition++;
			this.mData.mKeys.add(this.mPosition, key);
			this.mData.mValues.add(this.mPosition, value);
		}
		
		/**
		 * The value of the first pair with this key, or null if there is none.
		 */
		Object get(String key)
		{
			int xIdx = this.mData.mKeys.indexOf(key);
			return (xIdx < 0) ? null : this.mData.mValues.get(xIdx);
		}
		
		public void destroy()
		{
			this.mData = null;
		}
	}
}
