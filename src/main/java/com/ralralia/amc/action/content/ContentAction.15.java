package com.ralralia.amc.action.content;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.model.study.StudyGroup;
import com.ralralia.amc.model.study.StudyGroupContent;
import com.ralralia.amc.model.study.StudyGroupMembers;
import com.ralralia.amc.model.study.StudyGroupMembersContent;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.study.IStudyGroupContentSerivce;
import com.ralralia.amc.service.study.IStudyGroupMembersContentService;
import com.ralralia.amc.service.study.IStudyGroupMembersService;
import com.ralralia.amc.service.study.IStudyGroupService;

import io.swagger.annotations.Api;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import org.springframework.stereotype.Controller;

@Controller
@Api(value = "管理端根据搜索条件获取业务管理下的内容列表,异步查询单条资讯对应的mongo访问量数据,根据微信内容地址获取内容", tags = { "资讯管理Action" })
public class ContentAction {
	
	@Resource
	private IChannelService channelService; //栏目服务类
	@Resource
	private ILiveRoomService liveRoomService; //直播活动服务类
	@Resource
	private IImageTextService imageTextService;  //图文服务类
	@Resource
	private IAtlasService atlasService; //图集服务类
	@Resource
	private ISpecialService specialService;     //专题服务类
	@Resource
	private IPlaceholderService placeholderService; //占位广告服务类
	
