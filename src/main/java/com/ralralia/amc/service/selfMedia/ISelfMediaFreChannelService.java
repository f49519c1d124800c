package com.ralralia.amc.service.selfMedia;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;

import java.util.List;

/**
 * 自媒体频道service
 * */
public interface ISelfMediaFreChannelService {

    /**
     * Takes the whole model. Update and delete are the matching operations below.
     */
    public void addSelfMediaFreChannel(SelfMediaFreChannel model);
    /**
     *修改自媒体频道
     * */
    public void updateSelfMediaFreChannel(SelfMediaFreChannel model);
    /**
     * 删除自媒体频道
     * */
    public void deleteSelfMediaFreChannel(Integer id);
    /**
     * 根据id查询自媒体频道详情
     */
    public SelfMediaFreChannel findSelfMediaFreChannelById(Integer id);
    /**
     * 根据nodeCode和mediaCategoryId集合返回对应的自媒体频道集合
     */
    Pagination listSelfMediaFreChannelByNodeCodeAndCategoryId(String code, Integer mediaCategoryId, Integer pageNo, Integer pageSize);
    /**
     *修改自媒体频道
     */
    public void updateSelfMediaFreChannelSort(Integer freChannelId,Integer categoryId);
    /**
     * 根据当前用户账号名称查询
     */
    public SelfMediaFreChannel findSelfMediaFreChannelByAdminAccount(String username);
    /**
     * 刷新排序
     */
    public void moveOneUpSort(Integer originalSort, Integer categoryId);

    /**
     * 按照手机号或者微信微信ID查询这个人是否是注册过的自媒体
     * @param adminAccount
     * @param adminPassword
     * @return
     */
    public  SelfMediaFreChannel findModelByAccountAndPassWord(String adminAccount,String adminPassword);
    /**
     * 根据频道ID 订阅量+1
     * @param freChannelId
     */
    void incrementSubscribe(Integer freChannelId);
    /**
     * 根据频道ID  订阅量-1
     * @param freChannelId
     */
    void reduceSubscribe(Integer freChannelId);
    /**
     * 根据频道ID 浏览量+1
     * @param id
     */
    void incrementBrowse(Integer id);
    /**
     * 根据所属哪个站群所属的自媒体分类查询总共有多少频道
     * @param categoryId
     * @return
     */
    Integer countAllSelfMediaFreChannel(Integer categoryId);
    /**
     * 频道往下移动频道
     * @param sort
     * @param originalSort
     * @param categoryId
     * @return
     */
    public  Integer moveDownSort(Integer sort ,Integer originalSort,Integer categoryId);
    /**
     * 频道往上移动频道
     * @param sort
     * @param originalSort
     * @param categoryId
     * @return
     */
    public  Integer moveUpSort(Integer sort ,Integer originalSort,Integer categoryId);
    /**
     * 根据站群标识和关键字分页查询自媒体频道
     * @param code
     * @return */
    public  Pagination searchSelfMediaByNodeCodeAndkeyWord(String code ,String keyWord,Integer pageNo,Integer pageSize);
    /**
     * Takes the category id first and nodeCode second, the reverse of most methods here, which take
     * the node code first.
     */
    List<SelfMediaFreChannel> listChannelByCategoryIdAndNodecode(Integer categoryId, String nodeCode);
    List<SelfMediaFreChannel> listByParams(String nodeCode,Integer appPublishStatus,Integer enableStatus,Integer recommendFlag,Integer sortFlag);

    /**
     * Returns only ids, not channel objects. The result is filtered by recommendFlag and
     * appPublishStatus.
     */
    List<Integer>  listAllSelfMediaRecommendId(Integer recommendFlag,Integer appPublishStatus);

    /**
     * Takes both the channel and a Member, and returns a fastjson JSONObject rather
     * than a model.
     */
    JSONObject constructModelJson(SelfMediaFreChannel selfMediaFreChannel, Member member);
    /**
     * 根据微信公众号ID 查出唯一的值
     * @param wechatId
     * @return
     */
    public SelfMediaFreChannel findSelfMediaFreChannelByWechatId(String wechatId);
    /**
     * Takes a list of admin accounts and returns the channels whose adminAccount is among them,
     * rather than a single match.
     */
    public  List<SelfMediaFreChannel> findeSelfMediaFreListByAccounts(List<String> accountLst);

    /**
     * Looks up by id and returns a list, so more than one channel may come back.
     */
    public List<SelfMediaFreChannel> findeSelfMediaSameLevelById(Integer id) ;
    
    /**
     * 根据用户ID分页获取自媒体下的文章
     * */
    public  Pagination listSelfMediaContentByUserId(String freId,Integer pageNo, Integer pageSize);
    
    /**
     * 根据站群标识、所属自媒体分类查询分组信息
     * **/
    public Pagination pagelistByParams(String nodeCode,Integer currentPage,Integer pageSize, Integer appPublishStatus, Integer enableStatus ,Integer recommendFlag,Integer sortFlag);
    
    /**
     * 通用获取自媒体频道的统计信息和列表信息
     * **/
    public Pagination listSelfMediaFreChannel(String code,Integer categoryId,Integer flag,String ids,Integer pageNo, Integer pageSize,Integer sortType,Integer sortOrder);
    /**
     * 查询某一自媒体频道栏目下推荐的频道
     * */
    public Pagination findSelfMedioRecommend(String code,Integer categoryId,Integer flag,String ids,Integer pageNo, Integer pageSize,Integer sortType,Integer sortOrder);
    /**
     * 查询所有的自媒体频道推荐的频道
     * */
    public  Pagination findAllSelfMedioRecommend(String nodeCode,Integer currentPage,Integer pageSize);
    /**
     * 查询当前频道分类推荐内容列表
     * @param freChannelId 自媒体频道id
     * @param nodeCode 站群标识
     * @param currentPage 当前页码
     * @param pageSize 指定查询多少条
     * **/
    public List findSelfMedioContentRecommend(Integer freChannelId,String nodeCode, Integer currentPage, Integer pageSize);
    /**
     * 查找自媒体频道下所有推荐分类
     * */
    public List findAllSelfContentCategory(Integer freChannelId);
    /**
     * 根据分类id查询出所有对应的内容
     * */
    public Pagination findAllRecommendContentByCategoryId(Integer categoryId,Integer pageNo, Integer pageSize);
    
    /**
     * 根据自媒体名称查询自媒体信息
     * @param code
     * @param name
     * @return
     */
    public SelfMediaFreChannel findSelfMediaFreChannelByName(String code, String name);
    
    /**
     * 查询所有的自媒体频道
     * @return
     */
    List<SelfMediaFreChannel> findAllSelfMediaFreChannel();
    
    
	/**
	 * 更新本地自媒体时间的人气值popularity变量
	 * */
	public void updatePopularity(Integer id, Integer popularity);

}
