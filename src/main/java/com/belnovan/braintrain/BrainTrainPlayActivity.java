/*
 * Runs one puzzle level: it reads the level number from the launching intent, sets per-level
 * limits for moves, time, helps and progress in the static GameConfig and on the counter views,
 * and adds BrainTrainPlayFragment once the Ready ripple finishes. The fragment then drives play by
 * calling back into the public methods (tickTimer, decrementMoves, setProgressValue,
 * setHelpEnabled and others). The counters' displayed text is itself the game state: it is parsed
 * back to integers to decrement, to save into the instance bundle and to compute results. When
 * moves or time run out, a play-again dialog offers a replay, which relaunches this activity, or
 * home, which finishes it. onCreate must run initFromIntent before restorePreviousViewsState and
 * showShowcaseIfNeeded, because both use the views and fields it sets.
 */
package com.belnovan.braintrain;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.ads.AdView;
import com.belnovan.braintrain.ads.AdController;
import com.belnovan.braintrain.customviews.CustomRippleView;
import com.belnovan.braintrain.customviews.RippleCompleteListener;
import com.belnovan.braintrain.customviews.ViewHighlightDrawer;
import com.belnovan.braintrain.data.DatabaseHelper;
import com.belnovan.braintrain.fragment.BrainTrainPlayFragment;
import com.belnovan.braintrain.fragment.CustomDialogFragment;
import com.belnovan.braintrain.model.GameConfig;
import com.belnovan.braintrain.model.LevelRecord;
import com.belnovan.braintrain.model.PrefsStore;
import com.belnovan.braintrain.model.SoundPlayer;
import com.belnovan.braintrain.util.AppUtils;
import com.belnovan.braintrain.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("deprecation")
public class BrainTrainPlayActivity extends FragmentActivity implements TimerListener
{
	/**
	 * Holds the level snackbar, which stays on screen until the Ready ripple completes; it stays
	 * null when the play fragment already existed at startup.
	 */
	Snackbar snackbar;
	final String logTag = BrainTrainPlayActivity.class.getSimpleName();

	/**
	 * Set by the fragment through setProgressState; it is written to the saved bundle only while
	 * the progress bar is visible.
	 */
	public ProgressState progressState;
	FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	/**
	 * Parsed from the "LEVEL KEY" string extra; it picks the tier in applyLevelSettings and the
	 * database row in loadLevelDrawables.
	 */
	public int level;
	public ProgressBar progressBar;
	private FrameLayout middleViewLayout;
	/**
	 * Two-character strings built by tickTimer or read back from the saved bundle; both are null
	 * until one of those runs, and updateTimerText joins them with R.string.colon.
	 */
	private String timerMinutes, timerSeconds;
	public int progressValue;
	/**
	 * Taken from the LevelRecord score in loadLevelDrawables and handed to the fragment's
	 * newInstance.
	 */
	private int gridSize;
	public TextView levelTimer, helpCount, movesCounter;
	CustomRippleView readyRipple;
	private CustomRippleView referToFriendRipple;
	/**
	 * On API 15 and below, onResume fills hasWindowFocus and isTopActivity from the running task
	 * list, and onWindowFocusChanged resumes the game only when isTopActivity is true.
	 */
	public boolean showShowcaseViews, hasWindowFocus, progressBarVisible, playAgainDialogVisible, isTopActivity, pendingResume;
	private CustomDialogFragment playAgainDialog;
	private AppCompatButton referToFriendButton;
	Button readyButton;
	public ImageButton helpButton;
	private AdController adController;
	private SoundPlayer gameOverSound;
	PrefsStore showcasePrefs;

