/*
 * List adapter for home-screen projects. Each row binds a HomeProjectItem, a finished badge and a
 * heart button from HomeProjectItemData. One click listener class serves both the row and the
 * heart and tells them apart by view id. A row click opens the donation introduction screen with
 * the project's fields as extras. A heart click donates only when no donation is running and the
 * remote service reports at least one heart; it then queues a donate task for a random project id
 * and marks HomeActivity as donating.
 */
package com.ralnevan.data;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralnevan.iwalk.MainActivity;
import com.ralnevan.iwalk.R;
import com.ralnevan.iwalk.donate.DonateIntroduceActivity;
import com.ralnevan.iwalk.home.HomeActivity;
import com.ralnevan.logic.LogicService;
import com.ralnevan.logic.TaskHead.TaskIDs;
import com.ralnevan.ui.iwalk.HomeProjectItem;
import com.ralnevan.util.IFGAppParams;
import com.ralnevan.util.ToastUtil;

import java.util.ArrayList;

public class HomeProjectAdapter extends BaseAdapter {

	private Context mContext = null; 
	private ArrayList<HomeProjectItemData> datas = null;
	private Handler handler = null;
	public HomeProjectAdapter(Context context, Handler handler){
		mContext= context;
		this.handler = handler;
	}
	
	public void initData(ArrayList<HomeProjectItemData> datas) {
		// A null list is ignored and the previous data stays shown.
		if(datas!= null) {
			this.datas = datas;
			notifyDataSetInvalidated();
		}
	}
	
	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; click handling reads datas directly instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder =null;
		HomeProjectItemData data = datas.get(position);
		if(null == convertView){
			convertView = View.inflate(IFGAppParams.getAppContext(), R.layout.home_project_item, null);
			holder = new ViewHolder();
			holder.projectItem = (HomeProjectItem)convertView.findViewById(R.id.project_item);
			// The handler is attached only when the row is first inflated; recycled rows keep it.
			holder.projectItem.setHandler(handler);
			holder.project_finished = (ImageView)convertView.findViewById(R.id.project_finished); 
			holder.heart = (ImageView)convertView.findViewById(R.id.project_donate);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// A new listener is attached on every bind because a recycled row may now show a different
		// position.
		holder.projectItem.setOnClickListener(new ProjectClickListener(position));
		holder.projectItem.setData(data);
		// eTime must parse as an integer; any non-zero value shows the finished badge.
		if(Integer.valueOf(data.eTime) != 0) {
			holder.project_finished.setVisibility(View.VISIBLE);
		} else {
			holder.project_finished.setVisibility(View.INVISIBLE);
		}
		holder.heart.setOnClickListener(new ProjectClickListener(position));
		return convertView;
	}

	private class ViewHolder {
		public HomeProjectItem projectItem = null;
		public ImageView heart = null;
		public ImageView project_finished = null;
	}
	
	private class ProjectClickListener implements View.OnClickListener {

		private int index;
		public ProjectClickListener(int index) {
			this.index = index;
		}
		@Override
		public void onClick(View arg0) {
			// The item is looked up when the click happens, using the index captured at bind time.
			// If datas was replaced in between, the item comes from the new list.
			HomeProjectItemData data = datas.get(index);
			if(R.id.project_item == arg0.getId()) {
				Intent intent = new Intent(mContext, DonateIntroduceActivity.class);
				if(data != null) {
					intent.putExtra("pics", data.pics);
					intent.putExtra("projectName", data.projectName);
					intent.putExtra("description", data.longDescription);
					intent.putExtra("progress", data.progress);
					intent.putExtra("pids", data.pids);
					intent.putExtra("etime", data.eTime);
					intent.putExtra("detail_url", data.detail_url);
				}
				mContext.startActivity(intent);
			} else if(R.id.project_donate == arg0.getId()) {
				// split never returns null; an empty pids gives one empty element, so the
				// emptiness test is made on the pids string itself.
				String[] projectids = data.pids.split(",");
				 if (projectids == null || "".equals(data.pids)) {
				} else {
					// Only one donation may run at a time; a second tap during one shows a toast
					// and stops.
					if (HomeActivity.getDonating()) {
						ToastUtil.showText(R.string.donate_heart_donating, 2000);
						return;
				    }
					if (MainActivity.mService != null) {
						 try {
							// The service returns the heart count as text, so a non-numeric value
							// ends here in the NumberFormatException handler.
							if (Integer.valueOf(MainActivity.mService.getHeart()) > 0) {
								 // donate
								 int index = IFGAppParams.random.nextInt(projectids.length);
								 if(LogicService.addTask(TaskIDs.ACTION_DONATE_HEART, "HomeActivity", projectids[index])) {
									 // The donating flag is set only if the task was accepted.
									 HomeActivity.setDonating(true);
								}
							 } else {
								 ToastUtil.showText(R.string.donate_heart_not_enough, 2000);
							 }
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (RemoteException e) {
							 e.printStackTrace();
					    }
					 }
				}
				
			}
			
			
			
		}
		
	}


}
