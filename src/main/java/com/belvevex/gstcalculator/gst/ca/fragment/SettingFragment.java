/*
 * Builds a settings screen whose profile, language and theme sections expand and collapse under
 * their header text and arrow icons, and which opens other screens from its rows. Each arrow's
 * tag, "0" for closed and "1" for open, is the only record of its section's state, and expandcoll
 * reads and flips it on every toggle. The stored "islogin" flag decides whether the
 * change-password row shows and how the sign-in row is labelled. The stored "isdark" flag drives
 * the theme switch icon, and flipping it restarts MainActivity.
 */
package com.belvevex.gstcalculator.gst.ca.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belvevex.gstcalculator.gst.ca.Activity.ChangePassword;
import com.belvevex.gstcalculator.gst.ca.Activity.HistoryActivity;
import com.belvevex.gstcalculator.gst.ca.Activity.LoginActivity;
import com.belvevex.gstcalculator.gst.ca.Activity.MainActivity;
import com.belvevex.gstcalculator.gst.ca.Activity.MoreappsActivity;
import com.belvevex.gstcalculator.gst.ca.Activity.PrivacyActivity;
import com.belvevex.gstcalculator.gst.ca.Activity.ProfileUpdate;
import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.Adsviewer;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;

public class SettingFragment extends Fragment implements View.OnClickListener {
    private TextView down;
    private ImageView ivdown;
    private LinearLayout llprofile;
    private TextView downlang;
    private ImageView ivdownlang;
    private LinearLayout lllanguage;
    private TextView downtheme;
    private ImageView ivdowntheme;
    private LinearLayout lltheme;
    private ImageView mode;
    private TextView changeprofile;
    private TextView langchange;
    private TextView changepassword;
    private TextView signout;
    private RelativeLayout history;
    private RelativeLayout privacy;
    private RelativeLayout apps;
    /**
     * Set to true just before the theme-triggered restart of MainActivity. It is static, so its
     * value outlives this fragment instance and the finished activity.
     */
    public static boolean themechange = false;

    public SettingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Every view must be looked up before any listener is attached or setThemeMode runs, because
     * setThemeMode touches the mode image.
     */
    private void initView(View view) {
        down = view.findViewById(R.id.tv_down);
        ivdown = view.findViewById(R.id.iv_down);
        llprofile = view.findViewById(R.id.ll_profile);
        downlang = view.findViewById(R.id.tv_downlang);
        ivdownlang = view.findViewById(R.id.iv_downlang);
        lllanguage = view.findViewById(R.id.ll_language);
        downtheme = view.findViewById(R.id.tv_downtheme);
        ivdowntheme = view.findViewById(R.id.iv_downtheme);
        lltheme = view.findViewById(R.id.ll_theme);
        mode = view.findViewById(R.id.image_mode);
        changeprofile = view.findViewById(R.id.changeprofile);
        langchange = view.findViewById(R.id.langchange);
        changepassword = view.findViewById(R.id.changepassword);
        signout = view.findViewById(R.id.tv_sign_out);
        history = view.findViewById(R.id.history);
        privacy = view.findViewById(R.id.privacy);
        apps = view.findViewById(R.id.apps);

        // When logged out, the change-password row is hidden but still gets a listener below.
        if(!DataProccessor.getBool("islogin")){
            changepassword.setVisibility(View.GONE);
        }

        down.setOnClickListener(this);
        downlang.setOnClickListener(this);
        downtheme.setOnClickListener(this);
        ivdown.setOnClickListener(this);
        ivdownlang.setOnClickListener(this);
        ivdowntheme.setOnClickListener(this);
        mode.setOnClickListener(this);
        changeprofile.setOnClickListener(this);
        langchange.setOnClickListener(this);
        changepassword.setOnClickListener(this);
        history.setOnClickListener(this);
        privacy.setOnClickListener(this);
        apps.setOnClickListener(this);
        signout.setOnClickListener(this);


        // The same row signs out or leads to login. onClick clears the flag and opens
        // LoginActivity whichever label is showing.
        if(DataProccessor.getBool("islogin")){
            signout.setText("Log Out");
        }else{
            signout.setText("Log In");
        }

        setThemeMode();

    }

