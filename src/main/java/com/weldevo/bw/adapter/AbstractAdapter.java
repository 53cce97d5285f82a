/*
 * Base list adapter that keeps its items in an in-memory list. Subclasses supply getView and use
 * inflate to build rows. Each row's position doubles as its item id.
 */
package com.weldevo.bw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> data;

	public AbstractAdapter(Context context) {
		this.data = new ArrayList<T>();
		this.context = context;
	}

	@Override
	public boolean isEmpty() {
		return data.isEmpty();
	}

	/**
	 * Null items are ignored here and in the indexed overload. The array overload of addAll adds
	 * its elements as they are, nulls included.
	 */
	public void add(T t) {
		if (t != null)
			this.data.add(t);
	}

	public void add(int index, T t) {
		if (t != null)
			this.data.add(index, t);
	}

	/**
	 * None of the mutators call notifyDataSetChanged, so callers must call it to refresh the list.
	 */
	public T remove(int location) {
		return this.data.remove(location);
	}

	public void addAll(List<T> list) {
		if (list != null)
			this.data.addAll(list);
	}

	public void addAll(T[] t) {
		if (t != null) {
			int len = t.length;
			for (int i = 0; i < len; i++) {
				this.data.add(t[i]);
			}
		}
	}

	public void clear() {
		this.data.clear();
	}

	public void clearAndAddAll(List<T> list) {
		clear();
		addAll(list);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	public int getPosition(T Object) {
		return data.indexOf(Object);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * With a null parent, the root layout_ attributes of the inflated row are ignored.
	 */
	protected View inflate(int resource) {
		return LayoutInflater.from(context).inflate(resource, null);
	}

}
