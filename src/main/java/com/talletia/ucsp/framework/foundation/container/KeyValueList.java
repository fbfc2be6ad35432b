/*
 * Keeps a list of distinct values for each key. Every public method is synchronized on the
 * instance, so reads and updates of the shared map do not interleave. put creates a key's list on
 * first use and afterwards appends only values not already present, reporting whether anything
 * changed. The two remove forms drop either a whole key or a single value, and removeAll empties
 * every list before clearing the map. getValueList hands out the stored list itself, so changes a
 * caller makes to it bypass the lock.
 */
package com.talletia.ucsp.framework.foundation.container;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 基于一个”关键字对应值的列表“，初始化空映射,是线程安全的
 * @param<K> 关键字
 * @param<V>值
 */
public class KeyValueList<K, V>
{
	private final HashMap<K, ArrayList<V>> __map = new HashMap<K, ArrayList<V>>();

	/**
	 * 判断关键字k下是否存在key-value键值对
	 */
	public synchronized boolean contains(K k, V val)
	{
		boolean res = false; // 初始化返回值res为false，列表中不存在
		if (true == __map.containsKey(k))
		{// 判断这个关键字是否存在,有这个关键字，寻找对应的值
			ArrayList<V> valList = getValueList(k);// 得到当前k对应的值
			if (null != valList)
			{
				res = valList.contains(val);// 判断列表中是否存在此val
			}
		}

		return res;
	}

	/**
	 * 根据key得到相应的值的列表List<val>
	 */
	public synchronized ArrayList<V> getValueList(K k)
	{

		return __map.get(k);
	}

	/**
	 * put添加映射关系,在当前列表中添加key-value对，添加成功为true
	 * @param k put添加的关键字
	 * @param val put要添加的值  
	 */
	public synchronized boolean put(K k, V val)
	{
		boolean bSuc = false;
		if (true != __map.containsKey(k))
		{//不存在key值
			ArrayList<V> temp = new ArrayList<V>();
			temp.add(val);
			__map.put(k, temp);
			bSuc = true;
		}
		else//存在key值
		{
			ArrayList<V> oldArray = getValueList(k);//旧的value的列表
			// An existing key whose value is already present returns false; for example, put("a",
			// 1) twice returns true and then false, and the list stays [1].
			if ((null != oldArray) && (true != oldArray.contains(val)))//判断是否存在当前value值，不存在添加此value值
			{
				oldArray.add(val);
				bSuc = true;
			}
		}

		return bSuc;
	}

	/**
	 * 删除指定key下的映射
	 */
	public synchronized boolean remove(K k)
	{// 成功删除为true,否则为false
		boolean bSuc = false;
		if (true == __map.containsKey(k))// 判断当前列表中k是否存在，存在为true执行语句块
		{
			ArrayList<V> tempArray = getValueList(k);
			// The list is cleared before the key is dropped, so a caller still holding it from
			// getValueList sees it empty.
			tempArray.clear();// 清空value列表内容
			__map.remove(k);// 清空key
			bSuc = true;
		}

		return bSuc;
	}

	/** 删除指定key下的值为val的映射
	 * 
	 * @param<K> remove删除的关键字
	 * @param<V>remove删除的值  
	 */
	public synchronized boolean remove(K k, V val)
	{// 成功删除为true,否则为false
		boolean bSuc = false;
		if (true == __map.containsKey(k))// 判断当前列表中是否存在关键字为k的映射
		{
			ArrayList<V> tempArray = getValueList(k);
			// Removing the last value leaves the key mapped to an empty list, so contains still
			// finds the key but returns false for every value, and a later put appends to that
			// same list.
			if (true == tempArray.contains(val))//判断当前的关键字是否存在值为val 的映射
			{
				tempArray.remove(val);
				bSuc = true;
			}
		}

		return bSuc;
	}

	/**
	 * 清空hashmap
	 */
	public synchronized void removeAll()
	{
		for (Map.Entry<K, ArrayList<V>> entry : __map.entrySet())// 遍历所有的key-value映射关系
		{
			ArrayList<V> tempArray = entry.getValue();
			tempArray.clear();
		}
		__map.clear();
	}
}
