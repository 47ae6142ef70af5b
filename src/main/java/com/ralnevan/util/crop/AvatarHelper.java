package com.ralnevan.util.crop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.ralnevan.iwalk.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Gets a new avatar: the user captures or picks a picture, and getAvatar turns the result into a
 * square bitmap.
 */
public class AvatarHelper {
	private final Activity activity;

	public AvatarHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Offers capture or pick; the chosen activity answers to requestCode.
	 */
	public void createSelector(final int requestCode) {
		String[] items = { activity.getString(R.string.dialog_menu_capture), activity.getString(R.string.dialog_menu_pick) };
		new AlertDialog.Builder(activity).setTitle(R.string.dialog_title_set_avatar)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent;
						if (0 == which) {
							intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						} else {
							intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
						}
						activity.startActivityForResult(intent, requestCode);
					}
				}).setNegativeButton(R.string.cancle, null).show();
	}

	/**
	 * The camera hands back its picture in the "data" extra, the picker a content Uri. The middle
	 * square of the picture is returned, or null when there is none.
	 */
	public Bitmap getAvatar(Intent data) {
		if (data == null) {
			return null;
		}
		Bitmap picture = data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
		Uri uri = data.getData();
		if (picture == null && uri != null) {
			try {
				InputStream in = activity.getContentResolver().openInputStream(uri);
				try {
					picture = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				return null;
			}
		}
		if (picture == null) {
			return null;
		}
		int side = Math.min(picture.getWidth(), picture.getHeight());
		return Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
	}
}
