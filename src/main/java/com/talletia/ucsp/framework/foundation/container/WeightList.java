/*
 * Keeps list elements in an order driven by how often they are read. Each non-null element read
 * through get has its weight raised by one and moves one slot toward the front when it now
 * outweighs its predecessor. Each element maps in __weightMap to a WeightInfo holding its count
 * and a link to the WeightInfo of the element before it, and add, remove and the bulk operations
 * patch those links to track list order. Internal code reads with super.get, because get itself
 * reorders the list. Equal elements share one map entry, since elements are the keys.
 */
package com.talletia.ucsp.framework.foundation.container;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class WeightList<T> extends ArrayList<T>
{
	/**
	 * prev is null for the element at the head of the list.
	 */
	private class WeightInfo
	{
		public int weight = 0;
		public WeightInfo prev = null;
	}

	private static final long serialVersionUID = -5946531083420382297L;

	private final Map<T, WeightInfo> __weightMap = new HashMap();

	@Override
	public void add(int index, T obj)
	{
		super.add(index, obj);
		
		WeightInfo wi = new WeightInfo();

		// Links the new entry to the element now just before it, and the element now just after it
		// (index + 1 after the insert) is pointed at the new entry.
		if (index - 1 >= 0)
		{
			T target = super.get(index - 1);
			wi.prev = __weightMap.get(target);
		}
		if (index + 1 < size())
		{
			T target = super.get(index + 1);
			WeightInfo twi = __weightMap.get(target);
			twi.prev = wi;
		}

		__weightMap.put(obj, wi);
	}

	@Override
	public boolean add(T obj)
	{
		boolean ret = super.add(obj);
		if (ret)
		{
			WeightInfo wi = new WeightInfo();
			if (size() - 2 >= 0)
			{
				T target = super.get(size() - 2);
				wi.prev = __weightMap.get(target);
			}
			__weightMap.put(obj, wi);
		}
		return ret;
	}

	@Override
	public boolean addAll(int index, Collection<? extends T> c)
	{
		boolean ret = super.addAll(index, c);
		if (ret)
		{
			WeightInfo wi = null;
			if (index - 1 >= 0)
			{
				T target = super.get(index - 1);
				wi = __weightMap.get(target);
			}
			for (T obj : c)
			{
				WeightInfo nwi = new WeightInfo();
				nwi.prev = wi;
				__weightMap.put(obj, nwi);
				wi = nwi;
			}
		}
		return ret;
	}

	@Override
	public boolean addAll(Collection<? extends T> c)
	{
		boolean ret = super.addAll(c);
		if (ret)
		{
			WeightInfo wi = null;
			// Finds the element that was last before the append: with 3 elements and 2 appended,
			// size is 5 and 5 - 2 - 1 = 2. Each appended element then chains to the one before it.
			if (size() - c.size() - 1 >= 0)
			{
				T target = super.get(size() - c.size() - 1);
				wi = __weightMap.get(target);
			}
			for (T obj : c)
			{
				WeightInfo nwi = new WeightInfo();
				nwi.prev = wi;
				__weightMap.put(obj, nwi);
				wi = nwi;
			}
		}
		return ret;
	}

	@Override
	public void clear()
	{
		super.clear();
		__weightMap.clear();
	}

	@Override
	public T get(int index)
	{
		T ret = super.get(index);
		if (ret != null)
		{
			select(index);
		}
		return ret;
	}

	@Override
	public T remove(int index)
	{
		T ret = super.remove(index);
		WeightInfo wi = __weightMap.remove(ret);
		// The element that slid into index was the removed one's successor, so it inherits the
		// removed entry's prev.
		if (wi != null && index < size())
		{
			WeightInfo nwi = __weightMap.get(super.get(index));
			if (nwi != null)
			{
				nwi.prev = wi.prev;
			}
		}
		return ret;
	}

	@Override
	public boolean remove(Object obj)
	{
		int index = indexOf(obj);
		boolean ret = index >= 0;
		if (ret)
		{
			remove(index);
		}
		return ret;
	}

	@Override
	public boolean removeAll(Collection<?> c)
	{
		boolean ret = super.removeAll(c);
		if (ret)
		{
			// Drops weight entries for elements no longer in the list, then rebuilds every prev
			// link in one pass.
			__weightMap.keySet().retainAll(this);
			relinkPrev();
		}
		return ret;
	}

	@Override
	protected void removeRange(int fromIndex, int toIndex)
	{
		// Entries are removed while the elements being dropped are still at these indexes, before
		// the range is shifted out.
		for (int index = fromIndex; index < toIndex; ++index)
		{
			T obj = super.get(index);
			__weightMap.remove(obj);
		}
		super.removeRange(fromIndex, toIndex);
		relinkPrev();
	}

	/**
	 * Points each entry's prev at the entry of the element now before it, after a bulk removal.
	 */
	private void relinkPrev()
	{
		WeightInfo prev = null;
		for (T obj : this)
		{
			WeightInfo wi = __weightMap.get(obj);
			if (wi != null)
			{
				wi.prev = prev;
			}
			prev = wi;
		}
	}

	public T select(int pos)
	{
		T target = super.get(pos);

		WeightInfo twi = __weightMap.get(target);
		if (twi != null)
		{
			twi.weight++;
			// Example: neighbours A (weight 2) then B (weight 2). Selecting B raises it to 3,
			// which is greater than 2, so B and A swap. B's prev becomes A's old prev, A's prev
			// becomes B, and the element after A now points at A.
			if (twi.prev != null && twi.weight > twi.prev.weight)
			{
				// The inner set puts the predecessor at pos and returns the selected element,
				// which the outer set stores at pos - 1, swapping the two slots.
				super.set(pos - 1, super.set(pos, super.get(pos - 1)));
				WeightInfo pwi = twi.prev;
				if (pos + 1 < size())
				{
					WeightInfo nwi = __weightMap.get(super.get(pos + 1));
					if (nwi != null)
					{
						nwi.prev = pwi;
					}
				}
				twi.prev = twi.prev.prev;
				pwi.prev = twi;
			}
		}

		return target;
	}
}
