/*
 * Builds the app's entry menu from the comma-delimited permits string held by the application
 * object. directMainGrid tests each of the five top-level module codes with checkPermit. For each
 * granted module it clones the matching defaultitems entry, strips sub-items whose own code is not
 * granted, and collects the result in the shared static itemlist. Two or more modules open
 * MainGridAct with that list; exactly one skips the module level and opens that module's grid
 * through directSubGrid; none opens a WebViewAct page on the server's nopermit URL.
 */
package com.lorrelix.android.tfms.tool;

import android.content.Context;
import android.content.Intent;

import com.lorrelix.android.app.CommonApplication;
import com.lorrelix.android.tfms.AlarmListAct;
import com.lorrelix.android.tfms.CXParaSetAct;
import com.lorrelix.android.tfms.CXReportAct;
import com.lorrelix.android.tfms.CXSdAct;
import com.lorrelix.android.tfms.CXTaskAct;
import com.lorrelix.android.tfms.CXTaskInfoAct;
import com.lorrelix.android.tfms.CXTaskListAct;
import com.lorrelix.android.tfms.CXZiliaoAct;
import com.lorrelix.android.tfms.ContactAct;
import com.lorrelix.android.tfms.DeviceManageTabAct;
import com.lorrelix.android.tfms.GroupTopoAct;
import com.lorrelix.android.tfms.HelpAlarmListAct;
import com.lorrelix.android.tfms.HelpListAct;
import com.lorrelix.android.tfms.KnowledgeEquipmeListAct;
import com.lorrelix.android.tfms.KnowledgeNetworkListAct;
import com.lorrelix.android.tfms.KnowledgeSupportListAct;
import com.lorrelix.android.tfms.KnowledgebaseAlarmListAct;
import com.lorrelix.android.tfms.MainGridAct;
import com.lorrelix.android.tfms.MainGridAct.GridItemInfo;
import com.lorrelix.android.tfms.ManageListAct;
import com.lorrelix.android.tfms.ManageTab_NETAct;
import com.lorrelix.android.tfms.NETOnlineProcessTabAct;
import com.lorrelix.android.tfms.NetworkPlanAct;
import com.lorrelix.android.tfms.NoticeListAct;
import com.lorrelix.android.tfms.PathAlarmListAct;
import com.lorrelix.android.tfms.PathListAct;
import com.lorrelix.android.tfms.PrintTabAct;
import com.lorrelix.android.tfms.R;
import com.lorrelix.android.tfms.SchedulerListAct;
import com.lorrelix.android.tfms.SiteExpandListAct;
import com.lorrelix.android.tfms.StatisticsReport;
import com.lorrelix.android.tfms.SubGridAct;
import com.lorrelix.android.tfms.SubGridWithCXInfoAct;
import com.lorrelix.android.tfms.TikcketOnlineTabAct;
import com.lorrelix.android.tfms.TopoNodeMenuListAct;
import com.lorrelix.android.tfms.TroubleTicketListAct;
import com.lorrelix.android.tfms.WHOnlineTabAct;
import com.lorrelix.android.tfms.WebViewAct;
import com.lorrelix.android.tfms.ZQOnlineTabAct;
import com.lorrelix.android.tfms.ZWIndexAct;
import com.lorrelix.android.tfms.ZWOnlineTabAct;
import com.lorrelix.android.tfms.ZWSheetListTabAct;
import com.lorrelix.android.tfms.ZnzwInfoViewAct;
import com.lorrelix.android.tfms.actzqzc.ICTChatListAct;
import com.lorrelix.android.tfms.actzqzc.TikcketZqzcTabAct;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * All members are static, so the menu tables and itemlist are shared by every caller in the
 * process. The numeric strings on each entry are the codes matched against the permits attribute;
 * many sub-items reuse their module code (3000, 4000, 5000), so they stay visible whenever the
 * module itself is granted.
 */
