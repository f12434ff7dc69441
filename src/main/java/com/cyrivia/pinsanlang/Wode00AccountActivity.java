/*
 * Shows and edits the signed-in user's account: avatar, name, email and phone, plus a back button
 * and a quit button. On create it reads the stored login id and starts a worker thread that
 * fetches the user's record from the server; the reply is posted to a handler that fills the views
 * on the UI thread. Tapping the avatar leads through a chooser dialog, a gallery pick or camera
 * shot, then a system crop. The cropped bitmap is shown and uploaded on another thread. Text
 * fields open an edit screen whose result updates the matching label.
 */
package com.cyrivia.pinsanlang;

import android.app.AlertDialog;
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
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telmelio.bean.UserInfo;
import com.telmelio.json.jsonBiz;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.universalimageloader.AnimateDisplayListener;
import com.telmelio.viewUtils.checkSDCard;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;

public class Wode00AccountActivity  extends BaseActivity {
	/**
	 * Message codes that the worker threads post and MyHandlerClass switches on; they live apart
	 * from the request codes and item ids below, so IMG_NG sharing the value 10 with F_FACE causes
	 * no clash.
	 */
	private final static int IMG_OK=9;
	private final static int IMG_NG=10;
	private final static int LOADED=6;	
	private final static int NO_DATA=7;	
	private String login_id;
	private String Filepath;
	
