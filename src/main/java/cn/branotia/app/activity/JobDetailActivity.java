/*
 * Shows one job's details, taken from the id in the launch intent, and lets the user open the
 * company page, apply, favorite or share it. onCreate asks JobCommonController for the detail. A
 * JobDetail passed to setData fills the views and sets the applied and favorite states. Clicks all
 * go through onClick, where apply and favorite first require a login. The loaded Job and the
 * favorite flag are the state that later clicks read.
 */
package cn.branotia.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branotia.app.R;
import cn.branotia.app.activity.resume.ResumeBaseInfoActivity;
import cn.branotia.app.activity.resume.ResumeDetailActivity;
import cn.branotia.app.activity.user.LoginActivity;
import cn.branotia.app.controller.job.JobCommonController;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.image.PicassoTools;
import cn.branotia.base.util.ViewUtils;
import cn.branotia.base.widget.CustomAlertDialog;
import cn.branotia.community.ui.widget.SharePopupWindow;
import cn.branotia.community.utils.weixin.ShareModel;
import cn.branotia.core.http.model.CommonResult;
import cn.branotia.core.job.model.Job;
import cn.branotia.core.job.model.JobDetail;
import cn.branotia.core.util.DateUtil;
import cn.branotia.core.util.JsonUtil;
import cn.branotia.core.util.StringUtils;

public class JobDetailActivity extends BaseActivity implements View.OnClickListener
{
	// 数据
	private long jobId;

	/**
	 * Set only once a job with a company reaches setJobDataToView; while it is null the share
	 * button does nothing and the company page opens without company data.
	 */
	private Job job;

	private JobCommonController jobController;

	// 视图
	private TextView positionView;

	private TextView publishTimeView;

	private TextView salaryView;

	private TextView cityView;

	private TextView educationView;

	private TextView workTypeView;

	private TextView workMonthView;

	private TextView workDaysView;

	private View companyArea;

	private ImageView companyLogoView;

	private TextView companyNameView;

	private TextView companyCityView;

	private TextView companyInformationView;

	private TextView descriptionView;

	private TextView requirementsView;

	private TextView companyAddress;

	private View applyButtonView;

	private View appliedButtonView;

	private ImageView favoriteImageView;

	private TextView favoriteTextView;

