/*
 * Routes every touch on the camera preview: it feeds the pinch detector, lets an active round or
 * line tilt-shift overlay move or resize itself, and then sorts a finished gesture into a vertical
 * swipe, a horizontal swipe, a drag or a tap. Overlay geometry lives in the host's
 * RoundViewAnimator or LineViewAnimator and is copied, normalized, into the GLRender when the
 * finger lifts. Swipes act on the CameraPreviewActivity reached through the host's state listener,
 * and taps act on the one reached through its event handler. The up event measures against the
 * downX/downY the host recorded at touch-down, so a down must come before the up it is compared
 * with. A single-pointer event that reaches the end returns false, which lets the view's own click
 * and long-click handling run.
 */
package app.camera.preview2;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.FilterAdapter;
import com.s.camera.v2.R;

import app.camera.preview.CameraController;
import app.camera.preview.callbacks.PreviewEventHolder;
import app.camera.preview.callbacks.PreviewStateHolder;
import app.camera.core.main.filter.names.FilterNames;
import app.ui.common.LineViewAnimator;
import app.ui.common.RoundViewAnimator;
import app.ui.common.TextFormatter;

import java.util.Objects;

/**
 * Holds no state of its own: every coordinate, flag and animator it reads or writes belongs to the
 * shared CameraManager host, so the click listeners and the host see the same values.
 */
public class PreviewTouchListener implements View.OnTouchListener {
    public final CameraManager host;

    public PreviewTouchListener(CameraManager cameraController) {
        this.host = cameraController;
    }

