/*
 * Static helpers that format a rate as a short string, map integer codes to display labels, dial a
 * fixed service prefix followed by a normalized phone number, pick a base URL string from
 * resources and judge a password. The dialing methods all route their number through
 * fixPhoneNumber, which may prepend the citycode attribute read from the application instance. The
 * class holds no fields, so calls are independent of each other.
 */
package com.lorrelix.android.tfms.tool;

import android.content.Context;

import com.lorrelix.android.app.CommonApplication;
import com.lorrelix.android.tfms.R;
import com.lorrelix.android.util.PhoneUtil;
import com.lorrelix.android.util.Util;

public class Toolkit {
	/**
	 * 获取标准的传输速率字符串
	 * @param bandwidth 原速度
	 * @return
	 */
	public static String getBandwidthStr(int bandwidth){
		String subfix = "";
		
		int num =0;
		if(bandwidth>=1000*1000*1000){
			num = bandwidth/(1000*1000*1000);
			subfix="G";
		}else if(bandwidth>=1000*1000){
			num = bandwidth/(1000*1000);
			subfix="M";
		}else if(bandwidth>=1000){
			num = bandwidth/1000;
			subfix="K";
		}else{
			num = bandwidth;
			
		}
		
		return new StringBuilder().append(num).append(subfix).toString();
		
		
	}
	/**
	 * 获取中文描述的业务类型
	 * @param serviceType 业务类型
	 * @return
	 */
	public static String getServiceTypeStr(int serviceType){
		String style = "";
		switch(serviceType) {
			case 0:
				style="ATM SPVC(vcc)";
				break;
			case 1:
				style="ATM SPVC(vpc)";
				break;
			case 2:
				style="ATM PVC(vcc)";
				break;
			case 3:
				style="ATM PVC(vpc)";
				break;
			case 4:
				style="FR PVC";
				break;
			case 5:
				style="FR/ATM PVC";
				break;
			case 6:
				style="C Emulation";
				break;
			case 7:
				style="DDN";
				break;
			case 8:
				style="FR  LINK";
				break;
			case 9:
				style="VPC LINK";
				break;
			case 10:
				style="FR/FR";
				break;
			case 11:
				style="FR/ATM";
				break;
			case 12:
				style="CE/CE";
				break;
			case 13:
				style="CE/ATM";
				break;
			case 14:
				style="ATM/ATM";
				break;
			case 15:
				style="ATMMPE";
				break;
			case 16:
				style="其他类型";
				break;
			case 17:
				style="传输电路";
				break;
			case 18:
				style="MSTP";
				break;
			case 19:
				style="FRUNI";
				break;
			case 20:
				style="OTHER";
				break;
			case 21:
				style="LAN";
				break;


			case 22:
				style="FR PORT SVC";
				break;
			case 23:
				style="默认传输电路";
				break;
			case 24:
				style="传输电缆电路";
				break;
			case 25:
				style="传输光路";
				break;
			case 26:
				style="默认交换电路";
				break;
			case 27:
				style="MAN";
				break;
			default:
				style="---";
	
		}
		return style;
	}
	/**
	 * 获取中文描述的设备类型
	 * @param vendorType
	 * @return
	 */
	public static String getVendorTypeStr(int vendorType){
		String style = "";
		switch(vendorType) {
			case 21:
				style="路由器";
				break;
			case 23:
				style="三层交换机";
				break;
			case 92:
				style="主机";
				break;
			default:
				style="---";
		}
		return style;
	}
	