	/**
	 * Shared by the Ready, refer and help buttons. For Ready and refer, a click only locks
	 * orientation and plays a sound; the real action waits for rippleListener, after the ripple
	 * animation ends.
	 */
	private OnClickListener clickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId()) {
			case R.id.buttonReady:

				// On API 18 and above, the locked orientation is requested only when auto-rotate
				// is on, because setOrientationIfAutoRotate ignores it otherwise; older versions
				// use lockOrientation, which derives a fixed orientation from the current
				// rotation.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					setOrientationIfAutoRotate(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
				} else {
					lockOrientation();
				}
				AppUtils.playSound(BrainTrainPlayActivity.this, R.raw.button_click, false, true);

				break;

			case R.id.buttonReferToFriend:

				AppUtils.playSound(BrainTrainPlayActivity.this, R.raw.button_click, false, true);
				break;

			case R.id.ibHelp:

				AppUtils.playSound(BrainTrainPlayActivity.this, R.raw.button_click, false, true);
				// The help counter text holds the remaining count, so when it is zero the click
				// does nothing more. cancelTouch runs before onHelpRequested, and the count drops
				// only after the fragment has been told.
				if (Integer.parseInt(helpCount.getText().toString()) != 0) {
					((BrainTrainPlayFragment) fragmentManager.findFragmentByTag(getResources().getString(
							R.string.back_stack_id_for_braintrain_fragment))).cancelTouch();
					((BrainTrainPlayFragment) fragmentManager.findFragmentByTag(getResources().getString(
							R.string.back_stack_id_for_braintrain_fragment))).onHelpRequested();
					decrementHelpCount();
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Runs after a ripple animation finishes, so the ripple is visible before the screen changes.
	 */
	private RippleCompleteListener rippleListener = new RippleCompleteListener()
	{
		@Override
		public void onRippleComplete(CustomRippleView rippleView)
		{
			switch (rippleView.getId()) {
			case R.id.buttonReadyRipple:

				// Dismissing the snackbar and hiding Ready before loadPlayFragment means
				// showShowcaseIfNeeded and onSaveInstanceState see the level as started.
				if (snackbar != null) {
					snackbar.dismiss();
				}
				readyRipple.setVisibility(View.GONE);
				helpButton.setEnabled(true);
				loadPlayFragment();
				break;

			case R.id.buttonReferToFriendRipple:

				shareApp();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Records in prefs that the Ready tutorial has been seen, so showShowcaseIfNeeded shows it
	 * again only when the intent forces it.
	 */
	OnShowcaseEventListener showcaseListener = new OnShowcaseEventListener()
	{

		@Override
		public void onShowcaseViewDidHide(ShowcaseView showcaseView)
		{
			Log.i(logTag, "onShowcaseViewDidHide");
			showcasePrefs.putBoolean(getResources().getString(R.string.showcase_view_button_ready_key), true);
		}

		@Override
		public void onShowcaseViewShow(ShowcaseView showcaseView)
		{
		}

		@Override
		public void onShowcaseViewHide(ShowcaseView showcaseView)
		{
		}

		@Override
		public void onShowcaseViewTouchBlocked(MotionEvent me)
		{
		}
	};

	/**
	 * With a bundle, this rebuilds counters, flags and the progress bar from saved values instead
	 * of calling applyLevelSettings. The progress maximum comes from GameConfig.progressMax, which
	 * initProgressBar stored. Without a bundle, it falls through to applyLevelSettings.
	 */
	@SuppressLint("NewApi")
	private void restorePreviousViewsState(Bundle savedInstanceState)
	{
		Log.i(logTag, "restorePreviousViewsState");
		if (savedInstanceState != null) {
			progressBar.setMax(GameConfig.progressMax);
			helpButton.setEnabled(true);
			applyCustomFont();

			if (!savedInstanceState.getBoolean(getString(R.string.progress_bar_visible))) {
				progressBarVisible = false;
				progressBar.setVisibility(View.INVISIBLE);
			}

			if (savedInstanceState.getBoolean(getString(R.string.button_ready_visible)) == false) {
				readyRipple.setVisibility(View.GONE);
			}

			// A saved progress equal to R.string.zero's number or to -1 leaves progressValue at
			// the 0 set in initFromIntent. When the value was not saved because the bar was
			// hidden, getInt returns 0.
			if (savedInstanceState.getInt(getString(R.string.last_progress_value)) != Integer
					.parseInt(getString(R.string.zero))) {
				if (savedInstanceState.getInt(getString(R.string.last_progress_value)) != -1) {
					progressValue = savedInstanceState.getInt(getString(R.string.last_progress_value));
				}
			}

			// When this key was not saved because the bar was hidden, getInt returns 0, so the
			// first ProgressState constant is used.
			if (savedInstanceState.getInt(getString(R.string.last_progress_state)) != -1) {
				progressState = ProgressState.values()[savedInstanceState
						.getInt(getString(R.string.last_progress_state))];
			}

			if (!savedInstanceState.getBoolean(getString(R.string.valid_button_enable))) {
				helpButton.setEnabled(false);
			}

			movesCounter.setText(savedInstanceState.getInt(getString(R.string.moves_counter_value)) + "");

			// This re-shows the out-of-moves dialog after recreation only if no dialog is already
			// attached under the exit-dialog tag and the fragment is not ending the level, so it
			// does not appear twice.
			if ((savedInstanceState.getInt(getString(R.string.moves_counter_value)) == 0)
					&& fragmentManager.findFragmentByTag(getString(R.string.back_stack_id_for_exit_dialog_fragment)) == null
					&& ((BrainTrainPlayFragment) fragmentManager.findFragmentByTag(getResources().getString(
							R.string.back_stack_id_for_braintrain_fragment))).isEndingLevel == false) {
				showPlayAgainDialog(getString(R.string.max_moves_crossed_title),
						getString(R.string.max_moves_crossed_message));
			}

			// onSaveInstanceState always writes both parts of the timer, so this branch runs on
			// every restore that came from this activity's own save.
			if ((savedInstanceState.getString(getString(R.string.current_timer_minutes)) != null)
					&& (savedInstanceState.getString(getString(R.string.current_timer_seconds)) != null)) {
				timerMinutes = savedInstanceState.getString(getString(R.string.current_timer_minutes));
				timerSeconds = savedInstanceState.getString(getString(R.string.current_timer_seconds));

				updateTimerText();

				// The same duplicate check as the moves case, applied when the restored timer
				// reads zero minutes and zero seconds.
				if (Integer.parseInt(timerMinutes) == 0 && Integer.parseInt(timerSeconds) == 0
						&& fragmentManager.findFragmentByTag(getString(R.string.back_stack_id_for_exit_dialog_fragment)) == null
						&& ((BrainTrainPlayFragment) fragmentManager.findFragmentByTag(getResources().getString(
								R.string.back_stack_id_for_braintrain_fragment))).isEndingLevel == false) {
					showPlayAgainDialog(getString(R.string.level_timeout_title), getString(R.string.level_timeout_message));
				}
			}

			helpCount.setText(String.valueOf(savedInstanceState.getInt(getString(R.string.help_count_value))));

			if (savedInstanceState.getBoolean(getString(R.string.play_again_dialog_visible))) {
				playAgainDialogVisible = true;
			}
		} else {
			applyLevelSettings();
		}
	}

	/**
	 * Starts the bar full and also stores the maximum in GameConfig, so a later restore can
	 * reapply it without recomputing the level tier.
	 */
	private void initProgressBar(int max)
	{
		progressBar.setMax(max);
		progressBar.setProgress(max);
		GameConfig.progressMax = max;
	}

	/**
	 * The refer ripple is handed to the AdController as its progress view, and sharing starts only
	 * on ripple completion.
	 */
	private void setupReferToFriend()
	{
		referToFriendButton = (AppCompatButton) findViewById(R.id.buttonReferToFriend);
		referToFriendButton.setOnClickListener(clickListener);
		referToFriendRipple = (CustomRippleView) findViewById(R.id.buttonReferToFriendRipple);
		referToFriendRipple.setOnRippleCompleteListener(rippleListener);
		adController.setProgressView(referToFriendRipple);
		Typeface typeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.capture_it_font_one));
		referToFriendButton.setTypeface(typeface);
	}

	/**
	 * Shown only before the play fragment exists, for example on the first launch of a level.
	 * LENGTH_INDEFINITE keeps it up until rippleListener dismisses it.
	 */
	private void showLevelSnackbar()
	{
		if (fragmentManager.findFragmentByTag(getResources().getString(R.string.back_stack_id_for_braintrain_fragment)) == null) {
			snackbar = Snackbar.make(middleViewLayout, getResources().getString(R.string.level) + level, Snackbar.LENGTH_INDEFINITE);

			if (snackbar != null) {
				View view = snackbar.getView();
				TextView snackbarText = (TextView) view.findViewById(R.id.snackbar_text);
				if (snackbarText != null) {
					snackbarText.setGravity(Gravity.CENTER_HORIZONTAL);
				}
			}
			snackbar.show();
		}
	}

	/**
	 * Three tiers: levels 1–15, 16–30 and above 30. The progress maximum is shuffleDuration / 25, so
	 * 10000 gives 400, 15000 gives 600 and 30000 gives 1200.
	 */
	private void applyLevelSettings()
	{
		if (level > 30) {
			GameConfig.totalMoves = "30";
			GameConfig.levelTime = "10:00";
			GameConfig.freeMoves = 9;
			GameConfig.freeMinutes = 1.0f;
			GameConfig.totalHelps = 2;
			GameConfig.shuffleDuration = 30000;
			GameConfig.helpDuration = 30000;
			initProgressBar(GameConfig.shuffleDuration / 25);
		} else if (level > 15) {
			GameConfig.totalMoves = "20";
			GameConfig.levelTime = "05:00";
			GameConfig.freeMoves = 7;
			GameConfig.freeMinutes = 0.7f;
			GameConfig.totalHelps = 1;
			GameConfig.shuffleDuration = 15000;
			GameConfig.helpDuration = 15000;
			initProgressBar(GameConfig.shuffleDuration / 25);
		} else if (level <= 15) {
			GameConfig.totalMoves = "15";
			GameConfig.levelTime = "03:00";
			GameConfig.freeMoves = 5;
			GameConfig.freeMinutes = 0.5f;
			GameConfig.totalHelps = 1;
			GameConfig.shuffleDuration = 10000;
			GameConfig.helpDuration = 10000;
			initProgressBar(GameConfig.shuffleDuration / 25);
		}

		// The watchers are already attached in initFromIntent, so these writes trigger them. "15",
		// "20" and "30" are all above 5, and minutes 3, 5 and 10 are all 2 or more, so neither
		// counter turns red at the start.
		levelTimer.setText(GameConfig.levelTime);
		movesCounter.setText(GameConfig.totalMoves);
		helpCount.setText(String.valueOf(GameConfig.totalHelps));
		applyCustomFont();
	}

	/**
	 * The font is loaded from assets on each call; both applyLevelSettings and
	 * restorePreviousViewsState call this after the counters are set.
	 */
	private void applyCustomFont()
	{
		Typeface counterFont = Typeface.createFromAsset(getAssets(),
				"fonts/custom_font_exit_dialog.ttf");

		levelTimer.setTypeface(counterFont);
		movesCounter.setTypeface(counterFont);
		helpCount.setTypeface(counterFont);
		readyButton.setTypeface(counterFont);
	}

	/**
	 * Nothing is added when the list is null or empty, because loadLevelDrawables has already
	 * shown a toast. The same tag serves as both fragment tag and back-stack name, and every
	 * lookup in this class depends on it.
	 */
	final void loadPlayFragment()
	{
		List<Integer> list = loadLevelDrawables();
		if (list != null && list.size() > 0) {
			Log.i(logTag, "loadBrainTrainPlayFragment, " + list.size() + ", " + gridSize);

			fragmentTransaction = fragmentManager.beginTransaction();

			fragmentTransaction.setCustomAnimations(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);

			fragmentTransaction.add(R.id.frameLayoutFragments, BrainTrainPlayFragment.newInstance(list, gridSize), getResources()
					.getString(R.string.back_stack_id_for_braintrain_fragment));
			fragmentTransaction.addToBackStack(getResources().getString(R.string.back_stack_id_for_braintrain_fragment));
			fragmentTransaction.commit();
		}
	}

	/**
	 * The fragment is detached first, then the back-stack entry is popped; restartLevel calls this
	 * before finishing.
	 */
	private void removePlayFragment()
	{
		fragmentManager.beginTransaction()
				.detach(fragmentManager.findFragmentByTag(getResources().getString(
								R.string.back_stack_id_for_braintrain_fragment))).commit();

		fragmentManager.popBackStack();
	}

	/**
	 * The record's label is a semicolon list of drawable names, each resolved to a resource id.
	 * For example, "a;b;c" gives three ids in that order. getIdentifier returns 0 for an unknown
	 * name, and that 0 is still added. The score field sets gridSize, and a moves field of 1
	 * shuffles the order.
	 */
	private List<Integer> loadLevelDrawables()
	{
		LevelRecord drawableInfo = DatabaseHelper.getInstance(this).getDrawableInfo(level);
		List<Integer> drawables = null;
		if (drawableInfo != null && drawableInfo.getLabel() != null && !drawableInfo.getLabel().isEmpty()) {
			drawables = new ArrayList<Integer>();
			gridSize = drawableInfo.getScore();
			String drawableArray[] = drawableInfo.getLabel().split(";");
			for (String drawableName : drawableArray) {
				int id = getResources().getIdentifier("drawable/" + drawableName, null, getPackageName());
				Log.i(logTag, "Drawable Name: " + drawableName + ", " + id);
				drawables.add(id);
			}

			if (drawableInfo.getMoves() == 1) {
				Collections.shuffle(drawables);
			}

		} else {
			Toast.makeText(this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
		}
		return drawables;
	}

	/**
	 * Maps the current configuration and display rotation to a fixed orientation. For example,
	 * portrait at ROTATION_180 becomes reverse portrait, while landscape at ROTATION_270 becomes
	 * reverse landscape. Any other configuration value leaves the orientation unchanged.
	 */
	@SuppressLint("NewApi")
	final void lockOrientation()
	{
		switch (getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				int rotation = getWindowManager().getDefaultDisplay().getRotation();
				if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_180) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				int rotation = getWindowManager().getDefaultDisplay().getRotation();
				if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
			}
			break;
		}
	}

	/**
	 * Opens a system chooser for a plain-text share; the subject and text are fixed strings.
	 */
	final void shareApp()
	{
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check out this BRAIN TEASER");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				"https://play.google.com/store/apps/details?id=com.belnovan.braintrain");
		startActivity(Intent.createChooser(shareIntent, "Send message via"));
	}

	/**
	 * Checks the top activity of the first two running tasks against the component string in
	 * R.string.braintrain_activity_component_info. A match in the first task, or a match in the
	 * second while this activity is not finishing, counts as foreground.
	 */
	private boolean isActivityInForeground()
	{
		boolean result = false;
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(2);

		ComponentName componentInfo;

		for (int i = 0; i < taskInfo.size(); i++) {

			componentInfo = taskInfo.get(i).topActivity;

			Log.i(logTag, "Top most activity--->" + taskInfo.get(i).topActivity.toString() + ", " + isFinishing());

			if (componentInfo.toString().equalsIgnoreCase(getString(R.string.braintrain_activity_component_info))) {
				if (i == 0) {
					Log.i(logTag, "Activity is in Foreground");
					return true;
				}
				if (i == 1 && isFinishing() == false) {
					return true;
				}
			}
		}
		return result;
	}

	/**
	 * Shows the Ready tutorial when the intent forces it, or when it has not been seen yet and
	 * Ready is visible; in both cases it runs only before the play fragment exists. It waits for a
	 * global layout so the button has its final position, and the listener removes itself after
	 * one build so only one showcase appears.
	 */
	private void showShowcaseIfNeeded()
	{
		if (showShowcaseViews || (!showcasePrefs.getBoolean(getResources().getString(R.string.showcase_view_button_ready_key))
						&& readyRipple.getVisibility() == View.VISIBLE)) {
			if (fragmentManager
					.findFragmentByTag(getResources().getString(R.string.back_stack_id_for_braintrain_fragment)) == null) {
				readyButton.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener()
						{
							@SuppressWarnings("deprecation")
							@SuppressLint("NewApi")
							@Override
							public void onGlobalLayout()
							{
								Button btn = (Button) getLayoutInflater().inflate(R.layout.layout_show_case_view_end_button, null);

								new ShowcaseView.Builder(BrainTrainPlayActivity.this)
										.setTarget(new ViewTarget(readyButton))

										.setContentText(getResources().getString(R.string.showcase_view_button_ready_detail_text)).replaceEndButton(btn)

										.setStyle(R.style.CustomShowcaseThemeTapHereWhenReady)

										.hideOnTouchOutside()

										.setShowcaseDrawer(new ViewHighlightDrawer(getResources(),
												readyButton,
												new byte[] {-5, -5, 5, 5})).setShowcaseEventListener(showcaseListener)

										.build();

								AppUtils.removeLayoutListener(readyButton, this);

							}
						});
			}
		}
	}

	/**
	 * Makes this activity the application's timer listener, which leads to onTimerExpired calls,
	 * and enables the network receiver component; onPause disables that component again.
	 */
	private void registerActivity()
	{
		BrainTrainApplicationClass.listener = this;
		AppUtils.setNetworkReceiverState(this, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
	}

	/**
	 * Stops the application's tracking only when its timeExpired flag is set.
	 */
	private void finishApplicationSession()
	{
		if (BrainTrainApplicationClass.timeExpired) {
			((BrainTrainApplicationClass) getApplication()).stopTracking();
		}
	}

	public void updateTimerText()
	{
		levelTimer.setText(timerMinutes + getString(R.string.colon) + timerSeconds);
	}

	/**
	 * An ACCELEROMETER_ROTATION value of 1 means auto-rotate is on; otherwise the request is
	 * dropped and the current orientation stays.
	 */
	public void setOrientationIfAutoRotate(int orientation)
	{
		if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
			setRequestedOrientation(orientation);
		}
	}

	public void setProgressState(int value, ProgressState progressState)
	{
		this.progressValue = value;
		this.progressState = progressState;
	}

	/**
	 * Must run after setContentView because it looks up views. It resets all per-level fields, and
	 * it attaches the text watchers before any counter text is written. Integer.parseInt throws if
	 * the "LEVEL KEY" extra is missing or not a number.
	 */
	@SuppressLint("NewApi")
	public void initFromIntent(Intent intent)
	{
		setOrientationIfAutoRotate(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		showcasePrefs = new PrefsStore(this);
		adController = new AdController(this, (AdView) findViewById(R.id.adViewPlayActivity), View.INVISIBLE);

		level = Integer.parseInt(intent.getStringExtra("LEVEL KEY"));
		showShowcaseViews = intent.getBooleanExtra("SHOWCASE VIEWS KEY", false);

		timerSeconds = null;
		timerMinutes = null;
		playAgainDialogVisible = false;
		progressBarVisible = true;
		isTopActivity = false;
		progressValue = 0;
		progressState = ProgressState.PROGRESS_STATE_NONE;

		fragmentManager = getSupportFragmentManager();

		middleViewLayout = (FrameLayout) findViewById(R.id.frameLayoutMiddleView);
		readyButton = (Button) findViewById(R.id.buttonReady);
		readyButton.setOnClickListener(clickListener);
		readyRipple = (CustomRippleView) findViewById(R.id.buttonReadyRipple);
		readyRipple.setOnRippleCompleteListener(rippleListener);

		progressBar = (ProgressBar) findViewById(R.id.progressBarWait);
		helpButton = (ImageButton) findViewById(R.id.ibHelp);
		helpButton.setEnabled(false);

		movesCounter = (TextView) findViewById(R.id.tvMovesCounter);
		movesCounter.addTextChangedListener(movesWatcher);

		levelTimer = (TextView) findViewById(R.id.tvLevelTimer);
		helpCount = (TextView) findViewById(R.id.tvHelpCount);
		levelTimer.addTextChangedListener(timerWatcher);

		helpButton.setOnClickListener(clickListener);
		setupReferToFriend();

		showLevelSnackbar();
	}

	/**
	 * The sound handle is kept so that replayLevel or onHomeSelected can release it. The dialog is
	 * shown under the exit-dialog tag, which the restore checks look for.
	 */
	public void showPlayAgainDialog(String title, String message)
	{
		Log.i(logTag, "showPlayAgainDialog");
		gameOverSound = AppUtils.playSound(this, R.raw.game_over, false, true);
		playAgainDialog = new CustomDialogFragment(title, message, getResources().getString(R.string.play_again),
				getResources().getString(R.string.home), false);

		playAgainDialog.setCancelable(true);
		playAgainDialog.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
		playAgainDialog.show(getSupportFragmentManager(), getResources()
				.getString(R.string.back_stack_id_for_exit_dialog_fragment));

		playAgainDialogVisible = true;
	}

	/**
	 * Starts a fresh instance for the given level, then removes the play fragment and finishes
	 * this one. As a result, a replay always begins from applyLevelSettings.
	 */
	public void restartLevel(String level, boolean showShowcaseViews)
	{
		Intent intent = new Intent(BrainTrainPlayActivity.this, BrainTrainPlayActivity.class);
		intent.putExtra("LEVEL KEY", level);
		intent.putExtra("SHOWCASE VIEWS KEY", showShowcaseViews);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
		removePlayFragment();
		finish();
		finishApplicationSession();
	}

	/**
	 * Enabling is refused while the help count reads zero; disabling always applies.
	 */
	public void setHelpEnabled(boolean flag)
	{
		if (flag) {
			if (Integer.parseInt(helpCount.getText().toString()) != 0) {
				helpButton.setEnabled(flag);
			}

		} else {
			helpButton.setEnabled(flag);
		}
	}

	/**
	 * The count never goes below zero here, and the help click already checks the same condition.
	 */
	public void decrementHelpCount()
	{
		if (Integer.parseInt(helpCount.getText().toString()) != 0) {
			helpCount.setText(String.valueOf(Integer.parseInt(helpCount.getText().toString()) - 1));
		}
	}

	public void setProgressValue(int value)
	{
		progressBar.setProgress(value);
	}

	/**
	 * Returns false only when an unmatched move leaves exactly zero moves; in that case it also
	 * stops the fragment and shows the play-again dialog. A matched move that reaches zero still
	 * returns true. For example, "6" becomes "5", and movesWatcher turns the counter red.
	 */
	public boolean decrementMoves(boolean isMatched)
	{
		int moves = Integer.parseInt(movesCounter.getText().toString()) - 1;
		movesCounter.setText(String.valueOf(moves));

		if (isMatched == false) {
			if (moves == 0) {
				((BrainTrainPlayFragment) fragmentManager.findFragmentByTag(getResources().getString(
								R.string.back_stack_id_for_braintrain_fragment))).showCorrectness(false);

				((BrainTrainPlayFragment) fragmentManager.findFragmentByTag(getResources().getString(
								R.string.back_stack_id_for_braintrain_fragment))).stopScheduledExecutors();

				// Message codes handled by the fragment's UI handler
				((BrainTrainPlayFragment) fragmentManager.findFragmentByTag(getResources().getString(
								R.string.back_stack_id_for_braintrain_fragment))).uiMessageHandler.sendEmptyMessage(4);
				((BrainTrainPlayFragment) fragmentManager.findFragmentByTag(getResources().getString(
								R.string.back_stack_id_for_braintrain_fragment))).uiMessageHandler.sendEmptyMessage(6);

				((BrainTrainPlayFragment) fragmentManager.findFragmentByTag(getResources().getString(
						R.string.back_stack_id_for_braintrain_fragment))).uiMessageHandler.sendEmptyMessage(18);

				showPlayAgainDialog(getString(R.string.max_moves_crossed_title),
						getString(R.string.max_moves_crossed_message));

				return false;
			}
		}

		return true;
	}

	/**
	 * Keeps progressBarVisible in step with the view, because onSaveInstanceState uses this flag
	 * to decide whether to save the progress.
	 */
	public void setProgressBarVisibility(int visibility)
	{
		if (visibility == View.VISIBLE) {
			progressBarVisible = true;
		} else {
			progressBarVisible = false;
		}
		progressBar.setVisibility(visibility);
	}

	public boolean isProgressBarVisible()
	{
		return progressBarVisible;
	}

	/**
	 * Turns the moves counter red once it reads 5 or fewer, then removes itself so the color is
	 * set once. Text that is not a number is caught and ignored.
	 */
	TextWatcher movesWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			try {
				if (Integer.parseInt(s.toString()) <= 5) {
					movesCounter.setTextColor(getResources().getColor(R.color.Red));
					movesCounter.removeTextChangedListener(movesWatcher);
				}

			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}
	};

	/**
	 * Turns the timer red once the minutes part drops below 2, for example when "02:00" becomes
	 * "01:59", then removes itself.
	 */
	TextWatcher timerWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			try {
				String[] time = s.toString().split(getResources().getString(R.string.colon));
				if (Integer.parseInt(time[0]) < 2) {
					levelTimer.setTextColor(getResources().getColor(R.color.Red));
					levelTimer.removeTextChangedListener(timerWatcher);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}
	};

	// Counts the level timer down by one second
	public void tickTimer()
	{
		int seconds, minutes;
		// The timer text is split on R.string.colon, so it must keep the minutes-colon-seconds
		// form.
		String[] time = levelTimer.getText().toString().split(getString(R.string.colon));

		seconds = Integer.parseInt(time[1]);

		// At zero minutes and zero seconds, only the fragment's executors are stopped, and the
		// timer fields are left unchanged.
		if ((seconds == 0 && Integer.parseInt(time[0]) == 0)) {
			if (fragmentManager.findFragmentByTag(getResources().getString(R.string.back_stack_id_for_braintrain_fragment)) != null) {
				((BrainTrainPlayFragment) fragmentManager.findFragmentByTag(getResources().getString(
						R.string.back_stack_id_for_braintrain_fragment))).stopScheduledExecutors();

			}
		} else {
			// A seconds value of zero borrows a minute. For example, "03:00" gives minutes 2, and
			// the seconds become R.string.fifty_nine.
			if (seconds == 0) {
				minutes = Integer.parseInt(time[0]) - 1;
				timerSeconds = getString(R.string.fifty_nine);
			} else {
				minutes = Integer.parseInt(time[0]);
				timerSeconds = "" + (seconds - 1);
			}

			timerMinutes = "" + minutes;

			// This tick reaches zero, so both parts get the R.string.zero prefix without the
			// length check, and message 15 is sent in addition to 8. Neither branch sets
			// levelTimer; the text changes only when updateTimerText runs.
			if (minutes == 0 && seconds == 1) {
				timerSeconds = getString(R.string.zero) + "" + timerSeconds;
				timerMinutes = getString(R.string.zero) + "" + timerMinutes;
				((BrainTrainPlayFragment) fragmentManager.findFragmentByTag(getResources().getString(
						R.string.back_stack_id_for_braintrain_fragment))).uiMessageHandler.sendEmptyMessage(8);
				((BrainTrainPlayFragment) fragmentManager.findFragmentByTag(getResources().getString(
						R.string.back_stack_id_for_braintrain_fragment))).uiMessageHandler.sendEmptyMessage(15);
			} else {
				// Pads single characters only. For example, "01:45" gives seconds "44", which is
				// kept, and minutes "1", which gets the R.string.zero prefix.
				if (timerSeconds.length() != 2) {
					timerSeconds = getString(R.string.zero) + "" + timerSeconds;
				}
				if (timerMinutes.length() != 2) {
					timerMinutes = getString(R.string.zero) + "" + timerMinutes;
				}
				((BrainTrainPlayFragment) fragmentManager.findFragmentByTag(getResources().getString(
						R.string.back_stack_id_for_braintrain_fragment))).uiMessageHandler.sendEmptyMessage(8);
			}

		}
	}

	/**
	 * Only the minutes of GameConfig.levelTime are counted, which relies on every preset ending
	 * in ":00". Example: start "03:00" is 180 s, timer "01:45" is 105 s, so 75 s have elapsed.
	 */
	public int getElapsedSeconds()
	{
		String[] currentTime = GameConfig.levelTime.split(":");
		String[] updatedTime = levelTimer.getText().toString().split(":");

		int currentSeconds = Integer.parseInt(currentTime[0]) * 60;
		int updatedSeconds = (Integer.parseInt(updatedTime[0]) * 60) + (Integer.parseInt(updatedTime[1]));
		return currentSeconds - updatedSeconds;
	}

	/**
	 * GameConfig.totalMoves is the starting moves count, which applyLevelSettings writes into
	 * movesCounter. Example: "15" minus 9 left gives 6 moves made.
	 */
	public int getMovesMade()
	{
		return Integer.parseInt(GameConfig.totalMoves) - Integer.parseInt(movesCounter.getText().toString());
	}

	/**
	 * GameConfig.totalHelps is the starting help count. Example: 1 minus 0 left gives 1 used.
	 */
	public int getHelpUsed()
	{
		return GameConfig.totalHelps - Integer.parseInt(helpCount.getText().toString());
	}

	/**
	 * Releases the game-over sound before relaunching the same level with the same showcase flag.
	 */
	public void replayLevel()
	{
		if (gameOverSound != null) {
			gameOverSound.release();
		}

		restartLevel(String.valueOf(level), showShowcaseViews);
	}

	public void onHomeSelected()
	{
		if (gameOverSound != null) {
			gameOverSound.release();
		}

		exitActivity();
	}

	/**
	 * The application calls this through the listener set in registerActivity. The ad is always
	 * resumed, but tracking and the timer restart only when a network is available.
	 */
	@Override
	public void onTimerExpired()
	{
		adController.resumeOrShowAd();
		if (NetworkUtil.isNetworkAvailable(this)) {
			((BrainTrainApplicationClass) getApplication()).startTracking();
			((BrainTrainApplicationClass) getApplication()).startTimer(System.currentTimeMillis());
		}
	}

	/**
	 * The session is ended before finish, and the slide animation overrides the default
	 * transition.
	 */
	public void exitActivity()
	{
		finishApplicationSession();
		finish();
		overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
	}

	/**
	 * Before play starts, Back leaves the activity. During play, it restarts at the database's
	 * current level rather than at this activity's level.
	 */
	@Override
	public void onBackPressed()
	{
		Log.i(logTag, "onBackPressed");
		if (fragmentManager.findFragmentByTag(getResources().getString(R.string.back_stack_id_for_braintrain_fragment)) == null) {
			exitActivity();
		} else {
			restartLevel(String.valueOf(DatabaseHelper.getInstance(this).getCurrentLevel()), showShowcaseViews);
		}
	}

	/**
	 * requestWindowFeature and the fullscreen flag must come before setContentView, or the title
	 * feature request fails. FLAG_SECURE, applied above API 10, keeps the window out of
	 * screenshots.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brain_train);
		Log.i(logTag, "onCreate--->" + savedInstanceState);
		initFromIntent(getIntent());
		restorePreviousViewsState(savedInstanceState);
		showShowcaseIfNeeded();
	}

	/**
	 * Dismisses a dialog that is still showing, so it does not outlive the activity.
	 */
	@Override
	protected void onDestroy()
	{
		Log.i(logTag, "onDestroy");
		super.onDestroy();

		if (playAgainDialog != null && playAgainDialog.isVisible()) {
			playAgainDialog.dismiss();
		}

		playAgainDialog = null;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		AppUtils.setNetworkReceiverState(this, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
		hasWindowFocus = false;
		isTopActivity = false;
		adController.pauseAd();

		Log.i(logTag, "onPause");
	}

	/**
	 * On API 15 and below, focus is derived from the running task list. Newer versions assume
	 * focus and leave isTopActivity as it was.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		Log.i(logTag, "onResume");
		registerActivity();
		adController.resumeOrShowAd();

		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			hasWindowFocus = isActivityInForeground();
			isTopActivity = hasWindowFocus;
		} else {
			hasWindowFocus = true;
		}
	}

	/**
	 * Each counter is saved by parsing its current text, so every counter must hold a number at
	 * this point. Progress is saved only while the bar is visible, and the dialog flag only once a
	 * dialog has been created.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);

		Log.i(logTag, "onSaveInstanceState");

		savedInstanceState.putBoolean(getString(R.string.progress_bar_visible), progressBarVisible);
		savedInstanceState.putBoolean(getString(R.string.button_ready_visible), readyRipple.getVisibility() == View.VISIBLE);

		if (progressBarVisible) {
			savedInstanceState.putInt(getString(R.string.last_progress_value), progressValue);
			savedInstanceState.putInt(getString(R.string.last_progress_state), progressState.ordinal());
		}

		String[] time = levelTimer.getText().toString().split(getString(R.string.colon));
		savedInstanceState.putString(getString(R.string.current_timer_minutes), time[0]);
		savedInstanceState.putString(getString(R.string.current_timer_seconds), time[1]);

		savedInstanceState.putBoolean(getString(R.string.valid_button_enable), helpButton.isEnabled());
		savedInstanceState.putInt(getString(R.string.moves_counter_value),
				Integer.parseInt(movesCounter.getText().toString()));
		savedInstanceState.putInt(getString(R.string.help_count_value), Integer.parseInt(helpCount.getText().toString()));

		if (playAgainDialog != null) {
			savedInstanceState.putBoolean(getString(R.string.play_again_dialog_visible), playAgainDialog.isVisible());

		}
	}

	/**
	 * On API 15 and below, the game is resumed here when focus returns, the play fragment exists
	 * and the activity was judged topmost in onResume.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		Log.i(logTag, "onWindowFocusChanged--->" + hasFocus);

		hasWindowFocus = hasFocus;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			if (fragmentManager.findFragmentByTag(getResources().getString(
					R.string.back_stack_id_for_braintrain_fragment)) != null && isTopActivity && hasFocus) {
				((BrainTrainPlayFragment) fragmentManager.findFragmentByTag(getResources().getString(
						R.string.back_stack_id_for_braintrain_fragment))).resumeGame();
			}
		}
	}
}
