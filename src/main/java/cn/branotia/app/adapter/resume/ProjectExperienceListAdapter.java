/*
 * Lists a resume's project experiences, each with name, position, time span and an optional
 * summary. The summary line is hidden when blank. A tap opens ResumeProjectExperienceActivity for
 * the experience id, and a long press confirms through removeItem and then deletes the experience
 * through ResumeController. Row views are reused via a tagged ViewHolder, so every bind rewrites
 * each field and visibility.
 */
package cn.branotia.app.adapter.resume;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branotia.app.R;
import cn.branotia.app.activity.resume.ResumeProjectExperienceActivity;
import cn.branotia.core.resume.model.ProjectExperience;
import cn.branotia.core.util.StringUtils;

public class ProjectExperienceListAdapter extends ResumeItemAdapter<ProjectExperience> {
	
	public ProjectExperienceListAdapter(Context context) {
		super(context);
		layoutResId = R.layout.item_resume_detail_project_experience;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(position >= 0 && position <dataList.size()) {		
			ViewHolder holder;
			if(convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				convertView = inflater.inflate(layoutResId, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.resume_project_experience_name);
				holder.position = (TextView) convertView.findViewById(R.id.resume_project_experience_position);
				holder.time = (TextView) convertView.findViewById(R.id.resume_project_experience_time);
				holder.summary = (TextView) convertView.findViewById(R.id.resume_project_experience_summary);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}			
			final ProjectExperience projectExperience = getItem(position);			
			holder.name.setText(projectExperience.getProjectName());
			holder.position.setText(projectExperience.getPosition());
			// The start and end texts are joined by " 至 ".
			holder.time.setText(projectExperience.getStartTimeContent() + " 至 " + projectExperience.getEndTimeContent());
			// Both branches set visibility because a recycled row may have hidden the summary for
			// an earlier item with a blank one.
			if(StringUtils.isBlank(projectExperience.getSummary())) {
				holder.summary.setVisibility(View.GONE);
			} else {
				holder.summary.setVisibility(View.VISIBLE);
				holder.summary.setText(projectExperience.getSummary());
			}
			// Set on each bind so the captured experience is the current row's item, not the one
			// the recycled view first held.
			convertView.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					jumpToActivity(ResumeProjectExperienceActivity.class, RESUME_ITEM_REQUEST_CODE, projectExperience.getExperienceId());					
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {				
				@Override
				public boolean onLongClick(View v) {
					// The delete call runs only from the dialog's positive button. Without a
					// controller, removeItem shows nothing.
					removeItem(new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							resumeController.deleteProjectExperience(projectExperience.getExperienceId());							
						}
					});
					// True consumes the long press so the tap handler is not also triggered.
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
