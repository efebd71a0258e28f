/*
 * Edits the resume's basic details through text, date and choice fields. onCreate creates the
 * controller and calls checkLogin, then inflates the layout. initView finds each field and loads
 * the option lists of the choice fields, and setData then fills the fields from the resume cached
 * in AppContext. The head bar's right button collects the fields into a new Resume and passes it
 * to commitBaseInfo with the progress dialog shown.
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
import cn.branotia.core.resume.model.Resume;

public class ResumeBaseInfoActivity extends BaseActivity {
	// 标题栏
	private CommonHeadBar headBar;
	// 姓名
	private CommonTextEdit name;
	// 生日
	private CommonDateView birthday;
	// 性别
	private CommonSelectView gender;
	// 学历
	private CommonSelectView education;
	// 从业经验
	private CommonSelectView workExperience;
	// 当前地区
	private CommonTextEdit city;
	// 邮箱
	private CommonTextEdit email;
	// 每周工作天数
	private CommonSelectView workDays;
	// 每月工作时长
	private CommonSelectView workMonth;
	// 最早入职时间
	private CommonDateView workEntryTime;

	// Resume
	private Resume resume;
	// Resume管理器
	private ResumeController resumeController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resumeController = new ResumeController(this);
		// checkLogin runs after the controller exists but before the layout is inflated, so no
		// view has been looked up yet.
		checkLogin();
		setContentView(R.layout.activity_resume_base_info);
		initView();
		setData();
	}

	/**
	 * 初始化一些View
	 */
	private void initView() {
		headBar = (CommonHeadBar) findViewById(R.id.resume_base_info_head_bar);
		headBar.setRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commit();
			}
		});
		// Requests focus for the head bar instead of leaving it to the first input field.
		headBar.requestFocus();
		name = (CommonTextEdit) findViewById(R.id.resume_base_info_name);
		birthday = (CommonDateView) findViewById(R.id.resume_base_info_birthday);
		// Only the birthday picker gets initBirthday; the entry-time picker is used as found in
		// the layout.
		birthday.initBirthday();
		gender = (CommonSelectView) findViewById(R.id.resume_base_info_gender);
		// Each choice field gets its options from ConstantsManager by a fixed list id. Loading
		// them here, before setData runs, means the stored ids chosen there refer to options
		// already present.
		gender.setTagsList(ConstantsManager.getTagsList(0L));
		education = (CommonSelectView) findViewById(R.id.resume_base_info_education);
		education.setTagsList(ConstantsManager
				.getTagsList(2L));
		workExperience = (CommonSelectView) findViewById(R.id.resume_base_info_work_experience);
		workExperience.setTagsList(ConstantsManager
				.getTagsList(4L));
		city = (CommonTextEdit) findViewById(R.id.resume_base_info_city);
		email = (CommonTextEdit) findViewById(R.id.resume_base_info_email);
		workDays = (CommonSelectView) findViewById(R.id.resume_base_info_work_days);
		workDays.setTagsList(ConstantsManager
				.getTagsList(1001L));
		workMonth = (CommonSelectView) findViewById(R.id.resume_base_info_work_month);
		workMonth.setTagsList(ConstantsManager
				.getTagsList(1002L));
		workEntryTime = (CommonDateView) findViewById(R.id.resume_base_info_work_entry_time);
	}

	/**
	 * 请求提交基本信息
	 */
	private void commit() {
		// A fresh Resume holding only the ten fields on this form is built, so the cached
		// AppContext copy is not changed here.
		Resume resume = new Resume();
		resume.setName(name.getText());
		resume.setBirthday(birthday.getTimestamp());
		resume.setGender(gender.getSelectTagsId());
		resume.setEducation(education.getSelectTagsId());
		resume.setWorkExperience(workExperience.getSelectTagsId());
		resume.setCity(city.getText());
		resume.setEmail(email.getText());
		resume.setWorkDays(workDays.getSelectTagsId());
		resume.setWorkMonth(workMonth.getSelectTagsId());
		resume.setWorkEntryTime(workEntryTime.getTimestamp());
		// The progress dialog is shown just before the request, and this class never dismisses it.
		progressDialog.show();
		resumeController.commitBaseInfo(resume);
	}

	@Override
	public void setData() {
		// 设置Resume
		resume = AppContext.getInstance().getResume();
		// With no cached resume, every field keeps its initial state.
		if (resume != null) {
			name.setText(resume.getName());
			birthday.setTimestamp(resume.getBirthday());
			gender.setSelectTagsById(resume.getGender());
			education.setSelectTagsById(resume.getEducation());
			workExperience.setSelectTagsById(resume.getWorkExperience());
			city.setText(resume.getCity());
			email.setText(resume.getEmail());
			workDays.setSelectTagsById(resume.getWorkDays());
			workMonth.setSelectTagsById(resume.getWorkMonth());
			workEntryTime.setTimestamp(resume.getWorkEntryTime());
		}
	}
}
