/*
 * Shows the detail screen of one recommended account, whose id arrives as the "id" intent extra.
 * Every server call goes through requestAction with an integer flag (0 detail, 1 up, 2 down, 3
 * attention click count), and the base class reports each response or failure back through
 * showContent, showErrorMessage or showLoadFailure with that same flag. The flag-0 response is
 * parsed into detail, which fills the logo, name, rating, intro, image gallery and up to four
 * related items, and which the click handlers read afterwards. Clicking a related item opens a
 * fresh instance of this screen and finishes the current one.
 */
package com.ts.wxt.ui.recomment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.lib.image.BannerImageLoader;
import com.app.lib.image.ImageLoader;
import com.app.lib.net.RequestParams;
import com.ts.wxt.BaseActivity;
import com.ts.wxt.R;
import com.ts.wxt.adapter.image.ImageAdapter;
import com.ts.wxt.config.AppConfig;
import com.ts.wxt.model.list.RecommendItem;
import com.ts.wxt.model.search.RecommentDetail;
import com.ts.wxt.parser.OrgParser;
import com.ts.wxt.util.BitmapUtils;
import com.ts.wxt.util.ImageViewerDialog;
import com.ts.wxt.util.ToastUtil;
import com.ts.wxt.util.UiUtil;
import com.ts.wxt.utils.party3.ShareDialog;
import com.ts.wxt.utils.party3.wechat.WeChatApi;
import com.ts.wxt.utils.party3.wechat.WeChatShare;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommentDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Set by OriginalImageListener once the logo has loaded; it stays null until then, and the
     * share dialog then gets no image path.
     */
    String originalImagePath;
    /**
     * The three arrays describe the same four fixed related-item slots: index i in each belongs to
     * one slot and to recommendItems.get(i).
     */
    private TextView[] recommendNames = new TextView[4];
    private ImageView[] recommendImages = new ImageView[4];
    private LinearLayout[] recommendItemLayouts = new LinearLayout[4];
    // 轮播图imageView
    private Gallery recommendGallery;
    // 企业等级
    private RatingBar ratingBar;
    // 企业名称
    private TextView nameView;
    // 微信公众号
    private TextView numberView;
    // Logo图片
    private ImageView logoView;
    // 关注
    private LinearLayout attentionLayout;
    // 顶
    private LinearLayout upLayout;
    // 踩
    private LinearLayout downLayout;
    // 简介
    private TextView introView;
    // 关联企业标题
    private TextView recommendTitle;
    /**
     * Removed together with recommendTitle when the detail has no related items.
     */
    private LinearLayout recommendContainer;
    // 推荐到朋友圈是否显示
    private boolean attentionVisible;

    /**
     * Read from the "id" extra in initData and sent as the "id" parameter of every request.
     */
    private String itemId;
    /**
     * Null until the first flag-0 response parses. The click handlers read it, and the up and down
     * responses update its userAction.
     */
    private RecommentDetail detail;

    private BannerImageLoader imageLoader;
    /**
     * The same list instance is handed to galleryAdapter in initData, so showContent clears and
     * refills it in place and then notifies the adapter, rather than replacing it.
     */
    private List<String> smallImageUrls;
    private ImageAdapter galleryAdapter;
    private List<RecommendItem> recommendItems;
    /**
     * Round-cornered placeholder passed as both bitmap arguments when the logo is displayed;
     * recycled in onDestroy.
     */
    private Bitmap smallBitmap;
    private Bitmap recommendBitmap;

    /**
     * Full-size image URLs for the viewer dialog. The position clicked in the small-image gallery
     * is used as the index into this list.
     */
    private ArrayList<String> bigImageUrls;
    /**
     * Storage folder path handed to ImageViewerDialog.
     */
    private String favoritePrefix;

    /**
     * The timeline icon is set only when WeChat is installed and supports timeline sharing, but it
     * starts INVISIBLE either way. showContent makes it visible after a detail response only when
     * attentionVisible is true, so the share click is not offered before detail is set.
     */
    @Override
    protected final void setupViews() {
        if (WeChatApi.getInstance(this).isWeChatInstalled()
                && WeChatApi.getInstance(this).supportsTimeline()) {
            rightIcon.setImageResource(R.drawable.to_timeline);
            attentionVisible = true;
        } else {
            attentionVisible = false;
        }
        rightIcon.setVisibility(View.INVISIBLE);
        titleView.setText("介绍");
    }

    /**
     * Binds views and click listeners only; nothing is loaded here. galleryAdapter is built in
     * initData, so that must have run first, or the gallery receives a null adapter.
     */
    @Override
    protected final void loadData() {
        logoView = (ImageView) findViewById(R.id.iv_detail_logo);
        ratingBar = (RatingBar) findViewById(R.id.rb_detail_rating);
        nameView = (TextView) findViewById(R.id.tv_detail_name);
        numberView = (TextView) findViewById(R.id.tv_detail_number);
        attentionLayout = (LinearLayout) findViewById(R.id.ll_detail_attention);
        upLayout = (LinearLayout) findViewById(R.id.ll_detail_up);
        downLayout = (LinearLayout) findViewById(R.id.ll_detail_down);
        introView = (TextView) findViewById(R.id.tv_detail_intro);

        attentionLayout.setOnClickListener(this);
        upLayout.setOnClickListener(this);
        downLayout.setOnClickListener(this);

        recommendImages[0] = (ImageView) findViewById(R.id.iv_detail_recommend1);
        recommendImages[1] = (ImageView) findViewById(R.id.iv_detail_recommend2);
        recommendImages[2] = (ImageView) findViewById(R.id.iv_detail_recommend3);
        recommendImages[3] = (ImageView) findViewById(R.id.iv_detail_recommend4);
        recommendNames[0] = (TextView) findViewById(R.id.tv_detail_recommend1);
        recommendNames[1] = (TextView) findViewById(R.id.tv_detail_recommend2);
        recommendNames[2] = (TextView) findViewById(R.id.tv_detail_recommend3);
        recommendNames[3] = (TextView) findViewById(R.id.tv_detail_recommend4);
        recommendItemLayouts[0] = (LinearLayout) findViewById(R.id.ll_detail_recommend1);
        recommendItemLayouts[1] = (LinearLayout) findViewById(R.id.ll_detail_recommend2);
        recommendItemLayouts[2] = (LinearLayout) findViewById(R.id.ll_detail_recommend3);
        recommendItemLayouts[3] = (LinearLayout) findViewById(R.id.ll_detail_recommend4);
        recommendTitle = (TextView) findViewById(R.id.tv_detail_recommendTitle);
        recommendContainer = (LinearLayout) findViewById(R.id.ll_detail_recommendContainer);
        recommendGallery = (Gallery) findViewById(R.id.gl_detail_gallery);
        recommendGallery.setAdapter(galleryAdapter);
        recommendGallery.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.content_service_detail);
        loadData();
        // Content stays hidden and the loading view shows until the flag-0 detail request answers.
        contentContainer.setVisibility(View.GONE);
        showLoading();
        requestAction(0);
    }

    @Override
    protected final void onViewClicked(int id) {
        switch (id) {
        // Retrying after a network error repeats the detail request from the start.
        case R.id.activity_net_error_text:
            loadingLayout.setVisibility(View.GONE);
            showLoading();
            requestAction(0);
            break;
        case R.id.title_iv_left:
            this.finish();
            break;
        case R.id.title_iv_right:
            // The share text is the name plus at most the first 20 characters of intro. For
            // example, a 30-character intro is cut to 20, while a 12-character one is used whole.
            String content = detail.intro;
            if (content.length() > 20) {
                content = detail.intro.substring(0, 20);
            }
            ShareDialog dialog = new ShareDialog(this, "优秀公众帐号", detail.name + " " + content);
            // The image is attached only once the logo has loaded and OriginalImageListener has
            // stored its path.
            if (!TextUtils.isEmpty(originalImagePath)) {
                dialog.setImagePath(originalImagePath);
            }
            break;
        case R.id.ll_detail_attention:
            // The attention state is read from detail before the click-count request. Flag 3 has
            // no branch in showContent, and its failures show no toast, so that request does not
            // change the screen.
            boolean attentionState = detail.isDirectAttention == 1;
            // 点击关注数+1
            requestAction(3);
            WeChatShare.getInstance(this).shareToWeChat(detail.codeUrl, attentionState, detail.number);
            break;
        case R.id.ll_detail_up:
            // A userAction of 1 means already upvoted, so a repeated up is skipped while down is
            // still allowed. The value only changes when the server answers in showContent.
            if (detail.userAction != 1) {
                showLoading();
                requestAction(1);
            }
            break;
        case R.id.ll_detail_down:
            if (detail.userAction != 2) {
                showLoading();
                requestAction(2);
            }
            break;
        // Each related slot opens a new instance of this screen for that item and finishes this
        // one, so related browsing replaces detail screens instead of stacking them. bindRecommend
        // attaches these listeners only to filled slots.
        case R.id.iv_detail_recommend1:
            Intent intent1 = new Intent(this, RecommentDetailActivity.class);
            intent1.putExtra("id", recommendItems.get(0).id);
            startActivity(intent1);
            finish();
            break;
        case R.id.iv_detail_recommend2:
            Intent intent2 = new Intent(this, RecommentDetailActivity.class);
            intent2.putExtra("id", recommendItems.get(1).id);
            startActivity(intent2);
            finish();
            break;
        case R.id.iv_detail_recommend3:
            Intent intent3 = new Intent(this, RecommentDetailActivity.class);
            intent3.putExtra("id", recommendItems.get(2).id);
            startActivity(intent3);
            finish();
            break;
        case R.id.iv_detail_recommend4:
            Intent intent4 = new Intent(this, RecommentDetailActivity.class);
            intent4.putExtra("id", recommendItems.get(3).id);
            startActivity(intent4);
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Dispatches on the request flag. Flag 0 parses the detail JSON and fills the screen, while
     * flags 1 and 2 mark the up or down choice locally after the server accepted it. Any
     * JSONException shows errorText instead.
     */
    @Override
    protected final void showContent(int flag, String result) {
        super.showContent(flag, result);
        try {
            JSONObject object = null;
            switch (flag) {
            case 0:// 详情
                AppConfig.getInstance();
                RecommentDetail info = new RecommentDetail();
                object = new JSONObject(result);
                // Scalar fields use opt*, so a missing key yields an empty string or 0 instead of
                // failing. img_list, its small and big arrays, and recommend_list use get*, which
                // throw JSONException when absent.
                info.id = object.optString("id");
                info.typeId = object.optString("type_id");
                info.name = object.optString("name");
                info.number = object.optString("number");
                info.intro = object.optString("intro");
                info.level = object.optInt("level");
                info.logo = object.optString("logo");
                info.isDirectAttention = object.optInt("is_direct_attention");
                info.codeUrl = object.optString("code_url");
                info.userAction = object.optInt("user_action");
                JSONObject imgObj = object.getJSONObject("img_list");

                JSONArray smallArray = imgObj.getJSONArray("small");
                List<String> smallList = new ArrayList<String>();
                String curImageUrl;
                int smallSize = smallArray.length();
                for (int i = 0; i < smallSize; i++) {
                    curImageUrl = smallArray.getString(i);
                    smallList.add(curImageUrl);
                }
                info.smallImages = smallList;

                JSONArray array = imgObj.getJSONArray("big");
                ArrayList<String> bigImgList = new ArrayList<String>();
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    curImageUrl = array.getString(i);
                    bigImgList.add(curImageUrl);
                }
                info.bigImages = bigImgList;

                JSONArray recommendArray = object.getJSONArray("recommend_list");
                List<RecommendItem> recommendList = new ArrayList<RecommendItem>();
                int recommendSize = recommendArray.length();
                OrgParser parser = null;
                for (int i = 0; i < recommendSize; i++) {
                    parser = OrgParser.getInstance();
                    recommendList.add(parser.parseOrg(recommendArray.optJSONObject(i)));
                }
                info.recommendList = recommendList;

                // detail is assigned only after every list has parsed. A JSONException, a missing
                // list included, therefore leaves the previous detail in place.
                detail = info;

                if (attentionVisible) {
                    rightIcon.setVisibility(View.VISIBLE);
                }

                // The gallery list is replaced only when the new detail has small images.
                // Otherwise the gallery is hidden, and bigImageUrls keeps its earlier value.
                if (detail.smallImages.size() != 0) {
                    smallImageUrls.clear();
                    smallImageUrls.addAll(detail.smallImages);
                    bigImageUrls = detail.bigImages;
                    // With more than two images the gallery starts on the second one. For example,
                    // 3 images select index 1, and 2 images select index 0.
                    if (smallImageUrls.size() > 2) {
                        recommendGallery.setSelection(1);
                    } else {
                        recommendGallery.setSelection(0);
                    }
                    recommendGallery.setVisibility(View.VISIBLE);
                    galleryAdapter.notifyDataSetChanged();
                } else {
                    recommendGallery.setVisibility(View.GONE);
                }
                recommendItems = detail.recommendList;
                bindRecommend();

                RecommentDetail curDetail = detail;
                String logoImgUrl = curDetail.logo;

                // The callback is set before displayImage so it is in place when the logo finishes
                // loading; the listener ignores loads of any other URL.
                imageLoader.setBitmapCallback(new OriginalImageListener(this, logoImgUrl));
                imageLoader.displayImage(logoView, curDetail.logo, smallBitmap, smallBitmap);
                nameView.setText(curDetail.name);
                ratingBar.setRating(curDetail.level);
                int blueColor = getResources().getColor(R.color.text_blue);
                // 微信公众号
                UiUtil.setColorSpanTrimmed(numberView, "微信公众号：" + curDetail.number, 6, blueColor, 0);
                // 简介
                introView.setText(curDetail.intro);
                break;
            case 1:// 顶
                // Storing the confirmed choice lets onViewClicked skip a second identical vote.
                detail.userAction = 1;
                upLayout.setSelected(true);
                downLayout.setSelected(false);
                ToastUtil.showShortToast(this, "顶 成功");
                break;
            case 2:// 踩
                detail.userAction = 2;
                upLayout.setSelected(false);
                downLayout.setSelected(true);
                ToastUtil.showShortToast(this, "踩 成功");
                break;
            }
        } catch (JSONException e) {
            errorText.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }

    /**
     * Flag 0 failures go to the base class's screen-level handling. Flag 3 click-count failures
     * are silent, and up or down failures show the message as a toast.
     */
    @Override
    protected final void showErrorMessage(int flag, String msg) {
        if (flag == 0) {
            super.showErrorMessage(flag, msg);
            return;
        }
        if (flag != 3) {
            ToastUtil.showShortToast(this, msg);
        }
    }

    @Override
    protected final void showLoadFailure(int flag, int errorCode) {
        if (flag == 0) {
            super.showLoadFailure(flag, errorCode);
            return;
        }
        if (flag != 3) {
            // Error code 2 is treated as no network; any other code shows the server-connection
            // message.
            if (errorCode == 2) {// 网络错误
                ToastUtil.showToastRes(this, R.string.no_network);
            } else {
                ToastUtil.showToastRes(this, R.string.connect_server_failure);
            }
        }
    }

    /**
     * Builds the state that loadData and showContent rely on: the item id, the logo placeholder,
     * the shared image loader and the gallery adapter wrapped around smallImageUrls.
     */
    @Override
    protected final void initData() {
        itemId = getIntent().getStringExtra("id");
        favoritePrefix = app.storageDir + "我的收藏/";

        smallBitmap = BitmapUtils.roundCorners(
                BitmapFactory.decodeResource(getResources(), R.drawable.default_small_icon), 50.0F);
        imageLoader = ImageLoader.getInstance(getApplicationContext()).getLoader("img_small");
        smallImageUrls = new ArrayList<String>();
        galleryAdapter = new ImageAdapter(this, smallImageUrls, imageLoader);
    }

    // 0: 详情, 1: 顶, 2: 踩, 3: 关注点击统计
    private void requestAction(int flag) {
        // Every flag sends the item id. Flags 1 and 2 use the same endpoint and differ only in the
        // type parameter, and a flag outside 0 to 3 sends nothing.
        RequestParams params = new RequestParams();
        switch (flag) {
        case 0:
            params.add("id", itemId);
            apiClient
                    .request("http://api.service.example/wxt/weixin/detail", params, callback, flag);
            break;
        case 1:
            params.add("id", itemId);
            params.add("type", "1");
            apiClient.request("http://api.service.example/wxt/weixin/user_action", params,
                    callback, flag);
            break;
        case 2:
            params.add("id", itemId);
            params.add("type", "2");
            apiClient.request("http://api.service.example/wxt/weixin/user_action", params,
                    callback, flag);
            break;
        case 3:
            params.add("id", itemId);
            params.add("type", "attention");
            apiClient.request("http://api.service.example/wxt/weixin/click_count", params,
                    callback, flag);
            break;
        }
    }

    /**
     * Fills at most four slots, so six items show only the first four. Unused trailing slots
     * become INVISIBLE, which still takes layout space; for example, two items hide slots 2 and 3.
     * With no items, the whole section and its title are removed with GONE.
     */
    private void bindRecommend() {
        int size = recommendItems.size();
        if (size > 4) {
            size = 4;
        }
        // Placeholder for every related logo, with a smaller corner radius than the main logo's;
        // recycled in onDestroy.
        recommendBitmap = BitmapUtils.roundCorners(
                BitmapFactory.decodeResource(getResources(),
                        R.drawable.default_small_icon), 40.0F);
        RecommendItem item;
        for (int i = 0; i < size; i++) {
            item = recommendItems.get(i);
            imageLoader.displayImage(recommendImages[i], item.logo, recommendBitmap,
                    recommendBitmap);
            recommendNames[i].setText(item.name);
            // Click listeners go only on filled slots, so the index used in onViewClicked always
            // exists in recommendItems.
            recommendImages[i].setOnClickListener(this);
        }
        if (size == 3) {
            recommendItemLayouts[3].setVisibility(View.INVISIBLE);
        } else if (size == 2) {
            recommendItemLayouts[3].setVisibility(View.INVISIBLE);
            recommendItemLayouts[2].setVisibility(View.INVISIBLE);
        } else if (size == 1) {
            recommendItemLayouts[3].setVisibility(View.INVISIBLE);
            recommendItemLayouts[2].setVisibility(View.INVISIBLE);
            recommendItemLayouts[1].setVisibility(View.INVISIBLE);
        } else if (size == 0) {
            recommendContainer.setVisibility(View.GONE);
            recommendTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position comes from the small-image gallery and is used as the starting index into
        // bigImageUrls.
        new ImageViewerDialog(this, bigImageUrls, position, favoritePrefix);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each placeholder is nulled after recycling, so it is recycled at most once.
        if (smallBitmap != null) {
            smallBitmap.recycle();
            smallBitmap = null;
        }
        if (recommendBitmap != null) {
            recommendBitmap.recycle();
            recommendBitmap = null;
        }
    }

    @Override
    protected void onResume() {
        // Resumes the image loader, which the gallery adapter and the logo and related images
        // share, before the base class resumes.
        imageLoader.resume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
