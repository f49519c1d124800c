package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.atlas.AtlasPicture;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.ChannelRoll;
import com.ralralia.amc.model.content.ChannelRollContent;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.BitStream;
import com.ralralia.amc.model.stream.MaterialEpisode;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IChannelRollContentService;
import com.ralralia.amc.service.content.IChannelRollService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.impl.FrequencyService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.order.IPowerOrderService;
import com.ralralia.amc.service.report.IMongoVipFlowReportDataService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.template.IPageTemplateService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value="通过频道id获取新内容,根据栏目id获得栏目详情,对内容进行顶的操作",tags="内容ClientAction")
public class ContentClientAction {

	@Resource
	private IChannelService channelService;
	@Resource
	private IContentService contentService;
	@Resource
	private ILiveRoomService liveRoomService;
	@Resource
	private IAtlasService atlasService;
	@Resource
	private ISpecialService specialService;
	@Resource
	private IContentClassifyContentService contentClassifyContentService;
	@Resource
	private IVideoMaterialService videoMaterialService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private IAtlasPictureService atlasPictureService;
	@Resource
	private ICommentService commentService;
	@Resource
	private IMemberService memberService;
	@Resource
	private IStreamService streamService;
	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
	private IPowerOrderService powerOrderService;

	@Resource
	private IMongoVipFlowReportDataService mongoVipFlowReportDataService;
	@Resource
	private IPageTemplateService pageTemplateService;
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	@Resource
	private FrequencyService frequencyService;
	@Resource
	private IChannelRollService channelRollService;
	@Resource
	private IChannelRollContentService channelRollContentService;


	/**
	 * Fallback passed with the jimu.default.readNum config. That value is added to every stored
	 * play count shown to clients. A stored count of 35 with the fallback in effect shows 2035.
	 */
	Integer readingVolume=2000;//阅读量定义
	
