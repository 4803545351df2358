/*
 * Converts JSON reply strings into the app's bean objects, with one static method per kind of
 * reply and no state kept between calls. Most list methods follow the same path. They parse the
 * text into a JSONObject, copy the paging fields "page", "size" and "rows" into a PageBean, then
 * walk the "data" array and map each element field by field onto a new bean. Absent fields are
 * replaced with "", -1, 0 or another fixed default. Some methods read the paging fields leniently
 * with defaults, while others require them and throw JSONException when absent. The remaining
 * methods return a Map of named Vectors, a raw JSONObject, or plain string maps.
 */
package com.lorrelix.android.tfms.tool;

import com.lorrelix.android.bean.PageBean;
import com.lorrelix.android.bean.TopoNode;
import com.lorrelix.android.bean.TopoPath;
import com.lorrelix.android.tfms.bean.Alarm;
import com.lorrelix.android.tfms.bean.AreaCustomers;
import com.lorrelix.android.tfms.bean.AssignedPerson;
import com.lorrelix.android.tfms.bean.BaseStation;
import com.lorrelix.android.tfms.bean.EmsDetail;
import com.lorrelix.android.tfms.bean.Help;
import com.lorrelix.android.tfms.bean.IctChildrenDept;
import com.lorrelix.android.tfms.bean.IctDept;
import com.lorrelix.android.tfms.bean.IctManagerDept;
import com.lorrelix.android.tfms.bean.KnowledgeBase;
import com.lorrelix.android.tfms.bean.ManageDepnextsituation;
import com.lorrelix.android.tfms.bean.ManageDepsituation;
import com.lorrelix.android.tfms.bean.Mapnode;
import com.lorrelix.android.tfms.bean.Node;
import com.lorrelix.android.tfms.bean.Notice;
import com.lorrelix.android.tfms.bean.PackageActivities;
import com.lorrelix.android.tfms.bean.Path;
import com.lorrelix.android.tfms.bean.Port;
import com.lorrelix.android.tfms.bean.PromotionActivities;
import com.lorrelix.android.tfms.bean.SchedulerfbPlan;
import com.lorrelix.android.tfms.bean.Slot;
import com.lorrelix.android.tfms.bean.TroubleTicket;
import com.lorrelix.android.tfms.bean.TroublenumTicket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 解析Json对象
 */
public class JSONObjectParser {

