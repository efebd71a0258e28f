/*
 * Shows one company's profile: logo, name, city, an industry/stage/size line, introduction,
 * verification badge and address. The company is parsed from a JSON extra when one is present;
 * otherwise companyController is asked to fetch it by the id extra, and onSuccess later fills the
 * views from the controller. setData runs once in onCreate and again from onSuccess, and does
 * nothing while company is null. Buttons expand or fold the introduction and open the company's
 * job list with the same extras, and the header's right button opens a share popup.
 */
package cn.branotia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branotia.app.R;
import cn.branotia.app.controller.job.CompanyController;
import cn.branotia.base.image.PicassoTools;
import cn.branotia.community.ui.widget.SharePopupWindow;
import cn.branotia.community.utils.weixin.ShareModel;
import cn.branotia.core.company.model.Company;
import cn.branotia.core.job.model.Job;
import cn.branotia.core.util.JsonUtil;
import cn.branotia.core.util.StringUtils;

public class CompanyHomeActivity extends BaseActivity implements OnClickListener {

    private View companyHomeButton;
    private View companyJobsButton;
    private TextView companyNameView;
    private TextView companyIntroductionView;
    private TextView companyInformationView;
    private TextView companyCityView;
    /**
     * Null until it is deserialized from the intent or read back from the controller in onSuccess;
     * setData and onClick check it before use.
     */
    private Company company;
    private ImageView companyLogoView;
    private CompanyController companyController;
    private String companyId;
    /**
     * Raw JSON extra, kept so it can be forwarded to CompanyJobsActivity unchanged; it may be null
     * when only the id was passed.
     */
    private String companyContent;
    private Job job;
    private View companyExpandButton;
    private View companyFoldButton;
    private TextView companyAddress;
    private View companyVerificationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_home);
        initTitleView(getString(R.string.title_activity_company_home), true);
        // Order matters here: the company is resolved first, the views are bound next, and only
        // then can setData write into them. initListeners also needs the bound buttons.
        initCompany();
        initDetailView();
        setData();
        initListeners();
    }

    private void initCompany() {
        companyController = new CompanyController(this);
        companyId = getIntent().getStringExtra("variable_company_id");
        companyContent = getIntent().getStringExtra("variable_company_info");
        // A blank or missing JSON extra skips parsing and leaves company null, so the id-based
        // fetch below runs.
        if (StringUtils.isNotBlank(companyContent)) {
            company = JsonUtil.getInstance().deserialize(companyContent, Company.class);
        }
        // This also covers JSON that parsed to null; the fetched company is picked up in
        // onSuccess.
        if (company == null) {
            companyController.get(companyId);
        }
    }

    private void initDetailView() {
        companyLogoView = (ImageView) findViewById(R.id.detail_job_company_logo);
        companyNameView = (TextView) findViewById(R.id.detail_job_company_name);
        companyCityView = (TextView) findViewById(R.id.detail_job_company_city);
        companyInformationView = (TextView) findViewById(R.id.detail_job_company_information);
        companyVerificationView = findViewById(R.id.company_verification);
        companyHomeButton = findViewById(R.id.company_home_btn);
        companyJobsButton = findViewById(R.id.company_jobs_btn);
        companyExpandButton = findViewById(R.id.company_introduction_expand);
        companyFoldButton = findViewById(R.id.company_introduction_fold);
        companyIntroductionView = (TextView) findViewById(R.id.company_introduction);
        companyAddress=(TextView)findViewById(R.id.detail_job_address);
    }

    @Override
    public void setData() {
        if (company != null) {
            PicassoTools.getPicasso(this).load(company.getLogoUrl())
                    .placeholder(R.drawable.place_holder_default).into(companyLogoView);
            companyNameView.setText(company.getName());
            companyCityView.setText(company.getCityValue());
            companyInformationView.setText(getCompanyDescription());
            companyIntroductionView.setText(company.getIntroduction());
            // Status is a nullable Integer, so null is checked before unboxing. Only the value 1
            // shows the verification badge; null or, for example, 0 hides it.
            if(company.getStatus()!=null && company.getStatus().intValue()==1){
                companyVerificationView.setVisibility(View.VISIBLE);
            }else{
                companyVerificationView.setVisibility(View.GONE);
            }
            // When the address is blank, the whole address row is hidden rather than left empty.
            if (StringUtils.isNotBlank(company.getAddress())){
                this.companyAddress.setText(company.getAddress());
                this.findViewById(R.id.detail_company_address_area).setVisibility(View.VISIBLE);
        } else {
                this.findViewById(R.id.detail_company_address_area).setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    private String getCompanyDescription() {
        // Joins three display values with slashes, so "Internet", "Series A" and "50-150" give
        // "Internet/Series A/50-150". Callers must make sure company is non-null first.
        return company.getIndustryValue() + "/" + company.getStageValue() + "/" + company.getStaffSizeValue();
    }

    private void initListeners() {
        companyExpandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding raises the limit to 100 lines and folding restores 8. The two buttons
                // swap visibility so only one shows, and INVISIBLE keeps the hidden button's space
                // in the layout.
                companyIntroductionView.setMaxLines(100);
                companyExpandButton.setVisibility(View.INVISIBLE);
                companyFoldButton.setVisibility(View.VISIBLE);
            }
        });
        companyFoldButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                companyIntroductionView.setMaxLines(8);
                companyExpandButton.setVisibility(View.VISIBLE);
                companyFoldButton.setVisibility(View.INVISIBLE);
            }
        });
        companyJobsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CompanyHomeActivity.this, CompanyJobsActivity.class);
                // Both extras are forwarded so the next screen resolves the company the same way:
                // from JSON if present, else by id.
                intent.putExtra("variable_company_info", companyContent);
                intent.putExtra("variable_company_id", companyId);
                startActivity(intent);
            }
        });
        headBar.setRightListener(this);
    }

    @Override
    public void onSuccess() {
        // Reads the company the controller fetched after get(companyId) in initCompany, then
        // redraws the views with it.
        company = companyController.getCompany();
        setData();
    }

    @Override
    public void onClick(View v) {
        // Only the header's right button is routed here, through setRightListener. Taps made
        // before the company is known do nothing.
        if (v.getId() == R.id.head_bar_right_btn) {
            if (company != null) {
                ShareModel shareModel = new ShareModel();
                shareModel.setImageUrl(company.getLogoUrl());
                // The loaded logo view is handed over as the share bitmap, alongside the logo URL.
                shareModel.setBitmap(companyLogoView);
                shareModel.setTitle(company.getName());
                shareModel.setText(getCompanyDescription());
                shareModel.setFunction("companyHome");
                // The share target is identified by the function name plus a companyId query-style
                // parameter.
                shareModel.setParameters("companyId=" + company.getCompanyId());
                SharePopupWindow popupWindow= new SharePopupWindow(this, shareModel);
                popupWindow.show(v);
            }
        }
    }

}
