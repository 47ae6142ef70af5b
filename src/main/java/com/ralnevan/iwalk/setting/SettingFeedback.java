/*
 * Feedback screen. The commit button sends the typed text as an update task through LogicService,
 * and the result comes back through refreshData, which shows the server's message. It registers
 * for task results in onCreate and unregisters in onDestroy, so callbacks reach only a live
 * screen.
 */
package com.ralnevan.iwalk.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralnevan.data.ResponseInfo;
import com.ralnevan.iwalk.R;
import com.ralnevan.iwalk.SubActivity;
import com.ralnevan.logic.LogicService;
import com.ralnevan.logic.TaskHead.TaskIDs;
import com.ralnevan.logic.UICallBack;
import com.ralnevan.util.ToastUtil;

public class SettingFeedback extends SubActivity implements UICallBack{
	ImageView donate = null;
	ImageView closeDrawer = null;
	private ListView donateList = null;
	Button setting_feedback_commit = null;
	EditText setting_feedback_content = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogicService.registerUIContent(this);
		setBackground(R.drawable.setting_bg);
		setTitleText(R.string.setting_feedback);
		setRightButtonVisibility(View.GONE);
		setting_feedback_commit=(Button)findViewById(R.id.setting_feedback_commit);
		// The activity itself is the click listener; onClick picks out the commit button by its
		// id.
		setting_feedback_commit.setOnClickListener(this);
		setting_feedback_content = (EditText)findViewById(R.id.setting_feedback_content);
	}

	
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		LogicService.unregisterUIContent(this);
	}
	
	@Override
	protected View getContent() {
		return View.inflate(this, R.layout.setting_feedback, null);
	}
	
	
	@Override
	public void refreshData(int taskId, Object param,int tag){
		if(TaskIDs.UPDATE_USER_FEEDBACK==taskId){
			// A null result shows nothing at all.
			if(param!=null){
				ResponseInfo info=(ResponseInfo)param;
				// The text box is cleared only when success is greater than zero, but the returned
				// message is shown in both cases.
				if(info.success>0){
					setting_feedback_content.setText("");
				}
				ToastUtil.showTextByText(info.info, 2000);
			}
		}
	}
	
	
	@Override
	public void onClick(View v){
		super.onClick(v);
		if(R.id.setting_feedback_commit==v.getId()){
			String value=setting_feedback_content.getText().toString();
			// Only an exactly empty string is rejected; text made only of spaces is still sent.
			if(value==null||"".equals(value)){
				
				ToastUtil.showTextByText("亲，您还没有输入内容哦", 2000);
			}else{
				LogicService.addTask(TaskIDs.UPDATE_USER_FEEDBACK, this, value);
			}
		}
	}
	
}
