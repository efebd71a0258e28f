/*
 * Shows the user's resume from the copy cached in AppContext and sends each section tap to its
 * editor screen. onCreate checks login, binds views and adapters in initView, and wires taps in
 * initListener. It then either draws the cached resume with setData or asks ResumeController to
 * fetch it. setData is the main redraw path: it runs when an editor returns, when onSuccess is
 * called, and after a resume-update broadcast starts a fresh fetch. Every section reads the same
 * cached Resume, so that cache decides what each redraw shows.
 */
package cn.branotia.app.activity.resume;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.branotia.app.R;
import cn.branotia.app.activity.BaseActivity;
import cn.branotia.app.adapter.resume.CertificateListAdapter;
import cn.branotia.app.adapter.resume.EducationListAdapter;
import cn.branotia.app.adapter.resume.ProjectExperienceListAdapter;
import cn.branotia.app.adapter.resume.SkillListAdapter;
import cn.branotia.app.adapter.resume.TagsListAdapter;
import cn.branotia.app.adapter.resume.WorkExperienceListAdapter;
import cn.branotia.app.controller.resume.ResumeController;
import cn.branotia.app.utils.UILUtils;
import cn.branotia.app.widget.MyGridView;
import cn.branotia.app.widget.ResumeItemAddArea;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.community.service.UploadImageService;
import cn.branotia.community.ui.widget.CirclePicPopupWindow;
import cn.branotia.core.resume.model.Resume;
import cn.branotia.core.util.StringUtils;

/**
 * 简历详情页面
 */
public class ResumeDetailActivity extends BaseActivity {

    /**
     * Request code passed on every editor launch. onActivityResult never reads it, so any
     * returning editor leads to the same full redraw.
     */
    private final int BASE_INFO = 1;

    /**
     * Created in onCreate with this activity. getResume is called on it when the cache is empty
     * and again on each resume-update broadcast.
     */
    private ResumeController resumeController;

    // 数据
    private ListView educationListView;
    private EducationListAdapter educationListAdapter;
    private ListView workExperienceListView;
    private WorkExperienceListAdapter workExperienceListAdapter;
    private ListView projectExperienceListView;
    private ProjectExperienceListAdapter projectExperienceListAdapter;
    private ListView certificateListView;
    private CertificateListAdapter certificateListAdapter;
    private ListView skillListView;
    private SkillListAdapter skillListAdapter;
    private GridView tagsListView;
    private TagsListAdapter tagsListAdapter;
    /**
     * Add areas for the five list sections. initListener binds their taps, and setData switches
     * each one's empty state through setNoContent.
     */
    private ResumeItemAddArea addEducation;
    private ResumeItemAddArea addWorkExperience;
    private ResumeItemAddArea addProjectExperience;
    private ResumeItemAddArea addCertificate;
    private ResumeItemAddArea addSkill;

    // 视图
    private View resumeDetailView;
    private View infoAreaView;
    private View tagsListArea;
    private View noTagsView;
    /**
     * Shown instead of infoAreaView whenever the resume's name is blank.
     */
    private TextView noInfoView;
    private View assessmentArea;
    private View noAssessmentView;

    // 个人信息
    private ImageView avatarView;
    private TextView personalInfoView;
    private TextView educationView;
    private TextView mobileView;
    private TextView emailView;
    private TextView cityView;
    private TextView workTimeView;
    private TextView workEntryTimeView;
    private TextView assessmentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkLogin();
        setContentView(R.layout.activity_resume_detail);

        resumeController = new ResumeController(this);

        // initView must run before initListener, because initListener attaches listeners to
        // tagsListArea and assessmentArea, which initView assigns.
        initView();
        initListener();

