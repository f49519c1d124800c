/*
 * Builds one JSON message summarising a batch of published content items and sends it to the
 * recommend-publish queue when run. Each element of contents is read as a Content when from is 1
 * or as a SelfContent when from is 2. Its contentType then selects which of the injected services
 * is asked for the item's title and summary text. The items go into a contentList array beside
 * from, opType, terminal and nodeCode, all under a top-level "data" key. Any exception, whether
 * from a failed cast, a service lookup or the send, is caught and printed, and no message goes out
 * for the whole batch.
 */
package com.ralralia.amc.service.mq.producer.queue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.model.selfMedia.SelfContent;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IVideoMaterialService;

import java.util.List;

/**
 * 功能: 组装推荐广场内容的数据
 */
public class RecommendPublishContentThread implements Runnable{

	private QueueSender queueSender;
	
	private Integer from;//1资讯内容 2自媒体内容
	
	/**
	 * Raw list whose elements must match the type that from selects; a mismatch throws
	 * ClassCastException inside run.
	 */
	private List contents;
	
	/**
	 * Copied into the message unchanged; this class gives it no meaning of its own.
	 */
	private String opType;
	
	private String nodeCode;//节点key
	
	private Integer terminal;//终端类型，默认1
	
	//活动服务
    private IActivityService activityService;
	
	//抽奖服务
    private IDrawRaffleService drawRaffleService;
	
	//投票服务
    private IBallotService ballotService;
    
  	//直播室服务
    private ILiveRoomService liveRoomService;
	
  	//图文服务
    private IImageTextService imageTextService;
    
  	//图集服务
    private IAtlasService atlasService;
    
  	//专题服务
    private ISpecialService specialService;
    
  	//广告服务
    private IPlaceholderService placeholderService;
    
  	//长视频服务
    private IVideoMaterialService videoMaterialService;
    
  	//调查服务
    private IQuestionnaireService questionnaireService;
    
  	//外链内容
    private IOuterLinkService outerLinkService;
	
	/**
	 * Only terminal gets a default, 1 when null; every other argument, the services included, is
	 * stored as given, and a service is used only when an item's contentType picks it.
	 */
	public RecommendPublishContentThread(QueueSender queueSender, Integer from, List contents, String opType, String nodeCode, Integer terminal, 
			IActivityService activityService, IDrawRaffleService drawRaffleService, IBallotService ballotService, ILiveRoomService liveRoomService,
			 IImageTextService imageTextService, IAtlasService atlasService,  ISpecialService specialService,  IPlaceholderService placeholderService,
			 IVideoMaterialService videoMaterialService, IQuestionnaireService questionnaireService, IOuterLinkService outerLinkService){
		this.queueSender = queueSender;
		this.from = from;
		this.contents = contents;
		this.opType = opType;
		this.nodeCode = nodeCode;
		if(terminal!=null){
			this.terminal = terminal;
		}else{
			this.terminal = 1;	
		}
		this.activityService = activityService;
		this.drawRaffleService = drawRaffleService;
		this.ballotService = ballotService;
		this.liveRoomService = liveRoomService;
		this.imageTextService = imageTextService;
		this.atlasService = atlasService;
		this.specialService = specialService;
		this.placeholderService = placeholderService;
		this.videoMaterialService = videoMaterialService;
		this.questionnaireService = questionnaireService;
		this.outerLinkService = outerLinkService;
	}
	
