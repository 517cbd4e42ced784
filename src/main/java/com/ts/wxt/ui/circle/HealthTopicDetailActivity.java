/*
 * Shows a single health topic: a header with the question, the expert reply, an optional image and
 * related topic tags, then a list of comments split into an "all" tab and a "best" tab. Every
 * network call goes through apiClient with a request type (0 topic detail or next page of all
 * comments, 1 post comment, 2 like, 3 best comments, 5/6 follow and unfollow). The responses come
 * back to showContent, showLoadFailure or showErrorMessage, which branch on that type. Each tab
 * keeps its own list, page counter and time stamp, and the visible tab's list is copied into
 * displayList, which backs the adapter. A horizontal fling restarts this activity through
 * reloadIntent with a flag that asks for the neighbouring topic.
 */
package com.ts.wxt.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.lib.image.BannerImageLoader;
import com.ts.wxt.BaseActivity;
import com.ts.wxt.R;
import com.ts.wxt.adapter.category.NestedReplyAdapter;
import com.ts.wxt.constant.ApiUrls;
import com.ts.wxt.model.circle.ContentBlock;
import com.ts.wxt.model.circle.Link;
import com.ts.wxt.model.circle.TopicDetail;
import com.ts.wxt.model.circle.TopicPost;
import com.ts.wxt.model.circle.TopicSection;
import com.ts.wxt.parser.topic.TopicParser;
import com.ts.wxt.ui.account.LoginActivity;
import com.ts.wxt.ui.common.WebViewActivity;
import com.ts.wxt.util.ColorSpanUtils;
import com.ts.wxt.util.DensityUtils;
import com.ts.wxt.util.ImageViewerDialog;
import com.ts.wxt.util.TimeFormatUtils;
import com.ts.wxt.util.ToastUtil;
import com.ts.wxt.util.UiUtil;
import com.ts.wxt.utils.party3.ShareDialog;
import com.ts.wxt.view.FlingRelativeLayout;
import com.ts.wxt.view.WaderListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the list's scroll and item-click listener and as the fling listener for the outer
 * layout, so paging and topic-to-topic navigation are driven from the callbacks at the end of the
 * class.
 */
public class HealthTopicDetailActivity extends BaseActivity implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, FlingRelativeLayout.onFlingListener {
	/**
	 * Checked before the image viewer opens or an image is handed to the share dialog; these
	 * methods only read it and never assign it.
	 */
	String shareImageUrl;
	String imageUrl;

	/**
	 * Passed to the comment adapter, so clicks inside a comment row come back to this activity
	 * through this listener.
	 */
	private View.OnClickListener itemClickListener = new TagClickListener(this);
	private NestedReplyAdapter commentAdapter;// 评论
	/**
	 * Built on the first image tap from the topic's image URL and reused on later taps.
	 */
	private ArrayList<String> imageList;

	private WaderListView listView;
	private ViewGroup headerView;// 头部视图
	private TextView titleText;

	private TextView emptyText2;
	private LinearLayout guestBar;// 游客用户登陆条
	private TextView loginButton;// 点击登陆

	// 评论条
	private LinearLayout commentBar;
	private EditText commentInput;// 输入框
	private ImageView sendButton;// 提交按钮

	private TextView questionText, expertText;
	private TextView viewCountText;// 浏览
	private ImageView headerImage;
	private TextView timeText;// 时间

	private String adTag;
	private String topicId;
	private String typeId;
	private String typeName;
	private int sortFlag;
	/**
	 * Row in the current tab's list whose like is in progress; the like response uses it to find
	 * the comment to increment.
	 */
	int clickedPosition;
	/**
	 * isTypeless is set when the intent carries no type_id, and it disables fling navigation.
	 * isFirstPage and isLastPage are set when the server returns an empty detail for a previous or
	 * next request.
	 */
	private boolean isTypeless, isFirstPage, isLastPage;
	private String detailId;
	private String favoritePrefix;
	private BannerImageLoader imageLoader;

	// 全部/精华
	private TextView allCommentsTab;
	private TextView bestCommentsTab;

	/**
	 * Page size sent as "count" for the all-comments list; the best tab uses bestPageSize.
	 */
	private int pageSize = 10;

	List<TopicPost> commentList;// 评论结果
	List<TopicPost> bestCommentList;// 精华评论结果
	/**
	 * The adapter was built on this list object, so the code always refills it in place with clear
	 * and addAll and then notifies the adapter, instead of assigning a new list.
	 */
	private List<TopicPost> displayList;// 当前显示用的数据

	private int loadedCount;
	private int bestLoadedCount, bestTotalCount;
	private boolean allCommentsLoaded = false;
	private boolean allBestLoaded = false;

	/**
	 * currentTab is 0 for all comments and 1 for best. requestTab stores currentTab when a like is
	 * sent, so the response updates the list the comment came from even if the user has switched
	 * tabs meanwhile.
	 */
	int currentTab;
	int requestTab;

	private boolean atBottom = false;// 滚动到底部
	private boolean bestAtBottom = false;
	private boolean isRefreshing;
	private InputMethodManager inputMethodManager;

