/*
 * Sends resume reads, edits and deletions through ResumeService and keeps the resume cached in
 * AppContext in line with the server's replies. Each public method builds a request tagged with
 * one of the action strings. It stores the submitted object or id under the controller variable
 * "variable" and hands the request to the service. A BusinessException raised while validating or
 * building the request is shown at once. onComplete receives a reply with its action string: a
 * fetch replaces the cached resume, and every other action patches the cached copy, broadcasts a
 * resume update and tells a BaseActivity it succeeded.
 */
package cn.branotia.app.controller.resume;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.branotia.app.R;
import cn.branotia.app.activity.BaseActivity;
import cn.branotia.app.controller.common.ConstantsController;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.controller.BaseController;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.util.ViewUtils;
import cn.branotia.core.base.common.ComRetCode;
import cn.branotia.core.base.common.CompleteListener;
import cn.branotia.core.base.constants.ConstantsManager;
import cn.branotia.core.base.exception.BusinessException;
import cn.branotia.core.http.model.CommonResult;
import cn.branotia.core.resume.model.Certificate;
import cn.branotia.core.resume.model.Education;
import cn.branotia.core.resume.model.ProjectExperience;
import cn.branotia.core.resume.model.Resume;
import cn.branotia.core.resume.model.ResumeItem;
import cn.branotia.core.resume.model.Skill;
import cn.branotia.core.resume.model.WorkExperience;
import cn.branotia.core.resume.service.ResumeService;
import cn.branotia.core.user.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ResumeController extends BaseController {
	/**
	 * Screen that gets errors, success and data callbacks when it is a BaseActivity; broadcasts
	 * and resource strings also go through it.
	 */
	private Activity activity;

	/**
	 * Tags each request and is matched with equals in onComplete, so every action string here must
	 * differ from the others or replies would land in the wrong branch.
	 */
	private static String GET_ACTION = "get";
	private static String COMMIT_BASE_INFO_ACTION = "commitBaseInfo";
	private static String COMMIT_EDUCATION_ACTION = "commitEducation";
	private static String COMMIT_WORK_EXPERIENCE_ACTION = "commitWorkExperience";
	private static String COMMIT_PROJECT_EXPERIENCE_ACTION = "commitProjectExperience";
	private static String COMMIT_CERTIFICATE_ACTION = "commitCertificate";
	private static String COMMIT_SKILL_ACTION = "commitSkill";
	private static String COMMIT_TAGS_ACTION = "commitTags";
	private static String COMMIT_ASSESSMENT_ACTION = "commitAssessment";

	/**
	 * Delete actions carry only the item id, which deleteResumeItem later reads back from the
	 * controller variable to find the cached entry.
	 */
	private static String DELETE_EDUCATION_ACTION = "deleteEducation";
	private static String DELETE_WORK_EXPERIENCE_ACTION = "deleteWorkExperience";
	private static String DELETE_PROJECT_EXPERIENCE_ACTION = "deleteProjectExperience";
	private static String DELETE_CERTIFICATE_ACTION = "deleteCertificate";
	private static String DELETE_SKILL_ACTION = "deleteSkill";

	private ResumeService resumeService = new ResumeService();
	/**
	 * Used only by getResume, to load the tag constants before the resume when they are not loaded
	 * yet.
	 */
	private ConstantsController constantsController;

	public ResumeController(Activity activity) {
		this.activity = activity;
		constantsController = new ConstantsController(activity);
	}

	/**
	 * Fetches the resume, first loading the constants when the tags map is null or empty. In that
	 * case the resume request is sent from the constants listener, so it always follows the
	 * constants load; otherwise it is sent at once.
	 */
	public void getResume() {
		if (ConstantsManager.getTagsMap() == null || ConstantsManager.getTagsMap().size() == 0) {
			constantsController.setCompleteListener(new CompleteListener() {

				@Override
				public void complete(CommonResult ret, String action) {
					resumeService.getResume(getRequest(GET_ACTION, ""));
				}
			});
			constantsController.getConstants();
		} else {
			resumeService.getResume(getRequest(GET_ACTION, ""));
		}

	}

	/**
	 * Base info goes as a JSON object, while list items below go through jsonArrayRequest. The
	 * Resume itself is kept as the controller variable so onComplete can copy its fields into the
	 * cache once the server accepts them.
	 */
	public void commitBaseInfo(Resume resume) {
		try {
			validateParameters(resume);
			resumeService.commitBaseInfo(jsonRequest(COMMIT_BASE_INFO_ACTION, resume).addControllerVariable("variable",
					resume).setLock());
		} catch (BusinessException e) {
			// Validation failure: nothing is sent, the return code's message is shown, and a
			// BaseActivity gets onError just as it would for a server failure.
			ViewUtils.showError(activity, ComRetCode.message(e.getReturnCode()));
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).onError();
			}
		}
	}

	public void commitEducation(Education education) {
		try {
			validateParameters(education);
			// The submitted Education is stored so that onComplete can tell a new item (no item id
			// yet) from an edit of an existing one.
			resumeService.commitEducation(jsonArrayRequest(COMMIT_EDUCATION_ACTION, education).addControllerVariable(
					"variable", education).setLock());
		} catch (BusinessException e) {
			ViewUtils.showError(activity, ComRetCode.message(e.getReturnCode()));
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).onError();
			}
		}
	}

	public void deleteEducation(Long educationId) {
		try {
			// The id travels as a query parameter and is also stored as the variable, because the
			// reply is only used to find which cached entry to drop.
			resumeService.deleteEducation(getRequest(DELETE_EDUCATION_ACTION, "educationId=" + educationId)
					.addControllerVariable("variable", educationId).setLock());
		} catch (BusinessException e) {
			ViewUtils.showError(activity, ComRetCode.message(e.getReturnCode()));
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).onError();
			}
		}
	}

	public void commitWorkExperience(WorkExperience workExperience) {
		try {
			validateParameters(workExperience);
			resumeService.commitWorkExperience(jsonArrayRequest(COMMIT_WORK_EXPERIENCE_ACTION, workExperience)
					.addControllerVariable("variable", workExperience).setLock());
		} catch (BusinessException e) {
			ViewUtils.showError(activity, ComRetCode.message(e.getReturnCode()));
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).onError();
			}
		}
	}

	public void deleteWorkExperience(Long experienceId) {
		try {
			resumeService.deleteWorkExperience(getRequest(DELETE_WORK_EXPERIENCE_ACTION, "experienceId="
					+ experienceId).addControllerVariable("variable", experienceId).setLock());
		} catch (BusinessException e) {
			ViewUtils.showError(activity, ComRetCode.message(e.getReturnCode()));
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).onError();
			}
		}
	}

	public void commitProjectExperience(ProjectExperience projectExperience) {
		try {
			validateParameters(projectExperience);
			resumeService.commitProjectExperience(jsonArrayRequest(COMMIT_PROJECT_EXPERIENCE_ACTION, projectExperience)
					.addControllerVariable("variable", projectExperience).setLock());
		} catch (BusinessException e) {
			ViewUtils.showError(activity, ComRetCode.message(e.getReturnCode()));
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).onError();
			}
		}
	}

	public void deleteProjectExperience(Long experienceId) {
		try {
			// Same shape as the other deletes; the key name experienceId is shared with
			// deleteWorkExperience, and only the action string tells the two apart.
			resumeService.deleteProjectExperience(getRequest(DELETE_PROJECT_EXPERIENCE_ACTION, "experienceId="
					+ experienceId).addControllerVariable("variable", experienceId).setLock());
		} catch (BusinessException e) {
			ViewUtils.showError(activity, ComRetCode.message(e.getReturnCode()));
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).onError();
			}
		}
	}

	public void commitCertificate(Certificate certificate) {
		try {
			validateParameters(certificate);
			resumeService.commitCertificate(jsonArrayRequest(COMMIT_CERTIFICATE_ACTION, certificate)
					.addControllerVariable("variable", certificate).setLock());
		} catch (BusinessException e) {
			ViewUtils.showError(activity, ComRetCode.message(e.getReturnCode()));
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).onError();
			}
		}
	}

	public void deleteCertificate(Long certId) {
		try {
			resumeService.deleteCertificate(getRequest(DELETE_CERTIFICATE_ACTION, "certId=" + certId)
					.addControllerVariable("variable", certId).setLock());
		} catch (BusinessException e) {
			ViewUtils.showError(activity, ComRetCode.message(e.getReturnCode()));
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).onError();
			}
		}
	}

	public void commitSkill(Skill skill) {
		try {
			validateParameters(skill);
			resumeService.commitSkill(jsonArrayRequest(COMMIT_SKILL_ACTION, skill).addControllerVariable("variable",
					skill).setLock());
		} catch (BusinessException e) {
			ViewUtils.showError(activity, ComRetCode.message(e.getReturnCode()));
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).onError();
			}
		}
	}

	public void deleteSkill(Long skillId) {
		try {
			resumeService.deleteSkill(getRequest(DELETE_SKILL_ACTION, "skillId=" + skillId).addControllerVariable(
					"variable", skillId).setLock());
		} catch (BusinessException e) {
			ViewUtils.showError(activity, ComRetCode.message(e.getReturnCode()));
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).onError();
			}
		}
	}

	public void commitTags(String tags) {
		try {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("tags", tags);
			// Tags and assessment are sent as form parameters and both end in commitMoreInfo; the
			// stored string is what onComplete writes into the cache.
			resumeService.commitMoreInfo(postRequest(COMMIT_TAGS_ACTION, parameters).addControllerVariable("variable",
					tags).setLock());
		} catch (BusinessException e) {
			ViewUtils.showError(activity, ComRetCode.message(e.getReturnCode()));
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).onError();
			}
		}
	}

	public void commitAssessment(String assessment) {
		try {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("assessment", assessment);
			resumeService.commitMoreInfo(postRequest(COMMIT_ASSESSMENT_ACTION, parameters)
					.addControllerVariable("variable", assessment).setLock());
		} catch (BusinessException e) {
			ViewUtils.showError(activity, ComRetCode.message(e.getReturnCode()));
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).onError();
			}
		}
	}

	/**
	 * Dispatches on the action string the reply carries; an action matching no branch still
	 * reaches the broadcast and onSuccess below.
	 */
	@Override
	protected void onComplete(CommonResult ret, String action) {
		if (GET_ACTION.equals(action)) {
			// The fetched resume replaces whatever was cached, so later edits patch this object.
			Resume resume = ret.getRet(Resume.class);
			AppContext.getInstance().setResume(resume);
			// The screen that asked for the resume draws it now; any other (the Mine tab) hears of
			// it through the update broadcast.
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).setData();
			} else {
				activity.sendBroadcast(new Intent(IntentUtils.INTENT_ACTION_RESUME_UPDATE));
			}
		} else {
			// The commit and delete branches below dereference this cached resume without a null
			// check, so getResume must have completed first.
			Resume myResume = AppContext.getInstance().getResume();
			if (COMMIT_BASE_INFO_ACTION.equals(action)) {
				User user = AppContext.getInstance().getUser();
				Resume commitResume = (Resume) ret.getControllerVariables().get("variable");
				// Only the listed fields are copied, so the cached lists, tags and assessment keep
				// their values; the success message is shown even when nothing was copied.
				if (commitResume != null && myResume != null) {
					myResume.setName(commitResume.getName());
					myResume.setBirthday(commitResume.getBirthday());
					myResume.setGender(commitResume.getGender());
					myResume.setEducation(commitResume.getEducation());
					myResume.setWorkExperience(commitResume.getWorkExperience());
					myResume.setCity(commitResume.getCity());
					myResume.setEmail(commitResume.getEmail());
					myResume.setWorkDays(commitResume.getWorkDays());
					myResume.setWorkMonth(commitResume.getWorkMonth());
					myResume.setWorkEntryTime(commitResume.getWorkEntryTime());
					// Keeps the cached user's name equal to the resume name, setting it when the
					// user has no name yet.
					if (user.getName() == null || !user.getName().equals(myResume.getName()))
						user.setName(myResume.getName());

				}
				ViewUtils.showError(activity, activity.getString(R.string.resume_item_edit_success));
			} else if (COMMIT_EDUCATION_ACTION.equals(action)) {
				setResumeItem(ret, myResume.getEducationList(), Education.class);
			} else if (COMMIT_WORK_EXPERIENCE_ACTION.equals(action)) {
				setResumeItem(ret, myResume.getWorkExperienceList(), WorkExperience.class);
			} else if (COMMIT_PROJECT_EXPERIENCE_ACTION.equals(action)) {
				setResumeItem(ret, myResume.getProjectExperienceList(), ProjectExperience.class);
			} else if (COMMIT_CERTIFICATE_ACTION.equals(action)) {
				setResumeItem(ret, myResume.getCertificateList(), Certificate.class);
			} else if (COMMIT_SKILL_ACTION.equals(action)) {
				setResumeItem(ret, myResume.getSkillList(), Skill.class);
			} else if (COMMIT_TAGS_ACTION.equals(action)) {
				String tags = (String) ret.getControllerVariables().get("variable");
				myResume.setTags(tags);
				ViewUtils.showError(activity, activity.getString(R.string.resume_item_edit_success));
			} else if (COMMIT_ASSESSMENT_ACTION.equals(action)) {
				String assessment = (String) ret.getControllerVariables().get("variable");
				myResume.setAssessment(assessment);
				ViewUtils.showError(activity, activity.getString(R.string.resume_item_edit_success));
			} else if (DELETE_EDUCATION_ACTION.equals(action)) {
				deleteResumeItem(ret, myResume.getEducationList());
			} else if (DELETE_WORK_EXPERIENCE_ACTION.equals(action)) {
				deleteResumeItem(ret, myResume.getWorkExperienceList());
			} else if (DELETE_PROJECT_EXPERIENCE_ACTION.equals(action)) {
				deleteResumeItem(ret, myResume.getProjectExperienceList());
			} else if (DELETE_CERTIFICATE_ACTION.equals(action)) {
				deleteResumeItem(ret, myResume.getCertificateList());
			} else if (DELETE_SKILL_ACTION.equals(action)) {
				deleteResumeItem(ret, myResume.getSkillList());
			}

			// Sent after every successful commit or delete, so screens other than the caller
			// redraw from the patched cache.
			Intent intent = new Intent();
			intent.setAction(IntentUtils.INTENT_ACTION_RESUME_UPDATE);
			activity.sendBroadcast(intent);

			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).onSuccess();
			}
		}
	}

	/**
	 * Merges one saved item into a cached list. The first element of the returned list is the
	 * saved item. The stored variable decides the case: a null item id means the item was new, so
	 * it is appended. Otherwise the cached entry whose id equals the returned one is swapped for
	 * it in place, keeping order. For example, with [A(3), B(7)] and an edit of id 7 returning
	 * B'(7), index 1 is removed and B' inserted there, giving [A, B']. An empty reply, or an edit
	 * whose id is not cached, changes nothing and shows no message.
	 */
	private <T extends ResumeItem> void setResumeItem(CommonResult ret, List<T> list, Class<T> clazz) {
		ArrayList<T> mlist = (ArrayList) ret.getRet(ArrayList.class, clazz);
		if (mlist.size() > 0) {
			T t1 = (T) mlist.get(0);
			T t2 = (T) ret.getControllerVariables().get("variable");
			if (t2 != null) {
				if (t2.getItemId() == null) {
					list.add(t1);
					ViewUtils.showError(activity, activity.getString(R.string.resume_item_add_success));
				} else {
					T remove = null;
					// The loop does not break, so if two entries shared the id the last one would
					// be replaced.
					for (T t : list) {
						if (t.getItemId().equals(t1.getItemId())) {
							remove = t;
						}
					}
					if (remove != null) {
						int index = list.indexOf(remove);
						list.remove(index);
						list.add(index, t1);
						ViewUtils.showError(activity, activity.getString(R.string.resume_item_edit_success));
					}
				}
			}
		}
	}

	/**
	 * Removes the cached entry whose id equals the Long passed to the delete call. For example,
	 * deleteSkill(5L) removes the first skill with id 5. Entries that are not ResumeItems are
	 * skipped, and only the first match goes, since the loop breaks there. No match leaves the
	 * list untouched and shows no message.
	 */
	private void deleteResumeItem(CommonResult ret, List<?> list) {
		Long itemId = (Long) ret.getControllerVariables().get("variable");

		Iterator<?> iterator = list.iterator();
		while (iterator.hasNext()) {
			Object next = iterator.next();
			if (!(next instanceof ResumeItem))
				continue;

			ResumeItem item = (ResumeItem) next;
			if (item.getItemId().equals(itemId)) {
				// Removal goes through the iterator so the list can be changed while it is being
				// walked.
				iterator.remove();
				ViewUtils.showError(activity, activity.getString(R.string.resume_item_remove_success));
				break;
			}
		}
	}

	/**
	 * On failure the cache is not touched and no broadcast is sent. The server's message is shown
	 * and a BaseActivity is told about the error.
	 */
	@Override
	protected void onError(CommonResult ret, String action) {
		super.onError(ret, action);
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).onError();
		}
	}

	/**
	 * The activity given to the constructor serves as the Context for this controller.
	 */
	@Override
	protected Context getContext() {
		return activity;
	}
}
