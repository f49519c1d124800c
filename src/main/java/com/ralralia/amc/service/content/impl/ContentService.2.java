package com.ralralia.amc.service.content.impl;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.dao.content.ChannelDao;
import com.ralralia.amc.dao.content.ContentDao;
import com.ralralia.amc.dao.hotWords.HotWordsDao;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.elasticSearch.AmcContent;
import com.ralralia.amc.model.hotWords.HotWords;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.elasticsearch.AmcElasticSearchService;
import com.ralralia.amc.service.member.IMemberCollectService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.util.ISystemConfigService;
import com.ralralia.amc.service.webCms.CmsHtmlDto;
import com.ralralia.amc.service.webCms.IAddSpecialQueue;
import com.ralralia.amc.service.webCms.IWebCmsService;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Content service over ContentDao, with optional Elasticsearch index and CMS push side effects.
 * Every public method runs in a Spring transaction. Methods that catch exceptions and only print
 * them still commit whatever ran before the failure, and the finders then return null instead of
 * throwing.
 */
@Service
@Transactional
public class ContentService implements IContentService {
	
	@Resource
	private ContentDao contentDao;
	@Resource
	private HotWordsDao  hotWordsDao;
	@Resource
	private ChannelDao channelDao;
	
	@Resource
	private ISpecialService specialService;
	
	@Resource
	private IChannelService channelService;
	
	@Resource
	private IMemberCollectService memberCollectService;

	@Resource
	private ISystemConfigService systemConfigService; /*系统配置*/
	
	@Resource
	private AmcElasticSearchService amcElasticSearchService;
	
	@Resource
	private IWebCmsService webCmsService;
	
	@Resource
	private IAddSpecialQueue addSpecialQueue; /*专题接口*/
	
