/*
 * Pages through invitation logs, either for one source code with optional date, member and phone
 * filters or for a single member id alone, returning findByPage results.
 */
package com.ralralia.amc.dao.member;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.member.InvitationLog;

import org.springframework.stereotype.Repository;

@Repository
public class InvitationLogDao extends
		HibernateBaseDao<InvitationLog, Integer> {

	@Override
	protected Class<InvitationLog> getEntityClass() {
		return InvitationLog.class;
	}
	/**
	 * 根据条件查询邀请记录
	 * 
	 * @return
	 */
	public Pagination getInvitationLogsByProperty(String startDateText,String endDateText, int currentPage, int pageSize,
			int memberId,String sourceCode,String phoneNumber) {
		Finder f = Finder.create("from InvitationLog where 1=1 and sourceCode=:sourceCode");
		f.setParam("sourceCode",sourceCode);
		// Both date bounds are inclusive and optional, and they are bound as the given text rather
		// than parsed into dates here.
		if(null != startDateText && !"".equals(startDateText)){
			f.append(" and creationTime>=:startDateText");
			f.setParam("startDateText",startDateText);
		}
		if(null != endDateText && !"".equals(endDateText)){
			f.append(" and creationTime<=:endDateText");
			f.setParam("endDateText",endDateText);
		}
		// A memberId of 0 or -1 means no member filter, so logs of every member under the source
		// code are returned.
		if(0 != memberId && -1 != memberId ){
			f.append(" and memberId=" + memberId);	
		}
		if(phoneNumber!=null && !"".equals(phoneNumber)){
			
			// One phone number matches either mobilephone or inviteMemberMobilephone, so logs
			// where it appears in either field are included.
			f.append(" and (mobilephone= :phoneNumber or inviteMemberMobilephone=:phoneNumber) ");
			f.setParam("phoneNumber",phoneNumber);
		}
		f.append(" order by creationTime desc");
		return findByPage(f, currentPage, pageSize);
	}
	/**
	 * 根据个人会员id查找邀请记录
	 */
	public Pagination listLogByMemberId(int memberId,int pageNo, int pageSize){
		Finder f = Finder.create("from InvitationLog where memberId=" + memberId);
		return findByPage(f, pageNo, pageSize);
	}
	
}
