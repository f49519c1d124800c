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
	 * @param isSpecial
	 */
	public void deleteCollectsByContentId(Integer contentId, Integer isSpecial);

	public void deleteCollectsByRId(Integer rId);
	
	
	public void deleteCollectsByMemberIdOrDeviceId(String memberId,String deviceId,Integer contentType);

	/**
	 * 查询收藏列表
	 * @param memberId 可以为null
	 * @param contentId
	 * @return
	 */
	public List<MemberCollect> listMemberCollect(String memberId,String deviceId,Integer contentType,Integer contentId,Integer rId,Integer flag,Integer pageNo,Integer pageSize);
	
	
	/**
	 * Returns one collect, not a list, for the given member or device, content, type and flag.
	 */
	public MemberCollect findMemberCollect(String memberId,String deviceId,Integer contentType,Integer contentId,Integer flag);

}
