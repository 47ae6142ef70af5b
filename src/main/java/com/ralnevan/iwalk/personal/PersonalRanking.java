/*
 * Shows a ranked donor list on a sub-screen, reading the static PersonalActivity.personalInfo that
 * other screens share. onCreate picks a mode from the intent: donation mode asks LogicService for
 * a project ranking, while the default mode shows the user's own rank at once. rankData builds the
 * rows for PersonalRankAdapter. When LogicService answers through refreshData, the shared info is
 * replaced and the list and number are redrawn. The registration made in onCreate is undone in
 * onDestroy.
 */
package com.ralnevan.iwalk.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevan.data.PersonalInfo;
import com.ralnevan.data.PersonalRankAdapter;
import com.ralnevan.data.PersonalRankInfo;
import com.ralnevan.data.PersonalRankItemData;
import com.ralnevan.iwalk.R;
import com.ralnevan.iwalk.SubActivity;
import com.ralnevan.logic.LogicService;
import com.ralnevan.logic.TaskHead.TaskIDs;
import com.ralnevan.logic.UICallBack;

import java.util.ArrayList;

public class PersonalRanking extends SubActivity implements UICallBack{

	private ListView rankList = null;
	private PersonalRankAdapter personalAdapter = null;
	private TextView personal_ranking_number = null;
	private TextView personal_ranking_title = null;
	private TextView personal_ranking_unit = null;
	/**
	 * Intent extra key, then the value of that key that selects donation mode; projectIDs names
	 * the extra that carries the ids sent with the request.
	 */
	public static final String rankingType = "rankingType";
	public static final String donateIntro = "donateIntro";
	public static final String projectIDs = "projectIDs";
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogicService.registerUIContent(this);
		this.setBackground(R.drawable.person_bg);
		this.setTitleText(R.string.personal_project_rank);
		Intent intent = this.getIntent();
		
		personal_ranking_number = (TextView)this.findViewById(R.id.personal_ranking_number);
		personal_ranking_title = (TextView)this.findViewById(R.id.personal_ranking_title);
		personal_ranking_unit = (TextView)this.findViewById(R.id.personal_ranking_unit);
		
		
		// A missing extra gives null, which never equals donateIntro, so the default mode is used.
		if(donateIntro.equals(intent.getStringExtra(rankingType))){
			personal_ranking_title.setText(R.string.personal_ranking_donate_notify);
			personal_ranking_unit.setText(R.string.personal_ranking_project_unit);
			// The reply arrives later in refreshData. Until then the list shows whatever rankList
			// the shared info already holds.
			LogicService.addTask(TaskIDs.GET_PROJECT_RANK, this, intent.getStringExtra(projectIDs));
		}else{
			personal_ranking_number.setText(PersonalActivity.personalInfo.my_rank);
		}
		
		rankList = (ListView)this.findViewById(R.id.personal_ranking_list);
		// handler is a field initializer, so it already exists when it is passed to the adapter
		// here.
		personalAdapter = new PersonalRankAdapter(this, rankData(), handler);
		rankList.setAdapter(personalAdapter);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		LogicService.unregisterUIContent(this);
	}

	private ArrayList<PersonalRankItemData> rankData(){
		 ArrayList<PersonalRankItemData> datas = new ArrayList<PersonalRankItemData>();
		 PersonalRankItemData data = null;
		
		 if(PersonalActivity.personalInfo.rankList != null){
			 int rank = 1;
			 for(PersonalRankInfo rankInfo : PersonalActivity.personalInfo.rankList){
				 data = new PersonalRankItemData();
				 data.icon = rankInfo.pic;
				 data.name = rankInfo.screen_name;
				 data.donatedHearts = rankInfo.total_donate;
				 // Ranks follow list order from 1, so three entries get 1, 2 and 3. A null
				 // rankList gives an empty list.
				 data.rankValue = rank++;
				 datas.add(data);
			 }
		 }
		
		return datas;
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			 personalAdapter.notifyDataSetChanged();
		}
	};
	
	@Override
	protected View getContent() {
		return View.inflate(this, R.layout.personal_ranking, null);
	}

	@Override
	public void refreshData(int taskID, Object data, int tag) {
		if(TaskIDs.GET_PROJECT_RANK == taskID){
			if(data != null){
				PersonalInfo tempInfo = (PersonalInfo)data;
				// Only a reply with a positive success flag replaces the shared info. A null or
				// failed reply leaves the screen and data unchanged.
				if(tempInfo.success > 0){
					PersonalActivity.personalInfo = tempInfo;
					personalAdapter.updateData(rankData());
					personal_ranking_number.setText(PersonalActivity.personalInfo.my_donate);
				}

			}
			
		}
	}
}