    private void expand(View v) {

        // Measures the section at its parent's exact width with unlimited height, so the measured
        // height is the height it would take when fully open.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int targetHeight = v.getMeasuredHeight();
        // Shrinks the section to one pixel before making it visible, so it grows from nearly
        // nothing instead of appearing at full size for a frame.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height grows in proportion to progress, e.g. a target of 200 px is 100 px at
                // progress 0.5. On the last frame it becomes WRAP_CONTENT, so the section can
                // still resize if its content changes later.
                v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(400);
        v.startAnimation(a);
    }

    private void collapse(View v) {

        // Starts from the height measured at the last layout pass, which is the section's
        // currently displayed height.
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the section is hidden instead of being set to height 0.
                // Otherwise height drops linearly, e.g. 200 px at progress 0.25 gives 200 - 50 =
                // 150 px.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(400);
        v.startAnimation(a);
    }

    /**
     * Inverts the stored dark-mode flag, updates the toggle icon, then restarts the activity so
     * the new theme can be applied.
     */
    private void themeset() {
        DataProccessor.setBool("isdark", !(DataProccessor.getBool("isdark")));
        setThemeMode();
        refreshAcitivity();
    }

    public void refreshAcitivity(){
        themechange = true;
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // The fragment's activity is finished after the new MainActivity starts.
        // overridePendingTransition(0, 0) comes after finish so the exit has no transition either.
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
    }

    public void setThemeMode(){

        if(DataProccessor.getBool("isdark")){
            mode.setBackgroundResource(R.drawable.ic_toggle);
        }else{
            mode.setBackgroundResource(R.drawable.ic_toggleof);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_down:
            case R.id.iv_down:
                // The text and the arrow share one handler, so tapping either one toggles the same
                // section.
                expandcoll(ivdown, llprofile);
                break;
            case R.id.changeprofile:
                Intent intent = new Intent(getActivity(), ProfileUpdate.class);
                startActivity(intent);
                // The change-profile row sits under the profile header, so toggling again after
                // launching ProfileUpdate closes that section when it is open.
                expandcoll(ivdown, llprofile);
                break;
            case R.id.tv_downlang:
            case R.id.iv_downlang:
                expandcoll(ivdownlang, lllanguage);
                break;
            case R.id.tv_downtheme:
            case R.id.iv_downtheme:
                expandcoll(ivdowntheme, lltheme);
                break;
            case R.id.image_mode:
                // The theme flag is flipped and the activity restart is requested before the theme
                // section is toggled closed.
                themeset();
                expandcoll(ivdowntheme, lltheme);
                break;
            case R.id.changepassword:
                startActivity(new Intent(getActivity(), ChangePassword.class));
                expandcoll(ivdown, llprofile);
                break;
            case R.id.history:
                Intent hintent = new Intent(getActivity(), HistoryActivity.class);
                // Forwards MainActivity's static from value to the history screen as the "from"
                // extra.
                hintent.putExtra("from", MainActivity.from);
                // History, privacy and more-apps are each handed to Adsviewer.showInterAds with
                // their intent rather than being started directly here.
                Adsviewer.showInterAds(getActivity(),hintent);
                break;
            case R.id.privacy:
                Intent prv = new Intent(getActivity(), PrivacyActivity.class);
                Adsviewer.showInterAds(getActivity(),prv);
                break;
            case R.id.apps:
                Intent anotherapps = new Intent(getActivity(), MoreappsActivity.class);
                Adsviewer.showInterAds(getActivity(),anotherapps);
                break;
            case R.id.tv_sign_out:

                DataProccessor.setBool("islogin", false);

                Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent2);
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, leaving the login screen.
                getActivity().finishAffinity();
                break;
            default:
                break;
        }
    }

    /**
     * Expects the arrow's tag to be non-null, since getTag().equals is called on it. Any tag other
     * than "0" counts as open and leads to a collapse. The arrow turns to 180 degrees when opening
     * and back to 0 when closing.
     */
    public void expandcoll(ImageView imageView, LinearLayout linearLayout) {
        if (imageView.getTag().equals("0")) {
            imageView.animate().rotation(180).setDuration(600).start();
            imageView.setRotation(180);
            imageView.setTag("1");
            expand(linearLayout);
        } else {
            imageView.animate().rotation(-0.0F).setDuration(600).start();
            imageView.setRotation(0);
            imageView.setTag("0");
            collapse(linearLayout);
        }

    }
}
