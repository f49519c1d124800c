package com.ralralia.amc.service.member;

import com.ralralia.amc.model.member.MemberCollect;

import java.util.List;

public interface IMemberCollectService {

	public void save(MemberCollect memberCollect);

	/**
	 * Takes the id as a String, while the other delete methods here take Integer ids.
	 */
	public void delete(String id);

	/**
	 * 根据内容id和类型删除收藏
	 * @param contentId
	 * @param type
	 */
	public void deleteCollectsByContentId(Integer contentId, Integer type);

	public void deleteCollectsByRId(Integer rId);
	
	
	/**
	 * memberId is a String here, while collectId is an Integer.
	 */
	public void deleteCollectsByMemberIdOrDeviceId(String memberId,String deviceId,Integer collectId);

	/**
	 * 查询收藏列表
	 * @param memberId 可以为null
	 * @param type 可以为null
	 * @return
	 */
	public List<MemberCollect> listMemberCollect(String memberId,String deviceId,Integer collectId,Integer type,Integer status,Integer firstResult,Integer maxResults,Integer orderBy);
	
	
	/**
	 * Returns one collect, not a list, for the given member or device, content, type and status.
	 */
	public MemberCollect findMemberCollect(String memberId,String deviceId,Integer contentId,Integer type,Integer status);

}
