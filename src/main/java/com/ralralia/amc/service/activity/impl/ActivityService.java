/*
 * Manages activity records. Most methods pass straight to ActivityDao. Added logic covers four
 * things: working out an activity's status from the clock, cascading deletes across apply forms,
 * models, extensions, content and picture links, batch publish changes for the APP and WAP
 * terminals, and building the JSON activity list for the app. The JSON listing calls
 * getActivityStatus for each row, and that method writes the new status back through update, so
 * reading the list also saves statuses. Spring gives every public method a transaction, so the
 * cascade and the updates inside each loop commit together with the call.
 */
package com.ralralia.amc.service.activity.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.dao.activity.ActivityDao;
import com.ralralia.amc.dao.activity.ApplyFormDao;
import com.ralralia.amc.dao.activity.ApplyFormExtDao;
import com.ralralia.amc.dao.activity.ApplyFormModelDao;
import com.ralralia.amc.dao.activity.ApplyMemberExtDao;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.activity.ApplyForm;
import com.ralralia.amc.model.activity.ApplyFormModel;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.report.IMongoVipFlowReportDataService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.template.IPageTemplateService;
import com.ralralia.amc.service.util.ISystemConfigService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ActivityService implements IActivityService {

	@Resource
	private ActivityDao activityDao;
	@Resource
	private IContentService contentService;
	@Resource
	private ApplyFormModelDao applyFormModelDao;
	@Resource
	private ApplyFormExtDao applyFormExtDao;
	@Resource
	private ApplyMemberExtDao applyMemberExtDao;
	@Resource
	private ApplyFormDao applyFormDao;
	@Resource
	private IPictureContentService pictureContentService;
	@Resource
	private IContentClassifyContentService contentClassifyContentService;
	@Resource
	private IMemberService memberService;
	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
	private IMongoVipFlowReportDataService mongoVipFlowReportDataService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private IPageTemplateService pageTemplateService;

	/**
	 * Passes every filter to the DAO unchanged; the service adds no defaults or checks, so the DAO
	 * decides how null filters behave.
	 */
	@Override
	public Pagination listActivities(Integer pageNo, Integer pageSize, Integer sortOrder, Integer sortType,
			String enterpriseUserCode, String keywords, Boolean searchTitle, Boolean searchKeywords,
			Boolean searchIntroduction, Boolean searchSponsor, Date startDate, Date endDate, String theme, String form,
			Integer wapPublishStatus, Integer appPublishStatus, Integer unionId) {
		return activityDao.listActivities(pageNo, pageSize, sortOrder, sortType, enterpriseUserCode, keywords,
				searchTitle, searchKeywords, searchIntroduction, searchSponsor, startDate, endDate, theme, form,
				wapPublishStatus, appPublishStatus, unionId);
	}

	/**
	 * Status comes from the current time against startTime and endTime: 1 before the start, 2
	 * while strictly between start and end, and 3 otherwise. For example, start 10:00, end 12:00
	 * and now 11:00 gives 2. The value is set on the entity before it is returned.
	 */
	@Override
	public Integer getActivityStatus(Activity activity) {
		Date now = new Date();
		Date startTime = activity.getStartTime();
		Date endTime = activity.getEndTime();
		Integer status = activity.getStatus();
		if (now.before(startTime)) {
			status = 1;
			activity.setStatus(status);
		} else if (now.after(startTime) && now.before(endTime)) {
			status = 2;
			activity.setStatus(status);
		} else {
			status = 3;
			activity.setStatus(status);
		}
		// Saving here means that every caller that only wants the status still writes the activity
		// row.
		update(activity);
		return status;
	}

	@Override
	public void update(Activity activity) {
		activityDao.update(activity);
	}

	@Override
	public void add(Activity activity) {
		activityDao.save(activity);
	}

	@Override
	public Activity findById(Integer id) {
		return activityDao.findById(id);
	}

	@Override
	public void delete(Integer id) {
		// The apply forms are listed first so their ids are still at hand. Picture links with
		// content type 16 are removed for each form id before the activity row is deleted.
		List<ApplyForm> afList = applyFormDao.listApplyFormByActivityId(id);
		for (ApplyForm af : afList) {
			pictureContentService.deleteByContentTypeAndContentId(16, af.getId());
		}
		activityDao.delete(id);
	}

	/**
	 * 移除活动
	 */
	@Override
	public void deleteQuantityActivities(String jsonString, String nodeCode) {
		// jsonString is a JSON array of objects that each carry an "id" and a "type". Entries are
		// handled one by one in array order, and each loads its activity through findById.
		JSONArray jsonArray = JSONArray.parseArray(jsonString);
		for (int i = 0; i < jsonArray.size(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			Integer activityId = jsonObject.getInteger("id");
			Activity activity = findById(activityId);
			Integer type = jsonObject.getInteger("type");
			// Type 1 on an activity with a unionId only detaches this node: "nodeCode," is removed
			// from quoteMemberCode, so "N1,N2," with nodeCode N1 becomes "N2,". The activity
			// itself stays. Every other entry deletes the activity and everything that depends on
			// it.
			if (type == 1 && activity.getUnionId() != null) {// 关联内容
				activity.setQuoteMemberCode(activity.getQuoteMemberCode().replaceAll(nodeCode + ",", ""));
				activityDao.update(activity);
			} else {// 本地内容(删除活动)
				// 删除活动的内容,所有者
				contentService.deleteByContentIdAndContentType(activityId, 1);
				// 专区关联内容删除
				contentClassifyContentService.deleteByContentIdAndContentType(activityId, 1);
				// 删除报名表关联图片
				List<ApplyForm> afList = applyFormDao.listApplyFormByActivityId(activityId);
				for (ApplyForm af : afList) {
					pictureContentService.deleteByContentTypeAndContentId(16, af.getId());
				}
				// 删除活动报名模型 删除活动会员扩展
				List<ApplyFormModel> applyFormModels = applyFormModelDao.listApplyFormModel(activityId);
				// Extension rows are deleted model by model before the models. Their model ids
				// come from this list, and that list would be empty once deleteByActivityId had
				// run.
				if (applyFormModels.size() > 0) {
					for (ApplyFormModel applyFormModel : applyFormModels) {
						// 删除活动扩展
						applyFormExtDao.deleteByApplyFormModelId(applyFormModel.getId());
					}
				}
				// Models and member extensions are cleared by activity id before the activity row,
				// which is deleted last.
				applyFormModelDao.deleteByActivityId(activityId);
				applyMemberExtDao.deleteByActivityId(activityId);
				// 图库关联活动删除
				pictureContentService.deleteByContentTypeAndContentId(1, activityId);
				// 删除活动
				activityDao.delete(activityId);
			}
		}
	}

	/**
	 * 批量发布活动
	 */
	@Override
	public Map<String, String> publishQuantityActivities(String ids, Integer terminal, Integer operateType,
			Integer publishType, Date publishTime) {
		// ids is a comma-separated string such as "3,5". Each piece is parsed with
		// Integer.valueOf, so a blank or non-numeric piece throws NumberFormatException.
		String[] idStr = ids.split(",");
		Map<String, String> map = new HashMap<String, String>();
		String repeatMsg = "";
		String msg = "";
		for (String id : idStr) {
			Activity activity = activityDao.get(Integer.valueOf(id));
			// Only the APP publish status is read; the repeat checks below apply only to the APP
			// branch.
			Integer status = activity.getAppPublishStatus();
			if (terminal == 1) { // APP
				if (operateType == 1 && publishType == 1) { // 立即发布
					// On APP, finding an activity already in the target status (2 for immediate, 1
					// for scheduled, 0 for cancelled) ends the whole loop. repeatMsg takes that
					// activity's name, ids before it are already updated, and later ids are
					// skipped. Example: with "3,5" and 5 already at 2, msg is "3" and repeatMsg
					// holds the name of 5.
					if (null != status && status.equals(2)) {
						repeatMsg = activity.getActivityName() + ",";
						break;
					}
					activity.setAppPublishStatus(2);
					activity.setAppPublishTime(new Date());
					// msg collects the ids changed on APP; the WAP branch does not add to it.
					msg = msg + id + ",";
				} else if (operateType == 1 && publishType == 2) { // 定时发布
					if (null != status && status.equals(1)) {
						repeatMsg = activity.getActivityName() + ",";
						break;
					}
					activity.setAppPublishStatus(1);
					// A scheduled publish stores the given publishTime with status 1, while an
					// immediate publish stamps the current time.
					activity.setAppPublishTime(publishTime);
					msg = msg + id + ",";
				} else if (operateType == 2) { // 取消发布
					if (null != status && status.equals(0)) {
						repeatMsg = activity.getActivityName() + ",";
						break;
					}
					activity.setAppPublishStatus(0);
					msg = msg + id + ",";
				}
			} else if (terminal == 2) { // WAP
				if (operateType == 1 && publishType == 1) { // 立即发布
					activity.setWapPublishStatus(2);
					activity.setWapPublishTime(new Date());
				} else if (operateType == 1 && publishType == 2) { // 定时发布
					activity.setWapPublishStatus(1);
					activity.setWapPublishTime(publishTime);
				} else if (operateType == 2) { // 取消发布
					activity.setWapPublishStatus(0);
				}
			}
			// Every activity is written back inside the loop, including one where no branch
			// matched (such as terminal 3), which is saved unchanged.
			activityDao.update(activity);
		}
		// Both messages lose their trailing comma, so "3,5," becomes "3,5". An empty value becomes
		// an empty string.
		map.put("repeatMsg", StringUtils.isNotEmpty(repeatMsg) ? repeatMsg.substring(0, repeatMsg.length() - 1) : "");
		map.put("msg", StringUtils.isNotEmpty(msg) ? msg.substring(0, msg.length() - 1) : "");
		return map;
	}

	@Override
	public Pagination listActivitiesForClient(Integer pageNo, Integer pageSize, String enterpriseUserCode) {

		return activityDao.listActivitiesForClient(pageNo, pageSize, enterpriseUserCode);
	}

	@Override
	public List<Activity> listActivitiesForApp(Integer pageNo, Integer pageSize, String enterpriseUserCode) {
		return activityDao.listActivitiesForApp(pageNo, pageSize, enterpriseUserCode);
	}

	@Override
	public int getCountOfActivityForApp(String enterpriseUserCode) {

		return activityDao.getCountOfActivityForApp(enterpriseUserCode);
	}

	/**
	 * Runs the APP scheduled-publish pass before the WAP pass; both are DAO operations that take
	 * no arguments.
	 */
	@Override
	public void timerPublishActivities() {
		activityDao.timerPublishActivitiesForApp();
		activityDao.timerPublishActivitiesForWap();
	}

	@Override
	public List<Activity> findActivitiesByDrawRaffleId(Integer drawRaffleId) {
		return activityDao.findActivitiesByDrawRaffleId(drawRaffleId);
	}

	@Override
	public void incrementComment(Integer id) {
		// Reads the current comment count and passes it with the id, so the DAO gets the count as
		// it stood at this read.
		Activity activity = activityDao.findById(id);
		activityDao.incrementComment(id, activity.getCommentCount());
	}

	@Override
	public List<Activity> findActivitiesByDateAndNodeUserId(Integer nodeUserId, String searchStartTime,
			String searchEndTime) {
		return activityDao.findActivitiesByDateAndNodeUserId(nodeUserId, searchStartTime, searchEndTime);
	}

	@Override
	public String listActivities(Integer pageNo, Integer pageSize, String nodeCode) {
		// Builds the client JSON for one page of a node's activities and returns it as a string.
		// It returns null if any step throws; the exception is only printed. nodeCode is also used
		// as the member code for the share URL lookup, the flow report and the template lookup.
		JSONObject result = new JSONObject();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			List<Activity> list = activityDao.listActivitiesForApp(pageNo, pageSize, nodeCode);
			Member enterpriseUser = memberService.findByCode(nodeCode);
			String shareURL = enterpriseUser.getShareURL();
			// Falls back to the SHARE_URL system setting when the member has no share URL of its
			// own.
			if (Assure.isNull(shareURL)) {
				shareURL = systemConfigService.getConfig("SHARE_URL");
			}
			JSONArray array = new JSONArray();
			String picIds = "";
			for (Activity a : list) {
				JSONObject o = new JSONObject();
				o.put("id", a.getId());
				o.put("activityName", a.getActivityName());
				o.put("startTime", sdf.format(a.getStartTime()));
				o.put("endTime", sdf.format(a.getEndTime()));
				o.put("subject", a.getSubject());
				o.put("form", a.getForm());
				o.put("sponsorUrlList", a.getSponsors());
				String listThumbnail = "";
				// An id of null or 0 means no picture: the URL stays empty and no lookup is made.
				if (a.getListResourceId() != null && a.getListResourceId() != 0) {
					listThumbnail = pictureService.getPicUrlById(a.getListResourceId());
				}
				o.put("pictureUrl", listThumbnail);
				String recommendedThumbnail = "";
				if (a.getRecommendedResourceId() != null && a.getRecommendedResourceId() != 0) {
					recommendedThumbnail = pictureService.getPicUrlById(a.getRecommendedResourceId());
				}
				o.put("bigPicUrl", recommendedThumbnail);

				// getActivityStatus also saves the new status, so building this listing updates
				// each activity row.
				o.put("status", getActivityStatus(a));
				o.put("isMultiselect", a.getIsMultiselect() == null ? 0 : a.getIsMultiselect());
				o.put("multiselectNumber", a.getMultiselectNumber() == null ? 0 : a.getMultiselectNumber());
				o.put("description", a.getDescription());
				o.put("applyLimitNumber", a.getApplyLimitNumber());
				// Province, city, county and address are joined with no separator.
				o.put("address", a.getProvince() + a.getCity() + a.getCounty() + a.getAddress());
				o.put("city", a.getCity());
				Integer cardinalNumber = a.getCardinalNumber() == null ? 0 : a.getCardinalNumber();
				Integer participantsNumber = a.getParticipantsNumber() == null ? 0 : a.getParticipantsNumber();
				// The displayed count adds the base number to the real participants, with null
				// counted as 0: 10 and 5 give 15.
				o.put("participantsNumber", cardinalNumber + participantsNumber);
				// Gives a link such as
				// "<shareURL>?activityId=7&contentCode=N1&contentType=1&cId=0", made from the
				// resolved base URL, the activity id and the node code.
				o.put("shareUrl", shareURL + "?activityId=" + a.getId() + "&contentCode=" + nodeCode
						+ "&contentType=1&cId=0");
				o.put("activityButton", a.getActivityButton() == null ? "{}" : a.getActivityButton());
				o.put("externalLinkURL", a.getExternalLinkURL() != null ? a.getExternalLinkURL() : "");
				o.put("whetherToLink", a.getWhetherToLink() != null ? a.getWhetherToLink() : 0);
				// Only a null id is skipped here, so picIds collects every non-null list picture
				// id, for example "4,9,".
				if (a.getListResourceId() != null) {
					picIds = picIds + a.getListResourceId() + ",";
				}
				array.add(o);
			}
			// Trims the trailing comma only when at least one id was collected, so an empty page
			// passes an empty string to the flow report.
			if(picIds.length()>0){
				picIds = picIds.substring(0, picIds.length() - 1);
			}
			mongoVipFlowReportDataService.addPicVipFlowReportData(picIds, nodeCode);

			// total comes from a separate count query for the node, while count is the size of
			// this page only.
			result.put("total", getCountOfActivityForApp(nodeCode));
			result.put("pageNo", pageNo);
			result.put("count", list.size());
			result.put("activityList", array);
			result.put("picIds", picIds);
			
			// The page template is looked up for the app site under the activityListPage key, with
			// null as the last argument.
			String siteFlag = "app";
			String templateStyle = pageTemplateService.getPageTemplateForClient(nodeCode, "activityListPage", siteFlag,
					null);
			result.put("templateStyle", templateStyle);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return result.toString();
	}

	@Override
	public List<Activity> listActivitiesForApp(Integer pageNo, Integer pageSize) {
		return activityDao.listActivitiesForApp(pageNo, pageSize);
	}

}
