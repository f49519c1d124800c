package com.ralralia.amc.service.zDaoku;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Data;

/**
 * 旧库会员，会员导库读取
 */
@Entity
@Data
public class ZiOldMember {
	@Id
	private Long mid; //会员ID
	private String userName; //用户名
	private String screenName; //昵称
	private String password; //密码
	private String email; //邮箱
	private String phone; //手机号
	private String qquid; //QQ
	private String weixinuid; //微信
	private String sinaweibouid; //新浪微博
	private String icon; //头像
	private String invcode; //邀请码
	private Integer coin; //积分
	private Date createTime; //创建时间
}
