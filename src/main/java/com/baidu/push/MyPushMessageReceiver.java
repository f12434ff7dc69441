/*
 * Receives callbacks from the Frontia push SDK and turns them into app state. A successful bind
 * stores the push user and channel ids in shared preferences and Utils, then uploads them with the
 * login id on a background thread that reports back to regHandler as message code 100 or 200.
 * Pass-through messages are parsed into a StringList whose first item is a flag that picks which
 * preference counters to increment or which entries to append to the shared Utils.pushMsgList,
 * followed by a matching Utils pointer update. Notification clicks open an activity, and every
 * callback ends by appending a timestamped line to Utils.logStringCache through updateContent.
 */
package com.baidu.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.cyrivia.pinsanlang.LoadingstartActivity;
import com.cyrivia.pinsanlang.Wode07Tips1_checkupdateActivity;
import com.telmelio.bean.StringList;
import com.telmelio.json.jsonBiz;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends FrontiaPushMessageReceiver
{
    /** TAG to Log */
    public static final String TAG = "APP";
   
    /**
     * Built with no Looper argument, so it binds to the looper of the thread that creates the
     * receiver; the upload thread in sendPushIDToServer posts to it, and handleMessage here only
     * logs the outcome.
     */
    Handler regHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 100:
					Log.i("APP", "PUSHID_OK");
					break;
				case 200:
					Log.i("APP", "PUSHID_ERROR");
					break;
				
				default:
				break;
			}
		}
		
	};
	
	List<String> QID_list= new ArrayList<String>();
	List<String> QCHK_list= new ArrayList<String>();
    
    /**
     * 调用PushManager.startWork后，sdk将对push
     * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。 如果您需要用单播推送，需要把这里获取的channel
     * id和user id上传到应用server中，再调用server接口用channel id和user id给单个手机或者用户推送。
     * 
     * @param context
     *            BroadcastReceiver的执行Context
     * @param errorCode
     *            绑定接口返回值，0 - 成功
     * @param appid
     *            应用id。errorCode非0时为null
     * @param userId
     *            应用user id。errorCode非0时为null
     * @param channelId
     *            应用channel id。errorCode非0时为null
     * @param requestId
     *            向服务端发起的请求id。在追查问题时有用；
     * @return none
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
            String userId, String channelId, String requestId)
    {
        // Built before the errorCode check so that failed binds are still written to the log cache
        // by the updateContent call at the end.
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        Log.i(TAG, "onbind result=="+responseString);
        // Only errorCode 0 guarantees non-null userId and channelId, so storing and uploading
        // happen only in that case.
        if (errorCode == 0)
        {
            // 绑定成功
            Utils.setBind(context,true);
            
            // Stored under PUSH_UID and PUSH_CHID first so the three values uploaded below are all
            // read from the same preferences store, with LOGIN_ID defaulting to an empty string
            // when none was saved.
            SharedPrefsUtil.putValue(context,"PUSH_UID",userId);
            SharedPrefsUtil.putValue(context,"PUSH_CHID",channelId);
            
           String push_uid=SharedPrefsUtil.getValue(context,"PUSH_UID", "");
           String push_chid=SharedPrefsUtil.getValue(context,"PUSH_CHID","");
           String login_id=SharedPrefsUtil.getValue(context,"LOGIN_ID","");
           
		   Utils.setUID(context,userId);
		   Utils.setChannelID(context,channelId);
		   
		   // Returns as soon as the thread starts, so onBind logs and finishes before the server
		   // has answered.
		   sendPushIDToServer(push_uid,push_chid,login_id);
		   
        }
        updateContent(context, responseString);
    }
    /**
     * The upload runs on its own thread because onBind is called on the receiver's thread. The
     * result comes back to regHandler as a message.
     */
    private void sendPushIDToServer(final String uid,final String chid,final String loginid){

		new Thread(new Runnable() {

			@Override
			public void run() {
		        Operaton operaton=new Operaton();
		         // Only the exact string "NG" counts as failure and yields code 200; any other
		         // result, including null, sends code 100.
		         String result=operaton.putPushIDToServer("PushManager",uid,chid,loginid);
		        Log.i(TAG, "ID return=="+result);
				Message msg = new Message();
				if ("NG".equals(result)) {
					msg.what = 200;
					regHandler.sendMessage(msg);
				} else {
					msg.what = 100;
					regHandler.sendMessage(msg);
				}
			}

		})
				.start();
	}
    /**
     * 接收透传消息的函数。
     * 
     * @param context
     *            上下文
     * @param message
     *            推送的消息
     * @param customContentString
     *            自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message,
            String customContentString)
    {
        String messageString = "透传消息 message=\"" + message
                + "\" customContentString=" + customContentString;
        Log.d(TAG, messageString);
       
        
         jsonBiz jsonaction=new jsonBiz();
       // The raw message body goes to jsonBiz; item1 of the returned StringList is the flag tested
       // by the independent if-blocks below, and item2 carries the group id for the CREATER and
       // MEMBER cases.
       StringList pushInfo=  jsonaction.getStringItemFromJson(message);
           String msg_Flag=pushInfo.getItem1();
           Log.i(TAG, "incoming MsgFlag ="+msg_Flag);
	   
	   // Counters are read once up front; the CHAT and ADD_REQ blocks increment these local copies
	   // and write them back, while the CREATER block re-reads pinlecount from PINLE_COUNT before
	   // incrementing it.
	   int sixincount =SharedPrefsUtil.getValue(context,"SIXIN_COUNT", 0);
       int jiapincount =SharedPrefsUtil.getValue(context,"JIAPIN_COUNT", 0);
       int pinlecount =SharedPrefsUtil.getValue(context,"LYQ_SYS_COUNT", 0);
	   
	   // The pointer receives the list size after appending, e.g. two stored entries plus this
	   // WELCOME gives 3.
	   if (msg_Flag.equals("WELCOME")){
		    Utils.pushMsgList.add(pushInfo);
		    Utils.updatePointerByReply(context,Utils.pushMsgList.size());
		    
		    for(int i=0;i<Utils.pushMsgList.size();i++){
		    	   Log.i(TAG,"welcome push[1] ="+Utils.pushMsgList.get(i).getItem1());

		    }
		    
		    
	   }
	   // Chat messages are counted only while HAOYOU_REMIND is true, which is also the default
	   // when the key was never set.
	   if (msg_Flag.equals("CHAT") && SharedPrefsUtil.getValue(context,"HAOYOU_REMIND", true)){

		   sixincount++;
		   SharedPrefsUtil.putValue(context,"SIXIN_COUNT", sixincount);
	       // TUANDUI_COUNT is recomputed from the stored values rather than incremented, e.g.
	       // SIXIN_COUNT 2 becoming 3 with JIAPIN_COUNT 4 gives 7.
	       SharedPrefsUtil.putValue(context,"TUANDUI_COUNT",SharedPrefsUtil.getValue(context,"SIXIN_COUNT", 0)+SharedPrefsUtil.getValue(context,"JIAPIN_COUNT", 0)); //更新总团队号
            Log.i(TAG, "incoming SIXIN_COUNT =" + SharedPrefsUtil.getValue(context, "SIXIN_COUNT", 0));
	    
	       Utils.updatePointerBySixin(context,SharedPrefsUtil.getValue(context, "SIXIN_COUNT", 0),SharedPrefsUtil.getValue(context,"TUANDUI_COUNT",0));
	    	   
	   }
	    
	   // Same rule as CHAT: counted only while HAOYOU_REMIND is true, and the total is again
	   // SIXIN_COUNT plus JIAPIN_COUNT.
	   if (msg_Flag.equals("ADD_REQ") && SharedPrefsUtil.getValue(context,"HAOYOU_REMIND", true)){
		   jiapincount++;
		   SharedPrefsUtil.putValue(context,"JIAPIN_COUNT", jiapincount);
		   SharedPrefsUtil.putValue(context,"TUANDUI_COUNT",SharedPrefsUtil.getValue(context,"SIXIN_COUNT", 0)+SharedPrefsUtil.getValue(context,"JIAPIN_COUNT", 0)); //更新总团队号
	       Log.i(TAG, "incoming JIAPIN_COUNT =" + SharedPrefsUtil.getValue(context, "JIAPIN_COUNT", 0));    
	       
	       Utils.updatePointerByJiapin(context,SharedPrefsUtil.getValue(context,"JIAPIN_COUNT",0),SharedPrefsUtil.getValue(context,"TUANDUI_COUNT",0));
 	    	   
	   }
	 
	   //如果是建群消息的话，要记录下群id
	   if (msg_Flag.equals("CREATER") ){
		      // CREATE_QUN_ID keeps only the most recent created group; each CREATER message
		      // overwrites the previous id.
		      String qun_id=pushInfo.getItem2();
		     
	    	  SharedPrefsUtil.putValue(context,"CREATE_QUN_ID",qun_id);
	    	  
	    	    // PINLE_COUNT rises by one per CREATER message and the new value is passed to
	    	    // Utils.updateCreatePointer.
	    	    pinlecount=SharedPrefsUtil.getValue(context,"PINLE_COUNT", 0);
	    	    pinlecount++;
	    	    SharedPrefsUtil.putValue(context,"PINLE_COUNT", pinlecount); 
	    	    Log.i(TAG, "incoming PINLE_COUNT =" +SharedPrefsUtil.getValue(context, "PINLE_COUNT", 0));
				
			    Utils.updateCreatePointer(context,SharedPrefsUtil.getValue(context, "PINLE_COUNT", 0));
				
	   }
	    //如果是加群消息的话，要记录下群id
	   if (msg_Flag.equals("MEMBER") ){
		      String qun_id=pushInfo.getItem2();
		      Log.i(TAG, "qun_id=" +qun_id);
               // Each group gets its own preferences file named MEMBER_QUN plus the group id, so
               // several joined groups keep separate read flags; a new message resets that group's
               // flag to false.
               SharedPreferences   memberqunShared =context.getSharedPreferences("MEMBER_QUN"+qun_id, Context.MODE_PRIVATE);
               SharedPreferences.Editor editor = memberqunShared.edit();
		      editor.putString("MEMBER_QUNID",qun_id);
		      editor.putBoolean("MEMBER_QUNREAD", false);
		      // commit writes synchronously, so the reads logged just below already see the new id
		      // and flag.
		      editor.commit();
		      
		      Log.i(TAG, "qunid share=" +memberqunShared.getString("MEMBER_QUNID", ""));
		      Log.i(TAG, "qunread share=" +memberqunShared.getBoolean("MEMBER_QUNREAD",false));
		      
		      
		      	 // JIARU_COUNT rises once per MEMBER message, even when the same group id arrives
		      	 // again.
		      	 int jiarucount=SharedPrefsUtil.getValue(context, "JIARU_COUNT", 0);
		  	     jiarucount++;
		      
		  	    SharedPrefsUtil.putValue(context,"JIARU_COUNT", jiarucount);
		  	    
		  	  Log.i(TAG, "incoming JIARU count =" + SharedPrefsUtil.getValue(context, "JIARU_COUNT", 0));
		  	  Utils.updateJoinPointer(context,SharedPrefsUtil.getValue(context,"JIARU_COUNT",0));
	   }
	   
	   
	   //如果推送的是消息回复，要处理一下
	   if (msg_Flag.equals("LYQ_REPLY") ){
		    // Each LYQ_REPLY is appended to the shared list, which this class never shrinks; all
		    // five items of every stored entry are logged before the pointer is updated with the
		    // new size.
		    Utils.pushMsgList.add(pushInfo);
	           
		     for(int i=0;i<Utils.pushMsgList.size();i++){
		    	   Log.i(TAG,"push[1] ="+Utils.pushMsgList.get(i).getItem1());
		    	   Log.i(TAG,"push[2] ="+Utils.pushMsgList.get(i).getItem2());
		    	   Log.i(TAG,"push[3] ="+Utils.pushMsgList.get(i).getItem3());
		    	   Log.i(TAG,"push[4] ="+Utils.pushMsgList.get(i).getItem4());
		    	   Log.i(TAG,"push[5] ="+Utils.pushMsgList.get(i).getItem5());
		   
             }
	          Utils.updatePointerByReply(context,Utils.pushMsgList.size());
	   }
	 //如果推送的是系统回复，要处理一下
	   if (msg_Flag.equals("SYS_REPLY") ){
		    // SYS_REPLY follows the same append, log and update-by-size steps as LYQ_REPLY,
		    // sharing the same list and pointer.
		    Utils.pushMsgList.add(pushInfo);
		 
	           
		     for(int i=0;i<Utils.pushMsgList.size();i++){
		    	   Log.i(TAG,"push[1] ="+Utils.pushMsgList.get(i).getItem1());
		    	   Log.i(TAG,"push[2] ="+Utils.pushMsgList.get(i).getItem2());
		    	   Log.i(TAG,"push[3] ="+Utils.pushMsgList.get(i).getItem3());
		    	   Log.i(TAG,"push[4] ="+Utils.pushMsgList.get(i).getItem4());
		    	   Log.i(TAG,"push[5] ="+Utils.pushMsgList.get(i).getItem5());
		   
             }
	          Utils.updatePointerByReply(context,Utils.pushMsgList.size());
	   }
	   //如果推送的是群发言，要处理一下
	   if (msg_Flag.equals("QUN_FAYAN") || msg_Flag.equals("QUN_REPLY")){
		
		    Utils.pushMsgList.add(pushInfo);
		   
	        
		     for(int i=0;i<Utils.pushMsgList.size();i++){
		    	   Log.i(TAG,"push[1] ="+Utils.pushMsgList.get(i).getItem1());
		    	   Log.i(TAG,"push[2] ="+Utils.pushMsgList.get(i).getItem2());
		    	   Log.i(TAG,"push[3] ="+Utils.pushMsgList.get(i).getItem3());
		    	   Log.i(TAG,"push[4] ="+Utils.pushMsgList.get(i).getItem4());
		    	   Log.i(TAG,"push[5] ="+Utils.pushMsgList.get(i).getItem5());
		   
             }
	          Utils.updatePointerByReply(context,Utils.pushMsgList.size());  
	   }
	
        // Custom content is parsed only when non-empty; a JSONException is printed and swallowed,
        // and the flag handling above has already finished either way.
        if (!TextUtils.isEmpty(customContentString))
        {
            JSONObject customJson = null;
            try
            {
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                if (!customJson.isNull("mykey"))
                {
                    myvalue = customJson.getString("mykey");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        // Reached for every message, whatever its flag, so each pass-through message leaves a line
        // in the log cache.
        updateContent(context, messageString);
       
        
    }

    /**
     * 接收通知点击的函数。通知点击后，默认启动app。
     * 同时本函数会被调用，参数为通知内容。应用可以在本函数内打开一个新的页面。
     * 
     * @param context
     *            上下文
     * @param title
     *            推送的通知的标题
     * @param description
     *            推送的通知的描述
     * @param customContentString
     *            自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
            String description, String customContentString)
    {
        String notifyString = "通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        Log.d(TAG, notifyString);
     
        
        // 自定义内容中带updateTip时打开检查更新页面，没有自定义内容时打开启动页
        if (!TextUtils.isEmpty(customContentString))
        {
            JSONObject customJson = null;
            try
            {
                customJson = new JSONObject(customContentString);
               
                // Only a non-null updateTip key opens the check-update screen; other JSON is just
                // logged, and content that fails to parse opens nothing.
                if (!customJson.isNull("updateTip")) {
                   String myvalue =customJson.getString("updateTip");
     			   Log.i(TAG,"value1=="+myvalue);
               		Intent myintent = new Intent();
    				myintent.setClass(context.getApplicationContext(),
    						Wode07Tips1_checkupdateActivity.class);
    				// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
    				// application context, which has no task of its own.
    				myintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				context.getApplicationContext().startActivity(myintent);
				}else{
					Log.i(TAG,"value2=="+customJson);
				}
                
               
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
			 // With no custom content at all the click opens LoadingstartActivity instead.
			 Intent mainintent = new Intent();
						mainintent.setClass(context.getApplicationContext(),
						               		 LoadingstartActivity.class);
				 mainintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					 context.getApplicationContext().startActivity(mainintent);
        }

        updateContent(context, notifyString);
    }

    /**
     * setTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
     * @param sucessTags
     *            设置成功的tag
     * @param failTags
     *            设置失败的tag
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId)
    {
        // Tag results are only logged and cached; no state changes whether errorCode is zero or
        // not.
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);
        

        updateContent(context, responseString);
    }
    
    /**
     * delTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
     * @param sucessTags
     *            成功删除的tag
     * @param failTags
     *            删除失败的tag
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId)
    {
        // Like onSetTags, the deletion result changes no state beyond the log cache.
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);

        updateContent(context, responseString);
    }

    /**
     * listTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示列举tag成功；非0表示失败。
     * @param tags
     *            当前应用设置的所有tag。
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
            String requestId)
    {
        // requestId is left out of this log line, unlike the other tag callbacks.
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        Log.d(TAG, responseString);

        updateContent(context, responseString);
    }

    /**
     * PushManager.stopWork() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示从云推送解绑定成功；非0表示失败。
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId)
    {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        Log.d(TAG, responseString);

        // 解绑定成功，设置未绑定flag，
        if (errorCode == 0)
        {
            // The bound flag is cleared only on a successful unbind; on failure Utils keeps its
            // earlier value.
            Utils.setBind(context, false);
        }
        updateContent(context, responseString);
    }
    
    private void updateContent(Context context, String content)
    {
        Log.d(TAG, "updateContent");
        // A newline is added only when the cache already holds text, so the first entry has none,
        // e.g. a cache of "12-00-01: a" plus content b at 12-00-05 becomes "12-00-01: a\n12-00-05:
        // b".
        String logText = "" + Utils.logStringCache;
        
        if (!logText.equals(""))
        {
            logText += "\n";
        }
        
        // The HH-mm-ss pattern gives a 24-hour time with hyphens and no date, so entries from
        // different days cannot be told apart.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH-mm-ss");
        logText += sDateFormat.format(new Date()) + ": ";
        logText += content;
        
        // Each call replaces the cache with the longer string and nothing here trims it, so the
        // cache grows with every callback.
        Utils.logStringCache=logText;
        Log.i(TAG,"log=="+logText);
    }

	private void sendIDinfoToServer() {
	    }
}
