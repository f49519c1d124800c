/*
 * Manages member accounts: it creates, looks up, updates, locks and deletes Member records, mostly
 * by passing calls through to MemberDao. It also reads PowerOrder end dates to find enterprise
 * accounts that are close to expiry. Because the class is @Transactional, each public method runs
 * in one Spring transaction, so multi-step work such as the cascade of deletes in deleteMember
 * commits or rolls back as a unit on a runtime exception. The update methods share one pattern:
 * load the entity with memberDao.get, change fields, then call memberDao.update. The registration
 * builders fill the same defaults (role 0, zero counters, MD5-hashed password, share URL and
 * bucket from config, a random UUID). They assign a six-character invitation code from
 * getRandomString when a mobile phone is present.
 */
package com.ralralia.amc.service.member.impl;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.MyBeanUtils;
import com.ralralia.amc.dao.activity.ApplyFormDao;
import com.ralralia.amc.dao.disclosematerial.DiscloseMaterialDao;
import com.ralralia.amc.dao.drawRaffle.DrawAwardLogsDao;
import com.ralralia.amc.dao.member.MemberDao;
import com.ralralia.amc.dao.order.PowerOrderDao;
import com.ralralia.amc.dao.questionnaire.QuestionAnswerDao;
import com.ralralia.amc.dao.questionnaire.SubjectAnswerDao;
import com.ralralia.amc.model.activity.ApplyForm;
import com.ralralia.amc.model.disclosematerial.DiscloseMaterial;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.order.PowerOrder;
import com.ralralia.amc.model.questionnaire.QuestionAnswer;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.util.ISystemConfigService;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class MemberService implements IMemberService {

	@Resource
	private MemberDao memberDao;
	@Resource
	private PowerOrderDao powerOrderDao;
	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
	private IPictureContentService pictureContentService;
	/**
	 * applyFormDao, questionAnswerDao, subjectAnswerDao, drawAwardLogsDao and discloseMaterialDao
	 * are used only by deleteMember.
	 */
	@Resource
	private ApplyFormDao applyFormDao;
	@Resource
	private QuestionAnswerDao questionAnswerDao;
	@Resource
	private SubjectAnswerDao subjectAnswerDao;
	@Resource
	private DrawAwardLogsDao drawAwardLogsDao;
	@Resource
	private DiscloseMaterialDao discloseMaterialDao;
	
	@Override
	public void lockMember(Integer memberId, int type) {
		// type selects which flags change: 0 sets both, 1 sets only isLocked, and 2 sets only
		// isLockedInApp. Any other value changes neither flag, but the member is still written
		// back.
		Member member = memberDao.get(memberId);
		
		if(type==0 || type==1 ){
			member.setIsLocked(1);
		}
		if(type==0 || type==2 ){
			member.setIsLockedInApp(1);
		}
		memberDao.update(member);
	}
	@Override
	public void unlockMember(Integer memberId, int type) {
		// Mirror of lockMember with the same type codes, clearing the flags to 0 instead of
		// setting them.
		Member member = memberDao.get(memberId);
		
		if(type==0 || type==1 ){
			member.setIsLocked(0);
		}
		if(type==0 || type==2 ){
			member.setIsLockedInApp(0);
		}
		memberDao.update(member);		
	}

	/**
	 * Removes the member's dependent rows before the member itself, in this order: pictures of
	 * content type 11 keyed by member id, pictures of type 16 keyed by each apply-form id,
	 * questionnaire answers, draw-award logs, disclose materials, and finally the Member row.
	 */
	@Override
	public void deleteMember(Integer memberId) {
		//把图集图片信息删除
		pictureContentService.deleteByContentTypeAndContentId(11, memberId);
		
		//把专题活动中提交的图片删除
		List<ApplyForm> afList = applyFormDao.listByMemberId(memberId);
		// Pictures of type 16 are keyed by apply-form id, not member id, so the member's forms are
		// fetched first; this loop deletes only their pictures.
		for(ApplyForm af:afList){
			pictureContentService.deleteByContentTypeAndContentId(16, af.getId());
		}
		
		//删除问卷答案
		List<QuestionAnswer> questionAnswerList = questionAnswerDao.listQuestionAnswerByMemberId(null,memberId);
		for(QuestionAnswer questionAnswer:questionAnswerList){
			// Subject answers go before their parent question answer, so no subject answer row is
			// left pointing at a deleted question answer.
			subjectAnswerDao.deleteByQuestionAnswerId(questionAnswer.getId());
		    questionAnswerDao.delete(questionAnswer);
		}
		
		drawAwardLogsDao.deteleByMemberId(memberId);
		
		// Disclose materials are found through the paginated list query with only the third
		// argument, the member id, set and every other filter null.
		Pagination listDiscloseMaterial = discloseMaterialDao.listDiscloseMaterial(null, null, memberId, null, null, null, null, null, null, null, null, null, null, null, null);
		// The unchecked cast relies on listDiscloseMaterial filling the page with DiscloseMaterial
		// entities.
		List<DiscloseMaterial> list = (List<DiscloseMaterial>) listDiscloseMaterial.getList();
		
		for (DiscloseMaterial dm : list) {
			discloseMaterialDao.delete(dm);
		}
	
     	// Runs last, after every child row above has been removed.
     	memberDao.delete(memberId);		
	}
	
	@Override
	public Member getMember(Integer memberId) {
		return memberDao.getMember(memberId);
	}

	/**
	 * Like the other single-field setters below, this overwrites the stored value instead of
	 * adding to it, so callers pass the new total.
	 */
	@Override
	public void updateScore(Integer memberId, Integer value) {
		Member member = memberDao.get(memberId);
		member.setScore(value);
		memberDao.update(member);
	}

	@Override
	public void updateVirtual(Integer memberId, Integer value) {
		Member member = memberDao.get(memberId);
		member.setVirtualCurrency(value);
		memberDao.update(member);
	}

	@Override
	public void updateScoreAndVirtual(Integer memberId, Integer val, Integer value) {
		Member member = memberDao.get(memberId);
		member.setVirtualCurrency(value);
		member.setScore(val);
		memberDao.update(member);
	}
	@Override
	public void updateAlipayInformation(Integer memberId, String jsonString) {
		Member member = memberDao.get(memberId);
		member.setAlipayInformation(jsonString);
		memberDao.update(member);
	}

	@Override
	public void updateExperience(Integer memberId, Integer value) {
		Member member = memberDao.get(memberId);
		member.setExperience(value);
		memberDao.update(member);
	}

	@Override
	public Pagination listMembers(Integer[] role, Integer pageNo,
			Integer pageSize, Integer sortOrder, Integer sortType,String enterpriseId,
			String nickName, String mobile, String mail, String userName,
			Integer identity,String createTimeStart,String createTimeEnd) {
		
		// Both bounds are parsed with the yyyy-MM-dd pattern, so callers pass day-level strings
		// and the DAO receives Date values.
		String format = "yyyy-MM-dd";
		Date start = MyBeanUtils.stringToDate(createTimeStart, format);
		Date end = MyBeanUtils.stringToDate(createTimeEnd, format);
		return memberDao.listMembers(role, pageNo, pageSize, sortOrder, sortType,enterpriseId, nickName, mobile, mail, userName, identity, start, end);
	}

	/**
	 * 用户注册的时候创建少数据
	 */
	@Override
	public Member addMember(String mobilePhone, String password, String nodeCode,Integer type,String inviterInvitationCode) {
		// Builds and saves a member registered by mobile phone. mobilePhone must be non-null and
		// at least 7 characters long, or the nickname substring calls throw. nodeCode is stored as
		// the source code, and the inviter's code is kept on the member.
		Member member = new Member();
		//变成普通用户，目前固有，注册下来的就是普通用户就是普通用户
		member.setRole(0);
		member.setCreationTime(new Date());
		member.setModificationTime(new Date());
		// Masks the fourth to seventh characters of the phone: "12345678901" becomes "123" +
		// "****" + "8901" = "123****8901".
		member.setNickName(mobilePhone.substring(0,3)+"****"+mobilePhone.substring(7,mobilePhone.length()));
		member.setLoginCount(0);
		member.setExperience(0);
		member.setSex(0);
		member.setIsLocked(0);
		member.setIsLockedInApp(0);
		member.setScore(0);
		member.setRegisterTime(new Date());
		member.setMobilephone(mobilePhone);
		// Stored as the 32-character lowercase hex MD5 of the raw password.
		member.setPassword(DigestUtils.md5Hex(password));
		member.setInviterInvitationCode(inviterInvitationCode);
		// SHARE_URL and taiji_bucket_free are read from system config on each registration.
		String shareUrl=systemConfigService.getConfig("SHARE_URL");
		member.setShareURL(shareUrl);
		//成就体系唯一标识符
		UUID uuid = UUID.randomUUID(); 
		member.setUniqueCode(uuid.toString());
		member.setSourceCode(nodeCode);
		String bucket = systemConfigService.getConfig("taiji_bucket_free");
		member.setBucket(bucket);
		member.setType(type);
		// The nickname step has already required a non-null phone, so here only an empty phone
		// skips the invitation code.
		if(null!=member.getMobilephone() && !"".equals(member.getMobilephone())){
			member.setInvitationCode(getRandomString(6));
		}
		memberDao.save(member);
		return member;
	}
	
	@Override
	
	public Member addMemberEsc(String mobilePhone, String password,String nodeCode, Integer type, String inviterInvitationCode) {
	    // Same field setup as the phone-based addMember, but the member is returned without
	    // memberDao.save, so the caller decides whether and when to persist it.
	    Member member = new Member();
		//变成普通用户，目前固有，注册下来的就是普通用户就是普通用户
		member.setRole(0);
		member.setCreationTime(new Date());
		member.setModificationTime(new Date());
		member.setNickName(mobilePhone.substring(0,3)+"****"+mobilePhone.substring(7,mobilePhone.length()));
		member.setLoginCount(0);
		member.setExperience(0);
		member.setSex(0);
		member.setIsLocked(0);
		member.setIsLockedInApp(0);
		member.setScore(0);
		member.setRegisterTime(new Date());
		member.setMobilephone(mobilePhone);
		member.setPassword(DigestUtils.md5Hex(password));
		member.setInviterInvitationCode(inviterInvitationCode);
		String shareUrl=systemConfigService.getConfig("SHARE_URL");
		member.setShareURL(shareUrl);
		//成就体系唯一标识符
		UUID uuid = UUID.randomUUID(); 
		member.setUniqueCode(uuid.toString());
		member.setSourceCode(nodeCode);
		String bucket = systemConfigService.getConfig("taiji_bucket_free");
		member.setBucket(bucket);
		member.setType(type);
		if(null!=member.getMobilephone() && !"".equals(member.getMobilephone())){
			member.setInvitationCode(getRandomString(6));
		}
		return member;
	}
	
	@Override
	public Member addMember(String userName, String password,
			Integer type, String nodeCode) {
		// Builds and saves a member registered by user name; the nickname is empty and no mobile
		// phone is set in this method.
		Member member = new Member();
		//变成普通用户，目前固有，注册下来的就是普通用户就是普通用户
		member.setRole(0);
		member.setCreationTime(new Date());
		member.setModificationTime(new Date());
		member.setNickName("");
		member.setLoginCount(0);
		member.setExperience(0);
		member.setSex(0);
		member.setIsLocked(0);
		member.setIsLockedInApp(0);
		member.setScore(0);
		member.setRegisterTime(new Date());
		member.setUserName(userName);
		member.setPassword(DigestUtils.md5Hex(password));
		String shareUrl=systemConfigService.getConfig("SHARE_URL");
		member.setShareURL(shareUrl);
		//成就体系唯一标识符
		UUID uuid = UUID.randomUUID(); 
		member.setUniqueCode(uuid.toString());
		
		// When Assure.isNull reports the node code as missing, the taiji_unique_code config value
		// is used as the source code instead.
		if(Assure.isNull(nodeCode)){
			nodeCode = systemConfigService.getConfig("taiji_unique_code");
		}
				
		member.setSourceCode(nodeCode);
		String bucket = systemConfigService.getConfig("taiji_bucket_free");
		member.setBucket(bucket);
		member.setType(type);
		if(null!=member.getMobilephone() && !"".equals(member.getMobilephone())){
			member.setInvitationCode(getRandomString(6));
		}
		memberDao.save(member);
		return member;
	}
	
	@Override
	public Member addMember(Member member) {
		// Saves a caller-built member as given, adding only an invitation code when it has a
		// non-empty phone.
		if(null!=member.getMobilephone() && !"".equals(member.getMobilephone())){
			member.setInvitationCode(getRandomString(6));
		}
		memberDao.save(member);
		return member;
	}

	@Override
	public Member findByMobilephone(String mobilephone) {
		return memberDao.findByMobilephone(mobilephone);
	}
	
	@Override
	public Member findByMobilephoneAndNodecode(String mobilephone,String nodeCode){
		return memberDao.findByMobilephoneAndNodecode(mobilephone, nodeCode);
	}

	@Override
	public void updateMember(Member member) {
		memberDao.update(member);
	}

	@Override
	public Member findByUserName(String userName) {
		// Looks the member up by the userName property through the generic unique-property query.
		return memberDao.findUniqueByProperty("userName", userName);
	}

	@Override
	public Member findByOpenId(String openId, String nodeCode) {
		return memberDao.findByOpenId(openId, nodeCode);
	}
	@Override
	public Member findByAppOpenId(String appOpenId, String nodeCode) {
		return memberDao.findByAppOpenId(appOpenId, nodeCode);
	}
	@Override
	public Member findByWeixinUnionid(String weixinUnionid, String nodeCode) {
		return memberDao.findByWeixinUnionid(weixinUnionid, nodeCode);
	}
	@Override
	public Member findByWechatAppId(String wechatOpenId, String nodeCode) {
		return memberDao.findByWechatAppId(wechatOpenId, nodeCode);
	}

	@Override
	public Member findByCode(String code) {
		return memberDao.findByCode(code);
	}

	@Override
	public Member findById(Integer memberId) {
		return memberDao.get(memberId);
	}

	@Override
	public List<Member> listByUniqueCodeAndRole(Integer role,String uniqueCode) {
		return memberDao.listByUniqueCodeAndRole(role,uniqueCode);
	}
	
	@Override
	public List<Member> listBySourceCodeAndRole(Integer role,String sourceCode) {
		return memberDao.listBySourceCodeAndRole(role,sourceCode);
	}

	@Override
	public boolean isUserNameExisted(String userName) {
		return false;
	}

	@Override
	public List<Member> listByRole(Integer role) {
		return memberDao.listByRole(role);
	}

	@Override
	public List<Member> listEnterpriseUsersByUnionId(Integer unionId) {
		return memberDao.listEnterpriseUsersByUnionId(unionId);
	}
	@Override
	public List<Member> listEnterprise() {
		return memberDao.listEnterprise();
	}

	@Override
	public List<Member> listDueEnterpriseUserByDay(int dayCount) {
		// Accounts with role 1 or 4 are merged into one list and then pruned in place, so
		// listByRole must return a modifiable list.
		List<Member> list = memberDao.listByRole(1);
		List<Member> _list = memberDao.listByRole(4);
		list.addAll(_list);
		
		Member m = null;
		
		for (Iterator<Member> iterator = list.iterator(); iterator.hasNext();) {
			m = iterator.next();
			
			// Uses the end date of the member's last power order (via getOverTime), not the active
			// one; members with no order are dropped.
			Date overDate = getOverTime(m.getId());
			if(overDate==null){
				iterator.remove();
				continue;
			}
			long overTime = overDate.getTime();
			// The cutoff is now plus dayCount days: for dayCount 7 it adds 7*24*60*60*1000 =
			// 604800000 ms. dayCount*24*60*60 is computed in int before the long multiply, so
			// dayCount must stay below 24856 to avoid overflow.
			long lineTime = new Date().getTime() + dayCount*24*60*60*1000L;
			
			// Members whose end date lies past the cutoff are dropped. Members already expired are
			// kept, since their end date falls below the cutoff.
			if(overTime>lineTime){
				iterator.remove();
			}
		}
		
		return list;
	}
	
	/**
	 * 分页获取中端商户信息
	 */
	@Override
	public Pagination listMerchants(String uniqueCode,String shopName,String linkMan,Date createTimeStart,Date createTimeEnd,
			Integer sortType,Integer sortOrder,Integer pageNo,Integer pageSize){
		// Passes the filters straight to MemberDao.listMerchants; unlike listMembers, the date
		// bounds arrive here already as Date.
		return memberDao.listMerchants(uniqueCode, shopName, linkMan, createTimeStart, createTimeEnd, sortType, sortOrder, pageNo, pageSize);
	}

	@Override
	public Member findByUserNameAndPasswordAndCode(String userName, String password,
			String code) {
		return memberDao.findByUserNameAndPasswordAndCode(userName,password,code);
	}

	@Override
	public Member mobilephoneLogin(String mobilephone, String password,
			String nodeCode) {
		return memberDao.mobilephoneLogin(mobilephone, password, nodeCode);
	}

	/**
	 * 获取随机码
	 */
	@Override
	public String getRandomString(int length) {
		// Picks each of the length characters by a uniform random index into base, using a new
		// Random on each call; length 6 gives codes like "A3K9Z0".
		String base = "ABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890";
		Random random = new Random();
		StringBuffer sbuffer = new StringBuffer();
		for(int i = 0 ; i < length ; i++){
		    int number = random.nextInt(base.length());
		    sbuffer.append(base.charAt(number));
		}
		return sbuffer.toString();
	}
	
	@Override
	public Date getCurrentOrderStartTime(Integer memberId){
		// Queries the active order twice, once for the null check and once to read the date;
		// returns null when the member has no active order.
		return powerOrderDao.findActivePowerOrderByMemberId(memberId)==null?null:powerOrderDao.findActivePowerOrderByMemberId(memberId).getStartDate();
	}
	@Override
	public Date getCurrentOrderEndTime(Integer memberId){
		return powerOrderDao.findActivePowerOrderByMemberId(memberId)==null?null:powerOrderDao.findActivePowerOrderByMemberId(memberId).getEndDate();
	}
	@Override
	public Date getOverTime(Integer memberId){
		PowerOrder powerOrder = powerOrderDao.findLastPowerOrderByMemberId(memberId);
		// Returns null when the member has no power order at all, which listDueEnterpriseUserByDay
		// uses to drop such members.
		return powerOrder==null?null:powerOrder.getEndDate();
	}
	@Override
	public Member findBySecondLevelDomain(String secondLevelDomain) {
		return memberDao.findBySecondLevelDomain(secondLevelDomain);
	}
	
	@Override
	public Member findByQQCode(String qqCode, String nodeCode) {
		return memberDao.findByQQCode(qqCode, nodeCode);
	}
	@Override
	public Member findByMicroblogCode(String microblogCode, String nodeCode) {
		return memberDao.findByMicroblogCode(microblogCode, nodeCode);
	}
	
	@Override
	public Member findByUserNameAndCodeAndId(String userName,String defaultCode,Integer memberId){
		return memberDao.findByUserNameAndCodeAndId(userName, defaultCode, memberId);
	}

	@Override
	public Member findByAppleOpenId(String appleOpenId, String nodeCode) {
		return memberDao.findByAppleOpenId(appleOpenId, nodeCode);
	}

	@Override
	public Member findByUserNameAndCode(String userName, String nodeCode) {
		return memberDao.findByUserNameAndCode(userName, nodeCode);
	}

	@Override
	public Member getMemberByInvitationCode(String invitationCode) {
		// Matches on the invitation code alone; getMemberByInvitationCodeAndSourceCode also
		// narrows the match by source code.
		return memberDao.findUniqueByProperty("invitationCode" , invitationCode);
	}

	@Override
	public Member getMemberByInvitationCodeAndSourceCode(String invitationCode,
			String sourceCode) {
		return memberDao.getMemberByInvitationCodeAndSourceCode(invitationCode, sourceCode);
	}

	@Override
	public List<Member> listMembersForExport(Integer sortOrder, Integer sortType, String nodeCode,
			String nickName, String mobile, String mail, Integer identity, String startDate, String endDate) {
		// Parses dates the same way as listMembers, but returns the whole matching list without
		// paging.
		String format = "yyyy-MM-dd";
		Date start = MyBeanUtils.stringToDate(startDate, format);
		Date end = MyBeanUtils.stringToDate(endDate, format);
		return memberDao.listMembersForExport(sortOrder,sortType,nodeCode,nickName,mobile,mail,identity,start,end);
	}

	@Override
	public Member findByMid(Long mid) {
		return memberDao.findUniqueByProperty("mid", mid);
	}

	@Override
	public Member getMemberByUniqueCodeAndRoleAndNickName(Integer role, String uniqueCode, String nickName) {
		return memberDao.getMemberByUniqueCodeAndRoleAndNickName(role, uniqueCode, nickName);
	}
	
}
