/*
 * Edits the resume's self-assessment text. onCreate inflates the layout, creates the controller,
 * wires the head bar and fills the text area from the resume cached in AppContext. The head bar's
 * right button shows the progress dialog and hands the current text to the controller. Its back
 * button and the system back path both go to alertBack.
 */
package cn.branotia.app.activity.resume;

import android.os.Bundle;
import android.view.View;

import cn.branotia.app.R;
import cn.branotia.app.activity.BaseActivity;
import cn.branotia.app.controller.resume.ResumeController;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.widget.CommonHeadBar;
import cn.branotia.base.widget.CommonTextArea;
import cn.branotia.core.resume.model.Resume;

public class ResumeAssessmentActivity extends BaseActivity {
	// 标题栏
	private CommonHeadBar headBar;
	// 自我评价
	private CommonTextArea summary;

	// Resume管理器
	private ResumeController resumeController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initView, since the findViewById calls there look up
		// views in it.
		setContentView(R.layout.activity_resume_assessment);
		resumeController = new ResumeController(this);
		initView();
		setData();
	}

	/**
	 * 初始化一些View
	 */
	private void initView() {
		headBar = (CommonHeadBar) findViewById(R.id.resume_assessment_head_bar);
		headBar.setRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commit();
			}
		});
		headBar.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertBack();
			}
		});
		summary = (CommonTextArea) findViewById(R.id.resume_assessment_summary);
	}

	@Override
	public void setData() {
		Resume resume = AppContext.getInstance().getResume();
		// With no cached resume, the text area keeps its layout default.
		if (resume != null) {
			summary.setText(resume.getAssessment());
		}
	}

	private void commit() {
		progressDialog.show();
		resumeController.commitAssessment(summary.getText());
	}
	
	@Override
	public void handleBack() {
		alertBack();
	}
}
