/*
 * A dialog for entering or editing a server's config text and name, inside a circular header whose
 * sizes, image and colors come from the overrides below. Pass a server to show(Server) to edit it,
 * or null to add a new one. onAttachedToWindow then fills both fields and wires the two buttons.
 * Save validates the input and reports to the weakly held listener, while the folder button only
 * forwards onFolderClick.
 */
package com.nt.vipn.component.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.garrebex.baseandroidlib.base.dialog.BaseHeaderCircleDialog;
import com.nt.app.vipn.R;
import com.nt.vipn.model.Server;

import es.dmoral.toasty.Toasty;

import java.lang.ref.WeakReference;

public class AddServerDialog extends BaseHeaderCircleDialog {
    private View folder;
    private View save;
    private EditText config;
    private EditText name;
    /**
     * Held weakly, so the dialog does not keep the listener alive. Once the listener is collected,
     * getListener returns null and both buttons do nothing.
     */
    private WeakReference<AddServerDialogListener> mAddServerDialogListenerWeakReference;
    /**
     * The server being edited, or null when adding one.
     */
    private Server mServerEdit;
    public AddServerDialog(@NonNull Context context) {
        super(context);
    }

    public AddServerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected float circleImageWidthAndHeight() {
        return mContext.getResources().getDimension(R.dimen.dp70);
    }

    @Override
    protected float subCircleWidthAndHeight() {
        return mContext.getResources().getDimension(R.dimen.dp80);
    }

    @Override
    protected float circleWidthAndHeight() {
        return mContext.getResources().getDimension(R.dimen.dp90);
    }

    @Override
    protected Drawable circleImageDrawable() {
        return ContextCompat.getDrawable(mContext, R.drawable.ic_information_only);
    }

    @Override
    protected int subCircleColor() {
        return ContextCompat.getColor(mContext, R.color.colorPrimary);
    }

    @Override
    protected int circleColor() {
        return ContextCompat.getColor(mContext, android.R.color.white);
    }

    @Override
    protected View getContentView() {
        // The view references kept here are used by onAttachedToWindow and updateConfigEdittext,
        // so this method must run before either of them.
        View view = getLayoutInflater().inflate(R.layout.dialog_add_server, null);
        folder = view.findViewById(R.id.iv_folder);
        save = view.findViewById(R.id.cv_save);
        config = view.findViewById(R.id.edt_config);
        name = view.findViewById(R.id.edt_name);
        return view;
    }

    @Override
    protected boolean isCancelable() {
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The fields are refilled on every attach, so reopening with another server, or with null,
        // replaces the earlier text.
        config.setText(mServerEdit != null ? mServerEdit.getCertificate() : "");
        name.setText(mServerEdit != null ? mServerEdit.getServerName() : "");

        folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getListener() != null) {
                    getListener().onFolderClick();
                }
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must be non-blank after trimming. The first empty one gets an inline
                // error and the save stops there, so a name made only of spaces fails.
                if (TextUtils.isEmpty(config.getText().toString().trim())) {
                    config.setError(mContext.getResources().getString(R.string.input_config_error));
                    return;
                }

                if (TextUtils.isEmpty(name.getText().toString().trim())) {
                    name.setError(mContext.getResources().getString(R.string.input_name_error));
                    return;
                }
                // An unchanged edit matches the config after trimming and ignoring case, but
                // matches the name exactly without trimming. In that case the dialog closes with a
                // success toast and the listener is never called. A name with a trailing space
                // counts as changed.
                if (mServerEdit != null
                        && mServerEdit.getCertificate().trim().toLowerCase().equals(config.getText().toString().trim().toLowerCase())
                        && mServerEdit.getServerName().equals(name.getText().toString())) {
                    dismiss();
                    Toasty.success(mContext, "Add Server Success ",
                            Toast.LENGTH_SHORT, true).show();
                    return;
                }

                // With no live listener, the click is ignored and the dialog stays open.
                if (getListener() == null) {
                    return;
                }

                // The values passed on are trimmed, and this branch does not dismiss the dialog.
                if (mServerEdit != null) {
                    getListener().onSaveWithEditClick(config.getText().toString().trim(),
                            name.getText().toString().trim(),
                            mServerEdit);
                } else {
                    getListener().onSaveClick(config.getText().toString().trim(),
                            name.getText().toString().trim());
                }
            }
        });


    }

    public void updateConfigEdittext(String content) {
        // Also clears any error that a failed save left on the field.
        this.config.setText(content);
        this.config.setError(null);
    }

    //region Listener
    public void addListener(AddServerDialogListener listener) {
        // A null listener is ignored, and any listener added earlier is kept.
        if (listener != null) {
            this.mAddServerDialogListenerWeakReference = new WeakReference<>(listener);
        }
    }

    public void clearListener() {
        // The reference is cleared only while its listener is still alive. An already collected
        // one is left in place, and getListener treats it as having no listener.
        if (mAddServerDialogListenerWeakReference != null && mAddServerDialogListenerWeakReference.get() != null) {
            mAddServerDialogListenerWeakReference.clear();
            mAddServerDialogListenerWeakReference = null;
        }
    }

    public AddServerDialogListener getListener() {
        if (mAddServerDialogListenerWeakReference != null && mAddServerDialogListenerWeakReference.get() != null) {
            return mAddServerDialogListenerWeakReference.get();
        } else {
            return null;
        }
    }

    public void show(Server server) {
        // The stored server stays until the next show(Server) call, so the plain show() reuses it.
        this.mServerEdit = server;
        show();
    }

    public interface AddServerDialogListener {
        void onFolderClick();

        void onSaveClick(String config, String name);

        void onSaveWithEditClick(String config, String name, Server server);
    }

    //endregion
}
