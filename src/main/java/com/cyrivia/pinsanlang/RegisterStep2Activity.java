/*
 * Runs the second registration screen, which collects sex, age, city, a sentence, hobbies and a
 * face photo, then registers the user. For the photo, a choice of gallery or camera leads to a
 * square crop, and the cropped bitmap is kept as JPEG bytes in Img_stream. Submitting starts a
 * worker thread that uploads those bytes, builds a UserInfo with the credentials passed in from
 * the previous step, and posts it as JSON. regHandler then runs the reply on the main thread: it
 * saves the login values, starts push binding and opens the tag screen. The protocol link works
 * the same way, with a worker thread fetching the data and protocalHandler opening it in a web
 * page screen.
 */
package com.cyrivia.pinsanlang;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.push.autoBind;
import com.telmelio.bean.UserInfo;
import com.telmelio.bean.WebImgUrls;
import com.telmelio.json.jsonBiz;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.viewUtils.MyAnimation;
import com.telmelio.viewUtils.checkSDCard;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class RegisterStep2Activity extends BaseActivity{
	private RelativeLayout btn_uploadbox;
	private RelativeLayout navi_back_btn;
	private RelativeLayout protocal_box;
	private RelativeLayout box_zone;
	private Button btn_submit;
	private Spinner sp_sex, sp_age;
	private ArrayAdapter sexAdapter, ageAdapter;
	private String str_sex, str_age;
	/**
	 * Null until a crop result arrives; the submit thread passes it to the upload exactly as it
	 * is.
	 */
	private ByteArrayOutputStream Img_stream;
	private String filepath;
	/**头像来源选项*/
	private String[] items = new String[] { "选择本地图片", "拍照" };
	/**头像名称*/
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	
	/**请求码*/
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * Used both as the request code and as the result code the city screen must return before the
	 * label is updated.
	 */
	private static final int GET_CITY_CODE=400;
	
	private static final String TAG="APP";
	private TextView city_name;
	/**
	 * Shared by the register and protocol flows; loadingInit is called in init and again on every
	 * protocol click, each time with its own text.
	 */
	private MyAnimation loadProcess=new MyAnimation();
	private EditText et_sentence;
	private EditText et_hobbys;
	private ImageView imgphoto;
	
	//保存注册传过来的用户数据
	private String str_username;
	private String str_password;
	private String str_email;
	private String str_phone;
	private String str_sentence;
	private String str_hobbys;
	
	/**
	 * USER_REGISTER_OK and GET_CITY_CODE are both 400, but one travels as a Handler message and
	 * the other as an activity request code, so they never meet.
	 */
	private int isLoginError;
	private static final int PUSHID_ERROR=100;
	private static final int PUSHID_OK=200;
	private static final int USER_EXIST=300;
	private static final int USER_REGISTER_OK=400;
	private static final int LOADED=10;
	private static final int NO_DATA=20;
	//用于用户注册结果处理
	Handler regHandler=new Handler(){

		// The handler is created on the UI thread, so this runs on the main thread and may touch
		// views and start activities; every message first stops the loading indicator.
		public void handleMessage(Message msg){
			loadProcess.loadingstop();
			super.handleMessage(msg);
			switch(msg.what){
			case PUSHID_ERROR:
				Log.i(TAG, "PUSHID_ERROR");
				break;
				
			case PUSHID_OK:
				Log.i(TAG, "PUSHID_OK");
				break;
			case USER_EXIST:
				//注册试图上传用户存在，给出提示
				Toast.makeText(RegisterStep2Activity.this, "用户已经存在", Toast.LENGTH_SHORT).show();
				break;
			case USER_REGISTER_OK:
				//收到用户注册成功的处理
				Log.i(TAG, "取得绑定的ID="+msg.obj.toString());
				// Credentials are saved before push binding and navigation, so the following
				// screens can read them.
				SharedPrefsUtil.putValue(RegisterStep2Activity.this, "LOGIN_NAME", str_username);
				SharedPrefsUtil.putValue(RegisterStep2Activity.this, "LOGIN_ID", msg.obj.toString());
				SharedPrefsUtil.putValue(RegisterStep2Activity.this, "PASSWORD", str_password);
				SharedPrefsUtil.putValue(RegisterStep2Activity.this, "ISFIRST", false);
				//启动推送绑定
				autoBind doBind=new autoBind();
				doBind.startBind(RegisterStep2Activity.this);
				//进入下一步设置用户标签
				Intent intent=new Intent();
				intent.putExtra("PAGE_FLAG", 14);
				intent.setClass(RegisterStep2Activity.this, Wode02UserTagActivity.class);
				startActivity(intent);
				// Removes this screen so that going back from the tag screen does not return to
				// registration.
				finish();
				break;
			default:
				break;	
			}
			
		}
	};
	
	//用于访问协议处理
	Handler protocalHandler=new Handler(){

		// For LOADED, msg.obj is the raw server text, which is parsed into WebImgUrls, and its
		// link is opened as HTML.
		public void handleMessage(Message msg){
			
			loadProcess.loadingstop();
			super.handleMessage(msg);
			switch(msg.what){
			case LOADED:
				//取得数据，准备封装JSON包进行处理
				jsonBiz jsonaction=new jsonBiz();
				WebImgUrls webpage=jsonaction.getWebImgUrlsFromJson(msg.obj.toString());
				Intent intent=new Intent(RegisterStep2Activity.this,WebpageViewActivity.class);
				intent.putExtra("URL_STRING", webpage.getLink_url().toString());
				intent.putExtra("URL_TYPE", "HTML");
				startActivity(intent);
				break;
				
			case NO_DATA:
				Toast.makeText(RegisterStep2Activity.this, "协议文件准备中", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd and onPause in onPause so each visit is timed.
		MobclickAgent.onPageStart("注册2"); // 统计页面
		MobclickAgent.onResume(this);       //统计时长  		
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("注册2"); 
		MobclickAgent.onPause(this); 
		}
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register_step2_new);
		// Must run before init and before any listener setup below, because both use the view
		// fields it assigns.
		findViewsById();
		init();
		// 为性别Spinner设置数据  
         sexAdapter = ArrayAdapter.createFromResource(  
                 this,R.array.sexdroplist,R.layout.user_register_spinner1);
          //为年龄Spinner设置数据 
         ageAdapter=ArrayAdapter.createFromResource(
        		 this, R.array.agedroplist,R.layout.user_register_spinner1);
         
        
          // 设置下拉菜单样式  
          sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
          ageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
          // 将适配器绑定到spinner上  
          sp_sex.setAdapter(sexAdapter);  
          sp_age.setAdapter(ageAdapter);
          sp_sex.setOnItemSelectedListener(new sexSpinnerSelectedListener());
          sp_age.setOnItemSelectedListener(new ageSpinnerSelectedListener());
          box_zone.setOnClickListener(new cityOnclick());
          
          sp_sex.setVisibility(View.VISIBLE);
          sp_age.setVisibility(View.VISIBLE);
          
          // This view is looked up here rather than in findViewsById, but it is assigned before
          // its listener is attached.
          navi_back_btn=(RelativeLayout)findViewById(R.id.navi_back_btn);        
          btn_uploadbox.setOnClickListener(new faceUploadOnclick());
          btn_submit.setOnClickListener(new SubmitOnclick());
          navi_back_btn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				RegisterStep2Activity.this.finish();
			}	        	  
          });
          protocal_box.setOnClickListener(new View.OnClickListener(){

  			public void onClick(View v) {
  				//加载协议
  				loadProcess.loadingInit(RegisterStep2Activity.this, "加载中...");
				loadProcess.loadingshow();
				// The network fetch runs off the UI thread; its result comes back through
				// protocalHandler.
				Thread InitThread=new Thread(new loadProtocalInfo());
				InitThread.start();
  			}
    	  
            });
		
	}
	
	//绑定界面控件
		private void findViewsById() {
			et_sentence=(EditText)findViewById(R.id.reg_et_sentence);
			et_hobbys=(EditText)findViewById(R.id.reg_et_hobbys);
			
			sp_sex=(Spinner)findViewById(R.id.reg_sex_spinner);
			sp_age=(Spinner)findViewById(R.id.reg_age_spinner);
			city_name=(TextView)findViewById(R.id.city_name);
		    box_zone=(RelativeLayout)findViewById(R.id.city_box);
			
		    imgphoto=(ImageView)findViewById(R.id.img_face);
			btn_uploadbox=(RelativeLayout)findViewById(R.id.upload_box);
			protocal_box=(RelativeLayout)findViewById(R.id.protocal_box);
			btn_submit=(Button)findViewById(R.id.reg_btn_submit);
			
		}
		
		private void init(){
			
			loadProcess.loadingInit(this, "注册中...");
			// Reads the credentials from the previous step's extras; a missing extra leaves the
			// matching field null, and that null is later passed to UserInfo.
			Intent it=super.getIntent();
			str_username=it.getStringExtra("MAP_LOGIN_USERNAME");
			str_password=it.getStringExtra("MAP_LOGIN_USERPSWD");
			str_email=it.getStringExtra("MAP_LOGIN_EMAIL");
			str_phone=it.getStringExtra("MAP_LOGIN_PHONE");
		}
	/**
	 * 显示修改头像的对话框
	 */
	private void showSelectDialog() {

		new AlertDialog.Builder(this)
				.setTitle("设置头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) { 
						// Index 0 matches items[0] (local picture); index 1 matches items[1] (take
						// photo).
						case 0:
							Intent intentFromGallery = new Intent();
							intentFromGallery.setType("image/*"); // 设置文件类型
							intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intentFromGallery,IMAGE_REQUEST_CODE);
							break;
						case 1:
							Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							//判断存储卡是否可以用，可用进行存储
						    if (checkSDCard.hasSdcard()) {   
						    	
						    	intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,   
						    	 Uri.fromFile(new File(Environment   
						    	 .getExternalStorageDirectory(),   
						    	  IMAGE_FILE_NAME)));   
						    	}   
							startActivityForResult(intentFromCapture,CAMERA_REQUEST_CODE);
							break;
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();

	}
	
	
	
	

	/**
	 * 处理返回的结果
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//resultCode == 0  没有结果 
		if (resultCode != RESULT_CANCELED)
			switch (requestCode) {  
			// RESULT_CANCELED is 0, so any other result code reaches this switch, including 400
			// from the city screen.
			case IMAGE_REQUEST_CODE:  // 处理相册选取的编号 ,取得指定编号的处理 
				// The gallery returns a content Uri, which is passed straight to the cropper.
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:  // 处理拍照的编号
				   if (checkSDCard.hasSdcard()) {
				    // Rebuilds the same file path given to the camera as EXTRA_OUTPUT, so the
				    // cropper opens the photo just taken.
				    File tempFile = new File(Environment.getExternalStorageDirectory(), 
				      IMAGE_FILE_NAME);
				    	startPhotoZoom(Uri.fromFile(tempFile));
				   } else {
				    Toast.makeText(RegisterStep2Activity.this,
							"未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
				   }
				
				break;
			case RESULT_REQUEST_CODE:  //返回图片结果处理
				if (data != null) {
					getImageToView(data);
				}
				break;
				//如果是城市代码处理
			case GET_CITY_CODE:
				// Only a result code of GET_CITY_CODE updates the label; that text is read again
				// when the form is submitted.
				if(requestCode==GET_CITY_CODE&&resultCode==GET_CITY_CODE){
					city_name.setText(data.getStringExtra("CITY"));
				}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {

		// Asks for a 1:1 crop at 320 by 320, and return-data true makes the cropped bitmap come
		// back in the "data" extra that getImageToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX",320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 获得图片的绝对路径
	 */
	public String getImgPath(Uri uri){

		   // Queries the content provider for the DATA column of the given Uri and returns its
		   // value from the first row.
		   String[] filePathColumn = { MediaStore.Images.Media.DATA };  
		   String picturePath="";    
		    if(filePathColumn.length>0){    
		   Log.i("APP", "file length---"+filePathColumn.length);    
		   Log.i("APP", "filePathcol---"+filePathColumn.toString());   
		    Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);    
		    cursor.moveToFirst();   
		    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);  
		    picturePath = cursor.getString(columnIndex);  
		    cursor.close(); 
		    }    
		return 	picturePath;
	}

	/**
	 * 数据保存到内存并进行显示
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {

			// The bitmap returned by the cropper under the "data" extra.
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			// A fresh stream each time, so cropping again replaces the earlier bytes instead of
			// adding to them; quality 75 JPEG.
			Img_stream=new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 75, Img_stream);
			imgphoto.setImageDrawable(drawable);
			}
		}
	
	/**
	 * Shows an invalid-image notice; confirming it clears filepath.
	 */
	private void alert() {  
	    //对话框  
	    Dialog dialog = new AlertDialog.Builder(this)  
	            .setTitle("提示")  
	            .setMessage("您选择的不是有效的图片")  
	            .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
	                public void onClick(DialogInterface dialog, int which) {  
	                    filepath = null;  
	                }  
	            })  
	            .create();  
	    dialog.show();  
	}  
	
	//将推送ID上传服务器
	private void sendPushIDToServer(final String uid, final String chid, final String loginid) {
		new Thread(new Runnable(){

			@Override
			public void run() {
				Operaton operaton=new Operaton();
				String result=operaton.putPushIDToServer("PushManager", uid, chid, loginid);
				Log.i(TAG, "ID return=="+result);
				Message msg=new Message();
				if("NG".equals(result)){
					msg.what=PUSHID_ERROR;
					regHandler.sendMessage(msg);
				}else{
					msg.what=PUSHID_OK;
					regHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	class ageSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Stores the displayed text of the chosen item; Android normally calls this for the
			// initial selection once the adapter is set, so str_age gets the first entry even
			// without user input.
			str_age=ageAdapter.getItem(position).toString();
			
		}

		public void onNothingSelected(AdapterView<?> parent) {
			
		}
		
	}
	
	class sexSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Same as the age listener: str_sex holds the text of the selected entry, including
			// the initial one.
			str_sex=sexAdapter.getItem(position).toString();
			
		}

		public void onNothingSelected(AdapterView<?> parent) {
			
		}
		
	}
	
	private class faceUploadOnclick implements View.OnClickListener{

		public void onClick(View arg0) {
			showSelectDialog();
		}
		
	}
	
	private class SubmitOnclick implements View.OnClickListener{

		public void onClick(View arg0) {
			//显示提交进度条
			loadProcess.loadingshow();
			new Thread(new Runnable(){
				

				@Override
				public void run() {
					Operaton operaton=new Operaton();
					 // Uploads the cropped JPEG bytes and uses the returned string as the face
					 // image path in UserInfo.
					 String faceImgpath=operaton.uploadImgFromStream(Img_stream, "Pinsanlang/ImgReciver");
					Log.i(TAG, "uploadFile is "+faceImgpath);
					
					// userid, regtime and usertag go out empty; country, userlevel and
					// login_status are fixed values.
					String userid="";
					Log.i(TAG, "phone = "+str_phone);
					String country="CN";
					String userlevel="11";
					// Form values are read when Submit is pressed, on this worker thread, so the
					// spinners' last selections and the city label at that moment are what get
					// sent.
					String city=city_name.getText().toString();
					str_sentence=et_sentence.getText().toString().trim();
					str_hobbys=et_hobbys.getText().toString().trim();
					String regtime="";
					String login_status="1";
					String usertag="";
					UserInfo userInfo=new UserInfo(userid,str_username,str_password,
							str_phone,str_sex,str_age,str_email,country,userlevel,
							city,str_sentence,str_hobbys,regtime,login_status,faceImgpath,usertag);
					//将用户信息转换成为JSON文件，上传服务器
					String jsonString=jsonBiz.putRegUserDataToJson(userInfo);
					//得到服务器上传用户的ID为绑定使用
					String result=operaton.putRegisteUserInfo("Register", jsonString);
				Message msg=new Message();
					// Only the exact reply "EXIST" counts as a duplicate user; any other reply,
					// including an empty or error string, is treated as the new login id.
					if("EXIST".equals(result)){
						//提示注册ID已经存在，请重新注册
						msg.what=USER_EXIST;
						regHandler.sendMessage(msg);
									
					}else{
				
						msg.what=USER_REGISTER_OK;
						msg.obj=result;
						regHandler.sendMessage(msg);
					}			
				}
			}).start();
			
		}
		
	}
	
private class cityOnclick implements View.OnClickListener{

		
		@Override
		public void onClick(View arg0) {
			Intent intent=new Intent(RegisterStep2Activity.this,CityLocate1Activity.class);
			// Passes GET_CITY_CODE as ITEM_ID as well as using it as the request code; the chosen
			// city returns in the "CITY" extra handled in onActivityResult.
			intent.putExtra("ITEM_ID", GET_CITY_CODE);
			startActivityForResult(intent, GET_CITY_CODE);
		}
	}

	//加载系统相关的协议
	class loadProtocalInfo implements Runnable{

		@Override
		public void run() {
			Operaton operaton=new Operaton();
			// A reply of exactly "EMPTY" means no protocol yet (NO_DATA toast); any other text is
			// passed on raw as LOADED for protocalHandler to parse.
			String result=operaton.getInfoFromServer("VersionManager", "PROTOCAL");
			Log.i(TAG,"reruen is "+result);
			if(result.equals("EMPTY")){
				Message msg=new Message();
				msg.what=NO_DATA;
				protocalHandler.sendMessage(msg);
			}
			else{
				
				Message msg=new Message();
				msg.what=LOADED;
				msg.obj=result;
				protocalHandler.sendMessage(msg);
			}
			
		}
		
		
	}
	
}
