/*
 * Turns a time-keyed like-count map from the DAO into either line chart JSON or an .xls download.
 * Both methods build an ordered list of x-axis labels and a parallel list of counts, summing a
 * total on the way. searchType 6 reads the 24 keys "1" to "24", and searchType 5 reads one key per
 * day from startTime to endTime, formatted as yyyy-M-d. Any other searchType leaves both lists
 * empty, giving a chart with no points or a sheet with only a header and a totals row of 0. Every
 * key looked up must be present in the map, since each value is unboxed to int.
 */
package com.ralralia.amc.service.statistics.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.dao.statistics.StatisticsTopCountForMongoDBDao;
import com.ralralia.amc.service.statistics.IStatisticsTopCountService;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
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

@Service
@Transactional
public class StatisticsTopCountForMongoDBService implements IStatisticsTopCountService {

    /**
     * Supplies the map; both methods pass it the same six arguments, including the request.
     */
    @Resource
    private StatisticsTopCountForMongoDBDao statisticsTopCountForMongoDBDao;

    /**
     * typeId goes to the DAO as its second argument. name becomes the series name.
     */
    @Override
    public JSONArray statisticsTopCount(Integer searchType, Integer typeId, Integer id, Long startTime, Long endTime,
            String name,HttpServletRequest request) {

        Map<String, Integer> map = statisticsTopCountForMongoDBDao.statisticsTopCount(searchType, typeId, id,
                startTime, endTime, request);
        ArrayList<String> xaxislist = new ArrayList<String>();
        ArrayList<Integer> data = new ArrayList<Integer>();

        int totle = 0;
        int count = 0;
        // 点赞量统计
        String title = "";
        String totletext = "";
        String xaxistitle = "";
        String yaxistitle = "";
        String xaxisunit = null;
        String yaxisunit = null;

        // These labels are fixed whatever searchType is; only xaxisunit changes, set to 点 for the
        // hourly view and left null otherwise.
        title = "直播点赞数统计";
        totletext = "点赞总量";
        xaxistitle = "时间";
        yaxistitle = "点赞量";
        // 按照天统计
        if (searchType == 6) {

            // Hours run 1 to 24, not 0 to 23, so the map must use those keys; the last label is
            // 24点.
            for (int x = 1; x <= 24; x++) {
                String s = String.valueOf(x);
                count = map.get(s);
                totle += count;
                data.add(count);
                xaxislist.add(x + "点");
                xaxisunit = "点";
            }
        } else if (searchType == 5) {
            // yyyy-M-d drops leading zeros, so month 3, day 5 yields a key ending in -3-5, and the
            // map's day keys must match that form.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");

            // Steps one day (86,400,000 ms, which fits in int arithmetic) at a time and includes
            // endTime's day when x reaches it; from one midnight to the midnight three days later
            // this gives 4 keys.
            for (long x = startTime; x <= endTime; x = x + 60 * 60 * 24 * 1000) {
                String key = format.format(new Date(x));
                int value = map.get(key);
                totle += value;
                xaxislist.add(key);
            }
            // A second pass reads the same keys again to fill data in label order.
            for (String s : xaxislist) {
                Integer value = map.get(s);
                data.add(value);
            }
        }

        // The array holds one line-chart object whose single series carries name and the counts.
        JSONArray array = new JSONArray();
        JSONObject line = new JSONObject();// 点赞量折线图
        JSONArray lists1 = new JSONArray();
        JSONObject com1 = new JSONObject();
        line.put("type", "line");
        line.put("title", title);
        line.put("totle", totle);
        line.put("totletext", totletext);
        line.put("xaxistitle", xaxistitle);
        line.put("xaxisunit", xaxisunit);
        line.put("yaxistitle", yaxistitle);
        line.put("yaxisunit", yaxisunit);
        line.put("xaxislist", xaxislist);
        com1.put("name", name);
        com1.put("data", data);
        com1.put("showInLegend", false);
        lists1.add(com1);
        line.put("lists", lists1);
        array.add(line);

        return array;

    }

