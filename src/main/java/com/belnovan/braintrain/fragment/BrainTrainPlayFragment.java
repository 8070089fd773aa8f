/*
 * Drives a drag-to-swap image puzzle on a 3x3, 4x4 or 5x5 grid. Each button is tagged with a
 * ButtonPosition that pairs its fixed home slot (actual) with the slot where its image now sits
 * (current), numbered row-major from 1. A shuffle writes a random permutation into the tags,
 * routes each button slot by slot into horizontal and vertical step counts, and posts them to
 * uiHandler; touch events then swap current values until every current equals its actual.
 * Fixed-rate executors schedule ProgressTickTask every 25 ms and TimerTickTask every second.
 * newInstance keeps one retained instance, and its lifecycle callbacks save, resume and finally
 * clear this shared state.
 */
package com.belnovan.braintrain.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.ads.AdListener;
import com.belnovan.braintrain.ApplicationState;
import com.belnovan.braintrain.BrainTrainPlayActivity;
import com.belnovan.braintrain.ProgressState;
import com.belnovan.braintrain.R;
import com.belnovan.braintrain.customviews.CustomAnimationButton;
import com.belnovan.braintrain.customviews.CustomRippleView;
import com.belnovan.braintrain.customviews.RippleCompleteListener;
import com.belnovan.braintrain.customviews.ViewHighlightDrawer;
import com.belnovan.braintrain.data.DatabaseHelper;
import com.belnovan.braintrain.model.ButtonAnimation;
import com.belnovan.braintrain.model.ButtonPosition;
import com.belnovan.braintrain.model.ControlButtons;
import com.belnovan.braintrain.model.GameConfig;
import com.belnovan.braintrain.model.LayoutRefs;
import com.belnovan.braintrain.model.PrefsStore;
import com.belnovan.braintrain.model.SoundPlayer;
import com.belnovan.braintrain.util.AppUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs one level of the game: shuffles the grid of image buttons and lets the user swap them by dragging
 */
public class BrainTrainPlayFragment extends Fragment
{
    /**
     * Image resources assigned to the buttons
     */
    private static List<Integer> imageResources;

    /**
     * Single shared fragment handed out by newInstance. clearFragmentState sets it back to null.
     * restoreLevel also waits on it as a monitor, so it must be non-null whenever restoreLevel
     * reaches that wait.
     */
    static BrainTrainPlayFragment instance;

    /**
     * UI components
     */
    AppCompatImageButton firstButton;

    /**
     * The button fields are numbered in home-slot order, row by row. The helpers call buttons 1-9
     * "row 1", 10-16 "row 2" and 17-25 "row 3"; these are groups of 9, 7 and 9 buttons rather than
     * grid rows. A 3x3 grid uses the first group, a 4x4 grid the first two and a 5x5 grid all
     * three.
     */
    AppCompatImageButton secondButton;

    AppCompatImageButton thirdButton;

    AppCompatImageButton fourthButton;

    AppCompatImageButton fifthButton;

    AppCompatImageButton sixthButton;

    AppCompatImageButton seventhButton;

    AppCompatImageButton eighthButton;

    AppCompatImageButton ninthButton;

    /**
     * Buttons 10-16 are looked up only for gridSize 4 or 5. With a 3x3 grid they stay null, and
     * every access to them sits behind a gridSize check.
     */
    AppCompatImageButton tenthButton;

    AppCompatImageButton eleventhButton;

    AppCompatImageButton twelfthButton;

    AppCompatImageButton thirteenthButton;

    AppCompatImageButton fourteenthButton;

    AppCompatImageButton fifteenthButton;

    AppCompatImageButton sixteenthButton;

    /**
     * Buttons 17-25 are looked up and used only when gridSize is 5; for smaller grids these fields
     * stay null.
     */
    AppCompatImageButton seventeenthButton;

    AppCompatImageButton eighteenthButton;

    AppCompatImageButton nineteenthButton;

    AppCompatImageButton twentiethButton;

    AppCompatImageButton twentyFirstButton;

    AppCompatImageButton twentySecondButton;

    AppCompatImageButton twentyThirdButton;

    AppCompatImageButton twentyFourthButton;

    AppCompatImageButton twentyFifthButton;

    /**
     * Inflated in onCreateView from the layout that matches gridSize. findViews and
     * unbindDrawables both start from it, so it must be set before initFragmentState runs.
     */
    View rootView;

    /**
     * Current position of each button, listed in home-slot order: entry k belongs to the button
     * whose actual position is k+1. The grid is solved when it reads 1, 2, ..., N. It must hold N
     * entries whenever an iterator walks it, because every button takes one next() call.
     */
    List<Integer> numberList;

    /**
     * Signed row steps added by moveVertically for the button being routed; positive means
     * downward. sendShuffleMessage and sendMoveTargetMessage copy it into a Message and reset it,
     * so each routing must be followed by one of them before the next button is routed.
     */
    private int verticalMoves;

    /**
     * Signed column steps added by moveHorizontally, positive toward higher slot numbers. It
     * follows the same reset rule as verticalMoves.
     */
    private int horizontalMoves;

    /**
     * The progress bar at the top of the grid
     */
    ProgressBar progressBar;

    /**
     * The button that is currently being dragged by the user
     */
    AppCompatImageButton draggedButton;

    /**
     * The image button that is currently highlighted or hovered by the draggedButton
     */
    private AppCompatImageButton hoveredButton;

    /**
     * x position of the dragged button: where the touch went down, then where the drag has reached
     */
    float dragX;

    /**
     * y position of the dragged button: where the touch went down, then where the drag has reached
     */
    float dragY;

    /**
     * Receives shuffle, swap and animation messages
     */
    public Handler uiHandler;

    /**
     * Remaining progress ticks. progressTickTask lowers it by one per run and stops at zero.
     * resumeLastState treats a value v as v * 25 ms of phase still to run.
     */
    int progressValue;

    /**
     * Orientation captured once in initFragmentState. It selects between the portrait and
     * landscape preference keys in both initButtonScale and saveDimension.
     */
    private int orientation;

    /**
     * Scale of height and width of image buttons calculated from the last saved session
     */
    float heightOffset;

    /**
     * Width counterpart of heightOffset. It is read from the orientation's width key and rewritten
     * by adjustWidthOffset.
     */
    float widthOffset;

    int baseWidth;

    int baseHeight;

    private int moveCount;

    /**
     * Column gap worked out by adjustSpacing4x4 or adjustSpacing5x5; -1 means not worked out, and
     * adjustWidthOffset then measures the gap from the first two buttons. It is negative when the
     * buttons together are wider than the container.
     */
    float horizontalSpacing;

    /**
     * Row gap worked out by the spacing methods; -1 means not worked out, and adjustHeightOffset
     * then measures it between the first two rows. It can be negative in the same way as
     * horizontalSpacing.
     */
    float verticalSpacing;

    /**
     * Runs the 25 ms progress ticker together with the one-shot task that ends the shuffle or help
     * phase. finishLevel and stopScheduledExecutors shut it down and null it. saveProgressState
     * shuts it down but leaves the reference set.
     */
    ScheduledExecutorService shuffleExecutor;

    /**
     * Runs TimerTickTask once a second during play. saveProgressState shuts it down without
     * nulling it, and resumeGame takes a non-null reference as the sign that the timer must be
     * restarted.
     */
    ScheduledExecutorService timerExecutor;

    /**
     * Preference keys for the saved size offsets, one per orientation and dimension. They come
     * from string resources chosen by gridSize, so offsets saved for one grid size never apply to
     * another; for any other size they stay null.
     */
    private String portraitButtonWidthKey;

    private String landscapeButtonWidthKey;

    private String portraitButtonHeightKey;

    private String landscapeButtonHeightKey;

    int spareCountA;

    int spareCountB;

    /**
     * Player returned by playTickTock; stopTickSound releases it when the fragment pauses.
     */
    private SoundPlayer tickTockSound;

    /**
     * TransitionDrawables used to animate the button backgrounds based on correctness of their current positions
     */
    private List<TransitionDrawable> transitionDrawables;

    /**
     * Each showcase is marked as seen by setting its tag to the string "Shown", which
     * startMoveTimer and restoreLevel compare case-insensitively. A null view or a null tag counts
     * as not yet seen.
     */
    ShowcaseView middleButtonsShowcase;

    ShowcaseView progressBarShowcase;

    ShowcaseView middleButtonsAfterShuffleShowcase;

    ShowcaseView dragAndDropShowcase;

    ShowcaseView afterHelpShowcase;

    byte cycleState;

    int showcaseStep;

    /**
     * Receives progress, phase and showcase messages identified by small integer codes. These
     * codes are separate from uiHandler's, so the same what value means different things on the
     * two handlers. clearFragmentState nulls this field.
     */
    public Handler uiMessageHandler;

    /**
     * Lifecycle marker: CREATED, RESUMED, PAUSED, INSTANCE_STATE_SAVED or UNFINISHED.
     * saveProgressState acts only when it is RESUMED. restoreLevel sets UNFINISHED when it finds
     * the fragment paused, so that resumeGame runs restoreLevel again later.
     */
    public ApplicationState applicationState;

    /**
     * Phase the fragment is in: none, shuffling or correctness. saveProgressState compares its
     * ordinal with the activity's copy, so the order in which ProgressState declares its constants
     * affects which phase is kept.
     */
    public ProgressState progressState;

    /**
     * Created anew in each initFragmentState and started at the end of onCreateView.
     * releaseResources cancels it with interruption allowed.
     */
    private TileLoadTask loadTask;

    /**
     * The shared preferences that contain the scale of button sizes of last session
     */
    PrefsStore preferences;

    LayoutRefs layoutRefs;

    /**
     * RelativeLayout that holds the buttons. Its width and height are the basis of every gap and
     * slot-distance calculation in the animation code.
     */
    RelativeLayout gridContainer;

    /**
     * Thread started by finishLevel; it waits one second before showing the winning dialog, and an
     * interrupt during that wait cancels the dialog.
     */
    private Thread finishThread;

    /**
     * Dialog built by showWinningDialog. It is dismissed when the interstitial ad closes or when
     * resources are released.
     */
    AlertDialog winningDialog;

    /**
     * Stores the reference to the particular animation currently taking place
     */
    Animation moveAnimation;

    /**
     * Convenience logging TAG
     */
    final String logTag = BrainTrainPlayFragment.class.getSimpleName();

    /**
     * General purpose handler used for the delayed touch tasks
     */
    private Handler handler = new Handler();

    /**
     * View that received the ACTION_DOWN of the drag in progress, or null when there is none.
     * While it is set, further ACTION_DOWN events are ignored, and only events on this same view
     * move or drop the button.
     */
    View touchedView = null;

    /**
     * Set by finishLevel. If restoreLevel finds it set, it finishes the level again without the
     * win sound instead of resuming play.
     */
    public boolean isEndingLevel = false;

    /**
     * Set when help is requested while its showcase is displayed instead. restoreLevel then
     * delivers the pending help through codes 10 and 22.
     */
    public boolean helpPending = false;

    /**
     * Copied from finishLevel's argument; showWinningDialog plays the win sound and starts the
     * applause only when it is true.
     */
    private boolean playWinSound = true;

    /**
     * Ends the correctness phase once its time is up
     */
    private Runnable correctnessTask = new Runnable()
    {
        @Override
        public void run()
        {
            // Stopping the executors also drops queued progress messages and, in the correctness
            // phase, posts code 1 to uiMessageHandler.
            stopScheduledExecutors();
        }
    };

    /**
     * Restores the normal button backgrounds once the reverse transition is done
     */
    private Runnable reverseTransitionTask = new Runnable()
    {
        @Override
        public void run()
        {
            // Posted 1000 ms after reverseTransitions starts its 1000 ms reversals, so the plain
            // backgrounds replace the green and red ones only once the fade back has ended. Only
            // the button groups present for the current grid size are reset.
            resetRow1Backgrounds();
            if (gridSize == 4)
            {
                resetRow2Backgrounds();
            } else if (gridSize == 5)
            {
                resetRow2Backgrounds();
                resetRow3Backgrounds();
            }
        }
    };

