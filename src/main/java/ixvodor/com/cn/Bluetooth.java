/*
 * Connects an Android phone to a printer-style device over a Bluetooth RFCOMM socket and moves
 * bytes or encoded text through that socket. A caller first lists devices with SearchBluetooth,
 * can pair one with BoundDevice, opens the socket with connect, then uses SendData and
 * ReceiveData, and finally calls close. Two volatile flags are shared across threads: isconnect
 * records the connection state, and _discoveryFinished stops the discovery polling loop. The send
 * and receive methods report failure through return values (-1 or a message) and do not throw.
 */
package ixvodor.com.cn;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class Bluetooth {
	/**
	 * The same list instance is returned on every SearchBluetooth call; only the Bound branch
	 * clears and refills it.
	 */
	private List<BluetoothDevice> lstDevices = new ArrayList<BluetoothDevice>();
	private Handler myHandler=new Handler();

	public enum chkType { 
		Search, 
		Bound 
	}

    private final BluetoothAdapter btAdapt;
    private BluetoothSocket btSocket;
    private BluetoothDevice btDev;
    private OutputStream outStream = null;
    private InputStream inStream = null;
    /**
     * Volatile, because the discovery worker polls this flag while the dismiss listener and
     * connect set it from elsewhere.
     */
    private volatile boolean isconnect;
    private volatile boolean _discoveryFinished;

    /**
     * Standard Serial Port Profile UUID, passed to createRfcommSocketToServiceRecord in connect.
     */
    protected byte mInputMode;
	protected byte mOutputMode;
	protected final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
	
    public Bluetooth() {
    	btAdapt = BluetoothAdapter.getDefaultAdapter(); 

    }

	public Boolean isConnect(){return isconnect;}
	public void set_isConnect(boolean _isConnected){isconnect = _isConnected;}
	public Boolean hasAdapter(){
        return (btAdapt==null)?false:true;       
    }    

    public BluetoothAdapter adapter() {
    	return btAdapt;
    }
    
	public boolean is_discoveryFinished() {
		return _discoveryFinished;
	}

	public void set_discoveryFinished(boolean _discoveryFinished) {
		this._discoveryFinished = _discoveryFinished;
	}
	
	/**
	 * Keeps discovery running until a caller sets _discoveryFinished to true through the dismiss
	 * listener, connect or set_discoveryFinished; it has no other exit.
	 */
	private Runnable _discoveryWorker = new Runnable() {
	    @Override
	    public void run() {
		        btAdapt.startDiscovery();
		        while (!_discoveryFinished) {	
		            // keep discovering until discovery is finished, check every 100ms.
		            try {
		                Thread.sleep(100);
		            } catch (InterruptedException e) {
		                // ignored, keep polling
		            }
		        }
		        // cancel discovery whether or not it's finished to make sure it's not running
		        btAdapt.cancelDiscovery();	        

	    }
	};
	
    //查询蓝牙设备
	public List<BluetoothDevice> SearchBluetooth(Context context, chkType type) {
        try {
	    	// With no adapter, the list is returned unchanged.
	    	if(hasAdapter()){
	        	if (!btAdapt.isEnabled()) {
	        		// Only requests enabling and does not wait for the adapter to turn on.
	        		btAdapt.enable();
	    		}
				switch(type){ 
				case Search: 
					// Reset before the worker starts so that a true value from an earlier run does
					// not end the new loop at once.
					_discoveryFinished = false;
					AsyncProgress.indeterminate(context, myHandler,"正在搜索...", _discoveryWorker, 
												new DialogInterface.OnDismissListener (){
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Cancels repeatedly until the adapter reports it is no longer
							// discovering, and only then releases the worker loop.
							while (btAdapt.isDiscovering()) {
								// cancel discovery whether or not it's finished to make sure it's not running
								btAdapt.cancelDiscovery();				            
							}
							_discoveryFinished = true;
							
						}
					
					}, true);
					// This branch adds no found devices to lstDevices, so the caller gets whatever
					// the last Bound lookup left there.
					break; 
				 
				default:
		        	// Copies the adapter's bonded set into lstDevices, replacing its previous
		        	// contents.
		        	lstDevices.clear();
		        	Set<BluetoothDevice> objlist = btAdapt.getBondedDevices();
		        	Iterator<BluetoothDevice> iterator = objlist.iterator();
		        	while (iterator.hasNext()) {
		        		BluetoothDevice device = iterator.next();
		        		lstDevices.add(device);
		        	}
					break; 
				} 
	    	}
    	} catch(Exception ex) {
    		ex.getCause();
    	}
		return lstDevices;
    }


	//配对连接蓝牙设备，取消当前查找工作
	public String BoundDevice(String address) {
		if (btAdapt != null) {
			btAdapt.cancelDiscovery();
		}
		// An empty result means the address is valid and the device is either already bonded or
		// createBond returned true; any other text is a failure message.
		String msg="";
		//取得远程蓝牙设备Mac地址是否有效？
		if (!BluetoothAdapter.checkBluetoothAddress(address)) {
			msg="获取远程蓝牙设备Mac地址失败！";
		} else {
			//创建远程蓝牙设备
			btDev = (btAdapt != null) ? btAdapt.getRemoteDevice(address) : null;
			if (btDev == null) {
				msg="创建远程蓝牙设备对象失败！";
			} else {
				try {
					//有配对连接吗？
					if (btDev.getBondState() != BluetoothDevice.BOND_BONDED) {
						boolean bonded = BluetoothHelper.createBond(btDev);	//配对连接设备
						if (!bonded) {
							msg="配对打印机失败！";
						}
					}
				} catch (Exception e) {
					System.out.println(e);
					msg="系统异常，配对蓝牙设备请求失败！";
				}
			}
		}
		return msg;
	}
	//Socket连接
	public boolean connect(String address){
		// Starts optimistic; each failing check sets it to false, and that value becomes isconnect
		// at the end.
		boolean connected = true;
		// Ends any discovery worker loop still polling.
		set_discoveryFinished(true);
		if (btAdapt != null) {
			btAdapt.cancelDiscovery();
		}
		
		//取得远程蓝牙设备Mac地址是否有效？
		if (!BluetoothAdapter.checkBluetoothAddress(address)) {
			connected = false;
		} else {
			//创建远程蓝牙设备
			btDev = (btAdapt != null) ? btAdapt.getRemoteDevice(address) : null;
			try {
				//是否已经连接了上？
				if (!isconnect) {
					if (btDev != null) {
						UUID uuid = UUID.fromString(SPP_UUID);
						//创建蓝牙Socket
						btSocket = btDev.createRfcommSocketToServiceRecord(uuid);	
						//正式蓝牙连接
						btSocket.connect();
						//取得到打印机的输出流
						outStream = btSocket.getOutputStream();
						//取得到打印机的输入流
						inStream= btSocket.getInputStream();
						
						System.out.println("连接成功！");

					} else {
						connected = false;
					}
				}
			} catch (Exception e) {
				connected = false;
				System.out.println("连接失败，原因：" + e);
			}
		}
		// Any failure releases whatever socket or streams were opened before the error.
		if (!connected) {
			close();
		}
		isconnect = connected;
		return connected;		
	}	
	
	//关闭Socket蓝牙设备连接
	public void close(){
		isconnect=false;
		try {
			// Closes in the order socket, input, output; an exception skips the remaining closes.
			if(btSocket!=null) btSocket.close();
			if(inStream!=null) inStream.close();
			if(outStream!=null) outStream.close();

		} catch (Exception ioe) {
			// After a failed close the flag reads true again, so isConnect reports the link as
			// still open.
			isconnect=true;
			System.out.println("关闭连接失败，原因：" + ioe);
		}
	}
	
	//蓝牙设备接收信息 
	public int ReceiveData(byte[] buffer){
		// Returns the byte count from read, or -1 when there is no stream, when read throws, or at
		// end of stream.
		int result=-1;
		try {
			if( inStream!=null){
	                //读取返回信息 
	                result = inStream.read(buffer); 
	            } 
		} catch (Exception e) {
			result = -1;
			System.out.println("接收信息失败，原因：" + e);
		}
		return result;
	}

	//蓝牙设备发送信息 
	public int SendData(byte[] data) {
		// Returns data.length after a complete write, or -1 when not connected or when the write
		// throws.
		int result=-1;
		try {
	        if(outStream!=null){
	            // 发送打印数据  
				outStream.write(data);
				result = data.length;
	        }
		} catch (Exception e) {
			result = -1;
			System.out.println("发送信息失败，原因：" + e);
		}
		return result;
	}
	
	
	//字符编码
	public enum charsetType { 
		GB2312, 
		GBK, 
		UTF8 
	}
	
	//打印信息
	public String SendData(String sendStr,charsetType type) {
		// Returns "ok" after a write, a not-connected message when there is no output stream, or
		// the exception text if encoding or writing fails.
		String msg = "";
		try {
	        if(outStream!=null){
	        	String charsetName = "";
                switch(type) { 
                case GB2312: 
                	charsetName = "GB2312";
                    break; 
                case GBK:
                	charsetName = "GBK";
                	break;
                // UTF8 falls through to this default.
                default : 
                	charsetName = "UTF-8";
                    break; 
                }  
                //发送打印数据  
	            byte[] bytes =sendStr.getBytes(charsetName);
		        outStream.write(bytes);	 // 发送打印数据  
		        int len = bytes.length;
		        msg = (len>=0)?"ok":"连接打印机失败!";
	        }else{
	        	msg = "打印失败，请稍后再操作！";
	        }
		} catch (Exception e) {
			System.out.println("发送打印信息失败，原因：" + e);
			msg = e.toString();
		}
		return msg;
	}
	
	//接收信息
	public int ReceiveData(String sendStr,charsetType type){
		// Reads into a buffer whose size is the encoded length of sendStr and returns only the
		// count; the bytes read are not kept.
		int result = -1;
		try {
			if( inStream!=null){
	                //读取返回信息 
                    String charsetName = "";
                    switch(type) { 
                    case GB2312: 
                    	charsetName = "GB2312";
                        break; 
                    case GBK:
                    	charsetName = "GBK";
                    	break;
                    default : 
                    	charsetName = "UTF-8";
                        break; 
                    } 
	                
	            
	                byte[] bytes = sendStr.getBytes(charsetName); 
	                result = inStream.read(bytes); 
	            } 
		} catch (Exception e) {
			result = -1;
			System.out.println("接收信息失败，原因：" + e);
		}
		return result;
	}	
	
}
