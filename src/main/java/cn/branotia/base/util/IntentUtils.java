/*
 * Collects shared constants: Intent extra keys, broadcast action strings, message-type and style
 * values, and int ids used as view-tag or notification keys. Only the fields declared before the
 * action strings are final. Every field from the action strings down is a plain static, so any
 * code can reassign it at run time, and every later reader, sender or receiver then sees the new
 * value. The class has no methods and holds no state beyond these fields.
 */
package cn.branotia.base.util;

public class IntentUtils {

    public static final String DATA_BOARD_ID           = "board_id";
    public static final String DATA_TWEET_ID           = "tweet_id";
    public static final String DATA_REFRESH_LIST       = "refresh_list";
    public static final String DATA_TOPIC_ID           = "data_topic_id";
    public static final String DATA_TOPIC_TITLE        = "data_topic_title";
    public static final String DATA_TOPIC_STYLE        = "data_topic_style";
    /**
     * Key that CommonAssessStar and CommonRadioButton check in their getTag(int) overrides. For
     * this key they return their current value (the star index, or the chosen text or tag id)
     * instead of a stored tag, so callers can read any such widget's value the same way.
     */
    public static final int COMMON_WIDGET_VALUE_TAG_ID = 1000;
    public static final String DATA_TOPIC_CLICK_RETURN = "data_topic_click_return";
    public static final int NOTIFICATION_ID_UPDATE     = 10;

    /**
     * Senders and registered receivers must use these exact strings; all share the
     * cn.branotia.intent.action prefix.
     */
    public static String INTENT_ACTION_CIRCLE_WARNING  = "cn.branotia.intent.action.CIRCLE_WARNING";
    public static String INTENT_ACTION_REPLYME_NUM  = "cn.branotia.intent.action.REPLYME_NUM";
    public static String INTENT_ACTION_DEL_POST        = "cn.branotia.intent.action.DEL_POST";
    public static String INTENT_ACTION_LOGGEDIN_CIRCLE = "cn.branotia.intent.action.LOGGEDIN_CIRCLE";
    public static String INTENT_ACTION_RESUME_UPDATE   = "cn.branotia.intent.action.RESUME_UPDATE";
    public static String INTENT_ACTION_GET_USER_HEAD   = "cn.branotia.intent.action.GET_USER_HEAD";
    public static String INTENT_ACTION_AVATAR_CHANGED  = "cn.branotia.intent.action.AVATAR_CHANGED_CIRCLE";
    public static String INTENT_ACTION_CHOOSE_FOLLOWED = "cn.branotia.intent.action.CHOOSE_FOLLOWED";

    public static String DATA_DEL_POST_ID              = "del_post_id";
    public static String DATA_USER_ID                  = "data_user_id";
    public static String DATA_NICK_NAME                = "data_nick_name";
    public static String DATA_IS_FOLLOWER              = "data_is_follower";
    /**
     * Key for a message type; the three constants below are the type values defined alongside it.
     */
    public static String DATA_MESSAGE_TYPE             = "data_message_type";
    public static String DATA_MESSAGE_TYPE_COMMENT     = "comment";
    public static String DATA_MESSAGE_TYPE_AT          = "at";
    public static String DATA_MESSAGE_TYPE_LIKE        = "like";
    public static String DATA_IS_IM                    = "data_is_im";
    public static String DATA_TRIBE_ID                 = "data_tribe_id";
    public static String DATA_TRIBE_TYPE                 = "data_tribe_type";
    public static String DATA_ACTIVITY_ID              = "data_activity_id";
    public static String DATA_ACTIVITY                 = "data_activity";
    public static String DATA_ACTIVITY_INVITE_FROM     = "data_activity_invite_from";
    public static String DATA_TICKET_TYPE_ID           = "data_ticket_type_id";
    public static String DATA_SHARE_PAGE               = "data_share_page";

    public static String URL_LOGIN                     = "lanchou://login";

    public static String STYLE_BIG                     = "big";

    public static String STYLE_SMALL                   = "small";

    public static int TAG_TOPIC_ID                     = 1201;

    public static int TAG_TOPIC_TITLE                  = 1202;

}
