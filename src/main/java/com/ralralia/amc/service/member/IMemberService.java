package com.ralralia.amc.service.member;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.member.Member;

import java.util.Date;
import java.util.List;

/**
 * addMember has three overloads: by mobile phone
 * and password, by username and password, and by a full Member; each returns a Member. lockMember and
 * unlockMember take type as a primitive int, so it cannot be null.
 */
public interface IMemberService {

    //根据经销商id和角色查询会员集合
    public List<Member> listByUniqueCodeAndRole(Integer role, String uniqueCode);
    
    //根据经销商id和角色和昵称查询会员
    public Member getMemberByUniqueCodeAndRoleAndNickName(Integer role, String uniqueCode, String nickName);

    //根据客户端id和角色查询会员集合
    public List<Member> listBySourceCodeAndRole(Integer role, String sourceCode);

    /**
     * 根据条件查询会员列表
     *
     * @param role
     * @param pageNo
     * @param pageSize
     * @param sortOrder
     * @param sortType
     * @param enterpriseId
     * @param nickName
     * @param mobile
     * @param mail
     * @param userName
     * @param identity
     * @param createTimeStart
     * @param createTimeEnd
     * @return 会员集合
     */
    public Pagination listMembers(Integer[] role, Integer pageNo, Integer pageSize, Integer sortOrder, Integer sortType, String enterpriseId,
                                     String nickName, String mobile, String mail, String userName, Integer identity, String createTimeStart,
                                     String createTimeEnd);

    /**
     * 会员锁定
     *
     * @param memberId 被锁定会员id
     * @param type
     */
    public void lockMember(Integer memberId, int type);

    /**
     * 会员解锁
     *
     * @param memberId 被解锁会员id
     * @param type
     */
    public void unlockMember(Integer memberId, int type);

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
     * @param mobilePhone
     * @param password
     * @param nodeCode
     * @param type
     * @param inviterInvitationCode
     * @return
     */
    public Member addMember(String mobilePhone, String password, String nodeCode, Integer type, String inviterInvitationCode);

    /**
     * 网上营业厅注册
     * @param mobilePhone
     * @param password
     * @param nodeCode
     * @param type
     * @param inviterInvitationCode
     * @return
     */
    public Member addMemberEsc(String mobilePhone, String password, String nodeCode, Integer type, String inviterInvitationCode);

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
     * @param wechatOpenId
     * @return
     */
    public Member findByWechatAppId(String wechatOpenId, String uniqueCode);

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
     * @param uniqueCode
     * @param shopName
     * @param linkMan
     * @param createTimeStart
     * @param createTimeEnd
     * @param sortType
     * @param sortOrder
     * @param page
     * @param size
     * @return
     */
    public Pagination listMerchants(String uniqueCode, String shopName, String linkMan, Date createTimeStart,
                                    Date createTimeEnd, Integer sortType, Integer sortOrder, Integer page, Integer size);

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
     * @param userName
     * @param password
     * @return
     */
    public Member findByUserNameAndPasswordAndCode(String userName, String password,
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
     * userName and defaultCode are both Strings, so keep userName before defaultCode; memberId is an Integer.
     */
    Member findByUserNameAndCodeAndId(String userName, String defaultCode, Integer memberId);

    /**
     * Two-argument form of the lookup above, without memberId.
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
    public List<Member> listMembersForExport(Integer sortOrder, Integer sortType, String nodeCode, String nickName, String mobile, String mail, Integer identity, String startDate, String endDate);
    
    /**
     * The only lookup here that takes a Long; the other member ids in this interface are Integers.
     */
    Member findByMid(Long salerId);
}
