/*
 * Turns server response text into com.telmelio.bean objects and turns beans or loose strings back
 * into JSON text for sending. Each parser builds a JSONObject or list of maps from the text, and
 * for every key first asks a jsonTools map whether the key exists before reading the value. Some
 * parsers read the value from that map with a String cast; others read it from the JSONObject with
 * getString. List parsers fill one fresh bean per element and append it only after all its fields
 * are set. Apart from the TAG constant no state is shared, and a new jsonTools is created on every
 * call, so the methods can be called in any order.
 */
package com.telmelio.json;

import android.util.Log;

import com.telmelio.bean.Contact;
import com.telmelio.bean.FeedBack;
import com.telmelio.bean.FriendDongtai;
import com.telmelio.bean.ImagePage;
import com.telmelio.bean.LyqClass;
import com.telmelio.bean.LyqMsg;
import com.telmelio.bean.LyqMsgFull;
import com.telmelio.bean.PinIndexObj;
import com.telmelio.bean.Pin_SammaryInfo;
import com.telmelio.bean.QunDetailsInfo;
import com.telmelio.bean.QunMember;
import com.telmelio.bean.QunMsg;
import com.telmelio.bean.QunSimpleInfo;
import com.telmelio.bean.SMSMsg;
import com.telmelio.bean.ShaiDetails;
import com.telmelio.bean.ShaiMsg;
import com.telmelio.bean.Shaipinglun;
import com.telmelio.bean.StringList;
import com.telmelio.bean.UserInfo;
import com.telmelio.bean.VersionInfo;
import com.telmelio.bean.WebImgUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts between server JSON text and the com.telmelio.bean objects. The get* parsers always return a
 * new bean or list, never null, and set each absent key to "". They print and swallow any
 * exception, so a failure part-way returns whatever was filled in before it. The static put*
 * builders return the JSON text, or null if building throws JSONException.
 */
public class jsonBiz {
	/**
	 * Log tag used by every Log call below; the many "no key" messages do not name the missing
	 * key, so the key has to be read from the surrounding code.
	 */
	private static final String TAG = "JSON";

