/*
 * Builds the settings screen and keeps it in step with stored preferences. onCreateView inflates
 * the layout and calls setupViews, which fills the login header, tints the four notification
 * switches, and shows the current refresh time, language and university; the same method runs
 * again with a null root whenever a SettingsDialogFragment is dismissed. Clicks and switch changes
 * come back through onClick and onCheckedChanged, which open dialogs or activities and write
 * preferences. A language change is a round trip: onClick shows a restart confirmation targeted at
 * this fragment with request code 1, and onActivityResult answers RESULT_OK by opening the
 * language list.
 */
package com.solvavik.activity.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.solvavik.activity.setup.SetupActivity;
import com.solvavik.activity.sobre.LicenseDialogFragment;
import com.solvavik.activity.sobre.SobreActivity;
import com.solvavik.cav2020.R;
import com.solvavik.general.ApiUrls;
import com.solvavik.general.KnApplication;
import com.solvavik.general.LogoutDialog;
import com.solvavik.helper.ActivityResultHandler;
import com.solvavik.helper.UniversidadeHelper;
import com.solvavik.listeners.LoginCallback;
import com.solvavik.listeners.LogoutListener;
import com.solvavik.models.Universidade;
import com.solvavik.preferences.AppPreferences;
import com.solvavik.utils.ColorUtils;

import java.util.Locale;

public class SettingsFragment extends Fragment implements OnClickListener, OnCheckedChangeListener{

    private static final String TAG = SettingsFragment.class.getSimpleName();


    /**
     * Takes no arguments; SettingsActivity calls it only when no fragment was restored under its
     * tag.
     */
    public static SettingsFragment newInstance() {
        Log.d(TAG, "Creating fragment...");

        SettingsFragment fragment = new SettingsFragment();
        return fragment;

    }

    /**
     * After a logout the header is redrawn from the current view so it drops back to the connect
     * prompt.
     */
    private void logout() {
        LogoutDialog dialog = new LogoutDialog();
        dialog.setLogoutListener(new LogoutListener() {
            @Override
            public void onLogout() {
                updateHeader(getView());
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), "facebook_logout");
    }

    /**
     * Returns without changes when the view is null or the activity is missing or finishing. The
     * university name, login state and theme color are read fresh from preferences and singletons
     * on every call.
     */
    private void updateHeader(View v) {
        final SettingsActivity activity = (SettingsActivity) getActivity();
        if (v != null && activity != null && !activity.isFinishing()) {
            String universidadeId = AppPreferences
                    .getUniversidadeId(KnApplication.getInstance()
                            .getApplicationContext());
            Universidade uni = UniversidadeHelper.getInstance()
                    .getUniversidade(universidadeId);
            TextView universityName = (TextView) v.findViewById(R.id.settings_uni_user_uni);
            // The name stays as laid out when no university matches the stored id.
            if (universityName != null && uni != null) {
                universityName.setText(uni.mNome);
            }

            final TextView nameView = (TextView) v.findViewById(R.id.settings_uni_user_name);
            final ImageView imageView = (ImageView) v.findViewById(R.id.settings_uni_user_img);
            View header = v.findViewById(R.id.settings_header);
            final View logout = v.findViewById(R.id.settings_uni_user_logout);

            if (imageView != null && nameView != null && header!= null) {
                // Logged in: the logout link is shown and ActivityResultHandler fills in the
                // profile picture and name. Logged out: a connect prompt and placeholder icon are
                // shown, and the link is hidden but still takes up space (INVISIBLE).
                if (ActivityResultHandler.getInstance().isLoggedIn()) {
                    logout.setVisibility(View.VISIBLE);
                    logout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            logout();
                        }
                    });
                    ActivityResultHandler.getInstance().showUserProfile(imageView, nameView);
                } else {
                    logout.setVisibility(View.INVISIBLE);
                    nameView.setText(getString(R.string.facebook_connect));
                    imageView.setImageResource(R.drawable.icon_pessoa);
                }

                // The whole header toggles: it logs out when logged in; otherwise it starts login
                // and, on success, shows the profile and arms the logout link. A failure only
                // shows a toast.
                header.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ActivityResultHandler.getInstance().isLoggedIn()) {
                            logout();
                        } else {
                            ActivityResultHandler.getInstance().login(activity, new LoginCallback() {
                                @Override
                                public void onSuccess() {
                                    ActivityResultHandler.getInstance().showUserProfile(imageView, nameView);
                                    // Set here because the header is not redrawn after a
                                    // successful login.
                                    logout.setVisibility(View.VISIBLE);
                                    logout.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            logout();
                                        }
                                    });
                                }

