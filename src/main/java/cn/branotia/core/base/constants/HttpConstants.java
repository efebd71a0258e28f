/*
 * Holds the app's server endpoint URLs and two request parameter names as string constants. Every
 * URL is built by concatenation from one host root: service endpoints sit under API_HOST, while
 * the about, contact and protocol pages and the share and community bases hang off the host
 * directly. Being constant expressions, these strings are inlined into the classes that use them,
 * so changing the host means recompiling those classes.
 */
package cn.branotia.core.base.constants;

public class HttpConstants {

    /**
     * Root of every URL below; changing it moves all endpoints together.
     */
    public static final String HOST = "https://www.app-host.example";

    /**
     * Prefix for the API endpoints; it has no trailing slash, so each path appended to it starts
     * with one.
     */
    public static final String API_HOST = HOST + "/i";
    /**
     * The share and community bases end with a slash, so callers can append a path directly.
     */
    public static final String SHARE_HOST = HOST + "/share/";
    public static final String COMMUNITY_HOST = HOST + "/recruit_quan/";

    public static final String LOGIN = API_HOST + "/user/login.html";
    public static final String LOGIN_BY_TOKEN = API_HOST + "/user/loginByToken.html";
    public static final String INITIAL = API_HOST + "/common/initial.html";
    public static final String FEEDBACK = API_HOST + "/common/feedback/commit.html";

    /**
     * The ticket list, QR code and enroll endpoints share the /ticket path under API_HOST.
     */
    public static final String TICKET_LIST = API_HOST + "/ticket/jsonList.html";
    public static final String TICKET_QR_CODE = API_HOST + "/ticket/qrticket.html";
    public static final String TICKET_ENROLL = API_HOST + "/ticket/enroll.html";
    
    //业务活动
    public static final String ACTIVITY_LIST = API_HOST+"/activity/jsonList.html";
    public static final String ACTIVITY_GET = API_HOST+"/activity/getActivity.html";

    //找职位
    public static final String JOB_SEARCH = API_HOST + "/job/jsonList.html";

    public static final String JOB_DETAIL = API_HOST + "/job/jsonDetail.html";

    //公司信息
    public static final String COMPANY_GET = API_HOST + "/company/get.html";

    //用户
    public static final String REGISTER = API_HOST + "/user/register.html";
    /**
     * The SMS endpoint sits under its own /sms path rather than under /user like its neighbours.
     */
    public static final String SEND_SMS = API_HOST + "/sms/send.html";
    public static final String COMMIT_BASE_INFO  = API_HOST + "/user/commitBaseInfo.html";
    public static final String UPLOAD_AVATAR = API_HOST + "/user/avatar.html";
    public static final String CHANGE_PASSWORD = API_HOST + "/user/password/change.html";
    public static final String FORGET_PASSWORD = API_HOST + "/user/password/forget.html";

    //职位收藏
    public static final String FAVORITE_ADD = API_HOST + "/applicant/favorite/add.html";
    /**
     * The favorite and apply endpoints both live under /applicant, each with its own subpath.
     */
    public static final String FAVORITE_REMOVE = API_HOST + "/applicant/favorite/remove.html";
    public static final String FAVORITE_LIST = API_HOST + "/applicant/favorite/jsonList.html";

    //投递职位
    public static final String APPLY_LIST = API_HOST + "/applicant/apply/jsonList.html";
    public static final String APPLY_CHECK = API_HOST + "/applicant/apply/check.html";
    public static final String APPLY_DO = API_HOST + "/applicant/apply/do.html";

    // 版本更新通知
    public static final String CHECK_VERSION = API_HOST + "/common/checkAppUpdate.html";

    //banner
    public static final String GET_BANNER = API_HOST + "/common/banner/list.html";
    
    //about us
    public static final String ABOUT_URL = HOST +"/about.html";
    
    //contact us
    public static final String CONTACT_URL = HOST +"/contact.html";
    //protocal
    public static final String PROTOCAL_URL = HOST +"/protocal.html";
    //get constants
    public static final String GET_CONSTANTS = API_HOST + "/constants/get.html"; 
    //简历
    public static final String RESUME_DETAIL = API_HOST + "/resume/get.html";
    /**
     * Resume sections each have a commit endpoint, and most have a matching delete endpoint; work
     * time and more info have commit endpoints only.
     */
    public static final String RESUME_INFO_COMMIT = API_HOST + "/resume/infoCommit.html";
    public static final String RESUME_PHOTO = API_HOST + "/resume/uploadPhoto.html";
    public static final String RESUME_EDUCATION_COMMIT = API_HOST + "/resume/educationCommit.html";
    public static final String RESUME_DELETE_EDUCATION = API_HOST + "/resume/deleteEducation.html";
    
    public static final String RESUME_WORK_EXPERIENCE_COMMIT = API_HOST + "/resume/workExperienceCommit.html";;
    public static final String RESUME_DELETE_WORK_EXPERIENCE = API_HOST + "/resume/deleteWorkExperience.html";
    
    public static final String RESUME_PROJECT_EXPERIENCE_COMMIT = API_HOST + "/resume/projectExperienceCommit.html";;
    public static final String RESUME_DELETE_PROJECT_EXPERIENCE = API_HOST + "/resume/deleteProjectExperience.html";

    public static final String RESUME_CERTIFICATE_COMMIT = API_HOST + "/resume/certificateCommit.html";;
    public static final String RESUME_DELETE_CERTIFICATE = API_HOST + "/resume/deleteCertificate.html";
    
    public static final String RESUME_SKILL_COMMIT = API_HOST + "/resume/skillCommit.html";;
    public static final String RESUME_DELETE_SKILL = API_HOST + "/resume/deleteSkill.html";
    public static final String RESUME_WORK_TIME_COMMIT  = API_HOST + "/resume/workTimeCommit.html";
    
    public static final String RESUME_MORE_INFO_COMMIT = API_HOST + "/resume/moreInfoCommit.html";
    
   
    // params
    public static final String PARAMETER_PARAMS = "params";
    /**
     * These two are request parameter names, not URLs, and are not built from the host.
     */
    public static final String PARAMETER_APP_ID = "appId";
}