	public void run() {
		try{
			JSONObject data = new JSONObject();
			
			data.put("from", from);
			
			data.put("opType", opType);
			
			data.put("terminal", terminal);
			
			data.put("nodeCode", nodeCode);
			
			JSONArray contentJSONList = new JSONArray();
			// A null contents list throws here and is caught below, so nothing is sent.
			for(Object content : contents){
				
				System.out.println("WWWWWWWWWWWWWWWWWWWWWWW content="+content);
				
				// Per-item defaults: if from is neither 1 nor 2, contentType stays 0, no lookup
				// branch matches, and title and text stay empty strings.
				Integer cid = 0;
				Integer contentType = 0;
				Integer contentId = 0;
				String title = "";
				String text = "";
				// from is an Integer compared with ==, which unboxes it, so a null from throws
				// NullPointerException and ends the whole batch; the contentType comparisons below
				// unbox the same way.
				if(from==1){
					Content zxContent = (Content) content;
					
					cid = zxContent.getId();
					contentType = zxContent.getContentType();
					contentId = zxContent.getContentId();
				}else if(from==2){
					SelfContent selfContent = (SelfContent) content;
					
					cid = selfContent.getId();
					contentType = selfContent.getContentType();
					contentId = selfContent.getContentId();
				}
				
					//获取标题和摘要
					if(contentType==1){
						//活动
						Activity activity = activityService.findById(contentId);
						// Every branch follows this pattern: a null lookup result leaves title and
						// text as empty strings, and a null detail field leaves text empty, while
						// title is taken as returned and may itself be null.
						if(activity!=null){
							title = activity.getActivityName();
							if(activity.getActivityDetail()!=null){
								text = activity.getActivityDetail();
							}
						}
					}else if(contentType==2){
						//抽奖
						DrawRaffle drawRaffle = drawRaffleService.getById(contentId);
						if(drawRaffle!=null){
							title = drawRaffle.getRaffleName();
							if(drawRaffle.getDetails()!=null){
								text = drawRaffle.getDetails();
							}
						}
					}else if(contentType==3){
						//投票话题
						Ballot voteTopic = ballotService.findById(contentId);
						if(voteTopic!=null){
							title = voteTopic.getTitle();
							if(voteTopic.getDescription()!=null){
								text = voteTopic.getDescription();
							}
						}
					}else if(contentType==4){
						//直播
						LiveRoom liveRoom = liveRoomService.findLiveRoom(contentId);
						if(liveRoom!=null){
							title = liveRoom.getTitle();
							if(liveRoom.getDescription()!=null){
								text = liveRoom.getDescription();
							}
						}
					}else if(contentType==5){
						//图文
						ImageText imageText = imageTextService.findById(contentId);
						if(imageText!=null){
							title = imageText.getTitle();
							if(imageText.getText()!=null){
								text = imageText.getText();
							}
						}
					}else if(contentType==6){
						//图集
						Atlas atlas = atlasService.getById(contentId);
						if(atlas!=null){
							title = atlas.getTitle();
							// Type 6 never has summary text; only the atlas title is used.
							text = "";
						}
					}else if(contentType==7){
						//专题
						Special special = specialService.getById(contentId);
						if(special!=null){
							title = special.getSpecialTitle();
							if(special.getIntroduction()!=null){
								text = special.getIntroduction();
							}
						}
					}else if(contentType==8){
						//广告
						PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(contentId);
						if(placeholderAd!=null){
							title = placeholderAd.getTitle();
							if(placeholderAd.getContent()!=null){
								text = placeholderAd.getContent();
							}
						}
					}else if(contentType==9){
						//长视频
						VideoMaterial material = videoMaterialService.findById(contentId);
						if(material!=null){
							title = material.getTitle();
							if(material.getText()!=null){
								text = material.getText();
							}
						}
					}else if(contentType==10){
						//调查
						Questionnaire questionnaire = questionnaireService.findQuestionnaireById(contentId);
						if(questionnaire!=null){
							title = questionnaire.getName();
							if(questionnaire.getDescription()!=null){
								text = questionnaire.getDescription();
							}
						}
					}else if(contentType==11){
						//点播
						VideoMaterial material = videoMaterialService.findById(contentId);
						// Types 9 and 11 resolve through the same video-material lookup, so both
						// read title and text from a VideoMaterial.
						if(material!=null){
							title = material.getTitle();
							if(material.getText()!=null){
								text = material.getText();
							}
						}
					}else if(contentType==12){
						//外链内容
						OuterLink outerLink = outerLinkService.findById(contentId);
						if(outerLink!=null){
							title = outerLink.getTitle();
							if(outerLink.getSummary()!=null){
								text = outerLink.getSummary();
							}
						}
					}
					
					// An item is included only when Assure.isNotNull accepts its title or its
					// text; items whose lookup found nothing, or whose contentType had no branch,
					// are judged on the empty strings they keep.
					if(Assure.isNotNull(title)||Assure.isNotNull(text)){
						JSONObject contentJSON = new JSONObject();
						
						// cid is the id of the Content or SelfContent record itself, while
						// contentId is the id passed to the type-specific service.
						contentJSON.put("cid", cid);
			
						contentJSON.put("contentType", contentType);
						
						contentJSON.put("contentId", contentId);
						
						contentJSON.put("title", title);
						
						contentJSON.put("text", text);
						
						contentJSONList.add(contentJSON);
					}
			}
			// The array is added even when empty, so a batch where every item was skipped still
			// sends a message with an empty contentList.
			data.put("contentList", contentJSONList);
			
			JSONObject obj = new JSONObject();
			obj.put("data", data);
			queueSender.send(queueSender.getRecommendPublishContentQueueName(), obj.toString());
		}catch(Exception e){
			System.out.println("程序出错：发送jms消息失败,请检查activeMQ服务器是否启动或队列名称是否正确，否则无法记录访问量数据。");
			
			e.printStackTrace();
		}
	}

}
