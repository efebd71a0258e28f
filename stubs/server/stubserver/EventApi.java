package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.codehaus.jackson.type.TypeReference;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Events and tickets (/i/activity/..., /i/ticket/...): the events seeded from data/events.json,
 * each user's tickets (seeded there too, then made by enrolling), and a ticket's QR image drawn
 * from its number.
 */
public class EventApi {

    /** The one instance register() made (tests read its tickets). */
    public static EventApi instance;

    final State state;
    final List<Map<String, Object>> activities;
    /** Oldest first. A ticket: ticketId, userId, activityId, status, typeId, inviteCount, values. */
    public final List<Map<String, Object>> tickets;

    @SuppressWarnings("unchecked")
    EventApi(State state) throws Exception {
        this.state = state;
        Map<String, List<Map<String, Object>>> seed = State.read("events.json",
                new TypeReference<Map<String, List<Map<String, Object>>>>() { });
        activities = seed.get("activities");
        tickets = seed.get("tickets");
    }

    static void register(final State state) throws Exception {
        final EventApi api = new EventApi(state);
        instance = api;
        StubServer.route("/i/activity/jsonList.html", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) {
                List<Object> list = new ArrayList<Object>();
                for (Map<String, Object> activity : api.activities) {
                    if (request.get("status") == null || String.valueOf(activity.get("status")).equals(request.get("status"))) {
                        list.add(api.activity(activity));
                    }
                }
                return CoreApi.page(request, list);
            }
        });
        StubServer.route("/i/activity/getActivity.html", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) {
                Map<String, Object> activity = api.find(request.get("activityId"));
                if (activity == null) {
                    return CoreApi.error(CoreApi.FAIL, "活动不存在");
                }
                Map<String, Object> user = CoreApi.caller(state, request);
                Map<String, Object> ticket = user == null ? null : api.ticketOf(user.get("userId"), activity.get("activityId"));
                if (ticket != null) {
                    return CoreApi.ok(api.ticket(ticket));
                }
                Map<String, Object> open = new LinkedHashMap<String, Object>();
                open.put("activityId", activity.get("activityId"));
                open.put("activity", api.activity(activity));
                open.put("ticketType", ((List<?>) activity.get("ticketTypeList")).get(0));
                return CoreApi.ok(open);
            }
        });
        StubServer.route("/i/ticket/jsonList.html", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) {
                Map<String, Object> user = CoreApi.caller(state, request);
                if (user == null) {
                    return CoreApi.error(CoreApi.NOT_LOGIN, "请先登录");
                }
                List<Object> list = new ArrayList<Object>();
                for (int i = api.tickets.size() - 1; i >= 0; i--) {
                    Map<String, Object> ticket = api.tickets.get(i);
                    if (ticket.get("userId").equals(user.get("userId")) && (request.get("status") == null
                            || String.valueOf(ticket.get("status")).equals(request.get("status")))) {
                        list.add(api.ticket(ticket));
                    }
                }
                return CoreApi.page(request, list);
            }
        });
        StubServer.route("/i/ticket/enroll.html", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) {
                return api.enroll(request);
            }
        });
        StubServer.route("/i/ticket/qrticket.html", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Request request) throws Exception {
                for (Map<String, Object> ticket : api.tickets) {
                    if (ticket.get("ticketId").equals(request.get("ticketId"))) {
                        return qrImage((String) ticket.get("ticketId"));
                    }
                }
                return CoreApi.error(CoreApi.FAIL, "门票不存在");
            }
        });
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> enroll(StubServer.Request request) {
        Map<String, Object> user = CoreApi.caller(state, request);
        if (user == null) {
            return CoreApi.error(CoreApi.NOT_LOGIN, "请先登录");
        }
        Map<String, Object> activity = find(request.get("activityId"));
        if (activity == null) {
            return CoreApi.error(CoreApi.FAIL, "活动不存在");
        }
        if (((Number) activity.get("status")).intValue() != 1) {
            return CoreApi.error(CoreApi.FAIL, "活动不在报名中");
        }
        if (ticketOf(user.get("userId"), activity.get("activityId")) != null) {
            return CoreApi.error(CoreApi.FAIL, "您已报名该活动");
        }
        Map<String, Object> type = null;
        for (Map<String, Object> t : (List<Map<String, Object>>) activity.get("ticketTypeList")) {
            if (String.valueOf(t.get("typeId")).equals(request.get("ticketTypeId"))) {
                type = t;
            }
        }
        if (type == null) {
            return CoreApi.error(CoreApi.FAIL, "票种不存在");
        }
        List<Map<String, Object>> fields = (List<Map<String, Object>>) activity.get("ticketFieldList");
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        for (Map<String, Object> field : fields) {
            String value = request.get((String) field.get("fieldName"));
            if (Boolean.TRUE.equals(field.get("required")) && shown(field, fields, request)
                    && (value == null || value.trim().isEmpty())) {
                return CoreApi.error(CoreApi.FAIL, field.get("name") + "不能为空");
            }
            values.put((String) field.get("fieldName"), value);
        }
        int rule = ((Number) activity.get("rule")).intValue();
        int status = rule == 2 || rule == 4 ? 1 : rule == 3 || rule == 5 ? 2 : 4;
        Map<String, Object> ticket = new LinkedHashMap<String, Object>();
        long last = 100000000000L;
        for (Map<String, Object> t : tickets) {
            last = Math.max(last, Long.parseLong((String) t.get("ticketId")));
        }
        ticket.put("ticketId", String.valueOf(last + 1));
        ticket.put("userId", user.get("userId"));
        ticket.put("activityId", activity.get("activityId"));
        ticket.put("status", status);
        ticket.put("typeId", type.get("typeId"));
        ticket.put("inviteCount", 0);
        ticket.put("values", values);
        tickets.add(ticket);
        invited(request.get("inviteFrom"), activity);
        String notice = status == 1 ? "报名成功，请尽快完成支付"
                : status == 2 ? "报名成功，邀请" + type.get("shareValue") + "位好友报名即可参加"
                : "报名成功，门票已放入我的活动";
        Map<String, Object> ret = new LinkedHashMap<String, Object>();
        ret.put("notice", notice);
        ret.put("ticketId", ticket.get("ticketId"));
        return CoreApi.ok(ret);
    }

    /** A field listed under a parent is asked only while the parent's sent value is its relativeValue. */
    @SuppressWarnings("unchecked")
    static boolean shown(Map<String, Object> field, List<Map<String, Object>> fields, StubServer.Request request) {
        for (Map<String, Object> parent : fields) {
            List<Map<String, Object>> children = (List<Map<String, Object>>) parent.get("referenceList");
            if (children == null) {
                continue;
            }
            for (Map<String, Object> child : children) {
                if (child.get("fieldId").equals(field.get("fieldId")) && child.get("relativeValue") != null
                        && !child.get("relativeValue").equals(request.get((String) parent.get("fieldName")))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** An invitation counts for the inviter's waiting ticket of the same event; enough of them let it in. */
    @SuppressWarnings("unchecked")
    void invited(String inviteFrom, Map<String, Object> activity) {
        for (Map<String, Object> ticket : tickets) {
            if (ticket.get("ticketId").equals(inviteFrom) && ticket.get("activityId").equals(activity.get("activityId"))
                    && ((Number) ticket.get("status")).intValue() == 2) {
                int count = ((Number) ticket.get("inviteCount")).intValue() + 1;
                ticket.put("inviteCount", count);
                if (count >= ((Number) type(ticket).get("shareValue")).intValue()) {
                    ticket.put("status", 4);
                }
            }
        }
    }

    Map<String, Object> find(String activityId) {
        for (Map<String, Object> activity : activities) {
            if (String.valueOf(activity.get("activityId")).equals(activityId)) {
                return activity;
            }
        }
        return null;
    }

    Map<String, Object> ticketOf(Object userId, Object activityId) {
        for (Map<String, Object> ticket : tickets) {
            if (ticket.get("userId").equals(userId) && ticket.get("activityId").equals(activityId)) {
                return ticket;
            }
        }
        return null;
    }

    /** The event as the app's Activity reads it, with its organizer. */
    Map<String, Object> activity(Map<String, Object> activity) {
        Map<String, Object> copy = new LinkedHashMap<String, Object>(activity);
        Map<String, Object> organizer = state.users.get(((Number) copy.remove("organizerUserId")).longValue());
        copy.put("organizerUser", CoreApi.user(organizer));
        copy.put("organizerUserName", organizer.get("nickName"));
        return copy;
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> type(Map<String, Object> ticket) {
        for (Map<String, Object> t : (List<Map<String, Object>>) find(String.valueOf(ticket.get("activityId"))).get("ticketTypeList")) {
            if (t.get("typeId").equals(ticket.get("typeId"))) {
                return t;
            }
        }
        return null;
    }

    /** The ticket as the app's Ticket reads it. */
    Map<String, Object> ticket(Map<String, Object> ticket) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("ticketId", ticket.get("ticketId"));
        out.put("activityId", ticket.get("activityId"));
        out.put("activity", activity(find(String.valueOf(ticket.get("activityId")))));
        out.put("status", ticket.get("status"));
        out.put("inviteCount", ticket.containsKey("inviteCount") ? ticket.get("inviteCount") : 0);
        out.put("ticketType", type(ticket));
        return out;
    }

    /** The ticket number as a QR code (zxing), with a white margin. */
    static byte[] qrImage(String number) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(number, BarcodeFormat.QR_CODE, 264, 264);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