        // 设置数据
        if (AppContext.getInstance().getResume() == null) {
            // No cached resume yet, so it is fetched, and ResumeController calls setData once it arrives.
            resumeController.getResume();
        } else {
            setData();
        }
    }

    private void initView() {

        // 基本数据赋值
        resumeDetailView = findViewById(R.id.resume_detail_area);
        infoAreaView = findViewById(R.id.resume_detail_info);
        avatarView = (ImageView) findViewById(R.id.resume_detail_avatar);
        personalInfoView = (TextView) findViewById(R.id.resume_detail_personal_info);
        educationView = (TextView) findViewById(R.id.resume_detail_education);
        mobileView = (TextView) findViewById(R.id.resume_detail_mobile);
        emailView = (TextView) findViewById(R.id.resume_detail_email);
        cityView = (TextView) findViewById(R.id.resume_detail_city);
        workTimeView = (TextView) findViewById(R.id.resume_detail_work_time);
        workEntryTimeView = (TextView) findViewById(R.id.resume_detail_work_entry_time);
        noInfoView = (TextView) findViewById(R.id.resume_detail_no_info);

        // 教育经历数据
        educationListView = (ListView) findViewById(R.id.resume_detail_education_list);
        // Each list gets its adapter once, here. Later redraws only pass new data lists into these
        // same adapters.
        educationListAdapter = new EducationListAdapter(this);
        educationListView.setAdapter(educationListAdapter);

        // 工作经历
        workExperienceListView = (ListView) findViewById(R.id.resume_detail_work_experience_list);
        workExperienceListAdapter = new WorkExperienceListAdapter(this);
        workExperienceListView.setAdapter(workExperienceListAdapter);

        // 项目经验
        projectExperienceListView = (ListView) findViewById(R.id.resume_detail_project_experience_list);
        projectExperienceListAdapter = new ProjectExperienceListAdapter(this);
        projectExperienceListView.setAdapter(projectExperienceListAdapter);

        // 证书
        certificateListView = (ListView) findViewById(R.id.resume_detail_certificate_list);
        certificateListAdapter = new CertificateListAdapter(this);
        certificateListView.setAdapter(certificateListAdapter);

        // 技能
        skillListView = (ListView) findViewById(R.id.resume_detail_skill_list);
        skillListAdapter = new SkillListAdapter(this);
        skillListView.setAdapter(skillListAdapter);

        // 标签列表
        tagsListArea = findViewById(R.id.resume_detail_tags_area);
        tagsListView = (GridView) findViewById(R.id.resume_detail_tags_grid);
        noTagsView = findViewById(R.id.resume_detail_no_tags);
        tagsListAdapter = new TagsListAdapter(this);
        tagsListView.setAdapter(tagsListAdapter);

        // 评语
        assessmentArea = findViewById(R.id.resume_detail_assessment_area);
        assessmentView = (TextView) findViewById(R.id.resume_detail_assessment);
        noAssessmentView = findViewById(R.id.resume_detail_no_assessment);

    }

    private void initListener() {

        // 点击头像
        findViewById(R.id.resume_detail_avatar_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the photo menu instead of an editor. The new avatar comes back through the
                // avatar-changed broadcast, not through onActivityResult.
                startUploadAvatarWindow();
            }
        });

        // 点击信息
        findViewById(R.id.resume_detail_info_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All editors share one request code, so onActivityResult cannot tell which one
                // finished and redraws every section.
                jumpToActivity(ResumeBaseInfoActivity.class, BASE_INFO);
            }
        });

        // 添加教育经历
        addEducation = (ResumeItemAddArea) findViewById(R.id.resume_detail_add_education);
        addEducation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToActivity(ResumeEducationActivity.class, BASE_INFO);
            }
        });

        // 添加工作经历
        addWorkExperience = (ResumeItemAddArea) findViewById(R.id.resume_detail_add_work_experience);
        addWorkExperience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToActivity(ResumeWorkExperienceActivity.class, BASE_INFO);
            }
        });

        // 添加项目经验
        addProjectExperience = (ResumeItemAddArea) findViewById(R.id.resume_detail_add_project_experience);
        addProjectExperience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToActivity(ResumeProjectExperienceActivity.class, BASE_INFO);
            }
        });

        // 添加证书
        addCertificate = (ResumeItemAddArea) findViewById(R.id.resume_detail_add_certificate);
        addCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToActivity(ResumeCertificateActivity.class, BASE_INFO);
            }
        });

        // 添加技能
        addSkill = (ResumeItemAddArea) findViewById(R.id.resume_detail_add_skill);
        addSkill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToActivity(ResumeSkillActivity.class, BASE_INFO);
            }
        });

        // 点击标签列表
        tagsListArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToActivity(ResumeTagsActivity.class, BASE_INFO);
            }
        });
        // This is the same view as tagsListView, cast to MyGridView. Taps on grid items go to the
        // grid rather than to the surrounding tags area, so this item listener sends them to the
        // same tags editor.
        MyGridView gridView = (MyGridView) findViewById(R.id.resume_detail_tags_grid);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                jumpToActivity(ResumeTagsActivity.class, BASE_INFO);
            }
        });

        // 点击评语
        assessmentArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToActivity(ResumeAssessmentActivity.class, BASE_INFO);
            }
        });

    }

    /**
     * 上传头像
     */
    private void startUploadAvatarWindow() {
        // 背景变灰
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the whole activity window to 70% opacity while the popup is open. The dismiss
        // listener below sets it back to 1.
        params.alpha = 0.7f;
        getWindow().setAttributes(params);

        // 添加上传头像的地址
        UploadImageService.UPLOAD_AVATAR_URL = "https://www.resume-site.example/i/resume/uploadPhoto.html";

        // 显示上传菜单
        CirclePicPopupWindow window = new CirclePicPopupWindow(this);
        // The popup is anchored to the inherited headBar at the bottom centre. Just before, the
        // upload address is written into a static field of UploadImageService. Being static, that
        // value stays in place for any later use of the service, not only this popup.
        window.showAtLocation(headBar, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }

    @Override
    public void setData() {
        // Reads the shared cached resume on every call, so a redraw shows whatever was last stored
        // there. When nothing is cached, the whole method does nothing and the detail area keeps
        // its layout visibility.
        Resume resume = AppContext.getInstance().getResume();
        if (resume != null) {

            // 头像
            if (StringUtils.isNotBlank(resume.getAvatar())) {
                // A blank avatar leaves the image view untouched, so any picture already shown
                // stays.
                UILUtils.displayImage(this, resume.getAvatar(), avatarView);
            }

            // 基本信息
            if (StringUtils.isBlank(resume.getName())) {
                // A blank name counts as no basic info. The placeholder replaces the whole info
                // block, and none of the text fields below are updated.
                noInfoView.setVisibility(View.VISIBLE);
                infoAreaView.setVisibility(View.GONE);
            } else {
                noInfoView.setVisibility(View.GONE);
                infoAreaView.setVisibility(View.VISIBLE);
                // For example, name Li, age 22 and gender value 男 give "Li | 22岁 | 男".
                personalInfoView.setText(resume.getName() + " | " + resume.getAge() + "岁 | " +
                        resume.getGenderValue());
                educationView.setText(resume.getEducationValue());
                mobileView.setText(resume.getMobile());
                emailView.setText(resume.getEmail());
                cityView.setText(resume.getCity());
                // Work time shows only when both parts exist, e.g. 3 days and 6 months give
                // "至少3天/周, 6个月". Otherwise the text is cleared so that an earlier value does not
                // remain after a redraw.
                if (resume.getWorkDays() != null && resume.getWorkMonth() != null) {
                    workTimeView.setText("至少" + resume.getWorkDays() + "天/周, " + resume.getWorkMonth() + "个月");
                } else {
                    workTimeView.setText("");
                }

                // The check uses getWorkEntryTime, but the text shown comes from getWorkEntryDate.
                if (resume.getWorkEntryTime() != null) {
                    workEntryTimeView.setText(resume.getWorkEntryDate());
                } else {
                    workEntryTimeView.setText("");
                }
            }

            // 教育经历
            educationListAdapter.setDataList(resume.getEducationList());
            // Runs after setDataList so it works on the rows just set. Each list section below
            // repeats the same pairing.
            educationListAdapter.fixListViewHeight(educationListView);
            // An empty list puts the add area into its no-content state. The flag is set both
            // ways, so it flips back once entries appear or the last one is removed.
            if (resume.getEducationList().size() == 0) {
                addEducation.setNoContent(true);
            } else {
                addEducation.setNoContent(false);
            }

            // 工作经历
            workExperienceListAdapter.setDataList(resume.getWorkExperienceList());
            workExperienceListAdapter.fixListViewHeight(workExperienceListView);
            if (resume.getWorkExperienceList().size() == 0) {
                addWorkExperience.setNoContent(true);
            } else {
                addWorkExperience.setNoContent(false);
            }

            // 项目经验
            projectExperienceListAdapter.setDataList(resume.getProjectExperienceList());
            projectExperienceListAdapter.fixListViewHeight(projectExperienceListView);
            if (resume.getProjectExperienceList().size() == 0) {
                addProjectExperience.setNoContent(true);
            } else {
                addProjectExperience.setNoContent(false);
            }

            // 证书
            certificateListAdapter.setDataList(resume.getCertificateList());
            certificateListAdapter.fixListViewHeight(certificateListView);
            if (resume.getCertificateList().size() == 0) {
                addCertificate.setNoContent(true);
            } else {
                addCertificate.setNoContent(false);
            }

            // 技能
            skillListAdapter.setDataList(resume.getSkillList());
            skillListAdapter.fixListViewHeight(skillListView);
            if (resume.getSkillList().size() == 0) {
                addSkill.setNoContent(true);
            } else {
                addSkill.setNoContent(false);
            }

            // 标签
            tagsListAdapter.setDataList(resume.getTagsList());
            // The adapter receives the list even when it is null; only this placeholder check
            // handles null. Unlike the list sections, the tags grid gets no height fix.
            if (resume.getTagsList() != null && resume.getTagsList().size() != 0) {
                noTagsView.setVisibility(View.GONE);
            } else {
                noTagsView.setVisibility(View.VISIBLE);
            }

            // 评语
            if (StringUtils.isBlank(resume.getAssessment())) {
                noAssessmentView.setVisibility(View.VISIBLE);
                assessmentView.setVisibility(View.GONE);
            } else {
                noAssessmentView.setVisibility(View.GONE);
                assessmentView.setVisibility(View.VISIBLE);
                assessmentView.setText(resume.getAssessment());
            }

            // The detail area becomes visible only after every section has been filled.
            resumeDetailView.setVisibility(View.VISIBLE);

            // 设置抬头
            headBar.setHeadTitle("简历完成度: " + resume.getCompleteness() + "%");
            // The title shows completeness as a percentage, e.g. 80 gives "简历完成度: 80%".
            // hideEmptyView runs only when a resume was actually drawn.
            headBar.hideEmptyView();
        }
    }

    @Override
    public void onSuccess() {
        // Redraws from the cache after a row of this page was deleted.
        setData();
    }

    /**
     * requestCode and resultCode are both ignored, so even a cancelled editor causes a full redraw
     * from the cache.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理结果
        setData();
    }

    /**
     * 接收广播
     */
    @Override
    protected void onBroadcastReceive(Context context, Intent intent, String action) {
        // An avatar change reloads only the image from the cached resume. A resume update fetches
        // the whole resume again and redraws it through setData.
        if (IntentUtils.INTENT_ACTION_AVATAR_CHANGED.equals(action)) {
            // 更换头像
            Resume resume = AppContext.getInstance().getResume();
            // Only the avatar image is reloaded, and from the cache. The rest of the page keeps
            // its current content.
            UILUtils.displayImage(this, resume.getAvatar(), avatarView);
        } else if (IntentUtils.INTENT_ACTION_RESUME_UPDATE.equals(action)) {
            // 更新简历
            resumeController.getResume();
        }
    }

    @Override
    protected String[] getBroadcastReceiverIntents() {
        // The two actions listed here match the two branches handled in onBroadcastReceive.
        return new String[]{IntentUtils.INTENT_ACTION_AVATAR_CHANGED,
                IntentUtils.INTENT_ACTION_RESUME_UPDATE};
    }

}
