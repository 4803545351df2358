/*
 * Hosts two tabs, each running its own search activity: one by vendor, one by equipment model. It
 * also offers an icon-only options menu that jumps to other screens. onCreate initialises Util,
 * takes the title from the launching intent, registers itself as tab-change listener and then adds
 * the tabs through createTab, which builds each header with createTabIndicator. onTabChanged
 * repaints every header so only the current one shows the selected background, and each handled
 * menu choice starts another screen and finishes this one.
 */
package com.lorrelix.android.tfms;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lorrelix.android.app.CommonApplication;
import com.lorrelix.android.util.Util;

public class ManageList_GOV_MSAct extends TabActivity 

implements TabHost.OnTabChangeListener

{
	TabHost tabhost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        tabhost=this.getTabHost();
        // Util is initialised with the application context before any other Util call in this
        // class.
        Util.init(getApplicationContext());
		
        CommonApplication app=(CommonApplication)getApplication();
        Util.getString(R.string.app_name);
        app.getAttributeString("user", "");
        app.getAttributeString("name", "");
        app.getAttributeString("department", "");
        String gridStr=getIntent().getStringExtra("grid_item_title");
        // The title changes only when the launcher passed grid_item_title; otherwise the default
        // stays.
        if(gridStr!=null){
            setTitle(gridStr);
        }
        
        // The listener is registered before the tabs are added, so it also runs when the first
        // added tab becomes current and that header gets the selected background at once.
        tabhost.setOnTabChangedListener(this);
        createTab("通过设备厂商",R.drawable.def_alarm,"100",ManageList_GOV_MSByMCAct.class);
        createTab("通过设备型号",R.drawable.def_alarm,"200",ManageList_GOV_MSByEQTypeAct.class);
        
        
	}
    /**
     * Adds one tab whose tag and label are cat and whose content is activity class c, started by
     * an explicit intent; returns true once the tab is added.
     */
    public boolean createTab(String cat,int idval,String permit,Class c){
        TabHost host=getTabHost();
        TabWidget tw=host.getTabWidget();
        TabHost.TabSpec tab=host.newTabSpec(cat);
        tab.setIndicator(createTabIndicator(tw,idval,cat));
        tab.setContent(new Intent(this,c));
        host.addTab(tab);
        return true;
    }
    
@Override
	  public void onTabChanged(String tabId) {
	 
	        // Every header is first reset to the unselected selector background, then only the
	        // current one is switched to the selected background, so a tab left earlier loses its
	        // highlight.
	        for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
	            
	            tabhost.getTabWidget().getChildTabViewAt(i)
	                    .setBackgroundColor(Color.TRANSPARENT);
	            // 未选中的背景
	            tabhost.getTabWidget().getChildTabViewAt(i)
	                    .setBackgroundResource(R.drawable.tab_bg_selector);
	        }
	        tabhost.getTabWidget()
	                .getChildAt(tabhost.getCurrentTab())
	                .setBackgroundResource(R.drawable.tab_bg_selected);// 选中后的背景
	        
	    }
    
    //在系统中验证权限
    public boolean checkPermit(String permit) {
        // Example: with permits ",100,200," the code "100" matches because ",100," is found, while
        // "10" does not, since commas are needed on both sides; the stored string therefore needs
        // leading and trailing commas for its first and last codes to match.
        String pms=((CommonApplication)getApplication()).getAttributeString("permits", "");
        // A null or empty code is refused before the lookup.
        if(permit==null||permit.length()<=0)return false;
        return pms.contains(","+permit+",");
    }
    //生成选项卡
    private View createTabIndicator(TabWidget tw,int icon_id,CharSequence name)
    {
    	// Inflating against tw with attachToRoot false gives the header the tab widget's layout
    	// params without adding it to tw.
    	View tabRoot = LayoutInflater.from(this).inflate(R.layout.comtab_header, tw, false);
        
        ImageView civ = (ImageView)tabRoot.findViewById(R.id.item_icon);
      
        TextView tv = (TextView)tabRoot.findViewById(R.id.item_name);
       
        civ.setImageResource(icon_id);
        tv.setText(name);
        // The text colour is fully opaque, alpha 255.
        tv.setTextColor(Color.argb(255, 188, 105, 60));
       
        return tabRoot;
    }
    // 这个方法的覆盖是为了给这个Activity实现菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	
    	// Each view inflated through this inflater passes this factory, which builds it from its
    	// name as given and posts the background change to run after creation has returned.
    	this.getLayoutInflater().setFactory( 
    	          new LayoutInflater.Factory() { 
    	            public View onCreateView(String name, Context context, AttributeSet attrs) {  
    	              try { 
    	                LayoutInflater f = getLayoutInflater(); 
    	                final View view = f.createView(name, null, attrs); 
    	                new Handler().post(new Runnable() { 
    	                   public void run() { 
    	                      view.setBackgroundResource(R.drawable.back1);
    	                   } 
    	                 }); 
    	                return view; 
    	              } catch (InflateException e) { 
    	              } catch (ClassNotFoundException e) { 
    	              } 
    	              // Returning null when the view cannot be built lets the inflater fall back
    	              // to creating it itself.
    	              return null; 
    	            } 
    	          }); 
    	    // groupId, itemId, order, title
    	    menu.add(0, 1, 1, "").setIcon(R.drawable.man_menu_1);   
    	    menu.add(0, 2, 2, "").setIcon(R.drawable.man_menu_2);  
    	    menu.add(0, 3, 3, "").setIcon(R.drawable.man_menu_3);  
    	    menu.add(0, 4, 4, "").setIcon(R.drawable.man_menu_4);  
    	    menu.add(0, 5, 5, "").setIcon(R.drawable.man_menu_5);  
    	    menu.add(0, 6, 6, "").setIcon(R.drawable.man_menu_6);  
    	    // Returning true lets the menu show; its six items have empty titles, so only their
    	    // icons tell them apart, and their ids 1 to 6 are what onOptionsItemSelected switches
    	    // on.
    	    return true;
  

    }

    // 菜单点击的监听器
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	Intent i=new Intent();
    	
    	// Ids 2 and 5 match no case, so choosing them does nothing, yet the method still reports
    	// the item as handled.
    	switch (item.getItemId()) {
    	
    	// 菜单1 厂商设备信息
    	case 1:
    		i.setClass(this, ManageTab_GOVAct.class);
    		
    		i.putExtra("grid_item_title", "包区信息——厂商设备信息");
    		startActivity(i);
    		// finish removes this screen, so the back key does not return to it.
    		finish();
    		break;
    		
    	// 菜单3客户查询
    	case 3:
    		i.setClass(this, ManageList_GOV_CusByPathAct.class);
    		
    		i.putExtra("grid_item_title", "包区信息——客户查询");
    		startActivity(i);
    		finish();
    		break;
       	// 菜单4 电路查询
    	case 4:
    		i.setClass(this, ManageList_GOV_PathAct.class);
    		
    		i.putExtra("grid_item_title", "包区信息——电路查询");
    		startActivity(i);
    		finish();
    		break;

		// 菜单6 人员查询
		case 6:
			i.setClass(this, ManageList_GOV_PersonnelAct.class);
			
			i.putExtra("grid_item_title", "包区信息——人员查询");
			startActivity(i);
			finish();
			break;
    	}
    	
		

		return true;
	}

    
		

}
