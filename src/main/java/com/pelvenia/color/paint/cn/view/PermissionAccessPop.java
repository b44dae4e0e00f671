/*
 * Shows a popup that fills the window and hands clicks on its two buttons to a listener set after
 * construction.
 */
package com.pelvenia.color.paint.cn.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pelvenia.color.paint.cn.R;
import com.pelvenia.color.paint.cn.thirdparty.PermissionConfig;

/** The consent pop over the splash: the permission text with allow and reject. */
public class PermissionAccessPop extends PopupWindow {

    public interface IPermissionAccessListener {
        void onClickAllow();

        void onClickReject();
    }

    private IPermissionAccessListener mListener;

    public PermissionAccessPop(Activity activity, PermissionConfig config) {
        // The layout is inflated with no parent, and the popup is sized MATCH_PARENT both ways to
        // cover the whole window.
        super(activity.getLayoutInflater().inflate(R.layout.pop_permission_access_splash, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = getContentView();
        // The listener is read when the click happens, so setClickListener must run before the pop
        // can be clicked.
        view.findViewById(R.id.btn_allow).setOnClickListener(v -> mListener.onClickAllow());
        view.findViewById(R.id.tv_reject).setOnClickListener(v -> mListener.onClickReject());
    }

    public void setClickListener(IPermissionAccessListener listener) {
        mListener = listener;
    }
}
