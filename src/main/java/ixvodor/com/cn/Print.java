/*
 * Builds label command text from the caller's fields and sends it over the shared Bluetooth
 * connection to the first bonded device whose name contains "IXVODOR". Each PrintContent first
 * finds that device, then sends a short probe and reconnects once if the probe does not return
 * "ok". It then assembles line-based commands whose positions step by 24 per wrapped line, and
 * sends the result as GBK. Long text is wrapped by autoSplit, which measures it with a Paint set
 * to text size 22. Both methods return the command text on success, a message when no matching
 * device is bonded, or exception text.
 */
package ixvodor.com.cn;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class Print {
	protected String deviceAddress = "";
	/**
	 * Once set to true it is never reset, so later calls skip the not-paired message even if no
	 * match is found again.
	 */
	protected boolean chkBounded = false;
	/**
	 * One connection, shared by both PrintContent methods and Close.
	 */
	protected Bluetooth bluetooth = new Bluetooth();
	protected BluetoothDevice bdtemp = null;
	
	//关闭蓝牙连接
	public void Close(){
		bluetooth.close();
	}	
	
    public String PrintContent(String num,String field1,String field2,String field3,int printCount) {
		String returnMsg = "";
        try {
        	// If the device has no Bluetooth adapter this is null, and the resulting exception is
        	// returned as text by the catch.
        	BluetoothAdapter btAdapt = BluetoothAdapter.getDefaultAdapter(); 
        	Set<BluetoothDevice> objlist = btAdapt.getBondedDevices();
        	Iterator<BluetoothDevice> iterator = objlist.iterator();
        	while (iterator.hasNext()) {
        		BluetoothDevice device = iterator.next();
                String deviceName = device.getName();
                // getName() may return null; such devices are skipped.
                if(deviceName!=null && deviceName.indexOf("IXVODOR")>=0){
                	chkBounded=true;
                	bdtemp = device;
                    deviceAddress = device.getAddress(); 
                    break;
                }
        	}
           	if(chkBounded){   		   
            	String isSuccess = "";
            	// Trace: probe fails, attempts goes 0 to 1 and connect runs; the second probe runs
            	// because 1 < 2; if it also fails, attempts++ < 1 is false, so no second connect
            	// happens and the loop ends with attempts at 2.
            	int attempts = 0;
           		// Sends a probe; if it does not report "ok", reconnects to the stored
           		// address once and tries again.
           		do {
           			isSuccess = bluetooth.SendData("N\r",Bluetooth.charsetType.GBK);
     			    if(!"ok".equals(isSuccess) && attempts++ < 1) //如连接失败再连接一次。
               		{
	          			bluetooth.connect(deviceAddress);
               		}
 			    }while(!"ok".equals(isSuccess) && attempts < 2);
            	// If both probes fail, returnMsg stays the empty string.
            	if("ok".equals(isSuccess)){
                	String printdata = "";
                	printdata = printdata + "T10,280,3,A,22,22,N,\"" + num  + "\"\r";	
                	printdata = printdata + "B30,280,3,1,2,2,51,N,\"" + num + "\"\r";                	

                	// The Paint is used only to measure text width for wrapping, not to draw.
                	Paint p = new Paint();
                	p.setTextSize(22);
        		 	// x is shared by all three fields: for example, two lines of field1 at 170 and
        		 	// 146 leave field2 starting at 122.
        		 	int x=170;
        		 	ArrayList<String> list=autoSplit(field1, p, 290);
        			for (int i = 0; i < list.size(); i++) {
        				printdata = printdata + "T" + x + ",0,1,A,22,22,N,\"" + list.get(i)  + "\"\r";
        				x=x-24;
        			}
        			
        			list=autoSplit(field2, p, 290);
        			for(int i = 0; i < list.size(); i++) {
        				printdata = printdata + "T" + x + ",0,1,A,22,22,N,\"" + list.get(i)  + "\"\r";
        				x=x-24;
        			}
        			
        			list=autoSplit(field3, p, 290);
        			for(int i = 0; i < list.size(); i++) {
        				printdata = printdata + "T" + x + ",0,1,A,22,22,N,\"" + list.get(i)  + "\"\r";
        				x=x-24;
        			}

            		// The count line goes last, after all text and barcode lines.
            		printdata = printdata + "W"+ printCount +"\r";

    				// The send result is not used; the built command text is returned instead.
    				bluetooth.SendData(printdata,Bluetooth.charsetType.GBK);
            		returnMsg = printdata;	
            	}							
        	}else{
				returnMsg = "打印机蓝牙未配对，请先配对！";
			}
        }catch(Exception e){returnMsg= e.toString();}
        return returnMsg;
        
    }

    /**
     * Lays out two copies of the label: the first set of fields steps x down from fixed starts,
     * and the second set (the fields ending in 1) steps x up from 10 and 59 at larger y values.
     */
    public String PrintContent(String num,String ywh,String address,String name,String glbm,
    			 				String num1,String ywh1,String address1,String name1,String glbm1,int printCount) {
 		String returnMsg = "";
         try {
         	BluetoothAdapter btAdapt = BluetoothAdapter.getDefaultAdapter(); 
         	Set<BluetoothDevice> objlist = btAdapt.getBondedDevices();
         	Iterator<BluetoothDevice> iterator = objlist.iterator();
         	while (iterator.hasNext()) {
         		BluetoothDevice device = iterator.next();
                 String deviceName = device.getName();
                 if(deviceName!=null && deviceName.indexOf("IXVODOR")>=0){
                 	chkBounded=true;
                 	bdtemp = device;
                     deviceAddress = device.getAddress(); 
                     break;
                 }
         	}
            	if(chkBounded){   		   
            	String isSuccess = "";
             		int attempts = 0;
             		do {
             			isSuccess =  bluetooth.SendData("N\r",Bluetooth.charsetType.GBK);
             			if(!"ok".equals(isSuccess) && attempts++ < 1) //如连接失败再连接一次。
             			{
          	          			bluetooth.connect(deviceAddress);
             			}
             		}while(!"ok".equals(isSuccess) && attempts < 2);	
           		if("ok".equals(isSuccess)){
               		String printdata = "";  
               		Paint p = new Paint();
                	p.setTextSize(22);               		
                	int x=332;
                	String cont = ywh;
                	// An empty ywh adds no lines; a null one throws and is returned as exception
                	// text.
                	if(cont.length()>0){
                		ArrayList<String> list=autoSplit(cont, p, 216);
                		for (int i = 0; i < list.size(); i++) {
    	               		printdata = printdata + "T" + x + ",50,1,A,22,22,N,\"" + list.get(i)  + "\"\r";
               					x=x-24;
                		}                		
               		}
           			
           			 ArrayList<String> listadd=autoSplit(address, p, 290);
           			 // The address starts at 284; the name and glbm follow its last line.
           			 int xx=284;
           			for(int j = 0; j < listadd.size(); j++) {
           				printdata = printdata + "T" + xx + ",20,1,A,22,22,N,\"" + listadd.get(j)  + "\"\r";
           				xx=xx-24;
           			}
           			// Example: two address lines at 284 and 260 leave xx at 236, so name goes at
           			// 240 and glbm at 216.
           			printdata = printdata + "T" + (xx+4) + ",20,1,A,22,22,N,\"" + name  + "\"\r";
           			
           			cont = glbm;
                	if(cont.length()>0){
           				printdata = printdata + "T" + (xx-20) + ",0,1,A,22,22,N,\"" + cont + "\"\r";
                	}
                   	
           			// The barcode-style line for num is added only when num is non-empty.
           			if(num.length()>0){
                   		printdata = printdata + "B150,280,3,1,2,2,51,B,\"" + num + "\"\r";           				
            		}
           			
           			cont = ywh1;
           			if(cont.length()>0){
           				ArrayList<String> list=autoSplit(cont, p, 216);
           				// The second copy grows x upward from 10, so each extra line of ywh1 moves
           				// 24 further out.
           				int x1 = 10;
           				for (int i = 0; i < list.size(); i++) {
           					printdata = printdata + "T" + x1 + ",543,3,A,22,22,N,\"" + list.get(i)  + "\"\r";
           					x1=x1+24;
           				}
           			}
           			

           			listadd=autoSplit(address1, p, 290);
           			// Example: one address1 line at 59 leaves xx1 at 83 for name1, and glbm1 goes
           			// at 107.
           			int xx1 = 59;
           			for(int j = 0; j < listadd.size(); j++) {
           				printdata = printdata + "T" + xx1 + ",573,3,A,22,22,N,\"" + listadd.get(j)  + "\"\r";
           				xx1=xx1+24;
           			}
           			printdata = printdata + "T" + xx1 + ",573,3,A,22,22,N,\"" + name1  + "\"\r";

           			cont = glbm1;
                    	if(cont.length()>0){
           				printdata = printdata + "T" + (xx1+24) + ",592,3,A,22,22,N,\"" + cont + "\"\r";
                    	}
                               		
           			if (num1.length()>0){
           				printdata = printdata + "B220,350,1,1,2,2,51,B,\"" + num1 + "\"\r";
           			}

           			printdata = printdata + "W"+ printCount +"\r";

           			bluetooth.SendData(printdata,Bluetooth.charsetType.GBK);
               		returnMsg = printdata;	
               	}							
           	}else{
				returnMsg = "打印机蓝牙未配对，请先配对！";
			}
         }
         catch(Exception e){
        	 returnMsg = e.toString();
         }
         return returnMsg;
         
     }
    
    // splits text into lines that fit within the given width
    private ArrayList<String> autoSplit(String contentStr,Paint p,int width){
        ArrayList<String> reList = new ArrayList<String>();
        String[] tempSplit = contentStr.split("\\n+");
        for(int x=0;x<tempSplit.length;x++){
            String content = tempSplit[x];
            if (content.length() > 0) { 
                int length = content.length(); 
                float textWidth = p.measureText(content); 
                if (textWidth <= width) { 
                    reList.add(content); 
                    continue; 
                } 
                int start = 0, end = 1; 
                        while (start < length) { 
                            if (p.measureText(content, start, end) > width) { 
                                	reList.add((String) content.subSequence(start, end - 1));
                                start = end - 1; 
                            } 
                            // Flushes the remainder once the window reaches the end of the piece,
                            // including a remainder shorter than the width.
                            if (end == length) { 
                                reList.add((String) content.subSequence(start, end)); 
                                break; 
                            } 
                               end += 1;
                        }
            }
        }
        return reList;
    }
}