    private LinearLayout w00_person_face; //修改头像	
    private RelativeLayout w00_person_name;   //修改姓名
	private RelativeLayout w00_person_phone;  //修改手机号
	private RelativeLayout w00_person_email;  //修改邮箱
	private ImageView wode_img_face;
	private TextView wode_txt_name;
	private TextView wode_txt_email;
	private TextView wode_txt_phone;
	private RelativeLayout navi_back_btn;
	private Button btn_quit;	
	/**
	 * Request codes that tell onActivityResult which started activity is returning: gallery,
	 * camera, crop or field edit.
	 */
	private static final int RESULT_REQUEST_CODE = 300;
	private static final int CAMERA_REQUEST_CODE = 200;
 	private static final int IMAGE_REQUEST_CODE = 100;
	private static final int EDIT_RETURN_CODE = 400;
	/**
	 * Item ids sent as ITEM_ID to the edit screen, and read back as F_FLAG in its result, to say
	 * which field was edited.
	 */
	private static final int F_FACE = 10;
	private static final int F_NAME = 20;
	private static final int F_EMAIL = 30;
	private static final int F_PHONE = 40;
	private static final int F_QUIT = 50;
	/**
	 * Sent as SCREEN_CODE when going back to the tab activity.
	 */
	private static final int F_WDE = 8;	
	/**
	 * The camera writes its shot to this name at the external storage root, and the camera branch
	 * of onActivityResult rebuilds the same path to read it back.
	 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	private View DialogView;	
	private String[] items = new String[] { "选择本地图片", "拍照" };
	private  static final String TAG = "MSG";
	DisplayImageOptions options;
	// 初始化图片加载对象
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animDisplayListener = new AnimateDisplayListener();
	/**
	 * Filled on the UI thread by getImageToView and read by the upload thread; each crop replaces
	 * it with a new stream.
	 */
	private ByteArrayOutputStream Img_stream;
	/**
	 * Built on the main thread when the activity is created, so posted messages are handled on the
	 * UI thread.
	 */
	private MyHandlerClass myHandler= new MyHandlerClass(this);	
	/**
	 * Values from the last server load, passed as ITEM_CONTENT to the edit screen; they are null
	 * until the LOADED message has been handled.
	 */
	private String str_name;
	private String str_email;
	private String str_phone;

	
	@Override
	public void onResume() {
		
		super.onResume();
		MobclickAgent.onPageStart("账号维护");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		
		super.onPause();
		MobclickAgent.onPageEnd("账号维护");
		MobclickAgent.onPause(this);

	}
	/*初始化数据*/	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wode00_account_main);
    	//读入用户ID
    	login_id=SharedPrefsUtil.getValue(this, "LOGIN_ID", "");  	    	
	    //修改头像	
        w00_person_face =(LinearLayout) findViewById(R.id.w00_person_face); 	
        //修改姓名
        w00_person_name  =(RelativeLayout) findViewById(R.id.w00_person_name);   
		//修改手机号
		w00_person_phone =(RelativeLayout) findViewById(R.id.w00_person_phone);  
		//修改邮箱
		w00_person_email =(RelativeLayout) findViewById(R.id.w00_person_email);  
		wode_img_face=(ImageView)findViewById(R.id.wode_img_face);
		wode_txt_name=(TextView)findViewById(R.id.wode_txt_name);
		wode_txt_email=(TextView)findViewById(R.id.wode_txt_email);	
		wode_txt_phone=(TextView)findViewById(R.id.wode_txt_phone);
		navi_back_btn=(RelativeLayout)findViewById(R.id.navi_back_btn);
		btn_quit=(Button)findViewById(R.id.btn_quit);
		// The network fetch runs off the UI thread; its outcome comes back only through myHandler
		// as NO_DATA or LOADED.
		Thread  InitThread=new Thread(new loadiWodeInfo());
	    //执行之前的线程
    	InitThread.start();   	
		navi_back_btn.setOnClickListener(new View.OnClickListener() {																				
			@Override
			public void onClick(View v) {
				//定义用于展现的界面
				Intent intent = new Intent(Wode00AccountActivity.this,MainTabActivity.class);
				intent.putExtra("SCREEN_CODE", F_WDE);
				Wode00AccountActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				// Finishing after starting the tab activity keeps this screen off the back stack.
				Wode00AccountActivity.this.finish();
			}
		});
		btn_quit.setOnClickListener(new View.OnClickListener() {																				
			@Override
			public void onClick(View v) {
				//定义用于展现的界面
				Intent intent = new Intent(Wode00AccountActivity.this,Wode00AccountEditActivity.class);
				intent.putExtra("LOGIN_ID", login_id);
				// The quit flow reuses the edit screen with F_QUIT and the literal "QUIT" as
				// content; it is started without a result, and this activity finishes.
				intent.putExtra("ITEM_ID", F_QUIT);
				intent.putExtra("ITEM_CONTENT", "QUIT");
	    		Wode00AccountActivity.this.startActivity(intent);
	    		overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
	    		Wode00AccountActivity.this.finish();
			}
		});
		 
        //修改头像
        w00_person_face.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				showSelectDialog(); // 选择要添加头像的方式:拍照或图库相册				
			}
		}); 		
        //修改邮箱
        w00_person_email.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(Wode00AccountActivity.this,Wode00AccountEditActivity.class);
				intent.putExtra("LOGIN_ID", login_id);
				intent.putExtra("ITEM_ID", F_EMAIL);
				intent.putExtra("ITEM_CONTENT", str_email);
	    		// The edited value comes back through EDIT_RETURN_CODE in onActivityResult, where
	    		// F_FLAG picks the label to update.
	    		startActivityForResult(intent, EDIT_RETURN_CODE);	
			}
		});        
		
        //修改用户名
        w00_person_name.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(Wode00AccountActivity.this,Wode00AccountEditActivity.class);
				intent.putExtra("LOGIN_ID", login_id);
				intent.putExtra("ITEM_ID", F_NAME);
				intent.putExtra("ITEM_CONTENT", str_name);
	    		startActivityForResult(intent, EDIT_RETURN_CODE);	
			}
		});    
        
		//修改联系电话
        w00_person_phone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(Wode00AccountActivity.this,Wode00AccountEditActivity.class);
				intent.putExtra("LOGIN_ID", login_id);
				intent.putExtra("ITEM_ID", F_PHONE);
				intent.putExtra("ITEM_CONTENT", str_phone);
	    		startActivityForResult(intent, EDIT_RETURN_CODE);	
			}
		});

	}

 	
	@Override
	public void onDestroy(){
		super.onDestroy();
		setContentView(R.layout.view_null);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	private void showSelectDialog() {
		new AlertDialog.Builder(Wode00AccountActivity.this)
				.setTitle("设置头像")
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into items: 0 opens the gallery picker, 1 opens the
						// camera.
						switch (which) {
						case 0:
							Intent intentFromGallery = new Intent();
							intentFromGallery.setType("image/*");
							intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intentFromGallery,IMAGE_REQUEST_CODE);
							break;
						case 1:
							Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// Only with a card present is the camera told to write to
							// IMAGE_FILE_NAME; without one, onActivityResult shows a toast instead
							// of cropping.
							if (checkSDCard.hasSdcard()) {
								intentFromCapture.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(Environment
												.getExternalStorageDirectory(),
												IMAGE_FILE_NAME)));
							}

							startActivityForResult(intentFromCapture,
									CAMERA_REQUEST_CODE);
							break;
						}

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();

	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 用户没有进行有效的设置操作时不处理
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// A picked image goes straight to the cropper, whose result returns under
				// RESULT_REQUEST_CODE.
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				if (checkSDCard.hasSdcard()) {
					File tempFile = new File(
							Environment.getExternalStorageDirectory(),
							IMAGE_FILE_NAME);
					// Reads the file the camera was told to write in showSelectDialog.
					startPhotoZoom(Uri.fromFile(tempFile));

				} else {
					Toast.makeText(Wode00AccountActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case RESULT_REQUEST_CODE:
				if (data != null) {
					// Order matters: getImageToView must fill Img_stream before the upload thread
					// starts, because the thread reads that field.
					getImageToView(data);
				    Thread  InitThread=new Thread(new uploadFaceImage());
				    //执行之前的线程
			    	InitThread.start();     		
				}
				break;
			case EDIT_RETURN_CODE:			
				// With no F_FLAG extra the value is 0, which matches no case, so no label changes;
				// only the TextView is set here.
				int F_FLAG=data.getIntExtra("F_FLAG", 0);
				switch(F_FLAG){
				case F_NAME:
					wode_txt_name.setText(data.getStringExtra("ITEM_VALUE"));
					break;
				case F_EMAIL:
					wode_txt_email.setText(data.getStringExtra("ITEM_VALUE"));
					break;
				case F_PHONE:
					wode_txt_phone.setText(data.getStringExtra("ITEM_VALUE"));
					break;
				default:
					
				}			
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 调用系统的裁剪功能
	 *
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a square image; with return-data true the result carries the
		// bitmap itself under "data", which getImageToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);

	}

	/**
	 * 根据获取的Uri，获取到其文件路径.
	 *
	 * @param uri
	 * @return
	 */
	public String getImgPath(Uri uri) {
		// Stays empty only if the block below is skipped; since filePathColumn always holds one
		// element, the query always runs.
		String filePath = "";
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		// Get the cursor
		if (filePathColumn.length > 0) {
			Log.i(TAG, "file length---" + filePathColumn.length);
			Log.i(TAG, "filePathcol---" + filePathColumn.toString());
			// Queries the content resolver for the DATA column of the given uri and returns the
			// first row's value.
			Cursor cursor = getContentResolver().query(uri, filePathColumn,
					null, null, null);
			// Move to first row
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			filePath = cursor.getString(columnIndex);
			cursor.close();

		}
		return filePath;
	}
	/**
	 * 保存裁剪之后的图片数据
	 *
	 *
	 * @param data
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// The crop result's "data" extra is the bitmap produced because return-data was set in
			// startPhotoZoom.
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			Img_stream = new ByteArrayOutputStream();
			// Encodes the bitmap as JPEG at quality 75 into a new stream, which the upload thread
			// then sends.
			photo.compress(Bitmap.CompressFormat.JPEG, 75, Img_stream);
			wode_img_face.setImageDrawable(drawable);
		}
	}    
	/**
	 * 从服务端请求结果数据
	 */
	class loadiWodeInfo implements Runnable{
		/**
		 * Asks the server for the record of login_id; the reply "EMPTY" becomes NO_DATA, and any
		 * other reply is passed as the raw string with LOADED.
		 */
		public void run() {
        	Operaton opeDB=new Operaton();
        	String result=opeDB.getUserInfoFromServer("UserProcess", "GETINFO_BYUID", login_id);
        	Log.i(TAG, "reruen is "+result);
        	if(result.equals("EMPTY")){
        		Message msg = myHandler.obtainMessage();
        		msg.what=NO_DATA;
        		myHandler.sendMessage(msg);
        	}else{
        		Message msg = myHandler.obtainMessage();
        		msg.what=LOADED;
        		msg.obj = result;
        		myHandler.sendMessage(msg);        		
        	}        	
			
		}
	}
	/**
	 * 上传头像图片
	 */
	class uploadFaceImage implements Runnable{
		/**
		 * Uploads the cropped JPEG, then stores the returned path as the user's I_IMG_PATH; only
		 * the reply "OK" counts as success.
		 */
		public void run() {
        	Operaton opeDB=new Operaton();
    		String faceImgpath=opeDB.uploadImgFromStream(Img_stream, "Pinsanlang/ImgReciver");
    		Log.i(TAG, "uploadFile is "+faceImgpath);    		
        	String result=opeDB.updateUserInfoByUID("UserProcess", "UPDATE", login_id, "I_IMG_PATH",faceImgpath);
        	Log.i(TAG, "reruen is "+result);        	
        	Message msg = myHandler.obtainMessage();
        	if(result.equals("OK")){        	
            	msg.what=IMG_OK;
        	}else{
            	msg.what=IMG_NG;
        	}
			myHandler.sendMessage(msg);   			
			
		}
	}		
	/**
	 * 初始化界面的数据
	 * @param jsonstring
	 */
	private void initViewData(String jsonstring){
		// Parses the JSON reply into a UserInfo and copies its fields into both the labels and the
		// str_ fields used to seed later edits.
		jsonBiz jsonaction=new jsonBiz();
		UserInfo mInfo=jsonaction.getUserInfoFromJson(jsonstring);

		// A blank photo path, even one of only whitespace, shows the bundled mm1 image instead of
		// loading from a URL.
		if(mInfo.getPhoto().trim().length()>0){
			imageLoader.displayImage(mInfo.getPhoto(), wode_img_face, options,
					animDisplayListener);
		}else{
			wode_img_face.setImageResource(R.drawable.mm1);
		}

		wode_txt_name.setText(mInfo.getUsername());
		wode_txt_email.setText(mInfo.getEmail());
		wode_txt_phone.setText(mInfo.getPhoneno());
		str_name=mInfo.getUsername();
		str_email=mInfo.getEmail();
		str_phone=mInfo.getPhoneno();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	/**
	 * Static, and holding the activity only through a weak reference, so pending messages do not
	 * keep a finished activity alive.
	 */
	private static class MyHandlerClass extends Handler{
		private WeakReference<Wode00AccountActivity> mActivity;
		public MyHandlerClass(Wode00AccountActivity mActivity) {
			this.mActivity = new WeakReference<Wode00AccountActivity>(mActivity);
		}
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Once the activity has been collected, messages are dropped without effect.
			if (mActivity.get() == null) {
				return;
			}
			switch(msg.what){
			case NO_DATA:
				Toast.makeText(mActivity.get(), "没有符合条件的数据",
						Toast.LENGTH_SHORT).show();
				break;
			case LOADED:
				// The LOADED payload is the JSON string from loadiWodeInfo.
				mActivity.get().initViewData(msg.obj.toString());
				break;	
			case IMG_OK:
				// IMG_OK and IMG_NG only show a toast; the avatar view was already updated by
				// getImageToView before the upload.
				Toast.makeText(mActivity.get(), "头像更新成功",
						Toast.LENGTH_SHORT).show();				
				break;
			case IMG_NG:
				Toast.makeText(mActivity.get(), "头像更新失败",
					Toast.LENGTH_SHORT).show();				
				break;
			}
			
		}		
	}		
}
