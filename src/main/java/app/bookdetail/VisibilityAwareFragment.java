/*
 * Turns setUserVisibleHint into onShown and onHidden hooks, both empty here, for subclasses to
 * override.
 */
package app.bookdetail;

import base.BaseFragment;

public abstract class VisibilityAwareFragment extends BaseFragment {
   protected void onHidden() {
   }

   protected void onShown() {
   }

   @Override
   public void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
      if (isVisibleToUser) {
         this.onShown();
      } else {
         this.onHidden();
      }
   }
}