	/**
	 * 根据栏目ID获取栏目下的内容列表数据
	 * 
	 * */
	@ApiOperation(value="根据栏目ID获取栏目下的内容列表数据",notes="根据栏目ID获取栏目下的内容列表数据")
	@ApiImplicitParams({@ApiImplicitParam(name="column",value="栏目ID"),@ApiImplicitParam(name="pageNo",value="第几页"),@ApiImplicitParam(name="pageSize",value="每页内容的数量"),@ApiImplicitParam(name="publishFlag",value="（0-wap；1-app）//发布状态"),@ApiImplicitParam(name="focusNo",value="主题"),@ApiImplicitParam(name="site",value="是扩展字段，值一般为app  wap 为以后不同终端获取模板贮备的字段"),@ApiImplicitParam(name="request",value="request请求"),@ApiImplicitParam(name="callback",value="回滚")})
	@RequestMapping(value="/getColumnHomePageData",method=RequestMethod.POST)
	public @ResponseBody String getColumnHomePageData(Integer column,Integer pageNo,Integer pageSize,Integer publishFlag,Integer focusNo,String site,HttpServletRequest request,String callback){
		// Runs before the try block, so it happens for every request, including ones for unknown
		// channels and ones that later fail.
		frequencyService.setLoginIp(request);
		JSONObject dataJson=new JSONObject();
		try {
			// A null column fails at this comparison inside the try block and gets the generic
			// failure result. The forced page size also applies to the roll-message page below.
			if(column==1091){//该栏目固定每页20条
				pageSize=20;
			}
			Channel channel=channelService.findChannelById(column);//获取频道
			
			if(channel==null){
				return CORSUtil.getResult(0, "该栏目不存在", null, callback);
			}
			// Checked before any content is built. Status 2 lets the client tell an exhausted flow
			// quota apart from a missing channel (0).
			boolean flag=powerOrderService.judgeFlowOver(channel.getCode());
			if(flag){
				return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null, callback);
			}
			// Defaults to "app" when site is null or empty. It selects which template variant both
			// template lookups return.
			String siteFlag="app";
			if(site!=null&&!"".equals(site)){
				siteFlag=site;
			}
			//获取页面样式
			String templateStyle=pageTemplateService.getPageTemplateForClient(channel.getCode(), "newsListPage",siteFlag,channel.getId());
			dataJson.put("templateStyle", templateStyle);
			// Per-item style lookups use the keys gallery, video, audio and special from this
			// template. Each has a fixed default when the key is absent.
			JSONObject styleJson = JSONObject.parseObject(templateStyle);
			//获取直播列表样式
			String liveListStyle=pageTemplateService.getPageTemplateForClient(channel.getCode(), "liveListPage",siteFlag,null);
			dataJson.put("liveListStyle", liveListStyle);
			
			Member enterpriseUser =memberService.findByCode(channel.getCode());
			String shareURL =enterpriseUser.getShareURL();//获取机构分享链接
			
			
			// The member's own share URL wins. The system SHARE_URL config is used only when it is
			// blank.
			if(Assure.isNull(shareURL)){
				shareURL = systemConfigService.getConfig("SHARE_URL");//系统配置默认分享地址
			}
			// Only the channel-level link gets this query. Per-item links and
			// getContentJsonByContent receive the bare shareURL and append their own query.
			dataJson.put("shareURL", shareURL+"?contentType=zheng_qi&columnId="+column); //分享链接
			
			//滚动消息
			ChannelRoll channelRoll = channelRollService.findChannelRollByChannelId(channel.getId());
			// Roll messages are added only when ifShow is 1. They are paged with the same pageNo
			// and pageSize as the main list. An empty page still yields an empty
			// channelRollContentLst array.
			if(channelRoll.getIfShow() == 1){
				JSONObject jsonObject = channelRollService.getChannelRollJson(channelRoll);
				dataJson.put("channelRollInfo", jsonObject);
				
				List<ChannelRollContent> channelRollContentLst = channelRollContentService.findListByChannelId(channel.getId(), 1, pageNo, pageSize);
				List<JSONObject> resultLst = new ArrayList<JSONObject>();
				if(channelRollContentLst.size()>0){
					for(ChannelRollContent channelRollContent : channelRollContentLst){
						JSONObject contentJson = channelRollContentService.getChannelRollContentJSON(channelRollContent);
						resultLst.add(contentJson);
					}
				}
				dataJson.put("channelRollContentLst", resultLst);
			}
			
			// The list and total services take a list of channel ids. This endpoint always passes
			// the single requested column.
			List<Integer> channelIds=new ArrayList<Integer>();
			channelIds.add(column);
			// Collects the picture ids of every item in this response, each followed by a comma,
			// for the picture flow report. The branches strip the last comma before reporting, so
			// ids 5 and 9 are sent as "5,9".
			String picIds="";//所有图片的id
            // A channel whose content type is not 0, 6, 9, 11 or 15 gets only the template, share
            // and roll fields. It has no contentList, and an empty picture id string is reported.
            if(channel.getContentType()==0){//返回图文数据
            	// A pageNo of 0 adds a focusList on top of the regular list for the same page.
            	// focusNo is passed where the regular call passes pageSize, so it caps how many
            	// focus items come back. The sixth argument is 1 here and 0 in the regular call.
            	if(pageNo==0){//获取推荐列表
            		List<Content> recommendContents = contentService.listContentsByChannelId(channelIds, 0, focusNo, publishFlag, channel.getCode(),1,3);
            		JSONArray recommentsJson = new JSONArray();
            		for(Content recommentContent : recommendContents){
            			JSONObject recommentJson = new JSONObject();
            			recommentJson.put("contentType", recommentContent.getContentType());
            			recommentJson.put("id", recommentContent.getContentId());
            			recommentJson.put("contentId", recommentContent.getId());
            			recommentJson.put("title", recommentContent.getTitle());
            			recommentJson.put("subtitle", recommentContent.getSubtitle());
            			// One lookup supplies both the image URL shown for the focus item and the
            			// id counted in the picture flow report.
            			Map<String,String> map=getImgUrlByContentId(recommentContent.getContentId(), recommentContent.getContentType(),0);
            			recommentJson.put("imgUrl",map.get("picUrl"));
            			// Type 7 is a special. A missing specialType is reported as 1, the same
            			// default the special branch uses.
            			if(recommentContent.getContentType() == 7){//专题类型区分
            				Special special=specialService.getById(recommentContent.getContentId());
        					recommentJson.put("specialType",special.getSpecialType()!=null?special.getSpecialType():1);//专题类型
            			}
            			picIds+=map.get("picId")+",";

                        // For type-4 live rooms, status carries the room's live state. A missing
                        // room is reported with status 3 and an empty startTime.
                        if(recommentContent.getContentType()==4){
	                        LiveRoom liveRoom=liveRoomService.findLiveRoom(recommentContent.getContentId());
	                        if(liveRoom!=null){
	                            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	                            recommentJson.put("status",liveRoom.getLiveState());
	                            Date startTime=liveRoom.getStartTime();
                                String startDate="";
	                            if(startTime !=null){
	                                 String da=sdf.format(startTime);
	                                 // Reformats yyyy-MM-dd HH:mm:ss into yyyy年MM月dd日 HH:mm,
	                                 // dropping the seconds. A null start time leaves the field
	                                 // empty.
	                                 startDate=da.split("-")[0]+"年"+da.split("-")[1]+"月"+da.split("-")[2].split(" ")[0]+"日 "+da.split("-")[2].split(" ")[1].split(":")[0]+":"+da.split("-")[2].split(" ")[1].split(":")[1];
	                            }
	                            recommentJson.put("startTime",startDate);
	                         }else{
	                             recommentJson.put("startTime","");
		                         recommentJson.put("status",3);
	                         }
                        }
	                        
            			recommentsJson.add(recommentJson);
                    }
            		dataJson.put("focusList", recommentsJson);
                }
            	List<Content> contents=contentService.listContentsByChannelId(channelIds, pageNo, pageSize, publishFlag,channel.getCode(),0,3);
            	JSONArray contentsJson=new JSONArray();
            	for(Content content:contents){
                        JSONObject contentJson = getContentJsonByContent(content,publishFlag,styleJson,shareURL);
                        if(contentJson != null){
                        	picIds += contentJson.getString("contentPicIds");
                        	contentsJson.add(contentJson);
                        }
            	}
            	if(picIds.length()>0){
        			picIds=picIds.substring(0,picIds.length()-1);
        		}
            	dataJson.put("contentList", contentsJson);
            	// count is the number of rows fetched, not the number of entries in contentList.
            	// Rows that getContentJsonByContent turns into null are dropped from the list but
            	// still counted. The other branches do the same with rows they skip.
            	dataJson.put("count", contents.size());
            	dataJson.put("style",1);
            	// Uses the same sixth argument (0) as the regular list call, so total counts the
            	// same set of rows that is paged.
            	Integer total=contentService.totalContentsByChannelId(channelIds,publishFlag,channel.getCode(),0);
            	dataJson.put("total", total);
            }else if(channel.getContentType()==6){//返回组图数据
            	// null in the sixth slot does not filter by that flag. Rows of other content types
            	// can come back and are skipped by the type check below.
            	List<Content> contents=contentService.listContentsByChannelId(channelIds, pageNo, pageSize, publishFlag,channel.getCode(),null,3);
            	JSONArray contentsJson=new JSONArray();
            	for(Content content:contents){
            		if(content.getContentType()==6){
                        Atlas atlas=atlasService.getById(content.getContentId());
                        if(atlas!=null){
                                JSONObject atlasJson=new JSONObject();
                                atlasJson.put("contentType", 6);
                                atlasJson.put("id", content.getContentId());
                                atlasJson.put("contentId", content.getId());
                                atlasJson.put("title", atlas.getTitle());
                                atlasJson.put("subtitle", atlas.getSubtitle());
                                
                                // Sent as the two-character string "[]" rather than as a JSON
                                // array, in every non-article branch.
                                atlasJson.put("imageTextPictureList", "[]");
                                String imgUrl="";
                                // A null or 0 focus resource means no cover image, and imgUrl
                                // stays an empty string.
                                if(!(atlas.getFocusResourceId()==null||atlas.getFocusResourceId()==0)){
                                    imgUrl=pictureService.getPicUrlById(atlas.getFocusResourceId());
                                }
                                atlasJson.put("imgUrl",imgUrl);
                                picIds+=atlas.getFocusResourceId()+",";
                                
                                JSONArray imgsJson=new JSONArray();
                                List<AtlasPicture> atlasPictures=atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
                                // At most 3 pictures are listed, while imgCount reports them all.
                                // An atlas with 7 pictures gives 3 imgList entries and an imgCount
                                // of 7. Only the listed pictures go into the flow report.
                                for (int i = 0; i < (atlasPictures.size()>3?3:atlasPictures.size()); i++) {
                                        JSONObject imgJson=new JSONObject();
                                        imgJson.put("url",pictureService.getPicUrlById(atlasPictures.get(i).getPicture().getId()));
                                        imgJson.put("bigUrl","");
                                        picIds+=atlasPictures.get(i).getPicture().getId()+",";
                                        imgsJson.add(imgJson);
                                }
                                atlasJson.put("imgList", imgsJson);
                                atlasJson.put("imgCount",atlasPictures.size());
                                
                                
                                // 0 selects the wap publish time and 1 the app publish time. Any
                                // other publishFlag leaves publishTime out of the item.
                                if(publishFlag==0){
                                        atlasJson.put("publishTime",DateUtil.dateToStr(content.getWapPublishTime(),"yyyy-MM-dd HH:mm:ss"));
                                }else if(publishFlag==1){
                                        atlasJson.put("publishTime",DateUtil.dateToStr(content.getAppPublishTime(),"yyyy-MM-dd HH:mm:ss"));
                                }
                                Integer commentCount=commentService.countByContentIdAndContentType(content.getContentId(),6);
                                //阅读量
                                int readNum =(atlas.getPlayCount()==null?0:atlas.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum",readingVolume);
                                atlasJson.put("playCount",readNum);

                                // Fetched without a fallback. isShowPlayCount is true only when
                                // the padded count reaches this threshold, so 2035 against 3000
                                // gives false.
                                int baseShowReadNum =systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                                if(readNum>=baseShowReadNum){
                                        atlasJson.put("isShowPlayCount", true);
                                }else{
                                        atlasJson.put("isShowPlayCount", false);
                                }
                                atlasJson.put("commentCount", commentCount);
                                if(styleJson.containsKey("gallery")){
                                	atlasJson.put("style", styleJson.getString("gallery"));//栏目组图内容模板样式
                                }else{
                                	atlasJson.put("style", "1_6_1");//栏目组图内容模板样式1_6_1
                                }
                                
                                // The key is spelled shareUlr in every branch, and cId is always
                                // 0. Renaming the key changes the response field.
                                atlasJson.put("shareUlr", shareURL+"?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+0);
                                
                                //顶操作
                                atlasJson.put("topCount",atlas.getTopCount()==null?0:atlas.getTopCount());
                                
                                //记者团相关
                                Integer reporterFreId=atlas.getReporterFreId();
                                JSONObject reporterFreJSON =new JSONObject();
                                // reporterFreJSON is always present. It stays an empty object when
                                // there is no positive reporter id or no matching channel. The
                                // icon URL is resolved only for a non-zero id whose picture
                                // exists.
                                if(null != reporterFreId && reporterFreId>0){
                                	 SelfMediaFreChannel reportorFreChannel =selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
                                	 if(reportorFreChannel!=null){
                                		 reporterFreJSON.put("id",reportorFreChannel.getId());
                                		 reporterFreJSON.put("name",reportorFreChannel.getName());
                                		 String lconResourceUrl=""; //大图url
         								if (reportorFreChannel.getLconResourceId() != null && reportorFreChannel.getLconResourceId() != 0) {
         										Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
         										if(picture!=null){
         											lconResourceUrl = pictureService.getPicUrlByPicture(picture);
         										}
         								}
         								reporterFreJSON.put("lconImagePath",lconResourceUrl);
         								reporterFreJSON.put("lconImageId",reportorFreChannel.getLconResourceId());//大图id
         								reporterFreJSON.put("introduce",reportorFreChannel.getIntroduce()==null?"":reportorFreChannel.getIntroduce());//记者简介
         								reporterFreJSON.put("subscribeNum",reportorFreChannel.getSubscribeNum()==null?0:reportorFreChannel.getSubscribeNum());
         								reporterFreJSON.put("reportShareUrl", "");
                                	 }
                                }
                                atlasJson.put("reporterFreJSON", reporterFreJSON);
                                
                                
                                contentsJson.add(atlasJson);	
                        }	
            		}	
            	}
            	if(picIds.length()>0){
        			picIds=picIds.substring(0,picIds.length()-1);
        		}
                dataJson.put("contentList", contentsJson);
                dataJson.put("count", contents.size());
                dataJson.put("style",3);
                Integer total=contentService.totalContentsByChannelId(channelIds,publishFlag,channel.getCode(),null);
            	dataJson.put("total", total);
            }else if(channel.getContentType()==9){//返回视频数据
                List<Content> contents=contentService.listContentsByChannelId(channelIds, pageNo, pageSize, publishFlag,channel.getCode(),null,3);
                JSONArray contentsJson=new JSONArray();
                for(Content content:contents){
                        // An essence channel (categoryType 2) admits only video (9) when
                        // essenceCategoryType is 1, or only audio (11) when it is 2. Any other
                        // channel admits only video. Rows that are not admitted are skipped but
                        // still counted.
                        Boolean falg =false;
                        //精华频道
                        if(channel.getCategoryType().intValue()==2){
                                if ((channel.getEssenceCategoryType().intValue()==1 && content.getContentType().intValue()==9)
                                                || (channel.getEssenceCategoryType().intValue()==2 && content.getContentType().intValue()==11)) {
                                    falg=true;
                                }
                        }else{
                                if(content.getContentType()==9){
                                        falg=true;
                                }
                        }
                        if (falg) {
                                VideoMaterial material=videoMaterialService.findById(content.getContentId());
                                if(material!=null){
                                        JSONObject materialJson=new JSONObject();
                                        // Always written as 9, including type-11 rows that an
                                        // essence channel admits here.
                                        materialJson.put("contentType", 9);
                                        materialJson.put("id", content.getContentId());
                                        materialJson.put("contentId", content.getId());
                                        materialJson.put("title",material.getTitle());
                                        // Both subTitle and subtitle carry the same value. The
                                        // audio branch sends only subTitle and articles send
                                        // subtitle, so dropping either key changes what some
                                        // clients receive.
                                        materialJson.put("subTitle",material.getSubtitle());
                                        materialJson.put("subtitle",material.getSubtitle());

                                        // The focus picture doubles as the cover when the stream
                                        // gives no sample image.
                                        String bigUrl=pictureService.getPicUrlById(material.getFocusPictureid());//大图路径
                                        materialJson.put("bigUrl",bigUrl);

                                        // Only the first episode and its first bit stream are
                                        // read. Set does not fix which element comes first, so
                                        // with several episodes or streams the chosen one is not
                                        // stable.
                                        Set<MaterialEpisode> episodes=material.getEpisodes();
                                        String duration="";
                                        String playUrl = "";
                                        Integer videoWidth = 0;
                                        Integer videoHeight = 0;
                                        String countParams = "";
                                        String coverUrl="";//封面=截取图 
                                        if(episodes!=null){
                                                Iterator<MaterialEpisode> iterator=episodes.iterator();
                                                if(iterator.hasNext()){
                                                    MaterialEpisode materialEpisode=iterator.next();
                                                    if(materialEpisode!=null){
                                                        Set<BitStream> bitStreams=materialEpisode.getBitStreams();
                                                        Iterator<BitStream> iteratorBitStreams=bitStreams.iterator();
                                                        if(iteratorBitStreams.hasNext()){
                                                        		BitStream bitStream = iteratorBitStreams.next(); 
                                                        		//处理播放时长
	                                                                Stream stream = bitStream.getStream();
	                                                            	Integer durationInt=stream.getResourceLength();
	                                                                // Seconds are split into minutes and seconds with no
	                                                                // zero padding. For example, 125 seconds becomes
	                                                                // 2'5'' and 60 becomes 1'0''.
	                                                                Integer fen=durationInt/60;
	                                                                Integer miao=durationInt%60;
	                                                                duration= fen+"'"+miao+"''";
	                                                             //视频播放地址
	                                                                playUrl =streamService.getTranscodeVideoUrl(stream);
	                                                                videoWidth = (stream.getVideoWidth()!=null?stream.getVideoWidth():0);
	                                                                videoHeight = (stream.getVideoHeight()!=null?stream.getVideoHeight():0);
	                                                                coverUrl =streamService.getSampleInfo(stream);
	                                                                countParams =(bitStream.getCountParams()!=null?bitStream.getCountParams():"");
                                                        }
                                                    }
                                                }
                                        }
                                      // Only an empty string triggers the fallback to the focus
                                      // picture.
                                      if("".equals(coverUrl)){
                                    	  coverUrl = bigUrl;
                                      }
                                      // Play details stay at their defaults (empty strings and 0
                                      // sizes) when the material has no episode or bit stream.
                                      JSONObject playInfo = new JSONObject();
                                      playInfo.put("playUrl", playUrl);
                                      playInfo.put("videoWidth",videoWidth);
                                      playInfo.put("videoHeight", videoHeight);
                                      playInfo.put("coverUrl", coverUrl);
                                      playInfo.put("countParams", countParams);
                                      materialJson.put("playInfo", playInfo);
                                        materialJson.put("duration",duration); 
                                        materialJson.put("imageTextPictureList", "[]");
                                        
                                        //小图
                                        materialJson.put("imgUrl",pictureService.getPicUrlById(material.getSmallPictureid())); 
                                        if(publishFlag==0){//wap发布时间
                                                materialJson.put("publishTime",DateUtil.dateToStr(content.getWapPublishTime(),"yyyy-MM-dd HH:mm:ss"));
                                        }else if(publishFlag==1){//app发布时间
                                                materialJson.put("publishTime",DateUtil.dateToStr(content.getAppPublishTime(),"yyyy-MM-dd HH:mm:ss"));
                                        }
                                        //阅读量
                                        int readNum =(material.getPlayCount()==null?0:material.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum",readingVolume);
                                        materialJson.put("playCount",readNum);
                                        int baseShowReadNum =systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                                        if(readNum>=baseShowReadNum){
                                                materialJson.put("isShowPlayCount", true);
                                        }else{
                                                materialJson.put("isShowPlayCount", false);
                                        }
                                        materialJson.put("topCount",material.getTopCount());
                                        // Sent in addition to publishTime and always uses the app
                                        // publish time, whatever publishFlag is.
                                        materialJson.put("appPublishTime",DateUtil.dateToStr(content.getAppPublishTime(),"yyyy-MM-dd HH:mm:ss"));
                                        materialJson.put("shareUlr", shareURL+"?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+0);

                                        picIds+=material.getSmallPictureid()+",";
                                        
                                        Integer commentCount=commentService.countByContentIdAndContentType(content.getContentId(),9);
                                        materialJson.put("commentCount", commentCount);
										if(styleJson.containsKey("video")){
											materialJson.put("style", styleJson.getString("video"));//栏目视频内容模板样式
										}else{
											materialJson.put("style", "1_9_1");
										}
										
										Integer reporterFreId=material.getReporterFreId();
										JSONObject reporterFreJSON =new JSONObject();
										if(null != reporterFreId && reporterFreId>0){
											SelfMediaFreChannel reportorFreChannel =selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
											if(reportorFreChannel!=null){
												reporterFreJSON.put("id",reportorFreChannel.getId());
												reporterFreJSON.put("name",reportorFreChannel.getName());
												String lconResourceUrl=""; //大图url
												if (reportorFreChannel.getLconResourceId() != null && reportorFreChannel.getLconResourceId() != 0) {
												Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
												if(picture!=null){
													lconResourceUrl = pictureService.getPicUrlByPicture(picture);
												}
												}
												reporterFreJSON.put("lconImagePath",lconResourceUrl);
												reporterFreJSON.put("lconImageId",reportorFreChannel.getLconResourceId());//大图id
												reporterFreJSON.put("introduce",reportorFreChannel.getIntroduce()==null?"":reportorFreChannel.getIntroduce());//记者简介
												reporterFreJSON.put("subscribeNum",reportorFreChannel.getSubscribeNum()==null?0:reportorFreChannel.getSubscribeNum());
												reporterFreJSON.put("reportShareUrl", "");
											}
										}
										materialJson.put("reporterFreJSON", reporterFreJSON);
                                        
                                        contentsJson.add(materialJson);	
                                }	
                        }	
                }
            	if(picIds.length()>0){
        			picIds=picIds.substring(0,picIds.length()-1);
        		}
            	dataJson.put("contentList", contentsJson);
            	dataJson.put("count", contents.size());
            	dataJson.put("style",2);
            	Integer total=contentService.totalContentsByChannelId(channelIds,publishFlag,channel.getCode(),null);
            	dataJson.put("total", total);
            }else if(channel.getContentType()==11){//返回音频数据
                List<Content> contents=contentService.listContentsByChannelId(channelIds, pageNo, pageSize, publishFlag,channel.getCode(),null,3);
                JSONArray contentsJson=new JSONArray();
                for(Content content:contents){
            		if(content.getContentType()==11){
                        VideoMaterial material=videoMaterialService.findById(content.getContentId());
                        if(material!=null){
                                JSONObject materialJson=new JSONObject();
                                materialJson.put("contentType", 11);
                                materialJson.put("id", content.getContentId());
                                materialJson.put("contentId", content.getId());
                                materialJson.put("title",material.getTitle());
                                materialJson.put("subTitle",material.getSubtitle());
                                materialJson.put("imageTextPictureList", "[]");
                                
                                Set<MaterialEpisode> episodes=material.getEpisodes();
                                String duration="";
                                if(episodes!=null){
                                        Iterator<MaterialEpisode> iterator=episodes.iterator();
                                        if(iterator.hasNext()){
                                            MaterialEpisode materialEpisode=iterator.next();
                                            if(materialEpisode!=null){
                                                Set<BitStream> bitStreams=materialEpisode.getBitStreams();
                                                Iterator<BitStream> iteratorBitStreams=bitStreams.iterator();
                                                if(iteratorBitStreams.hasNext()){
                                                    Integer durationInt=iteratorBitStreams.next().getStream().getResourceLength();
                                                    Integer fen=durationInt/60;
                                                    Integer miao=durationInt%60;
                                                    duration= fen+"'"+miao+"''";
                                                }
                                            }
                                        }
                                }
                                materialJson.put("duration",duration); 
                                
                                //小图
                                materialJson.put("imgUrl",pictureService.getPicUrlById(material.getSmallPictureid())); 
                                if(publishFlag==0){//wap发布时间
                                        materialJson.put("publishTime",DateUtil.dateToStr(content.getWapPublishTime(),"yyyy-MM-dd HH:mm:ss"));
                                }else if(publishFlag==1){//app发布时间
                                        materialJson.put("publishTime",DateUtil.dateToStr(content.getAppPublishTime(),"yyyy-MM-dd HH:mm:ss"));
                                }
                                //阅读量
                                int readNum = (material.getPlayCount()==null?0:material.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum",readingVolume);
                                materialJson.put("playCount",readNum);
                                int baseShowReadNum =systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                                if(readNum>=baseShowReadNum){
                                        materialJson.put("isShowPlayCount", true);
                                }else{
                                        materialJson.put("isShowPlayCount", false);
                                }
                                materialJson.put("topCount",material.getTopCount());
                                materialJson.put("appPublishTime",DateUtil.dateToStr(content.getAppPublishTime(),"yyyy-MM-dd HH:mm:ss"));
                                materialJson.put("shareUlr", shareURL+"?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+0);

                                picIds+=material.getSmallPictureid()+",";
                        
                                Integer commentCount=commentService.countByContentIdAndContentType(content.getContentId(),9);
                                materialJson.put("commentCount", commentCount);
                                if(styleJson.containsKey("audio")){
                                	materialJson.put("style", styleJson.getString("audio"));//栏目音频内容模板样式
                                }else{
                                	materialJson.put("style", "1_11_1");
                                }
                                
                                Integer reporterFreId=material.getReporterFreId();
                                JSONObject reporterFreJSON =new JSONObject();
                                if(null != reporterFreId && reporterFreId>0){
                                	 SelfMediaFreChannel reportorFreChannel =selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
                                	 if(reportorFreChannel!=null){
                                		 reporterFreJSON.put("id",reportorFreChannel.getId());
                                		 reporterFreJSON.put("name",reportorFreChannel.getName());
                                		 String lconResourceUrl=""; //大图url
         								if (reportorFreChannel.getLconResourceId() != null && reportorFreChannel.getLconResourceId() != 0) {
         										Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
         										if(picture!=null){
         											lconResourceUrl = pictureService.getPicUrlByPicture(picture);
         										}
         								}
         								reporterFreJSON.put("lconImagePath",lconResourceUrl);
         								reporterFreJSON.put("lconImageId",reportorFreChannel.getLconResourceId());//大图id
         								reporterFreJSON.put("introduce",reportorFreChannel.getIntroduce()==null?"":reportorFreChannel.getIntroduce());//记者简介
         								reporterFreJSON.put("subscribeNum",reportorFreChannel.getSubscribeNum()==null?0:reportorFreChannel.getSubscribeNum());
         								reporterFreJSON.put("reportShareUrl", "");
                                	 }
                                }
                                materialJson.put("reporterFreJSON", reporterFreJSON);
                                
                                contentsJson.add(materialJson);	
                        }	
        		}	
            	}
            	if(picIds.length()>0){
        			picIds=picIds.substring(0,picIds.length()-1);
        		}
                dataJson.put("contentList", contentsJson);
                dataJson.put("count", contents.size());
                dataJson.put("style",4);
                Integer total=contentService.totalContentsByChannelId(channelIds,publishFlag,channel.getCode(),null);
            	dataJson.put("total", total);
            }else if(channel.getContentType()==15){//返回专题
            	List<Content> contents=contentService.listContentsByChannelId(channelIds, pageNo, pageSize, publishFlag,channel.getCode(),null,3);
            	JSONArray contentsJson=new JSONArray();
            	for(Content content:contents){
            		
            		if(content.getContentType()==7){
                        Special special=specialService.getById(content.getContentId());
                        if(special!=null){
                                JSONObject specialContentJson=new JSONObject();
                                specialContentJson.put("contentType", 7);
                                specialContentJson.put("id", content.getContentId());
                                specialContentJson.put("contentId", content.getId());
                                specialContentJson.put("title", special.getSpecialTitle());
                                specialContentJson.put("imageTextPictureList", "[]");
                                
                                
                                // Specials format their publish time with getListPublishTime
                                // rather than the fixed yyyy-MM-dd HH:mm:ss pattern used in the
                                // other branches.
                                if(publishFlag==0){
                                        specialContentJson.put("publishTime",DateUtil.getListPublishTime(content.getWapPublishTime()));
                                }else if(publishFlag==1){
                                        specialContentJson.put("publishTime",DateUtil.getListPublishTime(content.getAppPublishTime()));
                                }
                                //阅读量
                                int readNum = (special.getPlayCount()==null?0:special.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum",readingVolume);
                                specialContentJson.put("playCount",readNum);
                                int baseShowReadNum =systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                                if(readNum>=baseShowReadNum){
                                        specialContentJson.put("isShowPlayCount", true);
                                }else{
                                        specialContentJson.put("isShowPlayCount", false);
                                }
                                specialContentJson.put("topCount",special.getTopCount());
                                specialContentJson.put("appPublishTime",DateUtil.dateToStr(content.getAppPublishTime(),"yyyy-MM-dd HH:mm:ss"));
                                specialContentJson.put("shareUlr", shareURL+"?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+0);

                                picIds+=special.getSmallResouceId()+",";
                        
                                Integer commentCount=commentService.countByContentIdAndContentType(content.getContentId(),7);
                                specialContentJson.put("commentCount", commentCount);
                                
                                //小图
                                String smallPicUrl = pictureService.getPicUrlById(special.getSmallResouceId());
                                //大图
                                String bigPicUrl = pictureService.getPicUrlById(special.getBigResouceId());

                                specialContentJson.put("imgUrl",smallPicUrl);
                                specialContentJson.put("bigUrl",bigPicUrl);
                                //长图
                                String longPicUrl = pictureService.getPicUrlById(special.getLongResouceId());
                                specialContentJson.put("longPicUrl",longPicUrl);
                                
                                // A missing styleType defaults to 3, which is rendered with the
                                // big picture.
                                Integer styleType = content.getStyleType()!=null?content.getStyleType():3;// 默认是图片形式
                                JSONArray rollArray = new JSONArray();
                                JSONArray flashArray = new JSONArray();
                                JSONArray sliceArray = new JSONArray();//切片
                                // Styles 5, 6 and 8 fill the roll, flash and slice arrays from the
                                // special's own content list. The other two arrays stay empty but
                                // are still sent.
                                if(styleType == 5 || styleType == 6 || styleType == 8){
                                	JSONArray styleArrayJson = contentClassifyContentService.getSpecialContentListBySpecialId(content.getContentId(), shareURL,0,5,content.getId());
                                	if(styleType == 5){
                                		rollArray.addAll(styleArrayJson);
                                	}else if(styleType == 6){
                                		flashArray.addAll(styleArrayJson);
                                	}else if(styleType == 8){
                                		sliceArray.addAll(styleArrayJson);
                                	}
                                }
                                // 2/3/7 如果相关图片为空  按照标题样式处理
								if (styleType == 2 && Assure.isNull(smallPicUrl) || styleType == 3 && Assure.isNull(bigPicUrl)
										|| styleType == 7  && Assure.isNull(longPicUrl)) {
									styleType = 1;
								}
                                specialContentJson.put("styleType",styleType);
                                specialContentJson.put("styleRollArray",rollArray);
                                specialContentJson.put("styleFlashArray",flashArray);
                                // The flash picture URL is added only for style 6. It is checked
                                // after the fallback, so a style that dropped to 1 never gets one.
                                if(styleType==6){//快闪方式
                                	String flashPicUrl = pictureService.getPicUrlById(content.getFlashPicId());
                                    specialContentJson.put("flashPicUrl",flashPicUrl);
                                }
                                specialContentJson.put("styleSliceArray",sliceArray);
								if(styleJson.containsKey("special")){
									specialContentJson.put("style", styleJson.getString("special"));//专题栏目内容模板样式
								}else{
									specialContentJson.put("style", "1_7_1");
								}
                                specialContentJson.put("specialType",special.getSpecialType()==null?1:special.getSpecialType());//专题类型
                                specialContentJson.put("introduction",special.getIntroduction());//专题简介
                                contentsJson.add(specialContentJson);	
                        }	
            		}	
            	}
            	if(picIds.length()>0){
        			picIds=picIds.substring(0,picIds.length()-1);
        		}	
            	dataJson.put("contentList", contentsJson);
            	dataJson.put("count", contents.size());
            	// Specials report list style 4, the same value as the audio branch.
            	dataJson.put("style",4);
            	Integer total=contentService.totalContentsByChannelId(channelIds,publishFlag,channel.getCode(),null);
            	dataJson.put("total", total);
            	// Only special channels carry the channel's own picture URL.
            	dataJson.put("channelPicUrl",pictureService.getPicUrlById(channel.getImageResourceId()));
            }
            
            
            // Runs once after whichever branch built the list, with the trimmed picture id string
            // and the channel code.
            mongoVipFlowReportDataService.addPicVipFlowReportData(picIds,channel.getCode());//生成图片流量报表
		} catch (Exception e) {
			// Any failure returns status 0 with whatever dataJson held at that point. Clients can
			// therefore receive a partly filled body.
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常,数据加载失败。", dataJson, callback);
		}
		// Status 1 is returned only when every step above completed without throwing.
		return CORSUtil.getResult(1, "获取成功。", dataJson, callback);
	}
}
