/*
 * Spring MVC controller with four POST endpoints for ballots: checking whether a member has voted,
 * casting a vote, reading one ballot's detail, and listing published ballots. Every endpoint wraps
 * its answer with CORSUtil.getResult, passing an outer code, a message, the data object and the
 * callback. A vote writes a BallotMember row, and that row is what the check endpoint and the
 * detail endpoint later read to report "already voted". The detail endpoint caches its whole
 * result in Redis, so a cache hit skips the view counting, scoring and statistics that an uncached
 * request performs. Two private helpers turn a ballot's start and end times into the status codes
 * used by the detail and list endpoints.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.MyBeanUtils;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.ballot.BallotItem;
import com.ralralia.amc.model.ballot.BallotMember;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberLog;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotItemService;
import com.ralralia.amc.service.ballot.IBallotMemberService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.member.IMemberLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.member.IMemberTopCountContnentService;
import com.ralralia.amc.service.mq.producer.queue.QueueSender;
import com.ralralia.amc.service.mq.producer.queue.RecommendPlayContentThread;
import com.ralralia.amc.service.mq.producer.queue.StatisticsBallotThread;
import com.ralralia.amc.service.mq.producer.queue.StatisticsPlayCountThread;
import com.ralralia.amc.service.order.IPowerOrderService;
import com.ralralia.amc.service.platform.IScoreRuleService;
import com.ralralia.amc.service.redis.RedisKeyConstants;
import com.ralralia.amc.service.redis.RedisService;
import com.ralralia.amc.service.report.IMongoVipFlowReportDataService;
import com.ralralia.amc.service.template.IPageTemplateService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 验证是否有会员投票，对投票进行投票，获取投票调查详细接口
 */
@Api(value = "验证是否有会员投票，对投票进行投票，获取投票调查详细接口", tags = "投票ClientAction")
@Controller
public class BallotClientAction {
    @Resource
    private IBallotService ballotService;
    @Resource
    private IBallotItemService ballotItemService;
    @Resource
    private IBallotMemberService ballotMemberService;
    @Resource
    private IMemberService memberService;
    @Resource
    private IScoreRuleService scoreRuleService;
    @Resource
    private IMemberLogService memberLogService;
    @Resource
    private IPowerOrderService powerOrderService;
    @Resource
    private IMongoVipFlowReportDataService mongoVipFlowReportDataService;
    @Resource
    private IPictureService pictureService;
    @Resource
    private IMemberScoreRuleService memberScoreRuleService;
    @Resource
    private IMemberScoreRuleLogService memberScoreRuleLogService;
    @Resource
    private IPageTemplateService pageTemplateService;
    /**
     * Handed to the statistics and recommendation runnables, which publish their messages through
     * it on separate threads.
     */
    @Resource
    private QueueSender queueSender;
    @Resource
    private IChannelService channelService;
    @Resource
    private IContentService contentService;
    /**
     * Holds cached ballotDetailed results, keyed per ballot, content and member.
     */
    @Resource
    private RedisService redisService;
    @Resource
    private IMemberTopCountContnentService iMemberTopCountContnentService;

