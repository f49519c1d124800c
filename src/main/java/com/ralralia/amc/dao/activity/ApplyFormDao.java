/*
 * Builds and runs Hibernate HQL queries over ApplyForm entities, filtered mostly by activity, form
 * model, check status, creation time and title. Some queries also join the ApplyMember row of the
 * same activity and member, so a search can match that member's phone, nickname or entries of its
 * extValue map. Most list methods grow a Finder by appending one " and ..." clause per supplied
 * filter and binding its named parameter in the same step, then pass it to the inherited find for
 * a full list or a page. Bulk methods set applyCheckStatus by vote rank, vote threshold or
 * per-member form count, delete forms, and move forms between members. statisticApplyForm and
 * findapplyFormBymodelIdAnddate fall back to the logged-in member's unique code, read through the
 * injected CookieService, when no model or activity is given.
 */
package com.ralralia.amc.dao.activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.activity.AFExtValue;
import com.ralralia.amc.model.activity.ApplyForm;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.service.cookie.CookieService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.hibernate.Session;
import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

/**
 * Spring repository bean; the generic query, paging and delete helpers it calls (find, delete,
 * getSession) come from HibernateBaseDao.
 */
@Repository
public class ApplyFormDao extends HibernateBaseDao<ApplyForm, Integer> {
	
	/**
	 * Read only in the code-based fallback branches of statisticApplyForm and
	 * findapplyFormBymodelIdAnddate, which expect the returned map to hold a Member under
	 * "loginUser".
	 */
	@Resource
	private CookieService sessionService;
	
	/**
	 * Tells the generic base DAO which entity class it manages.
	 */
	@Override
	protected Class<ApplyForm> getEntityClass() {
		return ApplyForm.class;
	}
	
	//根据申请活动用户以及活动id,查看该用户是否已对该活动创建表单
	@SuppressWarnings({ "unchecked", "deprecation" })
	public List<ApplyForm> listByMemberIdAndActivityId(Integer memberId,Integer activityId){
		// Returns every matching form rather than a single result, so a caller can test emptiness
		// to learn whether the member already has a form in the activity; several forms for the
		// pair all come back.
		String hql="from ApplyForm af where af.activity.id=:activityId and af.member.id=:memberId ";
		Query query=getSession().createQuery(hql);
		query.setParameter("activityId", activityId);
		query.setParameter("memberId", memberId);
		return query.list();
	}
	
	/**
	 * Pages an activity's forms. Null or empty nickName and mobile are ignored, and both match as
	 * substrings. status must be non-null because it is unboxed against -1, and -1 disables the
	 * status filter. A modelId of null or 0 disables the model filter. Results are ordered by
	 * latest modification first, with creation time as the tie-breaker.
	 */
	public Pagination listApplyForms(Integer pageNo,Integer pageSize,Integer sortOrder,Integer sortType,
			Integer activityId,String nickName,String mobile,Date startDate,Date endDate,Integer status, Integer modelId){
		Finder finder=Finder.create(" from ApplyForm af where af.activity.id=:activityId ");
		finder.setParam("activityId", activityId);
		// Wrapping the value in % on both sides makes "like" a contains-match: nickName "ann"
		// matches "Joanna".
		if(nickName!=null&&!nickName.equals("")){
			finder.append(" and af.memberNickName like :nickName ");
			finder.setParam("nickName", "%"+nickName+"%");
		}
		if(mobile!=null&&!mobile.equals("")){
			finder.append(" and af.memberPhone like :mobile ");
			finder.setParam("mobile", "%"+mobile+"%");
		}
		if(startDate!=null){
			finder.append(" and af.creationTime >= :startDate ");
			finder.setParam("startDate", startDate);
		}
		if(endDate!=null){
			finder.append(" and af.creationTime <= :endDate ");
			finder.setParam("endDate", endDate);
		}
		if(status!=-1){
			finder.append(" and af.applyCheckStatus = :status");
			finder.setParam("status", status);
		}
		if(modelId!=null&&modelId!=0) {
			finder.append(" and af.applyFormModel.id = :modelId");
			finder.setParam("modelId", modelId);
		}
		finder.append(" order by af.modificationTime desc, af.creationTime desc ");
		return find(finder, pageNo, pageSize);
	}
	
