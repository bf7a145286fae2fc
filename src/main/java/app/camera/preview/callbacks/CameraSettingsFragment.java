/*
 * Builds the camera settings screen: it loads one of two preference XML files by screen size,
 * shows each stored choice as that entry's summary, and attaches listeners that update the summary
 * when the choice changes. Picture resolution lists come from camera picture sizes held in two
 * static caches. onCreate either fills them through loadCameraSizes, which opens each camera once
 * and also sets hasFaceDetection, or reuses them through populateResolutionPrefs; both narrow the
 * sizes with filterSizesByRatio and the findLargestSize, findBestSize and findClosestSize helpers.
 * Video size lists depend on stored 4K and square-preview flags and on
 * CameraApplication.totalMemory. The face detection switch is removed last, after the size loading
 * has had the chance to set hasFaceDetection.
 */
package app.camera.preview.callbacks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.ListView;

import com.camera.function.main.privacy.HelpActivity;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.ManageStickerActivity;
import com.camera.function.main.ui.SettingsActivity;
import com.feedback.FeedbackMainActivity;
import com.s.camera.v2.R;

import app.ui.common.DisplayUtils;
import app.ui.common.TextFormatter;
import app.ui.common.TextureUtils;
import app.camera.preview2.CameraManager;
import app.common.util.AppVariant;
import shared.core.util.rate.RatingPrompt;
import app.common.util.toast.ToastUtils;
import app.context.AppContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A PreferenceFragment whose onCreate does all the wiring; the other public methods choose and
 * label picture sizes, and the one static method handles the 4K video item.
 */
public class CameraSettingsFragment extends PreferenceFragment {
	/**
	 * Timestamp of the last handled click, shared by the version, feedback, rate, share,
	 * privacy-policy and sticker entries. Each of those ignores a click that comes 500 ms or less
	 * after it, so a quick tap on one also blocks a tap on another. It starts at 0, so the first
	 * click passes.
	 */
	public long lastClickTime;

    /**
     * Looked up in onCreate before the size-loading calls. loadCameraSizes and
     * populateResolutionPrefs write entries, values and listeners into these fields, so calling
     * either method before the lookup would dereference null.
     */
    public ListPreference rearResolutionPref;
    public ListPreference frontResolutionPref;
    public ListPreference rearVideoSizePref;
    public ListPreference frontVideoSizePref;

    /**
     * Static caches of the picture sizes last read from each camera, shared by every instance of
     * this fragment. They hold the list returned by getSupportedPictureSizes and are null until a
     * camera has been opened. In onCreate they decide whether the cameras are opened again.
     */
    public static List<Size> rearPictureSizes;
    public static List<Size> frontPictureSizes;

    /**
     * Set from the "isCollageMode" argument. When true, the resolution lists are disabled and
     * their summary shows the collage-mode text instead of a resolution.
     */
    public boolean collageMode;
    /**
     * Static, and written only by loadCameraSizes, once per camera it opens. Each write replaces
     * the last, so when onCreate opens front then back, the back camera's answer wins; if a camera
     * fails to open, the previous value stays. onCreate reads it at the end to hide the face
     * detection switch.
     */
    public static boolean hasFaceDetection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments Bundle; a missing key gives false.
        collageMode = getArguments().getBoolean("isCollageMode", false);