    /**
     * Only reports whether a BallotMember row exists for the pair. The outer code 1 means the
     * check ran, while the inner suc (2 voted, 1 not voted) carries the answer.
     */
    @ApiOperation(value = "验证是否有会员投票", notes = "验证是否有会员投票")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "ballotId", value = "投票ID"),
            @ApiImplicitParam(name = "memberId", value = "会员ID"),
            @ApiImplicitParam(name = "callback", value = "回调")})
    @RequestMapping(value = "/validateHasBallotOrNotByMember", method = RequestMethod.POST)
    @ResponseBody
    public String validateHasBallotOrNotByMember(Integer ballotId, Integer memberId, String callback) {
        JSONObject result = new JSONObject();

        try {
            // A non-null row is the record that addBallotData writes once a vote succeeds.
            BallotMember bm = ballotMemberService.getBallotMember(ballotId, memberId);
            if (bm != null) {
                result.put("suc", 2);
                result.put("message", "您已经投过票了");
            } else {
                result.put("suc", 1);
                result.put("message", "没有投过票");
            }
            return CORSUtil.getResult(1, "验证成功", result, callback);
        } catch (Exception e) {
            // Any failure, including a lookup error, returns outer code 0 with null data.
            e.printStackTrace();
            return CORSUtil.getResult(0, "验证失败", null, callback);
        }
    }


    /**
     * Declared synchronized, so calls on this controller instance run one at a time. The
     * already-voted check, the counter increments and the BallotMember insert therefore do not
     * interleave between requests handled by the same instance.
     */
    @ApiOperation(value = "对投票进行投票", notes = "对投票进行投票")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "ballotId", value = "投票ID"),
            @ApiImplicitParam(name = "itemIds", value = "项目IDS"),
            @ApiImplicitParam(name = "memberId", value = "会员ID"),
            @ApiImplicitParam(name = "callback", value = "回调")})
    @RequestMapping(value = "/addBallotData", method = RequestMethod.POST)
    @ResponseBody
    public synchronized String addBallotData(Integer ballotId, String itemIds, Integer memberId, String callback) {
        // 提交状态（1-表示成功提交 2-不能重复投票）
        JSONObject result = new JSONObject();
        try {
            //判断用户是否提交
            BallotMember bm = ballotMemberService.getBallotMember(ballotId, memberId);
            // Loaded before the branch because the vote summary at the end reads it on both paths.
            // If no ballot matches, getBallotByNowTime or the summary dereferences null, and the
            // catch answers 0 "获取失败".
            Ballot ballot = this.ballotService.findById(ballotId);
            // A repeat vote changes no counters, but it still receives the current summary, with
            // suc 2.
            if (bm != null) {
                result.put("suc", 2);
                result.put("message", "您已经投过票了");
            } else {
                // Only status 1 (start <= now < end) accepts votes; a ballot not yet started (-1)
                // or already ended (0) is refused with code 0.
                if (this.getBallotByNowTime(ballot) != 1) {
                    return CORSUtil.getResult(0, "投票不在有效时间内", null, callback);
                }
                //拿到itemIds并把它转换成数组
                String[] itemIdArray = itemIds.split(",");
                // A null itemIds or a non-numeric id throws here or in Integer.valueOf and ends in
                // the generic failure from the catch.
                List<BallotItem> ballotItemList = ballotItemService.getByBallotId(ballotId);
                List<BallotItem> chosenItems = new ArrayList<BallotItem>();
                // Each id must name an item of this ballot, and no id may appear twice. Example:
                // items 5, 7 and 9 with input "5,7" give chosenItems [5,7]. Input "5,12" fails on
                // 12, and input "5,5" fails on the second 5 because it resolves to the same list
                // element already chosen.
                for (String id : itemIdArray) {
                    Integer itemId = Integer.valueOf(id);
                    BallotItem chosen = null;
                    if (ballotItemList != null) {
                        // There is no break, so if the list ever held two items with the same id,
                        // the later one would be chosen.
                        for (BallotItem item : ballotItemList) {
                            if (itemId.equals(item.getId())) {
                                chosen = item;
                            }
                        }
                    }
                    if (chosen == null || chosenItems.contains(chosen)) {
                        return CORSUtil.getResult(0, "投票选项无效", null, callback);
                    }
                    chosenItems.add(chosen);
                }
                // The flag is compared as a string, so both a numeric 0 and Boolean false mean
                // single choice. Example: with false, "5,7" is rejected, while a single id always
                // passes this check.
                String multiselect = String.valueOf(ballot.getIsMultiselect());
                if (chosenItems.size() > 1 && ("0".equals(multiselect) || "false".equals(multiselect))) {
                    return CORSUtil.getResult(0, "投票选项无效", null, callback);
                }
                //更新投票调查的总数量
                ballot.setTotalCount(ballot.getTotalCount() + 1);
                ballotService.updateBallot(ballot);
                // The member may be null; the vote still counts, the nickname stays empty and no
                // score is awarded.
                Member member = memberService.findById(memberId);
                JSONArray biArray = new JSONArray();
                for (BallotItem vi : chosenItems) {
                    // The increment is a read-then-write on the entity loaded above, so it relies
                    // on the synchronized method to keep calls on this instance from overlapping.
                    vi.setBallotItemCount(vi.getBallotItemCount() + 1);
                    ballotItemService.updateBallotItem(vi);

                    // These label/imagePath pairs become the choiceReply snapshot stored with the
                    // member's vote.
                    JSONObject biObject = new JSONObject();
                    biObject.put("label", vi.getLable());
                    biObject.put("imagePath", vi.getResourceUrl());
                    biArray.add(biObject);


                    //通过MQ统计投票
                    String nickName = "";
                    if (member != null) {
                        nickName = member.getNickName();
                    }
                    // One fire-and-forget thread per chosen item publishes the statistics message;
                    // its outcome does not affect this response.
                    new Thread(
                            new StatisticsBallotThread(queueSender, ballotId, vi.getId(), vi.getLable(), memberId, nickName, ballot.getNodeCode())).start();
                }

                // Written after the counters, this row is what makes later checks answer "already
                // voted" for this ballot and member.
                BallotMember newBM = new BallotMember();
                newBM.setCreationTime(new Date());
                newBM.setBallotId(ballotId);
                newBM.setMemberId(memberId);
                newBM.setChoiceReply(biArray.toString());
                newBM.setCode(ballot.getNodeCode());
                ballotMemberService.addBallotMember(newBM);

                // The score stays 0 unless a rule applies, the member has a phone, and the score
                // service reports suc 1.
                int score = 0;
                if (member != null) {

                    //修改用户积分、经验值
                    MemberScoreRule scoreRule = memberScoreRuleService.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(member.getSourceCode(), "tpdcfbcg");
                    if (scoreRule != null) {
                        // A score is awarded only when the mobile phone is non-empty. A member
                        // without a phone still gets the log entry below.
                        if (null != member.getMobilephone() && !"".equals(member.getMobilephone())) {
                            JSONObject resultJson = memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(member, scoreRule, ballot.getId(), ballot.getTitle(), 3, "参与投票");
                            if (!resultJson.isEmpty()) {
                                if (resultJson.getInteger("suc") == 1) {
                                    score = resultJson.getInteger("score");
                                }
                            }
                        }

                        //记录动态
                        MemberLog memberLog = new MemberLog();
                        memberLog.setCreationTime(new Date());
                        memberLog.setMember(member);
                        memberLog.setContent("投票发表成功");
                        memberLog.setContentId(ballotId);
                        memberLog.setObject(3);
                        memberLog.setScoreRuleCode("tpdcfbcg");
                        memberLogService.addMemberLog(memberLog);
                    }
                }

                result.put("suc", 1);
                result.put("message", "投票成功");
                result.put("points", score);
            }

            //返回信息数据
            JSONObject voteJson = new JSONObject();
            voteJson.put("voteId", ballot.getId());
            voteJson.put("title", ballot.getTitle());
            voteJson.put("subtopicTitle", ballot.getQuestion());
            voteJson.put("multiselect", ballot.getIsMultiselect());
            voteJson.put("supportPicture", ballot.getSupportPicture());
            voteJson.put("total", ballot.getTotalCount()); //投票总数

            // Sums the stored item counts, which exceeds total once multi-select votes exist (see
            // the example above).
            int count = 0; //计算item总数量
            List<BallotItem> ballotItems = ballotItemService.getByBallotId(ballot.getId());
            JSONArray itemListJson = new JSONArray();
            if (ballotItems != null) {
                for (BallotItem item : ballotItems) {
                    count += item.getBallotItemCount();
                    JSONObject voteItemJson = new JSONObject();
                    voteItemJson.put("itemId", item.getId());
                    voteItemJson.put("title", item.getLable());
                    // The thumbnail URL comes from the picture service with fixed size arguments,
                    // as in the other endpoints.
                    voteItemJson.put("resourceUrl", pictureService.getHumbnailUrlById(item.getResourceId(), 2, "640", null));
                    voteItemJson.put("count", item.getBallotItemCount());
                    voteItemJson.put("isDefault", item.getIsDefault());
                    itemListJson.add(voteItemJson);
                }
            }
            voteJson.put("itemList", itemListJson);
            result.put("vote", voteJson);
            result.put("count", count);

            return CORSUtil.getResult(1, "操作成功", result, callback);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "获取失败", null, callback);
        }
    }

    /**
     * Despite the parameter doc, id is used directly as the ballot id, and cId is only used to
     * find the channel for play statistics. An uncached request that finds the ballot also counts
     * a view, awards a viewing score and starts statistics threads; the result is then cached.
     */
    @ApiOperation(value = "获取投票调查详细接口", notes = "获取投票调查详细接口")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "内容中间表ID"),
            @ApiImplicitParam(name = "memberId", value = "会员ID"),
            @ApiImplicitParam(name = "deviceId", value = "设备ID"),
            @ApiImplicitParam(name = "site", value = "场地"),
            @ApiImplicitParam(name = "cId", value = "内容Id（中间表id，content表的主键id）"),
            @ApiImplicitParam(name = "callback", value = "回调")})
    @RequestMapping(value = "/ballotDetailed", method = RequestMethod.POST)
    @ResponseBody
    public String ballotDetailed(Integer id, Integer memberId, String deviceId, String site, Integer cId, String callback) {
        JSONObject result = new JSONObject();
        String redisKey = null;
        try {
            // The key combines ballot id, cId and memberId, so each member (and each null
            // memberId) gets its own cached entry.
            redisKey = this.redisService.makeKey("_", "ballot", id, cId, memberId);
            Object redisResult = this.redisService.get(redisKey);
            // A hit returns the stored JSON at once. The play count, flow report, score and
            // statistics threads are all skipped, and the cached points value is the one computed
            // on the first request.
            if (redisResult != null) {
                System.out.println("-------ballotDetailed from redis----------");
                result = JSONObject.parseObject((String) redisResult);
                return CORSUtil.getResult(1, "请求成功", result, callback);
            }

            //需要传递的参数
            Integer channelId = 0;
            String channelName = "";
            Integer categoryType = -2;

            if (null != cId) {
                Content content = this.contentService.findContentById(cId);
                if (null != content) {
                    Channel channel = this.channelService.findChannelById(content.getChannelId());
                    if (null != channel) {
                        channelId = channel.getId();
                        channelName = channel.getName();
                        categoryType = channel.getCategoryType();
                    }
                }
            }

            Ballot vt = ballotService.findById(id);
            JSONObject vtObject = new JSONObject();
            Integer count = 0;
            String picIds = "";

            JSONArray viArray = new JSONArray();

            // For an unknown id, data becomes the string of an empty JSON object, and that result
            // is still cached and returned with code 1.
            if (vt != null) {
                // When the flow check reports exhaustion, the request returns code 2 before
                // anything is counted or cached.
                boolean flag = powerOrderService.judgeFlowOver(vt.getNodeCode());
                if (flag) {
                    return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null, callback);
                }

                // The item list is iterated without a null check, so the service must return a
                // list here; a null list ends in the catch and "获取失败".
                List<BallotItem> list = ballotItemService.getByBallotId(vt.getId());
                for (BallotItem vi : list) {
                    count += vi.getBallotItemCount();

                    JSONObject viObject = new JSONObject();
                    viObject.put("itemId", vi.getId());
                    viObject.put("itemTitle", vi.getLable());
                    viObject.put("imageResourceId", vi.getResourceId());
                    viObject.put("imagePath", pictureService.getHumbnailUrlById(vi.getResourceId(), 2, "640", null));

                    //选项图片宽高
                    Picture picture = pictureService.getById(vi.getResourceId());
                    // Width and height are 1 when no picture is found, and 0 when the picture
                    // exists but lacks that dimension.
                    Integer imageWidth = 1;
                    Integer imageHeight = 1;
                    if (picture != null) {
                        imageWidth = picture.getWidth() != null ? picture.getWidth() : 0;
                        imageHeight = picture.getHeight() != null ? picture.getHeight() : 0;
                    }

                    viObject.put("imageWidth", imageWidth);
                    viObject.put("imageHeight", imageHeight);
                    viObject.put("amount", vi.getBallotItemCount());
                    viObject.put("isDefault", vi.getIsDefault());

                    // Each item resource id is appended with a trailing comma, and the focus
                    // picture id closes the string. Example: items 11 and 12 with focus 30 give
                    // "11,12,30".
                    picIds += vi.getResourceId() + ",";

                    viArray.add(viObject);
                }

                vtObject.put("itemList", viArray);

                vtObject.put("id", vt.getId());
                vtObject.put("title", vt.getTitle());
                vtObject.put("description", vt.getDescription());

                // Date and time are sent as separate fields for both the start and the end.
                String formatDate = "yyyy-MM-dd";
                String formatTime = "HH:mm:ss";
                vtObject.put("startDate", MyBeanUtils.dateToString(vt.getStartTime(), formatDate));
                vtObject.put("startTime", MyBeanUtils.dateToString(vt.getStartTime(), formatTime));
                vtObject.put("endDate", MyBeanUtils.dateToString(vt.getEndTime(), formatDate));
                vtObject.put("endTime", MyBeanUtils.dateToString(vt.getEndTime(), formatTime));

                //按日期算的活动状态
                vtObject.put("status", this.getBallotByNowTime(vt));
                vtObject.put("ballotStatus", this.getBallotStatusByNowTime(vt));

                vtObject.put("subtopicTitle", vt.getQuestion());
                vtObject.put("multipleChoise", vt.getIsMultiselect());
                vtObject.put("imageChoise", vt.getSupportPicture());
                vtObject.put("multiselectNumber", vt.getMultiselectNumber() != null ? vt.getMultiselectNumber() : 0);
                vtObject.put("ballotImagePath", vt.getRecommendedThumbnail());
                //简介
                vtObject.put("foreword", vt.getForeword());
                vtObject.put("sum", vt.getTotalCount()); //投票总数
                vtObject.put("count", count); //item总数量
                vtObject.put("topCount", vt.getTopCount() != null ? vt.getTopCount() : 0);
                DrawRaffle drawRaffle = vt.getDrawRaffle();
                // The three draw-raffle fields fall back to 0, "" and 0 when no raffle is bound.
                vtObject.put("drawRaffleId", drawRaffle != null ? drawRaffle.getId() : 0); //是否绑定抽奖id
                vtObject.put("drawRaffleTitle", drawRaffle != null ? drawRaffle.getRaffleName() : ""); //是否绑定抽奖title
                vtObject.put("drawRaffleImmediateType", drawRaffle != null ? drawRaffle.getRaffleForm() : 0); //抽奖活动类型
                //根据用户ID判断其是否已经调研
                boolean isBalloted = false;
                // Only a positive memberId is looked up; null or 0 reports not balloted.
                if (memberId != null && memberId > 0) {
                    BallotMember ballotMember = ballotMemberService.getBallotMember(vt.getId(), memberId);
                    if (ballotMember != null) {
                        isBalloted = true;
                    }
                }
                vtObject.put("isBalloted", isBalloted);

                picIds += vt.getFocusPictureid();

                result.put("picIds", picIds);
                result.put("data", vtObject);
                Date nowTime = new Date();
                // Views are counted only strictly inside the window. Unlike getBallotByNowTime, a
                // request at exactly the start time is not counted.
                if (vt.getStartTime().before(nowTime) && vt.getEndTime().after(nowTime)) {
                    if (vt.getPlayCount() == null) {
                        vt.setPlayCount(1);
                    } else {
                        vt.setPlayCount(vt.getPlayCount() + 1);
                    }
                    ballotService.updateBallot(vt);
                }

                // An empty or missing site falls back to "app" when choosing the page template.
                String siteFlag = "app";
                if (site != null && !"".equals(site)) {
                    siteFlag = site;
                }
                String templateStyle = pageTemplateService.getPageTemplateForClient(vt.getNodeCode(), "voteDetailed", siteFlag, null);
                result.put("templateStyle", templateStyle);

                // The comma-joined picIds string built above is reported against the ballot's node
                // code.
                mongoVipFlowReportDataService.addPicVipFlowReportData(picIds, vt.getNodeCode());

                int score = 0;
                // Unlike the isBalloted check, 0 passes here, so memberService.getMember decides
                // whether a member exists.
                if (null != memberId) {
                    /****************积分、经验值规则计算********************/
                    Member member = memberService.getMember(memberId);
                    if (null != member) {
                        if (null != member.getMobilephone() && !"".equals(member.getMobilephone())) {
                            MemberScoreRule memberScoreRule = memberScoreRuleService.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(member.getSourceCode(), "lnr");
                            if (null != memberScoreRule) {
                                JSONObject resultJson = memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(member, memberScoreRule, vt.getId(), vt.getTitle(), 3, "浏览内容");
                                if (!resultJson.isEmpty()) {
                                    if (resultJson.getInteger("suc") == 1) {
                                        score = resultJson.getInteger("score");
                                    }
                                }
                            }
                        }
                    }
                }

                result.put("points", score);
            } else {
                result.put("data", new JSONObject().toString());
            }

            // Both threads start only for a found ballot on an uncached request that passed the
            // flow check.
            if (vt != null) {
                //统计播放量
                new Thread(
                        new StatisticsPlayCountThread(queueSender, 3, vt.getId(), vt.getTitle(), channelId, channelName, vt.getNodeUserId(), vt.getNodeUserNickName(), vt.getNodeCode(), categoryType, vt.getCreationTime())).start();
                //推荐功能
                new Thread(
                        new RecommendPlayContentThread(queueSender, memberId, deviceId, vt.getTitle(), vt.getDescription() != null ? vt.getDescription() : "", vt.getId(), 3, vt.getNodeCode())).start();

            }

            // The whole result, including points, is cached, so repeat requests within the timeout
            // receive identical data.
            this.redisService.set(redisKey, result.toString(), RedisKeyConstants.REDIS_TIMEOUT_SECOND_15);

            return CORSUtil.getResult(1, "获取成功", result, callback);
        } catch (Exception e) {
            // Exceptions fall through to the failure return below; nothing is cached in that case.
            e.printStackTrace();
        }

        return CORSUtil.getResult(0, "获取失败", null, callback);
    }

    /**
     * 获取查询列表的内容状态
     */
    private Integer getBallotByNowTime(Ballot ballot) {
        Long nowLong = new Date().getTime();
        Integer status = -1;
        if (ballot.getStartTime().getTime() <= nowLong && ballot.getEndTime().getTime() > nowLong) {
            status = 1;
        } else if (ballot.getEndTime().getTime() <= nowLong) {
            status = 0;
        }
        return status;
    }

    /**
     * 获取查询详情的内容状态
     */
    private Integer getBallotStatusByNowTime(Ballot ballot) {
        Long nowLong = new Date().getTime();
        Integer status = -1;
        if (ballot.getStartTime().getTime() > nowLong) {
            status = 1;
        } else if (ballot.getStartTime().getTime() <= nowLong && ballot.getEndTime().getTime() > nowLong) {
            status = 2;
        } else if (ballot.getEndTime().getTime() <= nowLong) {
            status = 3;
        }
        return status;
    }

    /**
     * Lists published ballots (flag 1) for a node, page by page. total comes from a separate count
     * query, while count is the number of entries on this page. The list is iterated without a
     * null check, so the service must return a list.
     */
    @ApiOperation(value = "获取投票列表", notes = "获取投票列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "nodeCode", value = "企业ID"),
            @ApiImplicitParam(name = "pageNo", value = "当前页"),
            @ApiImplicitParam(name = "pageSize", value = "每页条数"),
            @ApiImplicitParam(name = "site", value = "场地"),
            @ApiImplicitParam(name = "callback", value = "回调")})
    @RequestMapping(value = "/listBallot", method = RequestMethod.POST)
    @ResponseBody
    public String listBallot(String nodeCode, Integer pageNo, Integer pageSize, String site, String callback) {
        try {
            JSONObject result = new JSONObject();

            int publishFlag = 1;//已发布的
            List<Ballot> list = ballotService.listBallotForClient(nodeCode, publishFlag, pageNo, pageSize);
            JSONArray ballotJSONList = new JSONArray();
            // The formatter is created per request and used only within this call.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (Ballot ballot : list) {
                JSONObject ballotJSON = new JSONObject();
                ballotJSON.put("id", ballot.getId());
                ballotJSON.put("title", ballot.getTitle());
                ballotJSON.put("startTime", sdf.format(ballot.getStartTime()));
                ballotJSON.put("endTime", sdf.format(ballot.getEndTime()));
                ballotJSON.put("imgUrl", pictureService.getHumbnailUrlById(ballot.getSmallPictureid(), 2, "640", "480"));
                // Both status codes are computed from the current time at each request, because
                // this response is not cached.
                ballotJSON.put("status", this.getBallotByNowTime(ballot));
                ballotJSON.put("ballotStatus", this.getBallotStatusByNowTime(ballot));
                ballotJSON.put("topCount", ballot.getTopCount() != null ? ballot.getTopCount() : 0);
                ballotJSON.put("nodeUserId", ballot.getNodeUserId());
                ballotJSON.put("nodeUserName", ballot.getNodeUserName());
                // playCount is passed through as stored, so it may be null for a ballot that has
                // never been viewed inside its window.
                ballotJSON.put("playCount", ballot.getPlayCount());
                ballotJSONList.add(ballotJSON);
            }

            result.put("list", ballotJSONList);
            int totalCount = ballotService.countBallotForClient(nodeCode, publishFlag);
            String siteFlag = "app";
            if (site != null && !"".equals(site)) {
                siteFlag = site;
            }
            String templateStyle = pageTemplateService.getPageTemplateForClient(nodeCode, "voteListPage", siteFlag, null);
            result.put("templateStyle", templateStyle);
            result.put("total", totalCount);
            result.put("pageNo", pageNo);
            result.put("count", list.size());
            return CORSUtil.getResult(1, "获取成功", result, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CORSUtil.getResult(0, "获取失败", null, callback);
    }
}