    /**
     * Returns true to consume the event. It returns false only for a single-pointer event that
     * gets past the swipe and tap-slop checks, or that is not an up event while handled is false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // stays true unless a tilt-shift overlay consumed the event
        boolean handled = true;
        CameraManager cameraController4 = this.host;
        ScaleGestureDetector scaleGestureDetector = cameraController4.scaleDetector;
        // The scale detector sees every event before any overlay logic runs, so the isInProgress
        // checks further down, and in the click listeners, already include this event.
        if (scaleGestureDetector != null) {
            scaleGestureDetector.onTouchEvent(event);
        }
        CameraPreviewActivity mainfragment = this.host.activity;
        if (mainfragment != null) {
            // The round overlay wins when both modes report on, and neither overlay is edited
            // while recording or while beauty is enabled.
            if (mainfragment.isTiltShiftOn()) {
                if (!mainfragment.isRecording && !mainfragment.isBeautyEnabled()) {
                    RoundViewAnimator mTiltShiftManager = this.host.roundAnimator;
                    //滑动点
                    int action2 = event.getActionMasked();
                    // ACTION_DOWN (0) anchors circlePoint for the drag math. With one finger, a
                    // non-zero touchZone starts a resize and lastZone keeps which of the four
                    // diagonal offsets below to use.
                    if (action2 == 0) {
                        mTiltShiftManager.circlePoint.x = event.getX();
                        mTiltShiftManager.circlePoint.y = event.getY();
                        if (event.getPointerCount() == 1) {
                            mTiltShiftManager.running = false;
                            // lastTime starts the 100 ms wait that a plain drag must pass before
                            // it moves the circle.
                            mTiltShiftManager.lastTime = System.currentTimeMillis();
                            if (mTiltShiftManager.touchZone(event) != 0) {
                                mTiltShiftManager.needsClipReset = true;
                                mTiltShiftManager.lastZone = mTiltShiftManager.touchZone(event);
                                mTiltShiftManager.lastX = event.getX();
                                mTiltShiftManager.lastY = event.getY();
                            }
                        }
                    } else if (action2 == 1) {
                        // ACTION_UP (1) always ends a resize, whatever happened during the move.
                        if (mTiltShiftManager.needsClipReset) {
                            mTiltShiftManager.needsClipReset = false;
                        }
                        if (event.getPointerCount() == 1) {
                            // When running is still false no drag happened, so the tap moves the
                            // circle center to the finger and fades in with pendingAction 4. After
                            // a drag with the circle VISIBLE (0), it fades with pendingAction 1
                            // and sets handled to false, which skips the swipe logic but still
                            // lets the renderer sync below run.
                            if (!mTiltShiftManager.running) {
                                mTiltShiftManager.sourcePoint.x = event.getX();
                                mTiltShiftManager.sourcePoint.y = event.getY();
                                View view = mTiltShiftManager.roundView;
                                Animation animation = mTiltShiftManager.alphaIn;
                                mTiltShiftManager.pendingAction = 4;
                                view.startAnimation(animation);
                            } else if (mTiltShiftManager.roundView.getVisibility() == 0) {
                                View view2 = mTiltShiftManager.roundView;
                                Animation animation2 = mTiltShiftManager.photoAlphaIn;
                                mTiltShiftManager.pendingAction = 1;
                                view2.startAnimation(animation2);
                                mTiltShiftManager.updateCenter();
                                handled = false;
                            }
                        }
                    } else if (action2 == 2) {
                        // ACTION_MOVE (2). A circlePoint of (-1, -1) is the marker left by a
                        // pointer going up, and moves are ignored until the next down replaces it.
                        if (mTiltShiftManager.circlePoint.x != -1.0f || mTiltShiftManager.circlePoint.y != -1.0f) {
                            if (event.getPointerCount() == 1) {
                                mTiltShiftManager.dragPoint.x = event.getX();
                                mTiltShiftManager.dragPoint.y = event.getY();
                                // Resize path, taken only when the down landed in a touch zone.
                                if (mTiltShiftManager.needsClipReset) {
                                    if (!mTiltShiftManager.running) {
                                        mTiltShiftManager.running = true;
                                        View view3 = mTiltShiftManager.roundView;
                                        Animation animation3 = mTiltShiftManager.photoAlphaIn;
                                        mTiltShiftManager.pendingAction = 2;
                                        view3.startAnimation(animation3);
                                    }
                                    float scaleTouchX = mTiltShiftManager.sourcePoint.x;
                                    float scaleTouchY = mTiltShiftManager.sourcePoint.y;
                                    int i2 = mTiltShiftManager.lastZone;
                                    // Places the grabbed handle relative to the center. For
                                    // example, with sourcePoint (500, 500), radius 100 and zone 4,
                                    // the handle is at (600, 600); zone 1 would give (400, 400).
                                    if (i2 == 1) {
                                        scaleTouchX -= mTiltShiftManager.radius;
                                        scaleTouchY -= mTiltShiftManager.radius;
                                    } else if (i2 == 2) {
                                        scaleTouchX += mTiltShiftManager.radius;
                                        scaleTouchY -= mTiltShiftManager.radius;
                                    } else if (i2 == 3) {
                                        scaleTouchX -= mTiltShiftManager.radius;
                                        scaleTouchY += mTiltShiftManager.radius;
                                    } else if (i2 == 4) {
                                        scaleTouchX += mTiltShiftManager.radius;
                                        scaleTouchY += mTiltShiftManager.radius;
                                    }
                                    // moveX/moveY is the finger travel since the previous move.
                                    // oldX/oldY is the handle's offset from the center, and
                                    // newX/newY is that offset after the travel is added.
                                    float moveX = mTiltShiftManager.dragPoint.x - mTiltShiftManager.lastX;
                                    float moveY = mTiltShiftManager.dragPoint.y - mTiltShiftManager.lastY;
                                    float oldX = scaleTouchX - mTiltShiftManager.sourcePoint.x;
                                    float oldY = scaleTouchY - mTiltShiftManager.sourcePoint.y;
                                    float newX = moveX + scaleTouchX - mTiltShiftManager.sourcePoint.x;
                                    float newY = moveY + scaleTouchY - mTiltShiftManager.sourcePoint.y;
                                    // The radius is scaled by the ratio of the two handle
                                    // distances. Continuing the example, old (100, 100) has length
                                    // 141.4, and a move of (10, 10) gives (110, 110) with length
                                    // 155.6, so the ratio is 1.1 and the radius becomes 110.
                                    float previous = (float) Math.sqrt(oldY * oldY + oldX * oldX);
                                    float current = (float) Math.sqrt(newY * newY + newX * newX) / previous;
                                    mTiltShiftManager.radius *= current;
                                    // Floors the radius at 40 px. This also keeps the next
                                    // previous distance above zero for the division.
                                    mTiltShiftManager.radius = Math.max(mTiltShiftManager.radius, 40.0f);
                                    mTiltShiftManager.updateCenter();
                                    mTiltShiftManager.lastX = mTiltShiftManager.dragPoint.x;
                                    mTiltShiftManager.lastY = mTiltShiftManager.dragPoint.y;
                                    handled = false;
                                } else {
                                    //移动点
                                    if (Math.abs(mTiltShiftManager.dragPoint.x - mTiltShiftManager.circlePoint.x) > 1.0E-8d && Math.abs(mTiltShiftManager.dragPoint.y - mTiltShiftManager.circlePoint.y) > 1.0E-8d && System.currentTimeMillis() - mTiltShiftManager.lastTime > 100) {
                                        // Reached only when both axes changed since the last
                                        // anchor and more than 100 ms have passed since down, so a
                                        // quick tap does not nudge the circle.
                                        if (!mTiltShiftManager.running) {
                                            mTiltShiftManager.running = true;
                                            if (mTiltShiftManager.roundView.getVisibility() == 0) {
                                                View view4 = mTiltShiftManager.roundView;
                                                Animation animation4 = mTiltShiftManager.photoAlphaIn;
                                                mTiltShiftManager.pendingAction = 2;
                                                view4.startAnimation(animation4);
                                            }
                                        }
                                        if (mTiltShiftManager.roundView.getVisibility() == 0) {
                                            // Shifts the center by the finger travel since
                                            // circlePoint, then moves circlePoint to the finger so
                                            // each move adds only its own delta. For example,
                                            // circlePoint (300, 300) and dragPoint (310, 295) move
                                            // the center by (+10, -5).
                                            mTiltShiftManager.sourcePoint.x = (mTiltShiftManager.dragPoint.x - mTiltShiftManager.circlePoint.x) + mTiltShiftManager.sourcePoint.x;
                                            mTiltShiftManager.sourcePoint.y = (mTiltShiftManager.dragPoint.y - mTiltShiftManager.circlePoint.y) + mTiltShiftManager.sourcePoint.y;
                                            mTiltShiftManager.circlePoint.x = mTiltShiftManager.dragPoint.x;
                                            mTiltShiftManager.circlePoint.y = mTiltShiftManager.dragPoint.y;
                                            mTiltShiftManager.updateCenter();
                                            handled = false;
                                        }
                                    }
                                }
                            }
                        } else {
                            // With more than one pointer the circle does not move. The anchor just
                            // follows the event, so the delta starts from here when one finger
                            // remains.
                            mTiltShiftManager.circlePoint.x = event.getX();
                            mTiltShiftManager.circlePoint.y = event.getY();
                        }
                    } else if (action2 == 6) {
                        // ACTION_POINTER_UP (6) sets the (-1, -1) marker, so moves after a finger
                        // leaves are ignored until a new down.
                        mTiltShiftManager.circlePoint.x = -1.0f;
                        mTiltShiftManager.circlePoint.y = -1.0f;
                    }
                }
            } else if (this.host.activity.isTiltLineShiftOn()) {
                CameraPreviewActivity lineActivity = this.host.activity;
                if (!lineActivity.isRecording && !lineActivity.isBeautyEnabled()) {
                    LineViewAnimator mTiltLineShiftManager = this.host.lineAnimator;
                    //滑动点
                    int action3 = event.getActionMasked();
                    if (action3 == 0) {
                        // sourcePoint anchors the move branch. downX and lineColor keep the down
                        // position for the 20 px tap test on up, and lastTouchY is the reference
                        // for resizing.
                        mTiltLineShiftManager.sourcePoint.x = event.getX();
                        mTiltLineShiftManager.sourcePoint.y = event.getY();
                        if (event.getPointerCount() == 1) {
                            mTiltLineShiftManager.downX = event.getX();
                            mTiltLineShiftManager.lineColor = event.getY();
                            mTiltLineShiftManager.running = false;
                            if (mTiltLineShiftManager.touchZone(event) != 0) {
                                mTiltLineShiftManager.needsClipReset = true;
                                mTiltLineShiftManager.lastZone = mTiltLineShiftManager.touchZone(event);
                                mTiltLineShiftManager.lastTouchY = event.getY();
                            }
                        }
                    } else if (action3 == 1) {
                        if (mTiltLineShiftManager.needsClipReset) {
                            mTiltLineShiftManager.needsClipReset = false;
                        }
                        if (event.getPointerCount() == 1) {
                            float f = event.getX();
                            float f2 = event.getY();
                            // Total travel from down to up on each axis, used to tell a tap from a
                            // drag.
                            float f3 = Math.abs(f - mTiltLineShiftManager.downX);
                            float st = Math.abs(f2 - mTiltLineShiftManager.lineColor);
                            // If no drag ran, the line just fades in with pendingAction 1. A drag
                            // of 20 px or more on either axis only sets handled to false. A
                            // smaller travel after a drag counts as a tap and moves the band
                            // there.
                            if (!mTiltLineShiftManager.running) {
                                View view5 = mTiltLineShiftManager.lineView;
                                Animation animation5 = mTiltLineShiftManager.alphaInLine;
                                mTiltLineShiftManager.pendingAction = 1;
                                view5.startAnimation(animation5);
                            } else if (f3 >= 20.0f || st >= 20.0f) {
                                handled = false;
                            } else {
                                mTiltLineShiftManager.dragPoint.x = f;
                                // Puts the band center half a spacing below the tap. For example,
                                // a tap at y 700 with spacing 400 gives a center y of 900.
                                mTiltLineShiftManager.dragPoint.y = f2 + (mTiltLineShiftManager.lineSpacing / 2.0f);
                                View view6 = mTiltLineShiftManager.lineView;
                                Animation animation6 = mTiltLineShiftManager.alphaInLine;
                                mTiltLineShiftManager.pendingAction = 1;
                                view6.startAnimation(animation6);
                                mTiltLineShiftManager.updateCenter();
                            }
                        }
                    } else if (action3 == 2) {
                        // The (-1, -1) sourcePoint is the pointer-up marker, as in round mode.
                        if (mTiltLineShiftManager.sourcePoint.x != -1.0f || mTiltLineShiftManager.sourcePoint.y != -1.0f) {
                            if (event.getPointerCount() == 1) {
                                mTiltLineShiftManager.linePoint.x = event.getX();
                                mTiltLineShiftManager.linePoint.y = event.getY();
                                if (mTiltLineShiftManager.needsClipReset) {
                                    if (!mTiltLineShiftManager.running) {
                                        mTiltLineShiftManager.running = true;
                                        View view7 = mTiltLineShiftManager.lineView;
                                        Animation animation7 = mTiltLineShiftManager.lineFadeIn;
                                        mTiltLineShiftManager.pendingAction = 2;
                                        view7.startAnimation(animation7);
                                    }
                                    // Zone 1 takes the edge half a spacing above the center and
                                    // zone 2 half a spacing below. movedEdge is that edge shifted
                                    // by the finger travel since lastTouchY.
                                    float midY = mTiltLineShiftManager.dragPoint.y;
                                    float currentEdge = mTiltLineShiftManager.dragPoint.y;
                                    int i4 = mTiltLineShiftManager.lastZone;
                                    if (i4 == 1) {
                                        currentEdge -= mTiltLineShiftManager.lineSpacing / 2.0f;
                                    } else if (i4 == 2) {
                                        currentEdge += mTiltLineShiftManager.lineSpacing / 2.0f;
                                    }
                                    float movedEdge = mTiltLineShiftManager.linePoint.y - mTiltLineShiftManager.lastTouchY + currentEdge;
                                    float previous2 = currentEdge - midY;
                                    float distCur = movedEdge - midY;
                                    // distPrev is half the change in edge offset, and velocity is
                                    // its absolute value. For example, center 800, spacing 400 and
                                    // zone 2 give an edge at 1000 (offset 200). A 30 px move makes
                                    // the offset 230, so velocity is 15.
                                    float distPrev = (distCur - previous2) / 2.0f;
                                    float velocity = (float) Math.sqrt((double) (distPrev * distPrev));
                                    // The spacing grows by twice the velocity when the edge moved
                                    // away from the center and shrinks when it moved closer. In
                                    // the example, 400 becomes 430. An equal distance leaves it
                                    // unchanged.
                                    if (Math.sqrt((double) (distCur * distCur)) > Math.sqrt((double) (previous2 * previous2))) {
                                        mTiltLineShiftManager.lineSpacing += velocity * 2.0f;
                                    } else if (Math.sqrt((double) (distCur * distCur)) < Math.sqrt((double) (previous2 * previous2))) {
                                        mTiltLineShiftManager.lineSpacing -= velocity * 2.0f;
                                    }
                                    // Clamps the spacing to 20–60% of screenHeight. For example,
                                    // with screenHeight 2000 the range is 400 to 1200.
                                    mTiltLineShiftManager.lineSpacing = Math.max(mTiltLineShiftManager.lineSpacing, mTiltLineShiftManager.screenHeight * 0.2f);
                                    mTiltLineShiftManager.lineSpacing = Math.min(mTiltLineShiftManager.lineSpacing, mTiltLineShiftManager.screenHeight * 0.6f);
                                    mTiltLineShiftManager.updateCenter();
                                    mTiltLineShiftManager.lastTouchY = mTiltLineShiftManager.linePoint.y;
                                    handled = false;
                                } else {
                                    //移动点
                                    if (Math.abs(mTiltLineShiftManager.linePoint.y - mTiltLineShiftManager.dragPoint.y) > 5.0f) {
                                        // Reached when the finger is more than 5 px vertically
                                        // from the band center. The line fades in with
                                        // pendingAction 2 only on the first such move.
                                        if (!mTiltLineShiftManager.running) {
                                            mTiltLineShiftManager.running = true;
                                            View view8 = mTiltLineShiftManager.lineView;
                                            Animation animation8 = mTiltLineShiftManager.alphaInLine;
                                            mTiltLineShiftManager.pendingAction = 2;
                                            view8.startAnimation(animation8);
                                        }
                                        mTiltLineShiftManager.linePoint.x = event.getX();
                                        mTiltLineShiftManager.linePoint.y = event.getY();
                                        // Moves the band center by the travel since sourcePoint,
                                        // then re-anchors sourcePoint, so each move adds only its
                                        // own delta.
                                        mTiltLineShiftManager.dragPoint.x = (mTiltLineShiftManager.linePoint.x - mTiltLineShiftManager.sourcePoint.x) + mTiltLineShiftManager.dragPoint.x;
                                        mTiltLineShiftManager.dragPoint.y = (mTiltLineShiftManager.linePoint.y - mTiltLineShiftManager.sourcePoint.y) + mTiltLineShiftManager.dragPoint.y;
                                        mTiltLineShiftManager.sourcePoint.x = mTiltLineShiftManager.linePoint.x;
                                        mTiltLineShiftManager.sourcePoint.y = mTiltLineShiftManager.linePoint.y;
                                        mTiltLineShiftManager.updateCenter();
                                        handled = false;
                                    }
                                }
                            }
                        } else {
                            // With more than one pointer only the anchor follows the event, so the
                            // band does not jump when one finger remains.
                            mTiltLineShiftManager.sourcePoint.x = event.getX();
                            mTiltLineShiftManager.sourcePoint.y = event.getY();
                        }
                    } else if (action3 == 6) {
                        // Sets the marker so moves are ignored until a new down.
                        mTiltLineShiftManager.sourcePoint.x = -1.0f;
                        mTiltLineShiftManager.sourcePoint.y = -1.0f;
                    }
                }
            }
        }
        // Gesture classification runs only when no overlay consumed the event. Otherwise control
        // goes straight to the tap section.
        if (handled) {
            // Any event other than ACTION_UP is consumed here and only updates the start point
            // that the up event is measured against.
            if (event.getAction() != 1) {
                if (event.getAction() == 0 && event.getPointerCount() == 1 && event.getAction() == 0) {
                    this.host.downX = event.getX();
                    this.host.downY = event.getY();
                }
                CameraManager cameraController = this.host;
                // While touchPending is set, the start point follows every event, so the up event
                // measures only the last step.
                if (cameraController.touchPending) {
                    cameraController.downX = event.getX();
                    this.host.downY = event.getY();
                }
                return true;
            }
            float upX = event.getX();
            float upY = event.getY();
            CameraManager cameraController2 = this.host;
            float dx = upX - cameraController2.downX;
            float dy = upY - cameraController2.downY;
            float distanceSquared = dy * dy + dx * dx;
            // All thresholds scale with screen density from 31 dp, plus 0.5 px. For example, at
            // density 2.0 the unit is 62, so the tap slop is 62.5 px, a vertical swipe needs more
            // than 248.5 px and a horizontal one more than 186.5 px.
            float unit = CameraApplication.instance.getResources().getDisplayMetrics().density * 31.0f;
            float tapSlop = unit + 0.5f;
            float verticalSwipe = 4.0f * unit + 0.5f;
            float horizontalSwipe = unit * 3.0f + 0.5f;
            // Vertical swipes are checked first, so a diagonal gesture past the vertical threshold
            // never counts as horizontal. A positive dy means the finger moved down the screen.
            if (dy > 0.0f) {
                if (dy > verticalSwipe) {
                    if (this.host.stateListener != null) {
                        PreviewStateHolder stateHolder = (PreviewStateHolder) this.host.stateListener;
                        // Pending UI is cleared on every qualifying swipe. The mode switch itself
                        // also needs deferClicks off, swipeLocked off and verticalSwipeEnabled on.
                        Objects.requireNonNull(stateHolder.activity);
                        stateHolder.activity.clearPendingUi();
                        if (!CameraManager.deferClicks) {
                            CameraPreviewActivity activity = stateHolder.activity;
                            if (!activity.swipeLocked) {
                                // Any exception or error from the mode switch is swallowed, and
                                // the swipe is still consumed.
                                try {
                                    if (CameraPreviewActivity.verticalSwipeEnabled) {
                                        CameraPreviewActivity.switchModeBySwipe(activity, 2);
                                    }
                                } catch (Exception | Error ignored) {
                                }
                            }
                        }
                    }
                    return true;
                }
            } else if (-dy > verticalSwipe) {
                if (this.host.stateListener != null) {
                    PreviewStateHolder stateHolder = (PreviewStateHolder) this.host.stateListener;
                    Objects.requireNonNull(stateHolder.activity);
                    stateHolder.activity.clearPendingUi();
                    if (!CameraManager.deferClicks) {
                        CameraPreviewActivity activity = stateHolder.activity;
                        if (!activity.swipeLocked) {
                            try {
                                if (CameraPreviewActivity.verticalSwipeEnabled) {
                                    CameraPreviewActivity.switchModeBySwipe(activity, 1);
                                }
                            } catch (Exception | Error ignored) {
                            }
                        }
                    }
                }
                return true;
            }
            // Reached only when the vertical travel stayed within its threshold. A positive dx is
            // a rightward swipe.
            if (dx > 0.0f) {
                if (dx > horizontalSwipe) {
                    if (this.host.stateListener != null) {
                        PreviewStateHolder stateHolder = (PreviewStateHolder) this.host.stateListener;
                        CameraPreviewActivity activity = stateHolder.activity;
                        // The filter list is stepped only while isRecording is true and the list
                        // is VISIBLE. Otherwise a rightward swipe only hides the options panel
                        // when recording.
                        if (activity.isRecording && activity.filterRecyclerView.getVisibility() == 0) {
                            CameraPreviewActivity filterActivity = stateHolder.activity;
                            int current = filterActivity.filterAdapter.highlightIndex;
                            int position;
                            // Steps the highlight down by one. For example, index 5 becomes 4 and
                            // the filter UI stays shown. Index 1 becomes 0, which clears
                            // filterApplied and hides the title and strength bar. Index 0 returns
                            // without any change.
                            if (current > 1) {
                                filterActivity.filterApplied = true;
                                filterActivity.filterTitleView.setVisibility(0);
                                stateHolder.activity.filterTipView.setVisibility(4);
                                stateHolder.activity.filterButton.setImageResource(R.drawable.selector_filter_slt);
                                stateHolder.activity.filterStrengthBar.setVisibility(0);
                                position = current - 1;
                            } else {
                                if (current != 1) {
                                    return true;
                                }
                                filterActivity.filterApplied = false;
                                filterActivity.filterTitleView.setVisibility(4);
                                stateHolder.activity.filterButton.setImageResource(R.drawable.selector_filter);
                                stateHolder.activity.filterStrengthBar.setVisibility(4);
                                position = 0;
                            }
                            // The adapter highlight, the renderer's filter, the list scroll
                            // position and the shown name all come from the same position.
                            // FilterType.values()[position] needs the position to be inside the
                            // enum.
                            FilterAdapter adapter = stateHolder.activity.filterAdapter;
                            adapter.highlightIndex = position;
                            adapter.notifyDataSetChanged();
                            stateHolder.activity.glRender.setFilterType(FilterType.values()[position]);
                            stateHolder.activity.filterRecyclerView.smoothScrollToPosition(position);
                            stateHolder.activity.showFilterName(FilterNames.getDisplayName(FilterType.values()[position]));
                            stateHolder.activity.refreshFilterUi();
                        } else {
                            CameraPreviewActivity panelActivity = stateHolder.activity;
                            if (panelActivity.isRecording) {
                                panelActivity.hideOptionsPanel();
                            }
                        }
                    }
                    return true;
                }
            } else if (-dx > horizontalSwipe) {
                if (this.host.stateListener != null) {
                    PreviewStateHolder stateHolder = (PreviewStateHolder) this.host.stateListener;
                    CameraPreviewActivity activity = stateHolder.activity;
                    if (activity.isRecording && activity.filterRecyclerView.getVisibility() == 0) {
                        int current = stateHolder.activity.filterAdapter.highlightIndex;
                        int position;
                        // Steps the highlight up by one. For example, index 10 becomes 11. Index
                        // 203 becomes 204 with the title hidden, and any higher index returns
                        // without any change.
                        if (current < 203) {
                            position = current + 1;
                            CameraPreviewActivity filterActivity = stateHolder.activity;
                            filterActivity.filterApplied = true;
                            filterActivity.filterTitleView.setVisibility(0);
                            stateHolder.activity.filterTipView.setVisibility(4);
                            stateHolder.activity.filterButton.setImageResource(R.drawable.selector_filter_slt);
                        } else {
                            if (current != 203) {
                                return true;
                            }
                            position = 204;
                            CameraPreviewActivity filterActivity = stateHolder.activity;
                            filterActivity.filterApplied = true;
                            filterActivity.filterTitleView.setVisibility(4);
                            stateHolder.activity.filterButton.setImageResource(R.drawable.selector_filter_slt);
                        }
                        FilterAdapter adapter = stateHolder.activity.filterAdapter;
                        adapter.highlightIndex = position;
                        adapter.notifyDataSetChanged();
                        stateHolder.activity.glRender.setFilterType(FilterType.values()[position]);
                        stateHolder.activity.showFilterName(FilterNames.getDisplayName(FilterType.values()[position]));
                        stateHolder.activity.filterRecyclerView.smoothScrollToPosition(position);
                        stateHolder.activity.refreshFilterUi();
                        // The strength bar is shown on both paths of the leftward step.
                        stateHolder.activity.filterStrengthBar.setVisibility(0);
                    } else {
                        CameraPreviewActivity panelActivity = stateHolder.activity;
                        // Outside the filter list, a leftward swipe opens the mode selection
                        // views. This needs recording and pro mode off, a VISIBLE switch button
                        // and modeLocked off.
                        if (!panelActivity.isRecording && !panelActivity.isProModeOn()) {
                            ImageButton button = stateHolder.activity.switchModeButton;
                            if (button != null && button.getVisibility() == 0) {
                                CameraPreviewActivity modeActivity = stateHolder.activity;
                                if (!modeActivity.modeLocked) {
                                    modeActivity.modeListView.setVisibility(0);
                                    CameraPreviewActivity.updateModeViews(stateHolder.activity);
                                    stateHolder.activity.captureBar.setVisibility(4);
                                    stateHolder.activity.modeSelectBar.setVisibility(0);
                                    CameraPreviewActivity.updateModeButtons(stateHolder.activity);
                                    stateHolder.activity.settingsBar.setVisibility(4);
                                    CameraPreviewActivity tipActivity = stateHolder.activity;
                                    // When the filter tip is due it is shown and the title hidden.
                                    // Otherwise the title is hidden only if a filter is applied.
                                    if (tipActivity.showFilterTip) {
                                        tipActivity.filterTipView.setVisibility(0);
                                        stateHolder.activity.filterTitleView.setVisibility(4);
                                    } else if (tipActivity.filterApplied) {
                                        tipActivity.filterTitleView.setVisibility(4);
                                    }
                                }
                            }
                        }
                    }
                }
                return true;
            }
            // An up event that moved beyond the tap slop, but not far enough to be a swipe, is
            // consumed with no action.
            if (distanceSquared > tapSlop * tapSlop) {
                return true;
            }
        }
        // Tap section. It is reached by a short up event, or by any event once an overlay has set
        // handled to false.
        CameraManager cameraController3 = this.host;
        if (cameraController3.touchPending) {
            cameraController3.touchPending = false;
        }
        if (this.host.scaleDetector != null && !this.host.scaleDetector.isInProgress()) {
            CameraManager cameraController5 = this.host;
            // Acts only on ACTION_UP outside a pinch, and only when an event handler is set, since
            // the tap actions below go through it.
            if (cameraController5.eventHandler != null && event.getAction() == 1) {
                CameraPreviewActivity activity = this.host.activity;
                if (activity != null) {
                    // Copies the overlay into the renderer as fractions of the view, with y
                    // measured from the bottom. For example, center (540, 960) and radius 216 in a
                    // 1080×1920 view give center (0.5, 0.5) and radius 0.2. The radius is divided
                    // by the width.
                    if (activity.isTiltShiftOn()) {
                        RoundViewAnimator roundAnimator = this.host.roundAnimator;
                        float centerX = roundAnimator.sourcePoint.x;
                        float centerY = roundAnimator.sourcePoint.y;
                        float radius = roundAnimator.radius;
                        GLRender render = this.host.render;
                        float viewWidth = render.viewWidth;
                        float normalizedRadius = radius / viewWidth;
                        float normalizedX = centerX / viewWidth;
                        float normalizedY = centerY / render.viewHeight;
                        render.centerX = normalizedX;
                        // the renderer's y axis is flipped
                        float flippedY = render.centerY = 1.0f - normalizedY;
                        render.blurRadius = normalizedRadius;
                        float[] center = render.tiltShiftFilter.center;
                        center[0] = normalizedX;
                        center[1] = flippedY;
                        render.tiltShiftFilter.radius = normalizedRadius;
                    } else if (this.host.activity.isTiltLineShiftOn()) {
                        // The band is normalized the same way, except its spacing is divided by
                        // the view height instead of the width.
                        LineViewAnimator lineAnimator = this.host.lineAnimator;
                        float centerX = lineAnimator.dragPoint.x;
                        float centerY = lineAnimator.dragPoint.y;
                        float spacing = lineAnimator.lineSpacing;
                        GLRender render = this.host.render;
                        float viewHeight = render.viewHeight;
                        float normalizedSpacing = spacing / viewHeight;
                        float normalizedX = centerX / render.viewWidth;
                        render.centerX = normalizedX;
                        // the renderer's y axis is flipped
                        float flippedY = render.centerY = 1.0f - centerY / viewHeight;
                        render.vignetteRadius = normalizedSpacing;
                        float[] center = render.vignetteFilter.center;
                        center[0] = normalizedX;
                        center[1] = flippedY;
                        render.vignetteFilter.radius = normalizedSpacing;
                    }
                }
                // An up event that edited an overlay stops after the renderer sync and never
                // triggers tap actions.
                if (!handled) {
                    return true;
                }
                // Removing the pending message before re-sending means a burst of taps within 200
                // ms leaves only one delayed message, timed from the last tap.
                if (CameraManager.deferClicks) {
                    this.host.handler.removeMessages(0);
                    this.host.handler.sendEmptyMessageDelayed(0, 200);
                    return true;
                } else if (!TextFormatter.verifyText(((PreviewEventHolder) this.host.eventHandler).activity.appDirectory)) {
                    Objects.requireNonNull(((PreviewEventHolder) this.host.eventHandler).activity);
                    ((PreviewEventHolder) this.host.eventHandler).activity.clearPendingUi();
                    LinearLayout recyclerView2 = ((PreviewEventHolder) this.host.eventHandler).activity.collageBar;
                    // Only the first matching case runs, in this order: close the collage bar,
                    // close the collage background, hide the more menu, hide the options panel
                    // while recording, fire the shutter if setting 4 is "touch_on", and otherwise
                    // try the focus rectangle.
                    if (!(recyclerView2 == null || recyclerView2.getVisibility() != 0)) {
                        // The bottom bar is made VISIBLE again only in pro mode, in food mode, or
                        // when setting 12 is "night_on". The collage bar itself always goes GONE
                        // (8).
                        if (((PreviewEventHolder) this.host.eventHandler).activity.isProModeOn() || ((PreviewEventHolder) this.host.eventHandler).activity.isFoodOn() || ((PreviewEventHolder) this.host.eventHandler).activity.settingValues.get(12).equals("night_on")) {
                            ((PreviewEventHolder) this.host.eventHandler).activity.bottomBar.setVisibility(0);
                        }
                        ((PreviewEventHolder) this.host.eventHandler).activity.collageBar.setVisibility(8);
                    } else if (((PreviewEventHolder) this.host.eventHandler).activity.findViewById(R.id.rl_collage_bg).getVisibility() == 0) {
                        if (((PreviewEventHolder) this.host.eventHandler).activity.isProModeOn() || ((PreviewEventHolder) this.host.eventHandler).activity.isFoodOn() || ((PreviewEventHolder) this.host.eventHandler).activity.settingValues.get(12).equals("night_on")) {
                            ((PreviewEventHolder) this.host.eventHandler).activity.bottomBar.setVisibility(0);
                        }
                        ((PreviewEventHolder) this.host.eventHandler).activity.findViewById(R.id.rl_collage_bg).setVisibility(8);
                    } else if (((PreviewEventHolder) this.host.eventHandler).activity.moreButton.isSelected()) {
                        ((PreviewEventHolder) this.host.eventHandler).activity.hideMoreMenu();
                    } else if (((PreviewEventHolder) this.host.eventHandler).activity.isRecording) {
                        ((PreviewEventHolder) this.host.eventHandler).activity.hideOptionsPanel();
                    } else if (((PreviewEventHolder) this.host.eventHandler).activity.settingValues.get(4).equals("touch_on")) {
                        ((PreviewEventHolder) this.host.eventHandler).activity.handleShutterClick();
                    } else {
                        // The four static fields serve as the left, top, right and bottom of the
                        // focus rectangle that a tap is tested against.
                        float x = event.getX();
                        float y = event.getY();
                        ((PreviewEventHolder) this.host.eventHandler).activity.focusRect.set(CameraPreviewActivity.lastFocusX, CameraPreviewActivity.screenDensity, CameraPreviewActivity.currentDistance, CameraPreviewActivity.lastScale);
                        if (((PreviewEventHolder) this.host.eventHandler).activity.focusRect.contains(x, y)) {
                            ((PreviewEventHolder) this.host.eventHandler).activity.handleShutterClick();
                            // Zeroing all four edges makes the rectangle empty. RectF.contains
                            // then returns false, so the next tap focuses instead of shooting
                            // until the fields are set again.
                            CameraPreviewActivity.lastFocusX = 0.0f;
                            CameraPreviewActivity.screenDensity = 0.0f;
                            CameraPreviewActivity.currentDistance = 0.0f;
                            CameraPreviewActivity.lastScale = 0.0f;
                        } else {
                            CameraController cameraCore = ((PreviewEventHolder) this.host.eventHandler).activity.cameraManager2.cameraController;
                            if (cameraCore != null) {
                                // Holding the controller's monitor means that code synchronized on
                                // the same object cannot change cameraOpen between the check and
                                // the focus calls.
                                synchronized (cameraCore) {
                                    if (cameraCore.cameraOpen) {
                                        try {
                                            ((PreviewEventHolder) this.host.eventHandler).activity.cameraManager2.releaseFocus();
                                            ((PreviewEventHolder) this.host.eventHandler).activity.cameraManager2.handleFocusTouch(event);
                                        } catch (Exception | Error ignored) {
                                        }
                                        // The focus animation plays only on the back camera,
                                        // outside recording and pro mode, with focus not locked
                                        // and food mode off.
                                        if (!((PreviewEventHolder) this.host.eventHandler).activity.glRender.useFrontCamera) {
                                            try {
                                                if (!((PreviewEventHolder) this.host.eventHandler).activity.isRecording) {
                                                    if (!((PreviewEventHolder) this.host.eventHandler).activity.isProModeOn()) {
                                                        if (!((PreviewEventHolder) this.host.eventHandler).activity.cameraManager2.focusLocked) {
                                                            if (!((PreviewEventHolder) this.host.eventHandler).activity.isFoodOn()) {
                                                                CameraPreviewActivity.showFocusAnimation(((PreviewEventHolder) this.host.eventHandler).activity);
                                                            }
                                                        }
                                                    }
                                                }
                                            } catch (Exception | Error ignored) {
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // A single-pointer event returns false so the view can still run its own click and
        // long-click handling. An event with more pointers is consumed.
        if (event.getPointerCount() != 1) {
            return true;
        }
        return false;
    }

}
