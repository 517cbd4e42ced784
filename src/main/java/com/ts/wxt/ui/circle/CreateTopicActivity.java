/*
 * Lets a logged-in user create a topic with a title, content text and one required image, then
 * posts them to the topic-add API. The image comes from a passed-in path, the camera or the
 * gallery; onActivityResult decodes it to at most 800×800 into selectedBitmap and opens a crop
 * dialog whose confirm button stores the frame in cutRect. On submit the bitmap is sent as JPEG
 * together with the crop values and the anonymity flag, and requestFlags[0] blocks a second post.
 * Success shows a dialog whose button (TopicSuccessClickListener) closes the screen.
 */
package com.ts.wxt.ui.circle;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ts.wxt.BaseActivity;
import com.ts.wxt.R;
import com.ts.wxt.constant.ApiUrls;
import com.ts.wxt.ui.account.LoginActivity;
import com.ts.wxt.util.BitmapUtils;
import com.ts.wxt.util.DialogHelper;
import com.ts.wxt.util.ToastUtil;
import com.ts.wxt.util.UiUtil;
import com.ts.wxt.view.CutImageView;
import com.ts.wxt.view.ImageViewTouchForCut;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CreateTopicActivity extends BaseActivity {

	/**
	 * Request codes that tell camera results from gallery results in onActivityResult.
	 */
	private final int cameraRequestCode = 6666;
	private final int galleryRequestCode = 8888;

	EditText titleEdit;// 标题编辑
	TextView titleCountText;// 标题字数
	private TextView tipText;// 提示
	EditText contentEdit; // 内容编辑
	TextView contentCountText; // 内容字数
	private ImageView imagePreview;// 预览图片
	private CheckBox anonymousCheckBox;
	private Button submitButton;// 发表按钮
	private Dialog pickDialog, cropDialog;
	private View pickDialogView, cropDialogView;

	private String imagePath, typeId, typeName;
	private Uri imageUri;
	/**
	 * Set just before the camera is launched and cleared when its result is read; static, so it is
	 * shared by all instances of this activity.
	 */
	private static File photoFile;
	private Bitmap selectedBitmap = null;
	/**
	 * Crop frame as left, top, width, height from CutImageView.getXY; null until the crop is
	 * confirmed, in which case no cut values are sent.
	 */
	private int[] cutRect;
	boolean anonymous;

	private ImageViewTouchForCut cutImageTouchView;
	CutImageView cutImageView;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or failed pick is ignored without a message.
		if (resultCode == RESULT_OK) {
			try {
				String filePath = null;
				if (requestCode == cameraRequestCode) {
					// No pending photo file means the capture cannot be located, so the result is
					// rejected.
					if (photoFile != null) {
						// 手机拍照
						filePath = photoFile.getPath();
						photoFile = null;
					} else {
						ToastUtil.showShortToast(this, "操作失败,请重试...");
						return;
					}
					// 获取基本信息
					selectedBitmap = BitmapUtils.decodeFile(800, 800, filePath);
				} else if (requestCode == galleryRequestCode) {
					if (data != null) {
						// 手机相册选取
						imageUri = data.getData();
					} else {
						ToastUtil.showShortToast(this, "操作失败,请重试...");
						return;
					}
					// 获取基本信息
					try {
						ContentResolver resolver = getContentResolver();
						// Only content types that UiUtil.isImageFile accepts are decoded; anything
						// else shows the failure toast.
						if (resolver.getType(imageUri) != null
								&& UiUtil.isImageFile(resolver.getType(imageUri))) {

							Cursor cursor = getContentResolver().query(
									imageUri, null, null, null, null);
							cursor.moveToFirst();
							String fileName = "";
							try {
								// If this column cannot be read or is no file, the picture is
								// decoded from the content stream.
								fileName = cursor.getString(1); // 图片文件路径
							} catch (Exception e) {
							}
							cursor.close();

							// When the cursor gave no readable file path, the image is decoded
							// from the resolver's input stream instead.
							if (new File(fileName).isFile()) {
								selectedBitmap = BitmapUtils.decodeFile(800,
										800, fileName);
							} else {
								InputStream inputStream = resolver
										.openInputStream(imageUri);
								selectedBitmap = BitmapUtils.decodeStream(800,
										800, inputStream);
							}
						} else {
							ToastUtil.showShortToast(this, "操作失败,请重试...");
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.showShortToast(this, "操作失败,请重试...");
						return;
					}

					// Only the camera branch sets filePath, so a gallery pick always falls back to
					// the URI's path here.
					if (filePath == null) {
						filePath = imageUri.getPath();
						if (filePath == null) {
							ToastUtil.showShortToast(this, "操作失败,请重试...");
							return;
						}
					}
					// A path without a known image extension and not under /mnt/, such as
					// /external/images/media/42, is resolved through the _data column to a real
					// file path.
					if (!(filePath.endsWith(".jpg") || filePath.endsWith(".png")
							|| filePath.endsWith(".jpeg") || filePath
								.startsWith("/mnt/"))) {
						String[] proj = {"_data"};
						@SuppressWarnings("deprecation")
						Cursor cursor = managedQuery(imageUri, proj, null, null,
								null);
						if (cursor == null) {
							ToastUtil.showShortToast(this, "操作失败,请重试...");
							return;
						}
						int column_index = cursor
								.getColumnIndexOrThrow("_data");
						cursor.moveToFirst();

						filePath = cursor.getString(column_index);
					}
				}

				// Covers both branches: a decode that returned null stops here, before the crop
				// dialog opens.
				if (selectedBitmap == null) {
					ToastUtil.showShortToast(this, "操作失败,请重试...");
					return;
				}

				// imagePath is what submit checks and what the preview is decoded from.
				imagePath = filePath;

				showCropDialog(selectedBitmap, imagePath);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.activity_createtopic);

		// Must run after setContentLayout, because it looks up the views of that layout.
		loadData();
	}

	@Override
	protected final void initData() {
		Intent intent = getIntent();
		// A non-empty path here is decoded and sent to the crop dialog by loadData.
		imagePath = intent.getStringExtra("image_path");
		typeId = intent.getStringExtra("type_id");
		typeName = intent.getStringExtra("type_name");
	}

	@Override
	protected final void setupViews() {
		rightIcon.setVisibility(View.INVISIBLE);
		titleView.setText("创建话题");
	}

	@Override
	protected final void loadData() {
		titleEdit = (EditText) findViewById(R.id.act_createtopic_title);
		titleCountText = (TextView) findViewById(R.id.act_createtopic_title_count);
		contentCountText = (TextView) findViewById(R.id.act_createtopic_content_count);

		tipText = (TextView) findViewById(R.id.act_createtopic_tip);

		contentEdit = (EditText) findViewById(R.id.act_createtopic_content);

		submitButton = (Button) findViewById(R.id.act_createtopic_publish);
		imagePreview = (ImageView) findViewById(R.id.act_createtopic_image_preview);
		anonymousCheckBox = (CheckBox) findViewById(R.id.act_createtopic_anonymous);

		anonymousCheckBox
				.setOnCheckedChangeListener(new AnonymityCheckListener(this));

		// The preview opens the source picker; submit validates and posts.
		imagePreview.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		// 字数发生改变
		titleEdit.addTextChangedListener(new TopicTitleTextWatcher(this));
		contentEdit.addTextChangedListener(new TopicContentTextWatcher(this));

		tipText.setVisibility(View.GONE);

		// With an image path passed in, the crop dialog opens at once, without the picker.
		if (!TextUtils.isEmpty(imagePath)) {
			selectedBitmap = BitmapUtils.decodeFile(800, 800, imagePath);

			showCropDialog(selectedBitmap, imagePath);
		}
	}

	@Override
	protected final void onViewClicked(int id) {
		super.onViewClicked(id);

		switch (id) {
		case R.id.title_iv_left:
			exitActivity();
			break;
		case R.id.act_createtopic_publish: // 发表

			// Trimmed, so a title or content of only spaces counts as empty and is rejected.
			String title = titleEdit.getText().toString().trim();
			// 描述
			String content = contentEdit.getText().toString().trim();

			if (TextUtils.isEmpty(title)) {
				ToastUtil.showShortToast(this, "话题标题不能为空");
				return;
			}
			if (TextUtils.isEmpty(content)) {
				ToastUtil.showShortToast(this, "话题详情不能为空");
				return;
			}
			// imagePath is set only after a pick that decoded, or from the intent, so this blocks
			// posting without an image.
			if (TextUtils.isEmpty(imagePath)) {
				ToastUtil.showShortToast(this, "请上传图片");
				return;
			}

			// Without a logged-in user, the login screen is opened and nothing is sent.
			if (app.isLogin && app.user != null) {
				String userId = app.user.getId();
				// 开始上传图片
				if (!requestFlags[0]) {
					// requestFlags[0] is set before the post, so a second tap shows the wait toast
					// instead of posting again.
					showLoading();
					requestFlags[0] = true;
					com.app.lib.net.RequestParams rp = new com.app.lib.net.RequestParams();
					rp.put("title", title);
					rp.put("content", content);
					rp.put("type_id", typeId);
					rp.put("uid", userId);
					// The image and cut fields are sent only when a bitmap was decoded; the
					// anonymity flag is always sent.
					if (selectedBitmap != null) {
						// 压缩为 JPEG 后上传
						ByteArrayInputStream imageStream = null;
						Bitmap bitmap = selectedBitmap;
						ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
						// JPEG quality 40 keeps the upload small. The bitmap is kept, so a failed
						// upload can be sent again.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 40, outputStream);
						// The compressed bytes are sent as a stream, with imagePath passed as the
						// image's file name.
						imageStream = new ByteArrayInputStream(outputStream.toByteArray());
						rp.put("img", imageStream, imagePath);
						if (cutRect != null) {
							rp.put("cut_left", String.valueOf(cutRect[0]));
							rp.put("cut_top", String.valueOf(cutRect[1]));
							rp.put("cut_width", String.valueOf(cutRect[2]));
							rp.put("cut_height", String.valueOf(cutRect[3]));
						}
					}
					if (anonymous) {
						rp.put("anonymity", "1");
					} else {
						rp.put("anonymity", "0");
					}
					// Request type 0 is the value showContent checks to show the success dialog.
					apiClient.post(ApiUrls.topicAddUrl, rp, callback, 0);
				} else {
					ToastUtil.showShortToast(this, "正在上传，请稍侯");
				}
			} else {
				ToastUtil.showShortToast(this, "请先登录");
				startActivity(new Intent(this, LoginActivity.class));
				return;
			}
			break;

		case R.id.act_createtopic_image_preview:// 预览图片
			// The picker dialog is built once and reused on later taps.
			if (pickDialog == null) {
				pickDialogView = getLayoutInflater().inflate(
						R.layout.dialog_image_choice, null);
				pickDialogView.findViewById(R.id.dil_choose_camera)
						.setOnClickListener(this);
				pickDialogView.findViewById(R.id.dil_choose_gallery)
						.setOnClickListener(this);
				pickDialogView.findViewById(R.id.dil_choose_cancel)
						.setOnClickListener(this);

				pickDialog = new Dialog(this, R.style.dialog);
				pickDialog.setCanceledOnTouchOutside(true);
				pickDialog.setContentView(pickDialogView);
				Window window = pickDialog.getWindow();
				window.setWindowAnimations(R.style.dialogAnimation);
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.width = LayoutParams.MATCH_PARENT;
				lp.height = LayoutParams.WRAP_CONTENT;
				lp.gravity = Gravity.BOTTOM;
			}

			pickDialog.show();

			break;
		case R.id.dil_choose_camera:
			try {
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
					File file = Environment.getExternalStorageDirectory();

					// The photo is written to DCIM/Camera on external storage, named by the
					// "yyyy-MM-dd-HHmmss" pattern plus ".jpg".
					File path = new File(file, "/DCIM/Camera");// 图片保存位置
					path.mkdirs();
					String fullPath = file.toString() + "/DCIM/Camera";// 文件全路径
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd-HHmmss", Locale.SIMPLIFIED_CHINESE);
					photoFile = new File(fullPath, dateFormat.format(new Date())
							+ ".jpg");
					// A file with the same name is deleted first, so the camera writes a fresh
					// one.
					if (photoFile.isFile()) {
						photoFile.delete();
					}
					Uri uri = Uri.fromFile(photoFile);// 获取图片路径
					Intent openCameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);

					// EXTRA_OUTPUT makes the camera write to photoFile, which is why
					// onActivityResult reads the path from photoFile and not from the result
					// intent.
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							uri);
					startActivityForResult(openCameraIntent, cameraRequestCode);
				} else {
					ToastUtil.showShortToast(this, "请插入存储卡");
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showShortToast(this, "拍照程序启动失败");
			}
			// The picker closes whether or not the camera could be started.
			pickDialog.dismiss();
			break;
		case R.id.dil_choose_gallery:
			try {
				// Any openable image content is allowed; onActivityResult checks its type again.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				startActivityForResult(intent, galleryRequestCode);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showShortToast(this, "图片文件查看程序启动失败");
			}
			pickDialog.dismiss();
			break;
		case R.id.dil_choose_cancel:
			pickDialog.dismiss();
			break;
		case R.id.dil_cut_cutimage:
			// A new array each time, filled from the current frame position in the crop view.
			cutRect = new int[4];
			cutImageView.getXY(cutRect);
			cropDialog.dismiss();
			break;
		case R.id.dil_cut_cutimage_cancel:
			cropDialog.dismiss();
			break;
		}
	}

	@Override
	protected final void showContent(int type, String result) {
		super.showContent(type, result);
		// Only the topic-add request (type 0) leads to the success dialog.
		if (type == 0) {
			DialogHelper.showDialog(this, null, "创建话题成功,请耐心等待审核！",
					"确定", null, new TopicSuccessClickListener(this), false,
					false);
		}
	}

	@Override
	protected final void showErrorMessage(int type, String errorMsg) {
		ToastUtil.showShortToast(this, errorMsg);
		// The screen stays open with the input, so the topic can be sent again.
	}

	@Override
	protected final void showLoadFailure(int type, int error) {
		ToastUtil.showShortToast(this, "操作失败,请重试...");
	}

	/**
	 * Shows the crop dialog for the bitmap and puts a 400×300 decode of the same file into the
	 * preview. The dialog and crop views are built on first use; later calls only swap the bitmap.
	 */
	private void showCropDialog(Bitmap bitmap, String fileName) {
		if (cropDialog == null) {
			cropDialogView = getLayoutInflater().inflate(
					R.layout.dialog_topic_cutimage, null);
			cropDialogView.findViewById(R.id.dil_cut_cutimage).setOnClickListener(this);
			cropDialogView.findViewById(R.id.dil_cut_cutimage_cancel)
					.setOnClickListener(this);

			cutImageView = (CutImageView) cropDialogView
					.findViewById(R.id.dil_cut_iamge);
			cutImageTouchView = new ImageViewTouchForCut(this);
			cutImageView.setImageViewTouchBase(cutImageTouchView);
			Resources res = getResources();
			int frameWidth = res.getDisplayMetrics().widthPixels;
			int frameHeight = res.getDisplayMetrics().heightPixels - 100;
			// Frame is screen width minus 10 px on each side, with height at a 600:388 ratio,
			// centred in the screen height minus 100. For a 720×1280 screen: (700/600)×388 gives
			// 452, frameHeight is 1180, so the frame is 10, 364, 710, 816.
			int lineHeight = (int) (((frameWidth - 20) / 600.00f) * 388.00f);
			cutImageView.setFrameRect(10, (frameHeight - lineHeight) / 2,
					frameWidth - 10, (frameHeight + lineHeight) / 2);
			cutImageTouchView.setImageBitmap(bitmap);

			cropDialog = new Dialog(this, R.style.dialog);
			cropDialog.setCanceledOnTouchOutside(true);
			// Not cancelable, so neither back nor an outside touch closes it; only its two buttons
			// do.
			cropDialog.setCancelable(false);
			cropDialog.setContentView(cropDialogView);
			LayoutParams lp = cropDialog.getWindow().getAttributes();
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.MATCH_PARENT;
			lp.gravity = Gravity.BOTTOM;
		} else {
			cutImageTouchView.setImageBitmap(bitmap);
		}

		cropDialog.show();
		// 200 ms after showing, CreateTopicHandler calls judgeScale and judgeDrag on the crop
		// view.
		handler.sendEmptyMessageDelayed(0, 200);

		imagePreview.setImageBitmap(BitmapUtils.decodeFile(400, 300, fileName));
	}

	/**
	 * Created with the activity, so messages sent from showCropDialog reach this activity's crop
	 * view.
	 */
	Handler handler = new CreateTopicHandler(this);
}
