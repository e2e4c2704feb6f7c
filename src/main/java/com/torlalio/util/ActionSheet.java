/*
 * List dialog built as a DialogFragment. Builder collects the titles, cancel label and
 * outside-touch flag into an arguments Bundle and attaches the listener straight to the fragment;
 * show then sets the arguments and shows the fragment under the tag "actionSheet". onCreateDialog
 * builds an AlertDialog list from those arguments and reports each tapped item's index to the
 * listener.
 */
package com.torlalio.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**底部选项列表：各选项加一个取消按钮*/
public class ActionSheet extends DialogFragment {
    /**
     * Kept as a plain field, not in the arguments; it may be null, and the click handler checks
     * for that before calling it.
     */
    private ActionSheetListener mListener;

    public interface ActionSheetListener {
        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    /**
     * The context is not used; only the FragmentManager is passed on.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setItems(args.getStringArray("titles"), (d, which) -> {
                    if (mListener != null) {
                        mListener.onOtherButtonClick(this, which);
                    }
                })
                .setNegativeButton(args.getString("cancel"), null)
                .create();
        // getBoolean gives false when setCancelableOnTouchOutside was never called, so outside
        // taps then do not dismiss.
        dialog.setCanceledOnTouchOutside(args.getBoolean("outside"));
        return dialog;
    }

    public static class Builder {
        private final FragmentManager mFragmentManager;
        private final ActionSheet mSheet = new ActionSheet();
        private final Bundle mArgs = new Bundle();

        Builder(FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            mArgs.putString("cancel", title);
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            mArgs.putStringArray("titles", titles);
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mArgs.putBoolean("outside", cancelable);
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mSheet.mListener = listener;
            return this;
        }

        public ActionSheet show() {
            // The arguments are attached only here, so every setter called before show ends up in
            // the Bundle.
            mSheet.setArguments(mArgs);
            mSheet.show(mFragmentManager, "actionSheet");
            return mSheet;
        }
    }
}
