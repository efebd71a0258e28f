/*
 * Adds or edits one certificate of the resume. initVariable finds the certificate to edit from an
 * id passed in the intent, and initView wires the head bar and loads the category choices. setData
 * loads the name lists and prefills the form, then initListener attaches listeners for the user's
 * picks. changeCategory is the shared step that switches between a name list and a free-text name.
 * commit builds a new Certificate from the form and sends it through the controller with the
 * progress dialog shown.
 */
package cn.branotia.app.activity.resume;

import android.os.Bundle;
import android.view.View;

import cn.branotia.app.R;
import cn.branotia.app.activity.BaseActivity;
import cn.branotia.app.controller.resume.ResumeController;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.widget.CommonHeadBar;
import cn.branotia.base.widget.CommonSelectView;
import cn.branotia.base.widget.CommonTextEdit;
import cn.branotia.core.base.constants.ConstantsManager;
import cn.branotia.core.resume.model.Certificate;
import cn.branotia.core.resume.model.Resume;
import cn.branotia.core.tags.model.Tags;

import java.util.List;

public class ResumeCertificateActivity extends BaseActivity {
	// 标题栏
	private CommonHeadBar headBar;

	// 专业资质类型
	private CommonSelectView certificateType;

	// 专业资质名称选择
	private CommonSelectView certificateNameSelect;
	// 专业资质名称编辑（如果不是选择声明类型）
	private CommonTextEdit certificateNameEdit;
	// 专业资质考试成绩
	private CommonTextEdit certificateScoreEdit;

	// 当前Certificate
	private Certificate certificate;

	// Resume管理器
	private ResumeController resumeController;

	// 证书名称的Tags
	private List<Tags> financeCertTagsList;
	// 语言证书的Tags
	private List<Tags> languageCertTagsList;

	// 其他证书的Tags
	private Tags otherCertTags;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resume_certificate);
		resumeController = new ResumeController(this);
		initVariable();
		initView();
		setData();
		initListener();
	}

	/**
	 * 初始化变量
	 */
	private void initVariable() {
		// An id of -1, which is also the default when the extra is missing, means a new
		// certificate and leaves the field null.
		long certificateId = getIntent().getLongExtra(
				"variable_resume_item_id", -1);
		Resume resume = AppContext.getInstance().getResume();
		if (resume != null) {
			if (certificateId != -1) {
				// The loop has no break, so when several entries share the id, the last one is
				// kept; no match also leaves the field null.
				for (Certificate certificate : resume.getCertificateList()) {
					if (certificate.getCertId().longValue() == certificateId) {
						this.certificate = certificate;
					}
				}
			}
		}
	}

	/**
	 * 初始化一些View
	 */
	private void initView() {
		headBar = (CommonHeadBar) findViewById(R.id.resume_certificate_head_bar);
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
		certificateType = (CommonSelectView) findViewById(R.id.resume_certificate_type);
		certificateType.setTagsList(ConstantsManager
				.getTagsList(1003L));
		certificateNameSelect = (CommonSelectView) findViewById(R.id.resume_certificate_name_select);
		certificateNameEdit = (CommonTextEdit) findViewById(R.id.resume_certificate_name_edit);
		certificateScoreEdit = (CommonTextEdit) findViewById(R.id.resume_certificate_score);
	}

	@Override
	public void setData() {
		financeCertTagsList = ConstantsManager
				.getTagsList(9L);
		languageCertTagsList = ConstantsManager
				.getTagsList(10L);
		List<Tags> tagsList = ConstantsManager
				.getTagsList(11L);
		// If list 11 is empty, setData stops here: otherCertTags stays null and the form is not
		// prefilled.
		if (tagsList.size() == 0) {
			return;
		}
		otherCertTags = tagsList.get(0);
		// The 'other' tag is appended to both name lists at most once, checked with contains, so
		// picking it from the name selector can switch the form to a free-text name.
		if (!financeCertTagsList.contains(otherCertTags)) {
			financeCertTagsList.add(otherCertTags);
		}
		if (!languageCertTagsList.contains(otherCertTags)) {
			languageCertTagsList.add(otherCertTags);
		}
		if (certificate != null) {
			// A certificate whose category or category type id is null is shown under category 11,
			// the free-text name.
			Long categoryId = 11L;
			if (certificate.getCategory() != null
					&& certificate.getCategory().getTypeId() != null) {
				categoryId = certificate.getCategory().getTypeId();
			}
			// Passing false keeps the stored name. For example, an entry with category 10 loads
			// the language list, selects its certType and also puts its certName into the hidden
			// edit box.
			changeCategory(categoryId, false);
			certificateScoreEdit.setText(certificate.getCertScore());
		}
	}

	/**
	 * 初始化一些监听器
	 */
	private void initListener() {
		certificateType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeCategory(certificateType.getSelectTagsId(), true);
			}
		});
		certificateNameSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Tags tags = certificateNameSelect.getSelectTags();
				// Only a tag of type 11, the appended 'other' entry, switches to the free-text
				// name; passing true clears the earlier choice.
				if (tags != null
						&& tags.getType().longValue() == 11L) {
					changeCategory(11L, true);
				}
			}
		});
	}

	/**
	 * 改变证书分类
	 * 
	 * @param categoryId 证书分类
	 * @param isChangeData 是否清空已选的证书名称
	 */
	private void changeCategory(long categoryId, boolean isChangeData) {
		certificateType.setSelectTagsById(categoryId);
		// Category 11 shows the text box. Categories 9 and 10 show the selector with their own
		// list, and any other id shows the selector with whatever list it already holds.
		if (categoryId == 11L) {
			certificateNameEdit.setVisibility(View.VISIBLE);
			certificateNameSelect.setVisibility(View.GONE);
		} else {
			if (categoryId == 9L) {
				certificateNameSelect.setTagsList(financeCertTagsList);
			} else if (categoryId == 10L) {
				certificateNameSelect.setTagsList(languageCertTagsList);
				if (certificate != null) {
					certificateNameSelect.setSelectTagsById(certificate
							.getCertType());
				}
			}
			certificateNameEdit.setVisibility(View.GONE);
			certificateNameSelect.setVisibility(View.VISIBLE);
		}
		if (isChangeData) {
			// A change made by the user resets the selector to its first item and clears the typed
			// name.
			certificateNameSelect.setSelection(0);
			certificateNameEdit.setText("");
		} else {
			if (certificate != null) {
				certificateNameSelect.setSelectTagsById(certificate
						.getCertType());
				certificateNameEdit.setText(certificate.getCertName());
			}
		}
	}

	/**
	 * 请求提交CertificateList
	 */
	private void commit() {
		Certificate certificate = new Certificate();
		// The edited entry's certId is carried over; a new certificate is sent without an id.
		if (this.certificate != null) {
			certificate.setCertId(this.certificate.getCertId());
		}
		certificate.setCertScore(certificateScoreEdit.getText());
		// With no category chosen, only the id and score are set. Category 11 stores the 'other'
		// tag's id as certType along with the typed name; any other category stores the picked
		// name tag's id and sets no name.
		if (certificateType.getSelectTagsId() != null) {
			if (certificateType.getSelectTagsId().longValue() == 11L) {
				certificate.setCertType(otherCertTags.getTagsId());
				certificate.setCertName(certificateNameEdit.getText());
			} else {
				certificate.setCertType(certificateNameSelect.getSelectTagsId());
			}
			certificate.setCertScore(certificateScoreEdit.getText());
		}
		progressDialog.show();
		resumeController.commitCertificate(certificate);
	}

	@Override
	public void handleBack() {
		alertBack();
	}
}
