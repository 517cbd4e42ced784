/*
 * Hosts three tabs that all run CircleListActivity for one circle type, and starts topic creation
 * from a camera shot or a gallery image. onCreate reads the type id and name into static fields,
 * builds the tabs from them, and registers a broadcast receiver that onDestroy unregisters. The
 * radio group switches tabs by tag. The title bar add button opens a bottom picker dialog whose
 * rows route back into onTabClicked. onActivityResult resolves the picked image to a path, checks
 * that it decodes, and opens CreateTopicActivity with the path and type.
 */
package com.ts.wxt.ui.circle;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ts.wxt.BaseTabActivity;
import com.ts.wxt.R;
import com.ts.wxt.WXTApplication;
import com.ts.wxt.ui.account.LoginActivity;
import com.ts.wxt.util.BitmapUtils;
import com.ts.wxt.util.ToastUtil;
import com.ts.wxt.util.UiUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CircleListTabActivity extends BaseTabActivity {
    /**
     * These fields are static, so every instance shares them; each onCreate overwrites them, and
     * setupTabs and onActivityResult read the latest values.
     */
    public static String typeId;
    public static String typeName;

    /**
     * Each tag is both the tab spec tag and its indicator, and onCheckedChanged switches tabs by
     * these same strings, so the spellings must stay identical in both places.
     */
    private final String tabTag1 = "tab_circle_list_raido_button_01";
    private final String tabTag2 = "tab_circle_list_raido_button_02";
    private final String tabTag3 = "tab_cirlce_list_radio_button_03";

    // Only one topic may be created per day; reset when this screen is destroyed.
    public static boolean topicCreatedToday = false;
    
    /**
     * The two request codes tell camera and gallery results apart in onActivityResult, so they
     * must differ.
     */
    private final int photoRequestCode = 6666;
    private final int galleryRequestCode = 8888;
    
    /**
     * Holds the target file of the pending camera capture from launch until onActivityResult.
     * Being static, it is shared across instances, and it is cleared once consumed.
     */
    private static File photoFileHandler = null;
    private Uri selectedImageUri = null;
    private String imagePath = null;

    protected ImageView backButton;
    protected ImageView addButton;
    protected TextView titleText;
    protected ViewGroup titleBar;
    /**
     * Built with this activity. It is registered for "intent_action_tab_circle" in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver = new CircleListTabReceiver(this);

    @Override
    protected final void setupTabs() {
        // The three tabs run the same activity and differ only in the order_id extra (1, 2, 3) and
        // the current_tab tag.
        Intent blogListIntent = new Intent(CircleListTabActivity.this, CircleListActivity.class);
        Intent logListIntent = new Intent(CircleListTabActivity.this, CircleListActivity.class);
        Intent friendListIntent = new Intent(CircleListTabActivity.this, CircleListActivity.class);

        CircleListTabActivity.putTabExtras(blogListIntent, 1, tabTag1);
        CircleListTabActivity.putTabExtras(logListIntent, 2, tabTag2);
        CircleListTabActivity.putTabExtras(friendListIntent, 3, tabTag3);

        // TabHost makes the first added tab current, so tabTag1 is shown first.
        tabHost.addTab(tabHost.newTabSpec(tabTag1).setIndicator(tabTag1).setContent(blogListIntent));
        tabHost.addTab(tabHost.newTabSpec(tabTag2).setIndicator(tabTag2).setContent(logListIntent));
        tabHost.addTab(tabHost.newTabSpec(tabTag3).setIndicator(tabTag3).setContent(friendListIntent));
    }
    
    /**
     * Copies the static typeId and typeName, so onCreate must assign them before setupTabs runs.
     * The order id is sent as a string, so 2 becomes "2".
     */
    private static void putTabExtras(Intent intent, int orderId, String currentTab) {
        intent.putExtra("type_id", typeId);
        intent.putExtra("type_name", typeName);
        intent.putExtra("order_id", String.valueOf(orderId));
        intent.putExtra("current_tab", currentTab);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        super.onCheckedChanged(group, checkedId);
        // Any other checked id leaves the current tab unchanged.
        switch (checkedId) {
            case R.id.radio_button0:
                tabHost.setCurrentTabByTag(tabTag1);
                break;

            case R.id.radio_button1:
                tabHost.setCurrentTabByTag(tabTag2);
                break;

            case R.id.radio_button2:
                tabHost.setCurrentTabByTag(tabTag3);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.circle_list_tab_activity);
        Intent intent = getIntent();
        // Must be assigned before setupTabs at the end of onCreate, because putTabExtras copies
        // these values into every tab intent.
        typeId = intent.getStringExtra("type_id");
        typeName = intent.getStringExtra("type_name");
        tabHost = getTabHost();
        tabRadioGroup = (RadioGroup) findViewById(R.id.main_radio);
        tabRadioGroup.setOnCheckedChangeListener(this);
        titleBar = (ViewGroup) findViewById(R.id.title_bar_view);
        backButton = (ImageView) titleBar.findViewById(R.id.back_button);
        addButton = (ImageView) titleBar.findViewById(R.id.add_button);
        titleText = (TextView) titleBar.findViewById(R.id.title_text);
        // The add button starts invisible but keeps its click listener, so its branch in
        // onTabClicked runs only once the button is made visible.
        addButton.setVisibility(View.INVISIBLE);
        addButton.setImageResource(R.drawable.actionbar_btn_add);

        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        // When type_name is missing or empty, the title keeps the layout's default text.
        if (!TextUtils.isEmpty(typeName)) {
            titleText.setText(typeName);
        }
        
        this.setupTabs();
        // Registered after the tabs exist. This pairs with unregisterReceiver in onDestroy.
        super.registerReceiver(broadcastReceiver, new IntentFilter("intent_action_tab_circle"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The flag is reset before unregistering, so it is cleared even if unregistering throws.
        // The exception is only logged.
        try {
            topicCreatedToday = false;
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onTabClicked(int viewId) {
        // Receives clicks from both the title bar buttons and the picker dialog rows, since each
        // of them registers this activity as its listener.
        switch (viewId) {
            case R.id.back_button:
                finish();
                break;

            case R.id.add_button:
                // While the application's isLogin flag is false, the add button opens
                // LoginActivity instead of the picker.
                if (((WXTApplication) getApplication()).isLogin) {
                    // When a topic was already created in this screen's lifetime, a long toast is
                    // shown and no dialog opens.
                    if (topicCreatedToday) {
                        ToastUtil.showLongToast(this, "\u4eb2\uff0c\u6bcf\u5929\u53ea\u80fd\u521b\u5efa\u4e00\u6b21\u8bdd\u9898\u54e6");
                    } else {
                        // The dialog is inflated once and reused on later clicks. Its photo,
                        // gallery and cancel rows send their clicks back to this method.
                        if (null == pickerDialog) {
                            pickerView = getLayoutInflater().inflate(R.layout.picker_dialog, null);
                            pickerView.findViewById(R.id.layout_photo).setOnClickListener(this);
                            pickerView.findViewById(R.id.layout_gallery).setOnClickListener(this);
                            pickerView.findViewById(R.id.layout_cancel).setOnClickListener(this);
                            pickerDialog = new Dialog(CircleListTabActivity.this, R.style.PickerDialog);
                            pickerDialog.setCanceledOnTouchOutside(true);
                            pickerDialog.setContentView(pickerView);
                            Window pickerWindow = pickerDialog.getWindow();
                            pickerWindow.setWindowAnimations(R.style.PickerDialogAnim);
                            // Edits the window attributes so the dialog spans the full width,
                            // wraps its height and sits at the bottom of the screen.
                            WindowManager.LayoutParams wl = pickerWindow.getAttributes();
                            wl.width = LayoutParams.MATCH_PARENT;
                            wl.height = LayoutParams.WRAP_CONTENT;
                            wl.gravity = Gravity.BOTTOM;
                        }
                        pickerDialog.show();
                    }
                } else {
                    Intent intent = new Intent(CircleListTabActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.layout_photo:
                try {
                    // The camera is used only when the external storage state equals "mounted";
                    // otherwise a short toast is shown.
                    if ("mounted".equals(Environment.getExternalStorageState())) {
                        File sdCardDir = Environment.getExternalStorageDirectory();
                        File wxtDir = new File(sdCardDir, "/DCIM/Camera");
                        wxtDir.mkdirs();
    
                        String picDir = sdCardDir.toString() + "/DCIM/Camera";
                        // The name has one-second resolution, so two captures in the same second
                        // get the same name. Any existing file with that name is deleted first.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HHmmss", Locale.SIMPLIFIED_CHINESE);
                        String currentDateAndTime = simpleDateFormat.format(new Date());
                        File picFile = new File(picDir, currentDateAndTime + ".jpg");
                        photoFileHandler = picFile;
    
                        if (picFile.isFile()) {
                            picFile.delete();
                        }
    
                        // Passing a file URI as EXTRA_OUTPUT makes the camera write the full image
                        // to picFile. onActivityResult then reads photoFileHandler instead of the
                        // returned intent.
                        Uri picUri = Uri.fromFile(picFile);
                        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
    
                        startActivityForResult(takePhotoIntent, photoRequestCode);
                    } else {
                        ToastUtil.showShortToast(this, "\u8bf7\u63d2\u5165\u5b58\u50a8\u5361");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(this, "\u62cd\u7167\u7a0b\u5e8f\u542f\u52a8\u5931\u8d25");
                }

                // The dialog is dismissed in every case: camera launched, storage missing, or
                // launch failure.
                pickerDialog.dismiss();
                break;

            case R.id.layout_gallery:
                try {
                    // Asks for any openable image content. The chosen URI comes back through
                    // data.getData() under galleryRequestCode.
                    Intent selectImage = new Intent(Intent.ACTION_GET_CONTENT);
                    selectImage.setType("image/*");
                    selectImage.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(selectImage, galleryRequestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(this, "\u56fe\u7247\u6587\u4ef6\u67e5\u770b\u7a0b\u5e8f\u542f\u52a8\u5931\u8d25");
                }
                pickerDialog.dismiss();
                break;

            case R.id.layout_cancel:
                pickerDialog.dismiss();
                break;

            default:
                break;
        }
    }
    
    private Dialog pickerDialog = null;
    private View pickerView = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result from either source returns with no toast.
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            String picturePath = null;
            Bitmap bitmap = null;
            if (requestCode == photoRequestCode) {
                // Null when no capture was started since the last camera result, because the field
                // is cleared just below.
                if (photoFileHandler == null) {
                    ToastUtil.showShortToast(this, "\u64cd\u4f5c\u5931\u8d25,\u8bf7\u91cd\u8bd5...");
                    return;
                }
                picturePath = photoFileHandler.getPath();
                photoFileHandler = null;
                // The bitmap is decoded at 400 by 300 only to prove the image is readable. Only
                // the path is passed on, never the bitmap.
                bitmap = BitmapUtils.decodeFile(400, 300, picturePath);
            } else if (requestCode == galleryRequestCode) {
                if (data == null) {
                    ToastUtil.showShortToast(this, "\u64cd\u4f5c\u5931\u8d25,\u8bf7\u91cd\u8bd5...");
                    return;
                }
    
                selectedImageUri = data.getData();
                Cursor cursor = null;
                try {
                    ContentResolver cr = this.getContentResolver();
                    // Rejects the URI when its MIME type is null or not accepted by
                    // UiUtil.isImageFile.
                    if (!(null != cr.getType(selectedImageUri) && UiUtil.isImageFile(cr.getType(selectedImageUri)))) {
                        ToastUtil.showShortToast(this, "\u64cd\u4f5c\u5931\u8d25,\u8bf7\u91cd\u8bd5...");
                        return;
                    }
                    cursor = getContentResolver().query(selectedImageUri, null, null, null, null);
                    cursor.moveToFirst();
                    String path = "";
                    try {
                        // Column 1 may be missing or hold another value; then the picture is
                        // decoded from the content stream.
                        path = cursor.getString(1);
                    } catch (Exception e) {
                        // column may be missing; keep the empty path
                    }
                    cursor.close();
                    
                    // An existing file path is decoded from disk. Any other value, including the
                    // empty default, is decoded from the content stream instead.
                    if (new File(path).isFile()) {
                        bitmap = BitmapUtils.decodeFile(400, 300, path);
                    } else {
                        bitmap = BitmapUtils.decodeStream(400, 300,
                                cr.openInputStream(selectedImageUri));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(this, "\u64cd\u4f5c\u5931\u8d25,\u8bf7\u91cd\u8bd5...");
                    return;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
    
                picturePath = selectedImageUri.getPath();
                if (picturePath == null) {
                    ToastUtil.showShortToast(this, "\u64cd\u4f5c\u5931\u8d25,\u8bf7\u91cd\u8bd5...");
                    return;
                } else if (picturePath.endsWith(".jpg") || picturePath.endsWith(".png") || picturePath.endsWith(".jpeg")
                        || picturePath.startsWith("/mnt/")) {
                    // path already points to an image file
                } else {
                    String[] projection = {
                        MediaStore.MediaColumns.DATA
                    };
                    // The MediaStore DATA column replaces the URI path. A null cursor ends with
                    // the failure toast.
                    Cursor c = managedQuery(selectedImageUri, projection, null, null, null);
                    if (c == null) {
                        ToastUtil.showShortToast(this, "\u64cd\u4f5c\u5931\u8d25,\u8bf7\u91cd\u8bd5...");
                        return;
                    }
                    int columnIndex = c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                    c.moveToFirst();
                    picturePath = c.getString(columnIndex);
                }
            }
            // Both sources end here, and a null bitmap from either one stops the flow before
            // CreateTopicActivity is opened.
            if (bitmap == null) {
                ToastUtil.showShortToast(this, "\u64cd\u4f5c\u5931\u8d25,\u8bf7\u91cd\u8bd5...");
                return;
            }
    
            // The new screen receives the resolved path together with the static type id and name.
            imagePath = picturePath;
            Intent createTopicIntent = new Intent(CircleListTabActivity.this, CreateTopicActivity.class);
            createTopicIntent.putExtra("image_path", imagePath);
            createTopicIntent.putExtra("type_id", typeId);
            createTopicIntent.putExtra("type_name", typeName);
            startActivity(createTopicIntent);
        } catch (Exception e) {
            // Any other exception is only logged. No toast is shown and no topic screen opens.
            e.printStackTrace();
        }
    }
}
