package com.ralralia.amc.service.content.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.comment.Comment;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.selfMedia.SelfMediaSubscribe;
import com.ralralia.amc.model.sensitiveWords.SensitiveWordStrategy;
import com.ralralia.amc.model.sensitiveWords.SensitiveWords;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.selfMedia.ISelfMediaSubscribeService;
import com.ralralia.amc.service.sensitiveWords.ISensitiveWordStrategyService;
import com.ralralia.amc.service.sensitiveWords.ISensitiveWordsService;
import com.ralralia.amc.service.stream.IStreamService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ContentService implements IContentService {
    @Resource
    private ICommentService commentService;
    @Resource
    private IPictureService pictureService;

    @Resource
    private IMemberService memberService;

    @Resource
    private IStreamService streamService;
    @Resource
    private ISelfMediaFreChannelService selfMediaFreChannelService;
    @Resource
    private ISelfMediaSubscribeService selfMediaSubscribeService;

    @Resource
    private ISensitiveWordsService iSensitiveWordsService;
    @Resource
    private ISensitiveWordStrategyService iSensitiveWordStrategyService;


    /**
     * Builds the client JSON for one comment: author, display times, filtered text, picture URLs,
     * audio and reply count.
     */
    private JSONObject getCommentInfo(Comment comment, String picIds) {
        System.out.println(comment);

        JSONObject commentJson = new JSONObject();
        commentJson.put("id", comment.getId());
        commentJson.put("memberId", comment.getMemberId());
        String memberName = comment.getMemberName() != null ? comment.getMemberName() : "";
        String memberImg = "";
        // Only positive member ids are looked up. With a null or non-positive id, memberImg stays
        // "" and memberName stays as stored.
        if (comment.getMemberId() != null && comment.getMemberId() > 0) {
            Member member = memberService.findById(comment.getMemberId());
            if (member != null) {
                // Name precedence is the name stored on the comment, then the member's nickname,
                // then the username, then "".
                if (Assure.isNull(memberName)) {
                    memberName = member.getNickName();
                    if (Assure.isNull(memberName)) {
                        memberName = member.getUserName() == null ? "" : member.getUserName();
                    }
                }

                memberImg = pictureService.getPicUrlById(member.getResourceId());
            }
        }

        commentJson.put("memberName", memberName);
        commentJson.put("memberImg", memberImg);
        commentJson.put("createTime", DateUtil.dateToStr(comment.getCreationTime(), "yyyy-MM-dd HH:mm:ss"));

        Date creationTime = comment.getCreationTime();
        Date currentDate = new Date();
        // The comment's creation time must be non-null here and at the createTime line above, or
        // this throws.
        long dTime = currentDate.getTime() - creationTime.getTime();
        // Months are approximated as 30 days, and 30L keeps the product in long arithmetic. The
        // smaller divisors (at most 86,400,000) fit in int. For example, 45 days ago prints as a
        // yyyy/MM/dd date, and 3 days ago prints as "3天前".
        if (dTime / (30L * 24 * 60 * 60 * 1000) >= 1) {
            //几个月之前
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd");
            commentJson.put("createdTimeStr", sdfDate.format(creationTime));
        } else if (dTime / (24 * 60 * 60 * 1000) >= 1) {
            //几天前
            int days = (int) (dTime / (24 * 60 * 60 * 1000));
            commentJson.put("createdTimeStr", days + "天前");
        } else if (dTime / (60 * 60 * 1000) >= 1) {
            //几小时前
            int hours = (int) (dTime / (60 * 60 * 1000));
            commentJson.put("createdTimeStr", hours + "小时前");
        } else if (dTime / (60 * 1000) >= 1) {
            //几分钟前
            int minute = (int) (dTime / (60 * 1000));
            commentJson.put("createdTimeStr", minute + "分钟前");
        } else {
            //刚刚
            commentJson.put("createdTimeStr", "刚刚");
        }

//敏感词处理替换
        List<SensitiveWords> swList = iSensitiveWordsService.getAllSensitiveWords(comment.getNodeId());
        SensitiveWordStrategy sensitiveWordStrategy = iSensitiveWordStrategyService.getSensitiveWordStrategy(comment.getNodeId());
        String commentStr = iSensitiveWordStrategyService.replaceSensitiveWords(sensitiveWordStrategy, swList, comment);
        // A null result from the strategy means no replacement was produced, so the stored text is
        // shown unchanged.
        if (null != commentStr) {
            commentJson.put("comment", commentStr);
        } else {
            commentJson.put("comment", comment.getComment());
        }

        commentJson.put("topCount", comment.getTopCount());

        JSONArray pictureUrlArray = new JSONArray();
        String pictures = comment.getPictureIds();
        if (Assure.isNotNull(pictures)) {
            String[] picturesArr = pictures.split(",");
            for (String pictureId : picturesArr) {
                try {
                    JSONObject pictureUrlJson = new JSONObject();
                    // Non-numeric ids still add an entry with an empty URL, so the array keeps one
                    // slot per id.
                    String pictureUrl = "";
                    boolean numeric = StringUtils.isNumeric(pictureId);
                    if (numeric) {
                        // A numeric id too large for int (e.g. "99999999999") makes parseInt
                        // throw. The catch below then drops that entry from both the array and
                        // picIds.
                        pictureUrl = pictureService.getPicUrlById(Integer.parseInt(pictureId));
                    }

                    // A null URL from the picture service becomes "", so clients always receive a
                    // string.
                    if (null != pictureUrl) {
                        pictureUrlJson.put("pictureUrl", pictureUrl);
                    } else {
                        pictureUrlJson.put("pictureUrl", "");
                    }
                    pictureUrlArray.add(pictureUrlJson);

                    if (picIds != null) {
                        picIds = picIds + pictureId + ",";
                    } else {
                        picIds = pictureId + ",";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        commentJson.put("pictures", pictureUrlArray);
        JSONObject audioInfo = new JSONObject();//评论语音信息
        String playUrl = "";
        Integer resourceLength = 0;
        // A stream id of 0 counts as no audio, so playUrl stays "" and resourceLength stays 0.
        if (comment.getStreamId() != null && comment.getStreamId() != 0) {
            Stream stream = streamService.findById(comment.getStreamId());
            if (stream != null) {
                playUrl = streamService.getTranscodeVideoUrl(stream);
                resourceLength = stream.getResourceLength();
            }
        }
        audioInfo.put("playUrl", playUrl);
        audioInfo.put("resourceLength", resourceLength);
        commentJson.put("audioInfo", audioInfo);

        //查找评论下面的回复
        int replyCount = 0;
        // Only replies with check status 1 are counted. A null or empty list gives 0.
        List<Comment> commentListByparentId = commentService.listcommentBypPrentIdAndCheckStatus(comment.getId().toString(), 1, null, null);
        if (null != commentListByparentId && commentListByparentId.size() > 0) {
            replyCount = commentListByparentId.size();
        }
        commentJson.put("replyCount", replyCount);

        return commentJson;
    }

    //自媒体
    private JSONObject creatSelfMedia(Integer selfMediaId, Integer memberId, String code) {
        // Returns an empty JSON object when no channel has this id.
        SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(selfMediaId);
        JSONObject channelJson = new JSONObject();
        if (selfMediaFreChannel != null) {
            channelJson.put("id", selfMediaFreChannel.getId());
            channelJson.put("name", selfMediaFreChannel.getName());
            String lconResourceUrl = "";
            // A null or 0 icon resource id leaves the icon path empty.
            if (selfMediaFreChannel.getLconResourceId() != null && selfMediaFreChannel.getLconResourceId() != 0) {
                Picture picture = pictureService.getById(selfMediaFreChannel.getLconResourceId());
                if (picture != null) {
                    lconResourceUrl = pictureService.getPicUrlByPicture(picture);
                }
            }
            channelJson.put("lconImagePath", lconResourceUrl);
            channelJson.put("lconImageId", selfMediaFreChannel.getLconResourceId());
            Integer isSubscribe = 0;
            // An anonymous caller (null memberId) is always reported as not subscribed (0).
            if (memberId != null) {
                SelfMediaSubscribe subscribe = selfMediaSubscribeService.
                        findSelfMediaSubscribeByUserIdAndFreChannelId(code, memberId, selfMediaId);
                if (subscribe != null) {
                    isSubscribe = 1;
                }
            }
            channelJson.put("isSubscribe", isSubscribe);
        }
        return channelJson;
    }

}
