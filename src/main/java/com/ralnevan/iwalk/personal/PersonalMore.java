/*
 * Shows the signed-in user's avatar, nickname, real name, phone and address from the shared
 * uiData, lets each text value be edited through one reusable dialog, and sends the changes to the
 * server. A row button records the target field in currentModifyType and opens the dialog. The
 * dialog's confirm button then copies the typed text into that field's TextView only. The right
 * title button queues UPDATE_USER_PROFILE with the four displayed values, and refreshData writes
 * them into uiData and saves them only after a successful reply. For the avatar, onActivityResult
 * stores the cropped bitmap in changedUserIcon and queues an upload, and refreshData shows that
 * bitmap once the upload succeeds.
 */
package com.ralnevan.iwalk.personal;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevan.data.ResponseInfo;
import com.ralnevan.iwalk.R;
import com.ralnevan.iwalk.SubActivity;
import com.ralnevan.iwalk.provider.UserUIData;
import com.ralnevan.logic.LogicService;
import com.ralnevan.logic.TaskHead.TaskIDs;
import com.ralnevan.logic.UICallBack;
import com.ralnevan.util.PictureUtil;
import com.ralnevan.util.SkyNetImageCache;
import com.ralnevan.util.ToastUtil;
import com.ralnevan.util.crop.AvatarHelper;
import com.ralnevan.util.iwalk.ImageLoadUtil;
import com.ralnevan.util.iwalk.PlatformUtil;

/**
 * 更多设置
 */
public class PersonalMore extends SubActivity implements SkyNetImageCache.ImageLoadListener,UICallBack{
	/**
	 * PHOTOCROPLoading and MODIFY are dialog ids handled by initModifyUI. PHOTOCROP is not a
	 * dialog id: it is the request code given to the avatar selector and matched in
	 * onActivityResult.
	 */
	private static final int PHOTOCROPLoading = 1;
	private static final int MODIFY = 2;
	private static final int PHOTOCROP = 3;
	/**
	 * Values for currentModifyType naming which text field the shared edit dialog targets; the
	 * initial 0 matches no case in initModifyData or refreshModifyContent, so nothing is applied
	 * before a row button is pressed.
	 */
	private final int nickNameType = 1;
	private final int realNameType = 2;
	private final int addressType = 3;
	private final int mobileType = 4;
	private int currentModifyType = 0;
	/**
	 * Cached edit dialog, built once by initModifyUI; modify_content and modify_confirm stay null
	 * until it exists.
	 */
	private Dialog dialog = null;
	private ImageView user_icon = null;
	private TextView personal_nickname = null;
	private TextView personal_level = null;
	private TextView phoneText = null;
	private TextView nameText = null;
	private TextView addrText = null;
	private TextView personal_more_nick_name_value = null;
	private Button personal_more_modify_icon = null;
	private Button realNameButton = null;
	private Button nickNameButton = null;
	private Button addrButton = null;
	private Button contactButton = null;
	private AvatarHelper mAvatarHelper = null;
	//记录更改后的头像
	private Bitmap changedUserIcon = null;
	/**
	 * 修改内容
	 */
	private EditText modify_content = null;
	
	private Button modify_confirm = null;
	/**
	 * Cached waiting dialog shown while the avatar upload runs.
	 */
	private Dialog loadDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregisterUIContent in onDestroy.
		LogicService.registerUIContent(this);
		setBackground(R.drawable.person_bg);
		setRightButtonDrawable(R.drawable.general_icon_check);
		mAvatarHelper = new AvatarHelper(this);
		user_icon = (ImageView) findViewById(R.id.personal_more_icon);
		nameText = (TextView) findViewById(R.id.personal_more_name_value);
		phoneText = (TextView) findViewById(R.id.personal_more_phone_value);
		addrText = (TextView) findViewById(R.id.personal_more_addr_value);
		personal_nickname = (TextView) findViewById(R.id.personal_nickname);
		personal_level = (TextView) findViewById(R.id.personal_level);
		personal_more_nick_name_value = (TextView) findViewById(R.id.personal_more_nick_name_value);
		personal_more_modify_icon = (Button) findViewById(R.id.personal_more_modify_icon);
		realNameButton = (Button) findViewById(R.id.personal_more_name_tar);
		nickNameButton = (Button) findViewById(R.id.personal_more_nick_name_tar);
		addrButton = (Button) findViewById(R.id.personal_more_addr_tar);
		contactButton = (Button) findViewById(R.id.personal_more_phone_tar);
		personal_more_modify_icon.setOnClickListener(this);
		realNameButton.setOnClickListener(this);
		nickNameButton.setOnClickListener(this);
		addrButton.setOnClickListener(this);
		contactButton.setOnClickListener(this);
		//初始化界面信息
		personal_nickname.setText(PlatformUtil.getInstance().appUserData.uiData.nickName);
		nameText.setText(PlatformUtil.getInstance().appUserData.uiData.name);
		phoneText.setText(PlatformUtil.getInstance().appUserData.uiData.mobile);
		addrText.setText(PlatformUtil.getInstance().appUserData.uiData.address);
		personal_more_nick_name_value.setText(PlatformUtil.getInstance().appUserData.uiData.nickName);
		personal_more_nick_name_value.setOnClickListener(this);
		addrText.setOnClickListener(this);
		phoneText.setOnClickListener(this);
		personal_nickname.setOnClickListener(this);
		personal_level.setText("LV." + PersonalActivity.level);
		