    /**
     * 返回的告警列表Json串解析为 PageBean<Alarm>
     *
     * @param json 源待解析的json字符串
     * @return 返回PageBean<Alarm>对象
     * @throws org.json.JSONException
     */
    public static PageBean<Alarm> parseAlarmList(String json) throws JSONException {

        // Malformed text throws JSONException, and so does a missing "data" array further down; in
        // either case nothing partial is returned. The paging fields, by contrast, are optional
        // here.
        JSONObject obj = new JSONObject(json);
        PageBean<Alarm> p = new PageBean<Alarm>();

        // Absent paging fields fall back to page 1, size 10 and zero rows, so a reply without
        // these keys still yields a usable first page.
        p.setCurrentPage(obj.optInt("page", 1));
        p.setPageSize(obj.optInt("size", 10));
        p.setTotalRow(obj.optInt("rows", 0));
        // The five alarm counters are carried as extend info under the same keys as in the JSON,
        // each defaulting to 0 when the reply omits it.
        p.putExtendInfo("total_alarm", obj.optInt("total_alarm", 0));//总共告警个数
        p.putExtendInfo("critical_alarm", obj.optInt("critical_alarm", 0));//总共严重告警个数
        p.putExtendInfo("major_alarm", obj.optInt("major_alarm", 0));//总共主要告警个数
        p.putExtendInfo("minor_alarm", obj.optInt("minor_alarm", 0));
        p.putExtendInfo("warning_alarm", obj.optInt("warning_alarm", 0));

        // getJSONArray throws if "data" is missing or is not an array. An empty array yields a
        // PageBean with paging info and no alarms.
        JSONArray arr = obj.getJSONArray("data");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject item = arr.getJSONObject(i);
            Alarm a = new Alarm();
            a.setAlarmAffirm(item.optString("alarmAffirm", ""));
            a.setContent(item.optString("content", ""));
            a.setDescription(item.optString("description", ""));
            // Missing id and nodeId become -1, level defaults to 2, type to 1 and nodeType to -1.
            // Callers that test for these values depend on these exact defaults.
            a.setId(item.optLong("id", -1));
            a.setKeyWord(item.optString("keyword", ""));
            a.setLevel(item.optInt("level", 2));
            a.setNodeId(item.optLong("nodeId", -1));
            a.setNodeName(item.optString("nodeName", ""));
            a.setStartTime(item.optString("startTime",""));
            a.setState(item.optString("state", ""));
            a.setType(item.optInt("type", 1));
            a.setUpdateTime(item.optString("updateTime", ""));
            a.setNodeType(item.optInt("nodeType",-1));
            // Only this field uses the one-argument optString, so its default comes from the
            // library rather than from an explicit argument.
            a.setTroubleTicketCode(item.optString("troubleTicketCode"));
            // Elements are added in array order, so the page keeps the order the reply lists them
            // in.
            p.add(a);
        }
        return p;

    }
    
    /**
     * 返回的计划列表Json串解析为 PageBean<SchedulerfbPlan>
     *
     * @param json 源待解析的json字符串
     * @return 返回PageBean<SchedulerfbPlan>对象
     * @throws org.json.JSONException
     */
    public static PageBean<SchedulerfbPlan> parseSchedulerList(String json) throws JSONException {
    	// Uses the same lenient paging as the alarm list: page 1, size 10 and 0 rows when absent.
    	// Only "data" is mandatory.
    	JSONObject obj = new JSONObject(json);
    	PageBean<SchedulerfbPlan> p = new PageBean<SchedulerfbPlan>();
    	
    	p.setCurrentPage(obj.optInt("page", 1));
    	p.setPageSize(obj.optInt("size", 10));
    	p.setTotalRow(obj.optInt("rows", 0));
    	
    	JSONArray arr = obj.getJSONArray("data");
    	for (int i = 0; i < arr.length(); i++) {
    		JSONObject item = arr.getJSONObject(i);
    		SchedulerfbPlan a = new SchedulerfbPlan();
    		// Every plan field, including finishamount and needfile, is copied as a string with ""
    		// for absent keys, so no numeric conversion happens here.
    		a.setJobid(item.optString("jobid", ""));
    		a.setJobname(item.optString("jobname", ""));
    		a.setPlanname(item.optString("planname", ""));
    		a.setStartTime(item.optString("startTime", ""));
    		a.setEndTime(item.optString("endTime", ""));
    		a.setDescribe(item.optString("describe", ""));
    		a.setStatus(item.optString("status", ""));
    		a.setNeedfile(item.optString("needfile", ""));
    		a.setFilltype(item.optString("filltype", ""));
    		a.setFinishamount(item.optString("finishamount", ""));
    		
    		p.add(a);
    	}
    	return p;
    }

    /**
     * Returns a plain list with no paging information, reading only the "data" array; any paging
     * keys in the reply are ignored. Each customer's id is kept as a string, "" when absent.
     */
    public static List<AreaCustomers> parseAreaCustomerList(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        List<AreaCustomers> p = new ArrayList<AreaCustomers>();

        // A reply without "data" throws here. A present but empty array returns an empty
        // ArrayList.
        JSONArray arr = obj.getJSONArray("data");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject item = arr.getJSONObject(i);
            AreaCustomers a = new AreaCustomers();
            a.setCusClass(item.optString("cusClass", ""));
            a.setCusName(item.optString("cusName", ""));
            a.setCusTel(item.optString("cusTel", ""));
            a.setCusType(item.optString("cusType", ""));
            a.setId(item.optString("id", ""));
            p.add(a);
        }
        return p;

    }
    
    /**
     * Parses a paged node list with the lenient paging defaults (page 1, size 10, 0 rows). Absent
     * numeric fields default to 0 except id, which becomes -1; text fields default to "".
     */
    public static PageBean<Node> parseNodeList(String json) throws JSONException {

        JSONObject obj = new JSONObject(json);
        PageBean<Node> p = new PageBean<Node>();

        p.setCurrentPage(obj.optInt("page", 1));
        p.setPageSize(obj.optInt("size", 10));
        p.setTotalRow(obj.optInt("rows", 0));

        JSONArray arr = obj.getJSONArray("data");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject item = arr.getJSONObject(i);
            Node n = new Node();
            n.setAlarmLevel(item.optInt("alarmLevel", 0));
            n.setFullName(item.optString("fullName", ""));
            n.setId(item.optLong("id", -1));
            n.setIp(item.optString("ip", ""));
            n.setName(item.optString("name", ""));
            n.setType(item.optInt("type", 0));
            n.setVendorType(item.optInt("vendorType", 0));
            n.setAlarmContent(item.optString("alarmContent", ""));
            n.setExtraInfo(item.optString("extraInfo", ""));
            p.add(n);
        }
        return p;

    }
    
    /**
     * Parses a paged notice list with the same lenient paging defaults as parseNodeList. A notice
     * without an id gets -1, and missing text fields become "".
     */
    public static PageBean<Notice> parseNoticeList(String json) throws JSONException {

        JSONObject obj = new JSONObject(json);
        PageBean<Notice> p = new PageBean<Notice>();

        p.setCurrentPage(obj.optInt("page", 1));
        p.setPageSize(obj.optInt("size", 10));
        p.setTotalRow(obj.optInt("rows", 0));

        JSONArray arr = obj.getJSONArray("data");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject item = arr.getJSONObject(i);
            Notice n = new Notice();
            n.setContent(item.optString("content",""));
            n.setId(item.optLong("id", -1));
            n.setName(item.optString("name",""));
            n.setTime(item.optString("time",""));
            n.setTitle(item.optString("title",""));
            p.add(n);
        }
        return p;

    }
    
    /**
     * Unlike the lenient parsers above, page, size and rows are required here. getInt throws
     * JSONException if any of them is missing or cannot be read as an int, so the whole call fails
     * rather than defaulting.
     */
    public static PageBean<PackageActivities> parsePackageActivitiesList(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        PageBean<PackageActivities> p = new PageBean<PackageActivities>();
        
        p.setCurrentPage(obj.getInt("page"));
        p.setPageSize(obj.getInt("size"));
        p.setTotalRow(obj.getInt("rows"));
        
        JSONArray arr = obj.getJSONArray("data");
        for (int i = 0; i < arr.length(); i++) {
        	JSONObject item = arr.getJSONObject(i);
        	PackageActivities n = new PackageActivities();
        	n.setContent(item.optString("content",""));
        	n.setId(item.optLong("id", -1));
        	n.setTitle(item.optString("title",""));
        	n.setTime(item.optString("time",""));
        	p.add(n);
        }
        return p;
        
    }
    
    /**
     * Parses promotion activities with strictly required paging fields, like
     * parsePackageActivitiesList. The begin and end times are kept as the raw strings from the
     * reply, "" when absent.
     */
    public static PageBean<PromotionActivities> parsePromotionActivitiesList(String json) throws JSONException {
    	JSONObject obj = new JSONObject(json);
    	PageBean<PromotionActivities> p = new PageBean<PromotionActivities>();
    	
    	p.setCurrentPage(obj.getInt("page"));
    	p.setPageSize(obj.getInt("size"));
    	p.setTotalRow(obj.getInt("rows"));
    	
    	JSONArray arr = obj.getJSONArray("data");
    	for (int i = 0; i < arr.length(); i++) {
    		JSONObject item = arr.getJSONObject(i);
    		PromotionActivities n = new PromotionActivities();
    		n.setContent(item.optString("content",""));
    		n.setId(item.optLong("id", -1));
    		n.setTitle(item.optString("title",""));
    		n.setBegintime(item.optString("begintime",""));
    		n.setEndtime(item.optString("endtime",""));
    		p.add(n);
    	}
    	return p;
    	
    }
    
    /**
     * Uses strict paging as above. Id, state and type default to -1, while protype and url use the
     * one-argument optString.
     */
    public static PageBean<KnowledgeBase> parseKnowledgebaseList(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        PageBean<KnowledgeBase> p = new PageBean<KnowledgeBase>();

        p.setCurrentPage(obj.getInt("page"));
        p.setPageSize(obj.getInt("size"));
        p.setTotalRow(obj.getInt("rows"));

        JSONArray arr = obj.getJSONArray("data");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject item = arr.getJSONObject(i);
            KnowledgeBase k = new KnowledgeBase();
            k.setContent(item.optString("content", ""));
            k.setId(item.optLong("id", -1));
            k.setCode(item.optString("code", ""));
            k.setTime(item.optString("time", ""));
            k.setTitle(item.optString("title", ""));
            k.setProtype(item.optString("protype"));
            k.setState(item.optInt("state", -1));
            k.setType(item.optInt("type", -1));
            k.setUrl(item.optString("url"));
            p.add(k);
        }
        return p;
    }
    
    /**
     * Uses strict paging. Type and state default to 1 here rather than -1 as in the knowledge-base
     * parser, so an item without them reads as type 1, state 1.
     */
    public static PageBean<Help> parseHelpList(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        PageBean<Help> p = new PageBean<Help>();
        
        p.setCurrentPage(obj.getInt("page"));
        p.setPageSize(obj.getInt("size"));
        p.setTotalRow(obj.getInt("rows"));
        
        JSONArray arr = obj.getJSONArray("data");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject item = arr.getJSONObject(i);
            Help h = new Help();
            h.setContent(item.optString("content",""));
            h.setId(item.optLong("id", -1));
            h.setTitle(item.optString("title",""));
            h.setUrl(item.optString("url",""));
            h.setType(item.optInt("type",1));
            h.setState(item.optInt("state",1));
            p.add(h);
        }
        return p;
    }
    
    /**
     * Uses strict paging and maps each element's address, feedback, name, phone and id, with -1
     * for a missing id and "" for missing text.
     */
    public static PageBean<ManageDepsituation> parseManageDepsituationList(String json) throws JSONException {
    	JSONObject obj = new JSONObject(json);
    	PageBean<ManageDepsituation> p = new PageBean<ManageDepsituation>();
    	
    	p.setCurrentPage(obj.getInt("page"));
    	p.setPageSize(obj.getInt("size"));
    	p.setTotalRow(obj.getInt("rows"));
    	
    	JSONArray arr = obj.getJSONArray("data");
    	for (int i = 0; i < arr.length(); i++) {
    		JSONObject item = arr.getJSONObject(i);
    		ManageDepsituation m = new ManageDepsituation();
    		m.setAddress(item.optString("address",""));
    		m.setFeedback(item.optString("feedback",""));
    		m.setName(item.optString("name",""));
    		m.setPhone(item.optString("phone",""));
    		m.setId(item.optLong("id", -1));
    		p.add(m);
    	}
    	return p;
    }
    
    /**
     * Has the same shape as parseManageDepsituationList, except that the text field read is "plan"
     * instead of "feedback".
     */
    public static PageBean<ManageDepnextsituation> parseManageDepnextList(String json) throws JSONException {
    	JSONObject obj = new JSONObject(json);
    	PageBean<ManageDepnextsituation> p = new PageBean<ManageDepnextsituation>();
    	
    	p.setCurrentPage(obj.getInt("page"));
    	p.setPageSize(obj.getInt("size"));
    	p.setTotalRow(obj.getInt("rows"));
    	
    	JSONArray arr = obj.getJSONArray("data");
    	for (int i = 0; i < arr.length(); i++) {
    		JSONObject item = arr.getJSONObject(i);
    		ManageDepnextsituation m = new ManageDepnextsituation();
    		m.setAddress(item.optString("address",""));
    		m.setPlan(item.optString("plan",""));
    		m.setName(item.optString("name",""));
    		m.setPhone(item.optString("phone",""));
    		m.setId(item.optLong("id", -1));
    		p.add(m);
    	}
    	return p;
    }
    
    
    /**
     * Uses strict paging. The alarm id is read from the lower-case key "alarmid", unlike the
     * camel-case keys around it; state defaults to 0 and every text field to "".
     */
    public static PageBean<TroubleTicket> parseTroubleTicketList(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        PageBean<TroubleTicket> p = new PageBean<TroubleTicket>();

        p.setCurrentPage(obj.getInt("page"));
        p.setPageSize(obj.getInt("size"));
        p.setTotalRow(obj.getInt("rows"));

        JSONArray arr = obj.getJSONArray("data");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject item = arr.getJSONObject(i);
            TroubleTicket t = new TroubleTicket();
            t.setAlarmId(item.optLong("alarmid",-1));
            t.setCityName(item.optString("cityName",""));
            t.setCode(item.optString("code",""));
            t.setSubcode(item.optString("subcode",""));
            t.setBillType(item.optString("billType",""));
            t.setContent(item.optString("content",""));
            t.setId(item.optLong("id", -1));
            t.setKeyWord(item.optString("keyWord",""));
            // Level is kept as a string here, whereas the alarm parser reads its level as an int
            // with default 2.
            t.setLevel(item.optString("level",""));
            t.setStartTime(item.optString("startTime",""));
            t.setCountTime(item.optString("countTime",""));
            t.setSendTime(item.optString("sendTime",""));
            t.setNextReplyTime(item.optString("nextReplyTime",""));
            t.setState(item.optInt("state", 0));
            t.setTitle(item.optString("title",""));
            t.setType(item.optString("type",""));
            t.setUpdateTime(item.optString("updateTime",""));
            // The regex "\\\\n" matches a literal backslash followed by n. For example, content
            // holding the characters a, \, n, b becomes "a", a line break, "b". This must run
            // after setContent above, because it reads the value back through getContent; a
            // missing content is "" and stays "".
            t.setContent(t.getContent().replaceAll("\\\\n","\n"));
            p.add(t);
        }
        return p;
    }

    /**
     * 解析故障工单参数。
     */
    public static PageBean<TroublenumTicket> parseTroublenumTicketList(String json) throws JSONException {
        // Uses strict paging as in parseTroubleTicketList. A missing id becomes -1 and a missing
        // state 0; all other fields are strings defaulting to "".
        JSONObject obj = new JSONObject(json);
        PageBean<TroublenumTicket> p = new PageBean<TroublenumTicket>();

        p.setCurrentPage(obj.getInt("page"));
        p.setPageSize(obj.getInt("size"));
        p.setTotalRow(obj.getInt("rows"));

        JSONArray arr = obj.getJSONArray("data");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject item = arr.getJSONObject(i);
            TroublenumTicket t = new TroublenumTicket();
            t.setId(item.optLong("id", -1));
            t.setContent(item.optString("content",""));
            t.setLevel(item.optString("level",""));
            t.setState(item.optInt("state", 0));
            t.setLevel(item.optString("level",""));
            t.setCallerno(item.optString("callerno",""));
            t.setCity(item.optString("city",""));
            t.setSerialno(item.optString("serialno",""));
            t.setActivityid(item.optString("activityid",""));

            t.setWorkItemId(item.optString("workItemId",""));
            t.setWorkItemDeadlineTime(item.optString("workItemDeadlineTime",""));
            t.setProcessDeadLineTime(item.optString("processDeadLineTime",""));
            t.setSrTypeFullName(item.optString("srTypeFullName",""));
            // The deadline and creation times are stored as the raw strings from the reply, with
            // no date parsing, so their format is whatever the server sends.
            t.setCreationtime(item.optString("creationtime",""));

            // Applies the same unescaping as in parseTroubleTicketList: each two-character
            // backslash-n sequence in the content becomes a newline.
            t.setContent(t.getContent().replaceAll("\\\\n","\n"));
            p.add(t);
        }
        return p;
    }

    // 解析地区信息。
    public static Map<String,Object> parseAreaInfo(String json) throws JSONException
    {
    	// The result map holds one entry, "mapnodelist", a Vector of Mapnode built from the
    	// required "mapnodedata" array. Missing cityid, areaid and sitied values become -1.
    	JSONObject obj = new JSONObject(json);
    	
    	Map<String,Object> map = new HashMap<String,Object>();
    	
    	// The list reaches callers typed only as Object inside the map, so they must cast it back
    	// using the key below.
    	List<Mapnode> mapnodelist = new Vector<Mapnode>();
    	JSONArray mapnodearr = obj.getJSONArray("mapnodedata");
    	
    	for (int i = 0; i < mapnodearr.length(); i++) 
            {
    		JSONObject item = mapnodearr.getJSONObject(i);
    		Mapnode m = new Mapnode();
    		m.setCityid(item.optLong("cityid", -1));
    		m.setAreaid(item.optLong("areaid", -1));
    		m.setName(item.optString("name",""));
    		m.setSitied(item.optLong("sitied", -1));
    		mapnodelist.add(m);
            }
        map.put("mapnodelist", mapnodelist);	
    	return map;
    	
    }
    
    /**
     * Builds a one-entry map whose key "asignodelist" holds a Vector of AssignedPerson from the
     * required "asignedata" array. Both userid and useriname are kept as strings, "" when absent,
     * and callers look the list up by that exact key.
     */
    public static Map<String,Object> parseAssignedInfo(String json) throws JSONException
    {
    	JSONObject obj = new JSONObject(json);
    	
    	Map<String,Object> map = new HashMap<String,Object>();
    	
    	List<AssignedPerson> asignodelist = new Vector<AssignedPerson>();
    	JSONArray asignedarr = obj.getJSONArray("asignedata");
    	
    	for (int i = 0; i < asignedarr.length(); i++) 
            {
    		JSONObject item = asignedarr.getJSONObject(i);
    		AssignedPerson a = new AssignedPerson();
    		a.setUserid(item.optString("userid", ""));
    		a.setUseriname(item.optString("useriname",""));
    		asignodelist.add(a);
            }
        map.put("asignodelist", asignodelist);	
    	return map;
    	
    }
    
    /**
     * Reads the "mapnodedata" array, the same key parseAreaInfo uses, but maps each element to an
     * IctManagerDept. The Vector is stored under "emsnodelist", and the three fields are strings
     * defaulting to "".
     */
    public static Map<String,Object> parseManagerDeptInfo(String json) throws JSONException
    {
    	JSONObject obj = new JSONObject(json);
    	
    	Map<String,Object> map = new HashMap<String,Object>();
    	
    	List<IctManagerDept> emsnodelist= new Vector<IctManagerDept>();
    	JSONArray emsdetailarr = obj.getJSONArray("mapnodedata");
    	
    	for (int i = 0; i < emsdetailarr.length(); i++) 
            {
    		JSONObject item = emsdetailarr.getJSONObject(i);
    		IctManagerDept e = new IctManagerDept();
    		e.setMandidval(item.optString("mandidval",""));
    		e.setMandname(item.optString("mandname",""));
    		e.setMandtype(item.optString("mandtype",""));
    		emsnodelist.add(e);
            }
        map.put("emsnodelist", emsnodelist);	
    	return map;
    }
    
    /**
     * Has the same layout as parseManagerDeptInfo: "mapnodedata" in, and a Vector of
     * IctChildrenDept out under the key "emsnodelist". Callers therefore must know which parser
     * produced the map before casting its value.
     */
    public static Map<String,Object> parseChildrenDetailInfo(String json) throws JSONException
    {
    	JSONObject obj = new JSONObject(json);
    	
    	Map<String,Object> map = new HashMap<String,Object>();
    	
    	List<IctChildrenDept> emsnodelist= new Vector<IctChildrenDept>();
    	JSONArray emsdetailarr = obj.getJSONArray("mapnodedata");
    	
    	for (int i = 0; i < emsdetailarr.length(); i++) 
            {
    		JSONObject item = emsdetailarr.getJSONObject(i);
    		IctChildrenDept e = new IctChildrenDept();
    		e.setChidval(item.optString("chidval",""));
    		e.setChidname(item.optString("chidname",""));
    		e.setChtype(item.optString("chtype",""));
    		emsnodelist.add(e);
            }
        map.put("emsnodelist", emsnodelist);	
    	return map;
    }
    
  
    
    /**
     * Is the third parser that reads "mapnodedata" and writes "emsnodelist", here producing
     * IctDept entries with idval, idname and type as strings.
     */
    public static Map<String,Object> parseDeptDetailInfo(String json) throws JSONException
    {
    	JSONObject obj = new JSONObject(json);
    	
    	Map<String,Object> map = new HashMap<String,Object>();
    	
    	List<IctDept> emsnodelist= new Vector<IctDept>();
    	JSONArray emsdetailarr = obj.getJSONArray("mapnodedata");
    	
    	for (int i = 0; i < emsdetailarr.length(); i++) 
            {
    		JSONObject item = emsdetailarr.getJSONObject(i);
    		IctDept e = new IctDept();
    		e.setIdval(item.optString("idval",""));
    		e.setIdname(item.optString("idname",""));
    		e.setType(item.optString("type",""));
    		emsnodelist.add(e);
            }
        map.put("emsnodelist", emsnodelist);	
    	return map;
    }
   
    
    /**
     * Unlike the dept parsers, the source array is "emsnodedata". proid and id are read as ints
     * defaulting to 0 rather than -1.
     */
    public static Map<String,Object> parseEmsDetailInfo(String json) throws JSONException
    {
    	JSONObject obj = new JSONObject(json);
    	
    	Map<String,Object> map = new HashMap<String,Object>();
    	
    	List<EmsDetail> emsnodelist= new Vector<EmsDetail>();
    	JSONArray emsdetailarr = obj.getJSONArray("emsnodedata");
    	
    	for (int i = 0; i < emsdetailarr.length(); i++) 
            {
    		JSONObject item = emsdetailarr.getJSONObject(i);
    		EmsDetail e = new EmsDetail();
    		e.setProid(item.optInt("proid",0));
    		e.setProname(item.optString("proname",""));
    		e.setId(item.optInt("id",0));
    		e.setName(item.optString("name",""));
    		emsnodelist.add(e);
            }
        map.put("emsnodelist", emsnodelist);	
    	return map;
    }
    
    /**
     * 解析拓扑图json
     * @param json
     * @return
     * @throws org.json.JSONException
     */
    public static Map<String,Object> parseTopoInfo(String json) throws JSONException {
    	// Malformed JSON, or a missing "nodedata" or "pathdata" array, throws JSONException. The
    	// four topology header values are optional.
    	JSONObject obj = new JSONObject(json);

    	Map<String,Object> map = new HashMap<String,Object>();
    	
    	// Header values go into the map under their JSON names. topotype is stored as an Integer
    	// defaulting to 0; the other three come from the one-argument optString.
    	map.put("toponame", obj.optString("toponame"));
    	map.put("topotype", obj.optInt("topotype", 0));
    	map.put("topoinfo", obj.optString("topoinfo"));
    	map.put("topobg", obj.optString("topobg"));
    	
    	List<TopoNode> nodelist = new Vector<TopoNode>();
    	List<TopoPath> pathlist = new Vector<TopoPath>();
    	
    	// Both arrays are fetched before either loop runs, so a reply lacking "pathdata" fails
    	// before any node is parsed.
    	JSONArray nodearr = obj.getJSONArray("nodedata");
    	JSONArray patharr = obj.getJSONArray("pathdata");
    	
    	for (int i = 0; i < nodearr.length(); i++) {
            JSONObject item = nodearr.getJSONObject(i);
            TopoNode n = new TopoNode();
            n.setAlarmLevel(item.optInt("alarmLevel", 0));
            n.setDisplayType(item.optInt("displayType", 0));

            n.setId(item.optLong("id", -1));
            n.setName(item.optString("name", ""));
            n.setRefNodeId(item.optLong("refNodeId", -1));
            // Nodes without coordinates are placed at (32, 32), and absent id or refNodeId values
            // become -1.
            n.setX(item.optInt("x", 32));
            n.setY(item.optInt("y", 32));
            n.setTopoNodeType(item.optInt("topoNodeType",0));
            n.setExtraData(item.optString("extraData", ""));
            nodelist.add(n);
        }
    	// The node list is put into the map before the paths are parsed, but the map is returned
    	// only at the end. An exception from a path element therefore still discards everything.
    	map.put("nodelist", nodelist);
    	
    	for (int i = 0; i < patharr.length(); i++) {
            JSONObject item = patharr.getJSONObject(i);
            TopoPath p = new TopoPath();

            p.setAlarmLevel(item.optInt("alarmLevel", 0));
            // Each path names its two end nodes by id, the A end here and the Z end below; a
            // missing end id is stored as -1.
            p.setAnodeId(item.optLong("anodeId", -1));//A端节点ID

            p.setZnodeId(item.optLong("znodeId", -1));//Z端节点ID
            p.setDisplayType(item.optInt("displayType", 0));
            p.setRefPathId(item.optLong("refPathId", -1));

            p.setExtraData(item.optString("extraData",""));//备注
            pathlist.add(p);
        }
    	map.put("pathlist", pathlist);
    	
    	return map;
    }
    
    /**
     * Thin wrapper that throws JSONException on malformed input, for callers that read arbitrary
     * keys themselves.
     */
    public static JSONObject parseObject(String json) throws JSONException{
    	return new JSONObject(json);
    }
    
    /**
     * Lenient counterpart of parseObject: when parsing fails, the stack trace is printed and an
     * empty JSONObject is returned instead of null. Callers cannot tell a malformed reply from an
     * empty object.
     */
    public static JSONObject parseObjectOpt(String json) {
    	JSONObject object = null;
    	try {
			object = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			object = new JSONObject();
		}
    	return object;
    }
    
    /**
     * 解析槽道信息
     *
     * @param json 源待解析的json字符串
     * @return 返回PageBean<Slot>对象
     * @throws org.json.JSONException
     */
    public static PageBean<Slot> parseSlotList(String json) throws JSONException {
        // Uses strict paging. Id, node id, shelf, slot and time-slot numbers default to -1 when
        // absent, status to 0 and type to 1.
        JSONObject obj = new JSONObject(json);
        PageBean<Slot> p = new PageBean<Slot>();

        p.setCurrentPage(obj.getInt("page"));
        p.setPageSize(obj.getInt("size"));
        p.setTotalRow(obj.getInt("rows"));

        JSONArray arr = obj.getJSONArray("data");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject item = arr.getJSONObject(i);
            Slot s = new Slot();

            s.setId(item.optLong("id", -1));
            s.setNodeId(item.optLong("nodeId", -1));
            s.setPartNumber(item.optString("partNumber", ""));
            s.setSerialNo(item.optString("serialNo", ""));

            s.setShelfNo(item.optInt("shelfNo", -1));
            s.setSlotNo(item.optInt("slotNo", -1));
            s.setSlotVersion(item.optString("slotVersion", ""));
            s.setStatus(item.optInt("status", 0));
            s.setTimeSlotNo(item.optInt("timeSlotNo", -1));
            s.setType(item.optInt("type", 1));

            s.setTypeStr(item.optString("typeStr", ""));
            p.add(s);
        }
        return p;
    }

    /**
     * 解析端口信息
     *
     * @param json 源待解析的json字符串
     * @return 返回PageBean<Port>对象
     * @throws org.json.JSONException
     */
    public static PageBean<Port> parsePortList(String json) throws JSONException {
        // Uses strict paging. ifIndex, portNo, shelfNo, slotNo, id and nodeId default to -1;
        // adminStatus, alarmLevel, bandwidth and status default to 0, and type to 1.
        JSONObject obj = new JSONObject(json);
        PageBean<Port> p = new PageBean<Port>();

        p.setCurrentPage(obj.getInt("page"));
        p.setPageSize(obj.getInt("size"));
        p.setTotalRow(obj.getInt("rows"));

        JSONArray arr = obj.getJSONArray("data");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject item = arr.getJSONObject(i);
            Port t =new Port();
            t.setAdminStatus(item.optInt("adminStatus",0));
            t.setAlarmLevel(item.optInt("alarmLevel", 0));
            t.setBandwidth(item.optInt("bandwidth", 0));

            t.setId(item.optLong("id", -1));
            t.setIfIndex(item.optInt("ifIndex", -1));
            t.setNodeId(item.optLong("nodeId", -1));
            t.setPortNo(item.optInt("portNo", -1));

            t.setRemark(item.optString("remark", ""));
            t.setShelfNo(item.optInt("shelfNo", -1));
            t.setSlotNo(item.optInt("slotNo", -1));
            t.setStatus(item.optInt("status", 0));

            t.setType(item.optInt("type", 1));
            t.setName(item.optString("name",""));
            p.add(t);
        }
        return p;
    }
   
    /**
     * Uses strict paging. Each path has an A end and a Z end with mirrored fields: city, customer,
     * group, node, port, shelf, slot, time slot, address and contact. Ids and positions default to
     * -1, alarmLevel and bandwidth to 0, serviceType to -1 and text to "".
     */
    public static PageBean<Path> parsePathList(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        PageBean<Path> p = new PageBean<Path>();

        p.setCurrentPage(obj.getInt("page"));
        p.setPageSize(obj.getInt("size"));
        p.setTotalRow(obj.getInt("rows"));

        JSONArray arr = obj.getJSONArray("data");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject item = arr.getJSONObject(i);
            Path t = new Path();
            t.setAcity(item.optLong("acity", -1));
            t.setAcustomerId(item.optLong("acustomerId", -1));
            t.setAcustomerName(item.optString("acustomerName",""));
            t.setAgroupId(item.optLong("agroupId", -1));
            t.setAgroupName(item.optString("agroupName",""));
            t.setAlarmLevel(item.optInt("alarmLevel", 0));
            t.setAnodeId(item.optLong("anodeId", -1));
            t.setAportNo(item.optInt("aportNo", -1));
            t.setAshelfNo(item.optInt("ashelfNo", -1));
            t.setAslotNo(item.optInt("aslotNo", -1));
            t.setAtimeslotNo(item.optInt("atimeslotNo", -1));
            t.setBandwidth(item.optInt("bandwidth", 0));
            t.setId(item.optLong("id", -1));
            t.setName(item.optString("name",""));
            t.setServiceType(item.optInt("serviceType", -1));
            t.setTypeStr(item.optString("typeStr",""));
            t.setZcity(item.optLong("zcity", -1));
            t.setZcustomerId(item.optLong("zcustomerId", -1));
            t.setZcustomerName(item.optString("zcustomerName",""));
            t.setZgroupId(item.optLong("zgroupId", -1));
            t.setZgroupName(item.optString("zgroupName",""));
            t.setZnodeId(item.optLong("znodeId", -1));
            t.setZportNo(item.optInt("zportNo", -1));

            t.setZshelfNo(item.optInt("zshelfNo", -1));
            t.setZslotNo(item.optInt("zslotNo", -1));
            t.setZtimeslotNo(item.optInt("ztimeslotNo", -1));
            t.setAcustomerAddr(item.optString("acustomerAddr",""));

            t.setAcustomerContactPerson(item.optString("acustomerContactPerson",""));
            t.setAcustomerContactPhone(item.optString("acustomerContactPhone",""));
            t.setZcustomerAddr(item.optString("zcustomerAddr",""));
            t.setZcustomerContactPerson(item.optString("zcustomerContactPerson",""));
            t.setZcustomerContactPhone(item.optString("zcustomerContactPhone",""));
            
            p.add(t);
        }
        return p;
    }
   
    /**
     * Generic parser for paged lists whose element fields are not fixed. After the strict paging
     * fields are read, each element of "data" becomes a map from every one of its keys to its
     * value read through getString.
     */
    public static PageBean<Map<String, String>> parseMappedPageBean(String json) throws JSONException {
    	JSONObject obj = new JSONObject(json);
    	PageBean<Map<String, String>> p = new PageBean<Map<String, String>>();
    	
    	p.setCurrentPage(obj.getInt("page"));
    	p.setPageSize(obj.getInt("size"));
    	p.setTotalRow(obj.getInt("rows"));

    	JSONArray arr = obj.getJSONArray("data");
    	for (int i = 0; i < arr.length(); i++) {
    		JSONObject item = arr.getJSONObject(i);
    		// names() returns null for an element with no keys. The loop condition guards this, so
    		// such an element becomes an empty map rather than throwing.
    		JSONArray names = item.names();
    		// A fresh HashMap per element keeps rows independent. Key order from the JSON is not
    		// preserved in the row.
    		Map<String, String> row = new HashMap<String, String>();
    		for (int j=0; names != null && j<names.length(); j++) {
    			String name = names.getString(j);
    			String value = item.getString(name);
    			row.put(name, value);
    		}
    		
    		
    		p.add(row);
    	}
    	return p;
    }

    // 解析返回的data字符串
    public static List<String>    parseString(String json)throws JSONException{
    	  // Returns a one-element list holding the "data" value. getString throws JSONException
    	  // when "data" is absent, so a list that is returned always has exactly one entry.
    	  JSONObject obj = new JSONObject(json);
          List<String> p = new ArrayList<String>();
          p.add(obj.getString("data"));                  
          return p;
    }
    
    /**
     * 返回的基站列表Json串解析为 PageBean<BaseStation>
     *
     * @param json 源待解析的json字符串
     * @return 返回PageBean<BaseStation>对象
     * @throws org.json.JSONException
     */
    public static PageBean<BaseStation> parseBaseStationList(String json) throws JSONException {

        // Uses lenient paging as in parseAlarmList. Base station ids are kept as strings, "" when
        // absent, unlike the numeric ids with -1 in most other parsers.
        JSONObject obj = new JSONObject(json);
        PageBean<BaseStation> p = new PageBean<BaseStation>();

        p.setCurrentPage(obj.optInt("page", 1));
        p.setPageSize(obj.optInt("size", 10));
        p.setTotalRow(obj.optInt("rows", 0));

        JSONArray arr = obj.getJSONArray("data");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject item = arr.getJSONObject(i);
            BaseStation a = new BaseStation();
            a.setName(item.optString("name", ""));
            a.setId(item.optString("id", ""));
            a.setDwComp(item.optString("dwComp", ""));
            a.setAddress(item.optString("address", ""));
            
            p.add(a);
        }
        return p;

    }
    /**
     * 组织机构解析
     * @param  	  json 数据源json
     * @return Vector<Map<String,String>>
     * @throws JSONException 
     */
    public static Vector<Map<String,String>> getDepts(String json) throws JSONException{
    	// Reads the "depts" array and maps each element's upper-case "ID" and "NAME" keys to
    	// lower-case "id" and "name" entries, "" when absent. No paging is read.
    	JSONObject obj = new JSONObject(json);
    	Vector<Map<String,String>> p  = new Vector<Map<String,String>>();
    	JSONArray arr = obj.getJSONArray("depts");
    	for(int i=0 ; i<arr.length(); i ++){
    		 JSONObject item = arr.getJSONObject(i);
    		Map<String,String> dept = new HashMap<String, String>();
    		 dept.put("id", item.optString("ID"  , ""));
    		 dept.put("name",  item.optString("NAME", ""));
    		 p.add(dept);
    	}
    	
    	return p;
    }
    
    
    /**
     * 岗位解析
     * @param  	  json 数据源json
     * @return Vector<Map<String,String>>
     * @throws JSONException 
     */
    public static Vector<Map<String,String>> getPosts(String json) throws JSONException{
    	// Same as getDepts but for the "posts" array, with the same upper-case to lower-case key
    	// mapping and "" for absent values.
    	JSONObject obj = new JSONObject(json);
    	Vector<Map<String,String>> p  = new Vector<Map<String,String>>();
    	JSONArray arr = obj.getJSONArray("posts");
    	for(int i=0 ; i<arr.length(); i ++){
    		 JSONObject item = arr.getJSONObject(i);
    		Map<String,String> post = new HashMap<String, String>();
    		 post.put("id", item.optString("ID"  , ""));
    		 post.put("name",  item.optString("NAME", ""));	
    		 p.add(post);
    	}
    	
    	return p;
    }
    
    
    
    /**
     * 指标解析
     * @param  	  json 数据源json
     * @return Vector<Map<String,String>>
     * @throws JSONException 
     */
    public static Vector<Map<String,String>> getIndex(String json) throws JSONException{
    	// Reads "data" into maps with "title" and "info" keys, keeping the JSON key names. An
    	// empty array yields an empty Vector, and a missing one throws.
    	JSONObject obj = new JSONObject(json);
    	Vector<Map<String,String>> p  = new Vector<Map<String,String>>();
    	JSONArray arr = obj.getJSONArray("data");
    	for(int i=0 ; i<arr.length(); i ++){
    		 JSONObject item = arr.getJSONObject(i);
    		Map<String,String> row = new HashMap<String, String>();
    		 row.put("title", item.optString("title"  , ""));
    		 row.put("info",  item.optString("info", ""));	
    		 p.add(row);
    	}
    	
    	return p;
    }
    
}
