/*
 * Binds a list of GameInfo entries to rows of a game-management list, showing download progress,
 * size and version, or an Open button, depending on each game's status. getView reuses rows
 * through a ViewHolder kept as the row's tag and passes each row to setViewHolderDatas, which
 * picks the layout for the status and attaches fresh click listeners. Clicks go back to the
 * GameManagerFragment or to ClickActionUtils, and some deletes first show a prompt dialog whose
 * listener forwards the choice to the fragment. getCount reports 0 until setData supplies a list.
 */
package com.youku.gamecenter.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.gamecenter.GameCenterModel;
import com.youku.gamecenter.GameManagerActivity;
import com.youku.gamecenter.GameManagerFragment;
import com.youku.gamecenter.R;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.data.GameInfoStatus;
import com.youku.gamecenter.image.ImageLoaderHelper;
import com.youku.gamecenter.outer.InstallablePromptHelper;
import com.youku.gamecenter.util.ClickActionUtils;
import com.youku.gamecenter.util.CommonUtils;
import com.youku.gamecenter.widgets.ActionItem;
import com.youku.gamecenter.widgets.ProgressView;
import com.youku.gamecenter.widgets.SimplePromptDialog;

import java.util.List;

public class GameManagerListAdapter extends BaseAdapter {
	private GameManagerActivity mActivity;
	private LayoutInflater mInflater;
	private List<GameInfo> mGames;
	/**
	 * Holds the most recent prompt shown by the delete listener; DialogClickListener dismisses
	 * whatever this field holds when the user answers.
	 */
	private SimplePromptDialog dialog = null;
	private GameManagerFragment mGameManagerFragment;
	private InstallablePromptHelper mPromptHelper;

	/**
	 * Remembers the game and the action item chosen for it, so confirming the delete prompt runs
	 * that action through the fragment.
	 */
	class DialogClickListener implements SimplePromptDialog.OnDialogClickListener {
		private GameInfo info;
		private ActionItem item;

		public DialogClickListener(GameInfo info, ActionItem item) {
			this.info = info;
			this.item = item;
		}

		@Override
		public void onOkClicked() {
			if (dialog != null) {
				dialog.dismiss();
			}
			// The item forwarded here was derived from the game's status when the prompt opened,
			// not when OK is pressed.
			mGameManagerFragment.handleActionButtonClick(this.item, this.info);
		}

		@Override
		public void onCancelClicked() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * fragment.getActivity() must return a non-null GameManagerActivity here, since it is cast and
	 * used for both the inflater and the prompt helper.
	 */
	public GameManagerListAdapter(GameManagerFragment fragment, boolean showFirstItem) {
		this.mGameManagerFragment = fragment;
		this.mActivity = (GameManagerActivity)fragment.getActivity();
		this.mInflater = LayoutInflater.from(fragment.getActivity());
		mPromptHelper = InstallablePromptHelper.getInstance(mActivity);
	}

