/*
 * Backs a list view with string rows. getCount and getItem read the private messages list, and
 * getView writes the string at a position into a TextView row, reusing a recycled row when there
 * is one.
 */
package com.ralnevan.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnevan.iwalk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the message list (setting_message_item). Nothing stores messages, so the list is
 * empty.
 */
public class SettingMessageAdapter extends BaseAdapter {
	private final Context context;
	private final List<String> messages = new ArrayList<String>();

	public SettingMessageAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so a row's id changes whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds only while the root view of setting_message_item is a TextView. A
		// recycled convertView skips inflating a new row.
		TextView view = (TextView) (convertView != null ? convertView : View.inflate(context, R.layout.setting_message_item, null));
		view.setText(messages.get(position));
		return view;
	}
}
