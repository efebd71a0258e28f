/*
 * Lists a resume's education entries, showing the school, then the level and major, then the start
 * and end time. A tap opens ResumeEducationActivity for the entry's id, with the base class's
 * request code so the host can catch the result. A long press confirms through removeItem and then
 * deletes the entry by id through ResumeController.
 */
package cn.branotia.app.adapter.resume;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branotia.app.R;
import cn.branotia.app.activity.resume.ResumeEducationActivity;
import cn.branotia.core.resume.model.Education;

public class EducationListAdapter extends ResumeItemAdapter<Education> {
	
	public EducationListAdapter(Context context) {
		super(context);
		layoutResId = R.layout.item_resume_detail_education;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(position >= 0 && position <dataList.size()) {		
			ViewHolder holder;
			// Only views tagged with this adapter's ViewHolder are reused; anything else is
			// inflated fresh.
			if(convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				convertView = inflater.inflate(layoutResId, null);
				holder = new ViewHolder();
				holder.schoolName = (TextView) convertView.findViewById(R.id.resume_education_school_name);
				holder.major = (TextView) convertView.findViewById(R.id.resume_education_major);
				holder.time = (TextView) convertView.findViewById(R.id.resume_education_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}			
			final Education education = getItem(position);			
			holder.schoolName.setText(education.getSchoolName());
			// The level and major are joined by " | ", and the two time texts below are joined by
			// " 至 ".
			holder.major.setText(education.getEducationLevelValue() + " | " + education.getMajor());
			holder.time.setText(education.getStartTimeContent() + " 至 " + education.getEndTimeContent());
			// Re-registered on each bind so the captured education matches the row's current
			// position after recycling.
			convertView.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					jumpToActivity(ResumeEducationActivity.class, RESUME_ITEM_REQUEST_CODE, education.getEducationId());					
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {				
				@Override
				public boolean onLongClick(View v) {
					// Deletion runs only when the confirm dialog's positive button is pressed,
					// using the id captured for this row.
					removeItem(new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							resumeController.deleteEducation(education.getEducationId());							
						}
					});
					// Consumes the long press so it does not fall through to the click handler.
					return true;
				}
			});
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView schoolName;
		TextView major;
		TextView time;
	}

}