                                @Override
                                public void onError() {
                                    Toast.makeText(activity,
                                            R.string.facebook_connect_error,
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
            }

            if (header != null) {
                String color = AppPreferences.getThemeColor(KnApplication.getInstance()
                        .getApplicationContext());
                // Only a stored color recolors the header; when parsing fails the header gets
                // kn_blue instead of keeping the layout color.
                if (!TextUtils.isEmpty(color)) {
                    int col = ContextCompat.getColor(getContext(), R.color.kn_blue);
                    try {
                        col = ColorUtils.parseColor(color);
                    } catch (Exception e) {
                        Log.e("Color", e.toString());
                    }
                    header.setBackgroundColor(col);
                }
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.settings_fragment, container, false);

        setupViews(root);

        return root;
    }

    /**
     * Request code 1 is the one onClick gives the restart confirmation; only OK moves on, and the
     * language list is skipped if a dialog with the settings tag is already showing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1: {
                if (resultCode == Activity.RESULT_OK) {
                    SettingsDialogFragment dialog = SettingsDialogFragment.newInstance(SettingsDialogFragment.DialogType.LANGUAGE);
                    if (getActivity().getSupportFragmentManager().findFragmentByTag("settings_change_dialog") != null) {
                        return;
                    }
                    dialog.show(getActivity().getSupportFragmentManager(), "settings_change_dialog");
                }
                break;
            }
        }
    }

    /**
     * Accepts null so SettingsDialogFragment can refresh the already inflated view; the root must
     * then exist, since every lookup below calls through it.
     */
    protected void setupViews(View root) {
        if (root == null) {
            root = getView();
        }

        Context c = getContext();

        // The stored theme color tints the pressed and checked switch states below.
        int color = ColorUtils.parseColor(AppPreferences.getThemeColor(c));

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed},
                new ColorDrawable(color));
        states.addState(new int[] {android.R.attr.state_checked},
                new ColorDrawable(color));
        states.addState(new int[] { },
                new ColorDrawable(Color.GRAY));

        updateHeader(root);

        Switch startMatch = (Switch) root.findViewById(R.id.about_notif_start);
        // Each switch is set from its preference before the listener is attached, so on the first
        // pass loading the state writes nothing back.
        startMatch.setChecked(AppPreferences.isStartNotificationEnabled(c));
        startMatch.setOnCheckedChangeListener(this);

        Switch endMatch = (Switch) root.findViewById(R.id.about_notif_end);
        endMatch.setChecked(AppPreferences.isEndNotificationEnabled(c));
        endMatch.setOnCheckedChangeListener(this);

        Switch news = (Switch) root.findViewById(R.id.about_notif_news);
        news.setChecked(AppPreferences.isNewsNotificationEnabled(c));
        news.setOnCheckedChangeListener(this);

        Switch others = (Switch) root.findViewById(R.id.about_notif_others);
        others.setChecked(AppPreferences.isOthersNotificationEnabled(c));
        others.setOnCheckedChangeListener(this);

        // Tint lists are applied only from API 23 (M). States are matched in order, so pressed
        // wins, then checked, and the empty set makes every other state gray.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int[][] states1 = new int[][] { new int[] {android.R.attr.state_pressed},
                    new int[] {android.R.attr.state_checked},
                    new int[] { },
            };


            int[] thumbColors = new int[] {color,
                    color,
                    Color.GRAY
            };

            ColorStateList thumbcolorStateList = new ColorStateList(states1, thumbColors);
            startMatch.setTrackTintList(thumbcolorStateList);
            startMatch.setThumbTintList(thumbcolorStateList);

            endMatch.setTrackTintList(thumbcolorStateList);
            endMatch.setThumbTintList(thumbcolorStateList);

            news.setTrackTintList(thumbcolorStateList);
            news.setThumbTintList(thumbcolorStateList);

            others.setTrackTintList(thumbcolorStateList);
            others.setThumbTintList(thumbcolorStateList);
        }

        // The university, refresh and language rows all report to this fragment's onClick.
        root.findViewById(R.id.about_university).setOnClickListener(this);
        root.findViewById(R.id.about_refresh).setOnClickListener(this);
        TextView autoRefresh = (TextView) root.findViewById(R.id.refresh_time);

        int time = AppPreferences.getRefreshTime(c);

        // For example, a stored 30 is formatted into settings_app_refresh_seconds; 0 or less shows
        // the disabled text.
        if (time > 0) {
            autoRefresh.setText(String.format(getString(R.string.settings_app_refresh_seconds), time));
        } else {
            autoRefresh.setText(R.string.settings_app_refresh_disabled);
        }

        root.findViewById(R.id.about_language).setOnClickListener(this);
        TextView language = (TextView) root.findViewById(R.id.language_name);
        String lang = AppPreferences.getLanguage(getContext());
        // Same fallback as the language dialog: with no stored choice the device locale's language
        // code is used, and any code but pt, en or es leaves the label empty.
        if (TextUtils.isEmpty(lang)) {
            Locale locale = c.getResources().getConfiguration().locale;
            lang = locale.getLanguage();
        }

        String intLang = "";

        switch (lang) {
            case "pt":
                intLang = getString(R.string.settings_idioms_pt);
                break;
            case "en":
                intLang = getString(R.string.settings_idioms_en);
                break;
            case "es":
                intLang = getString(R.string.settings_idioms_es);
                break;
        }
        language.setText(intLang);

        root.findViewById(R.id.settings_about_app_name).setOnClickListener(this);

        root.findViewById(R.id.settings_about_privacy).setOnClickListener(this);
        root.findViewById(R.id.settings_about_regulamento).setOnClickListener(this);
        root.findViewById(R.id.settings_about_license).setOnClickListener(this);
        root.findViewById(R.id.settings_about_rate).setOnClickListener(this);

        // The university label is optional in the layout, so it is filled only when present.
        TextView changeUniversity = (TextView) root.findViewById(R.id.change_university);
        if (changeUniversity != null) {
            changeUniversity.setText(AppPreferences.getUniversityName(getContext()));
        }
    }

    /**
     * Fires on user toggles and on setChecked calls made after the listener is attached.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        Context c = getContext();

        // Each switch id writes its own notification flag; other ids are ignored.
        switch (compoundButton.getId()) {
            case R.id.about_notif_start:
                AppPreferences.setStartNotificationEnabled(c, isChecked);
                break;
            case R.id.about_notif_end:
                AppPreferences.setEndNotificationEnabled(c, isChecked);
                break;
            case R.id.about_notif_news:
                AppPreferences.setNewsNotificationEnabled(c, isChecked);
                break;
            case R.id.about_notif_others:
                AppPreferences.setOthersNotificationEnabled(c, isChecked);
                break;
        }
    }

    /**
     * Dispatches by view id: dialogs for refresh and language, activities for university setup and
     * about, external views for the store, privacy and rules pages, and the license dialog.
     */
    @Override
    public void onClick(View view) {

        SettingsDialogFragment dialog;
        int id = view.getId();

        // If a dialog already exists under the tag, the click returns, so fast repeat taps don't
        // stack copies.
        switch (id) {
            case R.id.about_refresh:
                // The AUTO_REFRESH list saves its own pick, and its dismissal refreshes the label
                // through setupViews.
                dialog = SettingsDialogFragment.newInstance(SettingsDialogFragment.DialogType.AUTO_REFRESH);
                if (getActivity().getSupportFragmentManager().findFragmentByTag("settings_change_dialog") != null) {
                    return;
                }
                dialog.show(getActivity().getSupportFragmentManager(), "settings_change_dialog");
                break;
            case R.id.about_language:
                dialog = SettingsDialogFragment.newInstance(SettingsDialogFragment.DialogType.RESTART_CONFIRMATION);
                // Targeting this fragment with code 1 routes the confirmation's answer to
                // onActivityResult, which opens the language list.
                dialog.setTargetFragment(this, 1);
                if (getActivity().getSupportFragmentManager().findFragmentByTag("restart_dialog") != null) {
                    return;
                }
                dialog.show(getActivity().getSupportFragmentManager(), "restart_dialog");
                break;
            case R.id.about_university: {
                Intent i = new Intent(getActivity(), SetupActivity.class);
                startActivity(i);
                break;
            }
            case R.id.settings_about_app_name: {
                SobreActivity.start(getActivity(), null);
                break;
            }

            // Opens the store listing for this package through the market scheme; when no app
            // handles it, a toast is shown instead.
            case R.id.settings_about_rate: {
                Activity activity = getActivity();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(activity, "Could not launch Play Store!", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // The privacy policy opens in whatever app handles the web link.
            case R.id.settings_about_privacy: {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://app.example/privacy-policy/"));
                startActivity(i);
                break;
            }
            // The rules page address comes from ApiUrls.
            case R.id.settings_about_regulamento: {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(ApiUrls.REGULAMENTO_URL));
                startActivity(i);
                break;
            }
            case R.id.settings_about_license: {
                LicenseDialogFragment dialogFragment = LicenseDialogFragment.newInstance();
                dialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
                break;
            }
        }
    }
}