	/**
	 * Favorite state currently shown, kept in step by updateFavorite and sent to the controller on
	 * each favorite tap.
	 */
	private boolean favorite;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_detail);

		// The controller must exist before initJob, which uses it to request the detail.
		jobController = new JobCommonController(this);

		initTitleView(getString(R.string.title_activity_detail), true);
		// setData writes the view fields bound in initDetailView, so a detail result has to arrive
		// after onCreate has returned.
		initJob();
		initDetailView();
		// Listeners are attached last because they use the view fields bound by initDetailView.
		initListeners();
	}

	/**
	 * 初始化职位
	 */
	private void initJob()
	{
		// 获取职位id
		jobId = getIntent().getLongExtra("variable_job_id", -1);
		// 获取该职位信息
		jobController.getJobDetail(jobId);
	}

	/**
	 * 初始化信息
	 */
	private void initDetailView()
	{
		positionView = (TextView) findViewById(R.id.detail_job_position);
		publishTimeView = (TextView) findViewById(R.id.detail_job_publish_time);
		salaryView = (TextView) findViewById(R.id.detail_job_salary);
		cityView = (TextView) findViewById(R.id.detail_job_city);
		educationView = (TextView) findViewById(R.id.detail_job_education);
		workTypeView = (TextView) findViewById(R.id.detail_job_work_type);

		workMonthView = (TextView) findViewById(R.id.detail_job_work_month);
		workDaysView = (TextView) findViewById(R.id.detail_job_work_days);

		companyArea = (View) findViewById(R.id.detail_company_area);
		companyLogoView = (ImageView) findViewById(R.id.detail_job_company_logo);
		companyNameView = (TextView) findViewById(R.id.detail_job_company_name);
		companyCityView = (TextView) findViewById(R.id.detail_job_company_city);
		companyInformationView = (TextView) findViewById(R.id.detail_job_company_information);

		descriptionView = (TextView) findViewById(R.id.detail_job_description);
		requirementsView = (TextView) findViewById(R.id.detail_job_requirements);
		companyAddress = (TextView) findViewById(R.id.detail_job_address);

		favoriteImageView = (ImageView) findViewById(R.id.detail_favorite_icon);
		favoriteTextView = (TextView) findViewById(R.id.detail_favorite_title);

		applyButtonView = (View) findViewById(R.id.job_apply_button);
		appliedButtonView = (View) findViewById(R.id.job_applied_button);
	}

	/**
	 * 为界面控件赋值
	 * 
	 * @param job
	 */
	private void setJobDataToView(Job job)
	{
		// A job without a company is ignored entirely: no view changes, and the job field keeps
		// its previous value, which is null on first load.
		if (job != null && job.getCompany() != null)
		{
			this.job = job;

			// 职位信息
			positionView.setText(job.getPosition());
			// The publish time is formatted to the second with the pattern yyyy-MM-dd HH:mm:ss
			// after a fixed label.
			publishTimeView.setText("发布时间："
					+ DateUtil.format(job.getPublishTime(),
							"yyyy-MM-dd HH:mm:ss"));
			salaryView.setText(job.getSalary());
			cityView.setText(job.getCityValue());
			educationView.setText(job.getEducationValue());
			workTypeView.setText(job.getTypeValue());

			setWorkTimeData(job);

			// 公司信息
			PicassoTools.getPicasso(this).load(job.getCompany().getLogoUrl())
					.placeholder(R.drawable.place_holder_default)
					.into(companyLogoView);
			companyNameView.setText(job.getCompany().getName());
			companyCityView.setText(job.getCompany().getCityValue());
			// Joins industry, stage and staff size with slashes; for example the values A, B and C
			// give "A/B/C".
			companyInformationView.setText(job.getCompany().getIndustryValue()
					+ "/" + job.getCompany().getStageValue() + "/"
					+ job.getCompany().getStaffSizeValue());

			descriptionView.setText(job.getDescription());

			// 职位要求
			if (StringUtils.isNotBlank(job.getRequirements()))
			{
				requirementsView.setText(job.getRequirements());
				findViewById(R.id.detail_job_requirements_area).setVisibility(
						View.VISIBLE);
			} else
			{
				findViewById(R.id.detail_job_requirements_area).setVisibility(
						View.GONE);
			}

			// 工作地址
			if (StringUtils.isNotBlank(job.getAddress()))
			{
				companyAddress.setText(job.getAddress());
				findViewById(R.id.detail_company_address_area).setVisibility(
						View.VISIBLE);
			} else
			{
				findViewById(R.id.detail_company_address_area).setVisibility(
						View.GONE);
			}
		}
	}

	/**
	 * 设置工作时间
	 * 
	 * @param job
	 */
	private void setWorkTimeData(Job job)
	{
		// The work-time area is hidden only when both month and days are null; otherwise each row
		// is shown or hidden on its own, e.g. workMonth 3 with workDays null shows "至少3个月" and
		// hides the days row.
		if (job.getWorkMonth() == null && job.getWorkDays() == null)
		{
			findViewById(R.id.detail_work_time_area).setVisibility(View.GONE);
		} else
		{
			findViewById(R.id.detail_work_time_area).setVisibility(
					View.VISIBLE);
			if (job.getWorkMonth() != null)
			{
				workMonthView.setText("至少" + job.getWorkMonth() + "个月");
				findViewById(R.id.detail_work_month_area).setVisibility(
						View.VISIBLE);
			} else
			{
				findViewById(R.id.detail_work_month_area).setVisibility(
						View.GONE);
			}
			if (job.getWorkDays() != null)
			{
				workDaysView.setText("至少" + job.getWorkDays() + "天/周");
				findViewById(R.id.detail_work_days_area).setVisibility(
						View.VISIBLE);
			} else
			{
				findViewById(R.id.detail_work_days_area).setVisibility(
						View.GONE);
			}
		}
	}

	@Override
	public void setData(Object object)
	{
		// Objects of any other type are ignored.
		if (object instanceof JobDetail)
		{
			JobDetail jobDetail = (JobDetail) object;
			setJobDataToView(jobDetail.getJob());

			// Applied and favorite arrive as strings and only the exact text "true" counts, so
			// null or "TRUE" both give false.
			updateApply("true".equals(jobDetail.getApplied()));
			updateFavorite("true".equals(jobDetail.getFavorite()));

		}
	}

	/**
	 * 更新申请状态
	 * 
	 * @param applied
	 */
	public void updateApply(boolean applied)
	{
		// After this call exactly one of the apply and applied buttons is visible.
		if (applied)
		{
			applyButtonView.setVisibility(View.GONE);
			appliedButtonView.setVisibility(View.VISIBLE);
		} else
		{
			applyButtonView.setVisibility(View.VISIBLE);
			appliedButtonView.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新收藏状态
	 * 
	 * @param favorite
	 */
	public void updateFavorite(boolean favorite)
	{
		if (favorite)
		{
			// The field changes together with the icon and label, so the next favorite tap sends
			// the state the user sees.
			this.favorite = true;
			favoriteImageView.setImageResource(R.drawable.icon_star_select);
			favoriteTextView.setText(getString(R.string.job_detail_has_favorite));
		} else
		{
			this.favorite = false;
			favoriteImageView.setImageResource(R.drawable.icon_star_unselect);
			favoriteTextView.setText(getString(R.string.job_detail_favorite));
		}
	}

	/**
	 * 申请结果处理
	 * 
	 * @param result
	 */
	public void handleApplyResult(CommonResult result)
	{
		// Code 200 shows the success text and swaps the apply button for the applied marker; 338
		// offers to open the resume detail, 389 offers to open resume base info, and any other
		// code shows the result's retDesc.
		if (result.getRetCode().intValue() == 200)
		{
			ViewUtils.showError(this, getString(R.string.alert_apply_success));
			updateApply(true);
		} else if (result.getRetCode().intValue() == 338)
		{
			// 简历未完善
			new CustomAlertDialog.Builder(this)
					.setTitle(R.string.alert_apply_incomplete_title)
					.setMessage(R.string.alert_apply_incomplete_content)
					.setNegativeButton(R.string.alert_apply_incomplete_cancel,
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
								}
							})
					.setPositiveButton(R.string.alert_apply_incomplete_ok,
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									jumpToActivity(ResumeDetailActivity.class);
								}
							}).createDialog().show();
		} else if (result.getRetCode().intValue() == 389)
		{
			// 工作时间提示，跳转到基本信息
			new CustomAlertDialog.Builder(this)
					.setTitle(R.string.alert_apply_work_time_title)
					.setMessage(R.string.alert_apply_work_time_content)
					.setNegativeButton(R.string.alert_apply_work_time_cancel,
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
								}
							})
					.setPositiveButton(R.string.alert_apply_work_time_ok,
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									jumpToActivity(ResumeBaseInfoActivity.class);
								}
							}).createDialog().show();
		} else
		{
			ViewUtils.showError(this, result.getRetDesc());
		}
	}

	/**
	 * 初始化监听器
	 */
	private void initListeners()
	{
		companyArea.setOnClickListener(this);

		applyButtonView.setOnClickListener(this);
		
		favoriteImageView.setOnClickListener(this);
		
		this.headBar.setRightListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Views are told apart by id; the head bar's right button is the share action.
		if (v.getId() == R.id.detail_company_area)
		{
			// 跳转到公司主页
			Intent intent = new Intent(this, CompanyHomeActivity.class);
			// Company data is serialized to JSON for the company page only when a job is loaded;
			// otherwise the page starts with no extra.
			if (job != null && job.getCompany() != null)
			{
				intent.putExtra(
						"variable_company_info",
						JsonUtil.getInstance().serialize(job.getCompany()));
			}
			startActivity(intent);
		} else if (v.getId() == R.id.job_apply_button)
		{
			// 申请
			if (!AppContext.getInstance().isLogin())
			{
				new CustomAlertDialog.Builder(this)
						.setTitle(R.string.alert_login_title)
						.setMessage(R.string.alert_login_content)
						.setNegativeButton(R.string.alert_login_cancel,
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(
											DialogInterface dialog, int which)
									{
									}
								})
						.setPositiveButton(R.string.alert_login_ok,
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(
											DialogInterface dialog, int which)
									{
										jumpToActivity(LoginActivity.class);
									}
								}).createDialog().show();
			} else
			{
				new CustomAlertDialog.Builder(this)
						.setTitle(R.string.alert_apply_confirm_title)
						.setMessage(R.string.alert_apply_confirm_content)
						.setNegativeButton(
								R.string.alert_apply_confirm_cancel,
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(
											DialogInterface dialog, int which)
									{
									}
								})
						.setPositiveButton(R.string.alert_apply_confirm_ok,
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(
											DialogInterface dialog, int which)
									{
										// The apply request is sent only after the user confirms
										// in this dialog.
										jobController.apply(jobId);
									}
								}).createDialog().show();
			}
		} else if (v.getId() == R.id.detail_favorite_icon)
		{
			// 收藏
			if (!AppContext.getInstance().isLogin())
			{
				new CustomAlertDialog.Builder(this)
						.setTitle(R.string.alert_login_title)
						.setMessage(R.string.alert_login_content)
						.setNegativeButton(R.string.alert_login_cancel,
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(
											DialogInterface dialog, int which)
									{
									}
								})
						.setPositiveButton(R.string.alert_login_ok,
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(
											DialogInterface dialog, int which)
									{
										jumpToActivity(LoginActivity.class);
									}
								}).createDialog().show();
			} else
			{
				// Sends the job id together with the favorite state currently shown.
				jobController.favorite(jobId, favorite);
			}
		} else if (v.getId() == R.id.head_bar_right_btn)
		{
			// Nothing can be shared until a job has been loaded.
			if (job == null)
			{
				return;
			}
			// 分享
			ShareModel shareModel = new ShareModel();
			// Image URL and title are set only when the job has a company; the bitmap, text,
			// function name and parameters are always set.
			if (job.getCompany() != null)
			{
				shareModel.setImageUrl(job.getCompany().getLogoUrl());
				shareModel.setTitle(job.getPosition() + " - "
						+ job.getCompany().getName());
			}
			shareModel.setBitmap(companyLogoView);
			shareModel.setText(job.getDescription());
			shareModel.setFunction("jobDetail");
			// For example, job id 42 gives the parameter string "jobId=42".
			shareModel.setParameters("jobId=" + job.getJobId());

			new SharePopupWindow(this, shareModel).show(v);
		}
	}

}