	/**
	 * Sort-aware variant that can also filter on the matching ApplyMember record. Any exception
	 * while building or running the query is printed and turned into a null return, so callers
	 * must handle null as well as an empty page.
	 */
	public Pagination listApplyForms(Integer activityId,String title,Date startDate,Date endDate,
			Integer status, Integer modelId,Integer pageNo,Integer pageSize,Integer sortType,Integer sortOrder, Map<String, String> applyMemberExtFields) {
		try{
			Finder finder = null;
			// ApplyMember is added to the from clause only when member fields are given. The join
			// condition is appended further down under the same test, so both places must stay in
			// step or the query becomes a cross product.
			if(applyMemberExtFields != null && applyMemberExtFields.size() > 0) {
				finder=Finder.create("select af from ApplyForm af, ApplyMember am where af.activity.id=:activityId ");
			}else {
				finder=Finder.create(" from ApplyForm af where af.activity.id=:activityId ");
			}
			
			finder.setParam("activityId", activityId);
			if(Assure.isNotNull(title)) {
				finder.append(" and af.title like :title ");
				finder.setParam("title", "%"+title+"%");
			}
			if(startDate!=null){
				finder.append(" and af.creationTime >= :startDate ");
				finder.setParam("startDate", startDate);
			}
			if(endDate!=null){
				finder.append(" and af.creationTime <= :endDate ");
				finder.setParam("endDate", endDate);
			}
			// Here a null status is accepted and treated like -1, meaning no status filter.
			if(status!=null && status!=-1){
				finder.append(" and af.applyCheckStatus = :status");
				finder.setParam("status", status);
			}
			if(modelId!=null&&modelId!=0) {
				finder.append(" and af.applyFormModel.id = :modelId");
				finder.setParam("modelId", modelId);
			}
			
			// Ties each form to the ApplyMember row of the same activity and member. Key "2" is an
			// exact match on memberPhone, key "3" is a substring match on memberNickName, and any
			// other key is read as an extValue map key matched by substring. Only map-key entries
			// consume an index, so keys {"2","a","b"} produce extKey0/extValue0 and
			// extKey1/extValue1.
			if(applyMemberExtFields != null && applyMemberExtFields.size() > 0) {
				finder.append(" and am.activity.id = af.activity.id and am.member.id = af.member.id ");
				Set<String> keySet = applyMemberExtFields.keySet();
				int extValueIndex = 0;
				for (String key : keySet) {
					if(key.equals("2")) {
						finder.append(" and am.memberPhone=:memberPhone");
						finder.setParam("memberPhone", applyMemberExtFields.get("2"));
					}else if(key.equals("3")) {
						finder.append(" and am.memberNickName like :memberNickName");
						finder.setParam("memberNickName", "%" + applyMemberExtFields.get("3") + "%");
					}else {
						String extKeyParam = "extKey" + extValueIndex;
						String extValueParam = "extValue" + extValueIndex++;
						// The map key itself is bound as a parameter; only the generated parameter
						// names are concatenated into the text, and the running index keeps those
						// names unique.
						finder.append(" and am.extValue[:" + extKeyParam + "] like :" + extValueParam);
						finder.setParam(extKeyParam, key);
						finder.setParam(extValueParam, "%" + applyMemberExtFields.get(key) + "%");
					}
				}
			}
			
			// Both arguments must be set. sortType 1 orders by creation time and 2 by vote count;
			// sortOrder 1 is descending and 2 ascending. Rows are ordered first by whether af.sort
			// is null and then by af.sort, so the chosen field only breaks ties. Any other
			// combination appends no order by.
			if(sortType!=null&&sortOrder!=null) {
				if(sortType==1&&sortOrder==1){
					finder.append(" order by ISNULL(af.sort), af.sort asc, af.creationTime desc");
				}else if(sortType==1&&sortOrder==2){
					finder.append(" order by ISNULL(af.sort), af.sort asc, af.creationTime asc");
				}else if(sortType==2&&sortOrder==1){
					finder.append(" order by ISNULL(af.sort), af.sort asc, af.voteNumber desc");
				}else if(sortType==2&&sortOrder==2){
					finder.append(" order by ISNULL(af.sort), af.sort asc, af.voteNumber asc");
				}
			}
			return find(finder, pageNo, pageSize);
		}catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * Counts a member's forms in an activity, leaving out those with applyCheckStatus 2. count(*)
	 * always yields one row, so a member with no forms gets 0. The Long result is converted to
	 * Integer through its text form.
	 */
	public Integer getSendContentTimes(Integer activityId,Integer memberId){
		String hql=" select count(*) from ApplyForm af where af.activity.id=:activityId and af.member.id=:memberId and applyCheckStatus!=2 ";
		Query query=getSession().createQuery(hql);
		query.setParameter("activityId", activityId);
		query.setParameter("memberId", memberId);
		return Integer.parseInt(query.uniqueResult().toString());
	}
	
	/**
	 * Client-side paging where every filter is optional; the "1=1" seed lets each filter begin
	 * with " and ". status must be non-null, and -1 disables it. contentCode must equal the
	 * activity's enterpriseUserCode exactly, and formTitle matches by substring.
	 */
	public Pagination listApplyFormsForClient(Integer pageNo,Integer pageSize,Integer sortType,
			Integer activityId,Integer memberId, Integer status, Integer modelId, String contentCode, String formTitle){
		Finder finder=Finder.create(" from ApplyForm af where 1=1 ");
		if(activityId!=null){
			finder.append(" and af.activity.id=:activityId ");
			finder.setParam("activityId", activityId);
		}
		if(memberId!=null){
			finder.append(" and af.member.id=:memberId ");
			finder.setParam("memberId", memberId);
		}
		if(status!=-1){
			finder.append(" and af.applyCheckStatus = :status");
			finder.setParam("status", status);
		}
		if(modelId!=null&&modelId!=0) {
			finder.append(" and af.applyFormModel.id = :modelId");
			finder.setParam("modelId", modelId);
		}
		if(contentCode!=null&&contentCode.length()>0){
			finder.append(" and af.activity.enterpriseUserCode = :contentCode");
			finder.setParam("contentCode", contentCode);
		}
		if(formTitle!=null&&!"".equals(formTitle)){
			finder.append(" and af.title like :title");
			finder.setParam("title", "%"+formTitle+"%");
		}
		// sortType 1 orders by explicit sort, then newest first. sortType 2 puts the most-voted
		// first and uses sort only to break ties. Other values leave the order to the database.
		if(sortType!=null&&sortType==1){
			finder.append(" order by ISNULL(af.sort), af.sort asc, af.creationTime desc");
		}else if(sortType!=null&&sortType==2){
			finder.append(" order by af.voteNumber desc, ISNULL(af.sort), af.sort asc");
		}
		return find(finder, pageNo, pageSize);
	}
	
	
	/**
	 * Searches a single fieldValue across several ApplyMember extValue keys; a form matches when
	 * any listed key contains the value. The join is used only when the key list is non-empty and
	 * fieldValue is present, and the same test guards the join clause below. status must be
	 * non-null, with -1 meaning no filter.
	 */
	@SuppressWarnings("deprecation")
	public Pagination listApplyFormByApplyMemberFieldValue(Integer activityId,Integer memberId,String title,Integer modelId,
			List<String> applyMemberExts,String fieldValue,Integer status, Integer pageNo,Integer pageSize,Integer sortType){
		Finder finder=null;
		if(applyMemberExts != null && applyMemberExts.size() > 0 && Assure.isNotNull(fieldValue)) {
			finder=Finder.create("select af from ApplyForm af, ApplyMember am where 1=1 ");
		}else {
			finder=Finder.create("select af from ApplyForm af where 1=1 ");
		}
		
		if(activityId!=null){
			finder.append(" and af.activity.id=:activityId ");
			finder.setParam("activityId", activityId);
		}
		if(memberId!=null){
			finder.append(" and af.member.id=:memberId ");
			finder.setParam("memberId", memberId);
		}
		if(Assure.isNotNull(title)) {
			finder.append(" and af.title like :title ");
			finder.setParam("title", "%" + title + "%");
		}
		if(modelId!=null && modelId != 0){
			finder.append(" and af.applyFormModel.id=:modelId");
			finder.setParam("modelId", modelId);
		}
		if(status != -1){
			finder.append(" and af.applyCheckStatus = :status");
			finder.setParam("status", status);
		}
		if(applyMemberExts != null && applyMemberExts.size() > 0 && Assure.isNotNull(fieldValue)) {
			finder.append(" and af.activity.id=am.activity.id and af.member.id=am.member.id");
			String applyMemberSearchStr = "";
			// Builds an OR group sharing one :fieldValue parameter. Keys [k0,k1] give " and
			// (am.extValue[:extField0] like :fieldValue or am.extValue[:extField1] like
			// :fieldValue)". The parentheses stop the OR from escaping the preceding AND filters.
			for(int i = 0; i < applyMemberExts.size(); i ++) {
				String extFieldUUID = applyMemberExts.get(i);
				finder.setParam("extField" + i, extFieldUUID);
				if(i == 0) {
					applyMemberSearchStr += "am.extValue[:extField" + i + "] like :fieldValue";
				}else {
					applyMemberSearchStr += " or am.extValue[:extField" + i + "] like :fieldValue";
				}
			}
			// Keeps an empty "()" group from being appended; after a loop over a non-empty list
			// the string always has content.
			if(applyMemberSearchStr.length() > 0) {
				finder.append(" and (" + applyMemberSearchStr + ")");
				finder.setParam("fieldValue", "%" + fieldValue + "%");
			}
		}
		if(sortType!=null&&sortType==1){
			finder.append(" order by af.creationTime desc");
		}else if(sortType!=null&&sortType==2){
			finder.append(" order by af.voteNumber desc");
		}
		return find(finder, pageNo, pageSize);
	}
	
	/**
	 * Unpaged form of the search above with a second, independent OR group.
	 * applyMemberExts/fieldValue and applyMemberSearchFields/applyMemberSearch each add their own
	 * parenthesised group, and a form must satisfy both groups when both are supplied. ApplyMember
	 * is joined when either group is active.
	 */
	public List<ApplyForm> listApplyFormByApplyMemberFieldValueForWYS(Integer activityId,Integer memberId,String title,Integer modelId,
			List<String> applyMemberExts,String fieldValue,Integer status,
			List<String> applyMemberSearchFields, String applyMemberSearch, Integer sortType){
		Finder finder=null;
		if(applyMemberExts != null && applyMemberExts.size() > 0 && Assure.isNotNull(fieldValue) ||
				applyMemberSearchFields != null && applyMemberSearchFields.size() > 0 && Assure.isNotNull(applyMemberSearch)) {
			finder=Finder.create("select af from ApplyForm af, ApplyMember am where 1=1 ");
		}else {
			finder=Finder.create("select af from ApplyForm af where 1=1 ");
		}
		
		if(activityId!=null){
			finder.append(" and af.activity.id=:activityId ");
			finder.setParam("activityId", activityId);
		}
		if(memberId!=null){
			finder.append(" and af.member.id=:memberId ");
			finder.setParam("memberId", memberId);
		}
		if(Assure.isNotNull(title)) {
			finder.append(" and af.title like :title ");
			finder.setParam("title", "%" + title + "%");
		}
		if(modelId!=null && modelId != 0){
			finder.append(" and af.applyFormModel.id=:modelId");
			finder.setParam("modelId", modelId);
		}
		if(status != -1){
			finder.append(" and af.applyCheckStatus = :status");
			finder.setParam("status", status);
		}
		if(applyMemberExts != null && applyMemberExts.size() > 0 && Assure.isNotNull(fieldValue) ||
				applyMemberSearchFields != null && applyMemberSearchFields.size() > 0 && Assure.isNotNull(applyMemberSearch)) {
			finder.append(" and af.activity.id=am.activity.id and af.member.id=am.member.id");
			if(applyMemberExts != null && applyMemberExts.size() > 0 && Assure.isNotNull(fieldValue)) {
				String applyMemberSearchStr = "";
				for(int i = 0; i < applyMemberExts.size(); i ++) {
					String extFieldUUID = applyMemberExts.get(i);
					finder.setParam("extField" + i, extFieldUUID);
					if(i == 0) {
						applyMemberSearchStr += "am.extValue[:extField" + i + "] like :fieldValue";
					}else {
						applyMemberSearchStr += " or am.extValue[:extField" + i + "] like :fieldValue";
					}
				}
				if(applyMemberSearchStr.length() > 0) {
					finder.append(" and (" + applyMemberSearchStr + ")");
					finder.setParam("fieldValue", "%" + fieldValue + "%");
				}
			}
			// Uses the parameter names searchField i and applyMemberSearchStr, so they cannot
			// collide with the extField i and fieldValue names bound by the first group.
			if(applyMemberSearchFields != null && applyMemberSearchFields.size() > 0 && Assure.isNotNull(applyMemberSearch)) {
				String applyMemberSearchStr = "";
				for(int i = 0; i < applyMemberSearchFields.size(); i ++) {
					String extFieldUUID = applyMemberSearchFields.get(i);
					finder.setParam("searchField" + i, extFieldUUID);
					if(i == 0) {
						applyMemberSearchStr += "am.extValue[:searchField" + i + "] like :applyMemberSearchStr";
					}else {
						applyMemberSearchStr += " or am.extValue[:searchField" + i + "] like :applyMemberSearchStr";
					}
				}
				if(applyMemberSearchStr.length() > 0) {
					finder.append(" and (" + applyMemberSearchStr + ")");
					finder.setParam("applyMemberSearchStr", "%" + applyMemberSearch + "%");
				}
			}
		}
		if(sortType != null && sortType == 1){
			finder.append(" order by af.creationTime desc");
		}else if(sortType != null && sortType == 2){
			finder.append(" order by af.voteNumber desc");
		}
		// Without paging arguments, find returns every matching form.
		return find(finder);
	}
	
	/**
	 * A bulk HQL delete runs straight in the database, skipping entity cascades and any ApplyForm
	 * objects already loaded in the session. It returns the number of rows removed.
	 */
	public int deleteByActivityId(Integer activityId) {
		String hql = "delete from ApplyForm t where t.activity.id = :activityId";
		Query query = getSession().createQuery(hql);
		query.setParameter("activityId", activityId);
		return query.executeUpdate();
	}

	/**
	 * Loads each form and deletes it through the base DAO one at a time instead of using a bulk
	 * statement. It returns 1 when every delete went through, including when the member has no
	 * forms. It returns 0 after printing the first exception, and it does not undo deletes made
	 * before the failure.
	 */
	public int deleteByMemberId(Integer memberId) {
		try{
			List<ApplyForm> list = listByMemberId(memberId);
			for(ApplyForm af:list){
				delete(af);
			}
			return 1;
		}catch(Exception e){
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Returns all forms of an activity that match the statistics filters. Dates arrive as
	 * "yyyy-MM-dd HH:mm:ss" strings; null or empty strings skip that bound, and unparseable text
	 * becomes an IllegalArgumentException. applyFormExtFields match the form's own extValue map
	 * and applyMemberExtFields match the joined ApplyMember's map, each by substring. Keys "2" and
	 * "3" get no special handling here.
	 */
	public List<ApplyForm> applyFormUploadStatistic(Integer activityId, Integer status, Integer modelId,
			String startDate, String endDate, Map<String, String> applyMemberExtFields, 
			Map<String, String> applyFormExtFields) {
        Finder finder=null;
        if(applyMemberExtFields != null && applyMemberExtFields.size() > 0) {
			finder=Finder.create("select af from ApplyForm af, ApplyMember am where af.activity.id=:activityId ");
		}else {
			finder=Finder.create("select af from ApplyForm af where af.activity.id=:activityId ");
		}
	    finder.setParam("activityId", activityId);
		if(status!=null&&status!=-1){
			finder.append(" and af.applyCheckStatus=:applyCheckStatus ");
			finder.setParam("applyCheckStatus", status);
		}

		if(modelId!=null&&modelId!=0){
			finder.append(" and af.applyFormModel.id=:modelId ");
			finder.setParam("modelId", modelId);
		}
		// A local formatter keeps parsing confined to this call, since SimpleDateFormat is not
		// thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if(startDate!=null&&!startDate.equals("")){
			finder.append(" and af.creationTime>=:startDate ");
			try {
				finder.setParam("startDate", sdf.parse(startDate));
			} catch (ParseException e) {
				throw new IllegalArgumentException(e);
			}
		}
		if(endDate!=null&&!endDate.equals("")){
			finder.append(" and af.creationTime<=:endDate ");
			try {
				finder.setParam("endDate", sdf.parse(endDate));
			} catch (ParseException e) {
				throw new IllegalArgumentException(e);
			}
		}
		if(applyFormExtFields != null && applyFormExtFields.size() > 0) {
			Set<String> keySet = applyFormExtFields.keySet();
			int formExtValueIndex = 0;
			for (String key : keySet) {
				// The formExt and memberExt prefixes keep the two maps' parameter names apart,
				// even though both loops start at index 0.
				String formExtKeyParam = "formExtKey" + formExtValueIndex;
				String formExtValueParam = "formExtValue" + formExtValueIndex++;
				finder.append(" and af.extValue[:" + formExtKeyParam + "] like :" + formExtValueParam);
				finder.setParam(formExtKeyParam, key);
				finder.setParam(formExtValueParam, "%" + applyFormExtFields.get(key) + "%");
			}
		}
		if(applyMemberExtFields != null && applyMemberExtFields.size() > 0) {
			finder.append(" and am.activity.id = af.activity.id and am.member.id = af.member.id ");
			Set<String> keySet = applyMemberExtFields.keySet();
			int memberExtValueIndex = 0;
			for (String key : keySet) {
				String memberExtKeyParam = "memberExtKey" + memberExtValueIndex;
				String memberExtValueParam = "memberExtValue" + memberExtValueIndex++;
				finder.append(" and am.extValue[:" + memberExtKeyParam + "] like :" + memberExtValueParam);
				finder.setParam(memberExtKeyParam, key);
				finder.setParam(memberExtValueParam, "%" + applyMemberExtFields.get(key) + "%");
			}
		}
		return find(finder);
	}
	
	/**
	 * Returns rows of [ApplyForm, ApplyMember] pairs, because two entities are selected. The base
	 * clause fixes applyCheckStatus to 1, so a status argument other than -1, null or 1 matches
	 * nothing. The join is always applied, so forms without a matching ApplyMember row are left
	 * out. applyMemberExtFields must be non-null because its keySet is read unconditionally; a
	 * null map lands in the catch block and returns null.
	 */
	public List<Object> listAllApplyFormsByParameters(Integer activityId,String title,Date startDate,Date endDate,
			Integer status, Integer modelId,Integer sortType,Integer sortOrder,Map<String, String> applyMemberExtFields) {
		try{
			Finder finder=null;
			finder=Finder.create("select af, am from ApplyForm af, ApplyMember am where af.applyCheckStatus=1 and af.activity.id=:activityId ");
			finder.setParam("activityId", activityId);
			if(Assure.isNotNull(title)) {
				finder.append(" and af.title like :title ");
				finder.setParam("title", "%"+title+"%");
			}
			if(startDate!=null){
				finder.append(" and af.creationTime >= :startDate ");
				finder.setParam("startDate", startDate);
			}
			if(endDate!=null){
				finder.append(" and af.creationTime <= :endDate ");
				finder.setParam("endDate", endDate);
			}
			if(status!=null && status!=-1){
				finder.append(" and af.applyCheckStatus = :status");
				finder.setParam("status", status);
			}
			if(modelId!=null&&modelId!=0) {
				finder.append(" and af.applyFormModel.id = :modelId");
				finder.setParam("modelId", modelId);
			}
			
			finder.append(" and am.activity.id = af.activity.id and am.member.id = af.member.id ");
			Set<String> keySet = applyMemberExtFields.keySet();
			int extValueIndex = 0;
			for (String key : keySet) {
				// Same key dispatch as the sort-aware listApplyForms: "2" is an exact phone match,
				// "3" a nickname substring match, and anything else an extValue key.
				if(key.equals("2")) {
					finder.append(" and am.memberPhone=:memberPhone");
					finder.setParam("memberPhone", applyMemberExtFields.get("2"));
				}else if(key.equals("3")) {
					finder.append(" and am.memberNickName like :memberNickName");
					finder.setParam("memberNickName", "%" + applyMemberExtFields.get("3") + "%");
				}else {
					String extKeyParam = "extKey" + extValueIndex;
					String extValueParam = "extValue" + extValueIndex++;
					finder.append(" and am.extValue[:" + extKeyParam + "] like :" + extValueParam);
					finder.setParam(extKeyParam, key);
					finder.setParam(extValueParam, "%" + applyMemberExtFields.get(key) + "%");
				}
			}
			
			if(sortType!=null&&sortOrder!=null) {
				if(sortType==1&&sortOrder==1){
					finder.append(" order by af.creationTime desc");
				}else if(sortType==1&&sortOrder==2){
					finder.append(" order by af.creationTime asc");
				}else if(sortType==2&&sortOrder==1){
					finder.append(" order by af.voteNumber desc");
				}else if(sortType==2&&sortOrder==2){
					finder.append(" order by af.voteNumber asc");
				}
			}
			return find(finder);
		}catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Sets applyCheckStatus on the num forms of a model with the most votes when position is
	 * "top", and on the num with the fewest for any other value; position must be non-null.
	 * Returns the updated row count, 0 when no ids are found, or -1 after printing any exception.
	 */
	public int updateCheckStatusBySupportRank(int status , int num , int modelId,String position){
		try{
			//先查出票数排名范围内的表单id,再按id批量更新
			String select_hql = " SELECT id FROM ApplyForm WHERE applyFormModel.id=:modelId ORDER BY voteNumber "+(position.equals("top")?"DESC":"ASC");
			Query temp_query = getSession().createQuery(select_hql);
			temp_query.setParameter("modelId", modelId);
			// setMaxResults caps the id list at num: with num 3 and "top", the three highest
			// voteNumber ids are chosen. When votes are tied at the cut-off, the database decides
			// which forms fall inside.
			temp_query.setMaxResults(num);
			@SuppressWarnings("unchecked")
			List<Integer> list = temp_query.list();
			if(list == null || list.size() == 0){
				return 0;
			}else{
				String hql = " UPDATE ApplyForm af SET af.applyCheckStatus=:status  WHERE af.id IN ( :list )";
				Query query2 = getSession().createQuery(hql);
				query2.setParameter("status", status);
				// Binding the collected ids as a list expands ":list" into one placeholder per id.
				query2.setParameterList("list", list);
				return query2.executeUpdate();
			}
		}catch(Exception e){
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Checks an operator string before it is spliced into HQL text. Only the seven listed
	 * comparisons pass after trimming, and null is rejected. Callers splice the untrimmed flag, so
	 * surrounding spaces reach the query unchanged.
	 */
	private static boolean isComparisonOperator(String flag) {
		if(flag == null) {
			return false;
		}
		String op = flag.trim();
		return op.equals("=") || op.equals("!=") || op.equals("<>") || op.equals(">")
				|| op.equals(">=") || op.equals("<") || op.equals("<=");
	}

	/**
	 * Bulk-sets applyCheckStatus for every form of the model whose voteNumber compares to num by
	 * flag. For example, flag ">=" with num 10 updates forms with 10 or more votes. A rejected
	 * flag throws inside the try, so it is printed and reported as -1 like any other failure.
	 */
	public int updateCheckStatusBySupportNum(int status , int num , int modelId,String flag){
		try{
			if(!isComparisonOperator(flag)) {
				throw new IllegalArgumentException("flag");
			}
			String hql = " UPDATE ApplyForm SET applyCheckStatus=:status  WHERE voteNumber "+flag+" :num and applyFormModel.id=:modelId";
			Query query = getSession().createQuery(hql);
			query.setParameter("status", status);
			query.setParameter("num", num);
			query.setParameter("modelId", modelId);
			return query.executeUpdate();
		}catch(Exception e){
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Targets every form owned by members whose number of forms in the model satisfies the
	 * comparison. For example, flag ">" with num 2 updates all forms of members who have three or
	 * more forms in that model. The subquery groups forms by member and filters with HAVING. Ids
	 * are collected first and then updated through an IN list; the method returns 0 when none
	 * match and -1 on any failure, including a rejected flag.
	 */
	public int updateCheckStatusByFormCount(int status, int num , int modelId,String flag) {
		try{
			if(!isComparisonOperator(flag)) {
				throw new IllegalArgumentException("flag");
			}
			String select_hql = " SELECT af_in.id AS id FROM ApplyForm af_in WHERE af_in.applyFormModel.id=:modelId AND af_in.member.id IN ( " +
					" SELECT af_g.member.id FROM ApplyForm af_g WHERE af_g.applyFormModel.id=:modelId GROUP BY af_g.member.id " +
					" HAVING COUNT(af_g.member.id) "+flag+" :num ) ";
			Query temp_query = getSession().createQuery(select_hql);
			temp_query.setParameter("modelId", modelId);
			// Bound as a long to match the Long type that COUNT produces in HQL.
			temp_query.setParameter("num", (long)num);
			@SuppressWarnings("unchecked")
			List<Integer> list = temp_query.list();
			if(list == null || list.size() == 0){
				return 0;
			}else{
				String hql = " UPDATE ApplyForm af_out SET applyCheckStatus=:status  WHERE af_out.id IN ( :list ) ";
				Query query2 = getSession().createQuery(hql);
				query2.setParameter("status", status);
				query2.setParameterList("list", list);
				return query2.executeUpdate();
			}
		}catch(Exception e){
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Counts forms using the filters of the sort-aware listApplyForms, but writes the HQL string
	 * and binds parameters in two separate passes. Both passes test the same conditions in the
	 * same order and walk the same keySet, so the extKey i names line up; changing one pass
	 * without the other leaves a parameter unbound or undefined. Returns -1 after printing any
	 * exception.
	 */
	public Integer getCountByCheckStatus(Integer activityId,String title,Date startDate,Date endDate,Integer modelId, Map<String,String> applyMemberExtFields, Integer status){
		try{
			String hql="";
			
			if(applyMemberExtFields != null && applyMemberExtFields.size() > 0) {
				hql="select count(*) from ApplyForm af, ApplyMember am where af.activity.id=:activityId ";
			}else {
				hql="select count(*) from ApplyForm af where af.activity.id=:activityId";
				
			}
			if(Assure.isNotNull(title)) {
				hql+=" and af.title like :title";
			}
			if(startDate!=null){
				hql+=" and af.creationTime >= :startDate";
			}
			if(endDate!=null){
				hql+=" and af.creationTime <= :endDate";
			}
			if(status!=null && status!=-1){
				hql+=" and af.applyCheckStatus = :status";
			}
			if(modelId!=null&&modelId!=0) {
				hql+=" and af.applyFormModel.id = :modelId";
			}
			
			if(applyMemberExtFields != null && applyMemberExtFields.size() > 0) {
				hql += " and am.activity.id = af.activity.id and am.member.id = af.member.id";
				Set<String> keySet = applyMemberExtFields.keySet();
				int extValueIndex = 0;
				for (String key : keySet) {
					if(key.equals("2")) {
						hql += " and am.memberPhone=:memberPhone";
					}else if(key.equals("3")) {
						hql += " and am.memberNickName like :memberNickName";
					}else {
						hql += " and am.extValue[:extKey" + extValueIndex + "] like :extValue" + extValueIndex;
						extValueIndex++;
					}
				}
				
			}
			
			Query q =getSession().createQuery(hql);			
			q.setParameter("activityId", activityId);
			if(Assure.isNotNull(title)) {
				q.setParameter("title", "%"+title+"%");
			}
			if(startDate!=null){
				q.setParameter("startDate", startDate);
			}
			if(endDate!=null){
				q.setParameter("endDate", endDate);
			}
			if(status!=null && status!=-1){
				q.setParameter("status", status);
			}
			if(modelId!=null && modelId!=0) {
				q.setParameter("modelId", modelId);
			}
			
			if(applyMemberExtFields != null && applyMemberExtFields.size() > 0) {
				Set<String> keySet = applyMemberExtFields.keySet();
				int paramIndex = 0;
				for (String key : keySet) {
					if(key.equals("2")) {
						q.setParameter("memberPhone", applyMemberExtFields.get("2"));
					}else if(key.equals("3")) {
						q.setParameter("memberNickName", "%" + applyMemberExtFields.get("3") + "%");
					}else {
						q.setParameter("extKey" + paramIndex, key);
						q.setParameter("extValue" + paramIndex++, "%" + applyMemberExtFields.get(key) + "%");
					}
				}
			}
			// count(*) yields one Long row, converted to Integer through its text form.
			return Integer.parseInt(q.uniqueResult().toString());
		}catch(Exception e){
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Counts a member's forms in an activity created within any of the given intervals. Each map
	 * supplies "startTime" and "endTime", and both bounds are inclusive. Two intervals give " and
	 * ( ( ...>=:startTime0 and ...<=:endTime0 ) or ( ...>=:startTime1 and ...<=:endTime1 ) ) ".
	 * The list must hold at least one interval, or the generated group contains no condition.
	 */
	@SuppressWarnings("deprecation")
	public Integer findApplyFormCountByMemberIdAndActivityIdAndDrawDaytimes(Integer memberId, Integer activityId, List<Map<String, Date>>  validTimeintervalList) {
		String hql = "select count(*) from ApplyForm af where af.activity.id=:activityId " +
				" and af.member.id=:memberId";
		String drawDaytimesHql = " ( ";
		for(int i=0;i<validTimeintervalList.size();i++){
			drawDaytimesHql += "( af.creationTime>=:startTime"+i+
					" and af.creationTime<=:endTime"+i+" )";
			// Adds " or " between intervals but not after the last one.
			if(i!=validTimeintervalList.size()-1){
				drawDaytimesHql+=" or ";
			}
		}
		drawDaytimesHql+=" ) ";
		hql+= " and " + drawDaytimesHql;
		Query q = getSession().createQuery(hql);
		q.setParameter("activityId", activityId);
		q.setParameter("memberId", memberId);
		for(int i=0;i<validTimeintervalList.size();i++){
			Map<String, Date> validTimeinterval = validTimeintervalList.get(i);
			Date startTime = validTimeinterval.get("startTime");//有效时间段开始日期
			q.setParameter("startTime"+i, startTime);
			Date endTime = validTimeinterval.get("endTime");//有效时间段结束日期
			q.setParameter("endTime"+i, endTime);
		}
		return Integer.parseInt(q.uniqueResult().toString());
	}
	
	//根据memberId整体更新表单所属用户
	public void updateMemberIdByThirdMemberId(Integer formMemberId,Integer toMemberId){
		// One bulk statement moves every form from formMemberId to toMemberId. ApplyForm objects
		// already loaded in the session keep the old member reference until they are refreshed.
		String hql="update from ApplyForm t set t.member.id=:toMemberId where t.member.id=:formMemberId";
		Query q=getSession().createQuery(hql);
		q.setParameter("toMemberId", toMemberId);
		q.setParameter("formMemberId", formMemberId);
		q.executeUpdate();
	}

	/**
	 * Looks the form up through a query rather than a session get, returning the first match or
	 * null when there is none.
	 */
	public ApplyForm getApplyForm(Integer id) {
		String hql="from ApplyForm  where id=:id";
		Finder finder=Finder.create(hql);
		finder.setParam("id", id);
		List<ApplyForm> list=find(finder);
		if(list.size() >0){
			return list.get(0);
		}else{
			return null;
		}
	}
	/**
	 * Matches AFExtValue rows on applyFormId and returns the first row, or null when none exists.
	 */
	public AFExtValue findAFExtValueById(Integer formId){
		String hql="from AFExtValue where applyFormId=:applyFormId";
		Finder finder=Finder.create(hql);
		finder.setParam("applyFormId", formId);
		List<AFExtValue> list = find(finder);
		if(list.size()>0){
			return list.get(0);
		}else{
			return null;
		}
	}
		
	
	
	/*
	 * 	sortType : 1-时间		2-票数		3-审核时间
	 * 	sortOrder : 1-降序		2-升序
	 */
	public Pagination listApplyFormByCondition(Integer activityId,Integer memberId, Integer modelId, 
			String title, Integer applyCheckStatus, JSONArray searchExtFields, Integer sortType,Integer sortOrder, Integer pageNo,Integer pageSize){
		// Unlike the other list methods, a null applyCheckStatus disables the status filter, not
		// -1. Each searchExtFields entry is a JSON object with extFieldUUID, keyword and an
		// optional operate that defaults to "=". operate "like", in any case, matches by substring
		// and "!=" by inequality. Any other operate value adds no condition for that entry.
		Finder finder=Finder.create(" from ApplyForm af where af.activity.id=:activityId ");
		finder.setParam("activityId", activityId);
		if(applyCheckStatus != null) {
			finder.append(" and af.applyCheckStatus=:applyCheckStatus ");
			finder.setParam("applyCheckStatus", applyCheckStatus);
		}
		if(memberId != null){
			finder.append(" and af.member.id=:memberId ");
			finder.setParam("memberId", memberId);
		}
		if(modelId!=null&&modelId!=0) {
			finder.append(" and af.applyFormModel.id = :modelId");
			finder.setParam("modelId", modelId);
		}
		if(title != null && !title.equals("")){
			finder.append(" and af.title like :title ");
			finder.setParam("title", "%"+title+"%");
		}
		if(searchExtFields != null) {
			for(int i = 0; i < searchExtFields.size(); i ++) {
				JSONObject extFieldJSON = searchExtFields.getJSONObject(i);
				String extFieldUUID = extFieldJSON.getString("extFieldUUID");
				String keyword = extFieldJSON.getString("keyword");
				// Parameter names take the array position, so entries that add no condition simply
				// leave gaps in the numbering.
				String keywordParam = "keyword" + i;
				String extFieldParam = "extField" + i;
				String operate = "=";
				if(extFieldJSON.containsKey("operate")) {
					operate = extFieldJSON.getString("operate");
				}
				if(operate.equals("=")) {
					finder.append(" and af.extValue[:" + extFieldParam + "]" +"=:" + keywordParam);
					finder.setParam(extFieldParam, extFieldUUID);
					// String.valueOf turns a missing keyword into the text "null", so the entry is
					// compared against that literal rather than bound as null.
					finder.setParam(keywordParam, String.valueOf(keyword));
				}else if(operate.toLowerCase().equals("like")){
					finder.append(" and af.extValue[:" + extFieldParam + "] like :" + keywordParam);
					finder.setParam(extFieldParam, extFieldUUID);
					finder.setParam(keywordParam, "%" + keyword + "%");
				}else if(operate.equals("!=")) {
					finder.append(" and af.extValue[:" + extFieldParam + "]" +"!=:" + keywordParam);
					finder.setParam(extFieldParam, extFieldUUID);
					finder.setParam(keywordParam, String.valueOf(keyword));
				}
			}
		}
		//sortType 排序类型   sortOrder 升序降序
		if(sortType!=null&&sortOrder!=null) {
			// Combinations outside the three sort types and two orders append no order by.
			if(sortType==1&&sortOrder==1){
				finder.append(" order by af.creationTime desc");
			}else if(sortType==1&&sortOrder==2){
				finder.append(" order by af.creationTime asc");
			}else if(sortType==2&&sortOrder==1){
				finder.append(" order by af.voteNumber desc");
			}else if(sortType==2&&sortOrder==2){
				finder.append(" order by af.voteNumber asc");
			}else if(sortType==3&&sortOrder==1){
				finder.append(" order by af.applyCheckTime desc");
			}else if(sortType==3&&sortOrder==2){
				finder.append(" order by af.applyCheckTime asc");
			}
		}
		return find(finder, pageNo, pageSize);
	}
	
	@SuppressWarnings("unchecked")
	public List<ApplyForm> listApplyFormByActivityId(Integer activityId) {
		// The Integer id is concatenated into the query text instead of bound as a parameter; the
		// query runs on the session factory's current session.
		String hql = "from ApplyForm t where t.activity.id="+activityId;
		Session session = sessionFactory.getCurrentSession();
		Query query = session.createQuery(hql);
		return query.list();
	}

	@SuppressWarnings("unchecked")
	public List<ApplyForm> listByMemberId(Integer memberId) {
		// Supplies the per-form list that deleteByMemberId walks; the id is concatenated in the
		// same way as in listApplyFormByActivityId.
		String hql = "from ApplyForm t where t.member.id="+memberId;
		Session session = sessionFactory.getCurrentSession();
		Query query = session.createQuery(hql);
		return query.list();
	}

	/**
	 * Counts forms per hour when start and end share a day of the year, and per date otherwise.
	 * Returns a map from bucket label to count, with empty buckets filled with 0. Both date
	 * strings must parse as "yyyy-MM-dd HH:mm:ss"; unparseable text throws
	 * IllegalArgumentException. modelId and activityId are unboxed, so neither may be null.
	 */
	@SuppressWarnings("deprecation")
	public Map<String ,Long> statisticApplyForm(Integer activityId,Integer modelId,Integer status, String startDate,
			String endDate,HttpServletRequest request) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String hql="";
		Date begin=null;
		Date end=null;
		try {
			 begin=sdf.parse(startDate);
			 end=sdf.parse(endDate);
		} catch (ParseException e1) {
			throw new IllegalArgumentException(e1);
		}
		Calendar c1=Calendar.getInstance();
		c1.setTime(begin);
		Calendar c2=Calendar.getInstance();
		c2.setTime(end);
		int b = c1.get(Calendar.DAY_OF_YEAR);//一年中自然日
		int e = c2.get(Calendar.DAY_OF_YEAR);//统计结束日期
		 // The filter is picked in order: a model id other than -1 first, then a nonzero activityId,
		 // otherwise the code.
		 if(modelId!=-1){//表单模型id不为-1的情况
			 if(b==e){//统计开始小时
				 hql="select count(*),hour(am.creationTime) from ApplyForm am where am.applyFormModel.id=:modelId";
			 }else{//统计开始天数
				 hql="select count(*),date(am.creationTime) from ApplyForm am where am.applyFormModel.id=:modelId"; 
			 }
		}else 	if(activityId!=0){
			 if(b==e){//统计开始小时
				 hql="select count(*),hour(am.creationTime) from ApplyForm am where am.activity.id=:activityId";
			 }else{//统计开始天数
				 hql="select count(*),date(am.creationTime) from ApplyForm am where am.activity.id=:activityId";
			 }
		 }else{
			 if(b==e){//统计开始小时
				 hql="select count(*),hour(am.creationTime) from ApplyForm am where am.code=:code";
			 }else{//统计开始天数
				 hql="select count(*),date(am.creationTime) from ApplyForm am where am.code=:code";
			 }
		 }
		 
		 Finder finder=Finder.create(hql);
		 if(modelId!=-1){
				finder.setParam("modelId", modelId);
			}else	if(activityId!=0){
				finder.setParam("activityId", activityId);
			}
			else{
				// Reached only when modelId is -1 and activityId is 0. Filters by the logged-in
				// Member's unique code taken from the cookie info.
				Map<String, Object> sessionInfo = sessionService.getCookieInfo(request);
			    Member loginUser = (Member) sessionInfo.get("loginUser");
				String code = loginUser.getUniqueCode();
				finder.setParam("code", code);
			}
		
		// Only 0, 1 and 2 add a literal condition; any other value besides -1 adds none.
		if(status!=null&&status!=-1){
			if(status==0){
			finder.append(" and am.applyCheckStatus=0 ");
			}
			if(status==1){
				finder.append(" and am.applyCheckStatus=1 ");
			}
			if(status==2){
				finder.append(" and am.applyCheckStatus=2 ");
			}
		}
		
		// Both strings already parsed above, so they are non-empty here and both bounds are always
		// applied with the parsed Dates.
		if(startDate!=null&&!startDate.equals("")){
			finder.append(" and am.creationTime>=:startDate ");
			finder.setParam("startDate", begin);
		}
		if(endDate!=null&&!endDate.equals("")){
			finder.append(" and am.creationTime<=:endDate ");
			finder.setParam("endDate", end);
		}
		if(b==e){//统计小时的末尾
			 finder.append(" group by hour(am.creationTime) ");
		}else{//统计天数的末尾
			 finder.append(" group by date(am.creationTime) ");
		 }
		 List  list = find(finder);
		
		Map<String ,Long> map=new HashMap<String, Long>();
		Iterator ite=list.iterator();
		while(ite.hasNext()){
			Object[] next=(Object[])ite.next();
			// Hourly rows are keyed by hour plus one, so database hours 0 to 23 become "1" to
			// "24", matching the fill loop below. Daily rows use the value's text, which the fill
			// loop expects in "yyyy-MM-dd" form.
			String key= b==e ? String.valueOf(((Number) next[1]).intValue() + 1) : next[1].toString();
			// count(*) comes back as Long in HQL.
			Long value= (Long) next[0];
			map.put(key, value);
		}
		if(b==e){//统计小时的末尾
			// Ensures all 24 hourly keys exist, adding 0 for hours with no forms.
			for(int x=1;x<=24;x++){
				String key=String.valueOf(x);
				if(!map.containsKey(key)){
					map.put(key, 0L);
				}
			}
			 
		}else{//统计天数的末尾
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");  
			long be =begin.getTime() ;
			long ed =end.getTime() ;
			// Steps forward one day in milliseconds from begin while the instant is not after end.
			// With begin at 10:00 on day D and end at 09:00 on day D+2, only D and D+1 get keys
			// here, because D+2 at 10:00 is past end.
			for(long x=be;x<=ed;x+=86400000L){
				String key=format.format(new Date(x)); 
				if(!map.containsKey(key)){
					map.put(key, 0L);
				}
			}
			 
		 }
		return map;
	}

	/**
	 * Lists forms in an inclusive creation-time window for one model, or for the logged-in
	 * member's code when modelId is -1. Both date strings are required and parsed as "yyyy-MM-dd
	 * HH:mm:ss"; parse failures become IllegalArgumentException. Status 0, 1 or 2 adds a literal
	 * condition; -1, null or other values add none.
	 */
	@SuppressWarnings("unchecked")
	public List<ApplyForm> findapplyFormBymodelIdAnddate(Integer modelId,Integer status, String startDate, String endDate, HttpServletRequest request) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String hql="";
		if(modelId!=-1){
			hql="from ApplyForm  where applyFormModel.id=:modelId and creationTime>=:startDate and creationTime<=:endDate";
				}else{
		hql="from ApplyForm  where code=:code and creationTime>=:startDate and creationTime<=:endDate";
		}
		Finder finder=Finder.create(hql);
		if(modelId!=-1){
			finder.setParam("modelId", modelId);
				}else{
					Map<String, Object> sessionInfo = sessionService.getCookieInfo(request);
				    Member loginUser = (Member) sessionInfo.get("loginUser");
					String code = loginUser.getUniqueCode();
		finder.setParam("code", code);
				}
		try {
			finder.setParam("startDate", sdf.parse(startDate));
			finder.setParam("endDate", sdf.parse(endDate));
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
		if(status!=null&&status!=-1){
			if(status==0){
			finder.append(" and applyCheckStatus=0 ");
			}
			if(status==1){
				finder.append(" and applyCheckStatus=1 ");
			}
			if(status==2){
				finder.append(" and applyCheckStatus=2 ");
			}
		}
		return find(finder);
	}

	/**
	 * Bulk delete of an activity's forms whose memberPhone equals phone exactly; returns the
	 * number of rows removed.
	 */
	public int deleteByActivityIdAndPhone(Integer activityId, String phone) {
		String hql = "delete from ApplyForm t where t.activity.id = :activityId and t.memberPhone = :memberPhone ";
		Query query = getSession().createQuery(hql);
		query.setParameter("activityId", activityId);
		query.setParameter("memberPhone", phone);
		return query.executeUpdate();
	}

	@SuppressWarnings("unchecked")
	public List<ApplyForm> listByActivityIdAndPhone(Integer activityId, String phone) {
		String hql = " from ApplyForm t where t.activity.id = :activityId and t.memberPhone = :memberPhone ";
		Query query = getSession().createQuery(hql);
		query.setParameter("activityId", activityId);
		query.setParameter("memberPhone", phone);
		return query.list();
	}

}
