/*
 * Exposes two POST endpoints. The first returns a paged content list for a column, trying a Redis
 * entry keyed by column and page and otherwise building the result through hbrbContentService. The
 * second picks a batch of content records through contentService and deletes each one along with
 * the data tied to it. Each record is deleted in a fixed order: study-group links for type 5,
 * video material for types 9, 11 and 12, union-content rows, the content row, member collections,
 * and finally the channel's sort order. The listing endpoint wraps its replies with CORSUtil so
 * that a callback name can shape them.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.selfMedia.SelfContent;
import com.ralralia.amc.model.study.StudyGroup;
import com.ralralia.amc.model.study.StudyGroupContent;
import com.ralralia.amc.model.study.StudyGroupMembers;
import com.ralralia.amc.model.study.StudyGroupMembersContent;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.appSet.IAppButtonService;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IHbrbContentService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.content.IUnionContentService;
import com.ralralia.amc.service.content.impl.FrequencyService;
import com.ralralia.amc.service.disclosematerial.IDiscloseMaterialService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberCollectService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.questionnaire.IQuestionAnswerService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.redis.RedisService;
import com.ralralia.amc.service.selfMedia.ISelfContentService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.selfMedia.ISelfMediaSubscribeService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.study.IStudyGroupContentSerivce;
import com.ralralia.amc.service.study.IStudyGroupMembersContentService;
import com.ralralia.amc.service.study.IStudyGroupMembersService;
import com.ralralia.amc.service.study.IStudyGroupService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "获取栏目下的内容列表,定向根据条件删除资讯管理中的数据（单次使用）", tags = {"湖北日报定制Action"})
@SuppressWarnings("all")
public class HbrbContentClientAction {
    @Resource
    private IHbrbContentService hbrbContentService;
    @Resource
    private IMemberService memberService;
    @Resource
    private ISystemConfigService systemConfigService;
    @Resource
    private IChannelService channelService;
    @Resource
    private IContentService contentService;
    @Resource
    private IActivityService activityService;
    @Resource
    private IPictureService pictureService;
    @Resource
    private IDrawRaffleService drawRaffleService;
    @Resource
    private IBallotService ballotService;
    @Resource
    private ILiveRoomService liveRoomService;
    @Resource
    private IImageTextService imageTextService;
    @Resource
    private IAtlasService atlasService;
    @Resource
    private ISpecialService specialService;
    @Resource
    private IPlaceholderService placeholderService;
    @Resource
    private IVideoMaterialService videoMaterialService;
    @Resource
    private IQuestionnaireService questionnaireService;
    @Resource
    private IOuterLinkService outerLinkService;
    @Resource
    private IAtlasPictureService atlasPictureService;
    @Resource
    private IQuestionAnswerService questionAnswerService;
    @Resource
    private IDiscloseMaterialService discloseMaterialService;
    @Resource
    private ICommentService commentService;
    @Resource
    private FrequencyService frequencyService;
    @Resource
    private ISelfMediaFreChannelService selfMediaFreChannelService;
    @Resource
    private ISelfMediaSubscribeService selfMediaSubscribeService;
    @Resource
    private IStudyGroupMembersContentService studyGroupMembersContentService;
    @Resource
    private IAppButtonService appButtonService;
    @Resource
    private RedisService redisService;
    @Resource
    private ISelfContentService selfContentService;
    @Resource
    private IUnionContentService unionContentService;
    @Resource
    private IMemberCollectService memberCollectService;
    @Resource
    private IStudyGroupService studyGroupService;
    @Resource
    private IStudyGroupMembersService studyGroupMembersService;
    @Resource
    private IStudyGroupContentSerivce studyGroupContentService;


    @ApiOperation(value = "获取栏目下的内容列表", notes = "获取栏目下的内容列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "column", value = "企业CODE"),
            @ApiImplicitParam(name = "memberId", value = "会员id"),
            @ApiImplicitParam(name = "pageNo", value = "当前页面"),
            @ApiImplicitParam(name = "pageSize", value = "每页几条"),
            @ApiImplicitParam(name = "focusNo", value = "主题id"),
            @ApiImplicitParam(name = "request", value = "request请求"),
            @ApiImplicitParam(name = "callback", value = "回调函数")
    })

    @RequestMapping(value = "/listContentByColumn", method = RequestMethod.POST)
    @ResponseBody
    public String listContentByColumn(Integer column, Integer memberId, Integer pageNo, Integer pageSize,
                                      Integer focusNo, HttpServletRequest request, String callback) {
        // The caller's IP is recorded first; a failure here is only printed, so the listing still
        // goes ahead.
        try {// 获取IP
            frequencyService.setLoginIp(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The cache key joins column and page number, e.g. column 12 and pageNo 2 read "12_2";
            // a hit is expected to hold a JSON string, which is parsed back into an object before
            // wrapping.
            Object result = redisService.get(column+"_"+pageNo);
             if(result!=null){
                 return CORSUtil.getResult(1, "", JSONObject.parseObject((String)result), callback);
             }
            // On a cache miss the service builds the result, which is either a ready String that
            // is returned as the whole reply or a JSONObject that still needs CORSUtil wrapping.
            result = hbrbContentService.buildListContentResultByColumn(column,memberId,pageNo,pageSize,focusNo,callback);
            if (result instanceof String) {
                return result.toString();
            }

            return CORSUtil.getResult(1, "", (JSONObject) result, callback);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "系统异常,数据加载失败", null, callback);
        }
    }

    @ApiOperation(value = "定向根据条件删除资讯管理中的数据（单次使用）", notes = "定向根据条件删除资讯管理中的数据（单次使用）")
    @ApiImplicitParam(name = "num",value = "固定的条件（用于数据清理，固定参数与条件）")
    @RequestMapping(value = "/deletContentsByCondition", method = RequestMethod.POST)
    @ResponseBody
    public String deletContentsByCondition(Integer num) {
        JSONObject result = new JSONObject();
        // A missing num falls back to 20, which is passed to contentService as the selection
        // condition.
        if (null == num){
            num = 20;
        }
        Pagination pagination = contentService.deletContentsByCondition(num);
        List<Content> deletList =(List<Content>) pagination.getList();
        String failIds = "";
        // The size is read once; records are handled in list order, and each one is fully
        // processed before the next.
        int deleteCount = deletList.size();
        for(int i=0;i<deleteCount;i++){
            Content content = deletList.get(i);
            // 如果是群学   删除掉群组与课程以及学员的关联
            if (content.getContentType() == 5){
              deleteGroupStudy(content);
            }
                channelService.findChannelById(content.getChannelId());
                Integer id = content.getId();
                //如果删除的是直播或者点播,删除素材
                if(content.getContentType()==9 || content.getContentType()==11){
                    List<Content> list = contentService.listByMaterialidAndContenntType(content.getContentId(),content.getContentType());
                    if(list.size()==1 && list.get(0).getId().intValue()==Integer.valueOf(id)){
                        List<SelfContent> selfContentLst = selfContentService.listByMaterialidAndContentType(content.getContentId(),content.getContentType());
                        if (selfContentLst.size()<1){
                            videoMaterialService.deleteVideoMaterial(content.getContentId());
                        }
                    }
                }
                // Type 12 drops its material without the sharing check used for types 9 and 11.
                if (content.getContentType() == 12) {
                    videoMaterialService.deleteVideoMaterial(content.getContentId());
                }

                // Union-content rows are removed before the content row itself.
                unionContentService.deleteByContentId(Integer.valueOf(id));
                // The sort position is captured before deletion because the row is gone
                // afterwards; moveOneUpSort then uses it to close the gap in the channel's
                // ordering.
                int originalSort = content.getSortOrder();
                contentService.deleteContent(Integer.valueOf(id));
                // The flag passed to the collection cleanup is 1 for type 7 content and 0 for
                // every other type.
                Integer fl=0;
                if (content.getContentType()==7){
                    fl=1;
                }
                memberCollectService.deleteCollectsByContentId(id,fl);
                contentService.moveOneUpSort(originalSort, content.getChannelId());

        }
        // The totals come from the pagination returned by the selection call, not from a count of
        // deletions.
        result.put("total",pagination.getTotalCount());
        result.put("totalPage",pagination.getTotalPage());
        result.put("pageSize",pagination.getPageSize());

        return result.toString();
    }

    // Finds the group-content links for this content (group id null, last argument 0), deletes
    // each link and gathers the group ids into a comma list; e.g. groups 3 and 7 give "3,7,"
    // trimmed to "3,7", which deleteGroupContent then walks to clean member records.
    private void deleteGroupStudy(Content content){
        Integer contentId = content.getId();
        Integer contentType = content.getContentType();
        List<StudyGroupContent> sgcList = this.studyGroupContentService.findStudyGroupContentByGroupIdAndConetentId(null, contentId, contentType, 0);
        if(sgcList != null && sgcList.size() > 0){
          String groupIds = "";
          for(StudyGroupContent sgc : sgcList){
             this.studyGroupContentService.deleteById(sgc.getId());
             groupIds = groupIds+sgc.getGroupId()+",";
          }

          // The trailing comma is stripped, and the member cleanup runs, only when at least one id
          // was appended.
          if(!groupIds.equals("") && groupIds.length() > 1){
              groupIds = groupIds.substring(0,groupIds.length()-1);
              this.deleteGroupContent(groupIds,contentId,contentType,0);
          }
        }
    }



    // For each group id, deletes each member's unfinished study record for this content unless
    // another group of that member still links the content, then deletes this group's link. The
    // ids must parse as integers, and a group that is not found is skipped.
    private void deleteGroupContent(String groupIds,Integer contentId,Integer contentType,Integer flag){
        String[] groupIdArray = groupIds.split(",");
        for(String groupId : groupIdArray){
            StudyGroup studyGroup = this.studyGroupService.findStudyGroupById(Integer.valueOf(groupId));
            if(studyGroup != null){
                Set<StudyGroupMembers>  sets  = studyGroup.getStudyGroupMembers();
                if(sets != null && sets.size() > 0){
                    for(StudyGroupMembers sgm : sets){
                        // Only the first matching member-content record is considered.
                        List<StudyGroupMembersContent> scList = this.studyGroupMembersContentService.findBymemberIdAndContentIdAndContentTypeAndType(sgm.getMemberId(), contentId, contentType,0);
                        if(scList != null && scList.size() > 0){
                            StudyGroupMembersContent sc  = scList.get(0);
                            // Records with no end flag, or already marked as ended with 1, are
                            // kept.
                            if(sc.getIsEndStudy() != null && sc.getIsEndStudy() != 1){
                                // Every group membership of this member is looked up to decide
                                // whether the record is still needed.
                                List<StudyGroupMembers> sgmList = this.studyGroupMembersService.listStudyGroupMembersByMemberIds(sgm.getMemberId(), null);
                                // With exactly one membership the record is deleted; a null or
                                // empty list also leads to deletion in the final else.
                                if(sgmList != null && sgmList.size() == 1){
                                    this.studyGroupMembersContentService.deleteById(sc.getId());
                                }else if(sgmList != null && sgmList.size() > 1){
                                    // boo stays true unless some other group of the member,
                                    // skipping the group being processed, still returns a link for
                                    // this content, in which case the record is kept.
                                    Boolean boo = true;
                                    for(StudyGroupMembers sg : sgmList){
                                        if(sg.getStudyGroup().getId().equals(Integer.valueOf(groupId))){
                                            continue;
                                        }
                                        List<StudyGroupContent> sgList = this.studyGroupContentService.findStudyGroupContentByGroupIdAndConetentId(sg.getStudyGroup().getId(), contentId, contentType, 0);
                                        if(sgList != null && sgList.size() > 0){
                                            boo = false;
                                            break;
                                        }
                                    }
                                    if(boo){
                                        this.studyGroupMembersContentService.deleteById(sc.getId());
                                    }
                                }else{
                                     this.studyGroupMembersContentService.deleteById(sc.getId());
                                }
                            }
                        }
                    }
                }
                // The group's link for this content is removed after all its members are handled.
                this.studyGroupContentService.deleteByGroupIdAndConetentId(Integer.valueOf(groupId), contentId, contentType, 0);
            }
        }
    }

}