public class PermissionControl 
{

	
	/*
	 * 系统包含的模块权限:
	 * 		1000:设备维护 (子功能 1001-1009)
	 * 		2000:装维功能 (子功能 2001-2008, 2201)
	 * 		3000:无线网优
	 * 		4000:政企支撑 (4010:在线答复)
	 * 		5000:长线管理
	 * 
	 * permit字段格式 :,1000,2000,3000,4000,5000,
	 * 启动阶段:判断permit字段
	 * 
	 * 1个模块: 直接进入该模块的子菜单层
	 * 2个或2个以上模块: 进入模块层
	 * 无任何模块: 跳转到无权限提示页面
	 * (进入模块时过滤掉不允许访问的子模块)
	 */
	
	
	/**
	 * 定义顶级菜单
	 */
	public static GridItemInfo[] defaultitems = {
		new GridItemInfo("设备维护",
				R.drawable.grid_node,
				R.drawable.banner_sbwh,
				"1000",
				new GridItemInfo[]{
						new GridItemInfo("工单处理",R.drawable.grid_ticket3,TikcketOnlineTabAct.class,"1001"),
						new GridItemInfo("作业计划",R.drawable.grid_scheduler,SchedulerListAct.class,"1002"),
						new GridItemInfo("在线处理",R.drawable.grid_online,WHOnlineTabAct.class,"1003"),
						new GridItemInfo("告警管理",R.drawable.grid_alarm,AlarmListAct.class,"1004"),
						new GridItemInfo("设备列表",R.drawable.grid_device,SiteExpandListAct.class,"1005"),
						new GridItemInfo("网络拓扑",R.drawable.grid_topo3,TopoNodeMenuListAct.class,"1006"),
						new GridItemInfo("包区联络",R.drawable.grid_manager,ManageListAct.class,"1007"),
						new GridItemInfo("知   识  库",R.drawable.grid_library,KnowledgeEquipmeListAct.class,"1008"),
						new GridItemInfo("使用帮助",R.drawable.grid_help,HelpListAct.class,"1009")
		}),
		
		new GridItemInfo("装维功能",
				R.drawable.grid_ftthnode,
				R.drawable.banner_zwgn,
				"2000",
				new GridItemInfo[]{
						new GridItemInfo("工单处理",R.drawable.grid_ticket3,ZWSheetListTabAct.class,"2001"),
						new GridItemInfo("资源查询",R.drawable.grid_resource,DeviceManageTabAct.class,"2002"),
						new GridItemInfo("在线处理",R.drawable.grid_online,ZWOnlineTabAct.class,"2003"),
						new GridItemInfo("装维指标",R.drawable.grid_report,ZWIndexAct.class,"2006"),
						new GridItemInfo("标签打印",R.drawable.icon_barcode,PrintTabAct.class,"2201"),
						new GridItemInfo("公告通知",R.drawable.grid_notice,NoticeListAct.class,"2004"),
						new GridItemInfo("智能组网",R.drawable.grid_net,ZnzwInfoViewAct.class,"2008"),
						new GridItemInfo("使用帮助",R.drawable.grid_help,HelpListAct.class,"2005"),
						new GridItemInfo("电话支撑",R.drawable.grid_phone,ContactAct.class,"2007")
		}),
		
		new GridItemInfo("无线网优",
						R.drawable.grid_topo3,
						R.drawable.banner_wlyh,
						"3000",
						new GridItemInfo[]{
								new GridItemInfo("工单处理",R.drawable.grid_ticket3,TroubleTicketListAct.class,"3000"),
								new GridItemInfo("告警管理",R.drawable.grid_alarm,AlarmListAct.class,"3000"),
								new GridItemInfo("设备列表",R.drawable.grid_device,SiteExpandListAct.class,"3000"),
								new GridItemInfo("包区信息",R.drawable.grid_manager,ManageTab_NETAct.class,"3000"),
								new GridItemInfo("在线处理",R.drawable.grid_online,NETOnlineProcessTabAct.class,"3000"),
								new GridItemInfo("作业计划",R.drawable.grid_scheduler,NetworkPlanAct.class,"3000"),

								new GridItemInfo("统计报表",R.drawable.grid_report2,StatisticsReport.class,"3000"),
								new GridItemInfo("知识库",R.drawable.grid_library,KnowledgeNetworkListAct.class,"3000"),
								new GridItemInfo("使用帮助",R.drawable.grid_help,HelpListAct.class,"3000")
			}),
		  new GridItemInfo("政企支撑",
				   R.drawable.grid_manager,
				   R.drawable.banner_zqzc,
				   "4000",
				   new GridItemInfo[]{
						   new GridItemInfo("工单处理",R.drawable.grid_ticket3,TikcketZqzcTabAct.class,"4000"),
						   new GridItemInfo("电路列表",R.drawable.grid_resource,PathListAct.class,"4000"),
						   new GridItemInfo("在线处理",R.drawable.grid_online,ZQOnlineTabAct.class,"4000"),
						   new GridItemInfo("告警管理",R.drawable.grid_alarm,PathAlarmListAct.class,"4000"),
						   new GridItemInfo("业务管理",R.drawable.grid_topo3,GroupTopoAct.class,"4000"),
						   new GridItemInfo("作业计划",R.drawable.grid_scheduler,SchedulerListAct.class,"4000"),
						   new GridItemInfo("在线答复",R.drawable.grid_manager,ICTChatListAct.class,"4010"),
						   
						   new GridItemInfo("公告通知",R.drawable.grid_notice,NoticeListAct.class,"4000"),
						   new GridItemInfo("知识库",R.drawable.grid_library,KnowledgeSupportListAct.class,"4000"),
						   new GridItemInfo("使用帮助",R.drawable.grid_help,HelpListAct.class,"4000")
		 }),
		  new GridItemInfo("长线管理",
				   R.drawable.grid_cellinfo,
				   R.drawable.banner_cxgn,
				   "5000",
				   SubGridWithCXInfoAct.class,
				   new GridItemInfo[]{
						   new GridItemInfo("我的任务",R.drawable.grid_ticket3,CXTaskListAct.class,"5000"),
						   new GridItemInfo("我的消息",R.drawable.grid_mail,CXTaskAct.class,"5000"),
						   new GridItemInfo("线路巡检",R.drawable.grid_scheduler,CXTaskInfoAct.class,"5000"), 
						   new GridItemInfo("问题上报",R.drawable.grid_mail2,CXReportAct.class,"5000"),
						   new GridItemInfo("三目签到",R.drawable.grid_watch,CXSdAct.class,"5000"),
						   new GridItemInfo("资料查询",R.drawable.grid_resource2,CXZiliaoAct.class,"5000"),
						   new GridItemInfo("参数设置",R.drawable.grid_ticket,CXParaSetAct.class,"5000"),
						   
						   new GridItemInfo("知识库",R.drawable.grid_library,KnowledgebaseAlarmListAct.class,"5000"),
						   new GridItemInfo("使用帮助",R.drawable.grid_help,HelpAlarmListAct.class,"5000")
		 })
	};
	
	
	
	
	/**
	 * 顶级功能菜单
	 */
	public static ArrayList<GridItemInfo> itemlist = new ArrayList<GridItemInfo>();
	
