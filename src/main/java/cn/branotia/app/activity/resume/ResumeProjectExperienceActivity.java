/*
 * Edits or creates one project-experience entry of the cached resume. onCreate first finds the
 * entry matching the intent extra variable_resume_item_id, then binds the form, then fills it when
 * an entry was found. The form has a project name, position, start and end dates, and a summary.
 * The head bar's right button calls commit, which builds a fresh ProjectExperience from the form
 * and passes it to ResumeController while a progress dialog shows. Both the back button and
 * handleBack lead to alertBack.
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
import cn.branotia.base.widget.CommonTextArea;
import cn.branotia.base.widget.CommonTextEdit;
import cn.branotia.core.resume.model.ProjectExperience;
import cn.branotia.core.resume.model.Resume;

/**
 * 项目经验
 */
public class ResumeProjectExperienceActivity extends BaseActivity {

    private ResumeController resumeController;

    private ProjectExperience projectExperience;
    private CommonHeadBar headBar;
    private CommonTextEdit projectName;
    private CommonTextEdit position;
    private CommonDateView startTime;
    private CommonDateView endTime;
    private CommonTextArea summary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_project_experience);

        resumeController = new ResumeController(this);

        initVariable();
        initView();
        setData();
    }

    private void initVariable() {
        // Despite its name, educationId holds the project experience id here. The default -1 means
        // no id was passed, which leaves the form empty so commit sends an entry without an id.
        long educationId = getIntent().getLongExtra("variable_resume_item_id", -1);
        Resume resume = AppContext.getInstance().getResume();
        if (resume != null && educationId != -1) {
            for (ProjectExperience projectExperience : resume.getProjectExperienceList()) {
                // Matching continues past the first hit, so if ids repeat, the last matching entry
                // is the one edited.
                if (projectExperience.getExperienceId() == educationId) {
                    this.projectExperience = projectExperience;
                }
            }
        }
    }

    private void initView() {
        headBar = (CommonHeadBar) findViewById(R.id.resume_project_experience_head_bar);
        headBar.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        headBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls alertBack directly, which is the same thing handleBack does.
                alertBack();
            }
        });

        // The project name field is bound to the view with the company_name id.
        projectName = (CommonTextEdit) findViewById(R.id.resume_project_experience_company_name);
        position = (CommonTextEdit) findViewById(R.id.resume_project_experience_position);
        startTime = (CommonDateView) findViewById(R.id.resume_project_experience_start_time);
        endTime = (CommonDateView) findViewById(R.id.resume_project_experience_end_time);
        summary = (CommonTextArea) findViewById(R.id.resume_project_experience_summary);
    }

    @Override
    public void setData() {
        if (projectExperience != null) {
            projectName.setText(projectExperience.getProjectName());
            position.setText(projectExperience.getPosition());
            startTime.setTimestamp(projectExperience.getStartTime());
            endTime.setTimestamp(projectExperience.getEndTime());
            summary.setText(projectExperience.getSummary());
        }
    }

    private void commit() {
        // Only the experience id comes from the cached entry; the other five fields are read from
        // the form. The cached object itself is not modified here.
        ProjectExperience projectExperience = new ProjectExperience();
        if (this.projectExperience != null) {
            projectExperience.setExperienceId(this.projectExperience.getExperienceId());
        }
        projectExperience.setProjectName(projectName.getText());
        projectExperience.setPosition(position.getText());
        projectExperience.setStartTime(startTime.getTimestamp());
        projectExperience.setEndTime(endTime.getTimestamp());
        projectExperience.setSummary(summary.getText());

        progressDialog.show();
        resumeController.commitProjectExperience(projectExperience);
    }

    @Override
    public void handleBack() {
        alertBack();
    }
}