	@Resource
	private IVideoMaterialService videoMaterialService; //视频服务类
	@Resource
	private IActivityService activityService; //活动资讯服务类
	@Resource
	private IDrawRaffleService drawRaffleService; //抽奖服务类
	@Resource
	private IBallotService ballotService; //投票服务类
	@Resource
	private IQuestionnaireService questionnaireService; //问卷服务类
	@Resource
	private IOuterLinkService outerLinkService; //外链内容服务类
	@Resource
	private IStudyGroupService studyGroupService;//学习圈服务类
	@Resource
	private IStudyGroupMembersService studyGroupMembersService;//岗位服务类
	@Resource
	private IStudyGroupMembersContentService studyGroupMembersContentService;//岗位与内容分配服务类
	@Resource
	private IStudyGroupContentSerivce studyGroupContentService; //岗位与内容分配服务类
	/**
	 * 根据内容id更新所有的应用类型和分类名称
	 */
	private void setColumName(Channel channel,Content content,Integer targetCategoryId,Integer type ){
		// Dispatches on content types 1 to 12 to the entity that holds columnName; any other type
		// changes nothing. A type of 1 adds the channel and any other value removes it. A null
		// content type or type throws NullPointerException on unboxing. Types 9 and 11 both go
		// through videoMaterialService.
		if(content.getContentType()==1){
			Activity activity= activityService.findById(content.getContentId());  //获取对应的内容id
			String columnName=activity.getColumnName(); //获取当前内容的分类名称
			String names="";
			if(type==1){
				names=addColumnName(columnName,channel.getId(),channel.getName());
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());
			}
			activity.setColumnName(names);
			activityService.update(activity);
			// In every branch the add or remove is saved first. The target channel is then added
			// on top of that saved result and saved again, so a move costs two updates. columnName
			// is re-read so the second step builds on the first result rather than the original
			// value.
			if(null!=targetCategoryId){
				Channel newChannel=this.channelService.findChannelById(targetCategoryId);
				columnName=activity.getColumnName();
				String newNames=addColumnName(columnName,newChannel.getId(),newChannel.getName());
				activity.setColumnName(newNames);
				activityService.update(activity);
			}	
		}else if(content.getContentType()==2){
			DrawRaffle drawRaffle=drawRaffleService.getById(content.getContentId());
			String columnName=drawRaffle.getColumnName();
			String names="";
			if(type==1){
				names=addColumnName(columnName,channel.getId(),channel.getName());
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());
			}
			drawRaffle.setColumnName(names);
			drawRaffleService.updateModel(drawRaffle);
			if(null!=targetCategoryId){
				Channel newChannel=this.channelService.findChannelById(targetCategoryId);
				columnName=drawRaffle.getColumnName();
				String newNames=addColumnName(columnName,newChannel.getId(),newChannel.getName());
				drawRaffle.setColumnName(newNames);
				drawRaffleService.updateModel(drawRaffle);
			}
		}else if(content.getContentType()==3){
			Ballot ballot=ballotService.findById(content.getContentId());
			String columnName=ballot.getColumnName();
			String names="";
			if(type==1){
				names=addColumnName(columnName,channel.getId(),channel.getName());
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());
			}
			ballot.setColumnName(names);
			ballotService.updateBallot(ballot);
			if(null!=targetCategoryId){
				Channel newChannel=this.channelService.findChannelById(targetCategoryId);
				columnName=ballot.getColumnName();
				String newNames=addColumnName(columnName,newChannel.getId(),newChannel.getName());
				ballot.setColumnName(newNames);
				ballotService.updateBallot(ballot);
			}
		}else if(content.getContentType()==4){
			LiveRoom liveRoom=liveRoomService.findLiveRoom(content.getContentId());
			String columnName=liveRoom.getColumnName();
			String names="";
			if(type==1){
				names=addColumnName(columnName,channel.getId(),channel.getName());
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());
			}
			liveRoom.setColumnName(names);
			liveRoomService.updateLiveRoom(liveRoom);
			if(null!=targetCategoryId){
				Channel newChannel=this.channelService.findChannelById(targetCategoryId);
				columnName=liveRoom.getColumnName();
				String newNames=addColumnName(columnName,newChannel.getId(),newChannel.getName());
				liveRoom.setColumnName(newNames);
				liveRoomService.updateLiveRoom(liveRoom);
			}
		}else if(content.getContentType()==5){
			ImageText imageText=imageTextService.findById(content.getContentId());
			String columnName=imageText.getColumnName();
			String names="";
			if(type==1){
				names=addColumnName(columnName,channel.getId(),channel.getName());
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());
			}
			imageText.setColumnName(names);
			imageTextService.updateImageText(imageText);
			if(null!=targetCategoryId){
				Channel newChannel=this.channelService.findChannelById(targetCategoryId);
				columnName=imageText.getColumnName();
				String newNames=addColumnName(columnName,newChannel.getId(),newChannel.getName());
				imageText.setColumnName(newNames);
				imageTextService.updateImageText(imageText);
			}
		}else if(content.getContentType()==6){
			Atlas atlas=atlasService.getById(content.getContentId());
			String columnName=atlas.getColumnName();
			String names="";
			if(type==1){
				names=addColumnName(columnName,channel.getId(),channel.getName());
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());
			}
			atlas.setColumnName(names);
			atlasService.updateModel(atlas);
			if(null!=targetCategoryId){
				Channel newChannel=this.channelService.findChannelById(targetCategoryId);
				columnName=atlas.getColumnName();
				String newNames=addColumnName(columnName,newChannel.getId(),newChannel.getName());
				atlas.setColumnName(newNames);
				atlasService.updateModel(atlas);
			}
		}else if(content.getContentType()==7){
			Special special=specialService.getById(content.getContentId());
			String columnName=special.getColumnName();
			String names="";
			if(type==1){
				names=addColumnName(columnName,channel.getId(),channel.getName());
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());
			}
			special.setColumnName(names);
			specialService.updateModel(special);
			if(null!=targetCategoryId){
				Channel newChannel=this.channelService.findChannelById(targetCategoryId);
				columnName=special.getColumnName();
				String newNames=addColumnName(columnName,newChannel.getId(),newChannel.getName());
				special.setColumnName(newNames);
				specialService.updateModel(special);
			}	
		}else if(content.getContentType()==8){
			PlaceholderAd placeholderAd=placeholderService.findPlaceholderAdByid(content.getContentId());
			String columnName=placeholderAd.getColumnName();
			String names="";
			if(type==1){
				names=addColumnName(columnName,channel.getId(),channel.getName());
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());
			}
			placeholderAd.setColumnName(names);
			placeholderService.updatePlaceholderAd(placeholderAd);
			if(null!=targetCategoryId){
				Channel newChannel=this.channelService.findChannelById(targetCategoryId);
				columnName=placeholderAd.getColumnName();
				String newNames=addColumnName(columnName,newChannel.getId(),newChannel.getName());
				placeholderAd.setColumnName(newNames);
				placeholderService.updatePlaceholderAd(placeholderAd);
			}
		}else if(content.getContentType()==9){
			VideoMaterial videoMaterial=videoMaterialService.findById(content.getContentId());
			String columnName=videoMaterial.getColumnName();
			String names="";
			if(type==1){
				names=addColumnName(columnName,channel.getId(),channel.getName());
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());
			}
			videoMaterial.setColumnName(names);
			videoMaterialService.updateVideoMaterial(videoMaterial);
			if(null!=targetCategoryId){
				Channel newChannel=this.channelService.findChannelById(targetCategoryId);
				columnName=videoMaterial.getColumnName();
				String newNames=addColumnName(columnName,newChannel.getId(),newChannel.getName());
				videoMaterial.setColumnName(newNames);
				videoMaterialService.updateVideoMaterial(videoMaterial);
			}
		}else if(content.getContentType()==10){
			Questionnaire questionnaire=questionnaireService.findQuestionnaireById(content.getContentId());
			String columnName=questionnaire.getColumnName();
			String names="";
			if(type==1){
				names=addColumnName(columnName,channel.getId(),channel.getName());
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());
			}
			questionnaire.setColumnName(names);
			questionnaireService.updateQuestionnaire(questionnaire);
			if(null!=targetCategoryId){
				Channel newChannel=this.channelService.findChannelById(targetCategoryId);
				columnName=questionnaire.getColumnName();
				String newNames=addColumnName(columnName,newChannel.getId(),newChannel.getName());
				questionnaire.setColumnName(newNames);
				questionnaireService.updateQuestionnaire(questionnaire);
			}
		}else if(content.getContentType()==11){
			VideoMaterial videoMaterial=videoMaterialService.findById(content.getContentId());
			String columnName=videoMaterial.getColumnName();
			String names="";
			if(type==1){
				names=addColumnName(columnName,channel.getId(),channel.getName());
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());
			}
			videoMaterial.setColumnName(names);
			videoMaterialService.updateVideoMaterial(videoMaterial);
			if(null!=targetCategoryId){
				Channel newChannel=this.channelService.findChannelById(targetCategoryId);
				columnName=videoMaterial.getColumnName();
				String newNames=addColumnName(columnName,newChannel.getId(),newChannel.getName());
				videoMaterial.setColumnName(newNames);
				videoMaterialService.updateVideoMaterial(videoMaterial);
			}
		}else if(content.getContentType()==12){
			OuterLink outerLink=outerLinkService.findById(content.getContentId());
			String columnName=outerLink.getColumnName();
			String names="";
			if(type==1){
				names=addColumnName(columnName,channel.getId(),channel.getName());
			}else{
				names=delColumnName(columnName,channel.getId(),channel.getName());
			}
			outerLink.setColumnName(names);
			outerLinkService.updateOuterLink(outerLink);
			if(null!=targetCategoryId){
				Channel newChannel=this.channelService.findChannelById(targetCategoryId);
				columnName=outerLink.getColumnName();
				String newNames=addColumnName(columnName,newChannel.getId(),newChannel.getName());
				outerLink.setColumnName(newNames);
				outerLinkService.updateOuterLink(outerLink);
			}
		}
	}
	
	/**
	 * 创建学习圈中的岗位与内容关联
	 * @param groupIds 学习圈ids
	 * @param content 内容
	 */
	private void createStudy(String groupIds,Content content,Integer duration,Integer score){
		Integer contentType=content.getContentType();
		// Every token must parse as an integer. An empty groupIds or one like "1,,2" throws
		// NumberFormatException from Integer.valueOf, while a trailing comma is dropped by split.
		// A null groupIds throws NullPointerException.
		String[] groupIdArray=groupIds.split(",");
		
		for(String groupId:groupIdArray){
			StudyGroup studyGroup=studyGroupService.findStudyGroupById(Integer.valueOf(groupId));
			
			// Ids that match no group are skipped without error.
			if(studyGroup!=null){
				List<StudyGroupContent> sgcList=studyGroupContentService.findStudyGroupContentByGroupIdAndConetentId(Integer.valueOf(groupId), content.getId(), contentType, 0);
				// The link is created only when no type-0 link exists, so repeating the call for
				// the same group adds no duplicate.
				if(sgcList==null||sgcList.size()==0){
					StudyGroupContent sgc=new StudyGroupContent();
					sgc.setContentId(content.getId());
					sgc.setContentType(contentType);
					sgc.setType(0); //表示不是直接针对岗位进行的内容分配，而是通过学习圈进行
					sgc.setCreationTime(new Date());
					sgc.setGroupId(studyGroup.getId());
					//保存学习圈与内容关系
					studyGroupContentService.saveModel(sgc);
				}
				
				Set<StudyGroupMembers> sets=studyGroup.getStudyGroupMembers();
				if(sets!=null&&sets.size()>0){
					for(StudyGroupMembers sgm:sets){
						// Looks up by member, content id, content type and 0; only the first
						// returned record is used.
						List<StudyGroupMembersContent> scList=studyGroupMembersContentService.findBymemberIdAndContentIdAndGroupId(sgm.getMemberId(), content.getId(), contentType, 0);
						if(scList==null||scList.size()==0){
							StudyGroupMembersContent sgmc=new StudyGroupMembersContent();
							sgmc.setContentId(content.getId());
							sgmc.setCreationTime(new Date());
							sgmc.setIsEndStudy(0);
							sgmc.setContentType(contentType);
							sgmc.setMemberId(sgm.getMemberId());
							sgmc.setTitle(content.getTitle());
							// New member records take the given duration, but the study score
							// always starts at 0.
							sgmc.setStudyLowestDuration(duration);
							sgmc.setStudyScore(0);
							//0为岗位内容通过学习圈分配，1为学习圈数据
							sgmc.setType(0);
							studyGroupMembersContentService.saveModel(sgmc);
						}else{
							StudyGroupMembersContent sc=scList.get(0);
							// An existing record is refreshed only while unfinished. isEndStudy of
							// 1 or null leaves it untouched, so completed study is never reset.
							if(sc.getIsEndStudy()!=null&&sc.getIsEndStudy()!=1){
								sc.setStudyLowestDuration(duration);
								sc.setStudyScore(0);
								sc.setModificationTime(new Date());
								studyGroupMembersContentService.updateModel(sc);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 删除学习圈中关联的内容
	 * @param content
	 */
	private void deleteGroupStudy(Content content){
		Integer contentId=content.getId();
		Integer contentType=content.getContentType();
		//根据内容id和内容类型删除岗位与内容关系
		List<StudyGroupContent> sgcList=studyGroupContentService.findStudyGroupContentByGroupIdAndConetentId(null, contentId, contentType, 0);

		// Only type-0 links, meaning assignments made through a group, are touched. Passing a null
		// group id searches across all groups.
		if(sgcList!=null&&sgcList.size()>0){
			//被删除的学习圈id
			String groupIds="";
			for(StudyGroupContent sgc:sgcList){
				studyGroupContentService.deleteByIds(sgc.getId());
				groupIds+=sgc.getGroupId()+",";
			}
			
			// Strips the trailing comma. For example, links in groups 4 and 7 give "4,7," and then
			// "4,7".
			if(!groupIds.equals("")&&groupIds.length()>1){
				groupIds=groupIds.substring(0, groupIds.length()-1);
				// Every matching group link was deleted just above. When deleteGroupContent checks
				// a member's other groups, it therefore finds none of these. A member's unfinished
				// record is removed even if the member belongs to several of the listed groups.
				deleteGroupContent(groupIds, contentId, contentType,0);
			}
		}
	}
	
	/**
	 * 删除某个岗位中的内容
	 * @param groupIds
	 * @param contentId
	 * @param contentType
	 */
	private void deleteGroupContent(String groupIds,Integer contentId,Integer contentType,Integer flag){
		String[] groupIdArray=groupIds.split(",");
		for(String groupId:groupIdArray){
			StudyGroup studyGroup=studyGroupService.findStudyGroupById(Integer.valueOf(groupId));
			if(studyGroup!=null){
				//岗位下的用户
				Set<StudyGroupMembers> sets=studyGroup.getStudyGroupMembers();
				if(sets!=null&&sets.size()>0){
					for(StudyGroupMembers sgm:sets){
						List<StudyGroupMembersContent> scList=studyGroupMembersContentService.findBymemberIdAndContentIdAndGroupId(sgm.getMemberId(), contentId, contentType, 0);
						if(scList!=null&&scList.size()>0){
							StudyGroupMembersContent sc=scList.get(0);
							//如果该内容还没有学习结束,则删除记录
							if(sc.getIsEndStudy()!=null&&sc.getIsEndStudy()!=1){
								List<StudyGroupMembers> sgmList=studyGroupMembersService.listStudyGroupMembersByMemberIds(sgm.getMemberId(), null);
								//如果用户只属于该岗位,则直接删除记录
								if(sgmList!=null&&sgmList.size()==1){
									studyGroupMembersContentService.deleteById(sc.getId());
								}else if(sgmList!=null&&sgmList.size()>1){
									Boolean boo=true;
									for(StudyGroupMembers sg:sgmList){
										// Ids are compared with equals; == on Integer compares
										// references and fails outside the small-value cache. The
										// current group is skipped because its own link still
										// exists here and is only removed after the member loop.
										if(sg.getStudyGroup().getId().equals(Integer.valueOf(groupId))){
											continue;
										}
										List<StudyGroupContent> sgList=studyGroupContentService.findStudyGroupContentByGroupIdAndConetentId(sg.getStudyGroup().getId(), contentId, contentType, 0);
										if(sgList!=null&&sgList.size()>0){
											boo=false;
											break;
										}
									}
									if(boo){
										studyGroupMembersContentService.deleteById(sc.getId());
									}
								}else{
									studyGroupMembersContentService.deleteById(sc.getId());
								}
							}
						}
					}
				}
				
				// The group's link is removed only after its members' records are handled, in line
				// with the skip above.
				studyGroupContentService.deleteByGroupIdAndConetentId(Integer.valueOf(groupId), contentId, contentType, 0);
			}
		}
	}
	
	// Returns the ids in deleteGroupIds that do not appear in groupIds, joined by commas. Example:
	// groupIds "1,2" with deleteGroupIds "2,3,3" gives "3". Duplicates collapse in the HashSet,
	// and output order follows the set, not the input. A null or empty value on either side gives
	// "". Matching is exact text, so " 2" does not match "2".
	private String returnDeleteGroupIds(String groupIds,String deleteGroupIds){
		String ids="";
		Set<String> set=new HashSet<String>();
		if(deleteGroupIds!=null&&!deleteGroupIds.equals("")&&groupIds!=null&&!groupIds.equals("")){
			String[] deleteGroupIdsStr=deleteGroupIds.split(",");
			String[] groupIdsStr=groupIds.split(",");
			for(String deleteGroupId:deleteGroupIdsStr){
				Boolean boo=false;
				for(String groupId:groupIdsStr){
					if(groupId.equals(deleteGroupId)){
						boo=true;
						break;
					}
				}
				if(!boo){
					set.add(deleteGroupId);
				}
			}
		}
		
		if(set!=null&&set.size()>0){
			for(String id:set){
				ids+=id+",";
			}
			
			if(!ids.equals("")&&ids.length()>1){
				// Drops the trailing comma left by the join loop.
				ids=ids.substring(0,ids.length()-1);
			}
		}
		return ids;
	}
}