	/**
	 * 判断是否具有对应的权限
	 * @param context
	 * @param permit
	 * @return
	 */
	public static boolean checkPermit(Context context,String permit)
	{
		// Reads the granted codes stored under the "permits" attribute, defaulting to an empty
		// string so a missing attribute grants nothing.
		String permits = ((CommonApplication)context.getApplicationContext()).getAttributeString("permits","");
		if(permit != null && permit.length()>0){
			// Wrapping the code in commas makes the match exact: with permits ",1000,4010," the
			// code "4010" matches, but "401" or "010" do not, since ",401," and ",010," never
			// occur. This depends on the stored string starting and ending with a comma.
			return permits.contains(","+permit+",");
		}else{
			// A null or empty code counts as not granted, so filterSubItems removes any sub-item
			// that has no code.
			return false;
		}
	}
	
	/**
	 *  开始进入主功能菜单
	 * @param context
	 */
	public static void directMainGrid(Context context)
	{
		// itemlist is static and reused, so it is emptied first; otherwise modules added by an
		// earlier call would remain in the menu.
		itemlist.clear();
		CommonApplication app = (CommonApplication)  context.getApplicationContext();
		// Each flag tests one top-level module code; the blocks below then add modules in the
		// fixed order of defaultitems.
		boolean sbwh = checkPermit(context,"1000");
		boolean sqzw = checkPermit(context,"2000");
		boolean wxwy = checkPermit(context,"3000");
		boolean zqzc=  checkPermit(context,"4000");
		boolean cxwh=  checkPermit(context,"5000");
		if(sbwh){
			// Filtering is applied to the object cloneSelf returns, and that object, not
			// defaultitems[0] itself, is what goes into itemlist.
			GridItemInfo info = defaultitems[0].cloneSelf();
			filterSubItems(context,info);
			itemlist.add(info);
		}
		if(sqzw){
			GridItemInfo info = defaultitems[1].cloneSelf();
			filterSubItems(context,info);
			itemlist.add(info);
		}
		if(wxwy){
			GridItemInfo info = defaultitems[2].cloneSelf();
			filterSubItems(context,info);
			itemlist.add(info);
		}
		if(zqzc){
			GridItemInfo info = defaultitems[3].cloneSelf();
			filterSubItems(context,info);
			itemlist.add(info);
		}
		if(cxwh){
			GridItemInfo info = defaultitems[4].cloneSelf();
			filterSubItems(context,info);
			itemlist.add(info);
		}
		
		// Each true flag adds exactly one entry, so a size above one means at least two modules
		// are granted; permits ",1000,4000," yields two entries and opens the module-level grid.
		if(itemlist.size() >1){
			Intent i = new Intent();
			// The filtered module list is passed to MainGridAct as the "griditems" extra.
			i.putExtra("griditems",itemlist);
			i.setClass(context,MainGridAct.class);
			context.startActivity(i);
			
		}else if(sbwh){
			directSubGrid(context,defaultitems[0]);
		
		}else if(sqzw){
			directSubGrid(context,defaultitems[1]);
			
		}else if(wxwy){
			directSubGrid(context,defaultitems[2]);

		}else if(zqzc){
			directSubGrid(context,defaultitems[3]);
			
		}else if(cxwh){
			directSubGrid(context,defaultitems[4]);
			
		}else{
			// With no module granted, the stored user name is appended to the query string of the
			// server's nopermit page, which is then shown in a web view.
			String user = app.getAttributeString("user","");
			String url = Toolkit.getBaseUrl()+"/showInfo.do?action=nopermit&user="+user;
			directWebView(context,url);
		}
		
	}
	
	
	
