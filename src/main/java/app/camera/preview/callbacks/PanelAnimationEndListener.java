package app.camera.preview.callbacks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class PanelAnimationEndListener
  extends AnimatorListenerAdapter
{
  public final PanelAnimator panel;
  
  public PanelAnimationEndListener(PanelAnimator paramPanelAnimator)
  {
    this.panel = paramPanelAnimator;
  }
  
  @Override
  public void onAnimationEnd(Animator paramAnimator)
  {
    super.onAnimationEnd(paramAnimator);
    // Only an ended animation sets the flag; the animation's start is not recorded here.
    PanelAnimator.setAnimationEnded(this.panel, true);
  }
}
