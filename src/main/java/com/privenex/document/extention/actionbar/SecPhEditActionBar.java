/*
 * Edit action bar that hands out the Sec variants of its per-format pieces. Each constructor only
 * forwards its fragment or activity and its path to PhEditActionBar. The protected factory methods
 * overridden here decide which concrete class is created for each piece. Edit bars for word,
 * slide, sheet, PDF, HWP, RTF and image documents are Sec subclasses built with this object as an
 * argument, the annotation and free-draw toolbars are Sec subclasses, and the find bars are the
 * plain base classes built from the fragment alone.
 */
package com.privenex.document.extention.actionbar;

import com.privenex.base.BaseListActivity;
import com.privenex.base.CommonActivity;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhAnnotationToolBar;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.extension.actionbar.PhFreeDrawToolBar;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.document.hwp.HwpEditActionBar;
import com.privenex.document.hwp.HwpEditorFragment;
import com.privenex.document.hwp.SecHwpEditActionBar;
import com.privenex.document.pdf.PdfEditActionBar;
import com.privenex.document.pdf.PdfEditorFragment;
import com.privenex.document.pdf.PdfFindActionBar;
import com.privenex.document.pdf.SecPdfEditActionBar;
import com.privenex.document.sheet.SecSheetEditActionBar;
import com.privenex.document.sheet.SheetEditActionBar;
import com.privenex.document.sheet.SheetFindActionBar;
import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.document.slide.PPTMainFragment;
import com.privenex.document.slide.SecSlideEditActionBar;
import com.privenex.document.slide.SlideEditActionBar;
import com.privenex.document.slide.SlideFindActionBar;
import com.privenex.document.viewer.ImageViewerActionBar;
import com.privenex.document.viewer.ImageViewerFragment;
import com.privenex.document.viewer.RtfViewerActionBar;
import com.privenex.document.viewer.RtfViewerFragment;
import com.privenex.document.viewer.SecImageViewerActionBar;
import com.privenex.document.viewer.SecRtfViewerActionBar;
import com.privenex.document.word.SecWordEditActionBar;
import com.privenex.document.word.WordEditActionBar;
import com.privenex.document.word.WordEditorFragment;
import com.privenex.document.word.WordFindActionBar;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.ole.OleViewerFragment;

public class SecPhEditActionBar extends PhEditActionBar
{

	/**
	 * There is one constructor per editor or viewer fragment type, so overload resolution hands
	 * the exact fragment type to the parent.
	 */
	public SecPhEditActionBar(WordEditorFragment rootFragment, String strfilePath)
	{
		super(rootFragment, strfilePath);
	}
	
	public SecPhEditActionBar(PPTMainFragment rootFragment, String strfilePath)
	{
		super(rootFragment, strfilePath);
	}
	
	public SecPhEditActionBar(SheetEditorFragment rootFragment, String strfilePath)
	{
		super(rootFragment, strfilePath);
	}
	
	public SecPhEditActionBar(PdfEditorFragment rootFragment, String strfilePath)
	{
		super(rootFragment, strfilePath);
	}

	public SecPhEditActionBar(HwpEditorFragment rootFragment, String strfilePath)
	{
		super(rootFragment, strfilePath);
	}

	public SecPhEditActionBar(RtfViewerFragment rootFragment, String strfilePath)
	{
		super(rootFragment, strfilePath);
	}

	public SecPhEditActionBar(OleViewerFragment rootFragment, String strfilePath)
	{
		super(rootFragment, strfilePath);
	}
	
	public SecPhEditActionBar(ImageViewerFragment rootFragment, String strfilePath)
	{
		super(rootFragment, strfilePath);
	}
	
	/**
	 * Generic form: the document type is passed as an int alongside the fragment rather than
	 * implied by the fragment's class.
	 */
	public SecPhEditActionBar(DocumentFragment rootFagment, int nDocType, String path)
	{
		super(rootFagment, nDocType, path);
	}
	
