/*
 * Declares the comment operations callers use: filtered and paged comment listings with matching
 * count methods, adding, checking, updating and deleting comments, reading reply threads by parent
 * id, and per-member and live-room queries. Most listing methods have a count partner that takes
 * the same filters without the paging arguments. For member and live-room queries the count also
 * drops the sorting arguments, so a page is built from one list call and one count call. Comment
 * ids are Strings, while member, content and channel ids are Integers. The statistics methods come
 * in pairs where the export form returns void and also takes an HttpServletResponse, so its result
 * can only reach the caller through that response.
 */
package com.ralralia.amc.service.comment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.comment.Comment;
import com.ralralia.amc.model.member.MemberScoreRule;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ICommentService {
	public List<Comment> getAllComment();
	/**
	 * Filters by nodeCode; getCommentListByAfter below takes the same arguments in the same order
	 * but an enterpriseId in that position.
	 */
	public List<Comment> getCommentListByBefore(Integer currentPage,Integer pageSize,Integer sortOrder,Integer sortType,String nodeCode,String keywords,Integer searchOriginalTitle,Integer searchOriginalKeywords,String startDate,String endDate,Integer status,String time,Integer contentType,Integer contentId,Integer frechannelId);
	/**
	 * Takes the filters of getCommentListByBefore, in the same order, without the paging arguments.
	 */
	public Long getCommentCountByBefore(Integer sortOrder,Integer sortType,String nodeCode,String keywords,Integer searchOriginalTitle,Integer searchOriginalKeywords,String startDate,String endDate,Integer status,String time,Integer contentType,Integer contentId,Integer frechannelId);
	public List<Comment> getCommentListByAfter(Integer currentPage,Integer pageSize,Integer sortOrder,Integer sortType,String enterpriseId,String keywords,Integer searchOriginalTitle,Integer searchOriginalKeywords,String startDate,String endDate,Integer status,String time,Integer contentType,Integer contentId,Integer frechannelId);
	/**
	 * Returns an int; parentId and nodeId are Strings, matching the String comment ids used by
	 * deleteComment and finbCommentById.
	 */
	public int addCommentData(
			Integer contentType, 
			Integer contentId, 
			String comment, 
			String memberName, 
			Integer memberId, 
			String deviceId, 
			String contentTitle,
			String contentKeyword, 
			String parentId, 
			String nodeId, 
			String contentCode, 
			String position, 
			String longitudeLatitude, 
			String pictureIds,
			Integer type, 
			Integer guestSpeechId,
			Integer streamId,
			String userIp,
			Integer cId,
			Integer frechannelId, 
			Integer mmsProgramId);
	/**
	 * deleteComment takes one comment id and deleteCommentByParentId takes a parent id, both as
	 * Strings.
	 */
	public void deleteComment(String id);
	public void deleteCommentByParentId(String id);
	public void update(Comment comment);
	/**
	 * Unlike checkCommentNosearch, takes a check value and a MemberScoreRule alongside the comment
	 * id.
	 */
	void checkComment(String id,Integer check,MemberScoreRule memberScoreRule);
	public void checkCommentNosearch(String id);
	public Comment finbCommentById(String id);
	public List<Comment> getCommentListByContentId(Integer currentPage, Integer pageSize, Integer type, Integer contentId, Integer sortType, Integer memberId);
	public List<Comment> getCommentListByContentIdForAllType(Integer contentId);
	/**
	 * Takes currentPage and pageSize although it returns a single count; its filters are those of
	 * getCommentListByContentId without sortType.
	 */
	public Integer getCommentCountByContentId(Integer currentPage,Integer pageSize, Integer type, Integer contentId,Integer memberId);
	public Comment addTopDateComment(String commentId);
	/**
	 * getCommentCountByMemberId takes these filters without pageNo, pageSize, sortOrder and
	 * sortType.
	 */
	public List<Comment> listcommentByMemberId(Integer pageNo,Integer pageSize,Integer memberId,Integer contentType,Integer contentId,Integer sortOrder,Integer sortType,String startTime,String endTime);
	public Integer getCommentCountByMemberId(Integer memberId, Integer contentType, Integer contentId, String startTime, String endTime);
	public List<Comment> listTopTwoByTopCount(Integer contentId);
	public Integer countPartCount(String nodeId,Integer contentId,Integer contentType);
	/**
	 * countLiveRoomComment takes the same filters without paging and sorting; its date parameters
	 * are named startDate and endDate where this one uses searchStart and searchEnd, in the same
	 * positions.
	 */
	public List<Comment> listLiveRoomComment(Integer currentPage,Integer pageSize,Integer sortOrder,Integer sortType,Integer liveId, Integer conentType,String keyword,
										 Integer searchComment,Integer searchNickName,String searchStart,String searchEnd,Integer status);
	public Integer countLiveRoomComment(Integer liveId, Integer conentType,String keywords,Integer searchComment,Integer searchNickName,String startDate,String endDate,Integer status);
	public Integer countByContentIdAndContentType(Integer contentId,Integer contentType);
	/**
	 * Takes a single member id, unlike deleteComment, which deletes by comment id.
	 */
	public void deleteCommentsByMemberId(Integer memberid);
	public List<Comment> listCommentByContentIdAndcommentId(Integer pageSize,Integer type,Integer contentId,Integer memberId);
	/**
	 * daytimes is a list of String-to-Date maps, passed along with one member id and one live room
	 * id.
	 */
	public Integer findCommentCountByMemberIdAndLiveRoomIdAndDrawDaytimes(Integer memberId,Integer liveRoomId,List<Map<String,Date>>daytimes);
	public void updateMemberIdByThirdMemberId(Integer memberId,Integer newMemberId);
	/**
	 * 读取该父评论下的所有子评论
	 * @param parentId
	 * @return
	 */
	public List<Comment> listcommentBypPrentId(String parentId);
	public JSONObject getCommentByCommentIds(Comment comment, int type);
	public List<Comment> listcommentBypGuestSpeechId(Integer guestSpeechId);
	public int countBySpeechId(Integer guestSpeechId);
	/**
	 * findCommentpeople takes these arguments without contentTypes, name and the request.
	 */
	public JSONArray findComment(Integer statisticsType, Integer searchType, Integer contentType, ArrayList<Integer> contentTypes, Integer contentId, String searchStartTime, String searchEndTime,
								 ArrayList<Integer> contentMemberIds, String name,HttpServletRequest request);
	public JSONArray findCommentpeople(Integer statisticsType, Integer searchType, Integer contentType, Integer contentId, String searchStartTime, String searchEndTime,
			ArrayList<Integer> contentMemberIds);
	void exportExcelcomment(Integer statisticsType, Integer searchType, Integer contentType, ArrayList<Integer> contentTypes, Integer contentId, String searchStartTime, String searchEndTime,
			ArrayList<Integer> contentMemberIds, String name,HttpServletRequest request ,HttpServletResponse response);
	/**
	 * exportExcelcommentRanking takes exactly these arguments followed by an HttpServletResponse.
	 */
	public JSONArray commentRanking(Integer statisticsType, ArrayList<String> names, Integer searchType, Integer contentType, ArrayList<Integer> contentTypes,String startTime, String endTime, ArrayList<Integer> contentMemberIds, ArrayList<Integer> categoryTypes, Integer rank,HttpServletRequest request);
	public void exportExcelcommentRanking(Integer statisticsType, ArrayList<String> names, Integer searchType, Integer contentType, ArrayList<Integer> contentTypes,String startTime, String endTime, ArrayList<Integer> contentMemberIds, ArrayList<Integer> categoryTypes, Integer rank,HttpServletRequest request,HttpServletResponse response);

    /**
     * Paged overload; the one-argument form below takes no pageNo or pageSize.
     */
    List<Comment> listCommentByMemberId(Integer memberId, Integer pageNo, Integer pageSize);
    List<Comment> listCommentByMemberId(Integer memberId);
	/**
	 * Here flag comes third and memberId last, with no paging values.
	 */
	public List<Comment> listcommentBypPrentIdAndCheckStatus(String parentId, Integer checkStatus, Integer flag, Integer memberId);
	/**
	 * Overload that puts memberId before the paging values and flag last. Passing values in the
	 * other overload's positions still compiles.
	 */
	public List<Comment> listcommentBypPrentIdAndCheckStatus(String parentId, Integer checkStatus, Integer memberId, Integer pageNo, Integer pageSize, Integer flag);
	/**
	 * findCommentListByContentIdAndTypeAndParentId below takes the same leading arguments but a
	 * String parentId in place of memberId.
	 */
	public List<Comment> findCommentListByContentId(Integer currentPage, Integer pageSize, Integer type, Integer contentId, Integer flag, Integer memberId);
	public List<Comment> findCommentListByContentIdAndTypeAndParentId(Integer currentPage, Integer pageSize, Integer type, Integer contentId, Integer flag, String parentId);
	public int countByContentIdTypeStatusParentId(Integer contentId, Integer contentType, Integer status, String parentId);

	/**
	 * 通过设备id 查找评论内容
	 * @param deviceId
	 * @return
	 */
	public Comment findCommentByDeviceId(String deviceId);
}
