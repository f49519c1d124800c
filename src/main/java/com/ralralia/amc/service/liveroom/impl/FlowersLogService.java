/*
 * Implements the flower-gift log service as a Spring transactional bean that forwards saves,
 * updates, lookups, paging, counts and statistics to FlowersLogDao. Two statistic methods share
 * one bucketing step: they read a count map from the DAO and expand it into 24 hourly points or
 * one point per day. One returns that series as chart JSON, the other streams it as an .xls sheet.
 * The anchor export formats each log into parallel column lists while summing totals, then writes
 * summary, header and record rows to the response.
 */
package com.ralralia.amc.service.liveroom.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.dao.liveroom.FlowersLogDao;
import com.ralralia.amc.model.liveroom.FlowersLog;
import com.ralralia.amc.service.liveroom.IFlowersLogService;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.Workbook;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 鲜花赠送日志Service实现类
 */
@Service
@Transactional
public class FlowersLogService implements IFlowersLogService {

    @Resource
    private FlowersLogDao flowersLogDao;

    /**
     * 添加鲜花赠送日志
     *
     * @param flowersLog
     */
    @Override
    public void addFlowersLog(FlowersLog flowersLog) {
        flowersLogDao.save(flowersLog);
    }

    /**
     * 更新鲜花赠送日志
     *
     * @param flowersLog
     */
    @Override
    public void updateFlowersLog(FlowersLog flowersLog) {
        flowersLogDao.update(flowersLog);
    }

    /**
     * 查找鲜花赠送日志
     *
     * @param id
     * @return
     */
    @Override
    public FlowersLog findFlowersLog(Integer id) {
        return flowersLogDao.get(id);
    }

    /**
     * 根据订单编号查找鲜花赠送日志
     *
     * @param orderNo
     * @return
     */
    @Override
    public FlowersLog findFlowersLogByOrderNo(String orderNo) {
        // The string must match the FlowersLog property name the DAO queries on;
        // findUniqueByProperty expects at most one log per order number.
        return flowersLogDao.findUniqueByProperty("orderNo", orderNo);
    }

    /**
     * 分页查看鲜花赠送日志
     *
     * @param liveRoomId     直播间ID
     * @param anchorLiveId   主播直播间ID
     * @param memberId       会员ID
     * @param memberNickname 会员昵称
     * @param chargeType     计费类型(0:免费,1:扣积分,2:付费)
     * @param isValid        是否有效
     * @param startTime      赠送开始时间
     * @param endTime        赠送结束时间
     * @param nodeCode       节点代码
     * @param pageNo         页码
     * @param pageSize       每页数量
     * @return
     */
    @Override
    public Pagination listFlowersLogs(Integer liveRoomId, Integer anchorLiveId, Integer memberId,
                                      String memberNickname, Integer chargeType,
                                      Boolean isValid, Date startTime, Date endTime,
                                      String nodeCode, Integer pageNo, Integer pageSize) {
        // Passes all eleven filters and the paging values through in the same order; how null
        // filters narrow the query is decided by the DAO.
        return flowersLogDao.listFlowersLogs(liveRoomId, anchorLiveId, memberId, memberNickname, chargeType,
                isValid, startTime, endTime, nodeCode, pageNo, pageSize);
    }

    /**
     * Counts logs matching live room, member and validity by delegating to the DAO; no filtering
     * or defaulting happens here.
     */
    @Override
    public Integer countFlowersLogBycondition(Integer liveRoomId, Integer memberId, Boolean isValid) {
        return flowersLogDao.countFlowersLogBycondition(liveRoomId, memberId, isValid);
    }

