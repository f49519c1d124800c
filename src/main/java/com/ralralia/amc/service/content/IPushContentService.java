/*
 * Declares push content operations: create, update, delete, paged listing, lookup by content id,
 * sending a push for one content, and a timer task entry point.
 */
package com.ralralia.amc.service.content;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.PushContent;
import com.ralralia.amc.model.member.Member;

import java.util.Date;

public interface IPushContentService {
	public void addPushContent(PushContent entity);
	public void updatePushContent(PushContent entity);
	public void deletePushContent(int id);
	public void deletePushContent(PushContent entity);
	public PushContent findPushContentById(int id);
	/**
	 * Filters by titles, creation date range and status with boxed paging and sorting; the
	 * overload below filters by push target and status with primitive int paging.
	 */
	public Pagination listPushContent(String contentPushTitle, String contentPushSubTitle, String contentTItle,Date startCreateTime,Date endCreateTime, String contentPushStatus,
			String code,Integer pageNo,Integer pageSize,Integer sortType,Integer sortOrder);
	public Pagination listPushContent(String pushObject,Integer pushStatus, String code, int page, int pageSize);
	public PushContent findPushContentByContentId(int contentId);
	public boolean pushContent(Member user,Content content,String title,String text,String platform);
	public void pushContentTimertask();
}
