/*
 * Shows the list of unfinished downloads, one row per DownloadInfo, with cover, title, a size or
 * quality label and a state area (queue icon, progress ring, speed and status text). A full bind
 * goes through getView, which tags the row's views with the task's vid, then
 * setCacheItemDefaultImg, setCacheItemView and setStateView. A single-task update goes through
 * setUpdate: it replaces the list entry by task id and posts a message, and the handler finds only
 * that task's views by their tags and redraws them with setDownloadingChange. Two flags change how
 * rows are drawn: editable adds delete checkboxes backed by the shared DeleteCachingItemList, and
 * isInFolder shows each episode instead of a series summary counted from downloadingList_Map.
 * setData, setDownloadingList, setEdit and setInFolder do not redraw by themselves, so callers
 * follow them with refresh.
 */
package com.youku.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.service.download.AsyncImageLoader;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.service.download.DownloadManager;
import com.syravel.apps.R;
import com.youku.util.DeleteCachingItemList;
import com.youku.util.Util;
import com.youku.widget.RoundProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CachingListAdapter extends BaseAdapter {
    private static final int MSG_REFRESH_PROGRESS = 2;
    /**
     * The only message code the handler acts on; setUpdate sends it with the changed DownloadInfo
     * as obj.
     */
    private static final int MSG_STATE_CHANGE = 777;
    private static String tag = CachingListAdapter.class.getSimpleName();
    private Context context;
    /**
     * When true, rows show the delete checkbox, and a downloading task is drawn as queued instead
     * of with its progress ring and speed.
     */
    private boolean editable = false;
    /**
     * When true, series tasks are drawn as single episodes with their own size label and subtitle,
     * not as the series summary.
     */
    private boolean isInFolder = false;
    private LayoutInflater mInflater;
    /**
     * Shared set of task ids marked for deletion; getView reads it to choose the checked or
     * unchecked image.
     */
    private DeleteCachingItemList deleteList = DeleteCachingItemList.getInstance();
    /**
     * Tasks of each series keyed by show id, counted by cacheInfomation. The constructor and
     * setData keep the caller's map itself, not a copy.
     */
    private HashMap<String, ArrayList<DownloadInfo>> downloadingList_Map = new HashMap();
    /**
     * Rows in display order; getCount and getView read it by position.
     */
    private ArrayList<DownloadInfo> downloadingList_show = new ArrayList();
    /**
     * Used only by the handler to find a task's views by tag; while it is null, state messages are
     * dropped.
     */
    private ListView listView;
    private AsyncImageLoader loader;
    // Updates the visible row of a changed download, found through the tags set in setItemViewTag
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other what value, including the 1 that setStateView posts, returns here with no
            // effect.
            if (msg.what != MSG_STATE_CHANGE || msg.obj == null || listView == null) {
                return;
            }
            DownloadInfo downloadInfo = (DownloadInfo) msg.obj;
            String vid = downloadInfo.getVid();
            // findViewWithTag gives null when the task's row is off screen or has been rebound to
            // another task, so any of these views may be null, and setDownloadingChange checks
            // each one.
            ImageView stateImage = (ImageView) listView.findViewWithTag("stateImageView" + vid);
            TextView speedText = (TextView) listView.findViewWithTag("speed" + vid);
            TextView sizeText = (TextView) listView.findViewWithTag("stateTextView" + vid);
            RoundProgressBar progressBar = (RoundProgressBar) listView.findViewWithTag("roundprogressbar" + vid);
            TextView statusText = (TextView) listView.findViewWithTag("cacheTxtStatue" + vid);
            // The size label is redrawn only for rows that show one video; a series row outside a
            // folder holds the summary from cacheInfomation, which this would otherwise overwrite.
            if (sizeText != null && (isInFolder || !downloadInfo.isSeries())) {
                showDeIcon(sizeText, downloadInfo);
            }
            setDownloadingChange(downloadInfo, stateImage, speedText, progressBar, statusText);
        }
    };

    /**
     * Views of one row, looked up once in initViewHolder and kept as the row's tag, so recycled
     * rows skip findViewById.
     */
    private static class ViewHolder {
        LinearLayout checkLayout;
        ImageView checkBox;
        TextView speedText;
        ImageView stateImage;
        TextView sizeText;
        RoundProgressBar progressBar;
        TextView statusText;
        ImageView coverImage;
        TextView titleText;
        ImageView seriesIcon;
        RelativeLayout albumLevelLayout;

        ViewHolder(CachingListAdapter cachingListAdapter) {
        }
    }

    public CachingListAdapter(Context context, ArrayList<DownloadInfo> list, ListView listView, HashMap<String, ArrayList<DownloadInfo>> downloadingList_Map) {
        // A null context falls back to the app-wide Youku.context, so the inflater and string
        // lookups still work.
        if (context == null) {
            this.context = Youku.context;
        } else {
            this.context = context;
        }
        this.mInflater = LayoutInflater.from(this.context);
        if (list != null) {
            // Shallow clone: later adds or removes on the caller's list don't change the rows, but
            // the DownloadInfo objects are shared.
            this.downloadingList_show = (ArrayList) list.clone();
        }
        if (downloadingList_Map != null) {
            this.downloadingList_Map = downloadingList_Map;
        }
        this.listView = listView;
        this.loader = AsyncImageLoader.getInstance();
    }

    /**
     * Builds the series summary. For example, 3 tasks with 1 paused give "共3个视频  1个暂停"; with none
     * paused the second part is empty, and a missing or null entry counts as 0 videos.
     */
    private String cacheInfomation(String showId) {
        int i = 0;
        int paused = 0;
        int size;
        int pausedCount;
        if (this.downloadingList_Map == null || !this.downloadingList_Map.containsKey(showId) || this.downloadingList_Map.get(showId) == null) {
            size = 0;
            pausedCount = 0;
        } else {
            ArrayList arrayList = (ArrayList) this.downloadingList_Map.get(showId);
            size = arrayList.size();
            while (i < size) {
                // Only STATE_PAUSE counts; waiting or failed tasks are not included in the paused
                // number.
                if (DownloadInfo.STATE_PAUSE == ((DownloadInfo) arrayList.get(i)).getState()) {
                    paused++;
                }
                i++;
            }
            pausedCount = paused;
        }
        StringBuilder builder = new StringBuilder().append("共").append(size).append("个视频  ");
        String pausedText = pausedCount == 0 ? "" : pausedCount + "个暂停";
        return builder.append(pausedText).toString();
    }

    /**
     * Must run on a freshly inflated row; storing the holder as the view's tag is what lets
     * getView reuse it when the row is recycled.
     */
    private ViewHolder initViewHolder(View view) {
        ViewHolder viewHolder = new ViewHolder(this);
        viewHolder.coverImage = (ImageView) view.findViewById(R.id.default_cache_img);
        viewHolder.titleText = (TextView) view.findViewById(R.id.download_listitem_title);
        viewHolder.titleText.setEllipsize(TruncateAt.END);
        viewHolder.sizeText = (TextView) view.findViewById(R.id.download_listitem_num);
        viewHolder.progressBar = (RoundProgressBar) view.findViewById(R.id.cacheRoundProgressBar);
        viewHolder.stateImage = (ImageView) view.findViewById(R.id.download_listitem_icon);
        viewHolder.speedText = (TextView) view.findViewById(R.id.downloadspeed);
        viewHolder.statusText = (TextView) view.findViewById(R.id.cacheTxtStatue);
        viewHolder.checkBox = (ImageView) view.findViewById(R.id.cacheCheckBox);
        viewHolder.checkLayout = (LinearLayout) view.findViewById(R.id.cacheLinearLayoutCheck);
        viewHolder.seriesIcon = (ImageView) view.findViewById(R.id.albumDownloadIcon);
        viewHolder.albumLevelLayout = (RelativeLayout) view.findViewById(R.id.albumLevelLayout);
        view.setTag(viewHolder);
        return viewHolder;
    }

    private void setCacheItemDefaultImg(ViewHolder viewHolder, DownloadInfo downloadInfo) {
        // The loader gets the target view, the remote URL and a local file under the task's save
        // path. When it returns null, the fixed placeholder resource is set, so a recycled row
        // doesn't keep the previous task's cover.
        Drawable loadDrawable = this.loader.loadDrawable(viewHolder.coverImage, downloadInfo.imgUrl, downloadInfo.getSavePath() + "1.png", downloadInfo, "cache");
        if (loadDrawable == null) {
            viewHolder.coverImage.setImageResource(2130838385);
        } else {
            viewHolder.coverImage.setImageDrawable(loadDrawable);
        }
    }

    private void setCacheItemView(ViewHolder viewHolder, DownloadInfo downloadInfo) {
        // Inside a folder each row is one episode, titled by its subtitle when present, else by
        // its title.
        if (this.isInFolder) {
            setStateView(viewHolder, downloadInfo);
            showDeIcon(viewHolder.sizeText, downloadInfo);
            if (downloadInfo != null) {
                if (!TextUtils.isEmpty(downloadInfo.subtitle)) {
                    viewHolder.titleText.setText(downloadInfo.subtitle);
                    return;
                } else {
                    viewHolder.titleText.setText(downloadInfo.title);
                    return;
                }
            }
            return;
        }
        // Outside a folder a series is one row: the size line holds the count summary, the series
        // icon shows, and the title is the show name, or the subtitle when the show name is empty.
        if (downloadInfo.isSeries()) {
            viewHolder.sizeText.setText(cacheInfomation(downloadInfo.showid));
            viewHolder.seriesIcon.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(downloadInfo.showname)) {
                viewHolder.titleText.setText(downloadInfo.subtitle);
            } else {
                viewHolder.titleText.setText(downloadInfo.showname);
            }
        } else {
            showDeIcon(viewHolder.sizeText, downloadInfo);
            // Hidden explicitly because a recycled row may have shown a series before.
            viewHolder.seriesIcon.setVisibility(View.GONE);
            viewHolder.titleText.setText(downloadInfo.getTitle());
        }
        setStateView(viewHolder, downloadInfo);
    }

    /**
     * Partial redraw for the handler. It covers the same states as setStateView, but on views that
     * may be null, and it does not read editable, so a downloading task gets its ring and speed
     * even in edit mode.
     */
    private void setDownloadingChange(DownloadInfo downloadInfo, ImageView imageView, TextView textView, RoundProgressBar roundProgressBar, TextView textView2) {
        // Made visible first; each state case below then hides what it doesn't use.
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }
        switch (downloadInfo.getState()) {
            case DownloadInfo.STATE_INIT:
            case DownloadInfo.STATE_EXCEPTION:
            case DownloadInfo.STATE_WAITING:
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.download_listitem_wait);
                    imageView.setVisibility(View.VISIBLE);
                }
                if (roundProgressBar != null) {
                    roundProgressBar.setProgress(downloadInfo.getProgress());
                    roundProgressBar.setVisibility(View.GONE);
                }
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
                if (textView2 != null) {
                    textView2.setVisibility(View.VISIBLE);
                    textView2.setText(this.context.getString(R.string.queue));
                }
                break;
            case DownloadInfo.STATE_DOWNLOADING:
                if (textView != null) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(this.context.getString(R.string.local_speed));
                    // This overwrites the label set on the line before, so only the speed followed
                    // by "/S" remains.
                    textView.setText(downloadInfo.speed + "/S");
                }
                if (textView2 != null) {
                    textView2.setVisibility(View.GONE);
                }
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.btn_download);
                    imageView.setVisibility(View.GONE);
                }
                if (roundProgressBar != null) {
                    roundProgressBar.setProgress(downloadInfo.getProgress());
                    roundProgressBar.setVisibility(View.VISIBLE);
                    break;
                }
                break;
            case DownloadInfo.STATE_PAUSE:
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
                // Exception ids 4, 5 and 12 get the confirm text and the download2 icon instead of
                // the paused look. The branch returns, so the paused drawing below is skipped.
                if (downloadInfo.getExceptionId() == 4 || downloadInfo.getExceptionId() == 5 || downloadInfo.getExceptionId() == 12) {
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.download2);
                    }
                    if (roundProgressBar != null) {
                        roundProgressBar.setProgress(downloadInfo.getProgress());
                    }
                    if (textView2 != null) {
                        textView2.setVisibility(View.VISIBLE);
                        textView2.setText(this.context.getString(R.string.need_confirm));
                    }
                    if (imageView != null) {
                        imageView.setVisibility(View.VISIBLE);
                    }
                    if (roundProgressBar != null) {
                        roundProgressBar.setVisibility(View.GONE);
                    }
                    return;
                }
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.btn_download_stop);
                    imageView.setVisibility(View.VISIBLE);
                }
                if (roundProgressBar != null) {
                    roundProgressBar.setProgress(downloadInfo.getProgress());
                    roundProgressBar.setVisibility(View.GONE);
                }
                if (textView2 != null) {
                    textView2.setVisibility(View.VISIBLE);
                    textView2.setText(this.context.getString(R.string.pause_download));
                    break;
                }
                break;
            // State 4 shows the transform_download text with the stop icon, and no ring or speed.
            case 4:
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
                if (textView2 != null) {
                    textView2.setVisibility(View.VISIBLE);
                    textView2.setText(this.context.getString(R.string.transform_download));
                }
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.btn_download_stop);
                    imageView.setVisibility(View.VISIBLE);
                }
                if (roundProgressBar != null) {
                    roundProgressBar.setVisibility(View.GONE);
                    break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null task leaves the row as it was.
     */
    private void setDownloadingText(ViewHolder viewHolder, DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            setCacheItemDefaultImg(viewHolder, downloadInfo);
            setCacheItemView(viewHolder, downloadInfo);
        }
    }

    /**
     * Each tag is the task's vid behind a fixed prefix, and the prefixes must match those built in
     * handleMessage. They are reset on every bind, so a recycled row stops answering to its old
     * task.
     */
    private void setItemViewTag(ViewHolder viewHolder, DownloadInfo downloadInfo) {
        viewHolder.speedText.setTag("speed" + downloadInfo.getVid());
        viewHolder.stateImage.setTag("stateImageView" + downloadInfo.getVid());
        viewHolder.sizeText.setTag("stateTextView" + downloadInfo.getVid());
        viewHolder.progressBar.setTag("roundprogressbar" + downloadInfo.getVid());
        viewHolder.statusText.setTag("cacheTxtStatue" + downloadInfo.getVid());
    }

    private void setOutAblumLevelGoneView(ViewHolder viewHolder) {
        // Hides the whole state area; setStateView makes it visible again on the next bind.
        viewHolder.albumLevelLayout.setVisibility(View.GONE);
    }

    /**
     * Every branch sets both the status text
     * and the image, because a recycled row may carry another state's look.
     */
    private void setStateView(ViewHolder viewHolder, DownloadInfo downloadInfo) {
        // Shown on every bind, since setOutAblumLevelGoneView may have hidden it on this recycled
        // row.
        viewHolder.albumLevelLayout.setVisibility(View.VISIBLE);
        switch (downloadInfo.getState()) {
            case DownloadInfo.STATE_INIT:
            case DownloadInfo.STATE_EXCEPTION:
            case DownloadInfo.STATE_WAITING:
                viewHolder.speedText.setVisibility(View.GONE);
                viewHolder.statusText.setVisibility(View.VISIBLE);
                viewHolder.statusText.setText(this.context.getString(R.string.queue));
                viewHolder.stateImage.setImageResource(R.drawable.download_listitem_wait);
                viewHolder.progressBar.setProgress(downloadInfo.getProgress());
                viewHolder.stateImage.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.GONE);
                break;
            case DownloadInfo.STATE_DOWNLOADING:
                // In edit mode a downloading task is drawn with the queue icon and text, not its
                // ring and speed.
                if (this.editable) {
                    viewHolder.stateImage.setVisibility(View.VISIBLE);
                    viewHolder.stateImage.setImageResource(R.drawable.download_listitem_wait);
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.speedText.setVisibility(View.GONE);
                    viewHolder.statusText.setVisibility(View.VISIBLE);
                    viewHolder.statusText.setText(this.context.getString(R.string.queue));
                } else {
                    viewHolder.stateImage.setVisibility(View.GONE);
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.speedText.setVisibility(View.VISIBLE);
                    viewHolder.statusText.setVisibility(View.GONE);
                    viewHolder.speedText.setText(downloadInfo.speed + "/S");
                    // Clears the icon so a recycled row doesn't keep its old image while hidden.
                    viewHolder.stateImage.setImageResource(0);
                }
                viewHolder.progressBar.setProgress(downloadInfo.getProgress());
                break;
            case DownloadInfo.STATE_FINISH:
                // Only posts message 1, which the handler drops as not MSG_STATE_CHANGE, so a
                // finished task's row keeps the views it last had.
                this.handler.sendEmptyMessage(1);
                break;
            case DownloadInfo.STATE_PAUSE:
                viewHolder.speedText.setVisibility(View.GONE);
                viewHolder.statusText.setVisibility(View.VISIBLE);
                // Same exception ids as in setDownloadingChange: 4, 5 and 12 get the confirm text
                // and the download2 icon.
                if (downloadInfo.getExceptionId() == 4 || downloadInfo.getExceptionId() == 5 || downloadInfo.getExceptionId() == 12) {
                    viewHolder.statusText.setText(this.context.getString(R.string.need_confirm));
                    viewHolder.stateImage.setImageResource(R.drawable.download2);
                    viewHolder.progressBar.setProgress(downloadInfo.getProgress());
                    viewHolder.stateImage.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.setVisibility(View.GONE);
                } else {
                    viewHolder.statusText.setText(this.context.getString(R.string.pause_download));
                    viewHolder.stateImage.setImageResource(R.drawable.btn_download_stop);
                    viewHolder.progressBar.setProgress(downloadInfo.getProgress());
                    viewHolder.stateImage.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.setVisibility(View.GONE);
                }
                break;
            case 4:
                viewHolder.speedText.setVisibility(View.GONE);
                viewHolder.statusText.setVisibility(View.VISIBLE);
                viewHolder.statusText.setText(this.context.getString(R.string.transform_download));
                viewHolder.stateImage.setImageResource(R.drawable.btn_download_stop);
                viewHolder.progressBar.setProgress(downloadInfo.getProgress());
                viewHolder.stateImage.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void showDeIcon(TextView textView, DownloadInfo downloadInfo) {
        // The device class flag decides between a quality label plus size and the size alone.
        if (Youku.isHighEnd) {
            showHighEndIcon(textView, downloadInfo);
        } else {
            showLowEndIcon(textView, downloadInfo);
        }
    }

    private void showHighEndIcon(TextView textView, DownloadInfo downloadInfo) {
        String label = "";
        // Maps getFormat to a label: 2, 3 or 5 give 标清; 1 or 4 give 高清; 7 gives 超清; 8 defers to
        // getTudouFormat (0 or 2 give 标清, 3 gives 高清, 4 or 5 give 超清). Any other value leaves the
        // label empty. For example, format 8 with tudou format 3 gives "高清 " followed by
        // Util.formatSize of the size.
        if (2 == downloadInfo.getFormat() || 3 == downloadInfo.getFormat() || 5 == downloadInfo.getFormat()) {
            label = "标清 ";
        } else if (1 == downloadInfo.getFormat() || 4 == downloadInfo.getFormat()) {
            label = "高清 ";
        } else if (7 == downloadInfo.getFormat()) {
            label = "超清 ";
        } else if (8 == downloadInfo.getFormat()) {
            if (downloadInfo.getTudouFormat() == 0 || downloadInfo.getTudouFormat() == 2) {
                label = "标清 ";
            } else if (downloadInfo.getTudouFormat() == 3) {
                label = "高清 ";
            } else if (downloadInfo.getTudouFormat() == 4) {
                label = "超清 ";
            } else if (downloadInfo.getTudouFormat() == 5) {
                label = "超清 ";
            }
        }
        if (textView != null) {
            StringBuilder builder = new StringBuilder().append(label);
            // A size of 0 shows only the label, with its trailing space.
            String formatSize = (downloadInfo == null || downloadInfo.getSize() == 0) ? "" : Util.formatSize(downloadInfo.getSize());
            textView.setText(builder.append(formatSize).toString());
        }
    }

    private void showLowEndIcon(TextView textView, DownloadInfo downloadInfo) {
        // Writes the size alone, and only when getFormto is non-empty; otherwise the text view
        // keeps its previous content.
        if (!TextUtils.isEmpty(downloadInfo.getFormto()) && textView != null) {
            String formatSize;
            if (downloadInfo == null || downloadInfo.getSize() == 0) {
                formatSize = "";
            } else {
                formatSize = Util.formatSize(downloadInfo.getSize());
            }
            textView.setText(formatSize);
        }
    }

    @Override
    public int getCount() {
        // A null or empty list both give 0 rows.
        return (this.downloadingList_show == null || this.downloadingList_show.size() == 0) ? 0 : this.downloadingList_show.size();
    }

    /**
     * The video id is compared ignoring case. When nothing matches, this returns 0, which looks
     * the same as a match on the first row. A null vid throws once the list is non-empty.
     */
    public int getIdByPos(String vid) {
        if (this.downloadingList_show != null) {
            for (int i = 0; i < this.downloadingList_show.size(); i++) {
                if (vid.equalsIgnoreCase(this.downloadingList_show.get(i).videoid)) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed as an Integer, not the DownloadInfo at it.
        return Integer.valueOf(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they change whenever the list changes.
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder initViewHolder;
        try {
            // A null view means a new row to inflate; otherwise the holder stored by
            // initViewHolder is reused.
            if (view == null) {
                view = this.mInflater.inflate(R.layout.download_listitem, viewGroup, false);
                initViewHolder = initViewHolder(view);
            } else {
                initViewHolder = (ViewHolder) view.getTag();
            }
            DownloadInfo downloadInfo = this.downloadingList_show.get(i);
            // Tags are set before drawing, so the handler's lookups point at this row's current
            // task.
            setItemViewTag(initViewHolder, downloadInfo);
            setDownloadingText(initViewHolder, downloadInfo);
            if (this.editable) {
                initViewHolder.checkLayout.setVisibility(View.VISIBLE);
                // A task is checked only when the shared deleteList holds its task id; the
                // checkbox tag "none" or "delete" records which image was drawn.
                if (this.deleteList == null || !this.deleteList.containsItem(downloadInfo.getTaskId())) {
                    initViewHolder.checkBox.setImageResource(R.drawable.middle_buttons_download_button_normal);
                    initViewHolder.checkBox.setTag("none");
                } else {
                    initViewHolder.checkBox.setImageResource(R.drawable.middle_buttons_download_button_selected_pressed_version);
                    initViewHolder.checkBox.setTag("delete");
                }
            } else {
                initViewHolder.checkLayout.setVisibility(View.GONE);
            }
            return view;
        } catch (Exception e) {
            return view;
        }
    }

    public boolean isEdit() {
        return this.editable;
    }

    public void refresh() {
        // Rebinds all visible rows from downloadingList_show.
        notifyDataSetChanged();
    }

    public void setData(ArrayList<DownloadInfo> arrayList, HashMap<String, ArrayList<DownloadInfo>> hashMap) {
        // Clones the list like the constructor does, but a null list throws here. The map is kept
        // as given, even null, which cacheInfomation treats as having no tasks.
        this.downloadingList_show = (ArrayList) arrayList.clone();
        this.downloadingList_Map = hashMap;
    }

    public void setEdit(boolean editable) {
        // Takes effect on the next getView; call refresh to redraw rows already shown.
        this.editable = editable;
    }

    public void setInFolder(boolean inFolder) {
        this.isInFolder = inFolder;
    }

    public void setUpdate(DownloadInfo downloadInfo) {
        // The list entry is replaced first, so a later full rebind shows the same state the
        // handler draws.
        setUpdateList(downloadInfo);
        // Posted rather than drawn here: the view work runs on the thread that created the
        // handler, so this may be called from another thread.
        Message msg = Message.obtain();
        msg.what = MSG_STATE_CHANGE;
        msg.obj = downloadInfo;
        this.handler.sendMessage(msg);
    }

    public void setUpdateList(DownloadInfo downloadInfo) {
        // Matches by taskId and replaces only the first match; a task not in the list is ignored.
        // A null taskId on the incoming info throws once the list is non-empty.
        int size = this.downloadingList_show.size();
        for (int i = 0; i < size; i++) {
            DownloadInfo listed = this.downloadingList_show.get(i);
            if (downloadInfo.taskId.equals(listed.taskId)) {
                this.downloadingList_show.set(i, downloadInfo);
                return;
            }
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        // A null observer is ignored instead of being passed to the superclass.
        if (dataSetObserver != null) {
            super.unregisterDataSetObserver(dataSetObserver);
        }
    }
    public void setDownloadingList(ArrayList<DownloadInfo> list) {
        // Unlike setData and the constructor, this keeps the caller's list itself, so the caller's
        // later changes show up in the rows.
        this.downloadingList_show = list;
    }

    /** Redraws when the number of tasks is no longer the one shown. */
    public void setSize(int size) {
        // For example, 5 rows shown and 4 reported triggers a redraw; equal counts redraw nothing,
        // even if the tasks differ.
        if (size != getCount()) {
            notifyDataSetChanged();
        }
    }

    /** A tap on a task: a running or waiting one pauses, any other starts. */
    public void startTask(DownloadInfo info) {
        int state = info.getState();
        // Tasks are addressed by videoid here, while setUpdateList matches entries by taskId.
        if (state == DownloadInfo.STATE_DOWNLOADING || state == DownloadInfo.STATE_WAITING) {
            DownloadManager.getInstance().pauseDownload(info.videoid);
        } else {
            DownloadManager.getInstance().startDownload(info.videoid);
        }
    }

    /** Stops drawing the tasks' progress, before they are deleted. */
    public void stopAllTask() {
        // A null token removes every pending message and callback, so state changes already queued
        // are dropped and never drawn.
        this.handler.removeCallbacksAndMessages(null);
    }

    /** Deletes the tasks and their files, and takes them off the list. */
    public void deleteList(List<DownloadInfo> list) {
        // remove relies on DownloadInfo equality, so a row goes only if the list holds an entry
        // equal to the given info. The caller still calls refresh to redraw.
        for (DownloadInfo info : list) {
            DownloadManager.getInstance().deleteDownloading(info.videoid);
            this.downloadingList_show.remove(info);
        }
    }
}