    /**
     * Builds one line-chart series of gift counts for a live room. Start and end on the same
     * calendar day give 24 hourly points; any other range gives one point per day from start to
     * end. The counts come from the DAO map, and the result is a one-element JSON array describing
     * the chart, its axes, its total and its single series.
     */
    @Override
    public JSONArray statisticFlowersLog(Integer liveroomId, Date startDate, Date endDate, String name,
                                         HttpServletRequest request) {
        // Both dates go through Calendar so year and day-of-year can be compared; comparing
        // day-of-year alone would treat the same date in different years as one day.
        Calendar c1 = Calendar.getInstance();
        c1.setTime(startDate);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(endDate);
        int startDayOfYear = c1.get(Calendar.DAY_OF_YEAR);
        int endDayOfYear = c2.get(Calendar.DAY_OF_YEAR);
        // The map is looked up with keys "1" to "24" in the hourly view and with yyyy-MM-dd
        // strings in the daily view, so the DAO must key its counts the same way for the chosen
        // view.
        Map<String, Long> map = flowersLogDao.statisticFlowersLog(liveroomId, startDate, endDate, request);
        long beginTime = startDate.getTime();
        long edTime = endDate.getTime();
        // Declared as int while value is long; the compound += casts each sum back to int, which
        // is how this compiles.
        int totle = 0;
        String sd = "";
        long value;
        List<String> xaxislist = new ArrayList<String>();
        List<Long> data = new ArrayList<Long>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String s;
        // Matching year and day-of-year selects the 24-point hourly view keyed "1" to "24". Any
        // other pair gives one point per day keyed yyyy-MM-dd.
        if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && startDayOfYear == endDayOfYear) {
            // value is a primitive long, so every hour key from "1" to "24" must be present in the
            // map, since a missing key cannot be unboxed.
            for (int x = 1; x <= 24; x++) {
                s = String.valueOf(x);
                value = map.get(s);
                totle += value;
                data.add(value);
            }
            // Labels are built in a separate pass in the same 1..24 order, so label i lines up
            // with data point i.
            for (int x = 1; x <= 24; x++) {
                xaxislist.add(x + "点");
            }
        } else {
            // Steps 86400000 ms (24 × 60 × 60 × 1000, one day) from the start instant while not
            // past the end. For example, a start at 23:00 and an end at 01:00 the next day yields
            // only the start day's key, because the second step lands after the end.
            for (long x = beginTime; x <= edTime; x += 86400000) {
                String key = format.format(new Date(x));
                value = map.get(key);
                totle += value;
                xaxislist.add(key);
            }
            // Re-reads the map over the label list just built, so data keeps the same order and
            // length as xaxislist.
            for (String ss : xaxislist) {
                value = map.get(ss);
                data.add(value);
            }
        }
        String titleLi = "直播间送花统计";
        String totletext = "送花总次数";
        String xaxistitle = "时间";
        String yaxistitle = "数量";
        String xaxisunit = null;
        String yaxisunit = "次数";
        // The chart object carries title, total, axis titles and units, and the x labels; its
        // lists array holds a single series.
        JSONArray array = new JSONArray();
        JSONObject line = new JSONObject();
        JSONArray lists1 = new JSONArray();
        JSONObject com1 = new JSONObject();
        line.put("type", "line");
        line.put("title", titleLi);
        line.put("totle", totle);
        line.put("totletext", totletext);
        line.put("xaxistitle", xaxistitle);
        line.put("xaxisunit", xaxisunit);
        line.put("yaxistitle", yaxistitle);
        line.put("yaxisunit", yaxisunit);
        line.put("xaxislist", xaxislist);
        // The caller-supplied name labels the only series, and showInLegend is false, so that name
        // is not drawn in a legend.
        com1.put("name", name);
        com1.put("data", data);
        com1.put("showInLegend", false);
        lists1.add(com1);
        line.put("lists", lists1);
        array.add(line);
        return array;
    }

    /**
     * Streams the same hourly or daily gift counts as statisticFlowersLog into an .xls download.
     * The sheet has a header row, one numbered row per point and a final total row. Any failure,
     * including I/O on the response, is rethrown as a RuntimeException.
     */
    @Override
    public void statisticFlowersLogGetExcel(Integer liveroomId, Date startDate, Date endDate,
                                            String name, HttpServletRequest request, HttpServletResponse response) {
        SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss");
        String fileNameClassify = "StatisticFlowersLog";
        String sheetTitle = "直播间送花统计";
        String filename = "";
        try {
            // The file name is only letters, digits, '_', '-' and '.', which URLEncoder leaves
            // unchanged, so the UTF-8 to GBK round trip in the header also leaves it as is.
            request.setCharacterEncoding("UTF-8");
            filename = fileNameClassify + ff.format(new Date()) + ".xls";
            filename = URLEncoder.encode(filename, "UTF-8");
            response.setHeader("Content-Disposition", "attachment; filename="
                    + new String(filename.getBytes("UTF-8"), "GBK"));
            // 得到输出流
            ServletOutputStream outputStream = response.getOutputStream();
            WritableWorkbook workBook = null;
            WritableSheet sheet = null;
            // 创建工作簿
            workBook = Workbook.createWorkbook(outputStream);
            // One 10-point, non-bold, black cell format with vertical centring is shared by every
            // cell in the sheet.
            WritableFont wf = new WritableFont(WritableFont.createFont("宋体"), 10,
                    WritableFont.NO_BOLD, false, UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
            WritableCellFormat wcf = new WritableCellFormat(wf);
            wcf.setVerticalAlignment(VerticalAlignment.CENTRE);

            Calendar c1 = Calendar.getInstance();
            c1.setTime(startDate);
            Calendar c2 = Calendar.getInstance();
            c2.setTime(endDate);
            int startDayOfYear = c1.get(Calendar.DAY_OF_YEAR);
            int endDayOfYear = c2.get(Calendar.DAY_OF_YEAR);

            Map<String, Long> map = flowersLogDao.statisticFlowersLog(liveroomId, startDate, endDate, request);
            long beginTime = startDate.getTime();
            long edTime = endDate.getTime();
            // Held as long here, so the total row shows the full sum of the per-point counts.
            long totle = 0;
            String[] data = null;
            String sd = "";
            long value;
            List<String> xaxislist = new ArrayList<String>();
            List<Long> dd = new ArrayList<Long>();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String s;
            // Matching year and day-of-year selects the 24-point hourly view keyed "1" to "24". Any
            // other pair gives one point per day keyed yyyy-MM-dd.
            if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && startDayOfYear == endDayOfYear) {
                for (int x = 1; x <= 24; x++) {
                    s = String.valueOf(x);
                    value = map.get(s);
                    totle += value;
                    dd.add(value);
                }
                for (int x = 1; x <= 24; x++) {
                    xaxislist.add(x + "点");
                }
                // The count list is turned into cell text through its toString form. For counts 3,
                // 0 and 5, "[3, 0, 5]" becomes " 3, 0, 5 " and splits on commas into " 3", " 0"
                // and " 5 ", so data[j] pairs with xaxislist.get(j).
                sd = dd.toString();
                String replace = sd.replace("[", " ");
                String replace2 = replace.replace("]", " ");
                data = replace2.split(",");
            } else {
                for (long x = beginTime; x <= edTime; x += 86400000) {
                    String key = format.format(new Date(x));
                    value = map.get(key);
                    totle += value;
                    xaxislist.add(key);
                }
                for (String ss : xaxislist) {
                    value = map.get(ss);
                    dd.add(value);
                }
                sd = dd.toString();
                String replace = sd.replace("[", " ");
                String replace2 = replace.replace("]", " ");
                data = replace2.split(",");
            }
            String st = format.format(new Date(beginTime));
            String et = format.format(new Date(edTime));
            // Column 0 holds the sequence number, column 1 the hour label or date, and column 2
            // the count; row 0 is the header.
            sheet = workBook.createSheet(sheetTitle, 0);
            sheet.setColumnView(0, 10);
            sheet.setColumnView(1, 20);
            sheet.setColumnView(2, 20);
            sheet.addCell(new Label(0, 0, "序号", wcf));
            sheet.addCell(new Label(1, 0, "时间", wcf));
            sheet.addCell(new Label(2, 0, "数量", wcf));
            // Point rows are written only when there is more than one point. The hourly view
            // always has 24; a daily range that yields a single key writes just the header and the
            // total row.
            if (xaxislist.size() > 1) {
                int m = 1;
                for (int j = 0; j < xaxislist.size(); j++) {
                    Label label1 = new Label(0, m, m + "", wcf);
                    Label label2 = new Label(1, m, xaxislist.get(j), wcf);
                    Label label3 = new Label(2, m, data[j], wcf);
                    sheet.addCell(label1);
                    sheet.addCell(label2);
                    sheet.addCell(label3);
                    m++;
                }
            }
            // The total row sits directly after the last point at row size + 1, and its sequence
            // number continues the numbering. The leading space in the count cell matches the
            // split values above.
            Label label1 = new Label(0, xaxislist.size() + 1, (xaxislist.size() + 1) + "", wcf);
            Label label2 = new Label(1, xaxislist.size() + 1, "总数", wcf);
            Label label3 = new Label(2, xaxislist.size() + 1, " " + totle, wcf);
            sheet.addCell(label1);
            sheet.addCell(label2);
            sheet.addCell(label3);
            // The workbook is written, then closed, and only then is the servlet stream flushed
            // and closed, so the whole file reaches the stream before it ends.
            workBook.write();
            workBook.close();
            // 冲刷输出流
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            // Wrapping checked exceptions in a RuntimeException also makes the surrounding Spring
            // transaction roll back under the default rules.
            throw new RuntimeException(e);
        }

    }

    /**
     * 统计鲜花赠送人次
     *
     * @param liveRoomId     直播间ID
     * @param memberId       会员ID
     * @param memberNickname 会员昵称
     * @param chargeType     计费类型(0:免费,1:扣积分,2:付费)
     * @param isValid        是否有效
     * @param startTime      赠送开始时间
     * @param endTime        赠送结束时间
     * @param nodeCode       节点代码
     * @return
     */
    @Override
    public List getStatistics(Integer liveRoomId, Integer memberId, String memberNickname,
                              Integer chargeType, Boolean isValid, Date startTime, Date endTime, String nodeCode) {
        // Forwards the filters unchanged; the DAO decides the shape of each list element.
        return flowersLogDao.getStatistics(liveRoomId, memberId, memberNickname, chargeType, isValid, startTime, endTime, nodeCode);
    }

    /**
     * 分页查看主播鲜花赠送日志
     *
     * @param currentPage    当前页
     * @param pageSize       每页数量
     * @param code           直播间代码
     * @param anchorId       主播ID
     * @param anchorLiveId   主播直播间ID
     * @param memberNickname 会员昵称
     * @param anchorLiveName 主播直播间名字
     * @param chargeType     计费类型(0:免费,1:扣积分,2:付费)
     * @param startTime      赠送开始时间
     * @param endTime        赠送结束时间
     * @return
     */
    @Override
    public Pagination getAnchorFlowersLog(Integer currentPage, Integer pageSize, String code, Integer anchorId,
                                          Integer anchorLiveId, String memberNickname, String anchorLiveName,
                                          Integer chargeType, Date startTime, Date endTime) {
        // Argument order matches the DAO signature exactly, with currentPage and pageSize first.
        return flowersLogDao.getAnchorFlowersLog(currentPage, pageSize, code, anchorId, anchorLiveId,
                memberNickname, anchorLiveName, chargeType, startTime, endTime);
    }

    /**
     * 根据主播ID和主播直播间ID 查询主播鲜花赠送日志
     *
     * @param code         主播号-直播间
     * @param anchorId     主播ID
     * @param anchorLiveId 直播间ID
     * @return
     */
    @Override
    public List listAnchorFlowersLogByAnchorLiveIdOrAnchorId(String code, Integer anchorId, Integer anchorLiveId) {
        // The DAO method takes the live id before the anchor id, the reverse of this method's
        // parameters, so the two are swapped on purpose when passed on.
        return flowersLogDao.getAnchorFlowersLogByAnchorLiveIdOrAnchorId(code, anchorLiveId, anchorId);
    }

    /**
     * 导出主播送礼列表Excel
     *
     * @param code         主播号-直播间
     * @param anchorId     主播ID
     * @param anchorLiveId 主播直播间ID
     * @param request
     * @param response
     */
    @Override
    public void getAnchorFlowersLogExcel(String code, Integer anchorId, Integer anchorLiveId,
                                         HttpServletRequest request, HttpServletResponse response) {
        // Exports an anchor's gift logs as an .xls download. The first row holds total and settled
        // amounts and points, the second holds column titles, and then one numbered row per log
        // follows. A live-room id adds a live-name column and names the sheet after that room.
        SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String fileNameClassify = "StatisticFlowersLog";
        String sheetTitle = "主播秀送礼列表";
        String filename = "";
        try {
            request.setCharacterEncoding("UTF-8");
            filename = fileNameClassify + ff.format(new Date()) + ".xls";
            filename = URLEncoder.encode(filename, "UTF-8");
            response.setHeader("Content-Disposition", "attachment; filename="
                    + new String(filename.getBytes("UTF-8"), "GBK"));
            // 得到输出流
            ServletOutputStream outputStream = response.getOutputStream();
            WritableWorkbook workBook = null;
            WritableSheet sheet = null;
            // 创建工作簿
            workBook = Workbook.createWorkbook(outputStream);
            WritableFont wf = new WritableFont(WritableFont.createFont("宋体"), 10,
                    WritableFont.NO_BOLD, false, UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
            WritableCellFormat wcf = new WritableCellFormat(wf);
            wcf.setVerticalAlignment(VerticalAlignment.CENTRE);

            // Same DAO call and argument order as listAnchorFlowersLogByAnchorLiveIdOrAnchorId;
            // each list below gets one entry per returned log, in this order.
            List<FlowersLog> list = flowersLogDao.getAnchorFlowersLogByAnchorLiveIdOrAnchorId(
                    code, anchorLiveId, anchorId);
            List<String> anchorLiveNames = new ArrayList<String>();
            List<String> memberNicknames = new ArrayList<String>();
            List<String> times = new ArrayList<String>();
            List<String> flowerNames = new ArrayList<String>();
            List<String> chargeTypes = new ArrayList<String>();
            List<Integer> flowerNumbers = new ArrayList<Integer>();
            List<String> numbers = new ArrayList<String>();
            List<String> settlementStatuss = new ArrayList<String>();
            int totalPoints = 0;
            BigDecimal totalAamount = new BigDecimal(0);
            int settlePoints = 0;
            BigDecimal settleAamount = new BigDecimal(0);
            for (FlowersLog f : list) {
                // Live names are gathered only when a live-room id is given, since only that
                // layout has a live-name column. The sheet title ends up as the last record's live
                // name plus "送礼列表".
                if (anchorLiveId != null) {
                    anchorLiveNames.add(f.getAnchorLiveName());
                    sheetTitle = f.getAnchorLiveName() + "送礼列表";
                }
                memberNicknames.add(f.getMemberNickname());
                times.add(sdf.format(f.getCreationTime()));
                flowerNames.add(f.getFlowerName());
                // Charge type 0 shows "无", 1 shows points with "积分" and adds to totalPoints, and 2
                // shows the amount with "元" and adds to totalAamount. The type is unboxed, so it
                // must not be null.
                Integer type = f.getChargeType();
                if (type == 0) {
                    chargeTypes.add("免费");
                    numbers.add("无");
                } else if (type == 1) {
                    chargeTypes.add("扣除积分");
                    numbers.add(f.getPoints().toString() + "积分");
                    totalPoints += f.getPoints();
                } else if (type == 2) {
                    chargeTypes.add("付费");
                    numbers.add(f.getAmount().toString() + "元");
                    // BigDecimal.add returns a new value, so the running total is reassigned each
                    // time.
                    totalAamount = totalAamount.add(f.getAmount());
                }
                flowerNumbers.add(f.getFlowerNumber());
                // Status 0 marks the row unsettled and skips the settled sums. Status 1 adds the
                // record's points or amount to the settled totals by charge type. For example, a
                // settled 10-point gift and an unsettled 5.50 paid gift give totals of 10 points
                // and 5.50, with 10 settled points and 0 settled amount.
                Integer status = f.getSettlementStatus();
                if (status == 0) {
                    settlementStatuss.add("未结算");
                    continue;
                }
                if (status == 1) {
                    settlementStatuss.add("已结算");
                    if (type == 1) {
                        settlePoints += f.getPoints();
                        continue;
                    }
                    if (type == 2) {
                        settleAamount = settleAamount.add(f.getAmount());
                    }
                }
            }
            // The sheet is created after the loop so its title can reflect the record names
            // collected above.
            sheet = workBook.createSheet(sheetTitle, 0);
            if (anchorLiveId != null) {
                sheet.setColumnView(0, 10);
                sheet.setColumnView(1, 20);
                sheet.setColumnView(2, 20);
                sheet.setColumnView(3, 20);
                sheet.setColumnView(4, 20);
                sheet.setColumnView(5, 20);
                sheet.setColumnView(6, 20);
                sheet.setColumnView(7, 20);
                sheet.setColumnView(8, 20);

                // Row 0 pairs each caption with its total: overall amount, overall points, settled
                // amount and settled points in columns 0 to 7.
                sheet.addCell(new Label(0, 0, "送礼总金额：", wcf));
                sheet.addCell(new Label(1, 0, totalAamount.toString(), wcf));
                sheet.addCell(new Label(2, 0, "送礼总积分:", wcf));
                sheet.addCell(new Label(3, 0, String.valueOf(totalPoints), wcf));
                sheet.addCell(new Label(4, 0, "已结算金额：", wcf));
                sheet.addCell(new Label(5, 0, settleAamount.toString(), wcf));
                sheet.addCell(new Label(6, 0, "已结算积分:", wcf));
                sheet.addCell(new Label(7, 0, String.valueOf(settlePoints), wcf));
                sheet.addCell(new Label(0, 1, "序号", wcf));
                sheet.addCell(new Label(1, 1, "直播名称", wcf));
                sheet.addCell(new Label(2, 1, "送礼会员昵称", wcf));
                sheet.addCell(new Label(3, 1, "时间", wcf));
                sheet.addCell(new Label(4, 1, "送礼类型", wcf));
                sheet.addCell(new Label(5, 1, "消费类型", wcf));
                sheet.addCell(new Label(6, 1, "数量", wcf));
                sheet.addCell(new Label(7, 1, "消费金额", wcf));
                sheet.addCell(new Label(8, 1, "是否结算", wcf));
                // Record rows start at row 2 below the summary and title rows, so the sequence
                // number m - 1 begins at 1. Each index i reads the i-th entry of every parallel
                // list.
                int m = 2;
                for (int i = 0; i < list.size(); i++) {
                    Label label1 = new Label(0, m, (m - 1) + "", wcf);
                    Label label2 = new Label(1, m, anchorLiveNames.get(i), wcf);
                    Label label3 = new Label(2, m, memberNicknames.get(i), wcf);
                    Label label4 = new Label(3, m, times.get(i), wcf);
                    Label label5 = new Label(4, m, flowerNames.get(i), wcf);
                    Label label6 = new Label(5, m, chargeTypes.get(i), wcf);
                    Label label7 = new Label(6, m, flowerNumbers.get(i).toString(), wcf);
                    Label label8 = new Label(7, m, numbers.get(i), wcf);
                    Label label9 = new Label(8, m, settlementStatuss.get(i), wcf);

                    sheet.addCell(label1);
                    sheet.addCell(label2);
                    sheet.addCell(label3);
                    sheet.addCell(label4);
                    sheet.addCell(label5);
                    sheet.addCell(label6);
                    sheet.addCell(label7);
                    sheet.addCell(label8);
                    sheet.addCell(label9);
                    m++;
                }
            } else {
                // Without a live-room id the live-name column is dropped, so the same fields shift
                // one column left and only eight columns are set.
                sheet.setColumnView(0, 10);
                sheet.setColumnView(1, 20);
                sheet.setColumnView(2, 20);
                sheet.setColumnView(3, 20);
                sheet.setColumnView(4, 20);
                sheet.setColumnView(5, 20);
                sheet.setColumnView(6, 20);
                sheet.setColumnView(7, 20);
                sheet.addCell(new Label(0, 0, "送礼总金额：", wcf));
                sheet.addCell(new Label(1, 0, totalAamount.toString(), wcf));
                sheet.addCell(new Label(2, 0, "送礼总积分:", wcf));
                sheet.addCell(new Label(3, 0, String.valueOf(totalPoints), wcf));
                sheet.addCell(new Label(4, 0, "已结算金额：", wcf));
                sheet.addCell(new Label(5, 0, settleAamount.toString(), wcf));
                sheet.addCell(new Label(6, 0, "已结算积分:", wcf));
                sheet.addCell(new Label(7, 0, String.valueOf(settlePoints), wcf));
                sheet.addCell(new Label(0, 1, "序号", wcf));
                sheet.addCell(new Label(1, 1, "送礼会员昵称", wcf));
                sheet.addCell(new Label(2, 1, "时间", wcf));
                sheet.addCell(new Label(3, 1, "送礼类型", wcf));
                sheet.addCell(new Label(4, 1, "消费类型", wcf));
                sheet.addCell(new Label(5, 1, "数量", wcf));
                sheet.addCell(new Label(6, 1, "消费金额", wcf));
                sheet.addCell(new Label(7, 1, "是否结算", wcf));
                int m = 2;
                for (int i = 0; i < list.size(); i++) {
                    Label label1 = new Label(0, m, (m - 1) + "", wcf);
                    Label label2 = new Label(1, m, memberNicknames.get(i), wcf);
                    Label label3 = new Label(2, m, times.get(i), wcf);
                    Label label4 = new Label(3, m, flowerNames.get(i), wcf);
                    Label label5 = new Label(4, m, chargeTypes.get(i), wcf);
                    Label label6 = new Label(5, m, flowerNumbers.get(i).toString(), wcf);
                    Label label7 = new Label(6, m, numbers.get(i), wcf);
                    Label label8 = new Label(7, m, settlementStatuss.get(i), wcf);
                    sheet.addCell(label1);
                    sheet.addCell(label2);
                    sheet.addCell(label3);
                    sheet.addCell(label4);
                    sheet.addCell(label5);
                    sheet.addCell(label6);
                    sheet.addCell(label7);
                    sheet.addCell(label8);
                    m++;
                }
            }
            // As in the statistics export, the workbook is written and closed before the servlet
            // stream is flushed and closed.
            workBook.write();
            workBook.close();
            // 冲刷输出流
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
