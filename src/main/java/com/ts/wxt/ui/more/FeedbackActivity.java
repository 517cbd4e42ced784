/*
 * Collects a feedback message and an optional phone number, posts them to the feedback endpoint,
 * and keeps unsent input as a draft in SharedPrefs under "feedbackcontent" and "feedbackphone".
 * onCreate opens prefs2, then loadData fills the fields from the draft. On each edit
 * FeedbackTextWatcher updates the count view, which also serves as the clear button and goes
 * through ClearConfirmListener. The title arrow saves the draft before leaving. A successful post
 * wipes the fields and the draft and swaps in a thank-you layout.
 */
package com.ts.wxt.ui.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lib.device.DeviceInfo;
import com.app.lib.net.RequestParams;
import com.ts.wxt.BaseActivity;
import com.ts.wxt.R;
import com.ts.wxt.constant.ApiUrls;
import com.ts.wxt.util.DialogHelper;
import com.ts.wxt.util.PhoneValidator;
import com.ts.wxt.util.SharedPrefs;
import com.ts.wxt.util.ToastUtil;

/**
 *意见反馈<br/>
 */
public class FeedbackActivity extends BaseActivity {
	private Button submitButton;
	TextView wordCountView;// 用户输入的字数记录
	private EditText phoneInput;
	EditText contentInput;
	private SharedPrefs prefs2;// 用于存放草稿信息

	@Override
	protected final void onViewClicked(int id) {
		switch (id) {
		case R.id.title_iv_left:
			exitActivity();
			break;
		// The content must be non-blank after trimming. The phone may be blank, but a non-blank
		// one has to pass PhoneValidator; otherwise a toast is shown and nothing is sent.
		case R.id.btn_submitFeedback:// 提交反馈
			String feedbackTxt = contentInput.getText().toString().trim();// 反馈内容
			// 反馈内容是否输入
			if (TextUtils.isEmpty(feedbackTxt)) {
				ToastUtil.showLongToast(getApplicationContext(), "请输入您的意见");
				break;
			}
			//联系方式是否可用
			String phone = phoneInput.getText().toString().trim();
			if (!TextUtils.isEmpty(phone) && !(PhoneValidator.isValidPhone(phone))) {
				ToastUtil.showLongToast(getApplicationContext(), "请填入正确的手机号");
				break;
			}
			showLoading();
			// While requestFlags[0] is set, a second tap cannot post the same feedback again.
			if (!requestFlags[0]) {
				requestFlags[0] = true;
				RequestParams params = new RequestParams();
				// The trimmed phone field is sent under the "email" key, and only when it is not
				// empty.
				String email = phoneInput.getText().toString().trim();// 邮件箱
				if (this.app.isLogin) {
					String userid = this.app.user.getId();
					params.put("userid", userid);
				}
				params.put("content", feedbackTxt);
				if (!TextUtils.isEmpty(email)) {
					params.put("email", email);
				}
				params.put("device_info", DeviceInfo.getInstance(getApplicationContext()).toString());
				params.put("app", "10");
				// Request code 0 is what showContent and the failure callbacks receive for this
				// post.
				this.apiClient.post(ApiUrls.feedbackAddUrl, params, callback, 0);
			}
			break;
		case R.id.feedback_tv_reeditContent:// 清除
			// 有内容时，进行二次确认
			if (contentInput.getText().toString().trim().length() != 0) {
				DialogHelper.showDialog(this, "确定清除内容么?", "清除", "取消", new ClearConfirmListener(this));
			}
			break;
		}
	}

	@Override
	protected final void setupViews() {
		titleView.setText("意见反馈");
		rightIcon.setVisibility(View.INVISIBLE);
	}

	@Override
	protected final void loadData() {
		contentInput = (EditText) findViewById(R.id.feedback_etv_content);
		phoneInput = (EditText) findViewById(R.id.et_phone_feedback);
		// The count view is also the clear control, so taps on it are handled by the
		// feedback_tv_reeditContent case in onViewClicked.
		wordCountView = (TextView) findViewById(R.id.feedback_tv_reeditContent);
		submitButton = (Button) findViewById(R.id.btn_submitFeedback);
		submitButton.setOnClickListener(this);
		wordCountView.setOnClickListener(this);
		// The watcher is attached before the draft is restored, so the setText below fires it and
		// the count matches the restored text.
		contentInput.addTextChangedListener(new FeedbackTextWatcher(this));
		// 获取草稿信息，并填充
		String feedbackcontent = prefs2.getString("feedbackcontent", "");
		contentInput.setText(feedbackcontent);
		phoneInput.setText(prefs2.getString("feedbackphone", ""));
		// The cursor goes to the trimmed draft length; a five-character draft "abc  " puts it at
		// 3.
		contentInput.setSelection(prefs2.getString("feedbackcontent", "").trim().length());
	}

	@Override
	protected final void initData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.fragment_feedback);
		// prefs2 has to be set before loadData, which reads the draft from it.
		prefs2 = SharedPrefs.getInstance(getApplicationContext());
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected final void showErrorMessage(int requestCode, String errorMessage) {
		ToastUtil.showShortToast(getApplicationContext(), errorMessage);
	}

	@Override
	protected final void showContent(int requestCode, String content) {
		super.showContent(requestCode, content);
		// Clearing the field fires the watcher again. The stored draft is wiped as well, so a
		// later visit starts empty.
		contentInput.setText("");
		phoneInput.setText("");
		prefs2.putString("feedbackcontent", "");
		prefs2.putString("feedbackphone", "");
		this.setContentLayout(R.layout.pop_addtextblank);
		((ImageView)findViewById(R.id.iv_pop_addtextblank_title_logo)).setImageResource(R.drawable.ico_commit_success);
		((TextView)findViewById(R.id.tv_pop_addtextblank_title)).setText("感谢您的意见，我们会尽快处理");
	}

	@Override
	public final void showLoadFailure(int requestCode, int errCode) {
		ToastUtil.showShortToast(this, "你的网络不给力");
	}

	/**
	 * 退出前保留未提交的输入内容作为草稿。
	 */
	@Override
	protected final void exitActivity() {
		// The draft is stored as it stands, so text or a phone number the user cleared does not
		// come back. The phone is kept only together with content.
		prefs2.putString("feedbackcontent", contentInput.getText().toString());
		prefs2.putString("feedbackphone", TextUtils.isEmpty(contentInput.getText()) ? "" : phoneInput.getText().toString());
		finish();
	}
}
