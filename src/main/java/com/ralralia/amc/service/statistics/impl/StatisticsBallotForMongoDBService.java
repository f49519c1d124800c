/*
 * Builds ballot option statistics from a map of vote counts per option, fetched from the DAO,
 * either as chart JSON or as an .xls download. Both methods walk the caller's names list in order,
 * take each option's count from the map (0 when absent) and sum a total. ballotitemPV turns the
 * counts into a column chart and a percentage pie chart, while ballotitemPVGetExcel writes one row
 * per option plus a totals row straight into the servlet response. The names list fixes both the
 * order and which options appear, and map entries it does not name are left out.
 */
package com.ralralia.amc.service.statistics.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.dao.statistics.StatisticsBallotForMongoDBDao;
import com.ralralia.amc.service.statistics.IStatisticsBallotService;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
public class StatisticsBallotForMongoDBService implements IStatisticsBallotService {

    /**
     * Supplies the map from option name to vote count for a ballot id; each method calls it once
     * per request.
     */
    @Resource
    private StatisticsBallotForMongoDBDao statisticsBallotForMongoDBDao;

    @Override
    public JSONArray ballotitemPV(Integer ballotId, ArrayList<String> names) {
        Map<String, Integer> map = statisticsBallotForMongoDBDao
                .ballotitemPieChartMap(ballotId);
        ArrayList<String> xaxislist = new ArrayList<String>();
        ArrayList<Integer> data = new ArrayList<Integer>();

        int totle = 0;
        int count = 0;

        for (String string : names) {

            // A name absent from the map gets 0 entered into that same map, so the following get
            // never unboxes null.
            if (!map.containsKey(string)) {
                map.put(string, 0);
            }
            count = map.get(string);
            totle += count;
            xaxislist.add(string);
            data.add(count);
        }
        // The result always holds two objects in this order: the column chart, then the pie chart.
        JSONArray array = new JSONArray();
        JSONObject colum = new JSONObject();// 图1
        JSONArray lists1 = new JSONArray();
        JSONObject com1 = new JSONObject();
        colum.put("type", "column");
        colum.put("title", "投票选项统计");
        colum.put("totle", totle);
        colum.put("totletext", "投票总数");
        colum.put("xaxistitle", "选项");
        colum.put("xaxisunit", null);
        colum.put("yaxistitle", "票数");
        colum.put("yaxisunit", "票");
        colum.put("xaxislist", xaxislist);
        com1.put("name", "投票数");
        com1.put("data", data);
        lists1.add(com1);
        colum.put("lists", lists1);
        array.add(colum);

        JSONObject pie = new JSONObject();// 投票占比饼图
        JSONArray listsp = new JSONArray();
        pie.put("type", "pie");
        pie.put("title", "选项投票数占比");
        pie.put("totle", totle);
        pie.put("totletext", "投票总数");
        pie.put("sortype", "占有率");
        int p;
        double pd = 0;
        // Index i of data matches names.get(i) because both lists were filled in the same loop
        // over names.
        for (int i = 0; i < data.size(); i++) {
            JSONObject comp = new JSONObject();
            p = data.get(i);
            // A zero total would make 0.0/0 give NaN, so every slice is 0 instead.
            if (totle == 0) {
                pd = 0;
            } else {
                pd = (double) p / totle;
            }
            // Rounds to two decimals half-up; for 1 vote of 3, pd*100 is 33.333… and y becomes
            // 33.33.
            BigDecimal bg = new BigDecimal(pd * 100);
            double f1 = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            comp.put("name", names.get(i));
            comp.put("y", f1);
            comp.put("sliced", false);
            comp.put("selected", false);
            listsp.add(comp);
        }
        pie.put("lists", listsp);
        array.add(pie);
        return array;

    }

