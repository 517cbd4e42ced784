/*
 * Shows a list of image paths as a full-screen gallery in a dialog, starting at a given position,
 * with a counter, a back button and a save button. The constructor checks the list and position,
 * builds the dialog and attaches GalleryItemSelectedListener, which updates selectedIndex,
 * saveStatus and counterText. Saving copies the picture's file from the image cache's
 * "img_big/original" directory, named by the cache's file-name generator plus ".0". The copy goes
 * into savePath under the last segment of the image path. The result is kept in saveStatus until
 * the selection changes.
 */
package com.ts.wxt.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ts.wxt.R;
import com.ts.wxt.adapter.ImageGalleryAdapter;
import com.ts.wxt.view.MyGallery;

import java.io.File;
import java.util.ArrayList;

public final class ImageViewerDialog implements OnClickListener {

	// 0-未检查；1-未保存过；-1-已保存；-2-保存失败
	int saveStatus;
	private String savePath;
	private Activity activity;
	private Dialog dialog;
	private ImageGalleryAdapter adapter;
	ArrayList<String> images;
	TextView counterText;
	int selectedIndex;
	private int startPosition;

	public ImageViewerDialog(final Activity activity,
			final ArrayList<String> images, int position, String savePath) {
		this.activity = activity;
		// Bad input shows a toast and returns before any view is built, so no dialog appears.
		if (images == null || images.size() <= position || position < 0) {
			ToastUtil.showShortToast(activity, "图片数据错误，请重试");
			return;
		}
		this.images = images;
		this.savePath = savePath;
		this.startPosition = position;
		if (dialog != null) {
			return;
		}

		View myLayout = LayoutInflater.from(activity).inflate(
				R.layout.view_image_gallery, null);
		myLayout.findViewById(R.id.btn_dialog_back).setOnClickListener(this);
		myLayout.findViewById(R.id.btn_save_picture).setOnClickListener(this);
		counterText = (TextView) myLayout
				.findViewById(R.id.tv_dialog_picture_counter);
		MyGallery gallery = (MyGallery) myLayout
				.findViewById(R.id.gl_dialog_gallery);

		dialog = new Dialog(activity, R.style.bottomDialogTheme);
		dialog.setContentView(myLayout);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.AnimateImage);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;

		adapter = new ImageGalleryAdapter(activity, images);
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(new GalleryItemSelectedListener(this));
		// The counter is 1-based: start position 0 of 4 shows "1/4".
		counterText.setText((startPosition + 1) + "/" + images.size());

		gallery.setSelection(startPosition);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_dialog_back) {
			dialog.dismiss();
		} else if (v.getId() == R.id.btn_save_picture && adapter != null) {
			// Only a picture the adapter reports as loaded can be saved, because the copy reads
			// its file from the image cache.
			if (adapter.isLoaded(selectedIndex)) {
				try {
					String path = images.get(selectedIndex);
					// The file name is the text after the last "/". For example, "x/y/b.jpg" gives
					// "b.jpg", and a path with no slash is used whole.
					String fileName = path.substring(path.lastIndexOf("/") + 1);
					if (saveStatus == 0) {
						try {
							// savePath is joined to the name directly, so it has to end with a
							// separator.
							if (StorageUtils.fileExists(savePath + fileName)) {
								saveStatus = -1;
							} else {
								saveStatus = 1;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Statuses 1 and -2 both attempt the copy, so a failed save can be retried.
					if (saveStatus == -1) {
						ToastUtil.showShortToast(activity, "图片已保存过！");
					} else {
						File imgPath = com.app.lib.image.cache.StorageUtil.getCacheDirectory(activity, "img_big");
						String localPath = imgPath.getAbsolutePath();
						String originalPath = localPath + File.separator
								+ "original";
						String realImgPath = com.app.lib.image.cache.FileNameGenerator.generate(path);

						String filePath = originalPath + File.separator
								+ realImgPath + ".0";

						// copyFile returns 0 on success, -1 when external storage is not mounted
						// or has too little space, and -2 on an I/O failure.
						int result = StorageUtils.copyFile(filePath, savePath,
								fileName);
						if (result == 0) {
							DialogHelper.showDialog(activity, null,
									"图片保存成功！保存在：\n\n" + savePath + fileName,
									"确定", null, null, true, true);
							saveStatus = -1;
						} else if (result == -1) {
							ToastUtil.showShortToast(activity, "图片保存失败，内存卡不可用！");
							saveStatus = -2;
						} else {
							ToastUtil.showShortToast(activity, "图片保存失败！");
							saveStatus = -2;
						}
					}

				} catch (Exception e) {
					ToastUtil.showShortToast(activity, "图片保存失败！");
					saveStatus = -2;
					e.printStackTrace();
				}
			} else {
				ToastUtil.showLongToast(activity, "图片尚未加载完毕，请稍候...");
			}
		}
	}
}
