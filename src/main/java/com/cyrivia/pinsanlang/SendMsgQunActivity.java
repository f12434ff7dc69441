/*
 * Composes a group message from typed text, emoticons and attached pictures, then posts it to the
 * server from a background thread. onCreate reads the SEND_FLAG, Q_ID and member extras, wires the
 * emoticon grid, the picture grid and a 140-character counter. Gallery and camera results in
 * onActivityResult add file paths to gridDatas. SubmitOnclick uploads each path, turns the editor
 * content into HTML, packs everything into a QunMsg JSON and reports the outcome to myhandler,
 * which closes the screen on success or shows a toast on failure.
 */
package com.cyrivia.pinsanlang;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.bean.QunMsg;
import com.telmelio.json.jsonBiz;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.sendmsgutils.Base64;
import com.telmelio.sendmsgutils.ImageBean;
import com.telmelio.sendmsgutils.faceAdapter;
import com.telmelio.sendmsgutils.imageAdapter;
import com.telmelio.sendmsgutils.myEditText;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 群组留言
 */
public class SendMsgQunActivity extends BaseActivity {
	private static final String TAG = "MSG";
	private myEditText medit;
	private RelativeLayout Img_naviback;
	// 表情相关
	private GridView faceGridview;
	private faceAdapter mAdapter;
	/**
	 * True means the next press of the emoticon button shows the grid; picking an emoticon hides
	 * the grid without flipping this flag, so one extra press may be needed.
	 */
	private boolean faceShowing = true;
	private ImageView btn_addFace, btn_addImg;
	// 容器相关
	private GridView imgGridview;
	BaseAdapter Imgadapter;
	private MyAnimation loadProcess = new MyAnimation();
	private Editable.Factory mEditableFactory = Editable.Factory.getInstance();
	private Button btn_sendMsg;
	private EditText sendedit;
	private TextView sendmsg_title, tv_text_limit;
	/**
	 * Set only for a PINGLUN send and passed as the message remark; it stays null otherwise.
	 */
	private String ToMemberID;
	private String qun_id;
	private Intent it;
	private String SEND_FLAG;
	/**
	 * Local paths of the attached pictures, newest first because each result is inserted at index
	 * 0; imageAdapter shows this same list, so change it only together with notifyDataSetChanged.
	 */
	private ArrayList<String> gridDatas = new ArrayList<String>();
	private byte[] mCameraContent;
	/**
	 * Rebuilt from gridDatas on each submit, holding every picture's content as Base64.
	 */
	private ArrayList<ImageBean> upLoadImages = new ArrayList<ImageBean>();
	private String login_id; //登录者id

