/*
 * Shows a traffic chart for either a port or an IP circuit passed in the intent. It fills the info
 * header and the title and points the chart at viewChart_portflow.do with the matching query. A
 * port takes priority over a path, and a positive "demo" extra replaces the port with a fixed
 * sample. If neither object is present, no chart URL is set.
 */
package com.lorrelix.android.tfms;

import android.os.Bundle;

import com.lorrelix.android.tfms.bean.Path;
import com.lorrelix.android.tfms.bean.Port;
import com.lorrelix.android.tfms.tool.ImageSwitcher;
import com.lorrelix.android.tfms.tool.Toolkit;

public class PortFlowChartAct extends BaseTimeChartViewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Port port = (Port) getIntent().getSerializableExtra("portobject");
		Path path = (Path) getIntent().getSerializableExtra("pathobject");
		
		// Fixed sample port, used only when the demo extra is greater than 0.
		Port p =new Port();
		p.setNodeId(940021);
		p.setShelfNo(0);
		p.setSlotNo(5);
		p.setPortNo(2);
		p.setIfIndex(2);
		
		int demo  = getIntent().getIntExtra("demo",-1);
		if(demo>0) {port = p;}
		if(port!=null) {
			setInfoIcon(ImageSwitcher.getPortIcon(port));
			setInfoTitle(port.getRemark()+"\n"+port.getDisplayStr());
			setInfoSubTitle("带宽:"+Toolkit.getBandwidthStr(port.getBandwidth()));
			this.setTitle("查看端口流量:"+port.getRemark()+"["+port.getDisplayStr()+"]");
			// For the sample port this gives nodeid=940021&shelf=0&slot=5&port=2&ifindex=2.
			String porturl = "nodeid="+port.getNodeId()+"&shelf="+port.getShelfNo()+"&slot="+port.getSlotNo()+"&port="+port.getPortNo()+"&ifindex="+port.getIfIndex();
			setChartUrl(this.getBaseUrl()+"viewChart_portflow.do?"+porturl);
		}
		else if(path!=null) {
			setInfoIcon(ImageSwitcher.getPathIcon(path));
			setInfoTitle(path.getName());
			setInfoSubTitle("带宽:"+Toolkit.getBandwidthStr(path.getBandwidth()));
			this.setTitle("查看IP电路流量:"+path.getName());
			// A circuit is selected by its id alone.
			String pathurl = "pathid="+path.getId();
			setChartUrl(this.getBaseUrl()+"viewChart_portflow.do?"+pathurl);
		}
		
		
	}

}
