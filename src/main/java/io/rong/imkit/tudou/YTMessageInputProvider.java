/*
 * An input provider whose view is a single button from the rc_wi_vo_provider layout. All touches
 * on that button are consumed, and no action follows. The switch icon is the smiley drawable, and
 * onAttached converts 70 dp to pixels for mOffsetLimit. The other lifecycle hooks do nothing
 * beyond the superclass.
 */
package io.rong.imkit.tudou;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.fragment.MessageInputFragment;
import io.rong.imkit.widget.InputView;
import io.rong.imkit.widget.provider.InputProvider;

public class YTMessageInputProvider extends InputProvider.MainInputProvider implements View.OnTouchListener {


    LayoutInflater mInflater;

    Button mVoiceBtn;
    float mOffsetLimit;

    public YTMessageInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainSwitchDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rc_ic_smiley);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, InputView view) {
        mInflater = inflater;
        // With a non-null container, inflate attaches the layout to it and returns the container
        // itself, so the button lookup searches the whole container.
        View rootView = inflater.inflate(R.layout.rc_wi_vo_provider, container);
        mVoiceBtn = (Button) rootView.findViewById(android.R.id.button1);
        mVoiceBtn.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public void onSwitch(Context context) {

    }

    @Override
    public void onAttached(MessageInputFragment fragment, InputView view) {
        super.onAttached(fragment, view);
        // 70 dp in pixels, so a screen density of 2.0 gives 140.
        mOffsetLimit = fragment.getActivity().getResources().getDisplayMetrics().density * 70;
    }

    @Override
    public void onDetached() {
        super.onDetached();
    }

    @Override
    public void onInactive(Context context) {

    }

    @Override
    public void onActive(Context context) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the button, so neither the button's own click
        // handling nor any other listener acts on it.
        return true;
    }
}
