/*
 * Backs a list-style Android view with an in-memory list that subclasses fill through the add,
 * addAll and clear methods, while count, item and id lookups read straight from that list.
 * Subclasses supply only getView and use inflate for their rows. None of the mutators calls
 * notifyDataSetChanged, so callers must do that after changing the list.
 */
package com.smarthome.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAdapter<T> extends BaseAdapter {

	protected Context context;
	/**
	 * Starts empty, so getCount is zero until items are added; getAll hands out this same list
	 * object.
	 */
	protected List<T> data = new ArrayList<T>();

	public AbstractAdapter(Context context) {
		this.context = context;
	}

	@Override
	public boolean isEmpty() {
		return data.isEmpty();
	}

	public void add(T data) {
		if (data != null) {
			this.data.add(data);
		}
	}
	public void add(int index,T data) {
		if (data != null) {
			this.data.add(index,data);
		}
	}

	public T remove(int location) {
		return data.remove(location);
	}

	public void addAll(List<T> data) {
		if (data != null) {
			this.data.addAll(data);
		}
	}
	/**
	 * Only a null array is skipped; null elements inside it are added as they are.
	 */
	public void addAll(T[] data) {
		if (data != null) {
			int len = data.length;
			for (int i = 0; i<len;i++) {
				this.data.add(data[i]);
			}
		}
	}

	public void clear() {
		data.clear();
	}

	public void clearAndAddAll(List<T> data) {
		clear();
		addAll(data);
	}

	public List<T> getAll(){
		return data;
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public T getItem(int position) {
		return this.data.get(position);
	}

	public int getPosition(T item) {
		return this.data.indexOf(item);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes when earlier items are inserted or
		// removed.
		return position;
	}

	protected View inflate(int resource) {
		return LayoutInflater.from(context).inflate(resource, null);
	}

}
