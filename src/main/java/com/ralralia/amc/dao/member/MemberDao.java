/*
 * Data access for Member entities on top of HibernateBaseDao: lookups by phone, user name, source
 * or unique code and external login ids, most returning the first matching row or null, plus
 * filtered member and shop listings built with Finder. Deleting a member goes through the eight
 * injected DAOs first, each removing rows in its table that carry the member's id, and only then
 * through the base delete. The listing queries append HQL text and bind named parameters under the
 * same tests, so a clause appears only when its parameter is also set. A static permutation helper
 * and its main method print 4-character orderings to standard output and share no state with the
 * DAO.
 */
package com.ralralia.amc.dao.member;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.dao.activity.ActivitySignInDao;
import com.ralralia.amc.dao.activity.ApplyFormDao;
import com.ralralia.amc.dao.activity.ApplyMemberDao;
import com.ralralia.amc.dao.comment.BlackListDao;
import com.ralralia.amc.model.member.Member;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.Session;
import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class MemberDao extends HibernateBaseDao<Member, Integer> {

	@Override
	protected Class<Member> getEntityClass() {
		return Member.class;
	}

	/**
	 * Each of these DAOs is used only by the two delete overloads, to clear rows that refer to a
	 * member.
	 */
	@Resource
	private ActivitySignInDao activitySignInDao;
	@Resource
	private ApplyFormDao applyFormDao;
	@Resource
	private ApplyMemberDao applyMemberDao;
	@Resource
	private BlackListDao blackListDao;
	@Resource
	private MemberAddressDao memberAddressDao;
	@Resource
	private MemberApplicationDao memberApplicationDao;
	@Resource
	private MemberLogDao memberLogDao;
	@Resource
	private MemberSignDao memberSignDao;

	/**
	 * Removes dependent rows in eight tables by the member's id before the member itself; calling
	 * super.delete first would leave those rows pointing at a member that no longer exists.
	 */
	@Override
	public void delete(Member entity) {
		// 删除所有引用该用户的表
		activitySignInDao.deleteByMemberId(entity.getId());
		applyFormDao.deleteByMemberId(entity.getId());
		applyMemberDao.deleteByMemberId(entity.getId());
		blackListDao.deleteByMemberId(entity.getId());
		memberAddressDao.deleteByMemberId(entity.getId());
		memberApplicationDao.deleteByMemberId(entity.getId());
		memberLogDao.deleteByMemberId(entity.getId());
		memberSignDao.deleteByMemberId(entity.getId());
		super.delete(entity);
	}

	/**
	 * 序列排列组合
	 */
	public static void main(String[] args) {
		String x = "ADFDDDDFD";
		// The four one-character strings give 4×3×2×1 = 24 printed orderings, one per line.
		String[] array = { "1", "2", "3", "4" };
		List<String> list = Arrays.asList(array);

		listAll(list, "");
	}

	/**
	 * @Description: 序列排列组合
	 * @param candidate	序列的元素
	 * @param prefix	排列后单次的序列 
	 */
	public static void listAll(List candidate, String prefix) {
		// Each call tries every remaining element as the next character and recurses on the rest,
		// printing when the prefix reaches exactly four characters; for 1,2,3,4 the first branch
		// takes 1, 2, 3, 4 and prints 1234. The test does not return, but with four elements the
		// list is empty by then, so the loop below does nothing. Elements longer than one
		// character add more than one to the length and can skip past four.
		if (prefix.length() == 4)
			System.out.println(prefix);

		for (int i = 0; i < candidate.size(); i++) {
			// Each iteration removes from its own copy, so sibling iterations and the caller keep
			// the full list; removing directly from the Arrays.asList list built in main would
			// throw UnsupportedOperationException.
			List temp = new ArrayList(candidate);
			listAll(temp, prefix + temp.remove(i));
		}

	}

	/**
	 * Same cleanup as delete(Member), but it needs only the id.
	 */
	@Override
	public void delete(Integer id) {
		// 删除所有引用该用户的表
		activitySignInDao.deleteByMemberId(id);
		applyFormDao.deleteByMemberId(id);
		applyMemberDao.deleteByMemberId(id);
		blackListDao.deleteByMemberId(id);
		memberAddressDao.deleteByMemberId(id);
		memberApplicationDao.deleteByMemberId(id);
		memberLogDao.deleteByMemberId(id);
		memberSignDao.deleteByMemberId(id);
		super.delete(id);
	}

	/**
	 * @Description: 根据电话号码查询
	 * 
	 * @param mobilephone
	 * @return Member 返回类型
	 * @throws 
	 */
	public Member findByMobilephone(String mobilephone) {
		// Exact match on phone number alone, with no source or role filter; when several members
		// share the number the first row is returned, and null when none does.
		String hql = "from Member where mobilephone=:mobilephone ";
		Query q = getSession().createQuery(hql);
		q.setParameter("mobilephone", mobilephone);
		List<Member> list = q.list();
		if (null != list && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * Like findByMobilephone, but limited to the source code given as nodeCode and skipping
	 * members with role 3, the role listMerchants pages through.
	 */
	@SuppressWarnings("rawtypes")
	public Member findByMobilephoneAndNodecode(String mobilephone, String nodeCode) {
		String hql = "from Member where mobilephone=:mobilephone and sourceCode=:sourceCode and role!=3 ";
		Query q = getSession().createQuery(hql);
		q.setParameter("mobilephone", mobilephone);
		q.setParameter("sourceCode", nodeCode);
		List list = q.list();
		if (list != null && list.size() > 0) {
			return (Member) list.get(0);
		}
		return null;
	}

	
	/**
	 * Pages members through the inherited find, adding one HQL condition per supplied filter; null
	 * or empty filters add nothing. Ordering is fixed to latest modification first, then latest
	 * creation, whatever sortOrder and sortType hold.
	 */
	public Pagination listMembers(Integer[] role, Integer currentPage, Integer pageSize, Integer sortOrder,
			Integer sortType, String uniqueCode, String nickName, String mobile, String mail, String userName, Integer identity, Date createTimeStart,
			Date createTimeEnd) {
		// The 1=1 lets every later condition begin with and, whichever of them are present.
		Finder f = Finder.create("select bean from Member bean where 1=1 ");
		if (role != null && role.length > 0) {
			f.append(" and (");
			// Roles are ORed through numbered parameters: for role {1, 3} the text becomes
			// (bean.role=:role0 or bean.role=:role1), bound to 1 and 3. A null or empty array adds
			// no role condition.
			for (int i = 0; i < role.length; i++) {
				if (i == 0) {
					f.append("bean.role=:role" + i);
				} else {
					f.append(" or bean.role=:role" + i);
				}
				f.setParam("role" + i, role[i]);
			}
			f.append(")");
		}
		
		if (null != uniqueCode && !"".equals(uniqueCode)) {
			f.append(" and bean.sourceCode=:sourceCode");
			f.setParam("sourceCode", uniqueCode);
		}
		
		// The OR branch runs only when user name, nickname and phone are all non-empty and equal,
		// i.e. one keyword searched in any of the three fields; otherwise every supplied value
		// must match its own field.
		if(null != userName && !"".equals(userName) 
				&& null != nickName && !"".equals(nickName)
				&& null != mobile && !"".equals(mobile)
				&& userName.equals(nickName) && userName.equals(mobile)){
			f.append(" and ( ");
			if (null != userName && !"".equals(userName)) {
				f.append(" bean.userName like :userName");
				// Values are wrapped in % for a substring match, so % or _ inside the input also
				// act as wildcards.
				f.setParam("userName", "%" + userName + "%");
			}
			if (null != nickName && !"".equals(nickName)) {
				f.append(" or bean.nickName like :nickName");
				f.setParam("nickName", "%" + nickName + "%");
			}
			if (null != mobile && !"".equals(mobile)) {
				f.append(" or bean.mobilephone like :mobile");
				f.setParam("mobile", "%" + mobile + "%");
			}
			f.append(" ) ");
		} else {
			if (null != userName && !"".equals(userName)) {
				f.append(" and bean.userName like :userName");
				f.setParam("userName", "%" + userName + "%");
			}
			if (null != nickName && !"".equals(nickName)) {
				f.append(" and bean.nickName like :nickName");
				f.setParam("nickName", "%" + nickName + "%");
			}
			if (null != mobile && !"".equals(mobile)) {
				f.append(" and bean.mobilephone like :mobile");
				f.setParam("mobile", "%" + mobile + "%");
			}
		}
		
		if (null != mail && !"".equals(mail)) {
			f.append(" and bean.email like :mail");
			f.setParam("mail", "%" + mail + "%");
		}

		// identity 0 or null applies no filter; 1 also matches members whose identity is null; any
		// other value must match exactly.
		if (null != identity && 0 != identity) {
			if (identity == 1) {
				f.append(" and (bean.identity=1 or bean.identity is null)");
			} else {
				f.append(" and bean.identity=:identity");
				f.setParam("identity", identity);
			}
		}

		if (createTimeStart != null) {
			f.append(" and bean.creationTime>=:createTimeStart");
			f.setParam("createTimeStart", createTimeStart);
		}
		if (createTimeEnd != null) {
			// The end bound is moved 24*60*60*1000 = 86,400,000 ms later (this fits in an int), so
			// with an end date at midnight, members created at any time on that day are included.
			Date createEndTime = new Date(createTimeEnd.getTime() + 24 * 60 * 60 * 1000);
			f.append(" and bean.creationTime<=:createTimeEnd");
			f.setParam("createTimeEnd", createEndTime);
		}
		f.append(" order by bean.modificationTime desc,bean.creationTime desc");
		// The paged find applies currentPage and pageSize to the built query and returns a
		// Pagination.
		return find(f, currentPage, pageSize);
	}

	

	/**
	 * Maps an order code to an ORDER BY clause: 1 and 2 sort by creation time descending and
	 * ascending, 3 and 4 by modification time descending and ascending, and any other code by id
	 * descending. listMembersForExport calls it only with codes 1 to 4.
	 */
	@SuppressWarnings("unused")
	private void appendOrder(Finder f, int orderBy) {
		switch (orderBy) {
		case 1:
			f.append(" order by bean.creationTime desc");
			break;
		case 2:
			f.append(" order by bean.creationTime asc");
			break;
		case 3:
			f.append(" order by bean.modificationTime desc");
			break;
		case 4:
			f.append(" order by bean.modificationTime asc");
			break;
		default:
			f.append(" order by bean.id desc");
			break;
		}
	}

	/**
	 * @Description: 根据CODE和用户类型查询用户
	 * 
	 * @param role
	 * @param uniqueCode
	 * @return List<Member> 返回类型
	 * @throws 
	 */
	@SuppressWarnings("unchecked")
	public List<Member> listByUniqueCodeAndRole(Integer role, String uniqueCode) {
		// role must be non-null, since the -1 test unboxes it. -1 selects members with role 1 or 2
		// through a list parameter; any other value matches that role exactly. The filter is on
		// uniqueCode, unlike listBySourceCodeAndRole.
		String hql = null;
		if (role==-1) {//如果为厂商查询，则他的厂商用户与他本人的都要展示
			hql = " from Member m where m.uniqueCode = :uniqueCode and m.role in (:role) ";
		} else {
			hql = " from Member m where m.uniqueCode = :uniqueCode and m.role = :role ";
		}

		Query q = getSession().createQuery(hql);
		q.setParameter("uniqueCode", uniqueCode);
		// The same -1 test guards both the HQL text and the binding; if the two disagree, the
		// query's parameters no longer match its named placeholders.
		if (role==-1) {//如果为厂商查询，则他的厂商用户与他本人的都要展示
			q.setParameterList("role", new Integer[] { 1, 2 });
		} else {
			q.setParameter("role", role);
		}
		return q.list();
	}

	/**
	 * @Description: 根据CODE，用户类型和企业名称查询重复
	 * 
	 * @param role
	 * @param uniqueCode
	 * @param nickName
	 * @return Member 返回类型
	 * @throws 
	 */
	@SuppressWarnings("unchecked")
	public Member getMemberByUniqueCodeAndRoleAndNickName(Integer role, String uniqueCode, String nickName) {
		// Same role rule as listByUniqueCodeAndRole, plus an exact nickname condition when
		// nickName is non-empty; returns the first match or null, for a duplicate check.
		String hql = null;
		if (role==-1) {//如果为厂商查询，则他的厂商用户与他本人的都要展示
			hql = " from Member m where m.uniqueCode = :uniqueCode and m.role in (:role) ";
		} else {
			hql = " from Member m where m.uniqueCode = :uniqueCode and m.role = :role ";
		}

		if (nickName != null && !nickName.equals("")) {
			hql += " and nickName = :nickName ";
		}

		Query q = getSession().createQuery(hql);
		q.setParameter("uniqueCode", uniqueCode);
		if (role==-1) {//如果为厂商查询，则他的厂商用户与他本人的都要展示
			q.setParameterList("role", new Integer[] { 1, 2 });
		} else {
			q.setParameter("role", role);
		}

		// Bound under the same test that appended the clause, so the text and the parameters stay
		// in step.
		if (nickName != null && !nickName.equals("")) {
			q.setParameter("nickName", nickName);
		}
		List<Member> list = (List<Member>) q.list();

		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * @Description: 根据CODE和用户类型查询用户(用户使用)
	 * 
	 * @param role
	 * @param sourceCode
	 * @return List<Member> 返回类型
	 * @throws 
	 */
	@SuppressWarnings("unchecked")
	public List<Member> listBySourceCodeAndRole(Integer role, String sourceCode) {
		// Exact sourceCode and role match; a null role binds null, and with = it matches no row.
		String hql = " from Member m where m.sourceCode = :sourceCode and m.role = :role ";
		Query q = getSession().createQuery(hql);
		q.setParameter("sourceCode", sourceCode);
		q.setParameter("role", role);
		return q.list();
	}

	/**
	 * @Description: 根据用户名查询用户数量
	 * 	
	 * @param  userName
	 * @return boolean 返回类型
	 * @throws 
	 */
	public boolean isUserNameExisted(String userName) {
		String hql = " select count(1) from Member m where m.userName = :userName ";
		Query q = getSession().createQuery(hql);
		q.setParameter("userName", userName);
		// An HQL count comes back as a Long; toString and parseInt turn it into an int for the > 0
		// test. The check covers all sources and roles.
		int i = Integer.parseInt(q.uniqueResult().toString());

		return i > 0 ? true : false;
	}

	/**
	 * @Description: 根据用户类型查询用户
	 * 	
	 * @param  role
	 * @return List<Member> 返回类型
	 * @throws 
	 */
	@SuppressWarnings("unchecked")
	public List<Member> listByRole(Integer role) {
		String hql = " from Member m where m.role = :role ";
		Query q = getSession().createQuery(hql);
		q.setParameter("role", role);
		return q.list();
	}

	/**
	 * @Description: 通过联合管理员的ID列表用户
	 * 
	 * @param  unionId
	 * @return List<Member> 返回类型
	 * @throws 
	 */
	@SuppressWarnings("unchecked")
	public List<Member> listEnterpriseUsersByUnionId(Integer unionId) {
		// Members with role 1 whose unionAdmin has the given id.
		String hql = " from Member m where m.unionAdmin.id = :unionId and m.role=1 ";
		Query q = getSession().createQuery(hql);
		q.setParameter("unionId", unionId);
		return q.list();
	}

	@SuppressWarnings("unchecked")
	public List<Member> listEnterprise() {
		// Gives the same result as listByRole(1).
		String hql = " from Member m where m.role= :role ";
		Query q = getSession().createQuery(hql);
		q.setParameter("role", 1);
		return q.list();
	}

	/**
	 * @Description: 商铺分页查询
	 * 
	 * @param sourceCode
	 * @param shopName
	 * @param linkman
	 * @param createTimeStart
	 * @param createTimeEnd
	 * @param sortType
	 * @param sortOrder
	 * @param pageNo
	 * @param pageSize
	 * @return Pagination 返回类型
	 * @throws 
	 */
	public Pagination listMerchants(String sourceCode, String shopName, String linkman, Date createTimeStart, Date createTimeEnd, Integer sortType, Integer sortOrder, Integer pageNo, Integer pageSize) {
		// Shops are members with role 3; shopName matches organization and linkman matches
		// linkman, both as substrings. The end time is used as given, without the one-day shift of
		// listMembers, so an end date at midnight leaves out members created later that day.
		Finder finder = Finder.create(" from Member m where m.role=3 ");
		if (null != sourceCode && !sourceCode.equals("")) {
			finder.append(" and m.sourceCode = :sourceCode ");
			finder.setParam("sourceCode", sourceCode);
		}
		if (null != shopName && !shopName.equals("")) {
			finder.append(" and m.organization like :shopName ");
			finder.setParam("shopName", "%" + shopName + "%");
		}
		if (null != linkman && !linkman.equals("")) {
			finder.append(" and m.linkman like :linkman ");
			finder.setParam("linkman", "%" + linkman + "%");
		}
		if (null != createTimeStart) {
			finder.append(" and m.creationTime>=:createTimeStart ");
			finder.setParam("createTimeStart", createTimeStart);
		}
		if (null != createTimeEnd) {
			finder.append(" and m.creationTime<=:createTimeEnd ");
			finder.setParam("createTimeEnd", createTimeEnd);
		}
		finder.append(" order by modificationTime desc,creationTime desc");
		return find(finder, pageNo, pageSize);
	}


	@SuppressWarnings("unchecked")
	public Member findByUserNameAndPasswordAndCode(String userName, String password, String code) {
		// A member matches when its sourceCode equals code, or when it has no sourceCode and role
		// 1, 2 or 4, so those members match under any code. The password argument is compared
		// directly with the stored password column.
		String hql = "from Member where userName=:userName and password=:password";
		hql += " and (sourceCode = :sourceCode or (sourceCode is null and (role=1 or role=2 or role=4)))";
		Query q = getSession().createQuery(hql);
		q.setParameter("userName", userName);
		q.setParameter("password", password);
		q.setParameter("sourceCode", code);
		List<Member> list = q.list();
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public Member findByCode(String code) {
		// Members with role 2 are excluded through a bound parameter; the first other member with
		// this uniqueCode is returned.
		String hql = "from Member where uniqueCode=:code and role!=:enterpriseAdmin";
		Query q = getSession().createQuery(hql);
		q.setParameter("code", code);
		q.setParameter("enterpriseAdmin", 2);
		List<Member> list = q.list();
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public Member findBySecondLevelDomain(String secondLevelDomain) {
		String hql = "from Member where secondLevelDomain = :secondLevelDomain ";
		Query q = getSession().createQuery(hql);
		q.setParameter("secondLevelDomain", secondLevelDomain);
		List<Member> list = q.list();
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public Member findByUserNameAndCodeAndId(String userName, String defaultCode, Integer memberId) {
		// Same code rule as findByUserNameAndPasswordAndCode, but without role 4. When memberId is
		// given, that member is excluded, so a caller can ask whether some other member already
		// uses the name.
		String hql = "from Member where userName = :userName and (sourceCode=:sourceCode or (sourceCode is null and (role=1 or role=2))) ";
		if(memberId!=null){
			hql+=" and id!=:memberId";
		}
		Query q = getSession().createQuery(hql);
		q.setParameter("userName", userName);
		q.setParameter("sourceCode", defaultCode);
		if(memberId!=null){
			q.setParameter("memberId", memberId);
		}
		List<Member> list = q.list();
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public Member findByUserNameAndCode(String userName, String nodeCode) {
		// Only role 0 members of the given source; runs through Finder and the inherited find
		// instead of a raw Query.
		Finder f = Finder.create("from Member where userName=:userName and sourceCode=:nodeCode and role=0");
		f.setParam("userName", userName);
		f.setParam("nodeCode", nodeCode);
		List<Member> list = find(f);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * @Description:通过OpenId和节点来查找是否已经绑定后的
	 * 
	 * @param openId
	 * @param nodeCode
	 * @return Member 返回类型
	 * @throws 
	 */
	@SuppressWarnings("unchecked")
	public Member findByOpenId(String openId, String nodeCode) {
		// The lookups by an external id plus source code share one shape: exact match on both,
		// first row or null. A null id binds null and so matches no row.
		String hql = "from Member where openId = :openId and sourceCode = :nodeCode ";
		Finder f = Finder.create(hql);
		f.setParam("openId", openId);
		f.setParam("nodeCode", nodeCode);
		List<Member> list = find(f);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * @Description:通过weixinUnionid来查找是否已经绑定后的
	 * 
	 * @param weixinUnionid
	 * @param nodeCode
	 * @return
	 * @return Member 返回类型
	 * @throws 
	 */
	@SuppressWarnings("unchecked")
	public Member findByWeixinUnionid(String weixinUnionid, String nodeCode) {
		String hql = "from Member where sourceCode = :nodeCode and weixinUnionID = :weixinUnionID   ";
		Finder f = Finder.create(hql);
		f.setParam("weixinUnionID", weixinUnionid);
		f.setParam("nodeCode", nodeCode);
		List<Member> list = find(f);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}
	
	/**
	 * @Description:通过AppopenId和节点来查找是否已经绑定后的
	 * 
	 * @param appOpenId
	 * @param nodeCode
	 * @return Member 返回类型
	 * @throws 
	 */
	@SuppressWarnings("unchecked")
	public Member findByAppOpenId(String appOpenId, String nodeCode) {
		String hql = "from Member where appOpenId = :appOpenId and sourceCode = :nodeCode ";
		Finder f = Finder.create(hql);
		f.setParam("appOpenId", appOpenId);
		f.setParam("nodeCode", nodeCode);
		List<Member> list = find(f);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}
	
	/**
	 * @Description:通过WechatAppId和节点来查找是否已经绑定后的
	 * 
	 * @param wechatOpenId
	 * @param nodeCode
	 * @return
	 * @return Member 返回类型
	 * @throws 
	 */
	@SuppressWarnings("unchecked")
	public Member findByWechatAppId(String wechatOpenId, String nodeCode) {
		// The wechatOpenId argument is compared with the wechatAppId field.
		String hql = "from Member where wechatAppId = :wechatOpenId and sourceCode = :nodeCode ";
		Finder f = Finder.create(hql);
		f.setParam("wechatOpenId", wechatOpenId);
		f.setParam("nodeCode", nodeCode);
		List<Member> list = find(f);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public Member findByQQCode(String qqCode, String nodeCode) {
		String hql = "from Member where qqCode = :qqCode and sourceCode = :nodeCode ";
		Finder f = Finder.create(hql);
		f.setParam("qqCode", qqCode);
		f.setParam("nodeCode", nodeCode);
		List<Member> list = find(f);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public Member findByMicroblogCode(String microblogCode, String nodeCode) {
		String hql = "from Member where microblogCode = :microblogCode and sourceCode = :nodeCode";
		Finder f = Finder.create(hql);
		f.setParam("microblogCode", microblogCode);
		f.setParam("nodeCode", nodeCode);
		List<Member> list = find(f);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}
	
	/**
	 * @Description:  根据AppleOpenId和节点来查找是否已经绑定苹果
	 * 
	 * @param appleOpenId
	 * @param nodeCode	节点
	 * @return
	 * @return Member 返回类型
	 * @throws 
	 */
	@SuppressWarnings("unchecked")
	public Member findByAppleOpenId(String appleOpenId, String nodeCode) {
		String hql = "from Member where appleOpenId = :appleOpenId and sourceCode = :nodeCode ";
		Finder f = Finder.create(hql);
		f.setParam("appleOpenId", appleOpenId);
		f.setParam("nodeCode", nodeCode);
		List<Member> list = find(f);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}
	
	
	public Member mobilephoneLogin(String mobilephone,String password,String nodeCode){
		// Members with role 3 are excluded. With a null or empty nodeCode no source filter is
		// added, so a phone and password pair that matches in several sources yields whichever row
		// comes first.
		String hql=" from Member where mobilephone=:mobilephone and password=:password and role!=3";
		if (null != nodeCode && !"".equals(nodeCode)) {
			hql += " and sourceCode = :sourceCode ";
		}
		Query q=getSession().createQuery(hql);
		q.setParameter("mobilephone", mobilephone);
		q.setParameter("password", password);
		if (null != nodeCode && !"".equals(nodeCode)) {
			q.setParameter("sourceCode", nodeCode);
		}
		List<Member> list=q.list();
		
		if(list!=null && list.size()>0){
			return list.get(0);
		}
		
		return null;
	}

	
	public Member getMemberByInvitationCode(String invitationCode) {
		return null;
	}
	
	
	public Member getMember(Integer id){
		// Loads by id through a query and returns the first row or null.
		String hql = "from Member  where id=:id";
		Finder finder = Finder.create(hql);
		finder.setParam("id", id);
		List<Member> list = this.find(finder);
		if(list.size()>0){
			return list.get(0);
		}
		return null;
	}
	
	
	public Member getMemberByInvitationCodeAndSourceCode(String invitationCode,String sourceCode){
		String hql = "from Member where invitationCode=:invitationCode and sourceCode=:sourceCode";
		// Uses the factory's current session directly; uniqueResult gives null when nothing
		// matches and throws NonUniqueResultException when more than one row does.
		Session session = sessionFactory.getCurrentSession();
		Query query = session.createQuery(hql);
		query.setParameter("invitationCode", invitationCode);
		query.setParameter("sourceCode", sourceCode);
		return (Member) query.uniqueResult();
	}
	/**
	 * 查询导出的用户列表
	 * @param sortOrder
	 * @param sortType
	 * @param uniqueCode
	 * @param nickName
	 * @param mobile
	 * @param mail
	 * @param identity
	 * @param createTimeStart
	 * @param createTimeEnd
	 * @return
	 */
	public List<Member> listMembersForExport(Integer sortOrder,
			Integer sortType, String uniqueCode, String nickName,
			String mobile, String mail,Integer identity, Date createTimeStart, Date createTimeEnd) {
		// Export variant of listMembers, with no role or user name filter and no paging, so every
		// matching member is returned.
		Finder f = Finder.create("select bean from Member bean where 1=1 ");
		if (null != uniqueCode && !"".equals(uniqueCode)) {
			f.append(" and bean.sourceCode=:sourceCode");
			f.setParam("sourceCode", uniqueCode);
		}
		// Here the OR branch needs only a non-empty nickname and phone, not equal ones, so two
		// different values match members having either.
		if(null != nickName && !"".equals(nickName) 
				&& null != mobile && !"".equals(mobile)){
			f.append(" and ( ");
			if (null != nickName && !"".equals(nickName)) {
				f.append(" bean.nickName like :nickName");
				f.setParam("nickName", "%" + nickName + "%");
			}
			if (null != mobile && !"".equals(mobile)) {
				f.append(" or bean.mobilephone like :mobile");
				f.setParam("mobile", "%" + mobile + "%");
			}
			f.append(" ) ");
		} else {
			if (null != nickName && !"".equals(nickName)) {
				f.append(" and bean.nickName like :nickName");
				f.setParam("nickName", "%" + nickName + "%");
			}
			if (null != mobile && !"".equals(mobile)) {
				f.append(" and bean.mobilephone like :mobile");
				f.setParam("mobile", "%" + mobile + "%");
			}
		}
		
		if (null != mail && !"".equals(mail)) {
			f.append(" and bean.email like :mail");
			f.setParam("mail", "%" + mail + "%");
		}
		
		if (null != identity && 0 != identity) {
			if (identity == 1) {
				f.append(" and (bean.identity=1 or bean.identity is null)");
			} else {
				f.append(" and bean.identity=:identity");
				f.setParam("identity", identity);
			}
		}
		
		if (createTimeStart != null) {
			f.append(" and bean.creationTime>=:createTimeStart");
			f.setParam("createTimeStart", createTimeStart);
		}
		if (createTimeEnd != null) {
			Date createEndTime = new Date(createTimeEnd.getTime() + 24 * 60 * 60 * 1000);
			f.append(" and bean.creationTime<=:createTimeEnd");
			f.setParam("createTimeEnd", createEndTime);
		}
		// sortType and sortOrder must be non-null, since == against an int unboxes them. (1,1)
		// gives code 1, creation descending; (1,2) gives 2, creation ascending; (2,1) gives 3;
		// (2,2) gives 4. Any other pair adds no ORDER BY, which leaves row order to the database.
		if (sortType == 1 && sortOrder == 1) {
			appendOrder(f, 1);
		} else if (sortType == 1 && sortOrder == 2) {
			appendOrder(f, 2);
		} else if (sortType == 2 && sortOrder == 1) {
			appendOrder(f, 3);
		} else if (sortType == 2 && sortOrder == 2) {
			appendOrder(f, 4);
		}
		return find(f);
	}

}