	/**
	 * Linear scan by package name that returns false when no list has been set; each entry's
	 * packagename must be non-null because equals is called on it.
	 */
	public boolean contains(String packagename) {
		if (mGames != null) {
			for (GameInfo info : mGames) {
				if (info.packagename.equals(packagename)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public int getCount() {
		return mGames == null ? 0 : mGames.size();
	}

	/**
	 * Returns the position itself, not the GameInfo, so callers wanting the game must index the
	 * list.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * True only when the fragment shows the installed-games view and the package is installed
	 * right now; such rows are drawn and handled as Open whatever their stored status.
	 */
	private boolean isTreateAsOpenState(String packagename) {
		boolean isAppInstalled = false;
		if ((mGameManagerFragment != null) && (mGameManagerFragment.mType == GameManagerFragment.GameManagerType.TYPE_INSTALLED)) {
			isAppInstalled = GameCenterModel.isAppInstalled(packagename);
		}
		return isAppInstalled;
	}

	/**
	 * Yields info.version only for an updateable game that is not in open state; installed,
	 * open-state and every other status yield current_version_name.
	 */
	private String getVersionName(GameInfo info) {
		String vesionName = ((!isTreateAsOpenState(info.packagename)) && (info.status != GameInfoStatus.STATUS_INSTALLED)) ? ((info.status == GameInfoStatus.STATUS_UPDATEABLE) ? info.version : info.current_version_name) : info.current_version_name;
		return vesionName;
	}

	/**
	 * Open-state rows launch the game; all others go through the generic game action with the
	 * fixed arguments shown.
	 */
	private View.OnClickListener onActionButtonClickListener(ViewHolder holder, final GameInfo info) {
		OnClickListener l = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isTreateAsOpenState(info.packagename)) {
					ClickActionUtils.handleGameLaunchAction(mActivity, info);
				} else {
					ClickActionUtils.handleGameAction(mActivity, info, "19", 0, "", false);
				}
			}

		};
		return l;
	}

	private View.OnClickListener onDeleteClickListner(final GameInfo info) {
		OnClickListener l = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action item is looked up from the status at click time, not at bind time.
				ActionItem item = mGameManagerFragment.getRightActionItemByStatus(info.status);
				// Uninstallable or open-state games are removed at once; any other status needs
				// confirmation, and the chosen item runs only on OK.
				if ((item == ActionItem.ACTION_UNINSTALL) || isTreateAsOpenState(info.packagename)) {
					mGameManagerFragment.uninstallApp(info.packagename);
				} else {
					String title = getStrById(R.string.game_download_promopt_dialog_title);
					String content = getStrById(R.string.game_download_promopt_dialog_content);
					String okBtnText = getStrById(R.string.str_delete);
					dialog = SimplePromptDialog.showDialog(mActivity, title, content, okBtnText, new DialogClickListener(info, item));
				}
			}
		};
		return l;
	}

	/**
	 * Tapping anywhere on the row runs the info action for this game in the fragment.
	 */
	private View.OnClickListener onItemClickListener(final int position, final GameInfo info) {
		OnClickListener l = new OnClickListener() {
			@Override
			public void onClick(View v) {
				mGameManagerFragment.handleActionButtonClick(ActionItem.ACTION_INFO, info);

			}
		};
		return l;
	}

	/**
	 * Returns an empty string when there is no activity, so dialog text is blank instead of
	 * throwing.
	 */
	private String getStrById(int strId) {
		String str = "";
		if (mActivity != null) {
			str = mActivity.getResources().getString(strId);
		}
		return str;
	}