	@Override
	public void deleteContent(int id) {
		try{			
			// The row is read before it is deleted because the index document id needs its
			// channelId. If no row exists, getChannelId throws, the catch swallows it, and nothing
			// is deleted.
			Content content= contentDao.getContent(id);
			Integer channelId= content.getChannelId();
			contentDao.delete(id);
			
			// The index step runs only when the config value is "true", in any letter case. A
			// missing or other value skips it.
			String enableElasticSearch= systemConfigService.getConfig("enableElasticSearch");
			boolean enableElastic= false;
			if( null!= enableElasticSearch ) {
				enableElastic= Boolean.parseBoolean(enableElasticSearch);
				if( enableElastic ) {
					// rCode starts at 0, so a null reply, a missing "suc", suc other than 1, or a
					// missing data.code all count as failure. Only data.code 200 counts as
					// success.
					Integer rCode= 0;
					// The index document id is "c_<contentId>_<channelId>", e.g. id 15 in channel
					// 3 gives "c_15_3". The same format is used when saving, so this removes the
					// matching document.
					String amcElasticSearchDel= amcElasticSearchService.delete("c_"+id+"_"+channelId);
					if( null!= amcElasticSearchDel) {
						JSONObject amcJsonObj= JSONObject.parseObject(amcElasticSearchDel);
						if( null!= amcJsonObj && null!= amcJsonObj.get("suc")) {
							Integer suc= Integer.parseInt(amcJsonObj.get("suc").toString());
							if( suc== 1 ) {
								JSONObject jsonObjData= JSONObject.parseObject(String.valueOf(amcJsonObj.get("data")));
								if( null!= jsonObjData && null!= jsonObjData.get("code")) {
									rCode= Integer.parseInt(jsonObjData.get("code").toString());
								}			
							}		
						}
					}
					if( rCode!= 200 ) {
						System.out.println("在elasticSearch中删除，失败.");
					} else {
						System.out.println("在elasticSearch中删除，成功.");
					}	
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void deteleContent(Content content) {
		try{
			contentDao.delete(content);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public Content findContentById(int id) {
       try{
			return contentDao.getContent(id);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public Pagination listContent(String code, Integer channelid, String keywords, Integer searchTitle, Integer searchKeywords,
			Integer wapPublishStatus, Integer appPublishStatus, String startDate, String endDate, int pageNo, int pageSize, int sortType,
			int sortOrder, Integer contenttype) {
		Pagination list=contentDao.listContent(code, channelid, keywords, searchTitle, searchKeywords, wapPublishStatus, appPublishStatus, startDate, endDate, pageNo, pageSize, sortType, sortOrder, contenttype);
		return list;
	}

	@Override
	public Pagination listPublishContent(String code, Integer channelid,Integer contentType, Integer appPublished, Integer wapPublished,
			String keywords, Integer searchTitle, Integer searchKeywords, String startDate, String endDate,  int pageNo,   int pageSize,  int sortOrder) 
	{
		Pagination list=contentDao.listPublishContent(code, channelid, contentType, appPublished, wapPublished, keywords, searchTitle, searchKeywords, startDate, endDate, pageNo, pageSize, sortOrder);
		return list;
	}

	@Override
	public List<Content> listContentBySort(Integer channelid,Integer type) {
		try{
			List<Content> list= contentDao.listContentBySort(channelid,type);
			return list;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	@Override
	public Content findContentByMaxSort(String code,int sortType) {
		try{
			Content content= contentDao.findContentByMaxSort(code,sortType);
			return content;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void deleteByContentIdAndContentType(int contentId, int contentType) {
		try {
			//删除资讯表数据同步elasticSearch
            List<Content> delContentLst= contentDao.findContentByContentIdAndContentType(contentId, contentType);
            if( delContentLst.size() > 0 ) {
            	deleteFormElastic(delContentLst.get(0));
            }
			contentDao.deleteByContentIdAndContentType(contentId,contentType);
			// The collect cleanup flag is 1 for contentType 7 and 0 for every other type.
			Integer fl=0;
			if(contentType==7){
				fl=1;
			}
			memberCollectService.deleteCollectsByContentId(contentId,fl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public List<Content> listByMaterialidAndContenntType(int materialid, int contentType) {
		try {
			List<Content> list = contentDao.listByMaterialidAndContenntType(materialid, contentType);
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public Pagination searchContent(String nodeCode,String word, Integer channelId,Integer pageNo, Integer pageSize) {
		// The filter holds the given channel plus all its descendants. With no channelId the list
		// stays empty.
		List<Integer> channelIds=new ArrayList<Integer>();
		//如果频道id不为空 ，则查询该频道下的所有子频道id
	  if(channelId!=null){
		   channelIds.add(channelId);
		   getChannelIdsByParentId(channelId, channelIds);
	   }
		List<Object[]> list = contentDao.searchContent(nodeCode, word, channelIds);
		System.err.println("结果集合长度:"+list.size());
		// The total is the full match count, not the page size.
		int totalCount= list.size(); //查询结果总数量
		//分页
		 int start=pageSize*(pageNo-1)>list.size()?list.size():pageSize*(pageNo-1);
		 int end=pageSize*pageNo>list.size()?list.size():pageSize*pageNo;
		 List<Content> resultList=new ArrayList<Content>();
		if(list.size()>0){
		 List<Object[]>  pageList = list.subList(start, end);
	      for(Object[] c:pageList){
	    	  Object contentId = c[0];
	    	  Object contentType = c[1];
	    	  // Each row carries only contentId at index 0 and contentType at index 1, so every
	    	  // item on the page costs one extra lookup.
	    	  Content content=contentDao.getContentByContentIdAndContenntType((Integer)contentId,(Integer)contentType, 1);
	    	  resultList.add(content);
			 }
		}
		Pagination p=new Pagination(pageNo, pageSize, totalCount, resultList);
		//热词插入
		HotWords hotWords = hotWordsDao.getHotWords(word, nodeCode);
		if (hotWords == null) {
			hotWords = new HotWords();
			hotWords.setContent(word);
			hotWords.setStatus(1);
			hotWords.setCreationTime(new Date());
			hotWords.setNodeCode(nodeCode);
			hotWords.setSeachCount(1);
			hotWordsDao.save(hotWords);
		} else {
			hotWords.setSeachCount(hotWords.getSeachCount()+1);
			hotWordsDao.update(hotWords);
		}
		return p;
	}
	
	/**
	 * Depth-first walk that appends every descendant channel id to channelIds. The channel tree
	 * must have no cycles, or the recursion never ends.
	 */
	private void getChannelIdsByParentId(Integer parentId,List<Integer> channelIds){
		List<Channel> list = channelDao.listChannelByParentid(parentId, 1, null, 1);
		for(Channel channel : list){
			channelIds.add(channel.getId());
			getChannelIdsByParentId(channel.getId(), channelIds);
		}
	}

	@Override
	public void updateSyncProperty(String title, String subtitle, String keyWord, String tags,
			int originalId, int contentType, String edit, String reporter, String author, String source) {
		try
		{
			contentDao.updateSyncProperty(title, subtitle, keyWord, tags, originalId, contentType, edit, reporter, author, source);
			
			String enableElasticSearch= systemConfigService.getConfig("enableElasticSearch");
			boolean enableElastic= false;
			if( null!= enableElasticSearch ) {
				enableElastic= Boolean.parseBoolean(enableElasticSearch);
				if( enableElastic ) {
					// The row is reread after the update so the whole index document can be
					// rebuilt and saved under the same fid.
					Content updateContent= contentDao.getContentByContentIdAndContenntType(originalId, contentType,null);
					if( null!= updateContent ) {
						AmcContent amcContent= new AmcContent();
						BeanUtils.copyProperties(updateContent,amcContent);
						
						String fid= "c_"+amcContent.getId()+"_"+updateContent.getChannelId();
						amcContent.setFid(fid);
						
						amcContent.setFromFlag(0);
						
						amcContent.setSpecialAppPubStatus(-1);
						amcContent.setChannelArrayStr("");
						
						amcContent.setAppPublishedTime(updateContent.getAppPublishTime());
						amcContent.setCreatedTime(updateContent.getCreationTime());
						
						// Title, subtitle, keyword and tags are set from the arguments, so the
						// index gets exactly what was passed in.
						amcContent.setTitle( title );
						amcContent.setSubtitle( subtitle );
						amcContent.setKeyword( keyWord );
						amcContent.setTags( tags );
						Integer channelId= updateContent.getChannelId();
						// isUsed follows the channel when it is found. It is 1 for the channel ids
						// -2 and -3 when no channel is found. It is 0 when there is no channel id.
						// Any other unknown channel keeps the copied value.
						if( Assure.isNotNull(channelId)) {
							Channel channel= channelService.findChannelById(channelId);
							if( null!= channel ) {
								amcContent.setIsUsed(channel.getIsUsed());
							}else if( channelId== -2 || channelId== -3 ) {
								amcContent.setIsUsed(1);
							}
						}else {
							amcContent.setIsUsed(0);
						}
						amcContent= getAmcContent(updateContent,amcContent);
						
						Integer rCode= 0;
						String amcElasticSearchSave= amcElasticSearchService.save(amcContent);
						if( null!= amcElasticSearchSave) {
							JSONObject amcJsonObj= JSONObject.parseObject(amcElasticSearchSave);
							if( null!= amcJsonObj && null!= amcJsonObj.get("suc")) {
								Integer suc= Integer.parseInt(amcJsonObj.get("suc").toString());
								if( suc== 1 ) {
									JSONObject jsonObjData= JSONObject.parseObject(String.valueOf(amcJsonObj.get("data")));
									if( null!= jsonObjData && null!= jsonObjData.get("code")) {
										rCode= Integer.parseInt(jsonObjData.get("code").toString());
									}			
								}		
							}
						}
						if( rCode!= 200 ) {
							System.out.println("添加资讯到elasticSearch，失败.");
						} else {
							System.out.println("添加资讯到elasticSearch，成功.");
						}	
					} else {
						System.out.println("资讯管理中未引用该类型的稿件，不需要更新elasticSearch。");
					}					
				}
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public List<Content> listByKeyWordAndContentType(String keyWord,Integer contentType ,Integer limit,Integer contentId,String code) {
		return contentDao.listByKeyWordAndContentType(keyWord, contentType, limit, contentId, code);
	}

	@Override
	public List<Content> listContentsByChannelId(List<Integer> channelIds, Integer pageNo,
			Integer pageSize, Integer publishFlag,String nodeCode, Integer recommendFlag, Integer sortFlag) {
		return contentDao.listContentsByChannelId(channelIds, pageNo, pageSize, publishFlag, nodeCode, recommendFlag, sortFlag);
	}

	@Override
	public Content getTopRollTypeSpecialContentByChannelId(Integer channelId, Integer pageNo, Integer pageSize,
			Integer publishFlag, String nodeCode, Integer recommendFlag, Integer sortFlag) {
		return contentDao.getTopRollTypeSpecialContentByChannelId(channelId, pageNo, pageSize, publishFlag, nodeCode, recommendFlag, sortFlag);
	}

	@Override
	public Integer totalContentsByChannelId(List<Integer> channelIds, Integer publishFlag, String nodeCode,
			Integer recommendFlag) {
		return contentDao.totalContentsByChannelId(channelIds, publishFlag, nodeCode, recommendFlag);
	}
	
	@Override
	public Integer totalContentsByChannelId2(List<Integer> channelIds, Integer publishFlag, String nodeCode,
			Integer recommendFlag, Integer contentType, String startDate, String endDate) {
		return contentDao.totalContentsByChannelId2(channelIds, publishFlag, nodeCode, recommendFlag, contentType, startDate, endDate);
	}

	@Override
	public Content findContentByChannelIdAndContentIdAndContentType(Integer channelId, Integer contentId,
			Integer contentType) {
		return contentDao.findContentByChannelIdAndContentIdAndContentType(channelId, contentId, contentType);
	}

	//定时发布任务
	@Override
	public void autoPublishContent() {
		Date date = new Date();
		// The due list is read before publishing and with the same timestamp. It therefore holds
		// exactly the items that this call switches to published.
		List<Content> list= contentDao.findUnPublishContentByPublishTime("app",date);
		contentDao.publishContentByPublishTime("app",date);
		
		String enableCmsWeb= systemConfigService.getConfig("enabled_cms_sender"); 
		boolean enableCms= false;
		if( null!= enableCmsWeb ) {
			enableCms= Boolean.parseBoolean(enableCmsWeb);
			if( enableCms ) {
				System.out.println("定时发布任务：有"+list.size()+"个需要定时发布的任务。");
				if( list.size()> 0 ) {
					Date nowDate= new Date();
					for( Content content:list ) {
						// Content types 5, 6, 9, 11, 12 and 16 are pushed directly with CMS type
						// "7". Type 7 goes to the special queue. Any other type gets no CMS push.
						if ((content.getContentType() == 5) || (content.getContentType() == 6) || (content.getContentType() == 9) || (content.getContentType() == 11)|| (content.getContentType() == 12)
								|| (content.getContentType() == 16)) {
							System.out.println("【已启用】cms推送晨星日刊web站生成html静态化文件功能。发布状态为【已发布】，推送start。");
							CmsHtmlDto cmsHtmlDto= new CmsHtmlDto();
							if( null!= content ) {
								if( null!= content.getId())
									cmsHtmlDto.setcId( content.getId());
								Channel channel= channelService.findChannelById( content.getChannelId());
								if( null!= channel ) {
									cmsHtmlDto.setColumnId(channel.getId());
									cmsHtmlDto.setColumnName(channel.getName());
								}
								cmsHtmlDto.setContentType( content.getContentType() );
								System.out.println("CmsHtmlDto赋值type为[7] 普通稿件类型");
								cmsHtmlDto.setType("7");
								webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
								System.out.println("【已启用】cms推送晨星日刊web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
							}								
						}else if (content.getContentType() == 7){
							Special special = specialService.getById(content.getContentId());
							// Specials with specialType 2 are queued as type "10" with the topic
							// resource id. All other specials, including ones not found, are
							// queued as type "2" with the channel id.
							if (null != special && special.getSpecialType() == 2) {
								 CmsHtmlDto cmsHtmlDto=new CmsHtmlDto();
								 System.out.println("CmsHtmlDto赋值type为[10]  政情类型");
								 cmsHtmlDto.setType("10");
								 cmsHtmlDto.setcId(content.getId());
								 cmsHtmlDto.setTopicResourceId(content.getContentId());
								 addSpecialQueue.addQueue(cmsHtmlDto);
							 }else{									 
								 CmsHtmlDto cmsHtmlDto=new CmsHtmlDto();
								 System.out.println("CmsHtmlDto赋值type为[2]  专题类型");
								 cmsHtmlDto.setType("2");
								 cmsHtmlDto.setcId(content.getId());
								 cmsHtmlDto.setColumnId(content.getChannelId());
								 addSpecialQueue.addQueue(cmsHtmlDto);	
							 }
						}							
					}
				}
			}
		}
		
		String enableElasticSearch= systemConfigService.getConfig("enableElasticSearch");
		if( null!= enableElasticSearch ) {
			if( Boolean.parseBoolean(enableElasticSearch) && list.size()> 0 ) {
				for( Content ccontent: list ) {
					// The list was loaded before publishing and still holds the old status, so the
					// published value 2 is set in memory before indexing.
					ccontent.setAppPublishStatus(2);
					saveOrUpdateToElastic( ccontent );				
				}	
			}			
		}

		// The wap side is published last and takes no timestamp. It is neither pushed to the CMS
		// nor indexed here.
		contentDao.publishContentByPublishTime("wap");
	}

	@Override
	public List<Content> listContentOfDiscovery(String nodeCode, int publishType) {
		return contentDao.listContentOfDiscovery(nodeCode, publishType);
	}

	@Override
	public Pagination listContentsByPublishTime(Integer ChannelId, Integer publishFlag, Date publishTime, Integer pageNo,
			Integer pageSize) {
		return contentDao.listContentsByPublishTime(ChannelId, publishFlag, publishTime, pageNo, pageSize);
	}

	@Override
	public List<Content> listContentByTime(int categoryId) {
		return contentDao.listContentByTime(categoryId);
	}

	@Override
	public void updateContentSort(Integer contentId, Integer categoryId) {
		contentDao.updateContentSort(contentId, categoryId);
	}

	@Override
	public int moveDownSort(Integer sort, Integer originalSort, Integer channelId) {
		return contentDao.moveDownSort(sort, originalSort, channelId);
	}

	@Override
	public int moveUpSort(Integer sort, Integer originalSort, Integer channelId) {
		return contentDao.moveUpSort(sort, originalSort, channelId);
	}

	@Override
	public void moveOneUpSort(Integer originalSort, Integer channelId) {
		contentDao.moveOneUpSort(originalSort, channelId);
	}

	@Override
	public int countAllContent(Integer channelId) {
		return contentDao.countAllContent(channelId);
	}
	
	@Override
	public Pagination listContentBycondition(String code, List<Object> channelIdsList, String keywords,
			Integer searchTitle, Integer searchKeywords, Integer wapPublishStatus, Integer appPublishStatus, Integer pageNo,
			Integer pageSize,String quoteStartDate, String quoteEndDate,String contentTypes) {
		
		return contentDao.listContentBycondition(code, channelIdsList, keywords, searchTitle, searchKeywords, wapPublishStatus, appPublishStatus, pageNo, pageSize, quoteStartDate, quoteEndDate,contentTypes);
	}

	@Override
	public Content findByContentIdAndContentTypeAndPublish(Integer contentId, Integer contentType,
			Integer appPublishStatus) {
		return contentDao.findByContentIdAndContentTypeAndPublish(contentId, contentType, appPublishStatus);
	}

	@Override
	public List<Content> findContentByContentIdAndContentType(Integer contentId, Integer contentType) {
		return contentDao.findContentByContentIdAndContentType(contentId, contentType);
	}
	@Override
	public Integer totalCountByChannelId(Integer channelId, Integer appPublishFlag, Date startDate) {
		return contentDao.totalCountByChannelId(channelId, appPublishFlag, startDate);
	}

}