    @Override
    public void ballotitemPVGetExcel(Integer ballotId, ArrayList<String> names, HttpServletRequest request,
            HttpServletResponse response) {
        SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss");
        String filename = "";
        String fileNameClassify = "BallotItemStatistics";
        String sheetTitle = "投票选项统计";
        try {
            request.setCharacterEncoding("UTF-8");
            filename = fileNameClassify + ff.format(new Date()) + ".xls";

            // The name holds only letters, digits, '-', '_' and '.', all of which URL encoding
            // leaves unchanged.
            filename = URLEncoder.encode(filename, "UTF-8");
            // The header is set before the output stream is obtained and written, because headers
            // cannot change once body bytes are committed.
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

            // Repeats the counting pass of ballotitemPV, because this method fetches its own map.
            Map<String, Integer> map = statisticsBallotForMongoDBDao
                    .ballotitemPieChartMap(ballotId);
            ArrayList<String> xaxislist = new ArrayList<String>();
            ArrayList<String> zb = new ArrayList<String>();
            ArrayList<Integer> data = new ArrayList<Integer>();

            int totle = 0;
            int count = 0;
            String[] dd = null;
            String sd = null;

            for (String string : names) {

                if (!map.containsKey(string)) {
                    map.put(string, 0);
                }
                count = map.get(string);
                totle += count;
                xaxislist.add(string);
                data.add(count);
            }
            // Vote counts become strings by splitting List.toString: [3, 5] turns into " 3, 5 "
            // and then " 3" and " 5 ", so the cells keep the surrounding spaces.
            sd = data.toString();
            String replace = sd.replace("[", " ");
            String replace2 = replace.replace("]", " ");
            dd = replace2.split(",");

            int p;
            double pd = 0;
            for (int i = 0; i < data.size(); i++) {
                p = data.get(i);
                // With no votes, every share is written as 0.00% instead of dividing by zero.
                if (totle == 0) {
                    zb.add("0.00%");
                } else {
                    pd = (double) p / totle;
                    // For 1 vote of 3, pd*100 = 33.333… formats as "33.33%".
                    DecimalFormat df = new DecimalFormat("0.00");// 格式化小数，不足的补0
                    String bfb = df.format(pd * 100).toString() + "%";// 返回的是String类型的
                    zb.add(bfb);
                }

            }
            sheet = workBook.createSheet(sheetTitle, 0);
            sheet.setColumnView(0, 10);// 第一列的宽度
            sheet.setColumnView(1, 20);// 第二列的宽度
            sheet.setColumnView(2, 20);// 第三列的宽度
            sheet.setColumnView(3, 20);// 第四列的宽度
            sheet.addCell(new jxl.write.Label(0, 0, "序号", wcf));
            sheet.addCell(new jxl.write.Label(1, 0, "选项", wcf));
            sheet.addCell(new jxl.write.Label(2, 0, "票数", wcf));
            sheet.addCell(new jxl.write.Label(3, 0, "占比", wcf));

            // Row m, counting from 1, holds option j = m - 1, and dd and zb share that index
            // because all the lists follow names.
            if (xaxislist.size() >= 1) {
                int m = 1;
                for (int j = 0; j < xaxislist.size(); j++) {
                    Label label1 = new Label(0, m, m + "", wcf);
                    Label label2 = new Label(1, m, xaxislist.get(j), wcf);
                    Label label3 = new Label(2, m, dd[j], wcf);
                    Label label4 = new Label(3, m, zb.get(j), wcf);
                    sheet.addCell(label1);
                    sheet.addCell(label2);
                    sheet.addCell(label3);
                    sheet.addCell(label4);
                    m++;
                }
            }
            // The totals row sits just below the last option at row names.size() + 1, and its
            // share is the fixed text 100%.
            Label label1 = new Label(0, xaxislist.size() + 1, (xaxislist.size() + 1) + "", wcf);
            Label label2 = new Label(1, xaxislist.size() + 1, "总计", wcf);
            Label label3 = new Label(2, xaxislist.size() + 1, " " + totle, wcf);
            Label label4 = new Label(3, xaxislist.size() + 1, "100%", wcf);
            sheet.addCell(label1);
            sheet.addCell(label2);
            sheet.addCell(label3);
            sheet.addCell(label4);
            // write must come before close, and the workbook is closed before the stream is
            // flushed and closed.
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
