/*
 * Hibernate entity for one information row, read through ZiInformationDao. That DAO filters on
 * cateid, placeCode, createTime, model, rootInfoid and state, and sorts on sort3. Because @Id sits
 * on a field, JPA reads and writes the fields directly rather than through the accessors. Every
 * field except model has a plain getter and setter.
 */
package com.ralralia.amc.service.zDaoku;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class ZiInformation {
	/**
	 * Primary key, used by the base DAO's lookups by id.
	 */
	@Id
	private Long infoid; //信息ID
	private Long cateid; //信息所属栏目ID
	private String title; //标题
	private String summary; //描述
	private String comThumb;//缩略图
	private Date releaseTime; //发布时间
	private String author; //作者
	private String editor; //编辑人
	private Long rechid; //发布渠道ID
	private Date createTime; //创建时间
	/**
	 * Every ZiInformationDao query sorts on this text descending. The comparison goes character by
	 * character, so "9" comes before "10".
	 */
	private String sort3; //分类
	private Integer type; //信息类型 0：普通信息 保留 
	/**
	 * All four ZiInformationDao list queries leave out rows whose state is 1 or 7, which are
	 * published and deleted according to the comment above.
	 */
	private Integer state; //信息状态 0：保存 1：发布 2：撤消 3：审核预发布（审核结束后，关联生成化处理，）7:删除
	/**
	 * Optional filter in ZiInformationDao: when a caller passes null, rows with any placeCode
	 * match.
	 */
	private Long placeCode; //发布区域
	private Long z; //绝对权重
	private Integer recommendType; //推荐类别
	private Integer replyCount; //回复记录数
	private Long sourceid; //关联文章ID
	private Integer stick; //置顶类型 0：不置顶 1: 4.0 到首页置顶 2:4.0到频道置顶 3: 5.0到首页置顶 4:5.0到频道置顶
	private String exturl; //地址
	/**
	 * Looked up by ZiInformationDao.getByRootInfoid, which returns a list because several rows may
	 * share one value.
	 */
	private Long rootInfoid; //大库信息ID
	private Integer flag;
	/**
	 * Has no accessors, so it is written and read only through field access. Its main use is the
	 * model filter in ZiInformationDao.getByModel.
	 */
	private Integer model; //模型
	public Long getInfoid() {
		return infoid;
	}
	public void setInfoid(Long infoid) {
		this.infoid = infoid;
	}
	public Long getCateid() {
		return cateid;
	}
	public void setCateid(Long cateid) {
		this.cateid = cateid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getComThumb() {
		return comThumb;
	}
	public void setComThumb(String comThumb) {
		this.comThumb = comThumb;
	}
	public Date getReleaseTime() {
		return releaseTime;
	}
	public void setReleaseTime(Date releaseTime) {
		this.releaseTime = releaseTime;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getEditor() {
		return editor;
	}
	public void setEditor(String editor) {
		this.editor = editor;
	}
	public Long getRechid() {
		return rechid;
	}
	public void setRechid(Long rechid) {
		this.rechid = rechid;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public String getSort3() {
		return sort3;
	}
	public void setSort3(String sort3) {
		this.sort3 = sort3;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public Long getPlaceCode() {
		return placeCode;
	}
	public void setPlaceCode(Long placeCode) {
		this.placeCode = placeCode;
	}
	public Long getZ() {
		return z;
	}
	public void setZ(Long z) {
		this.z = z;
	}
	public Integer getRecommendType() {
		return recommendType;
	}
	public void setRecommendType(Integer recommendType) {
		this.recommendType = recommendType;
	}
	public Integer getReplyCount() {
		return replyCount;
	}
	public void setReplyCount(Integer replyCount) {
		this.replyCount = replyCount;
	}
	public Long getSourceid() {
		return sourceid;
	}
	public void setSourceid(Long sourceid) {
		this.sourceid = sourceid;
	}
	public Integer getStick() {
		return stick;
	}
	public void setStick(Integer stick) {
		this.stick = stick;
	}
	public String getExturl() {
		return exturl;
	}
	public void setExturl(String exturl) {
		this.exturl = exturl;
	}
	public Long getRootInfoid() {
		return rootInfoid;
	}
	public void setRootInfoid(Long rootInfoid) {
		this.rootInfoid = rootInfoid;
	}
	public Integer getFlag() {
		return flag;
	}
	public void setFlag(Integer flag) {
		this.flag = flag;
	}	
}
