/*
 * Turns one old video record into the newer stream model. It builds a VideoMaterial that holds one
 * MaterialEpisode, which holds one BitStream pointing at a Stream. It saves the Stream through
 * IStreamService, hands the whole material to IVideoMaterialService, and returns the material's
 * id. The class-level @Transactional makes Spring open a transaction around each public call.
 */
package com.ralralia.amc.service.zDaoku;

import com.ralralia.amc.model.stream.BitStream;
import com.ralralia.amc.model.stream.MaterialEpisode;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.stream.IVideoMaterialService;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class OldStreamService{
	@Resource
	private IVideoMaterialService videoMaterialService;
	@Resource
	private IStreamService streamService;
	/**
	 * Every creation and modification time on all four objects is set to creationTime, and
	 * thirdType is copied onto all four. Source, type, transcode status and file size on the
	 * Stream are fixed values, not taken from the arguments.
	 */
	public int addVideoMaterial(String title,String subtitle,String editorName,String keyWord,String summary,Integer smallPictureid,String text,Integer nodeUserid,String code,Integer topCount,Integer playCount,Integer commentCount,String source,String sourceUrl,int duration,int thirdType,Date creationTime){
		// No separate focus picture is passed in, so the small picture id fills both picture
		// fields.
		Integer focusPictureid=smallPictureid;
		VideoMaterial videoMaterial=new VideoMaterial();
		Set<MaterialEpisode> episodes=new HashSet<MaterialEpisode>();
		videoMaterial.setTitle(title);
		videoMaterial.setSubtitle(subtitle);
		videoMaterial.setEditorName(editorName);
		videoMaterial.setKeyWord(keyWord);
		videoMaterial.setSummary(summary);
		videoMaterial.setFocusPictureid(focusPictureid);
		videoMaterial.setSmallPictureid(smallPictureid);
		videoMaterial.setText(text);
		videoMaterial.setNodeUserid(nodeUserid);
		videoMaterial.setCode(code);
		videoMaterial.setTopCount(topCount);
		videoMaterial.setPlayCount(playCount);
		videoMaterial.setCommentCount(commentCount);
		videoMaterial.setThirdType(thirdType);
		videoMaterial.setCreationTime(creationTime);
		videoMaterial.setModificationTime(creationTime);
		videoMaterial.setSource(source);
		videoMaterial.setFrechannelId(0);
		
		Set<BitStream> bitStreams=new HashSet<BitStream>();
		MaterialEpisode materialEpisode=new MaterialEpisode();
		materialEpisode.setMaterial(videoMaterial);
		materialEpisode.setName("");
		materialEpisode.setThirdType(thirdType);
		materialEpisode.setDuration((long)duration);
		materialEpisode.setCreationTime(creationTime);
		materialEpisode.setModificationTime(creationTime);
		Stream stream=new Stream();
		// Keeps the part after the last slash: "videos/clip.mp4" gives "clip.mp4". With no slash,
		// lastIndexOf returns -1, so the whole string is kept. A null sourceUrl throws
		// NullPointerException before anything is saved.
		String fileName=sourceUrl.substring(sourceUrl.lastIndexOf("/")+1);
		stream.setSource(1);
		stream.setCode(code);
		stream.setEditorName(editorName);
		stream.setNodeUserId(nodeUserid);
		stream.setType(1);
		stream.setFileName(fileName);
		stream.setFileSize(0L);
		stream.setResourceLength(duration);
		stream.setTranscodeStatus(0);
		stream.setAccessUrl(sourceUrl);
		stream.setThirdType(thirdType);
		stream.setCreationTime(creationTime);
		stream.setModificationTime(creationTime);
		
		BitStream bitStream=new BitStream();
		bitStream.setName("标清");
		bitStream.setEpisode(materialEpisode);
		bitStream.setStream(stream);
		bitStream.setThirdType(thirdType);
		bitStream.setCreationTime(creationTime);
		bitStream.setModificationTime(creationTime);
		
		// The Stream is saved on its own before the material is added, so the BitStream links to a
		// stream that has already gone through save.
		streamService.save(stream);
		bitStreams.add(bitStream);
		materialEpisode.setBitStreams(bitStreams);
		episodes.add(materialEpisode);
		videoMaterial.setEpisodes(episodes);
		videoMaterialService.addVideoMaterial(videoMaterial);
		// The id is read back from this same object, so the result depends on addVideoMaterial
		// setting it.
		return videoMaterial.getId();
	}
}