	/**
	 * Status branches run first and choose between the progress area and the size/version area;
	 * shared text follows, then the download-done and open-state overrides, with open state last
	 * so it wins over everything the status set.
	 */
	private void setViewHolderDatas(int position, ViewHolder holder, GameInfo info, boolean notChangeIconImage) {
		// Starts from progress shown and size/version hidden because recycled rows keep the
		// previous game's visibility; the branches below flip these as needed.
		holder.progressLayout.setVisibility(View.VISIBLE);
		holder.size_versionNameLayout.setVisibility(View.INVISIBLE);
		// Paused, stopped and pending downloads use background 1 and neutral colors; pending only
		// swaps the label.
		if ((info.status == GameInfoStatus.STATUS_DOWNLOAD_PAUSE) || (info.status == GameInfoStatus.STATUS_DOWNLOAD_STOP) || (info.status == GameInfoStatus.STATUS_DOWNLOAD_PENDING)) {
			holder.progressView.setBackgroud(1);
			holder.progressView.setProgress(info.download_progress);
			// A size string of exactly "0B" hides the downloaded/total label.
			int visibility1 = "0B".equals(info.size) ? View.GONE : View.VISIBLE;
			holder.size1.setVisibility(visibility1);
			holder.size1.setText(CommonUtils.formatSize(info.currentLength) + "/" + info.size);
			holder.downloadVelocity.setText(R.string.game_download_pause);
			holder.size1.setTextColor(CommonUtils.getColorByResourse(mActivity, R.color.game_gamelist_item_size_text_color));
			holder.downloadVelocity.setTextColor(CommonUtils.getColorByResourse(mActivity, R.color.game_gamelist_item_size_text_color));
			if (info.status == GameInfoStatus.STATUS_DOWNLOAD_PENDING) {
				holder.downloadVelocity.setText(R.string.game_download_pending);
			}

		} else if (info.status == GameInfoStatus.STATUS_DOWNLOAD_ING) {
			// An active download uses background 0 and the downloading color for both the size and
			// the speed text.
			holder.progressView.setBackgroud(0);
			holder.progressView.setProgress(info.download_progress);
			int visibility2 = "0B".equals(info.size) ? View.GONE : View.VISIBLE;
			holder.size1.setVisibility(visibility2);
			holder.size1.setText(CommonUtils.formatSize(info.currentLength) + "/" + info.size);

			holder.downloadVelocity.setText(CommonUtils.formatDownloadVelocity(info.downloadVelocity * 1.0f));
			holder.size1.setTextColor(CommonUtils.getColorByResourse(mActivity, R.color.game_gamelist_item_downloading_color));
			holder.downloadVelocity.setTextColor(CommonUtils.getColorByResourse(mActivity, R.color.game_gamelist_item_downloading_color));
		} else if ((info.status == GameInfoStatus.STATUS_INSTALLED) || (info.status == GameInfoStatus.STATUS_UPDATEABLE)) {
			holder.progressLayout.setVisibility(View.GONE);
			holder.size_versionNameLayout.setVisibility(View.VISIBLE);
			// This plain version text is overwritten below with the formatted game_version string.
			String vesionName = getVersionName(info);
			holder.versionName.setText(vesionName);
			holder.versionName.setVisibility(View.VISIBLE);
			holder.size.setVisibility(View.VISIBLE);
		} else {
			holder.progressLayout.setVisibility(View.GONE);
			holder.size_versionNameLayout.setVisibility(View.VISIBLE);
			holder.size.setVisibility(View.VISIBLE);
			holder.versionName.setVisibility(View.GONE);
		}

		// Listeners are rebuilt on every bind so they capture this row's GameInfo, not the one a
		// recycled view last showed.
		holder.listItem.setOnClickListener(onItemClickListener(position, info));
		holder.actionBtn.setOnClickListener(onActionButtonClickListener(holder, info));
		holder.delImg.setOnClickListener(onDeleteClickListner(info));

		holder.title.setText(info.appname);
		String sizeText = mActivity.getString(R.string.game_size, info.size);
		holder.size.setText(sizeText);

		String versionText = mActivity.getString(R.string.game_version, getVersionName(info));
		holder.versionName.setText(versionText);
		holder.desc.setText(info.short_desc);

		// Button text, color and background all come from fields on the status enum.
		int textColorId = info.status.homeFragmnetButtonTextColorId;
		// Finished downloads replace size and version with the install prompt text from the
		// helper.
		if(info.status == GameInfoStatus.STATUS_DOWNLOAD_DONE)
		{
			holder.size.setVisibility(View.GONE);
			holder.versionName.setVisibility(View.GONE);
			String promptDatas = mPromptHelper.getPromptDatas(info.id, info.packagename);
			holder.desc.setText(promptDatas);
			holder.desc.setVisibility(View.VISIBLE);
		}
		holder.actionBtn.setText(info.status.detailPageTitleId);
		holder.actionBtn.setTextColor(CommonUtils.getColorByTheme(mActivity, textColorId));
		holder.actionBtn.setBackgroundResource(info.status.actionButtonBg);

		// Open state overrides the status-based layout and button: size and version are shown, the
		// description is hidden, and the button becomes Open with its own color and background.
		if (isTreateAsOpenState(info.packagename)) {
			holder.progressLayout.setVisibility(View.GONE);
			holder.size_versionNameLayout.setVisibility(View.VISIBLE);
			holder.desc.setVisibility(View.GONE);
			holder.size.setVisibility(View.VISIBLE);
			String versionText2 = mActivity.getString(R.string.game_version, getVersionName(info));
			holder.versionName.setText(versionText2);
			holder.versionName.setVisibility(View.VISIBLE);
			textColorId = R.styleable.GameCenterTheme_gamecenter_box_button_text_color_at_white_background;
			holder.actionBtn.setText(R.string.str_open);
			holder.actionBtn.setTextColor(CommonUtils.getColorByTheme(mActivity, textColorId));
			holder.actionBtn.setBackgroundResource(R.drawable.game_card_action_bg);
		}

		// Skipping the reload stops a row rebound to the same game from requesting its icon again.
		if (!notChangeIconImage) {
			ImageLoaderHelper.getInstance().displayGameIcon(info.getLogo(), holder.icon);
		}
	}

