/*
 * Lists a resume's skills, each as a name plus a star rating set from the skill level. A tap opens
 * ResumeSkillActivity for the skill's id via jumpToActivity. A long press asks for confirmation
 * through removeItem and then deletes the skill through ResumeController. Rows reuse their tagged
 * ViewHolder.
 */
package cn.branotia.app.adapter.resume;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branotia.app.R;
import cn.branotia.app.activity.resume.ResumeSkillActivity;
import cn.branotia.base.widget.CommonAssessStar;
import cn.branotia.core.resume.model.Skill;

public class SkillListAdapter extends ResumeItemAdapter<Skill> {
	
	public SkillListAdapter(Context context) {
		super(context);
		layoutResId = R.layout.item_resume_detail_skill;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(position >= 0 && position <dataList.size()) {		
			ViewHolder holder;
			if(convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				convertView = inflater.inflate(layoutResId, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.resume_skill_name);				
				holder.level = (CommonAssessStar) convertView.findViewById(R.id.resume_skill_level);				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}			
			final Skill skill = getItem(position);			
			holder.name.setText(skill.getSkillName());
			// The star widget gets the level minus one, so a skill level of 3 is passed as 2.
			holder.level.setLevel(skill.getSkillLevel() - 1);
			// Set on each bind so the captured skill follows the row's current position after
			// recycling.
			convertView.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					jumpToActivity(ResumeSkillActivity.class, RESUME_ITEM_REQUEST_CODE, skill.getSkillId());					
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {				
				@Override
				public boolean onLongClick(View v) {
					// Runs only from the dialog's positive button, deleting by the id captured for
					// this row.
					removeItem(new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							resumeController.deleteSkill(skill.getSkillId());							
						}
					});
					// Consumes the long press so the tap listener does not fire too.
					return true;
				}
			});
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView name;
		CommonAssessStar level;
	}

}