	private Intent reloadIntent;// 用来刷新本activity
	/**
	 * Set in seconds on the first detail request and sent unchanged as "time" with it, so the
	 * first page is taken as of one fixed moment.
	 */
	private String timeStamp_;// 时间戳，用来分页

	/**
	 * Holds the last page that was requested. It is raised before each request and lowered again
	 * when a request fails, so the next scroll retries the same page.
	 */
	private int commentPage = 0;

	private int totalCount;
	private TopicDetail topicInfo;

	private int bestPageSize = 10, bestPage = 0;
	/**
	 * Time stamp for the best tab, fixed on its first request and sent with every later best page.
	 */
	private String bestTimeStamp;
	private TextView tagsLabel, tagsTitle;
	private LinearLayout tagContainer;// 相关话题标签容器
	/**
	 * Starts true and is never changed in this class, so updateBottomBar always chooses between
	 * the guest bar and the comment bar by login state.
	 */
	private boolean showLoginBar = true;

	/**
	 * Receives message 0 five seconds after the tip text starts fading.
	 */
	private Handler tipHandler = new ProgressDismissHandler(this);

	private boolean isFollowed;// 是否已关注
	private String topicTitle;// 分享时用
	private AlphaAnimation tipAnimation;
	/**
	 * Keeps the fading tip to a single showing for the life of this activity, even when more
	 * detail responses arrive.
	 */
	private boolean tipShown;// 用来判断只显示一条tip
	private FlingRelativeLayout flingLayout;
	TextView tipText;
	private TextView statusText;// 头部状态文字

	private ImageView emojiButton;// 表情按钮
	private GridView emojiGrid;// 表情区域

	// 打开相关话题：外链用网页打开，否则进入对应话题
	void openRelatedTopic(Link link) {
		Intent intent = new Intent();
		// For an icon value of "1", the link's description is opened as a web page. Otherwise the
		// link's title is used as the topic id of a new instance of this activity, and ad_tj "1"
		// makes that instance send tj_topic with its first request.
		if ("1".equals(link.getIcon())) {
			intent.setClass(getApplicationContext(), WebViewActivity.class);
			intent.putExtra("link", link.getDescription());
			intent.putExtra("title", "话题详情");
			startActivity(intent);
		} else {
			intent.setClass(getApplicationContext(), HealthTopicDetailActivity.class);
			intent.putExtra("tid", link.getTitle());
			intent.putExtra("ad_tj", "1");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}
	}

	// 给评论点赞
	void likeComment(String commentId) {
		// Slot 2 marks a like request in flight, so taps made before the response are dropped.
		if (requestFlags[2]) {
			return;
		}
		requestFlags[2] = true;
		// requestTab holds currentTab at the moment the like is sent; the response uses it,
		// together with clickedPosition, to pick the list.
		requestTab = currentTab;
		showLoading();
		loadingLayout.setVisibility(View.GONE);
		errorText.setVisibility(View.GONE);
		com.app.lib.net.RequestParams params = new com.app.lib.net.RequestParams();
		params.put("id", commentId);// 评论id
		apiClient.get(ApiUrls.commentSupportUrl, params, callback, 2);
	}

	/**
	 * The first call, made while commentList is empty, fetches the whole topic detail together
	 * with its first page of comments. Later calls fetch only further comment pages by tid. A flag
	 * of true sends "0" as the sort flag instead of sortFlag, but it only takes effect in the
	 * detail branch.
	 */
	void loadComments(boolean showLoading, boolean flag) {
		if (requestFlags[0]) {
			return;
		}
		requestFlags[0] = true;
		if (showLoading) {
			showLoading();
		}
		this.isRefreshing = false;
		loadingLayout.setVisibility(View.GONE);
		errorText.setVisibility(View.GONE);
		// The page is raised before the request. For example, 0 becomes 1 for the first request,
		// and a failed request brings it back to 0 in showLoadFailure.
		commentPage++;

		com.app.lib.net.RequestParams params = new com.app.lib.net.RequestParams();
		params.put("page", "" + commentPage);// 页面
		params.put("count", "" + pageSize);// 条数

		// Once comments exist, the detail has already been parsed, so only page, count and tid are
		// sent and the response is parsed as a plain comment list.
		if (commentList.size() > 0) {
			params.put("tid", topicId);// 话题id
			apiClient.get(ApiUrls.commentListByTidUrl, params, callback, 0);
		} else {
			params.put("id", topicId);// 话题id
			if (!TextUtils.isEmpty(typeId)) {
				params.put("type_id", typeId);// 分类id
				if (flag) {
					params.put("flag", "0");
				} else {
					params.put("flag", "" + sortFlag);
				}
			}
			if (app.isLogin == true && app.user != null) {
				params.put("uid", app.user.getId());
			}
			if (TextUtils.isEmpty(timeStamp_)) {
				timeStamp_ = "" + System.currentTimeMillis() / 1000;
			}
			params.put("time", "" + timeStamp_);// 数据时间
			// ad_tj "1" comes from openRelatedTopic, which marks topics opened from the
			// related-topic tags.
			if ("1".equals(adTag)) {
				params.put("tj_topic", adTag);
			}
			apiClient.get(ApiUrls.topicDetailUrl, params, callback, 0);
		}
	}

