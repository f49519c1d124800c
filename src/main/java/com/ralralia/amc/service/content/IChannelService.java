/*
 * Declares channel operations: create, update, delete, single lookups, and list queries filtered
 * by node code, parent id, category type, name or union admin id. It also declares builders that
 * return Strings. Several lookups take primitive int ids, so a null Integer passed to them throws
 * NullPointerException on unboxing.
 */
package com.ralralia.amc.service.content;

import com.ralralia.amc.model.content.Channel;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface IChannelService {
	public void addChannel(Channel entity);
	public void updateChannel(Channel entity);
	/**
	 * Two deleteChannel overloads: by primitive int id, or by the entity itself.
	 */
	public void deleteChannel(int id);
	public void deleteChannel(Channel entity);
	public Channel findChannelById(int id);
	/**
	 * parentid is primitive, while isUsed, isLocalColumn and sortType are boxed and can be null.
	 */
	public List<Channel> listChannelByParentid(int parentid, Integer isUsed, Boolean isLocalColumn, Integer sortType);
	public List<Channel> listChannelByNodecodeAndParentid(String nodeCode, Integer parentid, Integer categoryType);
	public List<Channel> listChannelByNodecodeAndParentidAndChannelName(String nodeCode, Integer parentid,
			Integer categoryType, String channelName);
	public List<Channel> listChannelByParams(String code, Integer parentid, Integer categoryType, String channelName);
	public List<Channel> listChannelByUnionAdminIdAndParentid(int unionAdminId, int parentId);
	public Channel findChannelByMaxSort(int type, String nodeCode, int unionAdminId);
    public Channel findChannelIsHomepage(String nodeCode, String channelName);
    public List<Channel> findChannelIsHomePageSecondlevel(String nodeCode, Integer channelId);
    public List<Channel> ChannelListByOne(String nodeCode);
    public List<Channel> findChannelUnion(Integer unionAdminId);
    public List<Channel> listHomepageChannel(String nodeCode);
    public List<Channel> findEssenceChannel(String nodeCode, Integer type);
    public List<Channel> listChannel();
    public String getAllChannelIdsByParentId(int pid, int type, HttpServletRequest request);
    public List<Channel> listChannelBycategoryTypes(String nodeCode, List<Integer> categoryTypesList);
    public Channel getLocalDefault(Integer channelId, String nodeCode);
    public void updateLocalDefault(Integer channelId, String nodeCode);
    public List<Channel> listLocalColumn(String nodeCode, Integer parentId, Integer isUsed);
    /**
     * Overload of listChannel() with the filters of listChannelByParentid, all boxed, plus isFree.
     */
    public List<Channel> listChannel(Integer parentid,Integer isUsed,Boolean isLocalColumn,Integer sortType,Integer isFree);
    public Channel findChannelByName(String channelName,Integer id);
    public Channel findChannelByIdAndStatus(Integer id,Integer isUsed);
	/**
	 * Declared without public, yet public like every interface method; returns a Map keyed by
	 * String.
	 */
	Map<String,Object> getChannelTreeMap(Integer id, Integer categoryType, String channelName, Integer loginRole,String code,String channelIds);
	/**
	 * This and getLocalChannelListString take a callback value and return a String rather than
	 * channel objects.
	 */
	public String getListChannelByParentId(Integer parentId, String callback);
	public String getLocalChannelListString(String memberId,String deviceId,Integer flag,String callback);
	/**
	 * Both return a raw List, so callers get no element type from the compiler.
	 */
	public List findAllChannelIdByHomeChannel();
	public List findAllChannelIdByOrdinaryChannel();
}
