/*
 * List adapter for donation projects. Each row shows the project's name, indented description,
 * progress percentage and a finished badge, plus an icon requested from ImageLoadUtil at heart
 * size. Because the icon may not be loaded yet, loadFinished posts message 2 to the caller's
 * handler so the owner can redraw the rows and pick up the loaded bitmap.
 */
package com.ralnevan.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevan.iwalk.R;
import com.ralnevan.util.IFGAppParams;
import com.ralnevan.util.ScreenUtil;
import com.ralnevan.util.SkyNetImageCache;
import com.ralnevan.util.iwalk.ImageLoadUtil;
import com.ralnevan.util.iwalk.PedometerUtil;

import java.util.ArrayList;

public class DonateProjectAdapter extends BaseAdapter implements SkyNetImageCache.ImageLoadListener {

	private Context mContext = null; 
	private int RValue= ScreenUtil.dp2Px(23);
	private ArrayList<DonateProjectItemData> datas = null;
	/**
	 * The icon target size is scaled to the screen through ScreenUtil rather than given in raw
	 * pixels.
	 */
	private int heartWidth = ScreenUtil.X_value(68);
	private int heartHeight = ScreenUtil.Y_value(65);
	private Handler handler = null;
	
	public DonateProjectAdapter(Context context, Handler handler){
		mContext= context;
		this.handler = handler;
	}
	
	public void initData(ArrayList<DonateProjectItemData> datas) {
		this.datas = datas;
		// Invalidating, rather than reporting a change, makes the list drop its current rows and
		// rebuild them from the new data.
		notifyDataSetInvalidated();
	}
	
	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does not guard against null data and throws if initData has not
		// run.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder =null;
		DonateProjectItemData data = datas.get(position);
		if(null == convertView){
			convertView = View.inflate(IFGAppParams.getAppContext(), R.layout.donate_project_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView)convertView.findViewById(R.id.donate_project_icon);
			holder.donate_pro_finished = (ImageView)convertView.findViewById(R.id.donate_pro_finished);
			holder.projectProgress = (TextView)convertView.findViewById(R.id.donate_project_progress);
			holder.projectContent = (TextView)convertView.findViewById(R.id.donate_project_content);
			holder.projectName = (TextView)convertView.findViewById(R.id.donate_project_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Two full-width spaces indent the first line of the description.
		holder.projectContent.setText("　　" + data.longDescription);
		holder.projectName.setText(data.projectName);
		// progress is a fraction: 0.4567 becomes 45.67 before formatting, and a percent sign is
		// appended.
		holder.projectProgress.setText(PedometerUtil.twoPointFloat(data.progress * 100) +"%");
		// eTime must parse as an integer or a NumberFormatException escapes getView; any non-zero
		// value shows the finished badge.
		if(Integer.valueOf(data.eTime) != 0) {
			holder.donate_pro_finished.setVisibility(View.VISIBLE);
		} else {
			holder.donate_pro_finished.setVisibility(View.INVISIBLE);
		}
		// This adapter is passed as the listener, so a bitmap that is not ready yet is reported
		// later through loadFinished.
		Bitmap bitmap = ImageLoadUtil.getImageLoadUtil().getHeartBitmapFromNet(data.icon, this, heartWidth, heartHeight);
		holder.icon.setImageBitmap(bitmap);
		return convertView;
	}

	private class ViewHolder {
		public ImageView icon = null;
		public ImageView donate_pro_finished = null;
		public TextView projectProgress = null;
		public TextView projectName = null;
		public TextView projectContent = null;
	}

	@Override
	public void loadFinished(String url, Bitmap result) {
		if(result != null) {
			// A failed load (null bitmap) sends nothing.
			handler.sendEmptyMessage(2);
		}
	}
}
