/*
 * Carries the metadata of a file-like message: name, MD5 string, length and local path, plus
 * optional movie fields. Message.getTextObject builds it through fromJSON for msgType 5 and 6.
 */
package com.alrerix.yyim.logic.chat_root.model;

import com.google.gson.Gson;

public class FileMeta
{
	private String fileName;
	private String fileMd5;
	/**
	 * The initializer matters only if a constructor skips it; JSON without the key also leaves 0.
	 */
	private long fileLength = 0;

	private String filePath;

	/**
	 * Kept as a String, not a boolean, so callers compare text values.
	 */
	private String isMovie;

	private String movieCoverUrl;

	private String movieUrl;

	private String durationString;

	public String getIsMovie() {
		return isMovie;
	}

	public void setIsMovie(String isMovie) {
		this.isMovie = isMovie;
	}

	public String getMovieCoverUrl() {
		return movieCoverUrl;
	}

	public void setMovieCoverUrl(String movieCoverUrl) {
		this.movieCoverUrl = movieCoverUrl;
	}

	public String getMovieUrl() {
		return movieUrl;
	}

	public void setMovieUrl(String movieUrl) {
		this.movieUrl = movieUrl;
	}

	public String getDurationString() {
		return durationString;
	}

	public void setDurationString(String durationString) {
		this.durationString = durationString;
	}

	public FileMeta(String fileName, String fileMd5, long fileLength, String filePath)
	{
		super();
		this.fileName = fileName;
		this.fileMd5 = fileMd5;
		this.fileLength = fileLength;

		this.filePath = filePath;
	}
	public String getFileName()
	{
		return fileName;
	}
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
		
	}
	public String getFileMd5()
	{
		return fileMd5;
	}
	public void setFileMd5(String fileMd5)
	{
		this.fileMd5 = fileMd5;
	}
	public long getFileLength()
	{
		return fileLength;
	}
	public void setFileLength(long fileLength)
	{
		this.fileLength = fileLength;
	}
	public String getFilePath() {
		return filePath;
	}
	/**
	 * Returns this, unlike the other setters, so it can be chained right after construction or
	 * parsing.
	 */
	public FileMeta setFilePath(String filePath) {
		this.filePath = filePath;
		return this;
	}
	
	/**
	 * 将json格式的字符串转成FileMeta对象。
	 * 
	 * @param jsonStr
	 * @return FileMeta对象
	 */
	public static FileMeta fromJSON(String jsonStr)
	{
        // Gson fills fields by name; keys that are absent leave strings null and fileLength at 0.
        return new Gson().fromJson(jsonStr, FileMeta.class);
	}
}
