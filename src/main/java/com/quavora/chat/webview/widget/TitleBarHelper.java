/*
 * Builds a full-screen FrameLayout that stacks a caller's layout under a title bar, for use as an
 * activity's content view. The user layout gets a top margin equal to the bar height, plus the
 * status bar height on API 19+. hideTitleBar, showTitleBar and setTitleBarOverly replace the user
 * layout's params to move it relative to the bar. The back button finishes the context, so it must
 * be an Activity.
 */
package com.quavora.chat.webview.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavora.chat.R;
import com.quavora.chat.webview.util.CommonUtil;
import com.quavora.chat.webview.util.SystemUtils;

public class TitleBarHelper {
    private LayoutInflater mInflater;
    private Context mContext;
    private TextView mTitle;
    private TextView mRightTxButton;
    private View mUserView;
    private RelativeLayout mTitleBar;
    private ImageView mLeftButton;
    private ImageView mRightButton;
    private FrameLayout mContentView;
    private FrameLayout mTitleBarRootLayout;
    private int mTitleBarHeight;
    private OnBackClick mOnBackClick;
    private OnTitleRightButtonClick mOnTitleRightButtonClick;

    /**
     * The container must exist before either child is added, and inflating the bar after the user
     * view puts it later in the child order, so the bar draws over the user view.
     */
    public TitleBarHelper(Context context, int resource) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        initContentView();
        initUserView(resource);
        initToolBar();
    }

    private void initContentView() {
        mContentView = new FrameLayout(mContext);
        ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(mLayoutParams);
    }

    private void initToolBar() {
        // Passing mContentView as root attaches the layout and returns the container itself, so
        // these lookups search both children.
        View toolBar = mInflater.inflate(R.layout.view_title_bar_layout, mContentView);
        mTitleBar = (RelativeLayout) toolBar.findViewById(R.id.titleBar);
        mTitleBarRootLayout = (FrameLayout) toolBar.findViewById(R.id.titleBarLayout);
        mTitle = (TextView) toolBar.findViewById(R.id.toolBar_title);
        mLeftButton = (ImageView) toolBar.findViewById(R.id.titleBar_leftButton);
        mRightButton = (ImageView) toolBar.findViewById(R.id.titleBar_rightButton);
        mRightTxButton = (TextView) toolBar.findViewById(R.id.titleBar_rightTxButton);

        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back callback runs first, then the keyboard is hidden and the Activity
                // finished; a non-Activity context makes the cast throw ClassCastException.
                if (null != mOnBackClick) {
                    mOnBackClick.onBack();
                }
                SystemUtils.hideInputWindow(mContext);
                ((Activity) mContext).finish();
            }
        });

        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnTitleRightButtonClick) {
                    mOnTitleRightButtonClick.onRightClick();
                }
            }
        });
        // Both right buttons share one callback field, so whichever setter ran last decides what
        // both do.
        mRightTxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnTitleRightButtonClick) {
                    mOnTitleRightButtonClick.onRightClick();
                }
            }
        });

        if (isCanTransparentStatusBar()) {
            // Pads the bar down so its content clears a translucent status bar; the user view's
            // margin adds the same amount.
            mTitleBarRootLayout.setPadding(0, CommonUtil.getStatusBarHeight(mContext), 0, 0);
        }
    }

    private void initUserView(int resource) {
        mUserView = mInflater.inflate(resource, null);
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mTitleBarHeight = (int) mContext.getResources().getDimension(R.dimen.title_bar_height);
        if (isCanTransparentStatusBar()) {
            // Example: a 48px bar with a 24px status bar gives a 72px margin; below API 19 it is
            // 48px.
            mLayoutParams.topMargin = mTitleBarHeight + CommonUtil.getStatusBarHeight(mContext);
        } else {
            mLayoutParams.topMargin = mTitleBarHeight;
        }
        mContentView.addView(mUserView, mLayoutParams);
    }

    /**
     * Drops the status bar part of the margin and lets the user view apply system window insets
     * itself.
     */
    public void setContentViewFitsSystemWindows() {
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLayoutParams.topMargin = mTitleBarHeight;
        mUserView.setLayoutParams(mLayoutParams);
        mUserView.setFitsSystemWindows(true);
    }

    public void setOnBackClickListener(OnBackClick onBackClickListener) {
        this.mOnBackClick = onBackClickListener;
    }

    public void setOnTitleRightTxButtonClick(String rightContent, OnTitleRightButtonClick onTitleRightButtonClick) {
        mRightTxButton.setVisibility(View.VISIBLE);
        mRightTxButton.setText(rightContent);
        this.mOnTitleRightButtonClick = onTitleRightButtonClick;
    }

    public void setOnTitleRightImageButtonClick(int rightbutton, OnTitleRightButtonClick onTitleRightButtonClick) {
        mRightButton.setVisibility(View.VISIBLE);
        mRightButton.setImageResource(rightbutton);
        this.mOnTitleRightButtonClick = onTitleRightButtonClick;
    }

    /**
     * Removes the margin so the user view runs under the bar; mutate keeps the zero alpha from
     * reaching other users of the same drawable.
     */
    public void setTitleBarOverly() {
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLayoutParams.topMargin = 0;
        mUserView.setLayoutParams(mLayoutParams);
        mTitleBarRootLayout.getBackground().mutate().setAlpha(0);
    }

    public void hideTitleLeftButton() {
        mLeftButton.setVisibility(View.GONE);
    }

    public void hideTitleBar() {
        mTitleBarRootLayout.setVisibility(View.GONE);
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mUserView.setLayoutParams(mLayoutParams);
    }

    /**
     * Recomputes the margin initUserView used, undoing hideTitleBar, setTitleBarOverly or
     * setContentViewFitsSystemWindows margins.
     */
    public void showTitleBar() {
        mTitleBarRootLayout.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (isCanTransparentStatusBar()) {
            mLayoutParams.topMargin = mTitleBarHeight + CommonUtil.getStatusBarHeight(mContext);
        } else {
            mLayoutParams.topMargin = mTitleBarHeight;
        }
        mUserView.setLayoutParams(mLayoutParams);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitleRight(String text) {
        mRightTxButton.setText(text);
    }

    public FrameLayout getContentView() {
        return mContentView;
    }

    public View getTitleBarLayout() {
        return mTitleBarRootLayout;
    }

    /**
     * Being protected it can be overridden; its result drives the bar padding and every user view
     * margin that includes the status bar.
     */
    protected boolean isCanTransparentStatusBar() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
    }

    public interface OnBackClick {
        public void onBack();
    }

    public interface OnTitleRightButtonClick {
        public void onRightClick();
    }
}