        // Masking screenLayout gives the size class, from 1 (small) to 4 (extra large); 3 or more,
        // meaning large and extra-large screens, loads the alternate XML. Each findPreference
        // result below is used without a null check, so the chosen XML must declare every key
        // looked up.
        if ((getActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 3) {
        	addPreferencesFromResource(R.xml.preferences_4_x);
        } else {
        	addPreferencesFromResource(R.xml.preferences);
        }

        // The stored value defaults to "Auto" and is matched ignoring case. All four recognized
        // values set the same summary string, and an unknown value leaves the summary from the
        // XML.
        final ListPreference antibandingPref = (ListPreference) findPreference("preference_antibanding");
        String antibanding = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_antibanding", "Auto");
        if (antibanding != null) {
            if (antibanding.equalsIgnoreCase("off")) {
            	antibandingPref.setSummary(getResources().getString(R.string.preference_antibanding_summary));
            } else if (antibanding.equalsIgnoreCase("50hz")) {
            	antibandingPref.setSummary(getResources().getString(R.string.preference_antibanding_summary));
            } else if (antibanding.equalsIgnoreCase("60hz")) {
            	antibandingPref.setSummary(getResources().getString(R.string.preference_antibanding_summary));
            } else if (antibanding.equalsIgnoreCase("auto")) {
            	antibandingPref.setSummary(getResources().getString(R.string.preference_antibanding_summary));
            }
        }
        // Returning true lets the framework store the new value; returning false would reject the
        // change.
        antibandingPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference pref, Object antibanding) {
                String val = antibanding.toString();
                if (val != null) {
                    if (val.equalsIgnoreCase("off")) {
                    	antibandingPref.setSummary(getResources().getString(R.string.preference_antibanding_summary));
                    } else if (val.equalsIgnoreCase("50hz")) {
                    	antibandingPref.setSummary(getResources().getString(R.string.preference_antibanding_summary));
                    } else if (val.equalsIgnoreCase("60hz")) {
                    	antibandingPref.setSummary(getResources().getString(R.string.preference_antibanding_summary));
                    } else if (val.equalsIgnoreCase("auto")) {
                    	antibandingPref.setSummary(getResources().getString(R.string.preference_antibanding_summary));
                    }
                }
                return true;
            }
        });

        final ListPreference mLongPressPreference = (ListPreference) findPreference("preference_long_press");
        // With no stored value (default null) the XML summary stays; only the two known values
        // replace it.
        String longPress = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_long_press", null);
        if (longPress != null) {
            if (longPress.equals("long_press_record_video")) {
            	mLongPressPreference.setSummary(getResources().getString(R.string.preference_long_press_record_video));
            } else if (longPress.equals("long_press_take_pictures")) {
            	mLongPressPreference.setSummary(getResources().getString(R.string.preference_long_press_take_pictures));
            }
        }
        // The change listener runs before the new value is stored, so the summary is updated from
        // the incoming value rather than from preferences.
        mLongPressPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference pref, Object longPressPreference) {
                String val = longPressPreference.toString();
                if (val != null) {
                    if (val.equals("long_press_record_video")) {
                    	mLongPressPreference.setSummary(getResources().getString(R.string.preference_long_press_record_video));
                    	getActivity();
						// Passes a fixed English label for the choice to
						// GraphicsHelper.buildTypeParams; unlike the summary, the label does not
						// follow the device locale.
						GraphicsHelper.buildTypeParams("Record video");
                    } else if (val.equals("long_press_take_pictures")) {
                    	mLongPressPreference.setSummary(getResources().getString(R.string.preference_long_press_take_pictures));
                    	getActivity();
						GraphicsHelper.buildTypeParams("Take pictures");
                    }
                }
                return true;
            }
        });

        // Same pattern as the long-press entry: the two stored values map to the rear or front
        // camera text, and anything else keeps the XML summary.
        final ListPreference mDefaultCamera = (ListPreference) findPreference("preference_default_camera");
        String defaultCamera = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_default_camera", null);
        if (defaultCamera != null) {
            if (defaultCamera.equals("default_rear_camera")) {
            	mDefaultCamera.setSummary(getResources().getString(R.string.preference_rear_camera));
            } else if (defaultCamera.equals("default_front_camera")) {
            	mDefaultCamera.setSummary(getResources().getString(R.string.preference_front_camera));
            }
        }
        mDefaultCamera.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference pref, Object longPressPreference) {
                String val = longPressPreference.toString();
                if (val != null) {
                    if (val.equals("default_rear_camera")) {
                    	mDefaultCamera.setSummary(getResources().getString(R.string.preference_rear_camera));
                    	getActivity();
						GraphicsHelper.buildTypeParams("Rear camera");
                    } else if (val.equals("default_front_camera")) {
                    	mDefaultCamera.setSummary(getResources().getString(R.string.preference_front_camera));
                    	getActivity();
						GraphicsHelper.buildTypeParams("Front camera");	
                    }
                }
                return true;
            }
        });
        mDefaultCamera.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference pref) {
            	getActivity();
                return true;
            }
        });

        // The three explicit orders show their pattern text literally, while default and none use
        // localized strings. The change listener below repeats this mapping, so both must be kept
        // in step.
        final ListPreference mStampDateFormatPreference = (ListPreference) findPreference("preference_stamp_dateformat");
        String stampDateFormat = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString("preference_stamp_dateformat", null);
        if (stampDateFormat != null) {
            if (stampDateFormat.equals("preference_stamp_dateformat_default")) {
                mStampDateFormatPreference.setSummary(getResources().getString(R.string.preference_default));
            } else if (stampDateFormat.equals("preference_stamp_dateformat_yyyymmdd")) {
                mStampDateFormatPreference.setSummary("yyyy/mm/dd");
            } else if (stampDateFormat.equals("preference_stamp_dateformat_ddmmyyyy")) {
                mStampDateFormatPreference.setSummary("dd/mm/yyyy");
            } else if (stampDateFormat.equals("preference_stamp_dateformat_mmddyyyy")) {
                mStampDateFormatPreference.setSummary("mm/dd/yyyy");
            } else if (stampDateFormat.equals("preference_stamp_dateformat_none")) {
                mStampDateFormatPreference.setSummary(getResources().getString(R.string.preference_none));
            }
        }
        mStampDateFormatPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference pref, Object stampPreference) {
                String val = stampPreference.toString();
                if (val != null) {
                    if (val.equals("preference_stamp_dateformat_default")) {
                        mStampDateFormatPreference.setSummary(getResources().getString(R.string.preference_default));
                        getActivity();
						GraphicsHelper.buildTypeParams("Default");
                    } else if (val.equals("preference_stamp_dateformat_yyyymmdd")) {
                        mStampDateFormatPreference.setSummary("yyyy/mm/dd");
                        getActivity();
						GraphicsHelper.buildTypeParams("yyyy/mm/dd");
                    } else if (val.equals("preference_stamp_dateformat_ddmmyyyy")) {
                        mStampDateFormatPreference.setSummary("dd/mm/yyyy");
                        getActivity();
						GraphicsHelper.buildTypeParams("dd/mm/yyyy");
                    } else if (val.equals("preference_stamp_dateformat_mmddyyyy")) {
                        mStampDateFormatPreference.setSummary("mm/dd/yyyy");
                        getActivity();
						GraphicsHelper.buildTypeParams("mm/dd/yyyy");
                    } else if (val.equals("preference_stamp_dateformat_none")) {
                        mStampDateFormatPreference.setSummary(getResources().getString(R.string.preference_none));
                        getActivity();
						GraphicsHelper.buildTypeParams("None");
                    }
                }
                return true;
            }
        });
        mStampDateFormatPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
            	getActivity();
                return true;
            }
        });

        // Four stored values map to localized text for default, 12-hour, 24-hour and none; the
        // listener below repeats the same mapping.
        final ListPreference mStampTimeFormatPreference = (ListPreference) findPreference("preference_stamp_timeformat");
        String stampTimeFormat = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString("preference_stamp_timeformat", null);
        if (stampTimeFormat != null) {
            if (stampTimeFormat.equals("preference_stamp_timeformat_default")) {
                mStampTimeFormatPreference.setSummary(getResources().getString(R.string.preference_default));
            } else if (stampTimeFormat.equals("preference_stamp_timeformat_12hour")) {
                mStampTimeFormatPreference.setSummary(getResources().getString(R.string.preference_12_hour));
            } else if (stampTimeFormat.equals("preference_stamp_timeformat_24hour")) {
                mStampTimeFormatPreference.setSummary(getResources().getString(R.string.preference_24_hour));
            } else if (stampTimeFormat.equals("preference_stamp_timeformat_none")) {
                mStampTimeFormatPreference.setSummary(getResources().getString(R.string.preference_none));
            }
        }
        mStampTimeFormatPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference pref, Object stampPreference) {
                String val = stampPreference.toString();
                if (val != null) {
                    if (val.equals("preference_stamp_timeformat_default")) {
                        mStampTimeFormatPreference.setSummary(getResources().getString(R.string.preference_default));
                        getActivity();
						GraphicsHelper.buildTypeParams("Default");
                    } else if (val.equals("preference_stamp_timeformat_12hour")) {
                        mStampTimeFormatPreference.setSummary(getResources().getString(R.string.preference_12_hour));
                        getActivity();
						GraphicsHelper.buildTypeParams("12 hour");
                    } else if (val.equals("preference_stamp_timeformat_24hour")) {
                        mStampTimeFormatPreference.setSummary(getResources().getString(R.string.preference_24_hour));
                        getActivity();
						GraphicsHelper.buildTypeParams("24 hour");
                    } else if (val.equals("preference_stamp_timeformat_none")) {
                        mStampTimeFormatPreference.setSummary(getResources().getString(R.string.preference_none));
                        getActivity();
						GraphicsHelper.buildTypeParams("None");
                    }
                }
                return true;
            }
        });
        mStampTimeFormatPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
            	getActivity();
                return true;
            }
        });

        // Volume-key action: four values, each with its own summary string. Unknown or unset
        // values keep the XML summary.
        final ListPreference mVolumePreference = (ListPreference) findPreference("preference_volume");
        String volume = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_volume", null);
        if (volume != null) {
            if (volume.equals("volume_take_pictures")) {
            	mVolumePreference.setSummary(getResources().getString(R.string.preference_take_pictures));
            } else if (volume.equals("volume_record_video")) {
            	mVolumePreference.setSummary(getResources().getString(R.string.preference_record_video));
            } else if (volume.equals("volume_zoom")) {
            	mVolumePreference.setSummary(getResources().getString(R.string.preference_zoom));
            } else if (volume.equals("volume_system_volume")) {
            	mVolumePreference.setSummary(getResources().getString(R.string.preference_system_volum));
            }
        }
        mVolumePreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference pref, Object volumePreference) {
                String val = volumePreference.toString();
                if (val != null) {
                    if (val.equals("volume_take_pictures")) {
                        mVolumePreference.setSummary(getResources().getString(R.string.preference_take_pictures));
                        getActivity();
						GraphicsHelper.buildTypeParams("Take pictures");
                    } else if (val.equals("volume_record_video")) {
                        mVolumePreference.setSummary(getResources().getString(R.string.preference_record_video));
                        getActivity();
						GraphicsHelper.buildTypeParams("Record video");
                    } else if (val.equals("volume_zoom")) {
                        mVolumePreference.setSummary(getResources().getString(R.string.preference_zoom));
                        getActivity();
						GraphicsHelper.buildTypeParams("Zoom");
                    } else if (val.equals("volume_system_volume")) {
                        mVolumePreference.setSummary(getResources().getString(R.string.preference_system_volum));
                        getActivity();
						GraphicsHelper.buildTypeParams("System volume");
                    }
                }
                return true;
            }
        });
        mVolumePreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
            	getActivity();
                return true;
            }
        });

        // Grid summary: "3x3" is literal text, while the other two values use localized strings.
        final ListPreference mGridPreference = (ListPreference) findPreference("preference_grid");
        String grid = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_grid", null);
        if (grid != null) {
            if (grid.equals("preference_grid_none")) {
            	mGridPreference.setSummary(getResources().getString(R.string.preference_none));
            } else if (grid.equals("preference_grid_3x3")) {
            	mGridPreference.setSummary("3x3");
            } else if (grid.equals("preference_grid_square")) {
            	mGridPreference.setSummary(getResources().getString(R.string.preference_square));
            }
        }
        mGridPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference pref, Object gridPreference) {
                String val = gridPreference.toString();
                if (val != null) {
                    if (val.equals("preference_grid_none")) {
                        mGridPreference.setSummary(getResources().getString(R.string.preference_none));
                        getActivity();
						GraphicsHelper.buildTypeParams("None");
                    } else if (val.equals("preference_grid_3x3")) {
                        mGridPreference.setSummary("3x3");
                        getActivity();
						GraphicsHelper.buildTypeParams("3x3");	
                    } else if (val.equals("preference_grid_square")) {
                        mGridPreference.setSummary(getResources().getString(R.string.preference_square));
                        getActivity();
						GraphicsHelper.buildTypeParams("Square");
                    }
                }
                return true;
            }
        });
        mGridPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
            	getActivity();
                return true;
            }
        });

        // The stored value is shown as-is with the unit string appended; for example, a stored "5"
        // becomes "5" followed by the preference_unit_s text. Nothing parses the value, so any
        // text would be shown the same way.
        final ListPreference mSelfTimerPreference = (ListPreference) findPreference("preference_timer");
        String selfTimer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_timer", null);
        if (selfTimer != null) {
            mSelfTimerPreference.setSummary(new StringBuilder(selfTimer)
                    .append(getResources().getString(R.string.preference_unit_s))
                    .toString());
        }
        mSelfTimerPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference pref, Object selfTimerPreference) {
                String val = selfTimerPreference.toString();
                if (val != null) {
                    mSelfTimerPreference.setSummary(new StringBuilder(val)
                            .append(getResources().getString(R.string.preference_unit_s)).toString());
                    getActivity();
					// The label appends a literal "S" rather than the localized unit, e.g. "10"
					// becomes "10S".
					GraphicsHelper.buildTypeParams(val + "S");
                }
                return true;
            }
        });
        mSelfTimerPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
            	getActivity();           	
                return true;
            }
        });

        Preference version = (Preference) findPreference("preference_version");
		// The summary is set inside a block locked on the class object, and any exception from
		// setSummary is swallowed.
		synchronized (CameraSettingsFragment.class) {
            try {
            	version.setSummary("v3.9(31)");
            } catch (Exception e) {}
        }
        // Clicks within 500 ms of the last handled click return false and do nothing. Otherwise,
        // when TextureUtils.verifyAddress accepts the app key, the click returns true at once,
        // without opening the store page and without updating lastClickTime. In the other case
        // AppVariant.openMarket gets this app's package name and the timestamp is refreshed.
        version.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
            	if (System.currentTimeMillis() - lastClickTime > 500) {
            		if (TextureUtils.verifyAddress(AppContextHolder.getAppKey())) {
            			return true;
            		}
            		AppVariant.openMarket(getActivity(), getActivity().getPackageName());
            		lastClickTime = System.currentTimeMillis();
            	}
                return false;
            }
        });

        // The feedback screen is started only if resolveActivity finds a matching activity. Any
        // exception is swallowed and the timestamp is still updated, so a failed attempt also
        // starts the 500 ms window.
        Preference feedback = (Preference) findPreference("preference_feedback");
        feedback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
            	if ((System.currentTimeMillis() - lastClickTime) > 500) {
            		try {
            			Intent intent = new Intent(getActivity(), FeedbackMainActivity.class);
            			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing FeedbackMainActivity in the
            			// task by finishing the activities above it, instead of stacking a second
            			// copy.
            			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            			PackageManager packageManager = getActivity().getPackageManager();
            			ResolveInfo resInfo = packageManager.resolveActivity(intent, 0);
            			if (resInfo != null) {
            				getActivity().startActivity(intent);
            				getActivity().overridePendingTransition(R.anim.activity_in, 0);
            			}
            		} catch (Exception e) {}
            		lastClickTime = System.currentTimeMillis();
            	}
                return false;
            }
        });

        // The rating prompt opens only when TextureUtils.verifyAddress rejects the app key. In
        // both cases a click outside the 500 ms window updates lastClickTime.
        Preference mRate = (Preference) findPreference("preference_rate");
        mRate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
            	if ((System.currentTimeMillis() - lastClickTime) > 500) {
            		if (!TextureUtils.verifyAddress(AppContextHolder.getAppKey())) {
	        			RatingPrompt.show(getActivity(), false);
	        		}
            		lastClickTime = System.currentTimeMillis();
            	}
                return false;
            }
        });

        // Sends a plain-text share through the system chooser, with subject and message taken from
        // resources. The gate here is TextFormatter.verifyText on the app key, and the share runs
        // only when it returns false.
        Preference mShare = (Preference) findPreference("preference_share");
        mShare.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
            	if ((System.currentTimeMillis() - lastClickTime) > 500) {
            		if (!TextFormatter.verifyText(AppContextHolder.getAppKey())) {
            			try {
                			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                			intent.setType("text/plain");
                			intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.preference_share_subject));
                			String sAux = getResources().getString(R.string.preference_share_message);
                			intent.putExtra(Intent.EXTRA_TEXT, sAux);
                			getActivity().startActivity(Intent.createChooser(intent, getResources().getString(R.string.preference_share)));
                		} catch(Exception e) {}
                	}
            		lastClickTime = System.currentTimeMillis();
            	}
                return false;
            }
        });

        // This and the following switch listeners cast the new value to Boolean, so each key must
        // belong to a two-state preference or the cast throws. Each returns true so the framework
        // stores the toggle.
        final Preference mWatermark = (Preference) findPreference("preference_photo_watermark");
        mWatermark.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
        	@Override
        	public boolean onPreferenceChange(Preference preference, Object newValue) {
            	if ((Boolean) newValue) {
            		getActivity();
            	} else {
            		getActivity();
            	}
            	return true;
        	}
        });
        
        final Preference mZoomLens = (Preference) findPreference("preference_photo_zoom_lens");
        mZoomLens.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
            	if ((Boolean) newValue) {
            		getActivity();
            	} else {
            		getActivity();
            	}
                return true;
            }
        });
        
        final Preference mFaceDetection = (Preference) findPreference("preference_face_detection");
        mFaceDetection.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
            	if ((Boolean) newValue) {
            		getActivity();
            	} else {
            		getActivity();
            	}
                return true;
            }
        });

        final Preference mFocusShoot = (Preference) findPreference("preference_photo_focus_shoot");
        mFocusShoot.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
            	if ((Boolean) newValue) {
            		getActivity();
            	} else {
            		getActivity();
            	}
                return true;
            }
        });

        final Preference mSquareEdge = (Preference) findPreference("preference_straighten");
        mSquareEdge.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
            	if ((Boolean) newValue) {
            		getActivity();
            	} else {
            		getActivity();
            	}
                return true;
            }
        });

        // Unlike the other switches, this one is cast to SwitchPreference and its checked state is
        // set from the stored boolean, default false, read through CameraApplication.appContext.
        // setChecked does not go through the change listener, so this sync does not trigger it.
        final SwitchPreference mPreviewModes = (SwitchPreference) findPreference("preference_review_pictures");
        SharedPreferences reviewPicturesPref = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext);
        if (reviewPicturesPref.getBoolean("preference_review_pictures", false)) {
        	mPreviewModes.setChecked(true);
        } else {
        	mPreviewModes.setChecked(false);
        }
        mPreviewModes.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
            	if ((Boolean) newValue) {
            		getActivity();
            	} else {
            		getActivity();
            	}
                return true;
            }
        });

        final Preference mCameraMirror = (Preference) findPreference("preference_f_camera_mirror");
        mCameraMirror.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
            	if ((Boolean) newValue) {
            		getActivity();
            	} else {
            		getActivity();
            	}
                return true;
            }
        });

        final Preference mShutterSound = (Preference) findPreference("preference_shutter_sound");
        mShutterSound.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
            	if ((Boolean) newValue) {
            		getActivity();
            	} else {
            		getActivity();
            	}
                return true;
            }
        });

        final Preference mFloatingCameraButton = (Preference) findPreference("preference_floating_camera_button");
        mFloatingCameraButton.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
            	if ((Boolean) newValue) {
            		getActivity();
            	} else {
            		getActivity();
            	}
                return true;
            }
        });
        
        final Preference mSleepMode = (Preference) findPreference("preference_sleep_mode");
        mSleepMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
            	if ((Boolean) newValue) {
            		getActivity();
            	} else {
            		getActivity();
            	}
            	return true;
            }
        });

        // Opens HelpActivity with two integer extras, "show_or_hide_title" and
        // "switch_webview_select". The click is debounced like the others and returns false.
        Preference mPrivacyPolicy = (Preference) findPreference("preference_privacy_policy");
        mPrivacyPolicy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
            	if ((System.currentTimeMillis() - lastClickTime) > 500) {
			        Intent intent = new Intent(getActivity(), HelpActivity.class);
				    intent.putExtra("show_or_hide_title", 101);
				    intent.putExtra("switch_webview_select", 205);
				    getActivity().startActivity(intent);
				    getActivity().overridePendingTransition(R.anim.activity_in, 0);
            		lastClickTime = System.currentTimeMillis();
            	}
                return false;
            }
        });
        
        // These four fields must be assigned here, before loadCameraSizes or
        // populateResolutionPrefs runs below, because both methods write into them.
        rearResolutionPref = (ListPreference) findPreference("rear_camera_resolution");
        frontResolutionPref = (ListPreference) findPreference("front_camera_resolution");
        rearVideoSizePref = (ListPreference) findPreference("rear_camera_video_size");
        frontVideoSizePref = (ListPreference) findPreference("front_camera_video_size");
        
        // All four lists first get the same entries "1", "2", "3" with default "1". Both video
        // lists are replaced by resource arrays further down. A resolution list keeps these
        // entries only when the picture sizes give no candidates, or when a failure stops the size
        // methods early.
        String[] resolutionKeys = {"1", "2", "3"};
        rearResolutionPref.setEntries(resolutionKeys);
        rearResolutionPref.setEntryValues(resolutionKeys);
        rearResolutionPref.setDefaultValue("1");
        frontResolutionPref.setEntries(resolutionKeys);
        frontResolutionPref.setEntryValues(resolutionKeys);
        frontResolutionPref.setDefaultValue("1");
        
        rearVideoSizePref.setEntries(resolutionKeys);
        rearVideoSizePref.setEntryValues(resolutionKeys);
        rearVideoSizePref.setDefaultValue("1");
        
        frontVideoSizePref.setEntries(resolutionKeys);
        frontVideoSizePref.setEntryValues(resolutionKeys);
        frontVideoSizePref.setDefaultValue("1");
        
        // Open the cameras only when no cached picture sizes are usable
        if ((rearPictureSizes == null) && (frontPictureSizes == null)) {
        	// Reached when both caches are null. Front is loaded before back, so hasFaceDetection
        	// ends up with the back camera's result when both open. Each call opens and releases a
        	// camera.
        	loadCameraSizes(Camera.CameraInfo.CAMERA_FACING_FRONT);
        	loadCameraSizes(Camera.CameraInfo.CAMERA_FACING_BACK);
        } else if ((rearPictureSizes != null) && (rearPictureSizes.size() == 0) && (frontPictureSizes != null) && (frontPictureSizes.size() == 0)) {
			// Both caches exist but are empty, so the cameras are read again.
			loadCameraSizes(Camera.CameraInfo.CAMERA_FACING_FRONT);
			loadCameraSizes(Camera.CameraInfo.CAMERA_FACING_BACK);
    	} else {
        	// Any other combination uses the caches. If one side's cache is null or empty,
        	// filterSizesByRatio returns null for it and that side returns early, keeping the
        	// entries set above.
        	populateResolutionPrefs(Camera.CameraInfo.CAMERA_FACING_FRONT);
        	populateResolutionPrefs(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
        
        // The stored 4K-support flag selects between two families of rear video arrays and the
        // matching change listener; the square-preview flag picks the square variant within each
        // family.
        boolean is4KSupport = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).getBoolean("is_support_4k_record", false);
        if (is4KSupport) {
        	if (PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).getBoolean("is_support_preview_square_1440", false)) {
        		rearVideoSizePref.setEntries(R.array.preference_video_size_square_entries);
            	rearVideoSizePref.setEntryValues(R.array.preference_video_size_square_values);
        	} else {
        		rearVideoSizePref.setEntries(R.array.preference_video_size_entries);
            	rearVideoSizePref.setEntryValues(R.array.preference_video_size_values);
        	}
        	// Until change_rear_video_size is true, the rear value is reset on each visit from
        	// CameraApplication.totalMemory: up to 1024 gives the VGA default, above 1024 up to
        	// 2048 the HD default, and above 2048 the FHD default. For example, 1536 picks HD.
        	// ListPreference.setValue also writes the value to storage, so this replaces whatever
        	// was stored.
        	boolean isChangeRearVideoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).getBoolean("change_rear_video_size", false);
        	if (!isChangeRearVideoSize) {
            	if (CameraApplication.totalMemory <= 1024) {
            		rearVideoSizePref.setValue(getResources().getString(R.string.preference_default_camera_video_size));
            		rearVideoSizePref.setSummary("VGA 640x480");
            	} else if ((CameraApplication.totalMemory > 1024) && (CameraApplication.totalMemory <= 2048)) {
            		rearVideoSizePref.setValue(getResources().getString(R.string.preference_default_front_camera_video_size));
            		rearVideoSizePref.setSummary("HD 1280x720");	
            	} else {
            		rearVideoSizePref.setValue(getResources().getString(R.string.preference_default_rear_camera_video_size));
            		rearVideoSizePref.setSummary("FHD 1920x1080");
            	}
            } else {
            	// Once the user has changed the size, only the summary is refreshed from the
            	// stored value; an unmatched or missing value keeps the previous summary.
            	String val = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("rear_camera_video_size", null);
            	if (val != null) {
                	if (val.equals("video_size_uhd")) {
                		rearVideoSizePref.setSummary("UHD 4K, 3840x2160");
                	} else if (val.equals("video_size_fhd")) {
                		rearVideoSizePref.setSummary("FHD 1920x1080");
                	} else if (val.equals("video_size_1_1")) {
                		rearVideoSizePref.setSummary("1:1 1440x1440");
                	} else if (val.equals("video_size_hd")) {
                		rearVideoSizePref.setSummary("HD 1280x720");
                	} else if (val.equals("video_size_vga")) {
                		rearVideoSizePref.setSummary("VGA 640x480");
                	}
                }
            }
        	rearVideoSizePref.setOnPreferenceChangeListener(new RearUhdVideoSizeListener(this));
        } else {
        	if (PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).getBoolean("is_support_preview_square_1440", false)) {
        		rearVideoSizePref.setEntries(R.array.preference_rear_video_size_square_entries);
            	rearVideoSizePref.setEntryValues(R.array.preference_rear_video_size_square_values);
        	} else {
        		rearVideoSizePref.setEntries(R.array.preference_rear_video_size_entries);
            	rearVideoSizePref.setEntryValues(R.array.preference_rear_video_size_values);	
        	}
            boolean isChangeRearVideoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).getBoolean("change_rear_video_size", false);
            if (!isChangeRearVideoSize) {
            	if (CameraApplication.totalMemory <= 1024) {
            		rearVideoSizePref.setValue(getResources().getString(R.string.preference_default_camera_video_size));
            		rearVideoSizePref.setSummary("VGA 640x480");
            	} else if ((CameraApplication.totalMemory > 1024) && (CameraApplication.totalMemory <= 2048)) {
            		rearVideoSizePref.setValue(getResources().getString(R.string.preference_default_front_camera_video_size));
            		rearVideoSizePref.setSummary("HD 1280x720");	
            	} else {
            		rearVideoSizePref.setValue(getResources().getString(R.string.preference_default_rear_camera_video_size));
            		rearVideoSizePref.setSummary("FHD 1920x1080");
            	}
            } else {
            	// This mapping has no "video_size_uhd" case, so a stored UHD value leaves the
            	// summary unchanged on this path.
            	String val = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("rear_camera_video_size", null);
            	if (val != null) {
                	if (val.equals("video_size_fhd")) {
                		rearVideoSizePref.setSummary("FHD 1920x1080");
                	} else if (val.equals("video_size_1_1")) {
                		rearVideoSizePref.setSummary("1:1 1440x1440");
                	} else if (val.equals("video_size_hd")) {
                		rearVideoSizePref.setSummary("HD 1280x720");
                	} else if (val.equals("video_size_vga")) {
                		rearVideoSizePref.setSummary("VGA 640x480");
                	}
                }
            }
            rearVideoSizePref.setOnPreferenceChangeListener(new RearVideoSizeListener(this));
            
        }
        
        if (PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).getBoolean("is_support_preview_square_1440", false)) {
        	frontVideoSizePref.setEntries(R.array.preference_front_video_size_square_entries);
        	frontVideoSizePref.setEntryValues(R.array.preference_front_video_size_square_values);
        } else {
        	frontVideoSizePref.setEntries(R.array.preference_front_video_size_entries);
        	frontVideoSizePref.setEntryValues(R.array.preference_front_video_size_values);	
        }
        // The front list uses only two memory tiers: up to 1024 gives the VGA default and anything
        // larger gives the HD default, so 3072 still gives HD. As with the rear list, setValue
        // stores the value on each visit until change_front_video_size is true.
        boolean isChangeFrontVideoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).getBoolean("change_front_video_size", false);
        if (!isChangeFrontVideoSize) {
        	if (CameraApplication.totalMemory <= 1024) {
                frontVideoSizePref.setValue(getResources().getString(R.string.preference_default_camera_video_size));
                frontVideoSizePref.setSummary("VGA 640x480");
            } else {
            	frontVideoSizePref.setValue(getResources().getString(R.string.preference_default_front_camera_video_size));
                frontVideoSizePref.setSummary("HD 1280x720");
            }
        } else {
        	String val = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("front_camera_video_size", null);
            if (val != null) {
            	if (val.equals("video_size_fhd")) {
            		frontVideoSizePref.setSummary("FHD 1920x1080");
            	} else if (val.equals("video_size_1_1")) {
            		frontVideoSizePref.setSummary("1:1 1440x1440");
            	} else if (val.equals("video_size_hd")) {
            		frontVideoSizePref.setSummary("HD 1280x720");
            	} else if (val.equals("video_size_vga")) {
            		frontVideoSizePref.setSummary("VGA 640x480");
            	}
            }
        }
        // FrontVideoSizeListener is attached on every path, unlike the rear side, which chooses
        // between two listener classes.
        frontVideoSizePref.setOnPreferenceChangeListener(new FrontVideoSizeListener(this));
        
        // Only the picture resolution lists are disabled in collage mode; the video size lists
        // stay enabled.
        if (collageMode) {
        	rearResolutionPref.setEnabled(false);
        	frontResolutionPref.setEnabled(false);
        } else {
        	rearResolutionPref.setEnabled(true);
        	frontResolutionPref.setEnabled(true);
        }
        
        rearResolutionPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				getActivity();
				return true;
			}
		});
        
		frontResolutionPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				getActivity();
				return true;
			}
		});
		
        // Shows FolderPickerDialog under the tag "FOLDER_FRAGMENT"; its onDismiss saves the chosen
        // folder. Exceptions from showing the dialog are swallowed.
        Preference mSaveLocation = (Preference) findPreference("preference_save_location");
        mSaveLocation.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
            	try {
					getActivity();
					new FolderPickerDialog().show(getFragmentManager(), "FOLDER_FRAGMENT");
            	} catch (Exception e) {}
                return true;
            }
        });
        
        // Opens the sticker management screen, debounced by the shared 500 ms window.
        Preference mMstickerRes = (Preference) findPreference("preference_manage_sticker_res");
        mMstickerRes.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
            	if ((System.currentTimeMillis() - lastClickTime) > 500) {
                	Intent mIntent = new Intent(getActivity(), ManageStickerActivity.class);
                	getActivity().startActivity(mIntent);
                	getActivity().overridePendingTransition(R.anim.activity_in, 0);
            		lastClickTime = System.currentTimeMillis();
            	}
                return false;
            }
        });

        // The reset asks for confirmation first; the "No" button only closes the dialog.
        final Preference mReset = (Preference) findPreference("preference_reset");
        mReset.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (mReset.getKey().equals("preference_reset")) {
                	try {
                		new AlertDialog.Builder(getActivity())
                		.setTitle(R.string.preference_reset)
                		.setMessage(R.string.preference_reset_question)
                		.setPositiveButton(R.string.answer_yes, new DialogInterface.OnClickListener() {
                			public void onClick(DialogInterface arg0, int arg1) {
                				getActivity();
                				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                				SharedPreferences.Editor editor = prefs.edit();
                				// Clears every key in the default preferences file, including the
                				// video-size change flags and the stored resolutions. On the next
                				// visit the memory-based video defaults and the best-size
                				// resolution defaults are therefore computed again.
                				editor.clear();
                				editor.apply();
                				// Written after the clear, so the clear does not remove it.
                				PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("show_permission_dialog", false).apply();
                				// setPackage limits delivery of this broadcast to receivers in
                				// this app; the settings activity then finishes.
                				getActivity().sendBroadcast(new Intent("restart_main_activity").setPackage(getActivity().getPackageName()));
                				getActivity().finish();
                			}
                		})
                		.setNegativeButton(R.string.answer_no, null)
                		.show();
                	} catch (Exception e) {}
                }
                return false;
            }
        });
        
		// hasFaceDetection comes from loadCameraSizes in this or an earlier instance. When the
		// caches were used, it keeps the last value set, and its default false hides the switch if
		// no camera was ever read. Removal has to go through the category "preference_common" that
		// holds the switch.
		if (!hasFaceDetection) {
			PreferenceCategory mCategoryCommon = (PreferenceCategory) findPreference("preference_common");
			Preference mFaceDetection2 = (Preference) findPreference("preference_face_detection");
			mCategoryCommon.removePreference(mFaceDetection2);
		}
    }
    
    /**
     * Dialog subclass that saves the picked folder when it closes. getActivity() is cast to
     * SettingsActivity, so the dialog must be shown from that activity.
     */
    public static class FolderPickerDialog extends FolderPickerBase {
		@Override
		public void onDismiss(DialogInterface dialog) {
			SettingsActivity activity = (SettingsActivity) getActivity();
			// selectedFolder comes from FolderPickerBase and is copied once before the checks.
			final String selected = selectedFolder;
			// Nothing is saved when the fragment is detached or no folder was picked, and a folder
			// equal to the current save location is not rewritten.
			if (activity != null && selected != null) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
				if (!activity.storage.getSaveLocation().equals(selected)) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("preference_save_location", selected);
					editor.apply();
				}
			}
			// super.onDismiss runs in every case, after any write.
			super.onDismiss(dialog);
		}
	}
    
    // Opens the camera once to read its picture sizes and face detection support
    public final void loadCameraSizes(int cameraId) {
    	// If Camera.open throws or returns null, the method returns with both caches and
    	// hasFaceDetection unchanged. Failures after that point reach the catches at the end and
    	// return silently.
    	try {
	    	Camera camera = null;
			try {
				camera = Camera.open(cameraId);
			} catch (RuntimeException e) {
				return;
			}
			if (camera == null) {
				return;
			}

			Camera.Parameters cameraParams = camera.getParameters();
			// The unfiltered list is stored in the static cache, so later instances rebuild the
			// lists from it without opening the camera. populateResolutionPrefs repeats the steps
			// below from that cache.
			List<Camera.Size> pictureSizes = cameraParams.getSupportedPictureSizes();
			if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
				rearPictureSizes = pictureSizes;
			} else {
				frontPictureSizes = pictureSizes;
			}

            // Face detection counts as supported when the camera reports at least one detectable
            // face.
            hasFaceDetection = cameraParams.getMaxNumDetectedFaces() > 0;
            // The camera is released right after its parameters are read; everything below works
            // on the size list only.
            camera.release();
    	    
            int screenWidth = DisplayUtils.getScreenWidth();
            // The target ratio is screen height over width, e.g. 2160 / 1080 = 2.0 on a tall
            // phone. With the fallbacks below, a device with no size near 2.0 or 1.778 ends with
            // 1.333.
            double ratio35 = (double)DisplayUtils.getScreenHeight() / screenWidth;
            // Fall back to 16:9, then 4:3, when no size matches the screen ratio
            if (!hasSizeWithRatio(pictureSizes, ratio35)) {
            	ratio35 = 16.0f / 9.0f;
            	if (!hasSizeWithRatio(pictureSizes, ratio35)) {
            		ratio35 = 4.0f / 3.0f;
            	}
            }
            
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
	    	    // filterSizesByRatio keeps at most three candidates for each of three shapes:
	    	    // screen or 16:9, 4:3, and 1:1. A null or empty result returns early and keeps the
	    	    // entries set in onCreate.
	    	    List<Size> sizes = filterSizesByRatio(pictureSizes);
	    	    if ((sizes == null) || (sizes.size() == 0)) {
	    		    return;
	    	    }
	    	    List<String> entries = new ArrayList<String>();
	    	    List<String> entryValues = new ArrayList<String>();
	    	    for (int i=0; i<sizes.size(); i++) {
	    		    Camera.Size previewSize = sizes.get(i);
	    		    entries.add(formatResolutionLabel(previewSize.width, previewSize.height));
	    		    // Each value is "width height" with one space, e.g. "4000 3000". The summary
	    		    // code and the listener below split on that space, so both formats must stay
	    		    // in step.
	    		    entryValues.add(previewSize.width + " " + previewSize.height);
	    	    }
	    	    
	    	    // The lists are copied into arrays because setEntries and setEntryValues take
	    	    // arrays.
	    	    String[] entriesStringArray = new String[entries.size()];
	    	    String[] entryValuesStringArray = new String[entryValues.size()];
	    	    
	    	    for (int i=0; i<entries.size(); i++) {
	    	    	entriesStringArray[i] = entries.get(i);
	    	    }
	
	    	    for (int i=0; i<entryValues.size(); i++) {
	    	    	entryValuesStringArray[i] = entryValues.get(i);
	    	    }
	
	    	    rearResolutionPref.setEntries(entriesStringArray);
	    	    rearResolutionPref.setEntryValues(entryValuesStringArray);
	    		
	    	    // A single space marks a resolution not yet chosen. A default is then picked from
	    	    // all supported sizes near the target ratio, not only the filtered entries: this
	    	    // rear branch passes false, so findBestSize decides.
	    	    String defaultResolution = prefs.getString("rear_camera_resolution", " ");
	    	    if (defaultResolution.equals(" ")) {
	    		    Size mBestSize = pickSizeByAspect(pictureSizes, ratio35, false);
	    		    if (mBestSize != null) {
	    			    defaultResolution = mBestSize.width + " " + mBestSize.height;
	    		    }
	    	    }
	
	    	    // setValue stores the value, so a first visit saves the picked default; setKey
	    	    // reassigns the same key.
	    	    rearResolutionPref.setValue(defaultResolution);
	    	    rearResolutionPref.setKey("rear_camera_resolution");
	    	    String mResolutionString = defaultResolution;
    		
	            // A value without two space-separated parts shows "error"; for instance, " "
	            // splits to an empty array. Non-numeric parts make Integer.valueOf throw
	            // NumberFormatException, which is caught at the end, and the listener below is
	            // then not attached.
	            String[] resparts = String.valueOf(mResolutionString).split(" ");
	            if (resparts.length < 2) {
	            	rearResolutionPref.setSummary("error");
	            } else {
					int resX = Integer.valueOf(resparts[0]);
					int resY = Integer.valueOf(resparts[1]);
					// In collage mode the summary shows the collage-mode text rather than the
					// parsed size.
					if (collageMode) {
						rearResolutionPref.setSummary(getResources().getString(R.string.keep_3x4_in_collage_mode));
					} else {
						rearResolutionPref.setSummary(describeResolution(resX, resY));
					}
				}
	    		    
	            // On change, the summary is rebuilt from the new "width height" value and the
	            // ratio label from CameraManager.ratioLabel goes to buildTypeParams. Returning
	            // true stores the value even when the summary shows "error".
	            rearResolutionPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference arg0, Object newValue) {
						String mResolutionString = String.valueOf(newValue);
						String[] resparts = mResolutionString.split(" ");
						if (resparts.length < 2) {
							arg0.setSummary("error");
						} else {
							int resX = Integer.valueOf(resparts[0]);
							int resY = Integer.valueOf(resparts[1]);
							arg0.setSummary(describeResolution(resX, resY));
							getActivity();
							GraphicsHelper.buildTypeParams(CameraManager.ratioLabel(resX, resY));
						}
						return true;
					}
					
				});
            } else {
            	// The front branch repeats the rear steps on frontResolutionPref. The one
            	// difference is the default pick, which passes true and so takes the tallest
            	// near-ratio size.
            	List<Size> sizes = filterSizesByRatio(pictureSizes);
            	if ((sizes == null) || (sizes.size() == 0)) {
                	return;
                }
            	List<String> entries = new ArrayList<String>();
                List<String> entryValues = new ArrayList<String>();
                for (int i=0; i<sizes.size(); i++) {
                	Camera.Size previewSize = sizes.get(i);
                	entries.add(formatResolutionLabel(previewSize.width, previewSize.height));
                    entryValues.add(previewSize.width + " " + previewSize.height);
                }
                String[] entriesStringArray = new String[entries.size()];
                String[] entryValuesStringArray = new String[entryValues.size()];
                for (int i=0; i<entries.size(); i++) {
                    entriesStringArray[i] = entries.get(i);
                }
	
                for (int i=0; i<entryValues.size(); i++) {
                    entryValuesStringArray[i] = entryValues.get(i);
                }
	
                frontResolutionPref.setEntries(entriesStringArray);
                frontResolutionPref.setEntryValues(entryValuesStringArray);
                String defaultResolution = prefs.getString("front_camera_resolution", " ");
                if (defaultResolution.equals(" ")) {
                	Size mBestSize = pickSizeByAspect(pictureSizes, ratio35, true);
                	if (mBestSize != null) {
                		defaultResolution = mBestSize.width + " " + mBestSize.height;
                	}
                }
	
                frontResolutionPref.setValue(defaultResolution);
                frontResolutionPref.setKey("front_camera_resolution");
                String mResolutionString = defaultResolution;
                String[] resparts = String.valueOf(mResolutionString).split(" ");
                if (resparts.length < 2) {
                	frontResolutionPref.setSummary("error");
                } else {
                	int resX = Integer.valueOf(resparts[0]);
                	int resY = Integer.valueOf(resparts[1]);
					if (collageMode) {
						frontResolutionPref.setSummary(getResources().getString(R.string.keep_3x4_in_collage_mode));
					} else {
						frontResolutionPref.setSummary(describeResolution(resX, resY));
					}
                }
	
                frontResolutionPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference arg0, Object newValue) {
						String mResolutionString = String.valueOf(newValue);
						String[] resparts = mResolutionString.split(" ");
						if (resparts.length < 2) {
							arg0.setSummary("error");
						} else {
							int resX = Integer.valueOf(resparts[0]);
							int resY = Integer.valueOf(resparts[1]);
							arg0.setSummary(describeResolution(resX, resY));
							getActivity();
							GraphicsHelper.buildTypeParams(CameraManager.ratioLabel(resX, resY));
						}
						return true;
					}
					
				});
            }
    	} catch (NumberFormatException e) {
			// Each catch returns silently; whatever was set before the failure stays in place.
			return;
		} catch (Resources.NotFoundException e) {
			return;
		} catch (Exception e) {
			return;
		}
    }
    
    /**
     * Rebuilds the resolution list for one camera from the static caches without opening it, with
     * the same filtering, default choice, summary and listener as loadCameraSizes;
     * hasFaceDetection is not touched. Every exception is swallowed. A null cache makes
     * hasSizeWithRatio return false and filterSizesByRatio return null, so the method ends at the
     * early return.
     */
    public final void populateResolutionPrefs(int cameraId) {
    	try {
	    	List<Camera.Size> pictureSizes;
	    	if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
	    		pictureSizes = rearPictureSizes;
	    	} else {
	    		pictureSizes = frontPictureSizes;
	    	}
	
	    	int screenWidth = DisplayUtils.getScreenWidth();
	    	// Same target ratio as loadCameraSizes, e.g. 2340 / 1080 ≈ 2.17 on a tall screen.
	    	double ratio35 = (double)DisplayUtils.getScreenHeight() / screenWidth;
	    	// Fall back to 16:9, then 4:3, when no size matches the screen ratio
	    	if (!hasSizeWithRatio(pictureSizes, ratio35)) {
	    		ratio35 = 16.0f / 9.0f;
	    		if (!hasSizeWithRatio(pictureSizes, ratio35)) {
	    			ratio35 = 4.0f / 3.0f;
	    		}
	    	}
	
	    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
	
	    	if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
	    		List<Size> sizes = filterSizesByRatio(pictureSizes);
	    		if ((sizes == null) || (sizes.size() == 0)) {
	    			return;
	    		}
	    		List<String> entries = new ArrayList<String>();
	    		List<String> entryValues = new ArrayList<String>();
	    		for (int i=0; i<sizes.size(); i++) {
	    			Camera.Size previewSize = sizes.get(i);
	    			entries.add(formatResolutionLabel(previewSize.width, previewSize.height));
	    			entryValues.add(previewSize.width + " " + previewSize.height);
	    		}
	
	    		String[] entriesStringArray = new String[entries.size()];
	    		String[] entryValuesStringArray = new String[entryValues.size()];
	
	    		for (int i=0; i<entries.size(); i++) {
	    			entriesStringArray[i] = entries.get(i);
	    		}
	
	    		for (int i=0; i<entryValues.size(); i++) {
	    			entryValuesStringArray[i] = entryValues.get(i);
	    		}
	
	    		rearResolutionPref.setEntries(entriesStringArray);
	    		rearResolutionPref.setEntryValues(entryValuesStringArray);
	
	    		String defaultResolution = prefs.getString("rear_camera_resolution", " ");
	    		if (defaultResolution.equals(" ")) {
	    			Size mBestSize = pickSizeByAspect(pictureSizes, ratio35, false);
	    			if (mBestSize != null) {
	    				defaultResolution = mBestSize.width + " " + mBestSize.height;
	    			}
	    		}
	
	    		rearResolutionPref.setValue(defaultResolution);
	    		rearResolutionPref.setKey("rear_camera_resolution");
	    		String mResolutionString = defaultResolution;
	
	    		String[] resparts = String.valueOf(mResolutionString).split(" ");
	    		if (resparts.length < 2) {
					rearResolutionPref.setSummary("error");
				} else {
					int resX = Integer.valueOf(resparts[0]);
					int resY = Integer.valueOf(resparts[1]);
					if (collageMode) {
						rearResolutionPref.setSummary(getResources().getString(R.string.keep_3x4_in_collage_mode));
					} else {
						rearResolutionPref.setSummary(describeResolution(resX, resY));
					}
				}

	    		// Same listener as the one loadCameraSizes attaches; setting it replaces any
	    		// earlier listener on this preference.
	    		rearResolutionPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference arg0, Object newValue) {
						String mResolutionString = String.valueOf(newValue);
						String[] resparts = mResolutionString.split(" ");
						if (resparts.length < 2) {
							arg0.setSummary("error");
						} else {
							int resX = Integer.valueOf(resparts[0]);
							int resY = Integer.valueOf(resparts[1]);
							arg0.setSummary(describeResolution(resX, resY));
							getActivity();
							GraphicsHelper.buildTypeParams(CameraManager.ratioLabel(resX, resY));
						}
						return true;
					}

				});
	    	} else {
	    		List<Size> sizes = filterSizesByRatio(pictureSizes);
	    		if ((sizes == null) || (sizes.size() == 0)) {
	    			return;
	    		}
	    		List<String> entries = new ArrayList<String>();
	    		List<String> entryValues = new ArrayList<String>();
	    		for (int i=0; i<sizes.size(); i++) {
	    			Camera.Size previewSize = sizes.get(i);
	    			entries.add(formatResolutionLabel(previewSize.width, previewSize.height));
	    			entryValues.add(previewSize.width + " " + previewSize.height);
	    		}
	    		String[] entriesStringArray = new String[entries.size()];
	    		String[] entryValuesStringArray = new String[entryValues.size()];
	    		for (int i=0; i<entries.size(); i++) {
	    			entriesStringArray[i] = entries.get(i);
	    		}
	
	    		for (int i=0; i<entryValues.size(); i++) {
	    			entryValuesStringArray[i] = entryValues.get(i);
	    		}
	
	    		frontResolutionPref.setEntries(entriesStringArray);
	    		frontResolutionPref.setEntryValues(entryValuesStringArray);
	    		String defaultResolution = prefs.getString("front_camera_resolution", " ");
	    		if (defaultResolution.equals(" ")) {
	    			Size mBestSize = pickSizeByAspect(pictureSizes, ratio35, true);
	    			if (mBestSize != null) {
	    				defaultResolution = mBestSize.width + " " + mBestSize.height;
	    			}
	    		}
	
	    		frontResolutionPref.setValue(defaultResolution);
	    		frontResolutionPref.setKey("front_camera_resolution");
	    		String mResolutionString = defaultResolution;
	    		String[] resparts = String.valueOf(mResolutionString).split(" ");
	    		if (resparts.length < 2) {
					frontResolutionPref.setSummary("error");
				} else {
					int resX = Integer.valueOf(resparts[0]);
					int resY = Integer.valueOf(resparts[1]);
					if (collageMode) {
						frontResolutionPref.setSummary(getResources().getString(R.string.keep_3x4_in_collage_mode));
					} else {
						frontResolutionPref.setSummary(describeResolution(resX, resY));
					}
				}

	    		frontResolutionPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference arg0, Object newValue) {
						String mResolutionString = String.valueOf(newValue);
						String[] resparts = mResolutionString.split(" ");
						if (resparts.length < 2) {
							arg0.setSummary("error");
						} else {
							int resX = Integer.valueOf(resparts[0]);
							int resY = Integer.valueOf(resparts[1]);
							arg0.setSummary(describeResolution(resX, resY));
							getActivity();
							GraphicsHelper.buildTypeParams(CameraManager.ratioLabel(resX, resY));
						}
						return true;
					}

				});
	    	}
    	} catch (Exception e) {}
    }
    
    /**
     * Keeps sizes whose width/height is within 0.05 of ratio; for 1.778, a 1920x1080 size (1.778)
     * stays and 1440x1080 (1.333) is dropped. maxSize true takes the tallest of them, while false
     * uses findBestSize. With no match it falls back to the first size in src, so an empty src
     * throws IndexOutOfBoundsException.
     */
    public Size pickSizeByAspect(List<Size> src, double ratio, boolean maxSize) {
    	List<Size> subList = new ArrayList<Size>();
    	for (Size size : src) {
    		double currentRatio = (double) size.width / size.height;
    		if (Math.abs(currentRatio - ratio) < 0.05d) {
    			subList.add(size);
    		}
    	}
    	Size bestSize = null;
    	if (maxSize) {
    		bestSize = findLargestSize(subList);
    	} else {
    		bestSize = findBestSize(subList);
    	}
    	if (bestSize != null) {
    		return bestSize;
    	} else {
    		return src.get(0);
    	}
    }
    
    /**
     * Picks by height alone and keeps the earlier size on ties, e.g. [4000x3000, 4608x2592] gives
     * 4000x3000 because 3000 > 2592. An empty list gives null.
     */
    public Size findLargestSize(List<Size> src) {
		if (src.size() == 0) {
			return null;
		}
		Size mSize = src.get(0);
		for (int i=1; i < src.size(); i++) {
			Size temp = src.get(i);
			if (temp.height > mSize.height) {
				mSize = temp;
			}
		}
		return mSize;
	}
	
    /**
     * Picks a size between the screen-width match and the largest. Example: screen width 1080 and
     * heights 3000, 2448, 1536, 720. The largest is 3000 and findClosestSize gives 1536, so
     * midSize = (3000 + 1536) / 2 = 2268. The heights at or above both 2268 and 1080 are 3000 and
     * 2448, and 2448 is nearer 2268 (180 against 732), so 3264x2448 is returned. An empty list
     * gives null.
     */
    public Size findBestSize(List<Size> src) {
		if (src.size() == 0) {
			return null;
		}
		
		int screenWidth = DisplayUtils.getScreenWidth();
		Size maxSize = findLargestSize(src);
		Size mSize = findClosestSize(src);
		
		// Integer division drops a half, e.g. heights 3000 and 1081 give 2040.
		int midSize = (maxSize.height + mSize.height) / 2;
		List<Size> middleSizes = new ArrayList<Size>();
		for (int i=0; i<src.size(); i++) {
			Size temp = src.get(i);
			int tempSize = temp.height;
			if (tempSize >= midSize) {
				if (tempSize >= screenWidth) {
					middleSizes.add(temp);
				}
			}
		}
		// A single candidate is not enough: with 0 or 1 sizes at or above the midpoint, the search
		// moves to sizes at or below it. For example, heights 3000 and 1080 on a 1080-wide screen
		// give midSize 2040; only 3000 lies above it, so 1080 is chosen from the lower group.
		if (middleSizes.size() > 1) {
			Size mMiddleSize = middleSizes.get(0);
			for (int i=1; i<middleSizes.size(); i++) {
				Size temp = middleSizes.get(i);
				int tempSize = temp.height;
				// Only a strictly smaller distance replaces the current pick, so ties keep the
				// earlier size.
				int diff1 = Math.abs(tempSize - midSize);
				int diff2 = Math.abs(mMiddleSize.height - midSize);
				if (diff1 < diff2) {
					mMiddleSize = temp;
				}
			}
			// Avoid the 4K picture size on the Xiaomi MI MAX
			if (Build.MODEL.equals("MI MAX") && Build.MANUFACTURER.equals("Xiaomi") && mMiddleSize.height == 2160 && mMiddleSize.width == 3840) {
				// Takes the first other candidate in list order, not the next nearest to midSize.
				// A size is skipped if its height is 2160 or its width is 3840, and if every
				// candidate is skipped the 4K size stays.
				for(int j=0; j<middleSizes.size(); j++) {
					Size temp2 = middleSizes.get(j);
					if (temp2.height != 2160 && temp2.width != 3840) {
						mMiddleSize = temp2;
						break;
					}
				}
			}
			return mMiddleSize;
		} else {
			// The lower group is bounded both ways: at most midSize and at least the screen width.
			List<Size> minSizes = new ArrayList<Size>();
			for (int i=0; i<src.size(); i++) {
				Size temp = src.get(i);
				int tempSize = temp.height;
				if ((tempSize <= midSize) && (tempSize >= screenWidth)) {
					minSizes.add(temp);
				}	
			}
			if (minSizes.size() > 0) {
				Size mMinSize = minSizes.get(0);
				for (int i=1; i<minSizes.size(); i++) {
					Size temp = minSizes.get(i);
					int diff1 = Math.abs(midSize - temp.height);
					int diff2 = Math.abs(midSize - mMinSize.height);
					if (diff1 < diff2) {
						mMinSize = temp;
					}
				}
				return mMinSize;
			} else {
				// No size lies between the screen width and the midpoint, so the screen-width
				// match from findClosestSize is returned.
				return mSize;
			}
		}
	}

    /**
     * Starts from the first size and moves only to a strictly closer height that is at least the
     * screen width, so the first size is kept even when it is below the screen width. For width
     * 1080 and heights [720, 1536], 720 is 360 away and 1536 is 456 away, so 720 stays. An empty
     * list gives null.
     */
    public Size findClosestSize(List<Size> src) {
		if (src.size() == 0) {
			return null;
		}
		
		int screenWidth = DisplayUtils.getScreenWidth();
		Size mSize = src.get(0);
		for (int i=1; i<src.size(); i++) {
			Size temp = src.get(i);
			int tempDiff = Math.abs(temp.height - screenWidth);
			int sizeDiff = Math.abs(mSize.height - screenWidth);
			if ((tempDiff < sizeDiff) && (temp.height >= screenWidth)) {
				mSize = temp;
			}
		}
		return mSize;
	}
    
    /**
     * Sorts sizes into three ratio groups, first match winning: within 0.05 of 1:1, of 4:3, or of
     * the screen ratio or 16:9. Other shapes such as 3:2 (1.5) are dropped unless the screen ratio
     * is near 1.5. A null or empty input returns null.
     */
    public List<Size> filterSizesByRatio(List<Size> src) {
		if ((src == null) || (src.size() == 0)) {
			return null;
		}
		
		int screenWidth = DisplayUtils.getScreenWidth();
		int screenHeight = DisplayUtils.getScreenHeight();
		List<Size> res = new ArrayList<Size>();
		List<Size> sameRatios1 = new ArrayList<Size>();
		List<Size> sameRatios2 = new ArrayList<Size>();
		List<Size> sameRatios3 = new ArrayList<Size>();
		for (Size size : src) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - 1) < 0.05d) {
				sameRatios1.add(size);
			} else if (Math.abs(ratio - 4.0d / 3.0d) < 0.05d) {
				sameRatios2.add(size);
			} else if ((Math.abs(ratio - (double) screenHeight / screenWidth) < 0.05d) || (Math.abs(ratio - 16.0d / 9.0d) < 0.05d)) {
				sameRatios3.add(size);
			}
		}
		// Candidates are added with the screen or 16:9 group first, then 4:3, then 1:1, which sets
		// the order of the list entries. An empty group adds nulls, which are filtered out below.
		Size largest1 = findLargestSize(sameRatios3);
		res.add(largest1);
		Size best1 = findBestSize(sameRatios3);
		res.add(best1);
		Size closest1 = findClosestSize(sameRatios3);
		res.add(closest1);
		
		Size largest2 = findLargestSize(sameRatios2);
		res.add(largest2);
		Size best2 = findBestSize(sameRatios2);
		res.add(best2);
		Size closest2 = findClosestSize(sameRatios2);
		res.add(closest2);
		
		Size largest3 = findLargestSize(sameRatios1);
		res.add(largest3);
		Size best3 = findBestSize(sameRatios1);
		res.add(best3);
		Size closest3 = findClosestSize(sameRatios1);
		res.add(closest3);
		
		List<Size> output = new ArrayList<Size>();
		for (Size size : res) {
			if (size != null) {
				// contains relies on Camera.Size.equals, which compares width and height, so a
				// size picked by more than one helper appears once. Up to nine entries remain, and
				// the result is empty when no size falls in any group.
				if (!output.contains(size)) {
					output.add(size);
				}
			}
		}
		
		return output;
	}
    
    /**
     * Returns true at the first checked size whose width/height differs from ratio by 0.05 or
     * less; the negated comparison also accepts a difference of exactly 0.05. A null list gives
     * false.
     */
    public boolean hasSizeWithRatio(List<Size> src, double ratio) {
		if (src == null) {
			return false;
		}
		for (int i=1; i < src.size(); i++) {
			Size size = src.get(i);
			double delta = Math.abs(((double) size.width / size.height) - ratio);
			if (!(delta > 0.05d)) {
				return true;
			}
		}
		return false;
	}
    
    /**
     * Builds the list label from the ratio text given by CameraManager.ratioLabel, then the size,
     * then the megapixels. Ratios other than "4:3" and "1:1" get ", full screen" after the size.
     */
    public String formatResolutionLabel(int width, int height) {
    	String ratioString = CameraManager.ratioLabel(width, height);
    	StringBuilder res = new StringBuilder(!ratioString.equals("4:3") && !ratioString.equals("1:1") 
    			? ratioString + "  (" + width + " x " + height + ", full screen"
    			: ratioString + "  (" + width + " x " + height);
        // Megapixels are width*height/1,000,000. 4000x3000 gives exactly 12.0 and prints "12";
        // 1920x1080 gives 2.0736 and prints "2.07" in the default locale's number format, which
        // may use a comma. A 4:3 label therefore reads "<ratio>  (4000 x 3000, 12MP)".
        float megaPixels = width * height / 1000000.0f;
        
    	res.append(", ")
    	   .append((megaPixels == (int) megaPixels) ? Integer.toString((int) megaPixels)
    			   : String.format(Locale.getDefault(), "%.2f", megaPixels))
    	   .append("MP").append(")");
    	
    	return res.toString();
    }
    
    /**
     * Shorter summary form with the same two-space gap, e.g. "<ratio>  (1920 x 1080)". It is used
     * for the resolution summaries and by their change listeners.
     */
    public String describeResolution(int width, int height) {
    	String ratioString = CameraManager.ratioLabel(width, height);
    	StringBuilder res = new StringBuilder(ratioString)
    								   .append("  ").append("(")
    								   .append(width).append(" x ")
    								   .append(height).append(")");
    	
    	return res.toString();
    }
    
    /**
     * Stores is_select_4k_record_item as false and, when CameraApplication.totalMemory is 2048 or
     * less, shows the might_fail_record_video message. The preference write happens before the
     * message, and a failure while showing the message is swallowed.
     */
    public static void disable4kRecordItem(CameraSettingsFragment fragment) {
    	PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit().putBoolean("is_select_4k_record_item", false).apply();
    	if (CameraApplication.totalMemory <= 2048) {
    		try {
                ToastUtils.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.might_fail_record_video), 0).show();
            } catch(Exception e) {}
        }
    }

    /**
     * Styles the list each time the fragment resumes: white background, no dividers, no overscroll
     * effect and no vertical scrollbar. The view already exists by onResume, so getView() can be
     * dereferenced here.
     */
    @Override
	public void onResume() {
		super.onResume();
		getView().setBackgroundColor(Color.WHITE);
		((ListView) getView().findViewById(android.R.id.list)).setDivider(null);
		((ListView) getView().findViewById(android.R.id.list)).setOverScrollMode(View.OVER_SCROLL_NEVER);
		((ListView) getView().findViewById(android.R.id.list)).setVerticalScrollBarEnabled(false);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
    
}
