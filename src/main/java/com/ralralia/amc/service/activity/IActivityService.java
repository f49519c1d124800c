/*
 * Contract for the activity service. It covers paged, filtered listing for management, client and
 * app listings, single-activity CRUD, batch delete and publish, timed publishing, and lookups by
 * draw or by node user and date range.
 */
package com.ralralia.amc.service.activity;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.activity.Activity;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IActivityService {

	/**
	 * Keyword search has a toggle for each field (title, keywords, introduction, sponsor), plus a
	 * date range, theme, form, publish status per terminal and a union id; sort order and type
	 * pick the ordering.
	 */
	public Pagination listActivities(Integer pageNo, Integer pageSize, Integer sortOrder, Integer sortType, String enterpriseUserCode, String keywords, Boolean searchTitle, Boolean searchKeywords, Boolean searchIntroduction, Boolean searchSponsor, Date startDate, Date endDate, String theme, String form, Integer wapPublishStatus, Integer appPublishStatus, Integer unionId);

	public Integer getActivityStatus(Activity activity);

	public void update(Activity activity);

	public void add(Activity activity);

	public Activity findById(Integer id);

	public void delete(Integer id);

	public void deleteQuantityActivities(String jsonString, String nodeCode);

	/**
	 * Takes the ids as one string and applies one terminal, operation type, publish type and time
	 * to all of them, returning a string map.
	 */
	public Map<String, String> publishQuantityActivities(String ids, Integer terminal, Integer operateType, Integer publishType, Date publishTime);

	public Pagination listActivitiesForClient(Integer pageNo, Integer pageSize, String enterpriseUserCode);

	public List<Activity> listActivitiesForApp(Integer pageNo, Integer pageSize, String enterpriseUserCode);

	public int getCountOfActivityForApp(String enterpriseUserCode);

	public void timerPublishActivities();

	public List<Activity> findActivitiesByDrawRaffleId(Integer drawRaffleId);

	public void incrementComment(Integer id);

	/**
	 * Times arrive as strings here, unlike the Date parameters of listActivities.
	 */
	public List<Activity> findActivitiesByDateAndNodeUserId(Integer nodeUserId, String searchStartTime, String searchEndTime);

	/**
	 * This overload returns a String, not a Pagination, and filters only by node code.
	 */
	public String listActivities(Integer pageNo, Integer pageSize, String nodeCode);

	/**
	 * This overload takes no enterprise user code.
	 */
	public List<Activity> listActivitiesForApp(Integer pageNo, Integer pageSize);
}
