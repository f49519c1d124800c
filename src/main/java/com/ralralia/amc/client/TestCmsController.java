/*
 * Provides two endpoints. testInfo writes fixed messages at debug, info, warn and error levels, so
 * the logging setup can be checked. setAtlasPictureCount loads one filtered, paged list of
 * atlases, counts the pictures of each, and writes each count back.
 */
package com.ralralia.amc.client;

import com.ralralia.amc.dao.atlas.AtlasDao;
import com.ralralia.amc.dao.atlas.AtlasPictureDao;
import com.ralralia.amc.model.atlas.Atlas;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class TestCmsController {

  private static final Logger log = LoggerFactory.getLogger(TestCmsController.class);

  @Resource
  private AtlasDao atlasDao;

  @Resource
  private AtlasPictureDao atlasPictureDao;

  @RequestMapping("testInfo")
  @ResponseBody
  public void testInfo(String key) {
    // The debug lines are built only when debug is enabled for this logger.
    if (log.isDebugEnabled()) {
      log.debug("rc = 11");
      log.debug("msg = 222");
    }
    log.info("info info success!");
    log.warn("msg = warnwarnwarn222");
    log.error("msg = error   error   error222");
  }

  @RequestMapping("setAtlasPictureCount")
  @ResponseBody
  @Transactional
  public void setAtlasPictureCount(Integer currentPage, Integer pageSize, Integer sortOrder,
      Integer sortType, String code, String keywords, Integer searchTitle,
      Integer searchKeywords, Integer searchSource, Integer searchEditor, String tags,
      String startDate, String endDate, HttpServletRequest request) {
    // Only the page selected by the filters and paging is recounted; atlases outside it keep their
    // stored count.
    List<Atlas> list = atlasDao.listAtlasByParameters(currentPage, pageSize, sortOrder, sortType,
        code, keywords, searchTitle, searchKeywords, searchSource, searchEditor, tags, startDate,
        endDate);

    // This runs one count query and one update per atlas. Under Spring's transaction proxy,
    // @Transactional makes all these updates commit or roll back together.
    list.forEach(v -> {
      Integer picCount = atlasPictureDao.getPicNumByAtlasId(v.getId());
      v.setPictureCount(picCount);
      this.atlasDao.update(v);
    });

  }

}
