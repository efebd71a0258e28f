/*
 * Edits one work-experience entry of the cached resume, or starts a blank one, and submits it
 * through ResumeController. The intent extra gives the entry id; initVariable finds the matching
 * entry, initView binds the form widgets, and setData copies the entry's fields into them. On
 * commit a new WorkExperience is built from the form and sent while the progress dialog shows.
 */
package cn.branotia.app.activity.resume;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import cn.branotia.app.R;
import cn.branotia.app.activity.BaseActivity;
import cn.branotia.app.controller.resume.ResumeController;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.widget.CommonDateView;
import cn.branotia.base.widget.CommonHeadBar;
import cn.branotia.base.widget.CommonTextArea;
import cn.branotia.base.widget.CommonTextEdit;
import cn.branotia.core.resume.model.Resume;
import cn.branotia.core.resume.model.WorkExperience;

public class ResumeWorkExperienceActivity extends BaseActivity {

    private ResumeController resumeController;
    private CommonHeadBar headBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_work_experience);
        resumeController = new ResumeController(this);
        initVariable();
        initView();
        setData();
    }

    private void initVariable() {
        // -1 is the default when no id was passed, which means a new entry.
        long educationId = getIntent().getLongExtra("variable_resume_item_id", -1l);
        Resume resume = AppContext.getInstance().getResume();
        if (resume != null) {
            if (educationId != -1l) {
                // Every entry is checked, so if two share the id the last one wins. With no match,
                // or no cached resume, workExperience stays null and the form opens empty.
                for (WorkExperience workExperience : resume.getWorkExperienceList()) {
                    if (workExperience.getExperienceId().longValue() == educationId) {
                        this.workExperience = workExperience;
                    }
                }
            }
        }
    }

    private CommonDateView startTime, endTime;
    private CommonTextEdit companyName, position;
    private CommonTextArea summary;

    private void initView() {
        headBar = (CommonHeadBar) findViewById(R.id.resume_work_experience_head_bar);
        headBar.setRightListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        headBar.setBackListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                alertBack();
            }
        });

        companyName = (CommonTextEdit) findViewById(R.id.resume_work_experience_company_name);
        position = (CommonTextEdit) findViewById(R.id.resume_work_experience_position);
        startTime = (CommonDateView) findViewById(R.id.resume_work_experience_start_time);
        endTime = (CommonDateView) findViewById(R.id.resume_work_experience_end_time);
        summary = (CommonTextArea) findViewById(R.id.resume_work_experience_summary);
    }

    @Override
    public void setData() {
        // Fills the form only when an existing entry was found. Otherwise the widgets keep their
        // layout defaults.
        if (workExperience != null) {
            companyName.setText(workExperience.getCompanyName());
            position.setText(workExperience.getPosition());
            startTime.setTimestamp(workExperience.getStartTime());
            endTime.setTimestamp(workExperience.getEndTime());
            summary.setText(workExperience.getSummary());
        }
    }

    private void commit() {
        // A fresh object is sent instead of the cached entry, so the cached resume stays as it
        // was. The id is copied only when editing, so a new entry goes out without one.
        WorkExperience workExperience = new WorkExperience();
        if (this.workExperience != null) {
            workExperience.setExperienceId(this.workExperience.getExperienceId());
        }
        workExperience.setCompanyName(companyName.getText());
        workExperience.setPosition(position.getText());
        workExperience.setStartTime(startTime.getTimestamp());
        workExperience.setEndTime(endTime.getTimestamp());
        workExperience.setSummary(summary.getText());

        // The dialog shows before the request.
        progressDialog.show();
        resumeController.commitWorkExperience(workExperience);
    }

    @Override
    public void handleBack() {
        alertBack();
    }

    /**
     * The entry being edited, or null when a new one is being added.
     */
    private WorkExperience workExperience;

}
