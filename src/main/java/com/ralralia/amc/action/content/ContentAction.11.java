package com.ralralia.amc.action.content;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.advertisement.StartAd;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.advertisement.IStartAdService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.special.ISpecialService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Admin controller for content listings. The export below queries one service per content type and
 * writes the results into a single sheet.
 */
@Controller
@Api(value = "管理端根据搜索条件获取业务管理下的内容列表,异步查询单条资讯对应的mongo访问量数据,根据微信内容地址获取内容", tags = { "资讯管理Action" })
public class ContentAction {

	
	// One service per content type. The export calls each with the same editor id and time range.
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
	private IActivityService activityService;
	@Resource
	private IDrawRaffleService drawRaffleService;
	@Resource
	private IBallotService ballotService;
	@Resource
	private IOuterLinkService outerLinkService;
	@Resource
	private IStartAdService startAdService;
	
	/**
	 * 导出编辑绩效详情
	 * @param contentType
	 * @param memberId
	 * @param searchStartTime
	 * @param searchEndTime
	 * @param request
	 * @param response
	 */
	@SuppressWarnings({ "unused", "deprecation" })
	@ApiOperation(value = "编辑绩效详情 导出", notes = "编辑绩效详情 导出")
	@ApiImplicitParams({
		@ApiImplicitParam(name="contentType", value="内容类型"),
		@ApiImplicitParam(name="memberName", value="编辑名称"),
		@ApiImplicitParam(name="memberId", value="编辑Id"),
		@ApiImplicitParam(name="searchStartTime", value="开始时间"),
		@ApiImplicitParam(name="searchEndTime", value="结束时间"),
		@ApiImplicitParam(name="request", value="request请求"),
		@ApiImplicitParam(name="response", value="response请求")
	})
	@RequestMapping(value = "/content/exportExcelPerformanceInDetail.do", method = RequestMethod.POST)
	public @ResponseBody void exportExcelPerformanceInDetail(String contentType, String memberName, Integer memberId, String searchStartTime,
			String searchEndTime, HttpServletRequest request, HttpServletResponse response) {
		
		// Streams an .xls of the items one editor created within a time range, grouped into one
		// section per content type. The formatter is local, so each request gets its own instance.
		SimpleDateFormat ff = new SimpleDateFormat("yyyyMMdd_HH.mm.ss");
		ArrayList<Integer> contentTypes = new ArrayList<Integer>();
		// "0" means every type code that has a branch below. Any other value is read as a
		// comma-separated list of codes. A null contentType throws here, before the try, so no
		// file is written.
		if(contentType.equals("0")) {
			//全部
			contentTypes.add(1);
			contentTypes.add(2);
			contentTypes.add(3);
			contentTypes.add(4);
			contentTypes.add(5);
			contentTypes.add(6);
			contentTypes.add(7);
			contentTypes.add(8);
			contentTypes.add(10);
			contentTypes.add(12);
		} else {
			// Codes are parsed in the given order, and that order sets the order of sections in
			// the sheet. A repeated code adds its section twice, and a code with no branch below
			// adds nothing. A blank or non-numeric entry, as in "1,,2", throws
			// NumberFormatException outside the try. Trailing commas are dropped by split and
			// cause no error.
			String[] ctype = contentType.split(",");
			for(String string : ctype) {
				contentTypes.add(Integer.parseInt(string));
			}
		}
		String filename = "";
		String sheetTitle = "编辑绩效详情";
		try {
			
			request.setCharacterEncoding("UTF-8");
			
			// A null memberName yields a name starting with "null_". The time part follows
			// yyyyMMdd_HH.mm.ss and uses dots, not colons.
			filename = memberName + "_" + ff.format(new Date());;
			// The name is encoded with the platform default charset and the bytes are re-read as
			// ISO-8859-1, one header character per byte. Non-ASCII names thus pass through the
			// header byte for byte. ".xls" is appended after that step.
			response.setHeader("Content-Disposition",
					"attachment; filename=" + new String(filename.getBytes(), "iso-8859-1") + ".xls");
			ServletOutputStream outputStream = response.getOutputStream();
			WritableWorkbook workBook = null;
			WritableSheet sheet = null;
			// The workbook writes straight into the response stream. No bytes of the sheet are
			// produced until write() is called below.
			workBook = Workbook.createWorkbook(outputStream);

			// wcf, 10 pt plain, is used for the header row and every data cell. twcf, 12 pt bold,
			// is used only for the section labels in column 0.
			WritableFont wf = new WritableFont(WritableFont.createFont("宋体"), 10, WritableFont.NO_BOLD, false,
					UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
			WritableCellFormat wcf = new WritableCellFormat(wf);
			wcf.setVerticalAlignment(VerticalAlignment.CENTRE);

			WritableFont twf = new WritableFont(WritableFont.createFont("宋体"), 12, WritableFont.BOLD, false,
					UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
			WritableCellFormat twcf = new WritableCellFormat(twf);
			twcf.setVerticalAlignment(VerticalAlignment.CENTRE);
			// One sheet only, at index 0, titled by sheetTitle.
			sheet = workBook.createSheet(sheetTitle, 0);

			// Widths are in characters, and column indices match the header cells below.
			sheet.setColumnView(0, 14);
			sheet.setColumnView(1, 5);
			sheet.setColumnView(2, 40);
			sheet.setColumnView(3, 20);
			sheet.setColumnView(4, 15);
			sheet.setColumnView(5, 8);
			sheet.setColumnView(6, 8);
			sheet.setColumnView(7, 30);
			
			// The header goes in row 0, which is why m starts at 1.
			sheet.addCell(new Label(0, 0, "类型", wcf));
			sheet.addCell(new Label(1, 0, "序号", wcf));
			sheet.addCell(new Label(2, 0, "标题", wcf));
			sheet.addCell(new Label(3, 0, "创建时间", wcf));
			sheet.addCell(new Label(4, 0, "来源", wcf));
			sheet.addCell(new Label(5, 0, "访问量", wcf));
			sheet.addCell(new Label(6, 0, "评论数", wcf));
			sheet.addCell(new Label(7, 0, "所属栏目", wcf));
			
			// m is the next free sheet row and is shared by all sections, so sections stack one
			// under another. Each section takes one label row plus one row per item. With 3
			// activities and then 2 raffles, the activity label sits on row 1 and its items on
			// rows 2 to 4. The raffle label is on row 5 and its items on rows 6 and 7.
			int m = 1;
			Date date = DateUtil.getDate(searchStartTime);
			Date date2 = DateUtil.getDate("2017-12-13 12:10:00");
			// Only the start is raised to the fixed lower bound; the end time is passed on
			// unchanged. Every query below therefore runs with the later of the two start times.
			if (date.getTime() < date2.getTime()) {
				searchStartTime = "2017-12-13 12:10:00";
			}
			for (int i = 0; i < contentTypes.size(); i++) {
				// contentTypes holds Integer values, and comparing one with an int literal unboxes
				// it. So == compares values here, not references.
				if (contentTypes.get(i) == 1) {
					//活动
					List<Activity> activitys = activityService.findActivitiesByDateAndNodeUserId(memberId,
							searchStartTime, searchEndTime);
					// A null list skips the whole section, label included. An empty list still
					// writes the label row, with no items under it.
					if (activitys != null) {
						Label label0 = new Label(0, m, "活动", twcf);
						sheet.addCell(label0);
						m++;
						
						for (int j = 0; j < activitys.size(); j++) {
							
							// The serial number restarts at 1 in each section. 1+j+"" adds before
							// it concatenates, so j = 0 gives "1", not "01".
							Label label1 = new Label(1, m, 1+j+"", wcf);
							
							Label label2 = new Label(2, m, activitys.get(j).getActivityName(), wcf);
							
							Date creationTime = activitys.get(j).getCreationTime();
							String str = DateUtil.dateToStr(creationTime, "yyyy-MM-dd HH:mm:ss");
							Label label3 = new Label(3, m, str, wcf);
							
							// Activities carry no source, so this column stays blank.
							Label label4 = new Label(4, m, "", wcf);
							
							Label label5 = null;
							// Counts are written as text cells, not numbers, and a missing count
							// shows as "0".
							if (activitys.get(j).getPlayCount() != null) {
								label5 = new Label(5, m, activitys.get(j).getPlayCount().toString(), wcf);
							} else {
								label5 = new Label(5, m, "0", wcf);
							}
							Label label6 = null;
							if (activitys.get(j).getCommentCount() != null) {
								label6 = new Label(6, m, activitys.get(j).getCommentCount().toString(), wcf);
							} else {
								label6 = new Label(6, m, "0", wcf);
							}
							// columnName holds a JSON array of objects, and their "name" values
							// are joined with commas. [{"name":"A"},{"name":"B"}] becomes "A,B".
							// An entry without "name" contributes "null", and an empty array
							// leaves the cell blank.
							String json = activitys.get(j).getColumnName();
							String columnName = "";
							if(json != null) {
								// Text that is not a JSON array makes parseArray throw. The catch
								// below then ends the export before the workbook is written.
								JSONArray fromObject = JSONArray.parseArray(json);
								for(int k = 0; k < fromObject.size(); k++) {
									JSONObject jsonObject = fromObject.getJSONObject(k);
									columnName += jsonObject.getString("name") + ",";
								}
							}
							String names = "";
							// Drops the trailing comma left by the loop. The length check keeps
							// substring from running on an empty string.
							if(columnName.length() > 0) {
								names = columnName.substring(0, columnName.length() - 1);
							}
							Label label7 = new Label(7, m, names, wcf);
							// All eight cells of the row are added together, after every value has
							// been worked out.
							sheet.addCell(label1);
							sheet.addCell(label2);
							sheet.addCell(label3);
							sheet.addCell(label4);
							sheet.addCell(label5);
							sheet.addCell(label6);
							sheet.addCell(label7);
							m++;
						}
					}

				}else if (contentTypes.get(i) == 2) {
					//抽奖
					List<DrawRaffle> drawRaffles = drawRaffleService.findActivitiesByDateAndNodeUserId(memberId,
							searchStartTime, searchEndTime);
					if (drawRaffles != null) {
						Label label0 = new Label(0, m, "抽奖", twcf);
						sheet.addCell(label0);
						m++;
						for (int j = 0; j < drawRaffles.size(); j++) {
							Label label1 = new Label(1, m, 1+j+"", wcf);
							
							Label label2 = new Label(2, m, drawRaffles.get(j).getRaffleName(), wcf);
							
							Date creationTime = drawRaffles.get(j).getCreationTime();
							String str = DateUtil.dateToStr(creationTime, "yyyy-MM-dd HH:mm:ss");
							Label label3 = new Label(3, m, str, wcf);
							
							Label label4 = new Label(4, m, "", wcf);
							
							Label label5 = null;
							if (drawRaffles.get(j).getPlayCount() != null) {
								label5 = new Label(5, m, drawRaffles.get(j).getPlayCount().toString(), wcf);
							} else {
								label5 = new Label(5, m, "0", wcf);
							}
							Label label6 = null;
							if (drawRaffles.get(j).getCommentCount() != null) {
								label6 = new Label(6, m, drawRaffles.get(j).getCommentCount().toString(), wcf);
							} else {
								label6 = new Label(6, m, "0", wcf);
							}
							String json = drawRaffles.get(j).getColumnName();
							String columnName = "";
							if(json != null) {
								JSONArray fromObject = JSONArray.parseArray(json);
								for(int k = 0; k < fromObject.size(); k++) {
									JSONObject jsonObject = fromObject.getJSONObject(k);
									columnName += jsonObject.getString("name") + ",";
								}
							}
							String names = "";
							if(columnName.length() > 0) {
								names = columnName.substring(0, columnName.length() - 1);
							}
							Label label7 = new Label(7, m, names, wcf);
							sheet.addCell(label1);
							sheet.addCell(label2);
							sheet.addCell(label3);
							sheet.addCell(label4);
							sheet.addCell(label5);
							sheet.addCell(label6);
							sheet.addCell(label7);
							m++;
						}
					}

				}else if (contentTypes.get(i) == 3) {
					//投票
					List<Ballot> ballots = ballotService.findActivitiesByDateAndNodeUserId(memberId,
							searchStartTime, searchEndTime);
					if (ballots != null) {
						Label label0 = new Label(0, m, "投票", twcf);
						sheet.addCell(label0);
						m++;
						for (int j = 0; j < ballots.size(); j++) {
							Label label1 = new Label(1, m, 1+j+"", wcf);
							
							Label label2 = new Label(2, m, ballots.get(j).getTitle(), wcf);
							
							Date creationTime = ballots.get(j).getCreationTime();
							String str = DateUtil.dateToStr(creationTime, "yyyy-MM-dd HH:mm:ss");
							Label label3 = new Label(3, m, str, wcf);
							
							Label label4 = new Label(4, m, "", wcf);
							
							Label label5 = null;
							if (ballots.get(j).getPlayCount() != null) {
								label5 = new Label(5, m, ballots.get(j).getPlayCount().toString(), wcf);
							} else {
								label5 = new Label(5, m, "0", wcf);
							}
							Label label6 = null;
							if (ballots.get(j).getCommentCount() != null) {
								label6 = new Label(6, m, ballots.get(j).getCommentCount().toString(), wcf);
							} else {
								label6 = new Label(6, m, "0", wcf);
							}
							String json = ballots.get(j).getColumnName();
							String columnName = "";
							if(json != null) {
								JSONArray fromObject = JSONArray.parseArray(json);
								for(int k = 0; k < fromObject.size(); k++) {
									JSONObject jsonObject = fromObject.getJSONObject(k);
									columnName += jsonObject.getString("name") + ",";
								}
							}
							String names = "";
							if(columnName.length() > 0) {
								names = columnName.substring(0, columnName.length() - 1);
							}
							Label label7 = new Label(7, m, names, wcf);
							sheet.addCell(label1);
							sheet.addCell(label2);
							sheet.addCell(label3);
							sheet.addCell(label4);
							sheet.addCell(label5);
							sheet.addCell(label6);
							sheet.addCell(label7);
							m++;
						}
					}

				}else if (contentTypes.get(i) == 4) {
					//直播
					List<LiveRoom> liveRooms = liveRoomService.findActivitiesByDateAndNodeUserId(memberId,
							searchStartTime, searchEndTime);
					if (liveRooms != null) {
						Label label0 = new Label(0, m, "直播", twcf);
						sheet.addCell(label0);
						m++;
						for (int j = 0; j < liveRooms.size(); j++) {
							Label label1 = new Label(1, m, 1+j+"", wcf);
							
							Label label2 = new Label(2, m, liveRooms.get(j).getTitle(), wcf);
							
							Date creationTime = liveRooms.get(j).getCreationTime();
							String str = DateUtil.dateToStr(creationTime, "yyyy-MM-dd HH:mm:ss");
							Label label3 = new Label(3, m, str, wcf);
							
							Label label4 = new Label(4, m, "", wcf);
							Label label5 = null;
							if (liveRooms.get(j).getPlayCount() != null) {
								label5 = new Label(5, m, liveRooms.get(j).getPlayCount().toString(), wcf);
							} else {
								label5 = new Label(5, m, "0", wcf);
							}
							Label label6 = null;
							if (liveRooms.get(j).getCommentCount() != null) {
								label6 = new Label(6, m, liveRooms.get(j).getCommentCount().toString(), wcf);
							} else {
								label6 = new Label(6, m, "0", wcf);
							}
							String json = liveRooms.get(j).getColumnName();
							String columnName = "";
							if(json != null) {
								JSONArray fromObject = JSONArray.parseArray(json);
								for(int k = 0; k < fromObject.size(); k++) {
									JSONObject jsonObject = fromObject.getJSONObject(k);
									columnName += jsonObject.getString("name") + ",";
								}
							}
							String names = "";
							if(columnName.length() > 0) {
								names = columnName.substring(0, columnName.length() - 1);
							}
							Label label7 = new Label(7, m, names, wcf);
							sheet.addCell(label1);
							sheet.addCell(label2);
							sheet.addCell(label3);
							sheet.addCell(label4);
							sheet.addCell(label5);
							sheet.addCell(label6);
							sheet.addCell(label7);
							m++;
						}
					}

				} else if (contentTypes.get(i) == 5) {
					//图文
					List<ImageText> imageTexts = imageTextService.findActivitiesByDateAndNodeUserId(memberId,
							searchStartTime, searchEndTime);
					if (imageTexts != null) {
						Label label0 = new Label(0, m, "图文", twcf);
						sheet.addCell(label0);
						m++;
						for (int j = 0; j < imageTexts.size(); j++) {
							Label label1 = new Label(1, m, 1+j+"", wcf);
							
							Label label2 = new Label(2, m, imageTexts.get(j).getTitle(), wcf);
							
							Date creationTime = imageTexts.get(j).getCreationTime();
							String str = DateUtil.dateToStr(creationTime, "yyyy-MM-dd HH:mm:ss");
							Label label3 = new Label(3, m, str, wcf);
							
							Label label4 = null;
							// Image texts carry a source; a null one leaves the cell blank.
							if (imageTexts.get(j).getSource() != null) {
								label4 = new Label(4, m, imageTexts.get(j).getSource(), wcf);
							} else {
								label4 = new Label(4, m, "", wcf);
							}
							
							Label label5 = null;
							if (imageTexts.get(j).getPlayCount() != null) {
								label5 = new Label(5, m, imageTexts.get(j).getPlayCount().toString(), wcf);
							} else {
								label5 = new Label(5, m, "0", wcf);
							}
							Label label6 = null;
							if (imageTexts.get(j).getCommentCount() != null) {
								label6 = new Label(6, m, imageTexts.get(j).getCommentCount().toString(), wcf);
							} else {
								label6 = new Label(6, m, "0", wcf);
							}
							String json = imageTexts.get(j).getColumnName();
							String columnName = "";
							if(json != null) {
								JSONArray fromObject = JSONArray.parseArray(json);
								for(int k = 0; k < fromObject.size(); k++) {
									JSONObject jsonObject = fromObject.getJSONObject(k);
									columnName += jsonObject.getString("name") + ",";
								}
							}
							String names = "";
							if(columnName.length() > 0) {
								names = columnName.substring(0, columnName.length() - 1);
							}
							Label label7 = new Label(7, m, names, wcf);
							sheet.addCell(label1);
							sheet.addCell(label2);
							sheet.addCell(label3);
							sheet.addCell(label4);
							sheet.addCell(label5);
							sheet.addCell(label6);
							sheet.addCell(label7);
							m++;
						}
					}

				} else if (contentTypes.get(i) == 6) {
					//图集
					List<Atlas> atlass = atlasService.findActivitiesByDateAndNodeUserId(memberId,
							searchStartTime, searchEndTime);
					if (atlass != null) {
						Label label0 = new Label(0, m, "图集", twcf);
						sheet.addCell(label0);
						m++;
						for (int j = 0; j < atlass.size(); j++) {
							Label label1 = new Label(1, m, 1+j+"", wcf);
							
							Label label2 = new Label(2, m, atlass.get(j).getTitle(), wcf);
							
							Date creationTime = atlass.get(j).getCreationTime();
							String str = DateUtil.dateToStr(creationTime, "yyyy-MM-dd HH:mm:ss");
							Label label3 = new Label(3, m, str, wcf);
							
							Label label4 = null;
							if (atlass.get(j).getSource() != null) {
								label4 = new Label(4, m, atlass.get(j).getSource(), wcf);
							} else {
								label4 = new Label(4, m, "", wcf);
							}
							Label label5 = null;
							if (atlass.get(j).getPlayCount() != null) {
								label5 = new Label(5, m, atlass.get(j).getPlayCount().toString(), wcf);
							} else {
								label5 = new Label(5, m, "0", wcf);
							}
							Label label6 = null;
							if (atlass.get(j).getCommentCount() != null) {
								label6 = new Label(6, m, atlass.get(j).getCommentCount().toString(), wcf);
							} else {
								label6 = new Label(6, m, "0", wcf);
							}
							String json = atlass.get(j).getColumnName();
							String columnName = "";
							if(json != null) {
								JSONArray fromObject = JSONArray.parseArray(json);
								for(int k = 0; k < fromObject.size(); k++) {
									JSONObject jsonObject = fromObject.getJSONObject(k);
									columnName += jsonObject.getString("name") + ",";
								}
							}
							String names = "";
							if(columnName.length() > 0) {
								names = columnName.substring(0, columnName.length() - 1);
							}
							Label label7 = new Label(7, m, names, wcf);
							sheet.addCell(label1);
							sheet.addCell(label2);
							sheet.addCell(label3);
							sheet.addCell(label4);
							sheet.addCell(label5);
							sheet.addCell(label6);
							sheet.addCell(label7);
							m++;
						}
					}

				} else if (contentTypes.get(i) == 7) {
					//专题
					List<Special> specials = specialService.findActivitiesByDateAndNodeUserId(memberId,
							searchStartTime, searchEndTime);
					if (specials != null) {
						Label label0 = new Label(0, m, "专题", twcf);
						sheet.addCell(label0);
						m++;
						for (int j = 0; j < specials.size(); j++) {
							Label label1 = new Label(1, m, 1+j+"", wcf);
							Label label2 = new Label(2, m, specials.get(j).getSpecialTitle(), wcf);
							Date creationTime = specials.get(j).getCreationTime();
							String str = DateUtil.dateToStr(creationTime, "yyyy-MM-dd HH:mm:ss");
							Label label3 = new Label(3, m, str, wcf);
							Label label4 = new Label(4, m, "", wcf);
							
							Label label5 = null;
							if (specials.get(j).getPlayCount() != null) {
								label5 = new Label(5, m, specials.get(j).getPlayCount().toString(), wcf);
							} else {
								label5 = new Label(5, m, "0", wcf);
							}
							// Specials leave the comment count blank rather than "0", while a
							// missing play count still shows "0".
							Label label6 = new Label(6, m, "", wcf);
							String json = specials.get(j).getColumnName();
							String columnName = "";
							if(json != null) {
								JSONArray fromObject = JSONArray.parseArray(json);
								for(int k = 0; k < fromObject.size(); k++) {
									JSONObject jsonObject = fromObject.getJSONObject(k);
									columnName += jsonObject.getString("name") + ",";
								}
							}
							String names = "";
							if(columnName.length() > 0) {
								names = columnName.substring(0, columnName.length() - 1);
							}
							Label label7 = new Label(7, m, names, wcf);
							sheet.addCell(label1);
							sheet.addCell(label2);
							sheet.addCell(label3);
							sheet.addCell(label4);
							sheet.addCell(label5);
							sheet.addCell(label6);
							sheet.addCell(label7);
							m++;
						}
					}

				} else if (contentTypes.get(i) == 8) {
					//占位广告
					List<PlaceholderAd> placeholderAds = placeholderService.findActivitiesByDateAndNodeUserId(memberId,
							searchStartTime, searchEndTime);
					if (placeholderAds != null) {
						Label label0 = new Label(0, m, "占位广告", twcf);
						sheet.addCell(label0);
						m++;
						for (int j = 0; j < placeholderAds.size(); j++) {
							Label label1 = new Label(1, m, 1+j+"", wcf);
							Label label2 = new Label(2, m, placeholderAds.get(j).getTitle(), wcf);
							Date creationTime = placeholderAds.get(j).getCreationTime();
							String str = DateUtil.dateToStr(creationTime, "yyyy-MM-dd HH:mm:ss");
							Label label3 = new Label(3, m, str, wcf);
							Label label4 = new Label(4, m, "", wcf);
							
							Label label5 = null;
							if (placeholderAds.get(j).getPlayCount() != null) {
								label5 = new Label(5, m, placeholderAds.get(j).getPlayCount().toString(), wcf);
							} else {
								label5 = new Label(5, m, "0", wcf);
							}
							// Placeholder ads, like specials, leave the comment count blank.
							Label label6 = new Label(6, m, "", wcf);
							String json = placeholderAds.get(j).getColumnName();
							String columnName = "";
							if(json != null) {
								JSONArray fromObject = JSONArray.parseArray(json);
								for(int k = 0; k < fromObject.size(); k++) {
									JSONObject jsonObject = fromObject.getJSONObject(k);
									columnName += jsonObject.getString("name") + ",";
								}
							}
							String names = "";
							if(columnName.length() > 0) {
								names = columnName.substring(0, columnName.length() - 1);
							}
							Label label7 = new Label(7, m, names, wcf);
							sheet.addCell(label1);
							sheet.addCell(label2);
							sheet.addCell(label3);
							sheet.addCell(label4);
							sheet.addCell(label5);
							sheet.addCell(label6);
							sheet.addCell(label7);
							m++;
						}
					}

				} else if (contentTypes.get(i) == 10) {
					//启动广告
					List<StartAd> startAds = startAdService.findActivitiesByDateAndNodeUserId(memberId,
							searchStartTime, searchEndTime);
					if (startAds != null) {
						Label label0 = new Label(0, m, "启动页广告", twcf);
						sheet.addCell(label0);
						m++;
						for (int j = 0; j < startAds.size(); j++) {
							Label label1 = new Label(1, m, 1+j+"", wcf);
							Label label2 = new Label(2, m, startAds.get(j).getTitle(), wcf);
							Date creationTime = startAds.get(j).getCreationTime();
							String str = DateUtil.dateToStr(creationTime, "yyyy-MM-dd HH:mm:ss");
							Label label3 = new Label(3, m, str, wcf);
							Label label4 = new Label(4, m, "", wcf);
							// Start ads leave both the visit count and the comment count blank.
							Label label5 = new Label(5, m, "", wcf);
							Label label6 = new Label(6, m, "", wcf);
							String json = startAds.get(j).getColumnName();
							String columnName = "";
							if(json != null) {
								JSONArray fromObject = JSONArray.parseArray(json);
								for(int k = 0; k < fromObject.size(); k++) {
									JSONObject jsonObject = fromObject.getJSONObject(k);
									columnName += jsonObject.getString("name") + ",";
								}
							}
							String names = "";
							if(columnName.length() > 0) {
								names = columnName.substring(0, columnName.length() - 1);
							}
							Label label7 = new Label(7, m, names, wcf);
							sheet.addCell(label1);
							sheet.addCell(label2);
							sheet.addCell(label3);
							sheet.addCell(label4);
							sheet.addCell(label5);
							sheet.addCell(label6);
							sheet.addCell(label7);
							m++;
						}
					}

				} else if (contentTypes.get(i) == 12) {
					//外链
					List<OuterLink> outerLinks = outerLinkService.findActivitiesByDateAndNodeUserId(memberId,
							searchStartTime, searchEndTime);
					if (outerLinks != null) {
						Label label0 = new Label(0, m, "外链", twcf);
						sheet.addCell(label0);
						m++;
						for (int j = 0; j < outerLinks.size(); j++) {
							Label label1 = new Label(1, m, 1+j+"", wcf);
							Label label2 = new Label(2, m, outerLinks.get(j).getTitle(), wcf);
							Date creationTime = outerLinks.get(j).getCreationTime();
							String str = DateUtil.dateToStr(creationTime, "yyyy-MM-dd HH:mm:ss");
							Label label3 = new Label(3, m, str, wcf);
							Label label4 = null;
							if (outerLinks.get(j).getSource() != null) {
								label4 = new Label(4, m, outerLinks.get(j).getSource(), wcf);
							} else {
								label4 = new Label(4, m, "", wcf);
							}
							Label label5 = null;
							if (outerLinks.get(j).getPlayCount() != null) {
								label5 = new Label(5, m, outerLinks.get(j).getPlayCount().toString(), wcf);
							} else {
								label5 = new Label(5, m, "0", wcf);
							}
							// External links fill in source and visit count but leave the comment
							// count blank.
							Label label6 = new Label(6, m, "", wcf);
							String json = outerLinks.get(j).getColumnName();
							String columnName = "";
							if(json != null) {
								JSONArray fromObject = JSONArray.parseArray(json);
								for(int k = 0; k < fromObject.size(); k++) {
									JSONObject jsonObject = fromObject.getJSONObject(k);
									columnName += jsonObject.getString("name") + ",";
								}
							}
							String names = "";
							if(columnName.length() > 0) {
								names = columnName.substring(0, columnName.length() - 1);
							}
							Label label7 = new Label(7, m, names, wcf);
							sheet.addCell(label1);
							sheet.addCell(label2);
							sheet.addCell(label3);
							sheet.addCell(label4);
							sheet.addCell(label5);
							sheet.addCell(label6);
							sheet.addCell(label7);
							m++;
						}
					}

				}
				
			}
			// write() must run before close(), which finishes the workbook. The stream the
			// workbook was created on is then flushed and closed here.
			workBook.write();
			workBook.close();
			outputStream.flush();
			outputStream.close();
		} catch (Exception e) {
			// Any failure inside the try is only printed. No error status is set here, and the
			// client receives whatever had been sent before the failure.
			e.printStackTrace();
		}
	}

	
}
