/*
 * Chooses the icon or color shown for a network object from its alarm level. Nodes are first split
 * by vendor type into server, router or generic icon sets, and each set is then indexed by alarm
 * level 0 to 5. Ports and paths share the port set, alarms use their own set, and getAlarmColorInt
 * maps the same levels to colors. In the switch-based methods, any level outside 0 to 5 falls back
 * to the level-0 entry, so bad data shows as the lowest level instead of failing. Every call loads
 * its drawable through Util.getDrawable.
 */
package com.lorrelix.android.tfms.tool;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.lorrelix.android.tfms.R;
import com.lorrelix.android.tfms.bean.Alarm;
import com.lorrelix.android.tfms.bean.Node;
import com.lorrelix.android.tfms.bean.Path;
import com.lorrelix.android.tfms.bean.Port;
import com.lorrelix.android.tfms.bean.Slot;
import com.lorrelix.android.util.Util;

public class ImageSwitcher {
	public static Drawable getNodeIcon(Node node){
		Drawable d ;
		// Vendor type 92 uses the server icons, 21 and 23 the router icons, and every other type
		// the generic node icons. For example, type 21 with level 4 gives icon_router_4, and type
		// 21 with level 9 gives icon_router_0.
		if(node.getVendorType() == 92){
			switch (node.getAlarmLevel()) {
			case 0:
				d = Util.getDrawable(R.drawable.icon_server_0);
				break;
			case 1:
				d = Util.getDrawable(R.drawable.icon_server_1);
				break;
			case 2:
				d = Util.getDrawable(R.drawable.icon_server_2);
				break;
			case 3:
				d = Util.getDrawable(R.drawable.icon_server_3);
				break;
			case 4:
				d = Util.getDrawable(R.drawable.icon_server_4);
				break;
			case 5:
				d = Util.getDrawable(R.drawable.icon_server_5);
				break;
			default:
				d = Util.getDrawable(R.drawable.icon_server_0);
				break;
			}
		}else if(node.getVendorType() == 21){
			switch (node.getAlarmLevel()) {
			case 0:
				d = Util.getDrawable(R.drawable.icon_router_0);
				break;
			case 1:
				d = Util.getDrawable(R.drawable.icon_router_1);
				break;
			case 2:
				d = Util.getDrawable(R.drawable.icon_router_2);
				break;
			case 3:
				d = Util.getDrawable(R.drawable.icon_router_3);
				break;
			case 4:
				d = Util.getDrawable(R.drawable.icon_router_4);
				break;
			case 5:
				d = Util.getDrawable(R.drawable.icon_router_5);
				break;
			default:
				d = Util.getDrawable(R.drawable.icon_router_0);
				break;
			}
		} else if(node.getVendorType() == 23){
			switch (node.getAlarmLevel()) {
			case 0:
				d = Util.getDrawable(R.drawable.icon_router_0);
				break;
			case 1:
				d = Util.getDrawable(R.drawable.icon_router_1);
				break;
			case 2:
				d = Util.getDrawable(R.drawable.icon_router_2);
				break;
			case 3:
				d = Util.getDrawable(R.drawable.icon_router_3);
				break;
			case 4:
				d = Util.getDrawable(R.drawable.icon_router_4);
				break;
			case 5:
				d = Util.getDrawable(R.drawable.icon_router_5);
				break;
			default:
				d = Util.getDrawable(R.drawable.icon_router_0);
				break;
			}
		}else{
			switch (node.getAlarmLevel()) {
			case 0:
				d = Util.getDrawable(R.drawable.icon_node_0);
				break;
			case 1:
				d = Util.getDrawable(R.drawable.icon_node_1);
				break;
			case 2:
				d = Util.getDrawable(R.drawable.icon_node_2);
				break;
			case 3:
				d = Util.getDrawable(R.drawable.icon_node_3);
				break;
			case 4:
				d = Util.getDrawable(R.drawable.icon_node_4);
				break;
			case 5:
				d = Util.getDrawable(R.drawable.icon_node_5);
				break;
			default:
				d = Util.getDrawable(R.drawable.icon_node_0);
				break;
			}
		}
		return d;
	}

