/*
 * Queries QuestionAnswer rows: filtered and paged listings, matching counts, per-day totals, score
 * sums per member, and bulk deletes or member reassignment. Listings go through Finder and the
 * inherited find. Counts and aggregates build the HQL string first and then bind parameters on a
 * Hibernate Query in a second pass, so every condition that adds a named parameter must appear
 * with the same test in both passes. Date strings are read with the pattern yyyy-MM-dd.
 */
package com.ralralia.amc.dao.questionnaire;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.questionnaire.QuestionAnswer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class QuestionAnswerDao extends HibernateBaseDao<QuestionAnswer, Integer>{

	@Override
	protected Class<QuestionAnswer> getEntityClass() {
		return QuestionAnswer.class;
	}
	/**
	 * 根据questionId 获取所有的回答列表
	 * @param questionnaireId
	 * @param mainbody 主体id，大于0时按主体筛选
	 * @param nickName 用户昵称
	 * @param minScore
	 * @param maxScore
	 * @param startDate
	 * @param endDate
	 * @param sortType
	 * @param sortOrder
	 * @param currentPage
	 * @param pageSize
	 * @return
	 */
	public List<QuestionAnswer> listAnswerByquestionId(int questionnaireId,
			Integer mainbody,String nickName, Integer minScore, Integer maxScore, String startDate,String endDate,
			Integer sortType, Integer sortOrder, Integer currentPage, Integer pageSize,String memberName,String memberPhone,String organization,String department,String organizationCode) {
		// "1=1" lets each optional filter be appended with a leading " and", whichever earlier
		// filters applied.
		String hql = " from QuestionAnswer a where 1=1 ";
		Finder f = Finder.create(hql);
		f.append(" and a.questionnaire.id = :questionnaireId ");
		f.setParam("questionnaireId", questionnaireId);
		// A null or non-positive mainbody leaves this filter off, so answers from every mainbody
		// are listed.
		if(mainbody != null && mainbody > 0){
			f.append(" and a.mainbody.id = :mainbody ");
			f.setParam("mainbody", mainbody);
		}
		if(nickName != null && !"".equals(nickName)){
			f.append(" and a.member.nickName like :nickName ");
			// Wrapping the value in % makes this a substring match, so "abc" matches "xabcx". The
			// member name, phone, organization, department and organization code filters below
			// work the same way.
			f.setParam("nickName", "%"+nickName+"%");
		}
		if(memberName != null && !"".equals(memberName)){
			f.append(" and a.memberName like :memberName ");
			f.setParam("memberName", "%"+memberName+"%");
		}
		if(memberPhone != null && !"".equals(memberPhone)){
			f.append(" and a.memberPhone like :memberPhone ");
			f.setParam("memberPhone", "%"+memberPhone+"%");
		}
		if(organization != null && !"".equals(organization)){
			f.append(" and a.organization like :organization ");
			f.setParam("organization", "%"+organization+"%");
		}
		if(department != null && !"".equals(department)){
			f.append(" and a.department like :department ");
			f.setParam("department", "%"+department+"%");
		}
		if(organizationCode != null && !"".equals(organizationCode)){
			f.append(" and a.organizationCode like :organizationCode ");
			f.setParam("organizationCode", "%"+organizationCode+"%");
		}
		// A bound is applied only when it is non-negative, so a negative minScore or maxScore
		// means no bound. Both bounds are inclusive.
		if(minScore != null && !"".equals(minScore) && minScore>=0){
			f.append(" and a.score >= :minScore ");
			f.setParam("minScore", minScore);
		}
		if(maxScore != null && !"".equals(maxScore) && maxScore>=0){
			f.append(" and a.score <= :maxScore ");
			f.setParam("maxScore", maxScore);
		}
		if(startDate != null && !"".equals(startDate) ){
			// The start date is compared with >=, so answers created at or after the parsed date
			// are kept.
			Date sDate = DateUtil.strToDate(startDate, "yyyy-MM-dd");
			f.append(" and a.creationTime >= :sDate");
			f.setParam("sDate", sDate);
		}
		if(endDate != null && !"".equals(endDate) ){
			Date eDate = DateUtil.strToDate(endDate, "yyyy-MM-dd");
			// Adding 86400000 ms (24 × 60 × 60 × 1000, one day) and comparing with a strict <
			// moves the bound one day past the parsed end date. An end date of day D therefore
			// keeps answers created before day D+1 begins.
			Date nextDate = new Date(eDate.getTime()+86400000);
			f.append(" and a.creationTime < :eDate");
			f.setParam("eDate", nextDate);
		}

		// The most recently modified answers come first, with ties broken by creation time.
		f.append(" order by a.modificationTime desc,a.creationTime desc");
		if(currentPage !=null && pageSize != null ){
			// currentPage is zero-based: page 2 with pageSize 10 skips 20 rows and returns at most
			// 10. Paging is applied only when both values are given.
			f.setFirstResult(currentPage*pageSize);
			f.setMaxResults(pageSize);
		}
		return find(f);
	}
	/**
	 * 根据questionId 获取所有的回答的个数
	 * @param questionnaireId
	 * @param mainbodyId 主体id，大于0时按主体筛选
	 * @param nickName 用户昵称
	 * @param minScore
	 * @param maxScore
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public int countAnswerByquestionId(int questionnaireId, Integer mainbodyId,String nickName, Integer minScore,
			Integer maxScore, String startDate, String endDate) {
		// Applies the questionnaire, mainbody, nickname, score and date filters with the same
		// rules as the listing above, without paging.
		String hql = " select count(*) from QuestionAnswer a where 1=1 ";
		hql += " and a.questionnaire.id = :questionnaireId ";
		if(mainbodyId != null && mainbodyId > 0){
			hql += " and a.mainbody.id = :mainbodyId ";
		}
		if(nickName != null && !"".equals(nickName)){
			hql += " and a.member.nickName like :nickName ";
		}
		if(minScore != null && !"".equals(minScore) && minScore>=0){
			hql += " and a.score >= :minScore ";
		}
		if(maxScore != null && !"".equals(maxScore) && maxScore>=0){
			hql += " and a.score <= :maxScore ";
		}
		if(startDate != null && !"".equals(startDate) ){
			hql += " and a.creationTime >= :sDate";
		}
		if(endDate != null && !"".equals(endDate) ){
			hql += " and a.creationTime < :eDate";
		}
		// Each parameter is bound under the same condition that added it to the string; binding a
		// name that is not in the HQL, or leaving one unbound, makes Hibernate throw.
		Query q = getSession().createQuery(hql);
		q.setParameter("questionnaireId", questionnaireId);
		if(mainbodyId != null && mainbodyId > 0){
			q.setParameter("mainbodyId", mainbodyId);
		}
		if(nickName != null && !"".equals(nickName)){
			q.setParameter("nickName", "%"+nickName+"%");
		}
		if(minScore != null && !"".equals(minScore) && minScore>=0){
			q.setParameter("minScore", minScore);
		}
		if(maxScore != null && !"".equals(maxScore) && maxScore>=0){
			q.setParameter("maxScore", maxScore);
		}
		if(startDate != null && !"".equals(startDate) ){
			Date sDate = DateUtil.strToDate(startDate, "yyyy-MM-dd");
			q.setParameter("sDate", sDate);
		}
		if(endDate != null && !"".equals(endDate) ){
			Date eDate = DateUtil.strToDate(endDate, "yyyy-MM-dd");
			Date nextDate = new Date(eDate.getTime()+86400000);
			q.setParameter("eDate", nextDate);
		}
		 // count(*) arrives as a Long and is returned as an int through its string form.
		 return Integer.parseInt(q.uniqueResult().toString());
	}
	
	
	public int countAnswerByquestionId(int questionnaireId, Integer mainbodyId,String nickName, Integer minScore,
			Integer maxScore, String startDate, String endDate,Integer isQuestionBank) {
		
		String hql  ="";
		// When isQuestionBank is 1, distinct memberId values are counted, so a member who answered
		// three times counts once. Any other value, including null, counts answer rows.
		if(isQuestionBank!=null && isQuestionBank==1) {
			hql = " select count( DISTINCT a.memberId ) from QuestionAnswer a where 1=1 ";
		} else {
			hql = " select count(*) from QuestionAnswer a where 1=1 ";
		} 
		hql += " and a.questionnaire.id = :questionnaireId ";
		if(mainbodyId != null && mainbodyId > 0){
			hql += " and a.mainbody.id = :mainbodyId ";
		}
		if(nickName != null && !"".equals(nickName)){
			hql += " and a.member.nickName like :nickName ";
		}
		if(minScore != null && !"".equals(minScore) && minScore>=0){
			hql += " and a.score >= :minScore ";
		}
		if(maxScore != null && !"".equals(maxScore) && maxScore>=0){
			hql += " and a.score <= :maxScore ";
		}
		if(startDate != null && !"".equals(startDate) ){
			hql += " and a.creationTime >= :sDate";
		}
		if(endDate != null && !"".equals(endDate) ){
			hql += " and a.creationTime < :eDate";
		}
		Query q = getSession().createQuery(hql);
		q.setParameter("questionnaireId", questionnaireId);
		if(mainbodyId != null && mainbodyId > 0){
			q.setParameter("mainbodyId", mainbodyId);
		}
		if(nickName != null && !"".equals(nickName)){
			q.setParameter("nickName", "%"+nickName+"%");
		}
		if(minScore != null && !"".equals(minScore) && minScore>=0){
			q.setParameter("minScore", minScore);
		}
		if(maxScore != null && !"".equals(maxScore) && maxScore>=0){
			q.setParameter("maxScore", maxScore);
		}
		if(startDate != null && !"".equals(startDate) ){
			Date sDate = DateUtil.strToDate(startDate, "yyyy-MM-dd");
			q.setParameter("sDate", sDate);
		}
		if(endDate != null && !"".equals(endDate) ){
			Date eDate = DateUtil.strToDate(endDate, "yyyy-MM-dd");
			Date nextDate = new Date(eDate.getTime()+86400000);
			q.setParameter("eDate", nextDate);
		}
		return Integer.parseInt(q.uniqueResult().toString());
	}

	/**
	 * 根据主体id 或者问卷id 获取每天的答题数
	 * @param questionnaireId
	 * @param mainbodyId
	 * @return
	 */
	public JSONObject countQuestionAnswerByEveryday(int questionnaireId, Integer mainbodyId) {
		// Groups answers by the calendar day of creationTime using the database function
		// DATE_FORMAT, which gives each day as an eight-digit year-month-day string.
		String hql = "SELECT DATE_FORMAT(q.creationTime,'%Y%m%d') as days,COUNT(id) as COUNT FROM QuestionAnswer q where q.questionnaire.id=:questionnaireId ";
		if(mainbodyId != null && mainbodyId > 0){
			hql += " and q.mainbody.id = :mainbodyId ";
		}
		hql += " GROUP BY DATE_FORMAT(q.creationTime,'%Y%m%d') ";
		Query q =  getSession().createQuery(hql);
		q.setParameter("questionnaireId", questionnaireId);
		if(mainbodyId != null && mainbodyId > 0){
			q.setParameter("mainbodyId", mainbodyId);
		}
		List<Object[]> list = q.list();
		JSONObject json = new JSONObject();
		// Each row is a day string followed by its count; for example, three answers on one day
		// give that day's key the value 3. Days with no answers get no key.
		for(Object[] object:list){
			String key = (String) object[0];
			json.put(key, object[1]);
		}
		return json;
	}

	public List<QuestionAnswer> listQuestionAnswerByMemberId(	Integer questionnaireId, Integer memberId) {
		String hql = " from QuestionAnswer a where 1=1 ";
		Finder f = Finder.create(hql);
		// The questionnaire and member filters are each skipped when their value is null or not
		// positive; if both are skipped, every answer is returned.
		if(questionnaireId != null && questionnaireId > 0){
			f.append(" and a.questionnaire.id= :questionnaireId ");
			f.setParam("questionnaireId", questionnaireId);
		}
		if(memberId != null && memberId>0){
			f.append(" and a.member.id= :memberId ");
			f.setParam("memberId", memberId);
		}
		return find(f);
	}

	public int deleteByQuestionnaireId(int questionnaireId) {
		String hql = "delete from QuestionAnswer a where a.questionnaire.id= :questionnaireId ";
		Query q = getSession().createQuery(hql);
		q.setParameter("questionnaireId", questionnaireId);
		return q.executeUpdate();
	}

	public int deleteByMemberId(int memberId) {
		String hql = "delete from QuestionAnswer a where a.member.id= :memberId ";
		Query q = getSession().createQuery(hql);
		q.setParameter("memberId", memberId);
		return q.executeUpdate();
	}

	/**
	 * 更新问卷提交人信息
	 * @param formMemberId
	 * @param toMemberId
	 */
	public void updateMemberIdByThirdMemberId(Integer formMemberId, Integer toMemberId) {
		// Moves every answer from formMemberId to toMemberId in one bulk statement; QuestionAnswer
		// objects already loaded in the session are not refreshed.
		String hql = "update QuestionAnswer a set a.member.id= :toMemberId where a.member.id=:formMemberId ";
		Query q = getSession().createQuery(hql);
		q.setParameter("toMemberId", toMemberId);
		q.setParameter("formMemberId", formMemberId);
		q.executeUpdate();
	}

	/**
	 * 根据问卷id
	 * @param questionnaireId
	 * @param memberId 若为null则返回所有
	 * @param now 若为null则是所有
	 * @return
	 */
	public List<QuestionAnswer> listQuestionAnswerByMemberId(Integer questionnaireId,
			Integer memberId, Date now,Integer subjectTemporaryId) {
		String hql = " from QuestionAnswer a where 1=1 ";
		Finder f = Finder.create(hql);
		// This overload filters on the plain memberId and subjectTemporaryId fields, while the
		// earlier one goes through a.member.id.
		if(subjectTemporaryId != null && subjectTemporaryId>0){
			f.append(" and a.subjectTemporaryId= :subjectTemporaryId ");
			f.setParam("subjectTemporaryId", subjectTemporaryId);
		}
		if(memberId != null && memberId >0){
			f.append(" and a.memberId= :memberId ");
			f.setParam("memberId", memberId);
		}
		if(questionnaireId != null && questionnaireId > 0){
			f.append(" and a.questionnaire.id= :questionnaireId ");
			f.setParam("questionnaireId", questionnaireId);
		}
		if(null != now){
			// Formatting now as yyyy-MM-dd and parsing it back drops the time of day, which gives
			// midnight in the default time zone. endTime is one day later, so the window covers
			// exactly that day.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String dateString = formatter.format(now);
			Date starTime = null;
			Date endTime = null;
			try {
				starTime = formatter.parse(dateString);
				endTime = new Date(starTime.getTime()+24*60*60*1000);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			f.append(" and a.creationTime >= :starTime");
			f.setParam("starTime", starTime);
			f.append(" and a.creationTime < :endTime");
			f.setParam("endTime", endTime);
		}
		return find(f);
	}

	public int countQuestionAnswerByMemberId(Integer questionnaireId,Integer memberId, Date now) {
		String hql = "select count(*) from QuestionAnswer a where 1=1 ";
		if(questionnaireId != null && questionnaireId > 0){
			hql += " and a.questionnaire.id= :questionnaireId ";
		}
		if(memberId != null && memberId >0){
			hql += " and a.memberId= :memberId ";
		}
		if(null != now){
			// The day window is bound below from now, using the same format-and-parse steps as the
			// listing above.
			hql += " and a.creationTime >= :starTime and a.creationTime < :endTime ";
		}
		Query q = getSession().createQuery(hql);
		if(questionnaireId != null && questionnaireId > 0){
			q.setParameter("questionnaireId", questionnaireId);
		}
		if(memberId != null && memberId >0){
			q.setParameter("memberId", memberId);
		}
		if(null != now){
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String dateString = formatter.format(now);
			Date starTime = null;
			Date endTime = null;
			try {
				starTime = formatter.parse(dateString);
				endTime = new Date(starTime.getTime()+24*60*60*1000);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			q.setParameter("starTime", starTime);
			q.setParameter("endTime", endTime);
		}
		return Integer.parseInt(q.uniqueResult().toString());
	}
	
	/**
	 * 积分排行
	 * @param questionnaireId
	 * @return
	 */
	public List<Object[]> getScoreRank(Integer questionnaireId,Integer pageNo,Integer pageSize){
		// Sums score per member, highest total first; each row is an Object[] holding the memberId
		// and its sum.
		String hql="SELECT q.memberId,SUM(score)  FROM QuestionAnswer q WHERE q.questionnaire.id=:questionnaireId GROUP BY q.memberId ORDER BY SUM(score) DESC";
		Query q =  getSession().createQuery(hql);
		q.setParameter("questionnaireId", questionnaireId);
		// pageNo is zero-based: pageNo 1 with pageSize 20 starts at row 20. A null value, a
		// negative pageNo or a non-positive pageSize returns the whole ranking.
		if(pageNo!=null && pageNo>=0 && pageSize!=null && pageSize>0) {
			q.setFirstResult(pageNo*pageSize);
			q.setMaxResults(pageSize);
		}
		return q.list();
	}
	
	
	/**
	 * 积分排行总人数
	 * @param questionnaireId
	 * @return
	 */
	public int getTotalScoreRank(Integer questionnaireId){
		// Counts the distinct members who answered the questionnaire, which equals the number of
		// rows getScoreRank returns without paging.
		String hql="SELECT count(DISTINCT q.memberId )  FROM QuestionAnswer q WHERE q.questionnaire.id=:questionnaireId ";
		Query q =  getSession().createQuery(hql);
		q.setParameter("questionnaireId", questionnaireId);
		return Integer.parseInt(q.uniqueResult().toString());
	}
	
	/**
	 * 根据问卷id，用户ID得到当前用户积分
	 * @param questionnaireId
	 * @return
	 */
	public Long getScore(Integer questionnaireId,Integer memberId){
		String hql="SELECT SUM(score)  FROM QuestionAnswer q WHERE q.questionnaire.id=:questionnaireId and q.memberId=:memberId ";
		Query q =  getSession().createQuery(hql);
		q.setParameter("questionnaireId", questionnaireId);
		q.setParameter("memberId", memberId);
		List<Long> list=q.list();
		Long o=list.get(0);
		// SUM over no matching rows yields null, which is replaced with 0 so callers always
		// receive a number.
		if(o==null){
			o=0l;
		}
		return o;
	}

	public int deleteByMemberId(Integer memberId) {
		// This Integer overload runs the same delete as the int version; Java chooses between them
		// by the argument's static type.
		String hql="delete from QuestionAnswer q where q.member.id = :memberId";
		Query query = getSession().createQuery(hql);
		query.setParameter("memberId", memberId);
		return query.executeUpdate();
	}

}
