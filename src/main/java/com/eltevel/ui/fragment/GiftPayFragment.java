/*
 * Gift payment screen: the user picks how many of one gift to send, sees the total price and
 * popularity, then an order is created over HTTP and paid through Alipay's PayTask. Gift data
 * comes from the hosting activity's intent extras, read once in onCreateView through initViews.
 * Every network, payment and hold-to-repeat result is posted to MyHandler as one of the int codes
 * below, so view changes run on the handler's thread, and onPause clears all of them from the
 * queue. A full-screen cover view is shown while an order is requested and hidden when the request
 * or payment resolves.
 */
package com.eltevel.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.android.app.pay.PayTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.eltevel.ui.activity.BaseActivity;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuFragment;
import com.youku.util.JsonUtils;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.GiftBean.Data;
import com.youku.vo.GiftBean.Data.PresentItem;
import com.youku.widget.GiftPaySuccessView;
import com.syravel.apps.R;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;

public class GiftPayFragment extends YoukuFragment implements OnClickListener,
        TextWatcher, GiftPaySuccessView.OnAnimationListener , View.OnTouchListener {

    /**
     * Message codes for MyHandler; each case in handleMessage is keyed by one of these values.
     */
    private static final int GET_ORDER_INFO_SUCCESS = 1;
    private static final int GET_ORDER_INFO_FAILED = 2;
    public static final int ALI_PAY_SUCCESS = 3;
    public static final int ALI_PAY_FAILED = 4;
    public static final int SHOW_PAY_SUCCESS_ANIMATION = 5;
    public static final int Hide_PAY_SUCCESS_ANIMATION = 6;
    private static final int ADD_BUTTON_CLICK = 7;
    private static final int MINUS_BUTTON_CLICK = 8;
    private GiftPaySuccessView mPaySuccessView;

    private static final String PAY_CHANNEL_ALIPAY_ACTION_TYPE = "orderToGateway";
    private static final String PAY_CHANNEL_ALIPAY = "00500130";
    private static final String PAY_CHANNEL_WECHAT = "00700231";
    private View mCoverView;

    /**
     * 礼物图标
     */
    private ImageView mGiftImg;

    /**
     * 礼物价格
     */
    private TextView mGiftMoney;

    /**
     * 礼物数量
     */
    private EditText mGiftNumEt;

    /**
     * 立即支付
     */
    private TextView mPayBtn;

    private Data mData;

    private PresentItem mGiftItem;
    private String mItemCode;
    private TextView mPopTipsTv;
    private TextView mPopTv;
    private View mPopLayout;

    private ImageView mAddImg;
    private ImageView mMinusImg;

    /**
     * Switches a text button between clickable with the gift_item_bg background and disabled with
     * another background; afterTextChanged uses it to lock the pay button while the count is empty
     * or invalid.
     */
    public static void setTextEnable(TextView textView, boolean enable) {
        if(enable){
            textView.setEnabled(true);
            textView.setClickable(true);
            textView.setBackgroundResource(R.drawable.gift_item_bg);
        }else{
            textView.setBackgroundResource(2131296454);
            textView.setEnabled(false);
            textView.setClickable(false);
        }

    }

    private MyHandler mHandler = new MyHandler(this);

    /**
     * Holds the fragment only through a WeakReference, so delayed messages still in the queue do
     * not keep a closed fragment alive; once it is collected every message is ignored.
     */
    private static class MyHandler extends Handler {
        WeakReference<GiftPayFragment> mWeakReference;

        MyHandler(GiftPayFragment pPayFragment) {
            mWeakReference = new WeakReference<GiftPayFragment>(pPayFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mWeakReference.get() == null) {
                return;
            }
            switch (msg.what) {
                // msg.obj holds the raw order response string, which is handed to aliPay
                // unchanged.
                case GET_ORDER_INFO_SUCCESS:
                    mWeakReference.get().mCoverView.setVisibility(View.GONE);
                    mWeakReference.get().aliPay((String) msg.obj);
                    break;
                case SHOW_PAY_SUCCESS_ANIMATION:
                    mWeakReference.get().mCoverView.setVisibility(View.VISIBLE);
                    mWeakReference.get().mPaySuccessView.setVisibility(View.VISIBLE);
                    mWeakReference.get().mPaySuccessView.startAnimation();
                    break;
                case ALI_PAY_SUCCESS:
                    mWeakReference.get().mCoverView.setVisibility(View.GONE);
                    mWeakReference.get().mPaySuccessView.setVisibility(View.VISIBLE);
                    mWeakReference.get().mPaySuccessView.startAnimation();
                    break;
                case ALI_PAY_FAILED:
                    mWeakReference.get().mCoverView.setVisibility(View.GONE);
                    Util.showTips("支付失败");
                    break;
                case Hide_PAY_SUCCESS_ANIMATION:
                    mWeakReference.get().mPaySuccessView.setVisibility(View.GONE);
                    break;
                case GET_ORDER_INFO_FAILED:
                    mWeakReference.get().mCoverView.setVisibility(View.GONE);
                    Util.showTips("订单获取失败，请重新再试");
                    break;
                // Self-repeating step: while the button is held, one is added and the same message
                // is queued again 50 ms later, so holding for one second adds about 20; releasing
                // clears isDown and the loop stops at the next message.
                case ADD_BUTTON_CLICK:
                    if (mWeakReference.get().isDown){
                        setAddValue(mWeakReference.get(), 1);
                        sendEmptyMessageDelayed(ADD_BUTTON_CLICK, 50);
                    }
                    break;
                case MINUS_BUTTON_CLICK:
                    if (mWeakReference.get().isDown){
                        setAddValue(mWeakReference.get(), -1);
                        this.sendEmptyMessageDelayed(MINUS_BUTTON_CLICK, 50);
                    }
                    break;
            }
        }

        /**
         * An empty text or one starting with 0 becomes "1" whatever the delta. Otherwise the delta
         * is added with a floor of 1, e.g. "1" minus 1 stays "1". There is no upper bound here:
         * "1000" plus 1 becomes "1001", and the resulting afterTextChanged call puts it back to
         * 1000 with a tip.
         */
        private void setAddValue(GiftPayFragment fragment, int temp){
            String s = fragment.mGiftNumEt.getText().toString();
            if (TextUtils.isEmpty(s) || s.startsWith("0"))
                fragment.mGiftNumEt.setText("1");
            else {
                int i = Integer.parseInt(s);
                i = i+temp;
                if (i < 1)
                    i = 1;

                fragment.mGiftNumEt.setText(String.valueOf(i));
            }
            // Keeps the cursor after the last digit after each programmatic change.
            fragment.mGiftNumEt.setSelection(fragment.mGiftNumEt.getText().length());
        }
    }
    /**
     * Set by onTouch on press and cleared on release or cancel; the handler's repeat loops read it
     * to decide whether to continue.
     */
    private boolean isDown;

    /**
     * Requires the intent extras item_code, gift_data_bean and gift_index; gift_index must be a
     * valid position in presentItems, and its default of -1 is not.
     */
    private void initViews(View view) {
        mItemCode = getActivity().getIntent().getStringExtra("item_code");
        mData = getActivity().getIntent().getParcelableExtra("gift_data_bean");
        int giftIndex = getActivity().getIntent().getIntExtra("gift_index", -1);
        int imgResourceId = getActivity().getIntent().getIntExtra("gift_resource_id", 0);
        TextView title = (TextView) view.findViewById(R.id.title_text);
        mGiftItem = mData.presentItems.get(giftIndex);
        title.setText("送礼-" + mGiftItem.presentName);
        view.findViewById(R.id.title_left_img).setOnClickListener(this);
        mGiftImg = (ImageView) view.findViewById(R.id.gift_pay_img);
        mGiftImg.setImageResource(imgResourceId);
        mGiftNumEt = (EditText) view.findViewById(R.id.gift_num_et);
        // Listener is attached before the setText("1") call below, so that call runs
        // afterTextChanged and fills in the price and popularity for one gift.
        mGiftNumEt.addTextChangedListener(this);
        mPayBtn = (TextView) view.findViewById(R.id.gift_pay_btn);
        mPayBtn.setOnClickListener(this);
        mGiftNumEt.setSelection(mGiftNumEt.getText().length());
        mGiftMoney = (TextView) view.findViewById(R.id.gift_pay_money);

        // These views must be found before setText("1"), since afterTextChanged writes to them
        // during that call.
        mPopTv = (TextView) view.findViewById(R.id.gift_pay_pop_tv);
        mPopTipsTv = (TextView) view.findViewById(R.id.gift_pay_pop_tips_tv);
        mPopLayout = view.findViewById(R.id.gift_pay_pop_layout);
        mGiftNumEt.setText("1");
        mPaySuccessView = (GiftPaySuccessView) view.findViewById(R.id.gift_pay_success_view);
        mPaySuccessView.setOnAnimationListener(this);
        mCoverView = view.findViewById(R.id.cover);
        // Clicks on the cover match no case in onClick, so the cover only absorbs touches while an
        // order is in progress.
        mCoverView.setOnClickListener(this);
        mCoverView.setVisibility(View.GONE);
        // Focuses the count field, moves the cursor to the end and opens the soft keyboard so the
        // count can be typed at once.
        mGiftNumEt.requestFocus();

        mGiftNumEt.setSelection(mGiftNumEt.getText().length());
        Util.showSoftInput(getActivity(), mGiftNumEt);

        mMinusImg = (ImageView) view.findViewById(R.id.gift_minus_img);
        mMinusImg.setOnTouchListener(this);
        mAddImg = (ImageView) view.findViewById(R.id.gift_add_img);
        mAddImg.setOnTouchListener(this);

    }

    /**
     * The pay button is enabled only after afterTextChanged accepts a count between 1 and 1000,
     * and these checks repeat that range before ordering.
     */
    private void pay() {
        int count = Integer.parseInt(mGiftNumEt.getText().toString());
        if (count == 0){
            Util.showTips("填写错误");
            return;

        }else if (count > 1000){
            Util.showTips("亲你酱紫，其实我们是拒绝的");
            return;

        }
        // Cancels any pending hold-to-repeat step so the count cannot change while the order is
        // being created.
        mHandler.removeMessages(ADD_BUTTON_CLICK);
        mHandler.removeMessages(MINUS_BUTTON_CLICK);
        getOrderInfo(mGiftNumEt.getText().toString(), mGiftItem, mData, mItemCode);
    }


    private void setImage(final ImageView imageView, String imageUrl) {
        ImageLoader imageWorker = ((BaseActivity) getActivity()).getImageWorker();
        imageWorker.loadImage(imageUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    imageView.setImageBitmap(loadedImage);
                }
            }
        });
    }


    @Override
    public void afterTextChanged(Editable s) {
        // Calling setText from here fires this method again with the new text, so each branch that
        // rewrites the field finishes its work in that nested call.
        String string = mGiftNumEt.getText().toString();
        if (string.startsWith("0")) {
            // Strips leading zeros, e.g. "007" becomes "7"; "0" becomes empty, which on the nested
            // call disables pay and shows ￥0.00.
            string = string.replaceAll("^(0+)", "");
            mGiftNumEt.setText(string);
        } else if (!TextUtils.isEmpty(string)) {
            try {
                int count = Integer.parseInt(string);
                if (count > 1000){
                    mGiftNumEt.setText(String.valueOf(1000));
                    mGiftNumEt.setSelection(mGiftNumEt.getText().length());
                    Util.showTips("亲你酱紫，其实我们是拒绝的");
                }else {
                    // Total is price times count in "#.00" form, e.g. price "2.5" and count 3 give
                    // ￥7.50; popularity "10" and count 5 show 50.
                    double price = Double.parseDouble(mGiftItem.price);
                    DecimalFormat decimalFormat = new DecimalFormat("#.00");
                    String money = decimalFormat.format(price * count);
                    mGiftMoney.setText("￥" + money);

                    long popularity = Long.parseLong(mGiftItem.popularity);
                    mPopTv.setText(String.valueOf(popularity * count));
                    // Tip tiers by count: 10 and above, 5 to 9, 2 to 4, and exactly 1.
                    if(count > 9){
                        mPopTipsTv.setText("人气值~ 土豪，么么哒！");
                    }else if(count>4){
                        mPopTipsTv.setText("人气值~ 任性一下，没什么大不了");
                    }else if(count>1){
                        mPopTipsTv.setText("人气值~ 少年，看好你");
                    }else{
                        mPopTipsTv.setText("人气值~ 矮油，给力哦");
                    }
                    mPopLayout.setVisibility(View.VISIBLE);
                    setTextEnable(mPayBtn, true);
                }

            }catch (NumberFormatException e){
                Util.showTips("亲你酱紫，其实我们是拒绝的");
                setTextEnable(mPayBtn, false);
                mGiftMoney.setText("￥0.00");
                mPopLayout.setVisibility(View.INVISIBLE);
                e.printStackTrace();
            }
        } else {
            setTextEnable(mPayBtn, false);
            mGiftMoney.setText("￥0.00");
            mPopLayout.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are set up right after inflation, so the intent extras are read and the first
        // price shown before the view is returned.
        View view = inflater.inflate(R.layout.fragment_gift_pay, container, false);
        initViews(view);
        return view;
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_img:
                getActivity().finish();
                break;
            case R.id.gift_pay_btn:
                // Pay runs only when Util.isGoOn allows it for the "gift_pay" key with 1000, and
                // only when a network connection is present.
                if (Util.isGoOn("gift_pay",1000)){
                    if(!Util.hasInternet()){
                        Util.showTips("当前无网络连接，请检查您的网络");
                    }else {
                        pay();
                    }
                }
                break;
        }
    }

    @Override
    public void onAnimationEnd() {
        // Keeps the success view up for two more seconds after its animation, then hides it
        // through the handler.
        mHandler.sendEmptyMessageDelayed(Hide_PAY_SUCCESS_ANIMATION, 2000);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Drops every queued message code, which also ends any hold-to-repeat loop left running
        // when the screen is paused.
        mHandler.removeMessages(GET_ORDER_INFO_SUCCESS);
        mHandler.removeMessages(GET_ORDER_INFO_FAILED);
        mHandler.removeMessages(ALI_PAY_SUCCESS);
        mHandler.removeMessages(ALI_PAY_FAILED);
        mHandler.removeMessages(SHOW_PAY_SUCCESS_ANIMATION);
        mHandler.removeMessages(Hide_PAY_SUCCESS_ANIMATION);
        mHandler.removeMessages(ADD_BUTTON_CLICK);
        mHandler.removeMessages(MINUS_BUTTON_CLICK);
    }

    /**
     * Reports two analytics events, the gift name and "num", the integer part of payMoney;
     * getOrderInfo passes the gift count here. Any exception is caught and printed, so reporting
     * never stops the order.
     */
    private void statistical(PresentItem item,double payMoney) {
        try {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("type", item.presentName);
            Util.unionOnEvent("t1.find_theshow.choosegiftclick", hashMap);

            HashMap<String, String> hashMap2 = new HashMap<String, String>();
            hashMap2.put("num", String.valueOf((int) payMoney));
            Util.unionOnEvent("t1.find_theshow.donate",hashMap2);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getOrderInfo(String count, PresentItem presentItem, Data data, String itemCode) {
        if (TextUtils.isEmpty(count))
            return;
        // Cover goes up before the request; each result path in the handler hides it again.
        mCoverView.setVisibility(View.VISIBLE);
        int payCount = Integer.parseInt(count);
        double price = Double.parseDouble(presentItem.price);
        double payMoney = payCount * price;
        statistical(presentItem,payCount);
        BigDecimal bigDecimal = new BigDecimal(payMoney);
        // Rounds the total half-up to two decimals before sending, e.g. 7 × 0.1 gives
        // 0.7000000000000001, which becomes 0.7 and is sent as "0.7".
        double doubleValue = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        Logger.d("alder", "payMoney = " + doubleValue);
        String url = TudouURLContainer.getGiftOrderUrl();
        // Posts the amount, the Alipay channel and action type, item code, widget id, gift id and
        // count to the gift order URL.
        YoukuService.getService(IHttpRequest.class, true).request(new HttpIntent(url, "POST", true,
                TudouURLContainer.getGiftOrderPostData(String.valueOf(doubleValue), PAY_CHANNEL_ALIPAY, PAY_CHANNEL_ALIPAY_ACTION_TYPE,itemCode, data.widgetId,
                        presentItem.presentId,String.valueOf(payCount))), new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                // Results go through mHandler, so view changes run on the thread that created the
                // fragment. An order with its trade_id is attached, and the handler hides the cover
                // and pays it; a refused one takes the failed-order path.
                if (TextUtils.isEmpty(JsonUtils.getJsonString(JsonUtils.loadJson(httpRequestManager.getDataString()), "trade_id"))) {
                    mHandler.sendEmptyMessage(GET_ORDER_INFO_FAILED);
                    return;
                }
                Message msg = mHandler.obtainMessage(GET_ORDER_INFO_SUCCESS);
                msg.obj = httpRequestManager.getDataString();
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailed(String failReason) {
                mHandler.sendEmptyMessage(GET_ORDER_INFO_FAILED);
            }
        });
    }

    /** Pays the order through PayTask off the main thread. */
    private void aliPay(final String orderInfo) {
        // PayTask is built on the calling thread with the current activity, while its blocking pay
        // call runs on a new thread.
        final PayTask payTask = new PayTask(getActivity());
        new Thread() {
            @Override
            public void run() {
                String result = payTask.pay(orderInfo);
                // Only a result containing resultStatus={9000} counts as success; a null result or
                // any other status takes the failure path.
                mHandler.sendEmptyMessage(result != null && result.contains("resultStatus={9000}")
                        ? ALI_PAY_SUCCESS : ALI_PAY_FAILED);
            }
        }.start();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Press and hold on the plus or minus image drives the count: a press sets isDown and
        // sends one step at once, so a short tap changes the count by exactly one, and further
        // steps follow every 50 ms.
        switch (motionEvent.getAction()){
            case MotionEvent.ACTION_DOWN:
                isDown = true;
                if (view.getId() == R.id.gift_add_img){
                    mAddImg.setImageResource(R.drawable.gift_add_img_d);
                    mHandler.sendEmptyMessage(ADD_BUTTON_CLICK);
                }else {
                    mMinusImg.setImageResource(R.drawable.gift_minus_img_d);
                    mHandler.sendEmptyMessage(MINUS_BUTTON_CLICK);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing isDown stops the repeat loop; both images are reset because the release
                // may come from either button.
                isDown = false;
                mMinusImg.setImageResource(R.drawable.gift_minus_img);
                mAddImg.setImageResource(R.drawable.gift_add_img);
                // Returning true consumes the touch sequence so later move and up events reach
                // this listener.
                return true;
            default:
                return false;
        }
    }
}
