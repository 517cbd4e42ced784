/*
 * Binds each list adapter's row layout with items the app's own parsers produce from
 * BackendServer's JSON. It checks texts, colours, visibility, tap reports and pictures. data
 * fetches an endpoint through the proxy and returns the envelope's data string. row inflates a
 * fresh row inside a FrameLayout parent, and waitForPicture waits until an ImageView's bitmap
 * shows at its centre the colour written in its URL. The later tests rebind recycled rows to show
 * that no view keeps the previous item's value, and check that the parsers return empty lists when
 * an answer has no list.
 */
package com.ts.wxt.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.lib.image.ImageLoader;
import com.ts.wxt.AppTestSupport;
import com.ts.wxt.R;
import com.ts.wxt.adapter.category.CategoryAdapter;
import com.ts.wxt.adapter.category.CommentAdapter;
import com.ts.wxt.adapter.category.NestedReplyAdapter;
import com.ts.wxt.adapter.category.ReplyAdapter;
import com.ts.wxt.adapter.featured.GridRowAdapter;
import com.ts.wxt.adapter.featured.RecommendAdapter;
import com.ts.wxt.adapter.topic.TopicAdapter;
import com.ts.wxt.cache.ListParser;
import com.ts.wxt.model.circle.Category;
import com.ts.wxt.model.circle.TopicPost;
import com.ts.wxt.model.list.RecommendItem;
import com.ts.wxt.parser.OrgParser;
import com.ts.wxt.parser.list.OrgListParser;
import com.ts.wxt.parser.topic.HomeParser;
import com.ts.wxt.parser.topic.TopicParser;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Each list layout bound by its adapter from the app's parsers on the backend stand-in's answers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdapterRowsTest extends AppTestSupport {
    /**
     * A plain activity is enough as the adapters' context; it is rebuilt before each test.
     */
    private Activity activity;

    @Before
    public void openScreen() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The envelope's data, as ApiClient hands it to the screens. */
    private static String data(String path) throws Exception {
        // The fixed host reaches the backend through the proxy properties set in startBackend.
        try (InputStream in = new URL("http://api.service.example" + path).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("data");
        }
    }

    private View row(BaseAdapter adapter, int position) {
        // No convertView and a new parent on each call, so every row is freshly inflated.
        return adapter.getView(position, null, new FrameLayout(activity));
    }


    /** Waits until the view shows the stand-in's picture of this url, one colour named in its path. */
    private static void waitForPicture(View view, String url) {
        // The six hex digits before ".png" give the colour, made opaque. For ".../ff7043.png",
        // substring(len - 10, len - 4) yields "ff7043" and the colour 0xffff7043.
        int colour = 0xff000000 | Integer.parseInt(url.substring(url.length() - 10, url.length() - 4), 16);
        waitFor(() -> {
            // A placeholder that is not a BitmapDrawable counts as not loaded yet.
            if (!(((ImageView) view).getDrawable() instanceof BitmapDrawable)) return false;
            Bitmap shown = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            // Only the centre pixel is compared, so the check holds whatever the bitmap's size.
            return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == colour;
        });
    }

    @Test
    public void featuredRowsShowTheAccountsAndCategories() throws Exception {
        // The first account in page 1's recommend list.
        JSONObject first = new JSONObject(data("/wxt/weixin/index?page=1&count=10")).getJSONObject("recommend").getJSONArray("list").getJSONObject(0);
        View account = row(new RecommendAdapter(activity, List.of(OrgParser.parseOrg(first))), 0);
        assertEquals("美食日记", text(account, R.id.txt_featured_title));
        assertEquals("每天一道家常菜", text(account, R.id.txt_description));
        // A delta of 0 demands the exact rating.
        assertEquals(5f, ((RatingBar) account.findViewById(R.id.ratingBar)).getRating(), 0f);
        waitForPicture(account.findViewById(R.id.img_featured_icon), first.getString("logo"));

        // Three categories a row; the last row is short, and a tap reports row * 3 + column.
        List<RecommendItem> types = OrgListParser.parseOrgList(data("/wxt/weixin/type_list"));
        List<Integer> taps = new ArrayList<>();
        // The handler's callback records each message's what, in arrival order.
        Handler handler = new Handler(Looper.getMainLooper(), m -> taps.add(m.what));
        // Position 1 picks the second row, which holds types 1 and 2.
        View grid = row(new GridRowAdapter(activity, List.of(new RecommendItem[] {types.get(0)}, new RecommendItem[] {types.get(1), types.get(2)}),
                ImageLoader.getInstance(activity).getLoader("img_small"), handler), 1);
        assertEquals("旅游", text(grid, R.id.txt_title));
        assertEquals("科技", text(grid, R.id.txt_title2));
        assertEquals("", text(grid, R.id.txt_title3));
        waitForPicture(grid.findViewById(R.id.img_icon2), types.get(2).logo);
        grid.findViewById(R.id.img_icon2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the second cell of row 1 reports 1 * 3 + 1 = 4.
        assertEquals(List.of(4), taps);
    }

    @Test
    public void categoryRowsShowCirclesTopicsAndReplies() throws Exception {
        // The three known circles carry their own line; any other shows the server's intro.
        List<Category> circles = new ArrayList<>(HomeParser.parseHomeData(data("/v4/health/type_list")).getTopics());
        // A circle built inline with id 20 lands at index 3, after the three from the server.
        circles.addAll(HomeParser.parseHomeData("{\"list\":[{\"id\":\"20\",\"name\":\"长者\",\"intro\":\"老年健康\"}]}").getTopics());
        CategoryAdapter categories = new CategoryAdapter(activity, circles);
        View women = row(categories, 0);
        assertEquals("女人帮", text(women, R.id.title));
        assertEquals(Color.rgb(233, 30, 99), ((TextView) women.findViewById(R.id.title)).getCurrentTextColor());
        assertEquals("讲述女人之间的秘密", text(women, R.id.content));
        // Index 3 is the inline circle, so its content line is its intro.
        assertEquals("老年健康", text(row(categories, 3), R.id.content));

        String list = data("/v4/health/topic_list?type_id=12&page=1&count=10");
        JSONObject first = new JSONObject(list).getJSONArray("list").getJSONObject(0);
        // The expected texts come from the same JSON string the parser reads, so they match the
        // server's first item.
        View topic = row(new CommentAdapter(activity, HomeParser.parseTopicType(list).getComments()), 0);
        assertEquals(first.getString("title"), text(topic, R.id.viewTitle));
        assertEquals(first.getString("content"), text(topic, R.id.viewContent));
        // Both counters are labelled texts built from scan_num and comment_num.
        assertEquals("浏览：" + first.getInt("scan_num"), text(topic, R.id.viewBrowseCount));
        assertEquals("评论：" + first.getInt("comment_num"), text(topic, R.id.viewImagePositiveCount));
        waitForPicture(topic.findViewById(R.id.img_circle_user), first.getString("img"));

        // Comment 1011 of topic 101 (阿花, 5 likes) and its replies 1012-1016, newest first; 1015 (小明) answers 1014 (李医生).
        List<TopicPost> posts = TopicParser.parseComments(data("/v4/health/comment_list_by_tid?tid=101&page=1&count=20")).getTopics();
        // The filter relies on getTitle of a parsed comment returning its id.
        TopicPost best = posts.stream().filter(p -> "1011".equals(p.getTitle())).findFirst().get();
        // The row index is wherever parseComments placed comment 1011.
        View post = row(new NestedReplyAdapter(activity, posts, null), posts.indexOf(best));
        assertEquals("阿花", text(post, R.id.txtName));
        assertEquals("散步就挺好。", text(post, R.id.txtContent));
        // The like count is shown in parentheses.
        assertEquals("(5)", text(post, R.id.txtTag));
        assertEquals("游客 ： 学习了。", text(post, R.id.txt_nested_reply1));
        assertEquals("小明 回复 李医生 ： 明白了。", text(post, R.id.txt_nested_reply2));
        // The more-replies line counts all 5 replies, while only two reply lines are shown.
        assertEquals("查看全部5条评论", text(post, R.id.txt_more_replies));

        // comment_list with rootid=1011 returns that comment's thread as flat items.
        ReplyAdapter thread = new ReplyAdapter(activity, TopicParser.parseCommentPage(data("/v3/health/comment_list?rootid=1011")).getItems(), null);
        TextView guest = row(thread, 0).findViewById(R.id.txtName);
        assertEquals("游客", guest.getText().toString());
        // The first row's name is drawn in text_gray, while the second row's name below uses
        // text_blue.
        assertEquals(activity.getColor(R.color.text_gray), guest.getCurrentTextColor());
        View answer = row(thread, 1);
        assertEquals("小明", text(answer, R.id.txtName));
        assertEquals(activity.getColor(R.color.text_blue), ((TextView) answer.findViewById(R.id.txtName)).getCurrentTextColor());
        // The replied-to name goes in front of the content, not into the name line.
        assertEquals("回复 李医生： 明白了。", text(answer, R.id.txtContent));
    }

    @Test
    public void topicRowShowsMyLatestCommentWithItsTopicAndLastReplier() throws Exception {
        String page = data("/v4/health/topic_dynamic?uid=55&count=10");
        JSONObject first = new JSONObject(page).getJSONArray("list").getJSONObject(0);
        TopicAdapter adapter = new TopicAdapter(activity, ListParser.parse(page, null).records, ImageLoader.getInstance(activity).getLoader("img_small"));
        // currentUserId is a public field, set after construction and before binding.
        adapter.currentUserId = "小明";
        View row = row(adapter, 0);
        assertEquals("经期可以运动吗", text(row, R.id.adapter_mychat_tv_comment));
        assertEquals("游客回复：明白了。", text(row, R.id.reply));
        // Month and day are two digits each, with an optional four-digit year in front; the regex
        // accepts both forms.
        assertTrue(text(row, R.id.time), text(row, R.id.time).matches("(\\d{4}年)?\\d\\d月\\d\\d日"));
        // The time line shows hours and minutes, two digits each.
        assertTrue(text(row, R.id.reply_detail), text(row, R.id.reply_detail).matches("\\d\\d:\\d\\d"));
        waitForPicture(row.findViewById(R.id.avatar), first.getString("img"));
    }

    @Test
    public void galleryPagesShowTheirOwnPictureAndCountAsLoaded() {
        // Each URL ends in its own colour, so a page showing the other page's picture fails
        // waitForPicture.
        List<String> urls = List.of("http://api.service.example/img/120x200/ff7043.png", "http://api.service.example/img/120x200/29b6f6.png");
        ImageGalleryAdapter gallery = new ImageGalleryAdapter(activity, urls);
        View first = row(gallery, 0).findViewById(R.id.adapter_image);
        View second = row(gallery, 1).findViewById(R.id.adapter_image);
        waitForPicture(first, urls.get(0));
        waitForPicture(second, urls.get(1));
        // Both positions must report loaded, not only the last one bound.
        assertTrue(gallery.isLoaded(0) && gallery.isLoaded(1));
    }

    /** A comment of parseComments' answer with replies (uname, content), none when uname is empty. */
    private static String comment(String id, String... replies) {
        // Replies come as name and content pairs: comment("2", "甲", "好", "乙", "对") gives two
        // replies and a total of 2, while comment("1", "", "") gives one reply with an empty name.
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < replies.length; i += 2)
            list.append(i == 0 ? "" : ",").append("{\"uid\":\"0\",\"uname\":\"" + replies[i] + "\",\"content\":\"" + replies[i + 1] + "\"}");
        // addtime and the poster's name are fixed, so only the id and the replies differ between
        // comments.
        return "{\"id\":\"" + id + "\",\"uname\":\"阿花\",\"addtime\":\"1700000000\",\"respond_list\":{\"total\":\""
                + replies.length / 2 + "\",\"list\":[" + list + "]}}";
    }

    @Test
    public void recycledRowsShowOnlyTheirOwnItem() throws Exception {
        FrameLayout parent = new FrameLayout(activity);
        // A reply without name is hidden; the next post's reply in that line shows again.
        List<TopicPost> posts = TopicParser.parseComments("{\"list\":[" + comment("1", "", "") + "," + comment("2", "甲", "好", "乙", "对")
                + "," + comment("3", "丙", "行", "", "") + "]}").getTopics();
        NestedReplyAdapter replies = new NestedReplyAdapter(activity, posts, null);
        // Post 0's only reply has an empty name, so its first reply line is hidden.
        View post = replies.getView(0, null, parent);
        assertEquals(View.GONE, post.findViewById(R.id.txt_nested_reply1).getVisibility());
        // Rebinding the same view to post 1 must show that line again and fill the second one.
        replies.getView(1, post, parent);
        assertEquals(View.VISIBLE, post.findViewById(R.id.txt_nested_reply1).getVisibility());
        assertEquals("乙 ： 对", text(post, R.id.txt_nested_reply2));
        replies.getView(2, post, parent);
        assertEquals("丙 ： 行", text(post, R.id.txt_nested_reply1));
        assertEquals(View.GONE, post.findViewById(R.id.txt_nested_reply2).getVisibility());

        // A short last row leaves no cells of the row shown before it.
        List<RecommendItem> types = OrgListParser.parseOrgList(data("/wxt/weixin/type_list"));
        GridRowAdapter grid = new GridRowAdapter(activity, List.of(new RecommendItem[] {types.get(0), types.get(1)}, new RecommendItem[] {types.get(2)}),
                ImageLoader.getInstance(activity).getLoader("img_small"), new Handler(Looper.getMainLooper()));
        // Row 0 binds three cells, two of them filled. Rebinding that view to row 1, which has one
        // item, must leave only the first cell shown.
        View cells = grid.getView(1, grid.getView(0, null, parent), parent);
        assertEquals(View.VISIBLE, cells.findViewById(R.id.txt_title).getVisibility());
        // "Not VISIBLE" accepts both INVISIBLE and GONE.
        assertNotEquals(View.VISIBLE, cells.findViewById(R.id.img_icon2).getVisibility());
        assertNotEquals(View.VISIBLE, cells.findViewById(R.id.txt_title2).getVisibility());

        // A topic without text shows none, not the text of the topic before.
        CommentAdapter topics = new CommentAdapter(activity,
                HomeParser.parseTopicType("{\"list\":[{\"id\":\"1\",\"title\":\"一\",\"content\":\"正文\"},{\"id\":\"2\",\"title\":\"二\"}]}").getComments());
        // Topic 2 has no content key, so its content view must be empty after showing topic 1's
        // body.
        assertEquals("", text(topics.getView(1, topics.getView(0, null, parent), parent), R.id.viewContent));
    }

    @Test
    public void listsMissingFromAnAnswerAreEmpty() throws Exception {
        // Each of these answers has a total but no list, and the parsers must return empty
        // collections for it.
        assertTrue(ListParser.parse("{\"total\":0}", null).records.isEmpty());
        assertTrue(TopicParser.parseComments("{\"total\":\"0\"}").getTopics().isEmpty());
        assertTrue(TopicParser.parseCommentPage("{\"total\":\"0\"}").getItems().isEmpty());
        // Here the empty comment list sits inside the detail's comment object.
        assertTrue(TopicParser.parseTopicDetail("{\"id\":\"101\",\"comment\":{\"total\":0}}").getMeta().getTopics().isEmpty());
        // With no comment object at all, the detail still parses and keeps its id as the title.
        assertEquals("101", TopicParser.parseTopicDetail("{\"id\":\"101\"}").getTitle());
    }
}