	/**
	 * Fetches the next page of best comments with is_best=1 under request type 3, guarded by slot
	 * 3 of requestFlags so that only one best request runs at a time.
	 */
	void loadBestComments(boolean showLoading, boolean flag) {
		if (requestFlags[3]) {
			return;
		}
		requestFlags[3] = true;
		if (showLoading) {
			showLoading();
		}
		this.isRefreshing = false;

		loadingLayout.setVisibility(View.GONE);
		errorText.setVisibility(View.GONE);

		// Raised before sending and lowered again in showLoadFailure or showErrorMessage if the
		// request fails.
		bestPage += 1;
		com.app.lib.net.RequestParams params = new com.app.lib.net.RequestParams();
		params.put("tid", topicId);// 话题id
		params.put("is_best", "1");// 精华
		if (!TextUtils.isEmpty(typeId)) {
			params.put("type_id", typeId);// 分类id
			if (flag) {
				params.put("flag", "0");
			} else {
				params.put("flag", "" + sortFlag);
			}
		}
		if (app.isLogin == true && app.user != null) {
			params.put("uid", app.user.getId());
		}
		if (TextUtils.isEmpty(bestTimeStamp)) {
			bestTimeStamp = "" + System.currentTimeMillis() / 1000;
		}
		params.put("time", "" + bestTimeStamp);// 数据时间
		params.put("page", "" + bestPage); // 页面
		params.put("count", "" + bestPageSize); // 条数

		apiClient.get(ApiUrls.commentListByTidUrl, params, callback, 3);
	}

	// 隐藏表情部件
	final void hideEmojiGrid() {
		// Clearing the tag matters, because exitActivity treats a non-null tag on the emoji button
		// as "emoji grid open".
		emojiButton.setImageResource(R.drawable.emoji_normal);
		emojiButton.setTag(null);
		emojiGrid.setVisibility(View.GONE);
	}

