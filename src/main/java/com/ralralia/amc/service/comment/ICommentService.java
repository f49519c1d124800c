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
	 * Uses offset/limit paging, unlike findCommentListByContentId, which takes pageNo/pageSize.
	 */
	public List<Comment> getCommentListByBefore(Integer contentId,Integer contentType,Integer status,Integer sort,String startTime,String endTime,Integer offset,Integer limit,String keyword,String order,Integer isTop,String cate,Integer nodeId,Integer parentId,Integer hasChecked);
	/**
	 * Takes the same filters as getCommentListByBefore but in a different order: for example
	 * status is fifth here and third in the list methods. Argument lists cannot be copied between
	 * the two.
	 */
	public Long getCommentCountByBefore(Integer contentId,Integer contentType,String searchStartTime,String searchEndTime,Integer sta,Integer isSort,String order,String keyword,Integer nodeId,String cate,Integer parentId,Integer isTop,Integer hasChecked);
	/**
	 * Same parameter list and order as getCommentListByBefore, so one argument list can be passed
	 * to either.
	 */
	public List<Comment> getCommentListByAfter(Integer contentId,Integer contentType,Integer status,Integer sort,String startTime,String endTime,Integer offset,Integer limit,String keyword,String order,Integer isTop,String cate,Integer nodeId,Integer parentId,Integer hasChecked);
	/**
	 * Twenty-one positional arguments, many of the same type. Swapping two Integer or two String
	 * arguments still compiles, so keep the order exactly as declared.
	 */
	public int addCommentData(
			Integer newsId, 
			Integer member_id, 
			String returnIp, 
			String username, 
			Integer sex, 
			String touxiang, 
			String iosID,
			String clientCode, 
			String platformId, 
			String name, 
			String mobile, 
			String qq, 
			String email, 
			String address,
			Integer isgood_sort, 
			Integer ptcomment_id,
			Integer type_comment,
			String contentTxt,
			Integer isgood_top,
			Integer isLive_comment, 
			Integer member_type);
	/**
	 * Comment ids are Strings throughout this interface, while content and member ids are
	 * Integers.
	 */
	public void deleteComment(String id);
	public void deleteCommentByParentId(String id);
	public void update(Comment comment);
	/**
	 * Declared without public; interface methods are public regardless.
	 */
	void checkComment(String id,Integer check,MemberScoreRule memberScoreRule);
	public void checkCommentNosearch(String id);
	public Comment finbCommentById(String id);
	public List<Comment> getCommentListByContentId(Integer newinfoId, Integer categoryType, Integer status, Integer offset, Integer limit, Integer isTop);
	public List<Comment> getCommentListByContentIdForAllType(Integer newsinfoId);
	public Integer getCommentCountByContentId(Integer newsId,Integer status, Integer type, Integer topcomment,Integer checked);
	public Comment addTopDateComment(String commentId);
	public List<Comment> listcommentByMemberId(Integer memberId,Integer categoryType,Integer status,Integer sort,Integer offset,Integer limit,Integer isTop,String startTime,String endTime);
	public Integer getCommentCountByMemberId(Integer memberId, Integer categoryType, Integer status, String startTime, String endTime);
	public List<Comment> listTopTwoByTopCount(Integer newsId);
	public Integer countPartCount(String pPrentId,Integer chanelId,Integer topCount);
	public List<Comment> listLiveRoomComment(Integer newsId,Integer categoryType,Integer status,Integer commenttype,Integer offset, Integer limit,String keyword,
										 Integer commentuserid,Integer istop,String searchStart,String searchEnd,Integer liveId);
	/**
	 * keyword is an Integer here but a String in listLiveRoomComment, so the two cannot share a
	 * keyword value.
	 */
	public Integer countLiveRoomComment(Integer newsId, Integer authorId,String channelName,Integer keyword,Integer commenttype,String startDate,String endDate,Integer istop);
	public Integer countByContentIdAndContentType(Integer newsinfoId,Integer categoryType);
	public void deleteCommentsByMemberId(Integer memberid);
	public List<Comment> listCommentByContentIdAndcommentId(Integer memberId,Integer id,Integer categoryType,Integer status);
	/**
	 * Each map in daytimes holds Date values under String keys.
	 */
	public Integer findCommentCountByMemberIdAndLiveRoomIdAndDrawDaytimes(Integer memberId,Integer liveRoomId,List<Map<String,Date>>daytimes);
	public void updateMemberIdByThirdMemberId(Integer memberId,Integer newMemberId);
	/**
	 * 读取该父评论下的所有子评论
	 * @param pPrentId
	 * @return
	 */
	public List<Comment> listcommentBypPrentId(String pPrentId);
	public JSONObject getCommentByCommentIds(Comment comment, int status);
	public List<Comment> listcommentBypGuestSpeechId(Integer guestSpeechId);
	public int countBySpeechId(Integer bindingId);
	public JSONArray findComment(Integer contentId, Integer type, Integer status, ArrayList<Integer> commentUserId, Integer order, String searchStartTime, String searchEndTime,
								 ArrayList<Integer> keywords, String orderby,HttpServletRequest request);
	public JSONArray findCommentpeople(Integer contentId, Integer type, Integer status, Integer limit, String searchStartTime, String searchEndTime,
			ArrayList<Integer> keywords);
	/**
	 * Same parameters in the same order as findComment, plus the response. Keep the two signatures
	 * aligned so export and listing accept the same filters.
	 */
	void exportExcelcomment(Integer contentId, Integer type, Integer status, ArrayList<Integer> commentUserId, Integer order, String searchStartTime, String searchEndTime,
			ArrayList<Integer> keywords, String orderby,HttpServletRequest request ,HttpServletResponse response);
	public JSONArray commentRanking(Integer nodeId, ArrayList<String> cate, Integer type, Integer status, ArrayList<Integer> user,String startTime, String endTime, ArrayList<Integer> sort, ArrayList<Integer> keywords, Integer userid,HttpServletRequest request);
	/**
	 * Same parameters as commentRanking plus the response. A change to one should be mirrored in
	 * the other.
	 */
	public void exportExcelcommentRanking(Integer nodeId, ArrayList<String> cate, Integer type, Integer status, ArrayList<Integer> user,String startTime, String endTime, ArrayList<Integer> sort, ArrayList<Integer> keywords, Integer userid,HttpServletRequest request,HttpServletResponse response);

    /**
     * Paged overload; the one-argument form below takes no offset or limit.
     */
    List<Comment> listCommentByMemberId(Integer memberId, Integer offset, Integer limit);
    List<Comment> listCommentByMemberId(Integer memberId);
	public List<Comment> listcommentBypPrentIdAndCheckStatus(String parentId, Integer check, Integer offset, Integer limit);
	/**
	 * Overload that inserts isTop before offset and adds searchStatus last. Passing paging values
	 * in the old positions still compiles.
	 */
	public List<Comment> listcommentBypPrentIdAndCheckStatus(String parentId, Integer check, Integer isTop, Integer offset, Integer limit, Integer searchStatus);
	/**
	 * Paged by pageNo/pageSize rather than offset/limit.
	 */
	public List<Comment> findCommentListByContentId(Integer contentId, Integer contentType, Integer status, Integer pageNo, Integer pageSize, Integer topCount);
	public List<Comment> findCommentListByContentIdAndTypeAndParentId(Integer contentId, Integer contentType, Integer status, Integer pageNo, Integer pageSize, String parentId);
	public int countByContentIdTypeStatusParentId(Integer contentId, Integer contentType, Integer status, String parentId);

	/**
	 * 通过设备id 查找评论内容
	 * @param deviceId
	 * @return
	 */
	public Comment findCommentByDeviceId(String deviceId);
}
