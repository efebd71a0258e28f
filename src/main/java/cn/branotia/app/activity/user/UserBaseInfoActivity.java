/*
 * Edits the signed-in user's profile: name, gender, avatar, and either school details or work
 * details. setData fills the fields from the cached BaseInfo. The click handler routes taps to
 * gender selection, the student/work toggle, the avatar popup or submit. commitBaseInfo packs the
 * fields into a new BaseInfo and hands it to a BaseInfoController. isStudent records which detail
 * section is active and decides which of its fields are sent. An avatar-changed broadcast reloads
 * the picture.
 */
package cn.branotia.app.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.branotia.app.R;
import cn.branotia.app.activity.BaseActivity;
import cn.branotia.app.controller.user.BaseInfoController;
import cn.branotia.base.image.PicassoTools;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.util.ViewUtils;
import cn.branotia.base.widget.CommonSelectView;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.model.UserInfo;
import cn.branotia.community.service.UploadImageService;
import cn.branotia.community.ui.widget.CirclePicPopupWindow;
import cn.branotia.core.base.constants.ConstantsManager;
import cn.branotia.core.tags.model.Tags;
import cn.branotia.core.user.model.BaseInfo;

public class UserBaseInfoActivity extends BaseActivity implements View.OnClickListener{

    private CommonSelectView genderSelect;
    private TextView genderText;

    /**
     * Starts as true, so switchType(true) does nothing on a fresh screen and the student state
     * relies on the layout's initial visibility and backgrounds.
     */
    private boolean isStudent = true;
    private View studentButton;
    private View workButton;
    private View studentArea;
    private View workArea;

    private View userAvatarArea;
    private ImageView userAvatarImageView;
    private TextView userNickNameText;

    private TextView schoolNameEdit;
    private TextView majorEdit;
    private TextView companyNameEdit;
    private TextView positionEdit;

