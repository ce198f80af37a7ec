/*
 * Shows the passenger's profile and lets them change the picture on screen. Opening the view posts
 * a profile request. getUserInfo reads the answer through parseAnswer, fills the name, email and
 * phone fields, and only then sends the redeemed-coupon request, so the two requests run one after
 * the other. UpdatedUserInfo lists the coupons in one text view. Both handlers read the raw answer
 * from getprofileServerResponse and dismiss the progress dialog they were given. Tapping the
 * picture offers gallery or camera, and onActivityResult shows the returned bitmap.
 */
package com.draralor.hailyes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.draralor.utilities.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/** The passenger's profile: their details and redeemed coupons from the server, and their picture. */
public class ProfileFragment extends Fragment implements View.OnClickListener {

    /**
     * The request code tells onActivityResult which activity answered, so the two values must
     * differ.
     */
    private static final int GALLERY_REQUEST = 1;
    private static final int CAMERA_REQUEST = 2;

    /**
     * Holds the raw text of a server answer for parseAnswer. The same field serves both requests.
     */
    String getprofileServerResponse;
    private RequestQueue volleyQueue;
    ImageView profile_pic;
    TextView profile_first_name, profile_last_name, profile_email, profile_mobile_no, promo_code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue is made in onCreate so it exists before onCreateView sends the first request.
        // Each fragment instance has its own queue.
        volleyQueue = Volley.newRequestQueue(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_fragment, container, false);
        profile_pic = (ImageView) view.findViewById(R.id.profile_pic);
        profile_first_name = (TextView) view.findViewById(R.id.profile_first_name);
        profile_last_name = (TextView) view.findViewById(R.id.profile_last_name);
        profile_email = (TextView) view.findViewById(R.id.profile_email);
        profile_mobile_no = (TextView) view.findViewById(R.id.profile_mobile_no);
        promo_code = (TextView) view.findViewById(R.id.promo_code);
        profile_pic.setOnClickListener(this);
        sendRequest(VariableConstants.getProfile_url, true);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads, so requests still queued are not sent once the
        // fragment is destroyed.
        volleyQueue.stop();
    }

    private void sendRequest(String url, boolean profile) {
        // The dialog is passed to both the success and the error handler of the request.
        ProgressDialog dialog = ProgressDialog.show(getActivity(), null, getString(R.string.please_wait));
        // true sends the profile request and false sends the redeemed-coupon request, each with
        // its own handler pair.
        if (profile) {
            volleyQueue.add(new ProfileFragmentClosure6(this, Request.Method.POST, url,
                    new ProfileFragmentClosure4(this, dialog), new ProfileFragmentClosure5(this, dialog)));
        } else {
            volleyQueue.add(new ProfileFragmentClosure6(this, Request.Method.POST, url,
                    new ProfileFragmentClosure8(this, dialog), new ProfileFragmentClosure9(this, dialog)));
        }
    }

    // errFlag "0": the answer; otherwise an alert with its errMsg, closed by okListener, and null
    private JSONObject parseAnswer(android.content.DialogInterface.OnClickListener okListener) {
        try {
            JSONObject answer = new JSONObject(getprofileServerResponse);
            // A missing errFlag or errMsg throws JSONException, which ends in the catch below. For
            // example, {"errFlag":"1","errMsg":"x"} shows an alert reading x and returns null.
            if ("0".equals(answer.getString("errFlag"))) {
                return answer;
            }
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.profile_get_user_info_err_dialog_title)
                    .setMessage(answer.getString("errMsg"))
                    .setPositiveButton(R.string.ok, okListener)
                    .show();
        } catch (JSONException e) {
            // Malformed JSON is only logged, with no alert, and the method returns null.
            Utility.printLog("profile answer: " + e);
        }
        return null;
    }

    void getUserInfo(ProgressDialog dialog) {
        // The dialog is dismissed before parsing, so it closes on failure as well.
        dialog.dismiss();
        JSONObject profile = parseAnswer(new ProfileFragmentClosure7(this));
        if (profile != null) {
            // optString gives "" for a missing key, so absent fields leave blank text.
            profile_first_name.setText(profile.optString("fName"));
            profile_last_name.setText(profile.optString("lName"));
            profile_email.setText(profile.optString("email"));
            profile_mobile_no.setText(profile.optString("phone"));
            // The coupon request is sent only after a profile answer with errFlag "0".
            sendRequest(VariableConstants.getRedeemedInfo_url, false);
        }
    }

    void UpdatedUserInfo(ProgressDialog dialog) {
        dialog.dismiss();
        JSONObject redeemed = parseAnswer(new ProfileFragmentClosure11(this));
        if (redeemed != null) {
            JSONArray coupons = redeemed.optJSONArray("coupons");
            StringBuilder text = new StringBuilder();
            // A missing coupons array skips the loop and blanks promo_code. For example,
            // [{"code":"A","discount":"10"},{"code":"B","discount":"5"}] gives "A: 10" and "B: 5"
            // on two lines.
            for (int i = 0; coupons != null && i < coupons.length(); i++) {
                JSONObject coupon = coupons.optJSONObject(i);
                text.append(i > 0 ? "\n" : "").append(coupon.optString("code")).append(": ").append(coupon.optString("discount"));
            }
            promo_code.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // The positive button picks the gallery and the negative button picks the camera.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.selecto_photo)
                .setPositiveButton(R.string.gallery, new ProfileFragmentClosure2(this))
                .setNegativeButton(R.string.camera, new ProfileFragmentClosure3(this))
                .show();
    }

    void openGallery() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_REQUEST);
    }

    void takePicture() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a result without an Intent changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == GALLERY_REQUEST) {
            try {
                // Reads the full image from the picked content URI. If it cannot be read, the
                // error is logged and the old picture stays.
                profile_pic.setImageBitmap(MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData()));
            } catch (IOException e) {
                Utility.printLog("picked picture unreadable: " + e);
            }
        } else if (requestCode == CAMERA_REQUEST) {
            // Without EXTRA_OUTPUT, the camera returns only a small thumbnail bitmap in the "data"
            // extra.
            profile_pic.setImageBitmap((Bitmap) data.getExtras().get("data"));
        }
    }
}