	/**
	 * Codes 1 through 6 get specific labels; any other value, including 0 and negatives, gets the
	 * catch-all label.
	 */
	public static String getAlarmTypeStr(int type){
		String style = "";
		switch(type) {
			case 1:
				style="设备告警";
				break;
			case 2:
				style="机架告警";
				break;
			case 3:
				style="板卡告警";
				break;
			case 4:
				style="端口告警";
				break;
			case 5:
				style="中继告警";
				break;
			case 6:
				style="电路告警";
				break;
			default:
				style="其他告警";
		}
		return style;
	}
	public static void callASIGPhoneService_worksheet(Context context,String number){

		// The worksheet, complaint-sheet, online and open-sheet variants append ",#" after the
		// number, while the "defin" variants below dial the same prefix and number without that
		// suffix.
		PhoneUtil.callPhone(context, "1183147,,3,,"+fixPhoneNumber( number)+",#");

	}
	public static void callASIGPhoneService_complaintsheet(Context context,String number){

		PhoneUtil.callPhone(context, "1183147,,3,,"+fixPhoneNumber( number)+",#");

	}
	
	public static void callASIGPhoneService_ZWonline(Context context,String number){

		PhoneUtil.callPhone(context, "1183147,,3,,"+fixPhoneNumber( number)+",#");

	}
	
	public static void callASIGPhoneService_ZWonlinedefin(Context context,String number){

		PhoneUtil.callPhone(context, "1183147,,3,,"+fixPhoneNumber( number));

	}
	
	public static void callASIGPhoneService_complaintsheetdefin(Context context,String number){

		PhoneUtil.callPhone(context, "1183147,,3,,"+fixPhoneNumber( number));

	}
	
	public static void callASIGPhoneService_worksheetdefin(Context context,String number){

		PhoneUtil.callPhone(context, "1183147,,3,,"+fixPhoneNumber( number));

	}

	public static void callASIGPhoneService_opensheet(Context context,String number){

		PhoneUtil.callPhone(context, "1183147,,3,,"+fixPhoneNumber( number)+",#");

	}
	public static void callASIGPhoneService_opensheetdefin(Context context,String number){

		PhoneUtil.callPhone(context, "1183147,,3,,"+fixPhoneNumber( number));

	}
	

    
    public static void callASIGPhoneService_defin(Context context,String number){

    	// Dials only the normalized number, with no service prefix.
    	PhoneUtil.callPhone(context, fixPhoneNumber( number));

    }
    // 非0/1开头且不是8位的号码前补城市区号
    private static String fixPhoneNumber(String number){
		// Example: "5551234" (7 digits, starting with 5) becomes citycode + "5551234", while
		// "13800000000", "02012345678", any 8-character number and an empty string pass unchanged.
		// A null number throws at length().
		if(number.length()>0&&!number.startsWith("0")&&!number.startsWith("1")&&number.length()!=8){
			String citycode  = CommonApplication.getInstance().getAttributeString("citycode", "");
			number = citycode
					+number;
		}
    	return number;
    }

    public static String getBaseUrl(){
        // The debugUrl resource is chosen whenever Util.isDebugMode() is true, otherwise the
        // baseUrl resource.
        return Util.isDebugMode() ? Util.getString(R.string.debugUrl):Util.getString(R.string.baseUrl);
    }

   
    public static boolean checkPasswordStrength(String account,String password)
    {
    	boolean result = false;
        // Rejects lengths outside 8 to 10 and any password that appears inside the account string;
        // a null password or account throws here.
        if ( (password.length()<8)||(password.length()>10)||(account.contains(password)))
        {
            return result;
        }
        else
        {
        	// 统计相同或相邻字符的个数
        	char previous=1;
        	int count =0;
        	// Counts characters equal to, or one code point away from, the character before. previous
        	// starts at char 1, so the first character normally does not count. For example,
        	// "12345678" counts 7.
        	for (int i = 0; i < password.length(); i++) {
				char c = password.charAt(i);
				if(c==previous||c==previous+(-1)||c==previous+1)
				{
					count++;
				}
				
				previous=c;
			}
        	System.out.println("count:"+count);
        	
        	
        	
        	// Passes only when fewer than length-1 characters follow an equal or adjacent
        	// predecessor: "12345678" counts 7, which is not below 7, so it fails, while
        	// "a1b2c3d4" counts 0 and passes.
        	if(count<password.length()-1)
        	{
                  result = true;
        	}

            
        }
        
        return result;

    }
}
