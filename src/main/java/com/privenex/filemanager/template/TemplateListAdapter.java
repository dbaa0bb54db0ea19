/*
 * Feeds a list or grid of template entries. Callers fill the item list with clearList and addList,
 * and the host view calls getCount, getItem and getView to build rows. Each row is inflated once,
 * with a TemplateViewHolder cached as its tag, and is then rebound every time it is recycled. Its
 * thumbnail resource comes from TemplateManager, its label from getTemplateName and its top
 * padding from the threshold set by setCount. For content types 2 and 5, the thumbnail frame and
 * name label are resized to the slide dimensions when a row is first inflated.
 */
package com.privenex.filemanager.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.filemanager.manager.TemplateManager;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.util.FileUtils;
import com.privenex.util.Utils;

import java.util.ArrayList;

public class TemplateListAdapter extends BaseAdapter {

	private TemplateManager				m_oThumbnail		= null;
	private ArrayList<TemplateListItem>	m_listTemplates		= null;
	private LayoutInflater				m_oInflater;
	/**
	 * Text colors are read once in the constructor and applied again on every bind; both stay 0
	 * when the adapter is built with a null context.
	 */
	private int							colorName			= 0;
	private int							colorBlank			= 0;
	private Context						context;
	/**
	 * Set only at construction. getView applies the slide sizing only when it inflates a new row,
	 * so recycled rows keep the sizing this value chose.
	 */
	private int 						m_nContentType;
	/**
	 * Number of leading positions that get extra top padding in getView; it is 0 until setCount is
	 * called, so by default no row gets the padding.
	 */
	private int 						m_count;

	public TemplateListAdapter(Context context, int nContentType) 
	{
		m_oInflater			= LayoutInflater.from(context);
		m_oThumbnail		= TemplateManager.getInstance(context);
		m_nContentType		= nContentType;
		m_listTemplates		= new ArrayList<TemplateListItem>();
		this.context		= context;
		if(context != null) {
			colorName	= citrix.android.content.Context.getResources(context).getColor(R.color.fm_template_file_name);
			colorBlank	= citrix.android.content.Context.getResources(context).getColor(R.color.fm_template_file_blank);
		}
	}

	public void clearList() 
	{
		m_listTemplates.clear();
	}

	public void addList(TemplateListItem sFileName) 
	{
		m_listTemplates.add(sFileName);
	}

	public int getCount() 
	{
		return m_listTemplates.size();
	}

	@Override
	public Object getItem(int position) 
	{
		// An empty list yields null instead of an exception; any other out-of-range position still
		// goes to ArrayList.get and throws.
		if (m_listTemplates.size() == 0)
			return null;
		return m_listTemplates.get(position);
	}

	public long getItemId(int position) 
	{
		// The position doubles as the id, so an item's id changes whenever clearList or addList
		// reorders the list.
		return position;
	}