		// A null result leaves the layout's default image. This activity implements
		// ImageLoadListener, and loadFinished sets the icon if a bitmap arrives later.
		Bitmap bitmap = ImageLoadUtil.getImageLoadUtil().getCircleBitmap(PlatformUtil.getInstance().appUserData.uiData.icon, this, PersonalActivity.userIconR, PersonalActivity.userIconR);

		if(bitmap != null) {
			user_icon.setImageBitmap(bitmap);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogicService.unregisterUIContent(this);
	} 

	@Override
	protected View getContent() {
		return View.inflate(this, R.layout.personal_more, null);
	}

	@Override
	public void loadFinished(String url, Bitmap result) {
		if(result != null) {
			user_icon.setImageBitmap(result);
		}
	} 
	
	/**
	 * Dispatches by view id. page_menu closes the screen and the icon button opens the crop
	 * selector. The right title button submits the profile, each row button sets the target field
	 * and opens the edit dialog, and the dialog's confirm button applies the typed text.
	 */
	@Override
	public void onClick(View v) {
		if(R.id.page_menu == v.getId()) {
			finish();
		} else if(R.id.personal_more_modify_icon == v.getId()) {
			mAvatarHelper.createSelector(PHOTOCROP);
		} else if(R.id.page_title_right_button == v.getId()) {
			// Sends the values currently shown on screen, including edits applied by
			// refreshModifyContent; uiData itself is only changed when the reply succeeds.
			LogicService.addTask(TaskIDs.UPDATE_USER_PROFILE, this, 
					personal_more_nick_name_value.getText().toString(),
					nameText.getText().toString(),
					phoneText.getText(),
					addrText.getText().toString());
		} else if(R.id.personal_more_nick_name_tar == v.getId()) {
			currentModifyType = nickNameType;
			// initModifyData must run after showDialog: the first showDialog(MODIFY) builds the
			// dialog through onCreateDialog and assigns modify_content, which is null before that.
			showDialog(MODIFY);
			initModifyData();
		} else if(R.id.personal_more_phone_tar == v.getId()) {
			currentModifyType = mobileType;
			showDialog(MODIFY);
			initModifyData();
		} else if(R.id.personal_more_addr_tar == v.getId()) {
			currentModifyType = addressType;
			showDialog(MODIFY);
			initModifyData();
		} else if(R.id.personal_more_name_tar == v.getId()) {
			currentModifyType = realNameType;
			showDialog(MODIFY);
			initModifyData();
		} else if(R.id.personal_modify_confirm == v.getId()) {
			refreshModifyContent();
		}
	}
	
	/**
	 * 初始化修改数据
	 */
	private void initModifyData() {
		// Sets the hint and keyboard type for the field in currentModifyType and clears text left
		// from an earlier edit. For example, mobileType (4) gives a phone keyboard and the contact
		// hint. Does nothing while the dialog has not been built.
		if(modify_content != null) {
			switch(currentModifyType) {
				case nickNameType: {
					modify_content.setInputType(
							InputType.TYPE_CLASS_TEXT);
					modify_content.setHint(R.string.personal_more_modify_nick);
					break;
				}
				case realNameType: {
					modify_content.setHint(R.string.personal_more_modify_name);
					modify_content.setInputType(
							InputType.TYPE_CLASS_TEXT);
					break;
				}
				case addressType: {
					modify_content.setHint(R.string.personal_more_modify_addr);
					modify_content.setInputType(
							InputType.TYPE_CLASS_TEXT);
					break;
				}
				case mobileType: {
					modify_content.setHint(R.string.personal_more_modify_contact);
					modify_content.setInputType(InputType.TYPE_CLASS_PHONE);
					break;
				}
			}
			modify_content.setText("");
			modify_content.clearComposingText();
		}
	}
	