    /**
     * Click handler for the middle-buttons showcase. It marks the showcase as seen before hiding
     * it, so later tag checks treat it as shown, and then starts the shuffle directly.
     */
    View.OnClickListener middleButtonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (middleButtonsShowcase != null)
            {
                middleButtonsShowcase.setTag("Shown");
                middleButtonsShowcase.setVisibility(View.GONE);
            }
            runShuffle();
        }
    };

    /**
     * Shared listener that marks a showcase as seen the moment it starts hiding; the other
     * callbacks take no action.
     */
    OnShowcaseEventListener showcaseListener = new OnShowcaseEventListener()
    {
        @Override
        public void onShowcaseViewHide(ShowcaseView showcaseView)
        {
            showcaseView.setTag("Shown");
        }

        @Override
        public void onShowcaseViewDidHide(ShowcaseView showcaseView)
        {
        }

        @Override
        public void onShowcaseViewShow(ShowcaseView showcaseView)
        {
        }

        @Override
        public void onShowcaseViewTouchBlocked(MotionEvent motionEvent)
        {
        }
    };

    /**
     * Posted 500 ms after startShuffleOrShowcase runs, to turn the activity's help control back
     * on.
     */
    private Runnable enableHelpTask = new Runnable()
    {
        @Override
        public void run()
        {
            setHelpEnabled(true);
        }
    };

    /**
     * Reduces the progress value by one on every tick and reports it to the UI thread
     */
    Runnable progressTickTask = new Runnable()
    {
        @Override
        public void run()
        {
            // Stops at zero, so the reported value never goes negative even if the task runs again
            // after the phase has ended.
            if (progressValue > 0)
            {
                progressValue--;
            }
            // The field is read once so that the null check and the send use the same handler,
            // even if clearFragmentState nulls the field between them.
            Handler messageHandler = uiMessageHandler;
            if (messageHandler != null)
            {
                Message message = new Message();
                message.what = 8;
                message.arg1 = progressValue;
                messageHandler.sendMessage(message);
            }
        }
    };

    /**
     * Posts code 3 to uiMessageHandler. As in the progress task, the handler is read once so that
     * the check and the send see the same reference.
     */
    private Runnable shuffleEndTask = new Runnable()
    {
        @Override
        public void run()
        {
            Handler messageHandler = uiMessageHandler;
            if (messageHandler != null)
            {
                messageHandler.sendEmptyMessage(3);
            }
        }
    };

    /**
     * Marks the drag-and-drop showcase as seen and hides it; unlike the middle-buttons listener,
     * it starts nothing.
     */
    private View.OnClickListener dragDropShowcaseClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (dragAndDropShowcase != null)
            {
                dragAndDropShowcase.setTag("Shown");
                dragAndDropShowcase.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Asks the UI handler to reverse the help colours
     */
    Runnable moveDirectionTask = new Runnable()
    {
        @Override
        public void run()
        {
            Handler messageHandler = uiMessageHandler;
            if (messageHandler != null)
            {
                messageHandler.sendEmptyMessage(7);
            }
        }
    };

    /**
     * Handles touch events on buttons
     */
    private View.OnTouchListener buttonTouchListener = new ButtonTouchListener(this);

    /**
     * Marks the button being dragged by the user after a 10 millisecond delay caused when the user touches the button
     */
    private Runnable touchDelayTask = new Runnable()
    {
        @Override
        public void run()
        {
            if (draggedButton != null)
            {
                draggedButton.setSelected(true);
            }
        }
    };

    private Runnable touchMoveTask = new Runnable()
    {
        @Override
        public void run()
        {
            if (draggedButton != null && !draggedButton.isSelected())
            {
                draggedButton.setSelected(true);
            }
        }
    };

    /**
     * Empties transitionDrawables. startTransitions and reverseTransitions post it 800 ms after
     * starting 1000 ms transitions, so the list is emptied before those transitions end.
     */
    private Runnable transitionEndTask = new Runnable()
    {
        @Override
        public void run()
        {
            transitionDrawables.clear();
        }
    };

    /**
     * Closes the winning dialog as soon as the interstitial ad is closed.
     */
    private AdListener interstitialAdListener = new AdListener()
    {
        @Override
        public void onAdClosed()
        {
            dismissWinningDialog();
        }
    };

    int gridSize;

    /**
     * No-argument constructor for the framework. It leaves gridSize at 0 and GameConfig untouched,
     * so a fragment built this way reaches the unsupported-size branch in onCreateView.
     */
    public BrainTrainPlayFragment()
    {
    }

    /**
     * Reached only through newInstance. It records gridSize and writes the grid dimensions into
     * the static GameConfig fields that all position arithmetic reads. Columns, rows and rowLength
     * (the step of one row in slot numbers) equal gridSize; the gap counts are one less. Any other
     * size leaves GameConfig as it was.
     */
    @SuppressLint("ValidFragment")
    private BrainTrainPlayFragment(int gridSize)
    {
        Log.i(logTag, "Grid Size--->" + gridSize);
        this.gridSize = gridSize;
        if (gridSize == 3)
        {
            GameConfig.gridColumns = 3;
            GameConfig.columnGapCount = 2;
            GameConfig.gridRows = 3;
            GameConfig.rowGapCount = 2;
            GameConfig.rowLength = 3;
        } else if (gridSize == 4)
        {
            GameConfig.gridColumns = 4;
            GameConfig.columnGapCount = 3;
            GameConfig.gridRows = 4;
            GameConfig.rowGapCount = 3;
            GameConfig.rowLength = 4;
        } else if (gridSize == 5)
        {
            GameConfig.gridColumns = 5;
            GameConfig.columnGapCount = 4;
            GameConfig.gridRows = 5;
            GameConfig.rowGapCount = 4;
            GameConfig.rowLength = 5;
        }
    }

    /**
     * Releases the tick-tock player if one was started; the tickTockSound field keeps its value
     * afterwards.
     */
    final void stopTickSound()
    {
        if (tickTockSound != null)
        {
            tickTockSound.release();
        }
    }

    final void hideProgressBar()
    {
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
        {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when no dialog was built or when it is not showing.
     */
    final void dismissWinningDialog()
    {
        if (winningDialog != null && winningDialog.isShowing())
        {
            winningDialog.dismiss();
        }
    }

    /**
     * Prepares a fresh session once rootView exists. Progress is taken from the activity unless
     * the activity's phase is NONE, in which case the bar starts full at GameConfig.progressMax.
     * Order matters: the preference keys and orientation must be set before initButtonScale reads
     * them, and both handlers must exist before anything posts to them. findViews must also run
     * before images, enablement and layout listeners touch the buttons.
     */
    private void initFragmentState()
    {
        if (((BrainTrainPlayActivity) getActivity()).progressState == ProgressState.PROGRESS_STATE_NONE)
        {
            progressValue = GameConfig.progressMax;
            progressState = ProgressState.PROGRESS_STATE_NONE;
        } else
        {
            progressValue = ((BrainTrainPlayActivity) getActivity()).progressValue;
            progressState = ((BrainTrainPlayActivity) getActivity()).progressState;
        }
        loadButtonSizeKeys();
        applicationState = ApplicationState.APPLICATION_STATE_CREATED;
        loadTask = new TileLoadTask(this);
        transitionDrawables = new ArrayList<TransitionDrawable>();
        cycleState = 0;
        horizontalMoves = 0;
        verticalMoves = 0;
        moveCount = 0;
        // -1 marks both spacings as not computed yet; the offset methods then measure the gaps
        // from the laid-out buttons instead.
        horizontalSpacing = -1.0F;
        verticalSpacing = -1.0F;
        orientation = getActivity().getResources().getConfiguration().orientation;
        initButtonScale();
        uiHandler = new PlayFragmentHandler();
        uiMessageHandler = new PlayEventHandler();
        findViews();
        setImageResourceButtonsInit();
        // Buttons start disabled; nothing in this method enables them again.
        setButtonsEnabled(false);
        registerButtonLayoutListeners();
    }

    private void loadButtonSizeKeys()
    {
        if (gridSize == 3)
        {
            portraitButtonHeightKey = getResources().getString(R.string.image_button_height_catalyzer_portrait_3x3);
            portraitButtonWidthKey = getResources().getString(R.string.image_button_width_catalyzer_portrait_3x3);
            landscapeButtonHeightKey = getResources().getString(R.string.image_button_height_catalyzer_landscape_3x3);
            landscapeButtonWidthKey = getResources().getString(R.string.image_button_width_catalyzer_landscape_3x3);
        } else if (gridSize == 4)
        {
            portraitButtonHeightKey = getResources().getString(R.string.image_button_height_catalyzer_portrait_4x4);
            portraitButtonWidthKey = getResources().getString(R.string.image_button_width_catalyzer_portrait_4x4);
            landscapeButtonHeightKey = getResources().getString(R.string.image_button_height_catalyzer_landscape_4x4);
            landscapeButtonWidthKey = getResources().getString(R.string.image_button_width_catalyzer_landscape_4x4);
        } else if (gridSize == 5)
        {
            portraitButtonHeightKey = getResources().getString(R.string.image_button_height_catalyzer_portrait_5x5);
            portraitButtonWidthKey = getResources().getString(R.string.image_button_width_catalyzer_portrait_5x5);
            landscapeButtonHeightKey = getResources().getString(R.string.image_button_height_catalyzer_landscape_5x5);
            landscapeButtonWidthKey = getResources().getString(R.string.image_button_width_catalyzer_landscape_5x5);
        }
    }

    /**
     * Starts the tick-tock sound and keeps the returned player so that stopTickSound can release
     * it.
     */
    private void playTickTock()
    {
        tickTockSound = AppUtils.playSound(getActivity(), R.raw.tick_tock, true, false);
    }

    /**
     * Loads the saved height and width offsets for the current orientation. It needs orientation
     * and the four keys to be set first, which initFragmentState guarantees by calling
     * loadButtonSizeKeys and reading orientation beforehand.
     */
    private void initButtonScale()
    {
        preferences = new PrefsStore(getActivity());
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            heightOffset = preferences.getFloat(portraitButtonHeightKey);
            widthOffset = preferences.getFloat(portraitButtonWidthKey);
        } else
        {
            heightOffset = preferences.getFloat(landscapeButtonHeightKey);
            widthOffset = preferences.getFloat(landscapeButtonWidthKey);
        }
    }

    /**
     * Applies the saved height and width offsets to a button once it has been laid out
     */
    private void registerButtonLayoutListeners()
    {
        // Each button gets its own listener object. Groups 2 and 3 are added only for sizes 4 and
        // 5 because their fields are null otherwise. An exception stops registration at that
        // button and is only printed, so later buttons would be left without listeners.
        try
        {
            firstButton.getViewTreeObserver().addOnGlobalLayoutListener(new FirstButtonLayoutListener(this));
            secondButton.getViewTreeObserver().addOnGlobalLayoutListener(new SecondButtonLayoutListener(this));
            thirdButton.getViewTreeObserver().addOnGlobalLayoutListener(new ThirdButtonLayoutListener(this));
            fourthButton.getViewTreeObserver().addOnGlobalLayoutListener(new FourthButtonLayoutListener(this));
            fifthButton.getViewTreeObserver().addOnGlobalLayoutListener(new FifthButtonLayoutListener(this));
            sixthButton.getViewTreeObserver().addOnGlobalLayoutListener(new SixthButtonLayoutListener(this));
            seventhButton.getViewTreeObserver().addOnGlobalLayoutListener(new SeventhButtonLayoutListener(this));
            eighthButton.getViewTreeObserver().addOnGlobalLayoutListener(new EighthButtonLayoutListener(this));
            ninthButton.getViewTreeObserver().addOnGlobalLayoutListener(new NinthButtonLayoutListener(this));
            if (gridSize == 4)
            {
                registerRow2LayoutListeners();
            } else if (gridSize == 5)
            {
                registerRow2LayoutListeners();
                registerRow3LayoutListeners();
            }
        } catch (IllegalStateException e)
        {
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Second group, buttons 10-16, needed for 4x4 and 5x5 grids.
     */
    private void registerRow2LayoutListeners()
    {
        tenthButton.getViewTreeObserver().addOnGlobalLayoutListener(new TenthButtonLayoutListener(this));
        eleventhButton.getViewTreeObserver().addOnGlobalLayoutListener(new EleventhButtonLayoutListener(this));
        twelfthButton.getViewTreeObserver().addOnGlobalLayoutListener(new TwelfthButtonLayoutListener(this));
        thirteenthButton.getViewTreeObserver().addOnGlobalLayoutListener(new ThirteenthButtonLayoutListener(this));
        fourteenthButton.getViewTreeObserver().addOnGlobalLayoutListener(new FourteenthButtonLayoutListener(this));
        fifteenthButton.getViewTreeObserver().addOnGlobalLayoutListener(new FifteenthButtonLayoutListener(this));
        sixteenthButton.getViewTreeObserver().addOnGlobalLayoutListener(new SixteenthButtonLayoutListener(this));
    }

    /**
     * Third group, buttons 17-25, needed only for the 5x5 grid.
     */
    private void registerRow3LayoutListeners()
    {
        seventeenthButton.getViewTreeObserver().addOnGlobalLayoutListener(new SeventeenthButtonLayoutListener(this));
        eighteenthButton.getViewTreeObserver().addOnGlobalLayoutListener(new EighteenthButtonLayoutListener(this));
        nineteenthButton.getViewTreeObserver().addOnGlobalLayoutListener(new NineteenthButtonLayoutListener(this));
        twentiethButton.getViewTreeObserver().addOnGlobalLayoutListener(new TwentiethButtonLayoutListener(this));
        twentyFirstButton.getViewTreeObserver().addOnGlobalLayoutListener(new TwentyFirstButtonLayoutListener(this));
        twentySecondButton.getViewTreeObserver().addOnGlobalLayoutListener(new TwentySecondButtonLayoutListener(this));
        twentyThirdButton.getViewTreeObserver().addOnGlobalLayoutListener(new TwentyThirdButtonLayoutListener(this));
        twentyFourthButton.getViewTreeObserver().addOnGlobalLayoutListener(new TwentyFourthButtonLayoutListener(this));
        twentyFifthButton.getViewTreeObserver().addOnGlobalLayoutListener(new TwentyFifthButtonLayoutListener(this));
    }

    /**
     * Trims the container by the fractional part of the saved offsets multiplied by the number of rows or columns
     */
    final void adjustLayoutSize()
    {
        // Only offsets with a fractional part change the container. Each row takes off one minus
        // that fraction, rounded to two decimals. Example: heightOffset -20.4 on three rows gives
        // -20.4 % 1 = -0.4, then 1 - 0.4 = 0.6, times 3 = 1.8, so a 600 px container becomes (int)
        // 598.2 = 598. Zero, whole numbers and Integer.MIN_VALUE are skipped.
        if (heightOffset != 0 && heightOffset != Integer.MIN_VALUE && ((heightOffset % 1) != 0))
        {
            // Java's % keeps the sign of the dividend, so Math.abs is needed before subtracting
            // from 1; the outer % 1 maps a remainder of exactly 0 to 0 rather than 1.
            BigDecimal heightRemainder = new BigDecimal((1 - Math.abs(heightOffset % 1)) % 1);
            float finalResult = heightRemainder.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            finalResult *= GameConfig.gridRows;
            gridContainer.getLayoutParams().height = (int) (gridContainer.getHeight() - Math.abs(finalResult));
            gridContainer.requestLayout();
        }
        // Same trim for the width, per column. Example: widthOffset 7.25 on four columns gives (1
        // - 0.25) * 4 = 3 px off the width.
        if (widthOffset != 0 && widthOffset != Integer.MIN_VALUE && ((widthOffset % 1) != 0))
        {
            BigDecimal widthRemainder = new BigDecimal((1 - Math.abs(widthOffset % 1)) % 1);
            float widthFinalResult = widthRemainder.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            widthFinalResult *= GameConfig.gridColumns;
            gridContainer.getLayoutParams().width = (int) (gridContainer.getWidth() - Math.abs(widthFinalResult));
            gridContainer.requestLayout();
        }
    }

    /**
     * Writes fresh ButtonPosition tags from numberList: home slot k receives entry k-1 as its
     * current position. The gridSize 3 test stands apart from the 4/5 chain, and exactly one
     * branch runs for each supported size.
     */
    private void layoutAllButtons()
    {
        if (gridSize == 3)
        {
            layoutRow1Buttons();
        }
        if (gridSize == 4)
        {
            layoutRow1Buttons();
            layoutRow2Buttons();
        } else if (gridSize == 5)
        {
            layoutRow1Buttons();
            layoutRow2Buttons();
            layoutRow3Buttons();
        }
    }

    private void layoutRow1Buttons()
    {
        setButtonPosition(firstButton, 1, numberList.get(0));
        setButtonPosition(secondButton, 2, numberList.get(1));
        setButtonPosition(thirdButton, 3, numberList.get(2));
        setButtonPosition(fourthButton, 4, numberList.get(3));
        setButtonPosition(fifthButton, 5, numberList.get(4));
        setButtonPosition(sixthButton, 6, numberList.get(5));
        setButtonPosition(seventhButton, 7, numberList.get(6));
        setButtonPosition(eighthButton, 8, numberList.get(7));
        setButtonPosition(ninthButton, 9, numberList.get(8));
    }

    private void layoutRow2Buttons()
    {
        setButtonPosition(tenthButton, 10, numberList.get(9));
        setButtonPosition(eleventhButton, 11, numberList.get(10));
        setButtonPosition(twelfthButton, 12, numberList.get(11));
        setButtonPosition(thirteenthButton, 13, numberList.get(12));
        setButtonPosition(fourteenthButton, 14, numberList.get(13));
        setButtonPosition(fifteenthButton, 15, numberList.get(14));
        setButtonPosition(sixteenthButton, 16, numberList.get(15));
    }

    private void layoutRow3Buttons()
    {
        setButtonPosition(seventeenthButton, 17, numberList.get(16));
        setButtonPosition(eighteenthButton, 18, numberList.get(17));
        setButtonPosition(nineteenthButton, 19, numberList.get(18));
        setButtonPosition(twentiethButton, 20, numberList.get(19));
        setButtonPosition(twentyFirstButton, 21, numberList.get(20));
        setButtonPosition(twentySecondButton, 22, numberList.get(21));
        setButtonPosition(twentyThirdButton, 23, numberList.get(22));
        setButtonPosition(twentyFourthButton, 24, numberList.get(23));
        setButtonPosition(twentyFifthButton, 25, numberList.get(24));
    }

    /**
     * Same assignment as layoutAllButtons but walking an iterator. numberList must contain at
     * least N entries, or next() throws NoSuchElementException. restoreLevel uses it to rebuild
     * the tags from a kept list.
     */
    private void layoutButtonsFromIterator()
    {
        Iterator<Integer> numberIterator = numberList.iterator();
        setButtonPosition(firstButton, 1, numberIterator.next());
        setButtonPosition(secondButton, 2, numberIterator.next());
        setButtonPosition(thirdButton, 3, numberIterator.next());
        setButtonPosition(fourthButton, 4, numberIterator.next());
        setButtonPosition(fifthButton, 5, numberIterator.next());
        setButtonPosition(sixthButton, 6, numberIterator.next());
        setButtonPosition(seventhButton, 7, numberIterator.next());
        setButtonPosition(eighthButton, 8, numberIterator.next());
        setButtonPosition(ninthButton, 9, numberIterator.next());
        if (gridSize == 4)
        {
            layoutRow2FromIterator(numberIterator);
        } else if (gridSize == 5)
        {
            layoutRow2FromIterator(numberIterator);
            layoutRow3FromIterator(numberIterator);
        }
    }

    /**
     * Builds the list 1..N and shuffles it with Collections.shuffle, replacing any earlier list
     * object. A number that stays at its own index leaves that button in its home slot.
     * animateShuffleMove shows such a button as a bounce rather than a move.
     */
    private void shuffleNumbers()
    {
        numberList = new ArrayList<Integer>(GameConfig.gridColumns * GameConfig.gridRows);
        for (int i = 1; i <= (GameConfig.gridColumns * GameConfig.gridRows); i++)
        {
            numberList.add(i);
        }
        Collections.shuffle(numberList);
    }

    /**
     * Starts the play phase after a shuffle or a restore. It posts every button's shuffle path,
     * settles the progress phase and makes the buttons draggable. It then either requests a
     * showcase or starts the one-second level timer.
     */
    final void startMoveTimer()
    {
        // Routes are computed from the current tags, so this must run while the tags still hold
        // the shuffled positions.
        animateRow1Shuffle();
        // In the NONE phase code 5 is posted. Coming out of the shuffle phase, the state simply
        // returns to NONE without a message.
        if (progressState == ProgressState.PROGRESS_STATE_NONE)
        {
            uiMessageHandler.sendEmptyMessage(5);
        } else if (progressState == ProgressState.PROGRESS_STATE_SHUFFLING)
        {
            progressState = ProgressState.PROGRESS_STATE_NONE;
        }
        uiMessageHandler.sendEmptyMessage(9);
        Log.i(logTag, "startCalculatingButtonsMoveDirection else");
        setRow1TouchListeners();
        // && binds tighter than ||, so the test reads (showcases enabled AND after-shuffle
        // showcase not yet seen) OR timer-counter preference false. Either case posts code 21 and
        // leaves the timer stopped. Only when neither holds does TimerTickTask start, with its
        // first run at once.
        if (((BrainTrainPlayActivity) getActivity()).showShowcaseViews && (middleButtonsAfterShuffleShowcase == null || middleButtonsAfterShuffleShowcase.getTag() == null
                || !middleButtonsAfterShuffleShowcase.getTag().toString().equalsIgnoreCase("Shown")) || !preferences.getBoolean(getResources().getString(R.string.showcase_view_timer_counter_key)))
        {
            uiMessageHandler.sendEmptyMessage(21);
        } else
        {
            timerExecutor = Executors.newSingleThreadScheduledExecutor();
            timerExecutor.scheduleAtFixedRate(new TimerTickTask(this), 0L, 1000L, TimeUnit.MILLISECONDS);
        }
    }

    final void showMiddleButtonsAfterShuffleShowcase()
    {
        Button endButton = (Button) getActivity().getLayoutInflater().inflate(R.layout.layout_show_case_view_end_button, null);
        middleButtonsAfterShuffleShowcase = new ShowcaseView.Builder(getActivity())
                .setTarget(new ViewTarget(gridContainer))
                .setContentText(getResources().getString(R.string.showcase_view_middle_buttons_after_shuffling_detail_text))
                .replaceEndButton(endButton)
                .setStyle(R.style.CustomShowcaseThemeMiddleButtons)
                .setOnClickListener(new AfterShuffleShowcaseClickListener(this))
                .hideOnTouchOutside()
                .setShowcaseDrawer(new ViewHighlightDrawer(getResources(), gridContainer, new byte[]{-5, -5, 5, 5}))
                .build();
    }

    /**
     * Builds the drag-and-drop showcase aimed at the first button, using the same end-button
     * layout and style as the after-shuffle showcase.
     */
    final void showDragAndDropShowcase()
    {
        Button endButton = (Button) getActivity().getLayoutInflater().inflate(R.layout.layout_show_case_view_end_button, null);
        dragAndDropShowcase = new ShowcaseView.Builder(getActivity())
                .setTarget(new ViewTarget(firstButton))
                .setContentText(getResources().getString(R.string.showcase_view_drag_and_drop_detail_text))
                .replaceEndButton(endButton)
                .setStyle(R.style.CustomShowcaseThemeMiddleButtons)
                .setOnClickListener(new DragAndDropShowcaseClickListener(this))
                .hideOnTouchOutside()
                .build();
    }

    /**
     * Routes every button of group 1 from its home slot (actual) to its shuffled slot (current)
     * with calculateButtonMove, which fills the shared step counters. It posts each result at once
     * so the counters are reset before the next button. difference is current minus actual, so a
     * positive value means a higher slot number; sumPos matters only to the 3x3 router.
     */
    private void animateRow1Shuffle()
    {
        int actualPos;
        int presentPos;
        int sumPos;
        int difference;
        int distance;
        actualPos = ((ButtonPosition) firstButton.getTag()).getActualPosition();
        presentPos = ((ButtonPosition) firstButton.getTag()).getCurrentPosition();
        Log.i(logTag, "Actual Pos--->" + actualPos + " Current Pos--->" + presentPos);
        // Example in a 3x3 grid: actual 1 and current 9 give difference 8, distance 8 and sum 10.
        // The router answers with two row steps and two column steps.
        difference = presentPos - actualPos;
        distance = Math.abs(difference);
        sumPos = presentPos + actualPos;
        calculateButtonMove(firstButton, actualPos, presentPos, sumPos, difference, distance);
        Log.i(logTag, "Vertical Move--->" + verticalMoves + " Horizontal Move--->" + horizontalMoves);
        sendShuffleMessage(firstButton);
        actualPos = ((ButtonPosition) secondButton.getTag()).getActualPosition();
        presentPos = ((ButtonPosition) secondButton.getTag()).getCurrentPosition();
        Log.i(logTag, "Actual Pos--->" + actualPos + " Current Pos--->" + presentPos);
        difference = presentPos - actualPos;
        distance = Math.abs(difference);
        sumPos = presentPos + actualPos;
        calculateButtonMove(secondButton, actualPos, presentPos, sumPos, difference, distance);
        Log.i(logTag, "Vertical Move--->" + verticalMoves + " Horizontal Move--->" + horizontalMoves);
        sendShuffleMessage(secondButton);
        actualPos = ((ButtonPosition) thirdButton.getTag()).getActualPosition();
        presentPos = ((ButtonPosition) thirdButton.getTag()).getCurrentPosition();
        Log.i(logTag, "Actual Pos--->" + actualPos + " Current Pos--->" + presentPos);
        difference = presentPos - actualPos;
        distance = Math.abs(difference);
        sumPos = presentPos + actualPos;
        calculateButtonMove(thirdButton, actualPos, presentPos, sumPos, difference, distance);
        Log.i(logTag, "Vertical Move--->" + verticalMoves + " Horizontal Move--->" + horizontalMoves);
        sendShuffleMessage(thirdButton);
        actualPos = ((ButtonPosition) fourthButton.getTag()).getActualPosition();
        presentPos = ((ButtonPosition) fourthButton.getTag()).getCurrentPosition();
        Log.i(logTag, "Actual Pos--->" + actualPos + " Current Pos--->" + presentPos);
        difference = presentPos - actualPos;
        distance = Math.abs(difference);
        sumPos = presentPos + actualPos;
        calculateButtonMove(fourthButton, actualPos, presentPos, sumPos, difference, distance);
        Log.i(logTag, "Vertical Move--->" + verticalMoves + " Horizontal Move--->" + horizontalMoves);
        sendShuffleMessage(fourthButton);
        actualPos = ((ButtonPosition) fifthButton.getTag()).getActualPosition();
        presentPos = ((ButtonPosition) fifthButton.getTag()).getCurrentPosition();
        Log.i(logTag, "Actual Pos--->" + actualPos + " Current Pos--->" + presentPos);
        difference = presentPos - actualPos;
        distance = Math.abs(difference);
        sumPos = presentPos + actualPos;
        calculateButtonMove(fifthButton, actualPos, presentPos, sumPos, difference, distance);
        Log.i(logTag, "Vertical Move--->" + verticalMoves + " Horizontal Move--->" + horizontalMoves);
        sendShuffleMessage(fifthButton);
        actualPos = ((ButtonPosition) sixthButton.getTag()).getActualPosition();
        presentPos = ((ButtonPosition) sixthButton.getTag()).getCurrentPosition();
        Log.i(logTag, "Actual Pos--->" + actualPos + " Current Pos--->" + presentPos);
        difference = presentPos - actualPos;
        distance = Math.abs(difference);
        sumPos = presentPos + actualPos;
        calculateButtonMove(sixthButton, actualPos, presentPos, sumPos, difference, distance);
        Log.i(logTag, "Vertical Move--->" + verticalMoves + " Horizontal Move--->" + horizontalMoves);
        sendShuffleMessage(sixthButton);
        actualPos = ((ButtonPosition) seventhButton.getTag()).getActualPosition();
        presentPos = ((ButtonPosition) seventhButton.getTag()).getCurrentPosition();
        Log.i(logTag, "Actual Pos--->" + actualPos + " Current Pos--->" + presentPos);
        difference = presentPos - actualPos;
        distance = Math.abs(difference);
        sumPos = presentPos + actualPos;
        calculateButtonMove(seventhButton, actualPos, presentPos, sumPos, difference, distance);
        Log.i(logTag, "Vertical Move--->" + verticalMoves + " Horizontal Move--->" + horizontalMoves);
        sendShuffleMessage(seventhButton);
        actualPos = ((ButtonPosition) eighthButton.getTag()).getActualPosition();
        presentPos = ((ButtonPosition) eighthButton.getTag()).getCurrentPosition();
        Log.i(logTag, "Actual Pos--->" + actualPos + " Current Pos--->" + presentPos);
        difference = presentPos - actualPos;
        distance = Math.abs(difference);
        sumPos = presentPos + actualPos;
        calculateButtonMove(eighthButton, actualPos, presentPos, sumPos, difference, distance);
        Log.i(logTag, "Vertical Move--->" + verticalMoves + " Horizontal Move--->" + horizontalMoves);
        sendShuffleMessage(eighthButton);
        actualPos = ((ButtonPosition) ninthButton.getTag()).getActualPosition();
        presentPos = ((ButtonPosition) ninthButton.getTag()).getCurrentPosition();
        Log.i(logTag, "Actual Pos--->" + actualPos + " Current Pos--->" + presentPos);
        difference = presentPos - actualPos;
        distance = Math.abs(difference);
        sumPos = presentPos + actualPos;
        calculateButtonMove(ninthButton, actualPos, presentPos, sumPos, difference, distance);
        Log.i(logTag, "Vertical Move--->" + verticalMoves + " Horizontal Move--->" + horizontalMoves);
        sendShuffleMessage(ninthButton);
        // Groups 2 and 3 follow only for the larger grids, in the same home-slot order.
        Log.i(logTag, "Grid Size--->" + gridSize);
        if (gridSize == 4)
        {
            animateRow2Shuffle();
        } else if (gridSize == 5)
        {
            animateRow2Shuffle();
            animateRow3Shuffle();
        }
    }

    /**
     * Same per-button routing and posting for buttons 10-16.
     */
    private void animateRow2Shuffle()
    {
        int actualPos;
        int presentPos;
        int sumPos;
        int difference;
        int distance;
        actualPos = ((ButtonPosition) tenthButton.getTag()).getActualPosition();
        presentPos = ((ButtonPosition) tenthButton.getTag()).getCurrentPosition();
        Log.i(logTag, "Actual Pos--->" + actualPos + " Current Pos--->" + presentPos);
        difference = presentPos - actualPos;
        distance = Math.abs(difference);
        sumPos = presentPos + actualPos;
        calculateButtonMove(tenthButton, actualPos, presentPos, sumPos, difference, distance);
        Log.i(logTag, "Vertical Move--->" + verticalMoves + " Horizontal Move--->" + horizontalMoves);
        sendShuffleMessage(tenthButton);
        actualPos = ((ButtonPosition) eleventhButton.getTag()).getActualPosition();
        presentPos = ((ButtonPosition) eleventhButton.getTag()).getCurrentPosition();
        Log.i(logTag, "Actual Pos--->" + actualPos + " Current Pos--->" + presentPos);
        difference = presentPos - actualPos;
        distance = Math.abs(difference);
        sumPos = presentPos + actualPos;
        calculateButtonMove(eleventhButton, actualPos, presentPos, sumPos, difference, distance);
        Log.i(logTag, "Vertical Move--->" + verticalMoves + " Horizontal Move--->" + horizontalMoves);
        sendShuffleMessage(eleventhButton);
        actualPos = ((ButtonPosition) twelfthButton.getTag()).getActualPosition();
        presentPos = ((ButtonPosition) twelfthButton.getTag()).getCurrentPosition();
        Log.i(logTag, "Actual Pos--->" + actualPos + " Current Pos--->" + presentPos);
        difference = presentPos - actualPos;
        distance = Math.abs(difference);
        sumPos = presentPos + actualPos;
        calculateButtonMove(twelfthButton, actualPos, presentPos, sumPos, difference, distance);
        Log.i(logTag, "Vertical Move--->" + verticalMoves + " Horizontal Move--->" + horizontalMoves);
        sendShuffleMessage(twelfthButton);
        actualPos = ((ButtonPosition) thirteenthButton.getTag()).getActualPosition();
        presentPos = ((ButtonPosition) thirteenthButton.getTag()).getCurrentPosition();
        Log.i(logTag, "Actual Pos--->" + actualPos + " Current Pos--->" + presentPos);
        difference = presentPos - actualPos;
        distance = Math.abs(difference);
        sumPos = presentPos + actualPos;
        calculateButtonMove(thirteenthButton, actualPos, presentPos, sumPos, difference, distance);
        Log.i(logTag, "Vertical Move--->" + verticalMoves + " Horizontal Move--->" + horizontalMoves);
        sendShuffleMessage(thirteenthButton);
        actualPos = ((ButtonPosition) fourteenthButton.getTag()).getActualPosition();
        presentPos = ((ButtonPosition) fourteenthButton.getTag()).getCurrentPosition();
        Log.i(logTag, "Actual Pos--->" + actualPos + " Current Pos--->" + presentPos);
        difference = presentPos - actualPos;
        distance = Math.abs(difference);
        sumPos = presentPos + actualPos;
        calculateButtonMove(fourteenthButton, actualPos, presentPos, sumPos, difference, distance);
        Log.i(logTag, "Vertical Move--->" + verticalMoves + " Horizontal Move--->" + horizontalMoves);
        sendShuffleMessage(fourteenthButton);
        actualPos = ((ButtonPosition) fifteenthButton.getTag()).getActualPosition();
        presentPos = ((ButtonPosition) fifteenthButton.getTag()).getCurrentPosition();
        Log.i(logTag, "Actual Pos--->" + actualPos + " Current Pos--->" + presentPos);
        difference = presentPos - actualPos;
        distance = Math.abs(difference);
        sumPos = presentPos + actualPos;
        calculateButtonMove(fifteenthButton, actualPos, presentPos, sumPos, difference, distance);
        Log.i(logTag, "Vertical Move--->" + verticalMoves + " Horizontal Move--->" + horizontalMoves);
        sendShuffleMessage(fifteenthButton);
        actualPos = ((ButtonPosition) sixteenthButton.getTag()).getActualPosition();
        presentPos = ((ButtonPosition) sixteenthButton.getTag()).getCurrentPosition();
        Log.i(logTag, "Actual Pos--->" + actualPos + " Current Pos--->" + presentPos);
        difference = presentPos - actualPos;
        distance = Math.abs(difference);
        sumPos = presentPos + actualPos;
        calculateButtonMove(sixteenthButton, actualPos, presentPos, sumPos, difference, distance);
        Log.i(logTag, "Vertical Move--->" + verticalMoves + " Horizontal Move--->" + horizontalMoves);
        sendShuffleMessage(sixteenthButton);
    }

    /**
     * Same routing and posting for buttons 17-25; unlike the other two groups, it writes no log
     * lines.
     */
    private void animateRow3Shuffle()
    {
        int actualPos;
        int presentPos;
        int sumPos;
        int difference;
        int distance;
        actualPos = ((ButtonPosition) seventeenthButton.getTag()).getActualPosition();
        presentPos = ((ButtonPosition) seventeenthButton.getTag()).getCurrentPosition();
        difference = presentPos - actualPos;
        distance = Math.abs(difference);
        sumPos = presentPos + actualPos;
        calculateButtonMove(seventeenthButton, actualPos, presentPos, sumPos, difference, distance);
        sendShuffleMessage(seventeenthButton);
        actualPos = ((ButtonPosition) eighteenthButton.getTag()).getActualPosition();
        presentPos = ((ButtonPosition) eighteenthButton.getTag()).getCurrentPosition();
        difference = presentPos - actualPos;
        distance = Math.abs(difference);
        sumPos = presentPos + actualPos;
        calculateButtonMove(eighteenthButton, actualPos, presentPos, sumPos, difference, distance);
        sendShuffleMessage(eighteenthButton);
        actualPos = ((ButtonPosition) nineteenthButton.getTag()).getActualPosition();
        presentPos = ((ButtonPosition) nineteenthButton.getTag()).getCurrentPosition();
        difference = presentPos - actualPos;
        distance = Math.abs(difference);
        sumPos = presentPos + actualPos;
        calculateButtonMove(nineteenthButton, actualPos, presentPos, sumPos, difference, distance);
        sendShuffleMessage(nineteenthButton);
        actualPos = ((ButtonPosition) twentiethButton.getTag()).getActualPosition();
        presentPos = ((ButtonPosition) twentiethButton.getTag()).getCurrentPosition();
        difference = presentPos - actualPos;
        distance = Math.abs(difference);
        sumPos = presentPos + actualPos;
        calculateButtonMove(twentiethButton, actualPos, presentPos, sumPos, difference, distance);
        sendShuffleMessage(twentiethButton);
        actualPos = ((ButtonPosition) twentyFirstButton.getTag()).getActualPosition();
        presentPos = ((ButtonPosition) twentyFirstButton.getTag()).getCurrentPosition();
        difference = presentPos - actualPos;
        distance = Math.abs(difference);
        sumPos = presentPos + actualPos;
        calculateButtonMove(twentyFirstButton, actualPos, presentPos, sumPos, difference, distance);
        sendShuffleMessage(twentyFirstButton);
        actualPos = ((ButtonPosition) twentySecondButton.getTag()).getActualPosition();
        presentPos = ((ButtonPosition) twentySecondButton.getTag()).getCurrentPosition();
        difference = presentPos - actualPos;
        distance = Math.abs(difference);
        sumPos = presentPos + actualPos;
        calculateButtonMove(twentySecondButton, actualPos, presentPos, sumPos, difference, distance);
        sendShuffleMessage(twentySecondButton);
        actualPos = ((ButtonPosition) twentyThirdButton.getTag()).getActualPosition();
        presentPos = ((ButtonPosition) twentyThirdButton.getTag()).getCurrentPosition();
        difference = presentPos - actualPos;
        distance = Math.abs(difference);
        sumPos = presentPos + actualPos;
        calculateButtonMove(twentyThirdButton, actualPos, presentPos, sumPos, difference, distance);
        sendShuffleMessage(twentyThirdButton);
        actualPos = ((ButtonPosition) twentyFourthButton.getTag()).getActualPosition();
        presentPos = ((ButtonPosition) twentyFourthButton.getTag()).getCurrentPosition();
        difference = presentPos - actualPos;
        distance = Math.abs(difference);
        sumPos = presentPos + actualPos;
        calculateButtonMove(twentyFourthButton, actualPos, presentPos, sumPos, difference, distance);
        sendShuffleMessage(twentyFourthButton);
        actualPos = ((ButtonPosition) twentyFifthButton.getTag()).getActualPosition();
        presentPos = ((ButtonPosition) twentyFifthButton.getTag()).getCurrentPosition();
        difference = presentPos - actualPos;
        distance = Math.abs(difference);
        sumPos = presentPos + actualPos;
        calculateButtonMove(twentyFifthButton, actualPos, presentPos, sumPos, difference, distance);
        sendShuffleMessage(twentyFifthButton);
    }

    /**
     * All buttons share the single buttonTouchListener. Within this class, the listener is
     * attached only here, from startMoveTimer, after the shuffle paths have been posted.
     */
    private void setRow1TouchListeners()
    {
        firstButton.setOnTouchListener(buttonTouchListener);
        secondButton.setOnTouchListener(buttonTouchListener);
        thirdButton.setOnTouchListener(buttonTouchListener);
        fourthButton.setOnTouchListener(buttonTouchListener);
        fifthButton.setOnTouchListener(buttonTouchListener);
        sixthButton.setOnTouchListener(buttonTouchListener);
        seventhButton.setOnTouchListener(buttonTouchListener);
        eighthButton.setOnTouchListener(buttonTouchListener);
        ninthButton.setOnTouchListener(buttonTouchListener);
        if (gridSize == 4)
        {
            setRow2TouchListeners();
        } else if (gridSize == 5)
        {
            setRow2TouchListeners();
            setRow3TouchListeners();
        }
    }

    private void setRow2TouchListeners()
    {
        tenthButton.setOnTouchListener(buttonTouchListener);
        eleventhButton.setOnTouchListener(buttonTouchListener);
        twelfthButton.setOnTouchListener(buttonTouchListener);
        thirteenthButton.setOnTouchListener(buttonTouchListener);
        fourteenthButton.setOnTouchListener(buttonTouchListener);
        fifteenthButton.setOnTouchListener(buttonTouchListener);
        sixteenthButton.setOnTouchListener(buttonTouchListener);
    }

    private void setRow3TouchListeners()
    {
        seventeenthButton.setOnTouchListener(buttonTouchListener);
        eighteenthButton.setOnTouchListener(buttonTouchListener);
        nineteenthButton.setOnTouchListener(buttonTouchListener);
        twentiethButton.setOnTouchListener(buttonTouchListener);
        twentyFirstButton.setOnTouchListener(buttonTouchListener);
        twentySecondButton.setOnTouchListener(buttonTouchListener);
        twentyThirdButton.setOnTouchListener(buttonTouchListener);
        twentyFourthButton.setOnTouchListener(buttonTouchListener);
        twentyFifthButton.setOnTouchListener(buttonTouchListener);
    }

    /**
     * Continues findDragTarget's search over slots 10-16. A slot qualifies when its top-left
     * corner lies within 100 px of the drag point on both axes and it is not the dragged button's
     * own current slot. The first qualifying slot becomes the left button, and the button whose
     * current position is that slot becomes the right one; null means no slot qualified.
     */
    private ControlButtons findNearbyRow2Button(int position, final float xPositionOfDraggedButton, final float yPositionOfDraggedButton)
    {
        ControlButtons buttons = null;
        if (position != ((ButtonPosition) tenthButton.getTag()).getActualPosition() && Math.abs(tenthButton.getLeft() - xPositionOfDraggedButton) <= 100 && Math.abs(tenthButton.getTop() - yPositionOfDraggedButton) <= 100)
        {
            buttons = new ControlButtons();
            buttons.setLeftButton(tenthButton);
            buttons.setRightButton(findButtonByPosition(10));
        } else if (position != ((ButtonPosition) eleventhButton.getTag()).getActualPosition() && Math.abs(eleventhButton.getLeft() - xPositionOfDraggedButton) <= 100 && Math.abs(eleventhButton.getTop() - yPositionOfDraggedButton) <= 100)
        {
            buttons = new ControlButtons();
            buttons.setLeftButton(eleventhButton);
            buttons.setRightButton(findButtonByPosition(11));
        } else if (position != ((ButtonPosition) twelfthButton.getTag()).getActualPosition() && Math.abs(twelfthButton.getLeft() - xPositionOfDraggedButton) <= 100 && Math.abs(twelfthButton.getTop() - yPositionOfDraggedButton) <= 100)
        {
            buttons = new ControlButtons();
            buttons.setLeftButton(twelfthButton);
            buttons.setRightButton(findButtonByPosition(12));
        } else if (position != ((ButtonPosition) thirteenthButton.getTag()).getActualPosition() && Math.abs(thirteenthButton.getLeft() - xPositionOfDraggedButton) <= 100 && Math.abs(thirteenthButton.getTop() - yPositionOfDraggedButton) <= 100)
        {
            buttons = new ControlButtons();
            buttons.setLeftButton(thirteenthButton);
            buttons.setRightButton(findButtonByPosition(13));
        } else if (position != ((ButtonPosition) fourteenthButton.getTag()).getActualPosition() && Math.abs(fourteenthButton.getLeft() - xPositionOfDraggedButton) <= 100 && Math.abs(fourteenthButton.getTop() - yPositionOfDraggedButton) <= 100)
        {
            buttons = new ControlButtons();
            buttons.setLeftButton(fourteenthButton);
            buttons.setRightButton(findButtonByPosition(14));
        } else if (position != ((ButtonPosition) fifteenthButton.getTag()).getActualPosition() && Math.abs(fifteenthButton.getLeft() - xPositionOfDraggedButton) <= 100 && Math.abs(fifteenthButton.getTop() - yPositionOfDraggedButton) <= 100)
        {
            buttons = new ControlButtons();
            buttons.setLeftButton(fifteenthButton);
            buttons.setRightButton(findButtonByPosition(15));
        } else if (position != ((ButtonPosition) sixteenthButton.getTag()).getActualPosition() && Math.abs(sixteenthButton.getLeft() - xPositionOfDraggedButton) <= 100 && Math.abs(sixteenthButton.getTop() - yPositionOfDraggedButton) <= 100)
        {
            buttons = new ControlButtons();
            buttons.setLeftButton(sixteenthButton);
            buttons.setRightButton(findButtonByPosition(16));
        }
        return buttons;
    }

    /**
     * This method creates a new instance only if one doesn't exist
     * @param imageResources the image resources to be assigned to the image buttons
     * @param gridSize the size of grid NxN
     * @return an instance of the 'BrainTrainPlayFragment' class
     */
    public static BrainTrainPlayFragment newInstance(List<Integer> imageResources, int gridSize)
    {
        // Returns the existing singleton when there is one and ignores gridSize in that case, so
        // the grid size changes only after clearFragmentState has nulled the instance. The image
        // list is stored by reference on every call, so clearFragmentState later empties the
        // caller's own list.
        if (instance == null)
        {
            Log.i("BrainTrainPlayFragment", "Grid Size--->" + gridSize);
            instance = new BrainTrainPlayFragment(gridSize);
        }
        BrainTrainPlayFragment.imageResources = imageResources;
        return instance;
    }

    /**
     * Computes and saves the height offset that brings the vertical spacing between buttons between 50 and 100
     */
    void adjustHeightOffset(float verticalDistance)
    {
        // -1 is the not-computed marker of verticalSpacing. The gap is then measured as the top of
        // the sixth button minus the bottom of the first, which spans the first two rows for every
        // grid size.
        if (verticalDistance == -1.0F)
        {
            verticalDistance = sixthButton.getTop() - firstButton.getBottom();
        }
        Log.i(logTag, "verticalDistanceBetweenButtons--->" + verticalDistance);
        // Below 50 px the offset is negative: the missing gap, times the number of gaps, spread
        // over the rows. Example: a 3x3 grid with a 20 px gap gives -(30 * 2 / 3) = -20. Taking 20
        // px off each of 3 buttons frees 60 px, 30 px for each of the 2 gaps, which lifts them to
        // 50.
        if (verticalDistance < 50.0F)
        {
            if (gridSize == 3)
            {
                heightOffset = -((50.0F - verticalDistance) * 2.0F / GameConfig.gridRows);
            } else if (gridSize == 4)
            {
                heightOffset = -((50.0F - verticalDistance) * 3.0F / GameConfig.gridRows);
            } else if (gridSize == 5)
            {
                heightOffset = -((50.0F - verticalDistance) * 4.0F / GameConfig.gridRows);
            }
            saveDimension("HEIGHT", heightOffset);
        } else if (verticalDistance > 100.0F)
        {
            // Above 100 px the excess becomes a positive offset in the same way. Example: a 4x4
            // grid with a 140 px gap gives 40 * 3 / 4 = 30.
            if (gridSize == 3)
            {
                heightOffset = (verticalDistance - 100.0F) * 2.0F / GameConfig.gridRows;
            } else if (gridSize == 4)
            {
                heightOffset = (verticalDistance - 100.0F) * 3.0F / GameConfig.gridRows;
            } else if (gridSize == 5)
            {
                heightOffset = (verticalDistance - 100.0F) * 4.0F / GameConfig.gridRows;
            }
            saveDimension("HEIGHT", heightOffset);
        } else
        {
            // Gaps from 50 to 100 store 0. Only the stored value changes here; the heightOffset
            // field keeps whatever it held.
            saveDimension("HEIGHT", 0.0F);
        }
    }

    void setProgressBarVisibility(int visibility)
    {
        ((BrainTrainPlayActivity) getActivity()).setProgressBarVisibility(visibility);
    }

    /**
     * Spreads the free space of the container between the rows and columns of a 4x4 grid
     */
    private void adjustSpacing4x4(int containerHeight, int containerWidth)
    {
        // Free space is the container size minus four button sizes, split over three gaps with
        // integer division. Example: an 800 px container with 170 px buttons leaves 120 px, or 40
        // per gap, so verticalSpacing becomes 40 and the margin is raised to 50. Margins are
        // clamped to 50..100, but the spacing fields keep the unclamped value for the offset
        // methods.
        int buttonsHeight = firstButton.getHeight() * GameConfig.gridRows;
        int buttonsWidth = firstButton.getWidth() * GameConfig.gridColumns;
        int freeHeight = containerHeight - buttonsHeight;
        int heightGap = freeHeight / 3;
        // Negative free space means the buttons are taller than the container. The exact negative
        // fraction is kept, which adjustHeightOffset will turn into a negative offset.
        if (freeHeight < 0)
        {
            verticalSpacing = (float) (freeHeight * 1.0 / 3.0);
            setVerticalMargins4x4(50);
        } else if (heightGap > 100)
        {
            verticalSpacing = heightGap;
            setVerticalMargins4x4(100);
        } else if (heightGap < 50)
        {
            verticalSpacing = heightGap;
            setVerticalMargins4x4(50);
        } else
        {
            verticalSpacing = heightGap;
            setVerticalMargins4x4(heightGap);
        }
        // Same rules for the columns, using the button width and the container width.
        int freeWidth = containerWidth - buttonsWidth;
        int widthGap = freeWidth / 3;
        if (freeWidth < 0)
        {
            horizontalSpacing = (float) (freeWidth * 1.0 / 3.0);
            setHorizontalMargins4x4(50);
        } else if (widthGap > 100)
        {
            horizontalSpacing = widthGap;
            setHorizontalMargins4x4(100);
        } else if (widthGap < 50)
        {
            horizontalSpacing = widthGap;
            setHorizontalMargins4x4(50);
        } else
        {
            horizontalSpacing = widthGap;
            setHorizontalMargins4x4(widthGap);
        }
    }

    /**
     * Handles a drag: ACTION_DOWN picks the button, ACTION_MOVE follows the finger and ACTION_UP
     * drops it. This class never changes layout positions during play, only tags and translations.
     * Every TranslateAnimation here is therefore given as a target coordinate minus
     * draggedButton's own left or top.
     */
    void handleButtonTouch(int position, View view, MotionEvent touchEvent)
    {
        Log.i(logTag, "event meta state--->" + touchEvent.getMetaState());
        switch (touchEvent.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                // A new press during a drag is ignored until touchedView is cleared. The drag
                // point starts at the touched slot's top-left corner. The dragged button is the
                // one whose current position equals the touched slot number.
                if (touchedView == null)
                {
                    dragX = view.getLeft();
                    dragY = view.getTop();
                    draggedButton = findButtonByPosition(position);
                    // Posted 10 ms later on handler; a move or release before then removes it
                    // again.
                    handler.postDelayed(new TouchDownTask(this), 10L);
                    touchedView = view;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a release on the view that started the drag counts. Pending posts on
                // handler are dropped and the hover highlight is removed. A zero-length
                // translation then holds the button at the drag point while completeButtonMove
                // decides between a swap and a return.
                if (touchedView == view)
                {
                    handler.removeCallbacksAndMessages(null);
                    clearHoverBackground();
                    moveAnimation = new TranslateAnimation(dragX - draggedButton.getLeft(), dragX - draggedButton.getLeft(), dragY - draggedButton.getTop(), dragY - draggedButton.getTop());
                    ButtonAnimation buttonAnimation = new ButtonAnimation();
                    buttonAnimation.setButton(draggedButton);
                    buttonAnimation.setAnimation(moveAnimation);
                    sendAnimationMessage(buttonAnimation);
                    // The event's meta state is passed through; simulateTouch's release carries
                    // -1, which selects the return path here.
                    completeButtonMove(view, touchEvent.getMetaState());
                    touchedView = null;
                    draggedButton.setSelected(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchedView == view)
                {
                    handler.removeCallbacksAndMessages(null);
                    // Touch coordinates are relative to the touched view, so the new drag point is
                    // the view's left plus the touch x minus half the width, which centres the
                    // button on the finger. Example: left 200, width 150 and touch x 120 give
                    // dragX = 200 + 120 - 75 = 245. The animation runs from the previous drag
                    // point to the new one.
                    moveAnimation = new TranslateAnimation(dragX - draggedButton.getLeft(), view.getLeft() + touchEvent.getX() - view.getWidth() / 2 - draggedButton.getLeft(), dragY - draggedButton.getTop(), view.getTop() + touchEvent.getY() - view.getHeight() / 2 - draggedButton.getTop());
                    dragX = view.getLeft() + touchEvent.getX() - view.getWidth() / 2;
                    dragY = view.getTop() + touchEvent.getY() - view.getHeight() / 2;
                    ButtonAnimation buttonAnimation = new ButtonAnimation();
                    buttonAnimation.setButton(draggedButton);
                    buttonAnimation.setAnimation(moveAnimation);
                    sendAnimationMessage(buttonAnimation);
                    // Each move posts a fresh 10 ms task, and the hover highlight follows the new
                    // drag point.
                    handler.postDelayed(new TouchMoveTask(this), 10L);
                    updateHoverBackground();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the current horizontal and vertical moves of a button to the UI thread for its shuffle animation
     */
    private void sendShuffleMessage(AppCompatImageButton button)
    {
        // Code 1 on uiHandler carries the column steps in arg1, the row steps in arg2 and the
        // button in obj. The counters are zeroed only inside this branch; with a null uiHandler
        // they carry over to the next button.
        if (uiHandler != null)
        {
            Message message = new Message();
            message.what = 1;
            message.arg1 = horizontalMoves;
            message.arg2 = verticalMoves;
            message.obj = button;
            horizontalMoves = 0;
            verticalMoves = 0;
            Log.i(logTag, "Relative Layout Height Shuffle--->" + gridContainer.getHeight());
            Log.i(logTag, "Relative Layout Button Height Shuffle--->" + firstButton.getHeight());
            uiHandler.sendMessage(message);
        }
    }

    /**
     * Replaces the tag with a new ButtonPosition. Every position lookup in this class reads these
     * tags, so they are the only record of where each image is.
     */
    private void setButtonPosition(AppCompatImageButton imageButton, int actualPosition, int currentPosition)
    {
        imageButton.setTag(new ButtonPosition(actualPosition, currentPosition));
    }

    /**
     * Picks the router for the grid size. Each router walks one slot at a time from position to
     * targetPosition, adding to the step counters. It does nothing for other sizes or when the two
     * positions are equal.
     */
    private void calculateButtonMove(AppCompatImageButton button, int position, int targetPosition, int positionSum, int difference, int distance)
    {
        if (gridSize == 3)
        {
            calculate3x3ButtonMove(button, position, targetPosition, positionSum, difference, distance);
        } else if (gridSize == 4)
        {
            calculate4x4ButtonMove(button, position, targetPosition, positionSum, difference, distance);
        } else if (gridSize == 5)
        {
            calculate5x5ButtonMove(button, position, targetPosition, positionSum, difference, distance);
        }
    }

    /**
     * Bounce for a button that did not move in the shuffle. The translation plays forward and then
     * once in reverse, 800 ms each way. It does not keep its end state, so the button ends where
     * it began.
     */
    private void animateButton(AppCompatImageButton button, Animation animation)
    {
        button.invalidate();
        button.bringToFront();
        animation.setZAdjustment(Animation.ZORDER_TOP);
        animation.setFillAfter(false);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(800L);
        animation.setRepeatCount(1);
        button.startAnimation(animation);
    }

    /**
     * The flag does not control filling: every animation started here keeps its end state, which
     * leaves a moved button shown at its new slot. The flag only decides whether the button is
     * redrawn and raised above its siblings first, and whether the dragged button is selected
     * again during a drag.
     */
    void startButtonAnimation(AppCompatImageButton button, Animation animation, boolean fillAfter)
    {
        if (fillAfter)
        {
            button.invalidate();
            button.bringToFront();
            if (touchedView != null && draggedButton != null && !draggedButton.isSelected())
            {
                draggedButton.setSelected(true);
            }
        }
        animation.setZAdjustment(Animation.ZORDER_TOP);
        animation.setFillAfter(true);
        animation.setDuration(800L);
        animation.setRepeatCount(0);
        button.startAnimation(animation);
    }

    /**
     * Walks the view tree depth-first, detaching each background's callback and removing all
     * children of every group. An exception is logged and ends the walk at that point.
     */
    private void unbindDrawables(View view)
    {
        try
        {
            if (view.getBackground() != null)
            {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ViewGroup)
            {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            Log.e(logTag, "Exception in unbindDrawables");
        }
    }

    /**
     * Swaps the dragged button with the button under it, or moves it back when there is none; a meta state of -1 marks a simulated release
     */
    private void completeButtonMove(View view, int metaStateFlag)
    {
        // findDragTarget reads dragX and dragY as the last move event left them. A real release
        // with a target swaps; no target, or a simulated release, sends the button back to the
        // touched slot.
        ControlButtons targetButtons = findDragTarget();
        if (targetButtons != null && metaStateFlag != -1)
        {
            // Animates the dragged button from the drag point onto the target slot's corner.
            moveAnimation = new TranslateAnimation(dragX - draggedButton.getLeft(), targetButtons.getLeftButton().getLeft() - draggedButton.getLeft(), dragY - draggedButton.getTop(), targetButtons.getLeftButton().getTop() - draggedButton.getTop());
            ButtonAnimation buttonAnimation = new ButtonAnimation();
            buttonAnimation.setButton(draggedButton);
            buttonAnimation.setAnimation(moveAnimation);
            sendAnimationMessage(buttonAnimation);
            // The swap: the button shown at the target slot takes the dragged button's old current
            // position, and the dragged button takes the target slot number. Example: dragging the
            // button shown at 2 onto slot 7, where button X is shown, makes X's current 2 and the
            // dragged button's current 7.
            int rightPosition = ((ButtonPosition) targetButtons.getRightButton().getTag()).getCurrentPosition();
            setButtonPosition(targetButtons.getRightButton(), ((ButtonPosition) targetButtons.getRightButton().getTag()).getActualPosition(), ((ButtonPosition) draggedButton.getTag()).getCurrentPosition());
            setButtonPosition(draggedButton, ((ButtonPosition) draggedButton.getTag()).getActualPosition(), ((ButtonPosition) targetButtons.getLeftButton().getTag()).getActualPosition());
            // X's route from the target slot back to the dragged button's old slot is computed
            // into the step counters. It is posted with both buttons by sendMoveTargetMessage,
            // which resets the counters.
            int nextPosition = ((ButtonPosition) targetButtons.getRightButton().getTag()).getCurrentPosition();
            int nextDifference = nextPosition - rightPosition;
            int absNextDifference = Math.abs(nextDifference);
            calculateButtonMove(targetButtons.getRightButton(), rightPosition, nextPosition, nextPosition + rightPosition, nextDifference, absNextDifference);
            sendMoveTargetMessage(targetButtons);
            // numberList is rebuilt from the tags so that the solved test sees the swap.
            updateNumberOrder();
            // A solved grid records the final move and ends the level with the win sound.
            // Otherwise the swap sound plays only when the activity's decrementMoves(false)
            // returns true.
            if (isSortedOrder())
            {
                ((BrainTrainPlayActivity) getActivity()).decrementMoves(true);
                finishLevel(true);
            } else if (((BrainTrainPlayActivity) getActivity()).decrementMoves(false))
            {
                AppUtils.playSound(getActivity(), R.raw.buttons_swaped, false, true);
            }
        } else
        {
            // Returns the button from the drag point to the touched view's corner. The refusal
            // sound is skipped for a simulated release.
            moveAnimation = new TranslateAnimation(dragX - draggedButton.getLeft(), view.getLeft() - draggedButton.getLeft(), dragY - draggedButton.getTop(), view.getTop() - draggedButton.getTop());
            ButtonAnimation buttonAnimation = new ButtonAnimation();
            buttonAnimation.setButton(draggedButton);
            buttonAnimation.setAnimation(moveAnimation);
            sendAnimationMessage(buttonAnimation);
            if (metaStateFlag != -1)
            {
                AppUtils.playSound(getActivity(), R.raw.can_not_swap, false, true);
            }
        }
    }

    /**
     * Connects the dialog's next-level, home and close ripple buttons. Each listener receives the
     * applause player, which is null when the win was silent.
     */
    private void bindWinningDialogButtons(View parentView, final SoundPlayer audiencePlayer)
    {
        CustomRippleView positiveRippleButton = (CustomRippleView) parentView.findViewById(R.id.buttonPositiveDialogRipple);
        CustomRippleView negativeRippleButton = (CustomRippleView) parentView.findViewById(R.id.buttonNegativeDialogRipple);
        CustomRippleView closeButton = (CustomRippleView) parentView.findViewById(R.id.rippleWinningDialogClose);
        positiveRippleButton.setOnRippleCompleteListener(new NextLevelRippleListener(this, audiencePlayer));
        negativeRippleButton.setOnRippleCompleteListener(new HomeRippleListener(this, audiencePlayer));
        closeButton.setOnRippleCompleteListener(new CloseDialogRippleListener(this, audiencePlayer));
    }

    /**
     * Sends a press and release to the touch listener; the release carries a meta state of -1 so that no swap takes place
     */
    void simulateTouch(View view, boolean withDown)
    {
        // The events are built with MotionEvent.obtain and handed straight to buttonTouchListener,
        // bypassing the view's own dispatch. Both use the first button's corner as coordinates,
        // whatever view is passed. The press carries meta state 0.
        if (withDown)
        {
            MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100L, MotionEvent.ACTION_DOWN, firstButton.getLeft(), firstButton.getTop(), 0);
            buttonTouchListener.onTouch(view, event);
        }
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100L, MotionEvent.ACTION_UP, firstButton.getLeft(), firstButton.getTop(), -1);
        buttonTouchListener.onTouch(view, event);
    }

    void setPlayNextLevelText(Button button)
    {
        button.setText(getString(R.string.play_next_level));
    }

    /**
     * Replaces moveAnimation with the bobbing animation before posting code 4 to uiHandler with
     * the dialog's image container.
     */
    private void sendWinningImagesMessage(LinearLayout imageContainer)
    {
        createWinningImagesAnimation();
        if (uiHandler != null)
        {
            Message message = new Message();
            message.what = 4;
            message.obj = imageContainer;
            uiHandler.sendMessage(message);
        }
    }

    /**
     * Code 3 on uiHandler carries the swapped-out button's column and row steps and the
     * ControlButtons pair. As with the shuffle message, the counters reset only when a message is
     * built.
     */
    private void sendMoveTargetMessage(ControlButtons touchedButtons)
    {
        if (uiHandler != null)
        {
            Message message = new Message();
            message.what = 3;
            message.arg1 = horizontalMoves;
            message.arg2 = verticalMoves;
            message.obj = touchedButtons;
            horizontalMoves = 0;
            verticalMoves = 0;
            uiHandler.sendMessage(message);
        }
    }

    /**
     * Moves the swapped button first horizontally, then vertically in the animation listener
     */
    void animateTargetButton(ControlButtons buttons, final int horizontal, final int vertical)
    {
        // The right button starts at the left button's corner, since both offsets are measured
        // from its own layout position. It moves horizontal slots, each one button width plus one
        // gap, where a gap is the free container width divided by the column gaps. Example: 600 px
        // wide, 150 px buttons, 3 columns gives a 75 px gap, so horizontal -2 moves 450 px left.
        if (buttons != null)
        {
            if (horizontal != 0)
            {
                moveAnimation = new TranslateAnimation(buttons.getLeftButton().getLeft() - buttons.getRightButton().getLeft(),
                        buttons.getLeftButton().getLeft() - buttons.getRightButton().getLeft() + buttons.getRightButton().getWidth() * horizontal + (gridContainer.getWidth()
                        - buttons.getRightButton().getWidth() * GameConfig.gridColumns) * horizontal / GameConfig.columnGapCount,
                        buttons.getLeftButton().getTop() - buttons.getRightButton().getTop(), buttons.getLeftButton().getTop() - buttons.getRightButton().getTop());
                moveAnimation.setAnimationListener(new SwapMoveAnimationListener(this, vertical, buttons, horizontal));
                startButtonAnimation(buttons.getRightButton(), moveAnimation, false);
            } else if (vertical != 0)
            {
                // Row steps use the height and row gaps in the same way. Here the free height is
                // divided by the gap count before it is multiplied by the step count. This branch
                // runs only when there is no column step.
                moveAnimation = new TranslateAnimation(buttons.getLeftButton().getLeft() - buttons.getRightButton().getLeft(), buttons.getLeftButton().getLeft() - buttons.getRightButton().getLeft(),
                        buttons.getLeftButton().getTop() - buttons.getRightButton().getTop(),
                        buttons.getLeftButton().getTop() - buttons.getRightButton().getTop() + buttons.getRightButton().getHeight() * vertical + (gridContainer.getHeight()
                        - buttons.getRightButton().getHeight() * GameConfig.gridRows) / GameConfig.rowGapCount * vertical);
                startButtonAnimation(buttons.getRightButton(), moveAnimation, false);
            }
        }
    }

    /**
     * Sends the animation to be applied to the user moved image button to the UI thread via a Message
     * @param animationInfo the reference to the user moved ImageButton as well as the animation to be applied to it
     */
    void sendAnimationMessage(ButtonAnimation animationInfo)
    {
        if (uiHandler != null)
        {
            Message message = new Message();
            message.what = 2;
            message.obj = animationInfo;
            uiHandler.sendMessage(message);
        }
    }

    /**
     * "WIDTH" in any letter case selects the width key; every other value is stored under the
     * height key. The portrait or landscape key follows the orientation captured at setup.
     */
    private void saveDimension(String whichDimension, float dimensionValue)
    {
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            if (whichDimension.equalsIgnoreCase("WIDTH"))
            {
                preferences.putFloat(portraitButtonWidthKey, dimensionValue);
            } else
            {
                preferences.putFloat(portraitButtonHeightKey, dimensionValue);
            }
        } else
        {
            if (whichDimension.equalsIgnoreCase("WIDTH"))
            {
                preferences.putFloat(landscapeButtonWidthKey, dimensionValue);
            } else
            {
                preferences.putFloat(landscapeButtonHeightKey, dimensionValue);
            }
        }
    }

    /**
     * Continues the iterator where group 1 stopped, so entries 9-15 go to home slots 10-16.
     */
    private void layoutRow2FromIterator(Iterator<Integer> numberIterator)
    {
        setButtonPosition(tenthButton, 10, numberIterator.next());
        setButtonPosition(eleventhButton, 11, numberIterator.next());
        setButtonPosition(twelfthButton, 12, numberIterator.next());
        setButtonPosition(thirteenthButton, 13, numberIterator.next());
        setButtonPosition(fourteenthButton, 14, numberIterator.next());
        setButtonPosition(fifteenthButton, 15, numberIterator.next());
        setButtonPosition(sixteenthButton, 16, numberIterator.next());
    }

    /**
     * Entry i-1 becomes the drawable of the button whose current position is i.
     * findButtonByPosition returns null for a missing position, which would throw here, so the
     * tags must form a full permutation of 1..N.
     */
    private void collectRow1Drawables(List<Drawable> drawableList)
    {
        drawableList.add(findButtonByPosition(1).getDrawable());
        drawableList.add(findButtonByPosition(2).getDrawable());
        drawableList.add(findButtonByPosition(3).getDrawable());
        drawableList.add(findButtonByPosition(4).getDrawable());
        drawableList.add(findButtonByPosition(5).getDrawable());
        drawableList.add(findButtonByPosition(6).getDrawable());
        drawableList.add(findButtonByPosition(7).getDrawable());
        drawableList.add(findButtonByPosition(8).getDrawable());
        drawableList.add(findButtonByPosition(9).getDrawable());
    }

    /**
     * Appends the current positions of buttons 10-16 in home-slot order.
     */
    private void collectRow2Numbers(Set<Integer> positions)
    {
        positions.add(((ButtonPosition) tenthButton.getTag()).getCurrentPosition());
        positions.add(((ButtonPosition) eleventhButton.getTag()).getCurrentPosition());
        positions.add(((ButtonPosition) twelfthButton.getTag()).getCurrentPosition());
        positions.add(((ButtonPosition) thirteenthButton.getTag()).getCurrentPosition());
        positions.add(((ButtonPosition) fourteenthButton.getTag()).getCurrentPosition());
        positions.add(((ButtonPosition) fifteenthButton.getTag()).getCurrentPosition());
        positions.add(((ButtonPosition) sixteenthButton.getTag()).getCurrentPosition());
    }

    /**
     * Keeps at most one button highlighted: the one whose current position is the slot under the
     * drag point. The previous highlight is reset first, even when the same button is highlighted
     * again.
     */
    private void updateHoverBackground()
    {
        ControlButtons targetNodes = findDragTarget();
        if (targetNodes != null)
        {
            if (hoveredButton != null)
            {
                hoveredButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_normal));
                hoveredButton = null;
            }
            hoveredButton = targetNodes.getRightButton();
            hoveredButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_hovered));
        } else if (hoveredButton != null)
        {
            hoveredButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_normal));
            hoveredButton = null;
        }
    }

    private void clearHoverBackground()
    {
        if (hoveredButton != null)
        {
            hoveredButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_normal));
            hoveredButton = null;
        }
    }

    /**
     * Finds the slot within 100 pixels of the dragged button together with the button currently placed there
     */
    private ControlButtons findDragTarget()
    {
        // Slots are tested in number order and the first match wins, so where the 100 px boxes of
        // two slots overlap, the lower-numbered slot is chosen. A slot is skipped when its number
        // equals the dragged button's current position, so a drop near where the button is already
        // shown never counts as a target.
        ControlButtons buttons = null;
        final float xPositionOfDraggedButton = dragX;
        final float yPositionOfDraggedButton = dragY;
        int position = ((ButtonPosition) draggedButton.getTag()).getCurrentPosition();
        if (position != ((ButtonPosition) firstButton.getTag()).getActualPosition() && Math.abs(firstButton.getLeft() - xPositionOfDraggedButton) <= 100 && Math.abs(firstButton.getTop() - yPositionOfDraggedButton) <= 100)
        {
            buttons = new ControlButtons();
            buttons.setLeftButton(firstButton);
            buttons.setRightButton(findButtonByPosition(1));
        } else if (position != ((ButtonPosition) secondButton.getTag()).getActualPosition() && Math.abs(secondButton.getLeft() - xPositionOfDraggedButton) <= 100 && Math.abs(secondButton.getTop() - yPositionOfDraggedButton) <= 100)
        {
            buttons = new ControlButtons();
            buttons.setLeftButton(secondButton);
            buttons.setRightButton(findButtonByPosition(2));
        } else if (position != ((ButtonPosition) thirdButton.getTag()).getActualPosition() && Math.abs(thirdButton.getLeft() - xPositionOfDraggedButton) <= 100 && Math.abs(thirdButton.getTop() - yPositionOfDraggedButton) <= 100)
        {
            buttons = new ControlButtons();
            buttons.setLeftButton(thirdButton);
            buttons.setRightButton(findButtonByPosition(3));
        } else if (position != ((ButtonPosition) fourthButton.getTag()).getActualPosition() && Math.abs(fourthButton.getLeft() - xPositionOfDraggedButton) <= 100 && Math.abs(fourthButton.getTop() - yPositionOfDraggedButton) <= 100)
        {
            buttons = new ControlButtons();
            buttons.setLeftButton(fourthButton);
            buttons.setRightButton(findButtonByPosition(4));
        } else if (position != ((ButtonPosition) fifthButton.getTag()).getActualPosition() && Math.abs(fifthButton.getLeft() - xPositionOfDraggedButton) <= 100 && Math.abs(fifthButton.getTop() - yPositionOfDraggedButton) <= 100)
        {
            buttons = new ControlButtons();
            buttons.setLeftButton(fifthButton);
            buttons.setRightButton(findButtonByPosition(5));
        } else if (position != ((ButtonPosition) sixthButton.getTag()).getActualPosition() && Math.abs(sixthButton.getLeft() - xPositionOfDraggedButton) <= 100 && Math.abs(sixthButton.getTop() - yPositionOfDraggedButton) <= 100)
        {
            buttons = new ControlButtons();
            buttons.setLeftButton(sixthButton);
            buttons.setRightButton(findButtonByPosition(6));
        } else if (position != ((ButtonPosition) seventhButton.getTag()).getActualPosition() && Math.abs(seventhButton.getLeft() - xPositionOfDraggedButton) <= 100 && Math.abs(seventhButton.getTop() - yPositionOfDraggedButton) <= 100)
        {
            buttons = new ControlButtons();
            buttons.setLeftButton(seventhButton);
            buttons.setRightButton(findButtonByPosition(7));
        } else if (position != ((ButtonPosition) eighthButton.getTag()).getActualPosition() && Math.abs(eighthButton.getLeft() - xPositionOfDraggedButton) <= 100 && Math.abs(eighthButton.getTop() - yPositionOfDraggedButton) <= 100)
        {
            buttons = new ControlButtons();
            buttons.setLeftButton(eighthButton);
            buttons.setRightButton(findButtonByPosition(8));
        } else if (position != ((ButtonPosition) ninthButton.getTag()).getActualPosition() && Math.abs(ninthButton.getLeft() - xPositionOfDraggedButton) <= 100 && Math.abs(ninthButton.getTop() - yPositionOfDraggedButton) <= 100)
        {
            buttons = new ControlButtons();
            buttons.setLeftButton(ninthButton);
            buttons.setRightButton(findButtonByPosition(9));
        } else if (gridSize == 4)
        {
            // Groups 2 and 3 are searched only after no slot from 1 to 9 matched; for a 5x5 grid,
            // group 3 only after group 2 found nothing.
            buttons = findNearbyRow2Button(position, xPositionOfDraggedButton, yPositionOfDraggedButton);
        } else if (gridSize == 5)
        {
            buttons = findNearbyRow2Button(position, xPositionOfDraggedButton, yPositionOfDraggedButton);
            if (buttons == null)
            {
                buttons = findNearbyRow3Button(position, xPositionOfDraggedButton, yPositionOfDraggedButton);
            }
        }
        return buttons;
    }

    /**
     * Collects current positions in home-slot order. The LinkedHashSet keeps insertion order, and
     * because the positions form a permutation it drops nothing, so numberList keeps N entries.
     * The same list object is refilled rather than replaced.
     */
    private void updateNumberOrder()
    {
        Set<Integer> positions = new LinkedHashSet<Integer>();
        positions.add(((ButtonPosition) firstButton.getTag()).getCurrentPosition());
        positions.add(((ButtonPosition) secondButton.getTag()).getCurrentPosition());
        positions.add(((ButtonPosition) thirdButton.getTag()).getCurrentPosition());
        positions.add(((ButtonPosition) fourthButton.getTag()).getCurrentPosition());
        positions.add(((ButtonPosition) fifthButton.getTag()).getCurrentPosition());
        positions.add(((ButtonPosition) sixthButton.getTag()).getCurrentPosition());
        positions.add(((ButtonPosition) seventhButton.getTag()).getCurrentPosition());
        positions.add(((ButtonPosition) eighthButton.getTag()).getCurrentPosition());
        positions.add(((ButtonPosition) ninthButton.getTag()).getCurrentPosition());
        if (gridSize == 4)
        {
            collectRow2Numbers(positions);
        } else if (gridSize == 5)
        {
            collectRow2Numbers(positions);
            collectRow3Numbers(positions);
        }
        numberList.clear();
        numberList.addAll(positions);
    }

    /**
     * True when entry k equals k+1 for every k, meaning every button is at its home slot. An empty
     * list counts as sorted.
     */
    private boolean isSortedOrder()
    {
        boolean isSorted = true;
        int index = 1;
        for (Integer num : numberList)
        {
            if (index != num)
            {
                isSorted = false;
                break;
            }
            index++;
        }
        return isSorted;
    }

    /**
     * Shows the showcase that follows a help request over the whole grid container, with the
     * help-button style.
     */
    final void showAfterHelpShowcase()
    {
        Button endButton = (Button) getActivity().getLayoutInflater().inflate(R.layout.layout_show_case_view_end_button, null);
        afterHelpShowcase = new ShowcaseView.Builder(getActivity())
                .setTarget(new ViewTarget(gridContainer))
                .setContentText(getResources().getString(R.string.showcase_view_after_help_button_press_detail_text))
                .replaceEndButton(endButton)
                .setStyle(R.style.CustomShowcaseThemeHelpButton)
                .setOnClickListener(new AfterHelpShowcaseClickListener(this))
                .hideOnTouchOutside()
                .setShowcaseDrawer(new ViewHighlightDrawer(getResources(), gridContainer, new byte[]{-5, -5, 5, 5}))
                .build();
    }

    /**
     * Runs the help (correctness) phase: buttons and the help control are disabled, code 2 is
     * posted, and the bar is refilled to progressMax both here and in the activity. The 25 ms
     * ticker starts at once. HelpEndTask is scheduled on the same executor after
     * GameConfig.helpDuration, so shutting that executor down also cancels the end of the phase.
     */
    final void startHelpFlow()
    {
        progressState = ProgressState.PROGRESS_STATE_CORRECTNESS;
        setButtonsEnabled(false);
        ((BrainTrainPlayActivity) getActivity()).setHelpEnabled(false);
        uiMessageHandler.sendEmptyMessage(2);
        progressValue = GameConfig.progressMax;
        ((BrainTrainPlayActivity) getActivity()).setProgressValue(GameConfig.progressMax);
        playTickTock();
        shuffleExecutor = Executors.newSingleThreadScheduledExecutor();
        shuffleExecutor.scheduleAtFixedRate(new ProgressTickTask(this), 0L, 25L, TimeUnit.MILLISECONDS);
        shuffleExecutor.schedule(new HelpEndTask(this), GameConfig.helpDuration, TimeUnit.MILLISECONDS);
    }

    /**
     * Displays an AlertDialog with the score of the level and the images of the grid
     */
    final void showWinningDialog()
    {
        // Skips everything when the fragment has no activity, is being removed, the calling thread
        // is interrupted or the activity is finishing. Any exception while building or filling the
        // dialog is printed and leaves the level without a dialog.
        if (getActivity() != null && !isRemoving() && !Thread.currentThread().isInterrupted())
        {
            boolean isFinishing = getActivity().isFinishing();
            try
            {
                if (!isFinishing)
                {
                    if (playWinSound)
                    {
                        AppUtils.playSound(getActivity(), R.raw.win, false, true);
                    }
                    View layout = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_winning_alert_dialog, null);
                    winningDialog = new AlertDialog.Builder(getActivity()).create();
                    // From API 17 the view is set plainly; older versions set it with -10 spacing
                    // on all four sides.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    {
                        winningDialog.setView(layout);
                    } else
                    {
                        winningDialog.setView(layout, -10, -10, -10, -10);
                    }
                    winningDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    winningDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    winningDialog.getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimationStyle;
                    winningDialog.show();
                    // The score is computed after show() and then written into the displayed
                    // layout and stored.
                    int finalScore = computeTotalScore();
                    // Level 40 switches the title and the positive button to their final texts.
                    if (((BrainTrainPlayActivity) getActivity()).level == 40)
                    {
                        ((TextView) layout.findViewById(R.id.tvWinningDialogTitle)).setText(getResources().getString(R.string.all_level_completed));
                        ((CustomAnimationButton) layout.findViewById(R.id.buttonPositiveDialog)).setText(getResources().getString(R.string.play_again));
                    }
                    ((TextView) layout.findViewById(R.id.tvWinningDialogScoreValue)).setText(String.valueOf(finalScore));
                    sendWinningImagesMessage((LinearLayout) layout.findViewById(R.id.linLayWinningDialogImagesContainer));
                    // The database record is keyed by level + 1 as a string and stores moves,
                    // elapsed seconds and the score.
                    DatabaseHelper.getInstance(getActivity()).markLevelCleared("" + (((BrainTrainPlayActivity) getActivity()).level + 1), ((BrainTrainPlayActivity) getActivity()).getMovesMade(), ((BrainTrainPlayActivity) getActivity()).getElapsedSeconds(), finalScore);
                    // Applause starts only for a win with sound; its player, or null, is handed to
                    // the dialog buttons.
                    bindWinningDialogButtons(layout, playWinSound ? AppUtils.playSound(getActivity(), R.raw.audience_applause, false, true) : null);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Time score plus moves score minus the help penalty. Example: 400 + 400 - 100 = 700 after two
     * uses of help.
     */
    private int computeTotalScore()
    {
        return computeTimeScore() + computeMovesScore() - computeLifelineScore();
    }

    /**
     * A 20 px vertical bob from 1 to -19 that repeats forever in reverse, taking 800 ms each way.
     */
    private void createWinningImagesAnimation()
    {
        moveAnimation = new TranslateAnimation(1.0F, 1.0F, 1.0F, -19.0F);
        moveAnimation.setZAdjustment(Animation.ZORDER_TOP);
        moveAnimation.setRepeatCount(Animation.INFINITE);
        moveAnimation.setRepeatMode(Animation.REVERSE);
        moveAnimation.setDuration(800L);
    }

    /**
     * The level time is the text before the first ':' of GameConfig.levelTime, taken as minutes.
     * Time within the free allowance scores the full 500; each extra second removes its share of
     * the total. Example: "5:00" gives 300 s, and with 1 free minute and 120 s elapsed, extra is
     * 60 and the score is 240 / 300 * 500 = 400. More extra time than the total gives a negative
     * score.
     */
    private int computeTimeScore()
    {
        int totalSeconds = Integer.parseInt(GameConfig.levelTime.split(":")[0]) * 60;
        int freeSeconds = (int) (GameConfig.freeMinutes * 60.0F);
        int extraSeconds = ((BrainTrainPlayActivity) getActivity()).getElapsedSeconds() - freeSeconds;
        Log.i(logTag, "totalTimeValue--->" + totalSeconds + ", fullScoreValue--->" + freeSeconds + ", timeTakenValue--->" + extraSeconds);
        float finalTimeValue = (float) (extraSeconds <= 0 ? totalSeconds : totalSeconds - extraSeconds) / totalSeconds * 100.0F * 500.0F / 100.0F;
        Log.i(logTag, "Time Score Value--->" + finalTimeValue);
        return (int) finalTimeValue;
    }

    /**
     * Same scheme for moves. Example: 50 total moves, 10 free and 20 made give extra 10 and 40 /
     * 50 * 500 = 400. GameConfig.totalMoves is parsed from text, so a non-numeric value throws
     * NumberFormatException, which showWinningDialog's catch absorbs.
     */
    private int computeMovesScore()
    {
        int totalMoves = Integer.parseInt(GameConfig.totalMoves);
        int freeMoves = GameConfig.freeMoves;
        int extraMoves = ((BrainTrainPlayActivity) getActivity()).getMovesMade() - freeMoves;
        Log.i(logTag, "totalMovesValue--->" + totalMoves + ", fullScoreValue--->" + freeMoves + ", movesTakenValue--->" + extraMoves);
        float finalMovesValue = (float) (extraMoves <= 0 ? totalMoves : totalMoves - extraMoves) / totalMoves * 100.0F * 500.0F / 100.0F;
        Log.i(logTag, "Moves Score Value--->" + finalMovesValue);
        return (int) finalMovesValue;
    }

    /**
     * Takes 50 points off for each use of help recorded by the activity.
     */
    private int computeLifelineScore()
    {
        int penalty = ((BrainTrainPlayActivity) getActivity()).getHelpUsed() * 50;
        Log.i(logTag, "Lifeline Score Value--->" + penalty);
        return penalty;
    }

    /**
     * Same search as findNearbyRow2Button, over slots 17-25.
     */
    private ControlButtons findNearbyRow3Button(int position, final float xPositionOfDraggedButton, final float yPositionOfDraggedButton)
    {
        ControlButtons buttons = null;
        if (position != ((ButtonPosition) seventeenthButton.getTag()).getActualPosition() && Math.abs(seventeenthButton.getLeft() - xPositionOfDraggedButton) <= 100 && Math.abs(seventeenthButton.getTop() - yPositionOfDraggedButton) <= 100)
        {
            buttons = new ControlButtons();
            buttons.setLeftButton(seventeenthButton);
            buttons.setRightButton(findButtonByPosition(17));
        } else if (position != ((ButtonPosition) eighteenthButton.getTag()).getActualPosition() && Math.abs(eighteenthButton.getLeft() - xPositionOfDraggedButton) <= 100 && Math.abs(eighteenthButton.getTop() - yPositionOfDraggedButton) <= 100)
        {
            buttons = new ControlButtons();
            buttons.setLeftButton(eighteenthButton);
            buttons.setRightButton(findButtonByPosition(18));
        } else if (position != ((ButtonPosition) nineteenthButton.getTag()).getActualPosition() && Math.abs(nineteenthButton.getLeft() - xPositionOfDraggedButton) <= 100 && Math.abs(nineteenthButton.getTop() - yPositionOfDraggedButton) <= 100)
        {
            buttons = new ControlButtons();
            buttons.setLeftButton(nineteenthButton);
            buttons.setRightButton(findButtonByPosition(19));
        } else if (position != ((ButtonPosition) twentiethButton.getTag()).getActualPosition() && Math.abs(twentiethButton.getLeft() - xPositionOfDraggedButton) <= 100 && Math.abs(twentiethButton.getTop() - yPositionOfDraggedButton) <= 100)
        {
            buttons = new ControlButtons();
            buttons.setLeftButton(twentiethButton);
            buttons.setRightButton(findButtonByPosition(20));
        } else if (position != ((ButtonPosition) twentyFirstButton.getTag()).getActualPosition() && Math.abs(twentyFirstButton.getLeft() - xPositionOfDraggedButton) <= 100 && Math.abs(twentyFirstButton.getTop() - yPositionOfDraggedButton) <= 100)
        {
            buttons = new ControlButtons();
            buttons.setLeftButton(twentyFirstButton);
            buttons.setRightButton(findButtonByPosition(21));
        } else if (position != ((ButtonPosition) twentySecondButton.getTag()).getActualPosition() && Math.abs(twentySecondButton.getLeft() - xPositionOfDraggedButton) <= 100 && Math.abs(twentySecondButton.getTop() - yPositionOfDraggedButton) <= 100)
        {
            buttons = new ControlButtons();
            buttons.setLeftButton(twentySecondButton);
            buttons.setRightButton(findButtonByPosition(22));
        } else if (position != ((ButtonPosition) twentyThirdButton.getTag()).getActualPosition() && Math.abs(twentyThirdButton.getLeft() - xPositionOfDraggedButton) <= 100 && Math.abs(twentyThirdButton.getTop() - yPositionOfDraggedButton) <= 100)
        {
            buttons = new ControlButtons();
            buttons.setLeftButton(twentyThirdButton);
            buttons.setRightButton(findButtonByPosition(23));
        } else if (position != ((ButtonPosition) twentyFourthButton.getTag()).getActualPosition() && Math.abs(twentyFourthButton.getLeft() - xPositionOfDraggedButton) <= 100 && Math.abs(twentyFourthButton.getTop() - yPositionOfDraggedButton) <= 100)
        {
            buttons = new ControlButtons();
            buttons.setLeftButton(twentyFourthButton);
            buttons.setRightButton(findButtonByPosition(24));
        } else if (position != ((ButtonPosition) twentyFifthButton.getTag()).getActualPosition() && Math.abs(twentyFifthButton.getLeft() - xPositionOfDraggedButton) <= 100 && Math.abs(twentyFifthButton.getTop() - yPositionOfDraggedButton) <= 100)
        {
            buttons = new ControlButtons();
            buttons.setLeftButton(twentyFifthButton);
            buttons.setRightButton(findButtonByPosition(25));
        }
        return buttons;
    }

    /**
     * Computes and saves the width offset that brings the horizontal spacing between buttons between 50 and 100
     */
    void adjustWidthOffset(float horizontalDistance)
    {
        Log.i(logTag, "knownDistanceDifference--->" + horizontalDistance);
        // -1 marks horizontalSpacing as not computed. The gap is then measured between the first
        // two buttons of the top row.
        if (horizontalDistance == -1.0F)
        {
            horizontalDistance = secondButton.getLeft() - firstButton.getRight();
        }
        Log.i(logTag, "horizontalDistanceBetweenButtons--->" + horizontalDistance);
        // Same rule as adjustHeightOffset, using columns. Example: a 4x4 grid with a 30 px gap
        // gives -(20 * 3 / 4) = -15, and one with a 120 px gap gives 20 * 3 / 4 = 15.
        if (horizontalDistance < 50.0F)
        {
            if (gridSize == 3)
            {
                widthOffset = -((50.0F - horizontalDistance) * 2.0F / GameConfig.gridColumns);
            } else if (gridSize == 4)
            {
                widthOffset = -((50.0F - horizontalDistance) * 3.0F / GameConfig.gridColumns);
            } else if (gridSize == 5)
            {
                widthOffset = -((50.0F - horizontalDistance) * 4.0F / GameConfig.gridColumns);
            }
            saveDimension("WIDTH", widthOffset);
        } else if (horizontalDistance > 100.0F)
        {
            if (gridSize == 3)
            {
                widthOffset = (horizontalDistance - 100.0F) * 2.0F / GameConfig.gridColumns;
            } else if (gridSize == 4)
            {
                widthOffset = (horizontalDistance - 100.0F) * 3.0F / GameConfig.gridColumns;
            } else if (gridSize == 5)
            {
                widthOffset = (horizontalDistance - 100.0F) * 4.0F / GameConfig.gridColumns;
            }
            saveDimension("WIDTH", widthOffset);
        } else
        {
            // As in the height method, only the stored value becomes 0; the widthOffset field
            // keeps its previous value.
            saveDimension("WIDTH", 0.0F);
        }
    }

    /**
     * Gives buttons 5, 8, 9 and 12 the top margin. setMargins replaces all four margins, so their
     * left margins become 0. None of these buttons is among those setHorizontalMargins4x4 changes,
     * so the two calls do not undo each other.
     */
    private void setVerticalMargins4x4(int margin)
    {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fifthButton.getLayoutParams();
        layoutParams.setMargins(0, margin, 0, 0);
        fifthButton.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) eighthButton.getLayoutParams();
        layoutParams1.setMargins(0, margin, 0, 0);
        eighthButton.setLayoutParams(layoutParams1);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) ninthButton.getLayoutParams();
        layoutParams2.setMargins(0, margin, 0, 0);
        ninthButton.setLayoutParams(layoutParams2);
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) twelfthButton.getLayoutParams();
        layoutParams3.setMargins(0, margin, 0, 0);
        twelfthButton.setLayoutParams(layoutParams3);
    }

    /**
     * Spreads the free space of the container between the rows and columns of a 5x5 grid
     */
    private void adjustSpacing5x5(int containerHeight, int containerWidth)
    {
        // Same as the 4x4 version, with five buttons and four gaps per side. Example: a 900 px
        // container with 150 px buttons leaves 150 px, 37 per gap after integer division, so the
        // margin becomes 50 and the spacing 37.
        int buttonsHeight = firstButton.getHeight() * GameConfig.gridRows;
        int buttonsWidth = firstButton.getWidth() * GameConfig.gridColumns;
        int freeHeight = containerHeight - buttonsHeight;
        int heightGap = freeHeight / 4;
        if (freeHeight < 0)
        {
            verticalSpacing = (float) (freeHeight * 1.0 / 4.0);
            setVerticalMargins5x5(50);
        } else if (heightGap > 100)
        {
            verticalSpacing = heightGap;
            setVerticalMargins5x5(100);
        } else if (heightGap < 50)
        {
            verticalSpacing = heightGap;
            setVerticalMargins5x5(50);
        } else
        {
            verticalSpacing = heightGap;
            setVerticalMargins5x5(heightGap);
        }
        int freeWidth = containerWidth - buttonsWidth;
        int widthGap = freeWidth / 4;
        if (freeWidth < 0)
        {
            horizontalSpacing = (float) (freeWidth * 1.0 / 4.0);
            setHorizontalMargins5x5(50);
        } else if (widthGap > 100)
        {
            horizontalSpacing = widthGap;
            setHorizontalMargins5x5(100);
        } else if (widthGap < 50)
        {
            horizontalSpacing = widthGap;
            setHorizontalMargins5x5(50);
        } else
        {
            horizontalSpacing = widthGap;
            setHorizontalMargins5x5(widthGap);
        }
    }

    /**
     * Shuffle animation of a button: horizontal first, then vertical in the animation listener; a button without moves bounces
     */
    void animateShuffleMove(final AppCompatImageButton button, final int horizontal, final int vertical)
    {
        // Distances are whole slots: each column step is one button width plus one gap, and a gap
        // is the free container width over the column gaps. Example: 3x3, 600 px container and 150
        // px buttons give a 75 px gap, so horizontal 2 travels 450 px. The vertical-only branch
        // divides the free height by the row gaps before multiplying.
        if (horizontal != 0)
        {
            float distance = button.getWidth() * horizontal + (gridContainer.getWidth() - button.getWidth() * GameConfig.gridColumns) * horizontal
                    / GameConfig.columnGapCount;
            moveAnimation = new TranslateAnimation(1.0F, distance, 1.0F, 1.0F);
            moveAnimation.setAnimationListener(new ShuffleMoveAnimationListener(this, vertical, button, horizontal));
            startButtonAnimation(button, moveAnimation, false);
        } else if (vertical != 0)
        {
            float distance = button.getHeight() * vertical + (gridContainer.getHeight() - button.getHeight() * GameConfig.gridRows)
                    / GameConfig.rowGapCount * vertical;
            moveAnimation = new TranslateAnimation(1.0F, 1.0F, 1.0F, distance);
            startButtonAnimation(button, moveAnimation, false);
        } else
        {
            // A button with no steps bounces along its row instead. From the last column it swings
            // two slots left; otherwise it swings right to the last column. Example in the 3x3
            // case above: actual 4 stops at 2 steps because 6 % 3 == 0, giving 2 * 150 / 2 + 300 =
            // 450 px, and actual 5 gives 225 px.
            if (((ButtonPosition) button.getTag()).getActualPosition() % GameConfig.gridColumns == 0)
            {
                float distance = button.getWidth() * -2 + (gridContainer.getWidth() - button.getWidth() * GameConfig.gridColumns)
                        * -2 / GameConfig.columnGapCount;
                moveAnimation = new TranslateAnimation(1.0F, distance, 1.0F, 1.0F);
            } else
            {
                int steps;
                for (steps = 1; (((ButtonPosition) button.getTag()).getActualPosition() + steps) % GameConfig.gridColumns != 0; steps++)
                {
                }
                int buttonsWidth = button.getWidth() * steps;
                float distance = steps * (gridContainer.getWidth() - button.getWidth() * GameConfig.gridColumns)
                        / GameConfig.columnGapCount + buttonsWidth;
                moveAnimation = new TranslateAnimation(1.0F, distance, 1.0F, 1.0F);
            }
            animateButton(button, moveAnimation);
        }
    }

    /**
     * Recursive 3x3 router, one slot per call. Equal remainders mod 3 mean the same column, which
     * gives a row step. Otherwise the two slots share a row only when they are one or two apart
     * and their sum divided by 3 is 1, 3 or 5. For example, 4 and 6 give 10 / 3 = 3 and share a
     * row, while 3 and 4 give 7 / 3 = 2 and do not. A shared row gives a column step, a different
     * row a row step.
     */
    private void calculate3x3ButtonMove(AppCompatImageButton button, int position, int targetPosition, int positionSum, int difference, int distance)
    {
        if (position != targetPosition)
        {
            int newPosition;
            if (position % GameConfig.gridRows == targetPosition % GameConfig.gridRows)
            {
                newPosition = moveVertically(difference, position);
            } else if (distance != 1 && distance != 2 || (position + targetPosition) / GameConfig.gridColumns != 1
                    && (position + targetPosition) / GameConfig.gridColumns != 3 && (position + targetPosition) / GameConfig.gridColumns != 5)
            {
                newPosition = moveVertically(difference, position);
            } else
            {
                newPosition = moveHorizontally(difference, position);
            }
            // Recursion ends when the slot equals the target. Example: 1 to 9 goes to 4 and 7 by
            // rows, then to 8 and 9 by columns, leaving 2 row steps and 2 column steps.
            calculate3x3ButtonMove(button, newPosition, targetPosition, newPosition + targetPosition, targetPosition - newPosition, Math.abs(targetPosition - newPosition));
        }
    }

    /**
     * Entries 16-24 of the iterator go to home slots 17-25, continuing after group 2.
     */
    private void layoutRow3FromIterator(Iterator<Integer> numberIterator)
    {
        setButtonPosition(seventeenthButton, 17, numberIterator.next());
        setButtonPosition(eighteenthButton, 18, numberIterator.next());
        setButtonPosition(nineteenthButton, 19, numberIterator.next());
        setButtonPosition(twentiethButton, 20, numberIterator.next());
        setButtonPosition(twentyFirstButton, 21, numberIterator.next());
        setButtonPosition(twentySecondButton, 22, numberIterator.next());
        setButtonPosition(twentyThirdButton, 23, numberIterator.next());
        setButtonPosition(twentyFourthButton, 24, numberIterator.next());
        setButtonPosition(twentyFifthButton, 25, numberIterator.next());
    }

    /**
     * Slots 10-16, collected under the same rule as group 1.
     */
    private void collectRow2Drawables(List<Drawable> drawableList)
    {
        drawableList.add(findButtonByPosition(10).getDrawable());
        drawableList.add(findButtonByPosition(11).getDrawable());
        drawableList.add(findButtonByPosition(12).getDrawable());
        drawableList.add(findButtonByPosition(13).getDrawable());
        drawableList.add(findButtonByPosition(14).getDrawable());
        drawableList.add(findButtonByPosition(15).getDrawable());
        drawableList.add(findButtonByPosition(16).getDrawable());
    }

    private void collectRow3Numbers(Set<Integer> positions)
    {
        positions.add(((ButtonPosition) seventeenthButton.getTag()).getCurrentPosition());
        positions.add(((ButtonPosition) eighteenthButton.getTag()).getCurrentPosition());
        positions.add(((ButtonPosition) nineteenthButton.getTag()).getCurrentPosition());
        positions.add(((ButtonPosition) twentiethButton.getTag()).getCurrentPosition());
        positions.add(((ButtonPosition) twentyFirstButton.getTag()).getCurrentPosition());
        positions.add(((ButtonPosition) twentySecondButton.getTag()).getCurrentPosition());
        positions.add(((ButtonPosition) twentyThirdButton.getTag()).getCurrentPosition());
        positions.add(((ButtonPosition) twentyFourthButton.getTag()).getCurrentPosition());
        positions.add(((ButtonPosition) twentyFifthButton.getTag()).getCurrentPosition());
    }

    void setHelpEnabled(boolean enabled)
    {
        ((BrainTrainPlayActivity) getActivity()).setHelpEnabled(enabled);
    }

    /**
     * Left margins for buttons 2, 3, 6, 7, 10, 11, 14 and 15. setMargins also sets their top
     * margins to 0; none of them is among the buttons given a top margin.
     */
    private void setHorizontalMargins4x4(int margin)
    {
        Log.i(logTag, "jdoe---Width to apply--->" + margin);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) secondButton.getLayoutParams();
        layoutParams.setMargins(margin, 0, 0, 0);
        secondButton.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) thirdButton.getLayoutParams();
        layoutParams1.setMargins(margin, 0, 0, 0);
        thirdButton.setLayoutParams(layoutParams1);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) sixthButton.getLayoutParams();
        layoutParams2.setMargins(margin, 0, 0, 0);
        sixthButton.setLayoutParams(layoutParams2);
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) seventhButton.getLayoutParams();
        layoutParams3.setMargins(margin, 0, 0, 0);
        seventhButton.setLayoutParams(layoutParams3);
        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) tenthButton.getLayoutParams();
        layoutParams4.setMargins(margin, 0, 0, 0);
        tenthButton.setLayoutParams(layoutParams4);
        RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) eleventhButton.getLayoutParams();
        layoutParams5.setMargins(margin, 0, 0, 0);
        eleventhButton.setLayoutParams(layoutParams5);
        RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) fourteenthButton.getLayoutParams();
        layoutParams6.setMargins(margin, 0, 0, 0);
        fourteenthButton.setLayoutParams(layoutParams6);
        RelativeLayout.LayoutParams layoutParams7 = (RelativeLayout.LayoutParams) fifteenthButton.getLayoutParams();
        layoutParams7.setMargins(margin, 0, 0, 0);
        fifteenthButton.setLayoutParams(layoutParams7);
    }

    /**
     * Informs the UI thread about the restored progress and starts the level once the layout has been rescaled
     */
    final void restoreLevel(int progressUpdateValue, int waitDuration)
    {
        // Rebuilds the tags from the kept numberList, then either finishes, waits on the
        // play-again dialog, or resumes. The 80 ms sleep blocks the calling thread.
        layoutButtonsFromIterator();
        try
        {
            Thread.sleep(80L);
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        // A level that is already ending is finished again without the win sound, after every
        // queued uiMessageHandler message has been dropped.
        if (isEndingLevel)
        {
            Log.i(logTag, "startCalculatingButtonsMoveDirection if");
            uiMessageHandler.removeCallbacksAndMessages(null);
            finishLevel(false);
        } else if (((BrainTrainPlayActivity) getActivity()).playAgainDialogVisible)
        {
            // While the activity shows its play-again dialog, only codes 11, 10, 4 and 6 are
            // posted, and no timer starts.
            uiMessageHandler.sendEmptyMessage(11);
            uiMessageHandler.sendEmptyMessage(10);
            uiMessageHandler.sendEmptyMessage(4);
            uiMessageHandler.sendEmptyMessage(6);
        } else
        {
            try
            {
                Log.i(logTag, "doInBackground else 2");
                // With saved offsets, code 11 is posted unless a shuffle is in progress. The
                // thread then waits up to waitDuration ms on the shared instance unless notified
                // sooner; a waitDuration of 0 would wait until notified.
                if (heightOffset != 0 || widthOffset != 0)
                {
                    if (progressState != ProgressState.PROGRESS_STATE_SHUFFLING)
                    {
                        uiMessageHandler.sendEmptyMessage(11);
                    }
                    synchronized (instance)
                    {
                        instance.wait(waitDuration);
                    }
                    Log.i(logTag, "doInBackground else 3");
                }
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            // If the fragment was paused or saved in the meantime, nothing restarts. UNFINISHED
            // makes resumeGame call restoreLevel again.
            if (applicationState != ApplicationState.APPLICATION_INSTANCE_STATE_SAVED && applicationState != ApplicationState.APPLICATION_STATE_PAUSED)
            {
                // The activity's saved progress wins when it differs from the value parsed from
                // R.string.zero and its phase is not NONE. The ticker then resumes for the rest of
                // that phase, and a help phase also restarts the move timer.
                if (((BrainTrainPlayActivity) getActivity()).progressValue != Integer.parseInt(getString(R.string.zero)) && ((BrainTrainPlayActivity) getActivity()).progressState != ProgressState.PROGRESS_STATE_NONE)
                {
                    progressValue = ((BrainTrainPlayActivity) getActivity()).progressValue;
                    progressState = ((BrainTrainPlayActivity) getActivity()).progressState;
                    playTickTock();
                    resumeLastState();
                    if (progressState == ProgressState.PROGRESS_STATE_CORRECTNESS)
                    {
                        Log.i(logTag, "doInBackground else PROGRESS_STATE_CORRECTNESS");
                        uiMessageHandler.sendEmptyMessage(10);
                        startMoveTimer();
                    }
                    Log.i(logTag, "doInBackground else-if");
                } else
                {
                    Log.i(logTag, "doInBackground else-else");
                    // With no phase to resume, play starts directly. A pending help request is
                    // delivered through codes 10 and 22, unless showcases are on, the after-help
                    // showcase has been seen and the help preference is set.
                    uiMessageHandler.sendEmptyMessage(3);
                    startMoveTimer();
                    if ((!((BrainTrainPlayActivity) getActivity()).showShowcaseViews || afterHelpShowcase == null || afterHelpShowcase.getTag() == null
                            || !afterHelpShowcase.getTag().toString().equalsIgnoreCase("Shown")
                            || !preferences.getBoolean(getResources().getString(R.string.showcase_view_help_key)))
                            && helpPending)
                    {
                        uiMessageHandler.sendEmptyMessage(10);
                        uiMessageHandler.sendEmptyMessage(22);
                    }
                }
            } else
            {
                applicationState = ApplicationState.APPLICATION_STATE_UNFINISHED;
            }
        }
    }

    /**
     * Router for 4x4 grids. Equal remainders mod the row size mean the same column and give a row
     * step. Otherwise isSameRowBetween, called with the smaller slot first, chooses between a row
     * step and a column step. Example: 2 to 16 goes 6, 10, 14 by rows, then 15, 16 by columns.
     */
    private void calculate4x4ButtonMove(AppCompatImageButton button, int position, int targetPosition, int positionSum, int difference, int distance)
    {
        Log.i(logTag, "Inside calculate4x4ButtonMoveDirection--->" + position + ", " + targetPosition);
        if (position != targetPosition)
        {
            int newPosition;
            if ((position % GameConfig.gridRows) == (targetPosition % GameConfig.gridRows))
            {
                newPosition = moveVertically(difference, position);
            } else if ((position < targetPosition) ? !isSameRowBetween(position, targetPosition) : !isSameRowBetween(targetPosition, position))
            {
                newPosition = moveVertically(difference, position);
            } else
            {
                newPosition = moveHorizontally(difference, position);
            }
            calculate4x4ButtonMove(button, newPosition, targetPosition, newPosition + targetPosition, targetPosition - newPosition, Math.abs(targetPosition - newPosition));
        }
    }

    /**
     * Continues showCorrectness over buttons 10-16 with the same iterator: green when the home
     * slot equals the next listed current position, red otherwise. Both drawables must be
     * TransitionDrawables, or the cast throws ClassCastException. It ends with a simulated press
     * and release on the first button, whatever touchFirst was in the caller.
     */
    private void updateRow2Backgrounds(Iterator<Integer> numberIterator)
    {
        TransitionDrawable backgroundDrawable;
        if (((ButtonPosition) tenthButton.getTag()).getActualPosition() == numberIterator.next())
        {
            tenthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_green));
        } else
        {
            tenthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_red));
        }
        backgroundDrawable = (TransitionDrawable) tenthButton.getBackground();
        transitionDrawables.add(backgroundDrawable);
        if (((ButtonPosition) eleventhButton.getTag()).getActualPosition() == numberIterator.next())
        {
            eleventhButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_green));
        } else
        {
            eleventhButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_red));
        }
        backgroundDrawable = (TransitionDrawable) eleventhButton.getBackground();
        transitionDrawables.add(backgroundDrawable);
        if (((ButtonPosition) twelfthButton.getTag()).getActualPosition() == numberIterator.next())
        {
            twelfthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_green));
        } else
        {
            twelfthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_red));
        }
        backgroundDrawable = (TransitionDrawable) twelfthButton.getBackground();
        transitionDrawables.add(backgroundDrawable);
        if (((ButtonPosition) thirteenthButton.getTag()).getActualPosition() == numberIterator.next())
        {
            thirteenthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_green));
        } else
        {
            thirteenthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_red));
        }
        backgroundDrawable = (TransitionDrawable) thirteenthButton.getBackground();
        transitionDrawables.add(backgroundDrawable);
        if (((ButtonPosition) fourteenthButton.getTag()).getActualPosition() == numberIterator.next())
        {
            fourteenthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_green));
        } else
        {
            fourteenthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_red));
        }
        backgroundDrawable = (TransitionDrawable) fourteenthButton.getBackground();
        transitionDrawables.add(backgroundDrawable);
        if (((ButtonPosition) fifteenthButton.getTag()).getActualPosition() == numberIterator.next())
        {
            fifteenthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_green));
        } else
        {
            fifteenthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_red));
        }
        backgroundDrawable = (TransitionDrawable) fifteenthButton.getBackground();
        transitionDrawables.add(backgroundDrawable);
        if (((ButtonPosition) sixteenthButton.getTag()).getActualPosition() == numberIterator.next())
        {
            sixteenthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_green));
        } else
        {
            sixteenthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_red));
        }
        backgroundDrawable = (TransitionDrawable) sixteenthButton.getBackground();
        transitionDrawables.add(backgroundDrawable);
        simulateTouch(firstButton, true);
    }

    /**
     * Slots 17-25, collected under the same rule as group 1.
     */
    private void collectRow3Drawables(List<Drawable> drawableList)
    {
        drawableList.add(findButtonByPosition(17).getDrawable());
        drawableList.add(findButtonByPosition(18).getDrawable());
        drawableList.add(findButtonByPosition(19).getDrawable());
        drawableList.add(findButtonByPosition(20).getDrawable());
        drawableList.add(findButtonByPosition(21).getDrawable());
        drawableList.add(findButtonByPosition(22).getDrawable());
        drawableList.add(findButtonByPosition(23).getDrawable());
        drawableList.add(findButtonByPosition(24).getDrawable());
        drawableList.add(findButtonByPosition(25).getDrawable());
    }

    /**
     * Starts the 1000 ms fade of every collected background. With delayEnd the list is emptied 800
     * ms later; otherwise it stays for reverseTransitions.
     */
    private void startTransitions(boolean delayEnd)
    {
        for (TransitionDrawable drawable : transitionDrawables)
        {
            drawable.startTransition(1000);
        }
        if (delayEnd)
        {
            uiMessageHandler.postDelayed(transitionEndTask, 800L);
        }
    }

    /**
     * One row step: a negative difference moves up by rowLength, and any other difference moves
     * down. Example: in a 4x4 grid, 7 with a positive difference becomes 11.
     */
    private int moveVertically(int presentDifference, int actualPosition)
    {
        int updatedPosition;
        if (presentDifference < 0)
        {
            updatedPosition = actualPosition - GameConfig.rowLength;
            verticalMoves--;
        } else
        {
            updatedPosition = GameConfig.rowLength + actualPosition;
            verticalMoves++;
        }
        return updatedPosition;
    }

    /**
     * Top margins for buttons 6, 10, 11, 15, 16 and 20, none of which setHorizontalMargins5x5
     * touches.
     */
    private void setVerticalMargins5x5(int margin)
    {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sixthButton.getLayoutParams();
        layoutParams.setMargins(0, margin, 0, 0);
        sixthButton.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tenthButton.getLayoutParams();
        layoutParams1.setMargins(0, margin, 0, 0);
        tenthButton.setLayoutParams(layoutParams1);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) eleventhButton.getLayoutParams();
        layoutParams2.setMargins(0, margin, 0, 0);
        eleventhButton.setLayoutParams(layoutParams2);
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) fifteenthButton.getLayoutParams();
        layoutParams3.setMargins(0, margin, 0, 0);
        fifteenthButton.setLayoutParams(layoutParams3);
        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) sixteenthButton.getLayoutParams();
        layoutParams4.setMargins(0, margin, 0, 0);
        sixteenthButton.setLayoutParams(layoutParams4);
        RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) twentiethButton.getLayoutParams();
        layoutParams5.setMargins(0, margin, 0, 0);
        twentiethButton.setLayoutParams(layoutParams5);
    }

    /**
     * Same rule as the 4x4 router, with rows of five. Example: 21 to 3 steps up through 16, 11, 6
     * and 1, then right to 2 and 3.
     */
    private void calculate5x5ButtonMove(AppCompatImageButton button, int position, int targetPosition, int positionSum, int difference, int distance)
    {
        if (position != targetPosition)
        {
            int newPosition;
            if ((position % GameConfig.gridRows) == (targetPosition % GameConfig.gridRows))
            {
                newPosition = moveVertically(difference, position);
            } else if ((position < targetPosition) ? !isSameRowBetween(position, targetPosition) : !isSameRowBetween(targetPosition, position))
            {
                newPosition = moveVertically(difference, position);
            } else
            {
                newPosition = moveHorizontally(difference, position);
            }
            calculate5x5ButtonMove(button, newPosition, targetPosition, newPosition + targetPosition, targetPosition - newPosition, Math.abs(targetPosition - newPosition));
        }
    }

    /**
     * Buttons 17-25 under the same rules as updateRow2Backgrounds, and it also ends with a
     * simulated press and release on the first button.
     */
    private void updateRow3Backgrounds(Iterator<Integer> numberIterator)
    {
        TransitionDrawable backgroundDrawable;
        if (((ButtonPosition) seventeenthButton.getTag()).getActualPosition() == numberIterator.next())
        {
            seventeenthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_green));
        } else
        {
            seventeenthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_red));
        }
        backgroundDrawable = (TransitionDrawable) seventeenthButton.getBackground();
        transitionDrawables.add(backgroundDrawable);
        if (((ButtonPosition) eighteenthButton.getTag()).getActualPosition() == numberIterator.next())
        {
            eighteenthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_green));
        } else
        {
            eighteenthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_red));
        }
        backgroundDrawable = (TransitionDrawable) eighteenthButton.getBackground();
        transitionDrawables.add(backgroundDrawable);
        if (((ButtonPosition) nineteenthButton.getTag()).getActualPosition() == numberIterator.next())
        {
            nineteenthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_green));
        } else
        {
            nineteenthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_red));
        }
        backgroundDrawable = (TransitionDrawable) nineteenthButton.getBackground();
        transitionDrawables.add(backgroundDrawable);
        if (((ButtonPosition) twentiethButton.getTag()).getActualPosition() == numberIterator.next())
        {
            twentiethButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_green));
        } else
        {
            twentiethButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_red));
        }
        backgroundDrawable = (TransitionDrawable) twentiethButton.getBackground();
        transitionDrawables.add(backgroundDrawable);
        if (((ButtonPosition) twentyFirstButton.getTag()).getActualPosition() == numberIterator.next())
        {
            twentyFirstButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_green));
        } else
        {
            twentyFirstButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_red));
        }
        backgroundDrawable = (TransitionDrawable) twentyFirstButton.getBackground();
        transitionDrawables.add(backgroundDrawable);
        if (((ButtonPosition) twentySecondButton.getTag()).getActualPosition() == numberIterator.next())
        {
            twentySecondButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_green));
        } else
        {
            twentySecondButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_red));
        }
        backgroundDrawable = (TransitionDrawable) twentySecondButton.getBackground();
        transitionDrawables.add(backgroundDrawable);
        if (((ButtonPosition) twentyThirdButton.getTag()).getActualPosition() == numberIterator.next())
        {
            twentyThirdButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_green));
        } else
        {
            twentyThirdButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_red));
        }
        backgroundDrawable = (TransitionDrawable) twentyThirdButton.getBackground();
        transitionDrawables.add(backgroundDrawable);
        if (((ButtonPosition) twentyFourthButton.getTag()).getActualPosition() == numberIterator.next())
        {
            twentyFourthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_green));
        } else
        {
            twentyFourthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_red));
        }
        backgroundDrawable = (TransitionDrawable) twentyFourthButton.getBackground();
        transitionDrawables.add(backgroundDrawable);
        if (((ButtonPosition) twentyFifthButton.getTag()).getActualPosition() == numberIterator.next())
        {
            twentyFifthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_green));
        } else
        {
            twentyFifthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_red));
        }
        backgroundDrawable = (TransitionDrawable) twentyFifthButton.getBackground();
        transitionDrawables.add(backgroundDrawable);
        simulateTouch(firstButton, true);
    }

    /**
     * Applies list entries 0-8 to home slots 1-9; the callers have already collected every
     * drawable.
     */
    private void setRow1Images(List<Drawable> imageDrawableList)
    {
        firstButton.setImageDrawable(imageDrawableList.get(0));
        secondButton.setImageDrawable(imageDrawableList.get(1));
        thirdButton.setImageDrawable(imageDrawableList.get(2));
        fourthButton.setImageDrawable(imageDrawableList.get(3));
        fifthButton.setImageDrawable(imageDrawableList.get(4));
        sixthButton.setImageDrawable(imageDrawableList.get(5));
        seventhButton.setImageDrawable(imageDrawableList.get(6));
        eighthButton.setImageDrawable(imageDrawableList.get(7));
        ninthButton.setImageDrawable(imageDrawableList.get(8));
    }

    void setButtonsEnabled(boolean isEnabled)
    {
        firstButton.setEnabled(isEnabled);
        secondButton.setEnabled(isEnabled);
        thirdButton.setEnabled(isEnabled);
        fourthButton.setEnabled(isEnabled);
        fifthButton.setEnabled(isEnabled);
        sixthButton.setEnabled(isEnabled);
        seventhButton.setEnabled(isEnabled);
        eighthButton.setEnabled(isEnabled);
        ninthButton.setEnabled(isEnabled);
        if (gridSize == 4)
        {
            setRow2Enabled(isEnabled);
        } else if (gridSize == 5)
        {
            setRow2Enabled(isEnabled);
            setRow3Enabled(isEnabled);
        }
    }

    /**
     * One column step: a negative difference moves to the previous slot number, otherwise to the
     * next.
     */
    private int moveHorizontally(int presentDifference, int actualPosition)
    {
        int updatedPosition;
        if (presentDifference < 0)
        {
            updatedPosition = actualPosition - 1;
            horizontalMoves--;
        } else
        {
            updatedPosition = actualPosition + 1;
            horizontalMoves++;
        }
        return updatedPosition;
    }

    /**
     * Left margins for buttons 2-4, 7-9, 12-14, 17-19 and 22-24; setMargins also sets their top
     * margins to 0.
     */
    private void setHorizontalMargins5x5(int margin)
    {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) secondButton.getLayoutParams();
        layoutParams.setMargins(margin, 0, 0, 0);
        secondButton.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) thirdButton.getLayoutParams();
        layoutParams1.setMargins(margin, 0, 0, 0);
        thirdButton.setLayoutParams(layoutParams1);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) fourthButton.getLayoutParams();
        layoutParams2.setMargins(margin, 0, 0, 0);
        fourthButton.setLayoutParams(layoutParams2);
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) seventhButton.getLayoutParams();
        layoutParams3.setMargins(margin, 0, 0, 0);
        seventhButton.setLayoutParams(layoutParams3);
        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) eighthButton.getLayoutParams();
        layoutParams4.setMargins(margin, 0, 0, 0);
        eighthButton.setLayoutParams(layoutParams4);
        RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) ninthButton.getLayoutParams();
        layoutParams5.setMargins(margin, 0, 0, 0);
        ninthButton.setLayoutParams(layoutParams5);
        RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) twelfthButton.getLayoutParams();
        layoutParams6.setMargins(margin, 0, 0, 0);
        twelfthButton.setLayoutParams(layoutParams6);
        RelativeLayout.LayoutParams layoutParams7 = (RelativeLayout.LayoutParams) thirteenthButton.getLayoutParams();
        layoutParams7.setMargins(margin, 0, 0, 0);
        thirteenthButton.setLayoutParams(layoutParams7);
        RelativeLayout.LayoutParams layoutParams8 = (RelativeLayout.LayoutParams) fourteenthButton.getLayoutParams();
        layoutParams8.setMargins(margin, 0, 0, 0);
        fourteenthButton.setLayoutParams(layoutParams8);
        RelativeLayout.LayoutParams layoutParams9 = (RelativeLayout.LayoutParams) seventeenthButton.getLayoutParams();
        layoutParams9.setMargins(margin, 0, 0, 0);
        seventeenthButton.setLayoutParams(layoutParams9);
        RelativeLayout.LayoutParams layoutParams10 = (RelativeLayout.LayoutParams) eighteenthButton.getLayoutParams();
        layoutParams10.setMargins(margin, 0, 0, 0);
        eighteenthButton.setLayoutParams(layoutParams10);
        RelativeLayout.LayoutParams layoutParams11 = (RelativeLayout.LayoutParams) nineteenthButton.getLayoutParams();
        layoutParams11.setMargins(margin, 0, 0, 0);
        nineteenthButton.setLayoutParams(layoutParams11);
        RelativeLayout.LayoutParams layoutParams12 = (RelativeLayout.LayoutParams) twentySecondButton.getLayoutParams();
        layoutParams12.setMargins(margin, 0, 0, 0);
        twentySecondButton.setLayoutParams(layoutParams12);
        RelativeLayout.LayoutParams layoutParams13 = (RelativeLayout.LayoutParams) twentyThirdButton.getLayoutParams();
        layoutParams13.setMargins(margin, 0, 0, 0);
        twentyThirdButton.setLayoutParams(layoutParams13);
        RelativeLayout.LayoutParams layoutParams14 = (RelativeLayout.LayoutParams) twentyFourthButton.getLayoutParams();
        layoutParams14.setMargins(margin, 0, 0, 0);
        twentyFourthButton.setLayoutParams(layoutParams14);
    }

    /**
     * Entries 9-15 go to buttons 10-16.
     */
    private void setRow2Images(List<Drawable> imageDrawableList)
    {
        tenthButton.setImageDrawable(imageDrawableList.get(9));
        eleventhButton.setImageDrawable(imageDrawableList.get(10));
        twelfthButton.setImageDrawable(imageDrawableList.get(11));
        thirteenthButton.setImageDrawable(imageDrawableList.get(12));
        fourteenthButton.setImageDrawable(imageDrawableList.get(13));
        fifteenthButton.setImageDrawable(imageDrawableList.get(14));
        sixteenthButton.setImageDrawable(imageDrawableList.get(15));
    }

    private void setRow2Enabled(boolean isEnabled)
    {
        tenthButton.setEnabled(isEnabled);
        eleventhButton.setEnabled(isEnabled);
        twelfthButton.setEnabled(isEnabled);
        thirteenthButton.setEnabled(isEnabled);
        fourteenthButton.setEnabled(isEnabled);
        fifteenthButton.setEnabled(isEnabled);
        sixteenthButton.setEnabled(isEnabled);
    }

    /**
     * Linear search for the button whose current position equals the given slot; the first match
     * in home-slot order wins. Returns null when nothing matches, including any position above N.
     */
    private AppCompatImageButton findButtonByPosition(int position)
    {
        AppCompatImageButton foundButton;
        if (((ButtonPosition) firstButton.getTag()).getCurrentPosition() == position)
        {
            foundButton = firstButton;
        } else if (((ButtonPosition) secondButton.getTag()).getCurrentPosition() == position)
        {
            foundButton = secondButton;
        } else if (((ButtonPosition) thirdButton.getTag()).getCurrentPosition() == position)
        {
            foundButton = thirdButton;
        } else if (((ButtonPosition) fourthButton.getTag()).getCurrentPosition() == position)
        {
            foundButton = fourthButton;
        } else if (((ButtonPosition) fifthButton.getTag()).getCurrentPosition() == position)
        {
            foundButton = fifthButton;
        } else if (((ButtonPosition) sixthButton.getTag()).getCurrentPosition() == position)
        {
            foundButton = sixthButton;
        } else if (((ButtonPosition) seventhButton.getTag()).getCurrentPosition() == position)
        {
            foundButton = seventhButton;
        } else if (((ButtonPosition) eighthButton.getTag()).getCurrentPosition() == position)
        {
            foundButton = eighthButton;
        } else if (((ButtonPosition) ninthButton.getTag()).getCurrentPosition() == position)
        {
            foundButton = ninthButton;
        } else if (gridSize == 4)
        {
            foundButton = findRow2ButtonByPosition(position);
        } else if (gridSize == 5)
        {
            foundButton = findRow2ButtonByPosition(position);
            if (foundButton == null)
            {
                foundButton = findRow3ButtonByPosition(position);
            }
        } else
        {
            foundButton = null;
        }
        return foundButton;
    }

    /**
     * Entries 16-24 go to buttons 17-25.
     */
    private void setRow3Images(List<Drawable> imageDrawableList)
    {
        seventeenthButton.setImageDrawable(imageDrawableList.get(16));
        eighteenthButton.setImageDrawable(imageDrawableList.get(17));
        nineteenthButton.setImageDrawable(imageDrawableList.get(18));
        twentiethButton.setImageDrawable(imageDrawableList.get(19));
        twentyFirstButton.setImageDrawable(imageDrawableList.get(20));
        twentySecondButton.setImageDrawable(imageDrawableList.get(21));
        twentyThirdButton.setImageDrawable(imageDrawableList.get(22));
        twentyFourthButton.setImageDrawable(imageDrawableList.get(23));
        twentyFifthButton.setImageDrawable(imageDrawableList.get(24));
    }

    private void setRow3Enabled(boolean isEnabled)
    {
        seventeenthButton.setEnabled(isEnabled);
        eighteenthButton.setEnabled(isEnabled);
        nineteenthButton.setEnabled(isEnabled);
        twentiethButton.setEnabled(isEnabled);
        twentyFirstButton.setEnabled(isEnabled);
        twentySecondButton.setEnabled(isEnabled);
        twentyThirdButton.setEnabled(isEnabled);
        twentyFourthButton.setEnabled(isEnabled);
        twentyFifthButton.setEnabled(isEnabled);
    }

    /**
     * Tells whether the position toPosition follows fromPosition within the same row of the grid
     */
    private boolean isSameRowBetween(int fromPosition, int toPosition)
    {
        // Walks right from fromPosition and returns true if toPosition is reached before passing a
        // row end, meaning a multiple of the row size. It is always false when fromPosition is
        // itself a row end. Example in a 4x4 grid: (5, 8) is true at the third step, while (6, 9)
        // stops at 8.
        if (fromPosition % GameConfig.gridRows != 0)
        {
            for (int i = 1; i <= GameConfig.gridRows - 1; i++)
            {
                if (fromPosition + i == toPosition)
                {
                    return true;
                }
                if ((fromPosition + i) % GameConfig.gridRows == 0)
                {
                    return false;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Same search over buttons 10-16, with null when none matches.
     */
    private AppCompatImageButton findRow2ButtonByPosition(int position)
    {
        return (((ButtonPosition) tenthButton.getTag()).getCurrentPosition() == position) ? tenthButton
                : (((ButtonPosition) eleventhButton.getTag()).getCurrentPosition() == position) ? eleventhButton
                : (((ButtonPosition) twelfthButton.getTag()).getCurrentPosition() == position) ? twelfthButton
                : (((ButtonPosition) thirteenthButton.getTag()).getCurrentPosition() == position) ? thirteenthButton
                : (((ButtonPosition) fourteenthButton.getTag()).getCurrentPosition() == position) ? fourteenthButton
                : (((ButtonPosition) fifteenthButton.getTag()).getCurrentPosition() == position) ? fifteenthButton
                : (((ButtonPosition) sixteenthButton.getTag()).getCurrentPosition() == position) ? sixteenthButton : null;
    }

    /**
     * Ends the level and shows the winning dialog from a separate thread
     */
    private void finishLevel(boolean playWin)
    {
        // Both executors are stopped and nulled before end messages 4, 10 and 6 are posted, so no
        // new ticks are scheduled after them. The dialog comes from a separate thread after a
        // one-second sleep and is then run on the UI thread. An interrupt during the sleep cancels
        // it, and a detached fragment shows nothing.
        this.playWinSound = playWin;
        if (timerExecutor != null)
        {
            timerExecutor.shutdownNow();
            timerExecutor = null;
        }
        if (shuffleExecutor != null)
        {
            shuffleExecutor.shutdownNow();
            shuffleExecutor = null;
        }
        isEndingLevel = true;
        uiMessageHandler.sendEmptyMessage(4);
        uiMessageHandler.sendEmptyMessage(10);
        uiMessageHandler.sendEmptyMessage(6);
        finishThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Thread.sleep(1000L);
                } catch (InterruptedException e)
                {
                    return;
                }
                if (getActivity() != null)
                {
                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            showWinningDialog();
                        }
                    });
                }
            }
        });
        finishThread.start();
    }

    /**
     * Same search over buttons 17-25, with null when none matches.
     */
    private AppCompatImageButton findRow3ButtonByPosition(int position)
    {
        return (((ButtonPosition) seventeenthButton.getTag()).getCurrentPosition() == position) ? seventeenthButton
                : (((ButtonPosition) eighteenthButton.getTag()).getCurrentPosition() == position) ? eighteenthButton
                : (((ButtonPosition) nineteenthButton.getTag()).getCurrentPosition() == position) ? nineteenthButton
                : (((ButtonPosition) twentiethButton.getTag()).getCurrentPosition() == position) ? twentiethButton
                : (((ButtonPosition) twentyFirstButton.getTag()).getCurrentPosition() == position) ? twentyFirstButton
                : (((ButtonPosition) twentySecondButton.getTag()).getCurrentPosition() == position) ? twentySecondButton
                : (((ButtonPosition) twentyThirdButton.getTag()).getCurrentPosition() == position) ? twentyThirdButton
                : (((ButtonPosition) twentyFourthButton.getTag()).getCurrentPosition() == position) ? twentyFourthButton
                : (((ButtonPosition) twentyFifthButton.getTag()).getCurrentPosition() == position) ? twentyFifthButton : null;
    }

    /**
     * Acts only while RESUMED, so whichever of onPause and onSaveInstanceState runs first does the
     * saving. When the ticker runs and the bar is visible, the fragment's value is handed to the
     * activity, paired with the later phase by enum order. The executor is shut down but left
     * non-null.
     */
    private void saveProgressState()
    {
        Log.i(logTag, "saveApplicationState--->" + applicationState.name());
        if (shuffleExecutor != null && applicationState == ApplicationState.APPLICATION_STATE_RESUMED && ((BrainTrainPlayActivity) getActivity()).isProgressBarVisible())
        {
            if (((BrainTrainPlayActivity) getActivity()).progressState.ordinal() < progressState.ordinal())
            {
                ((BrainTrainPlayActivity) getActivity()).setProgressState(progressValue, progressState);
                Log.i(logTag, "progressUpdateValue--->" + progressValue);
                Log.i(logTag, "saveApplicationState if");
            } else
            {
                progressState = ((BrainTrainPlayActivity) getActivity()).progressState;
                ((BrainTrainPlayActivity) getActivity()).setProgressState(progressValue, ((BrainTrainPlayActivity) getActivity()).progressState);
                Log.i(logTag, "saveApplicationState else");
            }
            shuffleExecutor.shutdownNow();
        }
        // A running level timer is stopped and every queued uiMessageHandler message dropped. The
        // reference stays set so that resumeGame restarts the timer.
        if (timerExecutor != null && applicationState == ApplicationState.APPLICATION_STATE_RESUMED)
        {
            Log.i(logTag, "saveApplicationState Level if");
            timerExecutor.shutdownNow();
            uiMessageHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Releases what ties the fragment to its views and threads: drawable callbacks and child
     * views, the progress bar, the finishing thread, the dialog, and the load task, which is
     * cancelled with interruption.
     */
    private void releaseResources()
    {
        System.gc();
        unbindDrawables(rootView);
        hideProgressBar();
        interruptFinishThread();
        dismissWinningDialog();
        if (loadTask != null)
        {
            Log.i(logTag, "Async Cancelled--->" + loadTask.cancel(true));
        }
    }

    /**
     * An interrupt during the finishing thread's sleep makes it return without showing the dialog.
     */
    private void interruptFinishThread()
    {
        if (finishThread != null)
        {
            finishThread.interrupt();
        }
    }

    /**
     * Full teardown. Executors are stopped first, which may still post code 1 because the handler
     * exists, and the finishing thread is cancelled. Flags are reset and queued posts dropped
     * before the handlers and the static instance are nulled, so the next newInstance builds a new
     * fragment. Clearing imageResources empties the list object that was passed to newInstance.
     */
    private void clearFragmentState()
    {
        System.gc();
        stopScheduledExecutors();
        interruptFinishThread();
        cycleState = 0;
        isEndingLevel = false;
        helpPending = false;
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
        if (numberList != null)
        {
            numberList.clear();
            numberList = null;
        }
        if (uiHandler != null)
        {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (uiMessageHandler != null)
        {
            uiMessageHandler.removeCallbacksAndMessages(null);
        }
        moveAnimation = null;
        uiHandler = null;
        uiMessageHandler = null;
        finishThread = null;
        instance = null;
        if (imageResources != null)
        {
            imageResources.clear();
            imageResources = null;
        }
    }

    /**
     * Restarts the ticker on a new executor and schedules the phase's end task after the remaining
     * progressValue * 25 ms. Example: 120 remaining ticks end the phase 3000 ms later. For any
     * other phase the new executor stays idle.
     */
    private void resumeLastState()
    {
        Log.i(logTag, "resumeAppToLastState" + progressState.name());
        shuffleExecutor = Executors.newSingleThreadScheduledExecutor();
        switch (progressState)
        {
            case PROGRESS_STATE_SHUFFLING:
                Log.i(logTag, "resumeAppToLastState if");
                shuffleExecutor.scheduleAtFixedRate(new ProgressTickTask(this), 0L, 25L, TimeUnit.MILLISECONDS);
                shuffleExecutor.schedule(new ShuffleEndTask(this), progressValue * 25, TimeUnit.MILLISECONDS);
                break;
            case PROGRESS_STATE_CORRECTNESS:
                Log.i(logTag, "resumeAppToLastState else");
                shuffleExecutor.scheduleAtFixedRate(new ProgressTickTask(this), 0L, 25L, TimeUnit.MILLISECONDS);
                shuffleExecutor.schedule(new HelpEndTask(this), progressValue * 25, TimeUnit.MILLISECONDS);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the old timer executor with a new one that ticks at once and then every second.
     */
    private void restartTimerExecutor()
    {
        if (timerExecutor != null)
        {
            timerExecutor.shutdownNow();
        }
        timerExecutor = Executors.newSingleThreadScheduledExecutor();
        timerExecutor.scheduleAtFixedRate(new TimerTickTask(this), 0L, 1000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Only 4x4 and 5x5 grids adjust margins. For 3x3 the spacing fields stay -1, and the offset
     * methods measure the gaps themselves.
     */
    final void rescaleLayout()
    {
        if (gridSize == 4)
        {
            adjustSpacing4x4(gridContainer.getHeight(), gridContainer.getWidth());
        } else if (gridSize == 5)
        {
            adjustSpacing5x5(gridContainer.getHeight(), gridContainer.getWidth());
        }
    }

    /**
     * Fades every collected background back over 1000 ms. The list is emptied right away and again
     * by transitionEndTask after 800 ms. The plain backgrounds are restored by
     * reverseTransitionTask at 1000 ms.
     */
    final void reverseTransitions()
    {
        for (TransitionDrawable drawable : transitionDrawables)
        {
            drawable.reverseTransition(1000);
        }
        uiMessageHandler.postDelayed(transitionEndTask, 800L);
        transitionDrawables.clear();
        uiMessageHandler.postDelayed(reverseTransitionTask, 1000L);
    }

    /**
     * Gives buttons 1-9 the normal selector background in place of the green or red transition
     * backgrounds.
     */
    final void resetRow1Backgrounds()
    {
        firstButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_normal));
        secondButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_normal));
        thirdButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_normal));
        fourthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_normal));
        fifthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_normal));
        sixthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_normal));
        seventhButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_normal));
        eighthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_normal));
        ninthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_normal));
    }

    /**
     * Same reset for buttons 10-16.
     */
    final void resetRow2Backgrounds()
    {
        tenthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_normal));
        eleventhButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_normal));
        twelfthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_normal));
        thirteenthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_normal));
        fourteenthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_normal));
        fifteenthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_normal));
        sixteenthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_normal));
    }

    /**
     * Same reset for buttons 17-25.
     */
    final void resetRow3Backgrounds()
    {
        seventeenthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_normal));
        eighteenthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_normal));
        nineteenthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_normal));
        twentiethButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_normal));
        twentyFirstButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_normal));
        twentySecondButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_normal));
        twentyThirdButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_normal));
        twentyFourthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_normal));
        twentyFifthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_normal));
    }

    /**
     * Shuffles at once only when showcases are off and the middle-buttons preference is true;
     * otherwise code 20 is posted. In both cases help is re-enabled 500 ms later.
     */
    final void startShuffleOrShowcase()
    {
        if (!((BrainTrainPlayActivity) getActivity()).showShowcaseViews && preferences.getBoolean(getResources().getString(R.string.showcase_view_middle_buttons_key)))
        {
            runShuffle();
        } else
        {
            uiMessageHandler.sendEmptyMessage(20);
        }
        uiMessageHandler.postDelayed(enableHelpTask, 500L);
    }

    /**
     * Enters the shuffle phase: code 4 is posted, the tick-tock starts and a new permutation is
     * written into the tags. After a 100 ms pause of the calling thread, a fresh executor runs the
     * 25 ms ticker and ShuffleEndTask after GameConfig.shuffleDuration.
     */
    final void runShuffle()
    {
        progressState = ProgressState.PROGRESS_STATE_SHUFFLING;
        uiMessageHandler.sendEmptyMessage(4);
        playTickTock();
        shuffleNumbers();
        layoutAllButtons();
        try
        {
            Thread.sleep(100L);
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        shuffleExecutor = Executors.newSingleThreadScheduledExecutor();
        shuffleExecutor.scheduleAtFixedRate(new ProgressTickTask(this), 0L, 25L, TimeUnit.MILLISECONDS);
        shuffleExecutor.schedule(new ShuffleEndTask(this), GameConfig.shuffleDuration, TimeUnit.MILLISECONDS);
    }

    final void showMiddleButtonsShowcase()
    {
        gridContainer.getViewTreeObserver().addOnGlobalLayoutListener(new MiddleButtonsShowcaseLayoutListener(this));
    }

    /**
     * The listener removes itself before doing any work, so later layouts do not repeat it. It
     * then recomputes and saves both offsets from the spacing fields.
     */
    final void addContainerLayoutListener()
    {
        gridContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                gridContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                adjustHeightOffset(verticalSpacing);
                adjustWidthOffset(horizontalSpacing);
            }
        });
    }

    /**
     * Resumes nothing while the middle-buttons or progress-bar showcase is on screen, but always
     * ends in RESUMED. UNFINISHED reruns restoreLevel with a 1 ms wait. After a pause or save, a
     * visible bar with progress left restarts the sound and the phase, and a timer reference kept
     * by saveProgressState restarts the timer.
     */
    public void resumeGame()
    {
        Log.i(logTag, "showcaseViewMiddleButtons--->" + middleButtonsShowcase + ", showcaseViewProgressBar--->" + progressBarShowcase
                + ", showcaseViewMiddleButtonsAfterShuffling--->" + middleButtonsAfterShuffleShowcase + ", showcaseViewDragAndDrop--->" + dragAndDropShowcase
                + ", showcaseViewAfterHelpButtonTouch--->" + afterHelpShowcase);
        if ((middleButtonsShowcase == null || !middleButtonsShowcase.isShowing()) && (progressBarShowcase == null || !progressBarShowcase.isShowing()))
        {
            if (applicationState == ApplicationState.APPLICATION_STATE_UNFINISHED)
            {
                restoreLevel(1, 1);
            } else
            {
                if (progressValue != 0 && (applicationState == ApplicationState.APPLICATION_INSTANCE_STATE_SAVED || applicationState == ApplicationState.APPLICATION_STATE_PAUSED)
                        && ((BrainTrainPlayActivity) getActivity()).isProgressBarVisible())
                {
                    Log.i(logTag, "onResume if");
                    playTickTock();
                    resumeLastState();
                }
                if (timerExecutor != null && (applicationState == ApplicationState.APPLICATION_INSTANCE_STATE_SAVED || applicationState == ApplicationState.APPLICATION_STATE_PAUSED))
                {
                    Log.i(logTag, "onResume Level if");
                    restartTimerExecutor();
                }
            }
        }
        applicationState = ApplicationState.APPLICATION_STATE_RESUMED;
    }

    /**
     * Colors every button green or red depending on whether it is at its right position
     */
    public void showCorrectness(boolean touchFirst)
    {
        // Each button is green when its home slot equals its current position, read from
        // numberList in home-slot order, and red otherwise. numberList must hold N entries, since
        // the iterator is shared with the other groups. The drawables must be TransitionDrawables,
        // because each background is cast and collected for startTransitions.
        transitionDrawables.clear();
        Iterator<Integer> numberIterator = numberList.iterator();
        TransitionDrawable backgroundDrawable;
        if (((ButtonPosition) firstButton.getTag()).getActualPosition() == numberIterator.next())
        {
            firstButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_green));
        } else
        {
            firstButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_red));
        }
        backgroundDrawable = (TransitionDrawable) firstButton.getBackground();
        transitionDrawables.add(backgroundDrawable);
        if (((ButtonPosition) secondButton.getTag()).getActualPosition() == numberIterator.next())
        {
            secondButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_green));
        } else
        {
            secondButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_red));
        }
        backgroundDrawable = (TransitionDrawable) secondButton.getBackground();
        transitionDrawables.add(backgroundDrawable);
        if (((ButtonPosition) thirdButton.getTag()).getActualPosition() == numberIterator.next())
        {
            thirdButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_green));
        } else
        {
            thirdButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_red));
        }
        backgroundDrawable = (TransitionDrawable) thirdButton.getBackground();
        transitionDrawables.add(backgroundDrawable);
        if (((ButtonPosition) fourthButton.getTag()).getActualPosition() == numberIterator.next())
        {
            fourthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_green));
        } else
        {
            fourthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_red));
        }
        backgroundDrawable = (TransitionDrawable) fourthButton.getBackground();
        transitionDrawables.add(backgroundDrawable);
        if (((ButtonPosition) fifthButton.getTag()).getActualPosition() == numberIterator.next())
        {
            fifthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_green));
        } else
        {
            fifthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_red));
        }
        backgroundDrawable = (TransitionDrawable) fifthButton.getBackground();
        transitionDrawables.add(backgroundDrawable);
        if (((ButtonPosition) sixthButton.getTag()).getActualPosition() == numberIterator.next())
        {
            sixthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_green));
        } else
        {
            sixthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_red));
        }
        backgroundDrawable = (TransitionDrawable) sixthButton.getBackground();
        transitionDrawables.add(backgroundDrawable);
        if (((ButtonPosition) seventhButton.getTag()).getActualPosition() == numberIterator.next())
        {
            seventhButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_green));
        } else
        {
            seventhButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_red));
        }
        backgroundDrawable = (TransitionDrawable) seventhButton.getBackground();
        transitionDrawables.add(backgroundDrawable);
        if (((ButtonPosition) eighthButton.getTag()).getActualPosition() == numberIterator.next())
        {
            eighthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_green));
        } else
        {
            eighthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_red));
        }
        backgroundDrawable = (TransitionDrawable) eighthButton.getBackground();
        transitionDrawables.add(backgroundDrawable);
        if (((ButtonPosition) ninthButton.getTag()).getActualPosition() == numberIterator.next())
        {
            ninthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_green));
        } else
        {
            ninthButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_middle_buttons_red));
        }
        backgroundDrawable = (TransitionDrawable) ninthButton.getBackground();
        transitionDrawables.add(backgroundDrawable);
        // With touchFirst, a simulated press and release on the first button comes between group 1
        // and the larger groups.
        if (touchFirst)
        {
            simulateTouch(firstButton, true);
        }
        if (gridSize == 4)
        {
            updateRow2Backgrounds(numberIterator);
        } else if (gridSize == 5)
        {
            updateRow2Backgrounds(numberIterator);
            updateRow3Backgrounds(numberIterator);
        }
        // touchFirst also decides whether the collected list is emptied 800 ms after the fades
        // start.
        startTransitions(touchFirst);
    }

    /**
     * Stops and nulls both executors, which also cancels scheduled end tasks that have not run
     * yet. It then drops queued code 8 progress messages and, in the correctness phase, posts code
     * 1.
     */
    public void stopScheduledExecutors()
    {
        Log.i(logTag, "stopScheduledExecutorServices");
        if (shuffleExecutor != null)
        {
            shuffleExecutor.shutdownNow();
            shuffleExecutor = null;
        }
        if (timerExecutor != null)
        {
            timerExecutor.shutdownNow();
            timerExecutor = null;
        }
        if (uiMessageHandler != null)
        {
            uiMessageHandler.removeMessages(8);
            if (progressState == ProgressState.PROGRESS_STATE_CORRECTNESS)
            {
                Log.i(logTag, "stopScheduledExecutorServices if");
                uiMessageHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Looks up the container and buttons in rootView, and groups 2 and 3 only for sizes 4 and 5.
     * The two ifs are independent, but at most one can match.
     */
    public void findViews()
    {
        gridContainer = (RelativeLayout) rootView.findViewById(R.id.relLayMiddleButtonsContainer);
        firstButton = (AppCompatImageButton) rootView.findViewById(R.id.ibFirst);
        secondButton = (AppCompatImageButton) rootView.findViewById(R.id.ibSecond);
        thirdButton = (AppCompatImageButton) rootView.findViewById(R.id.ibThird);
        fourthButton = (AppCompatImageButton) rootView.findViewById(R.id.ibFourth);
        fifthButton = (AppCompatImageButton) rootView.findViewById(R.id.ibFifth);
        sixthButton = (AppCompatImageButton) rootView.findViewById(R.id.ibSixth);
        seventhButton = (AppCompatImageButton) rootView.findViewById(R.id.ibSeventh);
        eighthButton = (AppCompatImageButton) rootView.findViewById(R.id.ibEighth);
        ninthButton = (AppCompatImageButton) rootView.findViewById(R.id.ibNinth);
        if (gridSize == 4)
        {
            findRow2Views();
        }
        if (gridSize == 5)
        {
            findRow2Views();
            findRow3Views();
        }
    }

    public void findRow2Views()
    {
        tenthButton = (AppCompatImageButton) rootView.findViewById(R.id.ibTenth);
        eleventhButton = (AppCompatImageButton) rootView.findViewById(R.id.ibEleventh);
        twelfthButton = (AppCompatImageButton) rootView.findViewById(R.id.ibTwelvth);
        thirteenthButton = (AppCompatImageButton) rootView.findViewById(R.id.ibThirtinth);
        fourteenthButton = (AppCompatImageButton) rootView.findViewById(R.id.ibFourtinth);
        fifteenthButton = (AppCompatImageButton) rootView.findViewById(R.id.ibFiftinth);
        sixteenthButton = (AppCompatImageButton) rootView.findViewById(R.id.ibSixtinth);
    }

    public void findRow3Views()
    {
        seventeenthButton = (AppCompatImageButton) rootView.findViewById(R.id.ibSeventinth);
        eighteenthButton = (AppCompatImageButton) rootView.findViewById(R.id.ibEightinth);
        nineteenthButton = (AppCompatImageButton) rootView.findViewById(R.id.ibNintinth);
        twentiethButton = (AppCompatImageButton) rootView.findViewById(R.id.ibTwentith);
        twentyFirstButton = (AppCompatImageButton) rootView.findViewById(R.id.ibTwentyFirst);
        twentySecondButton = (AppCompatImageButton) rootView.findViewById(R.id.ibTwentySecond);
        twentyThirdButton = (AppCompatImageButton) rootView.findViewById(R.id.ibTwentyThird);
        twentyFourthButton = (AppCompatImageButton) rootView.findViewById(R.id.ibTwentyFourth);
        twentyFifthButton = (AppCompatImageButton) rootView.findViewById(R.id.ibTwentyFifth);
    }

    /**
     * Gives home slot k the image at index k-1 of imageResources. If the list is too short, is
     * null or memory runs out, the fragment state is cleared, resources are released and the
     * activity is finished.
     */
    public void setImageResourceButtonsInit()
    {
        try
        {
            Log.i(logTag, "setImageResourceForButtons");
            firstButton.setImageResource(imageResources.get(0));
            secondButton.setImageResource(imageResources.get(1));
            thirdButton.setImageResource(imageResources.get(2));
            fourthButton.setImageResource(imageResources.get(3));
            fifthButton.setImageResource(imageResources.get(4));
            sixthButton.setImageResource(imageResources.get(5));
            seventhButton.setImageResource(imageResources.get(6));
            eighthButton.setImageResource(imageResources.get(7));
            ninthButton.setImageResource(imageResources.get(8));
            if (gridSize == 4)
            {
                setRow2ImageResourcesInit();
            } else if (gridSize == 5)
            {
                setRow2ImageResourcesInit();
                setRow3ImageResourcesInit();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            clearFragmentState();
            releaseResources();
            getActivity().finish();
        } catch (OutOfMemoryError e)
        {
            e.printStackTrace();
            clearFragmentState();
            releaseResources();
            getActivity().finish();
        }
    }

    /**
     * Indices 9-15 go to buttons 10-16.
     */
    public void setRow2ImageResourcesInit()
    {
        tenthButton.setImageResource(imageResources.get(9));
        eleventhButton.setImageResource(imageResources.get(10));
        twelfthButton.setImageResource(imageResources.get(11));
        thirteenthButton.setImageResource(imageResources.get(12));
        fourteenthButton.setImageResource(imageResources.get(13));
        fifteenthButton.setImageResource(imageResources.get(14));
        sixteenthButton.setImageResource(imageResources.get(15));
    }

    /**
     * Indices 16-24 go to buttons 17-25.
     */
    public void setRow3ImageResourcesInit()
    {
        seventeenthButton.setImageResource(imageResources.get(16));
        eighteenthButton.setImageResource(imageResources.get(17));
        nineteenthButton.setImageResource(imageResources.get(18));
        twentiethButton.setImageResource(imageResources.get(19));
        twentyFirstButton.setImageResource(imageResources.get(20));
        twentySecondButton.setImageResource(imageResources.get(21));
        twentyThirdButton.setImageResource(imageResources.get(22));
        twentyFourthButton.setImageResource(imageResources.get(23));
        twentyFifthButton.setImageResource(imageResources.get(24));
    }

    /**
     * Gives every button the image of the button currently placed at its position
     */
    public void applyImagesOfCurrentPositions()
    {
        // Every drawable is gathered before any is set, so each image is read before another
        // assignment can overwrite it. Afterwards home slot k shows the drawable that was on the
        // button whose current position was k.
        Log.i(logTag, "applyImagesOfCurrentPositions");
        ArrayList<Drawable> drawableList = new ArrayList<Drawable>();
        if (gridSize == 3)
        {
            collectRow1Drawables(drawableList);
            setRow1Images(drawableList);
        } else if (gridSize == 4)
        {
            collectRow1Drawables(drawableList);
            collectRow2Drawables(drawableList);
            setRow1Images(drawableList);
            setRow2Images(drawableList);
        } else if (gridSize == 5)
        {
            collectRow1Drawables(drawableList);
            collectRow2Drawables(drawableList);
            collectRow3Drawables(drawableList);
            setRow1Images(drawableList);
            setRow2Images(drawableList);
            setRow3Images(drawableList);
        }
    }

    /**
     * Always colours the grid first. Help starts at once when showcases are off and the help
     * preference is true. Otherwise the request waits in helpPending while the after-help showcase
     * is shown.
     */
    public void onHelpRequested()
    {
        showCorrectness(true);
        if (!((BrainTrainPlayActivity) getActivity()).showShowcaseViews && preferences.getBoolean(getResources().getString(R.string.showcase_view_help_key)))
        {
            startHelpFlow();
        } else
        {
            helpPending = true;
            showAfterHelpShowcase();
        }
    }

    /**
     * Ends a drag in progress by sending only the simulated release to the touched view. The
     * dragged button returns to that view's slot without a swap or a sound.
     */
    public void cancelTouch()
    {
        if (touchedView != null)
        {
            simulateTouch(touchedView, false);
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // setRetainInstance(true) keeps this object, with its tags, lists and executors, across
        // configuration changes; only the view is recreated.
        super.onCreate(bundle);
        Log.i(logTag, "onCreate");
        setRetainInstance(true);
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle)
    {
        // Any size other than 3, 4 or 5 clears and releases everything, finishes the activity and
        // returns no view.
        Log.i(logTag, "onCreateView--->" + gridSize);
        if (gridSize == 3)
        {
            rootView = inflater.inflate(R.layout.fragment_brain_train_3x3, null);
        } else if (gridSize == 4)
        {
            rootView = inflater.inflate(R.layout.fragment_brain_train_4x4, null);
        } else
        {
            if (gridSize != 5)
            {
                if (getActivity() != null)
                {
                    clearFragmentState();
                    releaseResources();
                    getActivity().finish();
                }
                return null;
            }
            rootView = inflater.inflate(R.layout.fragment_brain_train_5x5, null);
        }
        // A retained non-empty numberList is kept so that restoreLevel can rebuild the same
        // arrangement; otherwise an empty list waits for the shuffle.
        if (numberList == null || numberList.isEmpty())
        {
            numberList = new ArrayList<Integer>();
        }
        // initFragmentState must come first because it creates the loadTask executed on the next
        // line.
        initFragmentState();
        loadTask.execute();
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        // Clears the static instance, the image list and all queued work when the fragment itself
        // is destroyed.
        super.onDestroy();
        Log.i(logTag, "onDestroy");
        clearFragmentState();
    }

    @Override
    public void onDetach()
    {
        // Releases views, the finishing thread, the dialog and the load task when the fragment
        // detaches.
        super.onDetach();
        Log.i(logTag, "onDetach");
        releaseResources();
    }

    @Override
    public void onPause()
    {
        // Drops any drag, saves progress and stops timers, then releases the tick sound and marks
        // PAUSED. Saving must come before the mark, because saveProgressState acts only while
        // still RESUMED.
        super.onPause();
        Log.i(logTag, "onPause");
        touchedView = null;
        saveProgressState();
        stopTickSound();
        applicationState = ApplicationState.APPLICATION_STATE_PAUSED;
    }

    @Override
    public void onResume()
    {
        Log.i(logTag, "onResume");
        super.onResume();
        // On API 15 and lower, the game resumes only when the activity has set pendingResume,
        // which is then cleared; newer versions always resume.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        {
            if (((BrainTrainPlayActivity) getActivity()).pendingResume)
            {
                resumeGame();
                ((BrainTrainPlayActivity) getActivity()).pendingResume = false;
            }
        } else
        {
            resumeGame();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        // Saves as onPause does. Marking SAVED afterwards keeps a later onPause from saving again.
        super.onSaveInstanceState(bundle);
        Log.i(logTag, "onSaveInstanceState");
        saveProgressState();
        applicationState = ApplicationState.APPLICATION_INSTANCE_STATE_SAVED;
    }
}
