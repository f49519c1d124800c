package com.ralralia.amc.service.special.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.dao.atlas.AtlasDao;
import com.ralralia.amc.dao.imagetext.ImageTextDao;
import com.ralralia.amc.dao.special.ContentClassifyContentDao;
import com.ralralia.amc.dao.stream.VideoMaterialDao;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.elasticSearch.AmcContent;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.special.ContentClassifyContent;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.elasticsearch.AmcElasticSearchService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.template.IPageTemplateService;
import com.ralralia.amc.service.util.ISystemConfigService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ContentClassifyContentService  implements IContentClassifyContentService{
	
	@Resource
	private ContentClassifyContentDao contentClassifyContentDao;
	@Resource
	private AtlasDao atlasDao;
	@Resource
	private ImageTextDao imageTextDao;
	@Resource
	private VideoMaterialDao videoMaterialDao;
	/**
	 * Calls made through this injected reference go through the Spring-managed bean rather than
	 * through this, so they pass through its proxy.
	 */
	@Resource
	private IContentClassifyContentService contentClassifyContentService;
	@Resource
	private IPageTemplateService pageTemplateService;
	@Resource
	private IMemberService memberService;
	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
	private AmcElasticSearchService amcElasticSearchService;
	@Resource
	private IContentService contentService;
	@Resource
	private IChannelService channelService;
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;

	/**
	 * description:更新抽奖ID为空
	 * @param drawRaffleId
	 */
	@Override
	public void updateDrawRaffleIdToNull(Integer drawRaffleId) {
		contentClassifyContentDao.updateDrawRaffleIdToNull(drawRaffleId);
	}

	/** 
	 * description: 通过发布时间进行分页查询<br>
	 * @param specialId 专题id
	 * @param publishFlag  appPublishStatus或wapPublishStatus  发布类型：1>PC,2>WAP,3>APP
	 * @param publishTime 过滤开始日期
	 **/ 
	@Override
	public Pagination listContentsByPublishTime(Integer specialId,Integer publishFlag,Date publishTime,Integer pageNo, Integer pageSize) {
		return contentClassifyContentDao.listContentsByPublishTime(specialId,publishFlag,publishTime,pageNo, pageSize);
	}
	
	
	/** 
	 * description:计算全部的非草稿、非删除的稿件数量 <br>
	 * @param contentClassifyId
	 * @param flag  appPublishStatus或wapPublishStatus  发布类型：1>PC,2>WAP,3>APP
	 **/ 	
	@Override
	public int countAllContent(Integer contentClassifyId,Integer flag) {
		return contentClassifyContentDao.countAllContent(contentClassifyId,flag);
	}
	
	/** 
	 * description:修改对应稿件的排序号<br>
	 * @param contentId 稿件ID
	 * @param categoryId
	 * @param flag  appPublishStatus或wapPublishStatus  发布类型：1>PC,2>WAP,3>APP
	 **/ 	 
	@Override
	public void updateContentSort(Integer contentId,Integer categoryId,Integer flag) {
		contentClassifyContentDao.updateContentSort(contentId, categoryId,flag);
	}
		
	/** 
	 * description:计算向下位移的稿件数量<br>
	 * @param sort  新的排序号
	 * @param originalSort 原排序号
	 * @param contentClassifyId 栏目id
	 * @param flag  appPublishStatus或wapPublishStatus  发布类型：1>PC,2>WAP,3>APP
	 * @return 向下位移的稿件数量
	 **/ 
	@Override
	public int moveDownSort(Integer sort,Integer originalSort,Integer contentClassifyId, Integer flag) {
		return contentClassifyContentDao.moveDownSort(sort,originalSort,contentClassifyId, flag);
	}
	
	/** 
	 * description:计算向上位移的稿件数量<br>
	 * @param sort  新的排序号
	 * @param originalSort 原排序号
	 * @param contentClassifyId 栏目id
	 * @param flag  appPublishStatus或wapPublishStatus  发布类型：1>PC,2>WAP,3>APP
	 * @return 向上位移的稿件数量
	 **/ 
	@Override
	public int moveUpSort(Integer sort,Integer originalSort,Integer contentClassifyId,Integer flag) {
		return contentClassifyContentDao.moveUpSort(sort,originalSort,contentClassifyId,flag);
	}
	
	/** 
	 * description:向上移动一格<br>
	 * @param originalSort  原排序号
	 * @param channelId 频道id
	 * @param specialId 专题id
	 **/ 
	@Override
	public void moveOneUpSort(Integer originalSort,Integer channelId, Integer specialId) {
		contentClassifyContentDao.moveOneUpSort(originalSort,channelId,specialId);
	}
	
	/** 
	 * description:根据素材主键,内容类型查找<br>
	 * @param materialid 素材主键
	 * @param contentType 内容类型
	 * @return List<ContentClassifyContent>，出错时返回null
	 **/ 
	@Override
	public List<ContentClassifyContent> listByMaterialidAndContentType(int materialid,int contentType) {
		// A failed query returns null rather than an empty list, so callers must tell the two
		// apart.
		try {
			List<ContentClassifyContent> list=contentClassifyContentDao.listByMaterialidAndContentType(materialid, contentType);
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} 
	}
	
	/** 
	 * description: 分页查询信息<br>
	 * @param specialId 专栏Id
	 * @param contentClassifyId 专栏分类Id
	 * @param appPublishStatus app稿件状态，1>草稿,2>待编,3>待发,4>已发,5>删除
	 * @param pageNo 查询页码
	 * @param pageSize 查询的内容条数
	 **/ 	
		
	@Override
	public Pagination findListByParams(Integer specialId,Integer contentClassifyId,Integer appPublishStatus,
			Integer pageNo, Integer pageSize) {
		return contentClassifyContentDao.findListByParams(specialId, contentClassifyId, appPublishStatus, pageNo, pageSize);
	}
	
	
	/** 
	 * description:查询列表数据,并按照指定条件排序<br>
	 * @param currentPage 分页请求页号
	 * @param pageSize 分页大小
	 * @param sortOrder 指定按照创建时间、修改时间排序0<创建,1>修改
	 * @param sortType 指定排序方法,0>升序,1>降序
	 * @param searchTitle 是否搜索标题,0>否,1>是
	 * @param searchKeywords 是否是、否搜索关键词,0>否,1>是
	 * @param keywords 搜索关键字,多个以逗号分隔
	 * @param wapPublishStatus wap是否发布 专栏状态1>草稿,2>未发,3>已发,4>删除,如果为null则全部查询
	 * @param appPublishStatus app是否发布 专栏状态1>草稿,2>未发,3>已发,4>删除,如果为null则全部查询 
	 * @param startDate 开始时间
	 * @param endDate 结束时间
	 * @param contentClassifyId 专栏分类ID
	 **/ 
	@Override 
	public List<ContentClassifyContent> listClassifyToWeb(
			Integer currentPage,Integer pageSize, Integer sortOrder,Integer sortType,
			String code,Integer contentClassifyId, String keywords,Integer searchTitle,Integer searchKeywords,
			Integer wapPublishStatus,Integer appPublishStatus,String startDate,String endDate,Integer specialId) {
		return contentClassifyContentDao.listClassifyToWeb(currentPage, pageSize,sortOrder,sortType, code, contentClassifyId, keywords, searchTitle,searchKeywords, wapPublishStatus,appPublishStatus, startDate, endDate,specialId);
	}
	
	/** 
	 * description: 查询稿件页面的记录条数<br>
	 **/ 
	@Override
	public Integer listClassifyToWeb(
			String code,Integer contentClassifyId, String keywords,Integer searchTitle,Integer searchKeywords,
			Integer wapPublishStatus,Integer appPublishStatus,String startDate,String endDate,Integer specialId) {
		return contentClassifyContentDao.listClassifyToWeb(code, contentClassifyId, keywords, searchTitle, searchKeywords, wapPublishStatus, appPublishStatus, startDate, endDate,specialId);
	}
	
	
	/** 
	 * description: 生成返回给前端的JSON数据<br>
	 * @param currentPage 分页请求页号
	 * @param pageSize 分页大小
	 * @param sortOrder 指定按照创建时间、修改时间排序0<创建,1>修改
	 * @param sortType 指定排序方法,0>升序,1>降序
	 * @param categoryId 指定专题类型,0>专辑,1>稿件,2>节目单
	 * @param searchTitle 是否搜索标题,0>否,1>是
	 * @param searchKeywords 是否是、否搜索关键词,0>否,1>是
	 * @param keywords 搜索关键字,多个以逗号分隔
	 * @param wapPublishStatus wap是否发布 专栏状态1>草稿,2>未发,3>已发,4>删除,如果为null则全部查询
	 * @param appPublishStatus app是否发布 专栏状态1>草稿,2>未发,3>已发,4>删除,如果为null则全部查询
	 * @param startDate 开始时间
	 * @param endDate 结束时间
	 **/ 
	@Override
	public JSONObject buildListContentClassifyContents(
			Integer currentPage, Integer pageSize,
			 Integer sortOrder, Integer sortType,
			Integer categoryId, String keywords, Integer searchTitle,
			Integer searchKeywords, Integer wapPublishStatus,
			Integer appPublishStatus, String startDate, String endDate,String site,Integer specialId,String nodeCode) {
		JSONObject result = new JSONObject();
		try {
			// Template lookup uses "app" unless a non-empty site is given.
			String siteFlag = "app";
			if (site != null && !"".equals(site)){
				siteFlag = site; 
			}			
			//获取模板
			String templateStyle = pageTemplateService.getPageTemplateForClient(nodeCode, "specialContentList",siteFlag, null);	
			result.put("templateStyle",templateStyle);
			// The template string is both returned unchanged under "templateStyle" and parsed here
			// for building each list entry.
			JSONObject templateStyleJson = JSONObject.parseObject(templateStyle);
			Member enterpriseUser = memberService.findByCode(nodeCode);
			String shareURL = enterpriseUser.getShareURL();
 			//下载APP的连接地址
			if (Assure.isNull(shareURL)){					
				shareURL = systemConfigService.getConfig("SHARE_URL");
			}			
			// Page contents and the total below are both filtered by nodeCode as the member code,
			// together with the same search parameters.
			List<ContentClassifyContent> contentClassifyContents = contentClassifyContentService.listContentClassifyContentsByParameters(currentPage, pageSize,
					sortOrder, sortType,nodeCode,categoryId, keywords, searchTitle, searchKeywords, wapPublishStatus, appPublishStatus, startDate, endDate,specialId);
			//内容和发布时间
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			// Both branches report suc 1 with the filtered total. An empty or null page gives an
			// empty "list" rather than omitting the key.
			if (contentClassifyContents != null && contentClassifyContents.size() > 0) {
				JSONArray listArray = contentClassifyContentService.constructJsonArrayByList(contentClassifyContents, templateStyleJson, shareURL);
				for (int i = 0; i < listArray.size(); i++) {
					JSONObject contentJSON = listArray.getJSONObject(i);
					Date wapPublishDate = new Date(contentJSON.getLong("wapPublishDate"));
					contentJSON.put("wapPublishedTime", wapPublishDate != null ? sdf.format(wapPublishDate) : "");
					Date appPublishDate = new Date(contentJSON.getLong("appPublishDate"));
					contentJSON.put("appPublishedTime", appPublishDate != null ? sdf.format(appPublishDate) : "");
				}
				// The total is counted with the same filters but without paging, so it can exceed
				// the size of the returned list.
				Integer total = contentClassifyContentService.countcontentClassifyContentsByParameters(nodeCode, categoryId, keywords, searchTitle, searchKeywords, wapPublishStatus, appPublishStatus, startDate, endDate,specialId);
				result.put("suc", 1);
				result.put("message", "获取内容成功。");
				result.put("total", total);
				result.put("list", listArray);				
			} else {
			    Integer total = contentClassifyContentService.countcontentClassifyContentsByParameters(nodeCode, categoryId, keywords, searchTitle, searchKeywords, wapPublishStatus, appPublishStatus, startDate, endDate,specialId);
			    result.put("suc", 1);
			    result.put("message", "获取内容成功。");
			    result.put("total", total);
				result.put("list", new JSONArray());
			} 	
		} catch (Exception e) {
			e.printStackTrace();
			result.put("total", 0);
			result.put("suc", 0);
			result.put("message", "系统异常");
		}
		return result;
	}
	
	/** 
	 * description:根据ID集合和app发布状态选择专题下的稿件<br>
	 ***/	
	 @Override
	public  List<ContentClassifyContent> selectContentClassifyContentLstByIdsAndPublishStatus(String code,Integer[] lst, Integer appPublishStatus, Integer specialId) { 
		return contentClassifyContentDao.selectContentClassifyContentLstByIdsAndPublishStatus(code, lst, appPublishStatus,specialId);
	 }
	
	/**
	 * description: 根据专题ID,返回具有相同命名分类名包括无分类名称的数量
	 * @param id 专题Id
	 * @return 返回专题下的稿件的总个数
	 **/
	@Override
	public Integer countNotClassifyCount(Integer id){
		return contentClassifyContentDao.countNotClassifyCount(id);
	}
	/** 
	 * description:新增或更新专题稿件，并保存至elasticsearch <br>
	 * <br>
	 * @param contentClassifyContent 专题稿件
	 * @return 1>成功,0>失败或未启用elasticSearch
	 ***/	
	@Override
	public Integer saveContentClassifyContentToElastic(ContentClassifyContent contentClassifyContent) {
	
		// Returns 1 only when elasticsearch confirms the save with code 200. Every other outcome,
		// including a disabled index or an exception, returns 0.
		try {
			String enableElasticSearch=systemConfigService.getConfig("enableElasticSearch");
			// Boolean.parseBoolean is true only for "true" in any letter case. Any other value, or
			// a missing key, skips indexing and falls through to return 0.
			if (null !=enableElasticSearch && Boolean.parseBoolean(enableElasticSearch)) {
				AmcContent amcContent=new AmcContent();
				amcContent.setId(contentClassifyContent.getId());
				amcContent.setTitle(contentClassifyContent.getTitle());
				amcContent.setSubtitle(contentClassifyContent.getTitle());
				amcContent.setKeyword(contentClassifyContent.getKeyWord());
				amcContent.setContentId(contentClassifyContent.getContentId());
				amcContent.setContentType(contentClassifyContent.getContentType());
				amcContent.setFromFlag(1);
				amcContent.setCreatedTime(contentClassifyContent.getCreationTime());
				amcContent.setAppPublishedTime(contentClassifyContent.getAppPublishTime());
				amcContent.setAppPublishedType(contentClassifyContent.getAppPublishType());
				amcContent.setWapPublishedType(contentClassifyContent.getWapPublishType());
				amcContent.setWapPublishedTime(contentClassifyContent.getWapPublishTime());
				amcContent.setAppPublishStatus(contentClassifyContent.getAppPublishStatus());	
				amcContent.setWapPublishStatus(contentClassifyContent.getWapPublishStatus());	
				Special special=contentClassifyContent.getSpecial();
				List<Content> contentLst=new ArrayList<Content>();
				if(Assure.isNotNull(special)){
					Integer specialId=special.getId();
					// 取出专题所在的全部栏目
					contentLst=contentService.selectContentListByContentIdAndContentType(specialId, 7);
				}
				JSONArray jsonArray=new JSONArray();
				// With no channel content for the special, nothing is written to elasticsearch and
				// 0 is returned.
				if (contentLst.size()>0) {
					for (Content content : contentLst) {
						// 获取频道分类
						Integer channelId = content.getChannelId();
						Channel channel = channelService.findChannelById(channelId);

						JSONObject jsonObject = new JSONObject();
						jsonObject.put("channelId", channelId);										// 频道ID
						jsonObject.put("channelName", channel.getName());							// 频道名称
						jsonObject.put("channelType", channel.getCategoryType());					// 频道类型
						jsonObject.put("isUsed", channel.getIsUsed());								// 是否启用
						jsonObject.put("specialAppPubStatus", content.getAppPublishStatus());		// 专题在该频道的app发布状态
						jsonArray.add(jsonObject);
					}
					
					String channelArrayStr = jsonArray.toString();
					// The document id is "s_", the record id, "_" and the channel id of the first
					// listed content only. For example, record 12 whose first content sits in
					// channel 3 is saved as s_12_3. The delete path builds one id per channel, so
					// both paths must keep this same format.
					String fid="s_"+contentClassifyContent.getId()+"_"+contentLst.get(0).getChannelId();
					amcContent.setFid(fid);//更新ES的id
					amcContent.setFromFlag(1);
					amcContent.setChannelArrayStr(channelArrayStr);
					
					// 获取记者站ID
					switch (contentClassifyContent.getContentType()) {
					// For types 5, 6, 9 and 11 the reporter fields are set only when the source
					// record exists, has a positive reporter id and that channel is found.
					// Otherwise they keep the defaults of AmcContent.
					case 5:
						ImageText imageText = imageTextDao.get(contentClassifyContent.getContentId());
						if (null != imageText) {
							if (imageText.getReporterFreId() != null
									&& imageText.getReporterFreId() > 0) {
								SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(imageText.getReporterFreId());
								if (null != selfMediaFreChannel) {
									amcContent.setReporterFreId(selfMediaFreChannel.getId());
									amcContent.setReporterFreName(selfMediaFreChannel.getName());
								}
							}
						}
						break;
					case 6:
						Atlas atlas = atlasDao.get(contentClassifyContent.getContentId());
						if (null != atlas) {
							if (atlas.getReporterFreId() != null
									&& atlas.getReporterFreId() > 0) {
								SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(atlas.getReporterFreId());
								if (null != selfMediaFreChannel) {
									amcContent.setReporterFreId(selfMediaFreChannel.getId());
									amcContent.setReporterFreName(selfMediaFreChannel.getName());
								}
							}
						}
						break;
					case 9:
					case 11:
						VideoMaterial videoMaterial = videoMaterialDao.get(contentClassifyContent.getContentId());
						if (null != videoMaterial) {
							if (videoMaterial.getReporterFreId() != null
									&& videoMaterial.getReporterFreId() > 0) {
								SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(videoMaterial.getReporterFreId());
								if (null != selfMediaFreChannel) {
									amcContent.setReporterFreId(selfMediaFreChannel.getId());
									amcContent.setReporterFreName(selfMediaFreChannel.getName());
								}
							}
						}
						break;
					// Every other content type is stored with reporter id -1 and an empty reporter
					// name.
					default:
						amcContent.setReporterFreId(-1);
						amcContent.setReporterFreName("");
						break;
					}
					
					
					// rCode stays 0 unless the reply parses, its "suc" is 1 and its "data" object
					// holds a "code". Only a code of exactly 200 counts as success.
					Integer rCode=0;

					String amcElasticSearchSave=amcElasticSearchService.save(amcContent);	
					if(null!=amcElasticSearchSave){
						JSONObject amcJsonObj= JSONObject.parseObject(amcElasticSearchSave);											
						if (null!=amcJsonObj && null!=amcJsonObj.get("suc")) {	
							Integer suc=Integer.parseInt(amcJsonObj.get("suc").toString());
							if (suc==1) {
								JSONObject jsonObjData= JSONObject.parseObject(amcJsonObj.get("data")+"");
								if (null!=jsonObjData && null!=jsonObjData.get("code")) {
									rCode= Integer.parseInt(jsonObjData.get("code").toString());
								}				
							}
						}
					}
					if (rCode!=200) {
						System.out.println("新增资讯到elasticSearch，失败.");
						return 0; //elasticSearch 处理失败
					}else{
						System.out.println("新增资讯到elasticSearch，成功.");
						return 1; //elasticSearch 处理成功
					}					
				}else{
					//未查询到专题所在的栏目
					return 0;
				}			
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	
		//未启用elasticSearch
		return 0;
		
	}
	/** 
	 * description:删除专题稿件，并删除elasticsearch中的全部关联专题稿件 <br>
	 * <br>
	 * @param contentClassifyContentId 专题稿件ID，不为空时按此ID查询稿件
	 * @param contentClassifyContent 专题稿件
	 * @return 1>成功,0>失败或未启用elasticSearch
	 ***/	
	private Integer delContentClassifyContentToElastic(Integer contentClassifyContentId,ContentClassifyContent contentClassifyContent) {
		// Mirrors the save path: 1 only when elasticsearch confirms the delete with code 200. It
		// returns 0 when indexing is disabled, when no channel ids are found, or on any exception.
		try {
			String enableElasticSearch=systemConfigService.getConfig("enableElasticSearch");
			if (null !=enableElasticSearch && Boolean.parseBoolean(enableElasticSearch)) {
				ContentClassifyContent delContentClassifyContent=new ContentClassifyContent();
				// A non-null id takes precedence, and the record is reloaded by that id. The
				// passed object is used only when the id is null.
				if (Assure.isNotNull(contentClassifyContentId)) {
					delContentClassifyContent=contentClassifyContentService.getById(contentClassifyContentId);
				}else{
					delContentClassifyContent=contentClassifyContent;
				}		
				
				List<Content> contentLst=new ArrayList<Content>();
				Special special=delContentClassifyContent.getSpecial();
				if(Assure.isNotNull(special)){
					Integer specialId=special.getId();
					// 取出专题所在的全部栏目
					contentLst=contentService.selectContentListByContentIdAndContentType(specialId, 7);
				}
				//拼接以逗号分隔的ES文档id
				String fIds=new String("");
				if (contentLst.size()>0) {
					for (Content content : contentLst) {
						if (Assure.isNotNull(content.getChannelId())) {
							// Ids follow the same "s_<record id>_<channel id>" format as the save
							// path, one per channel. Record 12 in channels 3 and 8 yields s_12_3
							// and s_12_8.
							String fid="s_"+delContentClassifyContent.getId()+"_"+content.getChannelId();
							fIds=fIds+fid+",";	
						}						
					}
				}
				// The string is non-empty only when at least one content carried a channel id.
				// Otherwise nothing is sent for deletion and 0 is returned.
				if (Assure.isNotNull(fIds) && !fIds.equals("")) {
					// Drops the trailing comma left by the loop, so "s_12_3,s_12_8," becomes
					// "s_12_3,s_12_8".
					fIds=fIds.substring(0, fIds.length()-1); 
					
					// Same reply parsing as the save path. Any missing layer leaves rCode at 0 and
					// the result at 0.
					Integer rCode=0;
					String amcElasticSearchDel = amcElasticSearchService.delete(fIds);
					if(null!=amcElasticSearchDel){											
						JSONObject amcJsonObj= JSONObject.parseObject(amcElasticSearchDel);											
						if (null!=amcJsonObj && null!=amcJsonObj.get("suc")) {	
							Integer suc=Integer.parseInt(amcJsonObj.get("suc").toString());
							if (suc==1) {
								JSONObject jsonObjData= JSONObject.parseObject(amcJsonObj.get("data")+"");
								if (null!=jsonObjData && null!=jsonObjData.get("code")) {
									rCode= Integer.parseInt(jsonObjData.get("code").toString());
								}				
							}
						}
					}
					if (rCode!=200) {
						System.out.println("【专题专栏稿件】在elasticSearch中删除，失败.");
						return 0; //elasticSearch 处理失败
					} else {
						System.out.println("【专题专栏稿件】在elasticSearch中删除，成功.");
						return 1; //elasticSearch 处理成功
					}					
				}else{
					//未查询到专题所在的栏目
					return 0;
				}			
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	
		//未启用elasticSearch
		return 0;
	}
	 
}