	/**
	 * The slot's fields are not read, so every slot gets the same icon.
	 */
	public static Drawable getSlotIcon(Slot slot){
		return Util.getDrawable(R.drawable.icon_slot_0);
	}

	public static Drawable getPortIcon(Port port){
		Drawable d ;
		switch (port.getAlarmLevel()) {
		case 0:
			d = Util.getDrawable(R.drawable.icon_port_0);
			break;
		case 1:
			d = Util.getDrawable(R.drawable.icon_port_1);
			break;
		case 2:
			d = Util.getDrawable(R.drawable.icon_port_2);
			break;
		case 3:
			d = Util.getDrawable(R.drawable.icon_port_3);
			break;
		case 4:
			d = Util.getDrawable(R.drawable.icon_port_4);
			break;
		case 5:
			d = Util.getDrawable(R.drawable.icon_port_5);
			break;
		default:
			d = Util.getDrawable(R.drawable.icon_port_0);
			break;
		}
		return d;
	}
	
	/**
	 * Paths reuse the port icon set, level by level.
	 */
	public static Drawable getPathIcon(Path path){
		Drawable d ;
		switch (path.getAlarmLevel()) {
		case 0:
			d = Util.getDrawable(R.drawable.icon_port_0);
			break;
		case 1:
			d = Util.getDrawable(R.drawable.icon_port_1);
			break;
		case 2:
			d = Util.getDrawable(R.drawable.icon_port_2);
			break;
		case 3:
			d = Util.getDrawable(R.drawable.icon_port_3);
			break;
		case 4:
			d = Util.getDrawable(R.drawable.icon_port_4);
			break;
		case 5:
			d = Util.getDrawable(R.drawable.icon_port_5);
			break;
		default:
			d = Util.getDrawable(R.drawable.icon_port_0);
			break;
		}
		return d;
	}

	/**
	 * Builds the drawable name by appending alarm.getLevel() to "icon_port_", so a level of 3
	 * requests "icon_port_3". Unlike the switch-based methods, it has no fallback for out-of-range
	 * levels.
	 */
	public static Drawable getAlarmIcon(Alarm alarm){
		return Util.getDrawable("icon_port_"+alarm.getLevel());
	}
	/**
	 * Uses the alarm_* set; a level of 7 or -1 gives alarm_0.
	 */
	public static Drawable getAlarmIconByLevel(int level){
		Drawable d ;
		switch (level) {
		case 0:
			d = Util.getDrawable(R.drawable.alarm_0);
			break;
		case 1:
			d = Util.getDrawable(R.drawable.alarm_1);
			break;
		case 2:
			d = Util.getDrawable(R.drawable.alarm_2);
			break;
		case 3:
			d = Util.getDrawable(R.drawable.alarm_3);
			break;
		case 4:
			d = Util.getDrawable(R.drawable.alarm_4);
			break;
		case 5:
			d = Util.getDrawable(R.drawable.alarm_5);
			break;
		default:
			d = Util.getDrawable(R.drawable.alarm_0);
			break;
		}
		return d;
	}
	
	/**
	 * Levels 0 and 1 both map to green, as does any unknown level. Level 4 uses an opaque ARGB
	 * literal, an orange between the yellow of level 3 and the red of level 5.
	 */
	public static int getAlarmColorInt(final int level){
		int color ;
		switch (level) {
		case 0:
			color = Color.GREEN;
			break;
		case 1:
			color = Color.GREEN;
			break;
		case 2:
			color = Color.CYAN;
			break;
		case 3:
			color = Color.YELLOW;
			break;
		case 4:
			color = 0xFFFF9A00;
			break;
		case 5:
			color = Color.RED;
			break;
		default:
			color = Color.GREEN;
			break;
		}
		return color;
	}
}