	// 根据登录状态更新底部栏
	private void updateBottomBar() {
		// A guest sees the login bar and a logged-in user sees the comment bar. onResume runs this
		// again, so returning from LoginActivity swaps the bars.
		if (showLoginBar) {
			if (app.isLogin == false) {// 未登录
				guestBar.setVisibility(View.VISIBLE);// 未登录条
				commentBar.setVisibility(View.GONE);// 评论条
			} else {
				guestBar.setVisibility(View.GONE);
				commentBar.setVisibility(View.VISIBLE);
			}
		} else {
			guestBar.setVisibility(View.GONE);
			commentBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Failures of the two list loads keep the content that is already shown when possible: the
	 * page counter is rolled back, and if the list already has items, only the footer switches to
	 * state 2. The base error screen appears only when nothing was loaded yet. Failures of
	 * posting, liking and following only show a toast, with errorType 2 choosing the first
	 * message.
	 */
	@Override
	protected final void showLoadFailure(int requestType, int errorType) {
		if (requestType == 0) {// 加载评论列表失败
			// 回退页码
			if (commentPage > 0) {
				commentPage -= 1;
			}
			if (commentList.size() > 0) {
				if (isRefreshing) {
					contentContainer.setVisibility(View.VISIBLE);
				}
				listView.showFooterView(2);

			} else {
				super.showLoadFailure(requestType, errorType);
			}
		} 
		else if (requestType == 1) {// 发表评论失败
			if (errorType == 2) {
				ToastUtil.showLongToast(getApplicationContext(), "评论失败，请检测网络");
			} else {
				ToastUtil.showLongToast(getApplicationContext(), "评论失败，您的网络不给力哦");
			}
		} else if (requestType == 3) {// 加载精华评论列表失败
			if (bestPage > 0) {
				bestPage -= 1;
			}
			if (bestCommentList.size() > 0) {
				listView.showFooterView(2);
			} else {
				super.showLoadFailure(requestType, errorType);
			}
		} else if (requestType == 2
				|| requestType == 5
				|| requestType == 6) {
			if (errorType == 2) {
				ToastUtil.showToastRes(getApplicationContext(), R.string.common_err_network_unavailable);
			} else {
				ToastUtil.showToastRes(getApplicationContext(), R.string.common_err_network_unavailable2);
			}
		}
	}

	@Override
	protected final void showContent(int requestType, String result) {
		// A null or empty result with sortFlag 1 or 2 means the server has no next or previous
		// topic. The status text then reports it, the matching end flag stops further flings that
		// way, and the right icon is hidden.
		super.showContent(requestType, result);
		TopicSection preview;
		if (requestType == 0 || requestType == 3) {// 加载话题详情或评论列表
			if (TextUtils.isEmpty(result)) {// 空结果表示已无上一篇/下一篇
				statusText.setVisibility(View.VISIBLE);
				if (sortFlag == 1) {
					statusText.setText("已经是最后一篇了");
					isLastPage = true;
				} else if (sortFlag == 2) {
					statusText.setText("已经是第一篇了");
					isFirstPage = true;
				}
				rightIcon.setVisibility(View.INVISIBLE);
				return;
			}
			// A non-empty response clears both end flags, so after any successful load a fling is
			// allowed in both directions again.
			isLastPage = false;
			isFirstPage = false;
			rightIcon.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.GONE);

			try {
				// isRefreshing is set to false by both load methods before any request is sent.
				if (isRefreshing) {// 刷新时重置分页与列表
					commentPage = 1;
					bestPage = 1;
					displayList.clear();
					commentList.clear();
					bestCommentList.clear();
				}

				// 解析数据
				if (requestType == 0
						&& commentList.size() <= 0) {
					// Only the first type-0 response, while commentList is still empty, carries
					// the topic detail; every other list response, including all type-3 responses,
					// goes to parseComments.
					TopicDetail detail = TopicParser.getInstance()
							.parseTopicDetail(result);
					topicInfo = detail;// 记录话题信息
					// The id returned by the server replaces the one from the intent and is
					// written into reloadIntent, so a fling reload asks for neighbours of the
					// topic actually shown.
					topicId = detail.getTitle(); // 记录第二次的评论列表用
					reloadIntent.putExtra("tid", topicId);

					// A share count of exactly 1 is read as "already followed"; the follow and
					// unfollow responses (types 5 and 6) later set this flag directly.
					isFollowed = detail.getShareCount() == 1;
					detailId = detail.getTitle();

					listView.showHeader(headerView);
					viewCountText.setText("浏览:" + detail.getImageUrl());// 浏览数
					timeText.setText(TimeFormatUtils.formatRelativeTime(detail.getTags()));

					// These counts are shown as returned. A new comment later raises the summary
					// in topicInfo by one, but the best count is only refreshed by a new detail.
					allCommentsTab.setText("全部评论(" + detail.getSummary() + ")");
					bestCommentsTab.setText("精华评论(" + detail.getSubtitle() + ")");

					// 问题
					String question = detail.getExtra();
					if (!TextUtils.isEmpty(question)) {
						// Only the prefix is colored. A question value of length 2 colors
						// characters 0 to 1 of the combined text; without one, the literal "Q："
						// prefix is colored the same way.
						questionText.setText(ColorSpanUtils
								.colorize(question + detail.getCover(), 0, question.length(), 
										getResources().getColor(R.color.app_pink)));
					} else {
						questionText.setText(ColorSpanUtils.colorize("Q：" + detail.getCover(), 0, 2, 
										getResources().getColor(R.color.app_pink)));
					}
					// 专家回答
					if (!TextUtils.isEmpty(detail.getBody())) {
						expertText.setText(ColorSpanUtils
								.colorize("专家说：" + detail.getBody(), 0, 4,
										getResources().getColor(R.color.app_pink)));
					} else {
						expertText.setVisibility(View.GONE);
					}
					// 相关话题标签
					List<Link> tagList = detail.getImages();
					// One tag view is inflated per link and appended to tagContainer. If the list
					// is empty, the related-topic title, label and container are all hidden.
					int tagCount = tagList.size();
					if (tagCount > 0) {
						tagsLabel.setVisibility(View.VISIBLE);
						tagsTitle.setVisibility(View.VISIBLE);
						tagContainer.setVisibility(View.VISIBLE);
						for (int i = 0; i < tagCount; i++) {
							Link tag = tagList.get(i);
							String tagTitle = tag.getUrl();
							TextView tagView = (TextView) inflater.inflate(R.layout.item_topic_tag, null);
							tagView.setText(tagTitle);
							tagView.setOnClickListener(new ItemClickListener(this, tag));
							tagContainer.addView(tagView);
						}
					} else {
						tagContainer.setVisibility(View.GONE);
						tagsLabel.setVisibility(View.GONE);
						tagsTitle.setVisibility(View.GONE);
					}

					this.imageUrl = detail.getCategory();//读取图片地址
					if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("http://")) {
						// 动态设置图片高度
						ViewGroup.LayoutParams lps = headerImage.getLayoutParams();
						com.app.lib.device.ScreenMetrics metrics = com.app.lib.device.ScreenMetrics.getInstance(HealthTopicDetailActivity.this);
						// The header height is (metrics.screenWidth minus 40dp) / getCommentCount() *
						// getLikeCount(), and the division comes first. For example, 680 px / 4 *
						// 3 gives 510 px.
						lps.height = (int) ((metrics.screenWidth - DensityUtils.dp2px(this, 40.0f)) / detail.getCommentCount() * detail.getLikeCount());
						imageLoader.setBitmapCallback(new ImageDownloadListener(this));
						imageLoader.display(headerImage, imageUrl);
					}
					
					
					updateBottomBar();

					topicTitle = topicInfo.getAuthor();
					titleText.setText(topicTitle);
					titleText.setVisibility(View.VISIBLE);

					// 渐隐提示，只显示一次
					String link = topicInfo.getLink();
					// The tip fades from fully opaque to transparent over 5000 ms. The handler
					// message is sent after the same delay, and any earlier pending message 0 is
					// removed first.
					if (!tipShown && !TextUtils.isEmpty(link)) {
						tipShown = true;
						tipText.setVisibility(View.VISIBLE);
						tipAnimation= new AlphaAnimation(1.0f, 0.0f);
						tipAnimation.setDuration(5000);
						tipText.setAnimation(tipAnimation);
						tipText.setText(link);
						tipHandler.removeMessages(0);
						tipHandler.sendEmptyMessageDelayed(0, 5000);
					}
					
					preview = topicInfo.getMeta();
				} else {
					preview = TopicParser.getInstance().parseComments(result);
				}

				// 更新评论 全部评论
				if (requestType == 0) {
					// New items are appended, so page 2 follows page 1. The total is read from
					// getSectionType of the parsed section, and only the tab being shown refreshes
					// displayList and the footer.
					List<TopicPost> items = preview.getTopics();
					commentList.addAll(items);
					if (currentTab == 0) {
						displayList.clear();
						displayList.addAll(commentList);

						commentAdapter.notifyDataSetChanged();
						totalCount = preview.getSectionType();
						loadedCount = commentList.size();
						// Paging stops once the loaded count reaches the reported total. For
						// example, a total of 25 with 20 loaded keeps footer state 1; the next
						// page brings 25 loaded, and footer state 3 is shown.
						allCommentsLoaded = loadedCount < totalCount ? false : true;
						// With no comments, the footer is hidden and the empty hint inside the
						// header invites the first comment.
						if (loadedCount <= 0) {
							listView.hideFooter();
							emptyText2.setText("暂未评论，我来抢沙发~");
							emptyText2.setVisibility(View.VISIBLE);
						} else if (allCommentsLoaded) {
							emptyText2.setVisibility(View.GONE);
							listView.showFooterView(3);
						} else {
							emptyText2.setVisibility(View.GONE);
							if (!isRefreshing) {
								listView.showFooterView(1);
							} else {
								listView.hideFooter();
							}
						}
					}
					// 精华评论
				} else if (requestType == 3) {
					List<TopicPost> items = preview.getTopics();
					bestCommentList.addAll(items);
					// A best page that arrives while the all tab is visible is only stored in
					// bestCommentList, and it is shown when the user switches tabs.
					if (currentTab == 1) {
						displayList.clear();
						displayList.addAll(bestCommentList);
						commentAdapter.notifyDataSetChanged();
						bestTotalCount = preview.getSectionType();
						bestLoadedCount = bestCommentList.size();
						allBestLoaded = bestLoadedCount < bestTotalCount ? false : true;
						if (bestLoadedCount <= 0) {
							listView.hideFooter();
							emptyText2.setText("暂未精华评论~");
							emptyText2.setVisibility(View.VISIBLE);
						} else if (allBestLoaded) {
							emptyText2.setVisibility(View.GONE);
							listView.showFooterView(3);
						} else {
							emptyText2.setVisibility(View.GONE);
							if (!isRefreshing) {
								listView.showFooterView(1);
							} else {
								listView.hideFooter();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				errorText.setVisibility(View.VISIBLE);
				errorText.setText(R.string.error_data_format);
				contentContainer.setVisibility(View.GONE);
			}
		} else if (requestType == 1) {// 评论成功
			try {
				// The parsed comment gets "0" for its type, like count and image, plus an empty
				// ContentBlock, and then the logged-in user's id, so it can be shown at once
				// without reloading.
				TopicPost newComment = TopicParser.getInstance().parseComment(result);// 解析评论
				ToastUtil.showShortToast(getApplicationContext(), "评论成功");
				newComment.setType("0");
				newComment.setTag("0");
				newComment.setImage("0");
				newComment.setBlocks(new ContentBlock());

				if (app.isLogin == true) {
					newComment.setCategory(app.user.getId());
				}
				commentInput.setText("");

				// The new comment is placed at the top, and totalCount grows with it so that the
				// loaded-versus-total test does not flip to "all loaded" too early.
				commentList.add(0, newComment);

				totalCount += 1;
				// The tab label shows the detail's count raised by one, kept in the detail for the next comment.
				int count = UiUtil.parseIntSafe(topicInfo.getSummary());
				topicInfo.setSummary(String.valueOf(count + 1));
				allCommentsTab.setText("全部评论(" + (count + 1) + ")");

				if (currentTab == 0) {// 更新
					displayList.clear();
					displayList.addAll(commentList);
					commentAdapter.notifyDataSetChanged();
					loadedCount = commentList.size();

					allCommentsLoaded = loadedCount < totalCount ? false : true;
					if (allCommentsLoaded) {
						emptyText2.setVisibility(View.GONE);
						listView.showFooterView(3);
					} else {
						emptyText2.setVisibility(View.GONE);
						if (!isRefreshing) {
							listView.showFooterView(1);
						} else {
							listView.hideFooter();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				errorText.setVisibility(View.VISIBLE);
				errorText.setText(R.string.error_data_format);
				commentAdapter.notifyDataSetChanged();
				contentContainer.setVisibility(View.GONE);
			}
		} else if (requestType == 2) {// 点赞成功
			// The like count is stored as text in the tag field. For example, "7" becomes "8", and
			// the displayed list is refreshed only if its tab is the one on screen.
			if (requestTab == 0) {
				int count = UiUtil.parseIntSafe(commentList.get(clickedPosition).getTag());
				commentList.get(clickedPosition).setTag((count + 1) + "");
				if (currentTab == 0) {// 更新
					displayList.clear();
					displayList.addAll(commentList);
					commentAdapter.notifyDataSetChanged();
				}
			} else {
				int count = UiUtil.parseIntSafe(bestCommentList.get(clickedPosition).getTag());
				bestCommentList.get(clickedPosition).setTag((count + 1) + "");
				if (currentTab == 1) {// 更新
					displayList.clear();
					displayList.addAll(bestCommentList);
					commentAdapter.notifyDataSetChanged();
				}
			}
		} else if (requestType == 5) {
			ToastUtil.showShortToast(getApplicationContext(), "关注成功");
			isFollowed = true;
		} else if (requestType == 6) {
			ToastUtil.showShortToast(getApplicationContext(), "取消关注成功");
			isFollowed = false;
		}
	}

	@Override
	protected final void initData() {
		// Folder under app storage that the image viewer receives for saving favourite images.
		favoritePrefix = app.storageDir + "我的收藏" + "/";
		Intent intent = getIntent();
		topicId = intent.getStringExtra("tid");
		typeId = intent.getStringExtra("type_id");
		typeName = intent.getStringExtra("type_name");
		adTag = intent.getStringExtra("ad_tj");

		if (TextUtils.isEmpty(typeName)) {
			typeName = "话题详情";
		}
		// 0 is used for the first visit, 1 asks for the next topic and 2 for the previous one, as
		// set by onFling. A missing extra defaults to 0.
		sortFlag = intent.getIntExtra("flag", 0);

		commentList = new ArrayList<TopicPost>();
		bestCommentList = new ArrayList<TopicPost>();
		displayList = new ArrayList<TopicPost>();
		commentAdapter = new NestedReplyAdapter(this, displayList,
				itemClickListener);

		// Without a type id, the fling handler never reloads, because there is no category to move
		// within.
		if (TextUtils.isEmpty(typeId)) {
			isTypeless = true;
		}

		// 用来刷新自身
		reloadIntent = new Intent(getApplicationContext(),
				HealthTopicDetailActivity.class);
		// Seeded with the intent's ids; topicId is overwritten once the detail response arrives.
		reloadIntent.putExtra("type_id", typeId);
		reloadIntent.putExtra("tid", topicId);
		reloadIntent.putExtra("type_name", typeName);

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	@Override
	protected final void onViewClicked(int viewId) {
		super.onViewClicked(viewId);
		// Tapping the title sets stackFromBottom to true and then back to false, so the list
		// always ends up stacking from the top.
		if (viewId == R.id.title_tv_text) {
			if (listView.isStackFromBottom() == false) {
				listView.setStackFromBottom(true);
			}
			listView.setStackFromBottom(false);
		}
		else if (viewId == R.id.title_iv_left) {// 点击返回
			finish();
		} else if (viewId == R.id.tab_recommend) {// 点击全部评论
			currentTab = 0;
			allCommentsTab.setBackgroundResource(R.drawable.folder_tab_bg_active);
			bestCommentsTab.setBackgroundResource(R.drawable.folder_tab_bg_normal);

			// Switching tabs reuses pages that are already loaded. Only an empty list triggers a
			// first load with the loading view.
			if (commentList.size() > 0) {
				displayList.clear();
				displayList.addAll(commentList);
				commentAdapter.notifyDataSetChanged();
				emptyText2.setVisibility(View.GONE);
			} else {
				// 加载
				listView.hideFooter();
				loadComments(true, false);
			}
		} else if (viewId == R.id.tab_hot) {// 点击精华评论
			currentTab = 1;
			allCommentsTab.setBackgroundResource(R.drawable.folder_tab_bg_normal);
			bestCommentsTab.setBackgroundResource(R.drawable.folder_tab_bg_active);

			if (bestCommentList.size() > 0) {
				displayList.clear();
				displayList.addAll(bestCommentList);
				commentAdapter.notifyDataSetChanged();
				emptyText2.setVisibility(View.GONE);
			} else {
				// 加载
				listView.hideFooter();
				loadBestComments(true, false);
			}
		} else if (viewId == R.id.activity_net_error_text) {// 点击刷新按钮
			// Retry after an error: with items already loaded, flag true is passed, which only
			// changes the request while the list is still empty; the all-tab call then just asks
			// for the next page by tid.
			if (currentTab == 0) {
				if (loadedCount > 0) {
					loadComments(true, true);
				} else {
					loadComments(true, false);
				}
			} else {
				if (bestLoadedCount > 0) {
					loadBestComments(true, true);
				} else {
					loadBestComments(true, false);
				}
			}
		} else if (viewId == R.id.topic_image) {// 点击图片
			// Until shareImageUrl is non-empty, tapping the image shows only a toast.
			if (TextUtils.isEmpty(shareImageUrl)) {
				ToastUtil.showLongToast(getApplicationContext(), "图片尚未加载完毕，请稍候...");
				return;
			}
			if (imageList == null) {
				imageList = new ArrayList<String>();
				imageList.add(this.topicInfo.getCategory());
			}
			new ImageViewerDialog(this, imageList, 0, favoritePrefix);
		} else if (viewId == R.id.title_iv_right) {// 点击分享按钮
			// Sharing is offered only after the detail has set topicTitle. The share page is
			// addressed by topicId, and a non-empty shareImageUrl is given to the dialog as its
			// image.
			if (!TextUtils.isEmpty(topicTitle)) {
				String imgPath = this.topicInfo!=null?this.topicInfo.getCategory():null;
				final ShareDialog dlg = new ShareDialog(this, "健康话题",
						topicTitle, imgPath);

				if (!TextUtils.isEmpty(shareImageUrl)) {
					dlg.setImagePath(shareImageUrl);
				} 
				dlg.setWebpageUrl("http://m.topics.example/health/show?id=" + topicId);
			}
		} else if (viewId == R.id.login_button) {// 点击登录
			startActivity(new Intent(this, LoginActivity.class));
		} else if (viewId == R.id.comment_button) {// 点击评论按钮
			UiUtil.hideSoftKeyboard(getApplicationContext(), commentInput);
			// Slot 1 blocks a second submission while a post is in flight. Empty input is rejected
			// before the flag is set, so it never locks the button.
			if (!requestFlags[1]) {
				String text = commentInput.getText().toString();
				if (TextUtils.isEmpty(text)) {
					ToastUtil.showToastRes(getApplicationContext(), R.string.question__comment_empty);
					return;
				}
				requestFlags[1] = true;
				showLoading();
				loadingLayout.setVisibility(View.GONE);
				errorText.setVisibility(View.GONE);
				com.app.lib.net.RequestParams params = new com.app.lib.net.RequestParams();
				params.put("tid", topicId);// 话题id
				params.put("content", text);// 评论内容
				if (app.isLogin) {
					params.put("uid", app.user.getId());
				}

				apiClient.post(ApiUrls.commentAddUrl, params, callback, 1);
			}
		}
	}

	@Override
	protected final void showErrorMessage(int requestType, String errorMessage) {
		if (requestType == 0) {// 加载评论列表失败
			// Unlike showLoadFailure, this lowers the page without checking for zero, so the
			// counter is rolled back on every server-reported error.
			commentPage -= 1;
			ToastUtil.showShortToast(getApplicationContext(), errorMessage);
		} else if (requestType == 3) {// 加载精华评论列表失败
			bestPage -= 1;
			ToastUtil.showShortToast(getApplicationContext(), errorMessage);
		} else if (requestType == 1
				|| requestType == 2
				|| requestType == 5
				|| requestType == 6) {
			ToastUtil.showShortToast(getApplicationContext(), errorMessage);
		} else if (requestType == 4) {
			// 不提示
		} else {
			super.showErrorMessage(requestType, errorMessage);
		}
	}

	@Override
	protected final void setupViews() {
		rightIcon.setImageResource(R.drawable.action_info);// 设置浮层右按钮资源
		titleView.setText(typeName);//显示标题
		titleView.setOnClickListener(this);
	}

	@Override
	protected final void loadData() {
		titleText = (TextView) findViewById(R.id.title_name);
		listView = (WaderListView) findViewById(R.id.list_view);
		flingLayout = (FlingRelativeLayout) findViewById(R.id.wader_fling_layout);
		flingLayout.setOnFlingListener(this);
		// The list is set up here, and it needs commentAdapter from initData before setAdapter is
		// called, so initData must have run first.
		UiUtil.clearOverscrollFooter(listView);

		// The header is inflated without a parent and holds the tabs and the empty hint, so those
		// views scroll with the list. It is attached only when the detail arrives.
		headerView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.item_topic_header, null);
		viewCountText = (TextView) headerView.findViewById(R.id.view_count_text);
		timeText = (TextView) headerView.findViewById(R.id.topic_time_text);
		questionText = (TextView) headerView.findViewById(R.id.topic_question);
		expertText = (TextView) headerView.findViewById(R.id.topic_expert_reply);
		headerImage = (ImageView) headerView.findViewById(R.id.topic_image);// 图片

		// 全部评论/精华
		allCommentsTab = (TextView) headerView.findViewById(R.id.tab_recommend);
		bestCommentsTab = (TextView) headerView.findViewById(R.id.tab_hot);
		allCommentsTab.setOnClickListener(this);
		bestCommentsTab.setOnClickListener(this);

		emptyText2 = (TextView) headerView.findViewById(R.id.empty_text_2);// 空页面文字提示

		commentBar = (LinearLayout) findViewById(R.id.topic_comment_bar);
		commentInput = (EditText) findViewById(R.id.comment_input);
		sendButton = (ImageView) findViewById(R.id.comment_button);
		tagContainer = (LinearLayout) headerView.findViewById(R.id.tag_container);
		tagsTitle = (TextView) headerView.findViewById(R.id.related_topic_title);
		tagsLabel = (TextView) headerView.findViewById(R.id.related_topic_list_label);
		// Both bars start hidden; the first updateBottomBar call after the detail arrives, or
		// onResume, reveals one of them.
		commentInput.setOnTouchListener(new TouchDismissListener(this));// 点击输入框时
		
		
		guestBar = (LinearLayout) findViewById(R.id.topic_guest_bar);// 游客条
		loginButton = (TextView) findViewById(R.id.login_button);

		commentBar.setVisibility(View.GONE);// 评论区域
		guestBar.setVisibility(View.GONE);

		tipText = (TextView) findViewById(R.id.topic_tip_text);
		
		statusText = (TextView) findViewById(R.id.status_text);
		emojiButton = (ImageView) findViewById(R.id.emoji_button);
		emojiGrid = (GridView) findViewById(R.id.emoji_grid);
		emojiButton.setVisibility(View.GONE);
		
		commentInput.setOnClickListener(this);
		emojiButton.setOnClickListener(this);
		
		// Setup listview
		listView.initLoadingViews(R.layout.refresh_footer, R.id.footer_text,
				R.id.footer_loading_img);
		listView.setHeaderDividersEnabled(false);
		// The list is bound to displayList through the adapter; footer clicks go to
		// ActionClickListener and scrolling drives paging in onScrollStateChanged.
		listView.setAdapter(this.commentAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnFooterClicklistener(new ActionClickListener(this));

		sendButton.setOnClickListener(this);
		headerImage.setOnClickListener(this);
		//登录按钮
		loginButton.setOnClickListener(this);
	}
	
	@Override
	protected final void exitActivity() {
		// 如果表情部件已经显示则先隐藏该部件
		if (emojiButton.getTag() != null) {
			// The back action first closes an open emoji grid and only exits on a second press.
			hideEmojiGrid();
		} else {
			super.exitActivity();
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// After the layout and views are ready, the image loader is taken from the shared loader
		// under the "img_big" key before the first request, because the detail response may
		// display the header image with it.
		super.onCreate(savedInstanceState);

		// 加载布局
		setContentLayout(R.layout.activity_topic_detail);

		// 初始化界面
		loadData();

		imageLoader = com.app.lib.image.ImageLoader.getInstance(getApplicationContext()).getLoader("img_big");

		// 加载话题详情及评论
		loadComments(true, false);
	}

	@Override
	public void onFling(boolean fromRightToLeft) {
		new StringBuilder("isRequesting[0] = ").append(requestFlags[0]);
		new StringBuilder("isRightLast = ").append(isLastPage);
		new StringBuilder("isLeftLast = ").append(isFirstPage);
		// While a type-0 request is running, flings are ignored, so the activity cannot restart in
		// the middle of loading.
		if (requestFlags[0]) {
			return;
		}

		// A right-to-left fling asks for the next topic with flag 1. From a page already marked
		// first, flag 0 is sent instead; a server with no next topic answers empty, which sets
		// isLastPage.
		if (fromRightToLeft && !isLastPage && !isTypeless) {// 刷新整个页面
			if (isFirstPage) {
				reloadIntent.putExtra("flag", 0);
			} else {
				reloadIntent.putExtra("flag", 1);
			}
			startActivity(reloadIntent);
			finish();
			overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
		} else if (!fromRightToLeft && !isFirstPage && !isTypeless) {// 刷新整个页面
		   // Mirror of the case above: flag 2 asks for the previous topic, and flag 0 is sent when
		   // the current page was marked as the last one.
		   if(isLastPage){
			   reloadIntent.putExtra("flag",0);
		   }else{
			   reloadIntent.putExtra("flag",2);
		   }
			startActivity(reloadIntent);
			finish();
			overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
		} 
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header view, so list position 3 is displayList index 2. Footer and
		// out-of-range taps are ignored.
		position -= 1;// 去掉头部
		if (position < 0 || position >= displayList.size()) {
			return;
		}
		TopicPost topicPost = displayList.get(position);
		Intent intent = new Intent(getApplicationContext(), CommentListActivity.class);
		intent.putExtra("rootid", topicPost.getTitle());// 评论ID
		intent.putExtra("tid", topicId);// 话题id
		intent.putExtra("title", topicTitle);// 标题
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Image loading is paused while the activity is in the background and resumed in onResume.
		imageLoader.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		imageLoader.resume();
		// 根据登录状态更新底部栏
		updateBottomBar();
	}

	// 滚动监听
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Both flags get the same value, so whichever tab is visible sees the same "bottom
		// reached" state.
		atBottom = (firstVisibleItem + visibleItemCount >= totalItemCount);
		bestAtBottom = (firstVisibleItem + visibleItemCount >= totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// Paging starts only when scrolling stops at the bottom, the visible tab already has
			// items, more remain on the server, and no request of that kind is running.
			if (currentTab == 0 && atBottom && commentList.size() > 0) {// 已经滚动到底部
				if (!allCommentsLoaded) {// 还有未加载则加载
					if (!requestFlags[0]) {
						// With items on screen, the footer spinner (state 1) is shown and the next
						// page loads without the full loading view; otherwise a full load is made.
						if (loadedCount > 0) {
							listView.showFooterView(1);
							loadComments(false, true);
						} else {
							listView.hideFooter();
							loadComments(true, false);
						}
					}
				} else {
					listView.showFooterView(3);
				}
			} else if (currentTab == 1 && bestAtBottom && bestCommentList.size() > 0) {// 精华，已经滚动到底部
				if (!allBestLoaded) {// 还有未加载则加载
					if (!requestFlags[3]) {
						if (bestLoadedCount > 0) {
							listView.showFooterView(1);
							loadBestComments(false, true);
						} else {
							listView.hideFooter();
							loadBestComments(true, false);
						}
					}
				} else {
					listView.showFooterView(3);
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
