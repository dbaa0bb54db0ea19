package com.privenex.database;

import android.graphics.Bitmap;

/*****************************************************************
 * ThumbnailItem 썸네일 데이터 클래스
 ******************************************************************/
public class ThumbnailItem {
	/**
	 *  path 경로
	 */
	public String path;
	/**
	 *  name 파일명
	 */
	public String name;
	/**
	 *  ext 확장명
	 */
	public String ext;
	/**
	 *  updateTime 업데이트 시간
	 */
	public long updateTime;
	/**
	 *  thumbnail 썸네일
	 */
	public Bitmap thumbnail;
	/**
	 * Document Title
	 */
	public String docTitle;
	/**
	 * Document Author
	 */
	public String docAuthor;
	/**
	 * Document Last Editor
	 */
	public String docLastEditor;
	/**
	 * Document Page Count
	 */
	public int docPage;
	/**
	 * Document Word Count
	 */
	public int docWord;

	/**
	 *  생성자
	 */
	public ThumbnailItem()
	{
		// Empty strings instead of null, so getPath, getAbsolutePath and setName callers can use
		// the fields directly.
		path = "";
		name = "";
		ext = "";
		updateTime = 0;
		thumbnail = null;
		docTitle = "";
		docAuthor = "";
		docLastEditor = "";
		docPage = 0;
		docWord = 0;
	}

	/**
	 * 파일명을 지정하는 메소드<br>
	 * "." 을 기준으로 파일명을 설정하는데, 이때 "filename.ext" 마지막의 "." 부분만 사용한다.<br>
	 * 또한, "." 기준 길이가 5보다 작은 파일명만 사용한다. 곧, 확장명은 5자 이하.<br>
	 * @param name 파일명
	 */
	public void setName(String name) {
		// A leading dot (".profile") never splits, because the split needs dotPos > 0.
		int dotPos = name.lastIndexOf('.');

		// 파일명에 "." 이 있으면서 5길이 이하 확장명으로 판단하며, "."이 마지막인 경우가 아닐 때만 처리
		if(dotPos > 0 && dotPos > (name.length()-6) && dotPos != (name.length()-1)) {
			this.name = name.substring(0, dotPos);
			this.ext  = name.substring(dotPos+1);
		} else {
			// ext is cleared here, so no value from an earlier call remains.
			this.name = name;
			this.ext  = "";
		}
	}

	/**
	 * 파일의 절대 경로를 반환하는 메소드<br>
	 * 값은 "[path + "/"] + filename.ext" 이다.<br>
	 * @return String
	 */
	public String getAbsolutePath() {
		// Local copy, so the "/" to "" rewrite does not change the stored path.
		String path = this.path;
		// A. path: "/" -> "" 경로로 수정
		if(path.equals("/"))
			path = "";

		// With path "/" this yields "/file.txt" rather than "//file.txt".
		return path + "/" + getFullFileName();
	}

	/**
	 * 파일명+확장명를 반환하는 메소드<br>
	 * @return String
	 */
	public String getFullFileName() {
		// 1. 확장명 있는 형태
		if(ext != null &&  ext.length() != 0)
			return name + "." + ext;

		// 2. 없는 형태
		return name;
	}

	/**
	 * ThumbnailItem의 저장 경로를 반환하는 메소드<br>
	 * @return String
	 */
	public String getPath() {
		// 1. "//" -> "/" 경로로 수정 (/와 //가 왔다갔다 들어오네요)
		String path = this.path.replace("//", "/");

		// 2. "/" -> "" 경로로 수정
		if(path.equals("/")) path = "";

		// Only one pass of replace: "///" becomes "//", not "/".
		return path;
	}
}
