package com.ralralia.amc.service.content;

import com.ralralia.amc.model.content.Channel;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface IChannelService {
	public void addChannel(Channel entity);
	public void updateChannel(Channel entity);
	/**
	 * Overloaded: one form deletes by id, the other by entity.
	 */
	public void deleteChannel(int id);
	public void deleteChannel(Channel entity);
	public Channel findChannelById(int id);
	/**
	 * parentid is primitive int and must not be null; the remaining filters are nullable wrappers.
	 */
	public List<Channel> listChannelByParentid(int parentid, Integer sortBy, Boolean type, Integer status);
	public List<Channel> listChannelByNodecodeAndParentid(String nodeCode, Integer parenId, Integer status);
	public List<Channel> listChannelByNodecodeAndParentidAndChannelName(String nodeCode, Integer parenId,
			Integer status, String channelName);
	public List<Channel> listChannelByParams(String nodeCodes, Integer type, Integer status, String channelName);
	public List<Channel> listChannelByUnionAdminIdAndParentid(int unionAdminId, int parentId);
	public Channel findChannelByMaxSort(int parentId, String nodeCode, int status);
    public Channel findChannelIsHomepage(String nodeCode, String clientCode);
    public List<Channel> findChannelIsHomePageSecondlevel(String nodeCode, Integer status);
    public List<Channel> ChannelListByOne(String nodeCode);
    public List<Channel> findChannelUnion(Integer channelId);
    public List<Channel> listHomepageChannel(String nodeCode);
    public List<Channel> findEssenceChannel(String nodeCode, Integer status);
    public List<Channel> listChannel();
    /**
     * Returns the ids packed into a single String rather than a list.
     */
    public String getAllChannelIdsByParentId(int channelId, int status, HttpServletRequest request);
    public List<Channel> listChannelBycategoryTypes(String nodeCode, List<Integer> categoryType);
    public Channel getLocalDefault(Integer nodeId, String nodeCode);
    public void updateLocalDefault(Integer channelId, String nodeCode);
    public List<Channel> listLocalColumn(String nodeCode, Integer status, Integer nodeId);
    /**
     * Filtered overload of the no-argument listChannel above.
     */
    public List<Channel> listChannel(Integer nodeId,Integer nodeAdminId,Boolean isHomepage,Integer status,Integer parentId);
    public Channel findChannelByName(String channelName,Integer id);
    public Channel findChannelByIdAndStatus(Integer id,Integer status);
	/**
	 * Declared without public; interface methods are public regardless.
	 */
	Map<String,Object> getChannelTreeMap(Integer id, Integer status, String channelName, Integer sortBy,String clientCode,String channelId);
	public String getListChannelByParentId(Integer parentId, String nodeCode);
	public String getLocalChannelListString(String nodeCode,String creationTime,Integer parentId,String keyword);
	/**
	 * Raw List: the element type is not declared, so callers must cast each element.
	 */
	public List findAllChannelIdByHomeChannel();
	public List findAllChannelIdByOrdinaryChannel();
}
