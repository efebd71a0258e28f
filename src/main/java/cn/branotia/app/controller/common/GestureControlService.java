/*
 * Keeps the gesture password in private shared preferences and decides whether the app should ask
 * for it or show a red hint point. A lazily created singleton loads the stored value on first
 * read. It remembers the last time the check clock was reset and compares that with the current
 * time against a ten-minute window. setOpeningCheckGestureActivity freezes that time while the
 * check screen is opening, so showing the screen does not reset the clock.
 */
package cn.branotia.app.controller.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import cn.branotia.base.context.AppContext;
import cn.branotia.base.util.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 手势
 * 控制显示登录界面时,是否需要显示个红点,如果已经出现过,但是又没有设置手势密码的话,就不再显示红点了
 */
public class GestureControlService {
    //密码的存储用用的文件
    private static final String GESTURE_SERVICE_PREFERENCE = "gesture_service_pref";
    //密码
    private static final String GESTURE_PASSWORD = "gesture_password";
    //手势密码时间
    private static String timeFormat = "yyyy-MM-dd HH:mm:ss";

    /**
     * Milliseconds: 600000 / 1000 / 60 = 10 minutes.
     */
    private static int threshold = 600000 ;// 10分钟

    /**
     * Created on the first getInstance call, which has no locking.
     */
    private static GestureControlService instance;

    //是否首次(尚未存储过手势密码),首次时需要显示红点
    private Boolean isFirst = false;

    //文件中存储的密码
    private String gesture;

    /**
     * Formatted with timeFormat. It is null until setCheckTime or setGesture runs, and again after
     * clearCheckTime; needCheck treats an empty value as "check now".
     */
    private String checkTime;

    private boolean openingCheckGestureActivity = false;

    private SharedPreferences sp;

    private GestureControlService() {
        sp = AppContext.getInstance().getContext().getSharedPreferences(GESTURE_SERVICE_PREFERENCE, Context.MODE_PRIVATE);
    }
    public static GestureControlService getInstance(){
        if(instance == null){
            instance = new GestureControlService();
        }
        return instance;
    }

    /**
     *  读取gesture
     */
    private void init(){
        // A missing key means no password was ever saved, which marks first use. Storing ""
        // afterwards keeps gesture non-null, so later reads skip init.
        gesture = sp.getString(GESTURE_PASSWORD,null);
        if(gesture == null){
            isFirst = true ;
            gesture = "" ;
        }
    }

    /**
     *  是否已登录或正在登录
     */
    private Boolean isLogOrLogging(){
        // "Logged in or logging in" means both a cached app id and a cached login token are
        // present.
        return !Tools.isEmpty(AppContext.getInstance().getCachedAppId()) &&!Tools.isEmpty(AppContext.getInstance().getCachedLoginToken());
    }


    public Boolean needShowRedPoint(){
        if(gesture == null ){ init();}
        return isLogOrLogging() && isFirst;
    }

    public Boolean hasGesturePW(){
        if(gesture == null ){ init();}
        return !Tools.isEmpty(gesture);
    }

    /**
     * 清空gesturePW
     */
    public void clearGesture() {
        setGesture("");
    }

    /**
     * 获得手势密码
     */
    public String getGesture(){
        if(gesture == null ){ init();}
        return gesture;
    }

    /**
     * 设置手势密码
     * @param gesturePW
     */
    public void setGesture(String gesturePW){
        this.gesture = gesturePW;
        // Saving any value, even the empty one from clearGesture, ends first use, so the red point
        // stops showing.
        isFirst = false;
        setCheckTime();

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(GESTURE_PASSWORD, gesturePW);
        // commit writes synchronously, so the value is stored when this returns.
        editor.commit();
    }


    /**
     * 是否需要验证手势密码
     */
    public  Boolean needCheck(){
        // The order decides the answer: no session or no password means no check; a password with
        // no recorded time means check at once; otherwise the elapsed time decides.
        if(!isLogOrLogging()){
            return false;
        }else if(Tools.isEmpty(getGesture())){
            return false;
        } else if(Tools.isEmpty(checkTime)){
            return true;
        } else if(Build.VERSION.SDK_INT < 14){
            return false;
        }else{
            try {
                Date oldDate = new SimpleDateFormat(timeFormat).parse(checkTime);
                // Now is formatted and reparsed so both dates drop milliseconds the same way. For
                // example, checkTime 10:00:00 and now 10:10:01 gives 601000 > 600000, so a check
                // is needed; now 10:10:00 gives exactly 600000, so none is.
                Date nowData = new SimpleDateFormat(timeFormat).parse(new SimpleDateFormat(timeFormat).format(new Date()));
                return (nowData.getTime() - oldDate.getTime() <=threshold) ? false:true ;
            } catch (ParseException e) {
                // A parse failure falls through to return false, so an unreadable time never
                // forces a check.
                e.printStackTrace();
            }
        }
        return false;
    }

    public void setCheckTime(){
        if(!openingCheckGestureActivity){//不是在打开手势验证界面，才重设检测时间。也就是说，打开手势验证界面不会重置时间
            checkTime = new SimpleDateFormat(timeFormat).format(new Date());
        }
    }
    public void clearCheckTime(){
        checkTime = null;
    }
    public void setOpeningCheckGestureActivity(boolean openingCheckGestureActivity) {
        this.openingCheckGestureActivity = openingCheckGestureActivity;
    }
}
