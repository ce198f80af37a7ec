/*
 * Progress dialog fragment whose message comes from a string resource id: newInstance stores the
 * id in the arguments bundle, and onCreateDialog reads it back, so recreation keeps the message.
 */
package com.draralor.hailyes;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {
    public static ProgressDialogFragment newInstance(int msgId) {
        ProgressDialogFragment frag = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt("msgId", msgId);
        frag.setArguments(args);
        return frag;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Needs creation through newInstance; without arguments, getArguments() returns null.
        int msgId = getArguments().getInt("msgId");
        ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage(getActivity().getResources().getString(msgId));
        return pd;
    }
}