	/**
	 * Reads a JSON array of message-like objects into maps holding only m_content, m_time, m_name
	 * and m_id, each stored under the same key it had in the JSON. Unlike the get* methods it has
	 * no try/catch, so any JSONException reaches the caller. Every element must be an object that
	 * holds all four keys: getString throws for a missing key, and the remaining elements are then
	 * never read.
	 */
	public  ArrayList<HashMap<String,Object>> AnalysisQunMemberlist(String jsonbuf) throws JSONException {
		ArrayList<HashMap<String,Object>> qunMemberlist= new ArrayList<HashMap<String,Object>>();
		// Throws JSONException when the text is not a JSON array, so the caller receives the
		// exception rather than an empty list.
		JSONArray jsonArray = new JSONArray(jsonbuf);
		for(int i =0; i<jsonArray.length(); i++){
			// optJSONObject gives null for an element that is not an object, and the getString
			// calls below then fail with NullPointerException.
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			HashMap<String,Object> map = new HashMap<String,Object>();
		      // Each value is read twice, once for the map and once for the System.out trace, so
		      // the output shows what was stored for each element in array order.
		      map.put("m_content", jsonObject.getString("m_content"));  
		        System.out.println("m_content:"+ jsonObject.getString("m_content"));
		      map.put("m_time", jsonObject.getString("m_time"));
		        System.out.println("m_time:"+ jsonObject.getString("m_time"));
		      map.put("m_name", jsonObject.getString("m_name")); 
		        System.out.println("m_name:+"+ jsonObject.getString("m_name"));
		      map.put("m_id", jsonObject.getString("m_id"));    
		        System.out.println("m_id:"+ jsonObject.getString("m_id"));
		      // One map per element, so the result has exactly as many entries as the array has
		      // elements when every element is valid.
		      qunMemberlist.add(map);
		}
		return qunMemberlist;
   }
	/**
	 * Fills a QunDetailsInfo from one JSON object in three stages: scalar fields first, then the
	 * qun_member array into UserInfo beans, then the qun_msg array into QunMsg beans. Because a
	 * failure jumps straight to the catch, a problem in a later stage leaves the earlier stages
	 * filled. If the text does not parse at all, no setter runs and the bean keeps whatever its
	 * constructor set.
	 */
	public QunDetailsInfo getQunDetailsFromJson(String jsonData) {
		QunDetailsInfo quninfo = new QunDetailsInfo();
		try {
			JSONObject jsondata =new JSONObject(jsonData); 
			jsonTools jsontools = new jsonTools();
			// The map is used only for containsKey; every value actually stored comes from
			// jsondata.getString, so map and JSONObject must agree on which keys exist.
			Map<String, Object> info_map = jsontools.getJson(jsonData);
			if(info_map.containsKey("qunid")){
				// The key and its value are logged when present, which is the only trace of which
				// group was parsed.
				quninfo.setQunid(jsondata.getString("qunid")); 
				Log.i(TAG,"new data--"+info_map.get("qunid"));
			}else{
				quninfo.setQunid("");
				Log.i(TAG,"no key");
			}
			if(info_map.containsKey("owner_id")){
				quninfo.setOwner_id(jsondata.getString("owner_id"));
			}else{
				quninfo.setOwner_id("");
				Log.i(TAG,"no key");
			}
			if(info_map.containsKey("owner_name")){
				quninfo.setOwner_name(jsondata.getString("owner_name")); 
			}else{
				quninfo.setOwner_name("");
				Log.i(TAG,"no key");
			}
			if(info_map.containsKey("qun_title")){
				quninfo.setQun_title(jsondata.getString("qun_title")); 
			}else{
				quninfo.setQun_title("");
			}
			if(info_map.containsKey("imgpath")){
				quninfo.setImgpath(jsondata.getString("imgpath")); 
			}else{
				quninfo.setImgpath("");
			}
			if(info_map.containsKey("qun_needNM")){
				quninfo.setQun_needNM(jsondata.getString("qun_needNM")); 
			}else{
				quninfo.setQun_needNM("");
			}
			if(info_map.containsKey("qun_getNM")){
				quninfo.setQun_getNM(jsondata.getString("qun_getNM")); 
			}else{
				quninfo.setQun_getNM("");
			}		
			if(info_map.containsKey("qun_currentNM")){
				quninfo.setQun_currentNM(jsondata.getString("qun_currentNM")); 
			}else{
				quninfo.setQun_currentNM("");
			}
			if(info_map.containsKey("qun_contactNo")){
				quninfo.setQun_contactNo(jsondata.getString("qun_contactNo")); 
			}else{
				quninfo.setQun_contactNo("");
			}
			if(info_map.containsKey("qun_status")){
				quninfo.setQun_status(jsondata.getString("qun_status")); 
			}else{
				quninfo.setQun_status("");
			}
			if(info_map.containsKey("qun_request")){
				quninfo.setQun_request(jsondata.getString("qun_request")); 
			}else{
				quninfo.setQun_request("");
			}
			if(info_map.containsKey("qun_desc")){
				quninfo.setQun_desc(jsondata.getString("qun_desc")); 
			}else{
				quninfo.setQun_desc("");
			}
			if(info_map.containsKey("belong_cls")){
				quninfo.setBelong_cls(jsondata.getString("belong_cls")); 
			}else{
				quninfo.setBelong_cls("");
			}
			if(info_map.containsKey("qun_remark")){
				quninfo.setQun_remark(jsondata.getString("qun_remark")); 
			}else{
				quninfo.setQun_remark("");
			}
			if(info_map.containsKey("qun_country")){
				quninfo.setQun_country(jsondata.getString("qun_country")); 
			}else{
				quninfo.setQun_country("");
			}
			if(info_map.containsKey("qun_city")){
				quninfo.setQun_city(jsondata.getString("qun_city")); 
			}else{
				quninfo.setQun_city("");
			}			
			if(info_map.containsKey("qun_cls")){
				quninfo.setQun_cls(jsondata.getString("qun_cls")); 
			}else{
				quninfo.setQun_cls("");
			}
			if(info_map.containsKey("updatetime")){
				quninfo.setUpdatetime(jsondata.getString("updatetime")); 
			}else{
				quninfo.setUpdatetime("");
				Log.i(TAG,"no key");
			}
			List<UserInfo> memberlist = new ArrayList<UserInfo>();
			// getJSONArray throws when qun_member is absent or not an array; control then skips to
			// the catch, so the scalar fields set above survive but neither members nor messages
			// are set.
			JSONArray mem_jsonarr = jsondata.getJSONArray("qun_member");
			for (int i=0;i<mem_jsonarr.length();i++){
				// The cast fails with ClassCastException for a non-object element; the generic
				// catch below handles it, and members already collected are lost because
				// setQun_member has not run yet.
				JSONObject JsonOBJ= (JSONObject)mem_jsonarr.get(i);
				jsonTools mem_tools = new jsonTools();
				UserInfo mem = new UserInfo();
				// The element is turned back into text only so that jsonTools can build a presence
				// map for it; the values themselves are still read from JsonOBJ.
				Map<String,Object> mem_map = mem_tools.getJson(JsonOBJ.toString());
				// Each member keeps only userid, username and photo; other UserInfo fields stay at
				// the bean's defaults.
				if(mem_map.containsKey("userid")){
					mem.setUserid(JsonOBJ.getString("userid"));
				}else{
					mem.setUserid("");
				}
				if(mem_map.containsKey("username")){
					mem.setUsername(JsonOBJ.getString("username"));
				}else{
					mem.setUsername("");
				}
				if(mem_map.containsKey("photo")){
					mem.setPhoto(JsonOBJ.getString("photo"));
				}else{
					mem.setPhoto("");
				}
				memberlist.add(mem);
			}
			// An empty qun_member array leaves the bean's member list untouched instead of setting
			// an empty list, so callers see whatever QunDetailsInfo starts with.
			if (memberlist.size()>0){
				quninfo.setQun_member(memberlist);
			}
			List<QunMsg> msglist = new ArrayList<QunMsg>();
			// qun_msg is also required; if it is missing the members already stored above stay on
			// the bean and only the messages are absent.
			JSONArray msg_jsonarr = jsondata.getJSONArray("qun_msg");
			for (int i=0;i<msg_jsonarr.length();i++){
				// Same per-element pattern as the members: cast, re-serialise for the presence
				// map, read values from the JSONObject.
				JSONObject JsonOBJ= (JSONObject)msg_jsonarr.get(i);
				jsonTools msg_tools = new jsonTools();
				QunMsg msg = new QunMsg();
				Map<String,Object> msg_map = msg_tools.getJson(JsonOBJ.toString());
				if(msg_map.containsKey("member_id")){
					msg.setMember_id(JsonOBJ.getString("member_id"));
				}else{
					msg.setMember_id("");
				}
				if(msg_map.containsKey("member_name")){
					msg.setMember_name(JsonOBJ.getString("member_name"));
				}else{
					msg.setMember_name("");
				}
				if(msg_map.containsKey("img_path")){
					msg.setImg_path(JsonOBJ.getString("img_path"));
				}else{
					msg.setImg_path("");
					Log.i(TAG,"no key");
				}
				if(msg_map.containsKey("msg_info")){
					msg.setMsg_info(JsonOBJ.getString("msg_info"));
				}else{
					msg.setMsg_info("");
					Log.i(TAG,"no key");
				}
				if(msg_map.containsKey("update_time")){
					msg.setUpdate_time(JsonOBJ.getString("update_time"));
				}else{
					msg.setUpdate_time("");
					Log.i(TAG,"no key");
				}
				if(msg_map.containsKey("remark")){
					msg.setRemark(JsonOBJ.getString("remark"));
				}else{
					msg.setRemark("");
					Log.i(TAG,"no key");
				}
				msglist.add(msg);
			}
			// As with members, an empty message array does not replace the bean's own initial
			// value.
			if (msglist.size()>0){
				quninfo.setQun_msg(msglist);
			}
		} catch (JSONException e) {

			// JSONException is reported first; the second catch takes anything else, such as
			// ClassCastException from the element casts or NullPointerException from null text.
			e.printStackTrace();		
		}catch (Exception e) {
			e.printStackTrace();
		} 
		return quninfo;
	}	
	/**
	 * Fills a ShaiDetails from one JSON object: sixteen scalar fields, then the pinglun array of
	 * Shaipinglun comments. Unlike getQunDetailsFromJson, values come from the jsonTools map with
	 * a String cast, so a key whose map value is not a String throws ClassCastException. The
	 * generic catch handles that, and the fields set before it remain.
	 */
	public ShaiDetails getShaiDetailsFromJson(String jsonData) {
		ShaiDetails shaidetail = new ShaiDetails();
		Map<String, Object> mapobj ;
		try {
			// This JSONObject is used only to reach the pinglun array; all scalar values come from
			// mapobj.
			JSONObject jsondata =new JSONObject(jsonData); 
			jsonTools jsontools = new jsonTools(); //得到map
			mapobj = jsontools.getJson(jsonData);
			// Each field has the same shape: if the key is present the mapped value is cast and
			// stored, otherwise "" is stored, and a few fields also log "no key".
			if(mapobj.containsKey("post_id")){
				shaidetail.setPost_id((String)mapobj.get("post_id")); ;
			}else{
				shaidetail.setPost_id("");
				Log.i(TAG,"no key");
			}
			if(mapobj.containsKey("poster_id")){
				shaidetail.setPoster_id((String)mapobj.get("poster_id")); ;
			}else{
				shaidetail.setPoster_id("");
			}
			if(mapobj.containsKey("poster_name")){
				shaidetail.setPoster_name((String)mapobj.get("poster_name")); ;
			}else{
				shaidetail.setPoster_name("");
			}
			if(mapobj.containsKey("post_flg")){
				shaidetail.setPost_flg((String)mapobj.get("post_flg")); ;
			}else{
				shaidetail.setPost_flg("");
			}
			if(mapobj.containsKey("original_post_id")){
				shaidetail.setOriginal_post_id((String)mapobj.get("original_post_id")); ;
			}else{
				shaidetail.setOriginal_post_id("");
				Log.i(TAG,"no key");
			}
			if(mapobj.containsKey("qun_cls")){
				shaidetail.setQun_cls((String)mapobj.get("qun_cls")); ;
			}else{
				shaidetail.setQun_cls("");
			}
			if(mapobj.containsKey("post_info")){
				shaidetail.setPost_info((String)mapobj.get("post_info")); ;
			}else{
				shaidetail.setPost_info("");
			}
			if(mapobj.containsKey("friendname")){
				shaidetail.setFriendname((String)mapobj.get("friendname")); ;
			}else{
				shaidetail.setFriendname("");
				Log.i(TAG,"no key");
			}
			if(mapobj.containsKey("dianzan_count")){
				shaidetail.setDianzan_count((String)mapobj.get("dianzan_count")); ;
			}else{
				shaidetail.setDianzan_count("");
			}
			if(mapobj.containsKey("zhuanfa_count")){
				shaidetail.setZhuanfa_count((String)mapobj.get("zhuanfa_count")); ;
			}else{
				shaidetail.setZhuanfa_count("");
			}
			if(mapobj.containsKey("location")){
				shaidetail.setLocation((String)mapobj.get("location")); ;
			}else{
				shaidetail.setLocation("");
			}
			if(mapobj.containsKey("cre_time")){
				shaidetail.setCre_time((String)mapobj.get("cre_time")); ;
			}else{
				shaidetail.setCre_time("");
			}
			if(mapobj.containsKey("upd_time")){
				shaidetail.setUpd_time((String)mapobj.get("upd_time")); ;
			}else{
				shaidetail.setUpd_time("");
			}
			if(mapobj.containsKey("remark1")){
				shaidetail.setRemark1((String)mapobj.get("remark1")); ;
			}else{
				shaidetail.setRemark1("");
			}
			if(mapobj.containsKey("poster_img")){
				shaidetail.setPoster_img((String)mapobj.get("poster_img")); ;
			}else{
				shaidetail.setPoster_img("");
			}
			if(mapobj.containsKey("shoucang_flg")){
				shaidetail.setShoucang_flg((String)mapobj.get("shoucang_flg")); ;
			}else{
				shaidetail.setShoucang_flg("");
			}
			List<Shaipinglun> pinglunlist = new ArrayList<Shaipinglun>();
			// pinglun must be present as an array; if it is not, getJSONArray throws and the
			// scalar fields set above are returned without any comments.
			JSONArray mem_jsonarr = jsondata.getJSONArray("pinglun");
			for (int i=0;i<mem_jsonarr.length();i++){
				JSONObject JsonOBJ= (JSONObject)mem_jsonarr.get(i);
				jsonTools mem_tools = new jsonTools();
				Shaipinglun pinglun = new Shaipinglun();
				// Per-comment presence and values both come from the map built from this element's
				// text, so the same String cast rule applies inside the loop.
				Map<String, Object>plobj=mem_tools.getJson(JsonOBJ.toString());        	  
	        	  if(plobj.containsKey("post_id")){
	        		pinglun.setPost_id((String)plobj.get("post_id"));
	  			}else{
	  				pinglun.setPost_id("");
	  				Log.i(TAG,"no key");
	  			}
	        	  if(plobj.containsKey("poster_id")){
		        		pinglun.setPoster_id((String)plobj.get("poster_id"));
		  			}else{
		  				pinglun.setPoster_id("");
		  			
		  			}
	        	  if(plobj.containsKey("poster_name")){
		        		pinglun.setPoster_name((String)plobj.get("poster_name"));
		  			}else{
		  				pinglun.setPoster_name("");
		  			
		  			}
	        	  if(plobj.containsKey("post_flg")){
		        		pinglun.setPost_flg((String)plobj.get("post_flg"));
		  			}else{
		  				pinglun.setPost_flg("");
		  			
		  			}
	        	  if(plobj.containsKey("original_post_id")){
		        		pinglun.setOriginal_post_id((String)plobj.get("original_post_id"));
		  			}else{
		  				pinglun.setOriginal_post_id("");
		  				Log.i(TAG,"no key");
		  			}
	        	  if(plobj.containsKey("qun_cls")){
		        		pinglun.setQun_cls((String)plobj.get("qun_cls"));
		  			}else{
		  				pinglun.setQun_cls("");
		  			
		  			}
	        	  if(plobj.containsKey("post_info")){
		        		pinglun.setPost_info((String)plobj.get("post_info"));
		  			}else{
		  				pinglun.setPost_info("");
		  			}
	        	  if(plobj.containsKey("cre_time")){
		        		pinglun.setCre_time((String)plobj.get("cre_time"));
		  			}else{
		  				pinglun.setCre_time("");
		  			
		  			}
	        	  if(plobj.containsKey("poster_img")){
		        		pinglun.setPoster_img((String)plobj.get("poster_img"));
		  			}else{
		  				pinglun.setPoster_img("");
		  		}
	        	  // The comment is appended only after all nine fields are set, so a failure
	        	  // part-way drops that comment and every later one.
	        	  pinglunlist.add(pinglun);
			}
			// An empty pinglun array leaves the bean's list as its constructor set it rather than
			// an empty list.
			if (pinglunlist.size()>0){
				shaidetail.setPinglun(pinglunlist);
			}
		} catch (JSONException e) {

			e.printStackTrace();			
		}catch (Exception e) {
			e.printStackTrace();
		  }
			return shaidetail;		
	}
	/**
	 * Reads one image-link object into a WebImgUrls using five keys: img_no, img_cls, img_url,
	 * link_url and img_remark. Presence comes from the jsonTools map and values from
	 * JsonOBJ.getString. The same five-key mapping is repeated inside getPinIndexFromJson for each
	 * flashimg element.
	 */
	public WebImgUrls getWebImgUrlsFromJson(String jsonData) {
		WebImgUrls imgurl = new WebImgUrls();
		try {
			JSONObject JsonOBJ =  new JSONObject(jsonData);
			jsonTools jsontools = new jsonTools(); //得到map
			Map<String, Object> img_map = jsontools.getJson(jsonData);
			if(img_map.containsKey("img_no")){
				imgurl.setImg_no(JsonOBJ.getString("img_no")); ;
			}else{
				imgurl.setImg_no("");
			}
			if(img_map.containsKey("img_cls")){
				imgurl.setImg_cls(JsonOBJ.getString("img_cls")); ;
			}else{
				imgurl.setImg_cls("");
			}
			if(img_map.containsKey("img_url")){
				imgurl.setImg_url(JsonOBJ.getString("img_url")); ;
			}else{
				imgurl.setImg_url("");
			}
			if(img_map.containsKey("link_url")){
				imgurl.setLink_url(JsonOBJ.getString("link_url")); ;
			}else{
				imgurl.setLink_url("");
			}
			if(img_map.containsKey("img_remark")){
				imgurl.setImg_remark(JsonOBJ.getString("img_remark")); ;
			}else{
				imgurl.setImg_remark("");
			}
		} catch (JSONException e) {
			e.printStackTrace();			
		}catch (Exception e) {
			e.printStackTrace();
		  }
			return imgurl;		
	}
	/**
	 * Builds the data for a PinIndexObj from one object with two arrays: flashimg becomes
	 * WebImgUrls beans, and quninfo is handed to getQunSimpleFromPinObj. flashimg is read first
	 * and is required, so if it is missing neither list is set. The quninfo list declared at the
	 * top is never filled; the result comes from the helper.
	 */
	public PinIndexObj getPinIndexFromJson(String jsondata) {
		PinIndexObj pinobj = new PinIndexObj();
		List<WebImgUrls> imgurlList = new ArrayList<WebImgUrls>();
		List<QunSimpleInfo> quninfo = new ArrayList<QunSimpleInfo>();
   	  try { 
   		jsonTools jsontools = new jsonTools();
   		JSONObject jsonObj =  new JSONObject(jsondata);
   		// The presence map is built from the re-serialised jsonObj rather than the raw text, and
   		// it is checked only for the top-level quninfo key.
   		Map<String, Object> totalinfo_map = jsontools.getJson(jsonObj.toString());
   		// Throws when flashimg is absent or not an array, which skips the quninfo handling below,
   		// so the returned PinIndexObj keeps its constructor values for both lists.
   		JSONArray jsonarr = jsonObj.getJSONArray("flashimg");	//图片链接数组
   		for (int i=0;i<jsonarr.length();i++){
   			// Each element is parsed exactly as in getWebImgUrlsFromJson; a non-object element
   			// fails the cast and ends parsing through the generic catch.
   			JSONObject JsonOBJ= (JSONObject)jsonarr.get(i);
   			jsonTools j_tools = new jsonTools(); //得到map
   			WebImgUrls imgurl = new WebImgUrls();
			Map<String, Object> img_map = j_tools.getJson(JsonOBJ.toString());
			if(img_map.containsKey("img_no")){
				imgurl.setImg_no(JsonOBJ.getString("img_no")); ;
			}else{
				imgurl.setImg_no("");
			}
			if(img_map.containsKey("img_cls")){
				imgurl.setImg_cls(JsonOBJ.getString("img_cls")); ;
			}else{
				imgurl.setImg_cls("");
			}
			if(img_map.containsKey("img_url")){
				imgurl.setImg_url(JsonOBJ.getString("img_url")); ;
			}else{
				imgurl.setImg_url("");
			}
			if(img_map.containsKey("link_url")){
				imgurl.setLink_url(JsonOBJ.getString("link_url")); ;
			}else{
				imgurl.setLink_url("");
			}
			if(img_map.containsKey("img_remark")){
				imgurl.setImg_remark(JsonOBJ.getString("img_remark")); ;
			}else{
				imgurl.setImg_remark("");
			}
			imgurlList.add(imgurl);
   		}
   		// An empty flashimg array does not call setFlashimg, so callers see the bean's initial
   		// value, not an empty list.
   		if (imgurlList.size()>0){
   			pinobj.setFlashimg(imgurlList);
   		}
   		// When quninfo is absent, null is stored explicitly, so callers must test getQuninfo for
   		// null. When quninfo is present but empty, they get an empty list. Example:
   		// {"flashimg":[]} sets quninfo to null; {"flashimg":[],"quninfo":[]} sets an empty list.
   		if (totalinfo_map.containsKey("quninfo")){
   			JSONArray quninfo_arr = jsonObj.getJSONArray("quninfo");	
   			// The helper catches its own exceptions, so a bad entry inside quninfo yields a
   			// shorter list here instead of aborting this method.
   			List<QunSimpleInfo> qunlist = getQunSimpleFromPinObj(quninfo_arr);		
   			pinobj.setQuninfo(qunlist);
   		}else{
   			pinobj.setQuninfo(null);
   		}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}		
   	  return pinobj;
	}	
   /**
    * Turns an already-parsed JSONArray of group objects into QunSimpleInfo beans, reading
    * seventeen keys including owner_sex, owner_age and owner_level, which getQunSimpleFromJson
    * does not read. Values come from the per-element map with a String cast. A null array throws
    * NullPointerException at length(), which the generic catch handles, so the result is then an
    * empty list.
    */
   public List<QunSimpleInfo> getQunSimpleFromPinObj(JSONArray Arraydata) {
	   // Declared outside the loop and reassigned for each element; no values carry over between
	   // elements, because every setter is called on a fresh bean.
	   Map<String, Object> mapobj ;
	   List<QunSimpleInfo> qunlist = new ArrayList<QunSimpleInfo>();
   	  try { 
   		for (int i=0;i<Arraydata.length();i++){
   			// A non-object element fails this cast, and parsing stops with the groups collected so
   			// far.
   			JSONObject JsonOBJ= (JSONObject)Arraydata.get(i);   	  
   		jsonTools j_tools = new jsonTools(); //得到map
   		QunSimpleInfo quninfo = new QunSimpleInfo();
 		      mapobj = j_tools.getJson(JsonOBJ.toString());
        	  if(mapobj.containsKey("qunid")){
				quninfo.setQunid((String)mapobj.get("qunid")); ;
			}else{
				quninfo.setQunid("");
				Log.i(TAG,"no key");
			}
        	  if(mapobj.containsKey("owner_id")){
  				quninfo.setOwner_id((String)mapobj.get("owner_id")); ;
  			}else{
  				quninfo.setOwner_id("");
  				Log.i(TAG,"no key");
  			}
        	  if(mapobj.containsKey("owner_name")){
  				quninfo.setOwner_name((String)mapobj.get("owner_name")); ;
  			}else{
  				quninfo.setOwner_name("");
  				Log.i(TAG,"no key");
  			}
  			if(mapobj.containsKey("owner_sex")){
  				quninfo.setOwner_sex((String)mapobj.get("owner_sex")); ;
  			}else{
  				quninfo.setOwner_sex("");
  				Log.i(TAG,"no key");
  			}
  			if(mapobj.containsKey("owner_age")){
  				quninfo.setOwner_age((String)mapobj.get("owner_age")); ;
  			}else{
  				quninfo.setOwner_age("");
  				Log.i(TAG,"no key");
  			}
  			if(mapobj.containsKey("owner_level")){
  				quninfo.setOwner_level((String)mapobj.get("owner_level")); ;
  			}else{
  				quninfo.setOwner_level("");
  				Log.i(TAG,"no key");
  			}
  			if(mapobj.containsKey("qun_title")){
  				quninfo.setQun_title((String)mapobj.get("qun_title")); ;
  			}else{
  				quninfo.setQun_title("");
  				Log.i(TAG,"no key");
  			}
  			if(mapobj.containsKey("imgpath")){
  				quninfo.setImgpath((String)mapobj.get("imgpath")); ;
  			}else{
  				quninfo.setImgpath("");
  				Log.i(TAG,"no key");
  			}
  			if(mapobj.containsKey("qun_needNM")){
  				quninfo.setQun_needNM((String)mapobj.get("qun_needNM")); ;
  			}else{
  				quninfo.setQun_needNM("");
  				Log.i(TAG,"no key");
  			}
  			if(mapobj.containsKey("qun_getNM")){
  				quninfo.setQun_getNM((String)mapobj.get("qun_getNM")); ;
  			}else{
  				quninfo.setQun_getNM("");
  				Log.i(TAG,"no key");
  			}
  			if(mapobj.containsKey("qun_cls")){
  				quninfo.setQun_cls((String)mapobj.get("qun_cls")); ;
  			}else{
  				quninfo.setQun_cls("");
  				Log.i(TAG,"no key");
  			}
  			if(mapobj.containsKey("qun_memberCount")){
  				quninfo.setQun_memberCount((String)mapobj.get("qun_memberCount")); ;
  			}else{
  				quninfo.setQun_memberCount("");
  				Log.i(TAG,"no key");
  			}
  			if(mapobj.containsKey("qun_status")){
  				quninfo.setQun_status((String)mapobj.get("qun_status")); ;
  			}else{
  				quninfo.setQun_status("");
  				Log.i(TAG,"no key");
  			}
  			if(mapobj.containsKey("createtime")){
  				quninfo.setCreatetime((String)mapobj.get("createtime")); ;
  			}else{
  				quninfo.setCreatetime("");
  				Log.i(TAG,"no key");
  			}
  			if(mapobj.containsKey("updatetime")){
  				quninfo.setUpdatetime((String)mapobj.get("updatetime")); ;
  			}else{
  				quninfo.setUpdatetime("");
  				Log.i(TAG,"no key");
  			}  			
  			if(mapobj.containsKey("qun_country")){
  				quninfo.setQun_country((String)mapobj.get("qun_country")); ;
  			}else{
  				quninfo.setQun_country("");
  				Log.i(TAG,"no key");
  			}
  			if(mapobj.containsKey("qun_city")){
  				quninfo.setQun_city((String)mapobj.get("qun_city")); ;
  			}else{
  				quninfo.setQun_city("");
  				Log.i(TAG,"no key");
  			}
  			// The group is added only after all seventeen fields are set, so a failure inside an
  			// element drops it and every later one.
  			qunlist.add(quninfo);
   		}
   		// Logs the list, which prints each QunSimpleInfo through its own toString.
   		Log.i(TAG,"getdata--"+qunlist);
   		} catch (JSONException e) {
   			e.printStackTrace();
   		}catch (Exception e) {
   			e.printStackTrace();
   		}		
   	  return qunlist;
	}
	/**
	 * Parses group-list text into QunSimpleInfo beans by way of jsonTools.getList, one map per
	 * group. It reads the same core keys as getQunSimpleFromPinObj but not owner_sex, owner_age or
	 * owner_level, and it also reads qun_remark. A failure at any element returns the groups
	 * before it.
	 */
	public List<QunSimpleInfo> getQunSimpleFromJson(String jsonData) {
		List<QunSimpleInfo> qunlist = new ArrayList<QunSimpleInfo>();
   	  try { 
   		List<Map<String, Object>>list = new ArrayList<Map<String, Object>>();
   		jsonTools jsontools = new jsonTools(); 
   		// Whatever getList returns becomes the list to walk, and each entry is read only through
   		// containsKey and get.
   		list = jsontools.getList(jsonData);   		
   		for (int i=0;i<list.size();i++){
		Map<String, Object>mapobj=list.get(i);  
   		QunSimpleInfo quninfo = new QunSimpleInfo();
        	  if(mapobj.containsKey("qunid")){
				// The cast requires the mapped value to be a String; any other type throws
				// ClassCastException and ends the loop through the generic catch.
				quninfo.setQunid((String)mapobj.get("qunid")); ;
			}else{
				quninfo.setQunid("");
				Log.i(TAG,"no key");
			}
        	  if(mapobj.containsKey("owner_id")){
  				quninfo.setOwner_id((String)mapobj.get("owner_id")); ;
  			}else{
  				quninfo.setOwner_id("");
  				Log.i(TAG,"no key");
  			}
        	  if(mapobj.containsKey("owner_name")){
  				quninfo.setOwner_name((String)mapobj.get("owner_name")); ;
  			}else{
  				quninfo.setOwner_name("");
  				Log.i(TAG,"no key");
  			}
  			if(mapobj.containsKey("qun_title")){
  				quninfo.setQun_title((String)mapobj.get("qun_title")); ;
  			}else{
  				quninfo.setQun_title("");
  				Log.i(TAG,"no key");
  			}
  			if(mapobj.containsKey("imgpath")){
  				quninfo.setImgpath((String)mapobj.get("imgpath")); ;
  			}else{
  				quninfo.setImgpath("");
  				Log.i(TAG,"no key");
  			}
  			if(mapobj.containsKey("qun_needNM")){
  				quninfo.setQun_needNM((String)mapobj.get("qun_needNM")); ;
  			}else{
  				quninfo.setQun_needNM("");
  				Log.i(TAG,"no key");
  			}
  			if(mapobj.containsKey("qun_getNM")){
  				quninfo.setQun_getNM((String)mapobj.get("qun_getNM")); ;
  			}else{
  				quninfo.setQun_getNM("");
  				Log.i(TAG,"no key");
  			}
  			if(mapobj.containsKey("qun_cls")){
  				quninfo.setQun_cls((String)mapobj.get("qun_cls")); ;
  			}else{
  				quninfo.setQun_cls("");
  				Log.i(TAG,"no key");
  			}
  			if(mapobj.containsKey("qun_memberCount")){
  				quninfo.setQun_memberCount((String)mapobj.get("qun_memberCount")); ;
  			}else{
  				quninfo.setQun_memberCount("");
  				Log.i(TAG,"no key");
  			}
  			if(mapobj.containsKey("qun_status")){
  				quninfo.setQun_status((String)mapobj.get("qun_status")); ;
  			}else{
  				quninfo.setQun_status("");
  				Log.i(TAG,"no key");
  			}
  			if(mapobj.containsKey("createtime")){
  				quninfo.setCreatetime((String)mapobj.get("createtime")); ;
  			}else{
  				quninfo.setCreatetime("");
  				Log.i(TAG,"no key");
  			}
  			if(mapobj.containsKey("updatetime")){
  				quninfo.setUpdatetime((String)mapobj.get("updatetime")); ;
  			}else{
  				quninfo.setUpdatetime("");
  				Log.i(TAG,"no key");
  			}  			
  			if(mapobj.containsKey("qun_country")){
  				quninfo.setQun_country((String)mapobj.get("qun_country")); ;
  			}else{
  				quninfo.setQun_country("");
  				Log.i(TAG,"no key");
  			}
  			if(mapobj.containsKey("qun_city")){
  				quninfo.setQun_city((String)mapobj.get("qun_city")); ;
  			}else{
  				quninfo.setQun_city("");
  				Log.i(TAG,"no key");
  			}
  			if(mapobj.containsKey("qun_remark")){
  				quninfo.setQun_remark((String)mapobj.get("qun_remark")); ;
  			}else{
  				quninfo.setQun_remark("");
  				Log.i(TAG,"no key");
  			}
  			qunlist.add(quninfo);
   		}
   		Log.i(TAG,"getdata--"+qunlist);
   		} catch (JSONException e) {
   			e.printStackTrace();
   		}catch (Exception e) {
   			e.printStackTrace();
   		}		
   	  return qunlist;
	}
	/**
	 * Builds the JSON text for one group from eight QunSimpleInfo fields, written under the same
	 * keys the group parsers read. It returns null only if building throws JSONException; a null
	 * quninfo gives NullPointerException, which is not caught here. With Android's JSONObject,
	 * putting a null value removes the key, so any null field is left out of the output rather
	 * than written as null.
	 */
	public static String putQunSimpleToJson(QunSimpleInfo quninfo) {
		String jsondata = null;
		try {
			String qunidTxt = quninfo.getQunid();
			String owneridTxt = quninfo.getOwner_id();
			String ownernmTxt= quninfo.getOwner_name();
			String qunnmTxt = quninfo.getQun_title();
			String qun_needNMTxt = quninfo.getQun_needNM();
			String qun_getNMTxt = quninfo.getQun_getNM();
			String qun_clsTxt = quninfo.getQun_cls();	
			String qun_statusTxt = quninfo.getQun_status();	
			// The status is logged before building, so the log shows the value even if it is later
			// dropped from the output for being null.
			Log.d(TAG,"json qun_status -->"+qun_statusTxt);
			
			// Keys are written in this order, but JSONObject text does not promise any key order,
			// so receivers must look values up by name.
			JSONObject stoneObject = new JSONObject();  
			stoneObject.put("qunid", qunidTxt);
			stoneObject.put("owner_id", owneridTxt);
			stoneObject.put("owner_name",ownernmTxt);
			stoneObject.put("qun_title", qunnmTxt);
			stoneObject.put("qun_needNM", qun_needNMTxt);
			stoneObject.put("qun_getNM", qun_getNMTxt);
			stoneObject.put("qun_cls", qun_clsTxt);
			stoneObject.put("qun_status", qun_statusTxt);
			// toString gives compact single-line JSON. Example: qunid "7" and qun_title "a" with
			// every other field null give {"qunid":"7","qun_title":"a"}.
			jsondata = stoneObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsondata;
	}
	/**
	 * Wraps a list of users in an envelope object under the key userinfo, one JSON object per user
	 * with twelve fields. userid, phoneno and login_status are not written, but password is.
	 * Example: two users give {"userinfo":[{...},{...}]} with the array in list order, and an
	 * empty list gives {"userinfo":[]}. A null list throws NullPointerException at size(), and
	 * that exception reaches the caller.
	 */
	public static String putUsersDataToJson(ArrayList<UserInfo> userinfo) {
		String Usersdata = null;
		try {
			JSONArray array = new JSONArray();
			JSONObject object = new JSONObject();
			// The size is read once before the loop, so the list must not change while the method
			// runs.
			int count1= userinfo.size();
			for (int i = 0; i < count1; i++) {
				UserInfo  user;
				user = userinfo.get(i);
				String nameTxt = user.getUsername();
				String emailTxt = user.getEmail();
				String pwTxt = user.getPassword();
				String sexTxt = user.getSex();
				String agelvTxt = user.getAgelevel();
				String userlvTxt = user.getUserlevel();
				String areaTxt =user.getCountry();
				String cityTxt = user.getCity();
				String sentencTxt = user.getSentence();
				String hobbyTxt = user.getHobby();
				String photoTxt = user.getPhoto();
				String regtimeTxt = user.getRegtime();
				
				JSONObject stoneObject = new JSONObject();  
				stoneObject.put("username", nameTxt);
				stoneObject.put("email", emailTxt);
				stoneObject.put("password", pwTxt);
				stoneObject.put("sex", sexTxt);
				stoneObject.put("agelevel", agelvTxt);
				stoneObject.put("userlevel", userlvTxt);
				stoneObject.put("country", areaTxt);
				stoneObject.put("city", cityTxt);
				stoneObject.put("sentence", sentencTxt);
				stoneObject.put("hobby", hobbyTxt);
				stoneObject.put("photo", photoTxt);
				stoneObject.put("regtime", regtimeTxt);
				// Appending in loop order keeps the array in the same order as the input list.
				array.put(stoneObject);
			}
			// The array is attached only after the loop, so the envelope is always built with all
			// users or, if building throws, not at all.
			object.put("userinfo", array);
			Usersdata = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Usersdata;
	}
	/**
	 * 加入和退出群组时填写加入群组发送的数据
	 * @param qunIdTxt 群组ID
	 * @param owneridTxt 群主ID
	 * @param memberidTxt 成员ID
	 */
	public static String putJoinExitQunDataToJson(String qunIdTxt,String owneridTxt,String memberidTxt) {
		// All three ids go into one flat object; null ids drop their keys, as in the other
		// builders.
		String jsondata = null;
		try {
			JSONObject stoneObject = new JSONObject();  
			// This payload writes the group id under qun_id, while putQunSimpleToJson and
			// putQunDetailsToJson write it under qunid; the receiver must expect the key each
			// builder actually uses.
			stoneObject.put("qun_id", qunIdTxt);  
			stoneObject.put("owner_id", owneridTxt);
			stoneObject.put("member_id", memberidTxt);
			jsondata = stoneObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsondata;
	}
	/**
	 * 发送群组消息时填写消息发送的数据
	 * @param msg
	 */
	public static String putQunMsgDataToJson(QunMsg msg) {
		// Six QunMsg fields are written; member_name and remark, which getQunDetailsFromJson reads
		// for messages, are not sent.
		String jsondata = null;
		try {
			String qun_idTxt = msg.getQun_id();
			String member_idTxt = msg.getMember_id();
			String msg_flgTxt = msg.getMsg_flag();
			String img_pathTxt = msg.getImg_path();
			String msg_infoTxt = msg.getMsg_info();			
			// The bean's update time is written under msg_time, while getQunDetailsFromJson reads
			// message times from update_time, so both key names take part in the message round
			// trip.
			String msg_timeTxt = msg.getUpdate_time();
			JSONObject stoneObject = new JSONObject();  
			stoneObject.put("qun_id", qun_idTxt);  
			stoneObject.put("member_id", member_idTxt);
			stoneObject.put("img_path", img_pathTxt);
			stoneObject.put("msg_flag", msg_flgTxt);
			stoneObject.put("msg_info", msg_infoTxt);			
			stoneObject.put("msg_time", msg_timeTxt);
			jsondata = stoneObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsondata;
	}
	
	/**
	 * 加入留言时填写留言发送的数据
	 * @param msg
	 */
	public static String putLyqMsgDataToJson(LyqMsg msg) {
		// Writes nine LyqMsg fields, each under its getter's name with an i_ prefix. The code
		// field is written as i_lvq_code, the key getLyqMsgListFromJson reads;
		// getLyqMsgDetailsFromJson reads the code from i_lyq_code instead.
		String jsondata = null;
		try {
			JSONObject stoneObject = new JSONObject();  
			stoneObject.put("i_post_id", msg.getI_post_id());
			stoneObject.put("i_poster_id", msg.getI_poster_id());
			stoneObject.put("i_original_post_id", msg.getI_original_post_id());
			stoneObject.put("i_lvq_code", msg.getI_lvq_code());
			stoneObject.put("i_lyq_title", msg.getI_lyq_title());
			stoneObject.put("i_lyq_info", msg.getI_lyq_info());
			stoneObject.put("i_clicked", msg.getI_clicked());
			stoneObject.put("i_msgflg", msg.getI_msgflg());
			stoneObject.put("i_remark", msg.getI_remark());
			jsondata = stoneObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsondata;
	}	
	/**
	 * 加入反馈时填写反馈发送的数据
	 * @param msg
	 */
	public static String putFeedBackToJson(FeedBack msg) {
		// Nine FeedBack fields are written under the same keys getFeedBackListFromJson reads,
		// except that the cre_time, upd_time, poster_name and poster_img read there are not sent.
		String jsondata = null;
		try {
			JSONObject stoneObject = new JSONObject();  
			stoneObject.put("post_id", msg.getPost_id());
			stoneObject.put("poster_id", msg.getPoster_id());
			stoneObject.put("original_post_id", msg.getOriginal_post_id());
			stoneObject.put("feed_code", msg.getFeed_code());
			stoneObject.put("feed_title", msg.getFeed_title());
			stoneObject.put("feed_info", msg.getFeed_info());
			stoneObject.put("clicked", msg.getClicked());
			stoneObject.put("msgflg", msg.getMsgflg());
			stoneObject.put("remark", msg.getRemark());
			jsondata = stoneObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsondata;
	}	
	/**
	 * 加入私信时填写私信发送的数据
	 * @param msg
	 */
	public static String putSMSMsgDataToJson(SMSMsg msg) {
		// Six SMSMsg fields are written; post_id, the time fields and the name and image fields
		// that getSMSlistFromJson reads are not sent.
		String jsondata = null;
		try {
			JSONObject stoneObject = new JSONObject();  
			stoneObject.put("from_id", msg.getFrom_id());
			stoneObject.put("to_id", msg.getTo_id());
			stoneObject.put("msgflg", msg.getMsgflg());
			stoneObject.put("msg_info", msg.getMsg_info());
			stoneObject.put("clicked", msg.getClicked());
			stoneObject.put("remark", msg.getRemark());
			jsondata = stoneObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsondata;
	}	
	/**
	 * 加入晒图时填写晒图发送的数据
	 * @param msg
	 */
	public static String putShaiMsgDataToJson(ShaiMsg msg) {
		// Eleven ShaiMsg fields are written under the same keys the Shai parsers read;
		// poster_name, poster_img and the time fields are not sent.
		String jsondata = null;
		try {
			JSONObject stoneObject = new JSONObject();  
			stoneObject.put("post_id", msg.getPost_id());
			stoneObject.put("poster_id", msg.getPoster_id());
			stoneObject.put("post_flg", msg.getPost_flg());
			stoneObject.put("original_post_id", msg.getOriginal_post_id());
			stoneObject.put("qun_cls", msg.getQun_cls());
			stoneObject.put("post_info", msg.getPost_info());
			stoneObject.put("friendname", msg.getFriendname());
			stoneObject.put("location", msg.getLocation());
			stoneObject.put("dianzan_count", msg.getDianzan_count());
			stoneObject.put("zhuanfa_count", msg.getZhuanfa_count());
			stoneObject.put("remark1", msg.getRemark1());
			jsondata = stoneObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsondata;
	}
	//注册时填写注册信息发送的数据
	public static String putRegUserDataToJson(UserInfo user) {
		// Fourteen UserInfo fields are written, including password and login_status, but not
		// userid. Any null field is left out of the text rather than sent as null.
		String jsondata = null;
		try {
			String nameTxt = user.getUsername();
			String EmailTxt = user.getEmail();
			String pwdTxt = user.getPassword();
			String phonemoTxt = user.getPhoneno();
			String sexTxt = user.getSex();
			String agelvTxt = user.getAgelevel();
			String userlvTxt = user.getUserlevel();
			String countryTxt = user.getCountry();
			String cityTxt = user.getCity();
			String sentenceTxt = user.getSentence();
			String hobbyTxt = user.getHobby();
			String photoTxt = user.getPhoto();
			String regTimeTxt = user.getRegtime();
			String logintatusTxt = user.getLogin_status();
			
			JSONObject stoneObject = new JSONObject();  
			stoneObject.put("username", nameTxt);
			stoneObject.put("email",EmailTxt);
			stoneObject.put("password", pwdTxt);
			stoneObject.put("phoneno", phonemoTxt);
			stoneObject.put("sex", sexTxt);
			stoneObject.put("agelevel", agelvTxt);
			stoneObject.put("userlevel", userlvTxt);
			stoneObject.put("country",countryTxt);
			stoneObject.put("city", cityTxt);
			stoneObject.put("sentence", sentenceTxt);
			stoneObject.put("hobby", hobbyTxt);
			stoneObject.put("photo", photoTxt);
			stoneObject.put("regtime",regTimeTxt);
			stoneObject.put("login_status", logintatusTxt);
			jsondata = stoneObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsondata;
	}
	/**
	 * Thirteen QunDetailsInfo fields are written; imgpath, belong_cls, qun_remark, updatetime and
	 * the member and message lists read by getQunDetailsFromJson are not sent.
	 */
	public static String putQunDetailsToJson(QunDetailsInfo quninfo) {
		String jsondata = null;
		try {
			String qunidTxt = quninfo.getQunid();
			String owneridTxt = quninfo.getOwner_id();
			String ownernmTxt= quninfo.getOwner_name();
			String qunnmTxt = quninfo.getQun_title();
			String qun_contactNoTxt = quninfo.getQun_contactNo();
			String qun_needNMTxt = quninfo.getQun_needNM();
			String qun_getNMTxt = quninfo.getQun_getNM();
			String qun_requestTxt = quninfo.getQun_request();	
			String qun_descTxt = quninfo.getQun_desc();	
			String qun_clsTxt = quninfo.getQun_cls();	
			String qun_statusTxt = quninfo.getQun_status();	
			String qun_countryTxt = quninfo.getQun_country();	
			String qun_cityTxt = quninfo.getQun_city();	
			// The status value is logged before building, as in putQunSimpleToJson.
			Log.d(TAG, "json qun_status -->"+qun_statusTxt);
			JSONObject stoneObject = new JSONObject();  
			stoneObject.put("qunid", qunidTxt);
			stoneObject.put("owner_id", owneridTxt);
			stoneObject.put("owner_name",ownernmTxt);
			stoneObject.put("qun_title", qunnmTxt);
			stoneObject.put("qun_contactNo", qun_contactNoTxt);
			stoneObject.put("qun_needNM", qun_needNMTxt);
			stoneObject.put("qun_getNM", qun_getNMTxt);
			stoneObject.put("qun_request", qun_requestTxt);
			stoneObject.put("qun_desc", qun_descTxt);
			stoneObject.put("qun_cls", qun_clsTxt);
			stoneObject.put("qun_status", qun_statusTxt);
			stoneObject.put("qun_country", qun_countryTxt);
			stoneObject.put("qun_city", qun_cityTxt);
			jsondata = stoneObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsondata;
	}
	/**
	 * Reads five fields from the object stored under person in the top-level JSON, using the keys
	 * name, tilte, info, time and flag. getString throws for any missing key, and the empty catch
	 * ignores it without printing. Fields set before the failure remain, and the rest keep the
	 * bean's defaults rather than "". Example: a person object lacking info gives name and title
	 * set, and info, time and flag unset.
	 */
	public static Pin_SammaryInfo getPinSammaryInfo(String Key,String jsonString) {		
		Pin_SammaryInfo pin_sammaryinfo = new Pin_SammaryInfo();
		try {
	    	JSONObject jsonObjs = new JSONObject(jsonString).getJSONObject("person");
		    	pin_sammaryinfo.setR_name(jsonObjs.getString("name"));
		    	pin_sammaryinfo.setR_title(jsonObjs.getString("tilte"));
		    	pin_sammaryinfo.setR_info(jsonObjs.getString("info"));
		    	pin_sammaryinfo.setR_time(jsonObjs.getString("time"));
		    	pin_sammaryinfo.setR_flag(jsonObjs.getString("flag"));
  	    } catch (Exception e) {}
		return pin_sammaryinfo;
	}
	  
   /**
    * Parses topic-menu text into LyqClass beans, five keys per entry: lyq_code, lyq_name,
    * lyq_imgpath, lyq_desc and lyq_pages. Values come from the getList maps with a String cast; a
    * failure returns the topics parsed before it.
    */
   public List<LyqClass> getLyqMenuFromJson(String jsondata) {
	   List<LyqClass> lyqTopiclist = new ArrayList<LyqClass>();
	   Map<String, Object> mapobj ;
	   try { 
   		List<Map<String, Object>>list = new ArrayList<Map<String, Object>>();
   		jsonTools jsontools = new jsonTools(); 
   		list = jsontools.getList(jsondata);   		
   		for (int i=0;i<list.size();i++){
		// mapobj is declared once at method level and reassigned to each entry's map in turn.
		mapobj=list.get(i);  
   		LyqClass lyqtopic = new LyqClass();
		      
        	  if(mapobj.containsKey("lyq_code")){
				  lyqtopic.setLyq_code((String)mapobj.get("lyq_code")); ;
			}else{
				lyqtopic.setLyq_code("");
				Log.i(TAG,"no key");
			}
        	  if(mapobj.containsKey("lyq_name")){
      				lyqtopic.setLyq_name((String)mapobj.get("lyq_name")); ;
      			}else{
      				lyqtopic.setLyq_name("");
      				Log.i(TAG,"no key");
      			}
        	  if(mapobj.containsKey("lyq_imgpath")){
      				lyqtopic.setLyq_imgpath((String)mapobj.get("lyq_imgpath")); ;
      			}else{
      				lyqtopic.setLyq_imgpath("");
      				Log.i(TAG,"no key");
      			}
        	  if(mapobj.containsKey("lyq_desc")){
        		  lyqtopic.setLyq_desc((String)mapobj.get("lyq_desc")); ;
        		}else{
        			lyqtopic.setLyq_desc("");
        		}
        	  if(mapobj.containsKey("lyq_pages")){
        		  lyqtopic.setLyq_pages((String)mapobj.get("lyq_pages")); ;
        		}else{
        			lyqtopic.setLyq_pages("");
        		}
        	  lyqTopiclist.add(lyqtopic);
   		}
   		// The whole topic list is logged after a complete parse; it is not logged if an exception
   		// ends the loop.
   		Log.i(TAG,"getdata--"+lyqTopiclist);
   		} catch (JSONException e) {
   			e.printStackTrace();
   		}catch (Exception e) {
   			e.printStackTrace();
   		}		
	   return lyqTopiclist;
	}
	/**
	 * Fills a LyqMsgFull from one object holding the shoucangFLG flag and the lyq_msg array, whose
	 * entries become LyqMsg beans with fifteen fields each. The flag is read first, so it survives
	 * even when the array fails. The list is attached only once the whole array has been parsed.
	 */
	public LyqMsgFull getLyqMsgDetailsFromJson(String jsonData) {
		 LyqMsgFull lyqmsgdata = new LyqMsgFull();
		 List<LyqMsg> lyqMsglist = new ArrayList<LyqMsg>();
	   	  try { 
	   		jsonTools jsontools = new jsonTools(); 
	  		JSONObject jsonObj =  new JSONObject(jsonData);
	  		Map<String, Object> info_map = jsontools.getJson(jsonData);
			// The flag is read from the presence map with a String cast, so its map value must be
			// a String.
			if(info_map.containsKey("shoucangFLG")){
				lyqmsgdata.setShoucangFLG((String)info_map.get("shoucangFLG")); ;
			}else{
				lyqmsgdata.setShoucangFLG("");
				Log.i(TAG,"no key");
			}
	   		// This list is never filled; the entries go into lyqMsglist.
	   		List<Map<String, Object>>list = new ArrayList<Map<String, Object>>();
	   		// getJSONArray throws if lyq_msg is missing or not an array, and the bean then keeps
	   		// only the flag.
	   		JSONArray jsonarr = jsonObj.getJSONArray("lyq_msg");
	   		for (int i=0;i<jsonarr.length();i++){
	   			JSONObject JsonOBJ= (JSONObject)jsonarr.get(i);
				jsonTools obj_tools = new jsonTools(); 
				Map<String, Object>mapobj = obj_tools.getJson(JsonOBJ.toString());
		   		LyqMsg lyqtopic = new LyqMsg();
	        	  if(mapobj.containsKey("i_post_id")){
					lyqtopic.setI_post_id((String)mapobj.get("i_post_id")); ;
				}else{
					lyqtopic.setI_post_id("");
					Log.i(TAG,"no key");
				}
	        	  if(mapobj.containsKey("i_original_post_id")){
	        		  lyqtopic.setI_original_post_id((String)mapobj.get("i_original_post_id")); ;
	  			}else{
	  				lyqtopic.setI_original_post_id("");
	  				Log.i(TAG,"no key");
	  			}
	        	  if(mapobj.containsKey("i_lyq_title")){
	        		  lyqtopic.setI_lyq_title((String)mapobj.get("i_lyq_title")); ;
		  			}else{
		  				lyqtopic.setI_lyq_title("");
		  				Log.i(TAG,"no key");
		  			}
	        	  
	        	  if(mapobj.containsKey("i_clicked")){
	    				lyqtopic.setI_clicked((String)mapobj.get("i_clicked")); ;
	    			}else{
	    				lyqtopic.setI_clicked("");
	    			}
	        	  if(mapobj.containsKey("i_msgflg")){
	        		  lyqtopic.setI_msgflg((String)mapobj.get("i_msgflg")); ;
	  			}else{
	  				lyqtopic.setI_msgflg("");
	  			}
	        	  if(mapobj.containsKey("i_lyq_info")){
      				lyqtopic.setI_lyq_info((String)mapobj.get("i_lyq_info")); ;
      			}else{
      				lyqtopic.setI_lyq_info("");
      			}
	        	  if(mapobj.containsKey("i_poster_id")){
	  				lyqtopic.setI_poster_id((String)mapobj.get("i_poster_id")); ;
	  			}else{
	  				lyqtopic.setI_poster_id("");
	  			}
	        	  if(mapobj.containsKey("i_poster_name")){
		  				lyqtopic.setI_poster_name((String)mapobj.get("i_poster_name")); ;
		  			}else{
		  				lyqtopic.setI_poster_name("");
		  			
		  			}
	        	  // The code is read from i_lyq_code here, while getLyqMsgListFromJson reads
	        	  // i_lvq_code; both store it through setI_lvq_code.
	        	  if(mapobj.containsKey("i_lyq_code")){
					  lyqtopic.setI_lvq_code((String)mapobj.get("i_lyq_code")); ;
	  			}else{
	  				lyqtopic.setI_lvq_code("");
	  			}
	        	  if(mapobj.containsKey("i_cre_time")){
	        		  lyqtopic.setI_cre_time ((String)mapobj.get("i_cre_time")); ;
	  			}else{
	  				lyqtopic.setI_cre_time("");
	  			}
	        	  if(mapobj.containsKey("i_upd_time")){
	  				  lyqtopic.setI_upd_time((String)mapobj.get("i_upd_time")); ;
	  			}else{
	  				lyqtopic.setI_upd_time("");
	  			}
	        	  if(mapobj.containsKey("i_remark")){
	        		  // Logs the entry's index together with its remark, which lets log lines be
	        		  // matched to array positions.
	        		  Log.i(TAG,"containsKey---"+i+"==="+mapobj.get("i_remark").toString());
	        		  lyqtopic.setI_remark((String)mapobj.get("i_remark")); ;
					}else{
						lyqtopic.setI_remark("");
					}
	        	  if(mapobj.containsKey("i_poster_img")){
					Log.i(TAG,"containsKey---"+i+"==="+mapobj.get("i_poster_img").toString());
					lyqtopic.setI_poster_img((String)mapobj.get("i_poster_img")); ;
	        	  }else{
	        		  lyqtopic.setI_poster_img("");
	        		}
	        	  if(mapobj.containsKey("i_pinglun_count")){
					  lyqtopic.setI_pinglun_count ((String)mapobj.get("i_pinglun_count")); ;
	        	  }else{
	        		  lyqtopic.setI_pinglun_count(""); 
	        	  }
	        	  lyqMsglist.add(lyqtopic);
	   		}
	   		// Runs only after every entry is parsed, so a failure at any entry leaves the message
	   		// list unset on the bean instead of partly filled.
	   		lyqmsgdata.setLyq_msg(lyqMsglist);
	   		} catch (JSONException e) {
	   			e.printStackTrace();
	   		}catch (Exception e) {
	   			e.printStackTrace();
	   		}		   	  
		   	  return lyqmsgdata;
		}	
	/**
	 * Parses feedback-list text into FeedBack beans, twelve keys per entry, with values taken from
	 * the getList maps with a String cast. Entries are added only when complete, so a failure
	 * keeps the earlier entries and drops the failing one and everything after it.
	 */
	public List<FeedBack> getFeedBackListFromJson(String jsonData) {
		List<FeedBack> FeedBacklist = new ArrayList<FeedBack>();
   	  try { 
   		List<Map<String, Object>>list = new ArrayList<Map<String, Object>>();
   		jsonTools jsontools = new jsonTools(); 
   		list = jsontools.getList(jsonData);   		
   		for (int i=0;i<list.size();i++){
		Map<String, Object>mapobj=list.get(i);  
   		FeedBack FeedBack1 = new FeedBack();
        	  if(mapobj.containsKey("post_id")){
        		  FeedBack1.setPost_id((String)mapobj.get("post_id"));
			}else{
				FeedBack1.setPost_id("");
				Log.i(TAG,"no key");
			}
        	  if(mapobj.containsKey("poster_id")){
    				FeedBack1.setPoster_id((String)mapobj.get("poster_id"));
    			}else{
    				FeedBack1.setPoster_id("");
    			}
        	  if(mapobj.containsKey("original_post_id")){
				  FeedBack1.setOriginal_post_id((String)mapobj.get("original_post_id")); ;
			}else{
				FeedBack1.setOriginal_post_id("");
				Log.i(TAG,"no key");
			}
        	  if(mapobj.containsKey("feed_title")){
				  FeedBack1.setFeed_title((String)mapobj.get("feed_title")); ;
			}else{
				FeedBack1.setFeed_title("");
				Log.i(TAG,"no key");
			}
        	  
        	  if(mapobj.containsKey("msgflg")){
    				FeedBack1.setMsgflg((String)mapobj.get("msgflg")); ;
    			}else{
    				FeedBack1.setMsgflg("");
    			}
        	  if(mapobj.containsKey("feed_info")){
				FeedBack1.setFeed_info((String)mapobj.get("feed_info")); ;
        	  }else{
        		FeedBack1.setFeed_info("");
  			}
        	  if(mapobj.containsKey("feed_code")){
        		FeedBack1.setFeed_code((String)mapobj.get("feed_code")); ;
  			}else{
  				FeedBack1.setFeed_code("");
  			}
        	  if(mapobj.containsKey("cre_time")){
        		  FeedBack1.setCre_time ((String)mapobj.get("cre_time")); ;
        		}else{
        			FeedBack1.setCre_time("");
        		}
        	  if(mapobj.containsKey("upd_time")){
          		FeedBack1.setUpd_time((String)mapobj.get("upd_time")); ;
    			}else{
    				FeedBack1.setUpd_time("");
    			}
        	  if(mapobj.containsKey("remark")){
        		  // The index and the remark value are logged for each entry that has a remark.
        		  Log.i(TAG,"containsKey---"+i+"==="+mapobj.get("remark").toString());
        		  FeedBack1.setRemark((String)mapobj.get("remark")); ;
				}else{
					FeedBack1.setRemark("");
				}
        	  if(mapobj.containsKey("poster_name")){
					FeedBack1.setPoster_name((String)mapobj.get("poster_name")); ;
				}else{
					FeedBack1.setPoster_name("");
				}
        	  if(mapobj.containsKey("poster_img")){
				Log.i(TAG,"containsKey---"+i+"==="+mapobj.get("poster_img").toString());
				FeedBack1.setPoster_img((String)mapobj.get("poster_img")); ;
        	  }else{
        		  FeedBack1.setPoster_img("");
        		}
        	  // Appended after all twelve fields are set, which keeps partially filled beans out
        	  // of the list.
        	  FeedBacklist.add(FeedBack1);
   		}
   		} catch (JSONException e) {
   			e.printStackTrace();
   		}catch (Exception e) {
   			e.printStackTrace();
   		}		
   	  return FeedBacklist;
	}		
	/**
	 * Parses message-list text into LyqMsg beans with fifteen fields each, using the same keys as
	 * getLyqMsgDetailsFromJson except that the code key is i_lvq_code. Unlike that method, there
	 * is no wrapper object and no shoucangFLG flag; the text goes straight to jsonTools.getList.
	 */
	public List<LyqMsg> getLyqMsgListFromJson(String jsonData) {
		List<LyqMsg> lyqTopiclist = new ArrayList<LyqMsg>();
   	  try { 
   		List<Map<String, Object>>list = new ArrayList<Map<String, Object>>();
   		jsonTools jsontools = new jsonTools(); 
   		list = jsontools.getList(jsonData);   		
   		for (int i=0;i<list.size();i++){
		Map<String, Object>mapobj=list.get(i);  
   		LyqMsg lyqtopic = new LyqMsg();
        	  if(mapobj.containsKey("i_post_id")){
				lyqtopic.setI_post_id((String)mapobj.get("i_post_id")); ;
			}else{
				lyqtopic.setI_post_id("");
				Log.i(TAG,"no key");
			}
        	  if(mapobj.containsKey("i_original_post_id")){
  				  lyqtopic.setI_original_post_id((String)mapobj.get("i_original_post_id")); ;
  			}else{
  				lyqtopic.setI_original_post_id("");
  				Log.i(TAG,"no key");
  			}
        	  if(mapobj.containsKey("i_lyq_title")){
				  lyqtopic.setI_lyq_title((String)mapobj.get("i_lyq_title")); ;
			}else{
				lyqtopic.setI_lyq_title("");
				Log.i(TAG,"no key");
			}
        	  
        	  if(mapobj.containsKey("i_clicked")){
    				lyqtopic.setI_clicked((String)mapobj.get("i_clicked")); ;
    			}else{
    				lyqtopic.setI_clicked("");
    			}
        	  if(mapobj.containsKey("i_msgflg")){
				  lyqtopic.setI_msgflg((String)mapobj.get("i_msgflg")); ;
  			}else{
  				lyqtopic.setI_msgflg("");
  			}
        	  if(mapobj.containsKey("i_lyq_info")){
      				lyqtopic.setI_lyq_info((String)mapobj.get("i_lyq_info")); ;
      			}else{
      				lyqtopic.setI_lyq_info("");
      			}
        	  if(mapobj.containsKey("i_poster_id")){
  				lyqtopic.setI_poster_id((String)mapobj.get("i_poster_id")); ;
  			}else{
  				lyqtopic.setI_poster_id("");
  			}
        	  if(mapobj.containsKey("i_poster_name")){
	  				lyqtopic.setI_poster_name((String)mapobj.get("i_poster_name")); ;
	  			}else{
	  				lyqtopic.setI_poster_name("");
	  			
	  			}
        	  // Present codes are logged with their value and absent ones log "nothing.....",
        	  // which makes this key easier to trace than the others.
        	  if(mapobj.containsKey("i_lvq_code")){
				  lyqtopic.setI_lvq_code((String)mapobj.get("i_lvq_code")); ;
				  Log.i(TAG,"json-lyqcode=="+mapobj.get("i_lvq_code")); ;
				  
  			}else{
  				lyqtopic.setI_lvq_code("");
  				Log.i(TAG,"nothing.....");
  			}
        	  if(mapobj.containsKey("i_cre_time")){
				  lyqtopic.setI_cre_time ((String)mapobj.get("i_cre_time")); ;
			}else{
				lyqtopic.setI_cre_time("");
			}
        	  if(mapobj.containsKey("i_upd_time")){
  				  lyqtopic.setI_upd_time((String)mapobj.get("i_upd_time")); ;
  			}else{
  				lyqtopic.setI_upd_time("");
  			}
        	  if(mapobj.containsKey("i_remark")){
        		  Log.i(TAG,"containsKey---"+i+"==="+mapobj.get("i_remark").toString());
        		  lyqtopic.setI_remark((String)mapobj.get("i_remark")); ;
				}else{
					lyqtopic.setI_remark("");
				}
        	  if(mapobj.containsKey("i_poster_img")){
				Log.i(TAG,"containsKey---"+i+"==="+mapobj.get("i_poster_img").toString());
				lyqtopic.setI_poster_img((String)mapobj.get("i_poster_img")); ;
        	  }else{
        		  lyqtopic.setI_poster_img("");
        		}
        	  if(mapobj.containsKey("i_pinglun_count")){
				  lyqtopic.setI_pinglun_count ((String)mapobj.get("i_pinglun_count")); ;
			}else{
				lyqtopic.setI_pinglun_count("");
			}
        	  // Each LyqMsg is added only after every field is set, so list positions match the
        	  // order of the parsed entries up to any failure.
        	  lyqTopiclist.add(lyqtopic);
   		}
   		} catch (JSONException e) {
   			e.printStackTrace();
   		}catch (Exception e) {
   			e.printStackTrace();
   		}		
   	  return lyqTopiclist;
	}	
	
	/**
	 * Parses post-list text into ShaiMsg beans, sixteen keys per entry, including pinglun_count.
	 * The count and the list layout differ from getShaiDetailsFromJson, which reads a single post
	 * together with its comments. Values come from the map with a String cast; a failure keeps the
	 * posts before it.
	 */
	public List<ShaiMsg> getShaiMsgListFromJson(String jsonData) {
		List<ShaiMsg> shaiTopiclist = new ArrayList<ShaiMsg>();
   	  try { 
   		List<Map<String, Object>>list = new ArrayList<Map<String, Object>>();
   		jsonTools jsontools = new jsonTools(); 
   		list = jsontools.getList(jsonData);   		
   		for (int i=0;i<list.size();i++){
		Map<String, Object>mapobj=list.get(i);  
   		ShaiMsg shaitopic = new ShaiMsg();
        	  if(mapobj.containsKey("post_id")){
				shaitopic.setPost_id((String)mapobj.get("post_id")); ;
			}else{
				shaitopic.setPost_id("");
				Log.i(TAG,"no key");
			}
        	  if(mapobj.containsKey("poster_id")){
        		  shaitopic.setPoster_id((String)mapobj.get("poster_id")); ;
        	  }else{
        			shaitopic.setPoster_id("");
        		}
        	  if(mapobj.containsKey("poster_name")){
				shaitopic.setPoster_name((String)mapobj.get("poster_name")); ;
        	  }else{
        		  shaitopic.setPoster_name("");
        		}
        	  if(mapobj.containsKey("post_flg")){
				shaitopic.setPost_flg((String)mapobj.get("post_flg")); ;
        	  }else{
        		  shaitopic.setPost_flg("");
        		}
        	  if(mapobj.containsKey("original_post_id")){
				  shaitopic.setOriginal_post_id((String)mapobj.get("original_post_id")); ;
			}else{
				shaitopic.setOriginal_post_id("");
				Log.i(TAG,"no key");
			}
        	  if(mapobj.containsKey("qun_cls")){
				  shaitopic.setQun_cls((String)mapobj.get("qun_cls")); ;
			}else{
				shaitopic.setQun_cls("");
			}
        	  if(mapobj.containsKey("post_info")){
      				shaitopic.setPost_info((String)mapobj.get("post_info")); ;
      			}else{
      				shaitopic.setPost_info("");
      			}
        	  if(mapobj.containsKey("friendname")){
				  shaitopic.setFriendname((String)mapobj.get("friendname")); ;
			}else{
				shaitopic.setFriendname("");
				Log.i(TAG,"no key");
			}

        	  if(mapobj.containsKey("dianzan_count")){
    				shaitopic.setDianzan_count((String)mapobj.get("dianzan_count")); ;
    			}else{
    				shaitopic.setDianzan_count("");
    			}
        	  if(mapobj.containsKey("zhuanfa_count")){
				  shaitopic.setZhuanfa_count((String)mapobj.get("zhuanfa_count")); ;
  			}else{
  				shaitopic.setZhuanfa_count("");
  			}
        	  if(mapobj.containsKey("pinglun_count")){
        		  shaitopic.setPinglun_count((String)mapobj.get("pinglun_count")); ;
      			}else{
      				shaitopic.setPinglun_count("");
      			}
        	  if(mapobj.containsKey("location")){
	  				shaitopic.setLocation((String)mapobj.get("location")); ;
	  			}else{
	  				shaitopic.setLocation("");
	  			
	  			}
        	  if(mapobj.containsKey("cre_time")){
				  shaitopic.setCre_time ((String)mapobj.get("cre_time")); ;
			}else{
				shaitopic.setCre_time("");
			}
        	  if(mapobj.containsKey("upd_time")){
  				  shaitopic.setUpd_time((String)mapobj.get("upd_time")); ;
  			}else{
  				shaitopic.setUpd_time("");
  			}
        	  if(mapobj.containsKey("remark1")){
        		  // The index and remark1 value are logged for each entry that has the key.
        		  Log.i(TAG,"containsKey---"+i+"==="+mapobj.get("remark1").toString());
        		  shaitopic.setRemark1((String)mapobj.get("remark1")); ;
				}else{
					shaitopic.setRemark1("");
				}
        	  if(mapobj.containsKey("poster_img")){
				  shaitopic.setPoster_img ((String)mapobj.get("poster_img")); ;
			}else{
				shaitopic.setPoster_img("");
			}

        	  shaiTopiclist.add(shaitopic);
   		}
   		} catch (JSONException e) {
   			e.printStackTrace();
   		}catch (Exception e) {
   			e.printStackTrace();
   		}		
   	  return shaiTopiclist;
	}	
	/**
	 * Fills one UserInfo from a single JSON object with sixteen fields, including password and
	 * remark1. Presence comes from the jsonTools map, while values are read with
	 * jsondata.getString. If the text does not parse, the bean is returned with no setter called.
	 */
	public UserInfo getUserInfoFromJson(String jsonData) {
		UserInfo u_info= new UserInfo();
		try {
			JSONObject jsondata =new JSONObject(jsonData); 
			jsonTools jsontools = new jsonTools();
			Map<String, Object> info_map = jsontools.getJson(jsonData);
			// only the keys are logged, the values include the password
			Log.i(TAG,"info_map------"+info_map.keySet().toString());
			if(info_map.containsKey("userid")){
				u_info.setUserid(jsondata.getString("userid")); ;
				// The user id and, below, the username values are written to the log, not only the
				// key set.
				Log.i(TAG,"id--"+info_map.get("userid"));
			}else{
				u_info.setUserid("");
				Log.i(TAG,"no key");
			}
			if(info_map.containsKey("username")){
				u_info.setUsername(jsondata.getString("username")); 
				Log.i(TAG,"name--"+info_map.get("username"));
			}else{
				u_info.setUsername("");
				Log.i(TAG,"no key");
			}
			// The password read from the response is stored on the bean as-is, so anything holding
			// this UserInfo holds that value.
			if(info_map.containsKey("password")){
				u_info.setPassword(jsondata.getString("password")); 
			}else{
				u_info.setPassword("");
				Log.i(TAG,"no key");
			}     
			if(info_map.containsKey("phoneno")){
				u_info.setPhoneno(jsondata.getString("phoneno")); 
			}else{
				u_info.setPhoneno("");
			}
			if(info_map.containsKey("sex")){
				u_info.setSex(jsondata.getString("sex")); 
			}else{
				u_info.setSex("");
			}
			if(info_map.containsKey("agelevel")){
				u_info.setAgelevel(jsondata.getString("agelevel")); 
			}else{
				u_info.setAgelevel("");
			}
			if(info_map.containsKey("email")){
				u_info.setEmail(jsondata.getString("email")); 
			}else{
				u_info.setEmail("");
			}			
			if(info_map.containsKey("country")){
				u_info.setCountry(jsondata.getString("country")); 
			}else{
				u_info.setCountry("");
			}
			if(info_map.containsKey("city")){
				u_info.setCity(jsondata.getString("city")); 
			}else{
				u_info.setCity("");
			}
			if(info_map.containsKey("userlevel")){
				u_info.setUserlevel(jsondata.getString("userlevel")); 
			}else{
				u_info.setUserlevel("");
			}
			if(info_map.containsKey("sentence")){
				u_info.setSentence(jsondata.getString("sentence")); 
			}else{
				u_info.setSentence("");
			}
			if(info_map.containsKey("hobby")){
				u_info.setHobby(jsondata.getString("hobby")); 
			}else{
				u_info.setHobby("");
			}
			if(info_map.containsKey("regtime")){
				u_info.setRegtime(jsondata.getString("regtime")); 
			}else{
				u_info.setRegtime("");
			}
			if(info_map.containsKey("photo")){
				u_info.setPhoto(jsondata.getString("photo")); 
			}else{
				u_info.setPhoto("");
			}
			if(info_map.containsKey("login_status")){
				u_info.setLogin_status(jsondata.getString("login_status")); 
			}else{
				u_info.setLogin_status("");
			}
			if(info_map.containsKey("remark1")){
				u_info.setRemark1(jsondata.getString("remark1")); 
			}else{
				u_info.setRemark1("");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}		
   	  return u_info;
	}	
	
	/**
	 * 取得短信传递的数据
	 */
	public List<SMSMsg> getSMSlistFromJson(String jsonData) {
		// Parses message-list text into SMSMsg beans with thirteen fields, including the sender's
		// and receiver's names and images. All values come from the getList maps with a String
		// cast. A failing entry ends parsing and keeps only the earlier messages.
		List<SMSMsg> smsList = new ArrayList<SMSMsg>();
   	  try { 
   		List<Map<String, Object>>list = new ArrayList<Map<String, Object>>();
   		jsonTools jsontools = new jsonTools(); 
   		list = jsontools.getList(jsonData);   		
   		for (int i=0;i<list.size();i++){
		Map<String, Object>mapobj=list.get(i);  
   		SMSMsg sms = new SMSMsg();
        	  if(mapobj.containsKey("post_id")){
				sms.setPost_id((String)mapobj.get("post_id")); ;
			}else{
				sms.setPost_id("");
			}
        	  if(mapobj.containsKey("from_id")){
      				sms.setFrom_id(((String)mapobj.get("from_id"))); ;
      			}else{
      				sms.setFrom_id("");
      			}
        	  if(mapobj.containsKey("to_id")){
  				  sms.setTo_id((String)mapobj.get("to_id")); ;
  			}else{
  				sms.setTo_id("");
  				Log.i(TAG,"no key");
  			}
        	  if(mapobj.containsKey("msgflg")){
				  sms.setMsgflg((String)mapobj.get("msgflg")); ;
			}else{
				sms.setMsgflg("");
			  // This field alone logs a distinct "MSGFLAG no key" message; the other missing keys
			  // log the generic text.
			  Log.i(TAG,"MSGFLAG no key");
			}
        	  if(mapobj.containsKey("msg_info")){
        		  sms.setMsg_info((String)mapobj.get("msg_info")); ;
        	  }else{
        		  sms.setMsg_info("");
        			Log.i(TAG,"no key");
        		}
        	  if(mapobj.containsKey("clicked")){
				sms.setClicked((String)mapobj.get("clicked")); ;
        	  }else{
        		  sms.setClicked("");
        			Log.i(TAG,"no key");
        		}
        	  if(mapobj.containsKey("cre_time")){
				sms.setCre_time((String)mapobj.get("cre_time")); ;
        	  }else{
        		  sms.setCre_time("");
        			Log.i(TAG,"no key");
        		}
        	  if(mapobj.containsKey("upd_time")){
        		sms.setUpd_time((String)mapobj.get("upd_time")); ;
        	  }else{
        		  sms.setUpd_time("");
        			Log.i(TAG,"no key");
        		}
        	  if(mapobj.containsKey("remark")){
  				sms.setRemark((String)mapobj.get("remark")); ;
  			}else{
  				sms.setRemark("");
  				Log.i(TAG,"no key");
  			}
        	  if(mapobj.containsKey("fromid_name")){
					sms.setFromid_name((String)mapobj.get("fromid_name")); ;
				}else{
					sms.setFromid_name("");
				  Log.i(TAG,"no key");
				}
        	  if(mapobj.containsKey("fromid_img")){
                 sms.setFromid_img((String)mapobj.get("fromid_img")); ;
        	  }else{
        		  sms.setFromid_img("");
        		  Log.i(TAG,"no key");
        		}
        	  if(mapobj.containsKey("toid_name")){
					sms.setToid_name((String)mapobj.get("toid_name")); ;
				}else{
					sms.setToid_name("");
					  Log.i(TAG,"no key");
				}
        	  if(mapobj.containsKey("toid_img")){
        		 sms.setToid_img ((String)mapobj.get("toid_img")); ;
			}else{
				sms.setToid_img("");
				Log.i(TAG,"no key");
			}
        		  smsList.add(sms);
   		}
   		
   		} catch (JSONException e) {
   			e.printStackTrace();
   		}catch (Exception e) {
   			e.printStackTrace();
   		}		
   	  return smsList;
	}
	
	
	/**取得群组会员资料
	 * 
	 * @param jsonData
	 */
	public List<QunMember> getQunMemberlistFromJson(String jsonData) {
		// Parses group-membership text into QunMember beans with seven fields: qun_id, owner_id,
		// member_id, member_name, member_status, createtime and remark. The group id key here is
		// qun_id, not the qunid used by the group parsers.
		List<QunMember> memberList = new ArrayList<QunMember>();
		Log.i(TAG,"json into....");
   	  try { 
   		List<Map<String, Object>>list = new ArrayList<Map<String, Object>>();
   		jsonTools jsontools = new jsonTools(); 
   		list = jsontools.getList(jsonData);   		
   		// The number of maps is logged before the loop, so comparing it with the returned size
   		// shows whether parsing stopped early.
   		Log.i(TAG,"maplist.size="+list.size());
   		for (int i=0;i<list.size();i++){
		Map<String, Object>mapobj=list.get(i);  
   		QunMember mem_info = new QunMember();
        if(mapobj.containsKey("qun_id")){
     	   mem_info.setQun_id((String)mapobj.get("qun_id")); ;
		}else{
			mem_info.setQun_id("");
			Log.i(TAG,"no key");
		}
        if(mapobj.containsKey("owner_id")){
     	   mem_info.setOwner_id((String)mapobj.get("owner_id")); ;
		}else{
			mem_info.setOwner_id("");
			Log.i(TAG,"no key");
		}
        if(mapobj.containsKey("member_id")){
        	mem_info.setMember_id((String)mapobj.get("member_id")); ;
        }else{
        	mem_info.setMember_id("");
        	Log.i(TAG,"no key");
        }
        if(mapobj.containsKey("member_name")){
     	   mem_info.setMember_name((String)mapobj.get("member_name")); ;
		}else{
			mem_info.setMember_name("");
		}
        if(mapobj.containsKey("member_status")){
				mem_info.setMember_status((String)mapobj.get("member_status")); ;
			}else{
				mem_info.setMember_status("");
			}
        if(mapobj.containsKey("createtime")){
              mem_info.setCreatetime ((String)mapobj.get("createtime")); ;
		}else{
			mem_info.setCreatetime("");
		}
        if(mapobj.containsKey("remark")){
  				mem_info.setRemark((String)mapobj.get("remark")); ;
  		}else{
  				mem_info.setRemark("");
  		}
        memberList.add(mem_info);
   		}
   		} catch (JSONException e) {
   			e.printStackTrace();
   		}catch (Exception e) {
   			e.printStackTrace();
   		}		
   	  return memberList;
	}
	/**
	 * Parses user-list text into UserInfo beans with fifteen fields each; unlike
	 * getUserInfoFromJson it does not read remark1, and it takes values from the map with a String
	 * cast instead of getString. A failing entry keeps only the users before it.
	 */
	public List<UserInfo> getUserlistFromJson(String jsonData) {
		List<UserInfo> userList = new ArrayList<UserInfo>();
		Log.i(TAG,"json into....");
   	  try { 
   		List<Map<String, Object>>list = new ArrayList<Map<String, Object>>();
   		jsonTools jsontools = new jsonTools(); 
   		list = jsontools.getList(jsonData);   		
   		Log.i(TAG,"maplist.size="+list.size());
   		for (int i=0;i<list.size();i++){
		Map<String, Object>mapobj=list.get(i);  
   		UserInfo u_info = new UserInfo();
        if(mapobj.containsKey("userid")){
          u_info.setUserid((String)mapobj.get("userid")); ;
          // The id is logged after being stored, so the log shows the value the bean actually
          // holds.
          Log.i(TAG,"u_info.Userid="+u_info.getUserid());
		}else{
			u_info.setUserid("");
			Log.i(TAG,"no key");
		}
        if(mapobj.containsKey("username")){
        	u_info.setUsername((String)mapobj.get("username")); 
		}else{
			u_info.setUsername("");
			Log.i(TAG,"no key");
		}
        if(mapobj.containsKey("password")){
        	u_info.setPassword((String)mapobj.get("password")); 
		}else{
			u_info.setPassword("");
			Log.i(TAG,"no key");
		}     
		if(mapobj.containsKey("phoneno")){
			u_info.setPhoneno((String)mapobj.get("phoneno")); 
		}else{
			u_info.setPhoneno("");
		}
		if(mapobj.containsKey("sex")){
			u_info.setSex((String)mapobj.get("sex")); 
		}else{
			u_info.setSex("");
		}
		if(mapobj.containsKey("agelevel")){
			u_info.setAgelevel((String)mapobj.get("agelevel")); 
		}else{
			u_info.setAgelevel("");
		}
		if(mapobj.containsKey("email")){
			u_info.setEmail((String)mapobj.get("email")); 
		}else{
			u_info.setEmail("");
		}			
		if(mapobj.containsKey("country")){
			u_info.setCountry((String)mapobj.get("country")); 
		}else{
			u_info.setCountry("");
		}
		if(mapobj.containsKey("city")){
			u_info.setCity((String)mapobj.get("city")); 
		}else{
			u_info.setCity("");
		}
		if(mapobj.containsKey("userlevel")){
			u_info.setUserlevel((String)mapobj.get("userlevel")); 
		}else{
			u_info.setUserlevel("");
		}
		if(mapobj.containsKey("sentence")){
			u_info.setSentence((String)mapobj.get("sentence")); 
		}else{
			u_info.setSentence("");
		}
		if(mapobj.containsKey("hobby")){
			u_info.setHobby((String)mapobj.get("hobby")); 
		}else{
			u_info.setHobby("");
		}
		if(mapobj.containsKey("regtime")){
			u_info.setRegtime((String)mapobj.get("regtime")); 
		}else{
			u_info.setRegtime("");
		}
		if(mapobj.containsKey("photo")){
			u_info.setPhoto((String)mapobj.get("photo")); 
		}else{
			u_info.setPhoto("");
		}
		if(mapobj.containsKey("login_status")){
			u_info.setLogin_status((String)mapobj.get("login_status")); 
		}else{
			u_info.setLogin_status("");
		}
		userList.add(u_info);
   		}
   		} catch (JSONException e) {
   			e.printStackTrace();
   		}catch (Exception e) {
   			e.printStackTrace();
   		}		
   	  return userList;
	}
	/**
	 * Reads the keys item1 to item10 from one object into a StringList, storing "" for each absent
	 * key. Values come from jsondata.getString, and presence comes from the jsonTools map.
	 */
	public StringList getStringItemFromJson(String jsonData) {
		StringList strList= new StringList();
			try {
			JSONObject jsondata =new JSONObject(jsonData); 
			jsonTools jsontools = new jsonTools();
			Map<String, Object> info_map = jsontools.getJson(jsonData);
			if(info_map.containsKey("item1")){
				strList.setItem1(jsondata.getString("item1")); ;
			}else{
				strList.setItem1("");
				Log.i(TAG,"no key");
			}
			if(info_map.containsKey("item2")){
				strList.setItem2(jsondata.getString("item2")); 
			}else{
				strList.setItem2("");
				Log.i(TAG,"no key");
			}
			if(info_map.containsKey("item3")){
				strList.setItem3(jsondata.getString("item3")); 
			}else{
				strList.setItem3("");
				Log.i(TAG,"no key");
			}     
			if(info_map.containsKey("item4")){
				strList.setItem4(jsondata.getString("item4")); 
			}else{
				strList.setItem4("");
				Log.i(TAG,"no key");
			}
			if(info_map.containsKey("item5")){
				strList.setItem5(jsondata.getString("item5")); 
			}else{
				strList.setItem5("");
    			Log.i(TAG,"no key");
			}
			if(info_map.containsKey("item6")){
				strList.setItem6(jsondata.getString("item6")); 
			}else{
				strList.setItem6("");
				Log.i(TAG,"no key");
			}
			if(info_map.containsKey("item7")){
				strList.setItem7(jsondata.getString("item7")); 
			}else{
				strList.setItem7("");
				Log.i(TAG,"no key");
			}			
			if(info_map.containsKey("item8")){
				strList.setItem8(jsondata.getString("item8")); 
			}else{
				strList.setItem8("");
				Log.i(TAG,"no key");
			}
			if(info_map.containsKey("item9")){
				strList.setItem9(jsondata.getString("item9")); 
			}else{
				strList.setItem9("");
				Log.i(TAG,"no key");
			}
			if(info_map.containsKey("item10")){
				strList.setItem10(jsondata.getString("item10")); 
			}else{
				strList.setItem10("");
				Log.i(TAG,"no key");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}		
   	  return strList;
	}
	/**
	 * Parses feed text into FriendDongtai beans, ten keys per entry, with values taken from the
	 * getList maps with a String cast. A failing entry keeps only the entries before it.
	 */
	public List<FriendDongtai> getDongtaiFromJson(String jsonData) {
  	  List<FriendDongtai> dongtaiList = new ArrayList<FriendDongtai>();
  	  
   	  try { 
   		List<Map<String, Object>>list = new ArrayList<Map<String, Object>>();
   		jsonTools jsontools = new jsonTools(); 
   		list = jsontools.getList(jsonData);   		
   		for (int i=0;i<list.size();i++){
		Map<String, Object>mapobj=list.get(i);
   		FriendDongtai dongtai = new FriendDongtai();
        if(mapobj.containsKey("cls")){
		  dongtai.setCls((String)mapobj.get("cls")); ;
		}else{
			dongtai.setCls("");
		}
        if(mapobj.containsKey("friend_id")){
			dongtai.setFriend_id((String)mapobj.get("friend_id")); ;
		}else{
			dongtai.setFriend_id("");
		}
        if(mapobj.containsKey("friend_name")){
			dongtai.setFriend_name((String)mapobj.get("friend_name")); ;
		}else{
			dongtai.setFriend_name("");
			Log.i(TAG,"no key");
		}
        if(mapobj.containsKey("friend_img")){
			dongtai.setFriend_img((String)mapobj.get("friend_img")); ;
		}else{
			dongtai.setFriend_img("");
			Log.i(TAG,"no key");
		}
        if(mapobj.containsKey("post_id")){
			dongtai.setPost_id((String)mapobj.get("post_id")); ;
		}else{
			dongtai.setPost_id("");
			Log.i(TAG,"no key");
		}
        if(mapobj.containsKey("sub_cls")){
			dongtai.setSub_cls((String)mapobj.get("sub_cls")); ;
		}else{
			dongtai.setSub_cls("");
			Log.i(TAG,"no key");
		}
        if(mapobj.containsKey("title")){
			dongtai.setTitle((String)mapobj.get("title")); ;
		}else{
			dongtai.setTitle("");
			Log.i(TAG,"no key");
		}
        if(mapobj.containsKey("msgflag")){
			dongtai.setMsgflag((String)mapobj.get("msgflag")); ;
		}else{
			dongtai.setMsgflag("");
			Log.i(TAG,"no key");
		}
        if(mapobj.containsKey("upd_time")){
			dongtai.setUpd_time((String)mapobj.get("upd_time")); ;
		}else{
			dongtai.setUpd_time("");
			Log.i(TAG,"no key");
		}
        if(mapobj.containsKey("qun_city")){
			dongtai.setQun_city((String)mapobj.get("qun_city")); ;
		}else{
			dongtai.setQun_city("");
			Log.i(TAG,"no key");
		}
        dongtaiList.add(dongtai);
   		}
   		} catch (JSONException e) {
   			e.printStackTrace();
   		}catch (Exception e) {
   			e.printStackTrace();
   		}		
   	  return dongtaiList;
	}	
	/**
	 * Reads five fields into a VersionInfo: version_code, version_name, version_cls, download_url
	 * and remark. The whole presence map is logged first, values included. Values come from
	 * getString, so they must be present on the JSONObject under the same keys the map reports.
	 */
	public VersionInfo getVersionInfoFromJson(String jsonData) {
		VersionInfo v_info= new VersionInfo();
		try {
			JSONObject jsondata =new JSONObject(jsonData); 
			jsonTools jsontools = new jsonTools();
			Map<String, Object> info_map = jsontools.getJson(jsonData);
			Log.i(TAG,"info_map------"+info_map.toString());
			if(info_map.containsKey("version_code")){
				v_info.setVersion_code(jsondata.getString("version_code")); ;
			}else{
				v_info.setVersion_code("");
				Log.i(TAG,"no key");
			}
			if(info_map.containsKey("version_name")){
				v_info.setVersion_name(jsondata.getString("version_name")); 
			}else{
				v_info.setVersion_name("");
				Log.i(TAG,"no key");
			}
			if(info_map.containsKey("version_cls")){
				v_info.setVersion_cls(jsondata.getString("version_cls")); 
			}else{
				v_info.setVersion_cls("");
				Log.i(TAG,"no key");
			}
			if(info_map.containsKey("download_url")){
				v_info.setDownload_url(jsondata.getString("download_url")); 
			}else{
				v_info.setDownload_url("");
				Log.i(TAG,"no key");
			}		
			if(info_map.containsKey("remark")){
				v_info.setRemark(jsondata.getString("remark")); 
			}else{
				v_info.setRemark("");
			}	

		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}		
   	  return v_info;
	}	
	/**
	 * Reads six contact fields into a Contact: tel, qq, weixin, weibo, kefu and add. The whole map
	 * is logged first, values included. Each value comes from getString once the map confirms its
	 * key.
	 */
	public Contact getContactFromJson(String jsonData) {
		Contact v_info= new Contact();
		try {
			JSONObject jsondata =new JSONObject(jsonData); 
			jsonTools jsontools = new jsonTools();
			Map<String, Object> info_map = jsontools.getJson(jsonData);
			Log.i(TAG,"info_map------"+info_map.toString());
			if(info_map.containsKey("tel")){
				v_info.setTel(jsondata.getString("tel")); ;
			}else{
				v_info.setTel("");
				Log.i(TAG,"no key");
			}
			if(info_map.containsKey("qq")){
				v_info.setQq(jsondata.getString("qq")); 
			}else{
				v_info.setQq("");
				Log.i(TAG,"no key");
			}
			if(info_map.containsKey("weixin")){
				v_info.setWeixin(jsondata.getString("weixin")); 
			}else{
				v_info.setWeixin("");
				Log.i(TAG,"no key");
			}
			if(info_map.containsKey("weibo")){
				v_info.setWeibo(jsondata.getString("weibo")); 
			}else{
				v_info.setWeibo("");
				Log.i(TAG,"no key");
			}		
			if(info_map.containsKey("kefu")){
				v_info.setKefu(jsondata.getString("kefu")); 
			}else{
				v_info.setKefu("");
			}	
			if(info_map.containsKey("add")){
				v_info.setAdd(jsondata.getString("add")); 
			}else{
				v_info.setAdd("");
			}	

		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}		
   	  return v_info;
	}			
	/**
	 * Parses image-page text into ImagePage beans with six fields: img_cls, img_flash_no, img_no,
	 * img_url, img_txt and remark. No field logs a missing key, so absent keys show up only as ""
	 * values.
	 */
	public List<ImagePage> getImagePageFromJson(String jsonData) {
	   List<ImagePage> imagepageList = new ArrayList<ImagePage>();
	   	  try { 
	   		List<Map<String, Object>>list = new ArrayList<Map<String, Object>>();
	   		jsonTools jsontools = new jsonTools(); 
	   		list = jsontools.getList(jsonData);   		
	   		for (int i=0;i<list.size();i++){
			Map<String, Object>mapobj=list.get(i);  
	   		ImagePage imagepage = new ImagePage();
	        if(mapobj.containsKey("img_cls")){
	        	imagepage.setImg_cls((String)mapobj.get("img_cls")); ;
			}else{
				imagepage.setImg_cls("");
			}
	        if(mapobj.containsKey("img_flash_no")){
	        	imagepage.setImg_flash_no((String)mapobj.get("img_flash_no")); ;
			}else{
				imagepage.setImg_flash_no("");
			}
	        if(mapobj.containsKey("img_no")){
	        	imagepage.setImg_no((String)mapobj.get("img_no")); ;
			}else{
				imagepage.setImg_no("");
			}
	        if(mapobj.containsKey("img_url")){
	        	imagepage.setImg_url((String)mapobj.get("img_url")); ;
			}else{
				imagepage.setImg_url("");
			}
	        if(mapobj.containsKey("img_txt")){
	        	imagepage.setImg_txt((String)mapobj.get("img_txt")); ;
			}else{
				imagepage.setImg_txt("");
			}	        
	        if(mapobj.containsKey("remark")){
	        	imagepage.setRemark((String)mapobj.get("remark")); ;
			}else{
				imagepage.setRemark("");
			}	        
	        imagepageList.add(imagepage);
	   		}
	   		} catch (JSONException e) {
	   			e.printStackTrace();
	   		}catch (Exception e) {
	   			e.printStackTrace();
	   		}		
	   	  return imagepageList;
		}	
	/**
	 * Parses list text into StringList beans, reading only item1 to item3 for each entry and
	 * leaving item4 to item10 at the bean's defaults. getStringItemFromJson, by contrast, reads
	 * all ten items but from one object.
	 */
	public List<StringList> getStringListFromJson(String jsonData) {
  	  List<StringList> strList = new ArrayList<StringList>();
  	Log.i(TAG,"json into....");
   	  try { 
   		List<Map<String, Object>>list = new ArrayList<Map<String, Object>>();
   		jsonTools jsontools = new jsonTools(); 
   		list = jsontools.getList(jsonData);   		
   		// The map count is logged before the loop, so it can be compared with the size of the
   		// returned list to spot an early stop.
   		Log.i(TAG,"maplist.size="+list.size());
   		for (int i=0;i<list.size();i++){
		Map<String, Object>mapobj=list.get(i);  
		StringList stritem = new StringList();
        if(mapobj.containsKey("item1")){
		  stritem.setItem1((String)mapobj.get("item1")); ;
		}else{
			stritem.setItem1("");
    			Log.i(TAG,"no key");
		}
        if(mapobj.containsKey("item2")){
			stritem.setItem2((String)mapobj.get("item2")); ;
		}else{
			stritem.setItem2("");
    			Log.i(TAG,"no key");
		}
        if(mapobj.containsKey("item3")){
			stritem.setItem3((String)mapobj.get("item3")); ;
		}else{
			stritem.setItem3("");
    			Log.i(TAG,"no key");
		}
        strList.add(stritem);
   		}
   		} catch (JSONException e) {
   			e.printStackTrace();
   		}catch (Exception e) {
   			e.printStackTrace();
   		}		
   	  return strList;
	}		
}
