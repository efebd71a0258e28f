/*
 * Answers the app's account routes from the shared State rather than from a real account backend:
 * each handler decrypts the params or finds the caller by token, checks the rules shown here and
 * edits the account map in place, so a later login or info request sees the change.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Accounts: password login, SMS codes, registration, password reset and change, the user's base
 * info and the avatar upload (the community user-info header of the Mine tab is UserApi's). Login,
 * register, SMS and password requests come encrypted with the key issued to their appId; the
 * others carry the login token.
 */
public class AccountApi {

    static final int WRONG_PARAMETER = 301;
    static final int USER_EXIST = 211;
    static final int SMS_CODE_WRONG = 263;
    static final int WRONG_PASSWORD = 312;
    static final int NAME_FORMAT_ERROR = 314;

    final State state;
    final Random random = new Random();

    AccountApi(State state) {
        this.state = state;
    }

    @SuppressWarnings("unchecked")
    static void register(final State state) throws Exception {
        final AccountApi api = new AccountApi(state);
        // The seeded avatars and the country flags (tags type 13) are plain colour squares.
        for (Map<String, Object> account : state.users.values()) {
            api.servePicture((String) account.get("avatar"));
        }
        for (Map<String, Object> tags : (List<Map<String, Object>>) state.constants.get("tags")) {
            if (Integer.valueOf(13).equals(tags.get("type"))) {
                api.servePicture((String) tags.get("image"));
            }
        }
        StubServer.route("/i/user/login.html", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) throws Exception {
                Map<String, String> params = CoreApi.decrypt(state, request);
                if (params == null) {
                    return CoreApi.error(WRONG_PARAMETER, "请求参数错误，请稍后重试");
                }
                Map<String, Object> account = state.userByMobile(params.get("username"));
                if (account == null) {
                    return CoreApi.error(CoreApi.USER_NOT_EXIST, "用户不存在。");
                }
                if (!account.get("password").equals(params.get("password"))) {
                    return CoreApi.error(CoreApi.LOGIN_FAIL, "用户名或密码错误。");
                }
                return api.login(account, request.get("appId"));
            }
        });
        StubServer.route("/i/sms/send.html", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) throws Exception {
                Map<String, String> params = CoreApi.decrypt(state, request);
                if (params == null) {
                    return CoreApi.error(WRONG_PARAMETER, "请求参数错误，请稍后重试");
                }
                String mobile = params.get("mobile");
                String type = params.get("type");
                boolean exists = state.userByMobile(mobile) != null;
                if ("register".equals(type) && exists) {
                    return CoreApi.error(USER_EXIST, "用户已存在。");
                }
                if ("resetpasswd".equals(type) && !exists) {
                    return CoreApi.error(CoreApi.USER_NOT_EXIST, "用户不存在。");
                }
                // The six-digit code, zero-padded by %06d, is only kept under "mobile|type" for
                // check to compare; unlike a real SMS service, no text message is sent to the
                // mobile.
                state.smsCodes.put(mobile + "|" + type, String.format("%06d", api.random.nextInt(1000000)));
                return CoreApi.ok(null);
            }
        });
        StubServer.route("/i/user/register.html", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) throws Exception {
                Map<String, String> params = CoreApi.decrypt(state, request);
                if (params == null) {
                    return CoreApi.error(WRONG_PARAMETER, "请求参数错误，请稍后重试");
                }
                String mobile = params.get("mobile");
                Map<String, Object> error = api.check(mobile, "register", params);
                if (error != null) {
                    return error;
                }
                if (state.userByMobile(mobile) != null) {
                    return CoreApi.error(USER_EXIST, "用户已存在。");
                }
                state.smsCodes.remove(mobile + "|register");
                Map<String, Object> account = new LinkedHashMap<String, Object>();
                long userId = state.newId();
                account.put("userId", userId);
                account.put("mobile", mobile);
                account.put("password", params.get("password"));
                account.put("inviteCode", params.get("inviteCode"));
                state.users.put(userId, account);
                return api.login(account, request.get("appId"));
            }
        });
        StubServer.route("/i/user/password/forget.html", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) throws Exception {
                Map<String, String> params = CoreApi.decrypt(state, request);
                if (params == null) {
                    return CoreApi.error(WRONG_PARAMETER, "请求参数错误，请稍后重试");
                }
                String mobile = params.get("mobile");
                Map<String, Object> error = api.check(mobile, "resetpasswd", params);
                if (error != null) {
                    return error;
                }
                Map<String, Object> account = state.userByMobile(mobile);
                if (account == null) {
                    return CoreApi.error(CoreApi.USER_NOT_EXIST, "用户不存在。");
                }
                state.smsCodes.remove(mobile + "|resetpasswd");
                account.put("password", params.get("password"));
                return CoreApi.ok(null);
            }
        });
        StubServer.route("/i/user/password/change.html", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) throws Exception {
                Map<String, Object> account = CoreApi.caller(state, request);
                if (account == null) {
                    return CoreApi.error(CoreApi.TOKEN_INVALID, "登录状态已失效，请重新登录");
                }
                Map<String, String> params = CoreApi.decrypt(state, request);
                if (params == null) {
                    return CoreApi.error(WRONG_PARAMETER, "请求参数错误，请稍后重试");
                }
                if (!validPassword(params.get("password"))) {
                    return CoreApi.error(WRONG_PASSWORD, "密码格式错误");
                }
                account.put("password", params.get("password"));
                return CoreApi.ok(null);
            }
        });
        StubServer.route("/i/user/commitBaseInfo.html", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) {
                Map<String, Object> account = CoreApi.caller(state, request);
                if (account == null) {
                    return CoreApi.error(CoreApi.TOKEN_INVALID, "登录状态已失效，请重新登录");
                }
                return api.commitBaseInfo(account, request);
            }
        });
        StubServer.route("/i/user/avatar.html", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) throws Exception {
                return api.uploadAvatar(request);
            }
        });
    }

    /** A fresh token for the account, with the user as the app reads it. */
    Map<String, Object> login(Map<String, Object> account, String appId) {
        long userId = ((Number) account.get("userId")).longValue();
        return CoreApi.ok(CoreApi.loginToken(account, state.newToken(userId), appId));
    }

    /** The new password's format and the SMS code last sent to the mobile for this purpose. */
    Map<String, Object> check(String mobile, String type, Map<String, String> params) {
        if (!validPassword(params.get("password"))) {
            return CoreApi.error(WRONG_PASSWORD, "密码格式错误");
        }
        String code = state.smsCodes.get(mobile + "|" + type);
        if (code == null || !code.equals(params.get("smsCode"))) {
            return CoreApi.error(SMS_CODE_WRONG, "您填写的短信验证码错误，请重新填写");
        }
        return null;
    }

    static boolean validPassword(String password) {
        return password != null && password.matches("\\S{6,20}");
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> commitBaseInfo(Map<String, Object> account, StubServer.Request request) {
        String name = request.get("name");
        if (blank(name)) {
            return CoreApi.error(NAME_FORMAT_ERROR, "请您填写正确的姓名");
        }
        Map<String, Object> old = (Map<String, Object>) account.get("baseInfo");
        Map<String, Object> baseInfo = new LinkedHashMap<String, Object>();
        baseInfo.put("name", name);
        baseInfo.put("avatar", old == null ? account.get("avatar") : old.get("avatar"));
        if (!blank(request.get("gender"))) {
            baseInfo.put("gender", Long.valueOf(request.get("gender")));
        }
        int type = "0".equals(request.get("type")) ? 0 : 1;
        baseInfo.put("type", type);
        for (String key : type == 0 ? new String[] {"schoolName", "major"} : new String[] {"companyName", "position"}) {
            if (blank(request.get(key))) {
                return CoreApi.error(WRONG_PARAMETER, "请求参数错误，请稍后重试");
            }
            baseInfo.put(key, request.get(key));
        }
        account.put("baseInfo", baseInfo);
        account.put("name", name);
        if (blank((String) account.get("nickName"))) {
            account.put("nickName", name);
        }
        return CoreApi.ok(CoreApi.user(account));
    }

    /**
     * The multipart "file" becomes the caller's avatar (user and base info), served at the URL
     * the reply gives; UploadAvatarJson reads {retCode, retDesc, ret: url}.
     */
    @SuppressWarnings("unchecked")
    Object uploadAvatar(StubServer.Request request) throws Exception {
        Map<String, Object> parts = multipart(request);
        Map<String, Object> account = state.userByToken((String) parts.get("token"));
        if (account == null) {
            return CoreApi.error(CoreApi.TOKEN_INVALID, "登录状态已失效，请重新登录");
        }
        byte[] file = (byte[]) parts.get("file");
        if (file == null || file.length == 0) {
            return CoreApi.error(362, "上传头像图片格式错误");
        }
        // Each upload routes a new path through serve with a fresh id from newId, so an earlier
        // avatar URL still answers with its own picture.
        String url = "http://www.jobs.example/avatar/" + account.get("userId") + "-" + state.newId() + ".jpg";
        serve(url, file);
        account.put("avatar", url);
        if (account.get("baseInfo") != null) {
            ((Map<String, Object>) account.get("baseInfo")).put("avatar", url);
        }
        return CoreApi.ok(url);
    }

    /** Serves the picture (an uploaded avatar as it came, or a seeded one) at the URL's path. */
    static void serve(String url, final byte[] picture) {
        StubServer.route(java.net.URI.create(url).getPath(), new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) {
                return picture;
            }
        });
    }

    /** A seeded picture: a square of a colour taken from its URL. */
    void servePicture(String url) throws Exception {
        if (url == null) {
            return;
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = (url.hashCode() & 0x7f7f7f) | 0x404040;
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        serve(url, out.toByteArray());
    }

    /** Text fields as Strings and file parts as bytes, from a multipart/form-data body. */
    static Map<String, Object> multipart(StubServer.Request request) throws Exception {
        Map<String, Object> parts = new LinkedHashMap<String, Object>();
        int at = request.contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String body = new String(request.body, "ISO-8859-1");
        String boundary = "--" + request.contentType.substring(at + 9).replace("\"", "").split(";")[0];
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(headerEnd + 4, part.length() - 2);
            boolean file = part.substring(0, headerEnd).contains("filename=");
            parts.put(name, file ? content.getBytes("ISO-8859-1") : new String(content.getBytes("ISO-8859-1"), "UTF-8"));
        }
        return parts;
    }

    static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
