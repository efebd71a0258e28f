/*
 * Client-side calls for reading and editing a resume on the remote job site. Every method hands
 * the caller's CommonRequest to the inherited sendRequest, together with one fixed endpoint and a
 * fresh CommonResult, and returns nothing itself. Any outcome therefore has to be delivered
 * through the request or through sendRequest's own handling. The methods share no state, so they
 * can be called in any order.
 */
package cn.branotia.core.resume.service;

import cn.branotia.core.base.service.BaseService;
import cn.branotia.core.http.model.CommonRequest;
import cn.branotia.core.http.model.CommonResult;

public class ResumeService extends BaseService {

    /**
     * Fetches the whole resume. The commit and delete calls below each target a single section.
     */
    public void getResume(CommonRequest commonRequest) {
        sendRequest(commonRequest, "http://www.jobsite.example/i/resume/get.html", new CommonResult());
    }

    public void commitBaseInfo(CommonRequest commonRequest) {
        sendRequest(commonRequest, "http://www.jobsite.example/i/resume/infoCommit.html", new CommonResult());
    }

    public void commitMoreInfo(CommonRequest commonRequest) {
        sendRequest(commonRequest, "http://www.jobsite.example/i/resume/moreInfoCommit.html", new CommonResult());
    }

    /**
     * Education, work experience, project experience, skill and certificate each have a commit
     * method and a delete method, each calling its own endpoint. What to save or remove, and any
     * entry id, must already be inside the request.
     */
    public void commitEducation(CommonRequest commonRequest) {
        sendRequest(commonRequest, "http://www.jobsite.example/i/resume/educationCommit.html", new CommonResult());
    }

    public void deleteEducation(CommonRequest commonRequest) {
        sendRequest(commonRequest, "http://www.jobsite.example/i/resume/deleteEducation.html", new CommonResult());
    }

    public void commitWorkExperience(CommonRequest commonRequest) {
        sendRequest(commonRequest, "http://www.jobsite.example/i/resume/workExperienceCommit.html", new CommonResult());
    }

    public void deleteWorkExperience(CommonRequest commonRequest) {
        sendRequest(commonRequest, "http://www.jobsite.example/i/resume/deleteWorkExperience.html", new CommonResult());
    }

    public void commitProjectExperience(CommonRequest commonRequest) {
        sendRequest(commonRequest, "http://www.jobsite.example/i/resume/projectExperienceCommit.html", new CommonResult());
    }

    public void deleteProjectExperience(CommonRequest commonRequest) {
        sendRequest(commonRequest, "http://www.jobsite.example/i/resume/deleteProjectExperience.html", new CommonResult());
    }

    public void commitSkill(CommonRequest commonRequest) {
        sendRequest(commonRequest, "http://www.jobsite.example/i/resume/skillCommit.html", new CommonResult());
    }

    public void deleteSkill(CommonRequest commonRequest) {
        sendRequest(commonRequest, "http://www.jobsite.example/i/resume/deleteSkill.html", new CommonResult());
    }

    public void commitCertificate(CommonRequest commonRequest) {
        sendRequest(commonRequest, "http://www.jobsite.example/i/resume/certificateCommit.html", new CommonResult());
    }

    public void deleteCertificate(CommonRequest commonRequest) {
        sendRequest(commonRequest, "http://www.jobsite.example/i/resume/deleteCertificate.html", new CommonResult());
    }
}