    private View submitButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_base_info);
        initView();
        initListeners();
        setData();
    }

    private void initView(){
        userAvatarArea = findViewById(R.id.user_avatar_aera);
        userAvatarImageView = (ImageView)findViewById(R.id.user_avatar);
        userAvatarArea.requestFocus();
        userNickNameText = (TextView)findViewById(R.id.user_base_info_name_edit);

        genderText = (TextView)findViewById(R.id.user_base_info_gender_edit);
        genderSelect = (CommonSelectView)findViewById(R.id.user_base_info_gender_select);
        // Gender choices are loaded from the constants tag list stored under key 0L.
        genderSelect.setTagsList(ConstantsManager.getTagsList(0L));

        studentButton = findViewById(R.id.user_base_info_student_button);
        workButton = findViewById(R.id.user_base_info_work_button);
        studentArea = findViewById(R.id.user_base_info_student);
        workArea = findViewById(R.id.user_base_info_work);

        schoolNameEdit = (TextView)findViewById(R.id.user_base_info_school_edit);
        majorEdit = (TextView)findViewById(R.id.user_base_info_major_edit);
        companyNameEdit = (TextView)findViewById(R.id.user_base_info_company_edit);
        positionEdit = (TextView)findViewById(R.id.user_base_info_position_edit);
        submitButton = findViewById(R.id.submit_button);
        ViewUtils.hideKeyboards(this, userNickNameText);
    }

    private void initListeners(){
        genderText.setOnClickListener(this);
        // Copies the picked option into the visible gender text. Tapping that text forwards the
        // tap back to this selector through performClick.
        genderSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderText.setText(genderSelect.getText());
            }
        });
        studentButton.setOnClickListener(this);
        workButton.setOnClickListener(this);
        userAvatarArea.setOnClickListener(this);

        submitButton.setOnClickListener(this);
        // The head bar's right button shares this listener and submits the same way as the submit
        // button.
        headBar.setRightListener(this);
    }

    @Override
    public void setData() {
        // When the cached profile is null, nothing is filled and the fields keep their layout
        // defaults.
        BaseInfo baseInfo = CircleConfig.getInstance().getUserInfo().getBaseInfo();
        if(baseInfo != null){
            PicassoTools.getPicasso(this).load(baseInfo.getAvatar())
                    .placeholder(R.drawable.user_avatar).into(userAvatarImageView);
            userNickNameText.setText(baseInfo.getName());
            // Gender is shown only when it is set and resolves to a known tag; otherwise both the
            // text and the selection are left untouched.
            if(baseInfo.getGender() != null){
                Tags tags = ConstantsManager.getTags(baseInfo.getGender());
                if(tags != null){
                    genderText.setText(tags.getName());
                    genderSelect.setSelectTags(tags);
                }
            }

            // Type 0 selects the student section and any other value selects the work section,
            // matching the 0 and 1 that commitBaseInfo writes.
            switchType(baseInfo.getType() == 0 ? true:false);
            // Both sections are filled whatever the type, so switching sections shows any saved
            // values for the other one.
            schoolNameEdit.setText(baseInfo.getSchoolName());
            majorEdit.setText(baseInfo.getMajor());
            companyNameEdit.setText(baseInfo.getCompanyName());
            positionEdit.setText(baseInfo.getPosition());
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.user_avatar_aera){
            startUploadAvatarWindow();
        }else if(v.getId() == R.id.user_base_info_gender_edit){
            genderSelect.performClick();
        }else if(v.getId() == R.id.user_base_info_student_button){
            switchType(true);
        }else if(v.getId() == R.id.user_base_info_work_button){
            switchType(false);
        }else if(v.getId() == R.id.submit_button || v.getId() == R.id.head_bar_right_btn){
            commitBaseInfo();
        }
    }

    private void commitBaseInfo(){

        // A new object is built on each submit. Only the active section's fields are set; the
        // other section's fields stay unset even if text was typed there. Gender is whatever
        // getSelectTagsId returns for the current selection.
        BaseInfo baseInfo = new BaseInfo();
        baseInfo.setName(userNickNameText.getText().toString());
        baseInfo.setGender(genderSelect.getSelectTagsId());
        if(isStudent){
            baseInfo.setType(0);
            baseInfo.setSchoolName(schoolNameEdit.getText().toString());
            baseInfo.setMajor(majorEdit.getText().toString());
        }else{
            baseInfo.setType(1);
            baseInfo.setCompanyName(companyNameEdit.getText().toString());
            baseInfo.setPosition(positionEdit.getText().toString());
        }
        // Shown before the request is handed to the controller.
        progressDialog.show();
        new BaseInfoController(this).commitBaseInfo(baseInfo);
    }


    private void switchType(boolean isStudent){
        // Acts only on a real change, so repeated taps on the already active button do nothing.
        if(isStudent != this.isStudent){
            this.isStudent = isStudent;
            if(isStudent){
                studentArea.setVisibility(View.VISIBLE);
                workArea.setVisibility(View.GONE);
                // Backgrounds change only on API 16 and above, where View.setBackground exists;
                // visibility switches on every level.
                if (Build.VERSION.SDK_INT >= 16){
                    studentButton.setBackground(getResources().getDrawable(R.drawable.primary_button));
                    workButton.setBackground(getResources().getDrawable(R.drawable.border_unselect));
                }
            }else{
                studentArea.setVisibility(View.GONE);
                workArea.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= 16){
                    studentButton.setBackground(getResources().getDrawable(R.drawable.border_unselect));
                    workButton.setBackground(getResources().getDrawable(R.drawable.primary_button));
                }
            }
        }
    }

    /**
     * Hides the keyboard, then dims the window to 0.7 alpha while the picture popup is shown at
     * the bottom centre, anchored to the head bar. The dismiss listener restores full opacity.
     */
    private void startUploadAvatarWindow(){
        ViewUtils.hideKeyboards(this, userNickNameText);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        // This static field is shared through UploadImageService and is overwritten each time the
        // popup opens.
        UploadImageService.UPLOAD_AVATAR_URL = "http://www.upload-host.example/i/user/avatar.html";
        CirclePicPopupWindow window = new CirclePicPopupWindow(this);
        window.showAtLocation(headBar, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    protected void onBroadcastReceive(Context context, Intent intent, String action) {
        // Reloads from the user info's own avatar rather than from BaseInfo, so the new picture
        // appears without re-reading the profile.
        if (IntentUtils.INTENT_ACTION_AVATAR_CHANGED.equals(action)) {
            UserInfo userInfo = CircleConfig.getInstance().getUserInfo();
            PicassoTools.getPicasso(this).load(userInfo.getAvatar()).placeholder(R.drawable.user_avatar).into(userAvatarImageView);

        }
    }

    @Override
    protected String[] getBroadcastReceiverIntents() {
        return new String[]{IntentUtils.INTENT_ACTION_AVATAR_CHANGED};
    }
}
