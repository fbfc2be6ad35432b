package com.talletia.ucsp.framework.foundation;

/**
 * 持有监听者的对象接口
 */
public interface IListenerImp<T>
{
	/**
	 * 属性 - Listener
	 * 属性描述 - 监听者
	 */
	public T getListener();
	
	/**
	 * Getter and setter share T, so the listener type is fixed per implementation.
	 */
	public void setListener( T listener );
}
