/*
 * Lists a resume's work experiences, each with company name, position, time span and an optional
 * summary that is hidden when blank. A tap opens ResumeWorkExperienceActivity for the experience
 * id, and a long press confirms through removeItem before deleting the experience through
 * ResumeController. Each bind rewrites every field, visibility and listener, since row views are
 * recycled through a tagged ViewHolder.
 */
package cn.branotia.app.adapter.resume;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branotia.app.R;
import cn.branotia.app.activity.resume.ResumeWorkExperienceActivity;
import cn.branotia.core.resume.model.WorkExperience;
import cn.branotia.core.util.StringUtils;

public class WorkExperienceListAdapter extends ResumeItemAdapter<WorkExperience> {
	
	public WorkExperienceListAdapter(Context context) {
		super(context);
		layoutResId = R.layout.item_resume_detail_work_experience;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		if(position >= 0 && position <dataList.size()) {		
			ViewHolder holder;
			// Views not tagged with this adapter's ViewHolder are inflated fresh, so the cast in
			// the else branch is safe from mismatched rows.
			if(convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				convertView = inflater.inflate(layoutResId, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.resume_work_experience_name);
				holder.position = (TextView) convertView.findViewById(R.id.resume_work_experience_position);
				holder.time = (TextView) convertView.findViewById(R.id.resume_work_experience_time);
				holder.summary = (TextView) convertView.findViewById(R.id.resume_work_experience_summary);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}			
			final WorkExperience workExperience = getItem(position);			
			holder.name.setText(workExperience.getCompanyName());
			holder.position.setText(workExperience.getPosition());
			// The start and end texts are joined by " 至 ".
			holder.time.setText(workExperience.getStartTimeContent() + " 至 " + workExperience.getEndTimeContent());
			// Visibility is set in both branches because a recycled row may carry a summary hidden
			// for an earlier item.
			if(StringUtils.isBlank(workExperience.getSummary())) {
				holder.summary.setVisibility(View.GONE);
			} else {
				holder.summary.setVisibility(View.VISIBLE);
				holder.summary.setText(workExperience.getSummary());
			}
			// Replaced on every bind so the captured experience matches the row's current item.
			convertView.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					jumpToActivity(ResumeWorkExperienceActivity.class, RESUME_ITEM_REQUEST_CODE, workExperience.getExperienceId());					
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {				
				@Override
				public boolean onLongClick(View v) {
					// The delete runs only on the dialog's positive button. With no controller,
					// removeItem does nothing.
					removeItem(new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							resumeController.deleteWorkExperience(workExperience.getExperienceId());							
						}
					});
					// Consumes the long press so the row's click handler is not also run.
					return true;
				}
			});
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView name;
		TextView position;
		TextView time;	
		TextView summary;
	}

}
