/*
 * A lock-guarded list shared between threads, used both as a FIFO queue (consumeItem,
 * getCurrentItem) and as an indexed list (getItemByIndex). Each method locks the inner ArrayList,
 * and equals decides duplicate rejection, removal and lookup.
 */
package com.ralnevan.logic;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 线程安全LIST，用于管理任务表、UI回调表等表单类型对象。 提供定制化操作，功能跟线程安全有关。
 */
public class ListManager<T> {
	private ArrayList<T> items = null;

	public ListManager() {
		items = new ArrayList<T>();
	}

	/**
	 * 添加新任务，不会重复添加
	 * 
	 * @return 如果添加成功，返回true
	 */
	public boolean addItem(T _item) {
		// The scan and the add share one lock, so two threads adding equal items cannot both
		// succeed.
		synchronized (items) {
			for (T item : items) {
				if (item.equals(_item))
					return false;
			}
			items.add(_item);
			return true;
		}
	}

	/**
	 * 移除指定对象，该方法会在比较中查找与对象相同的项目
	 */
	public void removeItem(T _item) {
		synchronized (items) {
			// Removes the first element equal to _item; if none matches, nothing changes.
			items.remove(_item);
		}
	}

	/**
	 * 根据给出的对象比对查找真正的相同对象并返回
	 */
	public T getItemByCopy(T _item){
		// Returns the stored instance rather than the argument: a TaskHead probe with id 5 returns
		// the queued head with id 5, carrying its parameters and callback.
		T tempItem = null;
		synchronized (items) {
			for(T item:items){
				if(item.equals(_item)){
					tempItem = item;
					break;
				}
			}
		}
		return tempItem;
	}	
	
	/**
	 * @return 为空时，返回true
	 */
	public boolean isEmpty() {
		synchronized (items) {
			return items.isEmpty();
		}
	}
	/**
	 * @return 消费最前的元素
	 */
	public T consumeItem() {
		synchronized (items) {
			T result = null;
			if(items.size()>0){
				result = items.get(0);
				items.remove(0);
			}
			return result;
		}
	}
	
	/**
	 * 返回当前的栈顶元素，但不移除
	 */
	public T getCurrentItem() {
		synchronized (items) {
			T result = null;
			if(items.size()>0){
				result = items.get(0);
			}
			return result;
		}
	}
	
	/**
	 * 返回指定位置上的元素，不检测参数
	 */
	public T getItemByIndex(int index){
		synchronized (items) {
			T result = null;
			if(items.size()>0){
				// The size check only covers an empty list; any other index must be below the
				// size, or ArrayList throws IndexOutOfBoundsException.
				result = items.get(index);
			}
			return result;
		}
	}
	
	/**
	 * @return 返回元素个数
	 */
	public int getItemCount() {
		int result = -1;
		synchronized (items) {
			if (items != null) {
				result = items.size();
			}
		}
		return result;
	}
}
