/*
 * Wraps a HashMap held in the protected _map field and forwards clearing, lookup, put, remove and
 * entry iteration straight to it, so subclasses can also reach the map directly.
 */
package com.talletia.ucsp.framework.foundation.container;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * HashMap实现的容器类
 * </p>
 * 
 * @param <K>
 *            键类型
 * @param <V>
 *            存放元素类型
 */
public class HashMapWrapper<K, V>
{
	final protected Map<K, V> _map = new HashMap<K, V>();

	public HashMapWrapper()
	{
	}

	public void clear()
	{
		_map.clear();
	}

	public boolean containsKey(K key)
	{
		return _map.containsKey(key);
	}

	public Set<Map.Entry<K, V>> entrySet()
	{
		// Returns the map's live entry view, so changes made through it show up in _map, and the
		// reverse.
		return _map.entrySet();
	}

	public V get(K key)
	{
		return _map.get(key);
	}

	public void put(K key, V item)
	{
		_map.put(key, item);
	}

	public void remove(K key)
	{
		_map.remove(key);
	}
}