	/**
	 * Compares the package stored on the recycled view by its previous bind; a match keeps the
	 * icon only when CommonUtils.isHighSdkVersion() is also true. Example: a row last bound to
	 * package A and bound to A again keeps its icon, but bound to B it reloads.
	 */
	private boolean isUpdatePartly(String packagename, View convertView) {
		boolean isPartly = false;
		String tag = null;
		if (convertView.getTag(R.id.game_list_view_tag_id) != null) {
			tag = (String) convertView.getTag(R.id.game_list_view_tag_id);
			if (!TextUtils.isEmpty(tag)) {
				if (tag.equals(packagename)) {
					isPartly = isHighSdkVersion();
				}
			}
		}
		return isPartly;
	}

	private boolean isHighSdkVersion() {
		return CommonUtils.isHighSdkVersion();
	}

	/**
	 * New rows are inflated and given a holder; recycled rows reuse the holder stored as the
	 * default tag. The package tag is written after isUpdatePartly reads it, so that check always
	 * sees the previous bind.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		boolean notChangeIconImage = false;
		GameInfo info = mGames.get(position);
		if (convertView == null) {
			convertView = inflateViewByDevice();
			holder = initViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			notChangeIconImage = isUpdatePartly(info.packagename, convertView);
		}
		convertView.setTag(R.id.game_list_view_tag_id, info.packagename);
		setViewHolderDatas(position, holder, info, notChangeIconImage);
		return convertView;
	}

	private ViewHolder initViewHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.icon = (ImageView) view.findViewById(R.id.list_item_icon);
		holder.title = (TextView) view.findViewById(R.id.list_item_title);
		holder.size = (TextView) view.findViewById(R.id.list_item_size);
		holder.versionName = (TextView) view.findViewById(R.id.list_item_version_name);
		holder.desc = (TextView) view.findViewById(R.id.list_item_des);
		holder.size_versionNameLayout = (RelativeLayout) view.findViewById(R.id.count_versioname);
		holder.progressLayout = (RelativeLayout) view.findViewById(R.id.progress_layout);
		holder.progressView = (ProgressView) view.findViewById(R.id.rootview);
		holder.progressRate = (TextView) view.findViewById(R.id.progress_rate);
		holder.actionBtn = (TextView) view.findViewById(R.id.action_button);
		holder.delImg = view.findViewById(R.id.delete_layout);
		holder.listItem = view.findViewById(R.id.list_item);
		holder.size1 = (TextView) view.findViewById(R.id.list_item_size1);
		holder.downloadVelocity = (TextView) view.findViewById(R.id.download_velocity);

		return holder;
	}

	/**
	 * Inflated with a null parent, so layout params on the row's root are not resolved against the
	 * list.
	 */
	private View inflateViewByDevice() {
		return mInflater.inflate(R.layout.listview_gamelist_manager_item, null);
	}


	/**
	 * Stores the caller's list itself rather than a copy, so later changes to that list show up
	 * once the adapter is notified.
	 */
	public void setData(List<GameInfo> games) {
		mGames = games;
	}

	/**
	 * Row views looked up once by initViewHolder and cached as the row's tag.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView title;
		TextView size;
		TextView versionName;
		TextView desc;
		RelativeLayout size_versionNameLayout;
		RelativeLayout progressLayout;
		ProgressView progressView;
		TextView progressRate;
		TextView actionBtn;
		View delImg;
		View listItem;
		TextView size1;
		TextView downloadVelocity;
		TextView downloadTimes;
	}
}
