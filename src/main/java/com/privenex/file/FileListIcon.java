package com.privenex.file;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.privenex.base.file.FileListItem;
import com.privenex.polarisoffice6.R;

/**
 *finder 뷰에서 쓰일 이미지 데이터를 전부 통합 관리
 */
public class FileListIcon
{
	private Context context;

	public  Bitmap Parent;
	public  Bitmap Folder;
	public  Bitmap ICON_DRM_N;
	public  Bitmap ICON_DRM_P;
	public  Bitmap ICON_SHORT_CUT;

	/**
	 * Parent and folder icons are decoded once here; ICON_SHORT_CUT is never set, so
	 * getShortcutIcon returns null.
	 */
	public FileListIcon(Context context)
	{
		this.context = context;
		Resources res = citrix.android.content.Context.getResources(context);
		Parent = BitmapFactory.decodeResource(res, R.drawable.ico_file_folder_upper);
		Folder = BitmapFactory.decodeResource(res, R.drawable.ico_file_folder_nosub);
		// Both DRM fields decode the same drawable as separate bitmaps.
		ICON_DRM_N = BitmapFactory.decodeResource(res, R.drawable.ico_file_drm);
		ICON_DRM_P = BitmapFactory.decodeResource(res, R.drawable.ico_file_drm);
	}

	/**
	 * Find에 넣을 파일 아이콘 리소스 아이디를 받는다.
	 *
	 * @param fileExt 요청한 파일 확장자
	 *
	 * @return int Type Resource ID
	 */
	public int getResByFileExt(String fileExt)
	{
		return IconManager.getInstance(context).getResIdByExt(fileExt);
	}

	/**
	 * 파일 확장자에 해당하는 타입을 받는다.
	 *
	 * @param fileExt 요청한 파일 확장자
	 *
	 * @return int type
	 */
	public int getTypeByFileExt(String fileExt)
	{
		return IconManager.getInstance(context).getTypeByExt(fileExt);
	}

	/**
	 * Find에 넣을 파일 아이콘을 bitmap으로 받는다.
	 *
	 * @param fileExt 요청한 파일 확장자
	 *
	 * @return Bitmap Object
	 */
	private Bitmap getIconByFileExt(String fileExt)
	{
		return IconManager.getInstance(context).getBmpByExt(fileExt);
	}

	/**
	 * 파일 링크의 아이콘.
	 *
	 * @return Bitmap
	 */
	public Bitmap getShortcutIcon()
	{
		return ICON_SHORT_CUT;
	}

	/**
	 * file list item의 확장자에 해당하는 bitmap을 반환
	 *
	 * @return Bitmap Object
	 */
	public Bitmap getFileIcon(FileListItem item)
	{
		// A non-empty webExt overrides the local ext; ext must not be null or length() throws.
		String ext = item.ext;
		if(item.webExt != null && item.webExt.length() != 0)
			ext = item.webExt;

		// An empty extension asks IconManager for its default bitmap by passing null.
		if(ext.length() > 0)
			return getIconByFileExt(ext.toLowerCase());

		return  IconManager.getInstance(context).getBmpByExt(null);
	}

	/**
	 * .으로 확장자를 추출하여 해당하는 bitmap을 반환
	 *
	 * @return Bitmap Object
	 */
	public Bitmap getFileIcon(String strFullName)
	{
		// With no dot at all this returns null rather than the default icon; a trailing dot such
		// as "a." yields an empty extension and the default icon.
		int dotLoc = strFullName.lastIndexOf('.');
		if( dotLoc < 0 )
			return null;
		String ext = strFullName.substring(dotLoc + 1);
		if( ext.length() > 0 )
			return getIconByFileExt(ext.toLowerCase());

		return  IconManager.getInstance(context).getBmpByExt(null);
	}

	/**
	 * 폴더 아이콘.
	 *
	 * @return Bitmap Object
	 */
	public Bitmap getFolderIcon(String name)
	{
		// ".." is the parent-directory entry; every other name gets the plain folder icon.
		if (name.compareTo("..") == 0)
			return Parent;
		else
			return Folder;

	}
}