    @Override
    public void statisticsTopCountGetExcel(Integer searchType, Integer typeId, Integer id, Long startTime, Long endTime,
            String statisticsNum,HttpServletRequest request, HttpServletResponse response) {
        SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss");
        String filename = "";
        String fileNameClassify = "StatisticsTopCount";
        String sheetTitle = "点赞数统计";
        try {
            request.setCharacterEncoding("UTF-8");
            filename = fileNameClassify + ff.format(new Date()) + ".xls";

            // The name holds only letters, digits, '-', '_' and '.', which URL encoding leaves
            // unchanged.
            filename = URLEncoder.encode(filename, "UTF-8");
            // The header is set before getOutputStream so the download name is in place before any
            // body bytes are written.
            response.setHeader("Content-Disposition",
                    "attachment; filename=" + new String(filename.getBytes("UTF-8"), "GBK"));
            ServletOutputStream outputStream = response.getOutputStream();

            WritableWorkbook workBook = null;
            WritableSheet sheet = null;

            // 创建一个工作簿并将其保存到指定的输出流中去。该工作簿类似于Excel中的工作簿。
            workBook = Workbook.createWorkbook(outputStream);
            // 单元格字体：宋体，10号，黑色，非加粗。

            WritableFont wf = new WritableFont(WritableFont.createFont("宋体"), 10, WritableFont.NO_BOLD, false,
                    UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
            // 表示单元格格式的内部表示。

            WritableCellFormat wcf = new WritableCellFormat(wf);
            wcf.setVerticalAlignment(VerticalAlignment.CENTRE);
            Date begin = new Date(startTime);
            Date end = new Date(endTime);
            Calendar calendar1 = new GregorianCalendar();
            calendar1.setTime(begin);
            Calendar calendar2 = new GregorianCalendar();
            calendar2.setTime(end);

            Map<String, Integer> map = statisticsTopCountForMongoDBDao.statisticsTopCount(searchType, typeId, id,
                    startTime, endTime, request);
            ArrayList<String> xaxislist = new ArrayList<String>();
            ArrayList<Integer> dd = new ArrayList<Integer>();
            String[] data = null;
            String sd = null;

            int totle = 0;
            int count = 0;

            // 按照日期统计
            if (searchType == 5) {

                // Uses the same daily walk as the chart: one yyyy-M-d key per day, with the end
                // day included when it is reached.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");

                for (long x = startTime; x <= endTime; x = x + 60 * 60 * 24 * 1000) {
                    String key = format.format(new Date(x));
                    int value = map.get(key);
                    totle += value;
                    xaxislist.add(key);
                }
                for (String s : xaxislist) {
                    Integer value = map.get(s);
                    dd.add(value);
                }
            } else if (searchType == 6) {

                // Hourly keys "1" to "24" become the labels 1点 to 24点.
                for (int x = 1; x <= 24; x++) {
                    String s = String.valueOf(x);
                    count = map.get(s);
                    totle += count;
                    dd.add(count);
                    xaxislist.add(x + "点");
                }
            }
            // Counts become cell strings by splitting List.toString, so [4, 7] yields " 4" and " 7
            // " with their spaces.
            sd = dd.toString();
            String replace = sd.replace("[", " ");
            String replace2 = replace.replace("]", " ");
            data = replace2.split(",");

            // The sheet name gets 日期统计 for searchType 5 or 天统计 for 6; other values keep the base
            // title.
            if (searchType == 5) {
                sheetTitle += "日期统计";
            }
            if (searchType == 6) {
                sheetTitle += "天统计";
            }

            // Three columns: row number, time label and count, with the header in row 0.
            sheet = workBook.createSheet(sheetTitle, 0);
            sheet.setColumnView(0, 10);// 第一列的宽度
            sheet.setColumnView(1, 20);// 第二列的宽度
            sheet.setColumnView(2, 20);// 第三列的宽度

            sheet.addCell(new jxl.write.Label(0, 0, "序号", wcf));
            sheet.addCell(new jxl.write.Label(1, 0, "时间", wcf));
            sheet.addCell(new jxl.write.Label(2, 0, "访问量", wcf));

            // Row m holds item m - 1, so data[j] and xaxislist.get(j) stay aligned.
            if (xaxislist.size() >= 1) {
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
            // The totals row goes at row size + 1 and is numbered like the rows above it; the
            // total is prefixed with a space like the split counts.
            Label label1 = new Label(0, xaxislist.size() + 1, (xaxislist.size() + 1) + "", wcf);
            Label label2 = new Label(1, xaxislist.size() + 1, "总计", wcf);
            Label label3 = new Label(2, xaxislist.size() + 1, " " + totle, wcf);
            sheet.addCell(label1);
            sheet.addCell(label2);
            sheet.addCell(label3);
            // Writing and closing the workbook come before flushing and closing the stream.
            workBook.write();
            workBook.close();
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

}
