/*
 * Keeps the list row to return to across recreation. Saving always stores RESET_RV_POSITION as
 * true, so after a restore the next data load scrolls back, and consumeRvPosition hands out the
 * position while clearing the flag, making that restore happen once.
 */
package app.bookdetail;

import android.os.Bundle;

import base.BaseFragment;

public abstract class ScrollStateFragment extends BaseFragment {
   private int rvPosition;
   protected boolean resetRvPosition;

   protected int consumeRvPosition() {
      this.resetRvPosition = false;
      return this.rvPosition;
   }

   protected void setRvPosition(int pos) {
      // Negative values such as -1 (no fully visible row) are ignored, keeping the last valid
      // position.
      if (pos >= 0) {
         this.rvPosition = pos;
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (savedInstanceState != null) {
         this.rvPosition = savedInstanceState.getInt("RV_POSITION", 0);
         this.resetRvPosition = savedInstanceState.getBoolean("RESET_RV_POSITION", false);
      }
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putInt("RV_POSITION", this.rvPosition);
      // Always true, so every recreated fragment restores its position once.
      outState.putBoolean("RESET_RV_POSITION", true);
   }
}