	/**
	 * The activity-based forms take an item listener and an ActionBarType instead of a fragment
	 * and a file path.
	 */
	public SecPhEditActionBar( CommonActivity baseActivity, PhTitleViewActionBar.ActionItemListener listener, ActionBarDefine.ActionBarType docType)
	{
		super(baseActivity, listener, docType);
	}
	
	public SecPhEditActionBar( BaseListActivity baseActivity, PhTitleViewActionBar.ActionItemListener listener, ActionBarDefine.ActionBarType docType )
	{
		super(baseActivity, listener, docType);
	}
	
	/**
	 * Each edit sub-bar receives this bar as its second argument, along with the fragment and the
	 * path.
	 */
	@Override
	protected WordEditActionBar getWordEditActionBar(WordEditorFragment rootFragment, String strfilePath)
	{
		return new SecWordEditActionBar(rootFragment, this, strfilePath);
	}
	
	@Override
	protected SlideEditActionBar getSlideEditActionBar(PPTMainFragment rootFragment, String strfilePath)
	{
		return new SecSlideEditActionBar(rootFragment, this, strfilePath);
	}
	
	@Override
	protected SheetEditActionBar getSheetEditActionBar(SheetEditorFragment rootFragment, String strfilePath)
	{
		return new SecSheetEditActionBar(rootFragment, this, strfilePath);
	}
	
	@Override
	protected PdfEditActionBar getPdfEditActionBar(PdfEditorFragment rootFragment, String strfilePath)
	{
		return new SecPdfEditActionBar(rootFragment, this, strfilePath);
	}
	
	@Override
	protected HwpEditActionBar getHwpEditActionBar(HwpEditorFragment rootFragment, String strfilePath)
	{
		return new SecHwpEditActionBar(rootFragment, this, strfilePath);
	}
	
	@Override
	protected RtfViewerActionBar getRtfViewerActionBar(RtfViewerFragment rootFragment, String strfilePath)
	{
		return new SecRtfViewerActionBar(rootFragment, this, strfilePath);
	}
	
	@Override
	protected ImageViewerActionBar getImageViewerActionBar(ImageViewerFragment rootFragment, String strfilePath)
	{
		return new SecImageViewerActionBar(rootFragment, this, strfilePath);
	}
	
	/**
	 * The annotation toolbar is created for the PDF fragment, as SecPhAnnotationToolBar, so its
	 * sub-button menus are Sec menus too.
	 */
	@Override
	protected PhAnnotationToolBar getPhAnnotationToolBar(PdfEditorFragment rootFragment)
	{
		return new SecPhAnnotationToolBar(rootFragment);
	}
	
	/**
	 * Find bars are not subclassed: each one is the base class built from the fragment alone, and
	 * the word find bar accepts any EvBaseViewerFragment.
	 */
	@Override
	protected WordFindActionBar getWordFindActionBar(EvBaseViewerFragment rootFragment)
	{
		return new WordFindActionBar(rootFragment);
	}
	
	@Override
	protected SlideFindActionBar getSlideFindActionBar(PPTMainFragment rootFragment)
	{
		return new SlideFindActionBar(rootFragment);
	}
	
	@Override
	protected SheetFindActionBar getSheetFindActionBar(SheetEditorFragment rootFragment)
	{
		return new SheetFindActionBar(rootFragment);
	}
	
	@Override
	protected PdfFindActionBar getPdfFindActionBar(PdfEditorFragment rootFragment)
	{
		return new PdfFindActionBar(rootFragment);
	}

	/**
	 * The free-draw toolbar accepts any DocumentFragment; its Sec subclass relabels its tool
	 * buttons when the locale changes.
	 */
	@Override
	protected PhFreeDrawToolBar getPhFreeDrawToolBar(DocumentFragment rootFragment)
	{
		return new SecPhFreeDrawToolBar(rootFragment);
	}
}