	public void setCount( int count) {
		m_count = count;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		TemplateViewHolder oViewHolder = null;
		View oRowView = null;

		if (convertView == null) 
		{
			oRowView = m_oInflater.inflate(R.layout.fm_template_item, null);
			oViewHolder = new TemplateViewHolder();
			oViewHolder.mFrameLayout = (FrameLayout)citrix.android.view.View.findViewById(oRowView, R.id.fm_template_layout);
			oViewHolder.mThumbnail = (ImageView)citrix.android.view.View.findViewById(oRowView, R.id.fm_template_thumbnail);
			oViewHolder.mBlank = (TextView)citrix.android.view.View.findViewById(oRowView, R.id.fm_template_blank);
			oViewHolder.mName = (TextView)citrix.android.view.View.findViewById(oRowView, R.id.fm_template_name);
			
			if(m_nContentType == 2 || m_nContentType == 5) {
				
				ViewGroup.LayoutParams param = oViewHolder.mFrameLayout.getLayoutParams();
				param.width = citrix.android.content.Context.getResources(context).getDimensionPixelSize(R.dimen.template_columnWidth_slide);
				param.height = citrix.android.content.Context.getResources(context).getDimensionPixelSize(R.dimen.template_columnWidth_slide_height);
				oViewHolder.mFrameLayout.setLayoutParams(param);
				
				ViewGroup.LayoutParams param2 = oViewHolder.mName.getLayoutParams();
				param2.width = citrix.android.content.Context.getResources(context).getDimensionPixelSize(R.dimen.template_columnWidth_slide);
				param2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				oViewHolder.mName.setLayoutParams(param2);
				oViewHolder.mName.setSingleLine(true);
			}
			
			// The holder goes in the plain tag, and the item is stored under a separate key below,
			// so neither overwrites the other.
			oRowView.setTag(oViewHolder);
		} 
		else 
		{
			oRowView = convertView;
			oViewHolder = (TemplateViewHolder) convertView.getTag();
		}

		// Binding runs for new and recycled rows alike, so every field that can differ between
		// items is set explicitly below.
		TemplateListItem item = m_listTemplates.get(position);
		oRowView.setTag(R.integer.tag_file_item, item);

		oViewHolder.mBlank.setTextColor(colorBlank);
		oViewHolder.mName.setTextColor(colorName);

		// The thumbnail is looked up by the item's path joined to its name with a slash, e.g. path
		// "t" and name "Resume.docx" give "t/Resume.docx".
		oViewHolder.mThumbnail.setImageResource(m_oThumbnail.getTemplateThumb(item.path + "/" + item.name));
		// Names ending in Blank show the blank label with an empty name; the else branch hides
		// that label again because a recycled row may have shown it.
		if(item.name.endsWith("Blank")) {
			oViewHolder.mName.setText("");
			oViewHolder.mBlank.setText(R.string.fm_msg_blank);
			oViewHolder.mBlank.setVisibility(View.VISIBLE);
		}
		else {
			oViewHolder.mName.setText(getTemplateName(item.name));
			oViewHolder.mBlank.setVisibility(View.GONE);
		}
		oViewHolder.mThumbnail.setVisibility(View.VISIBLE);
		oViewHolder.mName.setVisibility(View.VISIBLE);
		
		// E.g. after setCount(3), positions 0 to 2 get the top padding and position 3 onward gets
		// none; the else branch clears padding that a recycled row may still carry.
		if ( position < m_count) {
			oRowView.setPadding(0, Utils.dipToPixel(context, 14.0f), 0 ,0); // 위족 마진을 약간 준다.
		}
		else {
			oRowView.setPadding(0, 0, 0, 0);
		}
		
		return oRowView;
	}
	

	/**
	 * Returns the raw name when FileUtils yields null or empty. Otherwise, under one B2BConfig
	 * company setting, it picks a fixed localized label by matching the full name including its
	 * extension, so "Report.docx" and "Report.xlsx" are separate cases. Names with no case, and
	 * all names under other settings, fall through to the name from FileUtils.
	 */
	private String getTemplateName(String _name){
		String nameWithoutExt = FileUtils.getFileNameWithoutExt(_name);
		if ( nameWithoutExt == null || nameWithoutExt.length() == 0)
			return _name;

		if(B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU){
			switch (_name) {
				case "Recipe.pptx":
					return "食谱";
				case "Album 2.pptx":
					return "相册2";
				case "Research paper.pptx":
					return "科研报告";
				case "Wood.pptx":
					return "木质感";
				case "Album 1.pptx":
					return "相册1";
				case "Business Plan.pptx":
					return "商业计划书";
				case "Chart style.pptx":
					return "分析报告";
				case "Interior.pptx":
					return "室内设计图";
				case "Travel Guide.pptx":
					return "旅游指南";
				case "Marketing.pptx":
					return "品牌市场规划";
				case "Proposal.pptx":
					return "方案介绍书";
				case "Resume.docx":
					return "简历";
				case "Health.xlsx":
					return "健身训练计划";
				case "News letter.docx":
					return "公司介绍";
				case "Baby care record.xlsx":
					return "宝宝健康记录表";
				case "Letter.docx":
					return "商务邮件";
				case "Budget Planner.xlsx":
					return "收支清单";
				case "Budget planner 1.xlsx":
					return "家庭收支清单";
				case "Budget Planner 2.xlsx":
					return "收支清单2";
				case "Report.docx":
					return "报告";
				case "Meeting announcement.xlsx":
					return "会议公告";
				case "Invitation 3.docx":
					return "婚礼邀请函";
				case "Invitation 1.docx":
					return "邀请函1";
				case "Invitation 2.docx":
					return "生日贺卡";
				case "Chart.xlsx":
					return "竞品对比";
				case "Loan Calculator.xlsx":
					return "分期偿还贷款计算器";
				case "Trip Itinerary.xlsx":
					return "旅行行程";
				case "Break-even point.xlsx":
					return "收支平衡点";
				case "Recipe.docx":
					return "食谱";
				case "Official document.docx":
					return "商务往来邮件";
				case "Report.xlsx":
					return "报告";
				case "Minutes.docx":
					return "会议记录";
			}
		}

		return nameWithoutExt;
	}
}
