/*
 * Looks up temporary subject records, optionally narrowed to one questionnaire, one member, and
 * the calendar day containing a given time. Null or non-positive ids and a null time each skip
 * their filter, so passing nothing returns every record.
 */
package com.ralralia.amc.dao.questionnaire;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.questionnaire.SubjectTemporary;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class SubjectTemporaryDao extends HibernateBaseDao<SubjectTemporary,Integer>{

	@Override
	protected Class<SubjectTemporary> getEntityClass() {
		return SubjectTemporary.class;
	}
	
	public List<SubjectTemporary> listSubjectTemporaryByQuestionnaireIdAndMemberId( Integer questionnaireId,Integer memberId,Date now ){
		String hql=" from SubjectTemporary a where 1=1 ";
		
		Finder f = Finder.create(hql);
		
		if(questionnaireId!=null &&  questionnaireId>0 ){
			f.append(" and a.questionnaire.id= :questionnaireId ");
			f.setParam("questionnaireId", questionnaireId  );
		}
		
		if( memberId!=null && memberId>0 ){
			f.append(" and a.memberId= :memberId ");
			f.setParam("memberId",  memberId );
		}
		if(null!=now){
			// restrict to the calendar day of "now"
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String dateString = formatter.format(now);
			Date starTime = null;
			Date endTime = null;
			try {
				// Parsing the formatted day back drops the time of day, giving the start of now's
				// day in the default time zone. For example, now at 15:30 on day D keeps records
				// from 00:00 on D up to 24 hours later.
				starTime = formatter.parse(dateString);
				endTime = new Date(starTime.getTime() + 86400000);
			} catch (ParseException e) {
				// On a parse failure, both bounds stay null and are still appended and bound.
				e.printStackTrace();
			}
			f.append(" and a.creationTime >= :starTime");
			f.setParam("starTime", starTime);
			f.append(" and a.creationTime < :endTime");
			f.setParam("endTime", endTime);
		}
		
		return this.find(f);
	}

}
