package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Writing posts under /recruit_quan/: image/upload.html keeps the uploaded pictures (multipart
 * uploadfile0..N) and serves each at the address its reply names (imageUrl, comma-joined);
 * tweet/post.html adds a text (postType 1), image (2, with those addresses) or shared-page (3)
 * post to the feed (CommunityApi.addTweet), in its board and in the topic its text tags.
 */
public class PostApi {

    static final String BASE = CommunityApi.BASE;
    static final String IMAGE_HOST = "http://www.circle.example";
    static final int MAX_CONTENT = 5000;
    static final int MAX_IMAGES = 9;
    static final Pattern TOPIC_TAG = Pattern.compile("lanchou://topic\\?topicId=(\\d+)");

    final State state;
    /** Address of each uploaded picture -> {width, height}. */
    final Map<String, int[]> sizes = new LinkedHashMap<String, int[]>();

    PostApi(State state) {
        this.state = state;
    }

    static void register(final State state) throws Exception {
        final PostApi api = new PostApi(state);
        StubServer.route(BASE + "image/upload.html", api::upload);
        StubServer.route(BASE + "tweet/post.html", api::post);
    }

    Map<String, Object> upload(StubServer.Request request) throws Exception {
        Map<String, Object> parts = AccountApi.multipart(request);
        Map<String, Object> caller = state.userByToken((String) parts.get("token"));
        if (caller == null) {
            return state.community.tokenError(request);
        }
        List<byte[]> files = new ArrayList<byte[]>();
        List<BufferedImage> images = new ArrayList<BufferedImage>();
        for (int i = 0; parts.get("uploadfile" + i) instanceof byte[]; i++) {
            files.add((byte[]) parts.get("uploadfile" + i));
            images.add(ImageIO.read(new ByteArrayInputStream(files.get(i))));
            if (images.get(i) == null) {
                return CommunityApi.error(CommunityApi.NOT_ALLOWED, "第" + (i + 1) + "张不是图片");
            }
        }
        if (files.isEmpty() || files.size() > MAX_IMAGES) {
            return CommunityApi.error(CommunityApi.NOT_ALLOWED, "图片须为1到" + MAX_IMAGES + "张");
        }
        List<String> urls = new ArrayList<String>();
        for (int i = 0; i < files.size(); i++) {
            String url = IMAGE_HOST + "/upload/" + caller.get("userId") + "-" + state.newId() + ".jpg";
            final byte[] bytes = files.get(i);
            StubServer.route(url.substring(IMAGE_HOST.length()), r -> bytes);
            sizes.put(url, new int[] {images.get(i).getWidth(), images.get(i).getHeight()});
            urls.add(url);
        }
        Map<String, Object> reply = CommunityApi.ok();
        reply.put("imageUrl", String.join(",", urls));
        return reply;
    }

    Map<String, Object> post(StubServer.Request request) {
        Map<String, Object> caller = CoreApi.caller(state, request);
        if (caller == null) {
            return state.community.tokenError(request);
        }
        String content = request.get("content");
        if (content == null || content.trim().isEmpty()) {
            return CommunityApi.error(CommunityApi.NOT_ALLOWED, "内容不能为空");
        }
        if (content.length() > MAX_CONTENT) {
            return CommunityApi.error(CommunityApi.NOT_ALLOWED, "内容不能超过" + MAX_CONTENT + "字");
        }
        int boardId = CommunityApi.intParam(request, "boardId");
        if (boardId > 0 && !has(state.community.boards, "boardId", boardId)) {
            return CommunityApi.error(CommunityApi.NOT_FOUND, "版块不存在");
        }
        int type = CommunityApi.intParam(request, "postType");
        Map<String, Object> tweet = new LinkedHashMap<String, Object>();
        if (type == 2) {
            List<Object> images = new ArrayList<Object>();
            String imageUrl = request.get("imageUrl");
            for (String url : imageUrl == null || imageUrl.isEmpty() ? new String[0] : imageUrl.split(",")) {
                int[] size = sizes.get(url);
                if (size == null) {
                    return CommunityApi.error(CommunityApi.NOT_FOUND, "图片不存在，请重新上传");
                }
                Map<String, Object> image = new LinkedHashMap<String, Object>();
                image.put("thumbnailUrl", url);
                image.put("originalUrl", url);
                image.put("thumbnailWidth", size[0]);
                image.put("thumbnailHeight", size[1]);
                images.add(image);
            }
            if (images.isEmpty() || images.size() > MAX_IMAGES) {
                return CommunityApi.error(CommunityApi.NOT_ALLOWED, "图片须为1到" + MAX_IMAGES + "张");
            }
            tweet.put("imageList", images);
        } else if (type == 3) {
            String url = request.get("sharePageUrl");
            if (url == null || url.isEmpty()) {
                return CommunityApi.error(CommunityApi.NOT_ALLOWED, "分享的网页没有地址");
            }
            Map<String, Object> page = new LinkedHashMap<String, Object>();
            page.put("title", request.get("sharePageTitle"));
            page.put("text", request.get("sharePageText"));
            page.put("thumbnailUrl", request.get("sharePageImageUrl"));
            page.put("url", url);
            tweet.put("sharePage", page);
        } else if (type != 1) {
            return CommunityApi.error(CommunityApi.NOT_ALLOWED, "帖子类型不正确");
        }
        int topicId = 0;
        Matcher m = TOPIC_TAG.matcher(content);
        while (topicId == 0 && m.find()) {
            int id = Integer.parseInt(m.group(1));
            topicId = has(state.community.topics, "topicId", id) ? id : 0;
        }
        tweet.put("userId", caller.get("userId"));
        tweet.put("boardId", boardId);
        tweet.put("topicId", topicId);
        tweet.put("type", type);
        tweet.put("content", content);
        tweet.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        state.community.addTweet(tweet);
        Map<String, Object> reply = CommunityApi.ok();
        reply.put("resultDesc", "发表成功");
        reply.put("tweetId", tweet.get("tweetId"));
        return reply;
    }

    static boolean has(List<Map<String, Object>> items, String key, int id) {
        for (Map<String, Object> item : items) {
            if (((Number) item.get(key)).intValue() == id) {
                return true;
            }
        }
        return false;
    }
}
