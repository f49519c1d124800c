package com.ralralia.amc.service.member;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.member.Member;

import java.util.Date;
import java.util.List;

/**
 * Watch the argument types. uniqueCode is an Integer in listByUniqueCodeAndRole and
 * listMembersForExport but a String in the lookup and login methods. role is a String in
 * listByUniqueCodeAndRole but an Integer in listByRole. addMember has three overloads: by mobile phone
 * and password, by username and password, and by a full Member; each returns a Member. lockMember and
 * unlockMember take reason as a primitive int, so it cannot be null.
 */
public interface IMemberService {

    //根据经销商id和角色查询会员集合
    public List<Member> listByUniqueCodeAndRole(Integer uniqueCode, String role);
    
    //根据经销商id和角色和昵称查询会员
    public Member getMemberByUniqueCodeAndRoleAndNickName(Integer uniqueCode, String role, String nickName);

    //根据客户端id和角色查询会员集合
    public List<Member> listBySourceCodeAndRole(Integer sourceCode, String role);

    /**
     * 根据条件查询会员列表
     *
     * @param dept          部门
     * @param pin           pin码
     * @param offset        起始页
     * @param size          每页数量
     * @param status        会员状态
     * @param name          会员名称
     * @param mobilephone   手机号
     * @param email         邮箱
     * @param starttime     开始时间
     * @param endtime       结束时间
     * @param integerscore  积分
     * @param firstname     名字
     * @param moreorless    more大于,less小于
     * @return 会员集合
     */
    public Pagination listMembers(Integer[] dept, Integer pin, Integer offset, Integer size, Integer status, String name,
                                     String mobilephone, String email, String starttime, String endtime, Integer integerscore, String firstname,
                                     String moreorless);

    /**
     * 会员锁定
     *
     * @param memberId 被锁定会员id
     * @param reason   锁定原因
     */
    public void lockMember(Integer memberId, int reason);

    /**
     * 会员解锁
     *
     * @param memberId 被解锁会员id
     * @param reason   解锁原因
     */
    public void unlockMember(Integer memberId, int reason);

    /**
     * 根据id删除会员
     *
     * @param memberId 会员id
     */
    public void deleteMember(Integer memberId);

    /**
     * 根据id查询会员信息
     *
     * @param memberId
     * @return
     */
    public Member getMember(Integer memberId);

    /**
     * 修改会员信息
     *
     * @param member
     */
    public void updateMember(Member member);

    /**
     *  修改分数
     *
     * @param memberId
     * @param score
     */
    public void updateScore(Integer memberId, Integer score);

    /**
     *  修改虚拟积分
     *
     * @param memberId
     * @param integerVirtual
     */
    public void updateVirtual(Integer memberId, Integer integerVirtual);

    /**
     *  修改支付宝信息
     *
     * @param memberId
     * @param alipay
     */
    public void updateAlipayInformation(Integer memberId, String alipay);

    /**
     *  修改分数和虚拟积分
     *
     * @param memberId
     * @param score
     * @param virtual
     */
    public void updateScoreAndVirtual(Integer memberId, Integer score, Integer virtual);

    /**
     *  修改经验
     *
     * @param memberId
     * @param experience
     */
    public void updateExperience(Integer memberId, Integer experience);

    /**
     *  添加会员
     *
     * @param username
     * @param password
     * @param enterprise
     * @param system
     * @param firstname
     * @return
     */
    public Member addMember(String username, String password, String enterprise, Integer system, String firstname);

    /**
     * 网上营业厅注册
     * @param username
     * @param password
     * @param enterprise
     * @param system
     * @param firstname
     * @return
     */
    public Member addMemberEsc(String username, String password, String enterprise, Integer system, String firstname);

    /**
     *  重重型添加会员，用户名注册
     *
     * @param userName
     * @param password
     * @param type
     * @param nodeCode
     * @return
     */
    public Member addMember(String userName, String password, Integer type, String nodeCode);

    /**
     *  添加会员
     *
     * @param member
     * @return
     */
    public Member addMember(Member member);

    /**
     *  根据手机号码查询会员
     *
     * @param mobilephone
     * @return
     */
    public Member findByMobilephone(String mobilephone);

    /**
     *  根据手机号码和经销商id查询会员
     *
     * @param mobilephone
     * @return
     */
    public Member findByMobilephoneAndNodecode(String mobilephone, String nodecode);
    
    /**
     *  根据用户名查询会员
     *
     * @param username
     * @return
     */
    public Member findByUserName(String username);

    /**
     *  根据id查询会员
     *
     * @param memberId
     * @return
     */
    Member findById(Integer memberId);

