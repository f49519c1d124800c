/*
 * Serves self-media channels: most methods pass their arguments to SelfMediaFreChannelDao, or to
 * SelfContentCategoryDao for recommended content, and return the result unchanged. The subscribe
 * and browse counter methods first reload the channel through the service's own bean and then hand
 * its current count to the DAO. The keyword search first asks the category service for the in-use
 * categories of a node code and passes their ids to the DAO search. constructModelJson combines a
 * channel with subscription, picture and member lookups into one flat JSON object. No state is
 * kept between calls besides the injected collaborators.
 */
package com.ralralia.amc.service.selfMedia.impl;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.dao.selfMedia.SelfContentCategoryDao;
import com.ralralia.amc.dao.selfMedia.SelfMediaFreChannelDao;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.selfMedia.SelfContent;
import com.ralralia.amc.model.selfMedia.SelfMediaCategory;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.selfMedia.SelfMediaSubscribe;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.selfMedia.ISelfMediaCategoryService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.selfMedia.ISelfMediaSubscribeService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Besides plain DAO delegation, this service builds the JSON form of a channel and keeps its
 * subscribe and browse counters. Methods with a try print failures and return null or nothing, so
 * a null result can mean an error or no data; the save, update, delete and sort updates rethrow instead.
 */
@Service
@Transactional
public class SelfMediaFreChannelService implements ISelfMediaFreChannelService {

    @Resource
    private SelfMediaFreChannelDao selfMediaFreChannelDao;

    /**
     * The class's own bean, used by the counter methods instead of calling
     * findSelfMediaFreChannelById on this directly; it is resolved by the container like the other
     * fields.
     */
    @Resource
    private SelfMediaFreChannelService selfMediaFreChannelService;

    @Resource
    private ISelfMediaCategoryService selfMediaCategoryService;

    @Resource
    private IPictureService pictureService;

    @Resource
    private IMemberService memberService;

    @Resource
    private ISelfMediaSubscribeService selfMediaSubscribeService;

    /**
     * Used only by findAllRecommendContentByCategoryId; all other DAO work goes through
     * selfMediaFreChannelDao.
     */
    @Resource
    private SelfContentCategoryDao selfContentCategoryDao;

