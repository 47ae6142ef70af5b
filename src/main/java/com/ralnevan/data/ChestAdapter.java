/*
 * List adapter that shows each Suger as a row with its name and its count prefixed by x. Recycled
 * rows are reused through a ViewHolder kept in the view tag. Data arrives through initData; until
 * then the adapter reports zero rows. When the adapter is set as a click listener, a click opens
 * the donation introduction screen.
 */
package com.ralnevan.data;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevan.iwalk.R;
import com.ralnevan.iwalk.donate.DonateIntroduceActivity;
import com.ralnevan.util.IFGAppParams;

import java.util.List;

public class ChestAdapter extends BaseAdapter implements View.OnClickListener{

	private Context mContext = null; 
	private List<Suger> sugers = null;
	
	public ChestAdapter(Context context){
		mContext= context;
	}

	private class ViewHolder {
		public ImageView giftIcon = null;
		public TextView name   = null;
		public TextView number = null;
	}
	
	public void initData(List<Suger> sugers) {
		this.sugers = sugers;
		// Swapping the list alone would not redraw anything; this call makes the attached list
		// re-query the count and the rows.
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return (sugers != null) ? sugers.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// An empty or missing list yields null, but a position past the end of a non-empty list
		// still throws.
		return  (sugers != null && sugers.size() > 0) ? sugers.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder =null;
		if(null == convertView){
			// Rows are inflated with the application context, not mContext, so they carry no
			// activity theme.
			convertView = View.inflate(IFGAppParams.getAppContext(), R.layout.chest_item, null);
			holder = new ViewHolder();
			holder.name = (TextView)convertView.findViewById(R.id.chest_gift_item_name);
			holder.number = (TextView)convertView.findViewById(R.id.chest_gift_item_number);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.name.setText(sugers.get(position).name);
		// A number of 3, for example, is shown as x3.
		holder.number.setText("x" + sugers.get(position).number);
		return convertView;
	}

	@Override
	public void onClick(View arg0) {
		// The activity is started from the context passed to the constructor.
		Intent intent = new Intent(mContext, DonateIntroduceActivity.class);
		mContext.startActivity(intent);
	}
	
}
