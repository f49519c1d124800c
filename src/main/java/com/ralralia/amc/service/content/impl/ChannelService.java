/*
 * Manages channels (columns) and turns them into JSON for the admin side and for client requests.
 * Create, update and delete calls go through ChannelDao inside a Spring transaction, and their
 * failures are rethrown. Most lookups pass straight to the DAO, but they print any exception and
 * return null. The JSON builders read channel rows and enrich them with picture URLs, ad titles,
 * ballot and raffle titles, child-node flags and member subscription marks. The local-column feed
 * chains getLocalChannelListString, listChannel, getCacquiesceChinnel and resAllArray in that
 * order.
 */
package com.ralralia.amc.service.content.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.dao.content.ChannelDao;
import com.ralralia.amc.dao.content.ContentDao;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberSubscribe;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.member.IMemberSubscribeService;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 分类接口实现类
 */
@Service
@Transactional
public class ChannelService implements IChannelService {
    /**
     * The injected services are read only by the JSON builders, to resolve picture URLs, ad
     * titles, ballot and raffle titles, members and their subscriptions.
     */
    @Resource
    private IPlaceholderService placeholderService;
    @Resource
    private IBallotService ballotService;
    @Resource
    private IPictureService pictureService;
    @Resource
    private IDrawRaffleService drawRaffleService;
    @Resource
    private IMemberService memberService;
    @Resource
    private IMemberSubscribeService memberSubscribeService;

    /**
     * Handles every channel write and nearly every channel query in this class.
     */
    @Resource
    private ChannelDao channelDao;

    /**
     * Used only for the home and ordinary channel-id lists.
     */
    @Resource
    private ContentDao contentDao;

    @Override
    public List<Channel> findAllChannelIdByHomeChannel() {
        // Served by contentDao rather than channelDao.
        return contentDao.findAllChannelIdByHomeChannel();
    }

    @Override
    public List findAllChannelIdByOrdinaryChannel() {
        return contentDao.findAllChannelIdByOrdinaryChannel();
    }

    /**
     * 添加栏目
     */
    @Override
    public void addChannel(Channel channel) {
        // Failures are printed and passed on to the caller.
        try {
            channelDao.save(channel);
        } catch (Exception e) {
            e.printStackTrace();
            // Wrapping the exception in an unchecked RuntimeException makes the class-level
            // @Transactional roll back by Spring's default rule, and the caller still sees the
            // failure.
            throw new RuntimeException(e);
        }
    }

    /**
     * 更新栏目
     */
    @Override
    public void updateChannel(Channel channel) {
        try {
            channelDao.update(channel);
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown unchecked so the update transaction rolls back, as in addChannel.
            throw new RuntimeException(e);
        }
    }

