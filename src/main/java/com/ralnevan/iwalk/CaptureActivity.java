package com.ralnevan.iwalk;

import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralnevan.data.TreasureScan;
import com.ralnevan.logic.LogicService;
import com.ralnevan.logic.TaskHead.TaskIDs;
import com.ralnevan.logic.UICallBack;
import com.ralnevan.util.ToastUtil;

import java.io.IOException;

/**
 * The QR scanner: it decodes the camera's preview frames and hands the text on by CAPTURE_TYPE.
 * 1 sends it to DonateCheckInActivity as signal 35, 2 to ChestActivity as task 6; hosted from the
 * menu (no type) it runs task 6 itself and shows the result here.
 */
public class CaptureActivity extends ChildActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, UICallBack {
	public static final String CAPTURE_TYPE = "CAPTURE_TYPE";
	private static final int TYPE_CHECK_IN = 1;
	private static final int TYPE_CHEST = 2;

	private final QRCodeReader reader = new QRCodeReader();
	private int captureType = 0;
	private Camera camera = null;
	private SurfaceHolder surfaceHolder = null;
	private boolean decoded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogicService.registerUIContent(this);
		setTitleText(R.string.scanning_title);
		setRightButtonVisibility(View.GONE);
		captureType = getIntent().getIntExtra(CAPTURE_TYPE, 0);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
		findViewById(R.id.scan_back).setOnClickListener(this);
	}

	@Override
	protected View getContent() {
		return View.inflate(this, R.layout.page_scan, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			ToastUtil.showTextByText("无法打开相机", 2000);
			return;
		}
		camera.setPreviewCallback(this);
		startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogicService.unregisterUIContent(this);
	}

	private void startPreview() {
		if (camera == null || surfaceHolder == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			ToastUtil.showTextByText("无法打开相机", 2000);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
	}

	/**
	 * Frames come in the camera's NV21 format, whose first width×height bytes are the luminance.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decoded || data == null) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			decoded = true;
			handleResult(text);
		} catch (ReaderException e) {
			// No code in this frame: wait for the next one.
		} finally {
			reader.reset();
		}
	}

	private void handleResult(String text) {
		beep();
		if (TYPE_CHECK_IN == captureType) {
			LogicService.sendSignal(TaskIDs.ACTION_SCAN_CHECK_IN, "DonateCheckInActivity", text);
			finish();
		} else if (TYPE_CHEST == captureType) {
			LogicService.addTask(TaskIDs.ACTION_USER_SCAN, "ChestActivity", text);
			finish();
		} else {
			LogicService.addTask(TaskIDs.ACTION_USER_SCAN, this, text);
		}
	}

	private void beep() {
		MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
	}

	/**
	 * Opened for a check-in or a chest, back and the title's icon return to the page that asked;
	 * hosted from the menu, back opens the menu.
	 */
	@Override
	public void onClick(View v) {
		if (0 != captureType && (R.id.scan_back == v.getId() || R.id.page_menu == v.getId())) {
			finish();
		} else if (R.id.scan_back == v.getId()) {
			((MainActivity) getParent()).showMenu();
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void menuClosed() {
	}

	/**
	 * Task 6 of a scan from the menu: the server's text is shown, then the next code is read.
	 */
	@Override
	public void refreshData(int taskId, Object param, int tag) {
		if (TaskIDs.ACTION_USER_SCAN == taskId) {
			if (param != null) {
				ToastUtil.showTextByText(((TreasureScan) param).info, 2500);
			}
			decoded = false;
		}
	}
}
