/*
 * Edits or creates one skill entry of the cached resume: a name and a star rating. onCreate first
 * looks up the skill whose id matches the intent extra variable_resume_item_id, then binds the
 * form, then fills it when a skill was found. The stored level counts from 1 while the star widget
 * counts from 0, so setData subtracts one and commit adds one. commit sends a new Skill to
 * ResumeController with a progress dialog shown. Back goes through handleBack to alertBack.
 */
package cn.branotia.app.activity.resume;

import android.os.Bundle;
import android.view.View;

import cn.branotia.app.R;
import cn.branotia.app.activity.BaseActivity;
import cn.branotia.app.controller.resume.ResumeController;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.widget.CommonAssessStar;
import cn.branotia.base.widget.CommonHeadBar;
import cn.branotia.base.widget.CommonTextEdit;
import cn.branotia.core.resume.model.Resume;
import cn.branotia.core.resume.model.Skill;

/**
 * 技能
 */
public class ResumeSkillActivity extends BaseActivity {

    private ResumeController resumeController;

    private Skill skill;
    private CommonHeadBar headBar;
    private CommonTextEdit skillNameEdit;
    private CommonAssessStar skillLevelView;

    private CommonAssessStar commonAssessStar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_skill);

        resumeController = new ResumeController(this);

        initVariable();
        initView();
        setData();
    }

    private void initVariable() {
        // -1 means no id was passed. skill then stays null and commit sends a skill with no id.
        long skillId = getIntent().getLongExtra("variable_resume_item_id", -1);
        Resume resume = AppContext.getInstance().getResume();
        if (resume != null && skillId != -1) {
            for (Skill skill : resume.getSkillList()) {
                // There is no break, so if ids repeat, the last match is kept.
                if (skill.getSkillId() == skillId) {
                    this.skill = skill;
                }
            }
        }
    }

    private void initView() {
        headBar = (CommonHeadBar) findViewById(R.id.resume_skill_head_bar);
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

        skillNameEdit = (CommonTextEdit) findViewById(R.id.resume_skill_name);
        skillLevelView = (CommonAssessStar) findViewById(R.id.resume_skill_level);
    }

    @Override
    public void setData() {
        if (skill != null) {
            skillNameEdit.setText(skill.getSkillName());
            if (skill.getSkillLevel() != null) {
                // For example, a stored level of 3 sets the widget to 2. A null level leaves the
                // widget at its starting state.
                skillLevelView.setLevel(skill.getSkillLevel() - 1);
            }
        }
    }

    private void commit() {
        Skill skill = new Skill();
        if (this.skill != null) {
            skill.setSkillId(this.skill.getSkillId());
        }
        skill.setSkillName(skillNameEdit.getText());
        // The reverse mapping: widget level 2 is saved as 3. The level name is taken from the
        // widget alongside it, so the two stay in step.
        skill.setSkillLevel(skillLevelView.getLevel() + 1);
        skill.setSkillLevelName(skillLevelView.getLevelName());

        progressDialog.show();
        resumeController.commitSkill(skill);
    }

    @Override
    public void handleBack() {
        alertBack();
    }
}
