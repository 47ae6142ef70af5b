/*
 * Shows the user's chests and gifts, opens a randomly chosen chest, and shows the result in
 * dialogs. The activity registers with LogicService, and the results of tasks queued with addTask
 * come back in refreshData, keyed by task id. refreshData keeps treasureList and treasureNumber in
 * step with the server and rebuilds the gift list in ChestAdapter. menuClosed queues a reload of
 * both lists. Gift names and images come from the static type lists that onCreate parses from
 * IFGAppParams. Dialogs are built in onCreateDialog and are always shown with removeDialog
 * followed by showDialog.
 */
package com.ralnevan.iwalk;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevan.data.ChestAdapter;
import com.ralnevan.data.GiftListInfo;
import com.ralnevan.data.GiftType;
import com.ralnevan.data.GiftTypesInfo;
import com.ralnevan.data.Suger;
import com.ralnevan.data.Treasure;
import com.ralnevan.data.TreasureItemInfo;
import com.ralnevan.data.TreasureListInfo;
import com.ralnevan.data.TreasureScan;
import com.ralnevan.data.TreasureType;
import com.ralnevan.data.TreasureTypesInfo;
import com.ralnevan.logic.LogicService;
import com.ralnevan.logic.TaskHead.TaskIDs;
import com.ralnevan.logic.UICallBack;
import com.ralnevan.util.IFGAppParams;
import com.ralnevan.util.PictureUtil;
import com.ralnevan.util.ScreenUtil;
import com.ralnevan.util.ShareUtil;
import com.ralnevan.util.SkyNetImageCache;
import com.ralnevan.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChestActivity extends ChildActivity implements View.OnClickListener,
		UICallBack, SkyNetImageCache.ImageLoadListener {

	// 宝箱的请求码
	public static int response_code_for_capture = 20;

	// 所有宝箱的类型数据
	public static List<TreasureType> allTreasureTypes = null;
	/**
	 * Both type lists are static, so they are shared by every instance and keep their last parsed
	 * value when a later configuration string is empty.
	 */
	public static List<GiftType> allGiftTypes = null;

	// 打开宝箱的对话框识别码,扫描到宝箱的对话框
	private final int CHESTDIALOG = 1;
	private final int CHEST_SYS_DIALOG = 2;
	// 礼物显示对话框
	private final int GIFT_SHOW_DIALOG = 3;

	private ListView chestList = null;
	private Dialog dialog = null;
	private Dialog giftDialog = null;
	private Dialog systemDialog = null;
	private Button shareChest = null;
	private Button openChest = null;
	private ImageView treasureIcon = null;
	private TextView treasureNotify = null;

	private ChestAdapter chestAdapter = null;

	// 扫描到的宝箱
	private TreasureScan treasure = null;

	// 所有的礼物
	private GiftListInfo gifts = new GiftListInfo();

	// 保存随机抽中的位置
	private int openedIndex = 0;
	// 点击中的礼物
	private int giftChoosedId = 0;
	// 打开宝箱返回的信息，要记录以做显示之用
	private TreasureItemInfo treasureItemInfo = null;

	/**
	 * Set only when the CHESTDIALOG dialog is built, and reused while that dialog object lives.
	 */
	private TextView chest_dialog_notify;
	// 宝箱列表
	List<Treasure> treasureList = new ArrayList<Treasure>();
	/** 宝箱数量 */
	private int treasureNumber = 0;

	/** 宝箱数量 */
	private TextView chest_number = null;

	/**
	 * 礼物
	 */
	private ImageView giftIcon = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets LogicService deliver task results to refreshData, and onDestroy
		// unregisters after super.onDestroy.
		LogicService.registerUIContent(this);
		setBackground(R.drawable.chest_bg);
		setTitleText(R.string.chest_title);
		// A click on the right title button is caught in onClick here, which opens CaptureActivity
		// instead of running the base share action.
		setRightButtonDrawable(R.drawable.chest_icon_scan);

		chestList = (ListView) findViewById(R.id.chest_list);
		chest_number = (TextView) findViewById(R.id.chest_number);
		chestAdapter = new ChestAdapter(this);
		chestList.setAdapter(chestAdapter);

		openChest = (Button) findViewById(R.id.chest_open_selelct);
		openChest.setOnClickListener(this);

		// 初始化数据
		String typesConfig = IFGAppParams.getTreasureTypes();
		// An empty configuration leaves the static list as it was, which may still be null.
		if (!"".equals(typesConfig)) {
			allTreasureTypes = TreasureTypesInfo.parseTypes(typesConfig);
		}

		typesConfig = IFGAppParams.getGiftTypes();
		if (!"".equals(typesConfig)) {
			allGiftTypes = GiftTypesInfo.parseTypes(typesConfig);
		}

		// 设置列表项的监听事件
		chestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View itemView, int position,
					long itemId) {
				// The clicked position indexes the adapter's Suger list, and its picPath is the
				// only extra given to GiftActivity.
				giftChoosedId = position;
				Suger suger = (Suger) chestAdapter.getItem(giftChoosedId);
				Intent intent = new Intent(ChestActivity.this,
						GiftActivity.class);
				intent.putExtra("picPath", suger.picPath);

				startActivity(intent);

			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Dismisses whichever dialog fields are set when the activity saves state; nothing is
		// written to outState.
		if (giftDialog != null) {
			giftDialog.dismiss();
		}
		if (systemDialog != null) {
			systemDialog.dismiss();
		}
		if (dialog != null) {
			dialog.dismiss();
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Each case keeps its own dialog field and nulls the other two, so the dismiss calls
		// elsewhere reach only the dialog built last. Each showing removes its dialog first, so
		// this runs again and sets the fields and the text.
		View view = null;
		Dialog otherDialog = null;
		// 动态显示一个对话框
		switch (id) {
		// 打开宝箱的对话框
		case CHESTDIALOG:
			// 如果已经初始化了，则需要置为空
			systemDialog = null;
			giftDialog = null;
			// A dialog is built only when its field is null, and the other two cases set this
			// field to null.
			if (dialog == null) {
				dialog = new Dialog(this, R.style.CustomDialog);
				dialog.setCancelable(true);
				dialog.setContentView(R.layout.chest_dialog);
				view = dialog.findViewById(R.id.chest_dialog_layout);
				// The dialog layout is sized to the full screen from ScreenUtil.
				view.getLayoutParams().width = ScreenUtil.width;
				view.getLayoutParams().height = ScreenUtil.height;

				shareChest = (Button) dialog.findViewById(R.id.chest_dialog_share);
				chest_dialog_notify = (TextView) dialog
						.findViewById(R.id.chest_dialog_notify);
				shareChest.setOnClickListener(this);
				// Tapping anywhere on the dialog background dismisses it.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

			}
			// treasureItemInfo is stored by task 14 before showDialog(CHESTDIALOG) reaches this line.
			chest_dialog_notify.setText("恭喜您获得一个" + treasureItemInfo.gift_name);
			otherDialog = dialog;
			break;

		// 扫描到宝箱的对话框
		case CHEST_SYS_DIALOG:
			// 如果已经初始化了，则需要置为空
			dialog = null;
			 giftDialog = null;
			if (systemDialog == null) {
				systemDialog = new Dialog(this, R.style.CustomDialog);
				systemDialog.setCancelable(true);
				systemDialog.setContentView(R.layout.chest_system_dialog);

				view = systemDialog.findViewById(R.id.chest_sys_dialog_layout);
				view.getLayoutParams().width = ScreenUtil.width;
				view.getLayoutParams().height = ScreenUtil.height;
				// shareChest now points at the scan dialog's open button, whose click goes to the
				// chest_sys_dialog_open branch in onClick.
				shareChest = (Button) systemDialog
						.findViewById(R.id.chest_sys_dialog_open);
				shareChest.setOnClickListener(this);
				treasureIcon = (ImageView) systemDialog
						.findViewById(R.id.chest_sys_icon);
				treasureNotify = (TextView) systemDialog
						.findViewById(R.id.chest_sys_dialog_notify);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						systemDialog.dismiss();
					}
				});
			}
			// The notice is filled only after a scan result exists; otherwise the layout's own
			// text stays.
			if (treasure != null) {
				treasureNotify.setText(treasure.info);
			}
			otherDialog = systemDialog; 
			break;
			
		case GIFT_SHOW_DIALOG:
			dialog = null;
			systemDialog = null;
			if (giftDialog == null) {
				giftDialog = new Dialog(this, R.style.CustomDialog);
				giftDialog.setCancelable(true);
				giftDialog.setContentView(R.layout.gift_dialog);
				view = giftDialog.findViewById(R.id.gift_dialog_layout);
				view.getLayoutParams().width = ScreenUtil.width;
				view.getLayoutParams().height = ScreenUtil.height;
				// giftIcon is looked up here, but no image is set on it in this method.
				giftIcon = (ImageView) giftDialog.findViewById(R.id.chest_gift_icon);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						giftDialog.dismiss();
					}
				});
			}
			otherDialog = giftDialog;
			break;
			
		}

		// An id that matches no case returns null.
		return otherDialog;
	}

	@Override
	public void onClick(View v) {
		if (R.id.chest_open_selelct == v.getId()) {
			// 随机打开宝箱
			if (treasureList != null) {
				if (treasureList.size() > 0) {
					// 随机打开数组，表示一个有效的宝箱
					openedIndex = IFGAppParams.random.nextInt(treasureList.size());
					LogicService.addTask(TaskIDs.ACTION_OPEN_TREASURE, this,
							treasureList.get(openedIndex).item_id);
				} else {
					ToastUtil.showTextByText("您已经没有宝箱了哦", 2000);
				}
			}
		} else if (R.id.page_title_right_button == v.getId()) {
			
			// CAPTURE_TYPE 2 is the only extra passed to CaptureActivity.
			Intent intent = new Intent(this,CaptureActivity.class);
			intent.putExtra("CAPTURE_TYPE", 2);
			startActivity(intent);
		} else if (R.id.chest_sys_dialog_open == v.getId()) {
			// 关闭对话框
			if (systemDialog != null) {
				systemDialog.dismiss();
			}
		} else if (R.id.chest_dialog_share == v.getId()) {
			// Shares a screenshot of this activity with an empty text.
			ShareUtil.sharePicTextContent(this, PictureUtil.takeScreenShotByNoPath(this), "");
		} else {
			// Ids not handled here, such as the menu button, fall through to
			// ChildActivity.onClick.
			super.onClick(v);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogicService.unregisterUIContent(this);

	}

	@Override
	protected View getContent() {
		return View.inflate(this, R.layout.page_chest, null);
	}

	@Override
	public void refreshData(int taskId, Object param, int tag) {
		// Task 6 is a scanned chest. On success it is appended as one chest of its type, and the
		// scan dialog is shown.
		if (TaskIDs.ACTION_USER_SCAN == taskId) {
			if (param != null) {
				treasure = (TreasureScan) param;
				if (treasure.success > 0) {
					// Each scan appends its own entry with number 1, so two scans of one type
					// become two entries rather than one entry with 2.
					Treasure ts = new Treasure();
					ts.item_id = treasure.id;
					ts.number = 1;
					if (treasureList != null) {
						treasureList.add(ts);
					}
					treasureNumber++;
					chest_number.setText("x " + treasureNumber);
					// 显示扫描成功的对话框
					this.removeDialog(CHEST_SYS_DIALOG);
					this.showDialog(CHEST_SYS_DIALOG);

				} else {
					// On failure the server's info text is shown and the count stays unchanged.
					ToastUtil.showTextByText(treasure.info, 2500);
				}
			}
		} else if (TaskIDs.GET_TREASURE_LIST == taskId) {
			if (param != null) {
				TreasureListInfo treasures = (TreasureListInfo) param;
				// Task 12 is the full chest list. The count and the label change only on success.
				if (treasures.success > 0) {
					treasureNumber = 0;
					if (treasures.treasureList != null) {
						// 所有宝箱列表
						treasureList.clear();
						for (int i = 0; i < treasures.treasureList.size(); i++) {
							Treasure item = treasures.treasureList.get(i);
							if (item.number == 0) {
								// Zero-count entries are removed from the server list, and i is
								// stepped back so the next element, which shifts into slot i, is
								// not skipped. For example, [A:2, B:0, C:1] gives treasureNumber 3
								// and treasureList [A, C].
								treasures.treasureList.remove(i);
								i--;
							} else {
								treasureNumber += item.number;
								treasureList.add(item);
							}
						}
						chest_number.setText("x " + treasureNumber);
					} else {
						chest_number.setText("x 0");
					}
				}
			}
		} else if (TaskIDs.GET_GIFT_LIST == taskId) {
			if (param != null) {
				gifts = (GiftListInfo) param;
				if (gifts.success > 0) {
					if (gifts.giftList != null) {
						ArrayList<Suger> sugers = new ArrayList<Suger>();
						// Each gift becomes one Suger. logo and pic come from the first GiftType
						// whose id matches, and a gift with no match keeps the Suger defaults and
						// gets the name "".
						for (Treasure item : gifts.giftList) {
							Suger sg = new Suger();
							if (allGiftTypes != null) {
								for (GiftType typeItem : allGiftTypes) {
									if (typeItem.id.equals(item.item_id)) {
										sg.logo = typeItem.logo;
										sg.pic = typeItem.pic;
										break;
									}
								}
							}
							sg.number = String.valueOf(item.number);
							sg.name = this.getGiftName(item.item_id);
							sg.initInfo();
							sugers.add(sg);
						}
						// The adapter is replaced only when a successful result carries a non-null
						// gift list.
						chestAdapter.initData(sugers);
					}
				}
			}
		} else if (TaskIDs.ACTION_OPEN_TREASURE == taskId) {
			if (param != null) {
				// The result is stored even on failure, and the CHESTDIALOG text reads gift_name
				// from it.
				treasureItemInfo = (TreasureItemInfo) param;
				if (treasureItemInfo.success > 0) {
					treasureNumber--;
					chest_number.setText("x " + treasureNumber);
					// 该宝箱已用完则从列表移除
					treasureList.get(openedIndex).number--;
					if (treasureList.get(openedIndex).number == 0) {
						treasureList.remove(openedIndex);
					}
					
					// 重新为列表框赋值
					LogicService.addTask(TaskIDs.GET_GIFT_LIST, this);
					this.removeDialog(CHESTDIALOG);
					this.showDialog(CHESTDIALOG);
				} else {
					ToastUtil.showTextByText(treasureItemInfo.info, 2000);
				}
			}
		}
	}

	@Override
	public void menuClosed() {
		// Closing the menu reloads both lists, and refreshData updates the count label and the
		// adapter from the results.
		LogicService.addTask(TaskIDs.GET_TREASURE_LIST, this);
		LogicService.addTask(TaskIDs.GET_GIFT_LIST, this);
	}

	@Override
	public void loadFinished(String url, Bitmap result) {
		// The icon is set only when the scan dialog has already been built and the bitmap loaded.
		if (treasureIcon != null && result != null) {
			treasureIcon.setImageBitmap(result);
		}
	}

	/**
	 * Searches the type list in order and returns the first matching name, or "" when the types
	 * are absent or no id matches.
	 */
	private String getGiftName(String item_id) {
		if (allGiftTypes != null) {
			for (GiftType item : allGiftTypes) {
				if (item.id.equals(item_id)) {
					return item.name;
				}
			}
		}
		return "";
	}
}