	/**
	 * 过滤子菜单项目
	 * 移除不允许访问的菜单
	 * @param context
	 * @param item
	 */
	private static void filterSubItems(Context context,GridItemInfo item)
	{
		// Sub-items are filtered only when the item's activity is SubGridAct or a direct subclass
		// of it; any other class leaves the item unchanged. getSuperclass looks up one level only,
		// so a subclass of a subclass is not filtered.
		Class c = item.actClass;
		if(c == SubGridAct.class || c.getSuperclass() ==  SubGridAct.class )
		{
			// An explicit Iterator is used because it.remove() drops entries safely during the
			// loop; removing through the list inside a for-each loop would throw
			// ConcurrentModificationException on the standard java.util lists.
			for(Iterator<GridItemInfo> it = item.subGridItem.iterator(); it.hasNext();)
			{
				GridItemInfo subitem = it.next();
				// A sub-item stays only if its own code is granted: in 政企支撑 with permits ",4000,",
				// the 在线答复 entry (4010) is removed while the 4000 entries remain.
				if(!checkPermit(context,subitem.permit)){
					it.remove();
				}
			}
		}
	}

	/**
	 * 直接按选中项分发功能,适用于只允许访问一个功能模块
	 * @param context
	 * @param subgridinfo
	 */
	private static void directSubGrid(Context context,GridItemInfo subgridinfo)
	{
		// The entry is cloned and filtered here because callers pass the unfiltered defaultitems
		// entry.
		final GridItemInfo item = subgridinfo.cloneSelf();
		filterSubItems(context,item);
		Intent i = new Intent();
		Class c = item.actClass;
		// The target activity and the title, sub-item list and banner extras are set only for the
		// SubGridAct family; the title is the module name after a fixed prefix.
		if(c == SubGridAct.class || c.getSuperclass() ==  SubGridAct.class )
		{
			i.setClass(context,item.actClass);
			i.putExtra("grid_item_title","爱运维 > "+item.name);
			i.putExtra("griditems",item.subGridItem);
			i.putExtra("banner",item.banner);
		}
		context.startActivity(i);
	}

	/**
	 * 当用户无任何权限时,跳转到提示界面
	 * @param context
	 * @param url
	 */
	private static void directWebView(Context context,String url)
	{
		// Opens WebViewAct on the given URL, using WebViewAct's own constants to set a transparent
		// background and enable links.
		Intent i = new Intent();		
		i.setClass(context,WebViewAct.class);
		i.putExtra("url",url);
		i.putExtra("bgcolor",WebViewAct.SETTING_BG_TRANSPARENT);
		i.putExtra("linktype",WebViewAct.SETTING_ENABLE);
		context.startActivity(i);
	}
}
