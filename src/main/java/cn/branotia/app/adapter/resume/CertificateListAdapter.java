/*
 * Lists a resume's certificates one per row, as the name optionally followed by the score. A tap
 * opens ResumeCertificateActivity for the certificate's id through jumpToActivity. A long press
 * asks for confirmation through removeItem and then deletes the certificate through the shared
 * ResumeController.
 */
package cn.branotia.app.adapter.resume;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branotia.app.R;
import cn.branotia.app.activity.resume.ResumeCertificateActivity;
import cn.branotia.core.resume.model.Certificate;
import cn.branotia.core.util.StringUtils;

public class CertificateListAdapter extends ResumeItemAdapter<Certificate> {
	
	public CertificateListAdapter(Context context) {
		super(context);
		layoutResId = R.layout.item_resume_detail_certificate;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(position >= 0 && position <dataList.size()) {		
			ViewHolder holder;
			if(convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				convertView = inflater.inflate(layoutResId, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.resume_certificate_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}			
			final Certificate certificate = getItem(position);
			// The score is appended only when it is not blank. A name "A" with score "90" shows "A
			// | 90", while a blank score shows just "A".
			String content = certificate.getCertName();		
			if(StringUtils.isNotBlank(certificate.getCertScore())) {
				content = content + " | " + certificate.getCertScore();				
			}						
			holder.name.setText(content);
			// Listeners are set on every bind so the final certificate they capture matches the
			// row's current item after recycling.
			convertView.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					jumpToActivity(ResumeCertificateActivity.class, RESUME_ITEM_REQUEST_CODE,certificate.getCertId());					
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {				
				@Override
				public boolean onLongClick(View v) {
					// The delete runs only from the dialog's positive button. removeItem shows no
					// dialog when the adapter has no controller.
					removeItem(new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							resumeController.deleteCertificate(certificate.getCertId());							
						}
					});
					// Returning true consumes the long press, so the ordinary click handler does
					// not also fire.
					return true;
				}
			});
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView name;
	}

}
