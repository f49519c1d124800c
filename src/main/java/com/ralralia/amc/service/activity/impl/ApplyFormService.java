/*
 * Spring service for activity submissions (ApplyForm). Most methods hand their arguments straight
 * to ApplyFormDao. A few add logic in memory: they keep only each member's newest submission,
 * replace a form's extension values before updating it, and set review fields on a comma-separated
 * batch of ids. Status updates by rank, vote count or form count first set the complementary forms
 * to status 2 when the new status is 1. Separately, getVideoUrlFromCms reads a video's default
 * stream from a JSON reply fetched over HTTP.
 */
package com.ralralia.amc.service.activity.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.dao.activity.ApplyFormDao;
import com.ralralia.amc.dao.activity.ApplyFormExtValueDao;
import com.ralralia.amc.model.activity.ApplyForm;
import com.ralralia.amc.model.activity.ApplyFormExtValue;
import com.ralralia.amc.service.activity.IApplyFormService;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ApplyFormService implements IApplyFormService {

    @Resource
    private ApplyFormDao applyFormDao;
    /**
     * Used only by updateApplyForm, to replace the extension values stored under a form id.
     */
    @Resource
    private ApplyFormExtValueDao applyFormExtValueDao;

    @Override
    public List listAllApplyFormsByParameters(Integer activityId, String title, Date startDate, Date endDate,
            Integer status, Integer modelId, Integer sortType, Integer sortOrder,
            Map<String, String> applyMemberExtFields, boolean distinct) {
        // In distinct mode each element of this raw list is cast to Object[], with the ApplyForm
        // at index 0 and any joined data after it.
        List list = this.applyFormDao.listAllApplyFormsByParameters(activityId, title, startDate, endDate, status,
                modelId, sortType, sortOrder, applyMemberExtFields);
        // 过滤多余参与活动人员的投稿
        if (distinct) {
            // The map holds the newest row per member id, and keys records each member id the
            // first time it appears. The result is therefore ordered by each member's first
            // appearance in the DAO order, not by the winning row's position.
            LinkedHashMap<Integer, Object[]> map = new LinkedHashMap<>();
            List<Integer> keys = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                Object[] applyFormsAndApplyMembersObject = (Object[]) list.get(i);
                ApplyForm applyForm = (ApplyForm)applyFormsAndApplyMembersObject[0];
                Object[] afam = map.get(applyForm.getMember().getId());
                if (afam == null) {
                    map.put(applyForm.getMember().getId(), applyFormsAndApplyMembersObject);
                    keys.add(applyForm.getMember().getId());
                } else {
                    ApplyForm af = (ApplyForm) afam[0];
                    // Only a strictly later creation time replaces the kept row, so on equal times
                    // the earlier row wins. Example: member 7 has rows at 10:00 and then 11:00;
                    // the 11:00 row is kept, in the slot where 10:00 first appeared.
                    if (applyForm.getCreationTime().after(af.getCreationTime())) {
                        map.put(af.getMember().getId(), applyFormsAndApplyMembersObject);
                    }
                }
            }
            List<Object[]> objectList = new ArrayList<>();
            for (int i = 0; i < keys.size(); i++) {
                objectList.add(map.get(keys.get(i)));
            }
            // The result holds one Object[] per distinct member id.
            return objectList;
        }
        // Without distinct, the DAO list is returned exactly as queried, with duplicates per
        // member.
        return list;
    }


    @Override
    public List<ApplyForm> listByMemberIdAndActivityId(Integer memberId, Integer activityId) {
        return this.applyFormDao.listByMemberIdAndActivityId(memberId, activityId);
    }

    @Override
    public Pagination listApplyForms(Integer pageNo, Integer pageSize, Integer sortOrder, Integer sortType,
            Integer activityId, String nickName, String mobile, Date startDate, Date endDate, Integer status,
            Integer modelId) {
        return this.applyFormDao.listApplyForms(pageNo, pageSize, sortOrder, sortType, activityId, nickName, mobile, startDate, endDate, status, modelId);
    }

    @Override
    public Pagination listApplyForms(Integer activityId, String title, Date startDate, Date endDate, Integer status,
            Integer modelId, Integer pageNo, Integer pageSize, Integer sortType, Integer sortOrder,
            Map<String, String> applyMemberExtFields) {
        return this.applyFormDao.listApplyForms(activityId, title, startDate, endDate, status, modelId, pageNo,
                pageSize, sortType, sortOrder, applyMemberExtFields);
    }

    @Override
    public ApplyForm findById(Integer id){
       return this.applyFormDao.get(id);
    }

    @Override
    public ApplyForm update(ApplyForm applyForm){
        return applyFormDao.update(applyForm);
    }
    @Override
    public ApplyForm updateApplyForm(ApplyForm applyForm, List<ApplyFormExtValue> list) {
        // Deleting comes before saving so the saved values are the form's full new set; reversing
        // the order would delete the new values too. An empty list leaves the form with no
        // extension values.
        applyFormExtValueDao.deleteByApplyFormId(applyForm.getId());//删除表单扩展的属性的值。
        for (ApplyFormExtValue applyFormExtValue:list ) {
            // Each value is tied to this form's id before saving, whatever id it carried in.
            applyFormExtValue.setApplyFormId(applyForm.getId());
            applyFormExtValueDao.saveApplyForm(applyFormExtValue);
        }
        // The form row is updated after its values, and the DAO's returned form is passed back.
        return applyFormDao.update(applyForm);
    }

    @Override
    public void save(ApplyForm applyForm){
        applyFormDao.save(applyForm);
    }
    @Override
    public Integer getSendContentTimes(Integer activityId, Integer memberId){
        return applyFormDao.getSendContentTimes(activityId,memberId);
    }

    @Override
    public void setApplyFormCheckStatus(Integer status,String ids,String unAuditReason,Integer memberId,String memberName, Integer loginRole, Date checkTime){
        // Ids must be plain integers separated by commas. For example, "3,5" updates forms 3 and
        // 5. Any piece Integer.valueOf cannot parse, such as an empty piece in "1,,2", throws
        // NumberFormatException, and the transaction then undoes the forms already updated.
        String[] ss = ids.split(",");
        for (String s:ss) {
            // Every form in the batch gets the same status, check time, reason and checker id,
            // name and role.
            ApplyForm form = applyFormDao.get(Integer.valueOf(s));
            form.setApplyCheckStatus(status);
            form.setApplyCheckTime(checkTime);
            form.setUnAuditReason(unAuditReason);
            form.setCheckMemberId(memberId);
            form.setCheckMemberName(memberName);
            form.setCheckMemberRole(loginRole);
            applyFormDao.update(form);
        }
    }

    /**
     * 根据活动的id,以及会员的id,获得不同状态的投稿列表
     *
     * @param pageNo
     * @param pageSize
     * @param sortType
     * @param activityId
     * @param memberId
     * @param status
     * @param modelId
     * @param contentCode
     * @param formTitle
     * @return
     */
    @Override
    public Pagination listApplyFormsForClient(Integer pageNo, Integer pageSize, Integer sortType, Integer activityId,
            Integer memberId, Integer status, Integer modelId, String contentCode, String formTitle) {

        return this.applyFormDao.listApplyFormsForClient(pageNo, pageSize, sortType, activityId, memberId, status, modelId, contentCode, formTitle);
    }

    /**
     * ApplyForm 运维台关群做查询
     * @param activityId
     * @param memberId
     * @param title
     * @param modelId
     * @param applyMemberExts
     * @param fieldValue
     * @param status
     * @param pageNo
     * @param pageSize
     * @param sortType
     * @return
     */
    @Override
    public Pagination listApplyFormByApplyMemberFieldValue(Integer activityId, Integer memberId, String title,
            Integer modelId, List<String> applyMemberExts, String fieldValue, Integer status, Integer pageNo, Integer pageSize,
            Integer sortType) {
        return this.applyFormDao.listApplyFormByApplyMemberFieldValue(activityId, memberId, title, modelId, applyMemberExts, fieldValue, status, pageNo, pageSize, sortType);
    }

    /***
     * 根据条件查询投稿（wys 专用写法 运维台关群） - 按会员id去重
     * @param activityId
     * @param memberId
     * @param title
     * @param modelId
     * @param applyMemberExts
     * @param fieldValue
     * @param status
     * @param applyMemberSearchFields
     * @param applyMemberSearch
     * @param pageNo
     * @param pageSize
     * @param sortType
     * @return
     */
    @Override
    public Pagination listApplyFormByApplyMemberFieldValueForWYS(Integer activityId, Integer memberId, String title,
            Integer modelId, List<String> applyMemberExts, String fieldValue, Integer status,
            List<String> applyMemberSearchFields, String applyMemberSearch, Integer pageNo, Integer pageSize, Integer sortType) {
        // The DAO returns the whole filtered list unpaged; the per-member reduction and the paging
        // both happen below.
        List<ApplyForm> allLlist = applyFormDao.listApplyFormByApplyMemberFieldValueForWYS(
                activityId, memberId, title, modelId, applyMemberExts, fieldValue, status,
                applyMemberSearchFields, applyMemberSearch, sortType);
        // Keyed by member id, holding the form with the latest creation time; ties keep the
        // earlier one. Insertion order keeps each member at the position of its first form.
        LinkedHashMap<Integer,ApplyForm> map = new LinkedHashMap<>();
        for (ApplyForm af:allLlist) {
            ApplyForm applyForm = map.get(af.getMember().getId());
            if (applyForm == null) {
                map.put(af.getMember().getId(), af);
            } else {
                if (af.getCreationTime().after(applyForm.getCreationTime())) {
                    map.put(af.getMember().getId(), af);
                }
            }
        }

        int start = 0;
        int end = 0;
        int index = 0;
        // 分页
        if (pageNo > -1 && pageSize > -1) {
            start = pageSize * pageNo > map.size() ? map.size() : pageSize * pageNo;
            end = pageSize * (pageNo + 1) > map.size() ? map.size() : pageSize * (pageNo + 1);
        } else {
            start = 0;
            end = map.size();
        }
        List<ApplyForm> list = new ArrayList<>();
        Set<Map.Entry<Integer, ApplyForm>> entrySet = map.entrySet();
        // The entry set is walked in order, copying only entries whose index falls in [start,
        // end).
        for (Map.Entry<Integer, ApplyForm> entry : entrySet) {
            if (index >= start && index < end) {
                list.add(entry.getValue());
            }
            index++;
        }
        // The total reported is the count of distinct members, not the raw number of forms the DAO
        // returned.
        return new Pagination(pageNo, pageSize, map.size(), list);
    }

    @Override
    public List<ApplyForm> applyFormUploadStatistic(Integer activityId, Integer status, Integer modelId, String startDate,
            String endDate, Map<String, String> applyMemberExtFields, Map<String,String> applyFormExtFields) {
        return applyFormDao.applyFormUploadStatistic(activityId, status, modelId, startDate, endDate, applyMemberExtFields, applyFormExtFields);
    }
    /**
     * 根据名次更新审核状态，并且其他状态需要恢复
     * @param status 需要更改的状态，TODO 参数合法性校验
     * @param num
     * @param modelId
     * @param position top 或 bottom
     *
     * @return
     */
    @Override
    public int updateCheckStatusBySupportRank(int status, int num, int modelId, String position) {
        // When status is 1, the forms outside the chosen rank set are first set to 2, then the
        // chosen num forms get the status. Example: 50 forms counted for the model, num 10,
        // position "top": the 40 bottom-ranked forms get 2 and the top 10 get 1. The result is the
        // sum of both DAO counts. Position goes through inverseCondition only when status is 1.
        int pre =0;
        if (status == 1) {
            int total = applyFormDao.countByProperty("applyFormModel.id", modelId);
            pre = applyFormDao.updateCheckStatusBySupportRank(2, total - num, modelId, inverseCondition(position));
        }
        int suf = applyFormDao.updateCheckStatusBySupportRank(status, num, modelId, position);
        return pre+suf;
    }

    /**
     * 根据支持票数更新审核状态，并且其他状态需要恢复
     * @param status 需要更改的状态，TODO 参数合法性校验
     * @param num 支持票数
     * @param flag >,<,>=,<=
     *
     * @return
     */
    @Override
    public int updateCheckStatusBySupportNum(int status, int num, int modelId, String flag) {
        // With status 1, forms on the complementary side of the threshold get 2 first. Example:
        // num 100 with flag ">=" sets forms with fewer than 100 support votes to 2, then those
        // with 100 or more to 1. Any other status runs only the second update.
        int pre = 0;
        if (status == 1) {
            pre = applyFormDao.updateCheckStatusBySupportNum(2, num, modelId, inverseCondition(flag));
        }
        int suf = applyFormDao.updateCheckStatusBySupportNum(status, num, modelId, flag);
        return pre + suf;
    }

    /**
     * 根据关群件数更新审核状态，并且其他状态需要恢复
     * @param status 需要更改的状态，TODO 参数合法性校验
     * @param num 投稿件数
     * @param flag >,<,>=,<=
     *
     * @return
     */
    @Override
    public int updateCheckStatusByFormCount(int status, int num, int modelId, String flag) {
        // This is the same two-step pattern as the support-number update, compared against form
        // count instead. With flag ">" and num 3, forms counting at most 3 get 2 when status is 1.
        int pre = 0;
        if (status == 1) {
            pre = applyFormDao.updateCheckStatusByFormCount(2, num, modelId, inverseCondition(flag));
        }
        int suf = applyFormDao.updateCheckStatusByFormCount(status, num, modelId, flag);
        return pre + suf;
    }

    /**
     * 做对比条件取反
     * @param cdtn
     * @return
     */
    private String inverseCondition(String cdtn) {
        // Each comparison maps to its exact complement (> and <=, >= and <), so the two updates
        // cover every form once. Any other string throws IllegalArgumentException, and a null cdtn
        // throws NullPointerException from the switch.
        switch (cdtn) {
            case "top":
                return "bottom";
            case "bottom":
                return "top";
            case ">":
                return "<=";
            case ">=":
                return "<";
            case "<":
                return ">=";
            case "<=":
                return ">";
            default:
                throw new IllegalArgumentException(" search condition [ " + cdtn + " ] is not supported ");
        }
    }

    /**
     * 获得不同投稿状态的数量
     *
     * @param activityId
     * @param title
     * @param startDate
     * @param endDate
     * @param modelId
     * @param applyMemberExtFields
     * @param status
     * @return
     */
    @Override
    public Integer getCountByCheckStatus(Integer activityId, String title, Date startDate, Date endDate, Integer modelId,
            Map<String, String> applyMemberExtFields, Integer status) {
        return applyFormDao.getCountByCheckStatus(activityId,title,startDate,endDate,modelId,applyMemberExtFields,status);
    }

    @Override
    public Integer findApplyFormCountByMemberIdAndActivityIdAndDrawDaytimes(Integer memberId, Integer activityId,
            List<Map<String, Date>> validTimeintervalList) {

        return this.applyFormDao.findApplyFormCountByMemberIdAndActivityIdAndDrawDaytimes(memberId, activityId,validTimeintervalList);
    }

    @Override
    public void updateMemberIdByThirdMemberId(Integer formMemberId, Integer toMemberId) {
        applyFormDao.updateMemberIdByThirdMemberId(formMemberId,toMemberId);
    }

    @Override
    public Pagination listApplyFormByCondition(Integer activityId, Integer memberId, Integer modelId, String title,
            Integer applyCheckStatus, JSONArray searchExtFields, Integer sortType, Integer sortOrder, Integer pageNo,
            Integer pageSize) {
        return applyFormDao.listApplyFormByCondition(activityId, memberId, modelId, title, applyCheckStatus, searchExtFields, sortType, sortOrder, pageNo, pageSize);
    }

    @Override
    public void deleteByActivityId(Integer activityId) {
        applyFormDao.deleteByActivityId(activityId);
    }

    @Override
    public Map<String,Long> statisticApplyForm(Integer activityId, Integer modelId, Integer status, String startDate, String endDate, HttpServletRequest request){
        return applyFormDao.statisticApplyForm(activityId, modelId, status, startDate, endDate, request);
    }

    @Override
    public JSONObject getVideoUrlFromCms(String sendMmsHttpUrl, String mmsProgramId) {
        // The same JSON object is returned on both paths, filled on success only if a default
        // stream is found.
        JSONObject o = new JSONObject();
        String returnVideoJsonStr = HttpRequestUtil.httpGetRequest(sendMmsHttpUrl);
        JSONObject returnJson = JSONObject.parseObject(returnVideoJsonStr);
        // Only a reply whose "suc" field equals 1 is read as success; any other value takes the
        // fallback branch.
        if(returnJson.getInteger("suc") == 1){
            JSONObject dataJson = returnJson.getJSONObject("data");
            String imageUrl = dataJson.getString("imageUrl");
            Integer transcodeStatus = dataJson.getInteger("transcodeStatus");
            JSONArray streamListArray = dataJson.getJSONArray("streamList");
            // Streams are scanned in order, and only the first whose isDefault is true is copied,
            // together with the cover image and transcode status. If no stream is marked default,
            // the returned object stays empty.
            for (int i = 0; i < streamListArray.size(); i++){
                JSONObject bitStreamJson = streamListArray.getJSONObject(i);
                boolean isDefault = bitStreamJson.getBoolean("isDefault");
                if(isDefault){
                    Integer videoWidth = bitStreamJson.getInteger("videoWidth");
                    Integer videoHeight = bitStreamJson.getInteger("videoHeight");
                    String videoUrl = bitStreamJson.getString("url");
                    o.put("resourceId", mmsProgramId);
                    o.put("url", videoUrl);
                    o.put("videoWidth", videoWidth);
                    o.put("videoHeight", videoHeight);
                    o.put("transcodeStatus", transcodeStatus);
                    o.put("coverUrl", imageUrl);
                    break;
                }
            }
        } else {
            // On failure every key is still filled, with 0 or an empty string, so callers read the
            // same fields as on success.
            System.out.println("播控获得播放地址失败。。。。");
            o.put("resourceId",0);
            o.put("url", "");
            o.put("videoWidth", 0);
            o.put("videoHeight", 0);
            o.put("transcodeStatus", 0);
            o.put("coverUrl", "");
        }
        return o;
    }

    @Override
    public void deleteByActivityIdAndPhone(Integer activityId, String phone) {
        applyFormDao.deleteByActivityIdAndPhone(activityId,phone);
    }

    @Override
    public List<ApplyForm> listByActivityIdAndPhone(Integer activityId, String phone) {
        return applyFormDao.listByActivityIdAndPhone(activityId,phone);
    }


}
