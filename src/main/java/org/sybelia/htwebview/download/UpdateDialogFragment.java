/*
 * Update prompt for a new AppVersion passed as the serializable argument "version". The version is
 * read from saved state first, otherwise from the arguments, and is written back in
 * onSaveInstanceState, so it survives recreation. A forced version disables the later button and
 * cancellation, keeps the dialog open after starting the download, and sends back presses to the
 * activity; a non-forced version can be dismissed by either button. Update now starts
 * DownloadAPKService with the app name and download URL as extras.
 */
package org.sybelia.htwebview.download;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.sybelia.htwebview.HTApp;
import org.sybelia.htwebview.R;
import org.sybelia.htwebview.fragment.BackHandler;
import org.sybelia.htwebview.model.AppVersion;
import org.sybelia.htwebview.service.DownloadAPKService;
import org.sybelia.htwebview.view.Logger;
import org.sybelia.htwebview.view.ToastUtils;

/**
 * 发现新版本
 */
public class UpdateDialogFragment extends android.support.v4.app.DialogFragment implements View.OnClickListener, BackHandler {

    private TextView titleView;
    private TextView messageView;
    private Button laterButton, updateButton;
    private AppVersion version;

    public static UpdateDialogFragment newInstance(AppVersion version) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("version", version);
        fragment.setArguments(args);
        return fragment;
    }

    public UpdateDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments, so the value stored in
        // onSaveInstanceState is used after recreation. With neither source, version stays null
        // and initViews leaves the title, the message and both buttons as inflated.
        if (null != savedInstanceState) {
            version = (AppVersion) savedInstanceState.getSerializable("version");
        } else {
            Bundle args = getArguments();
            if (args != null) {
                version = (AppVersion) args.getSerializable("version");
            }
        }
        setStyle(STYLE_NORMAL, R.style.CustomDialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the same CustomDialog theme that onCreate passes to setStyle.
        return new Dialog(getActivity(), R.style.CustomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_dialog, null);
        initViews(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("version", version);
    }

    private void initViews(View view) {
        titleView = view.findViewById(R.id.tv_title);
        messageView = view.findViewById(R.id.tv_msg);
        laterButton = view.findViewById(R.id.btn_update_later);
        updateButton = view.findViewById(R.id.btn_update_now);

        laterButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);

        if (version != null) {
            titleView.setText(HTApp.getAppStr(R.string.text_check_version));
            messageView.setText(version.getLogs());
            // When isForce() is true, later is disabled and the dialog cannot be cancelled. When
            // it is false, both are allowed.
            laterButton.setEnabled(!version.isForce());
            setCancelable(!version.isForce());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_update_later) {
            // Later closes the dialog only for non-forced versions, which matches its disabled
            // state; without a version it is enabled and closes it too.
            if (version == null || !version.isForce()) dismiss();
        } else if (id == R.id.btn_update_now) {
            // Without an activity the click does nothing. A forced version keeps the dialog open
            // and makes update non-clickable, so a second tap cannot start the service again;
            // otherwise the dialog closes after starting it.
            if (getActivity() != null) {
                if (version != null) {
                    Intent intent = new Intent(getActivity(), DownloadAPKService.class);
                    intent.putExtra("app_name", version.getAppName());
                    intent.putExtra("download_url", version.getDownUrl());
                    getActivity().startService(intent);
                    ToastUtils.showToast(R.string.tip_download_apk_begin);
                    if (version.isForce()) updateButton.setClickable(false);
                    else dismiss();
                } else ToastUtils.showToast(R.string.tip_download_apk_error);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Without a version the back press is not consumed. For a forced version the activity's
        // onBackPressed is called directly and true is returned, so the caller treats the press as
        // handled. setCancelable is applied again on each press from isForce().
        if (version == null) return false;
        Logger.logObjects("UpdateDialogFragment", "onBackPressed()....", version.isForce());
        setCancelable(!version.isForce());
        if (version.isForce()) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        } else {
            return false;
        }
    }

}
