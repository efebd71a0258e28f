/*
 * Binds Job items to card rows, filling the logo, company name, position, salary, education, city
 * and a work-time line. The work-time line is built from minimum days and months, or is replaced
 * by the apply status when one is set. Each bind re-attaches two click handlers that call back
 * into the JobListGridView: the row opens the job's detail, and the logo opens its company. Rows
 * are reused through a tagged ViewHolder.
 */
package cn.branotia.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branotia.app.R;
import cn.branotia.app.adapter.base.CommonBaseAdapter;
import cn.branotia.app.widget.JobListGridView;
import cn.branotia.base.image.PicassoTools;
import cn.branotia.core.base.status.ApplicantApplyStatus;
import cn.branotia.core.job.model.Job;
import cn.branotia.core.util.StringUtils;

import java.util.List;

public class JobListAdapter extends CommonBaseAdapter<Job> {
	
	/**
	 * The screen the click handlers call back into. Only the second constructor sets it.
	 */
	private JobListGridView jobListGridView;
	
	public JobListAdapter(Context context, List<Job> dataList) {
		super(context, dataList);
		// Read by getView to inflate each row. Both constructors use the same card layout.
		layoutResId = R.layout.item_job_list_card;
	}
	public JobListAdapter(JobListGridView jobListGridView) {
		super(jobListGridView.getActivity());
		this.jobListGridView = jobListGridView;
		layoutResId = R.layout.item_job_list_card;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(position >= 0 && position < this.dataList.size()) {
			ViewHolder holder;
			// A view not tagged with this adapter's ViewHolder is inflated anew, so the cast below
			// only sees its own holders.
			if(convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				convertView = inflater.inflate(layoutResId, null);
				holder = new ViewHolder();
				holder.companyLogo = (ImageView) convertView.findViewById(R.id.company_logo);
				holder.position = (TextView) convertView.findViewById(R.id.job_position);
				holder.companyName = (TextView) convertView.findViewById(R.id.company_name);
				holder.salary = (TextView) convertView.findViewById(R.id.job_salary);
				holder.education = (TextView) convertView.findViewById(R.id.job_education);
				holder.city = (TextView) convertView.findViewById(R.id.job_city);
				holder.workTime = (TextView) convertView.findViewById(R.id.job_work_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Job job = getItem(position);
			if(job != null) {
                if(job.getCompany()!=null){
                    // The logo is loaded only for a non-blank URL, with the placeholder shown
                    // while it loads and in place of a missing logo.
                    if(StringUtils.isNotBlank(job.getCompany().getLogoUrl())) {
                        PicassoTools.getPicasso(context).load(job.getCompany().getLogoUrl()).placeholder(R.drawable.place_holder_default).into(holder.companyLogo);
                    } else {
                        holder.companyLogo.setImageResource(R.drawable.place_holder_default);
                    }
                    holder.companyName.setText(job.getCompany().getName());
                } else {
                    // a recycled row must not keep the previous job's company
                    holder.companyLogo.setImageResource(R.drawable.place_holder_default);
                    holder.companyName.setText("");
                }
				holder.position.setText(job.getPosition());
				holder.salary.setText(job.getSalary());
				holder.education.setText(job.getEducationValue());
				holder.city.setText(job.getCityValue());
                // With no apply status, the line is built from the minimums. Days 3 and months 2
                // give "至少3天/周 | 至少2个月". Only days 3 gives "至少3天/周", and neither gives an empty
                // string, which also clears a recycled row's text.
                if(job.getApplyStatus()==null) {
                    String workTime = "";
                    if(job.getWorkDays()!=null) {
                        workTime += "至少" + job.getWorkDays() + "天/周";
                    }
                    // The separator is added only when both parts are present, so one part alone
                    // has no stray " | ".
                    if(job.getWorkDays()!=null&&job.getWorkMonth()!=null) {
                        workTime += " | ";
                    }
                    if(job.getWorkMonth()!=null) {
                        workTime += "至少" + job.getWorkMonth() + "个月";
                    }
                    holder.workTime.setText(workTime);
                } else {
                    // An apply status takes the place of the work-time text, using its description
                    // from ApplicantApplyStatus.
                    holder.workTime.setText(ApplicantApplyStatus.getDescription(job.getApplyStatus()));
                }
				// The listeners are replaced on every bind so the captured final job is the one
				// now at this position, not the one the recycled row first showed.
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(android.view.View view) {
						jobListGridView.gotoDetail(job);
					}
				});
				// The logo has its own listener, so a tap on it goes to the company rather than to
				// the row's detail handler.
				holder.companyLogo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(android.view.View view) {
						jobListGridView.gotoCompany(job);
					}
				});
			}
		}
		return convertView;
	}
		
	class ViewHolder {
		ImageView companyLogo;
		TextView position;
		TextView companyName;
		TextView salary;
		TextView education;
		TextView city;
		TextView workTime;
	}
}
