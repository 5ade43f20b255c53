/*
 * Overlay that inflates a loading layout into itself and shows one of three states: an animated
 * GIF while loading, a message with a retry button on failure, or a message without retry when
 * empty. loadingSucceed hides the whole overlay. Touches are consumed while intercept is true;
 * once it is false, any touch hides the overlay. Retry clicks go to the TryRefresh callback.
 */
package com.quavora.chat.webview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavora.chat.R;
import com.quavora.chat.webview.view.GifView;

public class ProgressLayout extends RelativeLayout implements View.OnClickListener {

    private GifView mGifView;
    private LinearLayout mLayout;
    private TextView refreshTx;
    private TextView loadingTx;
    private TryRefresh refresh;
    private RelativeLayout root;
    private Context context;

    /**
     * Starts true, so the overlay blocks input to views beneath it from creation.
     */
    private boolean intercept = true;

    private float alpha_value = 0F;

    public ProgressLayout(Context context) {
        this(context, null);
    }


    public ProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initialize();
    }

    private void initialize() {
        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.base_progress_layout, this);

        loadingTx = (TextView) findViewById(R.id.loading_tx);
        refreshTx = (TextView) findViewById(R.id.refresh_bt);
        mGifView = (GifView) findViewById(R.id.loadding_view);
        mLayout = (LinearLayout) findViewById(R.id.loadding_faild);
        root = (RelativeLayout) findViewById(R.id.root);


        // The listener's return value decides whether the event is consumed; with intercept false
        // even an ACTION_DOWN hides the overlay and is left unconsumed.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!ProgressLayout.this.intercept) {
                    ProgressLayout.this.loadingSucceed();
                }
                return intercept;
            }
        });
    }

    public void loadingStart() {
        this.setVisibility(View.VISIBLE);
        mLayout.setVisibility(View.GONE);
        mGifView.setVisibility(View.VISIBLE);
        refreshTx.setVisibility(View.GONE);
    }

    /**
     * The failure layout and GIF keep their visibility here; the next loadingStart or loadingFaild
     * sets them again.
     */
    public void loadingSucceed() {
        this.setVisibility(View.GONE);
        refreshTx.setVisibility(View.GONE);
    }

    public void loadingFaild(String info) {
        this.setVisibility(View.VISIBLE);
        mLayout.setVisibility(View.VISIBLE);
        mGifView.setVisibility(View.GONE);
        loadingTx.setText(info);
        refreshTx.setVisibility(View.VISIBLE);
        refreshTx.setOnClickListener(this);
    }

    /**
     * Same as the String overload, but the message is a string resource id resolved by
     * TextView.setText(int).
     */
    public void loadingFaild(int info) {
        this.setVisibility(View.VISIBLE);
        mLayout.setVisibility(View.VISIBLE);
        mGifView.setVisibility(View.GONE);
        loadingTx.setText(info);
        refreshTx.setVisibility(View.VISIBLE);
        refreshTx.setOnClickListener(this);
    }

    /**
     * Hides the retry button, so no TryRefresh call can start from this state.
     */
    public void loadEmpty(String noThisPerson) {
        this.setVisibility(View.VISIBLE);
        mLayout.setVisibility(View.VISIBLE);
        mGifView.setVisibility(View.GONE);
        loadingTx.setText(noThisPerson);
        refreshTx.setVisibility(View.GONE);

    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public void setAlpha(float alpha_value) {
        root.setAlpha(alpha_value);
    }

    public void setTryRefresh(TryRefresh tryRefresh) {
        this.refresh = tryRefresh;
    }

    public interface TryRefresh {
        public void toTryRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_bt:
            {
                // setTryRefresh must have been called before a failure state is shown, because
                // refresh is called without a null check.
                refresh.toTryRefresh();
            }
        }
    }
}
