/*
 * Runs the shake-to-match screen: CrashManager reports shakes, GetLocalGPS keeps a location fix,
 * and each shake sends the current latitude and longitude to the crash URL. Whatever the outcome,
 * CrashResultAcitvity is opened, and the reply is attached only when its status is 1. Shake
 * handling is switched off while a request is in flight and switched back on in onResume, so one
 * shake yields one request.
 */
package com.eltevel.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.ui.activity.CrashManager;
import com.eltevel.ui.activity.CrashResultAcitvity;
import com.youku.http.TudouURLContainer;
import com.youku.network.DataCallBack;
import com.youku.network.DegradableException;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestException;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuFragment;
import com.youku.util.GetLocalGPS;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.Crash;
import com.youku.widget.YoukuLoading;
import com.syravel.apps.R;

public class CrashFragment extends YoukuFragment {
    private String tag = "CrashActivity";
    /**
     * Copied from GetLocalGPS's static fields when a shake is handled, not when the fragment
     * starts.
     */
    private double latitude = 0;
    private double longitude = 0;
    private GetLocalGPS localGPS;
    CrashManager mCrashManager = null;
    private Crash crash;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_crash, container, false);
        initTitle(mView);
        localGPS = new GetLocalGPS(getActivity());
        mCrashManager = new CrashManager(getActivity());
        // The detector is started once per view; onResume only re-enables it.
        mCrashManager.start(mOnShakeListener);
        return mView;
    }

    @Override
    public void onDestroy() {
        // Location updates are stopped and the detector shut down with the fragment, so no shake
        // or fix is delivered after it is gone.
        localGPS.stopGetLL();
        super.onDestroy();
        mCrashManager.stop();
        mCrashManager = null;
    }

    @Override
    public void onResume() {
        // Re-enables shakes after coming back from the result screen, since crash() turns them
        // off.
        mCrashManager.setEnable(true);
        localGPS.startGetLL();
        super.onResume();

    }




    CrashManager.OnShakeListener mOnShakeListener = new CrashManager.OnShakeListener() {

        @Override
        public void onShake() {
            crash();
        }
    };

    private void crash() {
        // With no network the detector stays enabled, so the user can simply shake again.
        if (!Util.hasInternet()) {
            Util.showTips(R.string.dialog_message2);
            mCrashManager.setEnable(true);
        } else {
            // When Util.isGoOn rejects the "crash" key, the method returns before disabling the
            // detector or sending anything.
            if (!Util.isGoOn("crash")) {
                return;
            }
            mCrashManager.setEnable(false);
            YoukuLoading.show(getActivity(),false);
            // Cleared before each request, so a failure always forwards null rather than an older
            // result.
            crash = null;
            latitude = GetLocalGPS.mLocGPS_latitude;
            longitude = GetLocalGPS.mLocGPS_longitude;
            IHttpRequest mHttpRequest = YoukuService.getService(IHttpRequest.class,true);
            String url = TudouURLContainer.getCrashUrl(latitude, longitude);
            Logger.d(tag, "url:" + url);
            mHttpRequest.request(new HttpIntent(url), new DataCallBack<Crash>() {

                @Override
                public void onSuccess(Crash obj) {
                    crash = obj;
                    YoukuLoading.dismiss();
                    goResultActivity(crash);
                }

                @Override
                public void onFailure(HttpIntent httpIntent, DegradableException e) {
                    YoukuLoading.dismiss();
                    // On failure the crash field is null, as it is cleared when each shake
                    // sends its request.
                    goResultActivity(crash);
                }

                @Override
                public void onFailure(HttpIntent httpIntent, HttpRequestException e) {
                    YoukuLoading.dismiss();
                    goResultActivity(crash);
                }
            });
        }
    }


    private void goResultActivity(Crash crash) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CrashResultAcitvity.class);
        // Only a reply with status 1 is attached, under "crash"; any other reply, or none, opens
        // the result screen with no extra.
        if (crash != null && crash.status == 1) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("crash", crash);
            intent.putExtras(bundle);
        }
        // 0 is Activity.RESULT_CANCELED.
        getActivity().setResult(0);
        Youku.startActivity(getActivity(), intent);
    }
    private void initTitle(View mView){
        Util.showsStatusBarView(mView.findViewById(R.id.status_view));
        ImageView back = (ImageView) mView.findViewById( R.id.img_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        TextView txt_title = (TextView) mView.findViewById(R.id.txt_title);
        txt_title.setText(R.string.crash);
    }
}
