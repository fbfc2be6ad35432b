package com.talletia.ucsp.framework.foundation;

import com.talletia.ucsp.framework.foundation.container.KeyValueList;

import java.util.ArrayList;

/**
 * 监听者接口对象管理器
 */
public class DLListenerManager
{
	/*
	 * 以监听者接口名为Key，保存监听对象
	 */
	protected final KeyValueList<String, Object> _keyValueList = new KeyValueList<String, Object>();
	
	/**
	 * 添加监听者
	 * 
	 * @param aClass 监听者接口类型，即得到的实现监听者接口类实参的Class的Class
	 * @param target 监听者接口实现对象
	 * @return boolean 添加是否成功
	 */
	public boolean addListener( Class<?> aClass, Object target )
	{
		// 接口名即Key值
		String key = aClass.getName();
		// 对于添加的监听对象，首先检测其合法性
		if ( DLRuntimeSupport.respondsToInterface(target.getClass(), key) == true )
		{
			// 存放key-value
			return _keyValueList.put(key, target);
		}
		else
		{
			// A rejected target is only logged and reported through the false return. A null
			// target already threw at target.getClass() above.
			System.err.println(getClass().getName()+"- the target_ " + target.toString() + "does not responds to Interface " + key);
			
			return false;
		}
	}
	
	/**
	 * 添加多个监听者
	 * 
	 * @param aClass 监听者接口类型，即得到的实现监听者接口类实参的Class的Class
	 * @param targets 多个监听者接口实现对象
	 */
	public void addListeners( Class<?> aClass, Object... targets )
	{
		// Each target is checked on its own. One that fails the interface check is skipped with a
		// log line and does not stop the rest. A null targets array throws.
		for ( Object target : targets )
		{
			addListener( aClass, target );
		}
	}
	
	/**
	 * 得到某种类型的监听对象列表
	 * 
	 * @param aClass 监听者接口类型，即得到的实现监听者接口类实参的Class的Class
	 * @return ArrayList<Object> 某种类型的监听对象列表
	 */
	public final ArrayList<Object> getListeners( Class<?> aClass )
	{
		// 接口名即Key值
		String key = aClass.getName();
		return _keyValueList.getValueList(key);
	}
	
	/**
	 * @param aClass 监听者接口类型，即得到的实现监听者接口类实参的Class的Class
	 * @param methodName 方法名
	 * @param args 参数
	 */
	public void performListener( Class<?> aClass, String methodName, Object... args )
	{
		// 得到某种类型的监听对象列表
		ArrayList<Object> listeners = getListeners(aClass);
		if ( listeners != null )
		{
			// 逐个执行监听对象中的方法
			int size = listeners.size();
			// Listeners are called by method name through reflection, and null arguments are
			// dropped before lookup. Reflection failures are printed and not thrown, so one
			// failing listener does not stop dispatch to the others.
			for ( int index=0; index < size; index++ )
			{
				// 通过反射执行方法
				DLRuntimeSupport.invokeMethod8( listeners.get(index), methodName, args );
			}
		}
	}
	
	/**
	 * 删除全部监听者
	 */
	public void removeAllListener()
	{
		_keyValueList.removeAll();
	}
	
	/**
	 * 通过监听者接口类型删除监听者
	 * 
	 * @param aClass 监听者接口类型，即得到的实现监听者接口类实参的Class的Class
	 * @return boolean 删除是否成功
	 */
	public boolean removeListener( Class<?> aClass )
	{
		// 接口名即Key值
		String key = aClass.getName();
		return _keyValueList.remove(key);
	}
	
	/**
	 * 删除特定监听者
	 * 
	 * @param aClass 监听者接口类型，即得到的实现监听者接口类实参的Class的Class
	 * @param target 要删除的监听者
	 * @return boolean 删除是否成功
	 */
	public boolean removeListener( Class<?> aClass, Object target )
	{
		// 接口名即Key值
		String key = aClass.getName();
		return _keyValueList.remove( key, target );
	}
	
	/**
	 * 删除特定的多个监听者
	 * 
	 * @param aClass 监听者接口类型，即得到的实现监听者接口类实参的Class的Class
	 * @param targets 要删除的监听者
	 * @return boolean 总是返回true
	 */
	public boolean removeListeners( Class<?> aClass, Object... targets )
	{
		// 接口名即Key值
		String key = aClass.getName();
		
		for ( Object target : targets )
		{
			_keyValueList.remove( key, target );
		}
		
		return true;
	}
}
