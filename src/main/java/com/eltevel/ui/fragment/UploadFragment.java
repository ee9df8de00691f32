/*
 * Builds a video upload form. It loads categories from the network into a spinner, lets the user
 * pick a local video or record one, shows a thumbnail of the chosen file, and validates title,
 * description, category, tags, file and agreement before queuing an upload. The chosen path is
 * held in a static field so the static onActivityResult can set it whether or not a fragment
 * instance exists; the static mFragment lets that method refresh the live instance instead.
 * Submitting runs checkInput, then a login check, then an MD5 of the file on a worker thread,
 * passed through mMd5Handler to startUpload, which refuses files whose MD5 matches an existing
 * task.
 */
package com.eltevel.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Media;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.eltevel.android.R;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.HomePageActivity;
import com.eltevel.ui.activity.LoginActivity;
import com.eltevel.ui.activity.UploadActivity;
import com.eltevel.ui.activity.UploadManagerActivity;
import com.eltevel.upload.UploadInfo;
import com.eltevel.upload.UploadProcessor;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.IHttpRequest;
import com.youku.network.RequestHandlerAdapter;
import com.youku.network.ResponseEntity;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuFragment;
import com.youku.util.IConfirm;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.Category;
import com.youku.vo.CategoryList;
import com.youku.vo.UserBean;
import com.youku.widget.TudouEditText;
import com.youku.widget.YoukuLoading;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UploadFragment extends YoukuFragment implements OnClickListener {
	private final static String TAG = "UploadFragment";

	public static final int FAILED = 0;
	public static final int SUCESS = 1;
	public static final int TYPE_LIST = 300;

	private TextView mTxtUpLoadButton;
	private TudouEditText mTxtUplaodTitleInput;
	private TudouEditText mTxtUpLoadIntruInput;
	private Spinner mSpnUpLoadchannelInput;

	private EditText mTxtUpLoad_Tag_1;
	private EditText mTxtUpLoad_Tag_2;
	private EditText mTxtUpLoad_Tag_3;
	private TextView mTxtAgreement;

	private CheckBox mCbxAgreement;
	private String mTags;

	/**
	 * channelArray and channelIdArray are parallel: index i holds a category's display name and
	 * its id as a string, and the spinner position indexes both.
	 */
	private CategoryList mCategoryList;
	private String[] channelArray;
	private String[] channelIdArray;
	/**
	 * Id of the selected category; -1 marks the prompt entry at position 0, which checkInput
	 * rejects.
	 */
	private int mCurrentChannelId;

	private ImageView mImgVideoPic;
	private View mImgLayout;
	private ImageButton mImgbDel;
	private View mBtnLayout;
	private ImageView mBtnVideoPick;
	private ImageView mBtnVideoShot;

	/**
	 * Set in onCreate and cleared on the first onResume, so focus and the soft keyboard are
	 * requested once per creation rather than on every resume.
	 */
	private boolean mIsFirstIn = false;
	/**
	 * The three length limits are enforced twice: while typing by the watcher from
	 * setTextChangeListner, and again in checkInput.
	 */
	private static final int CONTENT_MAX_LEN = 100;
	private static final int TITLE_MAX_LEN = 40;
	private static final int TAG_MAX_LEN = 20;

	/**
	 * isValueVideo matches these as substrings anywhere in the path, not only as the final
	 * extension.
	 */
	private static String[] VIDEO_TYPE_VALUELESS = { ".avi", ".mkv" };

	/**
	 * Set in onCreate and nulled in onDestroy; onActivityResultSystem uses null to decide between
	 * opening a new UploadActivity and refreshing this instance.
	 */
	public static UploadFragment mFragment;
	/**
	 * Static so a path chosen through the static result handler survives the fragment being
	 * recreated; it is also saved to the instance state bundle.
	 */
	private static String mCurrentVideoPath;

	public static int RECORD_VIDEO_TUDOU = 1;

	/**
	 * Request codes passed to startActivityForResult: RECORD_VIDEO_SYSTEM for the camera intent
	 * and LOCAL_VIDEO for the picker; the result handlers branch on them.
	 */
	public static int RECORD_VIDEO_SYSTEM = 3;


	public static int LOCAL_VIDEO = 2;

	/**high quality*/
	private static int HIGH_VIDEO_QUALITY = 1;

	@Override
	public void onAttach(Activity activity) {
		Logger.d("Youku", "UploadFragmentonAttach");
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The static instance is published first so results arriving while this fragment lives go
		// to setUploadImg; the extra is removed so later reads of the same intent see no flag.
		mFragment = this;
		mIsFirstIn = true;
		mActivity = getBaseActivity();
		Logger.d("Youku", "UploadFragmentonCreate");
		// Starts the category request and its loading dialog; if the dialog closes without a
		// parsed list, the activity finishes.
		getCategoryList();
		mActivity.getIntent().removeExtra(HomePageActivity.TAG_FROM_FIRST_PAGE);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getBaseActivity();
		Logger.d("Youku", "UploadFragmentonCreateView");
		mFragmentView = inflater.inflate(R.layout.fragment_upload, container,
				false);

		initView();

		// The static value wins; the bundle is used only when the static field was lost, for
		// example after the process was recreated.
		if (mCurrentVideoPath == null && savedInstanceState != null) {
			mCurrentVideoPath = savedInstanceState
					.getString("mCurrentVideoPath");
		}

		// Needs initView to have run, since it toggles views found there.
		setUploadImg();
		return mFragmentView;
	}

	@Override
	public void onResume() {
	
		initTitle();
		if (mTxtUplaodTitleInput != null && mIsFirstIn) {
			mIsFirstIn = false;
			mTxtUplaodTitleInput.requestFocus();
			Util.showSoftInput(mActivity, mTxtUplaodTitleInput, 998L);
		}
		Logger.d("TAG1018", "UploadFragment=====onResume");
		super.onResume();
	}

	@Override
	public void onPause() {
		Logger.d("Youku", "UploadFragmentonPause");
		Logger.d("TAG1018", "UploadFragment=====onPasuse");
		super.onPause();
	}

	@Override
	public void onDestroy() {
		Logger.d("Youku", "UploadFragmentonDestroy");
		mFragment = null;
		super.onDestroy();

	}

	@Override
	public void onClick(View view) {
		if (view == mTxtUpLoadButton) {
			uploadVideo();
		} else if (view == mTxtAgreement) {
			String url = "http://www.videoportal.example/about/account.php";
			String title = "账号使用协议";
			Util.goWebShow(getActivity(), url, "upload", title);

		} else if (view == mImgbDel) {
				// Clearing the path makes setUploadImg hide the thumbnail and show the pick and
				// record buttons again.
				mCurrentVideoPath = null;
				setUploadImg();

		} else if (view == mBtnVideoPick) {
			// 选择本地视频

			showLocalVideo(mActivity);

		} else if (view == mBtnVideoShot) {

			// 拍摄视频
			videoShot(mActivity);

		} else if (view == mImgVideoPic) {
		}
	}

	/**
	 * Shows a loading dialog whose dismiss listener finishes the activity if mCategoryList is
	 * still null, so the form never appears without categories. onSuccess parses the response and
	 * posts message 0 so the spinner is built through mCategoryHandler; onFinish shows a tip for
	 * any status other than 200 and always dismisses the dialog.
	 */
	private void getCategoryList() {
		YoukuLoading.show(getActivity());
		YoukuLoading.setOnDissmissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mCategoryList == null) {
					getActivity().finish();
				}
			}
		});
		YoukuService.getService(IHttpRequest.class, true).request(
				new HttpIntent(TudouURLContainer.getCategoryList(), false),
				new RequestHandlerAdapter() {

					@Override
					public void onSuccess(ResponseEntity responseEntity) {
						mCategoryList = responseEntity.gsonData(
								CategoryList.class, false);
						mCategoryHandler.sendEmptyMessage(0);
					}

					@Override
					public void onFinish(int statusCode) {
						if(statusCode!=200){
							Util.showTips("请检查网络设置");
						}
						YoukuLoading.dismiss();
					}
				});
	}

	/**
	 * Prepends a prompt entry with id "-1" unless the first id is already "-1", so repeated calls
	 * add it only once. Example: names [A, B] with ids ["5", "7"] become [prompt, A, B] and ["-1",
	 * "5", "7"]. It reads channelIdArray[0], so at least one category is required.
	 */
	private void ajustSpinner() {
		if (!"-1".equals(channelIdArray[0])) {
			int length = channelArray.length;
			String[] channelsArray = new String[length + 1];
			String[] channelsIdArray = new String[length + 1];
			for (int i = 0; i < channelsArray.length; i++) {
				if (i == 0) {
					channelsArray[0] = "请选择分类";
					channelsIdArray[0] = "-1";
				} else {
					channelsArray[i] = channelArray[i - 1];
					channelsIdArray[i] = channelIdArray[i - 1];
				}
			}
			channelArray = channelsArray;
			channelIdArray = channelsIdArray;
		}
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mActivity,
				android.R.layout.simple_spinner_item, channelArray);
		arrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnUpLoadchannelInput.setAdapter(arrayAdapter);

		mSpnUpLoadchannelInput
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapter,
							View view, int position, long id) {
						// Position 0 gives -1; other positions parse the category id. The same
						// position is then used to copy the category name into the first tag
						// field.
						mCurrentChannelId = Integer
								.valueOf(channelIdArray[position]);
						setChannelTag(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
	}

	/**
	 * Message 0 builds the arrays from the downloaded list and then the spinner; message 1 only
	 * fills arrays still null from resources and builds no adapter. Returning false lets the
	 * Handler run its own handleMessage as well.
	 */
	private Handler mCategoryHandler = new Handler(new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initCategoryArray();
				ajustSpinner();
				break;
			case 1:
				initLocalArray();
				break;
			}
			return false;
		}
	});

	private void initCategoryArray() {
		// Relies on mCategoryList having been set by onSuccess before message 0 was posted.
		int length = mCategoryList.data.size();
		channelArray = new String[length];
		channelIdArray = new String[length];
		for (int i = 0; i < length; i++) {
			Category category = mCategoryList.data.get(i);
			channelArray[i] = category.getName();
			channelIdArray[i] = String.valueOf(category.getId());
		}
	}

	private void initLocalArray() {
		// Each array is loaded only when null, so a downloaded list is never replaced by the
		// resource copy.
		if (channelArray == null) {
			channelArray = Youku.context.getResources().getStringArray(
					R.array.channels);
		}
		if (channelIdArray == null) {
			channelIdArray = Youku.context.getResources().getStringArray(
					R.array.channels_id);
		}
	}

	/**
	 * Runs on every onResume, re-applying the status bar view and rebinding the back button.
	 */
	private void initTitle() {
		Util.showsStatusBarView(mFragmentView
				.findViewById(R.id.title_root));
		mFragmentView.findViewById(R.id.actionbar_back).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						// Posts message 1 before finishing; the handler runs it later on its
						// looper, after this click returns.
						mCategoryHandler.sendEmptyMessage(1);
						mActivity.finish();
					}
				});
	}

	/**
	 * 获取view
	 */
	private void initView() {
		// Must run right after inflation; all later view access, including setUploadImg and the
		// watchers, uses the fields assigned here.
		mImgVideoPic = (ImageView) mFragmentView
				.findViewById(R.id.iv_video_pic);
		mImgVideoPic.setOnClickListener(this);
		mImgbDel = (ImageButton) mFragmentView.findViewById(R.id.ibt_video_del);
		mBtnVideoPick = (ImageView) mFragmentView
				.findViewById(R.id.ibt_video_pick);
		mBtnVideoShot = (ImageView) mFragmentView
				.findViewById(R.id.ibt_video_shot);

		mImgLayout = (View) mFragmentView.findViewById(R.id.fl_video_pic);
		mBtnLayout = (View) mFragmentView.findViewById(R.id.ll_video_btns);

		mTxtUpLoadButton = (TextView) mFragmentView
				.findViewById(R.id.txt_uplaod_button);
		mTxtUplaodTitleInput = (TudouEditText) mFragmentView
				.findViewById(R.id.txt_uplaod_title_input);
		mTxtUpLoadIntruInput = (TudouEditText) mFragmentView
				.findViewById(R.id.txt_uplaod_intru_input);
		mSpnUpLoadchannelInput = (Spinner) mFragmentView
				.findViewById(R.id.spn_uplaod_cbannel_input);
		mTxtUpLoad_Tag_1 = (EditText) mFragmentView
				.findViewById(R.id.txt_uplaod_tag_1);
		mTxtUpLoad_Tag_2 = (EditText) mFragmentView
				.findViewById(R.id.txt_uplaod_tag_2);
		mTxtUpLoad_Tag_3 = (EditText) mFragmentView
				.findViewById(R.id.txt_uplaod_tag_3);
		mTxtAgreement = (TextView) mFragmentView
				.findViewById(R.id.txt_uplaod_agreement);

		mCbxAgreement = (CheckBox) mFragmentView.findViewById(R.id.cbx_agreement);

		mTxtUpLoadButton.setOnClickListener(this);
		mTxtAgreement.setOnClickListener(this);
		mImgbDel.setOnClickListener(this);
		mBtnVideoPick.setOnClickListener(this);
		mBtnVideoShot.setOnClickListener(this);

		// Each field gets its own limit, and the hint string is used as a key to pick the tip
		// shown when text is cut.
		setTextChangeListner(mTxtUplaodTitleInput.mEdtTudou, TITLE_MAX_LEN,
				Youku.context.getString(R.string.upload_title_input_hint));
		setTextChangeListner(mTxtUpLoadIntruInput.mEdtTudou, CONTENT_MAX_LEN,
				Youku.context.getString(R.string.upload_content_input_hint));
		setTextChangeListner(mTxtUpLoad_Tag_1, TAG_MAX_LEN,
				Youku.context.getString(R.string.upload_tag_input_hint));
		setTextChangeListner(mTxtUpLoad_Tag_2, TAG_MAX_LEN,
				Youku.context.getString(R.string.upload_tag_input_hint));
		setTextChangeListner(mTxtUpLoad_Tag_3, TAG_MAX_LEN,
				Youku.context.getString(R.string.upload_tag_input_hint));
	}

	/**
	 * 
	 * 检查视频路径是否有效（非空且不是无效的格式）
	 * 
	 */
	
	private boolean isValueVideo() {
		// Returns false for a null or empty path, or one containing a listed extension; scanPic
		// retries a thumbnail only when this is true.
		boolean isValue = false;
		if (!TextUtils.isEmpty(mCurrentVideoPath)) {
			isValue = true;
			for (int i = 0; i < VIDEO_TYPE_VALUELESS.length; i++) {
				if (mCurrentVideoPath.contains(VIDEO_TYPE_VALUELESS[i])) {
					Logger.d("TAG_TUDOU", "无效的视频===="
							+ mCurrentVideoPath);
					isValue = false;
					break;

				}
			}
		}
		return isValue;

	}

	/**
	 * Cuts text longer than length after each edit and shows a tip chosen by matching hint.
	 * Example: limit 20, 23 characters with the cursor at 23 become the first 20 characters with
	 * the cursor at min(23, 20) = 20. The setText call fires this watcher again, but the text is
	 * then within the limit, so it returns at once. A hint matching none of the three strings
	 * still truncates, without a tip.
	 */
	private void setTextChangeListner(final EditText editText, final int length,
			final String hint) {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int maxLen = length;
				int editTextSize = editText.getText().toString().length();
				int selection = editText.getSelectionEnd();
				String content = editText.getText().toString();
				int num = maxLen - editTextSize;
				if (num >= 0) {
					return;
				}
				else if(TextUtils.isEmpty(content)){
					return;
				}
				else {
					if (Youku.context.getString(R.string.upload_title_input_hint)
							.equals(hint)) {
						Util.showTips(R.string.upload_title_input_err);
					} else if (Youku.context.getString(
							R.string.upload_content_input_hint).equals(hint)) {
						Util.showTips(R.string.upload_content_input_err);
					} else if (Youku.context.getString(
							R.string.upload_tag_input_hint).equals(hint)) {
						Util.showTips(R.string.upload_tag_input_err);
					}
					editText.setText(content.substring(0, maxLen));
					editText.setSelection(Math.min(selection, maxLen));
					return;
				}
			}
		});
	}

	/**
	 * Checks in a fixed order and stops at the first failure, each with its own tip: blank title
	 * or prompt category, no video, title and description lengths, file missing on disk, and the
	 * agreement box, which opens a confirm dialog instead. Then each trimmed tag must be at most
	 * 20 characters and at least one must be non-empty. On success mTags holds the joined tags
	 * that startUpload reads.
	 */
	private boolean checkInput() {
		// 获取view中的各种值,并进行合法性验证
		String strTitle = mTxtUplaodTitleInput.getText();
		String strIntro = mTxtUpLoadIntruInput.getText();
		if (TextUtils.isEmpty(strTitle) || mCurrentChannelId == -1) {
			Util.showTips(R.string.upload_action_blank_error);
			return false;
		} else if (mCurrentVideoPath == null) {
			Util.showTips(R.string.upload_not_select_video);
			return false;
		} else if (strTitle.length() > TITLE_MAX_LEN) {
			Util.showTips(R.string.upload_title_input_err);
			return false;
		} else if (strIntro.length() > CONTENT_MAX_LEN) {
			Util.showTips(R.string.upload_content_input_err);
			return false;
		} else if (!new File(mCurrentVideoPath).exists()) {
			Util.showTips(R.string.video_no_exist);
			return false;
		} else if (!mCbxAgreement.isChecked()) {
			showConfirmDialog(R.string.upload_agreement, IConfirm.Status.NOTHING);
			return false;
		}

		String tags_1 = this.mTxtUpLoad_Tag_1.getText().toString().trim();
		String tags_2 = this.mTxtUpLoad_Tag_2.getText().toString().trim();
		String tags_3 = this.mTxtUpLoad_Tag_3.getText().toString().trim();

		if (tags_1.length() > TAG_MAX_LEN || tags_2.length() > TAG_MAX_LEN
				|| tags_3.length() > TAG_MAX_LEN) {
			Util.showTips("请检查标签长度");
			return false;
		} else {
			mTags = getTagsJoin(tags_1, tags_2, tags_3);
			// getTagsJoin never returns null; an empty result means all three tags were blank.
			if (mTags == null || mTags.trim().length() == 0) {
				Util.showTips(R.string.upload_tag_input_err);
				return false;
			}
		}

		return true;
	}

	/**
	 * True if str contains a space, a percent sign, an angle bracket or a double quote.
	 */
	public boolean containsIllegalChar(String str) {
		boolean hasIllegalChar = false;
		String[] specialChar = { " ", "%", "<", ">", "\"" };
		for (int i = 0; i < specialChar.length; i++) {
			if (str.contains(specialChar[i])) {
				hasIllegalChar = true;
				break;
			}
		}
		return hasIllegalChar;
	}

	/**
	 * Counts thumbnail retries for scanPic; every return from scanPic resets it to 0.
	 */
	private int mLostCount;
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that built
	 * the fragment. Message 0 carries the MD5 in obj and starts the upload; message 1 means the
	 * file could not be hashed.
	 */
	private Handler mMd5Handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			String md5 = null;
			switch (msg.what) {
			case 0:
				md5 = (String) msg.obj;
				try {
					startUpload(md5);
				} catch (IOException e) {
					e.printStackTrace();
					Util.showTips("文件损坏，请检查该文件");
				}
				break;
			case 1:
				Util.showTips("文件损坏，请检查该文件");
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 
	 * 获取视频的MD5值
	 * 
	 */
	private void getVideoMd5() {
		// Shows a loading dialog, then hashes the file on a new thread. The finally block
		// dismisses the dialog and posts the message whether hashing succeeded or threw
		// IOException, so the UI thread gets either what 0 or what 1.
		YoukuLoading.shownotauto(getActivity());
		YoukuLoading.setOnDissmissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				String md5 = "";
				Message message = new Message();
				File file = null;
				try {
					file = new File(mCurrentVideoPath);
					md5 = UploadInfo.getMd5(file);
					message.what = 0;
					message.obj = md5;
				} catch (IOException e) {
					e.printStackTrace();

					message.what = 1;

				} finally {
					YoukuLoading.dismiss();
					mMd5Handler.sendMessage(message);
				}
			}
		}).start();

	}

	/**
	 * 
	 * 上传视频，未登录时先跳转登录页
	 * 
	 */
	private void uploadVideo() {
		// The form is validated before the login check. A logged-out user is sent to LoginActivity
		// with extra TAG = 1, and no hash is computed.
		if (checkInput()) {
			if (UserBean.getInstance().isLogin()) {
				getVideoMd5();
			} else {
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				intent.putExtra("TAG", 1);
				Youku.startActivity(getActivity(), intent, R.anim.slide_right,
						R.anim.z_slide_out_right);
			}
		}
	}

	/**
	 * 
	 * 设置上传图片
	 * 
	 */
	private void setUploadImg() {

		// If no thumbnail can be made, the path is cleared and a tip shown, so a file without a
		// thumbnail cannot be submitted.
		if (mCurrentVideoPath == null) {
			setImgShow(false);
		} else {
			Bitmap scanBitmap = scanPic();
			if (scanBitmap == null) {
				setImgShow(false);
				if (mCurrentVideoPath != null) {
					mCurrentVideoPath = null;
					Util.showTips(R.string.upload_no_picture);
				}
			} else {
				Logger.d("TAG2",
						"height===" + scanBitmap.getHeight() + ",width==="
								+ scanBitmap.getWidth());
				mImgVideoPic.setImageBitmap(scanBitmap);
				setImgShow(true);
			}

		}
	}



	
	/**
	 * Gets a thumbnail and, on null, sleeps and calls itself again. With LOST_MAX = 2 there are at
	 * most three attempts: count 0 retries, count 1 retries, count 2 stops, for 400 ms of sleep on
	 * the calling thread. Paths that fail isValueVideo get one attempt. The counter is reset on
	 * both exits so the next call starts fresh.
	 */
	private Bitmap scanPic() {
		Logger.d("TAG_TUDOU", "第" + (mLostCount + 1) + "次扫描===="
				+ mCurrentVideoPath);
		Bitmap bitmap = UploadInfo.getThumbImg(getActivity(),
				mCurrentVideoPath);
		if (bitmap == null) {
			if (mLostCount < LOST_MAX && isValueVideo()) {
				try {
					Thread.sleep(Sleep_Time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mLostCount++;
				return scanPic();
			} else {
				mLostCount = 0;
				return null;
			}

		} else {
			mLostCount = 0;
			return bitmap;
		}
	}

	/**
	 * Delay in milliseconds between thumbnail attempts in scanPic.
	 */
	private final static long Sleep_Time = 200;

	/**
	 * Number of retries after the first attempt in scanPic.
	 */
	private static final int LOST_MAX = 2;

	/**
	 * 
	 * 启动上传视频
	 * 
	 */
	private void startUpload(String md5) throws IOException {
		String strTitle = mTxtUplaodTitleInput.getText();
		String strIntro = mTxtUpLoadIntruInput.getText();
		UploadInfo info = new UploadInfo();
		info.setTitle(strTitle);
		info.setDesc(strIntro);
		info.setTag(mTags);
		info.setCategory(mCurrentChannelId);
		info.setFilePath(mCurrentVideoPath);
		// Only the low-order digits are kept, so two tasks made in the same millisecond get the
		// same id.
		info.setTaskId((System.currentTimeMillis() + "").substring(5));
		info.setCreateTime(System.currentTimeMillis());
		info.setMd5(md5);
		info.setSize(new File(mCurrentVideoPath).length());
		List<UploadInfo> infos = UploadProcessor.getTasks();
		boolean flag = false;
		for (UploadInfo upload : infos) {
			if (info.getMd5().equals(upload.getMd5())) {
				flag = true;
				break;
			}

		}
		if (flag) {
			Util.showTips(R.string.upload_action_had_upload);
		} else if (UploadProcessor.add(info)) {
			new UploadProcessor(info).start();
			Util.showTips(R.string.upload_action_success);
			HomePageActivity
					.trackExtendCustomEvent(
							"上传页上传按钮点击",
							"视频编辑页面-完成上传");

			UploadingFragment.mMainListRefreshKey = true;
			Intent intent = new Intent(mActivity, UploadManagerActivity.class);
			if (UploadManagerActivity.mActivity == null) {
				Youku.startActivity(mActivity, intent);
			}
			mActivity.finish();

		} else {
			Util.showTips(R.string.upload_action_failed);
		}
	}

	/**
	 * Joins the non-empty tags with commas, skipping blanks. Example: ("a", "", "c") gives "a,c",
	 * and three blanks give "". The one-tag branch gives the same result as the loop.
	 */
	private String getTagsJoin(String tag1, String tag2, String tag3) {
		StringBuilder stringBuilder = new StringBuilder();
		List<String> list = new ArrayList<String>();
		if (!TextUtils.isEmpty(tag1)) {
			list.add(tag1);
		}
		if (!TextUtils.isEmpty(tag2)) {
			list.add(tag2);
		}
		if (!TextUtils.isEmpty(tag3)) {
			list.add(tag3);
		}
		int length = list.size();
		if (length > 0) {
			if (length == 1) {
				stringBuilder.append(list.get(0));
			} else {
				for (int i = 0; i < length; i++) {
					if (i != length - 1) {
						stringBuilder.append(list.get(i)).append(",");
					} else {
						stringBuilder.append(list.get(i));
					}
				}
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * Position 0 clears the first tag. Any other position writes that category's name into it and
	 * moves the cursor to the end, replacing what the user typed there. The length watcher still
	 * applies, so names over 20 characters are cut.
	 */
	private void setChannelTag(int Position) {
		if (Position == 0) {
			mTxtUpLoad_Tag_1.setText("");
		} else if (channelArray != null && channelArray.length > Position) {
			String str = channelArray[Position];
			mTxtUpLoad_Tag_1.setText(str);
			mTxtUpLoad_Tag_1.setSelection(str.length());
		}

	}

	/**
	 * Exactly one of the thumbnail layout and the pick and record buttons is visible after each
	 * call.
	 */
	private void setImgShow(boolean showPic) {
		if (showPic) {
			mBtnLayout.setVisibility(View.GONE);
			mImgLayout.setVisibility(View.VISIBLE);
		} else {
			mImgLayout.setVisibility(View.GONE);
			mBtnLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved under the key onCreateView reads back when the static field is null.
		outState.putSerializable("mCurrentVideoPath", mCurrentVideoPath);

		super.onSaveInstanceState(outState);
	}


	/**
	 * Static, so it takes the activity explicitly and works without a fragment instance. For a
	 * camera result, when the fullscreen bit is not set, setFlags with value 0 and mask
	 * FLAG_FULLSCREEN writes that bit as cleared; a set bit is left alone. Only RESULT_OK results
	 * go on to path handling.
	 */
	public static void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		if (requestCode == RECORD_VIDEO_SYSTEM) {
			int flags = activity.getWindow().getAttributes().flags;
			if ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
				Logger.d("TAG_TUDOU", "不清理全屏");
			} else {
				Logger.d("TAG_TUDOU", "清理全屏");
				activity.getWindow().setFlags(0,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}

		if (resultCode == Activity.RESULT_OK) {
			onActivityResultSystem(activity, requestCode, data);
		}

	}

	/**
	 * Turns the returned Uri into a file path by reading the DATA column from the media provider,
	 * falling back to Uri.getPath when the query gives no row. An empty path or a missing file
	 * shows a tip. Otherwise, with no live fragment it opens UploadActivity, whose new fragment
	 * reads the static path in onCreateView; with a live one it refreshes that fragment's
	 * thumbnail.
	 */
	private static void onActivityResultSystem(Activity activity,
			int requestCode, Intent data) {
		if (requestCode == RECORD_VIDEO_SYSTEM || requestCode == LOCAL_VIDEO) {
			Logger.d("Youku", "UploadFragment==onActivityResult if data:"
					+ data);
			if (data != null) {
				Uri recordedVideo = data.getData();
				Logger.d("Youku", "UploadFragment==onActivityResult if recordedVideo:"
						+ recordedVideo);
				if (recordedVideo == null) {
					// 数据为空;
					Util.showTips(R.string.upload_select_failed);
				} else {
					Cursor cursor0 = activity.managedQuery(recordedVideo,
							new String[] { BaseColumns._ID,
									Media.DATA,
									Media.DISPLAY_NAME,
									Media.SIZE }, null, null, null);
					if (cursor0 != null && cursor0.moveToNext()) {
						int nameIdx = cursor0
								.getColumnIndexOrThrow(Media.DISPLAY_NAME);
						cursor0.getString(nameIdx);
						int path = cursor0
								.getColumnIndexOrThrow(Media.DATA);
						String filepath = cursor0.getString(path);
						int size = cursor0
								.getColumnIndexOrThrow(Media.SIZE);
						cursor0.getString(size);
						mCurrentVideoPath = filepath;
						// managedQuery registers the cursor with the activity, so it is released
						// from the activity before being closed here.
						activity.stopManagingCursor(cursor0);
						cursor0.close();

					} else {
						// A Uri with no media row, such as a file Uri, is used as a direct path.
						mCurrentVideoPath = recordedVideo.getPath();
					}

					if (TextUtils.isEmpty(mCurrentVideoPath)) {
						Util.showTips(R.string.upload_select_failed);
					} else if (!new File(mCurrentVideoPath).exists()) {
						Util.showTips(R.string.video_no_exist);
					} else {
						if (mFragment == null) {
							boolean isFromFirstPage = data
									.getBooleanExtra(
											HomePageActivity.TAG_FROM_FIRST_PAGE,
											false);

							Intent intent = new Intent(activity,
									UploadActivity.class);
							intent.putExtra(
									HomePageActivity.TAG_FROM_FIRST_PAGE,
									isFromFirstPage);

							Youku.startActivity(activity, intent);
						} else {
							mFragment.setUploadImg();
						}
					}
				}
			}
		}
	}

	/**
	 * 选择本地文件
	 */
	public static void showLocalVideo(Activity activity) {
		// Opens a chooser over ACTION_PICK for any video type; the result comes back with request
		// code LOCAL_VIDEO.
		Intent intent = new Intent();
		intent.setType("video/*");
		intent.setAction(Intent.ACTION_PICK);
		intent.filterHashCode();
		Youku.startActivityForResult(activity, Intent.createChooser(intent,
				activity.getString(R.string.upload_select_video)),
				LOCAL_VIDEO);
	}

	/**
	 * 拍摄视频
	 */
	public static void videoShot(Activity activity) {
		// The flag defaults to false, so the system camera is used unless it is set before this
		// call.
		if (mIsTudouCamera) {
			videoShotTudou(activity);
		} else {
			videoShotSystem(activity);
		}
	}

	/**
	 * in-app video rec
	 */
	public static void videoShotTudou(Activity activity) {

	}
	

	/**
	 * system video rec
	 */

	@SuppressWarnings("deprecation")
	public static void videoShotSystem(Activity activity) {
		// EXTRA_VIDEO_QUALITY with value 1 asks the camera app for high quality; the result
		// returns with RECORD_VIDEO_SYSTEM, which also triggers the fullscreen flag handling.
		Intent cameraIntent = new Intent(
				MediaStore.ACTION_VIDEO_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,
				HIGH_VIDEO_QUALITY);

		Youku.startActivityForResult(activity, cameraIntent,
				RECORD_VIDEO_SYSTEM);
	}
	
	/**
	 * Static and read on each videoShot call.
	 */
	public static boolean mIsTudouCamera = false;

}
