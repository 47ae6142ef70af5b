/*
 * Shows the app introduction as a swipeable pager inside the Sub2Activity frame. getContent
 * supplies the app_introduce layout. onCreate runs the base setup first and only then looks up the
 * DotViewPager app_views. It inflates three pages from the same app_introduce_item layout and
 * hands them to the pager through an AppIntroduceAdapter. The chest and gift fields declared here
 * are not read by the shown methods.
 */
package com.ralnevan.iwalk;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevan.data.AppIntroduceAdapter;
import com.ralnevan.data.ChestAdapter;
import com.ralnevan.data.GiftListInfo;
import com.ralnevan.data.GiftType;
import com.ralnevan.data.TreasureListInfo;
import com.ralnevan.data.TreasureScan;
import com.ralnevan.data.TreasureType;
import com.ralnevan.ui.DotViewPager;

import java.util.ArrayList;
import java.util.List;

public class AppIntroActivity extends Sub2Activity {
  
	//宝箱的请求码
	public static int response_code_for_capture = 20;

	//所有宝箱的类型数据
	public static List<TreasureType> allTreasureTypes = null; 
	public static List<GiftType> allGiftTypes = null; 
	
	//打开宝箱的对话框识别码
	private final int CHESTDIALOG = 1;
	private final int CHEST_SYS_DIALOG = 2;

	private ListView chestList = null;
	private Dialog dialog = null;
	private Button shareChest = null;
	private Button openChest = null; 
	private ImageView treasureIcon = null;
	private TextView treasureNotify = null;
	
	private ChestAdapter chestAdapter = null;

	//扫描到的宝箱
	private TreasureScan treasure = null;
	
	//所有宝箱和礼物
	private TreasureListInfo treasures = new TreasureListInfo();
	private GiftListInfo gifts = new GiftListInfo();
	/** 宝箱数量 */
	private int treasureNumber=0;

	/**宝箱数量*/
	private TextView chest_number = null;
	private DotViewPager introduce = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		introduce = (DotViewPager)findViewById(R.id.app_views);
		
	    // One view is inflated per page, so the pager's page count equals the number of entries
	    // added to this list.
	    List<View> viewList = new ArrayList<View>();
	    viewList.add(View.inflate(this, R.layout.app_introduce_item, null));
	    viewList.add(View.inflate(this, R.layout.app_introduce_item, null));
	    viewList.add(View.inflate(this, R.layout.app_introduce_item, null));
		
		// The list is passed to the pager through setUnloopAdapter rather than any other adapter
		// setter.
		introduce.setUnloopAdapter(new AppIntroduceAdapter(viewList));
		

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	

	@Override
	protected View getContent() {
		// Builds the content view for this screen; the pager in onCreate is looked up inside it.
		return View.inflate(this, R.layout.app_introduce, null);
	}

}
