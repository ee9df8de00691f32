/*
 * Stand-in for part of the IM SDK's UI kit, which no registry serves: a small working replacement
 * with only the members that the app calls.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.InputView;

/** The text input bar: a field and a send button. */
public class TextInputProvider extends InputProvider.MainInputProvider {

    public interface OnSendButtonClickListener {
        boolean onSendToggleClick(View v, String text);
    }

    private OnSendButtonClickListener listener;

    public TextInputProvider(RongContext context) {
        super(context);
    }

    public void setOnSendButtonClickListener(OnSendButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Drawable obtainSwitchDrawable(Context context) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, InputView view) {
        Context context = container.getContext();
        LinearLayout bar = new LinearLayout(context);
        final EditText field = new EditText(context);
        Button send = new Button(context);
        send.setText("发送");
        bar.addView(field, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String text = field.getText().toString();
                if (listener == null || !listener.onSendToggleClick(v, text)) {
                    RongIM.getInstance().sendText(text);
                }
                field.setText("");
            }
        });
        container.addView(bar);
        return bar;
    }

    @Override
    public void onSwitch(Context context) {
    }

    @Override
    public void onActive(Context context) {
    }

    @Override
    public void onInactive(Context context) {
    }
}