    /**
     * 删除栏目
     */
    @Override
    public void deleteChannel(int id) {
        try {
            // Deletes by primary key. The overload below deletes by passing the entity.
            channelDao.delete(id);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * 删除栏目
     */
    @Override
    public void deleteChannel(Channel channel) {
        try {
            channelDao.delete(channel);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * 根据ID查询栏目
     */
    @Override
    public Channel findChannelById(int id) {
        try {
            // Unlike the write methods, lookups swallow exceptions and return null, so a null
            // result can mean either "not found" or "query failed". Every lookup that follows uses
            // the same pattern.
            return channelDao.getChannel(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 查询某栏目下的子栏目
     * 
     * @param parentid int 父栏目ID
     * @param isUsed Integer 1 启用; 0 停用
     * @param isLocalColumn Boolean true 本地栏目; false 非本地栏目
     * @param sortType Integer 排序规则
     */
    @Override
    public List<Channel> listChannelByParentid(int parentid, Integer isUsed, Boolean isLocalColumn, Integer sortType) {
        try {
            // isLocalColumn and sortType are passed through unchanged, so any filtering or
            // ordering they cause happens in the DAO.
            return channelDao.listChannelByParentid(parentid, isUsed, isLocalColumn, sortType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<Channel> listChannelByNodecodeAndParentid(String code, Integer parentid, Integer categoryType) {

        try {
            // Passes null as the channel-name argument. listChannelByParams calls this same DAO
            // method but forwards its channelName instead.
            return channelDao.listChannelByNodecodeAndParentid(code, parentid, categoryType, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<Channel> listChannelByNodecodeAndParentidAndChannelName(String code, Integer parentid,
            Integer categoryType, String channelName) {
        try {
            // Uses the separate name-aware DAO query, not the one behind listChannelByParams.
            List<Channel> list = channelDao.listChannelByNodecodeAndParentidAndChannelName(code, parentid, categoryType,
                    channelName);
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<Channel> listChannelByParams(String code, Integer parentid, Integer categoryType, String channelName) {

        try {
            // getChannelTreeMap calls this for both the top-level list and each row's child check.
            return channelDao.listChannelByNodecodeAndParentid(code, parentid, categoryType, channelName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<Channel> listChannelByUnionAdminIdAndParentid(int unionAdminId, int parentid) {
        try {
            return channelDao.listChannelByUnionAdminIdAndParentid(unionAdminId, parentid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Channel findChannelByMaxSort(int type, String code, int unionAdminId) {
        try {
            // Delegates to the DAO method findContentByMaxSort, passing type, code and
            // unionAdminId in that order.
            return channelDao.findContentByMaxSort(type, code, unionAdminId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Channel findChannelIsHomepage(String nodeCode, String channelName) {
        try {
            return channelDao.findChannelIsHomepage(nodeCode, channelName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<Channel> ChannelListByOne(String nodeCode) {
        try {
            return channelDao.ChannelListByOne(nodeCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<Channel> findChannelIsHomePageSecondlevel(String nodeCode, Integer channelId) {
        try {
            return channelDao.findChannelIsHomePageSecondlevel(nodeCode, channelId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<Channel> findChannelUnion(Integer unionAdminId) {
        try {
            return channelDao.findChannelUnion(unionAdminId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<Channel> listHomepageChannel(String nodeCode) {
        try {
            return channelDao.listHomepageChannel(nodeCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<Channel> findEssenceChannel(String nodeCode, Integer type) {
        try {
            return channelDao.findEssenceChannel(nodeCode, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<Channel> listChannel() {
        // This overload has no try/catch, so DAO exceptions reach the caller.
        return channelDao.listChannel();
    }

    @Override
    public String getAllChannelIdsByParentId(int pid, int type, HttpServletRequest request) {
        // Builds the ids depth-first as a comma-joined string. Example: if pid 0 has children 3
        // and 5, and 3 has child 7, the string grows ",3" then ",3,7" then ",3,7,5", and the
        // leading comma is then cut to give "3,7,5". An empty or null list returns "".
        String ids = "";
        List<Channel> list = channelDao.listChannelByParentidAndCategoryType(pid, type, request);
        if (null != list && list.size() > 0) {
            for (Channel channel : list) {
                int channelId = channel.getId();
                ids += ("," + channelId);

                // This check queries with a null request, while the recursive call below passes
                // the caller's request on.
                List<Channel> childChannels = channelDao.listChannelByParentidAndCategoryType(channelId, type, null);
                if (null != childChannels && childChannels.size() > 0) {
                    // The recursive call already returns its ids without a leading comma, so one
                    // comma is put in front of them here.
                    ids += ("," + getAllChannelIdsByParentId(channelId, type, request));
                }
            }
            // The loop always added at least one ",id", so there is always a leading comma to
            // strip here.
            ids = ids.substring(1);
        }
        return ids;
    }

    @Override
    public List<Channel> listChannelBycategoryTypes(String nodeCode, List<Integer> categoryTypesList) {
        return channelDao.listChannelBycategoryTypes(nodeCode, categoryTypesList);
    }

    @Override
    public Channel getLocalDefault(Integer channelId, String nodeCode) {
        return channelDao.getLocalDefault(channelId, nodeCode);
    }

    @Override
    public void updateLocalDefault(Integer channelId, String nodeCode) {
        channelDao.updateLocalDefault(channelId, nodeCode);
    }

    @Override
    public List<Channel> listLocalColumn(String nodeCode, Integer parentId, Integer isUsed) {
        return channelDao.listLocalColumn(nodeCode, parentId, isUsed);
    }

    @Override
    public List<Channel> listChannel(Integer parentid, Integer isUsed, Boolean isLocalColumn, Integer sortType,
            Integer isFree) {
        try {
            return channelDao.listChannel(parentid, isUsed, isLocalColumn, sortType, isFree);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Channel findChannelByName(String channelName, Integer parentId) {
        try {
            return channelDao.findChannelByName(channelName, parentId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Channel findChannelByIdAndStatus(Integer channelId, Integer isUsed) {
        try {
            return channelDao.findChannelByIdAndStatus(channelId, isUsed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Map<String, Object> getChannelTreeMap(Integer parentId, Integer categoryType, String channelName,
            Integer loginRole, String code, String channelIds) {
        // Returns null when the channel lookup failed. Otherwise returns suc=1, an empty message
        // and a "list" of JSON rows, one per visible channel.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        JSONArray listJSON = new JSONArray();
        List<Channel> list = this.listChannelByParams(code, parentId, categoryType, channelName);
        if (list == null) {
            return null;
        }
        resultMap.put("suc", 1);
        resultMap.put("message", "");
        // A new formatter is made on each call and used only inside this method.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (Channel channel : list) {
            // 若当前为联合发布管理员,则限制可查看的内容专区为共享自主专区
            if (loginRole.intValue() == 2) {
                if (Assure.isNull(channelIds)) { // 若联合发布管理员未拥有内容专区共享，则不可查看任何内容专区
                    continue;
                } else if (Assure.isNotNull(channelIds)) { // 过滤掉当前联合发布管理员不可见的共享内容专区
                    // The id is searched with commas on both sides, so channelIds must be wrapped
                    // in commas. With ",4,9," channel 4 matches, but with "4,9" neither 4 nor 9
                    // matches.
                    if (!channelIds.contains("," + channel.getId() + ",")) {
                        continue;
                    }
                }
            }
            JSONObject channelJSON = new JSONObject();
            channelJSON.put("id", channel.getId());
            // creationTime is formatted without a null check. modificationTime falls back to ""
            // when it is null.
            channelJSON.put("createdTime", sdf.format(channel.getCreationTime()));
            channelJSON.put("modifiedTime",
                    channel.getModificationTime() != null ? sdf.format(channel.getModificationTime()) : "");
            channelJSON.put("categoryName", channel.getName());
            channelJSON.put("categoryType", channel.getCategoryType());
            channelJSON.put("mmsContentType", channel.getEssenceCategoryType());
            channelJSON.put("intro", channel.getIntro());
            channelJSON.put("contentType", channel.getContentType());
            channelJSON.put("modelCode", channel.getModelCode());
            channelJSON.put("modelItemAmount", channel.getModelItemAmount());
            channelJSON.put("subscribed", channel.getSubscribed());
            // Missing ids, vote, raffle, tag and local flags get defaults of 0, false or "", so
            // clients receive a value for every key.
            channelJSON.put("imageResourceId",
                    channel.getImageResourceId() != null ? channel.getImageResourceId() : 0);
            channelJSON.put("voteId", channel.getVoteId() != null ? channel.getVoteId() : 0);
            channelJSON.put("raffleId", channel.getRaffleId() != null ? channel.getRaffleId() : 0);
            channelJSON.put("isUsed", channel.getIsUsed());
            channelJSON.put("adStrategyId", channel.getAdStrategyId());
            channelJSON.put("adStrategyTitle", channel.getAdStrategyName());
            channelJSON.put("isLocalColumn",
                    channel.getIsLocalColumn() != null ? channel.getIsLocalColumn() : false);
            channelJSON.put("isLocalDefault",
                    channel.getIsLocalDefault() != null ? channel.getIsLocalDefault() : false);
            channelJSON.put("localProvince", channel.getLocalProvince() != null ? channel.getLocalProvince() : "");
            channelJSON.put("localCity", channel.getLocalCity() != null ? channel.getLocalCity() : "");
            channelJSON.put("localCounty", channel.getLocalCounty() != null ? channel.getLocalCounty() : "");
            channelJSON.put("tag", channel.getTag() != null ? channel.getTag() : 0);// 添加标签
            String imageResourceUrl = "";
            // A picture is looked up only for a non-zero id. If the picture record is gone,
            // imagePath stays "".
            if (channel.getImageResourceId() != null && channel.getImageResourceId() != 0) {
                Picture picture = pictureService.getById(channel.getImageResourceId());
                if (picture != null) {
                    imageResourceUrl = pictureService.getPicUrlByPicture(picture);
                }
            }
            channelJSON.put("imagePath", imageResourceUrl);
            String voteTitle = "";
            String raffleTitle = "";
            JSONArray adJSONarray = new JSONArray();
            // 根据广告ID组取出广告对象组转成JSON串放进去
            if ((channel.getAdId() != null) && !(channel.getAdId().equals("")) && !(channel.getAdId().equals("0"))) {
                // adId holds a comma-separated list of ids. Each token goes through
                // Integer.valueOf, so a non-numeric token throws out of this method.
                String str[] = channel.getAdId().split(",");
                for (String adId : str) {
                    JSONObject adJSON = new JSONObject();
                    PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(Integer.valueOf(adId));
                    // 此处防止广告被删除，但配置还在，在显示的时候一并将广告显示
                    if ((placeholderAd != null)) {
                        adJSON.put("adId", Integer.valueOf(adId));
                        adJSON.put("adTitle", placeholderAd.getTitle());
                    } else {
                        adJSON.put("adId", Integer.valueOf(adId));
                        adJSON.put("adTitle", "该广告已删除");
                    }
                    adJSONarray.add(adJSON);
                }
            }
            // A vote id of null or 0 means no vote, and voteTitle stays "".
            if ((channel.getVoteId() != null) && (channel.getVoteId() != 0)) {
                // 根据投票ID获取该投票相关信息
                Ballot ballot = ballotService.findById(channel.getVoteId());
                if (ballot != null) {
                    voteTitle = ballot.getTitle();
                } else {
                    voteTitle = "该投票已删除";
                }
            }
            // The raffle follows the same rule: null or 0 leaves raffleTitle empty, and a missing
            // record gets a "deleted" title.
            if ((channel.getRaffleId() != null) && (channel.getRaffleId() != 0)) {
                // 根据抽奖ID获取该抽奖相关信息
                DrawRaffle drawRaffle = drawRaffleService.getById(channel.getRaffleId());
                if (drawRaffle != null) {
                    raffleTitle = drawRaffle.getRaffleName();
                } else {
                    raffleTitle = "改抽奖已删除";
                }
            }
            channelJSON.put("ads", adJSONarray);
            channelJSON.put("voteTitle", voteTitle); // 投票标题
            channelJSON.put("raffleTitle", raffleTitle); // 抽奖标题
            // The child check uses the same code and categoryType but no name filter, so
            // hasChildNode counts all children, not just those matching channelName. A failed
            // lookup (null) gives 0.
            final List<Channel> children = listChannelByParams(code, channel.getId(), categoryType, null);
            if (children != null) {
                channelJSON.put("hasChildNode", children.size() > 0 ? 1 : 0);
            } else {
                channelJSON.put("hasChildNode", 0);
            }
            listJSON.add(channelJSON);
        }
        resultMap.put("list", listJSON);
        return resultMap;
    }

    @Override
    public String getListChannelByParentId(Integer parentId, String callback) {
        JSONArray array = new JSONArray();
        try {
            Boolean isLocalColumn = false;
            // Fetches the enabled (isUsed 1), non-local direct children with sort rule 1.
            List<Channel> children = listChannelByParentid(parentId, 1, isLocalColumn, 1);
            // If the lookup failed and returned null, iterating it throws. The catch below turns
            // that into the code-0 error response.
            for (Channel channel : children) {
                JSONObject channelJSON = new JSONObject();
                channelJSON.put("columnId", channel.getId());
                channelJSON.put("columnName", channel.getName());
                channelJSON.put("contentType", channel.getContentType());
                // The defaults here are subscribed 3 and tag 2. getCacquiesceChinnel uses
                // subscribed 2 instead.
                channelJSON.put("subscribed", channel.getSubscribed() != null ? channel.getSubscribed() : 3);
                channelJSON.put("tag", channel.getTag() != null ? channel.getTag() : 2);
                String imageUrl = "";
                if ((channel.getImageResourceId() != null) && !(channel.getImageResourceId() == 0)) {
                    imageUrl = pictureService.getPicUrlById(channel.getImageResourceId());
                }
                channelJSON.put("imageUrl", imageUrl);

                // Runs one extra query per child to set existSubcolumn, with the same enabled,
                // non-local filter.
                List<Channel> child = listChannelByParentid(channel.getId(), 1, isLocalColumn, 1);
                if (child != null && child.size() > 0) {
                    channelJSON.put("existSubcolumn", true);
                } else {
                    channelJSON.put("existSubcolumn", false);
                }
                array.add(channelJSON);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("list", array);
            // CORSUtil wraps the code, message, data and callback into the response string.
            // Passing a callback presumably gives a JSONP-style wrapper.
            return CORSUtil.getResult(1, "获取成功。", jsonObject, callback);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "系统异常,数据加载失败。", null, callback);
        }
    }

    @Override
    public String getLocalChannelListString(String memberId, String deviceId, Integer flag, String callback) {
        JSONObject result = new JSONObject();
        try {
            JSONArray cityArray = new JSONArray();
            // At least one of memberId or deviceId must be non-empty.
            if ((null == memberId || memberId.equals("")) && (null == deviceId || deviceId.equals(""))) {
                return CORSUtil.getResult(0, "参数错误", null, callback);
            }
            // 校验该用户是否存在,用户Id有效
            if (null != memberId && !memberId.equals("")) {
                // memberId must be numeric. A non-numeric value makes Integer.valueOf throw, which
                // the catch reports as a system error.
                Member member = memberService.findById(Integer.valueOf(memberId));
                if (null == member) {
                    return CORSUtil.getResult(0, "用户未找到", null, callback);
                }
            }
            MemberSubscribe memberSubscribe = new MemberSubscribe();
            // 获取该用户的订阅栏目Json
            if (null != memberId && !memberId.equals("")) {
                memberSubscribe = memberSubscribeService.getSubscribe(memberId, null, null);
            } else {
                memberSubscribe = memberSubscribeService.getSubscribe(null, null, deviceId);
            }
            JSONArray arr = new JSONArray();
            // Takes the enabled local columns under parent 0 with sort rule 1 and no isFree
            // filter. These become the area entries.
            List<Channel> parent = listChannel(0, 1, true, 1, null);
            for (Channel channel2 : parent) {
                // 已启用的本地栏目或者有子栏目的都能被查询到
                List<Channel> children = listChannelByParentid(channel2.getId(), 1, null, 1);
                // An area is included when flag is 1, or when it has at least one enabled child.
                if ((flag != null && flag == 1) || (children != null && children.size() > 0)) {
                    JSONObject json = new JSONObject();
                    // 获取到首页本地栏目下的所有子栏目
                    arr = getCacquiesceChinnel(channel2.getId(), true, null, 0);
                    // 将订阅的栏目添加 isSubscribe 属性
                    if (memberSubscribe != null) {
                        String str = memberSubscribe.getChannelJson();
                        // The subscription's channelJson is expected to hold an "array" of objects
                        // that carry columnId. resAllArray matches against those entries.
                        JSONObject res = JSONObject.parseObject(str);
                        JSONArray data = res.getJSONArray("array");
                        arr = resAllArray(arr, data);
                    }
                    // 并将子栏目Json串放入父级栏目Json中 arr 主要为数据拼接结果
                    json.put("childArray", arr);
                    json.put("columnId", channel2.getId());
                    json.put("columnName", channel2.getName());
                    cityArray.add(json);
                }
            }

            result.put("areaArray", cityArray);
            return CORSUtil.getResult(1, "获取成功", result, callback);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "系统异常", null, callback);
        }
    }

    /**
     * Lists the enabled children of parentId, using boo as the isLocalColumn filter and flag as
     * the isFree filter, and builds one JSON entry per child. When the listing throws, whatever
     * rows were built so far are returned rather than an error.
     */
    private JSONArray getCacquiesceChinnel(Integer parentId, Boolean boo, Integer flag, Integer first) {
        JSONArray array = new JSONArray();
        List<Channel> children;
        try {
            children = listChannel(parentId, 1, boo, 1, flag);

            for (Channel channel : children) {
                // When first is 1 and boo is true, the child with this exact name is left out of
                // the list.
                if (first == 1 && boo && channel.getName().equals("武汉")) {
                    continue;
                }
                JSONObject channelJSON = new JSONObject();
                channelJSON.put("columnId", channel.getId());
                channelJSON.put("columnName", channel.getName());
                channelJSON.put("contentType", channel.getContentType());
                channelJSON.put("subscribed", channel.getSubscribed() != null ? channel.getSubscribed() : 2);
                channelJSON.put("tag", channel.getTag() != null ? channel.getTag() : 2);
                String imageUrl = "";
                if ((channel.getImageResourceId() != null) && !(channel.getImageResourceId() == 0)) {
                    imageUrl = pictureService.getPicUrlById(channel.getImageResourceId());
                }
                channelJSON.put("imageUrl", imageUrl);

                // Children are checked with the same local-column filter, so existSubcolumn
                // ignores non-matching children.
                List<Channel> child = listChannelByParentid(channel.getId(), 1, boo, 1);
                if (child != null && child.size() > 0) {
                    channelJSON.put("existSubcolumn", true);
                } else {
                    channelJSON.put("existSubcolumn", false);
                }
                array.add(channelJSON);
            }
            return array;
        } catch (Exception e) {
            e.printStackTrace();
            // A failed listing returns an empty or partial array instead of throwing, so the
            // caller still builds a success response.
            return array;
        }

    }

    /**
     * 为默认栏目标记是否已被订阅 (isSubscribe: 1 已订阅; 0 未订阅)
     */
    private JSONArray resAllArray(JSONArray a, JSONArray b) {

        // Returns a new array of copies of a's items, in the same order.
        JSONArray c = new JSONArray();

        for (int i = 0; i < a.size(); i++) {
            // Each item is serialised and parsed again, giving a separate JSONObject that can be
            // marked up.
            JSONObject ao = JSONObject.parseObject(String.valueOf(a.get(i)));
            Integer channelId = ao.getInteger("columnId");
            // boo stays true while no subscribed entry matches, so true here means "not
            // subscribed".
            Boolean boo = true;
            for (int j = 0; j < b.size(); j++) {
                JSONObject bo = JSONObject.parseObject(String.valueOf(b.get(j)));
                // 判断订阅的栏目 与 默认的栏目 是否匹配，若匹配则标记为已订阅
                if (Objects.equals(bo.getInteger("columnId"), channelId)) {
                    boo = false;
                    break;
                }
            }
            if (boo) {
                ao.put("isSubscribe", 0);
            } else {
                ao.put("isSubscribe", 1);
            }
            c.add(ao);
        }
        return c;
    }
}