    /**
     * 根据openId查询会员
     * @param openId
     * @param unqueCode
     * @return
     */
    Member findByOpenId(String openId,String unqueCode);
    /**
     * App form of findByOpenId, with the same argument order: openId first, then the code.
     */
    Member findByAppOpenId(String appOpenId,String unqueCode);

    /**
     * 根据微信unionid查询会员
     * @param weixinUnionid
     * @param uniqueCode
     * @return
     */
    public Member findByWeixinUnionid(String weixinUnionid,String uniqueCode);

    /**
     * 根据微信appId查询会员
     *
     * @param appLbsid
     * @return
     */
    public Member findByWechatAppId(String appLbsid, String uniqueCode);

    /**
     * 根据code查询会员
     *
     * @param code
     * @return
     */
    public Member findByCode(String code);

    /**
     * 根据username判断该用户是否存在
     *
     * @param username
     * @return
     */
    public boolean isUserNameExisted(String username);

    /**
     * 根据角色查询会员
     *
     * @param role
     * @return
     */
    public List<Member> listByRole(Integer role);

    /**
     * 根据union查询用户 当前企业内部的员工信息
     *
     * @param unionId
     * @return member
     */
    public List<Member> listEnterpriseUsersByUnionId(Integer unionId);

    /**
     * 获取所有企业用户
     *
     * @return
     */
    public List<Member> listEnterprise();

    /**
     * 查询到期的企业用户
     *
     * @param day 到期天数
     * @return List<Member> 企业用户集
     */
    public List<Member> listDueEnterpriseUserByDay(int day);

    /**
     * 查询发表言论的管理员 默认查询经销商
     *
     * @param name
     * @param starttime
     * @param endtime
     * @param begin
     * @param end
     * @param type
     * @param mid
     * @param page
     * @param size
     * @return
     */
    public Pagination listMerchants(String name, String starttime, String endtime, Date begin,
                                    Date end, Integer type, Integer mid, Integer page, Integer size);

    /**
     * 手机登录
     * @param mobilephone
     * @param password
     * @param uniqueCode
     * @return
     * */
    public Member mobilephoneLogin(String mobilephone, String password, String uniqueCode);

    /**
     * 根据用户名和密码查询会员
     *
     * @param loginName
     * @param newpassword
     * @return
     */
    public Member findByUserNameAndPasswordAndCode(String loginName, String newpassword,
                                                   String uniqueCode);

    /**
     * 获取当前订单开始时间
     *
     * @param memberId
     * @return
     */
    public Date getCurrentOrderStartTime(Integer memberId);

    /**
     * 返回当前订单有效时间
     *
     * @param memberId
     * @return
     */
    public Date getCurrentOrderEndTime(Integer memberId);

    /**
     * 获取过期时间
     *
     * @return
     */
    public Date getOverTime(Integer memberId);

    /**
     * Looks up by secondLevelDomain alone, with no uniqueCode, unlike the openId, QQ and microblog
     * lookups.
     */
    public Member findBySecondLevelDomain(String secondLevelDomain);

    /**
     * 根据qq号获取用户
     * 
     * @param qqCode
     * @return
     */
    Member findByQQCode(String qqCode, String uniqueCode);

    /**
     * 根据微博号获取用户
     * 
     * @param microblogCode
     * @return
     */
    Member findByMicroblogCode(String microblogCode, String uniqueCode);
    
    /*
     * 根据苹果OpenId获取用户
     */
    Member findByAppleOpenId(String appleOpenId, String uniqueCode);
    
    /**
     * userName and code are both Strings, so keep userName before code; noid is an Integer.
     */
    Member findByUserNameAndCodeAndId(String userName, String code, Integer noid);

    /**
     * Two-argument form of the lookup above, without noid.
     */
    Member findByUserNameAndCode(String userName, String uniqueCode);
    
    /**
     * length is a primitive int, so it can never be null.
     */
    String getRandomString(int length);
    
    /**
     * 根据会员注册码获取会员
     */
    Member getMemberByInvitationCode(String invitationCode);
    
    /**
     * Like getMemberByInvitationCode, but also scoped by uniqueCode, passed as a String.
     */
    Member getMemberByInvitationCodeAndSourceCode(String invitationCode, String uniqueCode);

    /**
     * 导出会员列表
    */
    public List<Member> listMembersForExport(Integer uniqueCode, Integer memberId, String keywordType, String searchValue, String operator, String searchValue2, Integer status, String roleId, String sortType);
    
    /**
     * The only lookup here that takes a Long; the other member ids in this interface are Integers.
     */
    Member findByMid(Long salerId);
}