	/**
	 * Resolves the src of an emoticon img tag, which facelistener writes as a drawable resource id
	 * in decimal; a non-numeric src makes parseInt throw.
	 */
	private Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			int id = Integer.parseInt(source);
			Drawable d = getResources().getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};

	private class SubmitOnclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Text that is only whitespace counts as empty and blocks the send with an error on
			// the field.
			if (sendedit.getText().toString().trim().length() == 0) {
				sendedit.requestFocus();
				sendedit.setError("还没输入内容哦");
			} else {
				loadProcess.loadingInit(SendMsgQunActivity.this, "发布中...");
				loadProcess.loadingshow();
				// The uploads and the post run off the main thread; results return through
				// myhandler because views must be touched on the main thread.
				new Thread(new Runnable() {
					public void run() {
						Log.i(TAG, "imagelist===" + gridDatas.size());
						String return_urlList = "";
						Operaton operaton = new Operaton();
						if (gridDatas.size() > 0) {
							upLoadImages.clear();
							for (int i = 0; i < gridDatas.size(); i++) {
								try {
									ImageBean ImageBean1 = new ImageBean();
									ImageBean1.setPath(Base64
											.encodeFromFile(gridDatas.get(i)
													.toString()));
									upLoadImages.add(ImageBean1);
									Log.i(TAG, "image[" + i + "]=="
											+ gridDatas.get(i).toString());
									// A slash is prefixed to the stored path before the file is
									// opened for upload.
									String urlString = "/"
											+ gridDatas.get(i).toString();
									File file = new File(urlString);
									String return_URLpath = operaton
											.uploadFile(file,
													"Pinsanlang/ImgReciver");
									// Each returned URL is prefixed with "##", so two pictures
									// give "##url1##url2" and no pictures give an empty string.
									return_urlList = return_urlList + "##"
											+ return_URLpath;

								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						Log.i(TAG, "return_urlList===" + return_urlList);
						Log.i(TAG, "edtext_info===" + sendedit.getText().toString());
						String msg_flag;
						String msg_info;
						// FAYAN and any unknown flag send type "1" with the editor HTML; PINGLUN
						// sends type "2".
						if (SEND_FLAG.equals("FAYAN")) {
							msg_flag = "1";
							msg_info = SendMsgQunActivity.this
									.getInputHTMLtext(sendedit);
							Log.i(TAG, "msg_1info===" + msg_info);
						} else if (SEND_FLAG.equals("PINGLUN")) {
							msg_flag = "2";
							// The reply text is prefixed with the title, which onCreate set to
							// "回复" plus the member name.
							msg_info = sendmsg_title.getText().toString()
									+ SendMsgQunActivity.this
											.getInputHTMLtext(sendedit);
							Log.i(TAG, "msg_2info===" + msg_info);
						} else {
							msg_flag = "1";
							msg_info = SendMsgQunActivity.this
									.getInputHTMLtext(sendedit);
							Log.i(TAG, "msgflag===" + msg_flag);
							Log.i(TAG, "msg_3info===" + msg_info);
						}

						// Name and time are sent empty; only the ids, URLs, type, text and remark
						// carry data.
						String login_name="";
						String update_time="";
						String remark = ToMemberID;
						QunMsg msginfo = new QunMsg(qun_id, login_id,login_name,return_urlList, msg_flag, msg_info,
								update_time, remark);
						String jsonString = jsonBiz
								.putQunMsgDataToJson(msginfo);
						String result = operaton.putMsgInfoToServer("MsgProcess",
								"QUN_POST",jsonString);
						Message msg = new Message();
						// Any non-empty server response counts as success; an empty string counts
						// as failure.
						if ((!result.equals("")) && result.length() != 0) {
							msg.obj = "SUCESS";
						} else {
							msg.obj = "FILDED";
						}
						try {
							// The result is held back three seconds before the loading dialog is
							// closed.
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						myhandler.sendMessage(msg);
					}
				}).start();
			}
		}
	}

	/**
	 * The clicked position indexes faceAdapter.express to get the emoticon's drawable id, which is
	 * appended to the end of the text as an image span, not at the cursor.
	 */
	AdapterView.OnItemClickListener facelistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			int clickedImageId = faceAdapter.express[arg2];
			faceGridview.setVisibility(View.GONE);
			CharSequence cs = Html.fromHtml(
					"<img src='" + clickedImageId + "'/>", imageGetter, null);
			sendedit.append(cs);
		}

	};
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there;
	 * msg.obj is either "SUCESS" or "FILDED" from the submit thread.
	 */
	Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadProcess.loadingstop();
			if (msg.obj.toString().equals("SUCESS")) {
				finish();
			} else {
				Toast.makeText(SendMsgQunActivity.this, "回复失败", Toast.LENGTH_SHORT)
						.show();
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("群发言");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("群发言");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty id is used when no login has been stored.
		login_id = SharedPrefsUtil.getValue(this, "LOGIN_ID", "");
		setContentView(R.layout.send_msg_qun);
		mAdapter = new faceAdapter(this);
		it = super.getIntent();
		SEND_FLAG = it.getStringExtra("SEND_FLAG");
		qun_id = it.getStringExtra("Q_ID");

		Img_naviback = (RelativeLayout) findViewById(R.id.navi_back_btn);
		sendmsg_title = (TextView) findViewById(R.id.sendmsg_title);
		tv_text_limit = (TextView) findViewById(R.id.tv_text_limit);
		sendedit = (EditText) findViewById(R.id.sendedit);
		btn_sendMsg = (Button) findViewById(R.id.sendmsg_submit);
		btn_addFace = (ImageView) findViewById(R.id.sendmsg_face);
		btn_addImg = (ImageView) findViewById(R.id.sendmsg_addimg);
		faceGridview = (GridView) findViewById(R.id.start_grid);
		faceGridview.setAdapter(mAdapter);
		faceGridview.setOnItemClickListener(facelistener);
		faceGridview.setVisibility(View.GONE);
		// 添加图片容器相关
		imgGridview = (GridView) findViewById(R.id.msg_photo_gridview);
		Imgadapter = new imageAdapter(this, gridDatas);
		imgGridview.setAdapter(Imgadapter);

		Log.i(TAG, "msg_flag=" + SEND_FLAG);
		// Only FAYAN and PINGLUN change the title and button text; other flags keep the layout's
		// defaults.
		if (SEND_FLAG.equals("FAYAN")) {
			sendmsg_title.setText("我要发言");
			btn_sendMsg.setText("发布");
		} else if (SEND_FLAG.equals("PINGLUN")) {
			btn_sendMsg.setText("回复");
			sendmsg_title.setText("回复" + it.getStringExtra("MEMBER_NAME"));
			ToMemberID = it.getStringExtra("MEMBER_ID");
		}
		// 容器点击事件
		imgGridview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each touch-down shows the hint; returning false lets the grid still see the
				// gesture, so a long press can reach the listener below.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Toast.makeText(SendMsgQunActivity.this, "长按可删除图片", Toast.LENGTH_SHORT).show();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

				}
				return false;
			}

		});
		imgGridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Removes the long-pressed picture from the list shared with imageAdapter, then
				// refreshes the grid.
				gridDatas.remove(position);
				Imgadapter.notifyDataSetChanged();
				return false;
			}
		});
		// Counts characters against a 140 limit: 100 characters show "40" in black, while 150 show
		// "-10" in red and hide the send button until the text is short enough again.
		sendedit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				boolean flag = false;
				String mText = sendedit.getText().toString();
				int len = mText.length();
				if(len <= 140){
					len = 140-len;
					tv_text_limit.setTextColor(Color.BLACK);
					if(btn_sendMsg.getVisibility()==View.GONE){
						btn_sendMsg.setVisibility(View.VISIBLE);
					}
				}else{
					// 超出字数，显示超出的字数
					len = len-140;
					tv_text_limit.setTextColor(Color.RED);
					if(btn_sendMsg.getVisibility()==View.VISIBLE){
						btn_sendMsg.setVisibility(View.GONE);
					}
					flag = true;
				}
				tv_text_limit.setText(flag?("-"+len):(""+len));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}


			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		Img_naviback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 表情按钮响应事件
		btn_addFace.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (faceShowing) {
					faceGridview.setVisibility(View.VISIBLE);
				} else {
					faceGridview.setVisibility(View.GONE);
				}
				faceShowing = !faceShowing ? true : false;
			}
		});
		// 添加图片按钮的响应事件
		btn_addImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CharSequence[] items = { "相册", "拍照" };
				AlertDialog dlg = new AlertDialog.Builder(
						SendMsgQunActivity.this).setTitle("选择图片")
						.setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int item) {
								// 这里item是根据选择的方式，
								// 在items数组里面定义了两种方式，拍照的下标为1所以就调用拍照方法
								if (item == 1) {
									Intent getImageByCamera = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									startActivityForResult(getImageByCamera, 1);
								} else {
									Intent getImage = new Intent(
											Intent.ACTION_GET_CONTENT);
									getImage.addCategory(Intent.CATEGORY_OPENABLE);
									getImage.setType("image/jpeg");
									startActivityForResult(getImage, 0);
								}
							}
						}).create();
				dlg.show();
			}
		});

		// 发布按钮的响应事件
		btn_sendMsg.setOnClickListener(new SubmitOnclick());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		String[] filePathColumn;
		this.getContentResolver();
		// Only a null intent is treated as a cancelled gallery pick; resultCode is not checked
		// here.
		if (requestCode == 0) { // 从相册返回的数据
			// 取消选择时没有返回数据
			if (intent == null) {
				return;
			}
			Uri selectedImage = intent.getData();
			filePathColumn = new String[] { MediaStore.Images.Media.DATA };
			if (filePathColumn.length > 0) {
				Log.i(TAG, "file length---" + filePathColumn.length);
				Log.i(TAG, "filePathcol---" + filePathColumn.toString());
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				// A provider may answer with no cursor, no row or no file path: nothing to upload.
				String picturePath = null;
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						// Reads the file-system path column for the chosen image from the media
						// provider.
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						picturePath = cursor.getString(columnIndex);
						Log.i(TAG, "columnIndex---" + columnIndex);
					}
					Log.i(TAG, "picturePath---" + picturePath);
					cursor.close();
				}
				if (picturePath == null) {
					Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// Newest picture goes first, matching the camera branch.
				gridDatas.add(0, picturePath);
				Log.i(TAG, "data size---" + gridDatas.size());
				Log.i(TAG, "data get---" + gridDatas.get(0).toString());
				Imgadapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 1) {
			try {
				// A cancelled capture leaves intent null, so the dereference below throws and the
				// catch ignores it, adding nothing.
				super.onActivityResult(requestCode, resultCode, intent);
				// The camera returns its bitmap in the "data" extra. Its JPEG bytes (quality 100)
				// are written to a file in the cache directory, whose path joins gridDatas as a
				// gallery picture's does, so the upload sends it.
				Bitmap myBitmap = (Bitmap) intent.getExtras().get("data");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				mCameraContent = baos.toByteArray();
				// The name comes from the current time in milliseconds, so each capture gets its
				// own cache file.
				File photo = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
				FileOutputStream fos = new FileOutputStream(photo);
				fos.write(mCameraContent);
				fos.close();
				gridDatas.add(0, photo.getPath());
				Imgadapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 向光标处插入图片
	 */
	private void insertImg2EditText(SpannableString ss) {
		// Inserts the span at the cursor, puts the edited text back into the field and moves the
		// cursor past the inserted span.
		Editable et = sendedit.getText();
		int start = sendedit.getSelectionStart();
		et.insert(start, ss);
		sendedit.setText(et);
		sendedit.setSelection(start + ss.length());
		Log.i(TAG, "Img2Edit-->" + sendedit.getText().toString());
	}

	/**
	 * 把输入编辑框的内容格式化为HTML格式文本
	 * 
	 * @param inputText
	 *            输入编辑框对象
	 * @return 返回HTML格式文本
	 */
	private String getInputHTMLtext(EditText inputText) {
		// Html.toHtml writes each ImageSpan as an img tag with its source, so emoticons leave as
		// their resource ids; the paragraph tags it wraps around the text are stripped, so the
		// message body is the inline HTML alone.
		Editable et = mEditableFactory.newEditable(inputText.getText());
		String htmlStr = Html.toHtml(et).replace("<p>", "").replace("</p>", "");
		return htmlStr;
	}

	/**
	 * 把图片包装成以uri路径为文本的SpannableString，用于插入编辑框
	 */
	private SpannableString getBitmapMime(Bitmap pic, Uri uri) {
		// The span covers the whole path text, so the editor shows the bitmap in place of the path
		// while the text still holds the path.
		String path = uri.getPath();
		SpannableString spanstring = new SpannableString(path);
		ImageSpan span = new ImageSpan(this, pic);
		spanstring.setSpan(span, 0, path.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanstring;
	}

	/**
	 * Scales the bitmap to exactly w by h with independent factors, so aspect ratio is not kept:
	 * 200x100 scaled to 100x100 uses 0.5 horizontally and 1.0 vertically.
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		Bitmap BitmapOrg = bitmap;
		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();
		int newWidth = w;
		int newHeight = h;

		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
				height, matrix, true);
		return resizedBitmap;
	}
}
