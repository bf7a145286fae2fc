/*
 * Animator listener that, after the adapter's own end handling, passes true to
 * PanelAnimator.setAnimationEnded for the panel it was built with.
 */
package app.camera.preview.callbacks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class PanelAnimationEndListener
  extends AnimatorListenerAdapter
{
  public final PanelAnimator panel;
  
  public PanelAnimationEndListener(PanelAnimator panel)
  {
    this.panel = panel;
  }
  
  @Override
  public void onAnimationEnd(Animator animator)
  {
    super.onAnimationEnd(animator);
    PanelAnimator.setAnimationEnded(this.panel, true);
  }
}
