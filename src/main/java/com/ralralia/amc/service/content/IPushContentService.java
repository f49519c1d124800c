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
	 * Wrapper Integer paging; the overload below takes primitive int page and pageSize.
	 */
	public Pagination listPushContent(String clientCode, String nodeCode, String category,Date startdate,Date enddate, String title,
			String status,Integer pageNo,Integer pageSize,Integer contentId,Integer contentstatus);
	/**
	 * page and pageSize are primitive int; a null Integer argument throws NullPointerException on
	 * unboxing.
	 */
	public Pagination listPushContent(String clientCode,Integer channelId, String authorId, int page, int pageSize);
	public PushContent findPushContentByContentId(int contentId);
	/**
	 * Returns a boolean result.
	 */
	public boolean pushContent(Member user,Content content,String title,String url,String channelIds);
	public void pushContentTimertask();
}
