/*
 * Edits or creates one education entry of the cached resume. onCreate runs initVariable, initView
 * and setData in that order. initVariable finds the entry whose id matches the intent extra
 * variable_resume_item_id. initView binds the form and loads the level options. setData fills the
 * form only when an entry was found. The head bar's right button calls commit, which builds a new
 * Education from the form and hands it to ResumeController while a progress dialog shows. The back
 * button goes through handleBack to alertBack.
 */
package cn.branotia.app.activity.resume;

import android.os.Bundle;
import android.view.View;

import cn.branotia.app.R;
import cn.branotia.app.activity.BaseActivity;
import cn.branotia.app.controller.resume.ResumeController;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.widget.CommonDateView;
import cn.branotia.base.widget.CommonHeadBar;
import cn.branotia.base.widget.CommonSelectView;
import cn.branotia.base.widget.CommonTextEdit;
import cn.branotia.core.base.constants.ConstantsManager;
import cn.branotia.core.resume.model.Education;
import cn.branotia.core.resume.model.Resume;

/**
 * 教育经历
 */
public class ResumeEducationActivity extends BaseActivity {

    private ResumeController resumeController;

    private Education education;
    private CommonHeadBar headBar;
    private CommonTextEdit schoolName;
    private CommonTextEdit major;
    private CommonSelectView educationLevel;
    private CommonDateView startTime;
    private CommonDateView endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_education);

        resumeController = new ResumeController(this);

        initVariable();
        initView();
        setData();
    }

    private void initVariable() {
        // -1 means no id was passed. Then education stays null, the form opens empty, and commit
        // sends an entry with no id set.
        long educationId = getIntent().getLongExtra("variable_resume_item_id", -1);
        Resume resume = AppContext.getInstance().getResume();
        if (resume != null && educationId != -1) {
            // The loop does not stop at a match, so if ids repeat, the last matching entry is
            // used.
            for (Education education : resume.getEducationList()) {
                if (education.getEducationId() == educationId) {
                    this.education = education;
                }
            }
        }
    }

    private void initView() {
        headBar = (CommonHeadBar) findViewById(R.id.resume_education_head_bar);
        headBar.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        headBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        schoolName = (CommonTextEdit) findViewById(R.id.resume_education_school_name);
        major = (CommonTextEdit) findViewById(R.id.resume_education_major);
        educationLevel = (CommonSelectView) findViewById(R.id.resume_education_level);
        // The options are loaded here, before setData calls setSelectTagsById, which picks one of
        // them. Reversing the order in onCreate would leave nothing to select.
        educationLevel.setTagsList(ConstantsManager.getTagsList(2L));
        startTime = (CommonDateView) findViewById(R.id.resume_education_start_time);
        endTime = (CommonDateView) findViewById(R.id.resume_education_end_time);
    }

    @Override
    public void setData() {
        if (education != null) {
            schoolName.setText(education.getSchoolName());
            major.setText(education.getMajor());
            educationLevel.setSelectTagsById(education.getEducationLevel());
            startTime.setTimestamp(education.getStartTime());
            endTime.setTimestamp(education.getEndTime());
        }
    }

    private void commit() {
        // Only the id is copied from the cached entry; every other field is read from the form.
        // The cached entry itself is not changed here.
        Education education = new Education();
        if (this.education != null) {
            education.setEducationId(this.education.getEducationId());
        }
        education.setSchoolName(schoolName.getText());
        education.setMajor(major.getText());
        education.setEducationLevel(educationLevel.getSelectTagsId());
        education.setStartTime(startTime.getTimestamp());
        education.setEndTime(endTime.getTimestamp());

        progressDialog.show();
        resumeController.commitEducation(education);
    }

    @Override
    public void handleBack() {
        alertBack();
    }
}