	/**
	 * Receives task results by task id. For the avatar upload it closes the waiting dialog, then
	 * on success tells PersonalActivity and shows changedUserIcon cut to a circle; otherwise it
	 * toasts the server message. For the profile update it commits and saves only when success >
	 * 0, and toasts the server message either way.
	 */
	@Override
	public void refreshData(int taskId, Object param, int tag) {
		if(TaskIDs.ACTION_UPLOAD_USERICON == taskId) {
			if(param != null) {
				ResponseInfo result = (ResponseInfo) param;
				dismissDialog(PHOTOCROPLoading);
				if(result.success > 0) {
					//通知PersonalActivity头像已更新
					LogicService.sendSignal(TaskIDs.ACTION_REFRESH_USERICON, "PersonalActivity", null);
					//刷新小头像
					user_icon.setImageBitmap(
							PictureUtil.getCircleBitmap(changedUserIcon, PersonalActivity.userIconR));
					ToastUtil.showText(R.string.personal_more_modify_icon_done, 2000);
				} else {
					ToastUtil.showTextByText(result.info, 2000);
				}
			}
		} else if(TaskIDs.UPDATE_USER_PROFILE == taskId) {
			if(param != null){
				ResponseInfo resultInfo = (ResponseInfo) param;
				if(resultInfo.success > 0){
					// The stored values are read from the TextViews at the time the reply arrives.
					UserUIData uiData = PlatformUtil.getInstance().appUserData.uiData;
					uiData.nickName = personal_more_nick_name_value.getText().toString();
					uiData.name = nameText.getText().toString();
					uiData.address = addrText.getText().toString();
					uiData.mobile = phoneText.getText().toString();
					//保存新的userData
					PlatformUtil.getInstance().appUserData.saveUserData();
					//刷新界面
					personal_nickname.setText(uiData.nickName);
					//通知PersonalActivity用户资料已更新
					LogicService.sendSignal(TaskIDs.ACTION_REFRESH_PERSONAL_DATA, "PersonalActivity", "");
				}
				ToastUtil.showTextByText(resultInfo.info, 2000);
			}
		}
	}
	
	/**
	 * Only a RESULT_OK reply with request code PHOTOCROP is handled. If the helper returns no
	 * avatar, nothing is uploaded and no waiting dialog appears.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK) {
			switch(requestCode) {
				case PHOTOCROP: {
					changedUserIcon = mAvatarHelper.getAvatar(data);
					//更新服务器上的头像并更新本地头像
					if(changedUserIcon != null) {
						// The waiting dialog opens before the upload is queued and is closed in
						// refreshData when ACTION_UPLOAD_USERICON returns.
						showDialog(PHOTOCROPLoading);
						//上传到服务器的头像bitmap的路径
						String filePath = ImageLoadUtil.getImageLoadUtil().updateBitmapByCircle(
								changedUserIcon, 
								PlatformUtil.getInstance().appUserData.uiData.icon, 
								PersonalActivity.userIconR);
						//发送头像更新请求
						LogicService.addTask(TaskIDs.ACTION_UPLOAD_USERICON, this,filePath);
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Android calls this the first time each id is shown through showDialog and reuses the
	 * returned dialog on later calls.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		return initModifyUI(id);
	}

	/**
	 * 初始化对话框
	 */
	private Dialog initModifyUI(int id) {
		// Builds the edit dialog for MODIFY or the waiting dialog for PHOTOCROPLoading, each only
		// once and kept in a field; any other id gives null.
		Dialog dialog = null;
		if(MODIFY == id) {
			if(this.dialog == null) {
				this.dialog = new Dialog(this, R.style.CustomDialog);
				this.dialog.setCancelable(true);
				this.dialog.setContentView(R.layout.modify_dialog);
				View view = this.dialog.findViewById(R.id.personal_modify_dialog_layout);
				View parentView = this.dialog.findViewById(R.id.personal_modify_dialog_parent_layout);
				// Tapping either background layout closes the dialog without applying the text.
				view.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								PersonalMore.this.dialog.dismiss();
							}
						});
				parentView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						PersonalMore.this.dialog.dismiss();
					}
				});
				modify_content = (EditText) this.dialog.findViewById(R.id.personal_modify_edit);
				modify_confirm = (Button) this.dialog.findViewById(R.id.personal_modify_confirm);
				// The confirm button reports to this activity's onClick, which routes
				// personal_modify_confirm to refreshModifyContent.
				modify_confirm.setOnClickListener(this);
			} 
			
			dialog = this.dialog;
		} else if(PHOTOCROPLoading == id) {
			if(loadDialog == null) {
				loadDialog = new Dialog(this, R.style.CustomDialog);
				loadDialog.setCancelable(true);
				// The waiting content is fixed at 100 by 100 pixels.
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(100, 100);
				loadDialog.setContentView(View.inflate(this, R.layout.app_load_waiting, null), lp);
			}
			dialog = loadDialog;
		}
		return dialog;
	}
	
	/**
	 * 刷新修改后的用户信息
	 */
	private void refreshModifyContent() {
		// Writes the typed text into the TextView chosen by currentModifyType, and an empty entry
		// leaves every field unchanged. Only the screen changes here; nothing is sent until the
		// right title button is pressed.
		if(modify_content != null && modify_confirm != null) {
			//更新界面
			if(!"".equals(modify_content.getText().toString())) {
				switch(currentModifyType) {
					case nickNameType: {
						personal_more_nick_name_value.setText(modify_content.getText().toString());
						break;
					}
					case realNameType:{
						nameText.setText(modify_content.getText().toString());
						break;
					}
					case addressType: {
						addrText.setText(modify_content.getText().toString());
						break;
					}
					case mobileType: {
						phoneText.setText(modify_content.getText().toString());
						break;
					}
				}
			}
			
		}
		// The dialog is closed whether or not anything was applied.
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		
	}
	
}