    /**
     * Prints and returns null on failure; the raw List type comes from the DAO unchanged.
     */
    @Override
    public List findAllSelfContentCategory(Integer selfMedioChannelId) {
        try {
            return selfMediaFreChannelDao.findAllSelfContentCategory(selfMedioChannelId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Pagination findAllRecommendContentByCategoryId(Integer categoryId, Integer pageNo, Integer pageSize) {
        try {
            return selfContentCategoryDao.findAllRecommendContentByCategoryId(categoryId, pageNo, pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 添加H5专栏保存
     */
    @Override
    public void addSelfMediaFreChannel(SelfMediaFreChannel selfMediaFreChannel) {
        try {
            selfMediaFreChannelDao.save(selfMediaFreChannel);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * H5专栏修改
     */
    @Override
    public void updateSelfMediaFreChannel(SelfMediaFreChannel selfMediaFreChannel) {
        try {
            selfMediaFreChannelDao.update(selfMediaFreChannel);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * 删除
     */
    @Override
    public void deleteSelfMediaFreChannel(Integer id) {
        try {
            selfMediaFreChannelDao.delete(id);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * h5自媒体管理查询
     */
    @Override
    public Pagination listSelfMediaFreChannel(String code, Integer categoryId, Integer flag, String ids, Integer pageNo,
            Integer pageSize, Integer sortType, Integer sortOrder) {
        try {
            // Every filter, paging and sort argument goes to the DAO in the order received; how
            // flag, ids, sortType and sortOrder are interpreted is decided there.
            return selfMediaFreChannelDao.listSelfMediaFreChannel(code, categoryId, flag, ids, pageNo, pageSize, sortType, sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * h5自媒体管理查询
     */
    @Override
    public Pagination listSelfMediaFreChannelByNodeCodeAndCategoryId(String code, Integer categoryId, Integer pageNo, Integer pageSize) {
        try {
            // Same pattern as listSelfMediaFreChannel, but filtered only by node code and
            // category, with no flag, ids or sort arguments.
            return selfMediaFreChannelDao.listSelfMediaFreChannelByNodeCodeAndCategoryId(code, categoryId, pageNo, pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void updateSelfMediaFreChannelSort(Integer freChannelId, Integer categoryId) {
        try {
            // Unlike moveOneUpSort, moveDownSort and moveUpSort, this method rethrows a failure,
            // so the transaction rolls back and the caller sees it.
            selfMediaFreChannelDao.updateSelfMediaFreChannelSort(freChannelId, categoryId);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    public SelfMediaFreChannel findSelfMediaFreChannelByAdminAccount(String adminAccount) {
        try {
            return selfMediaFreChannelDao.findSelfMediaFreChannelByAdminAccount(adminAccount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public SelfMediaFreChannel findSelfMediaFreChannelById(Integer id) {
        try {
            // Uses the DAO's generic get by primary key; a DAO failure yields null, which the
            // counter methods then dereference.
            return selfMediaFreChannelDao.get(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void moveOneUpSort(Integer originalSort, Integer categoryId) {
        try {
            // A failure here is printed and dropped, so the caller cannot tell whether the sort
            // change happened.
            selfMediaFreChannelDao.moveOneUpSort(originalSort, categoryId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public SelfMediaFreChannel findModelByAccountAndPassWord(String adminAccount, String adminPassword) {
        // There is no try here, so any DAO exception reaches the caller directly; what comes back
        // when nothing matches is whatever the DAO returns.
        return selfMediaFreChannelDao.findModelByAccountAndPassWord(adminAccount, adminPassword);
    }

    @Override
    public void incrementSubscribe(Integer id) {
        try {
            // If the channel is not found or its lookup fails, the result is null and the next
            // line throws NullPointerException. The catch prints that exception, the subscribe
            // count stays as it was, and the caller is not told.
            SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(id);
            // The count read above is passed along so the DAO can compute the new value from it.
            selfMediaFreChannelDao.incrementSubscribe(id, selfMediaFreChannel.getSubscribeNum());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reduceSubscribe(Integer id) {
        try {
            // Same flow as incrementSubscribe, with the current count handed to the DAO's
            // reduceSubscribe.
            SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(id);
            selfMediaFreChannelDao.reduceSubscribe(id, selfMediaFreChannel.getSubscribeNum());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void incrementBrowse(Integer id) {
        try {
            // A missing channel ends in a caught NullPointerException here too, leaving the browse
            // count untouched.
            SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(id);
            // The browse count is passed as read; the DAO adds 1, or sets 1 where it is null or 0.
            selfMediaFreChannelDao.incrementBrowse(id, selfMediaFreChannel.getBrowseNum());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Integer countAllSelfMediaFreChannel(Integer categoryId) {
        try {
            // Null comes back on failure; a successful count is the DAO's Integer as returned.
            return selfMediaFreChannelDao.countAllSelfMediaFreChannel(categoryId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Integer moveDownSort(Integer sort, Integer originalSort, Integer categoryId) {
        try {
            // The value returned is whatever Integer the DAO reports for the move; a failure
            // yields null instead.
            return selfMediaFreChannelDao.moveDownSort(sort, originalSort, categoryId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Integer moveUpSort(Integer sort, Integer originalSort, Integer categoryId) {
        try {
            return selfMediaFreChannelDao.moveUpSort(sort, originalSort, categoryId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Pagination searchSelfMediaByNodeCodeAndkeyWord(String code, String keyWord, Integer pageNo, Integer pageSize) {
        try {
            // Only categories in use (isUsed 1) under the same node code are collected. If that
            // lookup throws, its RuntimeException is caught below and the method returns null.
            List<SelfMediaCategory> selfMediaCategoryList = selfMediaCategoryService.listSelfMediaCategoryByCode(code, 1);
            List<Integer> categoryIds = new ArrayList<>();
            // If the node code has no in-use categories, the loop adds nothing and an empty id
            // list goes to the DAO.
            for (SelfMediaCategory selfMediaCategory : selfMediaCategoryList) {
                categoryIds.add(selfMediaCategory.getId());
            }
            // The node code, keyword, paging values and collected ids are all passed through; the
            // DAO decides how they combine.
            return selfMediaFreChannelDao.searchSelfMediaByNodeCodeAndkeyWord(code, keyWord, pageNo, pageSize, categoryIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<SelfMediaFreChannel> listChannelByCategoryIdAndNodecode(Integer categoryId, String nodeCode) {
        // This and the other pass-through methods without a try let DAO exceptions reach the
        // caller unwrapped. Having no throws clause, they can only see unchecked ones, which mark
        // the transaction for rollback.
        return selfMediaFreChannelDao.listChannelByCategoryIdAndNodecode(categoryId, nodeCode);
    }

    /**
     * 根据参数查自媒体专栏
     */
    @Override
    public List<SelfMediaFreChannel> listByParams(String nodeCode, Integer appPublishStatus, Integer enableStatus,
            Integer recommendFlag, Integer sortFlag) {
        return selfMediaFreChannelDao.listByParams(nodeCode, appPublishStatus, enableStatus, recommendFlag, sortFlag);
    }

    /**
     * 获取所有推荐的自媒体专栏ID
     */
    @Override
    public List<Integer> listAllSelfMediaRecommendId(Integer recommendFlag, Integer appPublishStatus) {
        return selfMediaFreChannelDao.listAllSelfMediaRecommendId(recommendFlag, appPublishStatus);
    }

    @Override
    public Pagination listSelfMediaContentByUserId(String freId, Integer pageNo, Integer pageSize) {
        try {
            return selfMediaFreChannelDao.listSelfMediaContentByUserId(freId, pageNo, pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 根据参数，获取分页信息
     */
    @Override
    public Pagination pagelistByParams(String nodeCode, Integer currentPage, Integer pageSize, Integer appPublishStatus,
            Integer enableStatus, Integer recommendFlag, Integer sortFlag) {
        try {
            return selfMediaFreChannelDao.pagelistByParams(nodeCode, currentPage, pageSize, appPublishStatus, enableStatus, recommendFlag, sortFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     *自媒体模型转JSON
     */
    @Override
    public JSONObject constructModelJson(SelfMediaFreChannel selfMediaFreChannel, Member member) {

        // A null channel yields this empty object rather than null.
        JSONObject modelJson = new JSONObject();

        Integer memberId = null;
        // A null member leaves memberId null, which skips the subscription lookup and the shareUrl
        // key.
        if(null != member) {
            memberId = member.getId();
        }

        if(selfMediaFreChannel != null) {
            //是否订阅
            Integer isSubscribe = 0;
            // Both null and 0 count as no member id; for example, a member with id 0 gets
            // isSubscribe 0 without any lookup.
            if(null != memberId && 0 != memberId) {
                // Any subscription record for this node code, member and channel sets isSubscribe
                // to 1; the record's content is not examined.
                SelfMediaSubscribe selfMediaSubscribe = selfMediaSubscribeService.findSelfMediaSubscribeByUserIdAndFreChannelId(selfMediaFreChannel.getNodeCode(), memberId, selfMediaFreChannel.getId());
                if(null != selfMediaSubscribe) {
                    isSubscribe = 1;
                }
            }

            modelJson.put("id", selfMediaFreChannel.getId());
            modelJson.put("isSubscribe", isSubscribe);
            modelJson.put("name", selfMediaFreChannel.getName());
            modelJson.put("categoryId", selfMediaFreChannel.getCategoryId());
            modelJson.put("introduce", selfMediaFreChannel.getIntroduce());
            modelJson.put("lconResourceId", selfMediaFreChannel.getLconResourceId());
            modelJson.put("resourceId", selfMediaFreChannel.getResourceId());
            modelJson.put("focusPictureid", selfMediaFreChannel.getFocusPictureid());
            modelJson.put("adminAccount", selfMediaFreChannel.getAdminAccount());
            modelJson.put("sort", selfMediaFreChannel.getSort());
            modelJson.put("subscribeNum", selfMediaFreChannel.getSubscribeNum());
            modelJson.put("browseNum", selfMediaFreChannel.getBrowseNum());
            modelJson.put("tags", selfMediaFreChannel.getTags());
            // All five date fields use the same yyyy-MM-dd HH:mm:ss pattern; how a null date is
            // rendered depends on DateUtil.
            modelJson.put("wapPublishTime", DateUtil.dateToStr(selfMediaFreChannel.getWapPublishTime(), "yyyy-MM-dd HH:mm:ss"));
            modelJson.put("wapPublishStatus", selfMediaFreChannel.getWapPublishStatus());
            modelJson.put("appPublishTime", DateUtil.dateToStr(selfMediaFreChannel.getAppPublishTime(), "yyyy-MM-dd HH:mm:ss"));
            modelJson.put("appPublishStatus", selfMediaFreChannel.getAppPublishStatus());
            modelJson.put("enableTime", DateUtil.dateToStr(selfMediaFreChannel.getEnableTime(), "yyyy-MM-dd HH:mm:ss"));
            // Of the fields copied straight from the channel, only enableStatus gets a default:
            // null becomes 0, while other null fields are put as null.
            modelJson.put("enableStatus", selfMediaFreChannel.getEnableStatus() !=null ? selfMediaFreChannel.getEnableStatus():0);
            modelJson.put("creationTime", DateUtil.dateToStr(selfMediaFreChannel.getCreationTime(), "yyyy-MM-dd HH:mm:ss"));
            modelJson.put("modificationTime", DateUtil.dateToStr(selfMediaFreChannel.getModificationTime(), "yyyy-MM-dd HH:mm:ss"));
            modelJson.put("recommendFlag", selfMediaFreChannel.getRecommendFlag());
            modelJson.put("recommendSort", selfMediaFreChannel.getRecommendSort());
            // The id is appended after a fixed prefix and an ampersand; for example, channel 42
            // gives "0019&42".
            modelJson.put("buttonCode", "0019&"+selfMediaFreChannel.getId());
            // Each of the three image paths falls back to an empty string when its id is null or
            // 0, or when the picture service finds no picture. Only a found picture gets a URL
            // built from it.
            String lconResourceUrl = "";
            if(selfMediaFreChannel.getLconResourceId() != null && selfMediaFreChannel.getLconResourceId() != 0) {
                Picture picture = pictureService.getById(selfMediaFreChannel.getLconResourceId());
                if(picture != null) {
                    lconResourceUrl = pictureService.getPicUrlByPicture(picture);
                }
            }
            modelJson.put("lconImagePath", lconResourceUrl);

            String imageResourceUrl = "";
            if(selfMediaFreChannel.getResourceId() != null && selfMediaFreChannel.getResourceId() != 0) {
                Picture picture = pictureService.getById(selfMediaFreChannel.getResourceId());
                if(picture != null) {
                    imageResourceUrl = pictureService.getPicUrlByPicture(picture);
                }
            }
            modelJson.put("imagePath", imageResourceUrl);


            String focusImagePath = "";
            if(selfMediaFreChannel.getFocusPictureid() != null && selfMediaFreChannel.getFocusPictureid() != 0) {
                Picture picture = pictureService.getById(selfMediaFreChannel.getFocusPictureid());
                if(picture != null) {
                    focusImagePath = pictureService.getPicUrlByPicture(picture);
                }
            }
            modelJson.put("focusImagePath", focusImagePath);
            if(member != null) {
            	String shareUrl = "";
            	Member vipEnterpriseMember = null;
            	// Members with role 2 share through the member looked up by a fixed code instead
            	// of their own share URL. If that lookup returns null, the call below throws, and
            	// with no try in this method the exception reaches the caller.
            	if(member.getRole() == 2) {
            		vipEnterpriseMember = memberService.findByCode("ecdc5307-888e-4322-8817-f04bd81a7e82");
            		shareUrl = vipEnterpriseMember.getShareURL();
            	}else {
            		shareUrl = member.getShareURL();
            	}
            	// The content type and channel id are appended as a query string; for example, a
            	// share URL ending in /s with channel 42 becomes /s?contentType=we-meida&id=42.
            	shareUrl = shareUrl+ "?contentType=we-meida&id=" + selfMediaFreChannel.getId();
            	modelJson.put("shareUrl",shareUrl);
            }
        }
        return modelJson;
    }

    @Override
    public SelfMediaFreChannel findSelfMediaFreChannelByWechatId(String wechatId) {
        // Lookup by wechatId with no try, so exceptions reach the caller as thrown.
        return selfMediaFreChannelDao.findSelfMediaFreChannelByWechatId(wechatId);
    }
    @Override
    public List<SelfMediaFreChannel> findeSelfMediaFreListByAccounts(List<String> accountLst) {
        return selfMediaFreChannelDao.findeSelfMediaFreListByAccounts(accountLst);
    }

    @Override
    public List<SelfMediaFreChannel> findeSelfMediaSameLevelById(Integer id) {
        return selfMediaFreChannelDao.findeSelfMediaSameLevelById(id);
    }

    @Override
    public Pagination findSelfMedioRecommend(String code, Integer categoryId, Integer flag, String ids, Integer pageNo,
            Integer pageSize, Integer sortType, Integer sortOrder) {
        try {
            // Takes the same eight arguments as listSelfMediaFreChannel but calls the DAO's
            // recommend query instead.
            return selfMediaFreChannelDao.findSelfMedioRecommend(code, categoryId, flag, ids, pageNo, pageSize, sortType, sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 根据参数，获取分页信息
     */
    @Override
    public Pagination findAllSelfMedioRecommend(String nodeCode, Integer currentPage, Integer pageSize) {
        try {
            return selfMediaFreChannelDao.findAllSelfMedioRecommend(nodeCode, currentPage, pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    @Override
    public List<SelfContent> findSelfMedioContentRecommend(Integer selfMedioId, String nodeCode, Integer currentPage,
            Integer pageSize) {
        try {
            // A null Pagination makes p.getList() throw NullPointerException, which the catch
            // turns into a null result.
            Pagination p = selfMediaFreChannelDao.findSelfMedioContentRecommend(selfMedioId, nodeCode, currentPage, pageSize);
            // Only the current page's list is returned; the totals and paging data held by the
            // Pagination are dropped, and the cast is not checked.
            @SuppressWarnings("unchecked")
            List<SelfContent> list = (List<SelfContent>) p.getList();
            return list;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public SelfMediaFreChannel findSelfMediaFreChannelByName(String code, String name) {
        return selfMediaFreChannelDao.findSelfMediaFreChannelByName(code, name);
    }

    @Override
    public List<SelfMediaFreChannel> findAllSelfMediaFreChannel() {
        return selfMediaFreChannelDao.findAllSelfMediaFreChannel();
    }

    @Override
    public void updatePopularity(Integer id,Integer popularity) {
        // The popularity value is passed as given; unlike the counter methods, this one does not
        // read the stored value first.
        selfMediaFreChannelDao.updatePopularity(id,popularity);
    }

}
