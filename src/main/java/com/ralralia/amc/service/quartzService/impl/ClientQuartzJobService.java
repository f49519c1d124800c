/*
 * Refreshes Redis caches for content lists. Most jobs loop over pages 0 to 2, have a service build
 * each page, and store its string form under a key made of a list name plus the page index, with a
 * short timeout constant. cacheRelateList instead reads rows of four content types from ContentDao
 * and builds their JSON in buildArrayByContents, which fills each row in from the image-text,
 * atlas, video-material and picture services. setSelfMediaFrePopularity copies popularity counts
 * the other way, from Redis into the channel service. No job here reads a key that another job
 * writes, so the jobs need no call order.
 */
package com.ralralia.amc.service.quartzService.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.dao.content.ContentDao;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.stream.BitStream;
import com.ralralia.amc.model.stream.MaterialEpisode;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IHbrbContentService;
import com.ralralia.amc.service.disclosematerial.IDiscloseMaterialService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.quartzService.IClientQuartzJobService;
import com.ralralia.amc.service.redis.RedisKeyConstants;
import com.ralralia.amc.service.redis.RedisService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.util.ISystemConfigService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ClientQuartzJobService implements IClientQuartzJobService {

    @Resource
    private IActivityService activityService;
    
    @Resource
    private IHbrbContentService hbrbContentService;
    
    @Resource
    private IChannelService channelService;

    @Resource
    private RedisService redisService;

    @Resource
    private IDiscloseMaterialService discloseMaterialService;

    @Resource
    private IVideoMaterialService videoMaterialService;

    @Resource
    private IPictureService pictureService;

    @Resource
    private IImageTextService imageTextService;

    @Resource
    private IAtlasService atlasService;

    @Resource
    private ContentDao contentDao;
    
    @Resource
    private ISystemConfigService systemConfigService;

    @Resource
    private ISelfMediaFreChannelService selfMediaFreChannelService;

    /**
     * Fallback passed with the "jimu.default.readNum" config lookup in buildArrayByContents;
     * nothing here reassigns it.
     */
    Integer readingVolume = 2000;
    
    @Override
    public void cacheActivityList() {
    	System.out.println("-------------------cacheActivityList-----------start-------------");
    	String result = null;
    	String siteId = "ecdc5307-888e-4322-8817-f04bd81a7e82";
    	for(int i=0;i<3;i++){
    	 // Pages 0 to 2, 10 items each, are cached as activity_list_<siteId>_0_10 to
    	 // activity_list_<siteId>_2_10. An empty or null page leaves the old key to expire.
    	 result = activityService.listActivities(i, 10, siteId);
    	 if(result != null && !result.isEmpty()){
               redisService.set("activity_list_" + siteId + "_" + i + "_10",result, RedisKeyConstants.REDIS_TIMEOUT_SECOND_60);
    		}
    	}
    	System.out.println("-------------------cacheActivityList------------end------------");
    }

    /**
     * Caches pages 0 to 2 of every channel returned for parent 0 with isShow and isUsed set to 1,
     * under "<channelId>_<page>"; for example, channel 12, page 1 becomes "12_1". With no such
     * channel it returns before any write.
     */
    @Override
	public void cacheColumns() {
        System.out.println("-------------------cacheColumns--------------------start----");
        
    	Integer isShow=1;
	    Integer isUsed=1;
	    Boolean isSys=null;
	    Integer parentId=0;
	    List<Channel> list = channelService.listChannel(parentId, isShow, isSys, isUsed, null);
	    if (list ==null || list.isEmpty()){
	    	System.out.println("cacheColumns: no channel");
	    	return;
	    }
	    Object result=null;
	    for(int i=0;i<3;i++){
	    	for(Channel cn:list){
	    		result = hbrbContentService.buildListContentResultByColumn(cn.getId(),null,i,20,5,null);
	    		 // A String result is not cached; only other objects are stored, as their toString
	    		 // form, so a String reply leaves any earlier value for that key in place.
	    		 if(result != null && !(result instanceof String)){
	                 redisService.set(cn.getId()+ "_"+i,result.toString(), RedisKeyConstants.REDIS_TIMEOUT_SECOND_120);
	    		 }	    		
	    	 }  
	    }
        System.out.println("-------------------cacheColumns--------------------end----");

    }

    @Override
    public void cachePoliticalSituation() {
        System.out.println("-------------------cachePoliticalSituation----------------start--------");
        
        System.out.println("-------------------cachePoliticalSituation-----------------end-------");
    }

    @Override
    public void cacheLiveRoom() {
    	System.out.println("-------------------cacheLiveRoom-----------------start-------");
    	JSONObject result = null;
        String siteId = "ecdc5307-888e-4322-8817-f04bd81a7e82";
    	// One try covers all three pages: an exception on page 1 skips pages 1 and 2, while page
    	// 0, already written, stays cached.
    	try {
        	   for(int i=0;i<3;i++){
        		result = hbrbContentService.buildLiveContentList(siteId,i, 2, 6, 20);
	           // Only null is filtered here; an empty JSON object is still written under
	           // live_list_<page> with REDIS_TIMEOUT_SECOND_30.
	           if(result != null ){
	        	   redisService.set("live_list_"+i, result.toString(), RedisKeyConstants.REDIS_TIMEOUT_SECOND_30);
	   	       } 
        	   }
		} catch (Exception e) {
			e.printStackTrace();
		}
    	System.out.println("-------------------cacheLiveRoom----------------end--------");
    }
    
	@Override
    public void cacheLotteryInfoOfLiveRoom() {
    }

    /**
     * Public but absent from IClientQuartzJobService, so it is reachable only through this class
     * type; it refreshes the newest lists and then the hot lists.
     */
    public void cacheDiscloseMaterial() {
        System.out.println("-------------------cacheDiscloseMaterial---------------start---------");
        cacheNewest();
        cacheHot();
        System.out.println("-------------------cacheDiscloseMaterial---------------end---------");
    }
    
    /**
     * The leading 3 is the only argument that differs from cacheHot, which passes 4; keys run from
     * discloseMaterial_newest_0 to _2, and null or empty pages are not written.
     */
    @Override
    public void cacheNewest(){
    	JSONObject result = null;
    	for(int i=0;i<3;i++){
    		result = discloseMaterialService.listDiscloseMaterialByPublish(3,i, 10);
            if(result != null && !result.isEmpty()){
                redisService.set("discloseMaterial_newest_"+i,result.toString(), RedisKeyConstants.REDIS_TIMEOUT_SECOND_60);
            }
    	}
    }
    
    @Override
    public void cacheHot(){
    	JSONObject result = null;
    	for(int i=0;i<3;i++){
    		result = discloseMaterialService.listDiscloseMaterialByPublish(4,i, 10);
            if(result != null && !result.isEmpty()){
                redisService.set("discloseMaterial_hot_"+i,result.toString(), RedisKeyConstants.REDIS_TIMEOUT_SECOND_60);
            }
    	}
    }


    /**
     * Merges two channel queries that differ only in their last argument (0, then 1); a query that
     * throws is logged and counted as null. Returns null when both fail and the other list when
     * one fails; otherwise it returns the first list with the second appended, e.g. 3 plus 2
     * channels give 5 with the first query's channels first. The append mutates the list the
     * service returned.
     */
    private List<Channel> makeNewChannelList(){
        List<Channel> list = null;
        List<Channel> list2 = null;
        try {
            list = channelService.listChannel(0, 1, false, 1, 0);// 获取订阅栏目
        } catch (Exception e) {
            System.out.println("--------------have no subscribed");
        }
        try {
            list2 = channelService.listChannel(0, 1, false, 1, 1);
        } catch (Exception e) {
            System.out.println("--------------have no subscribable");
        }
        //最终栏目列表

        if (list==null && list2==null) {
            return  null;
        }
        if (list==null && list2!=null) {
            return list2;
        }
        if (list!=null && list2==null) {
            return  list;
        }
        list.addAll(list2);
        return  list;

    }

    /**
     * Maps in-use top-level channels (isUsed 1, parentId 0) by id, a later channel with the same
     * id replacing an earlier one, and stores the map under channel_0_is_used through the set
     * overload without a timeout.
     */
    private Map<Integer, Channel> makeAllUsedChannelList(){
        Map<Integer, Channel> map = new HashMap<Integer, Channel>();

        try {
            List<Channel> list = channelService.listChannel();
            // A null or empty channel list returns null, not an empty map, and writes nothing to
            // Redis.
            if (list==null || list.isEmpty()) {
                return null;
            }

            for(Channel channel : list){
                if (channel.getIsUsed() == 1 && channel.getParentId() == 0) {
                    map.put(channel.getId(),channel);
                }
            }
            redisService.set("channel_0_is_used",map);
            
        } catch (Exception e) {
            // On an exception the map filled so far is returned, and the Redis write is skipped if
            // the failure came before it.
            e.printStackTrace();
        }

        return map;
    }

	/**
	 * Builds related lists for four content types, each from the rows ContentDao returns for a
	 * count of 50, 50, 60 and 50. An empty query still overwrites its key with "[]", because
	 * buildArrayByContents returns an empty array for it; an exception in one type stops the types
	 * after it.
	 */
	@Override
	public void cacheRelateList() {
		System.out.println("--------- cache relateList imagetext -------------------");
		// 缓存图文相关列表 contentType = 5
		List<Content> imagetextList = contentDao.findPubListByNumAndContentType(50, 5);
		JSONArray imageArray = buildArrayByContents(imagetextList, 5);
		redisService.set("relatedList_imagetext", imageArray.toString(), RedisKeyConstants.REDIS_TIMEOUT_SECOND_60);

		System.out.println("--------- cache relateList atlas -------------------");
		// 图集相关列表 contentType = 6
		List<Content> atlasList = contentDao.findPubListByNumAndContentType(50, 6);
		JSONArray atlasArray = buildArrayByContents(atlasList, 6);
		redisService.set("relatedList_atlas", atlasArray.toString(), RedisKeyConstants.REDIS_TIMEOUT_SECOND_60);
		
		System.out.println("--------- cache relateList video -------------------");
		// 视频相关列表 contentType = 9
		List<Content> videoList = contentDao.findPubListByNumAndContentType(60, 9);
		JSONArray videoArray = buildArrayByContents(videoList, 9);
		redisService.set("relatedList_video", videoArray.toString(), RedisKeyConstants.REDIS_TIMEOUT_SECOND_60);
		
		System.out.println("--------- cache relateList audio -------------------");
		// 音频相关列表 contentType = 11
		List<Content> audioList = contentDao.findPubListByNumAndContentType(50, 11);
		JSONArray audioArray = buildArrayByContents(audioList, 11);
		redisService.set("relatedList_audio", audioArray.toString(), RedisKeyConstants.REDIS_TIMEOUT_SECOND_60);
		
	}
	
	/**
	 * Turns content rows into related-list JSON. Rows are de-duplicated on contentId plus
	 * contentType, keeping the first; each gets base fields, then fields from the record that the
	 * contentType argument selects. Rows flagged by isShortVideo, which marks any row to drop,
	 * never reach the array.
	 */
	private JSONArray buildArrayByContents(List<Content> contents,Integer contentType){
		JSONArray array = new JSONArray();
		if(null == contents || contents.size()<=0){
			return array;
		}
		// The map serves only as a set of keys already seen; its empty-string values are never
		// read.
		Map<String, String> map = new HashMap<String, String>();
		for (Content model : contents) {
			String key = model.getContentId() + "_" + model.getContentType();
			if (map.get(key) != null) {
				continue;
			}
			map.put(key, "");

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("contentType", model.getContentType());
			// "id" carries the row's getContentId and "contentId" carries its getId.
			jsonObject.put("id", model.getContentId());
			jsonObject.put("contentId", model.getId());
			jsonObject.put("title", model.getTitle());
			jsonObject.put("publishTime", DateUtil.getListPublishTime(model.getAppPublishTime()));	
			boolean isShortVideo = false;
			// Switches on the caller's contentType, not on each row's; any value other than 5, 6,
			// 9 or 11 leaves only the base fields, and the row is still added.
			switch (contentType) {
			case 5:
				// A missing image-text or atlas record keeps the row, with its lookup fields set
				// to empty strings.
				ImageText imageTextModel = imageTextService.findById(model.getContentId());
				if (null != imageTextModel) {
					jsonObject.put("summary", imageTextModel.getSummary());
					jsonObject.put("imgUrl",
							pictureService.getPicUrlById(imageTextModel.getSmallPictureid()));
					jsonObject.put("subtitle", imageTextModel.getSubtitle());
				} else {
					jsonObject.put("summary", "");
					jsonObject.put("imgUrl", "");
					jsonObject.put("subtitle", "");
				}
				jsonObject.put("fromFlag", 0);
				break;
			case 6:
				Atlas atlasModel = atlasService.getById(model.getContentId());
				if (null != atlasModel) {
					jsonObject.put("subtitle", atlasModel.getSubtitle());
					jsonObject.put("imgUrl", pictureService.getPicUrlById(atlasModel.getSmallResourceId()));
				} else {
					jsonObject.put("subtitle", "");
					jsonObject.put("imgUrl", "");
				}
				jsonObject.put("fromFlag", 0);
				break;
			case 9:
				VideoMaterial videoMaterial = videoMaterialService.findById(model.getContentId());
				if (null != videoMaterial) {
					//0：横屏视频  1:竖屏短视频
					if (null != videoMaterial.getType() && 1 == videoMaterial.getType()) {
						// A vertical short video (type 1) is dropped from the array; the break
						// leaves the switch before any video field is set.
						isShortVideo = true;
						break;
					}					
		            
		            String duration = "";
					// Duration comes only from the first episode: the outer break ends the loop
					// after one pass, and if that episode is null the duration stays empty. Within
					// that episode only the first bit stream's resource length is read.
					if(videoMaterial.getEpisodes()!=null)
					{
						for(MaterialEpisode materialEpisode : videoMaterial.getEpisodes())
						{
							if(materialEpisode!=null)
							{
								Set<BitStream> bitStreams = materialEpisode.getBitStreams();
								Iterator<BitStream> it2 = bitStreams.iterator();
								while (it2.hasNext()){
									Integer durationInt = it2.next().getStream().getResourceLength();
									// Seconds become zero-padded mm:ss with minutes not capped at
									// 60: 125 gives "02:05", and 3725 gives "62:05".
									Integer fen = durationInt/60;
									Integer miao = durationInt%60;
									duration = (fen>=0 && fen <10 ? "0"+fen : fen) + ":" + (miao>=0 && miao <10 ? "0"+miao : miao);
									break;
								}
							}
							break;
	    				}
	    			}
	    			jsonObject.put("duration", duration);
	            
	    			// The shown count is the stored play count (null counts as 0) plus the
	    			// configured jimu.default.readNum, with readingVolume as the lookup's
	    			// fallback; e.g. 150 plus 2000 gives 2150.
	    			int readNum = (videoMaterial.getPlayCount() == null ? 0 : videoMaterial.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
	                jsonObject.put("playCount", readNum);  
	                
	                // isShowPlayCount becomes true once the sum reaches the configured threshold:
	                // 2150 against 3000 gives false, and 2150 against 2150 gives true.
	                int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
	                if (readNum >= baseShowReadNum) {
	                	jsonObject.put("isShowPlayCount", true);
	                } else {
	                	jsonObject.put("isShowPlayCount",false);
	                }
	                
					jsonObject.put("imgUrl",pictureService.getPicUrlById(videoMaterial.getSmallPictureid()));
					jsonObject.put("subtitle", videoMaterial.getSubtitle());
					jsonObject.put("type", videoMaterial.getType());
					jsonObject.put("fromFlag", 0);						
				} else {
					// A video row with no material record is dropped rather than written with
					// empty fields.
					isShortVideo = true;
				}
				break;
			case 11:
				VideoMaterial audioMaterial = videoMaterialService.findById(model.getContentId());
				if (null == audioMaterial) {
					// An audio row with no material record is dropped from the array.
					isShortVideo = true;
					break;
				}

	            // Audio follows the video steps without the short-video check: the first episode's
	            // first bit stream gives the mm:ss duration, then the play count, threshold and
	            // material fields are filled in the same way.
	            String aDuration = "";
	            if(audioMaterial.getEpisodes()!=null)
				{
					for(MaterialEpisode materialEpisode : audioMaterial.getEpisodes())
					{
						if(materialEpisode!=null)
						{
							Set<BitStream> bitStreams = materialEpisode.getBitStreams();
							Iterator<BitStream> it2 = bitStreams.iterator();
							while (it2.hasNext()){
								Integer durationInt = it2.next().getStream().getResourceLength();
								Integer fen = durationInt/60;
								Integer miao = durationInt%60;
								aDuration = (fen>=0 && fen <10 ? "0"+fen : fen) + ":" + (miao>=0 && miao <10 ? "0"+miao : miao);
								break;
							}
						}
						break;
    				}
    			}
    			jsonObject.put("duration", aDuration);
	            
    			int readNum = (audioMaterial.getPlayCount() == null ? 0 : audioMaterial.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
                jsonObject.put("playCount", readNum);  
                int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                if (readNum >= baseShowReadNum) {
                	jsonObject.put("isShowPlayCount", true);
                } else {
                	jsonObject.put("isShowPlayCount",false);
                }
                
				jsonObject.put("imgUrl",pictureService.getPicUrlById(audioMaterial.getSmallPictureid()));
				jsonObject.put("subtitle", audioMaterial.getSubtitle());
				jsonObject.put("type", audioMaterial.getType());
				jsonObject.put("fromFlag", 0);	
				break;
			}
			// isShortVideo is true here for short videos and for video or audio rows without a
			// material record.
			if (isShortVideo) {
				continue;
			}
			array.add(jsonObject);
		}		
		return array;
	}

	/**
	 * Caches pages 0 to 2 of two video lists: last argument 0 goes to video_list_long_<page>, and
	 * 1 goes to video_list_short_<page>. Each list has its own try, so a failure in the first list
	 * still lets the second run.
	 */
	@Override
	public void cacheVideoList() {
		System.out.println("-------------------cacheVideoList---------------start---------");
    	JSONObject result = null;
        String siteId = "ecdc5307-888e-4322-8817-f04bd81a7e82";
    	try {
        	   for(int i=0;i<3;i++){
        		result = hbrbContentService.buildVideoContentList(siteId, i, 20, 0);
	           if(result != null ){
	        	   redisService.set("video_list_long_"+i, result.toString(), RedisKeyConstants.REDIS_TIMEOUT_SECOND_60);
	   	       } 
        	   }
		} catch (Exception e) {
			e.printStackTrace();
		}
    	System.out.println("-------------------cacheVideoList---------------end---------");
    	
    	
    	System.out.println("-------------------cacheShortVideoList---------------start---------");
    	JSONObject result1 = null;
    	try {
             for(int i=0;i<3;i++){
        	    result1 = hbrbContentService.buildVideoContentList(siteId,i, 20, 1);
        	    if(result1 != null ){
        		    redisService.set("video_list_short_"+i, result1.toString(), RedisKeyConstants.REDIS_TIMEOUT_SECOND_60);
        	    } 
            }
        } catch (Exception e) {
         	e.printStackTrace();
        }
     	System.out.println("-------------------cacheShortVideoList---------------end---------");
     	
	}

	/**
	 * Caches pages 0 to 2 under latest_content_page_<page>; as in cacheLiveRoom, one exception
	 * stops the remaining pages, and any non-null result is written even if empty.
	 */
	@Override
	public void cacheLatestContentPage() {
		System.out.println("-------------------cacheLatestContentPage-----------------start-------");
    	JSONObject result = null;
        String siteId = "ecdc5307-888e-4322-8817-f04bd81a7e82";
    	try {
        	   for(int i=0;i<3;i++){
        		result = hbrbContentService.buildLatestContentPage(i, 20,siteId);
	           if(result != null ){
	        	   redisService.set("latest_content_page_"+i, result.toString(), RedisKeyConstants.REDIS_TIMEOUT_SECOND_30);
	   	       } 
        	   }
		} catch (Exception e) {
			e.printStackTrace();
		}
    	System.out.println("-------------------cacheLatestContentPage----------------end--------");
		
	}
	/**
	 * Copies each channel's popularity counter from Redis into the channel service. The key joins
	 * the prefix and the id with nothing between, so id 7 reads selfMediaFreChannel.popularity7; a
	 * channel with no key keeps its stored value.
	 */
	@Override
	public void setSelfMediaFrePopularity() {
		System.out.println("-------------------setSelfMediaFrePopularity-----------------start-------");
		List<SelfMediaFreChannel> list = selfMediaFreChannelService.findAllSelfMediaFreChannel();
		String p="";
		for (SelfMediaFreChannel selfMediaFreChannel : list) {
			p="selfMediaFreChannel.popularity"+selfMediaFreChannel.getId();
			Object o = redisService.get(p);
			if(null==o){
				continue;
			}
			// The value is parsed with Integer.valueOf on its string form; a non-numeric value
			// throws NumberFormatException, which ends the loop so later channels are not updated.
			Integer pop = Integer.valueOf(o.toString());
			selfMediaFreChannelService.updatePopularity(selfMediaFreChannel.getId(), pop);
		}
		System.out.println("-------------------setSelfMediaFrePopularity-----------------end-------");
		
	}



}
